package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Component;
import java.awt.TextArea;
import java.awt.event.KeyEvent;

/*
 * PdtTextArea.java - A text area for the PDT dynamic screen applet
 *
 *     Client side text area object for PDT applet
 *
 */
public class PdtTextArea extends PdtControl {
    // reference to the native text area
    private TextArea text_area;

    public PdtTextArea(XmlNode control_config) {
        super(control_config);
    }

    @Override
    public String getValue() {

        return text_area.getText();
    }

    @Override
    public void setValue(Object input) {
        text_area.setText((String) input);
    }

    /****************************************
     * Create a text area control for the client
     * as defined in the screen configration node
     */
    @Override
    public void buildSpecificControl() {

        if (control_config.attributes.get("name") != null && !((String) control_config.attributes.get("name")).trim().equals("")) {


            text_area = new TextArea("", 4, WorkSpaceDimensions.getWorkSpaceDimensions().getTextAreaWidth(), TextArea.SCROLLBARS_BOTH);
            text_area.setName((String) control_config.attributes.get("name"));

            if (control_config.attributes.get("value") != null) {
                setValue(control_config.attributes.get("value"));
            }

            text_area.addFocusListener(this);
            text_area.addKeyListener(this);
            drawControl();

        } else {
            throw new Error("Error while creating control .... control doesn't have a name.");
        }
    }

    /********************************
     *  get native gui control iteself (in this case a TextArea)
     */
    @Override
    public Component getNativeControl() {
        return text_area;
    }

    @Override
    public boolean isInputControl() {
        return true;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_TAB) {

            // before focus moves commit the entered value
            valueEntered();

            // jump to next control
            PdtWorkSpace.instance.nextInputControl(this);

        } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
            PdtWorkSpace.instance.setScrollPosition(PdtWorkSpace.instance.getScrollPosition().x - 2, PdtWorkSpace.instance.getScrollPosition().y);
        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
            PdtWorkSpace.instance.setScrollPosition(PdtWorkSpace.instance.getScrollPosition().x + 2, PdtWorkSpace.instance.getScrollPosition().y);
        } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            PdtWorkSpace.instance.setScrollPosition(PdtWorkSpace.instance.getScrollPosition().x, PdtWorkSpace.instance.getScrollPosition().y - 2);
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            PdtWorkSpace.instance.setScrollPosition(PdtWorkSpace.instance.getScrollPosition().x, PdtWorkSpace.instance.getScrollPosition().y + 2);

        }

    }
}
