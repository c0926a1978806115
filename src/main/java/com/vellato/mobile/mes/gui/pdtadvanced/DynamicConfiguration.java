/*
 * Builds an AWT menu tree and server and printer lists from configuration lines passed one per
 * call, and later reads or replaces the line stored with each node. buildMenu checks each Item key
 * against a fixed table of allowed keys, chooses the parent from state left by the previous line,
 * and, for NodeType 1 or 2, creates a submenu or leaf that adds itself to that parent. Lines must
 * therefore come in tree order: the "0.0" root line first, then each submenu directly followed by
 * its children.
 */
package com.vellato.mobile.mes.gui.pdtadvanced;

import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.DynamicConfigurationInterface;
import com.vellato.mobile.mes.gui.GuiInterface;

import java.awt.Menu;
import java.util.HashMap;

public class DynamicConfiguration implements DynamicConfigurationInterface {

  GuiInterface gui = null;
  
  Menu rootMain = null;
  
  String menuFileName = "";
  String menuFmtStr = "";
  HashMap hashMenu = new HashMap();
  HashMap serverMenu = new HashMap();
  HashMap printerMenu = new HashMap();
  HashMap userMenu = new HashMap();
  
  /**
   * depth, depthPrev and curKey carry state from one buildMenu line to the next.
   */
  private int depth = 0;
  private int depthPrev = 0;
  
  private String curKey = "0.0";
  /**
   * Reused for every line; the menu objects copy its entries in their constructors, so overwriting
   * it leaves nodes already built unchanged.
   */
  private String menu[] = new String[4];
  private String pmenu[] = new String[4];

  private Menu curMenu = null;
  private Menu parent[] = new Menu[6];
  
  XmlAttributeFactory xmlAttr = new XmlAttributeFactory();
  
  
  public DynamicConfiguration(GuiInterface gui, Menu rootMain) {
    this.gui = gui;
    this.rootMain = rootMain;
    
    makeUserMenuOptions();
  }
  
  // Maps every allowed menu key to its depth in the menu tree
  private void makeUserMenuOptions() {

    // Keys start with 1 or 2, then 0 to 12, then up to two parts from 1 to 12; the part count sets
    // the depth, so "2.12.3" maps to "1" while "3.0" and "1.0.0" are absent.
    userMenu.put("0.0", "0");
    for(int i = 1; i < 3; i++)
      for(int j = 0; j<13; j++) {
        userMenu.put(""+i+"."+j, "0");

        for(int k = 1; k<13; k++) {
          userMenu.put(""+i+"."+j+"."+k, "1");
    
          for(int l = 1; l<13; l++) {
            userMenu.put(""+i+"."+j+"."+k+"."+l, "2");
          }
        }
      }
  }
  
  /**
   * Returns -1 for a key missing from the table, which buildMenu rejects as an invalid line.
   */
  private int menuDepth(String key) {
    int deep = -1;

    if(userMenu.containsKey(key))
    { 
      String mk = (String)userMenu.get(key);
      try {
        deep = Integer.parseInt(mk);
      } catch(NumberFormatException nfe) {
        deep = -1;
      }
    }
    return deep;
  } 
  
  /*
   *  @param  pstring - String that contains the menu item with the attributes Item, Name and NodeType
   *  @return false for comment lines and invalid items, otherwise true.
   */
  public boolean buildMenu(String pstring) {

    try {
      String str = pstring.trim();
      if(str.startsWith("#"))
        return false;

      menu[0] = xmlAttr.parseTagAttribute("Item",str);
      menu[1] = xmlAttr.parseTagAttribute("Name",str);
      menu[2] = xmlAttr.parseTagAttribute("NodeType",str);
      
      depth = menuDepth(menu[0]);
      if(depth==-1) {
        System.out.println("Invalid menu configuration="+menu[0]);
        return false;
      }
      
      // Going deeper makes the previous line's node the parent at the new depth: "1.0" then
      // "1.0.1" sets parent[1] to the submenu stored under "1.0". Staying level or going back up
      // reuses parents already set, so parent[0] stays rootMain after the root line.
      if(depth>depthPrev)
        parent[depth] = (Menu)hashMenu.get(curKey);
      
      curKey = menu[0];
      depthPrev = depth;
     
      if(menu[0].equals("0.0") && menu[2].equals("0")) {
        parent[depth] = rootMain;
        // Restarts the key map, so nodes from an earlier configuration are no longer found by key.
        hashMenu.clear();
        // The enabled state changes only when the line mentions Enable; "true" enables it and any
        // other value disables it.
        if(pstring.contains("Enable"))
        {
          boolean enable = "true".equals(xmlAttr.parseTagAttribute("Enable",pstring));
          if(enable)
            rootMain.setEnabled(enable);
          else
            rootMain.setEnabled(false);
        }
        curKey = menu[0];
        menuFmtStr = str;
        gui.setMainLabel(menu[1]);
        gui.setButtonConfiguration(str);
        gui.setInputConfiguration(str);   
      }
      else
      if(menu[2].equals("1"))
        hashMenu.put(menu[0], new MenuObject(gui,parent[depth],menu,str));
      else
      if(menu[2].equals("2"))
        hashMenu.put(menu[0], new MenuItemObject(gui,parent[depth],menu,str));
    }
    catch(NullPointerException npe) {}
    
    // Also reached after a swallowed NullPointerException, so true does not prove a node was
    // created.
    return true;
  }

 
  /**
   * Returns "" for an unknown key or for a submenu key, whose cast to MenuItemObject fails.
   */
  public String getMenuItemConfiguration(String key) {
    boolean b=false;
    String str = "";
    if(hashMenu.containsKey(key)) {
    try {
      MenuItemObject mio = (MenuItemObject)hashMenu.get(key);
      str = mio.getConfigurationData();
    } catch(NullPointerException | ClassCastException npe) {}
    }
    return str;
  }
  
