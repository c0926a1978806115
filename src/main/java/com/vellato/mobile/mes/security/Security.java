package com.vellato.mobile.mes.security;

import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.mes.protocol.SysProtocol;
import com.vellato.mobile.mes.services.tcp.TcpClient;
import com.vellato.mobile.mes.util.WaitTimer;
import com.vellato.mobile.sys.Sys;
import com.vellato.mobile.sys.SysInterface;

import java.util.Random;

/** A security module, that checks a systems license and handles login/logout
 */
public class Security extends Thread implements FinalData, SysProtocol {

    private static Security security = null;                                     // quick reference to ourselves to avoid unnecessary casting
    /** Module specific variables */
    private static SysInterface lmm = null;                                     // systems own interface (handle) 
    private static MessageInterface msg = null;                                  // pointer to messaging system
    private static GuiInterface gui = null;                                     // pointer to GUI subsystem
    private String name;                                                        // security module name
    private boolean allowMsg = false;                                           // whether raw messages are passed on to the MessageInterface/GUI
    private boolean enable = false;                                             // security module default is to start in a disabled state
    private boolean runStatus = true;                                           // security module default is to start (being told to) run from the start
    /** data to interconnect with the instrument server in the networked environment */
    private TcpClient tcp = null;                                               // TCP-class (single socket connect/disconnect) 
    private TcpClient tcpA = null;                                              // TCP-class (single socket connect/disconnect) used for access control requests
    private String hostURL = "http://127.0.0.1";                                        // default local Tomcat-URL
    private String serverIP = "127.0.0.1";                                      // instrument server default IP-address
    private int listenPort = 2000;                                              // default listener port
    private int serverPort = 2071;                                              // default port of instrument server listener
    XmlAttributeFactory xmlAttr = new XmlAttributeFactory();                    // instance for getting the XML attributes (tags, values) out of incoming XML files
    /** security data needed for logon/logoff routines etc */
    private static boolean logIn = true;                                        // defaults to requiring a user to log in to use VellaToTerminal
    private static boolean loggedIn = false;                                    // defaults to no user logged in
    private static int loginStatus = 0;                                         // 0 = not logged in, 1 = logon in progress, 2 = logged in
    private static String username = "";                                        // user (currently logged in) name that is currently logged in
    private static String password = "";                                        // and the corresponding password
    private boolean changePwd = false;                                          // set to true if the user pressed changePassword button
    private static long loginCnt = 0;                                               // counts the time in milli-secs, that have elapsed since user last made contact with server
    private String srvUsrNm = "";                                               // user name from Nsoft server config file
    private String srvUsrPw = "";                                               // user password from Nsoft server config file
    private String srvSuperUsrNm = "";                                          // super user name from Nsoft server config file
    private String srvSuperUsrPw = "";                                          // super user password from Nsoft server config file
    private String usrNm = "";                                                  // user name from Nsoft config file
    private String usrPw = "";                                                  // user password from Nsoft config file
    private String SuperUsrNm = "";                                             // super user name from Nsoft config file
    private String SuperUsrPw = "";                                             // super user password from Nsoft config file
    private String licenseNr = "1";                                             // default license number
    private String startDate = "2008-01-01";                                    // default license start date
    private String endDate = "2009-01-01";                                      // default license end date
    private String[] licStr = new String[5];                                    // license data parts
    private long licVal = 0;                                                    // license validity value
    private boolean licenseValid = true;                                        // defaults to letting every VellaTo have access
    private int licenseRandomSec = (new Random()).nextInt(60);                  // random second offset (0-59)
    private boolean licenseCheck = false;                                        // whether the license has been checked
    private static String licenseNumber = "";                                           // license number
    private boolean licenseStatus = false;                                       // license status flag
	private String key = "05668011022015";

    /** Constructor #1 */
    public Security() {
        security = this;                                                        // save our current reference for later use
        gui = Gui.gui;                                                          // save current pointer to GUI
        msg = Sys.msg;                                                          // save current pointer to MES messaging system
        lmm = Sys.fsys;                                                         // pointer to current NSoft handle
    }

