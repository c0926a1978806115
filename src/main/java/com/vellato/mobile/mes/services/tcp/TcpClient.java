/*
 * Opens a TCP connection to a host and port, exchanges CRLF-terminated XML lines over it, and runs
 * a Receive thread that maps each incoming PID to a state. Each constructor taking a host and port
 * connects through tcpConnect. On success it raises the shared connection count, enables the
 * client and starts Receive from a helper thread. Any failure logs and shuts down from another
 * helper thread. Receive drives batch sends: transmitLanString with an array sends the first
 * record, each state-6 reply sends the next, and an Eof line ends it. The logger, GUI and system
 * interface are static fields taken from Sys and Gui, so all instances share them.
 */
package com.vellato.mobile.mes.services.tcp;

import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.mes.protocol.SysProtocol;
import com.vellato.mobile.mes.security.Security;
import com.vellato.mobile.mes.services.ServiceInterface;
import com.vellato.mobile.sys.Sys;
import com.vellato.mobile.sys.SysInterface;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;

public class TcpClient extends Thread implements FinalData, SysProtocol, ServiceInterface
{
	//
	// Reference to this client
	//
	private TcpClient tcp = null;

	//
	// Create a system objects
	//
	private static SysInterface lmm = null;
	/**
	 * Static, so each new TcpClient overwrites these for all instances with the current Sys and
	 * Gui values.
	 */
	private static MessageInterface msg = null;
	private static GuiInterface gui = null;

	//
	// Declare runtime fields
	//
	private String name;
	private boolean allowMsg = false;
	private boolean enable = false;
	private boolean runStatus = false;
	private boolean threadRun = true;

	private Security sec = null;

	/**
	 * A ring of 100 lines; state 50 in Receive stores a line at inHdr and wraps the index modulo
	 * LANRING.
	 */
	private int LANRING = 100;
	private int inHdr = 0;
	private int inTail = 0;
	private int[] inputNum = new int[LANRING];
	private String[] inputStr = new String[LANRING];

	private String destName = "";
	private String destAddr = "";

	private Socket socket = null;
	/**
	 * Read timeout in milliseconds for readLine, which the three-argument constructor replaces
	 * before connecting. 0 means wait forever. A negative value makes setSoTimeout throw
	 * IllegalArgumentException, which the generic catch turns into a shutdown.
	 */
	private int toSetting = 25000;
	private long devicePort = 0;
	private long connectCnt = 0;

	private BufferedReader iStream = null;
	private PrintWriter oStream = null;
	private BufferedWriter writeFile;
	private String transmitFilename = "";
	private String transmitWFilename;
	private String receiveFilename = "";
	private String tmpFileName;
	private BufferedReader txFile;
	private BufferedWriter rxFile;

	@SuppressWarnings("unused")
	private Object obj = null;
	private String mwType = "";
	private String mwTypeDescription = "";
	private final int LMMSYS = 0;
	private final int OCTSYS = 1;
	private final int SECSYS = 2;
	/**
	 * Chooses the parser for lines whose PID is not one of the fixed codes: lmm for LMMSYS, sec
	 * for SECSYS.
	 */
	private int callingSys = LMMSYS;
	/**
	 * Batch state shared between transmitLanString and Receive: multiTxStr holds the records,
	 * multiRecsLen the index of the next one to send.
	 */
	private boolean multiTx = false;
	private String keepTxStr = "";
	private String[] multiTxStr = null;
	private int multiRecsTot = 0;
	private int multiRecsLen = 0;
	private String multiTxStartMsg = "";
	private String multiTxEndMsg = "";

	/**
	 * Reads the PID attribute out of each received line.
	 */
	XmlAttributeFactory xmlAttr = new XmlAttributeFactory();

	public TcpClient()
	{
		tcp = this;
		// Read from static fields of Gui and Sys, so those must be set before the first TcpClient
		// is built.
		gui = Gui.gui;
		msg = Sys.msg;
		lmm = Sys.fsys;
	}

	/**
	 * @param host
	 * @param port
	 */
	public TcpClient(String host, int port)
	{
		this();
		callingSys = LMMSYS;
		destAddr = host;
		devicePort = port;
		tcpConnect(host, port);
	}

