package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

/**
 *
 * PDT user logout TimerTask - logs the user off after 15 minutes of inactivity
 */
public class PdtUserLogout extends TimerTask {
    @Override
    public void run() {
        Date timeNow = Calendar.getInstance().getTime();              // capture the current time
        long timeLapsed = timeNow.getTime() - PdtScreen.instance.pdtMonitor.getTime();

        if(timeLapsed >= 900000) {
            cancel();
            System.out.println("Inactivity timeout - User logged out");
            PdtHelper.instance.logOff();
        }
    }
}
