/*
 * Modal login dialog that collects a user name and a password and, in change-password mode, a
 * retyped password, then starts a background remote login. The constructor stores the name and
 * mode, builds the absolute-layout components, and then jmtInitComponents applies the mode, fills
 * in the user name and shows the dialog. Because setVisible(true) on a modal dialog returns only
 * once the dialog is hidden, the constructor returns only after it closes. OK checks the two
 * password fields in change-password mode and keeps the dialog open on a mismatch; otherwise it
 * hands the user name and first password to PdtHelper on a new thread. Cancel and the close box
 * just dispose the dialog.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import com.vellato.mobile.mes.gui.GuiInterface;
import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.mes.util.WaitTimer;
import com.vellato.mobile.sys.Sys;
import com.vellato.mobile.sys.SysInterface;

import java.awt.Button;

public class LoginPanel extends java.awt.Dialog {
    /**
     * Set to the dialog itself by the constructor.
     */
    public LoginPanel upd = null;
    private SysInterface sysInterface = null;
    private MessageInterface messages = null;
    private GuiInterface frame = null;
    private String userName = "";
    private String passWord = "";
    private boolean changePwd = false;
    public static final int RET_OK = 1;
    public static final int RET_CANCEL = 0;

    /**
     * Creates the login dialog.
     */
    public LoginPanel(GuiInterface gui, boolean modal) {
        // An empty name makes jmtInitComponents prefill "Admin".
        this(gui, modal, "", false);
    }

    /**
     * Creates the login dialog for the given user, optionally in change-password mode.
     */
    public LoginPanel(GuiInterface gui, boolean modal, String name, boolean changePwd) {
        // The gui object must also be a java.awt.Frame, or this cast throws ClassCastException.
        super((java.awt.Frame) gui, modal);
        upd = this;
        messages = Sys.msg;
        sysInterface = Sys.fsys;
        frame = gui;
        // Set before the dialog is built and shown, which reads them.
        this.userName = name;
        this.changePwd = changePwd;
        // initComponents must run first, because jmtInitComponents reads the fields it creates.
        initComponents();
        jmtInitComponents();
    }

    private void jmtInitComponents() {
       this.setLocation( 10, 8 );

        //Setup Visibility of change password object
        passwordLabel2.setVisible(changePwd);
        passwordField2.setEnabled(changePwd);
        passwordField2.setVisible(changePwd);

        // Set user name text
        if (userName.length() == 0) {
            usernameField.setText("Admin");
        } else {
            usernameField.setText(userName);
        }

        // Both mode hooks have empty bodies.
        if (!changePwd) {
            initUserPwdComponents();
        } else {
            initChangePwdComponents();
        }
        // For a modal dialog this call blocks until the dialog is hidden by OK, Cancel or the
        // close box.
        setVisible(true);
    }

    public void initUserPwdComponents() {
    }

    public void initChangePwdComponents() {
    }


    /**
     * Overrides Dialog.setUndecorated with an empty body, so the call in initComponents leaves the
     * decoration unchanged.
     */
    public void setUndecorated(boolean ok) {
    }

    /**
     * Creates a WaitTimer and calls waitFor on the calling thread; nothing in this class calls
     * run.
     */
    public void run() {
        WaitTimer timer = new WaitTimer();
        timer.waitFor();
    }

    private void initComponents() {
        okButton = new Button();
        cancelButton = new Button();
        userLabel = new java.awt.Label();
        usernameField = new java.awt.TextField();
        passwordLabel1 = new java.awt.Label();
        passwordField1 = new java.awt.TextField();
        passwordLabel2 = new java.awt.Label();
        passwordField2 = new java.awt.TextField();
        spacerField1 = new java.awt.TextField();
        spacerField2 = new java.awt.TextField();

        setBackground(new java.awt.Color(204, 204, 204));
        // Style 1 is Font.BOLD.
        setFont(new java.awt.Font("Arial", 1, 12));
        setResizable(false);
        setTitle("Access Control");
        setUndecorated(true);
        // The close box hides and disposes the dialog without logging in.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        okButton.setFont(new java.awt.Font("Arial", 1, 12));
        okButton.setLabel("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        // AbsoluteLayout positions in pixels; a width or height of -1 keeps the preferred size.
        add(okButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 120, -1, -1));

        cancelButton.setFont(new java.awt.Font("Arial", 1, 12));
        cancelButton.setLabel("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 120, -1, -1));

        userLabel.setFont(new java.awt.Font("Arial", 1, 12));
        userLabel.setText("Username:");
        add(userLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 30, -1, -1));

        usernameField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                usernameFieldFocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                usernameFieldFocusLost(evt);
            }
        });

        add(usernameField, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 30, 100, -1));

        passwordLabel1.setFont(new java.awt.Font("Arial", 1, 12));
        passwordLabel1.setText("Password:");
        add(passwordLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 60, -1, -1));

        passwordField1.setEchoChar('*');
        // The field starts with five masked characters, and unless the user replaces them that
        // text is sent as the password.
        passwordField1.setText("*****");
        passwordField1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                passwordField1ActionPerformed(evt);
            }
        });
        passwordField1.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                passwordField1FocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                passwordField1FocusLost(evt);
            }
        });

        add(passwordField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 60, 100, -1));

        passwordLabel2.setFont(new java.awt.Font("Arial", 1, 12));
        passwordLabel2.setText("Retype:");
        add(passwordLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 90, -1, -1));

        passwordField2.setEchoChar('*');
        passwordField2.setEnabled(false);
        passwordField2.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                passwordField2FocusGained(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                passwordField2FocusLost(evt);
            }
        });

        add(passwordField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 90, 100, -1));

        // Both spacer fields are hidden, disabled and not editable, and lie along the top and
        // right edges.
        spacerField1.setEditable(false);
        spacerField1.setEnabled(false);
        spacerField1.setText("textField1");
        spacerField1.setVisible(false);
        add(spacerField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 230, 10));

        spacerField2.setEditable(false);
        spacerField2.setEnabled(false);
        spacerField2.setText("textField1");
        spacerField2.setVisible(false);
        add(spacerField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 0, 10, 160));

        // Sizes the dialog to the layout's preferred size.
        pack();
    }

    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        char[] passwordChars = null;
        char[] password1Chars = null;
        char[] password2Chars = null;
        // Slot 0 holds the user name and slot 1 the password. Slots 2 and 3 hold the two password
        // entries, used only for the match check.
        final String[] credentials = new String[4];
        try {
            // A NullPointerException while reading the name leaves an empty user name.
            credentials[0] = usernameField.getText();
        } catch (java.lang.NullPointerException e) {
            credentials[0] = "";
        }
        try {
            passwordChars = passwordField1.getText().toCharArray();
            credentials[1] = "";
            // Copies the field text one character at a time, so credentials[1] equals the field's
            // text.
            for (int i = 0; i < passwordChars.length; i++) {
                credentials[1] = credentials[1] + passwordChars[i];
            }
            if (changePwd) {
                password1Chars = passwordField1.getText().toCharArray();
                password2Chars = passwordField2.getText().toCharArray();
                credentials[2] = "";
                for (int i = 0; i < password1Chars.length; i++) {
                    credentials[2] = credentials[2] + password1Chars[i];
                }
                credentials[3] = "";
                for (int i = 0; i < password2Chars.length; i++) {
                    credentials[3] = credentials[3] + password2Chars[i];
                }
                // Mismatched entries, such as "abc" and "abd", post a bold red message and return
                // with the dialog still open and no login started.
                if (!credentials[2].equals(credentials[3])) {
                    messages.sysMsg("bold+red", "Password fields differ...");
                    return;
                }
            }
        } catch (java.lang.NullPointerException e) {
            credentials[1] = "";
        }
        // The login thread starts only when Sys.fsys was non-null at construction, but the dialog
        // closes either way.
        if (sysInterface != null) {
            // The anonymous thread starts itself in its instance initializer, so the remote login
            // runs off the AWT event thread. credentials is final so the inner class can read it.
            new Thread() {
                {
                    start();
                }

                public void run() {
                    PdtHelper.instance.remoteLogin(credentials[0], credentials[1]);
                }
            };
        }
        // The dialog closes at once, without waiting for the login result.
        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * These focus and action handlers are wired in initComponents, but their bodies are empty, so
     * the events have no effect.
     */
    private void usernameFieldFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void usernameFieldFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void passwordField1FocusGained(java.awt.event.FocusEvent evt) {
    }

    private void passwordField1FocusLost(java.awt.event.FocusEvent evt) {
    }

    private void passwordField2FocusGained(java.awt.event.FocusEvent evt) {
    }

    private void passwordField2FocusLost(java.awt.event.FocusEvent evt) {
    }

    private void passwordField1ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Assigned only in initComponents.
     */
    private Button okButton;
    private Button cancelButton;
    private java.awt.Label userLabel;
    private java.awt.TextField usernameField;
    private java.awt.Label passwordLabel1;
    private java.awt.TextField passwordField1;
    private java.awt.Label passwordLabel2;
    private java.awt.TextField passwordField2;
    private java.awt.TextField spacerField1;
    private java.awt.TextField spacerField2;

    /**
     * Shows the dialog on the AWT event thread and exits the VM when its window is closing.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                LoginPanel dialog = new LoginPanel((com.vellato.mobile.mes.gui.GuiInterface) new java.awt.Frame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
