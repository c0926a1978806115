/*
 * Downloads the PDT server properties from the configured web server host and keeps them in static
 * state shared by all callers.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/*
 * Singleton object used for getting pdt server settings
 *
 */
public class PdtSettings {

    private static PdtSettings instance;
    /**
     * Filled by the constructor before loading, so after a failed load it may hold an empty or
     * partial set while instance is null.
     */
    private static Properties settings;

    public PdtSettings() {
        try {
            settings = new Properties();
            URL properties_url = new URL("http://" + PdtHelper.ipWebServer + "/PDTSimulator/pdt_server_settings.properties");

            URLConnection urlConn = properties_url.openConnection();
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000);
            try (InputStream pdt_server_settings_file = urlConn.getInputStream()) {
                settings.load(pdt_server_settings_file);
            }
            // Kept only once loaded, so a failed load is tried again on the next getInstance.
            instance = this;

        } catch (Exception e) {
            instance = null;
            System.err.println("PdtSettings. Could not get Settings - Error='" + e + "'...");
            MessagePanel.instance.setMessage("PdtSettings. Could not get Settings - Error='" + e + "'...");
        }
    }

    /**
     * Forces the next getInstance to download again; the old settings stay readable until then.
     */
    public static void resetInstance(){
        instance = null;
    }

    /**
     * Returns null when the download fails, so callers cannot rely on a non-null result.
     */
    public static PdtSettings getInstance() {
        if (instance == null) {
            new PdtSettings();
        }
        return instance;
    }

    public static Properties getSettings(){
        return settings;
    }
}
