/*
 * Base device that runs as its own thread: it waits in a loop while its run status is true and
 * ends when interrupt or shutDown clears that flag. Each constructor copies the shared GUI,
 * message and system handles from Gui.gui, Sys.msg and Sys.fsys into static fields, so msg must be
 * set in Sys before run() or deviceInterrupt() is used. Network properties, XML configuration and
 * port open/close return fixed defaults, and subclasses override the ones they need.
 */
package com.vellato.mobile.mes.devices;

import com.vellato.mobile.mes.data.DataInterface;
import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.mes.util.WaitTimer;
import com.vellato.mobile.sys.Sys;
import com.vellato.mobile.sys.SysInterface;

import java.util.Observer;

import org.w3c.dom.Node;

public class Device extends Thread implements FinalData, DeviceInterface {
  public Device dev = null;
	/**
	 * These static fields are shared by every Device, and each construction reassigns them from
	 * the same global sources.
	 */
	protected static SysInterface lmm = null;
	protected static MessageInterface msg = null;
	protected static GuiInterface gui = null;
	protected static DataInterface lmmData = null;
	protected String name;
	protected boolean allowMsg = false;
	protected boolean enable = false;
	protected long deviceNumber = 0l;
	protected boolean runStatus = false;
	protected String deviceType = "scanner";
	protected boolean isLinux = false;
	protected String deviceName;
	protected String driverName;
  protected String inLine = "";

	/**
	 * Leaves runStatus false, so a device built only this way prints both run() messages and exits
	 * at once if started.
	 */
	public Device() {
		dev = this;
		gui = Gui.gui;
		msg = Sys.msg;
		lmm = Sys.fsys;
	}

	/**
	 * Sets runStatus to true, so run() keeps looping until interrupt or shutDown clears it.
	 */
	public Device(boolean allowMsg, boolean enable){
	  this();
	  this.allowMsg = allowMsg;
	  this.enable = enable;
	  runStatus = true;
	}

	/**
	 * The xmlnode string is ignored, so this builds the same object as the two-argument
	 * constructor.
	 */
	public Device(boolean allowMsg, boolean enable, String xmlnode){
    this(allowMsg, enable);
	}

	public void startDevice(){}

	/**
	 * The String overload returns false, while the Node overload below returns true; only the Node
	 * form is declared in DeviceInterface.
	 */
	public boolean xmlConfigDevice(String xmlnode){
	  return false;
	}
	
  public boolean xmlConfigDevice(Node xmlnode){
    return true;
  }

	public void addObserver(Observer observer) {}

	public void setAllowMsg(boolean m) {
		this.allowMsg = m;
	}

	public String getDName() {
		return name;
	}

	public int getDeviceIndex() {
		return -1;
	}

	public void setDeviceIndex(int allocNumber) {	}

	public void setEnable(boolean e) {
		enable = e;
	}

	public boolean getEnable() {
		return enable;
	}

	public void setRunstatus(boolean r) {
		runStatus = r;
	}

	public boolean getRunStatus() {
		return runStatus;
	}

	public void showDeviceInfo() {
	}

	/**
	 * Prints its message only while the device is enabled; after interrupt() it stays silent.
	 */
	public void deviceInterrupt() {
		if (enable) {
			msg.sysMsg("black", "Device base class interrupt");
		}
	}

	/**
	 * Both flags are cleared before Thread.interrupt, so the loop in run() finds runStatus false
	 * the next time it checks and exits.
	 */
	public void interrupt() {
		this.enable = false;
		this.runStatus = false;
		super.interrupt();
	}

	public void run() {
		msg.sysMsg("bold+black", "Device thread started...");
		// Keep waiting while the run status is true.
		while (this.runStatus) {
	    // A new WaitTimer is made on each pass, and runStatus is read only between waits, so a
	    // stop request takes effect after the current waitFor returns.
	    WaitTimer wt = new WaitTimer();
	    wt.waitFor( );
		}
		msg.sysMsg("bold+italics+blue", "Device thread ended...");

	}

	/* -------------------- Properties -------------------- */
	
  public String getServerIpAddressStr(){ return ""; }
  public void setServerIpAddressStr(String ServerIpAddress){}
  
  public int getServerPort() { return -1; }
  public void setServerPort(int ServerPort) {}
  public boolean setServerPortStr(String ServerPort) { return false; }
  
  public String getWebServerIpAddress() { return ""; }
  public void setWebServerIpAddress(String gWebServerIpAddress) {}
  
  public void setWebServerPort(int gServerHttpPort){}
  public boolean setWebServerPortStr(String ServerHttpPort){return false; }
  public int getWebServerPort() { return -1; }
  
  public int getTransactionPort() { return -1; }
  public void setTransactionPort(int transactionPort) {}
  public boolean setTransactionPortStr(String gTransactionPortStr) { return false; }
  
  public String getServerBusinessURL() { return ""; }
  public void setServerBusinessURL(String gServerBusinessURL) {}
  
  public int getTTL() { return -1; }
  public void setTTL(String strTTL) {}


	/**
	 * Ignores every argument and returns 0 for any input.
	 */
	public int openDev(int port, long baudRate, char parity, int wordLen,
			int stopBits, char flowControl, long rxBufSize, long txBufSize,
			long timeout) {
		return 0;
	}

	public int closeDev(int port) {
		return 0;
	}

	public int closeDev() {
		return 0;
	}

  /**
   * Interrupts this device, which ends its run() loop, whatever thread calls it. It always
   * returns true.
   */
  public boolean shutDown(boolean allowMsg) {
    // setAllowMsg runs after interrupt, so the new message setting applies once the device has
    // been stopped.
    interrupt();
    setAllowMsg(allowMsg);
    return true;
	}

}
