package com.vellato.mobile.mes.messages;

import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.factories.XmlFactory;
import com.vellato.mobile.mes.gui.FinalGuiData;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.mes.gui.pdtadvanced.MessagePanel;
import com.vellato.mobile.mes.util.WaitTimer;
import com.vellato.mobile.sys.Sys;
import com.vellato.mobile.sys.SysInterface;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Background thread that queues system messages for LCD lines 6 and 7; depending on
 * fsys.getLmmType(), a message may instead go to MessagePanel or to the console.
 */
public class Message extends Thread implements FinalGuiData, MessageInterface {
	
	/**
	 * Every constructor overwrites this, so it holds the most recently built instance.
	 */
	private static MessageInterface msg = null;	
	private SysInterface fsys = null;
	public GuiInterface gui = null;
	private String name = "Message";

	private boolean allowMsg = true;
	private boolean enable = false;
	private volatile boolean runStatus = false;	
	
	private boolean msgToggle = false;
	/**
	 * The queue arrays and msgQueTot take their size from this at construction; changing it later
	 * does not resize them.
	 */
	public int MESSAGERING = 100;	
	private volatile int msgHdr = 0;
	private volatile int msgTail = 0;
	/**
	 * One slot always stays empty to tell full from empty, so 100 slots hold at most 99 messages.
	 */
	private int msgQueTot = MESSAGERING;
	private String[] msgQue = new String[MESSAGERING];
	private String[] msgColor = new String[MESSAGERING];	
	private boolean msgLog = false;
	private int msgLineTot = MESSAGERING;
	private String msgDefColor = "black";
	
	private XmlAttributeFactory xmlAttr = new XmlAttributeFactory();
	

	/**
	 * Initializes a new instance of the Message class.
	 */
	public Message() {
		msg = this;
		this.fsys = Sys.fsys;
	}

	/**
	 * Initializes message output object with arguments.
	 * 
	 * @param allowMsg		- Boolean indicating whether user wants to enable system messages. 
	 * @param enable	- Boolean indicating whether the message thread should be started.
	 */
	public Message(boolean allowMsg, boolean enable) {
		this();
		this.allowMsg = allowMsg;
		this.enable = enable;
		
		startMessages();
	}	
	
	/**
	 * Returns the shared message instance, creating it if needed.
	 * 
	 * @return The shared message instance.
	 */
	public static MessageInterface getInstance() {
		// Return the instance.
		if (msg == null)
			msg = new Message(true, true);
		return msg;
	}

	/**
	 * Returns the shared message instance.
	 * 
	 * @return The shared message instance.
	 */	
	@Override
	public MessageInterface getMsg() {
		return msg;
	}
	
	/**
	 * @param fsys Reference to the main SystemFoundation object.
	 */
	@Override
	public void setSysInterface(SysInterface fsys) {
		this.fsys = fsys;
	}
	
	/**
	 * @param gui Reference to object implementing GuiInterface (the visual interface.)
	 */
	@Override
	public void setGuiInterface(GuiInterface gui) {
		this.gui = gui;
	}

	/**
	 * @param aMsg The new shared message instance.
	 */
	public void setMsg(MessageInterface aMsg) {
		msg = aMsg;
	}
	
	/**
	 * Starts the message thread if enabled and not already running.
	 */
	public void startMessages() {
		if (enable && !runStatus) {
			// This is set before start() so run() does not exit at once. It also means a second
			// call never starts the same Thread twice, which would throw
			// IllegalThreadStateException.
			runStatus = true;
			this.start();
		}
	}

	/**
	 * Parses data from xml file into attributes.
	 * 
	 * @param xmlnode Xml node containing data applicable to this object.
	 * @return true if node contains valid configuration data; false if error.
	 */
	@Override
	public boolean xmlConfigDevice(Node xmlnode) {

		NodeList nodes = xmlnode.getChildNodes();
		
		try {
	
			String ql = XmlFactory.lookupValue(nodes, "MsgQueLength");
			// An empty result means the value is absent. A non-numeric value is ignored, and the
			// method still returns true.
			if (!ql.isEmpty()) {
				try {
					MESSAGERING = Integer.parseInt(ql);
				} catch (NumberFormatException nfe) {
				
				}
			}	
			
		} catch (Exception e) {
			return false;
		}	
		return true;
	}
	
	/**
	 * Adds a message to the ring queue; drops it if the queue is full.
	 * 
	 * @param color Color and style of the message.
	 * @param message Message text.
	 */
	private synchronized void addMsgToQue(String color, String message) {
		// When the queue is full, the new message is dropped without notice.
		if ((msgHdr + 1) % msgQueTot == msgTail) 
			return;

		// Empty text takes no slot; null text throws NullPointerException.
		if (message.length() > 0) {
			msgQue[msgHdr] = message;
			msgColor[msgHdr] = color;
			msgHdr = (msgHdr + 1) % msgQueTot;
			notify();
		}
	}
	
