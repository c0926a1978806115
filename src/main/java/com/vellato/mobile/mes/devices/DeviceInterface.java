/*
 * Contract that every device meets, which Device implements with defaults. It covers the lifecycle
 * (start, configuration from a DOM Node, observers), the enable and run flags that control the
 * device thread, name and index, network and server accessors, port open and close, and shutdown.
 */
package com.vellato.mobile.mes.devices;

import java.util.Observer;

import org.w3c.dom.Node;

/**
 * Define the device interface.
 */
public interface DeviceInterface {

	public abstract void startDevice();
	public abstract boolean xmlConfigDevice( Node node );
	public abstract void addObserver( Observer observer );
	
	public abstract void setAllowMsg( boolean m );
	public abstract void setEnable(boolean e);
	public abstract boolean getEnable();
	public abstract void setRunstatus(boolean r);
	public abstract boolean getRunStatus();

	public abstract String getDName(); 

	public abstract int getDeviceIndex(); 
	public abstract void setDeviceIndex(int allocNumber);

	public abstract void showDeviceInfo();

  public abstract String getServerIpAddressStr();
  public abstract void setServerIpAddressStr(String ServerIpAddress);
  public abstract int getServerPort();
  public abstract void setServerPort(int ServerPort);
  /**
   * The Str setters take their value as text and return a boolean, whereas the int setters return
   * nothing.
   */
  public abstract boolean setServerPortStr(String ServerPort);
  public abstract String getWebServerIpAddress();
  public abstract void setWebServerIpAddress(String gWebServerIpAddress);
  public abstract void setWebServerPort(int gServerHttpPort);
  public abstract boolean setWebServerPortStr(String ServerHttpPort);
  public abstract int getWebServerPort();
  public abstract int getTransactionPort();
  public abstract void setTransactionPort(int transactionPort);
  public abstract boolean setTransactionPortStr(String gTransactionPortStr);
  public abstract String getServerBusinessURL();
  public abstract void setServerBusinessURL(String gServerBusinessURL);
  public abstract int getTTL();
  public abstract void setTTL(String strTTL);

	/**
	 * Takes serial-line settings: port, baud rate, parity, word length, stop bits, flow control,
	 * buffer sizes and timeout.
	 */
	public abstract int openDev(int port,
			long baudRate,
			char parity,
			int wordLen,
			int stopBits,
			char flowControl,
			long rxBufSize,
			long txBufSize,
			long timeout)
	;

	public abstract int closeDev(int port);

	public abstract int closeDev( );

	/**
	 * allowMsg is passed so shutdown can also set whether the device sends messages.
	 */
	public abstract boolean shutDown(boolean allowMsg);
}
