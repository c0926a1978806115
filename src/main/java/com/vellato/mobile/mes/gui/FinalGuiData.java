/*
 * Shared int constants for the terminal screen: line counts and message-line positions, input and
 * button state codes from IDLE to CHOICE, and the two peripheral map kinds. Values repeat across
 * groups, so a number only has meaning together with its group.
 */
package com.vellato.mobile.mes.gui;

public interface FinalGuiData {
    public static final int LCDLINES = 6; 
    public static final int MSGLINE1 = 7; 
    public static final int MSGLINE2 = 8; 
    /**
     * Aliases MSGLINE2, so the total is 8, the position of the last message line.
     */
    public static final int LCDLINETOT = MSGLINE2; 
    public static final int INPUTMAX = 3;
    public static final int IDLE = 0;
    public static final int MENUSELECT = 1;
    public static final int ENTER = 2;
    public static final int ENTERDATA = 3;
    public static final int BUTTON1 = 4;
    public static final int BUTTON2 = 5;
    public static final int BUTTON3 = 6;
    public static final int CANCEL = 7;
    public static final int REFRESH = 8;
    public static final int UNDO = 9;
    public static final int CHOICE = 10;
    /**
     * SERVERMAP and PRINTERMAP reuse 1 and 2, the same numbers as MENUSELECT and ENTER.
     */
    public static final int SERVERMAP = 1;
    public static final int PRINTERMAP = 2;
}