    /** Constructor #2 - creates the object without starting it
     * @param  allowMsg
     * @param  enable
     */
    public Security(boolean allowMsg, boolean enable) {
        this();                                                                 // remember to call previous default constructor
        this.allowMsg = allowMsg;
        this.enable = enable;
    }

    /** Constructor #3 - creates the object and starts it immediately
     * @param  allowMsg
     * @param  enable
     * @param  serverIP
     */
    public Security(boolean allowMsg, boolean enable, String serverIP) {
        this(allowMsg, enable);
        this.serverIP = serverIP;
        start();                                                                // fire off a copy of ourselves
    }

    /**
     * Parses configuration information from root element <Security> and it's attributes
     * @param nl
     * @return
     */
    public boolean xmlConfig(String nl) {                                       // must be active if we are to accept protocol messaging
        logIn = "true".equals(xmlAttr.parseTagAttribute("Logon", nl));           // only true if the XML-file explicitly sets Logon="true"
        return logIn;
    }

    public void setupServerSecurityData(String nl) {

        try {
            srvUsrNm = xmlAttr.parseTagAttribute("UserName", nl);
            srvUsrPw = xmlAttr.parseTagAttribute("UserPassword", nl);
            srvSuperUsrNm = xmlAttr.parseTagAttribute("SuperUserName", nl);
            srvSuperUsrPw = xmlAttr.parseTagAttribute("SuperUserPassword", nl);
            msg.sysMsg("bold+italic+black", "Security data input done...");
        } catch (NullPointerException npe) {
            msg.sysMsg("bold+red", "Security data not available...");
        }
    }

    public void setupModuleSecurityData(String nl) {

        try {
            usrNm = xmlAttr.parseTagAttribute("UserName", nl);
            usrPw = xmlAttr.parseTagAttribute("UserPassword", nl);
            SuperUsrNm = xmlAttr.parseTagAttribute("SuperUserName", nl);
            SuperUsrPw = xmlAttr.parseTagAttribute("SuperUserPassword", nl);
            msg.sysMsg("bold+italic+black", "\nVellaToTerminal Plant Management Module Security data has been successfully input...");
        } catch (NullPointerException npe) {
            msg.sysMsg("bold+red", "\nVellaToTerminal Plant Management Module security data not available...");
        }
    }

    private boolean parseLicenseKeys(String nl) {
        return false;
    }

    /** Checks the validity of the license key, and the time left before it expires (if it does)
     * @param  licStr
     * @return  boolean
     */
    public boolean checkLicenseValidity(String licStr) {
        int switchValue = 0;                                                    // license state: 1 = ok, -4 to -1 = weeks left, 0 = expired, -5 = invalid
        switch (switchValue) {
            case -5:
                msg.sysMsg("bold+red", "Invalid license key...");
                return false;
            case -4:
                msg.sysMsg("bold+red", "License expires in 4 weeks...");
                return true;
            case -3:
                msg.sysMsg("bold+red", "License expires in 3 weeks...");
                return true;
            case -2:
                msg.sysMsg("bold+red", "License expires in 2 weeks...");
                return true;
            case -1:
                msg.sysMsg("bold+red", "License expires in 1 week...");
                return true;
            case 0:
                System.out.println("System license has expired...");
                return false;
            case 1:
                showLicenseData(licStr);
                return true;
            default:
                msg.sysMsg("bold+red", "License key problem...");
                return false;
        }
    }

    private void showLicenseData(String licStr) {
        msg.sysMsg("bold+italic+black", "License OK - Key: " + licStr);
    }

    /** Executes Security module and spawns a new thread for the module.
     * @return Always true
     */
    public boolean runSystem() {
        start();                                                                // fire off a copy of ourselves
        return true;
    }

    /** Stops the security module's thread
     */
    @Override
    public void interrupt() {
        runStatus = false;                                                      // sets our security module status to false (stop running)
        super.interrupt();
    }

    public void resetLoginTimeout() {
        synchronized (this) {
            loginCnt = 0;
        }
    }