	/**
	 * @param sec
	 * @param host
	 * @param port
	 */
	public TcpClient(Security sec, String host, int port)
	{
		this();
		this.sec = sec;
		callingSys = SECSYS;
		destAddr = host;
		devicePort = port;
		tcpConnect(host, port);
	}

	/**
	 * @param host
	 * @param port
	 * @param timeout
	 */
	public TcpClient(String host, int port, int timeout)
	{
		this();
		callingSys = LMMSYS;
		destAddr = host;
		devicePort = port;
		toSetting = timeout;
		tcpConnect(host, port);
	}

	/**
	 * @param host
	 * @param port
	 */
	private void tcpConnect(String host, int port)
	{
		String m = "Con: Port " + devicePort + " connect failed...";

		try
		{
			// destAddr already holds host, set by the calling constructor.
			socket = new Socket(destAddr, port);
			if (socket == null)
			{
				return;
			}
			socket.setTcpNoDelay(true);
			socket.setSoTimeout(toSetting);

			// Start the streams for reading / writing
			iStream = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			oStream = new PrintWriter(socket.getOutputStream(), true);
			
			// connectCnt and enable are set before Receive starts, so a connection that ends at
			// once is left disabled by Receive's shutDown.
			connectCnt = lmm.increaseConnectionCnt();

			setEnable(true);

			// rx is assigned on this helper thread, not before tcpConnect returns.
			new Thread()
			{ 
				{ start(); }
				public void run()
				{ 
					rx = new Receive(); 
					rx.start();
				}
			};
		} catch (SocketException sex)
		{
			msg.sysMsg("bold+red", m);
			
			// shutDown runs on its own thread, so the constructor returns without waiting for the
			// cleanup.
			new Thread()
			{ 
				{ start(); }
				public void run()
				{ 
					tcp.shutDown(true);
				}
			};
		} catch (IOException ioe)
		{
			msg.sysMsg("bold+red", m);
			
			new Thread()
			{ 
				{ start(); }
				public void run()
				{ 
					tcp.shutDown(true);
				}
			};
		} catch (Exception e)
		{
			msg.sysMsg("bold+red", m);

			new Thread()
			{ 
				{ start(); }
				public void run()
				{ 
					tcp.shutDown(true);
				}
			};
		}
	}

	public void interrupt()
	{
		// Clears only this client's flag; the Receive loop tests its own threadRun field.
		threadRun = false;

		super.interrupt();
	}

	public void run()
	{}

	public void setAllowMsg(boolean m)
	{
		allowMsg = m;
	}

	public void setEnable(boolean e)
	{
		enable = e;
	}

	public boolean getEnable()
	{
		return enable;
	}

	public void setRunstatus(boolean r)
	{
		runStatus = r;
	}

	public boolean getRunStatus()
	{
		return runStatus;
	}

	/**
	 * @param filename
	 */
	public void setTransmitFilename(String filename)
	{
		transmitFilename = filename;
	}

	/**
	 * @param filename
	 */
	public void setReceiveFilename(String filename)
	{
		receiveFilename = filename;
	}

	public boolean transmitLanString(String str)
	{
		if (oStream != null)
		{
			if (str.length() > 0)
			{
				// PrintWriter reports write errors through a flag instead of throwing, so this
				// returns true even if the peer is gone.
				oStream.print(str + "\r\n");
				// PrintWriter autoflush applies only to println, printf and format, so this print
				// needs its own flush.
				oStream.flush();
			}
		}
		return true;
	}

	@Override
	public boolean transmitLanString(String multiTxStartMsg, String multiTxEndMsg, String[] str)
	{
		try
		{
			// A null array shows up as the NullPointerException, after which the Eof line is sent
			// and false returned.
			multiRecsTot = str.length;
		} catch (NullPointerException npe)
		{
			// Send xml file Eof
			transmitLanString("<Eof PID=\"20002\" />");
			return false;
		}

		if (multiRecsTot > 0)
		{
			multiTx = true;
			multiTxStr = str;
			multiRecsLen = 0;
			this.multiTxStartMsg = multiTxStartMsg;
			this.multiTxEndMsg = multiTxEndMsg;

			try
			{
				if (multiTxStartMsg.length() > 0)
				{
					msg.sysMsg("bold+black", multiTxStartMsg);
				}
			} catch (NullPointerException npe)
			{}

			// Sends record 0; Receive sends the rest, one per state-6 reply.
			keepTxStr = multiTxStr[multiRecsLen];
			transmitLanString(multiTxStr[multiRecsLen++]);

			return true;
		}

		return false;
	}

