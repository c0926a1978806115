/*
 * RecordSet filled on demand from the services/pdt_data_service call named by data_service_name.
 * getList returns the distinct values found in one column.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServerRecordSet extends RecordSet {
	private String data_service_name;
	private Map params;

	public ServerRecordSet(String data_service_name,Map params) {
		super();
		this.data_service_name=data_service_name;
		this.params=params;
	}
	public List getList(String column_name) {
		return this.getFilteredList(column_name);
	}
	private List getFilteredList(String column_name) {
		// The server is queried only while records is null or empty, so an empty reply leads to a
		// new request on every call. Filter entries are written into the params map held by this
		// object, overwriting keys of the same name.
		if(this.records==null||this.records.size()==0) {
			// - Merge all filter values into the request params
			for(int i=0;i < this.filters.size();++i) {
				Map filter=(Map)this.filters.get(i);
				Iterator iter=filter.entrySet().iterator();
			    while(iter.hasNext()) {
			    	Map.Entry entry=(Map.Entry)iter.next();
			        this.params.put(entry.getKey(),entry.getValue());
			    }
			}
			XmlNode dataServiceReply=PdtServerProxy.call("services/pdt_data_service",this.data_service_name,this.params);
			this.setRecordSet(dataServiceReply);
		}		
		// - Lookup the requested list
		List queryResult=new ArrayList();
        // contains uses equals, so each value appears once in first-seen order, and a column
        // missing from records adds a single null.
        for(int i=0;i < this.records.size();++i) {
        	Map record=(Map)this.records.get(i);
        	if(!queryResult.contains(record.get(column_name))) {
        		queryResult.add(record.get(column_name));
        	}            	
        }
		return queryResult;
	}
}
