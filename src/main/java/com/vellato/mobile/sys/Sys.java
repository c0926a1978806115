/*
 * Holds a terminal's shared runtime state in static and instance fields and handles its XML
 * message exchange with the MES server. Requests go out through TcpClient objects, often on
 * short-lived threads, and each reply comes back into parseProtocolClient, which reads the PID
 * attribute or the tag name and passes the text to the GUI handle. A boot sequence needs its calls
 * in order: getConfigurationRecords(int) sets booting and clears bootCnt, parseProtocolClient then
 * stores each reply in bootRecords instead of applying it, and storeConfigurationRecords writes
 * them to a file and resets the count. Several interface methods are empty here or return false or
 * null.
 */
package com.vellato.mobile.sys;

import com.vellato.mobile.mes.data.DataInterface;
import com.vellato.mobile.mes.data.DataMobile;
import com.vellato.mobile.mes.devices.Device;
import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.mes.security.Security;
import com.vellato.mobile.mes.services.tcp.TcpClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

/**
 * Most methods call the static msg, gui and lmmData handles directly, so these must be assigned
 * before those methods run.
 */
public class Sys extends Thread implements SysInterface {
    /**
     * Returned by getInstance; being static, one handle is shared by every instance.
     */
    public static SysInterface fsys = null;                                         // Class handle
    public static MessageInterface msg = null;                                      // Messaging handle
    public static GuiInterface gui = null;                                          // GUI handle
    public static DataInterface lmmData = null;                                    // Data handle
    public static boolean singleton = false;
    protected static Device kbd = null;                                             // Keyboard handle
    protected static boolean msgLog = false;                                        // Message logging flag
    protected static Security sec = null;                                           // Security
    protected static Device dev = null;
    /**
     * Address and port used by getTimeSyncFromServer; getWhoAmIFromServer and the boot request
     * take the address from lmmData instead.
     */
    protected String serverMesIp = "127.0.0.1";                                     // Server
    protected int serverMesPort = 2080;                                             // port

    @Override
    public String getLmmType() {
        return lmmType;
    }

    /**
     * lmmType is static, so a value set through any instance is seen by all of them.
     */
    public void setLmmType(String aLmmType) {
        lmmType = aLmmType;
    }

    /* Protocol  */
    protected boolean whoAmi = false;                                               // Server message
    /**
     * Set by getWhoAmIFromServer's thread once the request is sent; while true, further WhoAmI
     * calls return without sending.
     */
    protected boolean whoAmiBusy = false;                                           // Set while the WhoAmI request is pending
    protected String moduleName = "";                                               // Module name
    protected String moduleAlias = "";                                            // Alias name
    protected String robotButtonNames = "";                                      // Robot buttons
    /* Configuration */
    protected static boolean localMode = false;
   /* Licensing */
    protected boolean licenseValid = true;
    protected int licenseRandomSec = new Random().nextInt(60);                    // Random second, 0 to 59
    protected boolean licenseCheck = false;                                           // Disabled by default
    protected static String licenseNumber = "";
    protected boolean licenseStatus = false;

    /* Operating system */
    private boolean isLinux = false;                                                // True if Linux

    /* Directory and file, non-OS specific */
    protected static String osName;                                         // Derived from operating system
    protected static String homeFolder;
    protected static String rootFolder;                        // Returned from argument
    protected static String typeFileName;
    protected static String cfgFileName;                            // System configuration file
    /* Startup files */
    protected static boolean fetchPackhouseXml = false;                                     // True to fetch from server
    protected static boolean fetchLogisticsXml = false;                                     // True to fetch from server
    protected static String[] args = null;


    /* Communication */
    private static String lmmType = "";

    protected static String lmmConfigType = "";                                             // Config attribute from the server
    protected static String operationMode = "";                                             // Operation attribute from the server
    /* Runtime */
    protected static boolean allowMsg = true;                                            // Message on status
    protected static int timeOut = 0;
    protected static int shutCnt = 0;
    /* Process */
    protected static Thread tH = null;                                                      // Transaction handler
    protected static boolean runStatus = false;                                             // Transaction handler status
    /**
     * Default transaction header; getRfHdr returns the same text when rfHdr has no entry for a
     * key.
     */
    protected String tHdr = "<PDTRF PID=\"317\" ";                           // Transaction header
    protected String tType = "1.0";                                       // Transaction mode
    protected String tTypeStr = "Idle";                                      // Transaction type as text
    /* Operator */
    protected static boolean loggedIn = false;
    protected static int loginStatus = 0;
    protected static String username = "";                                            // Current operator
    protected static String password = "";                                            // At current login

