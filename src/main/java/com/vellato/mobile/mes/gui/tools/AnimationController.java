package com.vellato.mobile.mes.gui.tools;

/**
 * Calls advance() on the panel every 500 ms from its own thread until stop() is called.
 */
class AnimationController implements Runnable {

    AnimationPanel animationPanel; 
    Thread thread;
    boolean animate;  

    public AnimationController (AnimationPanel ap) {
        animationPanel = ap; 
        animate = false; 
    }

    public void start () {
        if (!animate) {
            animate = true; 
            thread = new Thread (this); 
            thread.start();
        }
    }   

    public void stop() {
        animate = false;
        // the interrupt wakes the animation thread, which then ends
        if (thread != null) {
            thread.interrupt();
        }
        thread = null;
    }   
    public void run () {
        while (animate) { 
            try { 
                Thread.sleep (500);
            } catch (InterruptedException ie) {
                System.out.println ("Controller interrupted"); 
                return; 
            }   
            animationPanel.advance();
        }   
    }   
}
