/*
 * Shows WorkspaceHeader's shared progress label and animates it with a PdtLabelAnimator. dispose()
 * stops the animation and sets the label's parent background to RGB 152,156,158.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Panel;

public class PdtProgressBar extends Panel {
    
    private PdtLabelAnimator animator;
    public PdtProgressBar(Frame owner, String progressText) {
        WorkspaceHeader.instance.progress_bar.setVisible(true);
        animator = new PdtLabelAnimator(WorkspaceHeader.instance.progress_bar);
    }
    
    public void dispose(){
        animator.quit();
        WorkspaceHeader.instance.progress_bar.getParent().setBackground(new Color(152,156,158));
    }

}
