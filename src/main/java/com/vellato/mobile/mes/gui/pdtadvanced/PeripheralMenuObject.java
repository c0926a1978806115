/*
 * Menu item for one server or printer entry: it labels itself with the Name, parses the map type
 * from object[2] into iType, using 0 when it is not a number, and adds itself to the given menu.
 * It reports its type and stored line to gui.setPeripheralSelect when built as Item "1" and
 * whenever it is selected.
 */
package com.vellato.mobile.mes.gui.pdtadvanced;

import com.vellato.mobile.mes.gui.FinalGuiData;
import com.vellato.mobile.mes.gui.GuiInterface;

import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PeripheralMenuObject extends MenuItem implements FinalGuiData { 
  
  private String key = "";
  private String rootKey = "0";
  private String name = "";
  private String type = "";
  private int    iType = 0;
  private String configStr = "";
  
  GuiInterface gui = null;
  Menu parent = null;
  
  MenuItem mi = null;
  
  PeripheralMenuObject(GuiInterface gui, Menu parent, String object[], String pstring) {
    this.gui = gui;
    this.parent = parent;
    
    key = object[1];
    name = object[1];
    type = object[2];
    try {
      iType = Integer.parseInt(type);
    } catch(NumberFormatException nfe) { iType = 0; }
    
    configStr = pstring;
    
    mi = this;
    
    mi.setFont(new Font("Arial", Font.PLAIN, 12));
    
    mi.setLabel(object[1]);
    
    // the first peripheral of a list is selected by default
    if(object[0].equals("1")) 
       gui.setPeripheralSelect(iType, configStr);

    mi.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
       // Reads configStr at click time, so a later setConfigurationData changes what each
       // following click sends.
       gui.setPeripheralSelect(iType, configStr);
      }
    });

    parent.add(mi);
  }

  public String getConfigurationData() {
    return configStr;
  }
  
  public void setConfigurationData(String data) {
    configStr= data;
  }
  
}
