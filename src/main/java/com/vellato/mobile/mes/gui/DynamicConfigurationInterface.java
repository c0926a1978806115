/*
 * Declares how menus, including peripheral menus under a given AWT Menu root, are built from
 * configuration strings, and how menu-item, printer and server configurations are read and stored
 * by key, with each build or store reporting a boolean. It also brings in the constants of
 * FinalData, FinalGuiData and SysProtocol.
 */
package com.vellato.mobile.mes.gui;

import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.mes.protocol.SysProtocol;

import java.awt.Menu;

public interface DynamicConfigurationInterface extends FinalData, FinalGuiData, SysProtocol {
    public boolean buildPeripheralMenu(Menu root, int type, String config);
    public boolean buildMenu(String config);
    public String getMenuItemConfiguration(String key);
    public String getPrinterConfiguration(String key);
    public String getServerConfiguration(String key);
    public boolean setMenuItemConfiguration(String key, String config);
    public boolean setPrinterConfiguration(String key, String config);
    public boolean setServerConfiguration(String key, String config);
}