  /**
   * Tries the key as a submenu, then as a leaf; returns false for an unknown key.
   */
  public boolean setMenuItemConfiguration(String key, String pstring) {
    boolean b=false;
    
    try {
      MenuObject mo = (MenuObject)hashMenu.get(key);
      mo.setConfigurationData(pstring);
      b = true;
    } catch(NullPointerException | ClassCastException npe) {}

    try {
      if(!b) {
        MenuItemObject mio = (MenuItemObject)hashMenu.get(key);
        mio.setConfigurationData(pstring);
        b=true;
      }
    } catch(NullPointerException npe) {}

    return b;
  }
  
    
  /**
   * Item "1" starts a new list, clearing that type's map and emptying root first. Entries are
   * keyed by Name, so a repeated name replaces the earlier map entry. Other types add nothing;
   * only comment lines return false.
   */
  public boolean buildPeripheralMenu(Menu root, int type, String pstring) {
    
    try {
      String str = pstring.trim();
      if(str.startsWith("#"))
        return false;

      pmenu[0] = xmlAttr.parseTagAttribute("Item",str);
      pmenu[1] = xmlAttr.parseTagAttribute("Name",str);
      pmenu[2] = ""+type;
      
      switch(type) {
        case SERVERMAP:
          if(pmenu[0].equals("1")) {
            serverMenu.clear();
            if(root.getItemCount()>0)
              root.removeAll();
          }
          serverMenu.put(pmenu[1], new PeripheralMenuObject(gui, root, pmenu, str));
          break;
          
        case PRINTERMAP:
          if(pmenu[0].equals("1")) {
            printerMenu.clear();
            if(root.getItemCount()>0)
              root.removeAll();
          }
          printerMenu.put(pmenu[1], new PeripheralMenuObject(gui, root, pmenu, str));
          break;
          
        default:
      }
      
    } catch(NullPointerException npe) {}
    
    return true;
  }

  
  public String getServerConfiguration(String key) {
    String str = "";
    try {
      PeripheralMenuObject pmo = (PeripheralMenuObject)serverMenu.get(key);
      str = pmo.getConfigurationData();
    } catch(NullPointerException npe) {}
    
    return str;
  }
  
  
  /**
   * Unlike setPrinterConfiguration, trims the text and rejects comment lines; returns false also
   * for an unknown name.
   */
  public boolean setServerConfiguration(String key, String pstring) {
    boolean b=false;
    
    try {
      String str = pstring.trim();
      if(str.startsWith("#"))
        return false;
 
      PeripheralMenuObject pmo = (PeripheralMenuObject)serverMenu.get(key);
      pmo.setConfigurationData(str);
      b = true;
    } catch(NullPointerException npe) {}

    return b;
  }
   
  
  public String getPrinterConfiguration(String key) {
    String str = "";
    try {
      PeripheralMenuObject pmo = (PeripheralMenuObject)printerMenu.get(key);
      str = pmo.getConfigurationData();
    } catch(NullPointerException npe) {}
    
    return str;
  }
  
  
  public boolean setPrinterConfiguration(String key, String pstring) {
    boolean b=false;
    
    try {
      PeripheralMenuObject pmo = (PeripheralMenuObject)printerMenu.get(key);
      pmo.setConfigurationData(pstring);
      b = true;
    } catch(NullPointerException npe) {}

    return b;
  }
   
  
}
