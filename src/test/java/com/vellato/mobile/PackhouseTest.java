package com.vellato.mobile;

import static com.vellato.mobile.Terminal.*;
import static org.junit.Assert.*;

import com.vellato.mobile.mes.gui.GuiJmtStartup;
import com.vellato.mobile.mes.gui.pdtstandard.GuiJmt;

import java.awt.Window;

import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The packhouse system, reached from the startup window and run against the stand-in server. The
 * tests run in order on one session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PackhouseTest {
    static Terminal terminal;
    static GuiJmt window;

    @BeforeClass
    public static void start() throws Exception {
        terminal = new Terminal().startStub().start("127.0.0.1");
    }

    @AfterClass
    public static void stop() {
        terminal.stopStub();
    }

    @Test
    public void a_functionPackhouseHandsOverWithoutExitQuestion() throws Exception {
        GuiJmtStartup startup = window(GuiJmtStartup.class);
        waitForLine(startup, "VellaToTerminal started...");
        click(menuItem(startup, "Function", "Packhouse"));
        window = window(GuiJmt.class);
        waitFor("the startup window to hide", () -> !startup.isShowing());
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof JDialog && w.isShowing());
        }
    }
}
