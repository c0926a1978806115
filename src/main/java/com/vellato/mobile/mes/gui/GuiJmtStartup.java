package com.vellato.mobile.mes.gui;

import com.vellato.mobile.mes.devices.Device;
import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.pdtstandard.DynamicConfiguration;
import com.vellato.mobile.mes.gui.tools.AboutDialog;
import com.vellato.mobile.mes.gui.tools.YesNoDialog;
import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.mes.protocol.SysProtocol;
import com.vellato.mobile.mes.sys.pdtadvanced.pdta;
import com.vellato.mobile.mes.sys.pdtstandard.pdts;
import com.vellato.mobile.sys.Sys;
import com.vellato.mobile.sys.SysInterface;

import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Startup GUI.
 */
public class GuiJmtStartup extends Gui implements java.awt.event.ActionListener, ItemListener, FinalGuiData, SysProtocol, GuiInterface {

    /**
     * These are static, so every instance shares them. The constructors overwrite them with the
     * latest values.
     */
    public static GuiInterface gui = null;
    protected static SysInterface lmm = null;
    public static MessageInterface msg = null;
    private String name;
    private boolean allowMsg = false;
    private boolean enable = false;
    private boolean runStatus = false;
    private boolean loggedIn = false;
    private int transactionId = 0;
    /**
     * PID 317 gives transactionId 0, so RF button keys stay inactive until a header with PID 231
     * is set.
     */
    private String transactionHdr = "<PDTRF PID=\"317\" ";
    private String transactionType = "1.0";
    private String transactionName = "Idle";
    private int lineCnt = 0;
    private boolean lineCntb = false;
    private String aTitle = "MWRF";
    private TextField bcFieldData;
    private TextField msgFieldData;
    private Button btnClose;
    private Label labelStatus;
    private TextArea textPane;
    private String menuFileName = "";
    protected String lmmType = "";
    private Frame frame = null;
    private MenuBar bar = null;
    private DynamicConfigurationInterface dynMenu = null;
    private PopupMenu aboutPopup = null;
    /**
     * Passed to setInputFldFocus after each display update. That call has no effect in this GUI.
     */
    private int curFldFocus = 1;
    private int inputFld1Len = 0;
    private int inputFld2Len = 0;
    private int inputFld3Len = 0;
    private boolean autoTrigger = false;
    // Default server parameters
    private String serverName = "";
    private String serverIP = "";
    private int serverPort = 0;
    /**
     * Used only when the application port is 2004. It is also the fallback when CmsServer is
     * empty.
     */
    private String cmsServer = "CMS-01";
    private int applicationPort = 0;
    private String glnUnit = "1";
    private String gate = "1";
    private String entryLine = "1";
    private String preSortLine = "1";
    private String sizer = "1";
    private String productionLine = "1";
    private String palletizer = "1";
    private String rfBay = "1";
    private String bay = "1";
    /**
     * "0" means no button press is pending. getButton resets to this value.
     */
    private String rfButton = "0";
    // Default printer parameters
    private String printerName = "";
    private String printerIP = "";
    private int printerPort = 0;
    private String printerTemplate = "";
    private String printerFormat = "";
    private XmlAttributeFactory xmlAttr = new XmlAttributeFactory();
    private int midwareMode = 0;
    private boolean winClose = false;
    protected WindowListener listener = null;

    //
    // *****************************************************************************
    // 					GUI Methods
    // *****************************************************************************
    //
    /*-------------------------------------------------------------------------
     * Constructors.
     *-------------------------------------------------------------------------*/
    /**
     * Creates new form
     */
    public GuiJmtStartup() {
        // gui and Gui.gui are static, so they point to the most recently built instance, shared by
        // all instances. getFrame returns that one, not necessarily this.
        this.gui = this;
        Gui.gui = this;
        initComponents();
    }

    /**
     * Creates new GUI with the specified size and application name.
     *
     * @param aTitle Application Name
     */
    public GuiJmtStartup(String aTitle) {
        this();
        // The height leaves 45 pixels of the screen unused. Both sizes are then capped at x0 and
        // y0.
        this.width = Toolkit.getDefaultToolkit().getScreenSize().width;
        this.height = Toolkit.getDefaultToolkit().getScreenSize().height - 45;
        if (width > x0) {
            width = x0;
        }
        if (height > y0) {
            height = y0;
        }
        setSize(width, height);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centred horizontally, 2 pixels from the top. For example, a 1024-wide screen with width
        // 500 gives x = 262.
        int x = (dim.width - width) / 2;
        int y = 2;
        setLocation(x, y);
        setTitle(aTitle);
    }

    /**
     * Creates new GUI with the specified GUI attributes and application name.
     *
     * @param allowMsg flag for displaying alertDialog messages
     * @param enable Processing enabled status flag
     * @param aTitle Application Name
     */
    public GuiJmtStartup(boolean allowMsg, boolean enable, String aTitle) {
        this(aTitle);
        this.allowMsg = allowMsg;
        this.enable = enable;
    }

