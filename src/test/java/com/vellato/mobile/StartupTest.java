/*
 * Runs the terminal end to end in this JVM through Terminal and SysStart, after appending 150
 * Choice records to the copied logistics boot file, then checks the startup window. The tests
 * share one session and run in name order, so later ones rely on earlier state: e logs in, and f
 * checks that answering No to exit keeps that login. Only b runs apart, in a child JVM. stop
 * destroys the child processes but leaves the window open.
 */
package com.vellato.mobile;

import static com.vellato.mobile.Terminal.*;
import static org.junit.Assert.*;

import com.vellato.mobile.mes.gui.GuiJmtStartup;
import com.vellato.mobile.mes.gui.tools.AboutDialog;
import com.vellato.mobile.sys.Sys;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The startup window, run from SysStart against the stand-in server, with both boot files
 * missing. The tests run in order on one session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest {
    static Terminal terminal;
    static GuiJmtStartup window;

    @BeforeClass
    public static void start() throws Exception {
        terminal = new Terminal();
        // The logistics boot run sends more records than the first 150 slots hold.
        Path boot = terminal.data.resolve("boot/Logistics.xml");
        // The loop appends Items 0 to 149, so Extra 149 is the last record, which c looks for.
        StringBuilder more = new StringBuilder(Files.readString(boot));
        for (int i = 0; i < 150; i++)
            more.append("<Choice Number=\"1\" Item=\"" + i + "\" Name=\"Extra " + i + "\" Enable=\"true\" />\n");
        Files.writeString(boot, more);
        // startStub returns only once port 2080 accepts a connection, so SysStart finds the server
        // up.
        terminal.startStub().start("127.0.0.1");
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
        // A separate JVM with the same class path, given only the root folder argument.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "com.vellato.mobile.sys.SysStart", "only-root")
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Exit code 1 is expected, with the usage text in the merged output.
        assertEquals(1, p.waitFor());
        assertTrue(out, out.contains("Invalid arguments - require rootfolder mes-server-ip"));
    }

    @Test
    public void c_firstBootStoresBothBootFiles() throws Exception {
        // Only Logistics.xml is waited for; Packhouse.xml is read right after and is expected to
        // exist by then.
        waitFor("both boot files", () -> Files.exists(terminal.root.resolve("config/Logistics.xml")));
        String packhouse = Files.readString(terminal.root.resolve("config/Packhouse.xml"));
        String logistics = Files.readString(terminal.root.resolve("config/Logistics.xml"));
        assertTrue(packhouse.contains("<Menu Item=\"1.1.1\" Name=\"Build pallet\""));
        assertTrue(logistics.contains("<Menu Item=\"1.1.1\" Name=\"Receive pallet\""));
        assertFalse(logistics.contains("Build pallet"));
        assertTrue(logistics.contains("Name=\"Extra 149\""));
    }

    @Test
    public void d_helpAboutShowsTheSoftwareRevision() throws Exception {
        // click posts the action with invokeLater, so the dialog is found by polling in window.
        click(menuItem(window, "Help", "About"));
        AboutDialog about = window(AboutDialog.class);
        assertTrue(String.join(" ", lines(about)).contains("Terminal-1.09"));
        click(button(about, "OK"));
        waitFor("the about dialog to close", () -> !about.isShowing());
    }

    @Test
    public void e_fileLoginLogsOn() throws Exception {
        login(window, "Admin", "admin");
        // Waits until the server's request log holds a Logon line with PID 40.
        terminal.request("<Logon PID=\"40\"");
        waitForLine(window, "User Admin logged in...");
        assertTrue(Sys.getInstance().getSecurityHandle().checkLogonStatus());
    }

    @Test
    public void f_exitAnsweredNoKeepsTheWindowAndTheUser() throws Exception {
        exitAnsweredNo(window);
        assertTrue(Sys.getInstance().getSecurityHandle().checkLogonStatus());
        // Answering No must leave no Logoff line in the server's request log.
        assertFalse(terminal.requests().stream().anyMatch(r -> r.contains("Logoff")));
    }

    @Test
    public void g_serverAndPrinterRecordsFillTheSelectMenus() throws Exception {
        com.vellato.mobile.sys.SysInterface sys = Sys.getInstance();
        for (String name : new String[] {"MES-01", "MES-02"}) {
            // charAt(5) is the last character of each name, so the items are 1 and 2.
            sys.parseProtocolClient("<Server Item=\"" + name.charAt(5) + "\" Name=\"" + name + "\" IP=\"127.0.0.1\" ServerPort=\"2020\" />");
        }
        sys.parseProtocolClient("<Printer Item=\"1\" Name=\"PRN-01\" IP=\"127.0.0.1\" Port=\"9100\" />");
        assertTrue(menuItem(window, "File", "Select", "Server").isEnabled());
        // Both server records become entries of the Server submenu.
        assertEquals(2, ((java.awt.Menu) menuItem(window, "File", "Select", "Server")).getItemCount());
        assertEquals("PRN-01", menuItem(window, "File", "Select", "Printer", "PRN-01").getLabel());
    }
}
