/*
 * Runs a handheld packhouse terminal that turns barcode scans and GUI actions into XML
 * transactions sent over TCP to the MES server. setUp builds the GUI, the header table and the
 * configuration, and handles login. Scans come back through update, which hands them to
 * doInputTransaction on a worker thread; it calls triggerEvent, and triggerEvent calls buildData.
 * The button flags are shared between triggerEvent and buildData, and the busy status blocks new
 * sends until it is cleared. shutDown logs off, stops the device and GUI, deletes the lock file
 * and exits.
 */
package com.vellato.mobile.mes.sys.pdtstandard;

import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.mes.devices.DeviceInterface;
import com.vellato.mobile.mes.gui.FinalGuiData;
import com.vellato.mobile.mes.gui.pdtstandard.GuiJmt;
import com.vellato.mobile.mes.messages.Message;
import com.vellato.mobile.mes.protocol.SysProtocol;
import com.vellato.mobile.mes.security.Security;
import com.vellato.mobile.mes.services.tcp.TcpClient;
import com.vellato.mobile.mes.util.ScanInput;
import com.vellato.mobile.sys.Sys;

import java.io.File;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the system object, the GUI's system interface and the scanner's observer.
 */
public class pdts extends com.vellato.mobile.sys.Sys implements FinalData, FinalGuiData, SysProtocol, Observer{
    /**
     * Read by getWSType; doInputTransaction only handles the value 1.
     */
    private static int wsType = 1;
    private static String workstationType = "wsb";

    /**
     * Sets fsys to the new instance, so update only processes scans while this instance is the
     * current system.
     */
    public pdts () {
        super();
        fsys = this;
    }

    /**
     * The lock file given here is the one shutDown deletes before exiting.
     */
    public pdts (String lckFile) {
        super();
        fsys = this;
        this.lckFile = lckFile;
    }
    
    /**
     * args must hold at least one element, the root folder. With "/opt/term" the configuration
     * file is "/opt/term/config/config.xml" and the type file is "/opt/term/config/Packhouse.xml".
     * The GUI is created before setSysInterface is called and before the configuration is loaded.
     */
    @Override
    public boolean setUp(String args[], String osName) {
        this.osName = osName;
        rootFolder = args[0];
        cfgFileName = rootFolder + "/config/config.xml";
        typeFileName = rootFolder + "/config/Packhouse.xml";
        setLmmType("packhouse");
        msg = Message.getInstance(); // Single instance of Message
        gui = new GuiJmt(true, true, msg, "Generic Mobile", 
                getLmmType(),
                getCfgFileName());
        // Keys are application ports as decimal strings, matched in buildData against the GUI's
        // current port. Ports 2004 and 2006 share one header, and every value already ends in a
        // space.
        rfHdr = new HashMap();
        rfHdr.put("2002", "<ContainerFillRF PID=\"211\" ");
        rfHdr.put("2003", "<ContainerMoveRF PID=\"201\" ");
        rfHdr.put("2004", "<ProductLabelRF PID=\"224\" ");
        rfHdr.put("2006", "<ProductLabelRF PID=\"224\" ");
        rfHdr.put("2009", "<PalletizeRF PID=\"231\" ");
        rfHdr.put("2020", "<PDTRF PID=\"317\" ");
        rfHdr.put("2022", "<QualityControlRF PID=\"236\" ");
        rfHdr.put("2023", "<RequestServerRF PID=\"234\" ");
        gui.setSysInterface(this);
        // setRunParameters returns true in every branch, so setUp returns true.
        runStatus = setRunParameters(getCfgFileName());
        
        // Registering as an observer is what routes the default scanner's reads into update; with
        // no scanner, only GUI actions trigger transactions.
        DeviceInterface d = lmmData.getDefaultScanner();
        if ( d != null) {
            d.addObserver(this);
        }
    
        // Eerste instance van pdt dus toon login gui
        if (sec == null) {
           sec = new Security(allowMsg, true, lmmData.getMesServerIp());
           sec.processLoginLogout(gui, false);
        }
        else { // Alleen after boot, de login handling
            sec.setGuiHandle(gui);  
            if (!sec.checkLogonStatus())
                sec.processLoginLogout(gui, false);  
            else
                msg.sysMsg("bold+black", "User " + sec.getLoggedOnUser() + " is logged in...");
        }
        return runStatus;  
    }    

