package com.vellato.mobile;

import static org.junit.Assert.fail;

import com.vellato.mobile.sys.SysStart;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * Runs the terminal in this JVM the way SysStart does, against the stand-in server of stubs/
 * started as a child process on a copy of its data, and drives the terminal's AWT windows.
 */
public class Terminal {
    public final Path dir = Files.createTempDirectory("terminal");
    public final Path root = dir.resolve("root");
    public final Path data = dir.resolve("data");
    public final Path plugins = dir.resolve("plugins");
    public final Path requests = dir.resolve("requests.log");
    private Process stub;

    public Terminal() throws IOException {
        copy(Path.of("src/main/root"), root);
        copy(Path.of("stubs/data"), data);
        Files.createDirectories(plugins);
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, to.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Starts the stand-in server and waits until its web port answers. */
    public Terminal startStub() throws Exception {
        stub = new ProcessBuilder("python3", "stubs/mes_server.py", "--data", data.toString(),
                "--log", requests.toString(), "--plugins", plugins.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("stub.out").toFile()).start();
        waitFor("the stand-in server", () -> {
            try (Socket s = new Socket("127.0.0.1", 2080)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        return this;
    }

    public void stopStub() {
        if (stub != null) stub.destroy();
        if (socat != null) socat.destroy();
    }

    private Process socat;
    private final Path scannerIn = dir.resolve("dev/ttyScanIn");

    /**
     * Makes a socat pseudo-terminal pair stand in for the scanner, and adds an RS232 scanner on
     * one end to the config, as the README shows but without the optional DeviceAddress.
     */
    public Terminal scanner() throws Exception {
        Path port = dir.resolve("dev/ttyScanner");
        Files.createDirectories(port.getParent());
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + scannerIn)
                .redirectErrorStream(true).redirectOutput(dir.resolve("socat.out").toFile()).start();
        waitFor("the scanner pty", () -> Files.exists(port) && Files.exists(scannerIn));
        Path config = root.resolve("config/config.xml");
        Files.writeString(config, Files.readString(config).replace("</Devices>",
                "<RS232><Name>Scanner</Name><DeviceName>" + port + "</DeviceName><DriverName>jssc</DriverName>"
                + "<DeviceType>scanner</DeviceType><DevicePort>1</DevicePort>"
                + "<Baud>9600</Baud><Parity>N</Parity><DataBits>8</DataBits><StopBits>1</StopBits>"
                + "<FlowControl>N</FlowControl><EndOfInput>cr</EndOfInput><InputBuffer>128</InputBuffer>"
                + "<OutputBuffer>128</OutputBuffer><TTL>5000</TTL></RS232></Devices>"));
        return this;
    }

    /** Writes a scan, ending in CR, to the other end of the scanner pty. */
    public void scan(String code) throws IOException {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(scannerIn.toFile())) {
            out.write((code + "\r").getBytes());
        }
    }

    /** Starts the terminal as SysStart does, with this machine's address. */
    public Terminal start(String serverIp) {
        SysStart.main(new String[] {root.toString(), serverIp});
        return this;
    }

    /** The lines the stand-in server received, in order. */
    public List<String> requests() throws IOException {
        return Files.exists(requests) ? Files.readAllLines(requests) : new ArrayList<>();
    }

    /** Waits for the stand-in server to receive a line containing the text, and returns it. */
    public String request(String text) throws Exception {
        String[] found = new String[1];
        waitFor("a request with " + text, () -> {
            for (String line : requests()) {
                if (line.contains(text)) found[0] = line;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(100);
        }
        fail("Timed out waiting for " + what);
    }

    /** The visible window of the given class, once there is one. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        waitFor("a window " + type.getSimpleName(), () -> {
            found.clear();
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) found.add(type.cast(w));
            }
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    public static <T extends Component> List<T> components(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(components((Container) c, type));
        }
        return found;
    }

    /** The lines of the first list of the frame, the status list of the packhouse windows. */
    public static List<String> lines(Container frame) throws Exception {
        java.awt.List list = components(frame, java.awt.List.class).get(0);
        String[][] items = new String[1][];
        EventQueue.invokeAndWait(() -> items[0] = list.getItems());
        return Arrays.asList(items[0]);
    }

    public static void waitForLine(Container frame, String text) throws Exception {
        waitFor("the line " + text, () -> lines(frame).stream().anyMatch(l -> l.contains(text)));
    }

    /** The menu item reached through the labels of the frame's menu bar. */
    public static MenuItem menuItem(Frame frame, String... labels) {
        MenuBar bar = frame.getMenuBar();
        Menu menu = null;
        for (int i = 0; i < bar.getMenuCount() && menu == null; i++) {
            if (bar.getMenu(i).getLabel().equals(labels[0])) menu = bar.getMenu(i);
        }
        MenuItem item = menu;
        for (int l = 1; l < labels.length; l++) {
            Menu parent = (Menu) item;
            item = null;
            for (int i = 0; i < parent.getItemCount() && item == null; i++) {
                if (labels[l].equals(parent.getItem(i).getLabel())) item = parent.getItem(i);
            }
        }
        if (item == null) fail("No menu item " + String.join(" > ", labels));
        return item;
    }

    /** Chooses a menu item as the user does, on the event thread. */
    public static void click(MenuItem item) {
        EventQueue.invokeLater(() -> item.dispatchEvent(
                new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand())));
    }

    public static void click(Button button) {
        EventQueue.invokeLater(() -> button.dispatchEvent(
                new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand())));
    }

    public static Button button(Container container, String label) {
        for (Button b : components(container, Button.class)) {
            if (label.equals(b.getLabel())) return b;
        }
        fail("No button " + label);
        return null;
    }

    /** A field of one of the program's objects, such as a private AWT component of a window. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Answers the question of the option dialog that is showing, such as the exit question. */
    public static void answer(String choice) throws Exception {
        javax.swing.JDialog question = window(javax.swing.JDialog.class);
        EventQueue.invokeAndWait(() -> {
            for (javax.swing.JButton b : components(question, javax.swing.JButton.class)) {
                if (b.getText().equals(choice)) b.doClick();
            }
        });
        waitFor("the question to close", () -> !question.isShowing());
    }

    /** File > Exit answered No: the window shows again. */
    public static void exitAnsweredNo(Frame frame) throws Exception {
        click(menuItem(frame, "File", "Exit"));
        answer("No");
        waitFor("the window to show again", () -> frame.isShowing());
    }

    /** Logs on through File > Login and the user/password dialog. */
    public static void login(Frame frame, String user, String password) throws Exception {
        click(menuItem(frame, "File", "Login"));
        enterLogin(user, password);
    }

    /** Fills in and confirms the user/password dialog that is showing. */
    public static void enterLogin(String user, String password) throws Exception {
        Frame dialog = window(com.vellato.mobile.mes.security.UserPasswordDialog.class);
        List<TextField> fields = components(dialog, TextField.class);
        EventQueue.invokeAndWait(() -> {
            fields.get(0).setText(user);
            fields.get(1).setText(password);
        });
        click(button(dialog, "OK"));
    }
}
