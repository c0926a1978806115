/*
 * Drives the terminal's screen through a remote server. Logins go to the authentication service.
 * Menu picks and button presses go through serverTransaction, which sends the serialized workspace
 * and then either rebuilds the workspace panel or refreshes it in place from the returned PDTRF
 * XML. It then sets the three soft buttons from the B1 to B3 attributes. State is shared through
 * statics and the singleton instance, which is built when the class initializes, so Gui.gui must
 * be set first. clearScreen locks the request menus and logged_in unlocks them, while
 * CalculateMenuChange tracks the dotted menu path to raise level-change events.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.mes.security.Security;
import com.vellato.mobile.mes.util.MwString;
import com.vellato.mobile.mes.xml.DomBuilder;
import com.vellato.mobile.mes.xml.XmlNode;
import com.vellato.mobile.sys.SysInterface;

import java.awt.Button;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;

public class PdtHelper implements Observer {
   public static GuiInterface gui = null;
   public static SysInterface lmm=null;
   public static Security sec = null;
   /**
    * Dotted path of the previous CalculateMenuChange key split on '.', for example {"2","3","1"}
    * for "2.3.1". It is null until the first call and is shared by all instances.
    */
   private static String current_menu_position[] = null;
   /**
    * Key of the last chosen menu item. serverTransaction sends it as the menu value, so getScreen
    * and getScreenSpecial rely on it being set before the transaction.
    */
   public String current_menu_leaf_value;
   public String logged_on_user;
   public String password;
   public String ip;
   /**
    * Static copy of the local host address, used by traceOnForDeviceRefresh. It stays null if the
    * lookup fails.
    */
   public static String sIp;
   /**
    * Shared instance. Creating it runs the constructor during class initialization, which reads
    * Gui.gui and registers with Event.instance.
    */
   public static PdtHelper instance = new com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtHelper();
   private static String platform=null; 
   public static String ipWebServer=null; 
   public static String ipMesServer=null; 
   
   /**
    * Default printer settings: an empty name and IP and port 0 until setDefaultPrinter is called.
    */
   public static String printerName=""; 
   public static String printerIP=""; 
   public static int printerPort=0; 
   
      
   public PdtHelper() {
      super();
      // Every construction overwrites the static gui, lmm and sec handles, and gui.getSysHandle()
      // needs Gui.gui to be non-null at this point.
      gui = Gui.gui;
      lmm = gui.getSysHandle();
      sec = lmm.getSecurityHandle();
      try {
         InetAddress inetAddress = InetAddress.getLocalHost();
         ip = inetAddress.getHostAddress();
         sIp=ip;
      }
      catch(UnknownHostException uhe) {
         // On failure ip and sIp stay null, so traceOnForDevice then finds no matching entry.
         System.err.println("Error occured while getting Client IP address  .... "+ uhe);
      }
      
      // Registering here makes update run for every event raised on Event.instance, although only
      // new-message events are acted on.
      Event.instance.addObserver(this);
      
   }
   
   /**
    * Replaces only the static gui field. The methods below read Gui.gui directly, so this call
    * does not change which GUI they use.
    */
   public static synchronized void setGui(GuiInterface guiHandle) {
      gui = guiHandle;
   }
   
   public static synchronized void setDefaultPrinter(String name,String ip, int port) {
	 printerName = name;
	 printerIP = ip;
	 printerPort = port;
	 
	 System.out.println("Default printer="+printerName+" IP="+printerIP+" Port="+printerPort);
   }
   
   
  
   public static String getDefaultPrinterName() {
      return printerName;
   }
   public static String getDefaultPrinterIP() {
	  return printerIP;
	}
   
   public static int getDefaultPrinterPort() {
      return printerPort;
   }
   
   /**
    * Also copies the name into PdtWorkSpace.HARDWARE_PLATFORM, so the two values match when set
    * through here.
    */
   public static synchronized void setPlatform(String name) {
        platform = name;
        PdtWorkSpace.HARDWARE_PLATFORM = platform;
   }
   
   public static synchronized void setIpMesServer(String string) {
      ipMesServer = string;
   }
   public static synchronized void setIpWebServer(String string) {
      ipWebServer = string;
   }
   
   public static String getPlatform() {
       return platform;
   }
   
   
   /**
    * The File items that send a server command. They and every menu but File and Help send
    * requests, so they are locked while no user is logged on; File > Login stays reachable.
    */
   private static final List COMMAND_ITEMS = Arrays.asList(new String[] {
         "Cancel", "Refresh", "Undo", "Save Process", "Load Process", "Redo", "Exit process"});
   
   /**
    * Applies setRequestMenuEnabled(true) to every menu on the bar. logged_in calls it after
    * clearScreen has locked them.
    */
   public synchronized void enableMenus() {
      
      MenuBar mb  = Gui.gui.getMenuBar();      
      for (int i = 0; i < mb.getMenuCount(); i++)
         setRequestMenuEnabled(mb.getMenu(i), true);
      
   }
   
   /**
    * Called from clearScreen, so clearing the screen also locks the request menus.
    */
   public synchronized void disableMenus() {
      
      MenuBar mb  = Gui.gui.getMenuBar();      
      for (int i = 0; i < mb.getMenuCount(); i++)
         setRequestMenuEnabled(mb.getMenu(i), false);
      
   }
   
   /**
    * Labels are matched exactly. The File menu itself stays enabled and only its items listed in
    * COMMAND_ITEMS change, Help is left alone, and any other menu is switched as a whole.
    */
   private void setRequestMenuEnabled(Menu menu, boolean enable) {
      if (menu.getLabel().equals("File")) {
         for (int i = 0; i < menu.getItemCount(); i++)
            if (COMMAND_ITEMS.contains(menu.getItem(i).getLabel()))
               menu.getItem(i).setEnabled(enable);
      }
      else if (!menu.getLabel().equals("Help"))
         menu.setEnabled(enable);
   }
   
   /**
    * Posts user and pwd to the authenticate operation and reads the text of the first
    * authenticated node, or of the first error node when there is none. A null reply does nothing.
    */
   public synchronized void remoteLogin(String user,String password) 
   {
      HashMap params = new HashMap();
      params.put("user", user);
      params.put("pwd", password);
      XmlNode reply = PdtServerProxy.call("services/authentication", "authenticate", params);
      ArrayList searchResult;
      XmlNode requiredNode;
      if (reply != null) {
         searchResult = reply.getNodeList("authenticated");
         if (!searchResult.isEmpty())
            requiredNode = ((XmlNode) searchResult.get(0)); 
         else {
            searchResult = reply.getNodeList("error");
            requiredNode = ((XmlNode) searchResult.get(0)); 
         }
         String authenticated = requiredNode.text;
         // Only "1" logs in and only "0" reports failure. Any other text, such as an error node's
         // content, leaves the screen and menus as they are.
         if (authenticated.equals("1"))
            logged_in(user,password);
         else if (authenticated.equals("0"))
            logInFailure();
      }
   }
   

   
   
   
   public static synchronized void traceOnForDeviceRefresh() {      
      // Resets PdtSettings before the check, then stores the result for the local address in
      // switch_trace.
      PdtSettings.resetInstance();
      PdtWorkSpace.instance.switch_trace = traceOnForDevice(sIp);
   }
   
   
   /**
    * The trace_on setting is a comma-separated list compared exactly with PdtHelper.instance.ip.
    * With two entries where the second equals that address, the loop returns true on the second
    * token. A space after a comma stays part of the token and prevents a match, and a missing
    * setting gives false.
    */
   public static synchronized boolean traceOnForDevice(String ip) {
      StringTokenizer tokenizer = null;
      PdtSettings.getInstance();
      Properties settings = PdtSettings.getSettings();
      String device_ip_list = (String) settings.get("trace_on");
      if (device_ip_list == null) {
         return false;
      }

      tokenizer = new StringTokenizer(device_ip_list, ",");

      while (tokenizer.hasMoreTokens()) {
         String device_ip = tokenizer.nextToken();
         if (device_ip.equals(PdtHelper.instance.ip))
            return true;
      }
      return false;
   }
   
   // Escapes a value so it can be placed inside a single-quoted XML attribute
   private static String escapeXmlAttribute(String value) {
      // null passes through unchanged, so concatenating it into the screen writes the text null.
      // For example, a<b becomes a&lt;b.
      if (value == null) return null;
      // The ampersand is replaced first. Otherwise the entities added afterwards would be escaped
      // again, for example &lt; would become &amp;lt;.
      return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("'", "&apos;").replace("\"", "&quot;");
   }
   
   /**
    * clearScreen runs first because it sets instance.logged_on_user to null and locks the menus.
    * The user must therefore be stored after it, and enableMenus must follow it. The confirmation
    * screen is a fixed PDTRF document with the escaped user name inserted.
    */
   public synchronized void logged_in(String user,String password) {      
      String screen="";
      clearScreen();
      
      instance.logged_on_user  = user;
      instance.password        = password;
      // Trace switching is recomputed on every login for this device's address.
      PdtWorkSpace.instance.switch_trace = traceOnForDevice(ip);
      
      if (sec != null) sec.setLoggedOnUser(user);
      if (sec != null) sec.setPassword(password);
      
      screen = screen + "<PDTRF Status='true' B3Label='Clear' B2Label='Cancel' B1Label='Submit' B1Enable='false' Msg='' B2Enable='false' B3Enable='false' >";
      screen = screen + "<controls auto_submit='false' content_header_caption='' >";
      screen = screen + "<control name='output' type='static_text' label='User' value='"+escapeXmlAttribute(instance.logged_on_user)+"' ></control>";
      screen = screen + "<control name='output' type='static_text' label='is now' value='logged in' ></control>";
      screen = screen + "</controls>";
      screen = screen + "</PDTRF>";
              
      enableMenus();

      try{               
         // Use incoming as Byte stream                    
         InputStream instream = new ByteArrayInputStream(screen.getBytes());
         XmlNode pdtRF  = DomBuilder.loadDom(instream);
         PdtWorkSpace.instance.construct(pdtRF, Gui.gui.getPanelWorkspace());
         // The message panel shows the parsed screen as re-serialized XML. A parse failure is only
         // printed, leaving the user logged in with the menus unlocked.
         MessagePanel.instance.setMessage(pdtRF.toXml(1,""));
      }
      catch(Exception e){System.out.println(e.getMessage());}
   }
   
   
   
   public synchronized void logInFailure() {
      
      // Only a message is shown; the screen, the menus and the stored user stay unchanged.
      MessagePanel.instance.setMessage("Login Error : Invalid user/password combination ");
      
   }
   
   
   
   /**
    * Sends the mode, the last menu key, the user, the device address and the serialized workspace
    * to the server, then shows the reply. The screen is rebuilt unless the reply matches the
    * previous screen, has cache_screen='true' and answers a form submit or a button click; in that
    * case refreshScreen updates the existing controls. For example, pressing Submit on an
    * unchanged cached screen refreshes, while the same reply after TRIGGER_MENU_REFRESH rebuilds.
    */
   public synchronized void serverTransaction(String xml_state,int mode) throws Exception {
	      PdtWorkSpace.instance.setActiveTextBox(null); // No textbox active when server transaction is done.
	      XmlNode pdtRF = PdtServerProxy.transaction(mode, current_menu_leaf_value, logged_on_user, ip, xml_state);
	      
	      // Reads cache_screen from the first controls node, so the reply must contain one. A
	      // missing attribute forces a rebuild.
	      String cache_screen_attr = (String) ((XmlNode) pdtRF.getNodeList("controls").get(0)).attributes.get("cache_screen");
	      
	      boolean differentScreenFromPrevious  = PdtWorkSpace.instance.differentScreenFromPrevious(pdtRF);
	      
	      if (
	              differentScreenFromPrevious  == true ||
	              cache_screen_attr == null || 
	              cache_screen_attr.equals("true") == false ||
	              ( mode!=PdtWorkSpace.TRANSACTION_TRIGGER_FORM_SUBMIT && mode!=PdtWorkSpace.TRANSACTION_TRIGGER_BTN1_CLICKED &&
	                mode!=PdtWorkSpace.TRANSACTION_TRIGGER_BTN2_CLICKED && mode!=PdtWorkSpace.TRANSACTION_TRIGGER_BTN3_CLICKED ) ||
	              mode==PdtWorkSpace.TRANSACTION_TRIGGER_MENU_CANCEL || mode==PdtWorkSpace.TRANSACTION_TRIGGER_MENU_EXIT_PROCESS ||
	              mode == PdtWorkSpace.TRANSACTION_TRIGGER_MENU_LOAD_PROCESS || mode == PdtWorkSpace.TRANSACTION_TRIGGER_MENU_REDO ||
	              mode==PdtWorkSpace.TRANSACTION_TRIGGER_MENU_REFRESH || mode==PdtWorkSpace.TRANSACTION_TRIGGER_MENU_SAVE_PROCESS ||
	              mode==PdtWorkSpace.TRANSACTION_TRIGGER_MENU_UNDO
	          )
	      {
	          // Clearing the panel and widest_label before construct keeps the controls and label
	          // width of the previous screen from carrying over.
	          PdtWorkSpace.instance.panel.removeAll();         
	          PdtWorkSpace.instance.widest_label = 0;
	          
	          try{
	               PdtWorkSpace.instance.construct(pdtRF, Gui.gui.getPanelWorkspace());
	          }
	          catch(Exception e){System.out.println(e.getMessage());}
		      	          
	          Button button1  = Gui.gui.getPdtB1();
	          Button button2  = Gui.gui.getPdtB2();
	          Button button3  = Gui.gui.getPdtB3();

	          // Each button is then decided by its attributes. With a BnLabel it gets that label
	          // and is shown and enabled unless BnEnable is missing or exactly false; without a
	          // label it is hidden and disabled. For example, B1Label='Submit' with
	          // B1Enable='false' hides button 1.
	          button1.setEnabled(true);
	          button2.setEnabled(true);
	          button3.setEnabled(true);
	          
	          
	          int invisibleButtons=0;
	          
	          if ( pdtRF.attributes.get("B1Label") != null)
	          {
	             button1.setLabel((String) pdtRF.attributes.get("B1Label"));
		            if ( ( (pdtRF.attributes.get("B1Enable") != null) &&  (pdtRF.attributes.get("B1Enable").equals("false")))  ||
			         (pdtRF.attributes.get("B1Enable") == null ))
                   {
		            	button1.setVisible(false);
		            	button1.setEnabled(false);
                   }
		        else
		        {
		        	button1.setVisible(true);
		        	button1.setEnabled(true);
		        }
	          }
	          else 
	          {
	             button1.setVisible(false);
	             button1.setEnabled(false);
	          }
	          
	          if ( pdtRF.attributes.get("B2Label") != null) 
	          {
	             button2.setLabel((String) pdtRF.attributes.get("B2Label"));
                 if ( ((pdtRF.attributes.get("B2Enable") != null) &&  (pdtRF.attributes.get("B2Enable").equals("false")))||
		                  (pdtRF.attributes.get("B2Enable") == null))
	             {
	            	 button2.setVisible(false);
	            	 button2.setEnabled(false);
	             }
	             else
	             {
	            	 button2.setVisible(true);
	            	 button2.setEnabled(true);
	             }
	          }
	          else 
	          {
	             button2.setVisible(false);
	             button2.setEnabled(false);
	          }
	          
	          if ( pdtRF.attributes.get("B3Label") != null)
	          {
	             button3.setLabel((String) pdtRF.attributes.get("B3Label"));
	                	 if ( ( (pdtRF.attributes.get("B3Enable") != null) &&  (pdtRF.attributes.get("B3Enable").equals("false")) ) ||
	                    ( (pdtRF.attributes.get("B3Enable") == null) ) )
	               {
	            		 button3.setVisible(false);
		            	 button3.setEnabled(false); 
	               }
	               else
	               {
	            	   button3.setVisible(true);
	            	   button3.setEnabled(true);
	               }
	          }
	          else 
	          {
	             button3.setVisible(false);
	             button3.setEnabled(false);
	          }

                   
		      // Repaints the rebuilt workspace panel with Gui.gui's graphics context.
		      Gui.gui.getPanelWorkspace().paintAll(Gui.gui.getGraphics());
	      }
	      else
	      {
	          PdtWorkSpace.instance.refreshScreen(pdtRF);
	      }

	      // Cached screens get this extra button pass whether they were rebuilt or refreshed.
	      if(cache_screen_attr != null && cache_screen_attr.equals("true"))
	    	  showButtonsOnCachedScreen(pdtRF);

	   }
   /**
    * Adjusts the buttons for a screen marked cache_screen, taking the enabled state straight from
    * BnEnable. A label is reapplied, and BnSubmit is copied into workspace_config when it differs,
    * if the button is hidden but should be enabled or if its label changed. Buttons 2 and 3 also
    * need BnSubmit to qualify; button 1 does not. All three buttons end up visible.
    */
   private void showButtonsOnCachedScreen(XmlNode resultScreen) {
	   
	   Button button1  = Gui.gui.getPdtB1();
	   Button button2  = Gui.gui.getPdtB2();
	   Button button3  = Gui.gui.getPdtB3();
		   
	   // A missing attribute becomes the string null and so false. Only a case-insensitive true
	   // enables the button; for example, TRUE gives true.
	   button1.setEnabled(new Boolean(resultScreen.attributes.get("B1Enable")+""));
       button2.setEnabled(new Boolean(resultScreen.attributes.get("B2Enable")+""));
       button3.setEnabled(new Boolean(resultScreen.attributes.get("B3Enable")+""));
		   
	   boolean refreshButtons = false;
	   
	   // For example, button 1 hidden with B1Enable='true' and an unchanged label qualifies, as
	   // does any label change. B1Submit is copied only when present.
	   if( resultScreen.attributes.get("B1Enable")!=null && 
		   resultScreen.attributes.get("B1Label")!=null &&
		   (
			   (
				   !button1.isVisible()
				   && resultScreen.attributes.get("B1Enable").equals("true")
			   ) 
			   || !resultScreen.attributes.get("B1Label").equals(button1.getLabel()) 
		   )
		 )
	   {
			   refreshButtons = true;
    	   button1.setLabel(resultScreen.attributes.get("B1Label").toString());
    	   if(resultScreen.attributes.get("B1Submit")!= null &&
    			   !resultScreen.attributes.get("B1Submit").equals(
				   PdtWorkSpace.instance.workspace_config.attributes.get("B1Submit")))
    		   PdtWorkSpace.instance.workspace_config.attributes.put("B1Submit",resultScreen.attributes.get("B1Submit"));
	   }
	   
	   if( resultScreen.attributes.get("B2Submit")!=null &&
		   resultScreen.attributes.get("B2Enable")!=null && 
		   resultScreen.attributes.get("B2Label")!=null  &&
		   (
			   (
				   (resultScreen.attributes.get("B2Submit")!=null ) && 
				   !button2.isVisible()
				   && resultScreen.attributes.get("B2Enable").equals("true")
		   ) 
		    || !resultScreen.attributes.get("B2Label").equals(button2.getLabel())) 
	   ){    	   
		   refreshButtons = true;
		   button2.setLabel(resultScreen.attributes.get("B2Label").toString());
		    if(!resultScreen.attributes.get("B2Submit").equals(
				   PdtWorkSpace.instance.workspace_config.attributes.get("B2Submit")))
			   PdtWorkSpace.instance.workspace_config.attributes.put("B2Submit",resultScreen.attributes.get("B2Submit"));
	   }
	   
	   if( resultScreen.attributes.get("B3Submit")!=null &&
		   resultScreen.attributes.get("B3Enable")!=null && 
		   resultScreen.attributes.get("B3Label")!=null  &&
		   (
				   (
						   (resultScreen.attributes.get("B3Submit")!=null ) && 
						   !button3.isVisible()
						   && resultScreen.attributes.get("B3Enable").equals("true")
				   ) 
		   ||
			   !resultScreen.attributes.get("B3Label").equals(button3.getLabel()) ) 
	   )
	   {
		   
		   refreshButtons = true;
		   button3.setLabel(resultScreen.attributes.get("B3Label").toString());
	    	   if(!resultScreen.attributes.get("B3Submit").equals(
				   PdtWorkSpace.instance.workspace_config.attributes.get("B3Submit")))
	    		   PdtWorkSpace.instance.workspace_config.attributes.put("B3Submit",resultScreen.attributes.get("B3Submit"));
	   }
	   
		   // Visibility is set regardless of the attributes, so a disabled button stays shown but
		   // cannot be pressed.
		   button1.setVisible(true);
		   button2.setVisible(true);
		   button3.setVisible(true);		   
   }// end of showButtonsOnCachedScreen
	   
   
   
   /**
    * Handles the File menu commands. The command becomes current_menu_leaf_value, and the
    * workspace, or an empty PDTRF when none exists, is sent with the matching mode. 1a to 1g map
    * to refresh, undo, cancel, save, load, redo and exit process. Log off only prints a line, and
    * any other value sends nothing.
    */
   public synchronized void getScreenSpecial(String selectedCommand) throws Exception {
      PdtScreen.instance.resetPdtMonitor();
      current_menu_leaf_value = selectedCommand;
            
      String xmlState;
      if (PdtWorkSpace.instance.workspace_config == null)
         xmlState = "<PDTRF></PDTRF>";
      else
         xmlState = PdtWorkSpace.instance.workspace_config.toXml();
         
      if (selectedCommand.equals("1a")) {
         serverTransaction(xmlState, PdtWorkSpace.TRANSACTION_TRIGGER_MENU_REFRESH);
      } else if (selectedCommand.equals("1b")) {
         serverTransaction(xmlState, PdtWorkSpace.TRANSACTION_TRIGGER_MENU_UNDO);
      } else if (selectedCommand.equals("1c")) {
         serverTransaction(xmlState, PdtWorkSpace.TRANSACTION_TRIGGER_MENU_CANCEL);
      } else if (selectedCommand.equals("Log off")) {
         // Log off
         System.out.println("HOW TO HANDLE = "+selectedCommand+"   ???");         
      } else if (selectedCommand.equals("1d")) {
         serverTransaction(xmlState, PdtWorkSpace.TRANSACTION_TRIGGER_MENU_SAVE_PROCESS);
      } else if (selectedCommand.equals("1e")) {
         serverTransaction(xmlState, PdtWorkSpace.TRANSACTION_TRIGGER_MENU_LOAD_PROCESS);   
      } else if (selectedCommand.equals("1f")) {
          serverTransaction(xmlState, PdtWorkSpace.TRANSACTION_TRIGGER_MENU_REDO);
      } else if (selectedCommand.equals("1g")) {
          serverTransaction(xmlState, PdtWorkSpace.TRANSACTION_TRIGGER_MENU_EXIT_PROCESS);
      } 
      
   }
   
   
   
   
   
   /**
    * Sends the workspace with mode MENU_CLICK. The menu key sent is current_menu_leaf_value, which
    * CalculateMenuChange sets before calling here.
    */
   public synchronized void getScreen(String key) throws Exception {      
      String xmlState;
      if (PdtWorkSpace.instance.workspace_config == null) 
         xmlState="<PDTRF></PDTRF>";
      else
         xmlState=PdtWorkSpace.instance.workspace_config.toXml();
      serverTransaction(xmlState,PdtWorkSpace.TRANSACTION_TRIGGER_MENU_CLICK);      
   }
   
   
   
   /**
    * Compares key's dotted path with the previous one. Level 0 is never compared, and only the
    * first differing level raises an event. For example, going from "2.3.1" to "2.4" gives depth 2;
    * level 1 differs ("3" against "4"), so RaiseMenuChangeEvent(1, value) is called. The first call
    * only records the position. It then fetches the screen for key and ignores any exception, so
    * the plugins that the change expires are gone before the new screen loads its own.
    */
   public synchronized void CalculateMenuChange(String key,String value) {

      
      String new_menu_position[]  = null;
      current_menu_leaf_value = key;
      
      if (current_menu_position != null) {
         new_menu_position = MwString.split(key.toString(),".");
         int current_menu_depth = current_menu_position.length;
         int depth_used=0;
         // Only levels present in both paths are compared, which keeps the indexes in range when
         // the new path is shorter.
         if (new_menu_position.length >= current_menu_depth)
            depth_used= current_menu_depth;
         else
            depth_used= new_menu_position.length;
         boolean differ=false;
         for(int level_number=1;level_number < depth_used;level_number++) {
            // The comparison ignores case, and the differ flag stops any later differing level
            // from raising another event.
            if (!current_menu_position[level_number].equalsIgnoreCase(new_menu_position[level_number]) && differ == false) {
               differ = true;
               RaiseMenuChangeEvent(level_number, value);
            }
         }
         // The new path is stored after the comparison, so the next call compares against it.
         current_menu_position  = MwString.split(key.toString(),".");
      }
      else
         current_menu_position = MwString.split(key.toString()+"",".");
      // Any failure of the screen request is swallowed, leaving the menu position already updated.
      try{
         getScreen(key);
      }
      catch(Exception e){}
   }
   
   
   
