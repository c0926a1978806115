/*
 * Hook that an event handler calls to veto the step that raised the event.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

public interface Overridable {

    public void cancel_action();
    
}
