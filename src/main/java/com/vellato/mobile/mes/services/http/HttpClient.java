/*
 * Connects a client socket to a host and port, wraps it in HTTP input and output streams, and
 * reads a request on a separate Receive thread. The SysInterface constructor opens the connection
 * and starts the receive thread only after both streams exist. Receive hands a GET line to the
 * system parser and then calls shutDown. shutDown goes through interrupt, which closes the streams
 * and socket and lowers the shared connection count through the SysInterface. Outgoing text is
 * written byte by byte and flushed under the object lock, so sends from different threads do not
 * interleave.
 */
package com.vellato.mobile.mes.services.http;

import com.vellato.mobile.mes.data.DataInterface;
import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.mes.protocol.HTTPProtocol;
import com.vellato.mobile.mes.protocol.HTTPRequest;
import com.vellato.mobile.mes.protocol.SysProtocol;
import com.vellato.mobile.mes.services.ServiceInterface;
import com.vellato.mobile.sys.SysInterface;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketException;

public class HttpClient extends Thread implements ServiceInterface, FinalData, SysProtocol, HTTPProtocol
{
	//
	// Reference to this client
	//
	public HttpClient http = null;

	//
	// Create a system objects
	//
	private SysInterface mwm = null;
	private SysInterface lmm = null;
	private MessageInterface msg = null;
	private DataInterface lmmData = null;

	//
	// Declare runtime fields
	//
	private String name;
	private boolean allowMsg = false;
	private boolean enable = false;
	private boolean runStatus = false;
	private boolean threadRun = true;

	private int LANRING = 100;
	private int inHdr = 0;
	private int inTail = 0;
	private int[] inputNum = new int[LANRING];
	private String[] inputStr = new String[LANRING];

	private Socket socket = null;
	private int devicePort = 0;
	private long connectCnt = 0;
	private String serverIP = "";
	private String destAddr = "";

	/**
	 * Defaults in milliseconds, which tcpConnect overwrites; toTrigger equals toSetting minus
	 * toOffsetSetting (6500 - 2500 = 4000).
	 */
	private int toSetting = 6500;
	private int toTCPSetting = 10000;
	private int toOffsetSetting = 2500;
	private int toTrigger = 4000;

	// Classes for http streams
	private HTTPInputStream iStream = null;
	private HTTPOutputStream oStream = null;
	private HTTPRequest request = null;
	private BufferedWriter writeFile;

	private String transmitFilename = "";
	private String transmitWFilename;
	private String receiveFilename = "";
	private String tmpFileName;

	private BufferedReader txFile;
	private BufferedWriter rxFile;

	private String mwType = "";
	private String mwTypeDescription = "";

	private boolean multiTx = false;
	private String keepTxStr = "";
	private String[] multiTxStr = null;
	private int multiRecsTot = 0;
	private int multiRecsLen = 0;
	private String multiTxStartMsg = "";
	private String multiTxEndMsg = "";

	public HttpClient()
	{
		http = this;
	}

	public HttpClient(String host, int port)
	{
		this();
		serverIP = host;
		devicePort = port;
	}

	public HttpClient(SysInterface sys, String host, int port, String mwType, String mwTypeDescription)
	{
		this(host, port);

		// The same SysInterface serves as both mwm (request parsing) and lmm (connection
		// counting).
		mwm = sys;
		lmm = sys;
		msg = sys.getMsg();
		lmmData = sys.getLmmData();

		this.mwType = mwType;
		this.mwTypeDescription = mwTypeDescription;

		// Connect to the server
		try
		{
			// No read timeout is set on this socket, so a read in Receive can block until data
			// arrives or the socket is closed.
			socket = new Socket(serverIP, devicePort);

			// Start the streams for reading / writing
			iStream = new HTTPInputStream(socket.getInputStream());
			oStream = new HTTPOutputStream(new BufferedOutputStream(socket.getOutputStream()));

			// The count is raised only after both streams are created; a failure before this
			// leaves connectCnt at 0, which the error message then shows.
			connectCnt = lmm.increaseConnectionCnt();

			// The anonymous thread starts itself from its instance initializer and only starts
			// Receive, so the constructor returns without waiting on the network.
			new Thread()
			{ 
				{ start(); }
				public void run()
				{
					Receive rx = new Receive();
					rx.start();
				}
			};

			// enable becomes true only when the socket, the streams and the receive thread all
			// started without an IOException.
			enable = true;
		} catch (IOException ioe)
		{
			String m = "VellaToTerminal network connection " + connectCnt + " on port " + devicePort + " failed to start...";
			msg.sysMsg("bold+red", m);
		}
	}

