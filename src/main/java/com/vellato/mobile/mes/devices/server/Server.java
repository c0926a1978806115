package com.vellato.mobile.mes.devices.server;

import com.vellato.mobile.mes.data.Data;
import com.vellato.mobile.mes.devices.Device;
import com.vellato.mobile.mes.devices.DeviceInterface;
import com.vellato.mobile.mes.factories.XmlFactory;
import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.messages.Message;
import com.vellato.mobile.sys.Sys;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Server extends Device implements DeviceInterface {

	/**
	 * Each port is held twice, as an int and as text. The setters below write both, so set ports
	 * through them rather than through the fields.
	 */
	protected String serverIpAddress = "127.0.0.1";
	protected int serverPort = 2014;
	protected String serverPortStr = "2014";
	protected int transactionPort = 2020;
	protected String transactionPortStr = "2020";
	protected String webServerIpAddress = "127.0.0.1";
	protected int webServerHttpPort = 2080;
	protected String webServerHttpPortStr = "2080";
	protected String webServerBusinessURL = "";
	protected int TTL = 10000;

	/**
	 * Non-argument constructor for Server object
	 */
	public Server() {
		// Reads the shared handles as they are at construction time; later changes to those
		// handles are not seen here.
		dev = this;
		gui = Gui.gui;
		msg = Message.getInstance();
		lmm = Sys.fsys;
		lmmData = Data.getDataHandle();
		isLinux = lmm.isLinux();
	}

	public Server(boolean allowMsg, boolean enable) {

		this();
		this.allowMsg = allowMsg;
		this.enable = enable;
	}

	@SuppressWarnings("static-access")
	public Server(boolean allowMsg, boolean enable, Node xmlnode) {

		// xmlConfigDevice always returns true, so construction always runs to the end.
		this(allowMsg, enable);
		if (!xmlConfigDevice(xmlnode))
			return;
	}

	@Override
	public boolean xmlConfigDevice(Node xmlnode) {
		NodeList nodes = xmlnode.getChildNodes();
		// Any exception skips the remaining settings, for example toLowerCase on a null from
		// lookupValue. Fields already set keep their new values and the rest keep their defaults.
		// The method returns true either way.
		try {
			name = deviceName = XmlFactory.lookupValue(nodes, "Name");
			// A missing tag gives "", which falls back to the type "server".
			deviceType = XmlFactory.lookupValue(nodes, "DeviceType").toLowerCase();
			if (deviceType.isEmpty())
				deviceType = "server";
			setServerIpAddressStr(XmlFactory.lookupValue(nodes, "IPAddress"));
			setServerPortStr(XmlFactory.lookupValue(nodes, "Port"));
			setWebServerIpAddress(XmlFactory.lookupValue(nodes, "WebIPAddress"));
			setWebServerPortStr(XmlFactory.lookupValue(nodes, "WebPort"));
			setTransactionPortStr(XmlFactory.lookupValue(nodes, "TransactionPort"));
			setServerBusinessURL(XmlFactory.lookupValue(nodes, "BusinessURL"));
			setTTL(XmlFactory.lookupValue(nodes, "TTL"));
			msg.sysMsg("bold+black", "Server " + name + " started...");
		} catch (Exception e) {
		}
		return true;
	}

	public boolean setParameterData(String parameterData) {
		return true;
	} // END-METHOD

	/**
	 * Getter for the Server IP Address
	 * 
	 * @return String IP Address of the Server
	 */
	@Override
	public String getServerIpAddressStr() {
		return serverIpAddress;
	} // END:Method

	/**
	 * Setter for the Server IP Address
	 * 
	 * @param ServerIpAddress
	 */
	@Override
	public void setServerIpAddressStr(String ServerIpAddress) {
		this.serverIpAddress = ServerIpAddress;
	} // END:Method

	/**
	 * Getter for the server IP port
	 * 
	 * @return integer IP port of the Server
	 */
	@Override
	public int getServerPort() {
		return serverPort;
	} // END:Method

	/**
	 * Setter for the server IP port
	 * 
	 * @param ServerPort
	 */
	@Override
	public void setServerPort(int ServerPort) {
		this.serverPort = ServerPort;
		setServerPortStr("" + ServerPort);
	}

	/**
	 * Setter for the server IP port from a String; keeps the old port if the
	 * String is not a number
	 * 
	 * @param ServerPort
	 */
	@Override
	public boolean setServerPortStr(String ServerPort) {
		// The text is stored as given even when it does not parse, so serverPortStr can differ
		// from serverPort. Example: "abc" returns false and leaves serverPort at 2014.
		serverPortStr = ServerPort;
		int tmp = serverPort;
		try {
			serverPort = Integer.parseInt(ServerPort);
			return true;
		} catch (NumberFormatException nfe) {
			serverPort = tmp;
			return false;
		}
	}

	/**
	 * Getter for the Web Server IP Address
	 * 
	 * @return String IP Address of the Web Server
	 */
	@Override
	public String getWebServerIpAddress() {
		return webServerIpAddress;
	}

	/**
	 * Setter for the Web Server IP Address
	 * 
	 * @param gWebServerIpAddress
	 */
	@Override
	public void setWebServerIpAddress(String gWebServerIpAddress) {
		this.webServerIpAddress = gWebServerIpAddress;
	}

	/**
	 * Setter for the web server HTTP port
	 * 
	 * @param gServerHttpPort
	 */
	@Override
	public void setWebServerPort(int gServerHttpPort) {
		this.webServerHttpPort = gServerHttpPort;
		setWebServerPortStr("" + gServerHttpPort);
	}

	/**
	 * Setter for the web server HTTP port from a String; keeps the old port if
	 * the String is not a number
	 * 
	 * @return boolean true if the port could be parsed
	 */
	@Override
	public boolean setWebServerPortStr(String ServerHttpPort) {
		// Same rule as setServerPortStr: the text is always stored, and the int is kept when
		// parsing fails.
		webServerHttpPortStr = ServerHttpPort;
		int tmp = webServerHttpPort;
		try {
			webServerHttpPort = Integer.parseInt(ServerHttpPort);
			return true;
		} catch (NumberFormatException nfe) {
			webServerHttpPort = tmp;
			return false;
		}
	}

	@Override
	public int getWebServerPort() {
		return webServerHttpPort;
	}

	@Override
	public int getTransactionPort() {
		return transactionPort;
	}

	@Override
	public void setTransactionPort(int transactionPort) {
		this.transactionPort = transactionPort;
		setTransactionPortStr("" + transactionPort);
	} // END:Method

	@Override
	public boolean setTransactionPortStr(String gTransactionPortStr) {
		// Same rule as setServerPortStr: the text is always stored, and the int is kept when
		// parsing fails.
		transactionPortStr = gTransactionPortStr;
		int tmp = transactionPort;
		try {
			transactionPort = Integer.parseInt(gTransactionPortStr);
			return true;
		} catch (NumberFormatException nfe) {
			transactionPort = tmp;
			return false;
		}
	} // END:Method

	@Override
	public String getServerBusinessURL() {
		return webServerBusinessURL;
	} // END:Method

	@Override
	public void setServerBusinessURL(String gServerBusinessURL) {
		this.webServerBusinessURL = gServerBusinessURL;
	} // END:Method

	@Override
	public int getTTL() {
		return TTL;
	}

	@Override
	public void setTTL(String strTTL) {
		// Text that is not an int, including "" for a missing TTL tag, gives 10000, the same as
		// the field default. "5000" gives 5000.
		int ttl = 5000;
		try {
			ttl = Integer.parseInt(strTTL);
		} catch (NumberFormatException nfe) {
			ttl = 10000;
		}
		this.TTL = ttl;
	}

} // END:Class
