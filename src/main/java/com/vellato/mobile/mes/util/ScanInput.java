package com.vellato.mobile.mes.util;

import com.vellato.mobile.mes.devices.DeviceInterface;

/**
 * One scan as passed from a scanner device to its observers.
 */
public class ScanInput {
	private String value;

	/**
	 * Only the scanned value is kept; the device details describe where it came from.
	 */
	public ScanInput(DeviceInterface dev, boolean enable, String name, String deviceName, String deviceType,
			ScanEvaluation scanEval, String value) {
		this.value = value;
	}

	/**
	 * @return the scanned value
	 */
	public String getValue() {
		return value;
	}
}
