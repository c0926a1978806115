/*
 * Checks XmlFactory's DOM helpers and the DomBuilder tree: editing an element's text, finding an
 * attribute by exact name, keeping a leaf's text despite indentation, and selecting a child by an
 * attribute predicate.
 */
package com.vellato.mobile;

import static org.junit.Assert.*;

import com.vellato.mobile.mes.factories.XmlFactory;
import com.vellato.mobile.mes.xml.DomBuilder;
import com.vellato.mobile.mes.xml.XmlNode;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Rules of the XML helpers that the configuration and the logistics screens rest on.
 */
public class XmlRulesTest {

    @Test
    public void setItemValueChangesTheElementText() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<Server><Port>2014</Port></Server>")));
        // Expected to return true; the DOM itself is then read back to confirm the text changed.
        assertTrue(XmlFactory.setItemValue(XmlFactory.getXMLNodeList(doc, 0, "Server"), "Port", "2020"));
        assertEquals("2020", doc.getElementsByTagName("Port").item(0).getTextContent());
    }

    @Test
    public void parseTagAttributeMatchesTheWholeName() {
        // ServerPort comes first and also ends in Port, so a suffix match would give 1 instead of
        // 2.
        assertEquals("2", XmlFactory.parseTagAttribute("Port", "<Server ServerPort=\"1\" Port=\"2\" />"));
    }

    @Test
    public void indentedLeafKeepsItsText() throws Exception {
        XmlNode root = DomBuilder.loadDom(new ByteArrayInputStream(
                "<error>\n  <text>no pallet</text>\n</error>".getBytes()));
        assertEquals("no pallet", ((XmlNode) root.getNodeList("text").get(0)).text);
    }

    @Test
    public void getNodeWithOneSegmentFindsTheChild() throws Exception {
        XmlNode root = DomBuilder.loadDom(new ByteArrayInputStream(
                "<controls><control name='a' /><control name='b'><list /></control></controls>".getBytes()));
        // The predicate's value is unquoted, and it must pick the second control, which holds the
        // list.
        assertEquals("b", root.getNode("control[name=b]").attributes.get("name"));
    }
}
