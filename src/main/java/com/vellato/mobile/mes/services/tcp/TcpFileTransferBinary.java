/*
 * Moves files over a TCP socket in binary mode, with newline-terminated XML-style control lines
 * carrying a numeric PID attribute and raw file bytes sent on the same connection. An instance
 * either connects outward through tcpConnect or wraps an accepted socket, in which case a Receive
 * thread reads control lines and maps each PID to a state. To send, sendFile writes a ReceiveFile
 * header, transmitBinaryFile waits for the peer's 20001 reply, streams the file under a temporary
 * ".inuse" name, and the link is then shut down. To receive, PID 52 is acknowledged, its bytes are
 * written into ".inuse" and the file is finished on a separate thread, while PID 57 makes this
 * side transmit a requested file; transferMode and transferActive are shared between the sending
 * methods and the Receive thread.
 */
package com.vellato.mobile.mes.services.tcp;

import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.mes.protocol.SysProtocol;
import com.vellato.mobile.mes.services.ServiceInterface;
import com.vellato.mobile.mes.util.ByteStream;
import com.vellato.mobile.sys.Sys;
import com.vellato.mobile.sys.SysInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;

//This class processes a link with a PCS
public class TcpFileTransferBinary extends Thread implements  FinalData, SysProtocol, ServiceInterface {
	/**
	 * Holds this object so the Receive thread's closing helper thread can call shutDown through
	 * the service interface.
	 */
	private ServiceInterface tcp = null;
	/**
	 * Static, so every instance shares these references; each constructor reassigns them from the
	 * Sys and Gui statics.
	 */
	private static SysInterface lmm=null;
	private static MessageInterface msg=null;
	private static GuiInterface gui = null;

	private String name;
	
	private boolean allowMsg = false;
	/**
	 * Becomes true only after the socket streams are open; setup returns it and shutDown clears
	 * it.
	 */
	private boolean enable = false;
	private boolean runStatus = false;
	private boolean threadRun = true;

	private int LANRING = 100;
	private int inHdr = 0;
	private int inTail = 0;

	private int[] inputNum = new int[LANRING];
	private String[] inputStr = new String[LANRING];
	
	private long timeStopTr = 0;
	private boolean tranActive = false;

	private String timeStr = "";
	private String dateStr = "";
	private long timeStartMs = 0;
	private long timeStopMs  = 0;
	
	private String destName = "";
	private String destAddr = "";
	private Socket socket =    null;
	
	/**
	 * Replaced by the connecting constructor, where a port of 0 selects 2091.
	 */
	private int serverPort    = 1997;
	/**
	 * Timeout values are in milliseconds; tcpConnect derives toTCPSetting and toTrigger from the
	 * first two, so these defaults only hold until it runs.
	 */
	private int toSetting     = 6500;
	private int toTCPSetting  =10000;
	private int toOffsetSetting = 2500;
	private int toTrigger     = 4000;
	
	/**
	 * Remote port when connecting out, local port for an accepted socket; used in status messages.
	 */
	private long devicePort = 0;
	
	private boolean edi = false;
	private boolean ediLog = false;

	/**
	 * Text reader and writer carry the control lines, while the raw streams below carry file bytes
	 * on the same socket.
	 */
	private BufferedReader itStream = null;
	private PrintWriter otStream = null;
	
	private InputStream ibStream = null;
	private OutputStream obStream = null;
	
	private int bootCnt = 0; 
	
	/**
	 * setup reads only the Name attribute of this element, which becomes the default transfer
	 * name.
	 */
	private String bootRecord = "<Edi Name=\"PCS\" TransferType=\"MES\" CycleTime=\"20\" CycleUnits=\"sec\""
								+" HostIP=\"127.0.0.1\" Username=\"\" Password=\"\" Timeout=\"3000\" "
								+"FileVersioning=\"false\" Logging=\"true\" TransferBufferSize=\"1024\" />";
	private String[] bootRecords = null;
	
	private long fileNumber = 0;
	
	private String folderNameLocal = "";		// The lowest folder designation
	private String folderPathLocal = "";		// The higher level, must exist on the local PC 
	private String folderFullPath = "";
	private String folderErLocal = "";
	private String folderRxLocal = "";
	private String folderTxLocal = "";
	private String folderFlLocal = "";
	private String folderLogFiles = "";
	
	private String folderNameRemote = "";
	private String folderPathRemote = "";
	protected String folderErRemote = "";
	protected String folderRxRemote = "";
	protected String folderTxRemote = "";
	protected String folderFlRemote = "";
	
