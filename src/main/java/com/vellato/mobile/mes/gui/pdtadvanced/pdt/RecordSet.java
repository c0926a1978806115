/*
 * Keeps each child node's attribute map as a record, adds up an estimated byte size for the loaded
 * data, and answers column queries as lists of distinct values in record order. Equality filters
 * added with addFilter restrict those queries until clearFilters, and a record must match every
 * one of them.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Instances of the RecordSet class store and allows easy access to data structured as XmlNodes => Children => Attributes
 */
public class RecordSet {
	
	/**
	 * Holds the nodes' own attribute maps, added by reference rather than copied.
	 */
	protected ArrayList records = new ArrayList();
	protected ArrayList filters = new ArrayList();
	public String name;
	/**
	 * Sum over all loaded attributes of key length plus value length, times char_byte_size;
	 * setRecordSet adds to it without resetting it.
	 */
	public long byte_size;
	/**
	 * Read lazily by getChar_byte_size; 0 means not loaded yet.
	 */
	private int char_byte_size;
	
	public RecordSet() { }
	
	public RecordSet(XmlNode raw_recordset) {
		this.setRecordSet(raw_recordset);
    }
	
	/**
	 * Stores records in an ArrayList each record represented by an attributes Map
	 * @param raw_recordset the XmlNode whose children hold the records
	 */
	protected void setRecordSet(XmlNode raw_recordset) {
        ArrayList record_nodes = raw_recordset.children;
        for (int i = 0; i < record_nodes.size(); i++) {
        	XmlNode record_node = (XmlNode) record_nodes.get(i);
			Map record_map = record_node.attributes;
			Iterator iterate = record_map.entrySet().iterator();
			while(iterate.hasNext()) {
				Map.Entry entry = (Map.Entry) iterate.next();
				// E.g. key "qty" with value "12" and char_byte_size 10 adds (3 + 2) * 10 = 50.
				this.byte_size += (entry.getKey().toString().length() + entry.getValue().toString().length()) * this.getChar_byte_size();
			}
            this.records.add(record_map);
        }
    }
	
	/**
	 * Each call adds another condition; conditions on the same column stack, so two different
	 * values for one column match no record.
	 */
	public void addFilter(String filter_column, String filter_value) {
		Map filter = new HashMap();
		filter.put(filter_column, filter_value);
		filters.add(filter);
	}
	
	/**
	 * A record lacking the column adds null, but only once, since duplicates are skipped.
	 */
	public List getList(String column_name) {
		if (!filters.isEmpty()) {
			return getFilteredList(column_name);
		}
		List queryResult = new ArrayList();
		for (int i = 0; i < this.records.size(); i++) {
			Map record = (Map)this.records.get(i);
			if (!queryResult.contains(record.get(column_name))) {
				queryResult.add(record.get(column_name));
			}
		}
		return queryResult;
	}
	
	private List getFilteredList(String column_name) {
		List queryResult = new ArrayList();
		for (int i = 0; i < this.records.size(); i++) {
			Map record = (Map)this.records.get(i);
			if (testRecord(record)) {
				if (!queryResult.contains(record.get(column_name))) {
					queryResult.add(record.get(column_name));
				}
			}
		}
		return queryResult;
	}
	
	public void clearFilters() {
		this.filters.clear();
	}
	
	/**
	 * Each filter map holds one entry; a record passes only if it has every filter column with an
	 * equal string value, and with no filters every record passes.
	 */
	private boolean testRecord(Map record) {
		for (int j = 0; j < filters.size(); j++) {
			Map filter = (Map)this.filters.get(j);
			Iterator it = filter.entrySet().iterator();
			Map.Entry entry = (Map.Entry)it.next();
			String filterKey = entry.getKey().toString();
			String filterValue = entry.getValue().toString();
			if (record.containsKey(filterKey) && ((String)record.get(filterKey)).equals(filterValue)) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * A value below 1 counts as not loaded, so it is read again from settings on each call; a
	 * missing setting gives 10, and a non-numeric one throws NumberFormatException.
	 */
	public int getChar_byte_size() {
		if (this.char_byte_size < 1) {
			PdtSettings.getInstance();
			Properties settings = PdtSettings.getSettings();
			String str_char_byte_size = (String)settings.get("char_byte_size");
			if (str_char_byte_size != null) {
				this.char_byte_size = Integer.parseInt(str_char_byte_size);				
			} else {
				this.char_byte_size = 10;
			}
		}
		return this.char_byte_size;
	}
}
