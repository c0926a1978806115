/*
 * Holds the scrollable form area of the PDT screen as one shared instance. construct registers any
 * plugins from the screen XML, builds one control per child of the first "controls" node and
 * places this pane in the parent panel; refreshScreen later pushes new values into those same
 * controls. Scans and entered values arrive through scanReceived and update, which move focus
 * along the controls list and may call submitForm. submitForm raises a submit event, checks
 * required and valid input, writes control values back into workspace_config and sends its XML to
 * the server with a trigger code; a cancel_action call during a raised event makes the next
 * construct or submitForm skip its work once.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class PdtWorkSpace extends ScrollPane implements Overridable, Observer {

	/**
	 * Trigger codes handed by submitForm to the server transaction; within this class only
	 * TRANSACTION_TRIGGER_FORM_SUBMIT is passed, from update.
	 */
	public static final int TRANSACTION_TRIGGER_BTN1_CLICKED = 4;
	public static final int TRANSACTION_TRIGGER_BTN2_CLICKED = 5;
	public static final int TRANSACTION_TRIGGER_BTN3_CLICKED = 6;
	public static final int TRANSACTION_TRIGGER_FORM_SUBMIT = 1;
	public static final int TRANSACTION_TRIGGER_MENU_CLICK = 0;
	public static final int TRANSACTION_TRIGGER_MENU_CANCEL = 7;
	public static final int TRANSACTION_TRIGGER_MENU_UNDO = 9;
	public static final int TRANSACTION_TRIGGER_MENU_REFRESH = 8;
	public static final int TRANSACTION_TRIGGER_MENU_SAVE_PROCESS = 12;
	public static final int TRANSACTION_TRIGGER_MENU_LOAD_PROCESS = 11;
	public static final int TRANSACTION_TRIGGER_MENU_REDO = 13;
	public static final int TRANSACTION_TRIGGER_MENU_EXIT_PROCESS = 14;
	public static final int TRANSACTION_TRIGGER_CONTROL_VALUE_REPLACE = 15;
	
	public Panel panel;
	public XmlNode workspace_config;
	public ArrayList controls;
	/**
	 * Created when the class loads, so the constructor runs then; navigation, refreshScreen and
	 * trace reach the workspace through this field.
	 */
	public static PdtWorkSpace instance = new PdtWorkSpace(); // WorkSpace is a singleton
	private PdtControl active_control;
	/**
	 * Text box that receives scanned codes and gets focus at the end of construct; construct
	 * clears it, and refreshScreen sets it to the first text box it meets while it is null.
	 */
	private PdtTextBox active_text_box;
	/**
	 * Set by cancel_action, then consumed and reset by the next construct or submitForm, which
	 * skip their work for that call.
	 */
	private boolean action_cancelled = false;
	/**
	 * Pixel width of the longest label plus padding; calculateWidestLabel only raises it and this
	 * class never lowers it, so it carries over between screens.
	 */
	public int widest_label;
	private Properties settings;
	public static String HARDWARE_PLATFORM = null;
	
	/**
	 * Defaults to false; when true, trace prints its messages.
	 */
	public boolean switch_trace;

	public PdtWorkSpace() {
		this.setBackground(new Color(246, 246, 236));
		this.panel = new Panel();
		GridBagLayout PdtWorkSpaceContentGridBag = new GridBagLayout();

		// One column with a minimum width of 10 and no fixed row heights for the inner panel's
		// GridBag layout.
		int[] PdtWorkSpaceContentGridBagColumnsWidths = { 10 };
		int[] PdtWorkSpaceContentGridBagRowHeights = {};

		PdtWorkSpaceContentGridBag.columnWidths = PdtWorkSpaceContentGridBagColumnsWidths;
		PdtWorkSpaceContentGridBag.rowHeights = PdtWorkSpaceContentGridBagRowHeights;
		this.panel.setLayout(PdtWorkSpaceContentGridBag);
		// The panel is the scroll pane's only child, so every control added to it scrolls
		// together.
		this.add(this.panel);
	}

	public void addComponent(PdtControl control) {
		this.panel.add(control);
	}

	@Override
	public void cancel_action() {
		this.action_cancelled = true;
	}

	@Override
	public void update(Observable observed, Object argument) {
		// The observable itself is cast to EventArgs, so an event from any other Observable type
		// throws ClassCastException here.
		EventArgs eventArguments = (EventArgs) observed;
		if (eventArguments.getEventType() == Event.EVENT_PDTCONTROL_VALUE_ENTERED) {

			// if no button of the work space is available then submit the form
			// as though a button was clicked, unless auto submit is switched off
			if (this.workspace_config != null) {
				// Auto submit is turned off only when the first controls node has auto_submit
				// exactly "false"; a missing attribute lets it go ahead.
				XmlNode currentScreenControls = (XmlNode) this.workspace_config
						.getNodeList("controls").get(0);
				String auto_submit = (String) currentScreenControls.attributes.get("auto_submit");
				if ("false".equals(auto_submit)) {
					return;
				}
			}
			// Submits only when none of the three PDT buttons is both visible and enabled; e.g. B2
			// visible but disabled still counts as unavailable.
			if (!(Gui.gui.getPdtB1().isVisible() && Gui.gui.getPdtB1().isEnabled())
					&& !(Gui.gui.getPdtB2().isVisible() && Gui.gui.getPdtB2().isEnabled())
					&& !(Gui.gui.getPdtB3().isVisible() && Gui.gui.getPdtB3().isEnabled()))
			this.submitForm(TRANSACTION_TRIGGER_FORM_SUBMIT);
		}
	}

	/**
	 * Checks only controls whose is_required attribute is "true": a null or blank value adds that
	 * control's isInputValid text as one line and styles it as an error, otherwise its error style
	 * is cleared. Returns false when no controls list has been built yet.
	 */
	public boolean isFormInputComplete() {
		if (this.controls != null) {
			String validationErrors = "";
			for (int i = 0; i < this.controls.size(); i++) {
				PdtControl control = (PdtControl) this.controls.get(i);
				if (control.control_config.attributes
						.get("is_required") != null
						&& ((String) control.control_config.attributes
								.get("is_required")).equals("true")) {
					if (control.getValue() == null
							|| control.getValue().trim().equals("")) {
						validationErrors += control.isInputValid() + "\n";
						control.styleValidationError();
					} else {
						control.clearValidationStyle();
					}
				}
			}
			// An empty error string clears the message panel; otherwise all collected lines are
			// shown together.
			if (validationErrors.equals("")) {
				MessagePanel.instance.setMessage("");
				return true;
			} else {
				MessagePanel.instance.setMessage(validationErrors);
				this.setMessageDialog(validationErrors);
				return false;
			}
		}
		return false;
	}

	private void setMessageDialog(String message) {
	}

	/**
	 * Treats any non-null isInputValid result as an error message; unlike isFormInputComplete it
	 * expects controls to be built and leaves the message panel untouched on success.
	 */
	public boolean isFormInputValid() {
		String validationErrors = "";
		for (int i = 0; i < this.controls.size(); i++) {
			PdtControl control = (PdtControl) this.controls.get(i);
			if (control.isInputValid() != null) {
				validationErrors += control.isInputValid() + "\n";
				control.styleValidationError();
			} else {
				control.clearValidationStyle();
			}
		}
		if (validationErrors.equals("")) {
			return true;
		} else {
			MessagePanel.instance.setMessage(validationErrors);
			return false;
		}
	}

	/**
	 * Estimates width as caption length times the average character width, using the control name
	 * when there is no label; e.g. a 12-character caption at average size 7 gives 84, stored as 84
	 * plus the right padding if 84 exceeds the current value.
	 */
	private void calculateWidestLabel() {
		XmlNode pdtControls = (XmlNode) this.workspace_config.getNodeList(
				"controls").get(0);
		for (int i = 0; i < pdtControls.children.size(); i++) {
			String labelCaption = (String) (((XmlNode) pdtControls.children
					.get(i)).attributes.get("label"));
			if (labelCaption == null) {
				labelCaption = (String) (((XmlNode) pdtControls.children.get(i)).attributes
						.get("name"));
			}
			WorkSpaceDimensions dim = WorkSpaceDimensions
					.getWorkSpaceDimensions();
			int controlLabelWidth = labelCaption.length()
					* dim.getAvgCharSize();
			if (controlLabelWidth > this.widest_label) {
				this.widest_label = controlLabelWidth
						+ dim.getLabelRightPadding();
			}
		}
	}

	/**
	 * Reports a new screen only when the control count differs or a control at the same position
	 * has another name or type; values are not compared, and with no previous configuration it
	 * returns false.
	 */
	public boolean differentScreenFromPrevious(XmlNode workspace_config) {

		XmlNode newPdtControls = (XmlNode) workspace_config.getNodeList(
				"controls").get(0);
		if (newPdtControls == null || instance.workspace_config == null) {
			return false;
		}
		XmlNode previousPdtControls = (XmlNode) instance.workspace_config
				.getNodeList("controls").get(0);
		if (newPdtControls.children.size() != previousPdtControls.children
				.size()) {
			return true;
		}
		for (int i = 0; i < newPdtControls.children.size(); i++) {
			XmlNode newPdtControl = (XmlNode) newPdtControls.children.get(i);
			XmlNode previousPdtControl = (XmlNode) previousPdtControls.children
					.get(i);
			if (!newPdtControl.attributes.get("name").equals(
					previousPdtControl.attributes.get("name"))
					|| !newPdtControl.attributes.get("type").equals(
							previousPdtControl.attributes.get("type"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates the existing controls in place rather than rebuilding them, finding each one's node
	 * in the new configuration by its native component name.
	 */
	public void refreshScreen(XmlNode workspace_config) {

		XmlNode pdtControls = (XmlNode) workspace_config.getNodeList(
				"controls").get(0);

		if (pdtControls != null && pdtControls.children.size() > 0) {
			for (int i = 0; i < this.controls.size(); i++) {
				PdtControl pdtControl = (PdtControl) this.controls.get(i);
				String controlName = pdtControl.getNativeControl().getName();
				XmlNode pdtControlNode = pdtControls
						.getNode("controls/control[name=" + controlName + "]");
				if (pdtControl instanceof PdtTextBox
						&& instance.getActiveTextBox() == null) {
					instance.setActiveTextBox((PdtTextBox) pdtControl);
				}
				// Drop-downs are emptied and refilled from the whole attribute map of their node,
				// and that map also replaces the control's config.
				if (pdtControl instanceof PdtDropDown) {
					((PdtDropDown) pdtControl).clearValues();
					if (pdtControlNode != null) {
						pdtControl.setValue(pdtControlNode.attributes);
						pdtControl.control_config.attributes = pdtControlNode.attributes;
					}
				} else if (pdtControlNode != null
						&& pdtControlNode.attributes.get("value") != null
						&& !pdtControlNode.attributes.get("value").equals(
								pdtControl.getValue())) {
					pdtControl.setValue((String) pdtControlNode.attributes
							.get("value"));
				} else if ((pdtControl != null && pdtControlNode != null && pdtControlNode.attributes
						.get("value") == null)
						|| pdtControlNode == null) {
					pdtControl.setValue("");
				}
				// The header caption is checked once, on the last control, and set only if it
				// differs from the shown one.
				if (i == this.controls.size() - 1
						&& pdtControls.attributes.get("content_header_caption") != null
						&& !WorkspaceHeader.instance.getWorkSpaceHeaderLabel()
								.equals(pdtControls.attributes.get("content_header_caption"))) {
					WorkspaceHeader.instance
							.setWorkSpaceHeaderLabel((String) pdtControls.attributes
									.get("content_header_caption"));
				}
			}
			// EVENT_WORKSPACE_ON_COMPLETE is raised only when the new configuration has at least
			// one control.
			Event.instance.RaiseEvent(Event.EVENT_WORKSPACE_ON_COMPLETE,
					null, this);
		}
	}

	/**
	 * Plugins are registered before the construct event is raised, so workspace plugins receive
	 * it; an Exception while registering is printed and ends the loop, leaving later plugins
	 * unregistered.
	 */
	public void construct(XmlNode workspace_config, Panel parent) throws Exception {
		ArrayList plugins = workspace_config.getNodeList("plugin");
		try {
			for (int i = 0; i < plugins.size(); i++) {
				XmlNode plugin = (XmlNode) plugins.get(i);
				PluginManager.instance.setPlugin(plugin);
			}
		} catch (Exception e) {
			System.out.println("Plugin error" + e.getMessage());
		}
		this.workspace_config = workspace_config;
		Event.instance.addObserver(this);
		Event.instance.RaiseEvent(Event.EVENT_SCREEN_ON_WORKSPACE_CONSTRUCT, null,
				this);
		// If cancel_action was called by the time the construct event returns, the screen is not
		// built and the flag is reset.
		if (this.action_cancelled) {
			this.action_cancelled = false;
		} else {
			instance.setActiveTextBox(null);
			this.calculateWidestLabel();
			XmlNode pdtControls = (XmlNode) workspace_config.getNodeList(
					"controls").get(0);
			this.controls = new ArrayList();
			if (pdtControls.attributes.get("content_header_caption") != null) {
				WorkspaceHeader.instance
						.setWorkSpaceHeaderLabel((String) pdtControls.attributes
								.get("content_header_caption"));
			}
			if (pdtControls != null && pdtControls.children.size() > 0) {
				// Maps each control name seen so far to "true" or "false" for whether that control
				// takes input, for isUniqueControl.
				HashMap inputFlagByName = new HashMap();
				for (int i = 0; i < pdtControls.children.size(); i++) {
					XmlNode pdtControlNode = (XmlNode) pdtControls.children
							.get(i);
					PdtControl pdtControl = PdtControlFactory
							.createControl(pdtControlNode);
					String controlName = (String) pdtControlNode.attributes
							.get("name");
					if (!isUniqueControl(pdtControl, controlName, inputFlagByName)) {
						throw new Exception(
								"ERROR in Workspace.construct....Control,name="
										+ controlName + " is not unique");
					}
					inputFlagByName.put(controlName,
							String.valueOf(pdtControl.isInputControl()));
					this.controls.add(pdtControl);
				}
				// Screens with fewer than 13 controls get padding for the missing rows; e.g. 9
				// controls add 4 empty lines.
				if (pdtControls.children.size() < 13) {
					int emptyLines = 13 - pdtControls.children.size();
					PdtControlFactory.addBottomPadding(emptyLines);
				}
			}
			Event.instance.RaiseEvent(Event.EVENT_WORKSPACE_ON_COMPLETE,
					null, this);
			// The pane fills the whole GUI area from the origin, and the window is packed before
			// focus goes to the scan target.
			parent.setLayout(new AbsoluteLayout());
			parent.add(this, new AbsoluteConstraints(0, 0, Gui.gui.getWidth(),
					Gui.gui.getHeight()));
			Gui.gui.pack();
			if (this.active_text_box != null) {
				this.active_text_box.setFocus();
			}
		}
	}

	/**
	 * Rejects an input control whose name was already seen, and a non-input control whose name
	 * already belongs to an input control. E.g. label "qty" then text box "qty" fails, text box
	 * then label fails, but two labels named "qty" pass.
	 */
	private boolean isUniqueControl(PdtControl control, String controlName,
			HashMap inputFlagByName) {
		if (control.isInputControl() && inputFlagByName.containsKey(controlName)) {
			return false;
		} else if (!control.isInputControl() && inputFlagByName.containsKey(controlName)
				&& ((String) inputFlagByName.get(controlName)).equals("true")) {
			return false;
		}
		return true;
	}

	/**
	 * The submit event goes out first, so PluginManager expires form-scope plugins, and the PDT
	 * monitor is reset even when the submit is then cancelled.
	 */
	public void submitForm(int transaction_trigger) {
		Event.instance.RaiseEvent(Event.EVENT_WORKSPACE_ON_SUBMIT,
				null, this);
		PdtScreen.instance.resetPdtMonitor();
		if (this.action_cancelled) {
			this.action_cancelled = false;
		} else {
			// The checks run in order, so validity is not checked while required input is missing;
			// without a workspace config nothing is sent.
			if (isFormInputComplete() && isFormInputValid()
					&& this.workspace_config != null) {
				// Control values are written back into workspace_config before serialising, so the
				// sent XML carries the current input.
				this.updateXml();
				String xml_state = this.workspace_config.toXml();
				try {
					PdtHelper.instance.serverTransaction(xml_state,
							transaction_trigger);
				} catch (Exception e) {
					// Any transaction failure is rethrown as an Error carrying the original
					// message.
					throw new Error("Error while submitting form .... "
							+ e.getMessage());
				}
			}
		}
	}

	private void updateXml() {
		for (int i = 0; i < this.controls.size(); i++) {
			PdtControl control = (PdtControl) this.controls.get(i);
			control.updateXml();
		}
	}

	public PdtTextBox getActiveTextBox() {
		return active_text_box;
	}

	public void setActiveTextBox(PdtTextBox active_text_box) {
		this.active_text_box = active_text_box;
	}

	/**
	 * Guards scanReceived against a second scan while one is handled; the finally block resets it
	 * even when handling fails.
	 */
	private boolean busy = false;

	public void scanReceived(String scanCode) {

		try {
			if (busy) {
				return;
			}
		
			busy = true;
			// The scan replaces the text box's content, focus moves on to the next input control,
			// and only then is valueEntered called on the scanned box.
			if (this.active_text_box != null && controls.size() > 0) {
					((TextField) this.active_text_box.getNativeControl())
							.setText(scanCode);
	
					instance.nextInputControl(active_text_box);
					active_text_box.valueEntered();
			}
		} catch (Exception e) {
			// Failures are shown in the message panel instead of being thrown to the scanner.
			MessagePanel.instance.setMessage("error : " + e);
		} finally {
			busy = false;
		}
	}

	/**
	 * Walks forward from the given control, skipping non-input controls recursively, and focuses
	 * the first input control; returns false past the end. A control not in the list gives index
	 * -1, so the search starts at the first control.
	 */
	public boolean nextInputControl(PdtControl currentControl) {
		int nextControlIndex = instance.controls.indexOf(currentControl) + 1;

		if (nextControlIndex < instance.controls.size()) {
			PdtControl nextControl = (PdtControl) instance.controls
					.get(nextControlIndex);
			if (!nextControl.isInputControl()) {
				return nextInputControl(nextControl);
			} else {
				nextControl.setFocus();
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks backward the same way; reaching the start without an input control raises
	 * EVENT_PDTCONTROL_BEFORE_FIRST, with this workspace as the second argument, and returns
	 * false.
	 */
	public boolean previousInputControl(PdtControl currentControl) {
		int previousControlIndex = instance.controls.indexOf(currentControl) - 1;
		if (previousControlIndex >= 0) {
			PdtControl previousControl = (PdtControl) instance.controls
					.get(previousControlIndex);
			if (!previousControl.isInputControl()) {
				return previousInputControl(previousControl);
			} else {
				previousControl.setFocus();
				return true;
			}
		}
		Event.instance.RaiseEvent(Event.EVENT_PDTCONTROL_BEFORE_FIRST, this,
				null);
		return false;
	}

	public PdtControl getActiveControl() {
		return active_control;
	}

	public void setActiveControl(PdtControl active_control) {
		this.active_control = active_control;
	}
	
	/**
	 * Reads the flag from the shared instance, so calling this during PdtWorkSpace class loading
	 * would see instance still null.
	 */
	public static void trace (String message) {
		
		if(PdtWorkSpace.instance.switch_trace) {
			System.out.println("trace : "+message);
		}
	}

}
