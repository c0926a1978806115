package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.mes.xml.DomBuilder;
import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Frame;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/*
 * PdtServerProxy.java - PDT Server Proxy class.
 *
 *     This class's prime purpose is to facilitate the interface between
 *     the PDT client and the PDT server. Requests are sent to the server
 *     via an http request and the XmlNode reply is returned to the caller.
 *
 *     Client side object
 */
public class PdtServerProxy {

/*****************************************
 *
 * @param mode transaction mode
 * @param transaction_type type of the transaction
 * @param user logged on user
 * @param ip client ip address
 * @param workspace_xml workspace state sent as input
 * @return XmlNode returned from server
 */
    public static XmlNode transaction(int mode, String transaction_type, String user, String ip, String workspace_xml) {
        HashMap hash = new HashMap();

        hash.put("mode", "" + mode);
        hash.put("trans_type", transaction_type);
        hash.put("user", user);
        hash.put("ip", ip);
        hash.put("input", workspace_xml);

        
        return call("services/pdt", "handle_request", hash);

    }


/*****************************************
 *
 * @param controller to call on server
 * @param method to call on server
 * @param params request parameters
 * @return XmlNode returned from server
 */
    public static XmlNode call(String controller, String method, Map params) {
        String url_string = "";
        GuiInterface gui = Gui.gui;
        PdtProgressBar progresBar = new PdtProgressBar((Frame) gui, "processing request");

        try {
            // get the pdt server url from the settings file
            PdtSettings.getInstance();
            Properties settings = PdtSettings.getSettings();
            String base_url = (String) settings.get("pdt_server");
            if(base_url == null) 
                return MessagePanel.returnErrorScreen(progresBar, "Pdt Server not specified. Please set server and restart.");


            url_string = base_url + "/" + controller + "/" + method;         

            // extract params from map and add to the url string
            String request_params = "?";

            Iterator iterate = params.entrySet().iterator();

            while(iterate.hasNext()) {
                Map.Entry entry = (Map.Entry)iterate.next();

                request_params+= encodeUrl(entry.getKey().toString()) + "=" + encodeUrl(entry.getValue().toString()) +"&";

            }

            // remove the last "&" or the ?
            url_string += request_params.substring(0, request_params.length()-1);

            PdtWorkSpace.instance.trace("Call to server = " + url_string);

            URL url = new URL(url_string);
            if (!controller.equals("services/pdt_data_service")) {
                if (params.get("mode") != null) {
                    if (!params.get("mode").equals("" + PdtWorkSpace.TRANSACTION_TRIGGER_CONTROL_VALUE_REPLACE)) {
                    }
                }
            }
            InputStream instream = url.openStream();
            progresBar.dispose();

            XmlNode result = DomBuilder.loadDom(instream);

            PdtWorkSpace.instance.trace("Screen Def from Rails = " + result.toXml(0,""));

            // handle a current menu item value if present
            ArrayList screenControls = result.getNodeList("controls");
            if(screenControls.size() > 0) {
                XmlNode controls = (XmlNode)screenControls.get(0);
                // see if we have a current menu item value
                String current_menu_leaf_value = (String)controls.attributes.get("current_menu_item");
                if(current_menu_leaf_value != null && !current_menu_leaf_value.trim().equals("")) {
                    // store the value into the helper so we can use it for refreshing the menu
                    PdtHelper.instance.current_menu_leaf_value = current_menu_leaf_value;
                }
            }
            return result;

        } catch (ConnectException cone) {
            return MessagePanel.instance.returnErrorScreen(progresBar, cone);
        } catch (Exception e) {
            return MessagePanel.instance.returnErrorScreen(progresBar, e);
        }
    }

    /****************************
     * encodeUrl - URL-encode a value as UTF-8
     */
    private static String encodeUrl(String raw_url) throws UnsupportedEncodingException {
        String defaultEncoding = System.getProperty("file.encoding");
        System.setProperty("file.encoding", "UTF-8");
        String encodedurl = URLEncoder.encode(raw_url, "UTF-8");
        System.setProperty("file.encoding", defaultEncoding);
        return encodedurl;
    }
}
