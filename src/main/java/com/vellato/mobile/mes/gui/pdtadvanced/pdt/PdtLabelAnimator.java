/*
 * Animates a label as a progress indicator on its own thread, started by the constructor. It
 * appends up to nine dots to the label's text, removes them again and repeats until quit() is
 * called, then blanks and hides the label.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import java.awt.Label;

public class PdtLabelAnimator extends Thread {
  private Label target;
  /**
   * Volatile so the loop sees a quit from another thread, within about one 200 ms step.
   */
  private volatile boolean quit;

  public static final int PROGRESS_SPEED = 200; 

  public PdtLabelAnimator(Label label) {
    target = label;
    start();  
  }

  @Override
  public void run() {
    int i, j;         
    String text, dots;
    
    text = target.getText() + " ";
    while (!quit) {
      // Forward
      dots = text;
      for (i=1; i<10; i++) {
        dots = dots + ".";
        if (quit) break;
        target.setText(dots);
        try {
          sleep(PROGRESS_SPEED);
        } catch (InterruptedException ex) { break; }
      }

      // Backward
      for (j=1; j<10; j++) {
        if (quit) break;
        target.setText(dots.substring(0, dots.length()-j));
        try {
          sleep(PROGRESS_SPEED);
        } catch (InterruptedException ex) { break; }
      }
    }
    // Cleanup
    target.setText("");
    target.setVisible(false);
  }
  public void quit() {
    quit = true;
  }
}