    @Override
    public Security getSecurityHandle() {
        return sec;
    }
    
    /**
     * Stores the login state and login option, and shows the state with the user name in the GUI.
     */
    @Override
    public void reportLogonStatus(boolean status, int opt, String username) {
        loggedIn = status;
        loginStatus = opt;
        gui.setLoginStatus(loggedIn, username);
    }
    
    @Override
    public void mmEvent(TcpClient tcp, boolean eventEnd) {
        // booting is cleared before the worker is created, so the boot records are stored and
        // reloaded only once, on the first end event.
        if (eventEnd && booting) {
            booting = false;
            // Store and reload the boot records in the background
            new Thread() {
                {
                    start();
                }

                public void run() {
                    storeConfigurationRecords(getCfgFileName());
                    msg.sysMsg("bold+blue", "Packhouse boot records stored...");
                    getConfigurationRecords(getCfgFileName());
                    msg.sysMsg("bold+blue", "Packhouse boot records reloaded...");
                    msg.sysMsg("bold+blue", "Booting from " + lmmData.getMesServerIp() + " completed...");
                }  
            };
        }    
    }     

    /**
     * Runs on a new thread so the scanner's notification returns at once.
     */
    private void doInputTransaction(String data) {
        new Thread() {
            {
                start();
            }

            public void run() {
                String upData[] = null;
                // Any work-station type other than 1 falls through the switch, and the scan is
                // dropped.
                switch (getWSType()) {
                    case 1:
                        // Alles mag door, deze plant enkel default
                        if (gui.setInputData(data)) {
                            upData = gui.getInputData();
                            // A null array from getInputData throws here and ends in the "not
                            // complete" message instead of a transaction.
                            try {
                                if (upData.length > 0) {
                                    triggerEvent(gui.getTransactionHdr(), gui.getTransactionType(), 3, gui.getProcessingMode(), data);
                                }
                            } catch (NullPointerException npe) {
                                msg.sysMsg("bold+red", "Data input not complete...");
                            }
                        }
                        break;
                }
            } 
        };
    }
    
    /**
     * Set by trigger modes 4 to 10, written into the next message by buildData, and reset after it
     * is built.
     */
    boolean b1 = false;
    boolean b2 = false;
    boolean b3 = false;
    boolean cn = false;
    boolean rf = false;
    boolean un = false;
    boolean ch = false;
    
    @Override
    public void triggerEvent(String transactionHdr, String transactionType, int mode, int midwareMode, String data) {
        // Hou timertje bij, ook bij incoming PDT data
        sec.resetLoginTimeout();
        if (!sec.checkLogonStatus()) {
            msg.sysMsg("bold+red", "Please logon first...");
            return;
        }
        if (getProcessStatus()) {
            return;
        }
        
        String txStr = "";
        switch (mode) {
            case 1:
            case 2:
                break;
            case 3:
                break;
            // For example mode 5 sets b2, and the next message carries B2="true".
            case 4: b1 = true; break;
            case 5: b2 = true; break;
            case 6: b3 = true; break;
            case 7: cn = true; break;
            case 8: rf = true; break;
            case 9: un = true; break;
            case 10: ch = true; break;
            default:
        }
        
        switch (mode) {
            case 1:
                txStr =  "<MenuSelect PID=\"800\" Op=\"" + xmlAttr(sec.getLoggedOnUser()) + "\" Su=\"\" "
                                                  + "TransactionType=\"" + xmlAttr(transactionType) + "\" "
                                                  + "Mode=\"" + midwareMode + "\" />";
                break;
        }
        
        // The busy status is set before anything is built or sent, so every later trigger returns
        // at the check above until the reply clears it.
        setProcessStatus(true);
        
        // For mode 1 the menu string built above is kept.
        if (mode != 1)
            txStr = buildData(transactionHdr, transactionType, midwareMode, data);
        
        // An empty string means the port has no header or the build failed. Then nothing is sent,
        // the form is left as it is and the busy status is cleared.
        if (txStr.length() == 0)
            setProcessStatus(false);
        else {
            gui.clearLcdList();
            // Each transaction opens a new client to the configured server and transaction port.
            tcp = new TcpClient(lmmData.getMesServerIp(), lmmData.getMesTransactionPort());
            tcp.transmitLanString(txStr); 
            System.out.println(txStr);
            // After a send the three input fields are emptied and focus goes back to the first
            // one.
            gui.setInputFldClear(1);
            gui.setInputFldClear(2);
            gui.setInputFldClear(3);
            gui.setInputFldFocus(1);
        }
    }
    