	/**
	 * Read by the Receive thread on a timeout to choose whether to send Eof or Eot.
	 */
	private int transferMode = 0;		//Values: 0=Inactive 1=Transmit 2=Receive
	private String transferName = "";
	private boolean transferActive = false;
	
	private int transferType = 1;

	/**
	 * Parses attributes such as PID, File and Folder out of each control line.
	 */
	XmlAttributeFactory xmlAttr = new XmlAttributeFactory();

	//==========================================================================
	// CONSTRUCTORS
	//==========================================================================

	public TcpFileTransferBinary() {
		super();

		// The instance stores itself here before any thread can need it.
		tcp = this;

		gui = Gui.gui;
		msg = Sys.msg;
		lmm = Sys.fsys;
	}
	
	//Constructor connecting to a remote host
	public TcpFileTransferBinary(String host, int port, int toSetting, int toOffsetSetting, boolean ediLog) {
		// Runs the default constructor first so msg is bound before tcpConnect reports success or
		// failure.
		this();
		
		this.destAddr = host;
		
		// A port of 0 means "use the default", so both port fields become 2091.
		if (port == 0) {
			this.devicePort = 2091L;
			this.serverPort = 2091;
		}
		else {
			this.devicePort = port;
			this.serverPort = port;
		}
		this.ediLog = ediLog;
		
		this.transferMode = 0;
		this.transferType = 1;
		
		// Connect and start the message threads
		tcpConnect(toSetting, toOffsetSetting);
	}
	
	//Constructor for an accepted socket
	public TcpFileTransferBinary(Socket socket, int toSetting, int toOffsetSetting) {
		// The Receive thread is started only on this accepted-socket path; the connecting
		// constructor opens streams but starts no reader.
		this();
		
		this.socket     = socket;
		this.destAddr   = socket.getInetAddress().getHostAddress();
		this.devicePort = socket.getLocalPort();
		
		this.transferMode = 0;
		this.transferType = 1;

		String m = "Mobile: File transfer failed...";
		
		// Any failure to open the streams returns before the Receive thread starts, so enable
		// stays false.
		try {
			this.itStream = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
			this.otStream = new PrintWriter(this.socket.getOutputStream(), true);
			
			this.ibStream = this.socket.getInputStream();
			this.obStream = this.socket.getOutputStream();
		} 
		catch (SocketException sex) {
			msg.sysMsg("bold+red", m);
			return;
		} 
		catch (IOException ioe)   {
			msg.sysMsg("bold+red", m);
			shutDown(true);
			return;
		} 
		catch (Exception e) {
			msg.sysMsg("bold+red", m);
			shutDown(true);
			return;
		}
			
		// Start the receive thread
		new Thread() {
			{
				start();
			}

			public void run() {
				rx = new Receive();
				rx.start();
			}
		};
		
		// Set last, so callers see enable true only when both stream pairs exist.
		enable = true;
	}
	/**
	 * Derives the timeouts, then opens the socket with no-delay and a read timeout of toSetting
	 * plus 3000 ms. If toSetting does not exceed the offset, fixed fallbacks are used, e.g.
	 * toSetting 2000 with offset 2500 gives toTCPSetting 5000, then toSetting 12000, offset 3000
	 * and trigger 3500. With 6500 and 2500 the trigger is 4000 and the read timeout 9500.
	 */
	private void tcpConnect(int toSetting, int toOffsetSetting) {
		
		this.toSetting    = toSetting;
		this.toTCPSetting = toSetting + 3000;
		if (toSetting > toOffsetSetting) {
			this.toOffsetSetting = toOffsetSetting;
			this.toTrigger  = toSetting - toOffsetSetting;	//The timeout trigger must be abbreviated
		}
		else {
			this.toSetting = 12000;
			this.toOffsetSetting = 3000;
			this.toTrigger = 3500;	//The timeout trigger must be abbreviated
		}
		
		try {
			this.socket = new Socket(this.destAddr, (int) this.devicePort);
			if (this.socket == null)
				return;
			
			this.socket.setTcpNoDelay(true);
			// Every later readLine on this socket blocks at most toTCPSetting ms before throwing a
			// timeout, which is an InterruptedIOException.
			this.socket.setSoTimeout(this.toTCPSetting);
			
			this.itStream = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
			this.otStream = new PrintWriter(this.socket.getOutputStream(), true);
			
			// Setup binary stream
			this.ibStream = this.socket.getInputStream();
			this.obStream = this.socket.getOutputStream();
			
			String m = "VellaToTerminal Mobile connected to " + this.destAddr + " on port " + this.devicePort + "...";
			msg.sysMsg("bold+blue", m);
			enable = true;
		}
		catch(NullPointerException npe) {
		} 
		catch(IOException ioe) {
			msg.sysMsg("bold+red", "VellaToTerminal Mobile file transfer connection to "+this.destAddr+" on port "+this.serverPort+" failed to start...");
			// A failed connect closes everything and leaves enable false for the caller to check
			// through setup or getEnable.
			shutDown(true);
		}
		return;
	}
	
