package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

public class SetValueCascade implements Cascade {
	public String target_control_name;
	public String get_value;
	
	/**
	 * A missing attribute leaves its field null.
	 */
	public SetValueCascade(XmlNode filter_config) {
		this.target_control_name=(String)filter_config.attributes.get("target_control_name");
		this.get_value=(String)filter_config.attributes.get("get_value");
	}	
	public void cascade(PdtControl parentControl) {
		return;
	}
}
