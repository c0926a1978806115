/*
 * Wraps an AWT Checkbox as a control whose value is the text true or false. The base constructor
 * calls buildSpecificControl, which creates the box, applies any configured value and lays it out.
 * Pressing the 1 key toggles the state.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.event.KeyEvent;

public class PdtCheckBox extends PdtControl {

    /**
     * Has no initializer, so the box created while the superclass constructor runs is not reset
     * afterwards.
     */
    private Checkbox check_box;

    public PdtCheckBox(XmlNode control_config) {
        super(control_config);

    }

    public String getValue() {
        return "" + check_box.getState();
    }

    public void setValue(Object input) {
        // Only the text true, in any letter case, checks the box; any other string clears it.
        check_box.setState(new Boolean((String) input));
    }

    public void buildSpecificControl() {
        if (control_config.attributes.get("name") != null && !(((String) control_config.attributes.get("name")).trim().equals(""))) {

            check_box = new Checkbox();
            check_box.setName((String) control_config.attributes.get("name"));
            if (control_config.attributes.get("value") != null) {
                this.setValue(control_config.attributes.get("value"));
            }
            check_box.addItemListener(this);
            check_box.addKeyListener(this);
            this.drawControl();
        } else {
            throw new Error("Error while creating control .... control doesn't have a name.");
        }
    }

    public Component getNativeControl() {
        return check_box;
    }

    public boolean isInputControl() {
        return true;
    }

    public void keyReleased(KeyEvent e) {
        // Key 1 flips the state, so checked becomes unchecked and unchecked becomes checked; other
        // keys go to the base handler.
        if (e.getKeyCode() == KeyEvent.VK_1) {
            if (this.getValue().equals("true")) {
                check_box.setState(false);
            }
            else
                check_box.setState(true);
        } else {
            super.keyReleased(e);
        }
    }
}