    /** Main run() method for the thread in the Security module.
     */
    @Override
    public void run() {                                                         // security module's own thread
        setAllowMsg(true);                                                      // defaults to allowing all message to go "raw" to the MessageInterface/GUI
        WaitTimer wt = new WaitTimer();

        while (runStatus) {                                                     // Main thread body has a timer, one second for now

            wt.waitFor(1000);                                                   // so check on every x milliseconds)

            if (logIn && checkLogonStatus()) {                                  // only a user that logged on is timed
                synchronized (this) {                                           // the same lock as resetLoginTimeout
                    loginCnt += 1000;                                            // add a second
                }

                if (loginCnt > 900000) {                                         // if no use for more than fifteen (15) minutes (900000 ms), then (automatically) log off current user
                    synchronized (this) {                                       // locks thread for exclusive right to modify loginCnt
                        loginCnt = 0;
                    }
                    loginStatus = 2;                                            // prepare for a logoff
                    systemLogoff(username);
                }
            }
        }
        //----------------------------- end of main loop ------------------------
        msg.sysMsg("bold+black", "VellaToTerminal shutting down...");
    }

    /** Requests a "logon sequence" from the central security server on the local LAN network.
     * @param str = the username/password combo*
     * @return Always true
     */
    public boolean systemLogon(String[] str) {                                                     // sends the incoming username and password to the security server, which checks them before user can log on
        username = str[0];                                          // user name of this module
        password = str[1];                                          // temporary stored
        if (!checkLogonStatus()) {
            initiateAccessControl(str);
        }

        return true;
    }

    /** Requests a "logoff sequence" from the central security server on the local LAN network.
     * @param username called username from commandline
     * @return Always true
     */
    public boolean systemLogoff(String username) {
        if (checkLogonStatus()) {
            String[] str = {username, ""};
            initiateAccessControl(str);
        }
        return true;
    }

    /** If Logon activities (dialog panel) has been enabled in the config file, then the process Buttons will instantiates a custom dialog.
     */
    public void processLoginLogout(GuiInterface frame, boolean changePwd) {
        if (!logIn) {                                                          // if this part of MES-functionality has been disabled in the config file
            loggedIn = true;                                                    // treat the user as logged in
            return;
        }

        new Thread() {                                                          // returning immediately, the dialog is handled in its own thread
            { // Instance constructor
                start();                                                        // fire off a copy of ourselves
            }

            @Override
            public void run() {
                String user = getLoggedOnUser();

                if (changePwd) {                                                // display the dialog for changing the password
                    new UserPasswordDialog(gui, true, user, changePwd);         // parent will be a small thin border and title-less 'almost' popup panel (not extended workspace)
                } else if (!checkLogonStatus()) {                               // display the dialog for logging in
                    new UserPasswordDialog(gui, true, user, changePwd);         // parent will be a small thin border and title-less 'almost' popup panel (not extended workspace)
                } else {                                                        // in this case it must have been already logged on, else we couldn't be here!
                    systemLogoff(user);                                         // log off current no matter how long it has been inactive (manual log off)
                }
            }
        };
    }

    /**
     * @param str [0] username;[1] the old password;[2] the new password
     * @return false if logon is disabled, otherwise true
     */
    public boolean systemChangePwdLogon(String[] str) {                         // sends the password change request to the security server
        if (!logIn) {
            return false;
        }
        changePwd = true;
        initiateAccessControl(str);
        return true;
    }

    /** Determines whether or not the current user has logged in (assuming logIn is True)
     * @return Returns as it's state either: true (logIn false OR loggedIn true) or false
     */
    public boolean checkLogonStatus() {
        if (logIn) {
            return loggedIn;
        } else {
            return true;
        }
    }

