package com.vellato.mobile.mes.gui;

import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.mes.protocol.SysProtocol;

import java.awt.Menu;

/**
 * Extending these constant interfaces lets implementers use their constants without qualifying
 * them.
 */
public interface DynamicConfigurationInterface extends FinalData, FinalGuiData, SysProtocol {
    public boolean buildPeripheralMenu(Menu itemMenu, int type, String name);
    public boolean buildMenu(String transactionHdrVal);
    public String getMenuItemConfiguration(String transactionHdrVal);
    public String getPrinterConfiguration(String printerVal);
    public String getServerConfiguration(String serverVal);
    public boolean setMenuItemConfiguration(String menuItemCfg, String transactionHdrVal);
    public boolean setPrinterConfiguration(String printerCfg, String printerVal);
    public boolean setServerConfiguration(String serverCfg, String serverVal);
}
