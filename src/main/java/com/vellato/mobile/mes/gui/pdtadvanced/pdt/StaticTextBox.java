/*
 * Panel that frames a given label on a grey-blue background.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

public class StaticTextBox extends Panel {
	
	private Label displayLabel;
	
	public StaticTextBox(Label label) {
	    GridBagLayout staticTextBoxGridBag=new GridBagLayout();
	    this.setLayout(staticTextBoxGridBag);
		this.setBackground(new Color(173, 184, 199));
	    this.displayLabel = label;
	    GridBagConstraints label_con=new GridBagConstraints();
	    label_con.fill=GridBagConstraints.BOTH;
	    // The 1-pixel insets leave a margin around the label where the background shows.
	    label_con.insets=new Insets(1,1,1,1);
		this.add(this.displayLabel,label_con);
	}
	public Label getDisplayLabel() {
		return this.displayLabel;
	}
	/**
	 * doPaint does not override paint, so it runs only when called. It paints the children, then a
	 * rectangle on the last pixel row and column inside the bounds.
	 */
	public void doPaint(Graphics g) {
		super.paint(g);
		g.drawRect(0,0,this.getWidth()-1,this.getHeight()-1);
	}
}