	//Reset parameters
	public boolean setup(String bootRecord) {
		
		// Set default transfer name
		transferName = xmlAttr.parseTagAttribute("Name", bootRecord);
		
		folderLogFiles = lmm.getRootFolder()+"/logs";
		folderPathLocal = lmm.getRootFolder()+"/data";
		folderRxLocal = folderPathLocal+"/receive";
		folderTxLocal = folderPathLocal+"/transmit";
		
		return this.enable;
	}

	public synchronized void interrupt() {
		super.interrupt();
	}
	/**
	 * Empty, so starting this object as a thread does nothing; all reading happens in Receive.
	 */
	public void run() {}
	
	// Transmit a LAN string
	public synchronized boolean transmitLanString(String lanString) {
		if ((this.otStream != null) && (lanString.length() > 0)) {
			this.otStream.print(lanString+"\r\n");
			this.otStream.flush();
			return true;
		}
		else return false;
	}

	// Wait for the remote response before a file is transmitted
	private boolean processResponse(String srcFile) {
		int nr;

		String responseLine = "";
		if ((this.itStream == null))
			return false;
		
		try {
			responseLine = this.itStream.readLine();

			if (responseLine == null) {
				this.timeStopMs = System.currentTimeMillis();
				msg.sysMsg("bold+red", "NPE: TransmitfileProcess Responseline="+"("+responseLine+") ...");
				return false;
			}

			// Starts at 0 so a missing or non-numeric PID falls to the default branch and is
			// rejected.
			nr = 0;
			try {
				nr = Integer.parseInt(xmlAttr.parseTagAttribute("PID", responseLine));
			} catch (NumberFormatException nfe) {
			}
			
			// Parse for Response
			switch (nr) {
			case 20001:
				return true;
			case 20002:
			case 20004:
				msg.sysMsg("red", "Transfer terminated: Remote system still busy or the file empty (File="+srcFile+")...");
				return false;
			case 602:
				msg.sysMsg("bold+red", "Timeout trying to transmit the file '" + srcFile + "'...");
				return false;
			default:
				// Not Recognized
				msg.sysMsg("bold+red", "Illegal start of transmission response (" + responseLine + ") for file "+ srcFile + "...");
				return false;
			}
		} catch (NullPointerException npe) {
			this.timeStopMs = System.currentTimeMillis();
			msg.sysMsg("bold+red", "NPE: TransmitfileProcess Responseline="+"("+responseLine+") ...");
		} catch (IOException ex) {
			msg.sysMsg("bold+red", "Transmission of the file "+ srcFile + " failed while waiting for an initial response...");
		}
		return false;
	}
	
