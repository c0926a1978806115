/*
 * AWT submenu for an inner node (NodeType 1) of the menu tree. It attaches itself to its parent on
 * construction, so deeper lines can use it as their parent. It has no action of its own and only
 * stores its configuration string for DynamicConfiguration to read or replace.
 */
package com.vellato.mobile.mes.gui.pdtstandard;

import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.GuiInterface;

import java.awt.Font;
import java.awt.Menu;

class MenuObject extends Menu{
    private String key = "";
    private String rootKey = "0";
    private String description = "";
    private String nodeType = "";
    private String configStr = "";
    
    private GuiInterface gui = null;
    private Menu parent = null;
    
    private Menu m = null;
    
    MenuObject(GuiInterface gui, Menu parent, String[] object, String config){
        
        this.gui = gui;
        this.parent = parent;
        
        this.key = object[0]; //mainMenuKey
        this.description = object[1]; //name
        this.nodeType = object[2]; //nodeType
        this.configStr = config;
        
        m = this;
        m.setFont(new Font("Arial", Font.PLAIN, 12));
        m.setLabel(object[1]);
        
        // The enabled state changes only when an Enable attribute is present; only "true" enables
        // it.
        if (config.contains("Enable")) {
            XmlAttributeFactory xmlAttr = new XmlAttributeFactory();

            boolean enable = "true".equals(xmlAttr.parseTagAttribute("Enable", config));
            if (enable) {
                m.setEnabled(enable);
            } else { 
                m.setEnabled(false);
            }
        }
        // A null parent throws here, and buildMenu then stores nothing for this key.
        parent.add(m);
    }
    
    /* 
     * Returns the stored configuration string
     */
    public String getConfigurationData()
    {
        return configStr;
    }
    /*
     * Replaces the stored configuration string
     */
    public void setConfigurationData(String data)
    {
        this.configStr = data;
    }
}
