package com.vellato.mobile.mes.data;

/**
 * Event type identifiers.
 */
public class EventTypes 
{
  /**
   * Serial and IO codes carry the port or switch number in the units digit: EVT_IO3 is 40 + 3. -1
   * marks an undefined event.
   */
  public static final int EVT_UND   = -1;
  public static final int EVT_KBD   =  1; // Keyboard Event
  public static final int EVT_USB   =  2; // USB Packet
  public static final int EVT_SER1  = 31; // RS232 1 Device
  public static final int EVT_SER2  = 32; // RS232 2 Device
  public static final int EVT_IO1   = 41; // General IO SW 1
  public static final int EVT_IO2   = 42; // General IO SW 2
  public static final int EVT_IO3   = 43; // General IO SW 3
  public static final int EVT_IO4   = 44; // General IO SW 4
  public static final int EVT_IO5   = 45; // General IO SW 5
  public static final int EVT_IO6   = 46; // General IO SW 6
  public static final int EVT_IO7   = 47; // General IO SW 7
  public static final int EVT_IO8   = 48; // General IO SW 8
}
