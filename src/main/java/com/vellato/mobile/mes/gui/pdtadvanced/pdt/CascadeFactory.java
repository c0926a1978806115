/*
 * Picks the Cascade implementation from a cascade XML node's element name: filter, set_value or
 * replace_control, each built from that same node. Any other name yields null, so callers must
 * check the result.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

public class CascadeFactory {
    public static Cascade createCascade(XmlNode cascade_config) {
        if (cascade_config.name.equals("filter")) {
            return new FilterCascade(cascade_config);
        } else if (cascade_config.name.equals("set_value")) {
            return new SetValueCascade(cascade_config);
        } else if (cascade_config.name.equals("replace_control")) {
            return new ReplaceControl(cascade_config);
        } else {
            return null;
        }
    }
}
