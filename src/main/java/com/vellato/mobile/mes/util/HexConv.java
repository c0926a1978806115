package com.vellato.mobile.mes.util;

/**
 * Hexadecimal text conversion.
 */
public class HexConv {

	/**
	 * Converts hexadecimal text, with or without a leading "0x", to an int. Empty, missing or
	 * invalid text gives 0.
	 */
	public static int hexStringToInt(String hex) {
		if (hex == null) return 0;
		String s = hex.trim();
		if (s.startsWith("0x") || s.startsWith("0X")) s = s.substring(2);
		try {
			return Integer.parseInt(s, 16);
		}
		catch (NumberFormatException nfe) {
			return 0;
		}
	}
}