    /* Configuration */
    protected boolean setupReload = false;

    protected static String logDir = "log";                                           // Log files
    protected static String configDir = "config";                                        // System configurations
    protected static String dataDir = "data";                            // Data files
    protected static String databaseDir = "data/database";
    protected static String buFileDir = "data/EmergencyData";                            // Backup
    protected static String prodFile = "Products.Dat";

    /* Communication */
    protected TcpClient tcp = null;                                                 // Object for main client socket connection
    protected TcpClient tcpA = null;                                                // Object for alert client socket connection
    /**
     * Static, so the count spans all instances; it changes through increaseConnectionCnt and
     * decreaseConnectionCnt.
     */
    protected static long connectionCnt = 0;                                             // Counts client socket connections
    protected String hostURL = "http://127.0.0.1";
    protected int listenPort = 2000;
    protected String serverIP = "127.0.0.1";
    protected int serverPort = 2020;
    protected long timeStopTr = 0;
    protected boolean tranActive = false;                                           // Determines status of last active transaction
    protected boolean transactionBusy = false;                                          // Set while a transaction is in progress
    /**
     * Starts at 1, and each getProcessStatus call made while busy reports it and then increments
     * it; setProcessStatus(false) sets it back to 1.
     */
    protected int busyCounter = 1;                                              // Number of times busy returned

    /* Internal */
    protected String timeStr = "";
    protected String dateStr = "";
    protected long timeStartMs = 0;
    protected long timeStopMs = 0;

    /* WEB Server Settings */
    protected String webIP = "172.16.16.14";
    protected int webHttpPort = 8080;
    protected int webHttpsPort = 9080;
    protected int webHttpOOPort = 2082;

    protected long fileModified = 0;

    /* Bootup */
    protected boolean booting = false;
    protected int bootCnt = 0;
    /**
     * Filled by parseProtocolClient while booting, indexed by bootCnt. The 150 slots are doubled
     * whenever a boot run fills them.
     */
    protected String[] bootRecords = new String[150];
    protected static boolean rebootBeforeCopy = true;

    /* Local Http Server */
    protected int httpPort = 2080;
    protected String browserPath = "iexplore.exe";

    /* XML */
    protected HashMap rfHdr = null;
    protected XmlAttributeFactory xmlAttr = new XmlAttributeFactory();
    protected String lckFile = "/2577";

    /**
     * Returns the static fsys handle, which starts as null.
     */
    public static SysInterface getInstance() {
        return fsys;
    }

    /**
     * Base form does no setup and returns false; SysStart.main calls shutDown(false) instead of
     * runSystem when setUp returns false.
     */
    @Override
    public boolean setUp(String[] args, String osName) {
        return false;
    }

    @Override
    public String getSoftwareVersion() {
        return "Terminal-1.09";
    }


    @Override
    public String getAboutMesScada() {
        // Built from getSoftwareVersion, so an override of the version also changes this text.
        return "Acme,  Copyright (c) 2000-2016,  Software revision: " + getSoftwareVersion();
    }

    /**********************************************************************************************************/
    @Override
    public synchronized boolean runSystem() {
        // Base form returns false, which SysStart.main reports as an incomplete startup.
        return false;
    }

    @Override
    public String getLockFile() {
        return lckFile;
    }

    //
// Creates the data, receive, transmit and logs folders when missing
//
    protected void checkInfrastructure() {
        // Order matters: mkdir creates only the last folder of a path, so data must exist before
        // data/receive and data/transmit, and rootFolder itself must already exist. Each folder
        // that is already present is skipped, so repeated runs leave existing folders alone.
        File fd = new File(rootFolder + "/data");
        if (!fd.exists())        // Folder
            fd.mkdir();
        fd = new File(rootFolder + "/data/receive");
        if (!fd.exists())        // Folder
            fd.mkdir();
        fd = new File(rootFolder + "/data/transmit");
        if (!fd.exists())        // Folder
            fd.mkdir();
        fd = new File(rootFolder + "/logs");
        if (!fd.exists())        // Folder
            fd.mkdir();
    }

