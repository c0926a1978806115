/*
 * Turns the parser's events into an XmlNode tree: loadDom runs the shared parser with a fresh
 * builder, each started element is pushed on build_stack, each ended element is popped and added
 * as the last child of the element below it, and endDocument pops what remains as the root.
 */
package com.vellato.mobile.mes.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Stack;

public class DomBuilder implements HandlerBase {
    
    private XmlNode root_node;
    private XmlNode current_node;
    private Stack build_stack = new Stack();

    public DomBuilder() {
        super();
    }

    public static XmlNode loadDom(InputStream xml_input_stream) throws IOException {
        SAXParser saxParser = SAXParser.getParser();
        DomBuilder domBuilder = new DomBuilder();
        saxParser.parse(xml_input_stream, domBuilder);
        return domBuilder.root_node;
    }
    
    public void endDocument() {
        root_node = (XmlNode) build_stack.pop();
    }

    public void startElement(String name, HashMap attributes) {
        XmlNode node = new XmlNode(attributes, name);
        current_node = node;
        build_stack.addElement(current_node);
    }

    public void endElement(String name){
        // The outermost element is never popped here, so it is still on the stack for endDocument
        // to take as root.
        if (build_stack.size() > 1) {
            XmlNode removeNode = (XmlNode) build_stack.pop();
            if(build_stack.size() > 0) {
                XmlNode topMostNode = (XmlNode) build_stack.elementAt(build_stack.size() - 1);
                topMostNode.addChild(removeNode);
                // Text that arrives after a child closes goes to its parent.
                current_node = topMostNode;
            }
        }
    }

    /**
     * Text replaces, not appends. It goes to the innermost element that is still open.
     */
    public void characters(char[] ch, int start, int length) {
        String text = new String(ch, start, length);
        if(current_node != null)
            current_node.text = text;
    }
}
