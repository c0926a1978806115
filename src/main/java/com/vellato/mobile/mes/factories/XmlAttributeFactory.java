package com.vellato.mobile.mes.factories;

import com.vellato.mobile.mes.messages.MessageInterface;
import com.vellato.mobile.sys.Sys;

public class XmlAttributeFactory {

	public XmlAttributeFactory xml = null;

	private static MessageInterface msg = Sys.msg;

	/**
	 * default initialization
	 */
	public XmlAttributeFactory() {
		xml = this;
	}

	/**
	 * Replaces every occurrence of find with replacement. Each pass searches on after the last
	 * replacement, so a replacement is never searched again; an empty find replaces nothing.
	 * Example: replaceAll("a-b-c", "-", "+") gives "a+b+c".
	 */
	public String replaceAll(String pstring, String find, String replacement) {

		boolean more = true;
		String result = "";
		String rest = pstring;
		int findLen = find.length();
		int from = 0;
		while (more) {
			result = result + rest;
			int i = (findLen > 0) ? result.indexOf(find, from) : -1;
			if (i > -1) {
				rest = result.substring(i + findLen);
				result = result.substring(0, i);
				result = result + replacement;
				from = result.length();
			} else {
				more = false;
			}
		}
		return result;
	}

	/**
	 * parseTagAttribute(String attribute, String str): parse a specific
	 * XMlAttribute from a String which is formatted as an XML Node EXAMPLE:
	 * parseTagAttribute("protocolHandler","<Connector port=\"8080\"
	 * protocolHandler=\"org.apache.coyote.http11.Http11BioProtocol\"/>"); IN:
	 * String attribute -- the attribute to find and parse the attribute value
	 * for. IN: String str -- the string in which the attribute and value exist.
	 * RETURN: String -- the parsed value of the attribute if it exists, "" if
	 * the attribute and/or parsable value is not found.
	 * 
	 * @return String -- the parsed xmlnode value.
	 */

	public String parseTagAttribute(String attribute, String str) {

		String value = "";
		String start1 = "\"";
		String start2 = "=" + "%22";
		String start3 = "=" + "%E2%80%9D";
		String end1 = "\"" + " ";
		String end2 = "\"" + "%20";
		String end3 = "%22";
		String end4 = "\"" + "/>";
		String end5 = "%E2%80%9D";
		String next1 = "=\"";

		// Make sure the string starts with a blank for matching
		str = " " + str;
		// Make sure the attribute contains what we need to find and start with
		// a blank
		attribute = " " + attribute + "=";
		// Example: attribute "port" in <Connector port="8080" x="y"/> gives "8080". No blank is
		// appended to str, so a value whose closing quote is the last character matches no end
		// marker and "" is returned.
		if (str.contains(attribute)) {
			// Compute the attribute boundary String
			int k = str.indexOf(attribute);
			String buf = str.substring(k + 1);
			int s = buf.indexOf(start1);
			if (s < 0) {
				// Try the alternative begin escape strings.
				s = buf.indexOf(start2);
				if (s > -1) {
					// Moves s onto the last character of the escaped quote, so the value starts
					// right after it.
					s += start2.length() - 1;
				} else {
					s = buf.indexOf(start3);
					if (s > -1) {
						s += start3.length() - 1;
					}
				}
			}
			if (s > -1) {
				// Find the end tag markers
				int e = -1;
				// End markers are tried in this fixed order, not by position. The first kind found
				// anywhere after s is used.
				if (((e = buf.indexOf(end1, s + 1)) < 0)
						&& ((e = buf.indexOf(end2, s + 1)) < 0)
						&& ((e = buf.indexOf(end3, s + 1)) < 0)
						&& ((e = buf.indexOf(end4, s + 1)) < 0)
						&& ((e = buf.indexOf(end5, s + 1)) < 0)) {
					return value;
				}

				if (e > -1) {
					int n = buf.indexOf(next1, s + 1);
					// An =" between the opening quote and the end marker means the span would
					// reach into a second attribute, so "" is returned.
					if ((n > -1) && (n < e))
						return value;
					else {
						try {
							value = buf.substring(s + 1, e).trim();
						} catch (NumberFormatException nfe) {
							msg.sysMsg("bold+red", "NFE parsing " + attribute
									+ "...");
						} catch (IndexOutOfBoundsException iob) {
							msg.sysMsg("bold+red", "IOOB parsing " + attribute
									+ "...");
						}
					}
				}
			}
		}
		return value;
	} // END-METHOD
}
