/*
 * Runs the logistics terminal variant, in which scanner values are handed to the GUI and the GUI
 * drives the transactions. setUp reads the root folder, builds the GuiJmt window, loads or
 * requests configuration records through setRunParameters, subscribes to the default scanner and
 * configures PdtHelper with server and printer addresses before handling login through Security.
 * When the boot records arrive, mmEvent stores them in the config file, reads them back and
 * refreshes PdtHelper's server addresses. run polls every two seconds until interrupt clears
 * runStatus. shutDown logs off, stops the devices, GUI and messages, deletes the lock file and
 * exits.
 */
package com.vellato.mobile.mes.sys.pdtadvanced;

import com.vellato.mobile.mes.data.Data;
import com.vellato.mobile.mes.data.DataInterface;
import com.vellato.mobile.mes.data.FinalData;
import com.vellato.mobile.mes.devices.DeviceInterface;
import com.vellato.mobile.mes.gui.FinalGuiData;
import com.vellato.mobile.mes.gui.pdtadvanced.GuiJmt;
import com.vellato.mobile.mes.gui.pdtadvanced.MessagePanel;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtHelper;
import com.vellato.mobile.mes.messages.Message;
import com.vellato.mobile.mes.protocol.SysProtocol;
import com.vellato.mobile.mes.security.Security;
import com.vellato.mobile.mes.services.tcp.TcpClient;
import com.vellato.mobile.mes.util.ScanInput;
import com.vellato.mobile.mes.util.WaitTimer;
import com.vellato.mobile.sys.Sys;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class pdta extends Sys
										 implements FinalData,
										 			FinalGuiData, 
													SysProtocol,
													Observer
{		
	public	MessagePanel	PdtMsgPanel = null;
	
	/**
	 * Static and filled from Data.getDataHandle in the constructor, so setUp and mmEvent use the
	 * data handle that existed when the last instance was constructed.
	 */
	protected static 		DataInterface lmmData=null;
	
	/**
	 * With the value 2, doInputTransaction only passes scans to the GUI and never calls
	 * triggerEvent.
	 */
	private static			int							wsType = 2;
	private static			String						workstationType = "wsa";
	
	
	public pdta()
	{
		fsys = this;
		lmmData = Data.getDataHandle();
	}
	
	
	/**
	 * Sets lckFile after the default constructor has run, giving shutDown the name of the lock
	 * file to delete.
	 */
	public pdta(String lckFile)
	{
		this();
		this.lckFile = lckFile;
	}
	
	
	/**
	 * Only args[0] is read, so args must have at least one entry.
	 */
	public boolean setUp(String[] args,
                       String osName)
	{
		this.osName = osName;
    rootFolder = args[0];
		cfgFileName = rootFolder+"/config/config.xml";
		typeFileName = rootFolder+"/config/Logistics.xml";
		setLmmType("logistics");
		msg = Message.getInstance();
		PdtMsgPanel = MessagePanel.instance;
		gui = new GuiJmt(true, true, msg, "Generic Mobile", getLmmType(), getCfgFileName());
		PdtHelper.setPlatform("mobile");
		//in this configuration, the menus are disabled
		PdtHelper.instance.disableMenus();
		gui.setVisible(true);
		gui.setSysInterface(this);
		runStatus = setRunParameters(getCfgFileName());
		
		// Without a default scanner no observer is registered, and update receives no scans from
		// it.
		DeviceInterface d = lmmData.getDefaultScanner();
		if(d!=null)
			d.addObserver(this);
		PdtHelper.setGui(gui);
		PdtHelper.setIpMesServer(lmmData.getMesServerIp()+":"+lmmData.getMesServerPort());
		PdtHelper.setIpWebServer(lmmData.getWebServerIp()+":"+lmmData.getWebServerPort());
    // Peripheral 2 of the GUI is used as the default printer.
    PdtHelper.setDefaultPrinter(gui.getPeripheralName(2), 
                  gui.getPeripheralIP(2), 
                  gui.getPeripheralPort(2));
		// The first setup creates Security and opens the login. A repeated setup attaches the
		// existing Security to the new GUI and opens the login only when nobody is logged in.
		if(sec==null)
		{
			sec = new Security(allowMsg, true, lmmData.getMesServerIp());
			sec.processLoginLogout(gui, false);
		}
		else
		{
			sec.setGuiHandle(gui);
			gui.setLoginStatus(loggedIn, sec.getUsername());
			if(!loggedIn)
				sec.processLoginLogout(gui, false);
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
	
	
	/**
	 * Acts only on the end of a reply while booting; booting is cleared at once, so a later end
	 * event does not store the records again.
	 */
	public void mmEvent(TcpClient tcp,
																	 boolean eventEnd)
	{
		if(eventEnd&&booting)
		{
			booting = false;
			new Thread()
      {
				{ start(); }
				public void run()
				{
					// The records are written to the config file and then read back from it; after
					// the reload, PdtHelper's server addresses are set again from lmmData.
					storeConfigurationRecords(getCfgFileName());
					msg.sysMsg("bold+blue", "Logistics boot records stored...");
					getConfigurationRecords(getCfgFileName());
					msg.sysMsg("bold+blue", "Logistics boot records reloaded...");
					PdtHelper.setIpMesServer(lmmData.getMesServerIp()+":"+lmmData.getMesServerPort());
					PdtHelper.setIpWebServer(lmmData.getWebServerIp()+":"+lmmData.getWebServerPort());
					msg.sysMsg("bold+blue", 
						"Booting from "+lmmData.getMesServerIp()+" completed...");
				}
			};
		}
	}
	
	
	private void doInputTransaction(final String data)
	{
		new Thread()
		{
			{ start(); }
			public void run()
			{
				// wsType is 2 in this class, so only the case 2 branch runs; an exception from the
				// GUI is printed and that scan is dropped.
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
							msg.sysMsg("bold+red", "Data input not complete...");
						}
					}
					break;
					
				case 2:
					try{
					gui.setInputData(data);
					} catch (Exception e) {
System.out.println("mmEvent:"+e.getMessage());
					}
					break;
				}
			}			
		};
	}
	
	
	public boolean runSystem() {start();return true;}
	
	
	public void interrupt()
	{
		runStatus = false;
		super.interrupt();
	}
	
	
	public void run()
	{
		setAllowMsg(true);
		msg.sysMsg("bold+black", "VellaToTerminal logistics started..."); 
		boolean loggedOn = false;
		WaitTimer wt = new WaitTimer();
		while(runStatus)
		{
			// Polls every 2000 ms until interrupt sets runStatus to false; loggedOn only records
			// the first successful logon and starts nothing else.
			wt.waitFor(2000);
			if(!loggedOn&&sec.checkLogonStatus())
			{
				loggedOn = true;
			}
		}
		msg.sysMsg("bold+black", "VellaToTerminal shutting down...");
	}
	
	
	/**
	 * filename is the config file path; the result is true on every branch.
	 */
	public boolean setRunParameters(String filename)
	{
		File bootFile = new File(filename);
		//without the config file, fall back to the logistics type file,
		//or fetch the records when that is missing as well
		if(!bootFile.exists())
		{
			bootFile = new File(typeFileName);
			if(!bootFile.exists())
			{
				getConfigurationRecords(1);
				return true;
			}
			getConfigurationRecords(typeFileName);
		}
		else getConfigurationRecords(filename);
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
		if(dev!=null)
		{
			// The device shutdown runs on its own thread, so System.exit below can end the process
			// before it finishes.
			new Thread()
      {
        { start(); }
        public void run()
        {
				  dev.shutDown(allowMsg);
        }
			};
		}
		Thread.currentThread().interrupt();
		if(gui!=null)
		gui.shutDown(allowMsg);
		System.out.println("Deleting lock file: "+lckFile);
		// Messages are shut down before the lock file is removed and the process exits with status
		// 0.
		if(msg!=null)msg.shutDown(true);
		File lck = new File(lckFile);
		if(lck.exists()) lck.delete();
		System.exit(0);
	}
	
	
	/**
	* Called by Observable to handle scanner input.
	*/
	public void update(Observable obs, Object o) 
	{ 
		// Only ScanInput values are handled, and other notifications are ignored, as is every
		// scan once another system has become the running one.
		if(o==null||fsys!=this)return;
		if(o instanceof ScanInput) 
		{
			doInputTransaction(((ScanInput)o).getValue());
		}
	}
}
