/*
 * Builds and drives an AWT window with a yellow message list, one drop-down, three labelled input
 * fields, three buttons and a menu bar, all placed according to the screen size. The system object
 * in the static lmm field and the message handler in msg send it configuration strings. These
 * strings are parsed as XML attributes to set labels, lengths, enabled fields, peripherals and the
 * transaction mode. The window reports user actions back through lmm.triggerEvent, passing the
 * current transaction header, transaction type, an event code and the processing mode. Input
 * arrives through setInputData, which fills the focused field, moves focus on, and returns true
 * once every enabled field holds text and the entry is accepted. The static gui, lmm and msg
 * fields are shared with the Gui base class, so the six-argument constructor must run before any
 * method that reaches lmm, msg or the dynamic menu.
 */
package com.vellato.mobile.mes.gui.pdtstandard;

import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.AwtObjectDimensions;
import com.vellato.mobile.mes.gui.DynamicConfigurationInterface;
import com.vellato.mobile.mes.gui.FinalGuiData;
import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.mes.gui.tools.AboutDialog;
import com.vellato.mobile.mes.gui.tools.YesNoDialog;
import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.mes.protocol.SysProtocol;
import com.vellato.mobile.mes.sys.pdtadvanced.pdta;
import com.vellato.mobile.sys.Sys;
import com.vellato.mobile.sys.SysInterface;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.PopupMenu;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Serves as the interface implementation through which the rest of the program drives the screen.
 * Its own actionPerformed and itemStateChanged do nothing; the real event work runs in the private
 * handlers wired up in initComponents.
 */
public class GuiJmt extends Gui implements ActionListener, ItemListener, FinalGuiData, SysProtocol, GuiInterface {

    /**
     * Static, so other code can reach the window without holding a reference. Every constructor
     * run overwrites it with the newest instance, and functionActionPerformed copies it before
     * swapping systems.
     */
    public static GuiInterface gui = null;
    /**
     * Static system object that receives every triggerEvent call. It stays null until the
     * six-argument constructor or setSysInterface sets it. Because it is static, reassigning it
     * redirects events from every window at once.
     */
    protected static SysInterface lmm = null;
    /**
     * Static message handler. The full constructor registers this window with it through
     * setGuiInterface, and displayLCDXmlData sends the Msg attribute to it.
     */
    public static MessageInterface msg = null;

    private String name;
    private boolean allowMsg = false;
    private boolean enable = false;
    private boolean runStatus = false;
    private boolean loggedIn = false;

    /**
     * Set only by setProcessingTransactionType: 230 when the header's PID is 231, otherwise 0.
     * keyboardEvent ignores every key unless this is 230.
     */
    private int transactionId = 0;
    /**
     * Opening of the transaction header passed with every triggerEvent call.
     * setProcessingTransactionType reads its PID to choose transactionId; this default's PID of
     * 317 leads to transactionId 0.
     */
    private String transactionHdr = "<PDTRF PID=\"317\" ";
    /**
     * The window starts in the idle mode, and setGuiConfiguration restores these same values.
     * tranTypeLabel shows the name as Mode=Idle.
     */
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
     * Field number, 1 to 3, that last took focus through setInputFldFocus. setInputData uses it to
     * decide which field a new value fills, and the display methods return focus to it after each
     * update.
     */
    private int curFldFocus = 1;
    /**
     * Set from the Input1Length, Input2Length and MassLength attributes. Text that does not parse
     * as a number leaves the old value in place.
     */
    private int inputFld1Len = 0;
    private int inputFld2Len = 0;
    private int inputFld3Len = 0;
    /**
     * When true, setInputData accepts a completed entry without asking the yes/no question. It is
     * set from the AutoTrigger attribute.
     */
    private boolean autoTrigger = false;
    private String serverName = "";
    private String serverIP = "";
    /**
     * Falls back to 2020 in setDefaultServer when ServerPort is not a number. It is also the
     * starting value for applicationPort in setApplicationPort(String).
     */
    private int serverPort = 0;
    /**
     * Name that getServerName returns while applicationPort is 2004. It is reset to CMS-01 when a
     * 2004 port arrives with an empty CmsServer attribute.
     */
    private String cmsServer = "CMS-01";
    /**
     * Port of the current menu item; the value 2004 switches getServerName over to cmsServer.
     */
    private int applicationPort = 0;

    /**
     * Location identifiers handed to the system through the getters below. Each defaults to 1 and
     * is replaced by its attribute in setInputConfiguration.
     */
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
     * Button code that getButton reads once. keyboardEvent sets it to a value from 1 to 5, and
     * getButton resets it to 0 after returning it.
     */
    private String rfButton = "0";

    private String printerName = "";
    private String printerIP = "";
    private int printerPort = 0;
    private String printerTemplate = "";
    private String printerFormat = "";

    /**
     * Single attribute parser used for every configuration string this window receives.
     */
    private XmlAttributeFactory xmlAttr = new XmlAttributeFactory();
    /**
     * Processing mode sent as an argument of every triggerEvent call. It is 0 when the Mode
     * attribute is missing or not a number.
     */
    private int midwareMode = 0;
    private boolean winClose = false;

    /**
     * Creates new form GuiJmt
     */
    public GuiJmt() {
        // Both the local and the base-class static references now point at the newest window, so
        // building a second one redirects every static caller to it. initComponents must run here
        // so the components exist before the sizing constructor and jmtInitComponents touch them.
        gui = this;
        Gui.gui = this;
        initComponents();
    }

    public GuiJmt(String aTitle) {
        this();
        // The height is 45 pixels less than the screen height, and both dimensions are then capped
        // at the inherited x0 and y0 limits. For a 1024 by 768 screen that gives 1024 by 723
        // before capping.
        width = Toolkit.getDefaultToolkit().getScreenSize().width;
        height = Toolkit.getDefaultToolkit().getScreenSize().height - 45;
        if (width > x0) {
            width = x0;
        }

        if (height > y0) {
            height = y0;
        }
        
        this.setSize(width, height);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centred horizontally and placed 2 pixels below the top. With a 1024-wide screen and a
        // capped width of 480, x is (1024 - 480) / 2 = 272.
        int x = (dim.width - width) / 2;
        int y = 2;
        this.setLocation(x, y);
        this.setTitle(aTitle);
    }


    public GuiJmt(boolean allowMsg, boolean enable, String aTitle) {
        this(aTitle);
        this.allowMsg = allowMsg;
        this.enable = enable;
    }

    /**
     * Constructor that adds extra information
     * @param allowMsg  enables error message output 
     * @param enable    enables GUI
     * @param msg       message
     * @param aTitle    window title
     * @param lmmType   system type
     * @param menuFileName menu's configuration file name
     */
    public GuiJmt(boolean allowMsg, boolean enable, MessageInterface msg, String aTitle, String lmmType, String menuFileName) {

        // The order matters here. this(...) builds and sizes the window first. lmm and msg must
        // then be set before jmtInitComponents, which passes lmm to DynamicConfiguration and calls
        // lmm.setTransactionType. Both fields are static, so these assignments affect every
        // window.
        this(allowMsg, enable, aTitle);
        this.lmm = Sys.fsys;
        Gui.lmm = Sys.fsys;
        this.msg = msg;
        Gui.msg = msg;
        // Registers this window so the message handler can call back into it.
        msg.setGuiInterface(this);
        this.lmmType = lmmType;
        this.menuFileName = menuFileName;

        // Every AppTerminator override is empty. Window closing is handled by the listener added
        // in initComponents, which calls exitForm.
        listener = new AppTerminator();
        addWindowListener(listener);

        jmtInitComponents();
    }

    /**
     * Holds the AppTerminator added by the full constructor; it stays null for windows built with
     * the shorter constructors.
     */
    protected WindowListener listener = null;

