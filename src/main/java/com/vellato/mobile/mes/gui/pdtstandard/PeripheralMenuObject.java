/*
 * AWT menu item for one server or printer entry, added to the menu passed in by
 * DynamicConfiguration.buildPeripheralMenu. Selecting it hands its numeric type and current
 * configuration string to the GUI.
 */
package com.vellato.mobile.mes.gui.pdtstandard;

import com.vellato.mobile.mes.gui.FinalGuiData;
import com.vellato.mobile.mes.gui.GuiInterface;

import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PeripheralMenuObject extends MenuItem implements FinalGuiData{
    private String key = "";
    private String rootKey = "0";
    private String name = "";
    private String type = "";
    private int iType = 0;
    private String configStr = "";
    
    GuiInterface gui = null;
    Menu parent = null;
    MenuItem mi = null;
    
    PeripheralMenuObject(GuiInterface gui, Menu parent, String[] object, String config){
        
        this.gui = gui;
        this.parent = parent;
        
        // The key is the Name, matching the Name keys used by the server and printer maps.
        this.key = object[1];
        this.name = object[1]; //name
        this.type = object[2]; //peripheral type
        try{
            // A type that is not a number becomes 0.
            this.iType = Integer.parseInt(this.type);
        }catch(NumberFormatException nfe){
            this.iType = 0;
        }
        this.configStr = config;
        
        mi = this;
        mi.setFont(new Font("Arial", Font.PLAIN, 12));
        mi.setLabel(object[1]);
        
        // The entry with Item "1", which begins each list, is selected at once, so it stays the
        // default until another entry is clicked.
        if(object[0].equals("1")){
            gui.setPeripheralSelect(this.iType, this.configStr);
        }
        mi.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                // configStr is read at click time, so an update through setConfigurationData
                // applies to the next selection.
                gui.setPeripheralSelect(iType, configStr);
            }
        });
        parent.add(mi);/* each PeripheralMenuObject is added to the given parent menu */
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