    //
// Sends a time sync request to the server on a new thread
//
    public void getTimeSyncFromServer() {
        // The instance initializer calls start(), so the thread begins as soon as the anonymous
        // object is built, and no reference to it is kept.
        new Thread() {
            {
                start();
            }

            @Override
            public void run() {
                // Replaces the shared tcp field, so a client opened earlier by another method is
                // no longer reachable through it.
                tcp = new TcpClient(getMesServerCmdLineIp(), getMesServerPort());
                if (tcp != null) {
                    String m = "<TimeSync PID=\"680\" />";
                    tcp.transmitLanString(m);
                }
            }
        };
    }

    //
// Sends a WhoAmI request to the server on a new thread, unless already known or pending
//
    public void getWhoAmIFromServer() {
        // Any one of three guards skips the request: a WhoAmI reply already recorded, a request
        // still pending, or a module name already set.
        if (whoAmi)
            return;
        if (whoAmiBusy)
            return;
        if (moduleName.length() > 0)
            return;
        new Thread() {
            {
                start();
            }

            @Override
            public void run() {
                // Unlike getTimeSyncFromServer, this takes the address from lmmData and the port
                // from serverPort, which is 2020 by default.
                tcp = new TcpClient(lmmData.getMesServerIp(), getServerPort());
                if (tcp != null) {
                    whoAmiBusy = true;
                    String m = "<WhoAmI PID=\"690\" />";
                    tcp.transmitLanString(m);
                }
            }
        };
    }

    @Override
    public void keyboardInit() {
    }

    @Override

    public void mmEvent(TcpClient tcp, boolean eventEnd) {
    }

    ;

    @Override

    public void triggerEvent(String transactionHdr, String transactionType, int mode, int midwareMode, String data) {
    }

    ;

    @Override
    public synchronized void decreaseConnectionCnt() {
        // Stops at zero, so a decrease when no connection is counted has no effect.
        if (connectionCnt > 0) connectionCnt--;
    }


    @Override
    public synchronized long increaseConnectionCnt() {
        // Pre-increment returns the new count: starting from 0, the first call returns 1.
        return ++connectionCnt;
    }

    @Override
    public int getWSType() {
        return 0;
    }


    public MessageInterface getMsg() {
        return msg;
    }

    @Override
    public DataInterface getLmmData() {
        return lmmData;
    }

    public void setAllowMsg(boolean b) {
        allowMsg = b;
    }

    /**
     * Writes the static handle, so every instance and getLmmData see the new data object.
     */
    public void setlmmData(DataMobile lmmData) {
        Sys.lmmData = lmmData;
    }

    public String getHomeFolder() {
        return homeFolder;
    }

    public String getRootFolder() {
        return rootFolder;
    }

    @Override
    public String getCfgFileName() {
        return typeFileName;
    }

    @Override
    public String[] getArgs() {
        return args;
    }

    @Override
    public String getOsName() {
        return osName;
    }


    public String getMesServerIP() {
        return lmmData.getMesServerIp();
    }


    /**
     * Stores into serverMesIp, the address getTimeSyncFromServer uses; getMesServerIP reads from
     * lmmData instead, so it does not return the value set here.
     */
    public void setMesServerIP(String serverIP) {
        setMesServerCmdLineIp(serverIP);
    }


    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }


    /**
     * Reads the port from lmmData, not from the webHttpPort field.
     */
    public int getWebHttpPort() {
        return lmmData.getWebServerPort();
    }

    public int getWebHttpsPort() {
        return webHttpsPort;
    }

    public void setWebHttpsPort(int webHttpsPort) {
        this.webHttpsPort = webHttpsPort;
    }

    public int getWebHttpOOPort() {
        return webHttpOOPort;
    }

    public void setWebHttpOOPort(int webHttpOOPort) {
        this.webHttpOOPort = webHttpOOPort;
    }

    /**
     * Looks up a transaction header by key and falls back to the default PID 317 header when the
     * map is empty or lacks the key. For example, a key with no entry yields <PDTRF PID="317"
     * followed by a space, with the tag left open so attributes can be appended.
     */
    @Override
    public synchronized String getRfHdr(String key) {
        if (rfHdr.isEmpty())
            return "<PDTRF PID=\"317\" ";
        if (rfHdr.containsKey(key)) {
            return (String) rfHdr.get(key);
        } else
            return "<PDTRF PID=\"317\" ";
    }

    @Override
    public Device getDev() {
        return dev;
    }


//**********************************************************************************************************/
//
// Configuration files
//
    //
// Requests the configuration records from the MES server
//
    @Override
    public boolean getConfigurationRecords() {
        // Option 0 asks the server for whichever file it chooses, sent with an empty File
        // attribute.
        return getConfigurationRecords(0);
    }

    //
    // The option selects the configuration file requested from the server
