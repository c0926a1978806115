/*
 * Events the parser sends in document order: element starts and ends, text, document end.
 */
package com.vellato.mobile.mes.xml;

import java.util.HashMap;

public interface HandlerBase {
    void endDocument();
    void startElement(String name, HashMap attributes);
    void endElement(String name);
    void characters(char[] ch, int start, int length);
}
