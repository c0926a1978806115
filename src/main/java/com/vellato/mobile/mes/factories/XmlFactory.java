package com.vellato.mobile.mes.factories;

import com.vellato.mobile.mes.messages.Message;
import com.vellato.mobile.mes.messages.MessageInterface;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  XML Factory
 *  
 *  Static helpers to read, search, modify and write XML documents.
 *  
 */
public class XmlFactory  {

	public XmlFactory xml = null;

	/**
	 * Bound once at class load. Every message below goes through it.
	 */
	private static MessageInterface msg = Message.getInstance();

	private String name;

	protected boolean allowMsg = false;
	protected boolean enable = false;
	protected boolean runStatus = false;

	protected Node xmlnode;

	/**
	 *  default initialization
	 */
	public XmlFactory() {
		xml = this;
	}

	@SuppressWarnings("static-access")
	public void setAllowMsg(boolean m) {
		this.allowMsg = m;
	}
	
	/**
	 *  setupXMLDocument(): open and create the Document to which XML tree
	 *  IN: String filename -- the fully qualified filename of the XML file to be decoded. 
	 *  RETURN: Document -- the parsed XMLDocument tree if no error occurs; null if
	 *  						an error occurs parsing the XML document. 
	 *  Note: that this method uses msg.sysMsg() to print out user messages.
	 */
	@SuppressWarnings("static-access")
	public static synchronized Document setupXMLDocument(String filename) {
		// All static synchronized methods here share the class lock, so parses, lookups and writes
		// from different threads run one at a time.
		DocumentBuilderFactory factory =
				DocumentBuilderFactory.newInstance();
		// Do not resolve external entities while parsing
		factory.setExpandEntityReferences(false);
		// If the parser does not support these features, the exception is ignored and parsing goes
		// on with only entity expansion turned off.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException pce) {
		}
		try {
			DocumentBuilder dbuilder = factory.newDocumentBuilder();
			// Returns null on any failure, so callers must check the result before use.
			return dbuilder.parse(new File(filename));
		} catch (IOException e) {
			msg.sysMsg("bold+red", "IOException opening the XML file " + filename + "...");
			return null;
		} catch (Exception e) {
			msg.sysMsg("bold+red", "Exception opening XML file " + filename + "...");
			return null;
		}
	}

	/**
	 *  getXMLNodeList(): parse the Document tree for a numbered node item matching the 
	 *  		            TagName and return the NodeList within that node.
	 *  IN: Document doc -- the document to parse 
	 *  IN: int cnt -- the numbered XML node within the document matching the tag name.
	 *  IN: String tagName -- the XML tag name to find.
	 *  RETURN: NodeList -- the found XML node list, or null if the tag name is not found
	 *  					or an exception occurs. 
	 */
	@SuppressWarnings("static-access")
	public static synchronized NodeList getXMLNodeList(Document doc, int cnt, String tagName) {
		try {
			// cnt is zero-based among all tagName elements in document order. A missing tag or an
			// out-of-range cnt makes item() return null, and the resulting exception gives null.
			return doc.getElementsByTagName(tagName).item(cnt).getChildNodes();
		} catch (Exception e) {
			return null;
		}
	} // END-METHOD
	
	/**
	 *  getTagAttributes(): get the XMLAttributes for the TagName found in the NodeListNodes
	 *  			so they can be parsed individually by the user.
	 *  IN: NodeList nodes -- the list of nodes to look for the TagName in
	 *  IN: String tag -- the XMLTag whose attributes are to be returned for parsing.
	 *  RETURN: String -- the string of XMLAttributes for the matching Tag that is 
	 *  		              NOT parsed or broken down by this method.
	 */
	@SuppressWarnings("static-access")
	public static synchronized String getTagAttributes(NodeList nodes, String tag) {
		String str = "";
		try {
			// Only the first node named tag is used, and each of its attributes is appended
			// followed by a blank. A match that is not an element has null attributes, which gives
			// "".
			for (int i = 0; i < nodes.getLength(); i++) {
				if (tag.equals(nodes.item(i).getNodeName())) {
					NamedNodeMap nnm = nodes.item(i).getAttributes();
					for (int j = 0; j < nnm.getLength(); j++) {
							str += nnm.item(j) + " ";
					}
					return str;
				}
			}
			return ""; 
		} catch (Exception e) {
			return ""; 
		}
	} // END-METHOD

	/**
	 *  lookupValue(): from a list of nodes, find the first NodeListNode item that
     *             matches the specified nodename and get its node value text
     *  IN: NodeList nodes -- the list of Nodes groups to search
     *  IN: String name -- the Node name to match for
     *  RETURN: String -- the value of the first found Node with the specified name. 
	 */
	@SuppressWarnings("static-access")
	public static synchronized String lookupValue(NodeList nodes, String name) {
        // The same message is logged whether the tag is absent or present but empty.
        String s = "XML tag name <" + name + "> not found or the tag contains a blank value (make blanks=null)... ";
		int i = 0;
		try {
			while (i < nodes.getLength()) {
				if (name.equals(nodes.item(i).getNodeName())) {
					// Only the first child's value is read. An empty tag has no child, so this
					// throws and "" is returned. A first child that is an element has a null
					// value, and that null is returned to the caller.
					return nodes.item(i).getFirstChild().getNodeValue();
				}
				i++;
			}
            msg.sysMsg("bold+red", s);
			return "";
		} catch (Exception e) {
            msg.sysMsg("bold+red", s);
		}
		return ""; 
	} // END-METHOD

	/**
	 *  setItemValue(): changes the node value if possible
	 *  IN: NodeList nl -- the list of Nodes to search and modify
	 *  IN: String name -- the value of the XML tag or item in the XML file to look for and  
	 *                   modify
	 *  IN: String value -- the new value to set the tag node to if it can be found.
	 *  RETURN: boolean -- the setting status is return -- i.e. true if the modify is 
	 *  			          successful and/or false if it is not.
	 */
	@SuppressWarnings("static-access")
	public static synchronized boolean setItemValue(NodeList nl, String name, String value) {
		// Returns true at the first name match. A DOMException there is logged and the search goes
		// on to later nodes with the same name. Returns false if no match succeeds.
		int nlTot = nl.getLength();
		for (int i=0; i<nlTot; i++) {
			if (name.equals(nl.item(i).getNodeName())) {
				try {
					nl.item(i).setTextContent(value);
					return true;
				} catch (DOMException de) {
					String s = "DOMException while setting tag <" + name + "> to " + value;
					msg.sysMsg("bold+red", s);
			    }
			}
		}
		return false;
	} // END-METHOD

	/**
	 *  saveValue(): Save a parameter value back to the XML data file via the passed
	 *  			 in node and the file name.
	 *  IN: Node parentnode -- the node to which the current configuration is to be saved. 
	 *  IN: String fileName -- the filename of of the file to which the configuration is saved. 
	 *  IN: String name -- the value of the node to search
	 *  IN: the value to set for that node
	 *  RETURN: n/a
	 */
	@SuppressWarnings("static-access")
	public static synchronized void saveValue(Node parentnode, String fileName, String name, String value) {
		// Every call rewrites the whole owning document to fileName.
		NodeList children = parentnode.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			if (name.equals(children.item(i).getNodeName())) {
				// An existing tag with no text has no first child. This then throws
				// NullPointerException to the caller, and nothing is written.
				children.item(i).getFirstChild().setNodeValue(value);
				writeXmlFile(parentnode.getOwnerDocument(), fileName);
				return;
			}
		}
		// When no child has this name, a new element holding the value is appended at the end of
		// parentnode.
		Node n = parentnode.getOwnerDocument().createElement(name);
		n.appendChild(parentnode.getOwnerDocument().createTextNode(value));
		parentnode.appendChild(n);
		writeXmlFile(parentnode.getOwnerDocument(), fileName);
	} // END-METHOD

	/**
	 *  writeXmlFile(): write the XML changes tree back to the XML file
	 *  
	 *  IN: Document doc -- the document to write
	 *  IN: String filename -- The filename to write the document tree to.
	 *  RETURN: n/a
	 */
	@SuppressWarnings("static-access")
	public static synchronized void writeXmlFile(Document doc, String filename) {
		try {
			// Prepare the DOM document for writing
			Source source = new DOMSource(doc);

			// Prepare the output file
			File file = new File(filename);
			Result result = new StreamResult(file);

			// Write the DOM document to the file
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			xformer.transform(source, result);
		} catch (TransformerConfigurationException e) {
			msg.sysMsg("bold+red", "TransformerConfigurationException while writing the XML file " + filename + "...");
		} catch (TransformerException e) {
			msg.sysMsg("bold+red", "TransformerException while writing the XML file " + filename + "...");
		}
	} // END-METHOD

	/**
	 *  recurseXMLNodeList(): parse through the entire XML Document tree to find the XML tag
	 *  				name specified in the string found.
	 *  IN: NodeList nl -- the list of nodes in the document to parse for the tag 
	 *  IN: String tag -- the tag name to find.
	 *  RETURN: NodeList -- the found XML node list, or null if the tag name is not found
	 *  					or an exception occurs.
	 */
	@SuppressWarnings("static-access")
	public static synchronized NodeList recurseXMLNodeList(NodeList nl, String tag) {
		// The search is depth-first in document order, and the first element named tag wins. Its
		// children are returned, not the element itself. Returns null when nothing matches.
		int l = nl.getLength();
		for (int i=0; i<l; i++) {
			Node nd = nl.item(i);
			NodeList nnl = nd.getChildNodes();
			String name = nl.item(i).getNodeName();
			// Text and comment nodes are skipped without looking inside them.
			if ("null".equals(name) || "#text".equals(name) || "#comment".equals(name)) {
				continue; // skip text and comment nodes
			} else if (tag.equals(nl.item(i).getNodeName())) {
				return nnl;
			} else if (nnl.getLength() > 0) {
				NodeList found = recurseXMLNodeList(nnl, tag);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 *  parseXMLString(): parse the input XML string and return the data value for 
	 *  		         the matching XML tag.
	 *  IN: String str -- the XML data which is essentially a <tag>data</tag> string to parse
	 *  RETURN: String -- the parsed data value for that XML tag found in the string.
	 */
	@SuppressWarnings("static-access")
	public static synchronized String parseXMLString(String str) {
		String value = "";
		// Example: "<Port>2014</Port>" gives "2014". Only the text between the first '>' and the
		// next '<' is read, so "<a><b>x</b></a>" gives "". Returns "" if either bracket is
		// missing.
		int s = str.indexOf('>');
		if (s > -1) {
			int e = str.indexOf('<', s+1);
			if (e > -1) {
				try {
					value = str.substring(s+1,e).trim();
				} catch (IndexOutOfBoundsException iob) {
					msg.sysMsg("bold+red", "XMLString: IndexOutOfBoundsException while parsing the XML tag " + str + "...");
				}
			}
		}
		return value;
	} // end of parseXMLString()---

	/**
	 *  parseTagAttribute(): parse the input XML string and return the attribute value 
	 *  		for the matching XML tag if it contains such a value within it (i.e. the 
	 *  		data is quoted in this XML string format).
	 *  IN: String attribute -- the attribute whose value is to be extracted.
	 *  IN: String str -- the XML attribute or the string to parse to extract that data value.
	 *  RETURN: String -- the parsed quoted data for the tag/attribute pair in the string, if it 
	 *  				exists, or "" if no such data value can be found.
	 */
	@SuppressWarnings("static-access")
	public static synchronized String parseTagAttribute(String attribute, String str) {
		String start1 = "\"";
		String start2 = "=" + "%22";
		String start3 = "=" + "%E2%80%9D";
		String end1 = "\"" + " ";
		String end2 = "\"" + "%20";
		String end3 = "%22";
		String end4 = "\"" + "/>";
		String end5 = "%E2%80%9D";
		String next1 = "=\"";
		String value = "";
		// make sure the attribute starts with a blank (in case its used first in the line) 
		// and add a blank to the end for matching purposes.
		str = " " + str + " ";
		if (str.contains(" " + attribute)) { // make sure the attribute starts with a blank, in case it is used at beginning of line
			int k = str.indexOf(" " + attribute + "=");
			if (k < 0)
				return value;
			String buf = str.substring(k);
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
				// Markers are tried in this fixed order. The first kind found anywhere after s is
				// used, even if another kind comes earlier.
				if (((e = buf.indexOf(end1,s+1)) < 0) && 
					((e = buf.indexOf(end2,s+1)) < 0) &&
					((e = buf.indexOf(end3,s+1)) < 0) &&
					((e = buf.indexOf(end4,s+1)) < 0) &&
					((e = buf.indexOf(end5,s+1)) < 0)) {
					return value;
				}

				if (e > -1) {
					int n = buf.indexOf(next1,s+1);
					// An =" between the opening quote and the end marker means the span would
					// reach into a second attribute, so "" is returned.
					if ((n > -1) && (n < e)) 
						return value;
					else {
					    try {
							value = buf.substring(s+1,e).trim();
					    } catch (NumberFormatException nfe) {
						    msg.sysMsg("bold+red", "XMLAttribute: NumberFormatException while parsing " +
												 "for the XML attribute " + attribute + "...");
					    } catch (IndexOutOfBoundsException iob) {
						    msg.sysMsg("bold+red", "XMLAttribute: IndexOutOfBoundsException while parsing " +
								 				 "for the XML attribute " + attribute + "...");
					    }
					}
				}
			}
		}
		return value;
	} // END-METHOD
	
	
	/**
	 *  parseXMLValue(): parse the input XML string and return the data value for 
	 *        the matching XML tag as a long value.         
	 *  IN: String str -- the XML data which is essentially a <tag>data</tag> string which
	 *          contains a numeric value (or numeric portion) that needs parsing and 
	 *          conversion to a long numerical value.
	 *  RETURN: long -- the parsed long numeric data which can be contained in 
	 *  		              within the <tag>data<\tag> string. 
	 *  		        -1 if no value can be parsed and/or converted. 
	 */
	@SuppressWarnings("static-access")
	public static synchronized long parseXMLValue(String str) {
		// -1 marks "no value", so a tag that holds -1 cannot be told apart from a failure.
		// Example: "<TTL>10000</TTL>" gives 10000, and "<TTL>abc</TTL>" gives -1.
		long value = -1;
		int s = str.indexOf('>');
		if (s > -1) {
			int e = str.indexOf('<', s+1);
			if (e > -1) {
			    try {
					value = Long.parseLong(str.substring(s+1,e).trim());
			    } catch (NumberFormatException nfe) {
				    msg.sysMsg("bold+red", "XMLValue: NumberFormatException while parsing the XML tag " + str + "...");
			    } catch (IndexOutOfBoundsException iob) {
				    msg.sysMsg("bold+red", "XMLValue: IndexOutOfBoundsException while parsing the XML tag " + str + "...");
			    }
			}
		}
		return value;
	} // END-METHOD
	

}