    /**
     * The txHdr argument is replaced by the header looked up for the GUI's port. A port missing
     * from the table returns before the flags are reset, so they stay set for the next build.
     */
    private String buildData(String txHdr, String transactionType, int midwareMode, String data) {
        String key, txStr = "";
        
        try {
            key =  "" + gui.getApplicationPort();
            if (!rfHdr.containsKey(key)) {
                return "";
            }
            txHdr = rfHdr.get(key) + " ";

            // Values go through xmlAttr, which turns a null into the text "null". Args joins
            // inputs 1 and 2 with a comma, and Mass carries input 3.
            txStr =  txHdr + "Op=\"" + xmlAttr(sec.getLoggedOnUser()) + "\" Su=\"\" "
                                    + "TransactionType=\"" + xmlAttr(transactionType) + "\" "
                                    + "Mode=\"" + midwareMode + "\" "

                                    + "ServerName=\"" + xmlAttr(gui.getServerName())+ "\" "
                                    + "Printer=\"" + xmlAttr(gui.getPrinterName())+ "\" "  
                                    + "PrinterIP=\"" + xmlAttr(gui.getPrinterIP())+ "\" "
                                    + "PrinterPort=\"" + xmlAttr(gui.getPrinterPort())+ "\" "  
                                    + "PrintTemplateName=\"" + xmlAttr(gui.getPrinterTemplate())+ "\" "
                                    + "PrintFormatFileName=\"" + xmlAttr(gui.getPrinterFormat())+ "\" "

                                    + "GLNUnit=\"" + xmlAttr(gui.getGLNUnit())+ "\" "
                                    + "Gate=\"" + xmlAttr(gui.getGate())+ "\" "
                                    + "EntryLine=\"" + xmlAttr(gui.getEntryLine())+ "\" "
                                    + "PreSortLine=\"" + xmlAttr(gui.getPreSortLine()) + "\" "
                                    + "ProductionLine=\"" + xmlAttr(gui.getProductionLine()) + "\" "
                                    + "Sizer=\"" + xmlAttr(gui.getSizer()) + "\" "
                                    + "Palletizer=\"" + xmlAttr(gui.getPalletizer()) + "\" "
                                    + "RFBay=\"" + xmlAttr(gui.getRFBay()) + "\" "
                                    + "Bay=\"" + xmlAttr(gui.getBay()) + "\" "
                                    + "Button=\"" + xmlAttr(gui.getButton()) + "\" "

                                    + "B1=\"" + b1+ "\" "
                                    + "B1Enable=\"" + xmlAttr(gui.getButtonStatus(1))+ "\" "
                                    + "B2=\"" + b2+ "\" "
                                    + "B2Enable=\"" + xmlAttr(gui.getButtonStatus(2)) + "\" "
                                    + "B3=\"" + b3 + "\" "
                                    + "B3Enable=\"" + xmlAttr(gui.getButtonStatus(3)) + "\" "
                                    + "Cancel=\"" + cn+ "\" "
                                    + "Refresh=\"" + rf+ "\" "
                                    + "Undo=\"" + un + "\" "
                                    + "C1=\"" + xmlAttr(gui.getChoiceValue(1)) + "\" "
                                    + "C1Enable=\"" + xmlAttr(gui.getChoiceStatus(1)) + "\" "
                                    + "Input1=\"" + xmlAttr(gui.getInputData(1)) + "\" "
                                    + "Input2=\"" + xmlAttr(gui.getInputData(2)) + "\" "
                                    +  "Mass=\"" + xmlAttr(gui.getInputData(3)) + "\" "
                                    +  "Args=\"" + xmlAttr(gui.getInputData(1)) + "," + xmlAttr(gui.getInputData(2)) + "\""
                                    + " />";
        } catch (NullPointerException npe) {
            // A null gui or sec throws here, and the empty result tells triggerEvent to clear the
            // busy status.
            txStr = "";
            msg.sysMsg("bold+red", "TX data buildup error...");
        }
        // Reached on success and on a failed build, so each flag applies to one message at most.
        b1 = false;
        b2 = false;
        b3 = false;
        cn = false;
        rf = false;
        un = false;
        ch = false;
        return txStr;
    }

