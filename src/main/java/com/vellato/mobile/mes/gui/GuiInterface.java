/*
 * Contract for the terminal screen: LCD-style lines and messages, input fields, buttons, choice
 * lists, server and printer selection, processing mode and transaction data, login and run status,
 * and shutdown. The last group repeats methods a java.awt.Frame already has, so a Frame subclass
 * such as Gui fulfils them by inheritance; remove(WindowListener) is not one of them, and Gui
 * supplies it itself.
 */
package com.vellato.mobile.mes.gui;

import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.sys.SysInterface;

import java.awt.Button;
import java.awt.Graphics;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.event.WindowListener;

public interface GuiInterface extends FinalData {
	/**
	 * @param sysHandle 
	 */
	public void setSysInterface(SysInterface sysHandle);
	public void displayGui();
	public void clearLcdList();
	public void displayLCDLine(int lineIndex, String tConfig, String tLine);
	public void displayLCDXmlData(String xmlData);
	public void displayDefaultPeripherals();
	public void displayMsg(String tConfig, String msg);
	public void displayBC(String tConfig, String BC);
	public void resetInputFlds();
	public void resetInputData();
	public SysInterface getSysHandle();
	/**
	 * Returns a GuiInterface rather than a Frame; Gui answers with its static instance field.
	 */
	public GuiInterface getFrame();
	public void setAllowMsg(boolean allowMsgs);
	public void setEnable(boolean enable);
	public String getDName();
	public boolean getEnable();
	public void setRunstatus(boolean runStatus);
	public boolean getRunStatus();
	public void setWebIP(String wIP);
	public void setHttp(int httpPort, String url);
	public void setLoginStatus(boolean loginStatus, String user);
	public void setGuiRefresh();
	public int getProcessingMode();
	public String getTransactionHdr();
	public String getTransactionType();
	public boolean getYesNo();
	public void setButtonConfiguration(String btnMappingStr);
	public void setInputFldClear(int inputFld);
	public void setInputConfiguration(String inputCfgStr);
	public boolean getInputFldEnable(int inputFld);
	public void setUserMenu(String userMappingStr);
	public void setGuiConfiguration(String guiCfgStr);
	public void setServerMenu(String serverMappingStr);
	public void setServerConfiguration(String serverCfgStr);
	public void setPrinterMenu(String printerMappingStr);
	public void setPrinterConfiguration(String printerCfgStr);
	public void setMainLabel(String label);
	public void setPeripheralSelect(int type, String config);
	/**
	 * Peripheral lookups take a device index; Gui's versions return an empty string, an empty
	 * string and 0 whatever the index.
	 */
	public String getPeripheralName(int i);
	public String getPeripheralIP(int i);
	public int getPeripheralPort(int i);
	public boolean setInputFldFocus(int inputFld);
	public boolean setInputData(String dataVal);
	public void setInputDataGeneric(String dataVal);
	public String[] getInputData();
	public String getInputData(int inputFld);
	public boolean getDataTriggerMode();
	public String getGLNUnit();
	public String getGate();
	public String getEntryLine();
	public String getPreSortLine();
	public String getProductionLine();
	public String getSizer();
	public String getPalletizer();
	public String getRFBay();
	public String getBay();
	public String getButton();
	public void setProcessingMode(String modeStr);
	public void setProcessingTransactionType(String transactionHdr, String transactionType, String transactionName);
	public void setProductionLine(String str);
	public void setDefaultServer(String serverName);
	public void setDefaultPrinter(String printerName);
	public boolean getButtonStatus(int btn);
	public String getServerName();
	public String getServerIP();
	public int getServerPort();
	public int getApplicationPort();
	/**
	 * The port can be set from an int or a String; Gui implements both as no-ops.
	 */
	public void setApplicationPort(int applicationPort);
	public void setApplicationPort(String applicationPort);
	public String getPrinterName();
	public String[] getPrinterData();
	public String getPrinterIP();
	public String getPrinterTemplate();
	public String getPrinterFormat();
	public String getPrinterPort();
	public void setChoiceDropdown(String dropdownStr);
	public void setChoiceConfiguration(String choiceCfgStr);
	public boolean getChoiceStatus(int choice);
	public void setChoiceEnable(int choice, boolean enable);
	public void setChoiceClear(int choice);
	public String getChoiceValue(int choice);
	public void setChoiceValue(int choice, String val);
	public void shutDown(boolean exitConfirm);
	/**
	 * From here on the methods match Window, Frame and Component signatures, so Gui gets
	 * setVisible, getMenuBar, getGraphics, pack and addWindowListener from Frame.
	 */
	public void setVisible(boolean visible);
	/**
	 * Gui overrides these two to return its own stored width and height fields.
	 */
	public int getWidth();
	public int getHeight();
	
	// AWT items:
    public Button getPdtB1();
    public Button getPdtB2();
    public Button getPdtB3();
	public Panel getPanelWorkspace();
	
	public MenuBar getMenuBar();
	
	public Graphics getGraphics();
	
	public void pack(); 	
	
	public void addWindowListener(WindowListener aListener);

	public void remove(WindowListener listener);
}