	/**
	 * Displays the next queued message, alternating between two LCD lines.
	 */
	private void processMsgQue() {
		// Runs on this thread without the lock. The tail advances in finally even when a slot is
		// null or the GUI throws NullPointerException, so one bad entry cannot stall the queue.
		try {
			if (msgQue[msgTail].length() > 0) {
				try {
					msgToggle = !msgToggle;
					if (msgToggle)		
						gui.displayLCDLine(6, msgColor[msgTail], msgQue[msgTail]);
					else
						gui.displayLCDLine(7, msgColor[msgTail], msgQue[msgTail]);			
				} catch (NullPointerException npe) {
	
				}
			}
		} catch (NullPointerException npe) {
		} finally {
			msgTail = (msgTail + 1) % msgQueTot;
		}
	}
	
	@Override
	public synchronized void sysMsgClear() {

		if (allowMsg) {
			if (gui == null) {
				System.out.println(getMsg());
			} else {
				// Queues one space per LCD line, because addMsgToQue skips empty text.
				addMsgToQue(msgDefColor, " ");
				addMsgToQue(msgDefColor, " ");
			}
		}

	}


	/**
	 * @param message Message to be displayed
	 */
	@Override
	public synchronized void sysMsg(String message) {
		
		if (allowMsg) {
			if (gui == null) {
				System.out.println(message);
			} else {
				addMsgToQue(msgDefColor, message);
			}
		}		
	}

	/**
	 * @param color Color and style of the message
	 * @param message Message to be displayed
	 */	
	@Override
	public synchronized void sysMsg(String color, String message) {
		
		if (allowMsg) {

			try {
				// A null fsys, lmm type or MessagePanel.instance throws NullPointerException, and
				// the message falls back to the console.
				switch (fsys.getLmmType()) {
				case "logistics":
					MessagePanel.instance.addMessage(message);
					break;
				case "packhouse":
					addMsgToQue(color, message);
					break;
				default:
					System.out.println(message);
					break;
				}
			} catch (NullPointerException npe) {
				System.out.println(message);
			}
		}	
	}
	
	/**
	 * @param color Color and style of the message
	 * @param message Message to be displayed
	 * @param code Code appended to the message
	 */	
	@Override
	public synchronized void sysMsg(String color, String message, int code) {
	
		if (allowMsg) {

			try {
				switch (fsys.getLmmType()) {
				case "logistics":
					// For example, "Scan failed" with code 42 becomes "Scan failed: 42 ...". The
					// console path prints the text without the code.
					MessagePanel.instance.addMessage(message + ": " + code + " ...");
					break;
				case "packhouse":					
					addMsgToQue(color, message + ": " + code + " ...");
					break;
				default:
					System.out.println(message);
					break;
				}
			} catch (NullPointerException npe) {
				System.out.println(message);
			}
		}	
	}	

	/**
	 * Polls the queue and displays pending messages while running.
	 */
	public void run() {

		WaitTimer wt = new WaitTimer();
		
		// Polls every 500 ms. Once runStatus is false, the loop ends after the current wait and
		// drain.
		while (runStatus) {
			
			wt.waitFor(500);
			while (msgTail != msgHdr)
				processMsgQue();
		}
	}

	/**
	 * @param m Whether system messages are allowed.
	 */
	@Override
	public void setAllowMsg(boolean m) {
		this.allowMsg = m;		
	}
	
	/**
	 * Always reports this object as not enabled.
	 * 
	 * @return false.
	 */
	@Override
	public boolean getEnable() {
		return false;
	}

	/**
	 * Clears the enable status; the argument is ignored.
	 * 
	 * @param e Ignored.
	 */
	@Override
	public void setEnable(boolean e) {
		enable = false;
	}
	
	/**
	 * Always reports the run status as not running.
	 * 
	 * @return false.
	 */
	@Override
	public boolean getRunStatus() {
		return false;
	}
	
	/**
	 * Clears the run status; the argument is ignored.
	 * 
	 * @param r Ignored. 
	 */
	@Override
	public void setRunstatus(boolean r) {
		runStatus = false;
	}
	
	/**
	 * Toggles message display.
	 */
	@Override		
	public void setMessageToggle() {
		
		if (allowMsg) {
			try {
				switch (fsys.getLmmType()) {
				case "logistics":
					MessagePanel.instance.addMessage("System messages now disabled...");
					break;
				case "packhouse":	
					sysMsg("bold+black","System messages now disabled...");
					break;
				default:
					System.out.println("System messages now disabled...");
					break;			
				}
				// allowMsg is cleared only after the notice is shown, so the packhouse notice
				// still passes sysMsg's allowMsg check. If a NullPointerException is caught,
				// allowMsg stays unchanged.
				allowMsg = false;
			} catch (NullPointerException npe) {
				System.out.println("System messages now disabled...");
			}					
		} else {
			try {
				switch (fsys.getLmmType()) {
				case "logistics":
					MessagePanel.instance.addMessage("System messages now enabled...");
					break;					
				case "packhouse":				
					sysMsg("bold+black", "System messages now enabled...");
					break;
				default:
					System.out.println("System messages now enabled...");
					break;
				}
				allowMsg = true;
			} catch (NullPointerException npe) {
				System.out.println("System messages now enabled...");
			}			
		}
	}
	
	@Override
	public boolean shutDown(boolean allowMsg) {
		// Clearing runStatus ends run() after its current wait and drain; notify wakes any thread
		// waiting on this monitor.
		enable = false;
		runStatus = false;
		setAllowMsg(allowMsg);		
		synchronized(this) { notify(); }
		return true;
	}
}
