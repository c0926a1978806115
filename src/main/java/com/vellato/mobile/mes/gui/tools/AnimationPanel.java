package com.vellato.mobile.mes.gui.tools;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 *
 * AnimationPanel
 */
public class AnimationPanel extends Canvas {
	
  private BufferedImage image;
  private boolean color = true;
  private int framenr = 1;

  public AnimationPanel () {
	  setSize(16, 16);
  }

  
 

  public void paint (Graphics g) {
	  // Frames 1 to 6 draw ".", "..", "...", "..", "." and "". The paint at 7 draws nothing and
	  // resets, so one cycle takes seven paints.
	  if(framenr!=7)
		{
		  switch(framenr)
		  {
		  case 1:g.drawString(".",5,10);
		  		framenr++;
		  		break;
		  case 2:g.drawString("..",5,10);
		  		framenr++;
		  		break;

		  case 3:g.drawString("...",5,10);
		  		framenr++;
		  		break;

		  case 4:g.drawString("..",5,10);
		  		framenr++;
		  		break;

		  case 5:g.drawString(".",5,10);
		  		framenr++;
		  		break;

		  case 6:g.drawString("",5,10);
		  		framenr++;
		  		break;
		  }
		}
	  else framenr=1;

  }
  
  /**
   * Each repaint advances one frame.
   */
  public void advance () { //called by the controller
    repaint();
  }
  
}
