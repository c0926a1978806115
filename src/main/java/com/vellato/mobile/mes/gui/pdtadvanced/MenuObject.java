/*
 * Submenu node built from one parsed configuration line: it labels itself with the Name, applies
 * an optional Enable attribute the same way as MenuItemObject, keeps the full line for later reads
 * and writes, and adds itself to its parent. DynamicConfiguration uses it as the parent for the
 * deeper lines that follow it.
 */
package com.vellato.mobile.mes.gui.pdtadvanced;

import com.vellato.mobile.mes.factories.XmlAttributeFactory;
import com.vellato.mobile.mes.gui.GuiInterface;

import java.awt.Font;
import java.awt.Menu;

class MenuObject extends Menu { 
  
  private String key = "";
  private String rootKey = "0";
  private String description = "";
  private String nodeType = "";
  private String configStr = "";
  
  private GuiInterface gui = null;
  private Menu parent = null;
  private Menu m = null;
  
  MenuObject(GuiInterface gui, Menu parent, String object[], String pstring) {
    this.gui = gui;
    this.parent = parent;
    
    key = object[0];
    description = object[1];
    nodeType = object[2];
    configStr = pstring;
    
    m = this;
    
    m.setFont(new Font("Arial", Font.PLAIN, 12));
    
    m.setLabel(object[1]);
    
    if(pstring.contains("Enable"))
    {
      XmlAttributeFactory xmlAttr = new XmlAttributeFactory();
      boolean enable = "true".equals(xmlAttr.parseTagAttribute("Enable",pstring));
      if(enable)
        m.setEnabled(enable);
      else
        m.setEnabled(false);
    }
    
    parent.add(m);
  }


  public String getConfigurationData() {
    return configStr;
  }
  
  public void setConfigurationData(String data) {
    configStr= data;
  }
  
}
