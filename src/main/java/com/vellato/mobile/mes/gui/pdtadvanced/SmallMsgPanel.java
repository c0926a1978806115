/*
 * Shows one message line across the top of the main window, with a "?" button that opens a modal
 * dialog on the shared message panel. The constructor sizes and places the panel, builds its two
 * components and then registers with the global event hub. From then on every raised event reaches
 * update, which copies the data of new-message events into the label.
 */
package com.vellato.mobile.mes.gui.pdtadvanced;

import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.Event;
import com.vellato.mobile.mes.gui.pdtadvanced.pdt.EventArgs;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class SmallMsgPanel extends Panel implements Observer {
    public static Button question = null;

    public SmallMsgPanel() {
        int width = Gui.gui.getWidth();
        int height = Gui.gui.getHeight();
        // The panel is 4 pixels smaller than the window in each dimension. x centres the window's
        // width, not the panel's, on the screen: a screen 800 wide and a window 480 wide give x =
        // 160.
        setSize(width - 4, height - 4);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (dim.width - width) / 2;
        int y = 2;
        this.setLocation(x, y);

        final Color SMPBackground = new Color(90, 90, 90);
        initComponents();
        this.setBackground(SMPBackground);
        // Registered after initComponents, so any event raised from now on finds label1 already
        // built.
        Event.instance.addObserver(this);
    }

    public void update(java.util.Observable arg0, Object arg1) {
        // The observable is the event hub itself, which implements EventArgs and still holds the
        // event being raised.
        EventArgs event_args = (EventArgs) arg0;
        if (event_args.getEventType() == Event.EVENT_MESSAGES_NEW_MESSAGE) {
            label1.setText((String) event_args.getEventData());
        }
    }

    private void initComponents() {
        button1 = new Button();
        label1 = new Label();

        setBackground(new Color(153, 153, 153));
        setLayout(new AbsoluteLayout());

        button1.setActionCommand("infobutton");
        button1.setLabel("?");
        button1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                button1ActionPerformed(evt);
            }
        });

        // The button sits just right of the 430-wide label. A height of -1 keeps each component's
        // preferred height.
        add(button1, new AbsoluteConstraints(430, 0, 30, -1));

        label1.setBackground(Color.lightGray);
        label1.setText("label1");
        add(label1, new AbsoluteConstraints(0, 0, 430, -1));

    }

    private void button1ActionPerformed(ActionEvent evt) {
        MessageDialog MsgDialog = null;
        try {
            MsgDialog = new MessageDialog((Frame) this.getParent(), true, MessagePanel.instance);
            MsgDialog.paintAll(this.getGraphics());
            MessagePanel.instance.paintAll(this.getGraphics());
        } catch (Exception e) {
            System.out.println("Exception: Small Msg Dialog Panel " + e.getMessage());
            return;
        }
        MessagePanel.instance.showMsgPanel();
        MessagePanel.instance.setLatestMsg();
        MessagePanel.instance.setMsglabel(-1);

    }

    private Button button1;
    private Label label1;
}