	private void tcpConnect(String host, int port, int toSetting, int toOffsetSetting)
	{
		String m = "Con: Port " + devicePort + " connect failed...";

		this.toSetting = toSetting;
		// The read timeout is toSetting plus 3000 ms, so 6500 gives 9500; a toSetting of 0 or less
		// sets it to 0, which setSoTimeout treats as no timeout.
		toTCPSetting = toSetting + 3000;
		if (toSetting > 0)
		{
			// If the offset is not smaller than toSetting, fixed values replace both (6500, 3000,
			// trigger 3500), but toTCPSetting keeps the caller's value plus 3000, so 2000 gives
			// 5000.
			if (toSetting > toOffsetSetting)
			{
				this.toOffsetSetting = toOffsetSetting;
				// With 8000 and an offset of 2500 the trigger is 5500.
				toTrigger = toSetting - toOffsetSetting;
			}
			else
			{
				this.toSetting = 6500;
				this.toOffsetSetting = 3000;
				toTrigger = 3500;
			}
		}
		else
		{
			toTCPSetting = 0;
		}

		try
		{
			connectCnt = lmm.increaseConnectionCnt();

			// The socket is opened to the serverIP and devicePort fields.
			socket = new Socket(serverIP, devicePort);
			if (socket == null)
			{
				return;
			}
			// Nagle's algorithm is disabled so small writes go out without delay.
			socket.setTcpNoDelay(true);
			socket.setSoTimeout(toTCPSetting);

			// Start the streams for reading / writing
			iStream = new HTTPInputStream(socket.getInputStream());
			oStream = new HTTPOutputStream(new BufferedOutputStream(socket.getOutputStream()));

			new Thread()
			{ 
				{ start(); }
				public void run()
				{
					Receive rx = new Receive();
					rx.start();
				}
			};

			enable = true;
		} catch (SocketException sex)
		{
			msg.sysMsg("bold+red", m);
		} catch (IOException ioe)
		{
			msg.sysMsg("bold+red", m);
			// SocketException is a subclass of IOException and is caught first, so it only logs;
			// other I/O and runtime failures also shut the client down.
			shutDown(true);
		} catch (Exception e)
		{
			msg.sysMsg("bold+red", m);
			shutDown(true);
		}
	}

	/**
	 * Clearing threadRun stops the Receive loop at its next test. Closing the streams and socket
	 * also ends a read that is blocked in Receive. A connection is closed and counted off once;
	 * a client that never connected has nothing to close.
	 */
	public synchronized void interrupt()
	{
		super.interrupt();
		threadRun = false;

		try
		{
			if (socket != null)
			{
				closeConnection(socket, iStream, oStream);
				socket.close();
				socket = null;
			}
		} catch (IOException ioe)
		{}
	}

	/**
	 * The client thread itself does no work; all reading happens in Receive.
	 */
	public synchronized void run()
	{}

	class Receive extends Thread
	{
		public synchronized void run()
		{
			int state = -1;

			String m = mwTypeDescription + " network connection " + connectCnt + " from " + destAddr + " on port "
					+ devicePort + "...";
			msg.sysMsg("bold+blue", m);

			try
			{
				String inputLine = "";

				while (threadRun)
				{

					// Each pass reads from the shared iStream into the shared request field, which
					// getHTTPFilename reads later.
					request = iStream.getRequest();

					// Process GET request from client
					if ((inputLine = request.isGetRequest()) != "")
					{
						int len = inputLine.length();
						if (len > 0)
						{
							state = mwm.parseProtocolClient(inputLine);
						}
					}
					else
					{
						if ((inputLine = request.isPutRequest()) != "")
						{
							inputLine.length();
						}
					}
					// Cleared after the first request, so the loop handles at most one request per
					// connection before shutting down.
					threadRun = false;
				}
			} catch (InterruptedIOException iioe)
			{
				// Read failures, including an interrupted read, just end the loop; the shutDown
				// call after it runs in every case.
				threadRun = false;
			} catch (IOException ioe)
			{
				threadRun = false;
			}

			// Free some system resources
			shutDown(false);
		}
	}

	@Override
	public void setAllowMsg(boolean m)
	{
		allowMsg = m;
	}

	@Override
	public void setEnable(boolean e)
	{
		enable = e;
	}

	@Override
	public boolean getEnable()
	{
		return enable;
	}

	@Override
	public void setRunstatus(boolean r)
	{
		runStatus = r;
	}

	@Override
	public boolean getRunStatus()
	{
		return runStatus;
	}

	public void setTransmitFilename(String filename)
	{
		transmitFilename = filename;
	}

