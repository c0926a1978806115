/*
 * Builds an AWT frame with a menu bar, three function buttons and a workspace panel, and passes
 * menu choices, button clicks and scanned data on to the PdtHelper, PdtWorkSpace and PdtScreen
 * singletons. Construction runs as a chain. The no-argument constructor builds the widgets and
 * publishes them through static fields, and the title constructor sizes and centres the frame. The
 * six-argument constructor then binds the static system interface lmm and the message sink, and
 * adds the workspace and the dynamic menu helper. Configuration arrives as attribute strings
 * parsed by XmlAttributeFactory and is kept in fields for later getters. Confirmed menu actions
 * send short codes to PdtHelper.getScreenSpecial, while shutdown and system restarts run on
 * threads of their own.
 */
package com.vellato.mobile.mes.gui.pdtadvanced;

import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.DynamicConfigurationInterface;
import com.vellato.mobile.mes.gui.FinalGuiData;
import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtHelper;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtScreen;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtWorkSpace;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.WorkspaceHeader;
import com.vellato.mobile.mes.gui.tools.AboutDialog;
import com.vellato.mobile.mes.gui.tools.YesNoDialog;
import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.mes.sys.pdtstandard.pdts;
import com.vellato.mobile.sys.Sys;
import com.vellato.mobile.sys.SysInterface;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * The frame acts as its own listener for actions, items and keys, and as the GuiInterface that
 * other code reaches through Gui.gui. Peripheral and input settings live in plain fields, written
 * by the configuration setters and read back by the getters.
 */
public class GuiJmt extends Gui implements ActionListener,ItemListener,Pdt,FinalGuiData,KeyListener,GuiInterface
{
    /**
     * Static, so every instance and every handler shares one system interface. It is set by the
     * six-argument constructor, by setSysInterface and by the Packhouse handler, which replaces it
     * with a new pdts.
     */
    protected static SysInterface lmm = null; 
    /**
     * Static message sink, set together with Gui.msg by the six-argument constructor.
     */
    public static MessageInterface msg = null; 
    
    private String name;
    private boolean allowMsg = false;  
    private boolean enable = false; 
    private boolean runStatus = false;
    /**
     * Default transaction header, type and name that jmtInitComponents passes to
     * lmm.setTransactionType. Later calls to setProcessingTransactionType replace the type and
     * name but not this header.
     */
    private String transactionHdr = "<PDTRF";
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

    private MenuBar bar = null;

    private DynamicConfigurationInterface dynMenu = null;
    private PopupMenu aboutPopup = null;

    private Panel panel2;
    private int curFldFocus = 1;
    /**
     * Field lengths written by setInputFldLength. A value that fails to parse leaves the earlier
     * length in place, starting from 0.
     */
    private int inputFld1Len = 0;
    private int inputFld2Len = 0;
    private int inputFld3Len = 0;
    /**
     * Set from the AutoTrigger attribute by setInputConfiguration and reported by
     * getDataTriggerMode. It is true only for a case-insensitive "true".
     */
    private boolean autoTrigger = false;

    private String serverName = "";
    private String serverIP = "";
    /**
     * Stays 0 until setDefaultServer runs; that method falls back to 2020 when the ServerPort
     * attribute is not a number.
     */
    private int serverPort = 0;
    private int applicationPort = 0;
    /**
     * Returned by getProductionLine. It starts as "1" and is replaced whenever an input
     * configuration string carries ProductionLine.
     */
    private String productionLine = "1";

    private String printerName = "";
    private String printerIP = "";
    /**
     * Stays 0 until setDefaultPrinter runs, and goes back to 0 if a later Port attribute is not a
     * number.
     */
    private int printerPort = 0;
    
    //The widgets which represent the special function keys for pdt
    public static Button pdtB1=null;
    public static Button pdtB2=null;
    public static Button pdtB3=null;
    /**
     * Only jmtInitComponents assigns this, so it stays null for a frame built without the
     * six-argument constructor.
     */
    public static Panel panel_workspace=null;
    public static Menu file=null;
    public static Menu transactions=null;
    public static Menu help=null;
    
    /**
     * Shared attribute parser used by every setter that reads configuration strings, such as
     * setButtonConfiguration and setDefaultServer.
     */
    private XmlAttributeFactory xmlAttr = new XmlAttributeFactory();
    private boolean winClose = false;
    /** Creates new form GuiJmt */
    public GuiJmt() 
    {
        // Both assignments point the inherited gui reference and the static Gui.gui at this frame
        // before any widget exists, so getFrame and other users of Gui.gui see this instance.
        gui = this;
        Gui.gui = this;
      
        //Create the GUI
        initComponents();
        
        // Every other constructor chains down to this one, so these static handles are published
        // no matter how the frame is built.
        file=fileMenu;
        transactions=selectMenu;
        help=helpMenu;
        pdtB1=B1;
        pdtB2=B2;
        pdtB3=B3;
       
    }
  
    /**
     * Sizes the frame from the screen, capped at x0 by y0, and places it near the top of the
     * screen with horizontal centring.
     */
    public GuiJmt(String aTitle) 
    {
        this();

        //Set the screen (width & height)
        width = Toolkit.getDefaultToolkit().getScreenSize().width;
        // Leaves 45 pixels of the screen height out of the frame height before the cap is applied.
        height = Toolkit.getDefaultToolkit().getScreenSize().height-45;
        // Caps the size, so on a screen larger than x0 by y0 the frame keeps the x0 by y0 size.
        if(width > x0)
            width = x0;
        if(height > y0)
            height = y0;
        
        setSize(width,height);
        
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres horizontally. With a 1280 pixel screen and an 800 pixel frame, x = (1280 - 800)
        // / 2 = 240, and the top edge is fixed at y = 2.
        int x = (dim.width-width)/2;
        int y = 2;
        setLocation(x,y);
        setTitle(aTitle);
    }

