package com.vellato.mobile;

import static com.vellato.mobile.Terminal.*;
import static org.junit.Assert.*;

import com.vellato.mobile.mes.gui.GuiJmtStartup;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * File > Exit answered Yes logs off and ends the process with status 0. The terminal runs in a
 * child JVM, driven by Session.
 */
public class ExitTest {

    @Test
    public void exitAnsweredYesLogsOffAndEndsTheProcess() throws Exception {
        Terminal terminal = new Terminal().startStub();
        try {
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-cp", System.getProperty("java.class.path"), Session.class.getName(), terminal.root.toString())
                    .inheritIO().start();
            assertTrue("the process ends", p.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
            assertEquals(1, terminal.requests().stream().filter(r -> r.contains("<Logoff PID=\"42\"")).count());
        } finally {
            terminal.stopStub();
        }
    }

    /** Starts the terminal, logs on, and answers Yes to File > Exit. */
    public static class Session {
        public static void main(String[] args) throws Exception {
            com.vellato.mobile.sys.SysStart.main(new String[] {args[0], "127.0.0.1"});
            GuiJmtStartup window = window(GuiJmtStartup.class);
            login(window, "Admin", "admin");
            waitForLine(window, "User Admin logged in...");
            click(menuItem(window, "File", "Exit"));
            answer("Yes");
            Thread.sleep(30000);
            System.exit(3);
        }
    }
}