	// Send a file to a remote destination
	public synchronized boolean sendFile(String homeFolder, String folder, String fileName, boolean move, boolean append) {
		String m, fldr, fn, txStr;

		boolean b = false;
		
		// Resolve the local folder
		fldr = folder;
		if (fldr.length() == 0)
			fldr = folderTxLocal;
		else
			if (homeFolder.length() == 0)
				fldr = lmm.getRootFolder()+"/" + fldr;
			else
				fldr = homeFolder + "/" + fldr;

		fn = fldr + "/" + fileName;
		File fd = new File(fn);
		if (fd.exists()) {
			this.transferMode = 1;
			this.transferActive = true;
			
			long size = fd.length();

			txStr = "<ReceiveFile PID=\""+52+"\" "
			+ " TransferName=\""     +this.transferName+"\""
			+ " Folder=\""           +folder+"\""
			+ " File=\""             +fileName+"\""
			+ " Filesize=\""         +size+"\""
			+ " TransferType=\""     +"Binary"+"\""
			+ " Move=\""             +move+"\""
			+ " Append=\""           +append+"\""
			+ " />";

			// The header must go out first, because transmitBinaryFile waits for the peer's reply
			// to it before sending any bytes.
			transmitLanString(txStr);

			// Move or copy?
			if (transmitBinaryFile(fldr, fileName, move)) {
				b = true;
			}
		}
		else {
			// Terminate the communication
			m = "<Eot PID=\""+20004+"\" />";
			transmitLanString(m);
		}		
		
		// Close the stream and socket
		m = "VellaToTerminal Mobile connection closing on socket "+this.socket+" to "+this.destAddr+" port "+this.devicePort+"...";
		msg.sysMsg("bold+blue", m);
		shutDown(false);

		this.transferMode = 0;
		this.transferActive = false;
		
		return b;
	}
	/**
	 * Same flow as the other sendFile, but the header names the file by fileNameAlias while the
	 * bytes are read from fileName.
	 */
	public synchronized boolean sendFile(String homeFolder, String folder, String fileName, String fileNameAlias, boolean move, boolean append) {
		String m, fldr, fn, txStr;

		boolean b = false;
		
		// Resolve the local folder
		fldr = folder;
		if (fldr.length() == 0)
			fldr = folderTxLocal;
		else
			if (homeFolder.length() == 0)
				fldr = lmm.getRootFolder()+"/" + fldr;
			else
				fldr = homeFolder + "/" + fldr;

		fn = fldr + "/" + fileName;
		File fd = new File(fn);
		if (fd.exists()) {
			this.transferMode = 1;
			this.transferActive = true;
			
			long size = fd.length();

			txStr = "<ReceiveFile PID=\""+52+"\" "
			+ " TransferName=\""     +this.transferName+"\""
			+ " Folder=\""           +folder+"\""
			+ " File=\""             +fileNameAlias+"\""
			+ " Filesize=\""         +size+"\""
			+ " TransferType=\""     +"Binary"+"\""
			+ " Move=\""             +move+"\""
			+ " Append=\""           +append+"\""
			+ " />";

			transmitLanString(txStr);

			// Move or copy?
			if (transmitBinaryFile(fldr, fileName, move)) {
				b = true;
			}
		}
		else {
			// Terminate the communication
			m = "<Eot PID=\""+20004+"\" />";
			transmitLanString(m);
		}		
		
		// Close the stream and socket
		m = "VellaToTerminal Mobile connection closing on socket "+this.socket+" to "+this.destAddr+" port "+this.devicePort+"...";
		msg.sysMsg("bold+blue", m);
		shutDown(false);

		this.transferMode = 0;
		this.transferActive = false;
		
		return b;
	}	
	/**
	 * Returns true only when the bytes were sent and the final step succeeded: with move the
	 * ".inuse" file is deleted, otherwise it is renamed back. If that step fails after a good
	 * send, e.g. the delete with move set, the name is restored and false is returned. Every early
	 * failure sends Eot 20004.
	 */
	public synchronized boolean transmitBinaryFile(String folder, String srcFile, boolean move) {
		boolean b = false;

		String m = "";
		String fn = folder + "/" + srcFile;
		
		if (!processResponse(srcFile))
			return b;
		
		// The ".inuse" name marks a file that is being sent.
		File rf = new File(fn + ".inuse");
		// A leftover ".inuse" file that cannot be removed would block the rename below, so the
		// transfer stops here.
		if (rf.exists() && rf.delete() == false) {
			m = "The temporary transmit File='" + srcFile + ".inuse' could not be deleted...";
			msg.sysMsg("bold+red", m);

			transmitLanString("<Eot PID=\""
					+ 20004
					+ "\" />");
			
			return b;
		}
		
		File orig = new File(fn);
		try {
			//Rename the file to indicate it is in transmit process
			if (orig.renameTo(rf) == false) {
				m = "The transmit File='" + srcFile + "' could not be renamed...";
				msg.sysMsg("bold+red", m);

				transmitLanString("<Eot PID=\""
						+ 20004
						+ "\" />");
				
				return b;
			}
		} catch (SecurityException se) {
			m = "Security Exception: The transmit File='" + srcFile + "' could not be renamed...";
			msg.sysMsg("bold+red", m);

			transmitLanString(
					"<Eot PID=\""
							+ 20004
							+ "\" />");
			
			return b;
		}
		
		msg.sysMsg("bold+blue", "Started transmission of the File='" + srcFile
						+ "'...");

		// Transmit file
		if (ByteStream.toStream(this.obStream, 1024, rf)) {
			msg.sysMsg("bold+blue", "Transmit completed for File='" + srcFile + "'...");
			
			if (move) {
				if (rf.delete() == false)
					//Undo the processing for the transmit, back to original name
					rf.renameTo(orig);
				else 
					b = true;
			} else {
				if (rf.renameTo(orig)) {
					b = true ;
				}
			}
		} else {
			m = "Started transmission of File='" + srcFile + "' but a network IO error has occurred...";
			msg.sysMsg("bold+red", m);

			transmitLanString("<Eot PID=\""
					+ 20004
					+ "\" />");

			//Undo the processing for the transmit, back to original name
			rf.renameTo(orig);
		}
		
		return b;
	}

