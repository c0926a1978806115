/*
 * Builds an AWT menu tree from configuration lines passed one at a time to buildMenu, and flat
 * server and printer lists through buildPeripheralMenu. It also lets callers read or replace the
 * configuration string held by each built entry. Menu lines are keyed by a dotted Item such as
 * "1.0.1", whose depth comes from a fixed table built in the constructor. The last key and depth
 * read are kept between calls, so each deeper line can find the menu created by the line just
 * before it. Lines must therefore arrive depth-first, starting with the root line "0.0", which
 * resets the lookup map and configures the GUI.
 */
package com.vellato.mobile.mes.gui.pdtstandard;

import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.DynamicConfigurationInterface;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.sys.SysInterface;

import java.awt.Menu;
import java.util.HashMap;

public class DynamicConfiguration implements DynamicConfigurationInterface{
    protected SysInterface lmm = null;
    protected GuiInterface gui = null;
    protected Menu rootMain = null;
    
    protected String menuFileName = "";
    protected String menuFmtStr = "";
    
    /**
     * Maps a menu key to the MenuObject or MenuItemObject built for it; only buildMenu fills it,
     * and a root line empties it.
     */
    private HashMap hashMenu = new HashMap();
    /**
     * Server and printer entries are keyed by Name, so a repeated name replaces the map entry
     * while the earlier item stays on the menu.
     */
    private HashMap serverMenu = new HashMap();
    private HashMap printerMenu = new HashMap();
    
    /**
     * Holds 4083 valid keys with their depth strings: the root, plus 26 top keys "i.j", each with
     * 12 children and 144 grandchildren.
     */
    private HashMap userMenu = new HashMap();
    /**
     * Depth and key of the previous accepted line; buildMenu compares against them to decide when
     * a new parent level opens.
     */
    private int depth = 0;
    private int depthPrev = 0;
    private String curKey = "0.0";
    /**
     * Scratch arrays reused on every call; the entry constructors copy the elements into their own
     * fields, so reuse leaves built entries unchanged.
     */
    private String[] menu = new String[4];
    private String[] pmenu = new String[4];
    private Menu curMenu = null;
    /**
     * Current parent menu per depth; only indexes 0 to 2 are used, since menuDepth yields at most
     * 2.
     */
    private Menu[] parent = new Menu[6];
    
    XmlAttributeFactory xmlAttr = new XmlAttributeFactory();

    public DynamicConfiguration(SysInterface lmm, GuiInterface gui, Menu rootMain)
    {
        this.lmm     = lmm;
        this.gui     = gui;
        this.rootMain = rootMain;

        makeUserMenuOptions();
    }
    