    /**
     * Window adapter whose overrides all do nothing.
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
     * Second stage of setup, run only by the full constructor. It lays out every component
     * relative to width and height, shows the peripherals and sets the idle transaction. It then
     * hides the three inputs and the drop-down, and finally shows the window.
     */
    private void jmtInitComponents() {

        // The dynamic menu fills selectMenu with transaction items. setUserMenu, setInputData and
        // the server and printer configuration methods use it later.
        dynMenu = new DynamicConfiguration(lmm, this, selectMenu);

        //Dynamic LCD message panel
        AwtObjectDimensions od = new AwtObjectDimensions(this, lcdList, 5, 50, width, height, 99, 22, -1);
        int lH = od.getObjectHeight();
        // Places the drop-down just below the message list, with its y 5 percent past the list's
        // bottom. With a list height of 120, (50 + 120) * 105 / 100.0 = 178.5, which truncates to
        // 178.
        int ly = (int) ((50 + lH) * 105 / 100.0);

        //Top choice drop-down
        od = new AwtObjectDimensions(this, choice1, 5, ly, width, 20, 50, 0, 1);

        //MidWare Mode
        od = new AwtObjectDimensions(this, tranTypeLabel, 5, height - 30, width, 20, 0, 0, 1);

        //Info field
        od = new AwtObjectDimensions(this, infoFld1, 5, height - 160, width, 20, 99, 0, 1);

        //Data input line 1
        od = new AwtObjectDimensions(this, inputLabel1, 5, height - 125, width, 20, 25, 0, 1);
        od = new AwtObjectDimensions(this, inputLabel2, 5, height - 105, width, 20, 25, 0, 1);
        od = new AwtObjectDimensions(this, inputLabel3, 5, height - 85, width, 20, 25, 0, 1);

        // The input fields start just right of the labels, at 25 percent of the width plus 5
        // pixels. For a width of 480 that is 120 + 5 = 125.
        int w = (int) ((width * 25 / 100.0) + 5);
        od = new AwtObjectDimensions(this, inputFld1, w, height - 125, width, 20, 74, 0, 1);
        od = new AwtObjectDimensions(this, inputFld2, w, height - 105, width, 20, 74, 0, 1);
        od = new AwtObjectDimensions(this, inputFld3, w, height - 85, width, 20, 74, 0, 1);

        //Buttons
        od = new AwtObjectDimensions(this, B1, 20, height - 55, 50, 20, 0, 0, 1);
        // B2 sits near the middle and B3 sits 75 pixels from the right edge. For a width of 480,
        // B2 lands at 190 and B3 at 405.
        w = (width / 2) - 50;
        od = new AwtObjectDimensions(this, B2, w, height - 55, 50, 20, 0, 0, 1);
        od = new AwtObjectDimensions(this, B3, width - 75, height - 55, 50, 20, 0, 0, 1);

        //Server, printer 
        displayDefaultPeripherals();

        //Transactions menu
        lmm.setTransactionType(transactionHdr, transactionType, transactionName);
        // The system receives the idle transaction before the mode label shows it.
        tranTypeLabel.setText("Mode=" + transactionName);

        //Data input line 1 inactive
        setInputFldClear(1);
        setInputFldClear(2);
        setInputFldClear(3);
        // Disabling must come after clearing, because setInputFldClear skips disabled fields and
        // would leave old text behind. Disabling also hides each field and its label.
        setInputFldEnable(1, false);
        setInputFldEnable(2, false);
        setInputFldEnable(3, false);
        setChoiceEnable(1, false);

        // With all three fields disabled, this call finds no field and returns false, and
        // curFldFocus keeps its current value.
        setInputFldFocus(1);

        // The window is shown last, once the layout and initial state are in place.
        setVisible(true);
    }

    /**
     * Passes each line to the dynamic menu, which builds the transaction menu entries from it.
     */
    @Override
    public void setUserMenu(String line) {
        dynMenu.buildMenu(line);
    }

    /**
     * Resets the window to the same idle state that jmtInitComponents sets. It also restores the
     * JMT label that setProcessingTransactionType changes.
     */
    @Override
    public void setGuiConfiguration(String line) {

        jmt.setLabel("JMT");

        transactionType = "1.0";
        transactionName = "Idle";
        tranTypeLabel.setText("Mode=" + transactionName);
        lmm.setTransactionType(transactionHdr, transactionType, transactionName);

        //Server, printer
        displayDefaultPeripherals();

        //Data input line 1 inactive
        setInputFldClear(1);
        setInputFldClear(2);
        setInputFldClear(3);
        setInputFldEnable(1, false);
        setInputFldEnable(2, false);
        setInputFldEnable(3, false);
        setChoiceEnable(1, false);

        setInputFldFocus(1);
    }

    /**
     * Empties the message list on the AWT event thread, so this can be called from any thread. The
     * null check guards against a list that has not yet been created.
     */
    @Override
    public void clearLcdList() {

        EventQueue.invokeLater(new Runnable() {

            public void run() {

                if (lcdList != null) {

                    lcdList.removeAll();
                }
            }
        });
    }

    /**
     * Appends one line to the message list on the event thread. Empty text adds nothing, but focus
     * is still restored.
     */
    @Override
    public void displayLCDLine(int line, String lcdLineColor, String lcdLine) {

        EventQueue.invokeLater(new Runnable() {

            public void run() {

                if (lcdLine.length() > 0) {
                    if (lcdList.getItemCount() > 6) {
                        lcdList.removeAll();
                    }

                    lcdList.add(lcdLine);
                }
                
                // Returns focus to the last focused input field after every update, including an
                // empty one.
                setInputFldFocus(curFldFocus);
            }
        });
    }

