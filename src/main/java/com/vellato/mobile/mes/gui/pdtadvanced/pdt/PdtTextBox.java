/*
 * A named text-field control whose value can be shortened by configured counts of leading and
 * trailing characters. Its input is checked against configured allowed lengths and a number or
 * decimal type. buildSpecificControl must run before the value methods, since they use the field
 * it creates.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Component;
import java.awt.TextField;
import java.util.StringTokenizer;

/*
 * PdtTextBox.java - A textbox for the PDT dynamic screen applet
 *
 *     Client side textbox object for PDT applet
 *
 */
public class PdtTextBox extends PdtControl {

    // reference to the native text box
    private TextField text_box;

    public PdtTextBox(XmlNode control_config) {
        super(control_config);
    }

    @Override
    public String getValue() {
        // Leading characters are removed first, then trailing ones, each only when the text is
        // longer than the count; for example ABC12345 with remove_left 3 and remove_right 2 gives
        // 123, while AB with remove_left 3 stays AB.
        String value = text_box.getText();
        if(control_config.attributes.get("remove_left") != null && !((String)control_config.attributes.get("remove_left")).trim().equals("")) {
           // A non-numeric count throws NumberFormatException out of getValue.
           int leftChopValue = Integer.parseInt(((String)control_config.attributes.get("remove_left")));
           if(value.length() > 0 && value.length() > leftChopValue)
               value = value.substring(leftChopValue, value.length());
        }
        if(control_config.attributes.get("remove_right") != null && !((String)control_config.attributes.get("remove_right")).trim().equals("")) {
            int rightChopValue = Integer.parseInt(((String)control_config.attributes.get("remove_right")));
            if(value.length() > rightChopValue)
                value = value.substring(0, value.length()-rightChopValue);
        }

        return value;
    }

    @Override
    public void setValue(Object input) {
        text_box.setText((String) input);
    }

    /****************************************
     * Create a text box control for the client
     * as defined in the screen configration node
     */
    @Override
    public void buildSpecificControl() {

        
        if (control_config.attributes.get("name") != null && !((String) control_config.attributes.get("name")).trim().equals("")) {

             text_box = new TextField(WorkSpaceDimensions.getWorkSpaceDimensions().getTextBoxWidth());

            text_box.setName((String) control_config.attributes.get("name"));

            if (control_config.attributes.get("value") != null) {
                setValue(control_config.attributes.get("value"));
            }

            // A scan_only value of true stops typing into the field, but setValue can still change
            // its text.
            if (control_config.attributes.get("scan_only") != null && control_config.attributes.get("scan_only").equals("true")) {
                text_box.setEditable(false);
            }

            // The control listens to its own field's focus and key events, registered before
            // drawControl runs.
            text_box.addFocusListener(this);
            text_box.addKeyListener(this);
            drawControl();

        } else {
            throw new Error("Error while creating control .... control doesn't have a name.");
        }
    }

    @Override
    public String isInputValid() {

        // Errors from the base check take priority and are returned without running the checks
        // below.
        if(super.isInputValid() != null)
            return super.isInputValid();

        String validationErrors = "";
        String requiredLengthErrors = "";
        String requiredTypeErrors = "";


        // The checks run on the value after remove_left and remove_right are applied, not on the
        // raw field text.
        String value = this.getValue();

        // check required length
        if(control_config.attributes.get("required_length") != null) {
            // required_length is a comma list of allowed lengths, and a match clears any earlier
            // messages and stops the loop. With 8,12 a 12-character value passes, while a
            // 10-character value gets both messages joined by OR.
            StringTokenizer tokenizer = new StringTokenizer(((String)control_config.attributes.get("required_length")), ",");
            while(tokenizer.hasMoreTokens()) {

                String length = tokenizer.nextToken();
                if(value.length() == Integer.parseInt(length)) {
                    requiredLengthErrors = "";
                    break;
                } else if(tokenizer.hasMoreTokens())
                    requiredLengthErrors += this.getNativeControl().getName() + " : value must be of length " + length + " OR\n";
                    else
                        requiredLengthErrors += this.getNativeControl().getName() + " : value must be of length " + length;
            }
        }

        // check required type
        if(control_config.attributes.get("required_type") != null && !((String)control_config.attributes.get("required_type")).equals("")) {
            requiredTypeErrors = "";
            if(((String)control_config.attributes.get("required_type")).equals("number")) {
                try {
                    // number uses Integer.parseInt, so 12.5 and values beyond the int range fail
                    // here, while decimal accepts both.
                    Integer.parseInt(value);
                } catch(NumberFormatException nfe) {
                    requiredTypeErrors += this.getNativeControl().getName() + " : must be a number.";
                }
            } else if(((String)control_config.attributes.get("required_type")).equals("decimal")) {
                try {
                    Double.parseDouble(value);
                }catch(NumberFormatException nfe) {
                    requiredTypeErrors += this.getNativeControl().getName()+ " : must be a decimal number.";
                }
            }
        }

        validationErrors += requiredLengthErrors;
        validationErrors += requiredTypeErrors;

        // null means valid; any length or type message makes the whole concatenated string the
        // result.
        if(validationErrors.trim().equals(""))
            return null;
            else
                return validationErrors;
    }

    /********************************
     *  get native gui control iteself (in this case a TextField)
     */
    @Override
    public Component getNativeControl() {
        return text_box;
    }

    @Override
    public boolean isInputControl() {
        return true;
    }
}
