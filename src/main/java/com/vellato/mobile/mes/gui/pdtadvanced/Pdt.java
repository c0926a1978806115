package com.vellato.mobile.mes.gui.pdtadvanced;

import java.awt.Button;
import java.awt.Panel;

/**
 * Interface implemented to declare the method for a PDT
 */
public interface Pdt {

    /**
     * Accessors for the three PDT buttons and its workspace panel.
     */
    Button getPdtB1();

    Button getPdtB2();

    Button getPdtB3();

    Panel getPanelWorkspace();

}