/**
 * Levels 1, 2 and 3 raise EVENT_MENU_LEVEL1_CHANGED, EVENT_MENU_LEVEL2_CHANGED and
 * EVENT_MENU_LEVEL3_CHANGED, with the name of the menu item chosen.
 */
public static synchronized void RaiseMenuChangeEvent(int menu_nr,String menu_selected) {
   // The event id is an offset from EVENT_MENU_LEVEL1_CHANGED, so level 2 gives
   // EVENT_MENU_LEVEL1_CHANGED + 1. The shared instance is passed as the source.
   Event.instance.RaiseEvent(Event.EVENT_MENU_LEVEL1_CHANGED + menu_nr - 1, menu_selected, instance);
   }

/**
 * Focuses the leftmost button that is both visible and enabled. When none is, focus stays where it
 * is.
 */
public synchronized void moveToFirstActiveButton() {
	   
	   Button button1  = Gui.gui.getPdtB1();
       Button button2  = Gui.gui.getPdtB2();
       Button button3  = Gui.gui.getPdtB3(); 
	   
	   if(button1.isVisible() && button1.isEnabled())
		  button1.requestFocus();
	   else if(button2.isVisible() && button2.isEnabled())
		   button2.requestFocus();
	   else if(button3.isVisible() && button3.isEnabled())
		   button3.requestFocus();
	   
}// end of moveToFirstActiveButton()

   /**
    * Maps a component name to 0, 1 or 2, or to -1 for anything else. moveFocus uses the result as
    * an index into B1, B2 and B3, so the buttons must carry these names.
    */
   public synchronized int findIndex(String btn_name) {
      String[] button_names = {"button0","button1","button2"};
      for(int btn_nr=0;btn_nr < button_names.length;btn_nr++) 
         if (button_names[btn_nr].equals(btn_name)) 
            return btn_nr;
      return -1;      
   }//end of findIndex()
   
   
   /**
    * Moves focus with the arrow keys to the nearest visible and enabled button in that direction,
    * skipping inactive ones. When none is left, only a line is printed. The event source is cast
    * to Button.
    */
   public synchronized void moveFocus(KeyEvent evt) {
      Button[] gui_button = {Gui.gui.getPdtB1(),Gui.gui.getPdtB2(),Gui.gui.getPdtB3()};
            
      Button focusedButton =  (Button) evt.getComponent();
      String button_name = focusedButton.getName();      
      boolean searchnextbutton=true;
      boolean raiseEvent=false;
      System.out.println(evt.getKeyCode());
      int keycode=evt.getKeyCode();
      int button_index=findIndex(button_name);
      
      if (keycode == KeyEvent.VK_RIGHT) {
         // Go to right button
         searchnextbutton = true;
         raiseEvent=false;
         if (button_index+1 < gui_button.length) {
        	    
            // Example: focus is on button0, button1 is hidden and button2 is active. The first
            // pass advances to index 1, and the second finds button2 active and focuses it. An
            // unknown name gives -1, so the search starts at button0.
            do {
               if (!gui_button[button_index+1].isVisible() || !gui_button[button_index+1].isEnabled()) {
                  // Button not active
                  button_index++;
                  if (button_index+1 >= gui_button.length) {
                     // Reached end of button list while searching forward
                     if (searchnextbutton) {
                        searchnextbutton=false;
                        raiseEvent=true;
                     }                     
                  }
               } else {
                  // Button is active, move focus
                  gui_button[button_index+1].requestFocus();
                  searchnextbutton=false;
               }
            } while(searchnextbutton);    
            
            if (raiseEvent) {
               // Event handling "There are no buttons on the right. What behavior do we need?"
               System.out.println("I need to raise an EVENT3");
            }
         } else {
            // Event handling "There are no buttons on the right. What behavior do we need?"
            System.out.println("I need to raise an EVENT4");
         }
      }
      
      if (keycode == KeyEvent.VK_LEFT) {
         // Go to left button
         searchnextbutton = true;
         raiseEvent=false;
         // Going left from button0, or from an unknown name at -1, skips the search and only
         // prints.
         if (button_index-1 > -1) {
            do {
               if (!gui_button[button_index-1].isVisible() || !gui_button[button_index-1].isEnabled()) {
                  // Button not active
                  button_index--;
                  if (button_index-1 <= -1) {
                     // Reached beginning of button list while searching backward
                     if (searchnextbutton) {
                        searchnextbutton=false;
                        raiseEvent=true;
                     }                     
                  }
               } else {
                  // Button is active, move focus
                  gui_button[button_index-1].requestFocus();
                  searchnextbutton=false;
               }
            } while(searchnextbutton);
            
            if (raiseEvent) {
               // Event handling "There are no buttons on the left. What behavior do we need?"
               System.out.println("I need to raise an EVENT1");
            }
         } else {
            // Event handling "There are no buttons on the left. What behavior do we need?"
            System.out.println("I need to raise an EVENT2");
         }
      }
      
   }
   

   @Override
   public synchronized void update(Observable o, Object arg) {
        // The Observable itself is cast to EventArgs, so anything that notifies this observer must
        // be one; arg is not read.
        EventArgs eventArguments = (EventArgs) o; 
        switch(eventArguments.getEventType()) {
	        case Event.EVENT_MESSAGES_NEW_MESSAGE:
	                //muove il focus sul primo pulsante attivo
	        	moveToFirstActiveButton();
	        break;  
        }
   }//end of update()
   
   /**
    * Resets the display to the logged-out state. It empties the screen and workspace panels,
    * clears the header and the stored user, sets the list cache size to 0, hides and disables all
    * three buttons and locks the request menus. logged_in and logOff both start with it.
    */
   public void clearScreen(){
	   PdtScreen.instance.removeAll();
       if(Gui.gui.getPanelWorkspace()!=null)
    	   Gui.gui.getPanelWorkspace().removeAll();
	   instance.logged_on_user=null;
	   PdtWorkSpace.instance.panel.removeAll();
	   Cache.instance.lists_cache_max_size = 0;
	   WorkspaceHeader.instance.setWorkSpaceHeaderLabel("");
	   	   
	   // Hide buttons	
       Gui.gui.getPdtB1().setVisible(false);
       Gui.gui.getPdtB1().setEnabled(false);
       Gui.gui.getPdtB2().setVisible(false);
       Gui.gui.getPdtB2().setEnabled(false);
       Gui.gui.getPdtB3().setVisible(false);
       Gui.gui.getPdtB3().setEnabled(false);
       
       instance.disableMenus();
   }//end of clearScreen
   
   /**
    * Marks the security handle as logged out when one exists, then clears the screen. Any
    * exception is only printed.
    */
   public void logOff(){
	   try{
		   if (sec != null) sec.setLoginStatus(false);
		   clearScreen();
	   }
	   catch(Exception e){
		   System.out.println(e.getMessage());
	   }
   }//end of logOff
   
   
  
}
