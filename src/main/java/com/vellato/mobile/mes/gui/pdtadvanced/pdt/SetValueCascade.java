/*
 * Cascade that copies one workspace control's value into another control, both named by attributes
 * of the filter configuration.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

public class SetValueCascade implements Cascade {
	public String target_control_name;
	public String get_value;
	
	public SetValueCascade(XmlNode filter_config) {
		this.target_control_name=(String)filter_config.attributes.get("target_control_name");
		this.get_value=(String)filter_config.attributes.get("get_value");
	}	
	/**
	 * Sets the control named target_control_name to the value of the control named get_value,
	 * both found by the names of their native controls.
	 */
	public void cascade(PdtControl parentControl) {
		PdtControl target = null;
		String value = null;
		// One pass finds both controls; for each name only the first match counts, and controls
		// without a native control are skipped. If no control is named get_value, the target is
		// set to null.
		for (int i = 0; i < PdtWorkSpace.instance.controls.size(); i++) {
			PdtControl control = (PdtControl) PdtWorkSpace.instance.controls.get(i);
			if (control.getNativeControl() == null) continue;
			if (target == null && control.getNativeControl().getName().equals(target_control_name)) target = control;
			if (value == null && control.getNativeControl().getName().equals(get_value)) value = control.getValue();
		}
		// java.lang.Error is not caught by handlers that catch only Exception.
		if (target == null)
			throw new Error("Error trying to set cascading target control....no such control with name = " + target_control_name);
		target.setValue(value);
	}
}
