/*
 * Panel that draws one image, loaded from a URL, at a fixed offset.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

public class Spinner extends Panel {
	private Image spinner;
	private int x;
	private int y;
	
	public Spinner(String image_url,int imagePosiX,int imagePosiY){
		try {
			// getImage loads lazily, so passing this panel as the observer in paint lets AWT
			// repaint once the pixels arrive.
			this.spinner=Toolkit.getDefaultToolkit().getImage(new URL(image_url));
			this.x=imagePosiX;
			this.y=imagePosiY;
		} catch (MalformedURLException mue) {
			System.out.println("Could not find the spinner image. ERROR.. " + mue.getMessage());
		}
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		g.drawImage(this.spinner,this.x,this.y,this);
	}	
}