    /**
     * Top keys use i of 1 or 2 and j of 0 to 12, so "1.0" and "2.12" sit at depth 0 beside the
     * root; children and grandchildren run from 1 to 12.
     */
    private void makeUserMenuOptions()
    {
        userMenu.put("0.0", "0");	// root node
        // Maps every valid menu key to its depth in the menu tree
        for (int i = 1; i < 3; i++) {
            for (int j = 0; j < 13; j++) {
                userMenu.put(i + "." + j, "0");

                for (int k = 1; k < 13; k++) {
                    userMenu.put(i + "." + j + "." + k, "1");

                    for (int l = 1; l < 13; l++) {
                        userMenu.put(i + "." + j + "." + k + "." + l, "2");
                    }
                }
            }
        }
    }
    /**
     * Returns -1 when the key is absent, for example "3.0" or "1.13", or when its stored value is
     * not a number.
     */
    private int menuDepth(String key)
    {
        int deep = -1;
        if(userMenu.containsKey(key)){
            String mk = (String)userMenu.get(key);
            try{
                deep = Integer.parseInt(mk);
            }catch(NumberFormatException nfe){
                deep = -1;
            }
        }
        return deep;
    }
    /******************************************************************************************
     * buildMenu(String config)
     * config - one configuration line with the attributes Item, Name and NodeType.
     *           Item identifies the current node relative to the menu tree,
     *           NodeType, 0-Root, 1-hasChildren, 2-endNode, Name defines the String label on the
     *           menu or menuItem.
     * 
     * Building the menuTree begins with the root node, Item "0.0" with NodeType "0".
     * depth indicates menu position from root, root == 0
     */
    public boolean buildMenu(String config)
    {
        try{
            String str = config.trim();
            // A comment line returns false and leaves the tree state untouched.
            if(str.startsWith("#"))
                return false;
            
            menu[0] = xmlAttr.parseTagAttribute("Item", str);
            menu[1] = xmlAttr.parseTagAttribute("Name", str);
            menu[2] = xmlAttr.parseTagAttribute("NodeType", str);
            // An unknown key is rejected before curKey and depthPrev change, so the next valid
            // line still links to the last good one.
            depth = menuDepth(menu[0]);
            if(depth == -1){
                System.out.println("Invalid menu configuration="+menu[0]);
                return false;
            }
            /* initialize starting parent menu */
            if(depth > depthPrev){
                // Going one level deeper makes the previous line's entry the parent: "1.0" then
                // "1.0.1" sets parent[1] to the menu for "1.0", so that line must have been a
                // NodeType 1 menu. Staying level or going back up keeps the parent already stored
                // for that depth.
                parent[depth] = (Menu)hashMenu.get(curKey);
            }
            curKey = menu[0];
            depthPrev = depth;

            // The root must come first, because the depth-0 top menus are added to parent[0],
            // which is set here.
            if(menu[0].equals("0.0") && menu[2].equals("0")){
                /* root node */
                parent[depth] = rootMain;
                hashMenu.clear();
                // Without an Enable attribute the root keeps its current state; with one, only the
                // value "true" enables it.
                if (config.contains("Enable")) {
                    boolean enable = "true".equals(xmlAttr.parseTagAttribute("Enable", config));
                    if (enable) {
                        rootMain.setEnabled(enable);
                    } else { 
                        rootMain.setEnabled(false);
                    }
                }

                curKey = menu[0];
                menuFmtStr = str;
                gui.setMainLabel(menu[1]);
                gui.setButtonConfiguration(str);
                gui.setInputConfiguration(str);

            }
            else if(menu[2].equals("1")){ // Menu node
                // The constructor adds the entry to parent[depth]; a null parent (no root line
                // yet) throws, the catch below swallows it, and nothing is stored.
                hashMenu.put(menu[0], new MenuObject(gui, parent[depth], menu, str));
            } else if(menu[2].equals("2")){ // MenuItem node
                hashMenu.put(menu[0], new MenuItemObject(lmm, gui, parent[depth], menu, str));
            }
        }catch(NullPointerException npe){
        }
        // True for any non-comment line with a known key, even if an exception was swallowed or
        // the NodeType matched no branch.
        return true;
    }
    public String getMenuItemConfiguration(String key)
    {
        String str = "";
        boolean b = false;
        // Returns "" when the key is missing or names a MenuObject, because the cast then fails.
        if(hashMenu.containsKey(key)){
            try{
                MenuItemObject mio = (MenuItemObject)hashMenu.get(key);
                str = mio.getConfigurationData();
            }catch(NullPointerException | ClassCastException npe){
            }
        }
        return str;
    }
    public boolean setMenuItemConfiguration(String key, String config)
    {
        boolean b = false;
        try{
            // A missing key gives a NullPointerException and a MenuItemObject gives a
            // ClassCastException; either one falls through to the second attempt.
            MenuObject mo = (MenuObject)hashMenu.get(key);
            mo.setConfigurationData(config);
            b = true;
        }catch(NullPointerException | ClassCastException npe){
            System.out.println();
        }
        try{
            // Stays false only when the key has no entry at all.
            if(!b){
                MenuItemObject mio = (MenuItemObject)hashMenu.get(key);
                mio.setConfigurationData(config);
                b = true;
            }
        }catch(NullPointerException npe){
            System.out.println();
        }
        return b;
    }
    /*
     * Adds a PeripheralMenuObject to root
     * type - 1 server, 2 printer
     */
    public boolean buildPeripheralMenu(Menu root, int type, String config)
    {
        try{
            String str = config.trim();
            if(str.startsWith("#"))
                return false;
            
            pmenu[0] = xmlAttr.parseTagAttribute("Item", str);
            pmenu[1] = xmlAttr.parseTagAttribute("Name", str);
            // The type goes in slot 2 as a string, which PeripheralMenuObject parses back into an
            // int.
            pmenu[2] = ""+type;
            switch(type){
                case SERVERMAP:
                    // Item "1" starts a new list: the map is emptied and root's existing items are
                    // removed before this entry is added.
                    if (pmenu[0].equals("1")){
                        serverMenu.clear();
                        if(root.getItemCount() > 0)
                            root.removeAll();
                    }
                    serverMenu.put(pmenu[1], new PeripheralMenuObject(gui, root, pmenu, str));
                    break;
                case PRINTERMAP:
                    if(pmenu[0].equals("1")){
                        printerMenu.clear();
                        if(root.getItemCount() > 0)
                            root.removeAll();
                    }
                    printerMenu.put(pmenu[1], new PeripheralMenuObject(gui, root, pmenu, str));
                    break;
                default:
                    break;
            }
        }catch(NullPointerException npe){
        }
        return true;
    }
    /*
     * Returns server configuration using key(String)
     */
    public String getServerConfiguration(String key)
    {
        String str = "";
        try{
            // A name not in the map gives null; the NullPointerException is caught and "" is
            // returned.
            PeripheralMenuObject pmo = (PeripheralMenuObject)serverMenu.get(key);
            str = pmo.getConfigurationData();
        }catch(NullPointerException npe){
        }
        return str;
    }
    public boolean setServerConfiguration(String key, String config)
    {
        boolean b = false;
        try{
            // Server updates are trimmed and '#' lines return false; setPrinterConfiguration
            // stores its argument as given.
            String str = config.trim();
            if(str.startsWith("#"))
                return false;
            PeripheralMenuObject pmo = (PeripheralMenuObject)serverMenu.get(key);
            pmo.setConfigurationData(str);
            b = true;
        }catch(NullPointerException npe){
        }
        return b;
    }
    
    public String getPrinterConfiguration(String key)
    {
        String str = "";
        try{
            PeripheralMenuObject pmo = (PeripheralMenuObject)printerMenu.get(key);
            str = pmo.getConfigurationData();
        }catch(NullPointerException npe){
        }
        return str;
    }
    public boolean setPrinterConfiguration(String key, String config)
    {
        boolean b = false;
        try{
            PeripheralMenuObject pmo = (PeripheralMenuObject)printerMenu.get(key);
            pmo.setConfigurationData(config);
            b = true;
        }catch(NullPointerException npe){
        }
        return b;
    }
}
