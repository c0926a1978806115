/*
 * Read-only view of a raised event's type, data and source, implemented by Event.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

public interface EventArgs {
    public int getEventType();

    public Object getEventData();

    public Object getEventSource();
}
