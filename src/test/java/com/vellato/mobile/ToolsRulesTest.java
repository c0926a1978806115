/*
 * Starts GuiImager through its own main method and checks that its window shows SnapShot and Exit
 * buttons and an initial status label.
 */
package com.vellato.mobile;

import static com.vellato.mobile.Terminal.*;
import static org.junit.Assert.*;

import com.vellato.mobile.mes.gui.tools.GuiImager;

import java.awt.Label;

import org.junit.Test;

/** The tool windows' own entry points. */
public class ToolsRulesTest {

    @Test
    public void imagerOpensWithItsButtonsAndStatus() throws Exception {
        GuiImager.main(new String[0]);
        GuiImager imager = window(GuiImager.class);
        try {
            assertNotNull(button(imager, "SnapShot"));
            assertNotNull(button(imager, "Exit"));
            assertEquals("Imager initialized.", components(imager, Label.class).get(0).getText());
        } finally {
            // Disposed even on failure so the window doesn't stay open for later tests.
            imager.dispose();
        }
    }
}
