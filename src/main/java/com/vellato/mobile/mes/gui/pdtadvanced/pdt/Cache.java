/*
 * Process-wide cache of record sets keyed by data service name, bounded by a byte budget that is
 * read lazily from the PDT settings. getRecordSet returns the cached set unless a server-side run
 * is requested. Otherwise it fetches a reply through the server proxy or builds a ServerRecordSet,
 * and in both cases stores the result through addRecordSet. When a new set would bring the total
 * byte size to the budget or past it, clearCache evicts entries one at a time until the set fits.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class Cache {
    public static final Cache instance = new Cache();
    private Map cached_recordsets = new HashMap();
    public long lists_cache_max_size;

    /**
     * The total is recomputed by walking every entry on each call.
     */
    private long getCachedRecordSetByteSize() {
        long current_total_byte_size = 0;
        if (!cached_recordsets.isEmpty()) {
            Iterator iterate = cached_recordsets.entrySet().iterator();
//          Sum the byte sizes of all cached record sets.
            while (iterate.hasNext()) {
                Map.Entry record_set_entry = (Map.Entry) iterate.next();
                RecordSet record_set = (RecordSet) record_set_entry.getValue();
                current_total_byte_size += record_set.byte_size;
            }
        }
        return current_total_byte_size;
    }

    public void addRecordSet(String recordSetName, RecordSet recordSet) {

        // The comparison is strictly less than. With a budget of 10000, 6000 bytes cached and a
        // 4000-byte set, 10000 is not below 10000, so eviction starts.
        if (recordSet.byte_size + getCachedRecordSetByteSize() < getlists_cache_max_size()) {
            cached_recordsets.put(recordSetName, recordSet);
        } else {
            clearCache(recordSetName, recordSet);
        }
    }

    public void clearCache(String recordSetToInsertName, RecordSet recordSetToInsert) {
        if (!cached_recordsets.isEmpty()) {
            // Evicts the first entry in HashMap iteration order, which follows neither insertion
            // order nor use.
            Map.Entry evictedEntry = (Map.Entry) cached_recordsets.entrySet().iterator().next();
            cached_recordsets.remove(evictedEntry.getKey());
            if (recordSetToInsert.byte_size + getCachedRecordSetByteSize() < getlists_cache_max_size()) {
                cached_recordsets.put(recordSetToInsertName, recordSetToInsert);
            } else {
                // Recurses until the set fits or the map is empty. A set too large even for an
                // empty cache is not stored.
                clearCache(recordSetToInsertName, recordSetToInsert);
            }
        }
    }

    public long getlists_cache_max_size() {
        // A value below 1 means not yet loaded, so the limit is read from the settings on first
        // use. A configured value below 1 is read again on every call, and a non-numeric value
        // makes parseLong throw.
        if (lists_cache_max_size < 1) {
            PdtSettings.getInstance();
            Properties settings = PdtSettings.getSettings();
            String str_memory_limit = (String) settings.get("memory_limit");
            if (str_memory_limit != null) {
                lists_cache_max_size = Long.parseLong(str_memory_limit);
            } else {
                lists_cache_max_size = 10000;
            }
        }
        return lists_cache_max_size;
    }

    public Map getCached_recordsets() {
        return cached_recordsets;
    }

    public RecordSet getRecordSet(String data_service_name, Map params, boolean runAtServer) {
        RecordSet resultRecordSet = null;
        // When runAtServer is true the cached copy is always skipped, yet the new result still
        // replaces any cached entry of that name.
        if (getCached_recordsets().containsKey(data_service_name) && !runAtServer) {
            resultRecordSet = (RecordSet) getCached_recordsets().get(data_service_name);
        } else {
            if (!runAtServer) {
                XmlNode dataServiceReply = PdtServerProxy.call("services/pdt_data_service", data_service_name, params);
                resultRecordSet = new RecordSet(dataServiceReply);
                this.addRecordSet(data_service_name, resultRecordSet);
            } else {
                resultRecordSet = new ServerRecordSet(data_service_name, params);
                this.addRecordSet(data_service_name, resultRecordSet);
            }
        }
        return resultRecordSet;
    }


}
