/*
 * Checks that the terminal, started against localhost with no local config.xml, fetches a config
 * named after a MAC address of this machine and writes it to config/config.xml. The test serves a
 * copy of the current config with a changed Name under one file per six-byte hardware address. It
 * then deletes the local copy, starts the terminal and waits for the startup window to show the
 * changed name. Finally it checks the TransmitFile request and the saved file.
 */
package com.vellato.mobile;

import static com.vellato.mobile.Terminal.*;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import com.vellato.mobile.mes.gui.GuiJmtStartup;

import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.Test;

/**
 * Started with a server address other than 127.0.0.1, the terminal downloads the config for the
 * MAC address of this machine from the stand-in, saves it and sets up its devices from it.
 */
public class ConfigDownloadTest {

    @Test
    public void configForThisMacIsDownloadedSavedAndApplied() throws Exception {
        Terminal terminal = new Terminal();
        Path config = terminal.root.resolve("config/config.xml");
        // The Name is changed so that the startup line and the saved file can only come from the
        // downloaded copy, not from the deleted local one.
        String served = Files.readString(config).replace("<Name>MES</Name>", "<Name>MES-DL</Name>");
        int macs = 0;
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = n.getHardwareAddress();
            if (mac == null || mac.length != 6) continue;
            // Names take the form AA_BB_CC_DD_EE_FF in upper-case hex, and a file is written for
            // every interface, so whichever address the terminal sends finds its file.
            String name = String.format("%02X_%02X_%02X_%02X_%02X_%02X", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
            Files.writeString(terminal.data.resolve("downloads/mobiles/" + name + "_config.xml"), served);
            macs++;
        }
        // With no six-byte address no file is served, so the test is skipped instead of failed.
        assumeFalse("this machine has no MAC address", macs == 0);
        // From here only the download can recreate this file, which the last assertion reads.
        Files.delete(config);
        terminal.startStub().start("localhost");
        try {
            GuiJmtStartup window = window(GuiJmtStartup.class);
            waitForLine(window, "Server MES-DL started...");
            assertTrue(terminal.request("http /config <TransmitFile PID=\"57\" Name=\"downloads/mobiles/")
                    .endsWith("_config.xml\" DataType=\"xml\" />"));
            assertTrue(Files.readString(config).contains("<Name>MES-DL</Name>"));
        } finally {
            terminal.stopStub();
        }
    }
}