    public GuiJmt(boolean allowMsg,boolean enable,String aTitle) 
    {
        // Stores the two flags after the sizing constructor has run. initComponents has already
        // set them to false and true, so these values override those defaults.
        this(aTitle);
        this.allowMsg = allowMsg;
        this.enable = enable;
    }
    
    /**
     * The only constructor that makes the frame usable for transactions. It binds lmm and msg,
     * installs the window listener and builds the workspace, and dynMenu exists only after it
     * finishes.
     */
    public GuiJmt(boolean allowMsg,boolean enable,MessageInterface msg,String aTitle,String lmmType,String menuFileName) 
    {
        this(allowMsg,enable,aTitle);
        
        // lmm must be set here, before jmtInitComponents, because that method calls
        // lmm.setTransactionType.
        lmm = Sys.fsys;
        Gui.lmm = lmm;
        this.msg =msg;
        Gui.msg=msg;
        
        this.lmmType = lmmType;
        this.menuFileName = menuFileName;
        // Kept in a field so the listener instance can be reached later. initComponents has
        // already added a separate listener whose windowClosing still starts the shutdown.
        this.listener = new AppTerminator();
        addWindowListener(listener);
        jmtInitComponents();
    }
    
    protected WindowListener listener = null;
    
     //Ignores all window events
     class AppTerminator extends WindowAdapter
    {
        /**
         * Does nothing on close. Closing the window still shuts the system down through the
         * WindowAdapter added in initComponents, which calls exitForm.
         */
        public void windowClosing(WindowEvent e)
        {
        }
        public void windowClosed(WindowEvent W){};
        public void windowOpened(WindowEvent W){};
        public void windowIconified(WindowEvent W){};
        public void windowDeiconified(WindowEvent W){};
        public void windowActivated(WindowEvent W){};
        public void windowDeactivated(WindowEvent W){};
    }
    
    /**
     * Adds the runtime parts that need the sized frame and lmm. It must run after the sizing
     * constructor, because every position here is derived from width and height.
     */
    private void jmtInitComponents()
    {
        // Creates the helper that fills the Transaction menu. setUserMenu,
        // setMenuItemConfiguration, setServerConfiguration, setPrinterConfiguration, setServerMenu
        // and setPrinterMenu all depend on it.
        dynMenu = new DynamicConfiguration(this,selectMenu);  
                
        displayDefaultPeripherals();
        lmm.setTransactionType(transactionHdr,transactionType,transactionName);
        
        SmallMsgPanel smallMsgPanel = new SmallMsgPanel();
        // Pins a 25 pixel strip to the bottom of the frame. With height 600 it starts at y = 575.
        add(smallMsgPanel,new AbsoluteConstraints(3,height-25,width-2,25));
        
        add(WorkspaceHeader.instance,new AbsoluteConstraints(2,24,width-4,20));
        
        
        panel2 = new java.awt.Panel();
        panel2.setBackground(new Color(102,102,102));
        // The workspace sits below the header, which starts at y = 24 and is 20 tall. With width
        // 800 and height 600 it covers 790 by 520 pixels from (5,50), ending at y = 570, just
        // above the message strip.
        add(panel2,new AbsoluteConstraints(5,50,width-10,height-80));
        panel2.setMaximumSize(new Dimension(width-10,height-80));
        panel2.setMinimumSize(new Dimension(width-10,height-80));
        panel2.setLocation(2, 5);
        
        // Publishes the workspace panel through the static field that getPanelWorkspace returns.
        panel_workspace=panel2;
        panel2.setVisible(true);
    }
    
    /**
     * Hands the menu definition line to dynMenu, which builds the entries under the Transaction
     * menu.
     */
    public void setUserMenu(String line)
    {
        dynMenu.buildMenu(line);
    }
    
    public void setMenuItemConfiguration(String line)
    {
        // The Type attribute is the key under which dynMenu stores the whole line. The same
        // pattern is used for server and printer configuration.
        String key = xmlAttr.parseTagAttribute("Type",line);
        dynMenu.setMenuItemConfiguration(key,line);
    }
    
    public void displayLCDLine(int line,String lcdLineColor,String lcdLine)
    {
    }
    
    public void displayLCDXmlData(String xmlString)
    {
    }
    
    public void displayDefaultPeripherals()
    { 
    }
    
    public void setAllowMsg(boolean m)      // To display/not display status messages dynamically
    { 
        allowMsg = m;
    } 
    
    /**
     * Replaces only this class's static lmm. Gui.lmm keeps whatever the six-argument constructor
     * stored.
     */
    public void setSysInterface(Sys fsys)
    {  
        lmm = fsys;
    } 
    
    public String getDName()
    {  
        return name;
    } 
    
    public void setEnable(boolean e)
    {  
        enable = e;
    } 
    
    public boolean getEnable()
    {  
        return enable;
    } 
    
    public GuiInterface getFrame()
    {  
        return gui;
    }
    
    public void setRunstatus(boolean r)
    {  
        runStatus = r;
    } 
    
    public boolean getRunStatus()
    {  
        return runStatus;
    } 

    //Unused dummy methods
    public void setWebIP(String localIP){};  
    public void setHttp(int port,String path){};
    public String getTransactionType(){return transactionType;};
    
    /**
     * Shows a YesNoDialog owned by this frame and returns its getCheck() answer. Every confirmed
     * File menu action passes through here.
     */
    public boolean getYesNo()
    {
        YesNoDialog yn = new YesNoDialog(this,true);
        if(yn.getCheck())
        {
            return true;
        }
        return false;
    }
    
