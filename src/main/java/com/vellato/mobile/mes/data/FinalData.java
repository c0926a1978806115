package com.vellato.mobile.mes.data;

/**
 * Marker interface shared by the data, device, service and system classes.
 */
public interface FinalData {
}
