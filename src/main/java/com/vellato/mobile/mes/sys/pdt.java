/*
 * Runs a barcode terminal session that turns scanner input into XML transactions sent over TCP to
 * a server. setUp must run first: it builds the message, data and GUI objects, fills the
 * port-to-header table, creates the Security object and, through setRunParameters, requests any
 * missing Packhouse.xml or Logistics.xml records, which mmEvent stores once the reply ends. A scan
 * goes to update, then to doInputTransaction on a new thread, then to triggerEvent, which gets the
 * XML from buildData and transmits it. The button flags are shared between triggerEvent and
 * buildData, and buildData clears them after each build. shutDown logs off, stops the data and GUI
 * objects, removes the lock file and exits.
 */
package com.vellato.mobile.mes.sys;

import com.vellato.mobile.mes.data.DataMobile;
import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.mes.gui.FinalGuiData;
import com.vellato.mobile.mes.gui.GuiJmtStartup;
import com.vellato.mobile.mes.messages.Message;
import com.vellato.mobile.mes.protocol.SysProtocol;
import com.vellato.mobile.mes.security.Security;
import com.vellato.mobile.mes.services.tcp.TcpClient;
import com.vellato.mobile.mes.util.ScanInput;
import com.vellato.mobile.sys.Sys;

import java.io.File;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class pdt extends Sys
										 implements FinalData,
										 			FinalGuiData, 
													SysProtocol,
													Observer
{		
	/**
	 * Selects the branch taken in doInputTransaction; with the value 1 every scan goes through the
	 * input-and-transmit path.
	 */
	private static			int							wsType = 1;
	private static			String						workstationType = "wsb";
	
	public pdt()
	{
		fsys = this;
	}

	
	public boolean setUp(String[] args,
                       		String osName)
	{
		this.osName = osName;
		// The OS name is matched by substring, and contains is case-sensitive, so for example
		// "Linux" with a capital L would not set the Linux flag.
		if(osName.contains("sunos")||
			osName.contains("solaris")||
			osName.contains("linux"))
				setLinux(true);
				
		// Only the first call goes on past this point; any later call returns false before the
		// arguments are read.
		if(singleton) return false;
		singleton = true;

		pdt.args = args;
		// args must hold at least two entries, the root folder and the server address; with fewer,
		// an ArrayIndexOutOfBoundsException is thrown here or on the next line.
		rootFolder = args[0];
		setMesServerCmdLineIp(args[1]);
		cfgFileName = rootFolder+"/config/config.xml";
		typeFileName = rootFolder+"/config/Packhouse.xml";
		setLmmType("packhouse");
		msg = new Message(true, true);
		lmmData = new DataMobile(fsys, msg, true, true, rootFolder);
		gui = new GuiJmtStartup(true, true, msg, "Generic Mobile", getLmmType(), getCfgFileName());
		// A failed data setup returns false here, before the header table, the Security object or
		// the run parameters exist.
		if(!lmmData.doSetup()) return false;
		// transaction headers keyed by application port
		rfHdr = new HashMap<String,String>();
		// buildData appends a space and the user and field attributes to each entry, so every
		// entry is left open without its closing />; ports 2004 and 2006 share one header.
		rfHdr.put("2002", "<ContainerFillRF PID=\"211\" ");
		rfHdr.put("2003", "<ContainerMoveRF PID=\"201\" ");
		rfHdr.put("2004", "<ProductLabelRF PID=\"224\" ");
		rfHdr.put("2006", "<ProductLabelRF PID=\"224\" ");
		rfHdr.put("2009", "<PalletizeRF PID=\"231\" ");
		rfHdr.put("2020", "<PDTRF PID=\"317\" ");
		rfHdr.put("2022", "<QualityControlRF PID=\"236\" ");
		rfHdr.put("2023", "<RequestServerRF PID=\"234\" ");
		gui.setSysInterface(this);
		// Created only when none exists yet, using the MES server address read by the data setup.
		if(sec==null)
			sec = new Security(allowMsg, true, lmmData.getMesServerIp());
		// Runs before the transaction-type switch below, so the files it checks are the fixed
		// Packhouse.xml and Logistics.xml paths, whatever typeFileName becomes.
		runStatus = setRunParameters(getCfgFileName());
    msg.sysMsg("bold+black","VellaToTerminal Mes Server="+lmmData.getMesServerIp()+":"+lmmData.getMesServerPort());
    msg.sysMsg("bold+black","VellaToTerminal Web Server="+lmmData.getWebServerIp()+":"+lmmData.getWebServerPort());
		msg.sysMsg("bold+black", "VellaToTerminal Rev: "+getSoftwareVersion()+" running..."); 
		msg.sysMsg("bold+black", "Started...");
		
		// A transaction type other than logistics or packhouse keeps the packhouse values set
		// above.
		switch(lmmData.getTransactionType())
		{
		
		case "logistics":
			typeFileName = rootFolder+"/config/Logistics.xml";
			setLmmType("logistics");
			break;
		case "packhouse":
			typeFileName = rootFolder+"/config/Packhouse.xml";
			setLmmType("packhouse");
			break;
		}
		return runStatus;
	}

	
	public Security getSecurityHandle()
	{
		return sec;
	}
	
	
	public void reportLogonStatus(boolean status,
															int opt,
															String username)
	{
		loggedIn = status;
		loginStatus = opt;
		gui.setLoginStatus(loggedIn,
											 username);
	}
	
	
	public synchronized void mmEvent(TcpClient tcp,
																	 boolean eventEnd)
	{
		// The records received are stored in the file that was requested. A missing Logistics.xml
		// is requested once Packhouse.xml is stored.
		if(eventEnd&&booting)
		{
			booting = false;
			// The file is stored on a new thread, so this synchronized callback returns without
			// waiting for the write.
			new Thread()
			{
				{ start(); }
				public void run()
				{
					if(fetchPackhouseXml)
					{
						fetchPackhouseXml = false;
						storeConfigurationRecords(rootFolder+"/config/Packhouse.xml");
						msg.sysMsg("bold+blue", "Packhouse boot records stored...");
						// Both files were missing, so the request for set 1 starts only after the
						// set 2 reply has been stored.
						if(fetchLogisticsXml)
							getConfigurationRecords(1);
					}
					else if(fetchLogisticsXml)
					{
						fetchLogisticsXml = false;
						storeConfigurationRecords(rootFolder+"/config/Logistics.xml");
						msg.sysMsg("bold+blue", "Logistics boot records stored...");
					}
				}
			};
		}
	}
		
	
	/**
	 * Hands the scan to the GUI on a new thread; when the GUI accepts it and reports non-empty
	 * input, the transaction is sent with mode 3, which sets no button flag.
	 */
	private synchronized void doInputTransaction(final String data)
	{
		new Thread()
		{
			{ start(); }
			public void run()
			{
				switch(wsType)
				{
				case 1:
					if(gui.setInputData(data))
					{
						String[] upData = gui.getInputData();
						try{
							if(upData.length > 0)
							{
								triggerEvent(gui.getTransactionHdr(),
									gui.getTransactionType(),
									3,
									gui.getProcessingMode(),
									data);
							}
						}
						catch(NullPointerException npe)
						{
							// A null input array from the GUI throws on the length check and is
							// reported as incomplete input, and nothing is sent.
							msg.sysMsg("bold+red", "Data input not complete...");
						}
					}
					break;
				}
			}			
		};
	}
	
	/**
	 * Button flags set by triggerEvent modes 4 to 10 and read by buildData when it writes the next
	 * transaction.
	 */
	boolean b1=false,b2=false,b3=false,cn=false,rf=false,un=false,ch=false;
	/**
	 * Builds the transaction for the given mode and, if it is not empty, sends it on a new
	 * TcpClient to the GUI's server IP and application port, then clears the three input fields
	 * and focuses the first. For example, mode 5 sets b2, so the next XML carries B2="true".
	 */
	public synchronized void triggerEvent(String transactionHdr,
																				String transactionType,
																				int mode,
																				int midwareMode,
																				String data)
	{
		String txStr = "";
		// Mode 1 sends a menu-select string. Modes 4 to 10 each set one button flag before the
		// transaction is built.
		switch(mode)
		{
		case 1:
			txStr = 	"<MenuSelect PID=\"800\" "+
								"Op=\""+sec.getLoggedOnUser()+"\" "+
								"Su=\"\" "+	
								"TransactionType=\""+transactionType+
								"\" Mode=\""+midwareMode+
								"\" />";
			break;
			
		case 4: b1=true;break;
		case 5:b2=true;break;
		case 6:b3=true;break;
		case 7:cn=true;break;
		case 8:rf=true;break;
		case 9:un=true;break;
		case 10:ch=true;break;
		}
		// Every mode except 1, including 2, 3 and unknown values, builds the full field
		// transaction.
		if(mode!=1)
			txStr = buildData(transactionHdr, transactionType, midwareMode, data);
		// An empty string, from an unknown port or a build error, sends nothing and leaves the
		// input fields as they are.
		if(txStr.length() > 0)
		{
			gui.clearLcdList();
			// A new TcpClient is created for every send and kept in the tcp field.
			tcp = new TcpClient(gui.getServerIP(),
													gui.getApplicationPort());
			tcp.transmitLanString(txStr);
			gui.setInputFldClear(1);
			gui.setInputFldClear(2);
			gui.setInputFldClear(3);
			gui.setInputFldFocus(1);
		}
	}
	
	
	/**
	 * Builds one self-closing XML element whose tag and PID come from rfHdr for the current
	 * application port, followed by user, printer, location, button, choice and input attributes.
	 */
	private String buildData(String txHdr,String transactionType,int midwareMode,String data)
	{
		String txStr="";
		try{
			String key = ""+gui.getApplicationPort();
			// A port missing from rfHdr returns an empty string here, before the flag reset at the
			// end, so the button flags keep their values in that case.
			if(rfHdr.containsKey(key))
			{
				// The txHdr argument is replaced; for port 2009 the result starts <PalletizeRF
				// PID="231"  Op=, with two spaces.
				txHdr = rfHdr.get(key)+" ";
			}
			else return "";
	
		// Args joins Input1 and Input2 with a comma, so inputs A and B give Args="A,B"; Mass
		// carries input 3.
		txStr = 	txHdr+
							"Op=\""+sec.getLoggedOnUser()+"\" "+
							"Su=\"\" "+
							"TransactionType=\""+transactionType+
							"\" Mode=\""+midwareMode+
							"\" ServerName=\""+gui.getServerName()+"\""+
							" Printer=\""+gui.getPrinterName()+"\""+
							" PrinterIP=\""+gui.getPrinterIP()+"\""+
							" PrinterPort=\""+gui.getPrinterPort()+"\""+
							" PrintTemplateName=\""+gui.getPrinterTemplate()+"\""+
							" PrintFormatFileName=\""+gui.getPrinterFormat()+"\""+
							" GLNUnit=\""+gui.getGLNUnit()+"\""+
							" Gate=\""+gui.getGate()+"\""+
							" EntryLine=\""+gui.getEntryLine()+"\""+
							" PreSortLine=\""+gui.getPreSortLine()+"\""+
							" ProductionLine=\""+gui.getProductionLine()+"\""+
							" Sizer=\""+gui.getSizer()+"\""+
							" Palletizer=\""+gui.getPalletizer()+"\""+
							" RFBay=\""+gui.getRFBay()+"\""+
							" Bay=\""+gui.getBay()+"\""+							
							" Button=\""+gui.getButton()+"\""+
							" B1=\""+b1+"\""+
							" B1Enable=\""+gui.getButtonStatus(1)+"\""+
							" B2=\""+b2+"\""+
							" B2Enable=\""+gui.getButtonStatus(2)+"\""+
							" B3=\""+b3+"\""+
							" B3Enable=\""+gui.getButtonStatus(3)+"\""+
							" Cancel=\""+cn+"\""+
							" Refresh=\""+rf+"\""+
							" Undo=\""+un+"\""+
							" C1=\""+gui.getChoiceValue(1)+"\""+
							" C1Enable=\""+gui.getChoiceStatus(1)+"\""+
							" Input1=\""+gui.getInputData(1)+"\""+
							" Input2=\""+gui.getInputData(2)+"\""+
							" Mass=\""+gui.getInputData(3)+"\""+
							" Args=\""+gui.getInputData(1)+","+gui.getInputData(2)+"\""+
							" />";
		}
		catch(NullPointerException npe)
		{
			// A null from any getter, or a null Security object, ends here and yields no
			// transaction.
			txStr = "";
			msg.sysMsg("bold+red", "TX data buildup error...");
		}
		// Runs after both the normal path and the error path, so a button press is carried in only
		// one transaction.
		b1=false;b2=false;b3=false;cn=false;rf=false;un=false;ch=false;
		return txStr;
	}

	
	/**
	 * Starts this system through start() and always reports success.
	 */
	public synchronized boolean runSystem() {start();return true;}
	
	
	public void interrupt()
	{
		runStatus = false;
		super.interrupt();
	}
	
	
	/**
	 * Returns right after enabling messages and logging the start.
	 */
	public void run()
	{
		setAllowMsg(true);
		msg.sysMsg("bold+black", "VellaToTerminal started..."); 
	}
	
	
	/**
	 * The filename argument is not read; both boot files are checked at fixed paths under
	 * rootFolder, and the result is always true.
	 */
	public boolean setRunParameters(String filename)
	{
		String packhouseFile = rootFolder+"/config/Packhouse.xml";
		String logisticsFile = rootFolder+"/config/Logistics.xml";
		File bootFile = new File(packhouseFile);
System.out.println("1 "+packhouseFile);
System.out.println("2 "+logisticsFile);
		if(!bootFile.exists())
		{
			fetchPackhouseXml = true;
			getConfigurationRecords(2);
		}
		
		bootFile = new File(logisticsFile);
		if(!bootFile.exists())
		{
			fetchLogisticsXml = true;
			// When both files are missing, record set 2 is requested first and mmEvent requests
			// record set 1 once it is stored.
			if(!fetchPackhouseXml)
				getConfigurationRecords(1);
		}
		return true;
	}
		
	public int getWSType(){return wsType;}
  
  public void setTransactionType(String tHdr, String tType, String tTypeStr)
  {
    this.tHdr = tHdr;
    this.tType = tType;
    this.tTypeStr = tTypeStr;
  }
    
	public void shutDown(boolean allowMsg)
	{
		// With allowMsg the GUI asks first, and its Yes comes back here with allowMsg false.
		if(allowMsg&&gui!=null)
		{
			gui.shutDown(true);
			return;
		}
		if(sec!=null)
		{
			if(sec.checkLogonStatus())
				sec.systemLogoff(sec.getLoggedOnUser());
		}
		if(lmmData!=null)
			lmmData.shutDown(allowMsg);
		// Interrupts the thread that called shutDown.
		Thread.currentThread().interrupt();
		if(gui!=null)
		gui.shutDown(allowMsg);
		// The lock file is deleted only if it exists; the process then exits with status 0 in both
		// cases.
		File lck = new File(lckFile);
		if(lck.exists())
		{
			System.out.println("Shutdown: "+lckFile);
			lck.delete();
		}
		else System.out.println("Shutdown...");
		System.exit(0);
	}
	
	public void update(Observable obs, Object o) 
	{ 
		// Null notifications are dropped, and any object that is not a ScanInput is ignored.
		if(o==null)return;
		if(o instanceof ScanInput) 
		{
			doInputTransaction(((ScanInput)o).getValue());
		}
	}
}
