/*
 * Exercises TcpFileTransferBinary receiving and sending, and HttpClient closing, each against a
 * socket on a loopback port that the test accepts or connects itself. setUp creates a pdt subclass
 * rooted in a temporary folder, whose connection counter writes the static connections field that
 * the HTTP test reads back. Received files land under that folder, so the reception test resolves
 * its path against root.
 */
package com.vellato.mobile;

import static com.vellato.mobile.Terminal.*;
import static org.junit.Assert.*;

import com.vellato.mobile.mes.messages.Message;
import com.vellato.mobile.mes.services.http.HttpClient;
import com.vellato.mobile.mes.services.tcp.TcpFileTransferBinary;
import com.vellato.mobile.mes.sys.pdt;
import com.vellato.mobile.sys.Sys;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the TCP file transfer and the HTTP client, against a peer on a loopback port. */
public class ServiceRulesTest {
    static Path root;
    /**
     * Volatile so the test thread sees counts changed by connection threads; the counter methods
     * are synchronized so increments and decrements don't race.
     */
    static volatile int connections;

    @BeforeClass
    public static void setUp() throws Exception {
        root = Files.createTempDirectory("services");
        Sys.msg = Message.getInstance();
        new pdt() {
            public String getRootFolder() { return root.toString(); }
            public int parseProtocolClient(String line) { return 4; }
            public synchronized long increaseConnectionCnt() { return ++connections; }
            public synchronized void decreaseConnectionCnt() { connections--; }
        };
    }

    /** The terminal's end of a new loopback connection, and the peer's end. */
    static Socket[] connect(ServerSocket server) throws Exception {
        // The peer connects before accept is called, and the pending connection waits in the
        // server's backlog until accept returns it as the terminal's end.
        Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        return new Socket[] {server.accept(), peer};
    }

    static void receive(ServerSocket server, String attributes, String content) throws Exception {
        Socket[] s = connect(server);
        new TcpFileTransferBinary(s[0], 6500, 2500);
        try (Socket peer = s[1]) {
            OutputStream out = peer.getOutputStream();
            // Filesize is the character count of content, which equals its byte count while
            // content is ASCII.
            out.write(("<ReceiveFile PID=\"52\"  TransferName=\"PCS\" Folder=\"\" File=\"a.txt\" Filesize=\""
                    + content.length() + "\" TransferType=\"Binary\" " + attributes + " />\r\n").getBytes());
            String ack = new BufferedReader(new InputStreamReader(peer.getInputStream())).readLine();
            // Content is written only after the acknowledging line with PID 20001 arrives.
            assertTrue(ack, ack.contains("PID=\"20001\""));
            out.write(content.getBytes());
            // Ending the peer's output lets the receiver see end of stream after the last byte.
            peer.shutdownOutput();
        }
    }

    @Test
    public void receivedFileGoesIntoANewReceptionFolderAndAppendsToAnExistingFile() throws Exception {
        Path file = root.resolve("data/receive/a.txt");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            receive(server, "Move=\"false\" Append=\"false\"", "abc");
            // Polling is needed because receive returns once the bytes are written, before the
            // file is stored.
            waitFor("the received file", () -> Files.exists(file) && Files.readString(file).equals("abc"));
            receive(server, "Move=\"false\" Append=\"true\"", "def");
            waitFor("the appended file", () -> Files.readString(file).equals("abcdef"));
        }
    }

    @Test
    public void sendFileLeavesTheCallersThreadUninterrupted() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TcpFileTransferBinary transfer = new TcpFileTransferBinary("127.0.0.1", server.getLocalPort(), 6500, 2500, false);
            try (Socket peer = server.accept()) {
                assertFalse(transfer.sendFile("", "", "missing.txt", false, false));
            }
            // Thread.interrupted also clears the flag, so this checks that sendFile returned with
            // the interrupt flag unset.
            assertFalse(Thread.interrupted());
        }
    }

    @Test
    public void httpClientClosesItsConnectionOnceAndANeverConnectedOneInterruptsQuietly() throws Exception {
        int port;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = server.getLocalPort();
            HttpClient client = new HttpClient(Sys.fsys, "127.0.0.1", port, "http", "HTTP");
            try (Socket peer = server.accept()) {
                peer.getOutputStream().write("GET /config HTTP/1.1\r\n\r\n".getBytes());
                peer.setSoTimeout(5000);
                // read gives -1 only once the client has closed its end; the 5000 ms timeout turns
                // a hang into a failure.
                assertEquals(-1, peer.getInputStream().read());
            }
            client.interrupt();
            assertEquals(0, connections);
        }
        // The server is closed here, so this client never connects, and interrupt must still
        // return without an exception.
        new HttpClient(Sys.fsys, "127.0.0.1", port, "http", "HTTP").interrupt();
    }
}
