/*
 * Refills a target drop-down with values from a record set, filtered by the current values of
 * other controls. The constructor parses the filter_fields attribute into pairs of control name
 * and filter column. cascade fetches the set through Cache and adds one filter per pair, using the
 * value of the workspace control whose native name matches. It then reads list_field and clears
 * the filters again, so the shared cached set is left unfiltered. Finally it replaces the
 * drop-down's items.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Choice;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class FilterCascade implements Cascade {

    public String target_control_name;
    public String get_list;
    public ArrayList filter_fields;
    public String list_field;
    public boolean run_at_server;

    public void cascade(PdtControl parentControl) {
        // Always requests the set with an empty parameter map; run_at_server makes Cache bypass
        // its stored copy.
        RecordSet recSet = Cache.instance.getRecordSet(get_list, new HashMap(), run_at_server);
        for (int i = 0; i < filter_fields.size(); i++) {
            HashMap filterFieldEntry = (HashMap) filter_fields.get(i);
            String fieldName = (String) filterFieldEntry.get("control_name");
            String filterValue = null;
            PdtControl control;
            for (int j = 0; j < PdtWorkSpace.instance.controls.size(); j++) {
                control = (PdtControl) PdtWorkSpace.instance.controls.get(j);
                // The first control whose native name matches wins. If none matches, filterValue
                // stays null and null is passed to addFilter.
                if (control.getNativeControl() != null && control.getNativeControl().getName().equals(fieldName)) {
                    filterValue = control.getValue();
                    break;
                }
            }
            recSet.addFilter((String) filterFieldEntry.get("filter_column"), filterValue);
        }
        List filterResultList = recSet.getList(list_field);
        PdtControl pdtControl = null;
        Choice targetDropDown = null;
        for (int controlIndex = 0; controlIndex < PdtWorkSpace.instance.controls.size(); controlIndex++) {
            pdtControl = (PdtControl) PdtWorkSpace.instance.controls.get(controlIndex);
            if (pdtControl.getNativeControl() != null && pdtControl.getNativeControl().getName().equals(target_control_name)) {
                // The target's native control is cast to Choice, so a target of any other type
                // throws ClassCastException.
                targetDropDown = (Choice) pdtControl.getNativeControl();
                break;
            }
        }
        // Runs before the target check, so the filters are removed even when the Error below is
        // thrown.
        recSet.clearFilters();
        if (targetDropDown != null) {
            targetDropDown.removeAll();
            for (int i = 0; i < filterResultList.size(); i++) {
                targetDropDown.addItem((String) filterResultList.get(i));
            }
            return;
        }
        // Throws Error rather than an Exception, so a catch of Exception does not stop it.
        throw new Error("Error trying to clear cascading target control....no such control with name = " + target_control_name);
    }

    public FilterCascade(XmlNode filter_config) {
        String csvFilterFields = (String) filter_config.attributes.get("filter_fields");
        // Each comma-separated token is split at "(" and the last character, the closing ")", is
        // cut off the column. "lot(lot_id),shift" gives lot with column lot_id, and shift with
        // column shift.
        StringTokenizer csvFilterFieldsTokeniser = new StringTokenizer(csvFilterFields, ",");
        filter_fields = new ArrayList();
        while (csvFilterFieldsTokeniser.hasMoreTokens()) {
            String filterFieldToken = csvFilterFieldsTokeniser.nextToken();
            StringTokenizer filterFieldTokeniser = new StringTokenizer(filterFieldToken, "(");
            HashMap filterColumnEntry = new HashMap();

            String control_name = filterFieldTokeniser.nextToken();
            filterColumnEntry.put("control_name", control_name);
            if (filterFieldTokeniser.hasMoreTokens()) {
                String filter_column = filterFieldTokeniser.nextToken();
                filterColumnEntry.put("filter_column", filter_column.substring(0,filter_column.length()-1));
            } else {
                filterColumnEntry.put("filter_column", control_name);
            }
            filter_fields.add(filterColumnEntry);
        }
        get_list = (String) filter_config.attributes.get("get_list");
        list_field = (String) filter_config.attributes.get("list_field");
        target_control_name = (String) filter_config.attributes.get("target_control_name");
        // A missing attribute, or any text other than "true" in any letter case, gives false.
        run_at_server = Boolean.valueOf((String) filter_config.attributes.get("run_at_server")).booleanValue();
    }
}
