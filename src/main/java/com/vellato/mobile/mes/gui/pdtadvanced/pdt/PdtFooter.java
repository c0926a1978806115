/*
 * Builds the footer strip of up to three configurable buttons and turns each click into a form
 * submission on the workspace. construct first raises a footer-construct event, and a handler that
 * calls cancel_action stops the build. Otherwise it lays out a pane holding each button whose
 * enable attribute is "true", adds that pane as the footer's first child and adds the footer to
 * the screen. actionPerformed picks the transaction trigger from the name each button was given.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Button;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PdtFooter extends Panel implements ActionListener, Overridable
{
  public  Button button1, button2, button3;
  public MessagePanel message_panel;
  public XmlNode footer_config;
  /**
   * Set by cancel_action while the construct event is raised. construct reads and clears it, so
   * only that one call is skipped.
   */
  private boolean action_cancelled;
  
  public void construct(XmlNode footer_config)
  {
    Event.instance.RaiseEvent(Event.EVENT_SCREEN_ON_FOOTER_CONSTRUCT, null, this);
    // Clearing the flag before returning lets the next construct call build normally.
    if (action_cancelled) { action_cancelled = false; return; }
    
    GridBagLayout footerGridBag = new GridBagLayout();
    setLayout(footerGridBag);
    setBackground(new Color(246, 246, 236));

    GridBagConstraints msg_panel_con = new GridBagConstraints();
    msg_panel_con.gridwidth = GridBagConstraints.REMAINDER;
    msg_panel_con.fill = GridBagConstraints.BOTH;
    message_panel = MessagePanel.instance;

    
    GridBagLayout buttons_pane_gridbag = new GridBagLayout();
    // Three fixed 100-pixel columns. PdtHeader's log-off path later resets them to a third of the
    // pane width each.
    int[] buttons_pane_columns_widths = {100, 100, 100};
    int[] buttons_pane_row_heigths = {};
    buttons_pane_gridbag.columnWidths = buttons_pane_columns_widths;
    buttons_pane_gridbag.rowHeights = buttons_pane_row_heigths;
    Panel buttons_pane = new Panel(buttons_pane_gridbag);
    buttons_pane.setName("buttons_panel");
    
    
     GridBagConstraints buttons_pane_con = new GridBagConstraints();
     buttons_pane_con.fill = GridBagConstraints.BOTH;
     
     // The B1Enable attribute must be present, or equals() throws. Only the exact text "true"
     // creates the button, otherwise button1 stays null. The log-off path in PdtHeader uses the
     // buttons that were created.
     if (footer_config.attributes.get("B1Enable").equals("true"))
     {
      button1 = new Button((String)footer_config.attributes.get("B1Label"));
      button1.setName("button1");
      button1.addActionListener(this);
      GridBagConstraints button1_con = new GridBagConstraints();
      button1_con.fill = GridBagConstraints.BOTH; 
      buttons_pane.add(button1, button1_con);
     }
      
      // B2Enable and B3Enable follow the same rule as B1Enable.
      if (footer_config.attributes.get("B2Enable").equals("true"))
      {
        button2 = new Button((String)footer_config.attributes.get("B2Label"));
        button2.setName("button2");
        button2.addActionListener(this);
        GridBagConstraints button2_con = new GridBagConstraints();
        button2_con.fill = GridBagConstraints.BOTH;
        buttons_pane.add(button2, button2_con);
      }
     
      if (footer_config.attributes.get("B3Enable").equals("true"))
      {
        button3 = new Button((String)footer_config.attributes.get("B3Label"));
        button3.setName("button3");
        button3.addActionListener(this);
        GridBagConstraints button3_con = new GridBagConstraints();
        button3_con.fill = GridBagConstraints.BOTH;
        buttons_pane.add(button3, button3_con);
      }
     
    
    // PdtHeader's log-off path reads footer.getComponent(0) as this pane, so the order of the
    // footer's children matters.
    add(buttons_pane, buttons_pane_con);
    
    // Each completed call adds the footer to the screen again.
    PdtScreen.instance.add(this);
  }

  public void actionPerformed(ActionEvent e)
  {
    Button clickedButton = (Button)e.getSource();
    // Buttons are told apart by the names set in construct, so renaming one there breaks this
    // mapping.
    if (clickedButton.getName().equals("button1"))
    {  
      PdtWorkSpace.instance.submitForm(PdtWorkSpace.TRANSACTION_TRIGGER_BTN1_CLICKED);
    }
    else if (clickedButton.getName().equals("button2"))
    {
      PdtWorkSpace.instance.submitForm(PdtWorkSpace.TRANSACTION_TRIGGER_BTN2_CLICKED);
    }
    else if (clickedButton.getName().equals("button3"))
    {
      PdtWorkSpace.instance.submitForm(PdtWorkSpace.TRANSACTION_TRIGGER_BTN3_CLICKED);
    }
  }
  
  public void cancel_action() { action_cancelled = true; }
}
