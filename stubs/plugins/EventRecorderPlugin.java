/*
 * Stand-in plugin for the logistics plugin job. The stand-in PDT server names it in the screen of
 * menu item 1.2.1 (class_name='EventRecorderPlugin'), and the terminal loads it from the
 * plugins_dir of the server settings. It records each system event it receives, one line each,
 * on the console and in events.log beside its class file.
 * Build: javac -cp target/classes -d target/stub-plugins stubs/plugins/EventRecorderPlugin.java
 */
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.PLugin;

import java.io.File;
import java.io.FileWriter;

public class EventRecorderPlugin implements PLugin {

    public void systemEvent(Object source, Object value, int id) {
        String line = "event " + id + " value=" + value + " source="
                + (source == null ? null : source.getClass().getSimpleName());
        System.out.println("EventRecorderPlugin " + line);
        try {
            File folder = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            try (FileWriter log = new FileWriter(new File(folder, "events.log"), true)) {
                log.write(line + "\n");
            }
        } catch (Exception e) {
            System.out.println("EventRecorderPlugin: " + e);
        }
    }
}
