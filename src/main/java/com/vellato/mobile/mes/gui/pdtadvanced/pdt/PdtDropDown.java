/*
 * Wraps an AWT Choice as a workspace input control whose items come from the control's XML
 * attributes, either an inline comma list or a named record set fetched through Cache.
 * buildSpecificControl must run first: it creates the Choice, fills it through setValue and
 * registers this object for item and key events, so every other method relies on drop_down being
 * set. Inline "display|id" tokens also fill idValues, which maps shown text to an id. Cascades in
 * the config link this list to other workspace controls, and clearDependentControlList resets
 * those recursively.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Choice;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PdtDropDown extends PdtControl
{
  private Choice drop_down;
  /**
   * Maps display text to id and is filled only from tokens that contain '|'. It stays null when no
   * token has one, and a repeated display text keeps the last id.
   */
  private Map idValues;
    

  public PdtDropDown(XmlNode control_config)
  {
    super(control_config);
  }
  
  public Map getIdValues()
  {
      return idValues;
  }
  
  public String getValue()
  {
      return drop_down.getSelectedItem();
  }
  
  public void clearValues()
  {
      drop_down.removeAll();
  }
      
  /**
   * input must be a HashMap, or the cast throws ClassCastException. Items are appended to what the
   * Choice already holds, so refilling it without calling clearValues first duplicates entries.
   */
  public void setValue(Object input)
  {
      HashMap inputList = (HashMap)input;
      
      // A comma separated list, optionally with "display|id" pairs, or a named record set
      if (inputList.get("list") != null)            
      {
          String csvList = (String)inputList.get("list");
          // StringTokenizer skips empty fields, so "a,,b" adds only a and b. Example: "Red|1,Blue"
          // adds the items Red and Blue and maps Red to 1.
          StringTokenizer tokeniser = new StringTokenizer(csvList, ",");
          while (tokeniser.hasMoreTokens())
          {
              String toke = tokeniser.nextToken();
              
              if (toke.indexOf('|') != -1)
              {
                  if (getIdValues() == null)
                  {
                      idValues = new HashMap();
                  }
                  
                  StringTokenizer pairsTokeniser = new StringTokenizer(toke, "|");
                  // Only the first two '|' parts are used, so "a|b|c" maps a to b. A token like
                  // "a|" has no second part, and nextToken throws NoSuchElementException.
                  String key = pairsTokeniser.nextToken();
                  drop_down.addItem(key);
                  getIdValues().put(key, pairsTokeniser.nextToken());
              }
              else
              {
                  drop_down.addItem(toke);              
              }
          }
      } 
      else
      {
        if (inputList.get("get_list") != null)
        {
          String recSetName = (String)inputList.get("get_list");
          // Boolean.valueOf gives true only for "true" in any letter case, so a missing attribute
          // counts as false.
          boolean runAtServer = Boolean.valueOf((String)inputList.get("run_at_server")).booleanValue();
          
          if (inputList.get("list_field") != null && !((String)inputList.get("list_field")).trim().equals(""))
          {
              String listName = (String)inputList.get("list_field");
              // The record set is requested with an empty parameter map, and each entry of the
              // named list is cast to String.
              RecordSet recSet = Cache.instance.getRecordSet(recSetName, new HashMap(), runAtServer);
              List dropDownList = recSet.getList(listName);
              for (int i=0; i < dropDownList.size(); i++)
              {
                  drop_down.addItem((String)dropDownList.get(i));
              }
          }
          else
          {           
            // This is a java.lang.Error, not an Exception, so a catch (Exception) around the
            // caller does not stop it.
            throw new Error("ERROR in populaing a dropdown.... list_field attribute is null OR empty.You must specify list_field with get_list");
          }        
        }
        else
        {
          throw new Error("ERROR in populaing a dropdown.... drop_down's get_list and/or list attribute is null OR empty");
        }
      }
      
      if (inputList.get("value") != null)
      {
          drop_down.select((String)inputList.get("value"));
      }
  }
  
  public void buildSpecificControl()
  {
    // A missing or blank name stops construction. The name is also what other dropdowns'
    // getDependentControls matches cascade targets against.
    if (control_config.attributes.get("name") == null || ((String)control_config.attributes.get("name")).trim().equals(""))
      throw new Error("Error while creating control .... control doesn't have a name.");

    drop_down = new Choice();
    drop_down.setName((String)control_config.attributes.get("name"));
    
    setValue(control_config.attributes);
      
    drop_down.addItemListener(this);
    drop_down.addKeyListener(this);
    drawControl();    
  }
  
  public Component getNativeControl()
  {
    return drop_down;
  }
  
  public boolean isInputControl()
  {
    return true;
  }
  
  public ArrayList getDependentControls()
  {
    ArrayList dependentList = new ArrayList();
    if (cascades != null && cascades.size() > 0)
    {
      // Loop through the cascades looking for other controls dependent on this one.
      XmlNode cascadeNode = (XmlNode)control_config.getNodeList("cascades").get(0);
      // Only the children of the first cascades node are read. A control whose name matches
      // several cascades is added once per match.
      ArrayList controlCascades = cascadeNode.children;
      for (int i=0; i < controlCascades.size(); i++)
      {
        XmlNode cascade = (XmlNode)controlCascades.get(i);
        String targetControlName = (String)cascade.attributes.get("target_control_name");
        for (int j=0; j < PdtWorkSpace.instance.controls.size(); j++)
        {
          PdtControl control = (PdtControl)PdtWorkSpace.instance.controls.get(j);
          if ((control.getNativeControl() != null) && control.getNativeControl().getName().equals(targetControlName))
          {
            dependentList.add(control);
          }
        }
      }
    }
    
    return dependentList;
  }
  
  public void clearDependentControlList(String parent_control)
  {
    // Replaces every item with one placeholder naming the parent, e.g. "Select:'country'" for a
    // parent named country. It then passes its own name down, so each dependent's placeholder
    // names this list.
    drop_down.removeAll();
    drop_down.addItem("Select:'" + parent_control + "'");
    ArrayList dependentLists = getDependentControls();
    for (int i=0; i < dependentLists.size(); i++)
    {
      // Dependents are cast to PdtDropDown, so a cascade that targets any other control type
      // throws ClassCastException.
      PdtDropDown dependentList = (PdtDropDown)dependentLists.get(i);
      dependentList.clearDependentControlList(drop_down.getName());
    }
  }

  
  // Enter moves to the next input control; the digit keys scroll the workspace
  public void keyPressed(KeyEvent e)
  {
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      // The value is committed through valueEntered before focus moves to the next input control.
      valueEntered();
      PdtWorkSpace.instance.nextInputControl(this);
    }
    else if (e.getKeyCode() == KeyEvent.VK_7) 
    {
      // 7 and 9 move 2 pixels left and right, 8 and 5 move 2 pixels up and down; the other axis
      // keeps its position.
      PdtWorkSpace.instance.setScrollPosition(PdtWorkSpace.instance.getScrollPosition().x-2, PdtWorkSpace.instance.getScrollPosition().y);
    }
    else if (e.getKeyCode() == KeyEvent.VK_9) 
    {
      PdtWorkSpace.instance.setScrollPosition(PdtWorkSpace.instance.getScrollPosition().x+2, PdtWorkSpace.instance.getScrollPosition().y);
    }
    else if (e.getKeyCode() == KeyEvent.VK_8) 
    {
      // Example: from scroll position (10, 40), key 8 gives (10, 38) and key 5 gives (10, 42).
      PdtWorkSpace.instance.setScrollPosition(PdtWorkSpace.instance.getScrollPosition().x, PdtWorkSpace.instance.getScrollPosition().y-2);
    }
    else if (e.getKeyCode() == KeyEvent.VK_5)
    {
      PdtWorkSpace.instance.setScrollPosition(PdtWorkSpace.instance.getScrollPosition().x, PdtWorkSpace.instance.getScrollPosition().y+2);
    }
  }
}
