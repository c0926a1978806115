/*
 * Cascade that asks the server to swap form controls. It reads the current values of the controls
 * listed in filter_fields and sends them, with session details and replace mode, to the
 * services/pdt handle_request call. An error reply marks the triggering control and shows the
 * message. A controls reply puts each returned control in place of the workspace control with the
 * same name. The new control keeps the old one's position in the panel, in the controls list and
 * in the saved form configuration.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class ReplaceControl implements Cascade {
	public String remote_method;
	public ArrayList filter_fields;
	public XmlNode filter_config;

	/**
	 * filter_fields is a comma-separated list, and StringTokenizer drops empty tokens, so
	 * "lot,,line" yields [lot, line]; the attribute is expected to be present.
	 */
	public ReplaceControl(XmlNode filter_config) {
		String csvFilterFields=(String)filter_config.attributes.get("filter_fields");
		// - Populate the list of individual filter field names
		StringTokenizer csvFilterFieldsTokeniser=new StringTokenizer(csvFilterFields,",");
		filter_fields=new ArrayList();
		while(csvFilterFieldsTokeniser.hasMoreTokens()) {
			String filter_name=csvFilterFieldsTokeniser.nextToken();
			filter_fields.add(filter_name);
		}
		this.remote_method=(String)filter_config.attributes.get("remote_method");
		this.filter_config=filter_config;
	}

	public void cascade(PdtControl parentControl) {
		try {			
            // - Populate request object map with all the required fields
            HashMap params=new HashMap();
            for(int i=0;i < this.filter_fields.size();++i) {
            	String filter_name=(String)this.filter_fields.get(i);
            	String filterValue=null;
            	// Filter values are looked up by native control name, skipping controls without
            	// one; the first match wins, and an unmatched name is still sent with a null
            	// value.
            	for(int j=0;j < PdtWorkSpace.instance.controls.size();++j) {
            		PdtControl control=(PdtControl)PdtWorkSpace.instance.controls.get(j);
            		if(control.getNativeControl()!=null&&control.getNativeControl().getName().equals(filter_name)) {
            			filterValue=control.getValue();
            			break;
            		}
            	}
            	params.put(filter_name,filterValue);
            }
            // The mode constant is turned into a string by concatenation because every other
            // request parameter is a string.
            params.put("mode",""+PdtWorkSpace.TRANSACTION_TRIGGER_CONTROL_VALUE_REPLACE);
            params.put("trans_type",PdtHelper.instance.current_menu_leaf_value);
            params.put("user",PdtHelper.instance.logged_on_user);
            params.put("ip",PdtHelper.instance.ip);
            params.put("input","<PDTRF></PDTRF>");
			params.put("remote_method",this.remote_method);
			// Any exception here or while rendering, including one from the server call, ends in
			// the catch below, which only shows the message.
			XmlNode result=PdtServerProxy.call("services/pdt","handle_request",params);
			// - Render new controls
			if(result.name.equals("error")) {
				parentControl.styleValidationError();
				MessagePanel.instance.setMessage("error : "+result.text);
				Gui.gui.pack();
			}
			else if(result.name.equals("controls")) {				
				// A controls reply counts as success, so earlier error styling and messages are
				// cleared before replacing.
				if(PdtWorkSpace.instance.getActiveControl()!=null)
					PdtWorkSpace.instance.getActiveControl().clearValidationStyle();
				MessagePanel.instance.setMessage("");
				for(int i=0;i < result.children.size();++i) {
					PdtControl pdtControl=PdtControlFactory.renderControl((XmlNode)result.children.get(i));
					boolean found=false;
					// Matching uses the control_config name attribute, not the native control name
					// used for filters. The "not part of the form" message is set only when the
					// last entry is reached without a match: with controls [a, b, c] and a reply
					// control x, it fires at j=2. With no controls at all, no message appears.
					for(int j=0;j < PdtWorkSpace.instance.controls.size();++j) {
						PdtControl oldControl=(PdtControl)PdtWorkSpace.instance.controls.get(j);
						if(!oldControl.control_config.attributes.get("name").equals(pdtControl.control_config.attributes.get("name"))) {
							if(j==PdtWorkSpace.instance.controls.size()-1&&!found) {
								MessagePanel.instance.setMessage("coludn't replace control[" + pdtControl.control_config.attributes.get("name") + "] : it is not part of the form");
							}
							continue;
						}
						// - Actually remove def from declaration list
						XmlNode pdtControls=(XmlNode)PdtWorkSpace.instance.workspace_config.getNodeList("controls").get(0);
						pdtControls.removeChild(oldControl.control_config);
						// - Remove control
						PdtWorkSpace.instance.panel.remove(oldControl);
						PdtWorkSpace.instance.controls.remove(oldControl);
						// - Render the replacement control in the same position
						pdtControls.addChild(pdtControl.control_config,j);
						GridBagConstraints control_con=new GridBagConstraints();
						control_con.gridwidth=GridBagConstraints.REMAINDER;
						control_con.fill=GridBagConstraints.HORIZONTAL;
						PdtWorkSpace.instance.panel.add(pdtControl,control_con,j);
						PdtWorkSpace.instance.controls.add(j,pdtControl);
						Gui.gui.pack();
						if(pdtControl.getNativeControl()!=null)
							pdtControl.getNativeControl().requestFocus();
						found=true;
						break;
					}
				}
			}
		}
		catch(Exception e) {
			MessagePanel.instance.setMessage("error : "+e);
		}
	}
}
