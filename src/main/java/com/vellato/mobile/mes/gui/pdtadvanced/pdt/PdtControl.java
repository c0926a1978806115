/*
 * Base panel for every screen control built from an XmlNode definition. The constructor runs a
 * fixed sequence: it raises a construct event, sets an absolute layout, builds the label, lets the
 * subclass build its native control and reads the cascade list, then raises an after-construct
 * event. Each step raises an event through Event.instance with the control as source. If a handler
 * calls cancel_action, the step clears that flag and skips its work. Enter and Tab move on through
 * PdtWorkSpace and raise the value-entered event, after which the control's cascades run in order.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public abstract class PdtControl extends Panel implements ActionListener, FocusListener,
        KeyListener, Overridable, ItemListener
{

    public static final int KEY_DOWN = KeyEvent.VK_F6;
    public static final int KEY_UP = KeyEvent.VK_F1;
    /**
     * Definition node. Subclasses read their attributes from it inside buildSpecificControl, and
     * updateXml writes the current value back into it.
     */
    public XmlNode control_config;
    //The label on the control
    public Label label;
    //List of cascades that define which controls get called when
    //the value in the current control changes 
    public ArrayList cascades;
    /**
     * One-shot veto. cancel_action sets it while an event is being handled, and the step that
     * raised the event checks and clears it, so it affects only that step.
     */
    private boolean action_cancelled = false;

    public PdtControl(XmlNode control_config)
    {
        //Raise the PreControlCreation event
        Event.instance.RaiseEvent(Event.EVENT_PDTCONTROL_ON_CONSTRUCT,
                null, this);
        // A cancelled construction builds nothing and leaves control_config, label and cascades
        // null, but the after-construct event is still raised.
        if (this.action_cancelled)
        {
            this.action_cancelled = false;
        } else
        {
            AbsoluteLayout layout = new AbsoluteLayout();
            this.setLayout(layout);

            // Must be stored before buildLabel and buildControl, because both read it.
            this.control_config = control_config;
            //Build and add the label to the control
            buildLabel();
            //Build the native control,date drop down,text box etc
            buildControl();


            //Parse the list of cascades
            cascades = new ArrayList();
            // Only the first cascades element is read. Each of its children becomes one Cascade,
            // kept in document order, which is the order cascade() runs them in.
            ArrayList cascadesNodeList = control_config.getNodeList("cascades");
            if (cascadesNodeList.size() > 0)
            {
                XmlNode cascadesNode = (XmlNode) cascadesNodeList.get(0);
                for (int i = 0; i < cascadesNode.children.size(); i++)
                {
                    Cascade cascade = CascadeFactory.createCascade((XmlNode) cascadesNode.children.get(i));
                    cascades.add(cascade);
                }
            }
        }
        //Raise the PostControlCreation event
        Event.instance.RaiseEvent(Event.EVENT_PDTCONTROL_AFTER_CONSTRUCT, null, this);

    }

    /**
     * Returns null when the value passes or when a handler cancelled validation, otherwise the
     * error text. The only check is is_required='true' with a null or blank value; for example, a
     * control named qty holding two spaces gives qty is a required field.It cannot be empty.
     */
    public String isInputValid()
    {
        //Raise the PreValidation event
        Event.instance.RaiseEvent(Event.EVENT_PDTCONTROL_ON_VALIDATE,
                null, this);

        if (this.action_cancelled)
        {
            this.action_cancelled = false;
            return null;
        }

        String validationErrors = "";

        String value = getValue();

        if (control_config.attributes.get("is_required") != null)
        {
            if (((String) control_config.attributes.get("is_required")).equals("true"))
            {
                if (value == null || value.trim().equals(""))
                {
                    validationErrors += getNativeControl().getName() + " is a required field.It cannot be empty";
                }
            }
        }

        if (validationErrors.trim().equals(""))
        {
            return null;
        }

        return validationErrors;
    }

    /**
     * The caption is the label attribute, or the name when the label is missing or blank. A
     * cancelled build leaves label null, which clearValidationStyle allows for.
     */
    public void buildLabel()
    {
        //Raise the PreBuildLabel event
        Event.instance.RaiseEvent(Event.EVENT_PDTCONTROL_ON_BUILD_LABEL,
                null, this);
        if (this.action_cancelled)
        {
            this.action_cancelled = false;
            return;
        }

        String labelCaption;

        //Give the label caption priority,if the developer didn't put one
        //in the definition file the caption will default to the control's
        //name
        if (control_config.attributes.get("label") == null ||
                ((String) control_config.attributes.get("label")).trim().equals(""))
        {
            labelCaption = (String) control_config.attributes.get("name");
        } else
        {
            labelCaption = (String) control_config.attributes.get("label");
        }

        label = new Label(labelCaption);
        label.setFont(getTextFont());

    }

    public abstract String getValue();

    public abstract void setValue(Object input);

    /** Colours the label red to flag a validation error.
     */
    public void styleValidationError()
    {
        label.setForeground(new Color(246, 0, 0));
    }

    public void clearValidationStyle()
    {
        if (label != null)
        {
            label.setForeground(new Color(0, 0, 0));
        }
    }

    /**
     * The font is applied only when the subclass returns a native control; PdtDate returns its
     * panel, and its parts keep the fonts they set themselves.
     */
    public void buildControl()
    {
        //Raise the PreBuildControl event
        Event.instance.RaiseEvent(Event.EVENT_PDTCONTROL_ON_BUILDCONTROL,
                null, this);
        if (this.action_cancelled)
        {
            this.action_cancelled = false;
        } else
        {
            // The subclass creates its native control here, and the font below is applied to
            // whatever getNativeControl returns once this call ends.
            buildSpecificControl();

            if (getNativeControl() != null)
            {
                getNativeControl().setFont(this.getTextFont());
            }
        }
        //Raise the PostBuildControl event
        Event.instance.RaiseEvent(Event.EVENT_PDTCONTROL_AFTER_BUILDCONTROL,
                null, this);
    }

    public abstract void buildSpecificControl();

    public void cancel_action()
    {
        this.action_cancelled = true;
    }

    public abstract Component getNativeControl();

    public void actionPerformed(ActionEvent e)
    {
    }

    public void focusLost(FocusEvent e)
    {
    }

    /**
     * Records a text box as the workspace's active text box whenever it takes focus.
     */
    public void focusGained(FocusEvent e)
    {
        if (this instanceof PdtTextBox)
        {
            PdtWorkSpace.instance.setActiveTextBox((PdtTextBox) this);
        }
    }

    /**
     * Enter and Tab move to the next input before the value-changed event and cascades run. Arrow
     * keys scroll 2 pixels and keep the other axis.
     */
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            PdtWorkSpace.instance.nextInputControl(this);
            valueEntered();
        } else if (e.getKeyCode() == KeyEvent.VK_TAB)
        {
            PdtWorkSpace.instance.nextInputControl(this);
            valueEntered();
        } else if (e.getKeyCode() == KeyEvent.VK_LEFT)
        {
            // Each arrow press moves the workspace view 2 pixels from its current position; for
            // example, Left at (10, 40) sets (8, 40).
            PdtWorkSpace.instance.setScrollPosition(PdtWorkSpace.instance.getScrollPosition().x - 2, PdtWorkSpace.instance.getScrollPosition().y);
        } else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
        {
            PdtWorkSpace.instance.setScrollPosition(PdtWorkSpace.instance.getScrollPosition().x + 2, PdtWorkSpace.instance.getScrollPosition().y);
        } else if (e.getKeyCode() == KeyEvent.VK_UP)
        {
            PdtWorkSpace.instance.setScrollPosition(PdtWorkSpace.instance.getScrollPosition().x, PdtWorkSpace.instance.getScrollPosition().y - 2);
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN)
        {
            PdtWorkSpace.instance.setScrollPosition(PdtWorkSpace.instance.getScrollPosition().x, PdtWorkSpace.instance.getScrollPosition().y + 2);
        }
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * Raises the value-entered event with the current value. Unless a handler cancels the event,
     * the control's cascades then run.
     */
    protected void valueEntered()
    {
        //Raise the OnValueChanged event
        Event.instance.RaiseEvent(Event.EVENT_PDTCONTROL_VALUE_ENTERED, this.getValue(), this);

        if (this.action_cancelled)
        {
            this.action_cancelled = false;
        } else
        {
            cascade();
        }
    }

    protected void cascade()
    {
        for (int i = 0; i < cascades.size(); i++)
        {
            Cascade cascade = (Cascade) cascades.get(i);

            cascade.cascade(this);
        }
    }

    public abstract boolean isInputControl();

    /**
     * Nothing is written when the value is null. A single quote, a double quote and an equals sign
     * are stored as !, $ and ^, so a'b=c is saved as a!b^c. For a drop-down, id_value is looked up
     * using that substituted text.
     */
    public void updateXml()
    {
        if (this.getValue() != null)
        {
            String value = this.getValue().replace('\'', '!');
            value = value.replace('"', '$');
            value = value.replace('=', '^');

            control_config.attributes.put("value", value);

            if (this instanceof PdtDropDown && ((PdtDropDown) this).getIdValues() != null)
            {
                control_config.attributes.put("id_value", (((PdtDropDown) this).getIdValues()).get(value));
            }
        }
    }

    /**
     * The value-entered handling runs first. The drop-down branch needs the event source to be
     * exactly java.awt.Choice and casts this control to PdtDropDown. It reaches two levels down:
     * if A feeds B and B feeds C, choosing in A calls clearDependentControlList on C with B's
     * name.
     */
    public void itemStateChanged(ItemEvent e)
    {
        this.valueEntered();

        if (e.getSource().getClass().getName().equals("java.awt.Choice"))
        {
            //Do we have dependent drop down lists
            ArrayList dependentLists = ((PdtDropDown) this).getDependentControls();

            for (int i = 0; i < dependentLists.size(); i++)
            {
                PdtDropDown dependentList = (PdtDropDown) dependentLists.get(i);

                ArrayList childDependentControls = dependentList.getDependentControls();

                for (int j = 0; j < childDependentControls.size(); j++)
                {
                    PdtDropDown childDependentList = (PdtDropDown) childDependentControls.get(j);
                    childDependentList.clearDependentControlList(dependentList.getNativeControl().getName());
                }
            }

        }
    }

    /**
     * Resets the screen's monitor and moves keyboard focus to the native control. It then records
     * this control in the workspace, and for a text box also records it as the active text box.
     */
    public void setFocus()
    {
        PdtScreen.instance.resetPdtMonitor();
        this.getNativeControl().requestFocus();
        PdtWorkSpace.instance.setActiveControl(this);
        if (this instanceof PdtTextBox)
        {
            PdtWorkSpace.instance.setActiveTextBox((PdtTextBox) this);
        }
    }

    /**
     * The label sits at the left edge and the native control starts at the workspace's
     * widest_label offset, so the inputs of all controls line up in one column.
     */
    protected void drawControl()
    {
        AbsoluteConstraints label_constraints = new AbsoluteConstraints(0, 0);
        this.add(label, label_constraints);

        AbsoluteConstraints native_control_constraints = new AbsoluteConstraints(PdtWorkSpace.instance.widest_label, 0);

        this.add(this.getNativeControl(), native_control_constraints);
    }

    /**
     * Builds a new plain Arial font on every call, sized from the workspace dimensions.
     */
    public Font getTextFont()
    {
        int size = WorkSpaceDimensions.getWorkSpaceDimensions().getFontSize();

        return new Font("Arial", Font.PLAIN, size);
    }
}
