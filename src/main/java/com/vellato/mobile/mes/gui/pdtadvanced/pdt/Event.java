/*
 * Global event hub: one shared Observable that also serves as the arguments of the event it is
 * broadcasting. RaiseEvent stores the type, data and source in fields and then notifies every
 * observer on the calling thread. Observers read the current event by casting the observable to
 * EventArgs during the callback. The fields keep the last event until the next raise overwrites
 * them.
 */
package com.vellato.mobile.mes.gui.pdtadvanced.pdt;

import java.util.Observable;

public class Event extends Observable implements EventArgs {
    private int event_type;
    private Object event_data;
    private Object event_source;
    public static final int EVENT_PDTCONTROL_ON_CONSTRUCT = 0;
    public static final int EVENT_PDTCONTROL_AFTER_CONSTRUCT = 1;
    public static final int EVENT_PDTCONTROL_ON_VALIDATE = 2;
    public static final int EVENT_PDTCONTROL_ON_BUILD_LABEL = 3;
    public static final int EVENT_PDTCONTROL_ON_STYLEVALIDATIONERROR = 4;
    public static final int EVENT_PDTCONTROL_ON_BUILDCONTROL = 5;
    public static final int EVENT_PDTCONTROL_AFTER_BUILDCONTROL = 6;
    public static final int EVENT_PDTCONTROL_VALUE_ENTERED = 7;

    public static final int EVENT_PDTCONTROL_VALUEENTERED = 8;
    public static final int EVENT_WORKSPACE_ON_CONSTRUCT = 9;
    public static final int EVENT_WORKSPACE_ON_SUBMIT = 10;
    /**
     * Observers compare types with ==, so each value must be unique. The numbers do not run in
     * order by group.
     */
    public static final int EVENT_WORKSPACE_ON_COMPLETE = 20;

    public static final int EVENT_SCREEN_HEADER_CONSTRUCT = 11;
    public static final int EVENT_SCREEN_ON_WORKSPACE_CONSTRUCT = 12;
    public static final int EVENT_SCREEN_ON_FOOTER_CONSTRUCT = 13;
    public static final int EVENT_SCREEN_ON_MESSAGE = 14;
    public static final int EVENT_SCREEN_ON_CONSTRUCT = 15;
    public static final int EVENT_SCREEN_AFTER_CONSTRUCT = 16;
    public static final int EVENT_MENU_LEVEL1_CHANGED = 17;
    public static final int EVENT_MENU_LEVEL2_CHANGED = 18;
    public static final int EVENT_MENU_LEVEL3_CHANGED = 19;
    public static final int EVENT_PDTCONTROL_BEFORE_FIRST = 21;
    public static final int EVENT_PDTCONTROL_AFTER_LAST = 22;
    public static final int EVENT_MESSAGES_NEW_MESSAGE=23;

    public static final Event instance = new Event();


    /**
     * Synchronized so a raise from another thread waits until the observers of the current event
     * have finished reading the fields.
     */
    public synchronized void RaiseEvent(int event_type, Object event_data, Object event_source) {
        this.event_source = event_source;
        this.event_type = event_type;
        this.event_data = event_data;
        // Observable.notifyObservers does nothing unless the changed flag is set first.
        setChanged();
        notifyObservers(event_data);
        clearChanged();
    }

    public int getEventType() {
        return event_type;
    }

    public Object getEventData() {
        return event_data;
    }

    public Object getEventSource() {
        return event_source;
    }

}
