/*
 * An AWT Frame that implements GuiInterface as a base screen: most interface methods do nothing or
 * return an empty string, null, 0 or false, and only sizing, flags, handles and shutdown carry
 * behaviour. Every constructor chains down to Gui(), which records the instance in the static gui
 * field and sizes it to the screen. The static msg handle comes from the five-argument constructor
 * and lmm from setSysInterface, which then shows the frame; a confirmed shutDown needs both set,
 * since its worker thread uses them. The static fields are shared by all instances, so the last
 * one to set them wins.
 */
package com.vellato.mobile.mes.gui;

import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.sys.SysInterface;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.WindowListener;

import javax.swing.JOptionPane;

public class Gui extends Frame implements GuiInterface {
    /**
     * Static, so each new Gui replaces it; getFrame returns this field, which can therefore be a
     * later instance than the one asked.
     */
    public static GuiInterface gui = null;
    protected static SysInterface lmm = null;
    public static MessageInterface msg = null;
    private String name;
    private boolean allowMsg = false;
    private boolean enable = false;
    private boolean runStatus = false;
    /**
     * Field initializers run in order, so width and height start as copies of these defaults;
     * every constructor then replaces all four through Gui().
     */
    protected int x0 = 496;
    protected int y0 = 476;
    protected int width = x0;
    protected int height = y0;
    private int lineCnt = 0;
    private String aTitle = "VellaToTerminal";
    protected String lmmType = "";
    private MenuBar bar = null;
    private Menu fileMenu = null;
    private Menu selectMenu = null;
    private Menu helpMenu = null;
    private PopupMenu aboutPopup = null;

    /** Creates new form Gui */
    public Gui() {
        gui = this;
    	// Chained assignment: a 1920 by 1080 screen gives x0 and width 1916, y0 and height 1076.
    	x0 = width = Toolkit.getDefaultToolkit().getScreenSize().width  - 4;
    	y0 = height= Toolkit.getDefaultToolkit().getScreenSize().height - 4;
    }

    /** Creates new Gui
     * @param aTitle
     */
    public Gui(String aTitle) {
    	this();
    	setTitle(aTitle);
    }

    /** Creates new Gui
     * @param allowMsg 
     * @param enable 
     * @param aTitle 
     */
    public Gui(boolean allowMsg, boolean enable, String aTitle) {
    	this(aTitle);
    	this.allowMsg = allowMsg;
    	this.enable = enable;
    }

    /** Creates new Gui
     * @param allowMsg 
     * @param enable 
     * @param msgHandle 
     * @param aTitle 
     * @param lmmType 
     */
    public Gui(boolean allowMsg, boolean enable, MessageInterface msgHandle, String aTitle, String lmmType) {
    	// Runs the chained constructors first, so the title and flags are set before the message
    	// handle; msgHandle must not be null because setGuiInterface is called on it right away.
    	this(allowMsg, enable, aTitle);
    	msg = msgHandle;
    	msg.setGuiInterface(this);
        this.lmmType = lmmType;
    }

    private void initComponents() {
        gui = this;
    }

	public void displayGui() {
	}

	public void clearLcdList() {
	}

	public void displayLCDLine(int lineIndex, String tConfig, String tLine) {
	}

	public void displayLCDXmlData(String xmlData) {
	}

	public void displayMsg(String tConfig, String msg) {
	}

	public void displayBC(String tConfig, String BC) {
	}

	public void displayDefaultPeripherals() {
	}

	public void resetInputFlds() {
	}

	public void resetInputData() {
	}

	/**
	 * @param allow 
	 */
	public void setAllowMsg(boolean allow) {
		allowMsg = allow;
	}
	
	/**
	 * @param fsys 
	 */
	public void setSysInterface(SysInterface fsys) {
		// The handle is stored before the frame is shown, so anything triggered by showing it
		// already finds lmm.
		lmm = fsys;
        initComponents();
		setVisible(true);
	}

