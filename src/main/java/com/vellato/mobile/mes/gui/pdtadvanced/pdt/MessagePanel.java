/*
 * Keeps the latest status message and a busy flag, and passes every message on to the singleton
 * MessagePanel in the parent pdtadvanced package. It also builds a fixed connection-error screen
 * as a parsed XmlNode. startProcess and stopProcess show or hide the spinner panel and set the
 * flag together.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.xml.DomBuilder;
import com.vellato.mobile.mes.xml.XmlNode;

import java.awt.Panel;
import java.awt.TextArea;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MessagePanel extends Panel {

    public static final MessagePanel instance = new MessagePanel();
    private String currentMessage;
    private Panel spinner = new Panel();
    private boolean runningProcess;
    private TextArea msgTextArea = new TextArea();

    /**
     * The message is stored as current, then forwarded the same way whether or not the text area
     * holds text.
     */
    public void addMessage(String message) {
        currentMessage = message;
        if (msgTextArea.getText() != null) {
            com.vellato.mobile.mes.gui.pdtadvanced.MessagePanel.instance.addMessage(message);
        } else {
            com.vellato.mobile.mes.gui.pdtadvanced.MessagePanel.instance.addMessage(message);
        }
    }

    /**
     * Forwards the message without updating currentMessage.
     */
    public void setMessage(String message) {
        com.vellato.mobile.mes.gui.pdtadvanced.MessagePanel.instance.addMessage(message);
    }

    public void startProcess() {
        spinner.setVisible(true);
        runningProcess = true;
    }
    
    public void stopProcess() {
        spinner.setVisible(false);
        runningProcess = false;
    }
    
    /**
     * The progress bar is disposed before the screen is built, and again if parsing fails, so it
     * is closed on either path. The screen is a PDTRF root with all three buttons disabled and one
     * text_line control named output that reads Connection Error. An IOException from DomBuilder
     * gives null.
     */
    public static XmlNode returnErrorScreen(PdtProgressBar progresBar, Exception ex) {
        try {
            progresBar.dispose();
            String error_screen = "";
            error_screen += "<PDTRF Status='true' B3Label='Clear' B2Label='Cancel' B1Label='Submit'"
                    + " B1Enable='false' Msg='' B2Enable='false' B3Enable='false' >";
            error_screen += "<controls auto_submit='false' content_header_caption='' >";
            error_screen += "<control name='output' type='text_line' value='Connection Error' ></control>";
            error_screen += "</controls>";
            error_screen += "</PDTRF>";
            InputStream instream = new ByteArrayInputStream(error_screen.getBytes());
            return DomBuilder.loadDom(instream);
        } catch (IOException ioe) {
            progresBar.dispose();
            System.err.println("1. returnErrorScreen Error.  = " + ioe);
            ioe.printStackTrace();
            return null;
        }
    }
    
    /**
     * Wraps the text in an Exception and calls the other overload, so both overloads produce the
     * same screen.
     */
    public static XmlNode returnErrorScreen(PdtProgressBar progresBar, String exceptionMessage) {
        return returnErrorScreen(progresBar, new Exception(exceptionMessage));
    }
}
