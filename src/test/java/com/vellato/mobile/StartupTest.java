package com.vellato.mobile;

import static com.vellato.mobile.Terminal.*;
import static org.junit.Assert.*;

import com.vellato.mobile.mes.gui.GuiJmtStartup;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The startup window, run from SysStart against the stand-in server. The tests run in order on
 * one session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {
    static Terminal terminal;
    static GuiJmtStartup window;

    @BeforeClass
    public static void start() throws Exception {
        terminal = new Terminal().startStub().start("127.0.0.1");
        window = window(GuiJmtStartup.class);
    }

    @AfterClass
    public static void stop() {
        terminal.stopStub();
    }

    @Test
    public void a_startOpensTheStartupWindowWithItsStatusLines() throws Exception {
        assertEquals("Generic Mobile", window.getTitle());
        waitForLine(window, "VellaToTerminal started...");
        assertTrue(lines(window).contains("VellaToTerminal Mes Server=127.0.0.1:2014"));
    }

    @Test
    public void b_fewerThanTwoArgumentsPrintTheUsage() throws Exception {
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "com.vellato.mobile.sys.SysStart", "only-root")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(1, p.waitFor());
        assertTrue(out, out.contains("Invalid arguments - require rootfolder mes-server-ip"));
    }
}
