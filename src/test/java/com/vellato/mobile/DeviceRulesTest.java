/*
 * Checks two device rules that scanning depends on. A Device thread ends after shutDown(true) and
 * leaves no interrupt flag on the calling thread. An RS232Jssc scanner built from an RS232 element
 * passes a carriage-return-ended line to an observer registered right after construction. The
 * serial port is a pty pair made by socat, so the second test needs socat on the host.
 */
package com.vellato.mobile;

import static com.vellato.mobile.Terminal.*;
import static org.junit.Assert.*;

import com.vellato.mobile.mes.devices.Device;
import com.vellato.mobile.mes.devices.serial.RS232Jssc;
import com.vellato.mobile.mes.messages.Message;
import com.vellato.mobile.mes.sys.pdt;
import com.vellato.mobile.sys.Sys;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/** Rules of the devices that the scan entry of both systems rests on. */
public class DeviceRulesTest {

    @Test
    public void shutDownEndsTheDeviceLoopAndLeavesTheCallerUninterrupted() throws Exception {
        Sys.msg = Message.getInstance();
        Device device = new Device(true, true);
        device.start();
        device.shutDown(true);
        // join waits at most five seconds, so a loop that ignores shutDown fails the isAlive check
        // instead of hanging the run.
        device.join(5000);
        assertFalse(device.isAlive());
        // Thread.interrupted also clears the flag, so a leaked interrupt would fail here and not
        // spill into later tests.
        assertFalse(Thread.interrupted());
    }

    @Test
    public void scannerWithoutTtlDeliversScansToAnObserverAddedAtOnce() throws Exception {
        new pdt().setLinux(true);
        Path dir = Files.createTempDirectory("device");
        Path port = dir.resolve("dev/ttyScanner");
        Path in = dir.resolve("dev/ttyScanIn");
        Files.createDirectories(port.getParent());
        // socat links two raw ptys: the scanner opens ttyScanner, and bytes written to ttyScanIn
        // arrive on it as scanner input.
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + in)
                .redirectErrorStream(true).redirectOutput(dir.resolve("socat.out").toFile()).start();
        try {
            // Both links must exist before the scanner is configured, because socat creates them
            // after it starts.
            waitFor("the scanner pty", () -> Files.exists(port) && Files.exists(in));
            String xml = "<RS232><Name>Scanner</Name><DeviceName>" + port + "</DeviceName><DriverName>jssc</DriverName>"
                    + "<DeviceType>scanner</DeviceType><DevicePort>1</DevicePort>"
                    + "<Baud>9600</Baud><Parity>N</Parity><DataBits>8</DataBits><StopBits>1</StopBits>"
                    + "<FlowControl>N</FlowControl><EndOfInput>cr</EndOfInput><InputBuffer>128</InputBuffer>"
                    + "<OutputBuffer>128</OutputBuffer></RS232>";
            org.w3c.dom.Element node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
            List<Object> scans = new CopyOnWriteArrayList<>();
            Observer observer = (o, scan) -> scans.add(scan);
            // The observer is added straight after construction, and the one-second pause gives
            // the port time to open before data is written.
            RS232Jssc scanner = new RS232Jssc(true, true, node);
            scanner.addObserver(observer);
            Thread.sleep(1000);
            try (FileOutputStream out = new FileOutputStream(in.toFile())) {
                // The trailing CR matches EndOfInput cr and ends the scan P10001.
                out.write("P10001\r".getBytes());
            }
            // scans is a CopyOnWriteArrayList because the observer may be called from the device's
            // reading thread while this thread polls its size.
            waitFor("the scan", () -> scans.size() == 1);
            scanner.shutDown(true);
        } finally {
            // socat is destroyed even when a wait fails, which removes the ptys.
            socat.destroy();
        }
    }
}