	/**
	 * @return name of this device
	 */
	public String getDName() {
		return name;
	}

	/**
	 *@param enable
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * @return enable code for this device
	 */
	public boolean getEnable() {
		return enable;
	}

	/**
	 * @return the system manager interface
	 */
	public SysInterface getSysHandle() {
		return lmm;
	}

	/**
	 * @return the gui
	 */
	public GuiInterface getFrame() {
		return gui;
	}

	/**
	 * @param loginStatus 
	 * @param user 
	 */
	public synchronized void setLoginStatus(boolean loginStatus, String user) {
	}

	public synchronized void setGuiRefresh() {
	}

	/**
	 * @param runStatus 
	 */
	public void setRunstatus(boolean runStatus) {
		this.runStatus = runStatus;
	}

	/**
	 * @return run status for this device
	 */
	public boolean getRunStatus() {
		return runStatus;
	}

	/**
	 * @param wIP the localIP to set
	 */
	public void setWebIP(String wIP) {
	}

	/**
	 * @param httpPort
	 * @param url
	 */
	public void setHttp(int httpPort, String url) {
	}
	public int getProcessingMode() {
		return 0;
	}


	public String getTransactionHdr() {
		return "";
	}


	public String getTransactionType() {
		return "";
	}


	public boolean getYesNo() {
		return false;
	}


	public void setButtonConfiguration(String btnMappingStr) {
	}


	public void setInputFldClear(int fld) {
	}


	public void setInputConfiguration(String inputCfgStr) {
	}


	public boolean getInputFldEnable(int fld) {
		return false;
	}


	public void setUserMenu(String userMenuHdr) {
	}


	public void setGuiConfiguration(String guiConfigHdr) {
	}


	public void setServerMenu(String serverMenuHdr) {
	}


	public void setServerConfiguration(String serverConfigHdr) {
	}


	public void setPrinterMenu(String printerMenuHdr) {
	}


	public void setPrinterConfiguration(String printerConfigHdr) {
	}


	public void setMainLabel(String mainLabel) {
	}


	public void setPeripheralSelect(int device, String mappingVal) {
	}


	public String getPeripheralName(int device) {
		return "";
	}


	public String getPeripheralIP(int device) {
		return "";
	}


	public int getPeripheralPort(int device) {
		return 0;
	}


	public boolean setInputFldFocus(int fld) {
		return false;
	}


	public boolean setInputData(String data) {
		return false;
	}


	public void setInputDataGeneric(String data) {
	}


	/**
	 * Returns null rather than an empty array, so callers must check before iterating;
	 * getPrinterData does the same.
	 */
	public String[] getInputData() {
		return null;
	}


	public String getInputData(int fld) {
		return "";
	}


	public boolean getDataTriggerMode() {
		return false;
	}


	public String getGLNUnit() {
		return "";
	}


	public String getGate() {
		return "";
	}


	public String getEntryLine() {
		return "";
	}


	public String getPreSortLine() {
		return "";
	}
	
	
	public String getProductionLine() {
		return "";
	}


	public String getSizer() {
		return "";
	}


	public String getPalletizer() {
		return "";
	}


	public String getRFBay() {
		return "";
	}

	public String getBay() {
		return "";
	}

	public String getButton() {
		return "";
	}

	public void setProcessingMode(String processingMode) {
	}

	public void setProcessingTransactionType(String trxHdr, String trxType, String transactionLabel) {	
	}

	public void setProductionLine(String productionLine) {
	}

	public void setDefaultServer(String servername) {
	}

	public void setDefaultPrinter(String pName) {
	}

	public boolean getButtonStatus(int btn) {
		return false;
	}

	public String getServerName() {
		return "";
	}

	public String getServerIP() {
		return "";
	}

	public int getServerPort() {
		return 0;
	}


	public int getApplicationPort() {
		return 0;
	}
	
