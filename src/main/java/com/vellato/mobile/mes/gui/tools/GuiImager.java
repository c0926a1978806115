package com.vellato.mobile.mes.gui.tools;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Frame with SnapShot and Exit buttons above a status label. The controls exist only after
 * initComponents(), which neither constructor calls.
 */
public class GuiImager extends Frame {
	
	// Controls.
	private Button m_ButtonSnapShot = null;
	private Button m_ButtonExit = null;
	private Label m_LabelStatus = null;
	
	// Video Picture File Num.
	private int m_iPicNum = 0;
	
	GuiImager() {
	}
	
	public GuiImager(String aTitle) {
	    //Call the Frame's constructor with the string for a title.
	    super (aTitle);
	}
	

	/**
	 * Two-column grid: the buttons share row 1 with equal weightx 0.5, and the status label spans
	 * row 2.
	 */
	public void initComponents() {
		setLayout(new GridBagLayout());
		
		final GridBagConstraints constraintsImager = new GridBagConstraints();
	    constraintsImager.gridx=0;
	    constraintsImager.gridy=0;
	    constraintsImager.anchor=GridBagConstraints.CENTER;
	    constraintsImager.insets=new Insets(10,0,10,0);
	    constraintsImager.fill=GridBagConstraints.NONE;
	    constraintsImager.gridwidth=GridBagConstraints.REMAINDER ;
	    

	    // Initialise Controls.
		m_ButtonSnapShot = new Button("SnapShot");
		m_ButtonExit = new Button("Exit");
		m_LabelStatus = new Label("Imager initialized.");
		
		
		final GridBagConstraints constraintsBtnSnapShot = new GridBagConstraints();
		constraintsBtnSnapShot.gridx=0;
		constraintsBtnSnapShot.gridy=1;
		constraintsBtnSnapShot.anchor=GridBagConstraints.CENTER;
		// Insets leave 5 pixels on the outer sides only; the Exit button mirrors this on the
		// right.
		constraintsBtnSnapShot.insets=new Insets(5,5,5,0);
		constraintsBtnSnapShot.ipadx=5;
		constraintsBtnSnapShot.weightx=0.5;
		add(m_ButtonSnapShot,constraintsBtnSnapShot);
		
		final GridBagConstraints constraintsBtnExit = new GridBagConstraints();
		constraintsBtnExit.gridx=1;
		constraintsBtnExit.gridy=1;
		constraintsBtnExit.anchor=GridBagConstraints.CENTER;
		constraintsBtnExit.insets=new Insets(5,0,5,5);
		// Exit gets more internal padding (20) than SnapShot (5), so it is drawn wider than its
		// label alone needs.
		constraintsBtnExit.ipadx=20;
		constraintsBtnExit.weightx=0.5;
		add(m_ButtonExit,constraintsBtnExit);

		final GridBagConstraints constraintsLabelStatus = new GridBagConstraints();
		constraintsLabelStatus.gridx=0;
		constraintsLabelStatus.gridy=2;
		constraintsLabelStatus.anchor=GridBagConstraints.WEST;
		constraintsLabelStatus.fill=GridBagConstraints.HORIZONTAL ;
		// REMAINDER spans both columns, and HORIZONTAL stretches the label across the full width.
		constraintsLabelStatus.gridwidth=GridBagConstraints.REMAINDER;
		constraintsLabelStatus.insets=new Insets(0,5,5,5);
		add(m_LabelStatus,constraintsLabelStatus);
	    
		// Add listeners.	    
		m_ButtonSnapShot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSnapShot();
				}
			});
		
		// Enter on a focused button triggers the same action as a click.
		m_ButtonSnapShot.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					doSnapShot();
				}
			}
		});
	
		m_ButtonExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitApp();
			}
		});
		
		m_ButtonExit.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					exitApp();
				}
			}
		});
	}
	
	
	/**
	 * The file name follows m_iPicNum; for example, 3 gives "\Picture3.jpg" with one leading
	 * backslash.
	 */
	public void doSnapShot() {
		
		// JPEG file name.
		String sFilename = "\\Picture" + m_iPicNum + ".jpg";
		
	}

	/**
	 * Hides the frame, releases its native resources, then ends the JVM, so this method never
	 * returns.
	 */
	public void exitApp() {		
		setVisible(false);
		dispose();
		System.exit(0);
	}
	
	/**
	 * Opens a 240 by 320 window; closing it goes through exitApp and ends the process.
	 */
	public static void main (String[] args) {
			    // Create a new frame and give it the title "Imager".
			    final GuiImager imager = new GuiImager("Imager");
			    
			    //Arrange for the application to exit when the window close box is used.
			    //Use addWindowListener(...) to register a new WindowAdapter that
			    //listens for "window closing" events and terminates the application 
			    //in response.
			    imager.addWindowListener (new WindowAdapter() {
			      public void windowClosing(WindowEvent e) {
			    	  imager.exitApp();
			      }
			    });
			    imager.initComponents();
			    imager.setSize(240,320);
			    imager.setVisible(true);
	}
}