	//--------------------------------------------------------------------------
	// OBTAIN PARAMETERS
	//--------------------------------------------------------------------------	
	
	// Re-enable the messaging system
	public void setAllowMsg(boolean allow) {
		this.allowMsg = allow;
	}
	
	public void setEnable(boolean value) {
		this.enable = value;
	}
	public boolean getEnable() {
		return this.enable;
	}
	public void setRunstatus(boolean status) {
		this.runStatus = status;
	}
	public boolean getRunStatus() {
		return this.runStatus;
	}
	/**
	 * May return the 12000 fallback rather than the value passed in, see tcpConnect.
	 */
	public int getTOSetting() {
		return this.toSetting;
	}
	public int getTOTCPSetting() {
		return this.toTCPSetting;
	}
	
	//--------------------------------------------------------------------------
	// FILE TRANSFER INTERFACE METHODS NOT SUPPORTED, FALSE RETURNED
	//--------------------------------------------------------------------------	

	public boolean transactionBan() {return false;}
	public boolean transmitLanString(String multiTxStartMsg, String multiTxEndMsg, String[] lines) { return false;}
	
	public boolean ftpConnect() {return false;}
	public boolean ftpDisconnect() {return false;}
	public boolean changeRemoteDirectory(String folderFlRemote) {return false;}
	public boolean fileCopyMove(String src, String dest) {return false;}
	public boolean createDirectory(String folderTxRemote, String subFolder) {return false;}
	public boolean getFile(String folderRxLocal, String name) {return false;}
	public boolean deleteDirectory(String folderTxRemote, String subFolder) {return false;}
	public boolean sendFile(String folderTxLocal, String fileName, String folderTransmitted) {return false;}
	
	//--------------------------------------------------------------------------
	// TERMINATE
	//--------------------------------------------------------------------------

	// Kill the current executing thread 
	public synchronized boolean shutDown(boolean allowMsg) {
		this.threadRun = false;

		// Stop the receive thread
		if (rx != null)
			new Thread() {
				{
					start();
				}

				public void run() {
					rx.shutDown(allowMsg);
				}
			};
			
		//Close all of the streams    
		try {
			if (this.itStream != null) itStream.close();
			if (this.otStream != null) otStream.close();
			if (this.socket != null) socket.close();
		} 
		catch(NullPointerException npe) {
		}
		catch (IOException ioe) {
		}

		// Interrupt this client's thread, not the caller's
		interrupt();

		setEnable(false);
		setAllowMsg(allowMsg);
		return true;
	}

	//==========================================================================
	// RECEIVE INBOUND MESSAGES FROM A FILE TRANSFER LINK 
	//==========================================================================
	private Receive rx = null;
	
	/**
	 * Reads control lines until end of stream, an IO error or timeout, or a state that clears
	 * threadRun, then shuts the whole link down from a new thread.
	 */
	class Receive extends Thread {
		/**
		 * Separate from the outer flag of the same name; checked before each readLine.
		 */
		private boolean threadRun = true;

		public Receive() {
		}