	public void setApplicationPort(int port) {
	}


	public void setApplicationPort(String port) {
	}
	


	public String getPrinterName() {
		return "";
	}


	public String[] getPrinterData() {
		return null;
	}


	public String getPrinterIP() {
		return"";
	}


	public String getPrinterTemplate() {
		return "";
	}


	public String getPrinterFormat() {
		return "";
	}


	public String getPrinterPort() {
		return "";
	}


	public void setChoiceDropdown(String dropdownMappingStr) {
	}


	public void setChoiceConfiguration(String chCfgStr) {
	}


	public boolean getChoiceStatus(int ch) {
		return false;
	}


	public void setChoiceEnable(int ch, boolean b) {
	}


	public void setChoiceClear(int ch) {
	}


	public String getChoiceValue(int ch) {
		return "";
	}


	public void setChoiceValue(int ch, String choiceVal) {
	}


    /**
     * Twenty style names, every mix of regular, italic, bold or bold+italic with five colours,
     * followed by four size and kind names; shutDown logs with "bold+black" from this list.
     */
    protected String[] initStyles = {
        "regular+black" , "regular+blue" , "regular+green" , "regular+orange" , "regular+red" , 
        "italic+black" , "italic+blue" , "italic+green" , "italic+orange" , "italic+red" , 
        "bold+black" , "bold+blue" , "bold+green" , "bold+orange" , "bold+red" , 
        "bold+italic+black" , "bold+italic+blue" , "bold+italic+green" , "bold+italic+orange" , "bold+italic+red" ,
        "small", "large", "button", "icon"};

	/**
	 * Called to shut down gui
	 * @param shutdownConfirm
	 */
    public void shutDown(boolean shutdownConfirm) {
    	// The frame is hidden before the question and shown again if the answer is No. Without
    	// shutdownConfirm it is only hidden.
    	this.setVisible(false);
    	if (!shutdownConfirm)
    		return;

    	// Ask for confirmation to exit:
    	int opt = JOptionPane.showConfirmDialog(null,
    				"Confirm system exit?\n\n",
    				"System exit",
    				JOptionPane.YES_NO_OPTION);
    	// On Yes the exit work runs on a new thread, started by the instance initializer of an
    	// anonymous Thread subclass, so shutDown returns without waiting and the frame stays
    	// hidden. Both msg and lmm must already be set, or run fails with a NullPointerException.
    	if (opt == JOptionPane.YES_OPTION) {
    		//exit:
    		new Thread() { {start();}
    			public void run() {
    				msg.sysMsg("bold+black", "System exit was selected (and confirmed) in GUI.shutDown()...");
    				lmm.shutDown(false);
    			}
    		};
    	} else {
    		// Reached on No and also when the dialog is closed, since showConfirmDialog then
    		// returns CLOSED_OPTION.
    		this.setVisible(true);
    	}
    }

    /**
	 * @return screen width
	 */
	public int getWidth() {
		// Overrides Component.getWidth with the stored field, so it reports the screen-based
		// width, not the frame's live size; setWidth changes only this field. getHeight and
		// setHeight work the same way.
		return width;
	}
	
    /**
     * An overload that does nothing; component removal, as AwtObjectDimensions uses it, still goes
     * to the inherited remove(Component).
     */
    public void remove(WindowListener listener) {
	}
    
	/**
	 * @param width 
	 */
    public void setWidth(int width) {
        this.width = width;
    }
    
	/**
	 * @return screen height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height 
	 */
	public void setHeight(int height) {
		this.height = height;
	}


    /**
     * Returns null, as do the other two button getters and getPanelWorkspace, so callers get no
     * components from this base class.
     */
    public Button getPdtB1() {
       return null;
   }

    public Button getPdtB2() {
       return null;
   }

    public Button getPdtB3() {
       return null;
   }

	// AWT items:
	public Panel getPanelWorkspace() {
		return null;
	}
}
