package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Component;
import java.awt.Label;

/*
 * PdtStaticText.java - A static text for the PDT dynamic screen applet
 *
 *     Client side static text object for PDT applet
 *
 */
public class PdtStaticText extends PdtControl {
    // reference to the native label
    private Label static_text;

    public PdtStaticText(XmlNode control_config) {
        super(control_config);
    }

    @Override
    public String getValue() {
        return static_text.getText();
    }

    @Override
    public void setValue(Object input) {
        static_text.setText((String) input);
    }

    /****************************************
     * Create a static text control for the client
     * as defined in the screen configration node
     */
    @Override
    public void buildSpecificControl() {

        if (control_config.attributes.get("name") != null && !((String) control_config.attributes.get("name")).trim().equals("")) {

            static_text = new Label();
            static_text.setName((String) control_config.attributes.get("name"));

            if (control_config.attributes.get("value") != null) {
                setValue(control_config.attributes.get("value"));
            }
            drawControl();

        } else {
            throw new Error("Error while creating control .... control doesn't have a name.");
        }
    }

    /********************************
     *  get native gui control iteself (in this case a Label)
     */
    @Override
    public Component getNativeControl() {
        return static_text;
    }

    @Override
    public boolean isInputControl() {
        return false;
    }
}