    /**
     * Creates new GUI bound to the current mid ware and the specified message
     * processor.
     *
     * @param allowMsg flag for displaying alertDialog messages
     * @param enable Processing enabled status flag
     * @param msg Message Processor Class
     * @param aTitle Application Name
     * @param lmmType mid ware type
     * @param menuFileName menu definition file name
     */
    public GuiJmtStartup(boolean allowMsg, boolean enable, MessageInterface msg, String aTitle, String lmmType, String menuFileName) {
        this(allowMsg, enable, aTitle);
        // lmm and msg must be set before jmtInitComponents, which calls lmm.setTransactionType.
        // msg must not be null, since setGuiInterface is called on it.
        this.lmm = Sys.fsys;
        Gui.lmm = lmm;
        this.msg = msg;
        Gui.msg = msg;
        this.msg.setGuiInterface(this);
        this.lmmType = lmmType;
        this.menuFileName = menuFileName;
        // AppTerminator ignores every window event. Closing is handled by the adapter added in
        // initComponents, which calls exitForm.
        listener = new AppTerminator();
        this.addWindowListener(listener);
        this.jmtInitComponents();
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent ae) {
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {
    }

    /**
     * Requirement for Window Closing event.
     */
    class AppTerminator extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent e) {
        }

        @Override
        public void windowClosed(WindowEvent e) {
        }

        @Override
        public void windowOpened(WindowEvent e) {
        }

        @Override
        public void windowIconified(WindowEvent e) {
        }

        @Override
        public void windowDeiconified(WindowEvent e) {
        }

        @Override
        public void windowActivated(WindowEvent e) {
        }

