package com.vellato.mobile.mes.util;

public class MwString {
    
    public static boolean contains(String attr, String pstring) {
        /**
         *  Zoek naar attr in pstring
         */
        boolean found = false;
        // An empty attr is always found.
        int i = pstring.indexOf(attr);
        if (i > -1) 
            found = true;
        return found;
    }
    
    public static String replaceAll(String pstring, String find, String replacement) {
        boolean more = true;
        String result = pstring, before = "", after = "";
        int findLen = find.length(), from = 0;
        // find is matched literally. Each pass searches on after the last replacement, so a
        // replacement is never searched again: "aab" with "ab" to "b" gives "ab". An empty find
        // replaces nothing.
        while (more) {
            int i = (findLen > 0) ? result.indexOf(find, from) : -1;
            if (i == -1) {
                more = false;
            } else {
                before = result.substring(0, i);
                after = result.substring(i + findLen);
                result = before + replacement + after;
                from = i + replacement.length();
            }
        }
        return result;
    }
    
    public static String[] split(String data, String separator) {
        boolean more = true;
        String parts[] = null, grown[] = null;
        int idx = 0, itm = 0;
        try {
            while (more) {
                idx = data.indexOf(separator);
                if (idx > -1) {
                    try {
                        // parts is null on the first match, and the resulting NullPointerException
                        // starts a one-element array.
                        grown = new String[parts.length + 1];
                        System.arraycopy(parts, 0, grown, 0, parts.length);
                    } catch (NullPointerException npe) {
                        grown = new String[1];
                    }
                    grown[itm++] = data.substring(0, idx).trim();
                    // Only one character is skipped past the match, so the separator is taken
                    // literally and must be one character long; it is not a regular expression.
                    data = data.substring(idx + 1);
                    parts = grown;
                } else {
                    more = false;
                    // With no separator at all the result is a one-element array. Parts are
                    // trimmed: " a, b ,c" gives {"a","b","c"}.
                    if (itm > 0) {
                        grown = new String[parts.length + 1];
                        System.arraycopy(parts, 0, grown, 0, parts.length);
                        grown[itm++] = data.trim();
                        parts = grown;
                    } else
                        parts = new String[] { data.trim() };
                }
            }
        } catch (NullPointerException npe) { 
            // data or separator is null
        }
        return parts;
    }
}
