/*
 * Leaf menu item built from one parsed configuration line: it labels itself with the Name, applies
 * an optional Enable attribute, keeps the full line for later reads and writes, and adds itself to
 * its parent menu. Selecting it calls the GUI's system handle and then
 * PdtHelper.instance.CalculateMenuChange with the item's key and name.
 */
package com.vellato.mobile.mes.gui.pdtadvanced;

import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtHelper;

import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuItemObject extends MenuItem { 
  
  private String key = "";
  private String rootKey = "0";
  private String name = "";
  private String nodeType = "";
  private String configStr = "";
  
  private GuiInterface gui = null;
  private Menu parent = null;
  
  MenuItem mi = null;
  
  MenuItemObject(GuiInterface gui, Menu parent, String object[], String pstring) {
    this.gui = gui;
    this.parent = parent;
    
    key = object[0];
    name = object[1];
    nodeType = object[2];
    configStr = pstring;
    
    mi = this;
    
    mi.setFont(new Font("Arial", Font.PLAIN, 12));
    
    mi.setLabel(object[1]);
    
    // The enabled state changes only when the line mentions Enable; "true" enables the item and
    // any other value disables it.
    if(pstring.contains("Enable"))
    {
      XmlAttributeFactory xmlAttr = new XmlAttributeFactory();
      boolean enable = "true".equals(xmlAttr.parseTagAttribute("Enable",pstring));
      if(enable)
        mi.setEnabled(enable);
      else
        mi.setEnabled(false);
    }
    
    mi.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
          gui.getSysHandle().getWSType();
          PdtHelper.instance.CalculateMenuChange(key,name);
      }
    });

    // With a null parent this throws a NullPointerException, which buildMenu catches, and the item
    // is then not stored in its map.
    parent.add(mi);
  }

  public String getConfigurationData() {
    return configStr;
  }
  
  public void setConfigurationData(String data) {
    configStr= data;
  }
  
}