//
    @Override

    public boolean getConfigurationRecords(int option) {
        // The GUI configuration is cleared before connecting, so the screen stays cleared if the
        // connection fails and false is returned.
        msg.sysMsg("bold+blue", "Clearing workspace...");
        gui.setGuiConfiguration("");
        msg.sysMsg("bold+blue", "Booting from " + lmmData.getMesServerIp() + "...");
        tcp = new TcpClient(lmmData.getMesServerIp(), lmmData.getMesServerPort());
        // Boot mode starts only when the client is enabled; resetting bootCnt here means records
        // left from an earlier unfinished boot are overwritten.
        if (tcp.getEnable()) {
            booting = true;
            bootCnt = 0;
            // Option 1 asks for Logistics.xml and option 2 for Packhouse.xml; any other value
            // sends nothing, yet still returns true with booting set.
            switch (option) {
                case 0: // Any
                    tcp.transmitLanString("<ScannerRFBoot PID=\"318\"  File=\"\" />");
                    break;
                case 1: // Logistics
                    tcp.transmitLanString("<ScannerRFBoot PID=\"318\"  File=\"Logistics.xml\" />");
                    break;
                case 2: // Packhouse
                    tcp.transmitLanString("<ScannerRFBoot PID=\"318\"  File=\"Packhouse.xml\" />");
                    break;
            }
            return true;
        }
        return false;
    }


    /**
     * Replays a saved configuration file: only lines between the opening and closing
     * ConfigurationRecords tags reach parseProtocolClient, one line at a time. If booting is still
     * set, parseProtocolClient stores these lines as boot records rather than applying them.
     */
    public boolean getConfigurationRecords(String filename) {
        boolean b = true;
        boolean io = true;
        boolean bt = false;
        msg.sysMsg("bold+blue", "Booting from " + filename + "...");
        try {
            BufferedReader file = new BufferedReader(new FileReader(filename));
            try {
                String line = file.readLine().trim();
                while (io) {
                    if (line == null) {
                        // Leave while statement
                        io = false;
                        break;
                    }
                    // Blank lines and any line holding # anywhere are skipped, even inside the
                    // record block.
                    if (line.length() == 0 || line.contains("#")) {
                    } else if (line.contains("<ConfigurationRecords")) {
                        bt = true;
                    } else if (line.contains("</ConfigurationRecords")) {
                        bt = false;
                    } else {
                        // Records
                        if (bt) {
                            parseProtocolClient(line);
                        }
                    }
                    line = file.readLine();
                }
                file.close();
                return true;
            } catch (java.io.IOException ioe) {
                io = false;
                String m = "IOE-File " + filename + "...";
                msg.sysMsg("bold+red", m);
                return false;
            } finally {
                file.close();
            }
            // END: Try
        } catch (Exception e) {
            String m = "IOE-File " + filename + "...";
            msg.sysMsg("bold+red", m);
            return false;
        }
        // END: Try
    }

    //
// Writes the boot records received from the server to a file
//
    public synchronized boolean storeConfigurationRecords(String fileName) {
        boolean b = false;
        try {
            // With no stored records, nothing is written and false is returned; the finally block
            // still sets bootCnt to 0.
            if (bootCnt == 0)
                return b;
            // Any existing file is deleted first, so the new one replaces it completely.
            File cf = new File(fileName);
            if (cf.exists())        // File
                cf.delete();
            BufferedWriter w = new BufferedWriter(new FileWriter(fileName));
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\r\n");
            w.write("<SystemSchema>" + "\r\n");
            // The target file name goes into the File attribute, so the output records the path it
            // was saved under.
            w.write("<ConfigurationRecords Name=\"MWPDT\" File=\"" + fileName + "\" >" + "\r\n");
            // Writes records 0 to bootCnt-1, each indented by three spaces, and blanks each slot
            // after writing it; with bootCnt 3, records 0, 1 and 2 are written.
            for (int i = 0; i < bootCnt; i++) {
                w.write("   " + bootRecords[i] + "\r\n");
                bootRecords[i] = "";
            }
            w.write("</ConfigurationRecords>" + "\r\n");
            w.write("</SystemSchema>" + "\r\n");
            w.flush();
            w.close();
            b = true;
        } catch (SecurityException se) {
            String m = "Security exception saving the file " + fileName + "...";
            msg.sysMsg("bold+red", m);
        } catch (NullPointerException npe) {
            String m = "NPE exception saving the file " + fileName + "...";
            msg.sysMsg("bold+red", m);
        } catch (IOException ioe) {
            String m = "IO Error while saving the file " + fileName + "...";
            msg.sysMsg("bold+red", m);
        } catch (Exception e) {
            String m = "Error saving the file " + fileName + "...";
            msg.sysMsg("bold+red", m);
        } finally {
            // Runs on success and after every caught error, so a failed save still discards the
            // count and the next boot starts from slot 0; booting itself is not cleared here.
            bootCnt = 0;
        }
        return b;
    }

    //
