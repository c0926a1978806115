/*
 * Drives a serial scanner or other serial device through the jssc library. The XML constructor
 * reads port, framing and buffer settings in xmlConfigDevice, opens and configures the port in
 * openDev, then startDevice runs a Receive loop on its own thread. A SerialReader listener copies
 * each incoming chunk into the synchronized driverBuf list, and Receive polls that list about
 * every 100 ms. Receive feeds it byte by byte through parseRawData, which builds a line up to the
 * configured terminator, and parseData then hands the line to observers as a ScanInput. shutDown
 * clears the run flags, closes the port and stops Receive.
 */
package com.vellato.mobile.mes.devices.serial;

import com.vellato.mobile.mes.data.Data;
import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.mes.devices.Device;
import com.vellato.mobile.mes.devices.DeviceInterface;
import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.factories.XmlFactory;
import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.messages.Message;
import com.vellato.mobile.mes.util.HexConv;
import com.vellato.mobile.mes.util.ScanEvaluation;
import com.vellato.mobile.mes.util.ScanInput;
import com.vellato.mobile.mes.util.WaitTimer;
import com.vellato.mobile.sys.Sys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RS232Jssc extends Device implements FinalData, DeviceInterface {

	/**
	 * Zero-based port index: xmlConfigDevice stores the XML DevicePort minus one.
	 */
	private int devicePort = 0;
	/**
	 * Port name given to the SerialPort constructor; upper-cased when not on Linux.
	 */
	private String comPortStr = "";
	private int comPortAddr = 0;
	private String comPortAddrS = "0x3F8";
	private long comBaud = 0;
	private char comParity = 'N';
	private String comParityS = "N";
	private int comData = 0;
	private int comStop = 0;
	private char comFlow = 'S';
	private String comFlowS = "N";
	private long comTOl = 0;
	
	/**
	 * Integer forms of the settings as passed to jssc by openDev.
	 */
	private int comBaudi = 0;
	private int comParityi = 0;
	private int comDatai = 0;
	private int comStopi = 0;
	private int comFlowi = 0;
	
	/**
	 * Also caps the length of one assembled line in parseRawData.
	 */
	protected long rxBufLen = 0;
	protected char[] rxBuf;
	protected long rxCnt = 0;
	
	protected long txBufLen = 0;
	protected char[] txBuf;
	protected long txCnt = 0;
	
	protected boolean xOn = true;
	/**
	 * Framing flags set from StartOfInput and EndOfInput; at most one of etx, cr and lf is set by
	 * xmlConfigDevice.
	 */
	protected boolean stx = false;
	protected boolean etx = false;
	protected boolean cr = false;
	protected boolean lf = false;
	
	protected ScanEvaluation scanEval = null;
	protected int[] inputLengths = null;
	protected String[] inputLabels = null;
	protected String[] recogStrings = null;
	protected boolean scanQueReset = false;
	protected String scanResetValue = "";
	
	protected boolean captureNoRead = false;
	protected String noReadString = "";
	protected String triggerID = "";
	protected boolean triggerIDBool = false;

	protected boolean removeLead = false;
	protected boolean removeTrail = false;
	protected String removeLeadChar = "";
	protected String removeTrailChar = "";

	protected SerialPort serialPort;
	protected SerialReader serialReader = null;
	/**
	 * Shared by the SerialReader event thread, which appends chunks, and the Receive thread, which
	 * removes them from the front, so it must stay synchronized.
	 */
	protected List driverBuf = Collections.synchronizedList(new ArrayList());
	
	public static final int RS232RING = 256;

	protected XmlAttributeFactory xmlAttr = new XmlAttributeFactory();

	private boolean debug = false;
	private boolean debugLocal = false;
	
	/**
	 * Constructor initializes class.  
	 * 
	 */
	public RS232Jssc() {
		// Fills inherited Device fields; the name and deviceType set here are defaults that
		// xmlConfigDevice replaces.
		dev = this;
		gui = Gui.gui;
		msg = Message.getInstance();
		lmm = Sys.fsys;
		lmmData = Data.getDataHandle();
		isLinux = lmm.isLinux();
		name = "SerialDevice";
		deviceType = "scanner";
	}
	
	/**
	 * Constructor setting the message and enable flags without configuring a port.
	 * 
	 * @param allowMsg
	 * @param enable
	 */
	public RS232Jssc(boolean allowMsg, boolean enable) {
		this();
		this.allowMsg = allowMsg;
		this.enable = enable;
	}	

	/**
	 * Constructor starts class based on contents of device specific XML node.
	 * 
	 * @param allowMsg
	 * @param enable
	 * @param xmlnode
	 */
	public RS232Jssc(boolean allowMsg, boolean enable, Node xmlnode) {
		this(allowMsg, enable);
		// On a failed configuration the device is left unstarted.
		if (!xmlConfigDevice(xmlnode)) return;
		startDevice();
	}
	
	/**
	 * Starts running threads for scanner.
	 * 
	 */
	@Override
	public void startDevice() {
		// Runs only when enabled and not already running, so a second call does nothing until
		// interrupt clears runStatus.
		if (enable && !runStatus ) {
			runStatus = true;
			// rx is assigned on the calling thread before the helper thread starts, so addObserver
			// called right after startDevice reaches Receive.
			rx = new Receive();
			new Thread() {
				{
					start();
				}
				public void run() {
					setName("ScannerGeneric.startDevice_rx");
					eventSource = new Thread(rx);
					eventSource.start();
					eventSource.setName("ScannerGeneric.Receive.run");
				}
			};
		}
	}
	
	/**
	 * Evaluates this instance's startup contents of an XML file's node.
	 * 
	 * @param xmlnode
	 * @return flag - true if evaluation was successful and false if the evaluation failed
	 */
	@Override
	public boolean xmlConfigDevice(Node xmlnode) {
		NodeList nodes = xmlnode.getChildNodes();
		try {
			name = XmlFactory.lookupValue(nodes, "Name");
			deviceName = XmlFactory.lookupValue(nodes, "DeviceName");
			// An empty DeviceType falls back to "generic"; any value other than "scanner" only
			// changes the startup message.
			deviceType = XmlFactory.lookupValue(nodes, "DeviceType").toLowerCase();
			if (deviceType.isEmpty()) deviceType = "generic";
			
			if (isLinux) {
				comPortStr = deviceName;
			}
			else {
				comPortStr = deviceName.toUpperCase(); 
			}
			
			try {
				devicePort = Integer.parseInt(XmlFactory.lookupValue(nodes, "DevicePort"));
			}
			catch (NumberFormatException nfe) {
				devicePort = 0;
			}
			// A missing, non-numeric, zero or negative DevicePort disables the device and stops
			// configuration; for example DevicePort 3 becomes index 2.
			if (devicePort <= 0) {
				enable = false;
				runStatus = false;
				msg.sysMsg("bold+red","Invalid RS232 port in XML configuration file...");
				return false;
			}
			else {
				devicePort--;
			}

			driverName = XmlFactory.lookupValue(nodes, "DriverName"); 
			comPortAddrS = XmlFactory.lookupValue(nodes, "DeviceAddress");
			comPortAddr = HexConv.hexStringToInt(comPortAddrS);
			
			try {
				// A missing or non-numeric TTL gives 5000.
				comTOl = Integer.parseInt(XmlFactory.lookupValue(nodes, "TTL"));
			}
			catch (NumberFormatException nfe) {
				comTOl = 5000;
			}
			
			String startOfInput = XmlFactory.lookupValue(nodes, "StartOfInput");
			if (startOfInput.equals("stx")) {
				stx = true;
			}
			String endOfInput = XmlFactory.lookupValue(nodes, "EndOfInput");
			// Any other EndOfInput leaves the three flags as they were, false on a fresh instance,
			// in which case no byte ends a line.
			switch (endOfInput) {
			case "etx":
				cr = false;
				lf = false;
				etx = true;
				break;
			case "cr":
				cr = true;
				lf = false;
				etx = false;
				break;
			case "lf":
				cr = false;
				lf = true;
				etx = false;
				break;
			default:
			}
			
			// Baud, parity, data and stop bits are read only for names containing "com" or
			// "/dev/tty"; otherwise they keep their zero defaults and openDev rejects baud 0 with
			// -12.
			if (deviceName.toLowerCase().contains("com") || deviceName.toLowerCase().contains("/dev/tty")) {
				comPortAddr = Integer.parseInt(XmlFactory.lookupValue(nodes, "DevicePort"));
				if (comPortAddr > 0) comPortAddr--;
				comBaud = Long.parseLong(XmlFactory.lookupValue(nodes, "Baud"));
				comParityS = XmlFactory.lookupValue(nodes, "Parity");
				try {
					comParity = comParityS.charAt(0);
				}
				catch (IndexOutOfBoundsException iob) {
					comParity = 'N';
					msg.sysMsg("bold+red","Parity set to 'N' on " + deviceName + " ...");
				}
				comData = Integer.parseInt(XmlFactory.lookupValue(nodes, "DataBits"));
				comStop = Integer.parseInt(XmlFactory.lookupValue(nodes, "StopBits"));
			}
			
			comFlowS = XmlFactory.lookupValue(nodes, "FlowControl");
			try {
				comFlow = comFlowS.charAt(0);
			}
			catch (IndexOutOfBoundsException iob) {
				comFlow = 'S';
				msg.sysMsg("bold+red","Flow control set to 'S' on " + deviceName + " ...");
			}
			
			// A non-numeric buffer size throws NumberFormatException and a negative one throws
			// from the array allocation; both are caught below and make the method return false.
			rxBufLen = Long.parseLong(XmlFactory.lookupValue(nodes, "InputBuffer"));
			rxBuf = new char[(int) rxBufLen];
			txBufLen = Long.parseLong(XmlFactory.lookupValue(nodes, "OutputBuffer"));
			txBuf = new char[(int) txBufLen];
			try {
				comTOl = Long.parseLong(XmlFactory.lookupValue(nodes, "TTL"));
			}
			catch (NumberFormatException nfe) {
				// a missing or non-numeric TTL keeps the value set above
			}

		}
		catch (NumberFormatException nfe) {
			return false;
		}
		catch (IndexOutOfBoundsException iob) {
			return false;
		}
		catch (Exception e) {
			return false;
		}
		
		// Parameters are applied before the port opens. The method returns true whether or not
		// openDev succeeds; only the startup message depends on its result.
		String paramSet = XmlFactory.getTagAttributes(nodes,"Parameters");
		setParameterData(paramSet);
		
		if (openDev(devicePort, comBaud, comParity, comData, comStop, comFlow, rxBufLen, txBufLen) == 1) {
			switch (deviceType) {
			case "scanner":
				msg.sysMsg("bold+black","Scanner " + name + " started on port=" + deviceName + " ...");
				break;
			default:
				msg.sysMsg("bold+black","Serial device " + name + " started on port=" + deviceName + " ...");
				break;
			}
		}
		return true;

	}

	/**
	 * Set scanner specific evaluation data 
	 * 
	 * @param parameterData
	 * @return flag - always false
	 */
	public boolean setParameterData(String parameterData) {
		
		boolean b = false;
		// An empty parameter string leaves scanEval null and every rule option at its default.
		if (parameterData.length() < 1) return b;
		
		scanEval = new ScanEvaluation(msg, name, parameterData);
		
		// All options below apply only when the Rules attribute is "true".
		boolean rules = "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("Rules",parameterData).toLowerCase());
		if (rules) {
			
			debugLocal = "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("Debug",parameterData).toLowerCase());
			
			captureNoRead = "true".equalsIgnoreCase(xmlAttr.parseTagAttribute("NoReadProcess",parameterData).toLowerCase());
			noReadString = xmlAttr.parseTagAttribute("NoReadString",parameterData);
			if (noReadString.isEmpty()) {
				// NoReadString defaults to "NOREAD" once rules are on.
				noReadString = "NOREAD";
			}
			
			triggerID = xmlAttr.parseTagAttribute("TriggerID",parameterData);
			// Each optional attribute switches its feature on only when it is non-empty.
			if (!triggerID.isEmpty()) triggerIDBool = true;
			
			scanResetValue = xmlAttr.parseTagAttribute("ResetValue", parameterData);
			if (!scanResetValue.isEmpty()) scanQueReset = true;
			
			removeLeadChar = xmlAttr.parseTagAttribute("RemoveLeadCharacter", parameterData);
			if (!removeLeadChar.isEmpty()) removeLead = true;
			removeTrailChar = xmlAttr.parseTagAttribute("RemoveTrailCharacter", parameterData);
			if (!removeTrailChar.isEmpty()) removeTrail = true;
			
		}

		
		return b;
		
	}
	
	@Override
	public void interrupt() {
		// Clearing enable first makes parseData drop any line still being assembled.
		enable = false;
		runStatus = false;
		super.interrupt();
	}
	
	@Override
	public void run() {
		
	}
	
	/**
	 * Reopens with the settings stored by xmlConfigDevice or by an earlier call.
	 */
	public int openDev() {
		return openDev(devicePort, comBaud, comParity, comData, comStop, comFlow, rxBufLen, txBufLen);
	}
	
	/**
	 * Returns 1 on success or a negative code: -2 open failed, -12 baud, -13 parity, -15 data
	 * bits, -14 stop bits, -16 flow control, -3 setParams. Every failure after the port opens
	 * closes it first.
	 */
	public int openDev(int port, long baudRate, char parity, int data, int stop, char flow, long rxBufSize, long txBufSize) {
		
		devicePort = port;
        comBaud = baudRate; 
        comParity = parity;
        comData = data;
        comStop = stop;
        comFlow = flow;
        
        serialPort = new SerialPort(comPortStr);
        
        if (!(serialPort instanceof SerialPort)) {
        	msg.sysMsg("bold+red",comPortStr + ": Method openDev - serialPort is not an instanceof SerialPort....");
            return -1;
        }
        
        if (isLinux) {
        	
        	int cnt = 0;
        	boolean retry = true;
        	// On Linux the open is retried once a second: cnt reaches 7 after the seventh failed
        	// attempt and its wait, giving up with -2 after about seven seconds.
        	while (retry) {
	        	try {
		        	serialPort.openPort();
		        	msg.sysMsg("bold+black",deviceName + ": Port open...");
		        	retry = false;
	        	}
	        	catch (SerialPortException spe) {
	        		msg.sysMsg("bold+red",deviceName + ": Com exception, port not open - retrying...");
	        	}
	        	if (retry) {
		        	cnt++;
		        	WaitTimer wt = new WaitTimer();
		        	wt.waitFor(1000);
		        	if (cnt > 6) {
		        		retry = false;
		        		msg.sysMsg("bold+red",deviceName + ": Com exception, port not open - final fail...");
	        			return -2;
		        	}
	        	}
        	}
        	
        }
        else {
        	
        	try {
	        	serialPort.openPort();
        	}
        	catch (SerialPortException spe) {
        		try {
					serialPort.closePort();
				}
				catch (SerialPortException e) {
				}
        		msg.sysMsg("bold+red",deviceName + ": Com exception, port not open...");
        		return -2;
        	}
        	
        }

        // Only the listed standard rates pass; 14400, for example, closes the port and returns
        // -12.
        comBaudi = (int) baudRate; 
        switch (comBaudi) {
        case 300: 
        case 600: 
        case 1200: 
        case 2400: 
        case 4800: 
        case 9600: 
        case 19200: 
        case 38400: 
        case 57600: 
        case 115200:
            break;
        default:
            {
				try {
					serialPort.closePort();
				}
				catch (SerialPortException e) {
				}
            } 
            return -12;
        } 
        
        // Parity letters are case sensitive; 'n' returns -13.
        if (parity == 'N') {
            comParityi = SerialPort.PARITY_NONE;
        } else 
        if (parity == 'E') {
            comParityi = SerialPort.PARITY_EVEN;
        } else 
        if (parity == 'O') {
            comParityi = SerialPort.PARITY_ODD;
        } else 
        if (parity == 'M') {
            comParityi = SerialPort.PARITY_MARK;
        } else 
        if (parity == 'S') {
            comParityi = SerialPort.PARITY_SPACE;
        } else {
			try {
				serialPort.closePort();
			}
			catch (SerialPortException e) {
			}
            return -13;
        }
        
        if ((data == 5) || (data == 6) || (data == 7) || (data == 8)) {
            comDatai = data;
        } else {
			try {
				serialPort.closePort();
			}
			catch (SerialPortException e) {
			}
            return -15;
        }
        
        if ((stop == 1) || (stop == 2)) {
            comStopi = stop;
        } else {
			try {
				serialPort.closePort();
			}
			catch (SerialPortException e) {
			}
            return -14;
        }
        
        // 'N' and 'I' both select mode 0; 'S' and 'H' select different jssc flow-control modes.
        if (comFlow == 'N') {
            comFlowi = 0;
        } else if (comFlow == 'S') {
            comFlowi = 12;
        } else if (comFlow == 'H') {
            comFlowi = 3;
        } else if (comFlow == 'I') {
            comFlowi = 0;
        } else {
			try {
				serialPort.closePort();
			}
			catch (SerialPortException e) {
			}
            return -16;
        }
        
        // Flow control is set before the line parameters, and a failure at either step closes the
        // port.
        try {
            serialPort.setFlowControlMode(comFlowi);
        }
        catch (SerialPortException e) {
			try {
				serialPort.closePort();
			}
			catch (SerialPortException ee) {
			}
            msg.sysMsg("bold+red",deviceName + ": Com exception trying to set flow control...");
            return -16;
        }
        
        try {
            serialPort.setParams(comBaudi, comDatai, comStopi, comParityi);
        }
        catch (SerialPortException e) {
			try {
				serialPort.closePort();
			}
			catch (SerialPortException ee) {
			}
            msg.sysMsg("bold+red",deviceName + ": Com exception trying to set parameters...");
            return -3;
        }
        
        // The listener is registered on a separate thread, so openDev returns 1 before
        // registration finishes; a failure there only logs and closes the port.
        new Thread() {
        	{
        		start();
        	}
        	public void run() {
        		setName("ScannerGeneric.startDevice_rx");
		        serialReader = new SerialReader();
		        try {
		        	int mask = 0;
		        	if (isLinux) {
		        		// receive events plus event type 32768, which triggers a port reopen
			            mask = (jssc.SerialPort.MASK_RXCHAR + 32768);
		        	}
		        	else {
	                    mask = jssc.SerialPort.MASK_RXCHAR;
		        	}
	                serialPort.setEventsMask(mask);
			        serialPort.addEventListener(serialReader);
				} catch (SerialPortException e) {
					msg.sysMsg("bold+red",comPortStr + ": Method openDev " + -17 + ": Too many listeners....");
					try {
						serialPort.closePort();
					}
					catch (SerialPortException ee) {
					}
					return;
				}
        	}
        };

        return 1;
	}
	
	@Override
	public int closeDev() {
		
		// Only the port is released here; the reader object is left as it is.
		if (serialReader != null) {
		}
		if (serialPort != null) {
			try {
				// Closes only an opened port; serialPort is set to null in either case, so later
				// calls start from a new SerialPort.
				if (serialPort.isOpened())
					serialPort.closePort();
			}
			catch (SerialPortException ex) {
				System.out.println(deviceName + ": Method closeDev - Close port exception...");
			}
			serialPort = null;
		}
		return 1;
	}

	@Override
	public boolean shutDown(boolean allowMsg) {
		// Order matters: enable is cleared first so no new lines are dispatched while the port
		// closes and Receive stops.
		interrupt();
		setAllowMsg(allowMsg);
		closeDev();
		if (rx != null) {
			// Receive is stopped from a helper thread, so shutDown returns without waiting for the
			// read loop to end.
			new Thread() {
				{
					start();
				}
	        	public void run() {
		        	setName("ScannerGeneric.shutDown_rx");
			        rx.shutDown(true);
	        	}
	        };
		}
		return true;
		
	}
	
	public class SerialReader extends Observable implements SerialPortEventListener {
		
        /**
         * Synchronized on the reader, so chunks from overlapping events are appended one at a time
         * in order.
         */
        public synchronized void serialEvent(SerialPortEvent event) {
            
        	if (event == null) return;
            
        	// Event 32768, enabled only on Linux, closes the port and reopens it on a new thread
        	// with the stored settings, 128-byte buffers and comTOl.
        	if (event.getEventType() == 32768) {  
        		new Thread() {
                	{
                		start();
                	}
                	public void run() {
                		setName("RS232Jssc.serialEvent");
                        closeDev();
                        openDev(devicePort, comBaud, comParity, comData, comStop, comFlow, 128, 128, comTOl);
                	}
                };
            }
            else if (event.getEventType() == SerialPortEvent.RXCHAR) {
            	
                // For RXCHAR the event value is the number of bytes waiting; zero or fewer reads
                // nothing.
                int value = event.getEventValue();
                if (value < 1) return;
                
            	try {
            		byte[] rxBuf = serialPort.readBytes(value);
            		String chunk = new String(rxBuf);
            		// Chunks containing "<Version " are dropped instead of queued.
            		if (!chunk.contains("<Version ")) {
	            		// The chunk is queued as a String and turned back into bytes by Receive,
	            		// so bytes take a round trip through the platform's default charset.
	            		driverBuf.add(chunk);
	            		rx.endWaitCycle();
            		}
				} catch (SerialPortException spe) {
					String message = comPortStr + " Receive data exception...";
					msg.sysMsg("bold+red", message);
				}
            }
        }
        
    }
	
	protected Receive rx = null;
	protected Thread eventSource = null;

	/**
	 * Observable methods pass through to the observer of the XML defined scanners 
	 * 
	 * @param observer
	 *
	 */
	@Override
	public void addObserver(Observer observer) {
		// Observers are handed to Receive, which startDevice creates before it returns. Observers
		// added to a device that was never started are not kept.
		if (rx != null) rx.addObserver(observer);
	}
	
	/**
	 * Receive - the class which handles the input from a scanner and submits the data to the observer.
	 * 
	 *
	 */
	class Receive extends Observable implements Runnable {
		
		/**
		 * Separate from the device's runStatus; only Receive.shutDown clears it.
		 */
		private boolean runStatus = true;
		private WaitTimer wt = new WaitTimer();
		
		public Receive() { 
			
		}
		
		public synchronized void endWaitCycle() {
			this.wt.endWaitCycle();
		}
		
		@Override
		public void run() {
			
			String line = "";
			WaitTimer wt = new WaitTimer();
			
			// Each pass waits 100 ms, then drains every queued chunk before waiting again.
			while (runStatus) {
				
				wt.waitFor(100);
				if (driverBuf == null) continue;
				
				try {
					
					while (!driverBuf.isEmpty()) {
						
						line = "";
						
						try {
							line = (String) driverBuf.remove(0);
						}
						catch (ArrayIndexOutOfBoundsException aioob) {
							continue;
						}
						
						if ((line == null) || line.isEmpty()) continue;
						
						// Each chunk is fed one byte at a time; parseRawData keeps the partial
						// line between calls, so a line split over two serial events is joined.
						byte[] inBuf = line.getBytes();
						int len = inBuf.length;
		
						for (int i = 0; i < len; i++) {
						
							line = parseRawData(inBuf[i]);
							if (line.length()> 0) {
								parseData(line);
							}
										
						}
						
					}
					
				} catch (Exception e) {

				}

			}
		}
		
	    /**
	     * Strips one character per match from the front. With a one-character marker, "000123" and
	     * "0" give "123"; with a two-character marker "AB", "ABABX" gives "BABX". Only called when
	     * removeLeadChar is non-empty.
	     */
	    private String removeLeadCharacters(String value) {
	    	if (value.isEmpty()) return "";
	        String str = value;
	    	boolean trimming = true;
	    	while (trimming) {
	    		if (str.startsWith(removeLeadChar)) {
	        		str = str.substring(1);
	    		}
	    		else {
	    			trimming = false;
	    		}
	    	}
	    	return str;
		}
	    
	    /**
	     * The same as removeLeadCharacters but at the end: "123  " with " " gives "123"; a value
	     * made only of the marker becomes empty.
	     */
	    private String removeTrailCharacters(String value) {
	    	if (value.isEmpty()) return "";
	    	String str = value;
	    	boolean trimming = true;
	    	while (trimming) {
	    		if (str.endsWith(removeTrailChar)) {
	        		str = str.substring(0, str.length() - 1);
	    		}
	    		else {
	    			trimming = false;
	    		}
	    	}
	    	return str;
	    }
	    
	    /**
	     * Each line is dispatched on its own thread, so the read loop does not wait for observers
	     * and the order in which lines reach observers is not fixed by this code.
	     */
	    private void parseData(String inLine) {
	    	
	    	if (!enable) return;
	    	
	    	new Thread() {
	        	{
	        		start();
	        	}
	        	public void run() {
	    			
	    			setName("ScannerGeneric.Receive.parseData");
	    			String scanValue = inLine;
	    			
	    			try {
	    				
	    				if (removeLead) scanValue = removeLeadCharacters(scanValue);
	    	    		if (removeTrail) scanValue = removeTrailCharacters(scanValue);
	
	    				// setChanged is required, since Observable.notifyObservers does nothing
	    				// unless the object is marked changed.
	    				setChanged();
	    				notifyObservers(new ScanInput(dev, enable, name, deviceName, deviceType, scanEval, scanValue));
	    			}
	    			catch (Exception e) {
	    				System.out.println(deviceName + ": Parse exception...");
	    			}

	        	}
	        };
			
	    }

		/**
		 * Returns the completed line when inCh is the configured terminator and text has been
		 * collected, otherwise an empty string. With cr set, "ABC\r\n" returns "ABC" at the CR;
		 * the following LF finds an empty line and is ignored.
		 */
		protected String parseRawData(byte inCh) {
			switch (inCh) {
				case 2: // STX
					// With stx set, STX discards any text collected so far and starts a new line;
					// without it, STX is ignored.
					if (stx) {
						rxCnt = 0;
						inLine = "";
					}
					break;
		        case 3: // ETX
		        	// A terminator that is not the configured one is ignored, and its text keeps
		        	// building toward the configured terminator.
		        	if ((!inLine.isEmpty())) {
		        		
		        		if (etx) {
		        			
		        			// With NoReadProcess off, a line containing noReadString is discarded.
		        			// The emptiness check stops a blank noReadString from matching every
		        			// line, since every string contains the empty string.
		        			if ((!captureNoRead) && (!noReadString.isEmpty()) && (inLine.contains(noReadString))) {
		        				rxCnt = 0;
		        				inLine = "";
		        				return "";
		        			}
		        			
		        			String data = inLine;
		        			rxCnt = 0;
		        			inLine = "";
		        			if (debugLocal) {
		        				String m = "etx=<" + data + ">";
		        				System.out.println(m);
		        				msg.sysMsg("bold+black", m);
		        			}
		        			return data;
		        		}
		        		
		        	}
		            break;
		        case 10: // LF
		            if ((!inLine.isEmpty())) {
		        		if (lf) {
		        			
		        			if ((!captureNoRead) && (!noReadString.isEmpty()) && (inLine.contains(noReadString))) {
		        				rxCnt = 0;
		        				inLine = "";
		        				return "";
		        			}
		        			
		        			String data = inLine;
		        			rxCnt = 0;
		        			inLine = "";
		        			if (debugLocal) {
		        				String m = "lf=<" + data + ">";
		        				System.out.println(m);
		        				msg.sysMsg("bold+black", m);
		        			}
		        			return data;
		        		}
		            }
		            break;
		        case 13: // CR
		            if ((!inLine.isEmpty())) {
		        		if (cr) {
		                    
		        			if ((!captureNoRead) && (!noReadString.isEmpty()) && (inLine.contains(noReadString))) {
		        				rxCnt = 0;
		        				inLine = "";
		        				return "";
		        			}
		        			
		        			String data = inLine;
		        			rxCnt = 0;
		        			inLine = "";
		        			if (debugLocal) {
		        				String m = "cr=<" + data + ">";
		        				System.out.println(m);
		        				msg.sysMsg("bold+black", m);
		        			}
		        			return data;
		        		}
		            }
		            break;
		        case 17: // XON
		            // XON and XOFF only update xOn; they never end or change a line.
		            xOn = true;
		            break;
		        case 19: // XOFF
		            xOn = false;
		            break;
		        case 0:
		        case 1:
		        case 4:
		        case 5:
		        case 6:
		        case 7:
		        case 8:
		        case 9:
		        case 11:
		        case 12:
		        case 14:
		        case 15:
		        case 16:
		        case 18:
		        case 20:
		        case 21:
		        case 22:
		        case 23:
		        case 24:
		        case 25:
		        case 26:
		        case 27:
		        case 28:
		        case 29:	
		        case 30:
		        case 31: // other control characters are ignored
		            break;
		        default:
		        	int chI = inCh;
		            // The byte is signed, so values 128 to 255 arrive negative and are dropped
		            // with 127; only 32 to 126 are kept.
		            if ( chI> 31) {
		            	if (chI < 127) {
		            		// Once the line holds rxBufLen characters, further characters are
		            		// dropped until a terminator or STX resets it; with rxBufLen 0 nothing
		            		// is kept and the modulo is never reached.
		            		if (inLine.length() < rxBufLen) {
		            			inLine += (char) inCh;
		            			rxCnt = ((rxCnt + 1) % rxBufLen);
		            		}
		            	}
		            }
		    }
			return "";
		}

		
		public boolean shutDown(boolean allowMsg) {
			// The loop stops after its current 100 ms wait. The interrupt applies to the calling
			// thread, which during shutDown is the short-lived helper thread.
			runStatus = false;
			Thread.currentThread().interrupt();
			return true;
		}
	}
	
}
