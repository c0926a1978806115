/*
 * Turns a control definition into the matching PdtControl subclass and places it on the workspace
 * panel. createControl checks the type attribute, and renderControl picks the class by the exact
 * type text. The new control is then added with GridBag constraints that make it a full-width row.
 * addBottomPadding appends blank rows.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;

public class PdtControlFactory {

    public static PdtControl createControl(XmlNode control_config) throws Exception {
        // A missing or blank type is rejected with a checked Exception that names the control.
        if (control_config.attributes.get("type") == null || ((String) control_config.attributes.get("type")).trim().equals("")) {
            throw new Exception("Error in ControlFactory Type attribute not "
                    + "specified for control,name=" + control_config.attributes.get("name"));
        }
        // The control is fully built, and has raised its construction events, before it is placed
        // on the panel.
        PdtControl control = renderControl(control_config);
        GridBagConstraints control_con;
        control_con = new GridBagConstraints();
        // REMAINDER ends the row after this control, and HORIZONTAL stretches the control across
        // the row's width.
        control_con.gridwidth = GridBagConstraints.REMAINDER;
        control_con.fill = GridBagConstraints.HORIZONTAL;

        PdtWorkSpace.instance.panel.add(control, control_con);

        return control;
    }

    public static PdtControl renderControl(XmlNode control_config) {
        PdtControl control;
        // Matching is exact and case-sensitive and needs a non-null type, which createControl
        // checks first.
        if (control_config.attributes.get("type").equals("check_box")) {
            control = new PdtCheckBox(control_config);
        } else if (control_config.attributes.get("type").equals("text_box")) {
            control = new PdtTextBox(control_config);
            // The first text box created while no text box is active becomes the active one.
            if (PdtWorkSpace.instance.getActiveTextBox() == null) {
                PdtWorkSpace.instance.setActiveTextBox((PdtTextBox) control);
            }
        } else if (control_config.attributes.get("type").equals("static_text")) {
            control = new PdtStaticText(control_config);
        } else if (control_config.attributes.get("type").equals("text_line")) {
            control = new PdtTextLine(control_config);
        } else if (control_config.attributes.get("type").equals("text_area")) {
            control = new PdtTextArea(control_config);
        } else if (control_config.attributes.get("type").equals("drop_down")) {
            control = new PdtDropDown(control_config);

        } else if (control_config.attributes.get("type").equals("date")) {
            control = new PdtDate(control_config);

        } else {
            // Any other type, for example Text_Box, is refused.
            throw new UnsupportedOperationException("Type [" + control_config.attributes.get("type")
                    + "] Not supported yet.....");
        }
        return control;
    }

    /**
     * Each empty line adds two blank labels, the second of which closes the row, so a value of 3
     * gives six labels in three rows.
     */
    public static void addBottomPadding(int emptyLines) {
        for (int i = 0; i < emptyLines; i++) {
            GridBagConstraints emptyLabelLeft_con;

            emptyLabelLeft_con = new GridBagConstraints();
            emptyLabelLeft_con.insets = new Insets(0, 0, 0, 0);
            emptyLabelLeft_con.fill = GridBagConstraints.BOTH;

            GridBagConstraints emptyLabelRight_con;
            emptyLabelRight_con = new GridBagConstraints();
            emptyLabelRight_con.gridwidth = GridBagConstraints.REMAINDER;
            emptyLabelRight_con.fill = GridBagConstraints.BOTH;

            PdtWorkSpace.instance.panel.add(new Label(" "), emptyLabelLeft_con);
            PdtWorkSpace.instance.panel.add(new Label(" "), emptyLabelRight_con);
        }
    }
}
