/*
 * Reads XML one character at a time and reports it to the handler given to parse: element starts
 * with their attribute map, element ends, the text between tags, and the document end. The loop
 * keeps the previous character plus flags for being inside an opening tag, a closing tag, an
 * attribute name or an attribute value, and classifies each character from them. Open element
 * names go on tempStack, so a closing tag is answered by popping that stack rather than by reading
 * its name. getParser hands out one shared instance, which keeps the current handler in a field.
 */
package com.vellato.mobile.mes.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.StringTokenizer;

public class SAXParser {
    
    private static SAXParser instance = new SAXParser();
    private HandlerBase dombuilder;

    private SAXParser() {
        super();
    }

    public static SAXParser getParser() {
        return instance;
    }

    public void parse(InputStream xmlConfig, HandlerBase hb) throws IOException {
        dombuilder = hb;
        InputStreamReader reader = new InputStreamReader(xmlConfig);
        BufferedReader breader = new BufferedReader(reader);
        HashMap attrList = new HashMap();
        char previous_char = ' ';
        Stack tempStack = new Stack();
        String closing_tag = "";
        boolean opening_tag = false;
        boolean end_element = false;
        boolean attr_name = false;
        boolean attr_value = false;
        boolean special_attr_value_char = false;
        int returnedChar = reader.read();

        if(returnedChar != -1 && returnedChar == '<') {
            opening_tag = true;
            previous_char = (char) returnedChar;
            returnedChar = reader.read();
        }
                
        String current_node_name = "";
        String current_attr_name = "";
        String current_attr_value = "";
        String char_string = "";

        while (returnedChar != -1) {
        	if(previous_char == '<' && (char)returnedChar == '/') {
//Found an end element
        		end_element = true;
        		// The name after '</' is not read: the innermost open name is popped and reported,
        		// and end_element makes the rest of the closing tag be skipped until its '>'.
        		closing_tag = (String) tempStack.pop();
        		dombuilder.endElement(closing_tag);
        	}
        	else if(previous_char == '/' && (char)returnedChar == '>') {
//Found an node with no children
        		if(current_attr_name.trim().length() > 0) {
        			// The value still ends with the '/' appended before '>', so it is cut, trimmed
        			// and unquoted; a="x"/ stores x for a.
        			current_attr_value = current_attr_value.substring(0,current_attr_value.length()-1).trim();
        			if (current_attr_value.length() > 1) {
        				current_attr_value = current_attr_value.substring(1,current_attr_value.length()-1);
        			}
        			// Every '^' in a stored value becomes '='.
        			attrList.put(current_attr_name,current_attr_value.replace('^','='));
        		}
        		// Start and end go out back to back, since a self-closing element has no children
        		// or text.
        		tempStack.addElement(current_node_name);
        		dombuilder.startElement(current_node_name, attrList);
        		current_attr_name = "";
        		current_attr_value = "";
        		current_node_name = "";
        		opening_tag = false;
        		attrList.clear();          
        		end_element = false;
        		closing_tag = (String) tempStack.pop();
        		dombuilder.endElement(closing_tag);
        	}
        	else if(opening_tag && (char)returnedChar != '>' && !end_element) {
//Found a Node
        		if(!attr_name && !attr_value && ((char)returnedChar != ' ' && (char)returnedChar != '=' && (char)returnedChar != '/') && previous_char != ' ' && previous_char != '=') {
//Found the node name
        			current_node_name = current_node_name + (char)returnedChar;
        		}
        		else if(!attr_name && (previous_char != ' ' || attr_value) || previous_char == '=' || (char)returnedChar == '=' || (char)returnedChar == '/') {
        			// Value characters, spaces included, keep collecting until the next '=', so
        			// the following attribute's name lands at the end of this text.
        			if((attr_value && (char)returnedChar != '=') || previous_char == '=') {
//Found a value for the last attribute name
        				attr_value = true;
        				current_attr_value = current_attr_value + (char)returnedChar;
        			}
        			else if((char)returnedChar == '=' && current_attr_value.length() > 0) {
//Extract the next attribute name
        				StringTokenizer token = new StringTokenizer(current_attr_value," ");
        				ArrayList attr_value_tokens = new ArrayList();
        				while (token.hasMoreTokens()) {
        					attr_value_tokens.add(token.nextToken());                   
        				}
        				String new_current_attr_name =(String)attr_value_tokens.get(attr_value_tokens.size()-1);
        				int new_length = (current_attr_value.length()-new_current_attr_name.length());
        				current_attr_value = current_attr_value.substring(0,new_length);
        				current_attr_value = current_attr_value.trim();
        				if(current_attr_value.length() > 1) {
        					current_attr_value = current_attr_value.substring(1,current_attr_value.length() - 1);
        				}
        				attrList.put(current_attr_name,current_attr_value.replace('^','='));
        				current_attr_name = new_current_attr_name;
        				current_attr_value = "";
        				previous_char = (char)returnedChar;
        				attr_value = true;
        				attr_name = false;
        			}
        			else if((char)returnedChar == '=') {
        				// The '=' after the first name only ends the name; the value begins with
        				// the next character, detected through previous_char.
        				attr_name = false;
        			}
        		}
        		else {
//Found the attribute name
        			attr_name = true;               
        			// Characters after the space that follows the element name build the first
        			// attribute name.
        			current_attr_name = current_attr_name + (char)returnedChar;
        		}
        	}
        	else if((char)returnedChar == '>') {
//Extract the last attribute
        		if(current_attr_name.trim().length() > 0) {
        			// Quotes are stripped only when at least two characters remain, so "5" gives 5
        			// and "" gives an empty value.
        			current_attr_value = current_attr_value.trim();  
        			if (current_attr_value.length() > 1) {
        				current_attr_value = current_attr_value.substring(1,current_attr_value.length() - 1);
        			}
        			attrList.put(current_attr_name,current_attr_value.replace('^','='));
        		}
        		if(current_node_name.trim().length() > 0) {
//Send opening tag
        			if(current_node_name.charAt(0) == '?') {
//Found declaration tag
//skip Declaration tag
        				
        			}
        			else {
        				tempStack.addElement(current_node_name);
        				dombuilder.startElement(current_node_name,attrList);
        			}
        		}
        		current_attr_name = "";
        		current_attr_value = "";
        		current_node_name = "";
        		opening_tag = false;
        		// The handler receives the same map object each time and it is cleared here;
        		// XmlNode copies it in its constructor.
        		attrList.clear();          
        		end_element = false;
        	}
        	else if((char)returnedChar == '<' && returnedChar != -1){
//Start of a children node
        		char[] buff = char_string.toCharArray();
        		if(buff.length > 0) {  
        			dombuilder.characters(buff, 0, buff.length);
        		}
        		opening_tag = true;
        		buff = null;
        		char_string = "";
        		attr_name = false;
        		attr_value = false;
        	}
        	else if(!end_element) {
        		char_string = char_string + (char)returnedChar;
        	}
        	
        	previous_char = (char)returnedChar;
        	returnedChar = reader.read();
        }
        
        dombuilder.endDocument();
        
    }

}