        @Override
        public void windowDeactivated(WindowEvent e) {
        }
    }

    /**
     * Custom definitions of AWT Objects specific to this class
     */
    private void jmtInitComponents() {

        dynMenu = new DynamicConfiguration(lmm, this, selectMenu);

        // The three AwtObjectDimensions objects are kept for their constructor effects only. Each
        // result overwrites the previous one and is then discarded.
        this.setVisible(true);
        AwtObjectDimensions od = new AwtObjectDimensions(this, lcdList, 5, 50, width, height, 99, 27, -1);
        od = new AwtObjectDimensions(this, tranTypeLabel, 5, height - 30, width, 20, 0, 0, 1);
        od = new AwtObjectDimensions(this, infoFld1, 5, height - 160, width, 20, 99, 0, 1);
        this.displayDefaultPeripherals();
        // lmm gets the Idle defaults from the fields, so the header holds PID 317 at this point.
        lmm.setTransactionType(transactionHdr, transactionType, transactionName);
        tranTypeLabel.setText("Mode=" + transactionName);
        this.setVisible(true);
    }

    @Override
    public void setUserMenu(String line) {
    }
    
    /**
     * Resets the transaction type to Idle
     *
     * @param line XML transaction
     */
    @Override
    public void setGuiConfiguration(String line) {
        // The XML line is ignored. Every call returns to the Idle type and pushes it to lmm, but
        // fires no event.
        transactionType = "1.0";
        transactionName = "Idle";
        tranTypeLabel.setText("Mode=" + transactionName);
        lmm.setTransactionType(transactionHdr, transactionType, transactionName);
    }

    /**
     * Clears the Gui LCD List
     */
    @Override
    public void clearLcdList() {
        // Runs on the event thread. The null check covers a call made before initComponents has
        // built the list.
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                if (lcdList != null) {
                    lcdList.removeAll();
                }
            }
        };

        EventQueue.invokeLater(runner);

    }

    /**
     * Displays the specified text on the LCD list
     *
     * @param line LCD line
     * @param lcdLineColor Color attribute (Not implemented)
     * @param lcdLine LCD line text attribute
     */
    @Override
    public void displayLCDLine(int line, String lcdLineColor, String lcdLine) {

        // List updates are queued on the AWT event thread, so callers on other threads never touch
        // lcdList directly. The text appears after this method returns.
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                // An empty line adds nothing but still resets focus. A null lcdLine would throw on
                // the event thread. The line number and colour arguments are not used.
                if (lcdLine.length() > 0) {
                    // The list is cleared once it holds more than 40 lines, before the new line
                    // goes in. It therefore never exceeds 41 entries: at 41 the next line leaves
                    // just 1.
                    if (lcdList.getItemCount() > 40) {
                        lcdList.removeAll();
                    }
                    // Index 0 puts the newest line at the top.
                    lcdList.add(lcdLine, 0);
                }
                setInputFldFocus(curFldFocus);
            }
        };

        EventQueue.invokeLater(runner);
    }

    /**
     * Displays LCD text based on the LCD XML attributes found in the incoming
     * transaction
     *
     * @param xmlString incoming transaction
     */
    @Override
    public void displayLCDXmlData(String xmlString) {

        Runnable runner = new Runnable() {
            @Override
            public void run() {

                String tStr = "";

                // The attributes LCD1 to LCD6 are read in order. Each non-empty one is posted as
                // its own message, so six lines produce six messages.
                for (int i = 1; i <= LCDLINES; i++) {
                    String fStr = "LCD" + i;
                    try {
                        tStr = xmlAttr.parseTagAttribute(fStr, xmlString);
                        if (tStr.length() > 0) {
                            msg.sysMsg("bold+black", tStr);
                        }
                    } catch (ArrayIndexOutOfBoundsException aioob) {
                        tStr = "";
                    } catch (NullPointerException npe) {
                        tStr = "";
                    } finally {
                        tStr = "";
                    }
                }

                // Now the Message Processing
                try {
                    // Msg is posted after the LCD lines. Only a NullPointerException is absorbed
                    // here.
                    String mStr = xmlAttr.parseTagAttribute("Msg", xmlString);

                    if (mStr.length() > 0) {
                        msg.sysMsg("bold+black", mStr);
                    }
                } catch (NullPointerException npe) {
                }

                setInputFldFocus(curFldFocus);

            }
        };

        EventQueue.invokeLater(runner);

    }

    /**
     * Displays the default peripherals on the "Info Field" and sets the input
     * field focus
     */
    @Override
    public void displayDefaultPeripherals() {

        // Before setDefaultServer or setDefaultPrinter run, both names are empty strings.
        infoFld1.setText("  Server: " + serverName + " Printer: " + printerName);
        setInputFldFocus(curFldFocus);
    }

    /**
     * Sets the allowMsg flag to the specified value
     *
     * @param m true = Display alertDialogs
     */
    @Override
    public void setAllowMsg(boolean m) {
        this.allowMsg = m;
    }

    /**
     * Sets the mid ware interface to the specified SysInterface.
     *
     * @param fsys SysInterface implementation of the Sys class
     */
    public void setSysInterface(Sys fsys) {
        this.lmm = fsys;
    }

    /**
     * Returns the name.
     *
     * @return the name
     */
    @Override
    public String getDName() {
        return name;
    }

    /**
     * Sets the processing enable flag
     *
     * @param e true = processing is enabled
     */
    @Override
    public void setEnable(boolean e) {
        this.enable = e;
    }

    /**
     * Returns the processing enable flag
     *
     * @return The processing enable flag value
     */
    @Override
    public boolean getEnable() {
        return this.enable;
    }

    /**
     * Returns the gui interface class
     *
     * @return The gui interface class
     */
    @Override
    public GuiInterface getFrame() {
        return this.gui;
    }

    /**
     * Sets the logged in flag for this session to the specified flag; the user
     * name is not stored
     *
     * @param loggedIn flag indicating user logged in status
     * @param username user name
     */
    @Override
    public synchronized void setLoginStatus(boolean loggedIn, String username) {
        // Only the flag is kept. The user name is dropped.
        this.loggedIn = loggedIn;
    }

    /**
     * Sets the running flag for this session
     *
     * @param r status flag
     */
    @Override
    public void setRunstatus(boolean r) {
        this.runStatus = r;
    }

    /**
     * Returns the running flag for this session
     *
     * @return the running flag status
     */
    @Override
    public boolean getRunStatus() {
        return runStatus;
    }

    /**
     * Has no effect in this GUI.
     *
     * @param localIP ip address
     */
    @Override
    public void setWebIP(String localIP) {
    }

    /**
     * Has no effect in this GUI.
     *
     * @param port port number
     * @param path path and file name of web data file
     */
    @Override
    public void setHttp(int port, String path) {
    }

    /**
     * Returns the current transaction header XML attribute
     *
     * @return the current transaction header XML attribute
     */
    @Override
    public String getTransactionHdr() {
        return transactionHdr;
    }

    /**
     * Returns the current transaction type (major.minor) XML attribute
     *
     * @return the current transaction type (major.minor) XML attribute
     */
    @Override
    public String getTransactionType() {
        return transactionType;
    }

    /**
     * Displays a Yes/No dialog and returns the selected answer
     *
     * @return The selected answer: true=Yes false=No
     */
    @Override
    public boolean getYesNo() {
        // The answer is read from the dialog after its constructor returns.
        YesNoDialog yn = new YesNoDialog(this, true);
        if (yn.getCheck()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Has no effect in this GUI.
     *
     * @param xml contains the button data
     */
    @Override
    public void setButtonConfiguration(String xml) {
    }

    /**
     * Has no effect in this GUI.
     *
     * @param xml input configuration XML
     */
    @Override
    public void setInputConfiguration(String xml) {
    }

    /**
     * Clears the selectMenu and sets its label
     *
     * @param label selectMenu label
     */
    @Override
    public void setMainLabel(String label) {
        selectMenu.removeAll();
        selectMenu.setLabel(label);
    }

    /**
     * Returns the processing mode.
     *
     * @return The processing mode
     */
    @Override
    public int getProcessingMode() {
        return midwareMode;
    }

    /**
     * Sets the processing mode from the Mode attribute; 0 if it is not a
     * number
     *
     * @param configStr XML containing the Mode attribute
     */
    @Override
    public void setProcessingMode(String configStr) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so
        // all of these give mode 0.
        try {
            midwareMode = Integer.parseInt(xmlAttr.parseTagAttribute("Mode", configStr));
        } catch (NumberFormatException nfe) {
            midwareMode = 0;
        }
    }

    /**
     * Sets the Transaction Type, updates the tranTypeLabel and triggers the
     * transaction event
     *
     * @param transactionHdr The transaction type as an XML header attribute
     * @param transactionType The major and minor transaction type as an XML
     * attribute
     * @param transactionName The transactionName displayed on the tranTypeLabel
     */
    @Override
    public void setProcessingTransactionType(String transactionHdr, String transactionType, String transactionName) {
        this.transactionHdr = transactionHdr;
        this.transactionType = transactionType;
        this.transactionName = transactionName;
        int nr = 0;
        try {
            // A PID of 231 sets transactionId to 230, which is the only value that enables RF
            // button keys in keyboardEvent. Any other PID, or one that does not parse, gives 0 and
            // turns the keys off. The startup header has PID 317, so keys start disabled.
            nr = Integer.parseInt(xmlAttr.parseTagAttribute("PID", transactionHdr));
        } catch (NumberFormatException nfe) {
        }
        switch (nr) {
            case 231:
                transactionId = 230;
                break;

            default:
                transactionId = 0;
        }

        lmm.setTransactionType(transactionHdr, transactionType, transactionName);
        tranTypeLabel.setText("Mode=" + transactionName);
        // The label and lmm are updated before the event fires, so the handler sees the new header
        // and type. Event code 1 is used here; RF buttons use 3.
        lmm.triggerEvent(transactionHdr, transactionType, MENUSELECT, midwareMode, "");
    }

    /**
     * Returns the default GLN unit
     *
     * @return The default GLN unit
     */
    @Override
    public String getGLNUnit() {
        return glnUnit;
    }

    /**
     * Sets the default GLN unit
     *
     * @param glnUnit The default GLN unit
     */
    public void setGLNUnit(String glnUnit) {
        this.glnUnit = glnUnit;

    }

    /**
     * Returns the default Gate
     *
     * @return The default Gate
     */
    @Override
    public String getGate() {
        return gate;
    }

    /**
     * Sets the default gate
     *
     * @param gate The default gate
     */
    public void setGate(String gate) {
        this.gate = gate;
    }

    /**
     * Returns the default Entry Line
     *
     * @return The default Entry Line
     */
    @Override
    public String getEntryLine() {
        return entryLine;
    }

    /**
     * Sets the Entry line for this GLN unit
     *
     * @param entryLine The default Entry Line
     */
    public void setEntryLine(String entryLine) {
        this.entryLine = entryLine;
    }

    /**
     * Returns the default Pre Sort line
     *
     * @return The default Pre Sort line
     */
    @Override
    public String getPreSortLine() {
        return preSortLine;
    }

    /**
     * Sets the Pre Sort line for this GLN unit
     *
     * @param preSortLine The default Pre Sort Line
     */
    public void setPreSortLine(String preSortLine) {
        this.preSortLine = preSortLine;
    }

    /**
     * Returns the Production line
     *
     * @return The Production line
     */
    @Override
    public String getProductionLine() {
        return productionLine;
    }

    /**
     * Sets the Production Line for this RF
     *
     * @param productionLine The Production Line
     */
    @Override
    public void setProductionLine(String productionLine) {
        this.productionLine = productionLine;
    }

    /**
     * Returns the default Sizer
     *
     * @return The default Sizer
     */
    @Override
    public String getSizer() {
        return sizer;
    }

    /**
     * Sets the Sizer for this RF
     *
     * @param sizer The default Sizer
     */
    public void setSizer(String sizer) {
        this.sizer = sizer;
    }

    /**
     * Returns the default Palletizer
     *
     * @return The default Palletizer
     */
    @Override
    public String getPalletizer() {
        return palletizer;
    }

    /**
     * Sets the Palletizer for this RF
     *
     * @param palletizer The default Palletizer
     */
    public void setPalletizer(String palletizer) {
        this.palletizer = palletizer;
    }

    /**
     * Returns the default RF bay number. Similar to RF device number
     *
     * @return The default bay number
     */
    @Override
    public String getRFBay() {
        return rfBay;
    }

    /**
     * Sets the default RF bay number. Similar to RF device number
     *
     * @param rfBay The default bay number
     */
    public void setRFBay(String rfBay) {
        this.rfBay = rfBay;
    }

    /**
     * Returns the default bay number(s)
     *
     * @return The default bay number(s)
     */
    @Override
    public String getBay() {
        return bay;
    }

    /**
     * Sets the default bay number
     *
     * @param bay The default bay number
     */
    public void setBay(String bay) {
        this.bay = bay;
    }

    /**
     * Returns the RF Button number pressed and resets it to "0"
     *
     * @return The RF Button number pressed
     */
    @Override
    public String getButton() {
        // Read-and-reset: each press is reported once, then "0" is returned until setRFButton or a
        // key stores a new one.
        String but = this.rfButton;
        this.rfButton = "0";
        return but;
    }

    /**
     * Sets the RF Button number
     *
     * @param rfButton The RF Button number
     */
    public void setRFButton(String rfButton) {
        this.rfButton = rfButton;
    }

    /**
     * Has no effect in this GUI.
     *
     * @param fld input field number
     * @param strLen length as a string
     */
    public void setInputFldLength(int fld, String strLen) {
    }

    /**
     * Has no effect in this GUI.
     *
     * @param fld input field number
     * @param b boolean value (true to enable, false to disable)
     */
    public void setInputFldEnable(int fld, boolean b) {
    }

    /**
     * Has no input fields in this GUI.
     *
     * @param fld input field number
     * @return always false
     */
    @Override
    public boolean getInputFldEnable(int fld) {
        return false;
    }

    /**
     * Has no effect in this GUI.
     *
     * @param fld input field number
     * @return always false
     */
    @Override
    public boolean setInputFldFocus(int fld) {
        return false;
    }

    /**
     * Has no effect in this GUI.
     *
     * @param fld input field number
     */
    @Override
    public void setInputFldClear(int fld) {
    }

    /**
     * Has no effect in this GUI.
     *
     * @param fld input field number
     * @param str string data
     */
    public void setInputFldValue(int fld, String str) {
    }

    private int inputPtr = 0;
    private int inputCnt = 0;

    private String[] upData = {"", "", ""};
    private MenuItem aboutRF;
    private MenuItem exitRF;
    private Menu fileMenu;
    private Menu helpMenu;
    private TextField infoFld1;
    private List lcdList;
    private MenuItem logOnOff;
    private MenuItem logisticsSystem;
    private MenuBar menuBar1;
    private MenuItem packhouseSystem;
    private Menu printerSelect;
    private Menu selectMenu;
    private Menu selectNetPeripheralsMenu;
    private Menu serverSelect;
    private TextField spacerFld1;
    private Label tranTypeLabel;

    /**
     * Has no effect in this GUI.
     *
     * @param data Data in XML format
     * @return always false
     */
    @Override
    public boolean setInputData(String data) {
        return false;
    }

    /**
     * Has no input data in this GUI.
     *
     * @return always null
     */
    @Override
    public String[] getInputData() {
        return null;
    }

    /**
     * Has no input data in this GUI.
     *
     * @param fld input field number
     * @return always an empty string
     */
    @Override
    public String getInputData(int fld) {
        return "";
    }

    /**
     * Has no effect in this GUI.
     */
    @Override
    public void resetInputData() {
    }

    /**
     * Has no effect in this GUI.
     */
    @Override
    public void resetInputFlds() {
    }

    /**
     * Returns the automatic data processing flag.
     *
     * @return status flag. True for automatic data processing
     */
    @Override
    public boolean getDataTriggerMode() {
        return autoTrigger;
    }

    /**
     * Has no buttons in this GUI.
     *
     * @param fld button number
     * @return always false
     */
    @Override
    public boolean getButtonStatus(int fld) {
        return false;
    }

    /**
     * Has no effect in this GUI.
     *
     * @param fld button number
     * @param b enable/disable flag
     */
    public void setButtonEnable(int fld, boolean b) {
    }

    /**
     * Has no effect in this GUI.
     *
     * @param fld button number
     * @param str button label
     */
    public void setButtonLabel(int fld, String str) {
    }

    /**
     * Sets the default Server pstring
     *
     * @param pstring default server xml
     */
    @Override
    public synchronized void setDefaultServer(String pstring) {

        serverName = xmlAttr.parseTagAttribute("Name", pstring).trim();
        serverIP = xmlAttr.parseTagAttribute("IP", pstring).trim();
        try {
            // A Port value that is not a number sets the server port to 2020. Name and IP are
            // trimmed, so surrounding spaces are dropped.
            serverPort = Integer.parseInt(xmlAttr.parseTagAttribute("ServerPort", pstring).trim());
        } catch (NumberFormatException nfe) {
            serverPort = 2020;
        }
    }

    /**
     * Returns the default Server Name, or the CMS server for application port
     * 2004
     *
     * @return the default Server Name
     */
    @Override
    public String getServerName() {
        // Port 2004 reports the CMS server name instead of the default server. Every other port,
        // including 0, reports serverName.
        switch (applicationPort) {
            case 2004 :
                return cmsServer;
            default :
                return serverName;
        }
    }

    /**
     * Returns the default Server IP address
     *
     * @return The default Server IP Address
     */
    @Override
    public String getServerIP() {
        return serverIP;
    }

    /**
     * Returns the default Server port number
     *
     * @return The default Server port number
     */
    @Override
    public int getServerPort() {
        return serverPort;
    }

    /**
     * Sets the Server Configuration
     *
     * @param line XML transaction
     */
    @Override
    public void setServerConfiguration(String line) {
        // The Item attribute is the key under which the XML line is stored in dynMenu.
        String key = xmlAttr.parseTagAttribute("Item", line);
        dynMenu.setServerConfiguration(key, line);
    }

    /**
     * Returns the Application Port
     *
     * @return the Application Port
     */
    @Override
    public int getApplicationPort() {
        return this.applicationPort;
    }

    /**
     * Sets the Application Port
     *
     * @param applicationPort The port to be used in transactions
     */
    @Override
    public void setApplicationPort(int applicationPort) {
        this.applicationPort = applicationPort;
    }

    /**
     * Sets the Application Port from the Port attribute, defaulting to the
     * server port
     *
     * @param line XML containing the Port attribute
     */
    @Override
    public void setApplicationPort(String line) {
        // The application port starts as the server port. So a missing, empty or non-numeric Port
        // keeps the server port: with serverPort 2020 and Port="abc", the result is 2020.
        this.applicationPort = this.serverPort;
        String strPort = xmlAttr.parseTagAttribute("Port", line);
        try {
            if (strPort.length() > 0) {
                applicationPort = Integer.parseInt(strPort);
                // cmsServer is only touched when the port is 2004. An empty CmsServer falls back
                // to "CMS-01". Other ports leave the previous cmsServer as it was.
                switch (applicationPort) {
                    case 2004 :
                        String srvr = xmlAttr.parseTagAttribute("CmsServer", line);
                        if (srvr.length() < 1) {
                            this.cmsServer = "CMS-01";
                        } else {
                            this.cmsServer = srvr;
                        }
                        break;
                    default :
                }
            }
        } catch (NumberFormatException nfe) {
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Sets the default printer pstring
     *
     * @param pstring default printer xml
     */
    @Override
    public synchronized void setDefaultPrinter(String pstring) {

        printerName = xmlAttr.parseTagAttribute("Name", pstring).trim();
        printerIP = xmlAttr.parseTagAttribute("IP", pstring).trim();
        printerTemplate = xmlAttr.parseTagAttribute("PrintTemplateName", pstring).trim();
        printerFormat = xmlAttr.parseTagAttribute("PrintFormatFileName", pstring).trim();
        try {
            // Unlike the server, a non-numeric printer port becomes 0.
            printerPort = Integer.parseInt(xmlAttr.parseTagAttribute("Port", pstring).trim());
        } catch (NumberFormatException nfe) {
            printerPort = 0;
        }
    }

    /**
     * Returns the Printer Data for this RF in a string array
     *
     * @return Printer Data: printerName,printerIP,printTemplateName,printFormatFileName,printerPort
     */
    @Override
    public String[] getPrinterData() {
        // The order is fixed: name, IP, template, format file, port. The port is converted to
        // text, so 0 becomes "0".
        String[] prnInfo = new String[5];
        prnInfo[0] = printerName;
        prnInfo[1] = printerIP;
        prnInfo[2] = printerTemplate;
        prnInfo[3] = printerFormat;
        // String concatenation turns the int into text, so 0 is reported as "0".
        prnInfo[4] = "" + printerPort;
        return prnInfo;
    }

    /**
     * Returns the default Printer Name
     *
     * @return the default Printer Name
     */
    @Override
    public String getPrinterName() {
        return printerName;
    }

    /**
     * Returns the default Printer IP address
     *
     * @return The default Printer IP Address
     */
    @Override
    public String getPrinterIP() {
        return printerIP;
    }

    /**
     * Returns the Printer Template
     *
     * @return The Printer Template
     */
    @Override
    public String getPrinterTemplate() {
        return printerTemplate;
    }

    /**
     * Returns the Printer Format File Name
     *
     * @return The Printer Format FileName
     */
    @Override
    public String getPrinterFormat() {
        return printerFormat;
    }

    /**
     * Returns the default Printer port number
     *
     * @return The default Printer port number
     */
    @Override
    public String getPrinterPort() {
        return "" + printerPort;
    }

    /**
     * Sets the Printer Configuration
     *
     * @param line XML transaction
     */
    @Override
    public void setPrinterConfiguration(String line) {
        // The Item attribute is the key under which the XML line is stored in dynMenu.
        String key = xmlAttr.parseTagAttribute("Item", line);
        dynMenu.setPrinterConfiguration(key, line);
    }

    /**
     * Sets the default peripheral data
     *
     * @param type The Type of peripheral: SERVER=1, PRINTER=2
     * @param pstring default peripheral xml pstring
     */
    @Override
    public synchronized void setPeripheralSelect(int type, String pstring) {

        // 1 selects the server and 2 the printer. Any other type changes nothing, but the info
        // field is still redrawn.
        switch (type) {
            case SERVERMAP:
                setDefaultServer(pstring);
                break;

            case PRINTERMAP:
                setDefaultPrinter(pstring);
                break;

            default:
        }
        // The info field is redrawn after every selection, so the shown names follow the new
        // defaults.
        this.displayDefaultPeripherals();
    }

    /**
     * Returns the Peripheral Name for this RF
     *
     * @param type the Peripheral requester type: SERVER=1;PRINTER=2
     * @return The name of the requested Peripheral
     */
    @Override
    public String getPeripheralName(int type) {

        switch (type) {
            case SERVERMAP:
                return serverName;

            case PRINTERMAP:
                return printerName;

            default:
                return "";
        }
    }

    /**
     * Returns the Peripheral IP Address
     *
     * @param type the Peripheral requester type: SERVER=1;PRINTER=2
     * @return The IP Address of the requested Peripheral
     */
    @Override
    public String getPeripheralIP(int type) {

        switch (type) {
            case SERVERMAP:
                return serverIP;

            case PRINTERMAP:
                return printerIP;

            default:
                return "";
        }
    }

    /**
     * Returns the Peripheral port number
     *
     * @param type the Peripheral requester type: SERVER=1;PRINTER=2
     * @return The port number of the requested Peripheral
     */
    @Override
    public int getPeripheralPort(int type) {

        switch (type) {
            case SERVERMAP:
                return serverPort;

            case PRINTERMAP:
                return printerPort;

            default:
                return 0;
        }
    }

    /**
     * Sets the Server Menu Items from the xml in the specified String
     *
     * @param pstring XML peripheralLists definition
     */
    @Override
    public void setServerMenu(String pstring) {
        dynMenu.buildPeripheralMenu(serverSelect, SERVERMAP, pstring);

        // The menu is enabled only with two or more entries. With one entry or none, there is
        // nothing to choose, so it stays disabled.
        if (serverSelect.getItemCount() > 1) {
            serverSelect.setEnabled(true);
        } else {
            serverSelect.setEnabled(false);
        }
    }

    /**
     * Sets the Printer Menu Items from the xml in the specified String
     *
     * @param pstring XML peripheralLists definition
     */
    @Override
    public void setPrinterMenu(String pstring) {
        dynMenu.buildPeripheralMenu(printerSelect, PRINTERMAP, pstring);

        // Same rule as the server menu: fewer than two entries leaves it disabled.
        if (printerSelect.getItemCount() > 1) {
            printerSelect.setEnabled(true);
        } else {
            printerSelect.setEnabled(false);
        }
    }

    // ***********************************************************
    // RF Button handling
    // ***********************************************************
    /**
     * Process the Keyboard event. Here the RF Button events are detected and
     * processed
     *
     * @param kCode Keyboard event code
     */
    private void keyboardEvent(char kCode) {

        // Keys are only acted on while transactionId is 230, which is set from PID 231.
        if (transactionId == 230) {
            // Codes are the ASCII letters a to e (97-101) and A to E (65-69), case-insensitive.
            // They map to buttons "1" to "5". For example, 'C' (67) stores "3" and fires event
            // code 3. Other keys are ignored.
            switch (kCode) {
                case 'a':
                case 'A':
                    this.rfButton = "1";
                    lmm.triggerEvent(transactionHdr, transactionType, 3, midwareMode, "");
                    break;

                case 'b':
                case 'B':
                    this.rfButton = "2";
                    lmm.triggerEvent(transactionHdr, transactionType, 3, midwareMode, "");
                    break;

                case 'c':
                case 'C':
                    this.rfButton = "3";
                    lmm.triggerEvent(transactionHdr, transactionType, 3, midwareMode, "");
                    break;

                case 'd':
                case 'D':
                    this.rfButton = "4";
                    lmm.triggerEvent(transactionHdr, transactionType, 3, midwareMode, "");
                    break;

                case 'e':
                case 'E':
                    this.rfButton = "5";
                    lmm.triggerEvent(transactionHdr, transactionType, 3, midwareMode, "");
                    break;

                default:

            }	// end SWITCH
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        spacerFld1 = new TextField();
        lcdList = new List();
        infoFld1 = new TextField();
        tranTypeLabel = new Label();
        menuBar1 = new MenuBar();
        fileMenu = new Menu();
        logOnOff = new MenuItem();
        selectNetPeripheralsMenu = new Menu();
        serverSelect = new Menu();
        printerSelect = new Menu();
        exitRF = new MenuItem();
        selectMenu = new Menu();
        logisticsSystem = new MenuItem();
        packhouseSystem = new MenuItem();
        helpMenu = new Menu();
        aboutRF = new MenuItem();
        setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setFont(new Font("Arial", 0, 12));
        setMinimumSize(new Dimension(200, 200));
        // Closing the window goes to exitForm, which shuts down lmm on a separate thread.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        setLayout(new AbsoluteLayout());

        spacerFld1.setEditable(false);
        spacerFld1.setEnabled(false);
        // The spacer field is hidden and disabled, so its text is never shown.
        spacerFld1.setText("textField1");
        spacerFld1.setVisible(false);
        add(spacerFld1, new AbsoluteConstraints(0, 0, 250, 10));

        lcdList.setBackground(new Color(255, 255, 0));
        lcdList.setFont(new Font("Arial Black", 1, 14));
        lcdList.setMaximumSize(new Dimension(496, 476));
        lcdList.setName("lcdList");
        add(lcdList, new AbsoluteConstraints(10, 50, 490, 240));

        infoFld1.setEditable(false);
        infoFld1.setEnabled(false);
        infoFld1.setFont(new Font("Arial", 0, 14));
        infoFld1.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                infoFld1KeyHandler(evt);
            }
        });

        add(infoFld1, new AbsoluteConstraints(0, 300, 500, 20));

        tranTypeLabel.setAlignment(java.awt.Label.CENTER);
        tranTypeLabel.setFont(new Font("Arial Black", 1, 12));
        tranTypeLabel.setName("Mode");
        tranTypeLabel.setText("Mode=Idle");
        add(tranTypeLabel, new AbsoluteConstraints(10, 450, 480, 20));

        fileMenu.setFont(new Font("Arial", 1, 12));
        fileMenu.setLabel("File");
        fileMenu.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                fileMenuActionPerformed(evt);
            }
        });

        logOnOff.setFont(new Font("Arial", 0, 12));
        logOnOff.setLabel("Login");
        logOnOff.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                logOnOffActionPerformed(evt);
            }
        });

        fileMenu.add(logOnOff);

        fileMenu.addSeparator();

        selectNetPeripheralsMenu.setFont(new Font("Arial", 0, 12));
        selectNetPeripheralsMenu.setLabel("Select");
        serverSelect.setFont(new Font("Arial", 0, 12));
        serverSelect.setLabel("Server");
        selectNetPeripheralsMenu.add(serverSelect);

        printerSelect.setFont(new Font("Arial", 0, 12));
        printerSelect.setLabel("Printer");
        printerSelect.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                printerSelectActionPerformed(evt);
            }
        });

        selectNetPeripheralsMenu.add(printerSelect);

        fileMenu.add(selectNetPeripheralsMenu);

        fileMenu.addSeparator();

        exitRF.setFont(new Font("Arial", 0, 12));
        exitRF.setLabel("Exit");
        exitRF.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                exitRFActionPerformed(evt);
            }
        });

        fileMenu.add(exitRF);

        menuBar1.add(fileMenu);

        selectMenu.setFont(new Font("Arial", 1, 12));
        selectMenu.setLabel("Function");
        selectMenu.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectMenuActionPerformed(evt);
            }
        });

        logisticsSystem.setFont(new Font("Dialog", 1, 12));
        logisticsSystem.setLabel("Logistics");
        logisticsSystem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                logisticsSystemActionPerformed(evt);
            }
        });

        selectMenu.add(logisticsSystem);

        packhouseSystem.setActionCommand("Packhouse");
        packhouseSystem.setFont(new Font("Dialog", 1, 12));
        packhouseSystem.setLabel("Packhouse");
        packhouseSystem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                packhouseSystemActionPerformed(evt);
            }
        });

        selectMenu.add(packhouseSystem);

        menuBar1.add(selectMenu);

        helpMenu.setFont(new Font("Arial", 1, 12));
        helpMenu.setLabel("Help");
        aboutRF.setLabel("About");
        aboutRF.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                aboutRFActionPerformed(evt);
            }
        });

        helpMenu.add(aboutRF);

        menuBar1.add(helpMenu);

        setMenuBar(menuBar1);

        pack();
    }//GEN-END:initComponents

    private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm
        // The thread starts itself from its instance initializer, so creating it is enough to run
        // it. The variable is never read. The shutdown runs off the AWT event thread, so the
        // window-closing callback returns at once and does not block on lmm.shutDown.
        new Thread() {

            {
                start();
            }

            @Override
            public void run() {
                lmm.shutDown(true);
            }
        };

    }//GEN-LAST:event_exitForm

    private void infoFld1KeyHandler(KeyEvent evt) {//GEN-FIRST:event_infoFld1KeyHandler
    }//GEN-LAST:event_infoFld1KeyHandler

    private void logOnOffActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_logOnOffActionPerformed
        try {
            // A missing security handle is absorbed, and the menu item then does nothing.
            lmm.getSecurityHandle().processLoginLogout(this, false);
        } catch (NullPointerException npe) {
        }

    }//GEN-LAST:event_logOnOffActionPerformed

    private void printerSelectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printerSelectActionPerformed
    }//GEN-LAST:event_printerSelectActionPerformed

    private void exitRFActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitRFActionPerformed
        // Same self-starting thread as in exitForm. Exit from the menu and closing the window both
        // end in lmm.shutDown(true).
        new Thread() {

            {
                start();
            }

            @Override
            public void run() {
                lmm.shutDown(true);
            }
        };

    }//GEN-LAST:event_exitRFActionPerformed

    private void fileMenuActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_fileMenuActionPerformed
    }//GEN-LAST:event_fileMenuActionPerformed

    private void logisticsSystemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_logisticsSystemActionPerformed

        new Thread() {

            {
                start();
            }

            @Override
            public void run() {
                // Args, OS name and lock file are read from the current lmm before it is replaced.
                // They must be captured first, because the new pdta instance is built from them.
                String[] args = lmm.getArgs();
                String osName = lmm.getOsName();
                GuiInterface guiKeep = gui;
                // This GUI is only hidden here, not shut down, unlike the Packhouse path. It stays
                // referenced by the static gui field.
                guiKeep.setVisible(false);
                String lf = lmm.getLockFile();
                // Only this class's static lmm is reassigned. Gui.lmm, set in the constructor,
                // keeps the earlier instance.
                lmm = new pdta(lf);
                // runSystem is called only when setUp reports success. On failure the thread ends,
                // leaving this GUI hidden.
                if (lmm.setUp(args, osName)) {
                    lmm.runSystem();
                }
                System.gc();
            }
        };
    }//GEN-LAST:event_logisticsSystemActionPerformed

    private void packhouseSystemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_packhouseSystemActionPerformed

        new Thread() {

            {
                start();
            }

            @Override
            public void run() {
                String[] args = lmm.getArgs();
                String osName = lmm.getOsName();
                GuiInterface guiKeep = gui;
                // The device is shut down and the GUI hidden before the new pdts system is built.
                // The lock file is read after that, from the old lmm.
                Device dev = lmm.getDev();
                if (dev != null) {
                    dev.shutDown(allowMsg);
                }
                guiKeep.setVisible(false);

                String lf = lmm.getLockFile();
                // This replaces the static lmm, so later calls from this class go to the pdts
                // instance.
                lmm = new pdts(lf);
                if (lmm.setUp(args, osName)) {
                    lmm.runSystem();
                }
                System.gc();
            }
        };

    }//GEN-LAST:event_packhouseSystemActionPerformed

    private void selectMenuActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_selectMenuActionPerformed

    }//GEN-LAST:event_selectMenuActionPerformed

    private void aboutRFActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_aboutRFActionPerformed
        // The dialog is created with false and not kept.
        AboutDialog ab = new AboutDialog(this, false);
    }//GEN-LAST:event_aboutRFActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The no-argument constructor skips lmm, msg, the window listener and
                // jmtInitComponents. The size comes from pack().
                new GuiJmtStartup().setVisible(true);
            }
        });
    }
}
