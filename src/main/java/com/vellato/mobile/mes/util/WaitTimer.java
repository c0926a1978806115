package com.vellato.mobile.mes.util;

/**
 * Waits on this object's monitor, either indefinitely or for a timeout split
 * into short slices, until endWaitCycle() ends the wait.
 */
public class WaitTimer {
	boolean doWait = true;
	
	public void endWaitCycle() {
		doWait = false;
		synchronized (this) {
			notify();
		}
		
	}
	public void waitFor() {
		synchronized (this) {
			try {
				while (doWait)
					wait();
			}
			catch (InterruptedException ie) {}
		}
	}
	
	/**
	 * Returns false for a timeout below 1, or when the last slice was interrupted. The elapsed
	 * time is counted in whole slices. Example: 50 gives slices of 17 ms, counted 17, 34, 51, so
	 * at most three waits.
	 */
	public boolean waitFor(int timeout) {
		int waited = 0;
		int slice = 0;
		boolean uninterrupted = true;
		
		if (timeout < 1) return false;
		// choose the length of a single wait slice
		switch (timeout) {
		case 1: case 2: case 3:
			slice = 1;
			break;
		default:
			if (timeout < 10) {
				slice = timeout/2;
			}
			else if (timeout < 100) {
				slice = (timeout/3)+1;
			}
			else {
				slice = timeout/10;
			}
		}
		// An endWaitCycle() call made before this point is cancelled here and does not end this
		// wait.
		doWait = true;
		while (doWait && (waited<timeout)) {
			synchronized (this) {
				try {
					uninterrupted = true;
					wait(slice);
				}
				catch (InterruptedException ie) {uninterrupted = false;}
				
				waited += slice;
			}
		}
		return uninterrupted;
	}
	
}
