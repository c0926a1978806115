package com.vellato.mobile.mes.protocol;

/**
 * Marker interface for the classes that take part in the MES protocol.
 */
public interface SysProtocol {
}