	public void setReceiveFilename(String filename)
	{
		receiveFilename = filename;
	}

	public String getHTTPFilename()
	{
		// request is null until Receive has read one, so an earlier call throws
		// NullPointerException.
		return request.getFileName();
	}

	@Override
	public synchronized boolean transactionBan()
	{
		return false;
	}

	@Override
	public synchronized boolean transmitLanString(String str)
	{
		// Sending is skipped when no stream was created; a null str throws NullPointerException at
		// the length check.
		if (oStream != null)
		{
			if (str.length() > 0)
			{
				try
				{
					// Get a local pointer for the transmit string
					byte buffer[] = str.getBytes();
					int len = buffer.length;

					// Convert the string to bytes to send to output
					for (int i = 0; i < len; i++)
					{
						// Bytes come from the platform default charset and go one at a time into
						// the BufferedOutputStream.
						oStream.write(buffer[i]);
					}

					// Without the flush, bytes would stay in the BufferedOutputStream until it
					// filled.
					oStream.flush();

				} catch (IOException ioe)
				{
					msg.sysMsg("bold+red", "Error occurred while transmitting a string via HTTP...");
				}
			}
		}

		// Returns true even when the write failed or nothing was sent.
		return true;
	}

	@Override
	public synchronized boolean transmitLanString(String multiTxStartMsg, String multiTxEndMsg, String[] str)
	{
		try
		{
			// A null array shows up as the NullPointerException, after which the end-of-file
			// marker is sent and false returned.
			multiRecsTot = str.length;
		} catch (NullPointerException npe)
		{
			// Send xml file Eof
			transmitLanString("<Eof PID=\"20002\" />");
			return false;
		}

		// An empty array returns false without touching the batch state.
		if (multiRecsTot > 0)
		{
			multiTx = true;
			multiTxStr = str;
			multiRecsLen = 0;
			this.multiTxStartMsg = multiTxStartMsg;
			this.multiTxEndMsg = multiTxEndMsg;

			try
			{
				// The empty catch lets a null start message pass.
				if (multiTxStartMsg.length() > 0)
				{
					msg.sysMsg("bold+black", multiTxStartMsg);
				}
			} catch (NullPointerException npe)
			{}

			// Sends the first record; multiRecsLen then holds 1, the index of the next record, and
			// keepTxStr holds the record just sent.
			keepTxStr = multiTxStr[multiRecsLen];
			transmitLanString(multiTxStr[multiRecsLen++]);

			return true;
		}

		return false;
	}

	/**
	 * This routine sends a "Not Found" message to the client if the
	 * requested resource isn't found.
	 */
	void sendHTTP404(File targ) throws IOException
	{
		// Send back the not-found message
		transmitLanString("\r\n");
		transmitLanString("Not Found\n" + "\n" + "Requested resource " + targ + " not found.\n");
	}

	/**
	 * @param iStream
	 * @param oStream
	 * 
	 * @return true/false return value
	 */
	private synchronized boolean closeStreams(HTTPInputStream iStream, HTTPOutputStream oStream)
	{
		try
		{
			// If closing the input throws, the output stream is left open and false is returned.
			if (iStream != null) iStream.close();
			if (oStream != null) oStream.close();
			return true;

		} catch (IOException ioe)
		{}
		return false;
	}

	/**
	 * @param socket
	 * @param iStream
	 * @param oStream
	 * 
	 * @return true/false return value
	 */
	public synchronized boolean closeConnection(Socket socket, HTTPInputStream iStream, HTTPOutputStream oStream)
	{
		// Try to close the streams
		if (!closeStreams(iStream, oStream))
		{
			String m = "VellaToTerminal could not read from socket " + socket + " port " + devicePort
					+ " while closing the connection...";
			msg.sysMsg("bold+red", m);
		}

		if (mwType != "")
		{
			String m = mwTypeDescription + " network connection " + connectCnt + " now closing on socket " + socket
					+ " port " + devicePort + "...";
			msg.sysMsg("bold+blue", m);
		}

		// Lowers the shared count on each call; interrupt nulls the socket afterwards, so its path
		// closes a connection at most once.
		lmm.decreaseConnectionCnt();

		return true;
	}

	/**
	 * @param allowMsg
	 *            false indicates that this action came from the client.
	 * 
	 * @return true/false return value
	 */
	public boolean shutDown(boolean allowMsg)
	{
		// Halt execution of this client and close its connection
		interrupt();
		// interrupt has already closed the connection; enable and allowMsg are updated afterwards.
		setEnable(false);
		setAllowMsg(allowMsg);

		return true;
	}
}