    /**
     * Each attribute is applied only when its name appears somewhere in the string, so any button
     * not mentioned keeps its current label and state. A null string raises a NullPointerException
     * that is caught, and nothing changes.
     */
    public void setButtonConfiguration(String xml)
    {
        try
        {  
            // Labels pass through setButtonLabel, so a value longer than six characters is cut
            // down to its first six.
            if(xml.contains("B1Label"))setButtonLabel(1,xmlAttr.parseTagAttribute("B1Label",xml));
            if(xml.contains("B2Label"))setButtonLabel(2,xmlAttr.parseTagAttribute("B2Label",xml));
            if(xml.contains("B3Label"))setButtonLabel(3,xmlAttr.parseTagAttribute("B3Label",xml));
            
            // Any value other than a case-insensitive "true", including a missing value, counts as
            // false. The button is then disabled and hidden by setButtonEnable.
            if(xml.contains("B1Enable")){setButtonEnable(1,"true".equalsIgnoreCase(xmlAttr.parseTagAttribute("B1Enable",xml)));}
            if(xml.contains("B2Enable")){setButtonEnable(2,"true".equalsIgnoreCase(xmlAttr.parseTagAttribute("B2Enable",xml)));}
            if(xml.contains("B3Enable")){setButtonEnable(3,"true".equalsIgnoreCase(xmlAttr.parseTagAttribute("B3Enable",xml)));}
        }
        catch(NullPointerException npe)
        {}
    }
    