		//--------------------------------------------------------------------------
		// Main thread run method
		//--------------------------------------------------------------------------
		public void run() {
			String inputLine;
			int len;

			String m = "VellaToTerminal Mobile connection to " + destAddr+" on port "+devicePort+"...";
			msg.sysMsg("bold+blue", m);
			
			//Parse method state machine terminator
			int state = -1;
			
			// Read inbound lines until the session ends
			try {
				inputLine = "";
				while (threadRun && (inputLine = itStream.readLine()) != null) {
					len = inputLine.length();
					if (len > 0) {
						//Parse for process ID
						int nr = 0;
						try {
							nr = Integer.parseInt(xmlAttr.parseTagAttribute("PID", inputLine));
						} catch (NumberFormatException nfe) {
						}
						
						//Parse for special internal conditions
						switch (nr) {
						case 20001:
							state = 6;
							break;
						case 20002:
							state = 23; // timeout
							break;
						case 20003:
							state = 3;
							break;
						case 20004:
							state = 4;
							break;
						case 20005:
							state = 21;
							break;
						case 20006:
							state = 1;
							break;
						case 20007:
							state = 2;
							break;

						// All others make an external check
						default:
							state = parseProtocolClient(inputLine);
						}

						//State machine
						switch (state) {
						case 21: {
							//Terminate the session
							threadRun = false;
							break;
						}
						// Sends Eof 20002 while transmitting or Eot 20004 while receiving, then
						// falls into the next case, which repeats the reset. A 57 request for a
						// missing file has already set transferMode to 0 before returning 23, so
						// nothing is sent there.
						case 23: // Timeout
						{
							switch (transferMode) {
							case 1:
								// Terminate the communication
								transmitLanString("<Eof PID=\""+20002+"\" />");
								break;
							case 2:
								// Terminate the communication
								transmitLanString("<Eot PID=\""+20004+"\" />");
								break;
								
							default:
								break;
							}
							transferMode = 0;
							threadRun = false;
						}
						case 640: // Termination of the communication
						case 4: // no active transfer
						{
							transferMode = 0;
							threadRun = false;
						}
						}
					}
				}
			} catch(InterruptedIOException iioe) {
				m = "VellaToTerminal Mobile IIO Exception socket "+socket+" to "+destAddr+" port "+devicePort+"...";
				msg.sysMsg("bold+red", m);
			} catch (IOException ioe) {
				m = "VellaToTerminal Mobile IO Exception socket "+socket+" to "+destAddr+" port "+devicePort+"...";
				msg.sysMsg("bold+blue", m);
			}
			
			m = "VellaToTerminal Mobile connection now closing on socket "+socket+" to "+destAddr+" port "+devicePort+"...";
			msg.sysMsg("bold+blue", m);
			
			//Terminate all threads for the connection
			new Thread() {
				{
					start();
				}

				public void run() {
					tcp.shutDown(true);
				}
			};
		}
		
		//--------------------------------------------------------------------------
		// Binary mode receiver
		//--------------------------------------------------------------------------
		public boolean receiveBinaryFile(String fileName, String rxFolder, String rxFile, 
				long fileSize, String transferType, boolean move, boolean append) {
			boolean b = false;
			String m = "";

			if (itStream != null && otStream != null) {
				
				// Check whether the reception folder exists
				File fldr = 
					new File(rxFolder);
				// The message appears only when this call created the folder; an existing folder
				// is left as is.
				if (!fldr.exists() && fldr.mkdirs()) {
					m = "Reception Folder"
						+"='"
						+rxFolder
						+"' created...";
					msg.sysMsg("black+red", m);
				}

				msg.sysMsg("bold+black", "Receiving file: "+fileName+" Size="+fileSize+" bytes"+" TransferType="+transferType+" Move="+move+"...");

				// Start binary transfer
				transmitLanString("<Ack PID=\""+20001+"\" />");

				int err = 0;
				File file = new File(rxFile + ".inuse");

				// Receive remote file as blocks of data into the local holding
				// file
				if(com.vellato.mobile.mes.util.ByteStream.toFile(ibStream, file, 1024)) {
					b = true ;
				} else {
					err++;
					m = "Reception error for File='" + rxFile + "' has occurred...";
					msg.sysMsg("bold+red", m);

					transmitLanString("<Eot PID=\"" + 20004	+ "\" />");
					
					file.delete();
				}
			}
			return b;
		}

