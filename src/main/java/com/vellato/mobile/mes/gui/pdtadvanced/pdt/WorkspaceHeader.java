/*
 * Single shared header bar holding a caption label and a progress label that stays hidden until
 * shown.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

public class WorkspaceHeader extends Panel {
	/**
	 * Created when the class loads, so the header exists before any caller asks for it.
	 */
	public static final WorkspaceHeader instance = new WorkspaceHeader();
	
	private Label WHLabel;
	public Label progress_bar;
	private Graphics2D g2;
	
	public WorkspaceHeader() {
		this.initComponents();
	}	
	
	public void setWorkSpaceHeaderLabel(String msg) {
		this.WHLabel.setText(msg);
	}
	
	public String getWorkSpaceHeaderLabel() {
		return this.WHLabel.getText();
	}
	
	/**
	 * Public, and each call adds another pair of labels and replaces the fields, so the
	 * constructor's single call is the intended setup.
	 */
	public void initComponents() {
		
		GridBagLayout contentHeadeCaptionGridbag=new GridBagLayout();
		// These set minimum widths of 175 and 125 pixels for the two columns and a minimum height
		// of 5 for the row.
		int[] contentHeadeCaptionGridbagColumnsWidths={175,125};
		int[] contentHeadeCaptionGridbagRowHeigths={5};
		contentHeadeCaptionGridbag.columnWidths=contentHeadeCaptionGridbagColumnsWidths;
		contentHeadeCaptionGridbag.rowHeights=contentHeadeCaptionGridbagRowHeigths;
		this.setLayout(contentHeadeCaptionGridbag);		
		GridBagConstraints contentHeadeCaptionCon=new GridBagConstraints();
		contentHeadeCaptionCon.fill=GridBagConstraints.BOTH;
		contentHeadeCaptionCon.insets=new Insets(0,0,0,0);
		Color backgroundColor=new Color(152,156,158);
		this.setBackground(backgroundColor);
		
		// Header Label
		this.WHLabel = new Label("");
	    // Both labels reuse one constraints object. GridBagLayout copies it on each add, and the
	    // default relative gridx puts the caption in the first column and the progress bar in the
	    // second.
	    this.add(this.WHLabel,contentHeadeCaptionCon);
	    
	    // - Progress bar, hidden until needed
	    this.progress_bar=new Label("");
	    this.progress_bar.setVisible(false);
	    this.add(this.progress_bar,contentHeadeCaptionCon);
	    
	    this.setVisible(true);	  
	}
}