    /**
     * Applies only the attributes present in the string, checked by substring. A null string is
     * absorbed by the NullPointerException catch.
     */
    public void setInputConfiguration(String xml)
    {
        try
        { 
            if(xml.contains("ProductionLine"))setProductionLine(xmlAttr.parseTagAttribute("ProductionLine",xml));
            // This flag decides what getDataTriggerMode reports.
            if(xml.contains("AutoTrigger")){autoTrigger = "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("AutoTrigger",xml));}
            
            if(xml.contains("Input1Label"))setInputLblValue(1,xmlAttr.parseTagAttribute("Input1Label",xml));
            if(xml.contains("Input2Label"))setInputLblValue(2,xmlAttr.parseTagAttribute("Input2Label",xml));
            if(xml.contains("Input3Label"))setInputLblValue(3,xmlAttr.parseTagAttribute("Input3Label",xml));
            
            // The text is passed on as given, so a length that is not numeric is dropped by
            // setInputFldLength without changing the stored value.
            if(xml.contains("Input1Length"))setInputFldLength(1,xmlAttr.parseTagAttribute("Input1Length",xml));
            if(xml.contains("Input2Length"))setInputFldLength(2,xmlAttr.parseTagAttribute("Input2Length",xml));
            if(xml.contains("Input3Length"))setInputFldLength(3,xmlAttr.parseTagAttribute("Input3Length",xml));
            
            if(xml.contains("Input1Enable")){setInputFldEnable(1,"true".equalsIgnoreCase(xmlAttr.parseTagAttribute("Input1Enable",xml)));}
            if(xml.contains("Input2Enable")){setInputFldEnable(2,"true".equalsIgnoreCase(xmlAttr.parseTagAttribute("Input2Enable",xml)));}
            if(xml.contains("Input3Enable")){setInputFldEnable(3,"true".equalsIgnoreCase(xmlAttr.parseTagAttribute("Input3Enable",xml)));}
        }
        catch(NullPointerException npe)
        {}
    }
    
    /**
     * Clears every item from the Transaction menu before renaming it, so entries built earlier by
     * setUserMenu are lost and must be built again.
     */
    public void setMainLabel(String label)
    {
        selectMenu.removeAll();
        selectMenu.setLabel(label);
    }
    
    public int getProcessingMode(){return 0;}
    public void setProcessingMode(String configStr){}
    
    public void setProcessingTransactionType(String transactionHdr,String transactionType,String transactionName)
    {
        // The header parameter is passed on to lmm without being stored. getTransactionType then
        // reports the new type.
        this.transactionType = transactionType;
        this.transactionName = transactionName;
        lmm.setTransactionType(transactionHdr,transactionType,transactionName);
    }
    
    
    
    public void setInputLblClear(int fld)
    {
        switch(fld)
        {

            case 0: 
                break;
            case 1: 
                break;
            case 2: 
                
                break;
            case 3: 
                
                break;
        }
    }
    
    public void setInputLblValue(int fld,String str)
    {
        try
        {
            if(str.length() > 6) str = str.substring(0,6);
            switch(fld)
            {
                case 1:
                     
                    break;
                case 2: 
                    
                    break;
                case 3: 
                   
                    break;
            }
        }
        catch(NullPointerException npe)
        {}
    }
    
    public String getProductionLine(){return productionLine;}
    public void setProductionLine(String productionLine){this.productionLine=productionLine;}  
    
    /**
     * Field numbers outside 1 to 3 are ignored. A non-numeric or null string throws
     * NumberFormatException from Integer.parseInt, which is caught, leaving the old length.
     */
    public void setInputFldLength(int fld,String strLen)
    {
        try
        {
            switch(fld)
            {
                case 1: inputFld1Len = Integer.parseInt(strLen);
                        break;
                case 2: inputFld2Len = Integer.parseInt(strLen);
                        break;
                case 3: inputFld3Len = Integer.parseInt(strLen);
                        break;
            }
        }
        catch(NumberFormatException nfe)
        {}
    }
    
    
    public void setInputFldEnable(int fld,boolean b)
    {
        switch(fld)
        {
            case 1:
                
                break;
            case 2: 
                
                break;
            case 3: 
                
                break;
        }
    }
    
    public boolean getInputFldEnable(int fld)
    {
        switch(fld)
        {
            case 0:
               
            case 1:
                
                break;
            case 2: 
                break;
            case 3: 
                
                break;
        }
        return false;
    }
    
    public boolean setInputFldFocus(int fld){return false;}
    public void setInputFldClear(int fld){}
    public void setInputFldValue(int fld,String str){}
    public void setInputDataGeneric(String scan) {
        System.out.println("Scan data: " + scan);;
    }
    /**
     * Passes the scan straight to the workspace and returns false in every case.
     */
    public boolean setInputData(String data)  
    {
        PdtWorkSpace.instance.scanReceived(data);
        return false;
    }  
    
    private int inputPtr = 0;
    private int inputCnt = 0;
    /**
     * Three slots that resetInputData empties, together with the two counters above.
     */
    private String[] upData = {"","",""};
    
    /**
     * Returns the internal array itself, so a caller holding it sees the slots emptied by a later
     * resetInputData.
     */
    public String[] getInputData(){return upData;}
    public String getInputData(int fld){return "";}
    public void resetInputData()
    { 
        // Clears the slots in place rather than replacing the array, so references handed out by
        // getInputData stay valid.
        upData[0] = ""; upData[1] = "";upData[2] = "";
        inputCnt = 0; 
        inputPtr = 0;
    } 
    public void resetInputFlds()
    {
       
    }
    
    public boolean getDataTriggerMode(){return autoTrigger;}
    
    /**
     * Reports the live enabled state of buttons 1 to 3, and false for any other number.
     */
    public boolean getButtonStatus(int fld)
    {
        switch(fld)
        {
            case 1: return B1.isEnabled();   
            case 2: return B2.isEnabled();
            case 3: return B3.isEnabled();
        }
        return false;
    }
    
    /**
     * Ties visibility to the enabled state, so a disabled button also vanishes from the frame.
     * Field numbers outside 1 to 3 change nothing.
     */
    public void setButtonEnable(int fld,boolean b)
    {
        switch(fld)
        {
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
    
    public void setButtonLabel(int fld,String str)
    {
        try
        {
            // For example, "Confirmed" becomes "Confir". A null label throws a
            // NullPointerException, which is caught, so the button keeps its old text.
            if(str.length() > 6) str = str.substring(0,6);
            switch(fld)
            {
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
        }
        catch(NullPointerException npe)
        {}
    }
    
    
    /**
     * Synchronized with setPeripheralSelect and the printer setter, so a server change updates
     * name, IP and port as one step relative to the other synchronized methods.
     */
    public synchronized void setDefaultServer(String pstring)
    {
        serverName = xmlAttr.parseTagAttribute("Name",pstring).trim();
        serverIP = xmlAttr.parseTagAttribute("IP",pstring).trim();
        try
        {
            // Reads the ServerPort attribute here, while setDefaultPrinter and setApplicationPort
            // read Port.
            serverPort = Integer.parseInt(xmlAttr.parseTagAttribute("ServerPort",pstring).trim());
        }
        catch(NumberFormatException nfe)
        {
            // Falls back to 2020 whenever the ServerPort text does not parse.
            serverPort = 2020;
        }
    }
    
    public String getServerName(){return serverName;}
    public String getServerIP(){return serverIP;}
    public int getServerPort(){return serverPort;}
    
    public void setServerConfiguration(String line)
    {
        String key = xmlAttr.parseTagAttribute("Type",line);
        dynMenu.setServerConfiguration(key,line);
    }
    
    public int getApplicationPort(){return applicationPort;}
    public void setApplicationPort(int applicationPort){this.applicationPort=applicationPort;}
    
    /**
     * The result depends on the current serverPort, so the default server should be set before
     * this is called.
     */
    public void setApplicationPort(String line)
    {
        // Starts from the server port. With serverPort 2020, an empty Port gives 2020, while
        // Port="3030" gives 3030.
        applicationPort = serverPort;
        String strPort = xmlAttr.parseTagAttribute("Port",line);
        try
        {    
            // An empty Port keeps the server port, and a non-numeric one is caught, leaving the
            // server port as well.
            if(strPort.length() > 0)applicationPort = Integer.parseInt(strPort);
        }
        catch(NumberFormatException nfe)
        {}
        catch(NullPointerException npe)
        {}    
    }
    
    public synchronized void setDefaultPrinter(String pstring)
    {
        printerName = xmlAttr.parseTagAttribute("Name",pstring).trim();
        printerIP = xmlAttr.parseTagAttribute("IP",pstring).trim();
        try
        {
            // A Port that does not parse resets the port to 0.
            printerPort = Integer.parseInt(xmlAttr.parseTagAttribute("Port",pstring).trim());
        }
        catch(NumberFormatException nfe)
        {
            printerPort = 0;
        }
    }
    
    /**
     * Builds a new array on each call, with the port as decimal text, so a port of 0 appears as
     * "0".
     */
    public String[] getPrinterData()
    {
        String[] prnInfo = new String[3];
        prnInfo[0] = printerName;
        prnInfo[1] = printerIP;
        prnInfo[2] = ""+printerPort;
        return prnInfo;
    }
    public String getPrinterName(){return printerName;} 
    public String getPrinterIP(){return printerIP;}
    public String getPrinterPort(){return ""+printerPort;}
    
    public void setPrinterConfiguration(String line)
    {
        String key = xmlAttr.parseTagAttribute("Type",line);
        dynMenu.setPrinterConfiguration(key,line);
    }
    
    //Type 1 selects the server, type 2 the printer
    public synchronized void setPeripheralSelect(int type,String pstring)
    {
        switch(type)
        {
            case SERVERMAP:    setDefaultServer(pstring);
                       break;
                                                
            case PRINTERMAP:    setDefaultPrinter(pstring);
                       break;
        }
        // Runs after either branch and also for an unknown type, which changes no field.
        displayDefaultPeripherals();
    }
    
    /**
     * These three getters share the same mapping. Any type other than SERVERMAP or PRINTERMAP
     * yields "" or 0.
     */
    public String getPeripheralName(int type)
    {
        switch(type)
        {
            case SERVERMAP: return serverName;
            case PRINTERMAP: return printerName;
        }
        return "";
    }
    public String getPeripheralIP(int type)
    {
        switch(type)
        {
            case SERVERMAP: return serverIP;
            case PRINTERMAP: return printerIP;
        }
        return "";
    }
    
    public int getPeripheralPort(int type)
    {
        switch(type)
        {
            case SERVERMAP: return serverPort;
            case PRINTERMAP: return printerPort;
        }
        return 0;
    }
    
    public void setServerMenu(String pstring)
    {
        dynMenu.buildPeripheralMenu(serverSelect,SERVERMAP,pstring);
        // Enables the Server submenu only when it holds more than one item, so a single entry
        // cannot be chosen from it. setPrinterMenu applies the same rule to the Printer submenu.
        if(serverSelect.getItemCount() > 1)
            serverSelect.setEnabled(true);
        else
            serverSelect.setEnabled(false);
    }
    
    public void setPrinterMenu(String pstring)
    {
        dynMenu.buildPeripheralMenu(printerSelect,PRINTERMAP,pstring);
        if(printerSelect.getItemCount() > 1)
            printerSelect.setEnabled(true);
        else
            printerSelect.setEnabled(false);
    }
    
     public void setChoiceDropdown(String pstring)
    {
        int fld;
        String item = "";
        String value = "";
        try
        {
            fld = Integer.parseInt(xmlAttr.parseTagAttribute("Number",pstring).trim());
        }
        catch(NumberFormatException nfe)
        {
            fld=0;
        }
        try
        {
            item = xmlAttr.parseTagAttribute("Item",pstring).trim();
            value = xmlAttr.parseTagAttribute("Name",pstring).trim();
            
            switch(fld)
            {
                case 1: if(item.equals("0")){}
                        break;
            }
        }
        catch(NullPointerException npe)
        {}
    }
    
    public void setChoiceConfiguration(String xml)
    {
        try
        {            
            if(xml.contains("C1Enable")){}
            
        }
        catch(NullPointerException npe)
        {}
    }
    
    public boolean getChoiceStatus(int fld)
    {
        switch(fld)
        {
            case 1:
                break;
        }
        return false;
    }
    
    public void setChoiceEnable(int fld,boolean b)
    {
        switch(fld)
        {
            case 1:
                break;
        }
    }
    
    public void setChoiceClear(int fld)
    {
        try
        {
            switch(fld)
            {
                case 1:
                        break;
            }
        }
        catch(NullPointerException npe)
        {}
    }
    
    public String getChoiceValue(int fld)
    {
        switch(fld)
        {
            case 1:
                break;
        }
        return "";
    }
    
    public void setChoiceValue(int fld,String str)
    {
        try
        {
            switch(fld)
            {
                case 1:
                        break;
            }
        }
        catch(NullPointerException npe)
        {}
    }


    /**
     * On login the user and password come from lmm's security handle, not from the parameters. The
     * File menu item is relabelled so that its next click means the opposite action.
     */
    public synchronized void setLoginStatus(boolean loggedIn,String username)
    {
        if(loggedIn)
        {
            // Needs lmm and its security handle to be present; PdtHelper receives getLoggedOnUser
            // together with the password.
            PdtHelper.instance.logged_in(lmm.getSecurityHandle().getLoggedOnUser(),lmm.getSecurityHandle().getPassword());
            
            logOnOff.setLabel("Logout");
        }
        else
        {
            // Tells PdtHelper to log off before the menu item reads "Login" again.
            PdtHelper.instance.logOff();
            logOnOff.setLabel("Login");
        }
    }
    
    /**
     * Pushes the current credentials to PdtHelper again, taking getUsername rather than the
     * getLoggedOnUser used on login.
     */
    public synchronized void setGuiRefresh()
    {
        PdtHelper.instance.logged_in(lmm.getSecurityHandle().getUsername(),lmm.getSecurityHandle().getPassword());
    }
    
    /**
     * Creates every widget, wires each one to a private handler and assembles the File,
     * Transaction and Help menus. It runs inside the constructor chain before the frame is sized,
     * so positions here are fixed pixel values.
     */
    private void initComponents() {
        checkbox1 = new Checkbox();
        B1 = new Button();
        B2 = new Button();
        B3 = new Button();
        menuBarRF = new MenuBar();
        fileMenu = new Menu();
        logOnOff = new MenuItem();
        function = new MenuItem();
        reloadRF = new MenuItem();
        cancelTransaction = new MenuItem();
        refreshTransaction = new MenuItem();
        undoTransaction = new MenuItem();
        saveProcess = new MenuItem();
        loadProcess = new MenuItem();
        reDo = new MenuItem();
        exitProcess = new MenuItem();
        selectNetPeripheralsMenu = new Menu();
        serverSelect = new Menu();
        printerSelect = new Menu();
        exitRF = new MenuItem();
        selectMenu = new Menu();
        helpMenu = new Menu();
        aboutRF = new MenuItem();

        checkbox1.setLabel("checkbox1");

        // These setters run during construction and fix the starting flags: status messages off,
        // enabled on, run status off.
        setAllowMsg(false);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setEnable(true);
        setFont(new Font("Arial", 0, 12));
        setMinimumSize(new Dimension(200, 200));
        setResizable(false);
        setRunstatus(false);
        // This is the listener that actually reacts to closing: windowClosing calls exitForm,
        // which shuts the system down on a new thread.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                formKeyPressed(evt);
            }
        });
        // The absolute layout must be installed before the buttons are added, because each add
        // passes AbsoluteConstraints for that layout.
        setLayout(new AbsoluteLayout());

        
        

        // All three buttons start disabled. Only setButtonEnable or setButtonConfiguration makes
        // them usable.
        B1.setEnabled(false);
        B1.setFont(new Font("Arial", 1, 12));
        B1.setLabel("B1");
        B1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                B1FocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                B1FocusLost(evt);
            }
        });
        B1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                B1ActionPerformed(evt);
            }
        });
        B1.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                B1KeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                B1KeyReleased(evt);
            }
        });
        // The buttons sit at fixed positions in a row at y = 420, each 70 by 20, at x = 10, 90 and
        // 170. Unlike the workspace, their positions do not follow the frame size.
        add(B1, new AbsoluteConstraints(10, 420, 70, 20));

        B2.setEnabled(false);
        B2.setFont(new Font("Arial", 1, 12));
        B2.setLabel("B2");
        B2.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                B2FocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                B2FocusLost(evt);
            }
        });
        B2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                B2ActionPerformed(evt);
            }
        });
        B2.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                B2KeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                B2KeyReleased(evt);
            }
        });
        add(B2, new AbsoluteConstraints(90, 420, 70, 20));

        B3.setEnabled(false);
        B3.setFont(new Font("Arial", 1, 12));
        B3.setLabel("B3");
        B3.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                B3FocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                B3FocusLost(evt);
            }
        });
        B3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                B3ActionPerformed(evt);
            }
        });
        B3.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                B3KeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                B3KeyReleased(evt);
            }
        });
        add(B3, new AbsoluteConstraints(170, 420, 70, 20));


        menuBarRF.setFont(new Font("Arial", 1, 14));

        fileMenu.setFont(new Font("Arial", 1, 14));
        fileMenu.setLabel("File");
        // Any action event reaching the File menu resets the PdtScreen monitor through
        // fileMenuActionPerformed.
        fileMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileMenuActionPerformed(evt);
            }
        });

        logOnOff.setFont(new Font("Arial", 0, 14));
        logOnOff.setLabel("Login");
        logOnOff.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                logOnOffActionPerformed(evt);
            }
        });
        fileMenu.add(logOnOff);

        fileMenu.addSeparator();

        function.setActionCommand("Packhouse");
        function.setFont(new Font("Dialog", 0, 14));
        function.setLabel("Packhouse");
        function.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                functionActionPerformed(evt);
            }
        });
        fileMenu.add(function);

        fileMenu.addSeparator();

        // Reload Config starts disabled, so its handler can run only after some other code enables
        // the item.
        reloadRF.setEnabled(false);
        reloadRF.setFont(new Font("Arial", 0, 14));
        reloadRF.setLabel("Reload Config");
        reloadRF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reloadRFActionPerformed(evt);
            }
        });
        fileMenu.add(reloadRF);

        fileMenu.addSeparator();

        cancelTransaction.setFont(new Font("Arial", 0, 14));
        cancelTransaction.setLabel("Cancel");
        cancelTransaction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelTransactionActionPerformed(evt);
            }
        });
        fileMenu.add(cancelTransaction);

        refreshTransaction.setFont(new Font("Arial", 0, 14));
        refreshTransaction.setLabel("Refresh");
        refreshTransaction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshTransactionActionPerformed(evt);
            }
        });
        fileMenu.add(refreshTransaction);

        undoTransaction.setFont(new Font("Arial", 0, 14));
        undoTransaction.setLabel("Undo");
        undoTransaction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                undoTransactionActionPerformed(evt);
            }
        });
        fileMenu.add(undoTransaction);

        saveProcess.setFont(new Font("Arial", 0, 12));
        saveProcess.setFont(new Font("Dialog", 0, 14));
        saveProcess.setLabel("Save Process");
        saveProcess.setName("saveProcess");
        saveProcess.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveProcessActionPerformed(evt);
            }
        });
        fileMenu.add(saveProcess);

        loadProcess.setFont(new Font("Arial", 0, 12));
        loadProcess.setFont(new Font("Dialog", 0, 14));
        loadProcess.setLabel("Load Process");
        loadProcess.setName("loadProcess");
        loadProcess.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadProcessActionPerformed(evt);
            }
        });
        fileMenu.add(loadProcess);

        reDo.setActionCommand("reDo");
        reDo.setFont(new Font("Dialog", 0, 14));
        reDo.setLabel("Redo");
        reDo.setName("Redo");
        reDo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reDoActionPerformed(evt);
            }
        });
        fileMenu.add(reDo);

        exitProcess.setActionCommand("exitProcess");
        exitProcess.setFont(new Font("Dialog", 0, 14));
        exitProcess.setLabel("Exit process");
        exitProcess.setName("exitProcess");
        exitProcess.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitProcessActionPerformed(evt);
            }
        });
        fileMenu.add(exitProcess);

        fileMenu.addSeparator();

        // The Server and Printer submenus stay empty here; setServerMenu and setPrinterMenu fill
        // them through dynMenu.
        selectNetPeripheralsMenu.setFont(new Font("Arial", 0, 14));
        selectNetPeripheralsMenu.setLabel("Select");

        serverSelect.setFont(new Font("Arial", 0, 14));
        serverSelect.setLabel("Server");
        selectNetPeripheralsMenu.add(serverSelect);

        printerSelect.setFont(new Font("Arial", 0, 14));
        printerSelect.setLabel("Printer");
        selectNetPeripheralsMenu.add(printerSelect);

        fileMenu.add(selectNetPeripheralsMenu);

        fileMenu.addSeparator();

        exitRF.setFont(new Font("Arial", 0, 14));
        exitRF.setLabel("Exit");
        exitRF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitRFActionPerformed(evt);
            }
        });
        fileMenu.add(exitRF);

        menuBarRF.add(fileMenu);

        selectMenu.setFont(new Font("Arial", 1, 14));
        selectMenu.setLabel("Transaction");
        selectMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectMenuActionPerformed(evt);
            }
        });
        menuBarRF.add(selectMenu);

        helpMenu.setFont(new Font("Arial", 1, 14));
        helpMenu.setLabel("Help");

        aboutRF.setFont(new Font("Dialog", 0, 14));
        aboutRF.setLabel("About");
        aboutRF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aboutRFActionPerformed(evt);
            }
        });
        helpMenu.add(aboutRF);

        menuBarRF.add(helpMenu);

        // The menu bar must be attached before pack, so that its height is counted in the size
        // pack works out.
        setMenuBar(menuBarRF);

        pack();
    }

    /**
     * The anonymous Thread starts itself from its instance initializer, so lmm.shutDown(true) runs
     * off the event thread and the close event returns at once.
     */
    private void exitForm(WindowEvent evt) {
        new Thread()
        {
            {start();}
            public void run()
            {
                lmm.shutDown(true);
            }
        };
    }
  
    /**
     * Asks for confirmation and then sends "1b" to PdtHelper. Any exception from that call is
     * swallowed, so a failure leaves the screen as it was.
     */
    private void undoTransactionActionPerformed(ActionEvent evt) {
        if(getYesNo()){
            try {
                PdtHelper.instance.getScreenSpecial("1b");
            } catch (Exception ex1) {
            }    
        }
        else
        {
            return;
        }
    }
    
    /**
     * Sends "1e" without asking for confirmation, unlike Undo, Cancel, Refresh, Redo and Exit
     * process.
     */
    private void loadProcessActionPerformed(ActionEvent evt) {
        System.out.println("This is the load session menuitem");
        
        try {
                PdtHelper.instance.getScreenSpecial("1e");
            } catch (Exception ex1) {
            }
    }
    
    /**
     * Sends "1d" with no confirmation step. Exceptions are swallowed, as in the other menu
     * actions.
     */
    private void saveProcessActionPerformed(ActionEvent evt) {
        System.out.println("This is the save session menuitem");
        try {
            PdtHelper.instance.getScreenSpecial("1d");
        } catch (Exception ex1) {
        }
    }

    /**
     * Called on key release by all three buttons, so focus moves are decided by PdtHelper rather
     * than by AWT focus traversal.
     */
    public void moveFocus(KeyEvent evt){
        PdtHelper.instance.moveFocus(evt);
    }
    
    private void formKeyPressed(KeyEvent evt) {                                    
        System.out.println("Hello Form key press");
    }                                   
    
    private void logOnOffActionPerformed(ActionEvent evt) {
        try
        {
            // Leaves the login or logout dialog to the security handle, passing this frame. A
            // missing lmm or handle is caught and ignored.
            lmm.getSecurityHandle().processLoginLogout(this,false);
        }
        catch(NullPointerException npe)
        {}
    }

    /**
     * Restarts the system on a new thread as a fresh pdts built from the current lock file.
     */
    private void functionActionPerformed(ActionEvent evt) {
        new Thread()
        {
            {start();}
            public void run()
            {
                // The arguments, OS name, lock file and current frame are read from the old system
                // before lmm is replaced, since afterwards only the new instance is reachable.
                String[] args = lmm.getArgs();
                String osName = lmm.getOsName();
                GuiInterface guiKeep = Gui.gui;
                String lf = lmm.getLockFile();
                // Replaces the shared static, so every later call in this class, such as shutdown
                // or login, goes to the new system.
                lmm = new pdts(lf);

                // The new system runs only if its setUp accepts the old arguments. Either way the
                // old frame is hidden afterwards.
                if(lmm.setUp(args,osName))
                {
                    lmm.runSystem();
                }
                // Hides the frame captured in guiKeep, which is the frame showing when the item
                // was chosen, even if Gui.gui has changed since.
                guiKeep.setVisible(false);
                System.gc();
            }
        };
    }

    /**
     * Asks lmm to fetch configuration records, passing 1.
     */
    private void reloadRFActionPerformed(ActionEvent evt) {                                         
        lmm.getConfigurationRecords(1);
    }

    /**
     * Sends "1c" only after a yes. The else branch simply returns.
     */
    private void cancelTransactionActionPerformed(ActionEvent evt) {
        if(getYesNo()){
            try {
                PdtHelper.instance.getScreenSpecial("1c");
            } catch (Exception ex1) {
            }    
        }
        else
        {
            return;
        }
    }

    /**
     * Sends "1a" only after a yes. Exceptions from PdtHelper are swallowed.
     */
    private void refreshTransactionActionPerformed(ActionEvent evt) {
        if(getYesNo()){
            try {
                PdtHelper.instance.getScreenSpecial("1a");
            } catch (Exception ex1) {
            }    
        }
        else
        {
            return;
        }
    }

    /**
     * Sends "1f" only after a yes. Exceptions from PdtHelper are swallowed.
     */
    private void reDoActionPerformed(ActionEvent evt) {
        if(getYesNo())
        {
            try {
                PdtHelper.instance.getScreenSpecial("1f");
            } catch (Exception ex1) {
            }   
        }
        else
        {
            return;
        }
    }

    private void exitProcessActionPerformed(ActionEvent evt) {
        // This sends the exit-process code, "1g".
        if(getYesNo()){
            // Reached only when getYesNo returns true.
            try {
                PdtHelper.instance.getScreenSpecial("1g");
            } catch (Exception ex1) {
            }    
        }
    }
    

    /**
     * Same as closing the window: shutDown(true) runs on a self-starting thread.
     */
    private void exitRFActionPerformed(ActionEvent evt) {                                       
        new Thread()
        {
            {start();}
            public void run()
            {
                lmm.shutDown(true);
            }
        };
    }
    
    /**
     * The menu's own action event resets the PdtScreen monitor.
     */
    private void fileMenuActionPerformed(ActionEvent evt) {                                         
        PdtScreen.instance.resetPdtMonitor();                                
    }                                        

    /**
     * Only writes the event and its source to standard output.
     */
    private void selectMenuActionPerformed(ActionEvent evt){
        System.out.println(evt);
        System.out.println(evt.getSource()+"This is the source");                                  
    }                                        

    /**
     * Opens an AboutDialog owned by this frame, passing false.
     */
    private void aboutRFActionPerformed(ActionEvent evt) {                                        
        new AboutDialog(this,false);
    }

    
    /**
     * Key releases on a button are passed to PdtHelper.moveFocus, while key presses do nothing. B2
     * and B1 are wired the same way.
     */
    private void B3KeyReleased(KeyEvent evt) {
        moveFocus(evt);
    }  
    private void B3KeyPressed(KeyEvent evt) {
        
    }                                   

    /**
     * The isEnabled check keeps a disabled button from submitting the form. Each button sends its
     * own trigger constant to PdtWorkSpace.submitForm.
     */
    private void B3ActionPerformed(ActionEvent evt) {
        System.out.println("Button1 "+evt.toString());
        if (B3.isEnabled()) 
        {
            PdtWorkSpace.instance.submitForm(PdtWorkSpace.TRANSACTION_TRIGGER_BTN3_CLICKED);
        }
    }                                   

    private void B3FocusLost(FocusEvent evt) {
       

    }                                   

    private void B3FocusGained(FocusEvent evt) {
        

    }    
    
    private void B2KeyReleased(KeyEvent evt) {
        moveFocus(evt);
    }  
    private void B2KeyPressed(KeyEvent evt) {
        
    }                                   

    /**
     * Same pattern as B3 with the BTN2 trigger. It prints the event first.
     */
    private void B2ActionPerformed(ActionEvent evt) {
        System.out.println("Button1 "+evt.toString());
        if (B2.isEnabled()) 
        {
            PdtWorkSpace.instance.submitForm(PdtWorkSpace.TRANSACTION_TRIGGER_BTN2_CLICKED);
        }
    }                                   

    private void B2FocusLost(FocusEvent evt) {
        

    }                                   

    private void B2FocusGained(FocusEvent evt) {
        

    }    
    
    private void B1KeyReleased(KeyEvent evt) {
        moveFocus(evt);
    }  
    private void B1KeyPressed(KeyEvent evt) {
    }                                   

    /**
     * Same pattern with the BTN1 trigger, without the debug print.
     */
    private void B1ActionPerformed(ActionEvent evt) {
        if (B1.isEnabled()) 
        {
            PdtWorkSpace.instance.submitForm(PdtWorkSpace.TRANSACTION_TRIGGER_BTN1_CLICKED);      
        }
    }                                   

    private void B1FocusLost(FocusEvent evt) {
        

    }                                   

    private void B1FocusGained(FocusEvent evt) {
        

    }    
    
    /**
     * Starts a bare frame on the event dispatch thread using only the no-argument constructor.
     */
    public static void main(String args[]) {
        System.out.println("Test im here in  the main");
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                // This frame gets the widgets and menus but no screen-based size, no workspace
                // panel, no dynMenu and no lmm assignment.
                new GuiJmt().setVisible(true);
            }
        });
        
    }

    // Variables declaration - do not modify
    private Button B1;
    private Button B2;
    private Button B3;
    private MenuItem aboutRF;
    private MenuItem cancelTransaction;
    private Checkbox checkbox1;
    private MenuItem exitProcess;
    private MenuItem exitRF;
    private Menu fileMenu;
    private MenuItem function;
    private Menu helpMenu;
    private MenuItem loadProcess;
    private MenuItem logOnOff;
    private MenuBar menuBarRF;
    private Menu printerSelect;
    private MenuItem reDo;
    private MenuItem refreshTransaction;
    private MenuItem reloadRF;
    private MenuItem saveProcess;
    private Menu selectMenu;
    private Menu selectNetPeripheralsMenu;
    private Menu serverSelect;
    private MenuItem undoTransaction;
    // End of variables declaration
   
    public Button getPdtB1(){return B1;};   
    public Button getPdtB2(){return B2;};
    public Button getPdtB3(){return B3;};
    /**
     * Returns the shared static workspace panel rather than a per-instance one, so with several
     * frames it is the panel of the last one built.
     */
    public Panel getPanelWorkspace(){return panel_workspace;};

    @Override
    public void actionPerformed(ActionEvent arg0) {
        
    }

    @Override
    public void itemStateChanged(ItemEvent arg0) {
        
    }

    /**
     * These KeyListener callbacks only print a marker line for each event they receive.
     */
    @Override
    public void keyPressed(KeyEvent arg0) {
     System.out.println("Keypressed1");
    }

    @Override
    public void keyReleased(KeyEvent arg0) {
     System.out.println("Keypressed");
    }

    @Override
    public void keyTyped(KeyEvent arg0) {
        System.out.println("Keypressed2");
    }
}