		// Check that a file name resolves to a file inside the given folder
		private boolean isInFolder(String folder, String fileName) {
			try {
				File base = new File(folder).getCanonicalFile();
				File target = new File(base, fileName).getCanonicalFile();
				return !target.equals(base) && target.toPath().startsWith(base.toPath());
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Turns the ".inuse" file into the final file. With neither move nor append and an
		 * existing target, the ".inuse" file is left in place. With append and an existing target,
		 * its bytes are added to the end and the ".inuse" file is deleted only if that copy
		 * succeeds. Otherwise an existing target is deleted when move is set and ".inuse" is
		 * renamed; e.g. append with no existing file takes the rename path.
		 */
		private void receiveCleanUp(String fileName, String rxFolder, 
					String rxFile, long fileSize, String transferType, boolean move, boolean append) {
			
			String m = "";
			
			// Process the file received
			File tf0 = new File(rxFile);
			File tft = new File(rxFile + ".inuse");
			
			//Warn if inuse file not created
			if (!tft.exists()) {
				m = "EDI " + transferName + " TCP Binary: File='" + fileName + ".inuse' was not created in transfer...";
				msg.sysMsg("black", m);
				return;
			}
			
			if (!move && !append && tf0.exists()) {
				m = "The receive File='" + rxFile
				+ "' exists and moving or appending is not allowed...";
				msg.sysMsg("bold+red", m);
				return;
			}
			else if (append && tf0.exists()) {
				// Append the received file to the existing one
				try (FileOutputStream out = new FileOutputStream(tf0, true)) {
					if (ByteStream.toStream(out, 1024, tft)) tft.delete();
				} catch (IOException ioe) {
					msg.sysMsg("bold+red", "The receive File='" + fileName + "' could not be appended...");
				}
			}
			else {
				// Without move an existing target cannot reach here, because the first branch
				// returned.
				if (move && tf0.exists())
					if (tf0.delete() == false) {
						m = "The receive File='" + fileName
									+ "' could not be overwritten...";
						msg.sysMsg("bold+red", m);
						return ;
					}
				try {
					//Rename the received file to its final name
					if (tft.renameTo(tf0) == false) {
						m = "The receive File='" + fileName	+ "' could not be renamed from '.inuse' profile...";
						msg.sysMsg("bold+red", m);
					}
				} catch (SecurityException se) {
					m = "Security Exception: The receive File='" + fileName + "' could not be overwritten...";
					msg.sysMsg("bold+red", m);
				}
			}
		}
		
		//--------------------------------------------------------------------------
		// TCP PROTOCOL PARSER
		//--------------------------------------------------------------------------

		/**********************************************************************************************
		** parseProtocolClient - Parse an inbound network LAN string
		**********************************************************************************************/
		public synchronized int parseProtocolClient(String pstring) {
			int nr;
			String tx_folder;
			String tr_Name, tr_fileName, tr_tType;

			long tr_fileSize, rx_fileSize;
			boolean tr_move, rx_move;
			boolean tr_append, rx_append;
			String rx_folder, rx_Name, rx_fileName, rx_tType;

			String message, m, txStr, pstr;
			File fdDst;
			try {
				nr = 0;
				try {
					nr = Integer.parseInt(xmlAttr.parseTagAttribute("PID", pstring));
				} catch (NumberFormatException nfe) {
				}

				// Parse for Response
				switch (nr) {

				//ACCEPT SOMETHING FOR TRANSMIT
				case 57: {
					transferMode = 1;
					transferType = 1;
					transferActive = true;

					//Pass the request on with the local transmit folder
					pstr = pstring.replace("/>", " Folder=\""+folderTxLocal+"\" />");
					lmm.parseProtocolClient(pstr);

					tx_folder = xmlAttr.parseTagAttribute("Folder", pstring);
					tr_Name = xmlAttr.parseTagAttribute("TransferName", pstring);
					tr_fileName = xmlAttr.parseTagAttribute("File", pstring);
					tr_tType= xmlAttr.parseTagAttribute("TransferType", pstring);
					tr_move = xmlAttr.parseTagAttribute("Move", pstring).contains("true");
					tr_append = xmlAttr.parseTagAttribute("Append", pstring).contains("true");

					// CONNECT TO LOCAL FILES
					setup(bootRecord);

					// Use the default transmit folder if none was given
					if (tx_folder == null) {
						tx_folder = folderTxLocal;
					} else
						// Default mode
						if (tx_folder.length() == 0)
							tx_folder = folderTxLocal;

					// Build the path of the file to transmit
					String txFileNm = tx_folder + "/" + tr_fileName;
					fdDst = new File(txFileNm);
					
					// If the file doesn't exist or lies outside the transmit folder then exit
					if (!fdDst.exists() || !fdDst.getCanonicalFile().toPath().startsWith(new File(folderTxLocal).getCanonicalFile().toPath())) {
						transferMode = 0;
						transferActive = false;
						break;
					}
					tr_fileSize = fdDst.length();

					// Send remote filenames and directory
					txStr = "<ReceiveFile PID=\""+52+"\" "
					+ " TransferName=\""     +tr_Name+"\""
					+ " Folder=\""           +tx_folder+"\""
					+ " File=\""             +tr_fileName+"\""
					+ " Filesize=\""         +tr_fileSize+"\""
					+ " TransferType=\""     +tr_tType+"\""
					+ " Move=\""             +tr_move+"\""
					+ " Append=\""           +tr_append+"\""
					+ " />";

					//Transmit file parameters
				    if (tr_tType.contains("Binary")) {
						transmitLanString(txStr);
						transmitBinaryFile(tx_folder, tr_fileName, tr_move);
				    }
					
					// Be sure the tx process status is reset
					transferMode = 0;
					transferActive = false;
					return 4;
				}

					// TRANSFER THE FILE
				case 52: {
					transferMode = 2;
					transferType = 1;
					transferActive = true;

					rx_folder = xmlAttr.parseTagAttribute("Folder", pstring);
					rx_Name = xmlAttr.parseTagAttribute("TransferName", pstring);
					rx_fileName = xmlAttr.parseTagAttribute("File", pstring);
					// A missing or non-numeric Filesize throws here and the generic handler
					// returns 4.
					rx_fileSize = Long.parseLong(xmlAttr.parseTagAttribute("Filesize", pstring));
					rx_tType = xmlAttr.parseTagAttribute("TransferType", pstring);
					rx_move = xmlAttr.parseTagAttribute("Move", pstring).contains("true");
					rx_append = xmlAttr.parseTagAttribute("Append", pstring).contains("true");

					// Check the Protocol 
					if (rx_tType.contains("Binary") == true) {
						transferName = rx_Name;

						setup(bootRecord);
						
						// Select the reception folder by file type
						if (rx_fileName.contains(".lnk")) {
							rx_folder = lmm.getRootFolder();
						}
						else 
							if (rx_fileName.contains(".jar")) {
								rx_folder = lmm.getHomeFolder()+"/lib";
							}
							else {
								rx_folder = folderRxLocal;
							}
						
						// Receive the file into its .inuse holding file
						String rxFileNm = rx_folder+"/"+rx_fileName;
						if (!isInFolder(rx_folder, rx_fileName)) {
							msg.sysMsg("bold+red", "The receive File='" + rx_fileName + "' does not resolve inside the reception folder...");
							transmitLanString("<Eot PID=\"" + 20004 + "\" />");
						}
						else if (receiveBinaryFile(rx_fileName, rx_folder, rxFileNm, rx_fileSize, rx_tType, rx_move, rx_append)) {
							final String folder = rx_folder;
							// Renaming and forwarding run on a new thread, so the Receive thread
							// returns 4 without waiting for them; the forwarded line gets the
							// folder the file was stored in.
							new Thread() {
								{
									start();
								}

								public void run() {
									receiveCleanUp(rx_fileName, folder, rxFileNm, rx_fileSize, rx_tType, rx_move, rx_append);

									//Pass the message on with the folder the file was stored in
									String pstr = pstring.replace("/>", " Folder=\""+folder+"\" />");
									lmm.parseProtocolClient(pstr);
								}
							};
						}
					}

					// Be sure the rx process status is reset
					transferMode = 0;
					transferActive = false;
					
					return 4;
				}

				/**************************************************************************************
				** Timeout / Failure
				**************************************************************************************/
				case 602:
					// A timeout from the peer logs its Msg attribute and ends the session through
					// state 4.
					timeStopMs = System.currentTimeMillis();

					// Received a timeout response with a message
					message = xmlAttr.parseTagAttribute("Msg", pstring);
					msg.sysMsg("bold+red", message);
					return 4;

				/**************************************************************************************
				** Fallout
				**************************************************************************************/
				default: {
					timeStopMs = System.currentTimeMillis();

					m = "DATA: Unknown XML tag and/or data in ("+pstring+")...";
					msg.sysMsg("bold+red", m);
					return 4;
				}
				}
				return 23;
			} catch (NullPointerException npe) {
				timeStopMs = System.currentTimeMillis();
				transferMode = 0;
				transferActive = false;

				m = "NPE: Invalid XML tag and/or data in ("+pstring+")...";
				msg.sysMsg("bold+red", m);
			} catch (Exception ex) {
				timeStopMs = System.currentTimeMillis();
				transferMode = 0;
				transferActive = false;
				
				m = "EXC: Invalid XML tag and/or data in ("+pstring+")...";
				msg.sysMsg("bold+red", m);
			}

			return 4;
		}
		

		//--------------------------------------------------------------------------
		// TERMINATE
		//--------------------------------------------------------------------------

		// Kill the current executing thread 
		public synchronized boolean shutDown(boolean allowMsg) {
			this.threadRun = false;

			//Interrupt the current thread
			Thread.currentThread().interrupt();
			return true;
		}
	}
}
