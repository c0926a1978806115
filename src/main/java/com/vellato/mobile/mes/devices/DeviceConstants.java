package com.vellato.mobile.mes.devices;

/**
 * Interface fields are implicitly public static final. The group and OK codes share the values 1
 * and 2, so context tells them apart.
 */
public interface DeviceConstants {
  
  static final int INPUT_IN_PRIMARY_GROUP = 1;
  static final int INPUT_IN_SECONDARY_GROUP = 2;
  
  static final int INPUT_PRIMARY_GROUP_OK = 1;
  static final int INPUT_SECONDARY_GROUP_OK = 2;
  
  /**
   * Tens digit gives the group (1 primary, 2 secondary); the units digit gives the fault. For
   * example, 13 and 23 both mean position out of range.
   */
  static final int INPUT_PRIMARY_SEQUENCE_INVALID = 12;// Sequence number out of range.
  static final int INPUT_PRIMARY_POSITION_INVALID = 13;// Position in line out of range.
  static final int INPUT_PRIMARY_INDEX_NOT_IN_MAP = 14;// Innercode(index) not in Map.
  
  static final int INPUT_SECONDARY_SEQUENCE_INVALID = 22;// Sequence number out of range.
  static final int INPUT_SECONDARY_POSITION_INVALID = 23;// Position in line out of range.
  static final int INPUT_SECONDARY_INDEX_NOT_IN_MAP = 24;// Innercode(index) not in Map.
  
  static final int INPUT_PARAMETERS_INVALID = 50;// Input parameters error.
  static final int INPUT_INVALID = 51;// Input error.

}