	@Override
	public boolean transactionBan()
	{
		return false;
	}

	/**
	 * @param iStream
	 * @param oStream
	 * 
	 * @return true/false return value
	 */
	private boolean closeStreams(BufferedReader iStream, PrintWriter oStream)
	{
		try
		{
			// An exception while closing the reader leaves the writer open and returns false.
			if (iStream != null) iStream.close();
			if (oStream != null) oStream.close();

			return true;
		} catch (IOException ioe)
		{
			return false;
		}
	}

	/**
	 * @param socket
	 * @param iStream
	 * @param oStream
	 * 
	 * @return true/false return value
	 */
	public boolean closeConnection(Socket socket, BufferedReader iStream, PrintWriter oStream)
	{
		// Try to close the streams
		if (!closeStreams(iStream, oStream))
		{
			String m = "Socket close failed...";
			msg.sysMsg("bold+red", m);
		}

		// Returns true even when closing failed; shutDown closes the socket itself.
		return true;
	}

	/**
	 * @param allowMsg
	 *            false indicates that this action came from the client.
	 * 
	 * @return true/false return value
	 */
	@Override
	public boolean shutDown(boolean allowMsg)
	{
		// Receive.shutDown runs on a new thread, so its currentThread().interrupt() marks that
		// helper thread. The Receive loop sees its own threadRun cleared at its next test.
		if(rx != null)
		{
			
			new Thread()
			{ 
				{ start(); }
				public void run()
				{ 
					rx.shutDown(allowMsg);
				}
			};
			
		}
		
		// Release some system resources
		switch (callingSys)
		{
			// Every callingSys value clears the process status on lmm.
			case LMMSYS:
				if (lmm != null) lmm.setProcessStatus(false);
				break;
			default:
				if (lmm != null) lmm.setProcessStatus(false);
				break;
		}

		try
		{
			// Also called when the socket is null; closeStreams skips null streams, and the
			// NullPointerException from socket.close is swallowed.
			closeConnection(socket, iStream, oStream);

			try
			{
				socket.close();
			} catch (NullPointerException npe)
			{}
		} catch (IOException ioe)
		{}

		// Halt execution of this thread
		Thread.currentThread().interrupt();
		// The interrupt just above sets the flag of whichever thread called shutDown, not
		// necessarily this client thread.
		setEnable(false);
		setAllowMsg(allowMsg);

		return true;
	}

	private Receive rx = null;
	
	class Receive extends Thread
	{
		/**
		 * Shadows the outer threadRun, so TcpClient.interrupt() does not stop this loop.
		 * Receive.shutDown, a terminal state, end of stream or an exception does.
		 */
		private boolean threadRun = true;

