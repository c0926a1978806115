package com.vellato.mobile.mes.gui.tools;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Dialog Class
 *
 */
public class YesNoDialog extends Dialog {

    public YesNoDialog upd=null;
    /**
     * Result of the dialog. It starts false and only OK sets it true, so Cancel and the close box
     * both read as no.
     */
    private boolean check=false;

    /** Creates new YesNoDialog and shows it */
    public YesNoDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // Public reference to this same instance, set before the components are built.
        upd=this;
        initComponents();
        this.setLocation(26, 24);
        // When modal, this call blocks until a button or the close box hides the dialog, so
        // getCheck() is meaningful once the constructor returns.
        this.setVisible(true);
    }
    public boolean getCheck(){
        return check;
    }
    /**
     * Overridden to do nothing, so the setUndecorated(true) call keeps the window decorations.
     */
    public void setUndecorated(boolean dec) {}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        okButton = new Button();
        cancelButton = new Button();
        label1 = new Label();

        setBackground(new Color(204, 204, 204));
        setFont(new Font("Arial", 1, 12));
        setResizable(false);
        setTitle("Check");
        setUndecorated(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        setLayout(new AbsoluteLayout());

        okButton.setFont(new Font("Arial", 1, 12));
        okButton.setLabel("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        // Absolute pixel positions; a width and height of -1 take the button's preferred size.
        add(okButton, new AbsoluteConstraints(10, 50, -1, -1));

        cancelButton.setFont(new Font("Arial", 1, 12));
        cancelButton.setLabel("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        add(cancelButton, new AbsoluteConstraints(110, 50, -1, -1));

        label1.setBackground(new Color(204, 204, 204));
        label1.setFont(new Font("Arial", 1, 12));
        label1.setText("   Are you sure ?");
        add(label1, new AbsoluteConstraints(0, 30, 170, -1));

        pack();
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Set before hiding, because hiding a modal dialog releases the caller, which then reads
        // getCheck().
        check=true;
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        check=false;
        setVisible(false);
        dispose();
    }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
      EventQueue.invokeLater(new Runnable() {
          public void run() {
              YesNoDialog dialog = new YesNoDialog(new Frame(), true);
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
  private java.awt.Button cancelButton;
  private java.awt.Label label1;
  private java.awt.Button okButton;
  // End of variables declaration

}
