/*
 * Shows a MessagePanel in an AWT dialog with an OK button, sized from Gui.gui and placed near the
 * top of the screen. The constructor first builds the button and window settings, then lays out
 * and shows the dialog, so a modal dialog blocks inside the constructor until it is closed. Both
 * OK and closing the window hide and dispose it.
 */
package com.vellato.mobile.mes.gui.pdtadvanced;

import com.vellato.mobile.mes.gui.Gui;
import com.vellato.mobile.mes.gui.tools.AboutDialog;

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

public class MessageDialog extends Dialog {

    private MessagePanel pdtMsgPanel;
    
    private int width = 0;
    private int height = 0;
    
    public MessageDialog(Frame parent, boolean modal, MessagePanel msgpanel) {
        super(parent, modal);
        pdtMsgPanel = msgpanel;
        initComponents();
        // Must follow initComponents, which creates the button1 that this step places.
        initJmtComponents();
        this.setName("pdtcustomMessagePanel");
  
    }

    private void initJmtComponents() {
            
       // Five pixels narrower than the GUI; for a GUI 240 wide the dialog and the panel are 235
       // wide.
       width = Gui.gui.getWidth()-5;
       height = Gui.gui.getHeight();
       
       // The dialog is about 35 percent of the GUI height, with the 65 percent share truncated
       // first: a GUI 320 high gives percHeight 208 and a dialog 112 high, putting OK at y 77 and
       // giving the panel 82 pixels.
       int percHeight = (int) (height*65/100.0);
       
       height = height - percHeight;
       Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
       // center horizontally on the screen
       int x = (dim.width - width) / 2;
       int y = 5;
       this.setLocation(x, y);
       // The OK button sits 35 pixels above the dialog's bottom edge.
       add(button1,new AbsoluteConstraints(80,height-35,-1,-1));
       // The panel starts 30 pixels below the dialog's top edge and fills the rest of it.
       this.add(pdtMsgPanel,new AbsoluteConstraints(0,30,width,height-30));
       this.setSize(width,height);
       this.setVisible(true);
    }
    
    /**
     * Empty override, so the setUndecorated(true) call in initComponents leaves the dialog's
     * decoration unchanged.
     */
    public void setUndecorated(boolean dec){
    }
        
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        button1 = new Button();
        aboutList = new List();

        setBackground(new Color(204, 204, 204));
        setFont(new Font("Arial", 1, 12));
        setResizable(false);
        setTitle("Messages Dialog");
        setUndecorated(true);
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

        // Packs to preferred size here; initJmtComponents later replaces that size with setSize.
        pack();
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        // Hides before disposing, which releases the window's native resources; the OK button does
        // the same.
        setVisible(false);
        dispose();
    }

    private void aboutListActionPerformed(ActionEvent evt) {
    }

    private void button1ActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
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

    private List aboutList;
    private Button button1;

}