    /** Escapes a value for use inside a double-quoted XML attribute */
    private static String xmlEscape(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Initiates the access control in the Security-Module by sending a logon, logoff or password change request to the server
     */
    public void initiateAccessControl(String[] unpw) {
        if (changePwd) {                                                                   // user has pressed changePwd button, therefor we must change his/her password
            changePwd = false;
            username = unpw[0];
            password = unpw[1];
            String str = "<ChangePassword PID=\"47\" TransactionType=\"ChangePassword\" Username=\"" + xmlEscape(unpw[0]) + "\" Password=\"" + xmlEscape(unpw[1]) + "\" NewPassword=\"" + xmlEscape(unpw[2]) + "\" />";
            tcpA = new TcpClient(this, serverIP, serverPort);
            if (tcpA != null) {
                tcpA.transmitLanString(str);
            }
        } else if (loginStatus == 0) {                                                  // first time for logging in the user
            username = unpw[0];
            password = unpw[1];
            String str = "<Logon PID=\"40\" TransactionType=\"Logon\" Mode=\"1\" Username=\"" + xmlEscape(unpw[0]) + "\" Password=\"" + xmlEscape(unpw[1]) + "\" />";
            tcpA = new TcpClient(this, serverIP, serverPort);
            if (tcpA != null) {
                loginStatus = 1;
                tcpA.transmitLanString(str);
            }
        } else if (loginStatus == 2) {                                                  // this time we must log out the user
            String str = "<Logoff PID=\"42\" TransactionType=\"Logoff\" Mode=\"1\" Username=\"" + xmlEscape(username) + "\" />";
            tcpA = new TcpClient(this, serverIP, serverPort);
            if (tcpA != null) {
                tcpA.transmitLanString(str);
            }
        } else {                                                                // due to an unspecified error, that logon/logoff is hanging, we clear the loginStatus variable try again
            loginStatus = 0;
        }
    }

    /** Detects incoming XML messages (if indeed any come at all) from the server
     * <PRE> PID=41, logon response/error message from server       
     *    <PRE> PID=43, logoff response/error message from server
     *       <PRE> PID=48, response/error message from server, regarding changed user/password data 
     * @see SysProtocol
     * @param pstring
     * @return protocolReturnState value handled
     *  */
    public int parseProtocolClient(String pstring) {
        System.out.println(pstring);
        try {
            int nr;                                                                 // the incoming protocol ID
            XmlAttributeFactory xmlAttr = new XmlAttributeFactory();

            nr = 0;

            try {
                nr = Integer.parseInt(xmlAttr.parseTagAttribute("PID", pstring));
            } catch (NumberFormatException nfe) {
            }

            switch (nr) {
                case 41:                                                            // logon reply
                    if (!logIn) {
                        return 256;                                                 // with InApp security disabled, null-it
                    }
                    username = xmlAttr.parseTagAttribute("Username", pstring);
                    String status = xmlAttr.parseTagAttribute("Status", pstring);
                    String message = xmlAttr.parseTagAttribute("Msg", pstring);
                    if (status.equals("true")) {
                        loggedIn = true;
                        loginStatus = 2;
                        msg.sysMsg("bold+black", "User " + username + " logged in...");
                        lmm.reportLogonStatus(true, 1, username);
                        return 23;
                    } else {
                        loggedIn = false;
                        loginStatus = 0;
                        msg.sysMsg("bold+red", message);
                        lmm.reportLogonStatus(false, 1, username);
                        return 23;
                    }
                case 43:                                                            // logoff reply
                    if (!logIn) {
                        return 256;                                                 // with InApp browser security disabled, null-it 
                    }
                    status = xmlAttr.parseTagAttribute("Status", pstring);
                    username = xmlAttr.parseTagAttribute("Username", pstring);
                    message = xmlAttr.parseTagAttribute("Msg", pstring);
                    if (status.equals("true")) {
                        loggedIn = false;                                           // user not logged on anymore
                        loginStatus = 0;
                        msg.sysMsg("bold+black", "User " + username + " logged out...");
                        lmm.reportLogonStatus(false, 0, username);
                        processLoginLogout(gui, false);
                        return 23;
                    } else {
                        msg.sysMsg("bold+red", message);
                        lmm.reportLogonStatus(false, 0, username);
                        return 23;
                    }
                case 48:                                                            // password change reply
                    if (!logIn) {
                        return 256;                                                 // with InApp browser security disabled, null-it
                    }
                    status = xmlAttr.parseTagAttribute("Status", pstring);
                    username = xmlAttr.parseTagAttribute("Username", pstring);
                    message = xmlAttr.parseTagAttribute("Msg", pstring);
                    if (status.equals("true")) {
                        msg.sysMsg("bold+black", "User " + username + " password changed...");
                        lmm.reportLogonStatus(true, 2, username);
                    } else {
                        msg.sysMsg("bold+red", message);
                        lmm.reportLogonStatus(false, 2, username);
                    }
                    return 23;

                default:
                    msg.sysMsg("bold+red", "Unknown security module XML tag...");
                    return 256;
            }

        } catch (NullPointerException npe) {
            msg.sysMsg("bold+red", "NPE: Invalid security module XML tag and/or data in (" + pstring + ")...");
            return 4;
        } catch (Exception ex) {
            msg.sysMsg("bold+red", "EXC: Invalid security module XML tag and/or data in (" + pstring + ")...");
            return 4;
        }
    }

    //----------------------------- NORMAL FRAMEWORK METHODS FOLLOWS

    /** Sets whether the security module will try to pump raw messages further up to MessageInterface/GUI-module, or not to do so
     * @param m = true/false*
     */
    public void setAllowMsg(boolean m) {
        allowMsg = m;
    }

    /** Returns the security module name
     * @return security module name
     */
    public String getDName() {
        return name;
    }

    /** Sets the enabled status of the security module
     * @param e = true/false*
     */
    public void setEnable(boolean e) {
        enable = e;
    }

    /** Returns the current enabled status of the security module
     * @return enabled/disabled status of the module
     */
    public boolean getEnable() {
        return enable;
    }

    /** Sets the running/not running status of the security module.
     * @param r = true/false*
     */
    public void setRunstatus(boolean r) {
        runStatus = r;
    }

    /** Returns the current running status of the security module
     * @return True if the security module is to continue running
     */
    public boolean getRunStatus() {
        return runStatus;
    }

    /**
     * @return a reference to the module's own thread
     */
    public Security getInstance() {
        return security;
    }

    public boolean getLoginStatus() {
        if (logIn) {
            return loggedIn;
        } else {
            return true;
        }
    }

    public void setGuiHandle(GuiInterface gui) {
        Security.gui = gui;
    }

    public void setLoginStatus(boolean status) {
        loggedIn = status;
    }

    public String getLoggedOnUser() {
        return username;
    }

    public void setLoggedOnUser(String username) {
        Security.username = username;
    }

    /** WARNING - data are not protected after being returned.
     * @return  String
     */
    public String getUsername() {
        return username;
    }

    /** WARNING - data are not protected after being returned.
     * @return String      = password of the current logged in user
     */
    public String getPassword() {
        return password;
    }

    /** WARNING - data are not protected when fed into the settor.
     * @param password      = password of the user which should become currently logged in
     */
    public void setPassword(String password) {
        Security.password = password;
    }

    /** Sets the license number
     */
    public void setLicenseNumber(String licenseNr) {
        this.licenseNr = licenseNr;
    }

    /** Returns the license number
     */
    public String getLicenseNumber() {
        return licenseNr;
    }

    /** Sets the license validity flag
     */
    public void setLicenseValid(boolean licenseValid) {
        this.licenseValid = licenseValid;
    }

    /** Returns the license validity flag
     */
    public boolean getLicenseValid() {
        return licenseValid;
    }

    /** Sets whether the license has been checked
     */
    public void setLicenseChecked(boolean licenseCheck) {
        this.licenseCheck = licenseCheck;
    }

    /** Returns whether the license has been checked
     */
    public boolean getLicenseChecked() {
        return licenseCheck;
    }

    public boolean shutDown(boolean allowMsg) {
        enable = false;                                                         // disables the module
        setAllowMsg(allowMsg);
        return true;
    }
}
// end of class