// Refresh GUI from server
// Here every server message can reset the GUI
//
    private void setSystemFormat(String setupStr) {
        // Clears input fields 1 to 3, then applies the same setup string to the display, buttons,
        // choices and inputs.
        gui.setInputFldClear(1);
        gui.setInputFldClear(2);
        gui.setInputFldClear(3);
        gui.displayLCDXmlData(setupStr);
        gui.setButtonConfiguration(setupStr);
        gui.setChoiceConfiguration(setupStr);
        gui.setInputConfiguration(setupStr);
    }

    //
// Flag and indicator
//
    public boolean getProcessStatus()
    {
        // Each call while busy shows the counter and then increments it: three calls during one
        // transaction show 1, 2 and 3.
        if (transactionBusy)
            msg.sysMsg("bold+red", "Still busy: " + busyCounter++);
        return transactionBusy;
    }

    @Override
    public void setProcessStatus(boolean status)
    {
        transactionBusy = status;
        // Because the reset happens only on false, the count keeps running across repeated true
        // settings.
        if (!status)
            busyCounter = 1;
    }

    /**
     * Always returns 0, whatever parseProtocolClient returns.
     */
    public int parseProtocol(String pstring) {
        parseProtocolClient(pstring);
        return 0;
    }

    //
// Handles a message from the server; while booting the message is stored as a boot record
//
    @Override
    public int parseProtocolClient(String pstring) {
        // Every message clears the busy flag first, including messages stored during a boot and
        // ones that fail to parse.
        setProcessStatus(false);
        if (booting) {
            // Doubles the array when it is full: the 151st record turns 150 slots into 300, so
            // bootCnt never indexes past the end.
            if (bootCnt == bootRecords.length)
                bootRecords = Arrays.copyOf(bootRecords, bootCnt * 2);
            bootRecords[bootCnt++] = pstring;
            // Stored records are not passed to the GUI here.
            return 256;
        }
        try {
            int nr = 0;
            String s = "";
            try {
                s = xmlAttr.parseTagAttribute("PID", pstring);

                // A PID that is not a number leaves nr at 0, which matches no case, so the message
                // falls through to the tag checks below.
                nr = Integer.parseInt(s);
            } catch (NumberFormatException nfe) {
            }
            boolean statusCode;
            // Handled cases return 256; PID 602 returns 4, as do the catch blocks below.
            switch (nr) {
                case 800:
                { // Response from server
                    // PID 800 differs from 223, 224 and 317 only in also clearing the message
                    // area.
                    msg.sysMsgClear();
                    gui.setInputFldClear(1);
                    gui.setInputFldClear(2);
                    gui.setInputFldClear(3);
                    // Only the exact text true enables the button and input updates; any other
                    // value, or none, leaves them unchanged while the display is still refreshed.
                    statusCode = "true".equals(xmlAttr.parseTagAttribute("Status", pstring));
                    gui.displayLCDXmlData(pstring);
                    if (statusCode) {
                        gui.setButtonConfiguration(pstring);
                        gui.setInputConfiguration(pstring);
                    }
                    return 256;
                }
                case 223:
                case 224:
                case 317:
                { // Response from server
                    gui.setInputFldClear(1);
                    gui.setInputFldClear(2);
                    gui.setInputFldClear(3);
                    statusCode = "true".equals(xmlAttr.parseTagAttribute("Status", pstring));
                    gui.displayLCDXmlData(pstring);
                    if (statusCode) {
                        gui.setButtonConfiguration(pstring);
                        gui.setInputConfiguration(pstring);
                    }
                    return 256;
                }
                case 601:
                { // Response from server
                    gui.displayLCDXmlData(pstring);
                    return 256;
                }
                case 602:
                { // Response from server
                  /* Transaction timing - Roundtrip */
                    timeStopMs = System.currentTimeMillis();
                    // Shows only the Msg attribute, not the whole reply, in the message area and
                    // on the display.
                    String message = xmlAttr.parseTagAttribute("Msg", pstring);
                    msg.sysMsg("bold+black", message);
                    gui.displayLCDXmlData(message);
                    return 4;
                }
                case 603:
                { // Response from server
                    setSystemFormat(pstring);
                    return 256;
                }
                default:
                    break;
            }
            // The tags are checked in order and only the first match applies, so a string holding
            // both <Menu and <Choice goes to the user menu, and a tag such as <ServerList matches
            // <Server.
            if (pstring.contains("<Mesware")) // ConfigurationRecords
            {
                // Stores the server-given attributes in static fields shared by all instances.
                lmmConfigType = xmlAttr.parseTagAttribute("Config", pstring);
                operationMode = xmlAttr.parseTagAttribute("Operation", pstring);
            } else if (pstring.contains("<Buttons")) {
                gui.setButtonConfiguration(pstring);
            } else if (pstring.contains("<InputFields")) {
                gui.setInputConfiguration(pstring);
            } else if (pstring.contains("<Server")) {
                gui.setServerMenu(pstring);
            } else if (pstring.contains("<Printer")) {
                gui.setPrinterMenu(pstring);
            } else if (pstring.contains("<SystemFormat")) {
                setSystemFormat(pstring);
            } else if (pstring.contains("<ProductionData")) {
                gui.setInputConfiguration(pstring);
            } else if (pstring.contains("<Menu")) {
                gui.setUserMenu(pstring);
            } else if (pstring.contains("<Choice")) {
                gui.setChoiceDropdown(pstring);
            } else if (pstring.contains("<MessageLogging")) {
                msgLog = "true".equals(xmlAttr.parseTagAttribute("Status", pstring));
            } else {
                // Unknown tags are reported and printed, but the method still returns 256.
                String m = "DATA: Unknown XML tag and/or data in (" + pstring + ")...";
                msg.sysMsg("bold+red", m);
                System.out.println(pstring);
            }
            return 256;
        } catch (NullPointerException npe) {
            // Exceptions thrown by the GUI or parser calls end here and return 4 instead of
            // reaching the caller.
            String m = "NPE: Invalid XML tag and/or data in (" + pstring + ")...";
            msg.sysMsg("bold+red", m);
            System.out.println("NPE: " + pstring);
            return 4;
        } catch (Exception ex) {
            String m = "EXC: Invalid XML tag and/or data in (" + pstring + ")...";
            msg.sysMsg("bold+red", m);
            System.out.println("EXC: " + pstring);
            return 4;
        }
    }

    //
