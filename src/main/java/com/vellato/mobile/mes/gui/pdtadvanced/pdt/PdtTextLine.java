package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Component;
import java.awt.Label;

import org.netbeans.lib.awtextra.AbsoluteConstraints;

/*
 * PdtTextLine.java - A text line for the PDT dynamic screen applet
 *
 *     Client side text line object for PDT applet
 *
 */
public class PdtTextLine extends PdtControl {
    // reference to the native label
    private Label text_line;

    public PdtTextLine(XmlNode control_config) {
        super(control_config);
    }

    @Override
    public String getValue() {
        return text_line.getText();
    }

    @Override
    public void setValue(Object input) {
        text_line.setText((String) input);
    }

    /****************************************
     * Create a text line control for the client
     * as defined in the screen configration node
     */
    @Override
    public void buildSpecificControl() {


        if (control_config.attributes.get("name") != null && !((String) control_config.attributes.get("name")).trim().equals("")) {

            text_line = new Label();

            if (control_config.attributes.get("value") != null) {
                setValue(control_config.attributes.get("value"));
            }

            text_line.setName((String) control_config.attributes.get("name"));
            AbsoluteConstraints native_control_constraints = new AbsoluteConstraints(0, 0);
            this.add(text_line, native_control_constraints);

        } else {
            throw new Error("Error while creating control .... control doesn't have a name.");
        }
    }

    @Override
    public void buildLabel() {
    }

    /********************************
     *  get native gui control iteself (in this case a Label)
     */
    @Override
    public Component getNativeControl() {
        return text_line;
    }

    @Override
    public boolean isInputControl() {
        return false;
    }
}
