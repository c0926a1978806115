package com.vellato.mobile.mes.messages;

import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.sys.SysInterface;

import org.w3c.dom.Node;

/**
 * Contract for the system message sink. Message implements it with a queue drained by its own
 * thread. In Message, getEnable and getRunStatus always return false, and setEnable and
 * setRunstatus ignore their argument. The three-argument sysMsg appends the code as ": code ..."
 * to queued or panel text.
 */
public interface MessageInterface {
	
	/**
	 * Returns the shared message instance.
	 * 
	 * @return The shared message instance.
	 */
	public MessageInterface getMsg();
	
	/**
	 * @param fsys Reference to the main SystemFoundation object.
	 */
	public void setSysInterface(SysInterface fsys);
	
	/**
	 * @param gui Reference to object implementing GuiInterface (the visual interface.)
	 */
	public void setGuiInterface(GuiInterface gui);
	
	/**
	 * Clears the displayed messages.
	 */
	public void sysMsgClear();
	
	/**
	 * @param message Message to be displayed
	 */
	public void sysMsg(String message);

	/**
	 * @param color Color and style of the message
	 * @param message Message to be displayed
	 */
	public void sysMsg(String color, String message);
	
	/**
	 * @param color Color and style of the message
	 * @param message Message to be displayed
	 * @param code Code appended to the message
	 */
	public void sysMsg(String color, String message, int code);
	
	/**
	 * Gets the static object's enable status.
	 * 
	 * @return true if enabled; false if not.
	 */
	public boolean getEnable();

	/**
	 * Gets the static object's run status.
	 * 
	 * @return true if running; false if not.
	 */
	public boolean getRunStatus();

	/**
	 * @param b Whether system messages are allowed.
	 */
	public void setAllowMsg(boolean b);

	/**
	 * Sets the static object's enable status.
	 * 
	 * @param e Enable status for this object.
	 */
	public void setEnable(boolean e);

	/**
	 * Toggles message mode.
	 */
	public void setMessageToggle();

	/**
	 * Sets the static object's running status.
	 * 
	 * @param r Running status for this object. 
	 */
	public void setRunstatus(boolean r);

	/**
	 * Parses data from xml file into attributes.
	 * 
	 * @param xmlnode Xml node containing data applicable to this object.
	 * @return true if node contains valid configuration data; false if error.
	 */
	boolean xmlConfigDevice(Node xmlnode);
	
	/**
	 * Stops message processing.
	 * 
	 * @param b Whether system messages are allowed afterwards.
	 * @return true when shut down.
	 */
	boolean shutDown(boolean b);
}
