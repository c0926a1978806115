/*
 * Builds the screen header: three cascading menu lists read from the header configuration, plus a
 * fixed list of special commands. Picking a leaf menu entry or a command sends a server
 * transaction. construct builds nothing until a user is logged on; logged_in then records the
 * user, removes the first child and rebuilds. Items show as value[display], and itemStateChanged
 * splits that text back to find the clicked node. A branch refills the level below; a leaf records
 * current_menu_leaf_value and posts the workspace XML with a trigger constant.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class PdtHeader extends Panel implements Overridable, ItemListener
{
  private boolean action_cancelled;
  private Choice level1_menus, level2_menus, level3_menus, special_commands;
  public String level1_menu_value, level2_menu_value, level3_menu_value;
  public XmlNode header_config;
  public String current_menu_leaf_value;

  
  /**
   * Empty, so with no logged-on user, neither construct nor the log-off path builds any menus
   * here.
   */
  public void login()
  {
    
  }
  
  public void logged_in(String user)
  {
    PdtScreen.instance.logged_on_user = user;
    // Assumes the header already has a child, since getComponent(0) throws
    // ArrayIndexOutOfBoundsException on an empty panel.
    remove(getComponent(0));
    construct(header_config);
  }
  
  public void construct(XmlNode header_config)
  {   
    // Stored before the logon check so that logged_in can rebuild from the same config later.
    this.header_config = header_config;
    
    if (PdtScreen.instance.logged_on_user == null)
    {  
      login();
    }
    else
    {
      Event.instance.RaiseEvent(Event.EVENT_SCREEN_HEADER_CONSTRUCT, null, this);
      // A handler of the header-construct event can call cancel_action. The flag is cleared so
      // only this call is skipped.
      if (action_cancelled) { action_cancelled = false; return; }
      
      GridBagLayout headerGridBag = new GridBagLayout();
      int[] header_columns_widths = new int[1];
      // One 300-pixel column. Every constraint uses REMAINDER, so the four lists stack one per
      // row.
      header_columns_widths[0] = 300;
      headerGridBag.columnWidths = header_columns_widths;
      setLayout(headerGridBag);
      
      level1_menus = new Choice();
      level1_menus.setName("level1");
      level1_menus.addItemListener(this);
      
      GridBagConstraints level1_menus_con = new GridBagConstraints();
      level1_menus_con.gridwidth = GridBagConstraints.REMAINDER;
      level1_menus_con.fill = GridBagConstraints.BOTH;
      
      
      level2_menus = new Choice();
      level2_menus.setName("level2");
      level2_menus.addItemListener(this);
      
      GridBagConstraints level2_menus_con = new GridBagConstraints();
      level2_menus_con.gridwidth = GridBagConstraints.REMAINDER;
      level2_menus_con.fill = GridBagConstraints.BOTH;
      
      
      level3_menus = new Choice();
      level3_menus.setName("level3");
      level3_menus.addItemListener(this);
      
      GridBagConstraints level3_menus_con = new GridBagConstraints();
      level3_menus_con.gridwidth = GridBagConstraints.REMAINDER;
      level3_menus_con.fill = GridBagConstraints.BOTH;
      
      
      special_commands = new Choice();
      special_commands.setName("special_commands");
      special_commands.addItemListener(this);
      special_commands.setBackground(new Color(173, 184, 199));
      GridBagConstraints special_commands_con = new GridBagConstraints();
      special_commands_con.gridwidth = GridBagConstraints.REMAINDER;
      special_commands_con.fill = GridBagConstraints.BOTH;
      
      // Runs before the lists are added to the panel. When the root menu is missing or has no
      // children, all four lists stay empty.
      populateLevel1();
      
      add(level1_menus, level1_menus_con);
      add(level2_menus, level1_menus_con);
      add(level3_menus, level2_menus_con);
      add(special_commands, special_commands_con);
      
      PdtScreen.instance.workspace_title.setVisible(true);
      PdtScreen.instance.work_space.setVisible(true);
      PdtScreen.instance.footer.setVisible(true);
    }
  }
  
  private void populateLevel1()
  {
    // Finds the root menu by its attribute values through XmlNode's path query. Its children
    // become the level-one entries.
    XmlNode slms = header_config.getNode("ConfigurationRecords/menus/menu[node_type=0,display=SLMS,value=1.0]");
    
    if (slms != null && slms.children != null)
    {
      ArrayList level1Menus = slms.children;
      
      // Each list starts with a "<empty>" placeholder, which itemStateChanged treats as clearing
      // the levels below.
      level1_menus.addItem("<empty>");
      
      for (int i=0; i<level1Menus.size(); i++)
      {
        // item text is value[display]
        XmlNode menu_node = (XmlNode)level1Menus.get(i);
        // Example: a node with value 1.1 and display Stock shows as "1.1[Stock]". itemStateChanged
        // splits this text at '['.
        String menu_item = menu_node.attributes.get("value") + "[" + menu_node.attributes.get("display") + "]";
        level1_menus.addItem(menu_item);
      }
      
      level2_menus.addItem("<empty>");
      level3_menus.addItem("<empty>");
      populateSpecialCommands();
    }
  }
  
  private void populateLevel2(XmlNode clickedLevelOneNode)
  {
    // Level three is reset too, since its entries belonged to the previous level-two choice.
    level2_menus.removeAll();
    level2_menus.addItem("<empty>");
    
    level3_menus.removeAll();
    level3_menus.addItem("<empty>");
    for (int i=0; i < clickedLevelOneNode.children.size(); i++)
    {
      XmlNode secLevelNode = (XmlNode)clickedLevelOneNode.children.get(i);
      String menu_item = secLevelNode.attributes.get("value") + "[" + secLevelNode.attributes.get("display") + "]";
      level2_menus.addItem(menu_item);
    }
  }
  
  private void populateLevel3(XmlNode clickedLevelTwoNode)
  {
      level3_menus.removeAll();
      level3_menus.addItem("<empty>");
      
      for (int i=0; i < clickedLevelTwoNode.children.size(); i++)
      {
        XmlNode thirdLevelNode = (XmlNode)clickedLevelTwoNode.children.get(i);
        String menu_item = thirdLevelNode.attributes.get("value") + "[" + thirdLevelNode.attributes.get("display") + "]";
        level3_menus.addItem(menu_item);
      }
  }
  
  private void getScreen() throws Exception
  {
    String xmlState;
    // with no workspace loaded, send an empty state
    if (PdtWorkSpace.instance.workspace_config == null)
      xmlState = "<PDTRF></PDTRF>";
    else
      xmlState = PdtWorkSpace.instance.workspace_config.toXml();
    
    // Sends the current workspace state with the menu-click trigger. Callers set
    // current_menu_leaf_value before calling.
    PdtScreen.instance.serverTransaction(xmlState, PdtWorkSpace.TRANSACTION_TRIGGER_MENU_CLICK);
  }
  
  private void populateSpecialCommands()
  {
    special_commands.addItem("<empty>");
    special_commands.addItem("1.2.3[Refresh]");
    special_commands.addItem("1.2.4[Undo]");
    special_commands.addItem("1.2.5[Cancel]");
    // "Log off" has no bracketed part, so itemStateChanged passes it whole instead of splitting
    // it.
    special_commands.addItem("Log off");
  }
  
  private void getScreenSpecial(String selectedCommand) throws Exception
  {
    // Receives the value part, such as "1.2.3" from "1.2.3[Refresh]", or the full text "Log off".
    // Any other value sends nothing.
    current_menu_leaf_value = selectedCommand;
    
    String xmlState;
    // with no workspace loaded, send an empty state
    if (PdtWorkSpace.instance.workspace_config == null)
      xmlState = "<PDTRF></PDTRF>";
    else
      xmlState = PdtWorkSpace.instance.workspace_config.toXml();
    
    if (selectedCommand.equals("1.2.3"))
    {
      PdtScreen.instance.serverTransaction(xmlState, PdtWorkSpace.TRANSACTION_TRIGGER_MENU_REFRESH);
    }
    else if (selectedCommand.equals("1.2.4"))
    {
      PdtScreen.instance.serverTransaction(xmlState, PdtWorkSpace.TRANSACTION_TRIGGER_MENU_UNDO);
    }
    else if (selectedCommand.equals("1.2.5"))
    {
      PdtScreen.instance.serverTransaction(xmlState, PdtWorkSpace.TRANSACTION_TRIGGER_MENU_CANCEL);
    }
    else if (selectedCommand.equals("Log off"))
    {
      System.out.println("HOW TO HANDLE = " + selectedCommand + "   ???");
      
      // Emptying the screen also detaches the title, workspace and footer. They are added back
      // below in that order, with the workspace cleared and hidden.
      PdtScreen.instance.removeAll();
      PdtScreen.instance.pdt_header.removeAll();
      PdtScreen.instance.work_space.panel.removeAll();
      PdtScreen.instance.logged_on_user = null;
      Cache.instance.lists_cache_max_size = 0;
      login();
      
      GridBagConstraints content_header_caption_con = new GridBagConstraints();
      content_header_caption_con.fill = GridBagConstraints.BOTH;
      content_header_caption_con.gridwidth = GridBagConstraints.REMAINDER;
      PdtScreen.instance.workspace_title.setText("");
      PdtScreen.instance.workspace_title.setVisible(false);
      PdtScreen.instance.add(PdtScreen.instance.workspace_title, content_header_caption_con);
      
      GridBagConstraints emptyWorkspacePanel_con = new GridBagConstraints();
      emptyWorkspacePanel_con.gridwidth = GridBagConstraints.REMAINDER;
      emptyWorkspacePanel_con.fill = GridBagConstraints.BOTH;      
      
      PdtScreen.instance.work_space.workspace_config = null;
      PdtScreen.instance.work_space.controls = null;
      PdtScreen.instance.work_space.setActiveTextBox(null);
      PdtScreen.instance.work_space.widest_label = 0;
      PdtScreen.instance.work_space.setVisible(false);
      PdtScreen.instance.add(PdtScreen.instance.work_space, emptyWorkspacePanel_con);
      
        ArrayList buttonsList = PdtScreen.instance.screen_config.getNodeList("ConfigurationRecords/Buttons");
        // Needs at least one Buttons node in the screen config, or get(0) throws
        // IndexOutOfBoundsException.
        XmlNode buttons = (XmlNode)buttonsList.get(0);
        Panel buttons_pane = (Panel)PdtScreen.instance.footer.getComponent(0);
        // Uses integer division: a 301-pixel pane gives three 100-pixel columns, replacing the
        // footer's initial widths.
        int one_button_width = buttons_pane.getWidth()/3;
        int[] buttons_pane_columns_widths = {one_button_width, one_button_width, one_button_width};
        ((GridBagLayout)buttons_pane.getLayout()).columnWidths = buttons_pane_columns_widths;
        // A button the footer config left disabled was never created.
        if (PdtScreen.instance.footer.button1 != null) {
          PdtScreen.instance.footer.button1.setVisible(true);
          PdtScreen.instance.footer.button1.setLabel((String)buttons.attributes.get("B1Label"));
        }
        if (PdtScreen.instance.footer.button2 != null) {
          PdtScreen.instance.footer.button2.setVisible(true);
          PdtScreen.instance.footer.button2.setLabel((String)buttons.attributes.get("B2Label"));
        }
        if (PdtScreen.instance.footer.button3 != null) {
          PdtScreen.instance.footer.button3.setVisible(true);
          PdtScreen.instance.footer.button3.setLabel((String)buttons.attributes.get("B3Label"));
        }
        PdtScreen.instance.footer.message_panel.setMessage(null); // clear old message
      PdtScreen.instance.add(PdtScreen.instance.footer);
      // The footer goes back hidden. construct makes it visible again once a user is logged on and
      // the menus are built.
      PdtScreen.instance.footer.setVisible(false);
      
             
    }
  }

  public void cancel_action()
  {
    action_cancelled = true;
  }
  
  public void itemStateChanged(ItemEvent e)
  {
    Choice clickedMenu = (Choice)e.getSource();
    String selection = (String)e.getItem();
    
    try
    {
      if (!selection.equals("<empty>") && !selection.equals("Log off"))
      {
        // Example: "1.2.3[Refresh]" splits at '[' into "1.2.3" and "Refresh]". Text without '['
        // makes the second nextToken throw NoSuchElementException.
        StringTokenizer tokenizer = new StringTokenizer(selection, "[");
        String value    = tokenizer.nextToken();
        
        String rawDisplay = tokenizer.nextToken(); // strip the trailing "]"
        String display    = rawDisplay.substring(0, rawDisplay.length()-1);
        
        StringTokenizer childTokenizer = new StringTokenizer(value, ".");
        
        // get the screen based on menu selection
        if (clickedMenu.getName().equals("special_commands") && !selection.equals("<empty>"))
        {
          getScreenSpecial(value);
        }
        else if (clickedMenu.getName().equals("level1"))
        {
          Event.instance.RaiseEvent(Event.EVENT_MENU_LEVEL1_CHANGED, null, this);
          
          XmlNode menuNode = header_config.getNode("ConfigurationRecords/menus/menu/menu[display=" + display + ",value=" + value + "]");
          // node_type "2" marks a leaf, which loads a screen. Any other value is a branch whose
          // children fill level two. If no node matches, menuNode is null and the check throws.
          if (menuNode.attributes.get("node_type").equals("2"))
          {    // leaf node
            current_menu_leaf_value = value;
            getScreen();
          }
          else
          {
             populateLevel2(menuNode);
          }
        }
        else if (clickedMenu.getName().equals("level2"))
        {
          Event.instance.RaiseEvent(Event.EVENT_MENU_LEVEL2_CHANGED, null, this);
          
          // The parent value is the first two dot parts of the selected value, so "1.1.3" gives
          // "1.1". A value with fewer than two parts throws NoSuchElementException.
          String parentMenuItem = childTokenizer.nextToken() + "." + childTokenizer.nextToken();
          XmlNode menuNode = header_config.getNode("ConfigurationRecords/menus/menu/menu[value=" + parentMenuItem +"]/menu[display=" + display + ",value=" + value + "]");
          if (menuNode.attributes.get("node_type").equals("2"))
          {  // leaf node
            current_menu_leaf_value = value;
            getScreen();
          }
          else 
          {
            populateLevel3(menuNode);
          }
        }
        else if (clickedMenu.getName().equals("level3"))
        {
          // Level-three entries are always treated as leaves, with no node lookup.
          Event.instance.RaiseEvent(Event.EVENT_MENU_LEVEL3_CHANGED, null, this);
          current_menu_leaf_value = value;
          getScreen();
        }
      }
      else if (selection.equals("<empty>") && clickedMenu.getName().equals("level1"))
      {
        // Picking the placeholder on level one resets levels two and three. On level three or the
        // special list, it does nothing.
        level2_menus.removeAll();
        level2_menus.addItem("<empty>");
        
        level3_menus.removeAll();
        level3_menus.addItem("<empty>");
      }
      else if (selection.equals("<empty>") && clickedMenu.getName().equals("level2"))
      {
        level3_menus.removeAll();
        level3_menus.addItem("<empty>");
      }
      else if (clickedMenu.getName().equals("special_commands") && selection.equals("Log off"))
      {
        // Log off passes the full text, which getScreenSpecial matches directly.
        getScreenSpecial(selection);
      }
        
    }
    catch (Exception ex)
    {
      // Every checked or runtime exception is rethrown as an Error that carries only its message,
      // so the original type and stack trace are lost.
      throw new Error(ex.getMessage());
    }
  }
}