// Acknowledges a received message to the sender
//
    @Override
    public void tcpControl(TcpClient tcp, boolean http, String pstring) {
        // A message containing Status= is treated as the last packet and gets an
        // end-of-transmission; every other message, multi-packet or not, gets a positive
        // acknowledge.
        String txControl = "<Eot PID=\"20004\" />";
        if (pstring.contains("Status=")) {    // Message completed
            txControl = "<Eot PID=\"20004\" />"; // End Of Transmission
        } else if (pstring.contains("MultiPkt=\"true\"")) {
            txControl = "<Ack PID=\"20001\" />"; // Positive Acknowledge
        } else {
            txControl = "<Ack PID=\"20001\" />"; // Positive Acknowledge
        }
        // Not sent for HTTP
        if (!http) {
            // HTTP messages get no reply; a null tcp is caught and ignored, so no acknowledge is
            // sent.
            try {
                tcp.transmitLanString(txControl);
            } catch (NullPointerException np) {
            }

        }
    }


    /**
     * Returns null here, not the sec field.
     */
    public Security getSecurityHandle() {
        return null;
    }

    public void reportLogonStatus(boolean status, int opt, String userName) {
    }

    public void setTransactionType(String tHdr, String mode, String modeStr) {
    }

    //
// Externally invoked
//
    public void shutDown(boolean allowMsg) {
    }

    ;


    /**********************************************************************************************************/
    public boolean isLinux() {
        return isLinux;
    }

    ;

    public void setLinux(boolean isLinux) {
        this.isLinux = isLinux;
    }

    ;


    public String getMesServerCmdLineIp() {
        return serverMesIp;
    }

    ;


    public void setMesServerCmdLineIp(String serverIp) {
        serverMesIp = serverIp;
    }

    ;


    public int getMesServerPort() {
        return serverMesPort;
    }

    ;


    public void setMesServerPort(int serverMesPort) {
        this.serverMesPort = serverMesPort;
    }

    ;

}
