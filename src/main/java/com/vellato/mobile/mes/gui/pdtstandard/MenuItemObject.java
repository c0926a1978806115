/*
 * AWT menu item for a leaf node (NodeType 2) of the tree built by DynamicConfiguration.buildMenu;
 * it adds itself to its parent menu during construction. Its configuration string can be replaced
 * later. A click applies whichever string is current at that moment to the GUI and starts the
 * transaction for its port.
 */
package com.vellato.mobile.mes.gui.pdtstandard;

import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.sys.SysInterface;

import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuItemObject extends MenuItem{
    private String key = "";
    private String rootKey = "0";
    private String name = "";
    private String nodeType = "";
    private String configStr = "";
    
    private SysInterface lmm = null;
    private GuiInterface  gui = null;
    private Menu parent = null;
    
    MenuItem mi = null;
    
    MenuItemObject(SysInterface lmm, GuiInterface gui, Menu parent, String[] object, String config){
        
        this.lmm = lmm;
        this.gui = gui;
        this.parent = parent;
        
        this.key = object[0]; //mainMenuKey
        this.name = object[1]; //name
        this.nodeType = object[2]; //nodeType
        this.configStr = config;
        
        mi = this;
        mi.setFont(new Font("Arial", Font.PLAIN, 12));
        mi.setLabel(object[1]);
        
        // Enable is applied only when present; any value other than "true" disables the item.
        if (config.contains("Enable")) {
            XmlAttributeFactory xmlAttr = new XmlAttributeFactory();

            boolean enable = "true".equals(xmlAttr.parseTagAttribute("Enable", config));
            if (enable) {
                mi.setEnabled(enable);
            } else { 
                mi.setEnabled(false);
            }
        }
        mi.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                gui.getSysHandle().getWSType();
                XmlAttributeFactory xmlAttr = new XmlAttributeFactory();
                    // Port is read from configStr at click time, so a string set through
                    // setConfigurationData takes effect on the next click.
                    String port = xmlAttr.parseTagAttribute("Port", configStr);
                    String transactionHdr = lmm.getRfHdr(port);
                    gui.setInputFldClear(1);
                    gui.setInputFldClear(2);
                    gui.setInputFldClear(3);

                    gui.setButtonConfiguration(configStr);
                    gui.setProcessingMode(configStr);
                    gui.setApplicationPort(configStr);
                    gui.setInputConfiguration(configStr);

                    // The transaction type is set last, after buttons, mode, port and inputs,
                    // using the header from getRfHdr with this item's key and name.
                    gui.setProcessingTransactionType(transactionHdr, key, name);
            }
        });
        // A null parent throws here after the listener is attached, so buildMenu never stores the
        // object.
        parent.add(mi);/* each MenuItemObject is assigned to the last fetched parent						*/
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
