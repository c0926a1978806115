/*
 * Drives the logistics window end to end in one session, the test names fixing the order. The
 * steps cover login and menu locking, screens built from server replies, validation and submit,
 * date handling, the file commands, and cascades between controls. They go on to auto submit, a
 * compiled plugin, scanner input, the message dialog, peripherals, and handing over to packhouse.
 * Helpers find PdtWorkSpace controls by their configured name and read or set them on the AWT
 * event thread. They also search the terminal's request log for handle_request calls by mode to
 * check what was sent. Each test leaves the window and the screen in the state the next one
 * expects.
 */
package com.vellato.mobile;

import static com.vellato.mobile.Terminal.*;
import static org.junit.Assert.*;

import com.vellato.mobile.mes.gui.GuiJmtStartup;
import com.vellato.mobile.mes.gui.pdtadvanced.GuiJmt;
import com.vellato.mobile.mes.gui.pdtadvanced.MessageDialog;
import com.vellato.mobile.mes.gui.pdtadvanced.MessagePanel;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtCheckBox;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtControl;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtDate;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtDropDown;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtStaticText;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtTextArea;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtTextBox;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtTextLine;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PdtWorkSpace;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PluginManager;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.WorkspaceHeader;
import com.vellato.mobile.mes.gui.tools.YesNoDialog;
import com.vellato.mobile.mes.xml.DomBuilder;
import com.vellato.mobile.mes.xml.XmlNode;
import com.vellato.mobile.mes.security.UserPasswordDialog;
import com.vellato.mobile.sys.Sys;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextComponent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The logistics system, reached from the startup window and run against the stand-in PDT server,
 * with a pty standing in for the scanner. The tests run in order on one session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogisticsTest {
    /**
     * Built once in start; its stub server stays up until stop.
     */
    static Terminal terminal;
    /**
     * Set by the first test when the logistics window opens; every later test uses it, so the
     * tests cannot run alone.
     */
    static GuiJmt window;

    @BeforeClass
    public static void start() throws Exception {
        terminal = new Terminal().startStub().scanner();
        // EventRecorderPlugin is compiled with the test class path into the terminal's plugin
        // directory before the terminal starts, so the plugin is in place from the start; a
        // non-zero compiler status fails the setup.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
                System.getProperty("java.class.path"), "-d", terminal.plugins.toString(),
                "stubs/plugins/EventRecorderPlugin.java"));
        terminal.start("127.0.0.1");
    }

    @AfterClass
    public static void stop() {
        terminal.stopStub();
    }

    static PdtControl control(String name) {
        // Walks the controls of the current workspace and returns the first whose config attribute
        // name matches; fail throws, so the null return is never reached.
        for (Object c : PdtWorkSpace.instance.controls) {
            if (name.equals(((PdtControl) c).control_config.attributes.get("name"))) return (PdtControl) c;
        }
        fail("No control " + name);
        return null;
    }

    static String value(String name) throws Exception {
        String[] value = new String[1];
        // The read runs on the event thread through invokeAndWait, and the one-element array
        // carries the value out of the lambda.
        EventQueue.invokeAndWait(() -> value[0] = control(name).getValue());
        return value[0];
    }

    static void type(String name, String text) throws Exception {
        // Sets the text on the event thread and waits for it; no key is pressed, so behaviour tied
        // to Enter only follows pressEnter.
        EventQueue.invokeAndWait(() -> ((TextComponent) control(name).getNativeControl()).setText(text));
    }

    static void pressEnter(String name) {
        Component field = control(name).getNativeControl();
        // A KEY_PRESSED VK_ENTER event is dispatched straight to the field; it is posted with
        // invokeLater and not awaited, so callers wait for its effect instead.
        EventQueue.invokeLater(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
    }

    /** Chooses a menu leaf of the transaction menu and waits for its screen. */
    static void open(String caption, String... path) throws Exception {
        // For open("Move pallet", "Receiving", "Move pallet") the labels become Functions,
        // Receiving, Move pallet.
        String[] labels = new String[path.length + 1];
        labels[0] = "Functions";
        System.arraycopy(path, 0, labels, 1, path.length);
        click(menuItem(window, labels));
        // The header label is the sign that the new screen is built; looking up controls before it
        // could find those of the previous screen.
        waitFor("the screen " + caption, () -> WorkspaceHeader.instance.getWorkSpaceHeaderLabel().equals(caption));
    }

    static void waitForResult(String text) throws Exception {
        waitFor("the result " + text, () -> value("result").contains(text));
    }

    /** The screen requests of the given mode the stand-in received, with their trans_type. */
    static java.util.List<String> screenRequests(int mode) throws Exception {
        java.util.List<String> found = new java.util.ArrayList<>();
        // The mode must be followed by & or the end of the line, so mode=1 does not also match
        // mode=12 or mode=14.
        Pattern p = Pattern.compile("handle_request\\?.*\\bmode=" + mode + "(&|$)");
        Pattern t = Pattern.compile("\\btrans_type=([^&]*)");
        // The whole log is read each time, so results cover every request since the stub started,
        // not just the current test.
        for (String line : terminal.requests()) {
            if (p.matcher(line).find()) {
                Matcher m = t.matcher(line);
                // A matching request without trans_type is kept as an empty string, so it still
                // counts.
                found.add(m.find() ? m.group(1) : "");
            }
        }
        return found;
    }

    static String message() throws Exception {
        // Reads MessagePanel's textArea1 through the field helper; validation and error messages
        // are looked for there.
        return ((java.awt.TextArea) field(MessagePanel.instance, "textArea1")).getText();
    }

    @Test
    public void a_functionLogisticsHandsOverWithTheMenusLockedUntilLogin() throws Exception {
        GuiJmtStartup startup = window(GuiJmtStartup.class);
        waitForLine(startup, "VellaToTerminal started...");
        click(menuItem(startup, "Function", "Logistics"));
        // Stored for all later tests.
        window = window(GuiJmt.class);
        window(UserPasswordDialog.class);
        assertFalse(menuItem(window, "Functions").isEnabled());
        assertFalse(menuItem(window, "File", "Cancel").isEnabled());
        assertTrue(menuItem(window, "File", "Login").isEnabled());
        // enterLogin fills the UserPasswordDialog found above; Functions enables only once the
        // logon is handled, hence the wait instead of an assertion.
        enterLogin("Admin", "admin");
        waitFor("the menus to unlock", () -> menuItem(window, "Functions").isEnabled());
        assertTrue(menuItem(window, "File", "Exit process").isEnabled());
    }

    @Test
    public void b_logoutLocksTheMenusAgain() throws Exception {
        // Logout locks Functions again, and the test logs back in so that later tests start logged
        // in.
        click(menuItem(window, "File", "Logout"));
        waitFor("the menus to lock", () -> !menuItem(window, "Functions").isEnabled());
        assertFalse(menuItem(window, "File", "Redo").isEnabled());
        enterLogin("Admin", "admin");
        waitFor("the menus to unlock", () -> menuItem(window, "Functions").isEnabled());
    }

    @Test
    public void c_menuLeafBringsItsScreenWithEveryControlType() throws Exception {
        // Opening the leaf must send a mode 0 request with trans_type 1.1.1; the reply's controls
        // yield one of each control type checked below.
        open("Receive pallet", "Receiving", "Receive pallet");
        assertTrue(screenRequests(0).contains("1.1.1"));
        assertTrue(control("dock") instanceof PdtStaticText);
        assertTrue(control("pallet") instanceof PdtTextBox);
        assertTrue(control("note") instanceof PdtTextArea);
        assertTrue(control("status") instanceof PdtTextLine);
        assertTrue(control("damaged") instanceof PdtCheckBox);
        assertEquals("Class 1", value("grade"));
        assertEquals(3, ((Choice) control("product").getNativeControl()).getItemCount());
        assertTrue(control("product") instanceof PdtDropDown);
        assertEquals("2026-Dec-17", value("packed"));
        // Enter in pallet moves focus to qty, the next control, without a submit.
        pressEnter("pallet");
        waitFor("Enter to move to the next field", () -> PdtWorkSpace.instance.getActiveControl() == control("qty"));
    }

    @Test
    public void d_submitValidatesThenSendsAndRefreshesTheCachedScreen() throws Exception {
        // With pallet empty, B1 shows the required message.
        click(GuiJmt.pdtB1);
        waitFor("the required message", () -> message().contains("pallet is a required field"));
        type("pallet", "P1");
        // P1 is shorter than 6 and five is not a number; both messages appear together, and no
        // mode 4 request is sent.
        type("qty", "five");
        click(GuiJmt.pdtB1);
        waitFor("the length and type messages", () -> message().contains("pallet : value must be of length 6")
                && message().contains("qty : must be a number."));
        assertTrue(screenRequests(4).isEmpty());
        type("pallet", "P12345");
        type("qty", "5");
        click(GuiJmt.pdtB1);
        waitForResult("Submit by Admin: dock Dock 1, pallet P12345, qty 5");
        // Exactly one submit reached the server over the run, with trans_type 1.1.1, and packed
        // keeps its value after the reply.
        assertEquals(Arrays.asList("1.1.1"), screenRequests(4));
        assertEquals("2026-Dec-17", value("packed"));
        // A refresh whose reply lacks the drop-down empties it, as it clears the other controls
        XmlNode reply = DomBuilder.loadDom(new ByteArrayInputStream(("<PDTRF><controls cache_screen='true' >"
                + "<control name='pallet' type='text_box' value='P12345' ></control></controls></PDTRF>").getBytes()));
        // refreshScreen runs on the event thread and is awaited, so the assertions below see the
        // refreshed controls.
        EventQueue.invokeAndWait(() -> PdtWorkSpace.instance.refreshScreen(reply));
        assertEquals(0, ((Choice) control("product").getNativeControl()).getItemCount());
        assertEquals("", value("qty"));
    }

    @Test
    public void e_dateTakesTheValuesItGives() throws Exception {
        PdtDate date = (PdtDate) control("packed");
        // 2024 is a leap year, so 2024-Feb-29 is kept; the third Choice of the date control is the
        // day and must offer 29 days.
        EventQueue.invokeAndWait(() -> date.setValue("2024-Feb-29"));
        assertEquals("2024-Feb-29", value("packed"));
        Choice day = (Choice) components(date, Choice.class).get(2);
        assertEquals(29, day.getItemCount());
        Choice month = (Choice) components(date, Choice.class).get(1);
        // From 2023-Jan-31, choosing Feb in the month Choice limits the day to 28, the last day of
        // February 2023, giving 2023-Feb-28.
        EventQueue.invokeAndWait(() -> {
            date.setValue("2023-Jan-31");
            month.select("Feb");
            month.dispatchEvent(new ItemEvent(month, ItemEvent.ITEM_STATE_CHANGED, "Feb", ItemEvent.SELECTED));
        });
        assertEquals("2023-Feb-28", value("packed"));
        // An empty value is accepted and read back empty.
        EventQueue.invokeAndWait(() -> date.setValue(""));
        assertEquals("", value("packed"));
        // Puts back the date the screen showed before this test.
        EventQueue.invokeAndWait(() -> date.setValue("2026-Dec-17"));
        assertEquals("2026-Dec-17", value("packed"));
    }

    @Test
    public void f_fileCommandsReachTheServerWithTheirOwnModes() throws Exception {
        // Each row holds the menu label, the mode, the expected trans_type and the result text;
        // for example Refresh must send mode 8 with trans_type 1a and show Refreshed (mode 8).
        String[][] commands = {{"Save Process", "12", "1d", "Saved"}, {"Load Process", "11", "1e", "Loaded"},
            {"Refresh", "8", "1a", "Refreshed"}, {"Undo", "9", "1b", "Undone"}, {"Redo", "13", "1f", "Redone"},
            {"Cancel", "7", "1c", "Cancelled"}, {"Exit process", "14", "1g", "Process ended"}};
        for (String[] command : commands) {
            click(menuItem(window, "File", command[0]));
            // Only Save Process and Load Process end in Process and go without a confirmation; the
            // rest need OK in a YesNoDialog, Exit process included, since its lowercase p does not
            // match.
            if (!command[0].endsWith("Process")) click(button(window(YesNoDialog.class), "OK"));
            waitForResult(command[3] + " (mode " + command[1] + ")");
            // As screenRequests reads the whole log, each of these modes must have been sent
            // exactly once in the run, with its own trans_type.
            assertEquals(Arrays.asList(command[2]), screenRequests(Integer.parseInt(command[1])));
        }
    }

    @Test
    public void g_filterSetValueAndReplaceControlCascadesChangeTheirTargets() throws Exception {
        open("Move pallet", "Receiving", "Move pallet");
        Choice site = (Choice) control("site").getNativeControl();
        Choice location = (Choice) control("location").getNativeControl();
        // location starts with five items; selecting South and firing its item event filters it
        // down to S-01, S-02 and S-03.
        assertEquals(5, location.getItemCount());
        EventQueue.invokeAndWait(() -> {
            site.select("South");
            site.dispatchEvent(new ItemEvent(site, ItemEvent.ITEM_STATE_CHANGED, "South", ItemEvent.SELECTED));
        });
        assertEquals(Arrays.asList("S-01", "S-02", "S-03"), Arrays.asList(location.getItem(0), location.getItem(1), location.getItem(2)));
        assertEquals(3, location.getItemCount());
        Checkbox here = (Checkbox) control("here").getNativeControl();
        // Checking here after choosing S-02 copies the selected location into destination.
        EventQueue.invokeAndWait(() -> {
            location.select("S-02");
            here.setState(true);
            here.dispatchEvent(new ItemEvent(here, ItemEvent.ITEM_STATE_CHANGED, here, ItemEvent.SELECTED));
        });
        assertEquals("S-02", value("destination"));
        type("pallet", "P10002");
        pressEnter("pallet");
        // Enter on pallet P10002 replaces product and cartons from the reply; P99999 gets an error
        // reply that shows in the message panel.
        waitFor("the replaced controls", () -> value("product").equals("Pears") && value("cartons").equals("36"));
        type("pallet", "P99999");
        pressEnter("pallet");
        waitFor("the replace error", () -> message().contains("error : No pallets for P99999"));
    }

    @Test
    public void h_autoSubmitScreenSubmitsOnEnter() throws Exception {
        open("Scan location", "Dispatch", "Scan location");
        type("location", "N-02");
        pressEnter("location");
        waitForResult("Auto submit by Admin: location N-02");
        // One mode 1 request with trans_type 1.2.2 reached the server.
        assertEquals(Arrays.asList("1.2.2"), screenRequests(1));
        // a screen whose controls do not name auto_submit submits as well
        ((XmlNode) PdtWorkSpace.instance.workspace_config.getNodeList("controls").get(0)).attributes.remove("auto_submit");
        type("location", "N-03");
        pressEnter("location");
        waitForResult("Auto submit by Admin: location N-03");
    }

    @Test
    public void i_namedPluginLoadsReceivesEventsAndLivesUntilItsFunctionalAreaIsLeft() throws Exception {
        open("Move pallet", "Receiving", "Move pallet");
        open("Load truck", "Dispatch", "Load truck");
        // After going through Move pallet, opening Load truck leaves exactly one workspace plugin
        // loaded.
        assertEquals(1, PluginManager.instance.workspace_plugins.size());
        Path log = terminal.plugins.resolve("events.log");
        type("truck", "T7");
        click(GuiJmt.pdtB1);
        waitForResult("Load by Admin: truck T7");
        // The plugin writes events.log in the plugin directory, and after the submit it must hold
        // an event 10 line.
        assertTrue(Files.readString(log).contains("event 10 "));
        open("Scan location", "Dispatch", "Scan location");
        // Moving to Scan location in the same Dispatch area keeps the plugin, which logs event 18
        // naming the new screen and PdtHelper as source.
        assertTrue(Files.readString(log).contains("event 18 value=Scan location source=PdtHelper"));
        open("Receive pallet", "Receiving", "Receive pallet");
        // Leaving for Receiving removes the plugin; the log size taken then must not change after
        // a further B1 click, so nothing more is recorded.
        waitFor("the plugin to expire", () -> PluginManager.instance.workspace_plugins.isEmpty());
        long recorded = Files.size(log);
        click(GuiJmt.pdtB1);
        waitFor("the required message", () -> message().contains("pallet is a required field"));
        assertEquals(recorded, Files.size(log));
    }

    @Test
    public void j_scanFillsTheActiveField() throws Exception {
        // The scan fills the active field, pallet, and focus then moves on to qty.
        terminal.scan("P55555");
        waitFor("the scan", () -> value("pallet").equals("P55555"));
        waitFor("the next field", () -> PdtWorkSpace.instance.getActiveControl() == control("qty"));
    }

    @Test
    public void k_messageHistoryOpensAndClosesWithOk() throws Exception {
        click(button(window, "?"));
        MessageDialog dialog = window(MessageDialog.class);
        Button ok = button(dialog, "OK");
        waitFor("the OK button", () -> ok.isShowing());
        Point p = ok.getLocationOnScreen();
        // The OK button is clicked with a real mouse through Robot at its centre, so this needs a
        // display and the button showing on screen.
        Robot robot = new Robot();
        robot.mouseMove(p.x + ok.getWidth() / 2, p.y + ok.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        waitFor("the dialog to close", () -> !dialog.isShowing());
    }

    @Test
    public void l_selectServerAndPrinter() throws Exception {
        click(menuItem(window, "File", "Select", "Server", "PDT-02"));
        click(menuItem(window, "File", "Select", "Printer", "PRN-02"));
        // The chosen server and printer reach the window after the clicks, hence the wait before
        // the port is read.
        waitFor("the chosen peripherals", () -> window.getServerName().equals("PDT-02") && window.getPrinterName().equals("PRN-02"));
        assertEquals("9101", window.getPrinterPort());
    }

    @Test
    public void m_exitAnsweredNoKeepsTheWindowAndTheUser() throws Exception {
        // exitAnsweredNo declines the exit; Functions staying enabled shows the user is still
        // logged in.
        exitAnsweredNo(window);
        assertTrue(menuItem(window, "Functions").isEnabled());
    }

    @Test
    public void n_filePackhouseHandsOverKeepingTheUser() throws Exception {
        // File > Packhouse opens the packhouse window, which reports the user as already logged
        // in, and hides this window while the logon status stays true.
        click(menuItem(window, "File", "Packhouse"));
        com.vellato.mobile.mes.gui.pdtstandard.GuiJmt packhouse = window(com.vellato.mobile.mes.gui.pdtstandard.GuiJmt.class);
        waitForLine(packhouse, "User Admin is logged in...");
        waitFor("the logistics window to hide", () -> !window.isShowing());
        assertTrue(Sys.getInstance().getSecurityHandle().checkLogonStatus());
    }
}
