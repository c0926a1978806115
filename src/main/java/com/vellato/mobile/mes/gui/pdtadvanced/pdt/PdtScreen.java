/*
 * Builds the main terminal panel from a screen configuration node and serves as a shared singleton
 * for the rest of the client. construct first registers the plugin manager with the event bus and
 * raises the on-construct event. Unless that event led to cancel_action, it then lays out a
 * caption strip and the shared work space, builds the footer and raises the after-construct event.
 * getRecordSet fetches data-service record sets through the server proxy and keeps successful ones
 * in the shared cache. getSettings loads the server settings over HTTP on first use, and
 * timeUserActivity restarts the one-second inactivity check.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Timer;

public class PdtScreen extends Panel implements Observer, Overridable {

    public String logged_on_user;
    public String ip;
    public PdtHeader pdt_header;
    public PdtFooter footer;
    public PdtWorkSpace work_space;
    public PluginManager plugin_manager;  // instance of plugin manager
    public XmlNode screen_config;
    /**
     * Created eagerly when the class loads; the static timer method and the logout task reach the
     * screen through this reference.
     */
    public static final PdtScreen instance = new PdtScreen();  // static reference to self
    public Label workspace_title;
    public Label progress_bar;
    /**
     * Set by cancel_action and read once by construct, which clears it so that only the current
     * construct is skipped.
     */
    private boolean action_cancelled;
    private Properties settings;
    public Date pdtMonitor;

    public void construct(XmlNode screen_config) {

        try {
            // Store the client IP address in the screen
            InetAddress inetAddress = InetAddress.getLocalHost();
            // If the local host cannot be resolved, ip stays null and construction carries on.
            ip = inetAddress.getHostAddress();

        } catch (UnknownHostException uhe) {
            System.err.println("Error occured while getting Client IP address  .... " + uhe);
        }


        this.screen_config = screen_config;


        plugin_manager = PluginManager.instance;
        // The plugin manager is registered before any event is raised so that it also observes the
        // on-construct event below.
        Event.instance.addObserver(plugin_manager);


        XmlNode plugin = screen_config.getNode("ConfigurationRecords/plugin");
        if (plugin != null) {
            plugin_manager.setPlugin(plugin);
        }


        // Raised before any layout work, so a call to cancel_action while this event is handled
        // stops the build below.
        Event.instance.RaiseEvent(Event.EVENT_SCREEN_ON_CONSTRUCT, null, this);


        if (action_cancelled) {
            action_cancelled = false;
        } else {
            // One 300-pixel column with minimum row heights of 10, 5, 320 and 100 for the children
            // added in order.
            GridBagLayout pdtScreenGridbag = new GridBagLayout();
            int[] columns_widths = {300};
            int[] row_heigths = {10, 5, 320, 100};
            pdtScreenGridbag.columnWidths = columns_widths;
            pdtScreenGridbag.rowHeights = row_heigths;
            setLayout(pdtScreenGridbag);

            pdt_header = new PdtHeader();
            pdt_header.construct(screen_config);

            GridBagConstraints content_header_caption_con = new GridBagConstraints();
            content_header_caption_con.fill = GridBagConstraints.BOTH;
            content_header_caption_con.insets = new Insets(5, 0, 0, 0);
            content_header_caption_con.gridwidth = GridBagConstraints.REMAINDER;


            GridBagLayout contentHeadeCaptionGridbag = new GridBagLayout();
            int[] contentHeadeCaptionGridbagColumnsWidths = {250, 50};
            int[] contentHeadeCaptionGridbagRowHeigths = {5};
            contentHeadeCaptionGridbag.columnWidths = contentHeadeCaptionGridbagColumnsWidths;
            contentHeadeCaptionGridbag.rowHeights = contentHeadeCaptionGridbagRowHeigths;
            Panel contentHeadeCaption = new Panel(contentHeadeCaptionGridbag);
            GridBagConstraints contentHeadeCaptionCon = new GridBagConstraints();
            contentHeadeCaptionCon.fill = GridBagConstraints.BOTH;
            contentHeadeCaptionCon.insets = new Insets(0, 0, 0, 0);

            // The title and progress labels start hidden; setWorkSpaceTitle changes only the text,
            // not the visibility.
            workspace_title = new Label("");
            workspace_title.setBackground(new Color(152, 156, 158));
            workspace_title.setVisible(false);
            contentHeadeCaption.add(workspace_title, contentHeadeCaptionCon);

            progress_bar = new Label();
            progress_bar.setBackground(new Color(152, 156, 158));
            progress_bar.setFont(new Font("Arial", Font.BOLD, 12));
            progress_bar.setVisible(false);
            contentHeadeCaption.add(progress_bar, contentHeadeCaptionCon);

            add(contentHeadeCaption, content_header_caption_con);


            GridBagConstraints emptyWorkspacePanel_con = new GridBagConstraints();
            emptyWorkspacePanel_con.gridwidth = GridBagConstraints.REMAINDER;
            emptyWorkspacePanel_con.fill = GridBagConstraints.BOTH;
            work_space = PdtWorkSpace.instance;
            work_space.setVisible(false);
            add(work_space, emptyWorkspacePanel_con);


            // Only the first Buttons node is used; if the configuration has none, get(0) throws
            // and construction stops before the after-construct event.
            ArrayList buttonsList = screen_config.getNodeList("ConfigurationRecords/Buttons");
            XmlNode buttons = (XmlNode) buttonsList.get(0);
            footer = new PdtFooter();
            footer.construct(buttons);
            footer.setVisible(false);

            Event.instance.RaiseEvent(Event.EVENT_SCREEN_AFTER_CONSTRUCT, null, this);
        }
    }

    public void serverTransaction(String xml_state, int mode) throws Exception {
    }

    public void setWorkSpaceTitle(String title) {
        // Requires construct to have built the label first; before that workspace_title is null.
        workspace_title.setText(title);
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    @Override
    public void cancel_action() {
        action_cancelled = true;
    }

    /******************************************
     * Return record set from server or from cache
     * @param data_service_name - name of the data service to call
     * @param params - parameters for the data service call
     */
    public RecordSet getRecordSet(String data_service_name, Map params) {
        RecordSet resultRecordSet;
        // The key is the service name joined with the map's string form, e.g. service stock with a
        // map printing as {loc=A} gives the key stock{loc=A}.
        String cache_key = data_service_name + params;
        if (Cache.instance.getCached_recordsets().containsKey(cache_key)) {
            resultRecordSet = (RecordSet) Cache.instance.getCached_recordsets().get(cache_key);
        } else {
            XmlNode dataServiceReply = PdtServerProxy.call("services/pdt_data_service", data_service_name, params);
            resultRecordSet = new RecordSet(dataServiceReply);
            // Replies whose root node is named error are still returned but not cached, so the
            // next request with the same key calls the server again.
            if (!dataServiceReply.name.equals("error")) {
                Cache.instance.addRecordSet(cache_key, resultRecordSet);
            }
        }
        return resultRecordSet;

    }

    /*****************************************************
     * Get pdt_server connection settings
     * @return - Properties object
     */
    public Properties getSettings() {
        try {
            // Downloaded only once; after a failure the field is reset to null, so the next call
            // tries the download again.
            if (settings == null) {
                settings = new Properties();

                URL properties_url = new URL("http://203.0.113.10:8080/PDTSimulator/pdt_server_settings.properties");

                URLConnection urlConn = properties_url.openConnection();
                // Ten-second connect and read timeouts stop an unreachable server from blocking
                // the caller indefinitely.
                urlConn.setConnectTimeout(10000);
                urlConn.setReadTimeout(10000);
                InputStream pdt_sever_settings_file = urlConn.getInputStream();
                settings.load(pdt_sever_settings_file);
            }
            return settings;

        } catch (Exception e) {
            System.err.println("Error.  = " + e);
            settings = null;
            return null;
        }
    }

    public void resetPdtMonitor() {
        PdtHelper.lmm.getSecurityHandle().resetLoginTimeout();
    }

    private static Timer userActivityTimer;

    /**
     * The login timeout is reset first, and the previous timer is cancelled so that only one
     * logout check keeps running; the new task runs at once and then every 1000 ms.
     */
    public static void timeUserActivity() {
        instance.resetPdtMonitor();
        PdtUserLogout task = new PdtUserLogout();
        if (userActivityTimer != null) {
            userActivityTimer.cancel();
        }
        userActivityTimer = new Timer();
        userActivityTimer.schedule(task, 0, 1000);
    }
}