    /**
     * Any value is turned into a string first. For example 'a"b' becomes a&quot;b.
     */
    private static String xmlAttr(Object value) {
        String s = String.valueOf(value);
        // & must be escaped first. Done last, it would turn the "&lt;" produced for "a<b" into
        // "a&amp;lt;b".
        s = s.replace("&", "&amp;");
        s = s.replace("<", "&lt;");
        s = s.replace(">", "&gt;");
        s = s.replace("\"", "&quot;");
        s = s.replace("'", "&apos;");
        return s;
    }

    @Override
    public synchronized boolean runSystem() {
        // Starts this object as a thread, so run executes on it.
        start();
        return true;
    }

    @Override
    public void interrupt() {
        // runStatus is cleared before the inherited interrupt is called.
        runStatus = false;
        super.interrupt();
    }
    
    @Override
    public void run() {
        setAllowMsg(true);
        msg.sysMsg("bold+black", "VellaToTerminal packhouse started...");
    }

    
    /**
     * Tries the given file, then the type file, then getConfigurationRecords(2) when neither
     * exists. It returns true in every case.
     */
    public boolean setRunParameters(String filename) {
        File bootFile = new File(filename);
        if (!bootFile.exists()) {
            bootFile = new File(typeFileName);
            if (!bootFile.exists()) {
                getConfigurationRecords(2);
                return true;
            } else {
                getConfigurationRecords(typeFileName);
            }
        } else {
            getConfigurationRecords(filename);
        }
        return true;
    }    

    @Override
    public int getWSType() {
        return wsType;
    }
    
    @Override
    public void setTransactionType(String tHdr, String tType, String tTypeStr) {
        this.tHdr = tHdr;
        this.tType = tType;
        this.tTypeStr = tTypeStr;
    }
    
    @Override
    public void shutDown(boolean allowMsg) {
        // With allowMsg the GUI asks first, and its Yes comes back here with allowMsg false.
        if (allowMsg && gui != null) {
            gui.shutDown(true);
            return;
        }
        // The logoff is sent only while logged on, and before the GUI gets shut down.
        if (sec != null)
            if (sec.checkLogonStatus())
                sec.systemLogoff(sec.getLoggedOnUser());
        
        // The device is shut down on its own thread while shutdown here goes on.
        if (dev != null) {
            new Thread() {
                {
                    start();
                }

                public void run() {
                    dev.shutDown(allowMsg);
                }
            };
        }
        // Sets the calling thread's interrupt flag; it does not stop that thread.
        Thread.currentThread().interrupt();
        if (gui != null)
            gui.shutDown(allowMsg);
        System.out.println("Deleting lock file: " + lckFile);
        if (msg != null)
            msg.shutDown(true);
        // The lock file is removed just before System.exit ends the process.
        File lck = new File(lckFile);
        if (lck.exists()) {
            lck.delete();
        }
        System.exit(0);
    }
    
    @Override
    public void update(Observable obs, Object o) {
        // Only ScanInput notifications start a transaction. null and other objects are ignored,
        // and so is every scan once another system has become the running one.
        if (o == null || fsys != this)
            return;
        if (o instanceof ScanInput) {
            // Only the scanned value goes to the worker thread.
            doInputTransaction((((ScanInput) o).getValue()));
        }
    }    
}
