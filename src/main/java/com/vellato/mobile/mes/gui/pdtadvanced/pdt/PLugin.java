/*
 * Receiver for system events that carry a source, a value and a numeric id.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

public interface PLugin {

    public void systemEvent(Object source, Object value, int id);
}
