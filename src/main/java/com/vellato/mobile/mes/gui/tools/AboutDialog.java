package com.vellato.mobile.mes.gui.tools;

import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.sys.Sys;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Dialog that lists the comma-separated about text and shows itself from the constructor.
 */
public class AboutDialog extends Dialog {

    /* Creates new AboutDialog and shows it */
    public AboutDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Must run after initComponents, which creates aboutList. It also shows the dialog, so for
        // a modal dialog the constructor returns only once the dialog is hidden.
        initJmtComponents();
    }

    private void initJmtComponents() {

        int width = Gui.gui.getWidth()-5;
        int height = Gui.gui.getHeight()-5;

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a box 5 pixels narrower than the main GUI, then shifts it 20 right. For example,
        // a screen and GUI both 240 wide give x = 2 and a left edge at 22.
        int x = (dim.width - width)/2;
        int y = 35;
        this.setLocation(x + 20, y);
        // Each comma-separated entry becomes one trimmed list row. An entry cannot itself contain
        // a comma, and split drops trailing empty entries.
        String[] about = Sys.fsys.getAboutMesScada().split(",");


        // A blank first row gives spacing above the entries.
        this.aboutList.add("   ");
        for (int i=0; i<about.length;i++){
            aboutList.add(about[i].trim());
        }

        this.setVisible(true);
    }

    /**
     * Overridden to do nothing, so the setUndecorated(true) call below leaves the window
     * decorations unchanged.
     */
    public void setUndecorated(boolean dec) {}
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        button1 = new Button();
        aboutList = new List();

        setBackground(new Color(204, 204, 204));
        setFocusCycleRoot(false);
        setFont(new Font("Arial", 1, 12));
        // Fixed at 190 by 190; the list (y 20 to 110) and the OK button at y 160 are placed for
        // this size.
        setMaximumSize(new Dimension(190, 190));
        setMinimumSize(new Dimension(190, 190));
        setUndecorated(true);
        setPreferredSize(new Dimension(190, 190));
        setResizable(false);
        setTitle("About");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        setLayout(new AbsoluteLayout());

        button1.setLabel("OK");
        button1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                button1ActionPerformed(evt);
            }
        });
        add(button1, new AbsoluteConstraints(80, 160, -1, -1));

        // Disabled so rows cannot be selected.
        aboutList.setEnabled(false);
        aboutList.setFont(new Font("Arial", 1, 12));
        aboutList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aboutListActionPerformed(evt);
            }
        });
        aboutList.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                aboutListHandler(evt);
            }
        });
        add(aboutList, new AbsoluteConstraints(0, 20, 190, 90));

        pack();
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        // Only hides the dialog, the same as the OK button; it is not disposed.
        setVisible(false);
    }

    private void aboutListActionPerformed(ActionEvent evt) {
    }

    private void button1ActionPerformed(ActionEvent evt) {
        this.setVisible(false);
    }

    private void aboutListHandler(FocusEvent evt) {
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                AboutDialog dialog = new AboutDialog(new Frame(), true);
                dialog.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    // Variables declaration
    private List aboutList;
    private Button button1;

    // End of variables declaration

}
