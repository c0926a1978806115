/*
 * Contract for an action that reacts to a source control; CascadeFactory builds the
 * implementations.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

public interface Cascade {
    public void cascade(PdtControl source_control);
}