    /**
     *
     * @param xmlString
     */
    @Override
    public void displayLCDXmlData(final String xmlString) {

        // Reads the attributes LCD1 up to LCDLINES from the string and shows each value longer
        // than one character; empty or one-character values are skipped. Each displayLCDLine call
        // queues its own task, so the lines appear after this task ends, in tag order.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                String tStr = "";

                for (int i = 1; i <= LCDLINES; i++) {
                    String fStr = "LCD" + i;
                    try {
                        // An index or null failure while reading one tag is swallowed so the
                        // remaining tags are still read. Any other throwable is passed on after
                        // tStr is cleared.
                        tStr = xmlAttr.parseTagAttribute(fStr, xmlString);

                        if (tStr.length() > 1) {
                            displayLCDLine(0, "", tStr);
                        }
                    } catch (ArrayIndexOutOfBoundsException aioob) {
                        tStr = "";
                    } catch (NullPointerException npe) {
                        tStr = "";
                    } catch (Throwable ex) {
                        tStr = "";
                        throw ex;
                    }

                    tStr = "";
                }

                try {
                    // A non-empty Msg attribute goes to the message handler in bold black instead
                    // of into the list. A null failure here is ignored, but focus is still
                    // restored.
                    String mStr = xmlAttr.parseTagAttribute("Msg", xmlString);
                    if (mStr.length() > 0) {
                        msg.sysMsg("bold+black", mStr);
                    }
                } catch (NullPointerException npe) {
                }       //end try extract data
                
                setInputFldFocus(curFldFocus);
            }
        });
    }

    @Override
    public void displayDefaultPeripherals() {
        // Shows the selected server and printer names in the read-only info field.
        infoFld1.setText("  Server: " + serverName
                + " Printer: " + printerName);
        setInputFldFocus(curFldFocus);
    }

    @Override
    public void setAllowMsg(boolean m) {
        allowMsg = m;
    }

    /**
     * Replaces the static system object for every window, not only for this one.
     */
    public void setSysInterface(Sys fsys) {
        lmm = fsys;
    }

    @Override
    public String getDName() {
        return name;
    }

    @Override
    public void setEnable(boolean e) {
        enable = e;
    }

    @Override
    public boolean getEnable() {
        return enable;
    }

    /**
     * Returns the static newest window, which may be a different instance from this one.
     */
    @Override
    public GuiInterface getFrame() {
        return gui;
    }

    /**
     * Log on/off
     * @param loggedIn
     */
    @Override
    public synchronized void setLoginStatus(boolean loggedIn, String username) {

        this.loggedIn = loggedIn;

    }

    @Override
    public void setRunstatus(boolean r) {
        runStatus = r;
    }

    /**
     * @return the runStatus
     */
    @Override
    public boolean getRunStatus() {
        return runStatus;
    }

    @Override
    public void setWebIP(String localIP) {
    }

    @Override
    public void setHttp(int port, String path) {
    }

    /**
     * @return the transactionHdr
     */
    @Override
    public String getTransactionHdr() {
        return transactionHdr;
    }

    /**
     * @return the transactionType
     */
    @Override
    public String getTransactionType() {
        return transactionType;
    }

    /**
     * Builds a YesNoDialog owned by this window and returns whatever its getCheck reports once the
     * constructor returns.
     */
    @Override
    public boolean getYesNo() {

        YesNoDialog yn = new YesNoDialog(this, true);
        if (yn.getCheck()) {
            return true;
        }

        return false;
    }

    /**
     * A button's label or enable flag changes only when its attribute name appears in the string,
     * so missing keys leave that button as it is. A null string throws at the first contains call
     * and is ignored, so nothing changes.
     */
    @Override
    public void setButtonConfiguration(String xml) {

        try {
            if (xml.contains("B1Label")) {
                setButtonLabel(1, xmlAttr.parseTagAttribute("B1Label", xml));
            }

            if (xml.contains("B2Label")) {
                setButtonLabel(2, xmlAttr.parseTagAttribute("B2Label", xml));
            }

            if (xml.contains("B3Label")) {
                setButtonLabel(3, xmlAttr.parseTagAttribute("B3Label", xml));
            }

            if (xml.contains("B1Enable")) {
                // Any value other than a case-insensitive true, such as yes or 1, disables and
                // hides the button.
                setButtonEnable(1, "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("B1Enable", xml)));
            }

            if (xml.contains("B2Enable")) {
                setButtonEnable(2, "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("B2Enable", xml)));
            }

            if (xml.contains("B3Enable")) {
                setButtonEnable(3, "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("B3Enable", xml)));
            }
        } catch (NullPointerException npe) {
        }       //end try extract data

    }

    /**
     * Configure input fields
     * @param xml
     */
    @Override
    public void setInputConfiguration(String xml) {

        // Applies only the attributes present, using a plain substring search over the whole
        // string. A null string is ignored. Several location values share this one call, so one
        // configuration line can set them all.
        try {
            if (xml.contains("Gate")) {
                setGate(xmlAttr.parseTagAttribute("Gate", xml));
            }

            if (xml.contains("GLNUnit")) {
                setGLNUnit(xmlAttr.parseTagAttribute("GLNUnit", xml));
            }

            if (xml.contains("EntryLine")) {
                setEntryLine(xmlAttr.parseTagAttribute("EntryLine", xml));
            }

            if (xml.contains("PreSortLine")) {
                setPreSortLine(xmlAttr.parseTagAttribute("PreSortLine", xml));
            }

            if (xml.contains("ProductionLine")) {
                setProductionLine(xmlAttr.parseTagAttribute("ProductionLine", xml));
            }

            if (xml.contains("Sizer")) {
                setSizer(xmlAttr.parseTagAttribute("Sizer", xml));
            }

            if (xml.contains("Palletizer")) {
                setPalletizer(xmlAttr.parseTagAttribute("Palletizer", xml));
            }

            if (xml.contains("RFBay")) {
                setRFBay(xmlAttr.parseTagAttribute("RFBay", xml));
            }

            // The leading space and equals sign are needed because Bay also occurs inside RFBay.
            // Without them, an RFBay attribute on its own would also trigger a Bay update.
            if (xml.contains(" Bay=")) {
                setBay(xmlAttr.parseTagAttribute("Bay", xml));
            }

            if (xml.contains("AutoTrigger")) {
                autoTrigger = "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("AutoTrigger", xml));
            }
            //----------------------------------------------------

            if (xml.contains("Input1Label")) {
                setInputLblValue(1, xmlAttr.parseTagAttribute("Input1Label", xml));
            }

            if (xml.contains("Input2Label")) {
                setInputLblValue(2, xmlAttr.parseTagAttribute("Input2Label", xml));
            }

            // The third field is configured through the Mass attributes (MassLabel, MassLength and
            // MassEnable) rather than Input3 names.
            if (xml.contains("MassLabel")) {
                setInputLblValue(3, xmlAttr.parseTagAttribute("MassLabel", xml));
            }

            //----------------------------------------------------

            if (xml.contains("Input1Length")) {
                setInputFldLength(1, xmlAttr.parseTagAttribute("Input1Length", xml));
            }

            if (xml.contains("Input2Length")) {
                setInputFldLength(2, xmlAttr.parseTagAttribute("Input2Length", xml));
            }

            if (xml.contains("MassLength")) {
                setInputFldLength(3, xmlAttr.parseTagAttribute("MassLength", xml));
            }

            //----------------------------------------------------

            if (xml.contains("Input1Enable")) {
                // Enabling also makes the field and its label visible; any value other than true
                // hides both.
                setInputFldEnable(1, "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("Input1Enable", xml)));
            }

            if (xml.contains("Input2Enable")) {
                setInputFldEnable(2, "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("Input2Enable", xml)));
            }

            if (xml.contains("MassEnable")) {
                setInputFldEnable(3, "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("MassEnable", xml)));
            }
        } catch (NullPointerException npe) {
        }       //end try extract data
    }

    @Override
    public void setMainLabel(String label) {

        // Removes all existing transaction items before relabelling the menu.
        selectMenu.removeAll();
        selectMenu.setLabel(label);
    }

    /**
     * @return the midwareMode
     */
    @Override
    public int getProcessingMode() {
        return midwareMode;
    }

    @Override
    public void setProcessingMode(String configStr) {
        try {
            // A null or non-numeric value falls back to 0, since Integer.parseInt rejects both
            // with NumberFormatException. Negative or large numbers are kept as parsed.
            midwareMode = Integer.parseInt(xmlAttr.parseTagAttribute("Mode", configStr));
        } catch (NumberFormatException nfe) {
            midwareMode = 0;
        }
    }

    @Override
    public void setProcessingTransactionType(String transactionHdr, String transactionType, String transactionName) {

        // Switches to a new transaction. It stores the three values, derives transactionId from
        // the header, and updates the system, the menu-bar label and the mode label. It then sends
        // a MENUSELECT event.
        this.transactionHdr = transactionHdr;
        this.transactionType = transactionType;
        this.transactionName = transactionName;

        // nr stays 0 when PID is missing or not a number, and the switch maps that to
        // transactionId 0. A header with PID 231 gives 230; the default header's 317 gives 0.
        int nr = 0;
        try {
            nr = Integer.parseInt(xmlAttr.parseTagAttribute("PID", transactionHdr));
        } catch (NumberFormatException nfe) {
        }

        switch (nr) {
            case 231:
                transactionId = 230;
                break;

            default:
                transactionId = 0;
                break;
        }

        lmm.setTransactionType(transactionHdr, transactionType, transactionName);
        // The disabled JMT menu doubles as a status label, so type 1.0 shows as T1.0.
        jmt.setLabel("T" + this.transactionType);
        tranTypeLabel.setText("Mode=" + transactionName);
        // The event goes out only after lmm.setTransactionType, so the system already holds the
        // new type when the event arrives.
        lmm.triggerEvent(transactionHdr, transactionType, MENUSELECT, midwareMode, "");
    }

    /**
     * Unknown field numbers are ignored, here and in the other per-field switches below.
     */
    public void setInputLblClear(int fld) {
        switch (fld) {
            case 1:
                inputLabel1.setText("");
                break;
            case 2:
                inputLabel2.setText("");
                break;
            case 3:
                inputLabel3.setText("");
                break;
        }
    }

    /**
     * Labels are cut to 6 characters, so Weight kg shows as Weight. A null string throws inside
     * the try and leaves the label unchanged.
     */
    public void setInputLblValue(int fld, String str) {

        try {
            if (str.length() > 6) {
                str = str.substring(0, 6);
            }

            switch (fld) {
                case 1:
                    inputLabel1.setText(str);
                    break;
                case 2:
                    inputLabel2.setText(str);
                    break;
                case 3:
                    inputLabel3.setText(str);
                    break;
            }
        } catch (NullPointerException npe) {
        }
    }

    /**
     * @return the glnUnit
     */
    @Override
    public String getGLNUnit() {
        return glnUnit;
    }

    /**
     * @param glnUnit the glnUnit to set
     */
    public void setGLNUnit(String glnUnit) {
        this.glnUnit = glnUnit;
    }

    /**
     * @return the gate
     */
    @Override
    public String getGate() {
        return gate;
    }

    /**
     * @param gate the gate to set
     */
    public void setGate(String gate) {
        this.gate = gate;
    }

    /**
     * @return the entryLine
     */
    @Override
    public String getEntryLine() {
        return entryLine;
    }

    /**
     * @param entryLine the entryLine to set
     */
    public void setEntryLine(String entryLine) {
        this.entryLine = entryLine;
    }

    /**
     * @return the preSortLine
     */
    @Override
    public String getPreSortLine() {
        return preSortLine;
    }

    /**
     * @param preSortLine the preSortLine to set
     */
    public void setPreSortLine(String preSortLine) {
        this.preSortLine = preSortLine;
    }

    /**
     * @return the productionLine
     */
    @Override
    public String getProductionLine() {
        return productionLine;
    }

    /**
     * @param productionLine the productionLine to set
     */
    @Override
    public void setProductionLine(String productionLine) {
        this.productionLine = productionLine;
    }

    /**
     * @return the sizer
     */
    @Override
    public String getSizer() {
        return sizer;
    }

    /**
     * @param sizer the sizer to set
     */
    public void setSizer(String sizer) {
        this.sizer = sizer;
    }

    /**
     * @return the palletizer
     */
    @Override
    public String getPalletizer() {
        return palletizer;
    }

    /**
     * @param palletizer the palletizer to set
     */
    public void setPalletizer(String palletizer) {
        this.palletizer = palletizer;
    }

    /**
     * @return the rfBay
     */
    @Override
    public String getRFBay() {
        return rfBay;
    }

    /**
     * @param rfBay the rfBay to set
     */
    public void setRFBay(String rfBay) {
        this.rfBay = rfBay;
    }

    /**
     * @return the bay
     */
    @Override
    public String getBay() {
        return bay;
    }

    /**
     * @param bay the bay to set
     */
    public void setBay(String bay) {
        this.bay = bay;
    }

    /**
     * @return the rfButton
     */
    @Override
    public String getButton() {

        // Read once: the pending button code is returned and reset to 0, so a second call without
        // a new key press gets 0.
        String but = rfButton;
        rfButton = "0";
        return but;
    }

    /**
     * @param rfButton the rfButton to set
     */
    public void setRFButton(String rfButton) {
        this.rfButton = rfButton;
    }

    /**
     * A null or non-numeric length leaves the field's previous value unchanged.
     */
    public void setInputFldLength(int fld, String strLen) {

        try {
            switch (fld) {
                case 1:
                    inputFld1Len = Integer.parseInt(strLen);
                    break;
                case 2:
                    inputFld2Len = Integer.parseInt(strLen);
                    break;
                case 3:
                    inputFld3Len = Integer.parseInt(strLen);
                    break;
            }
        } catch (NumberFormatException nfe) {
        }
    }

    /**
     * Enabled state and visibility change together, so a disabled field and its label disappear
     * from the window. getInputFldEnable, setInputFldFocus and setInputData all test isEnabled to
     * decide which fields take part.
     */
    public void setInputFldEnable(int fld, boolean b) {

        switch (fld) {
            case 1:
                inputFld1.setEnabled(b);
                inputFld1.setVisible(b);
                inputLabel1.setVisible(b);
                break;

            case 2:
                inputFld2.setEnabled(b);
                inputFld2.setVisible(b);
                inputLabel2.setVisible(b);
                break;

            case 3:
                inputFld3.setEnabled(b);
                inputFld3.setVisible(b);
                inputLabel3.setVisible(b);
                break;
        }
    }

    @Override
    public boolean getInputFldEnable(int fld) {

        switch (fld) {
            case 1:
                return inputFld1.isEnabled();
            case 2:
                return inputFld2.isEnabled();
            case 3:
                return inputFld3.isEnabled();
        }

        return false;
    }

    /**
     * Tries the requested field first, then the others in cyclic order: 1 tries 1, 2, 3; 2 tries
     * 2, 3, 1; 3 tries 3, 1, 2. The first enabled field gets focus and becomes curFldFocus.
     * Returns false, leaving curFldFocus unchanged, when no field is enabled or the number is
     * outside 1 to 3.
     */
    @Override
    public boolean setInputFldFocus(int fld) {

        switch (fld) {
            case 1:
                if (inputFld1.isEnabled()) {
                    curFldFocus = 1;
                    inputFld1.requestFocus();
                    return true;
                }

                if (inputFld2.isEnabled()) {
                    curFldFocus = 2;
                    inputFld2.requestFocus();
                    return true;
                }

                if (inputFld3.isEnabled()) {
                    curFldFocus = 3;
                    inputFld3.requestFocus();
                    return true;
                }
                break;

            case 2:
                if (inputFld2.isEnabled()) {
                    curFldFocus = 2;
                    inputFld2.requestFocus();
                    return true;
                }

                if (inputFld3.isEnabled()) {
                    curFldFocus = 3;
                    inputFld3.requestFocus();
                    return true;
                }

                if (inputFld1.isEnabled()) {
                    curFldFocus = 1;
                    inputFld1.requestFocus();
                    return true;
                }
                break;

            case 3:
                if (inputFld3.isEnabled()) {
                    curFldFocus = 3;
                    inputFld3.requestFocus();
                    return true;
                }

                if (inputFld1.isEnabled()) {
                    curFldFocus = 1;
                    inputFld1.requestFocus();
                    return true;
                }

                if (inputFld2.isEnabled()) {
                    curFldFocus = 2;
                    inputFld2.requestFocus();
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Clears only an enabled field, so a disabled field keeps its text. Call it before disabling a
     * field to empty it.
     */
    @Override
    public void setInputFldClear(int fld) {

        switch (fld) {
            case 1:
                if (inputFld1.isEnabled()) {
                    inputFld1.setText("");
                }
                break;
            case 2:
                if (inputFld2.isEnabled()) {
                    inputFld2.setText("");
                }
                break;
            case 3:
                if (inputFld3.isEnabled()) {
                    inputFld3.setText("");
                }
                break;
        }
    }

    /**
     * Writes only to an enabled field, so a value sent to a hidden field is dropped.
     */
    public void setInputFldValue(int fld, String str) {

        switch (fld) {
            case 1:
                if (inputFld1.isEnabled()) {
                    inputFld1.setText(str);
                }
                break;
            case 2:
                if (inputFld2.isEnabled()) {
                    inputFld2.setText(str);
                }
                break;
            case 3:
                if (inputFld3.isEnabled()) {
                    inputFld3.setText(str);
                }
                break;
        }
    }
    /**
     * Field that last received data through setInputData. It is not reset when no enabled field
     * has focus, so it then keeps the earlier field number.
     */
    private int inputPtr = 0;
    /**
     * Field that focus moves to after each input.
     */
    private int inputCnt = 0;
    /**
     * Last value stored for each field, indexed 0 to 2. getInputData() returns this same array, so
     * callers see later writes and can change it.
     */
    private String[] upData = {"", "", ""};

    /**
     * Handles one incoming value and reports whether the whole entry is complete and accepted. It
     * returns true only when at least one field is enabled, every enabled field has text, and
     * either auto trigger is on or the yes/no dialog returns true.
     */
    @Override
    public boolean setInputData(String data) {

        boolean b = false;

        // The value fills only the enabled field that matches curFldFocus. If none matches,
        // nothing is stored and inputPtr keeps its old value.
        if (inputFld1.isEnabled() && curFldFocus == 1) {
            inputPtr = 1;
            upData[0] = data;
            inputFld1.setText(data);
        } else if (inputFld2.isEnabled() && curFldFocus == 2) {
            inputPtr = 2;
            upData[1] = data;
            inputFld2.setText(data);
        } else if (inputFld3.isEnabled() && curFldFocus == 3) {
            inputPtr = 3;
            upData[2] = data;
            inputFld3.setText(data);
        }

        // Chooses the field after the one just filled, wrapping 1 to 2 to 3 to 1 and skipping
        // disabled fields; if no other field is enabled, focus stays put. Example: with fields 1
        // and 3 enabled, data into 1 gives inputCnt 3, and data into 3 then gives 1.
        inputCnt = 1;
        switch (inputPtr) {

            case 1:
                if (inputFld2.isEnabled()) {
                    inputCnt = 2;
                } else if (inputFld3.isEnabled()) {
                    inputCnt = 3;
                } else {
                    inputCnt = 1;
                }
                break;

            case 2:
                if (inputFld3.isEnabled()) {
                    inputCnt = 3;
                } else if (inputFld1.isEnabled()) {
                    inputCnt = 1;
                } else {
                    inputCnt = 2;
                }
                break;

            case 3:
                if (inputFld1.isEnabled()) {
                    inputCnt = 1;
                } else if (inputFld2.isEnabled()) {
                    inputCnt = 2;
                } else {
                    inputCnt = 3;
                }
                break;
        }

        // setInputFldFocus updates curFldFocus, so the next call fills the field chosen here.
        setInputFldFocus(inputCnt);

        // Each enabled field must hold text, and the first empty one ends the call with false.
        // Example: with fields 1 and 2 enabled, the first value fills 1 and returns false because
        // 2 is empty; the second value fills 2 and passes this check.
        if (inputFld1.isEnabled()) {

            if (inputFld1.getText().length() > 0) {
                b = true;
            } else {
                return false;
            }
        }

        if (inputFld2.isEnabled()) {

            if (inputFld2.getText().length() > 0) {
                b = true;
            } else {
                return false;
            }
        }


        if (inputFld3.isEnabled()) {

            if (inputFld3.getText().length() > 0) {
                b = true;
            } else {
                return false;
            }
        }

        // b stays false only when no field is enabled. Before accepting, the application port is
        // set from the current transaction's menu configuration, which also decides which server
        // name getServerName reports.
        if (b) {
            String mData = dynMenu.getMenuItemConfiguration(transactionType);
            setApplicationPort(mData);
            // Auto trigger accepts the entry at once; otherwise the user is asked.
            if (getDataTriggerMode()) {
                return true;
            } else if (getYesNo()) {
                return true;
            }
        }


        return false;
    }

    /**
     * @return the upData
     */
    @Override
    public String[] getInputData() {

        return upData;
    }

    /**
     * Reads the live field text rather than upData. Returns an empty string for a disabled field
     * or a number outside 1 to 3.
     */
    @Override
    public String getInputData(int fld) {

        switch (fld) {
            case 1:
                if (inputFld1.isEnabled()) {
                    return inputFld1.getText();
                }
                break;
            case 2:
                if (inputFld2.isEnabled()) {
                    return inputFld2.getText();
                }
                break;
            case 3:
                if (inputFld3.isEnabled()) {
                    return inputFld3.getText();
                }
                break;
        }

        return "";
    }

    /**
     * Clears the stored values and counters but not the text on screen; resetInputFlds clears that
     * text.
     */
    @Override
    public void resetInputData() {

        upData[0] = "";
        upData[1] = "";
        upData[2] = "";
        inputCnt = 0;
        inputPtr = 0;
    }

    /**
     * Reset input fields
     */
    @Override
    public void resetInputFlds() {
        // Clears all three fields, including disabled ones, unlike setInputFldClear.
        inputFld1.setText("");
        inputFld2.setText("");
        inputFld3.setText("");
    }

    /**
     * @return the dataTrigger
     */
    @Override
    public boolean getDataTriggerMode() {
        return autoTrigger;
    }

    @Override
    public boolean getButtonStatus(int fld) {

        switch (fld) {
            case 1:
                return B1.isEnabled();

            case 2:
                return B2.isEnabled();

            case 3:
                return B3.isEnabled();
        }

        return false;
    }

    /**
     * As with the input fields, a disabled button is also hidden.
     */
    public void setButtonEnable(int fld, boolean b) {

        switch (fld) {
            case 1:
                B1.setEnabled(b);
                B1.setVisible(b);
                break;
            case 2:
                B2.setEnabled(b);
                B2.setVisible(b);
                break;
            case 3:
                B3.setEnabled(b);
                B3.setVisible(b);
                break;
        }
    }

    /**
     * Labels longer than 6 characters are cut, and a null label is ignored.
     */
    public void setButtonLabel(int fld, String str) {

        try {
            if (str.length() > 6) {
                str = str.substring(0, 6);
            }

            switch (fld) {
                case 1:
                    B1.setLabel(str);
                    break;
                case 2:
                    B2.setLabel(str);
                    break;
                case 3:
                    B3.setLabel(str);
                    break;
            }
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Set default server parameters after reading configuration file
     * @param pstring
     */
    @Override
    public synchronized void setDefaultServer(String pstring) {

        serverName = xmlAttr.parseTagAttribute("Name", pstring).trim();
        serverIP = xmlAttr.parseTagAttribute("IP", pstring).trim();

        // A non-numeric ServerPort, such as an empty value, falls back to port 2020.
        try {
            serverPort = Integer.parseInt(xmlAttr.parseTagAttribute("ServerPort", pstring).trim());
        } catch (NumberFormatException nfe) {
            serverPort = 2020;
        }
    }

    /**
     * Get selected server's display name
     */
    @Override
    public String getServerName() {

        // Port 2004 selects the separate name taken from the CmsServer attribute; any other port
        // reports the default server's name.
        switch (applicationPort) {

            case 2004:
                return cmsServer;

            default:
                return serverName;
        }
    }

    @Override
    public String getServerIP() {
        return serverIP;
    }

    @Override
    public int getServerPort() {
        return serverPort;
    }

    @Override
    public void setServerConfiguration(String line) {

        // The Item attribute is the key under which the dynamic menu stores this server line.
        String key = xmlAttr.parseTagAttribute("Item", line);
        dynMenu.setServerConfiguration(key, line);

    }

    @Override
    public int getApplicationPort() {
        return applicationPort;
    }

    @Override
    public void setApplicationPort(int applicationPort) {
        this.applicationPort = applicationPort;
    }

    @Override
    public void setApplicationPort(String line) {

        // Starts from the default server port, so a menu item with no Port attribute, or a
        // non-numeric one, uses serverPort. Example: with serverPort 2020, Port="2004" gives 2004
        // and reads CmsServer, while Port="abc" leaves 2020.
        applicationPort = serverPort;
        String strPort = xmlAttr.parseTagAttribute("Port", line);

        try {

            if (strPort.length() > 0) {
                applicationPort = Integer.parseInt(strPort);

                switch (applicationPort) {

                    case 2004:
                        String srvr = xmlAttr.parseTagAttribute("CmsServer", line);
                        // An empty CmsServer restores the CMS-01 name instead of keeping the
                        // previous one.
                        if (srvr.length() < 1) {
                            cmsServer = "CMS-01";
                        } else {
                            cmsServer = srvr;
                        }

                        break;

                    default:
                }
            }
        } catch (NumberFormatException nfe) {
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Set default printer parameters after reading configuration file
     * @param pstring
     */
    @Override
    public synchronized void setDefaultPrinter(String pstring) {

        printerName = xmlAttr.parseTagAttribute("Name", pstring).trim();
        printerIP = xmlAttr.parseTagAttribute("IP", pstring).trim();
        printerTemplate = xmlAttr.parseTagAttribute("PrintTemplateName", pstring).trim();
        printerFormat = xmlAttr.parseTagAttribute("PrintFormatFileName", pstring).trim();

        // All printer values come from one configuration string, and a non-numeric Port sets the
        // printer port to 0.
        try {
            printerPort = Integer.parseInt(xmlAttr.parseTagAttribute("Port", pstring).trim());
        } catch (NumberFormatException nfe) {
            printerPort = 0;
        }
    }

    @Override
    public String[] getPrinterData() {

        // The array is in a fixed order: name, IP, template, format file name, then the port as
        // text. A new array is built on each call.
        String[] prnInfo = new String[5];
        prnInfo[0] = printerName;
        prnInfo[1] = printerIP;
        prnInfo[2] = printerTemplate;
        prnInfo[3] = printerFormat;
        prnInfo[4] = "" + printerPort;
        return prnInfo;
    }

    /**
     * Get default printer's display name
     */
    @Override
    public String getPrinterName() {
        return printerName;
    }

    @Override
    public String getPrinterIP() {
        return printerIP;
    }

    @Override
    public String getPrinterTemplate() {
        return printerTemplate;
    }

    @Override
    public String getPrinterFormat() {
        return printerFormat;
    }

    @Override
    public String getPrinterPort() {

        // Returns the port as text, which is 0 when no number was parsed.
        return "" + printerPort;
    }

    @Override
    public void setPrinterConfiguration(String line) {

        String key = xmlAttr.parseTagAttribute("Item", line);
        dynMenu.setPrinterConfiguration(key, line);

    }

    /**
     * Set the selected peripheral
     * @param type
     * @param pstring
     */
    @Override
    public synchronized void setPeripheralSelect(int type, String pstring) {

        // SERVERMAP and PRINTERMAP choose which default is replaced, and other types change
        // nothing. The info field is refreshed in every case.
        switch (type) {

            case SERVERMAP:
                setDefaultServer(pstring);
                break;

            case PRINTERMAP:
                setDefaultPrinter(pstring);
                break;
        }

        displayDefaultPeripherals();
    }

    @Override
    public String getPeripheralName(int type) {

        // Unknown types give an empty name, an empty address and port 0 across the three lookups.
        switch (type) {

            case SERVERMAP:
                return serverName;

            case PRINTERMAP:
                return printerName;

            default:
                return "";
        }

    }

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

    @Override
    public void setServerMenu(String pstring) {

        // The submenu is enabled only when it has more than one entry; zero or one entry disables
        // it.
        dynMenu.buildPeripheralMenu(serverSelect, SERVERMAP, pstring);

        if (serverSelect.getItemCount() > 1) {
            serverSelect.setEnabled(true);
        } else {
            serverSelect.setEnabled(false);
        }
    }

    @Override
    public void setPrinterMenu(String pstring) {

        dynMenu.buildPeripheralMenu(printerSelect, PRINTERMAP, pstring);

        if (printerSelect.getItemCount() > 1) {
            printerSelect.setEnabled(true);
        } else {
            printerSelect.setEnabled(false);
        }
    }

    @Override
    public void setChoiceDropdown(String pstring) {

        String item = "";
        String value = "";
        int fld = 0;

        // Number selects the drop-down, and a missing or non-numeric value gives 0. With 0 the
        // reset and enable steps do nothing, but setChoiceValue still adds the Name value to
        // choice1.
        try {
            fld = Integer.parseInt(xmlAttr.parseTagAttribute("Number", pstring).trim());
        } catch (NumberFormatException nfe) {
            fld = 0;
        }

        try {
            item = xmlAttr.parseTagAttribute("Item", pstring).trim();
            value = xmlAttr.parseTagAttribute("Name", pstring).trim();

            switch (fld) {
                case 1:
                    // Item 0 marks the first entry of a new list. Existing entries are removed
                    // while this window's item listener is detached, and the listener is attached
                    // again afterwards. The listener added in initComponents stays attached
                    // throughout.
                    if (item.equals("0")) {
                        if (choice1.getItemCount() > 0) {
                            choice1.removeItemListener(this);
                            choice1.removeAll();
                        }
                        choice1.addItemListener(this);
                    }
                    break;
            }

            // The drop-down is disabled and hidden unless the string carries an Enable attribute
            // equal to true, in any letter case.
            if (pstring.contains("Enable")) {
                boolean b = "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("Enable", pstring));
                setChoiceEnable(fld, b);
            } else {
                setChoiceEnable(fld, false);
            }

            // Appends the Name value as a new entry, so repeated lines add duplicate entries.
            setChoiceValue(fld, value);
        } catch (NullPointerException npe) {
        }

    }

    @Override
    public void setChoiceConfiguration(String xml) {

        try {

            // Only C1Enable is recognised; if it is missing, the drop-down is left unchanged.
            if (xml.contains("C1Enable")) {
                setChoiceEnable(1, "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("C1Enable", xml)));
            }
        } catch (NullPointerException npe) {
        }       //end try extract data
    }

    @Override
    public boolean getChoiceStatus(int fld) {

        switch (fld) {
            case 1:
                return choice1.isEnabled();

        }

        return false;
    }

    @Override
    public void setChoiceEnable(int fld, boolean b) {

        switch (fld) {
            case 1:
                choice1.setEnabled(b);
                choice1.setVisible(b);
                break;
        }
    }

    @Override
    public void setChoiceClear(int fld) {
        try {
            switch (fld) {

                case 1:
                    choice1.removeAll();
                    break;
            }
        } catch (NullPointerException npe) {
        }
    }

    @Override
    public String getChoiceValue(int fld) {

        switch (fld) {
            case 1:
                // Choice.getSelectedItem returns null when nothing is selected, so callers can
                // receive null rather than an empty string.
                return choice1.getSelectedItem();

        }

        return "";
    }

    @Override
    public void setChoiceValue(int fld, String str) {

        try {
            // Only one choice drop-down exists, so the value always goes to it
            choice1.addItem(str);
        } catch (NullPointerException npe) {
        }
    }

    /**
     * Maps letter keys to RF buttons, but only while transactionId is 230. A to E, in either case,
     * set rfButton to 1 to 5, clear all three input fields and send event code 3 to the system,
     * which can then read the button once through getButton. All other keys are ignored.
     */
    private void keyboardEvent(char kCode) {

        if (transactionId != 230) {
            return;
        }

        switch (kCode) {

            case 'A':
            case 'a':
                rfButton = "1";
                inputFld1.setText("");
                inputFld2.setText("");
                inputFld3.setText("");
                lmm.triggerEvent(transactionHdr, transactionType, 3, midwareMode, "");
                break;

            case 'B':
            case 'b':
                rfButton = "2";
                inputFld1.setText("");
                inputFld2.setText("");
                inputFld3.setText("");
                lmm.triggerEvent(transactionHdr, transactionType, 3, midwareMode, "");
                break;

            case 'C':
            case 'c':
                rfButton = "3";
                inputFld1.setText("");
                inputFld2.setText("");
                inputFld3.setText("");
                lmm.triggerEvent(transactionHdr, transactionType, 3, midwareMode, "");
                break;

            case 'D':
            case 'd':
                rfButton = "4";
                inputFld1.setText("");
                inputFld2.setText("");
                inputFld3.setText("");
                lmm.triggerEvent(transactionHdr, transactionType, 3, midwareMode, "");
                break;

            case 'E':
            case 'e':
                rfButton = "5";
                inputFld1.setText("");
                inputFld2.setText("");
                inputFld3.setText("");
                lmm.triggerEvent(transactionHdr, transactionType, 3, midwareMode, "");
                break;
        }

    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Creates and configures every component at fixed positions in an AbsoluteLayout.
        // jmtInitComponents later passes each component to AwtObjectDimensions with positions
        // computed from the screen size.
        lcdList = new java.awt.List();
        choice1 = new java.awt.Choice();
        infoFld1 = new java.awt.TextField();
        inputLabel1 = new java.awt.TextField();
        inputLabel2 = new java.awt.TextField();
        inputLabel3 = new java.awt.TextField();
        inputFld1 = new java.awt.TextField();
        inputFld2 = new java.awt.TextField();
        inputFld3 = new java.awt.TextField();
        B1 = new java.awt.Button();
        B2 = new java.awt.Button();
        B3 = new java.awt.Button();
        tranTypeLabel = new java.awt.Label();
        menuBarRF = new java.awt.MenuBar();
        fileMenu = new java.awt.Menu();
        logOnOff = new java.awt.MenuItem();
        function = new java.awt.MenuItem();
        reloadConfigFile = new java.awt.MenuItem();
        cancelTransaction = new java.awt.MenuItem();
        refreshTransaction = new java.awt.MenuItem();
        undoTransaction = new java.awt.MenuItem();
        selectNetPeripheralsMenu = new java.awt.Menu();
        serverSelect = new java.awt.Menu();
        printerSelect = new java.awt.Menu();
        exitRF = new java.awt.MenuItem();
        selectMenu = new java.awt.Menu();
        helpMenu = new java.awt.Menu();
        aboutRF = new java.awt.MenuItem();
        jmt = new java.awt.Menu();

        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setFont(new java.awt.Font("Arial", 0, 12));
        setMinimumSize(new java.awt.Dimension(200, 200));
        setResizable(false);
        // Closing the window runs exitForm, which shuts the system down on a separate thread.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Yellow list in a bold font that holds the lines written by displayLCDLine.
        lcdList.setBackground(new java.awt.Color(255, 255, 0));
        lcdList.setFont(new java.awt.Font("Arial Black", 1, 12));
        lcdList.setMaximumSize(new java.awt.Dimension(496, 120));
        lcdList.setMinimumSize(new java.awt.Dimension(496, 120));
        lcdList.setName("lcdList"); // NOI18N
        lcdList.setPreferredSize(new java.awt.Dimension(496, 120));
        lcdList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                lcdListActionPerformed(evt);
            }
        });
        add(lcdList, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 30, 496, 120));

        choice1.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        choice1.setName("Choice1"); // NOI18N
        choice1.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                choice1ItemStateChanged(evt);
            }
        });
        add(choice1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 170, 350, 20));

        // The info field is read-only and disabled, so it shows text but takes neither focus nor
        // input.
        infoFld1.setEditable(false);
        infoFld1.setEnabled(false);
        infoFld1.setFont(new java.awt.Font("Arial", 0, 14));
        infoFld1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                infoFld1KeyHandler(evt);
            }
        });
        add(infoFld1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 340, 500, 20));

        // The labels are non-editable, disabled text fields rather than Label components;
        // setInputLblValue and setInputLblClear write to them.
        inputLabel1.setEditable(false);
        inputLabel1.setEnabled(false);
        inputLabel1.setFont(new java.awt.Font("Arial Black", 1, 14));
        inputLabel1.setText("Input 1");
        add(inputLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 370, 130, 20));

        inputLabel2.setEditable(false);
        inputLabel2.setEnabled(false);
        inputLabel2.setFont(new java.awt.Font("Arial Black", 1, 14));
        inputLabel2.setText("Input 2");
        add(inputLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 390, 130, 20));

        inputLabel3.setEditable(false);
        inputLabel3.setEnabled(false);
        inputLabel3.setFont(new java.awt.Font("Arial Black", 1, 14));
        inputLabel3.setText("Input 3");
        add(inputLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 410, 130, 20));

        inputFld1.setFont(new java.awt.Font("Arial", 1, 14));
        // Each input field sends its key presses to its own handler, which passes the character on
        // to keyboardEvent only while the field is enabled.
        inputFld1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                inputFld1FocusGained(evt);
            }
        });
        inputFld1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                inputFld1KeyHandler(evt);
            }
        });
        add(inputFld1, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 370, 370, 20));

        inputFld2.setFont(new java.awt.Font("Arial", 1, 14));
        inputFld2.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                inputFld2FocusGained(evt);
            }
        });
        inputFld2.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                inputFld2KeyHandler(evt);
            }
        });
        add(inputFld2, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 390, 370, 20));

        inputFld3.setFont(new java.awt.Font("Arial", 1, 14));
        inputFld3.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                inputFld3FocusGained(evt);
            }
        });
        inputFld3.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                inputFld3KeyHandler(evt);
            }
        });
        add(inputFld3, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 410, 370, 20));

        // Each of the three buttons sends its own event code to the system when clicked.
        B1.setFont(new java.awt.Font("Arial", 1, 12));
        B1.setLabel("B1");
        B1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                B1ActionPerformed(evt);
            }
        });
        add(B1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 440, 70, 20));

        B2.setFont(new java.awt.Font("Arial", 1, 12));
        B2.setLabel("B2");
        B2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                B2ActionPerformed(evt);
            }
        });
        add(B2, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 440, 70, 20));

        B3.setFont(new java.awt.Font("Arial", 1, 12));
        B3.setLabel("B3");
        B3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                B3ActionPerformed(evt);
            }
        });
        add(B3, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 440, 70, 20));

        tranTypeLabel.setAlignment(java.awt.Label.CENTER);
        tranTypeLabel.setFont(new java.awt.Font("Arial Black", 1, 12));
        tranTypeLabel.setName("Mode"); // NOI18N
        tranTypeLabel.setText("Mode=Idle");
        add(tranTypeLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 460, 480, 20));

        menuBarRF.setFont(new java.awt.Font("Dialog", 1, 14));

        // The File menu holds Login, Logistics, Reload config, Cancel, Refresh, Undo, the Server
        // and Printer submenus, and Exit, grouped by separators.
        fileMenu.setFont(new java.awt.Font("Arial", 1, 14));
        fileMenu.setLabel("File");
        fileMenu.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fileMenuActionPerformed(evt);
            }
        });

        logOnOff.setFont(new java.awt.Font("Arial", 0, 14));
        logOnOff.setLabel("Login");
        logOnOff.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                logOnOffActionPerformed(evt);
            }
        });
        fileMenu.add(logOnOff);

        fileMenu.addSeparator();

        function.setFont(new java.awt.Font("Dialog", 0, 14));
        function.setLabel("Logistics");
        function.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                functionActionPerformed(evt);
            }
        });
        fileMenu.add(function);

        fileMenu.addSeparator();

        reloadConfigFile.setActionCommand("Reload config");
        reloadConfigFile.setFont(new java.awt.Font("Arial", 0, 14));
        reloadConfigFile.setLabel("Reload config");
        reloadConfigFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reloadConfigFileActionPerformed(evt);
            }
        });
        fileMenu.add(reloadConfigFile);

        fileMenu.addSeparator();

        cancelTransaction.setFont(new java.awt.Font("Arial", 0, 14));
        cancelTransaction.setLabel("Cancel");
        cancelTransaction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelTransactionActionPerformed(evt);
            }
        });
        fileMenu.add(cancelTransaction);

        refreshTransaction.setFont(new java.awt.Font("Arial", 0, 14));
        refreshTransaction.setLabel("Refresh");
        refreshTransaction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refreshTransactionActionPerformed(evt);
            }
        });
        fileMenu.add(refreshTransaction);

        undoTransaction.setFont(new java.awt.Font("Arial", 0, 14));
        undoTransaction.setLabel("Undo");
        undoTransaction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                undoTransactionActionPerformed(evt);
            }
        });
        fileMenu.add(undoTransaction);

        fileMenu.addSeparator();

        selectNetPeripheralsMenu.setFont(new java.awt.Font("Arial", 0, 14));
        selectNetPeripheralsMenu.setLabel("Select");

        serverSelect.setFont(new java.awt.Font("Arial", 0, 14));
        serverSelect.setLabel("Server");
        selectNetPeripheralsMenu.add(serverSelect);

        printerSelect.setFont(new java.awt.Font("Arial", 0, 14));
        printerSelect.setLabel("Printer");
        selectNetPeripheralsMenu.add(printerSelect);

        fileMenu.add(selectNetPeripheralsMenu);

        fileMenu.addSeparator();

        exitRF.setFont(new java.awt.Font("Arial", 0, 14));
        exitRF.setLabel("Exit");
        exitRF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitRFActionPerformed(evt);
            }
        });
        fileMenu.add(exitRF);

        menuBarRF.add(fileMenu);

        // The dynamic menu adds transaction items here at runtime, and setMainLabel empties and
        // relabels the menu.
        selectMenu.setFont(new java.awt.Font("Arial", 1, 14));
        selectMenu.setLabel("Transaction");
        menuBarRF.add(selectMenu);

        helpMenu.setFont(new java.awt.Font("Arial", 1, 14));
        helpMenu.setLabel("Help");

        aboutRF.setFont(new java.awt.Font("Dialog", 0, 14));
        aboutRF.setLabel("About");
        aboutRF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutRFActionPerformed(evt);
            }
        });
        helpMenu.add(aboutRF);

        menuBarRF.add(helpMenu);

        // Disabled menu used as a status display. setProcessingTransactionType writes T plus the
        // transaction type into its label, and setGuiConfiguration restores JMT.
        jmt.setEnabled(false);
        jmt.setFont(new java.awt.Font("Arial", 0, 12));
        jmt.setLabel("JMT");
        menuBarRF.add(jmt);

        setMenuBar(menuBarRF);

        // pack sizes the frame to its components; the sizing constructor then sets the final size
        // and position.
        pack();
    }
    // </editor-fold>//GEN-END:initComponents

    private void exitForm(java.awt.event.WindowEvent evt) {
        // Shutdown runs on a new thread, started from the anonymous subclass's initializer, so the
        // event thread returns at once instead of waiting for lmm.shutDown.
        new Thread() {

            {
                start();
            }

            @Override
            public void run() {
                lmm.shutDown(true);
            }
        };
    }

    private void fileMenuActionPerformed(ActionEvent evt) {
    }

    private void logOnOffActionPerformed(ActionEvent evt) {
        try {
            // A null lmm or a missing security handle raises NullPointerException, which is
            // ignored, so the menu click then does nothing.
            lmm.getSecurityHandle().processLoginLogout(this, false);
        } catch (NullPointerException npe) {
        }

    }

    private void exitRFActionPerformed(java.awt.event.ActionEvent evt) {
        // Exit uses the same off-thread shutdown as closing the window.
        new Thread() {

            {
                start();
            }

            @Override
            public void run() {
                lmm.shutDown(true);
            }
        };
    }

    private void aboutRFActionPerformed(java.awt.event.ActionEvent evt) {
        // Opens the about dialog, owned by this window.
        new AboutDialog(this, false);
    }

    private void inputFld1KeyHandler(KeyEvent evt) {

        if (inputFld1.isEnabled()) {
            keyboardEvent(evt.getKeyChar());
        }
    }

    private void inputFld2KeyHandler(KeyEvent evt) {

        if (inputFld2.isEnabled()) {
            keyboardEvent(evt.getKeyChar());
        }
    }

    private void inputFld3KeyHandler(KeyEvent evt) {

        if (inputFld3.isEnabled()) {
            keyboardEvent(evt.getKeyChar());
        }
    }

    private void B1ActionPerformed(ActionEvent evt) {

        // A click is forwarded only while the button is enabled, and the BUTTON1 to BUTTON3 codes
        // tell the system which button it was.
        if (B1.isEnabled()) {
            lmm.triggerEvent(transactionHdr, transactionType, BUTTON1, midwareMode, "");
        }
    }

    private void B2ActionPerformed(ActionEvent evt) {

        if (B2.isEnabled()) {
            lmm.triggerEvent(transactionHdr, transactionType, BUTTON2, midwareMode, "");
        }
    }

    private void B3ActionPerformed(ActionEvent evt) {

        if (B3.isEnabled()) {
            lmm.triggerEvent(transactionHdr, transactionType, BUTTON3, midwareMode, "");
        }
    }

    private void cancelTransactionActionPerformed(ActionEvent evt) {

        // Cancel, Refresh and Undo each ask for confirmation first, and a negative answer returns
        // without sending anything.
        if (getYesNo()) {

        } else {
            return;
        }

        lmm.triggerEvent(transactionHdr, transactionType, CANCEL, midwareMode, "");
    }

    private void refreshTransactionActionPerformed(ActionEvent evt) {

        if (getYesNo()) {

        } else {
            return;
        }

        lmm.triggerEvent(transactionHdr, transactionType, REFRESH, midwareMode, "");
    }

    private void undoTransactionActionPerformed(ActionEvent evt) {

        if (getYesNo()) {

        } else {
            return;
        }

        lmm.triggerEvent(transactionHdr, transactionType, UNDO, midwareMode, "");
    }

    private void infoFld1KeyHandler(KeyEvent evt) {
    }

    private void inputFld1FocusGained(java.awt.event.FocusEvent evt) {
    }

    private void inputFld2FocusGained(java.awt.event.FocusEvent evt) {
    }

    private void inputFld3FocusGained(java.awt.event.FocusEvent evt) {
    }

    private void choice1ItemStateChanged(ItemEvent evt) {

        // Selection changes are forwarded only while the drop-down is enabled.
        if (choice1.isEnabled()) {
            lmm.triggerEvent(transactionHdr, transactionType, CHOICE, midwareMode, "");
        }
    }

    private void reloadConfigFileActionPerformed(ActionEvent evt) {

        // The system object does the reloading; this window only issues the request.
        lmm.getConfigurationRecords(2);
    }

    private void functionActionPerformed(ActionEvent evt) {

        // Swaps the running system for a new pdta instance on a separate thread. The command-line
        // arguments and OS name are read from the current system first, because lmm is reassigned
        // right after.
        new Thread() {

            {
                start();
            }

            @Override
            public void run() {
                
                
                String[] args = lmm.getArgs();
                String osName = lmm.getOsName();
                // gui is static and is overwritten by any window built while the new system runs,
                // so this window's handle is kept locally in order to hide it afterwards.
                GuiInterface guiKeep = gui;
                // Assigning the static lmm redirects every later triggerEvent, from any window, to
                // the new system.
                lmm = new pdta();
                if (lmm.setUp(args, osName)) {
                    lmm.runSystem();
                }
                // The old window is hidden only after runSystem returns, or at once if setUp
                // returns false.
                guiKeep.setVisible(false);
                System.gc();
            }
        };
    }

    private void lcdListActionPerformed(ActionEvent evt) {
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {

            // Uses the bare constructor, so jmtInitComponents does not run and lmm, msg and the
            // dynamic menu stay unset. The window shows only the components from initComponents.
            public void run() {
                new GuiJmt().setVisible(true);
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
    }

    /**
     * Registered on choice1 by setChoiceDropdown but does nothing; choice1ItemStateChanged does
     * the work for selection changes.
     */
    @Override
    public void itemStateChanged(ItemEvent evt) {
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private java.awt.Button B1;
    private java.awt.Button B2;
    private java.awt.Button B3;
    private java.awt.MenuItem aboutRF;
    private java.awt.MenuItem cancelTransaction;
    private java.awt.Choice choice1;
    private java.awt.MenuItem exitRF;
    private java.awt.Menu fileMenu;
    private java.awt.MenuItem function;
    private java.awt.Menu helpMenu;
    private java.awt.TextField infoFld1;
    private java.awt.TextField inputFld1;
    private java.awt.TextField inputFld2;
    private java.awt.TextField inputFld3;
    private java.awt.TextField inputLabel1;
    private java.awt.TextField inputLabel2;
    private java.awt.TextField inputLabel3;
    private java.awt.Menu jmt;
    private java.awt.List lcdList;
    private java.awt.MenuItem logOnOff;
    private java.awt.MenuBar menuBarRF;
    private java.awt.Menu printerSelect;
    private java.awt.MenuItem refreshTransaction;
    private java.awt.MenuItem reloadConfigFile;
    private java.awt.Menu selectMenu;
    private java.awt.Menu selectNetPeripheralsMenu;
    private java.awt.Menu serverSelect;
    private java.awt.Label tranTypeLabel;
    private java.awt.MenuItem undoTransaction;
    // End of variables declaration//GEN-END:variables
}
