/*
 * Drives the packhouse window through one session in name order. The steps cover the handover from
 * startup, login and logoff, and the menu selection. Buttons, keys, choices and scans then send
 * PalletizeRF transactions, followed by server and printer choice, a config reload and a round
 * trip through logistics. Sent transactions are taken from the terminal's request log and parsed
 * as XML, so attributes are checked exactly and a malformed transaction fails the parse. Replies
 * are awaited by their text in the window's status list; reply also waits for the final Msg line,
 * so the next step starts only after the whole reply is shown.
 */
package com.vellato.mobile;

import static com.vellato.mobile.Terminal.*;
import static org.junit.Assert.*;

import com.vellato.mobile.mes.gui.GuiJmtStartup;
import com.vellato.mobile.mes.gui.pdtstandard.GuiJmt;
import com.vellato.mobile.mes.gui.tools.YesNoDialog;
import com.vellato.mobile.mes.security.Security;
import com.vellato.mobile.sys.Sys;

import java.awt.Button;
import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Element;

/**
 * The packhouse system, reached from the startup window and run against the stand-in server, with
 * a pty standing in for the scanner. The tests run in order on one session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PackhouseTest {
    static Terminal terminal;
    static GuiJmt window;

    @BeforeClass
    public static void start() throws Exception {
        terminal = new Terminal().startStub().scanner();
        // The leaf Build pallet sets its own RF bay, and keeps the bay of the InputFields record.
        Path boot = terminal.data.resolve("boot/Packhouse.xml");
        // Adding RFBay right after the name attribute changes only the Build pallet entry; test e
        // expects RFBay 12 while Bay stays 1.
        Files.writeString(boot, Files.readString(boot).replace("Name=\"Build pallet\"", "Name=\"Build pallet\" RFBay=\"12\""));
        terminal.start("127.0.0.1");
    }

    @AfterClass
    public static void stop() {
        terminal.stopStub();
    }

    static void type(String field, String text) throws Exception {
        TextField f = field(window, field);
        EventQueue.invokeAndWait(() -> f.setText(text));
    }

    /** The transaction the stand-in received last with the tag, as a parsed XML element. */
    static Element transaction(String tag) throws Exception {
        // Stripping the leading word and space turns a logged "transaction <MenuSelect PID=... />"
        // line into "<MenuSelect PID=... />", ready for the parser.
        String line = terminal.request("transaction <" + tag + " ").substring("transaction ".length());
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(line.getBytes())).getDocumentElement();
    }

    /**
     * Waits for a reply: first for a line of it, then for its Msg, which the status list shows
     * last, so that nothing of it is still to come when the next step begins.
     */
    static void reply(String line, String msg) throws Exception {
        waitForLine(window, line);
        waitForLastLine(msg);
    }

    static void waitForLastLine(String text) throws Exception {
        // Only the last line counts, so an identical line left by an earlier reply does not end
        // the wait; an empty list never matches.
        waitFor("the last line " + text, () -> {
            java.util.List<String> lines = lines(window);
            return !lines.isEmpty() && lines.get(lines.size() - 1).equals(text);
        });
    }

    static long count(String text) throws Exception {
        // Counts matching requests over the whole run, so tests compare against a count taken
        // beforehand or against a total since start.
        return terminal.requests().stream().filter(r -> r.contains(text)).count();
    }

    @Test
    public void a_functionPackhouseHandsOverWithoutExitQuestion() throws Exception {
        GuiJmtStartup startup = window(GuiJmtStartup.class);
        waitForLine(startup, "VellaToTerminal started...");
        click(menuItem(startup, "Function", "Packhouse"));
        window = window(GuiJmt.class);
        waitFor("the startup window to hide", () -> !startup.isShowing());
        // After the handover no JDialog may be showing, so no exit question was asked.
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof JDialog && w.isShowing());
        }
    }

    @Test
    public void b_loginAndLogout() throws Exception {
        Security security = Sys.getInstance().getSecurityHandle();
        enterLogin("Admin", "admin");
        waitForLine(window, "User Admin logged in...");
        click(menuItem(window, "File", "Login"));
        // Choosing Login while logged in must send a Logoff with PID 42 before the status turns
        // false.
        terminal.request("<Logoff PID=\"42\" TransactionType=\"Logoff\" Mode=\"1\" Username=\"Admin\"");
        waitFor("the logoff", () -> !security.checkLogonStatus());
        waitForLastLine("User Admin logged out...");
        enterLogin("Admin", "admin");
        waitFor("the second logon", () -> security.checkLogonStatus());
        waitForLastLine("User Admin logged in...");
        // Two Logon requests with PID 40, one for each enterLogin.
        assertEquals(2, count("<Logon PID=\"40\""));
    }

    @Test
    public void c_buttonBeforeAMenuChoiceSendsNothingAndLeavesNoBusyLock() throws Exception {
        // B1 is clicked before any menu choice.
        click((Button) field(window, "B1"));
        click(menuItem(window, "Transaction", "Pallets", "Build pallet"));
        Element select = transaction("MenuSelect");
        assertEquals("800", select.getAttribute("PID"));
        assertEquals("1.1.1", select.getAttribute("TransactionType"));
        // One transaction in the whole log means the early B1 click sent nothing, and no Still
        // busy line means it left no busy lock.
        assertEquals(1, count("transaction <"));
        assertFalse(lines(window).stream().anyMatch(l -> l.startsWith("Still busy")));
    }

    @Test
    public void d_menuSelectShowsTheReplyAndItsButtonsAndInputs() throws Exception {
        reply("Selected by Admin", "Selected 1.1.1 done");
        assertTrue(lines(window).toString(), lines(window).contains("Build pallet 1.1.1"));
        // The reply relabels B1 to Close some time after its lines appear, hence the wait.
        waitFor("the B1 label", () -> ((Button) field(window, "B1")).getLabel().equals("Close"));
        assertTrue(((TextField) field(window, "inputFld2")).isEnabled());
        assertEquals("Mode=Build pallet", ((java.awt.Label) field(window, "tranTypeLabel")).getText());
    }

    @Test
    public void e_buttonSendsTheTypedInputsAsWellFormedXml() throws Exception {
        type("inputFld1", "P10001");
        type("inputFld2", "C200");
        click((Button) field(window, "B1"));
        Element tx = transaction("PalletizeRF");
        assertEquals("231", tx.getAttribute("PID"));
        assertEquals("true", tx.getAttribute("B1"));
        assertEquals("P10001", tx.getAttribute("Input1"));
        assertEquals("C200", tx.getAttribute("Input2"));
        assertEquals("3", tx.getAttribute("EntryLine"));
        assertEquals("4", tx.getAttribute("PreSortLine"));
        assertEquals("", tx.getAttribute("Su"));
        // RFBay 12 is the value written into the boot file in start, while Bay stays 1.
        assertEquals("12", tx.getAttribute("RFBay"));
        assertEquals("1", tx.getAttribute("Bay"));
        reply("B1 Close by Admin", "B1 Close 1.1.1 done");
    }

    @Test
    public void f_cancelAfterConfirmingAndKeyASendOneTransactionEach() throws Exception {
        long before = count("transaction <PalletizeRF");
        click(menuItem(window, "File", "Cancel"));
        click(button(window(YesNoDialog.class), "OK"));
        reply("Cancel by Admin", "Cancel 1.1.1 done");
        assertEquals("true", transaction("PalletizeRF").getAttribute("Cancel"));
        TextField input = field(window, "inputFld1");
        // The key event is posted without waiting, and its reply is awaited instead.
        EventQueue.invokeLater(() -> input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_A, 'A')));
        reply("Key 1 by Admin", "Key 1 1.1.1 done");
        // Cancel after OK and the key A each send one PalletizeRF, so the count rises by exactly
        // two.
        assertEquals(before + 2, count("transaction <PalletizeRF"));
    }

    @Test
    public void g_choiceSendsTheChosenValue() throws Exception {
        Choice choice = field(window, "choice1");
        EventQueue.invokeAndWait(() -> {
            // Selecting Class 2 and firing the item event sends an entry whose reply names the
            // chosen value.
            choice.select("Class 2");
            choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, "Class 2", ItemEvent.SELECTED));
        });
        reply("Choice Class 2", "Entry 1.1.1 done");
    }

    @Test
    public void h_scansFillTheInputsAndSendTheTransaction() throws Exception {
        // The first scan fills inputFld1, and the second fills inputFld2 and sends one transaction
        // carrying both inputs.
        terminal.scan("P20002");
        waitFor("the first scan", () -> ((TextField) field(window, "inputFld1")).getText().equals("P20002"));
        terminal.scan("C300");
        reply("Input1 P20002 Input2 C300", "Entry 1.1.1 done");
        assertEquals("C300", transaction("PalletizeRF").getAttribute("Input2"));
    }

    @Test
    public void h_scansWaitForAnEmptiedFirstField() throws Exception {
        long before = count("transaction <PalletizeRF");
        terminal.scan("P30003");
        waitFor("the first scan", () -> ((TextField) field(window, "inputFld1")).getText().equals("P30003"));
        // Once inputFld1 is emptied, C400 goes into inputFld2 and nothing is sent; P30004 then
        // fills inputFld1 and one transaction follows, so the count rises by one.
        type("inputFld1", "");
        terminal.scan("C400");
        waitFor("the second scan", () -> ((TextField) field(window, "inputFld2")).getText().equals("C400"));
        terminal.scan("P30004");
        reply("Input1 P30004 Input2 C400", "Entry 1.1.1 done");
        assertEquals(before + 1, count("transaction <PalletizeRF"));
    }

    @Test
    public void i_selectedServerAndPrinterGoIntoTheInfoLineAndTheTransaction() throws Exception {
        click(menuItem(window, "File", "Select", "Server", "MES-02"));
        click(menuItem(window, "File", "Select", "Printer", "PRN-02"));
        TextField info = field(window, "infoFld1");
        // The info line starts with two spaces and shows both choices.
        waitFor("the info line", () -> info.getText().equals("  Server: MES-02 Printer: PRN-02"));
        click((Button) field(window, "B1"));
        reply("Server MES-02 Printer PRN-02", "B1 Close 1.1.1 done");
        // The port 9101 of the chosen printer PRN-02 goes into the transaction as PrinterPort.
        assertEquals("9101", transaction("PalletizeRF").getAttribute("PrinterPort"));
    }

    @Test
    public void j_reloadConfigFetchesStoresAndRebuildsTheMenus() throws Exception {
        Path boot = terminal.data.resolve("boot/Packhouse.xml");
        // A Weigh carton entry, item 1.2.3, is appended to the boot file. Reload config fetches it
        // again, stores it as config/Packhouse.xml and rebuilds the menus, so Cartons has three
        // items while Pallets keeps two. The last boot request names Packhouse.xml.
        Files.writeString(boot, Files.readString(boot)
                + "<Menu Item=\"1.2.3\" Name=\"Weigh carton\" NodeType=\"2\" Enable=\"true\" Port=\"2020\" />\n");
        click(menuItem(window, "File", "Reload config"));
        waitForLastLine("Booting from 127.0.0.1 completed...");
        assertEquals(3, ((Menu) menuItem(window, "Transaction", "Cartons")).getItemCount());
        assertTrue(Files.readString(terminal.root.resolve("config/Packhouse.xml")).contains("Weigh carton"));
        assertEquals(2, ((Menu) menuItem(window, "Transaction", "Pallets")).getItemCount());
        assertTrue(terminal.request("boot <ScannerRFBoot").endsWith("File=\"Packhouse.xml\" />"));
    }

    @Test
    public void k_logisticsAndBackKeepsTheUserLoggedInAndScansReachOnlyTheNewWindow() throws Exception {
        click(menuItem(window, "File", "Logistics"));
        com.vellato.mobile.mes.gui.pdtadvanced.GuiJmt logistics = window(com.vellato.mobile.mes.gui.pdtadvanced.GuiJmt.class);
        click(menuItem(logistics, "File", "Packhouse"));
        // Going to logistics and back creates a new packhouse window, so window is replaced and
        // the old one must no longer act on scans.
        waitFor("a new packhouse window", () -> window(GuiJmt.class) != window);
        window = window(GuiJmt.class);
        waitForLine(window, "User Admin is logged in...");
        click(menuItem(window, "Transaction", "Pallets", "Build pallet"));
        reply("Build pallet 1.1.1", "Selected 1.1.1 done");
        long before = count("transaction <PalletizeRF");
        terminal.scan("P10001");
        waitFor("the first scan", () -> ((TextField) field(window, "inputFld1")).getText().equals("P10001"));
        terminal.scan("9000123");
        reply("Input1 P10001 Input2 9000123", "Entry 1.1.1 done");
        // Two scans send one transaction, so only the new window acted on them; a single Logoff in
        // the whole log, the one from test b, shows the round trip kept the user logged on.
        assertEquals(before + 1, count("transaction <PalletizeRF"));
        assertEquals(1, count("<Logoff PID=\"42\""));
    }

    @Test
    public void l_exitAnsweredNoKeepsTheWindowAndTheUser() throws Exception {
        // Declining the exit leaves the user logged on.
        exitAnsweredNo(window);
        assertTrue(Sys.getInstance().getSecurityHandle().checkLogonStatus());
    }
}