		public void run()
		{
			int state = -1;

			String m = "Con: " + destAddr + " Port " + devicePort + "...";
			msg.sysMsg("bold+blue", m);

			try
			{
				String inputLine = "";

				// readLine returns null at end of stream, ending the loop; with the socket timeout
				// set it throws SocketTimeoutException instead of waiting forever.
				while (threadRun && ((inputLine = iStream.readLine()) != null))
				{
					int len = inputLine.length();
					if (len > 0)
					{
						int nr = 0;
						try
						{
							// A non-numeric PID leaves nr at 0, which falls to the default branch
							// and the calling system's parser.
							nr = Integer.parseInt(xmlAttr.parseTagAttribute("PID", inputLine));
						} catch (NumberFormatException nfe)
						{}

						// Map the PID of the received message to a processing state
						switch (nr)
						{
							case 20001:
								// callingSys is only ever assigned LMMSYS or SECSYS, so 20001
								// yields state 6.
								if (callingSys != -1)
								{
									state = 6;
								}
								else
								{
									state = 4;
								}
								break;

							case 20002:
								state = 23;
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

							default:
								switch (callingSys)
								{
									case LMMSYS:
										state = lmm.parseProtocolClient(inputLine);
										break;

									case SECSYS:
										state = sec.parseProtocolClient(inputLine);
										break;

									default:
										state = 4;
										break;
								}
								break;
						}
						// switch (nr)

						switch (state)
						{
							// States 4 and 640 end the loop and clear the batch state, after which
							// the client shuts down.
							case 4:
								threadRun = false;
								multiTx = false;
								multiRecsLen = 0;
								multiRecsTot = 0;
								multiTxStartMsg = "";
								multiTxEndMsg = "";
								break;
							
							case 640:
								threadRun = false;
								multiTx = false;
								multiRecsLen = 0;
								multiRecsTot = 0;
								multiTxStartMsg = "";
								multiTxEndMsg = "";
								break;

							// For a batch of 3, the first call sends record 0 (multiRecsLen 1).
							// Two state-6 replies send records 1 and 2 (multiRecsLen 3). The next
							// one finds 3 not below 3, so it clears multiTx, sends Eof and shows
							// the end message.
							case 6:
								if (multiTx)
								{
									if (multiRecsLen < multiRecsTot)
									{
										keepTxStr = multiTxStr[multiRecsLen];
										transmitLanString(keepTxStr);
										multiRecsLen++;
									}
									else
									{
										multiTx = false;
										// Send xml file Eof
										transmitLanString("<Eof PID=\"20002\" />");
										try
										{
											if (multiTxEndMsg.length() > 0)
											{
												msg.sysMsg("bold+black", multiTxEndMsg);
											}
										} catch (NullPointerException npe)
										{}
									}
								}
								break;

							// Ends the loop, answers with Eot and reports the finished exchange to
							// lmm with this client.
							case 23:
								threadRun = false;
								// Send xml file Eot
								transmitLanString("<Eot PID=\"20004\" />");
								lmm.mmEvent(tcp, true);
								break;
								
							// Stores the raw line; once inHdr wraps from 99 to 0, the oldest slots
							// are overwritten.
							case 50:
								inputStr[inHdr] = inputLine;
								inHdr = ((inHdr + 1) % LANRING);
								break;

							// States 52, 53 and 57 return straight out of run, skipping the Eof
							// and the shutdown thread at the end.
							case 52:
								threadRun = false;
								return;

							case 53:
								threadRun = false;
								return;

							case 57:
								threadRun = false;
								return;

							// Acknowledges with an Ack line carrying PID 20001.
							case 256:
								// Send xml Ack
								transmitLanString("<Ack PID=\"20001\" />");
								break;

						}
						// switch (state)
					}
					// if (len > 0)
				}
				// while ((inputLine = iStream.readLine())
			} catch (SocketException ste)
			{
				// Abort to disconnect from broken connection
				transmitLanString("<Eof PID=\"20002\" />");
				msg.sysMsg("bold+red", "Timeout " + socket.getInetAddress() + ":" + devicePort + "...");
			} catch (NullPointerException npe)
			{
				// Abort to disconnect from broken connection
				transmitLanString("<Eof PID=\"20002\" />");
				msg.sysMsg("bold+red", "NPE " + socket.getInetAddress() + ":" + devicePort + "...");
			} catch (InterruptedIOException iioe)
			{
				// Abort to disconnect from broken connection
				transmitLanString("<Eof PID=\"20002\" />");
				// A read timeout arrives here, because SocketTimeoutException extends
				// InterruptedIOException, not SocketException.
				msg.sysMsg("bold+red", "Timeout " + socket.getInetAddress() + ":" + devicePort + "...");
			} catch (IOException ioe)
			{
				// Abort to disconnect from broken connection
				transmitLanString("<Eof PID=\"20002\" />");
			}

			// Free some system resources
			new Thread()
			{ 
				{ start(); }
				// Every loop end except states 52, 53 and 57 shuts the client down on a separate
				// thread.
				public void run()
				{ 
					tcp.shutDown(true);
				}
			};
		}

		public boolean shutDown(boolean allowMsg)
		{
			// Halt execution of this thread
			threadRun = false;
			// Interrupts the calling thread, not this Receive thread.
			Thread.currentThread().interrupt();

			return true;
		}

	}
	// class Receive extends Thread
}
