/*
 * Declares the calls SysStart uses to start a terminal and that other code uses to reach its
 * state: version and folder queries, the setUp then runSystem startup pair, parsing and
 * acknowledging server messages, connection counting and the MES server address.
 */
package com.vellato.mobile.sys;

import com.vellato.mobile.mes.data.DataInterface;
import com.vellato.mobile.mes.devices.Device;
import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.mes.security.Security;
import com.vellato.mobile.mes.services.tcp.TcpClient;

public interface SysInterface {
    String getSoftwareVersion();

    String getAboutMesScada();

    String getLockFile();

    String getOsName();

    boolean isLinux();

    String getHomeFolder();

    String getRootFolder();

    String getCfgFileName();

    String[] getArgs();

    boolean getConfigurationRecords();

    boolean getConfigurationRecords(int option);

    Security getSecurityHandle();

    int getWSType();

    /* Process control */

    void keyboardInit();

    /**
     * SysStart calls this only after setUp returns true.
     */
    boolean runSystem();

    boolean setUp(String[] args, String osName);

    /* Security */

    void reportLogonStatus(boolean status, int opt, String userName);

    /* Transaction control */

    void mmEvent(TcpClient tcp, boolean eventEnd);

    void triggerEvent(String transactionHdr, String transactionType, int mode, int midwareMode, String data);

    void tcpControl(TcpClient tcp, boolean http, String pstring);

    long increaseConnectionCnt();

    void decreaseConnectionCnt();

    void setProcessStatus(boolean status);

    /**
     * Sys returns 256 for handled messages, and 4 for PID 602 replies or parse errors.
     */
    int parseProtocolClient(String pstring);

    MessageInterface getMsg();

    String getLmmType();

    /* Data */
    DataInterface getLmmData();

    void setTransactionType(String tHdr, String mode, String modeStr);

    String getRfHdr(String key);

    Device getDev();

    /* Communication */

    String getMesServerCmdLineIp();

    void setMesServerCmdLineIp(String serverIp);

    int getMesServerPort();

    void setMesServerPort(int serverMesPort);

    /**
     * SysStart calls this with false when setUp fails.
     */
    void shutDown(boolean allowMsg);
}
