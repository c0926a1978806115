/*
 * A mutable tree node holding a name, a copied attribute map, text and ordered children, with path
 * lookup and string output. getNode and getNodeList split a slash-separated path with
 * constructPathArray, walk it one segment at a time through getSearchNode, dropping each consumed
 * segment with reducePathLength, and then match the final segment against the children of the node
 * reached. A segment may carry a filter such as item[id=5,type=a], parsed by getSearchAttributes,
 * which a child passes only when its name and every listed attribute match, ignoring case and
 * surrounding spaces. Both toXml forms serialize recursively; the two-argument form shares static
 * state across all nodes.
 */
package com.vellato.mobile.mes.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class XmlNode {

    /**
     * Filled by copying the constructor's map, so a caller can clear or reuse its own map
     * afterwards, as the parser does.
     */
    public Map attributes = new HashMap();
    public Map indentMap = new HashMap();
    public String name;
    public String text;
    public ArrayList children = new ArrayList();

    public XmlNode(Map attributes, String name) {
        this.name = name;
        this.attributes.putAll(attributes);
    }

    public void addChild(XmlNode node){
        this.children.add(node);
    }
    
    /**
     * position must lie between 0 and the child count, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void addChild(XmlNode node, int position){
        this.children.add(position, node);
    }
    
    /**
     * Removes the first child equal to node; XmlNode does not override equals, so this matches by
     * identity.
     */
    public void removeChild(XmlNode node){
        this.children.remove(node);
    }
    
    public void addAttribute(String name, String value){
        this.attributes.put(name, value);
    }

    /**
     * The first segment is looked up among this node's direct children. With more segments, the
     * middle ones are walked downward and the last one is matched against the children of the node
     * reached, which succeeds only when that segment has a bracket filter; a plain last name gives
     * null. For example a/b/item[id=5] returns the first item child of b whose id is 5.
     */
    public XmlNode getNode(String path){
        XmlNode currentNode = this;
        XmlNode returnNode = null;
        XmlNode n = null;
        String[] pathArray = constructPathArray(path);
        String searchTarget = pathArray[0].toString();
        n = getSearchNode(currentNode, searchTarget);
        if(n!=null) {
        	currentNode = n;
        }
		// A single segment is the search itself, so its match (or null) is the result.
		if(pathArray.length == 1) return(n);
		pathArray = reducePathLength(pathArray);

        if(pathArray.length > 1) {
            if(currentNode.children.size() > 0) {
                XmlNode requiredNode = null;
                // Each pass consumes one segment, stopping with only the final segment left; a
                // segment that matches nothing breaks out and the call returns null.
                while(pathArray.length > 1){
                    searchTarget = pathArray[0].toString();
					pathArray = reducePathLength(pathArray);
					requiredNode = getSearchNode(currentNode,searchTarget);
					if(requiredNode==null) {
						break;
					}
					currentNode = requiredNode;
                }
                
                if(requiredNode==null) {
                    return(null);
                }
                
                searchTarget = pathArray[0];
                if(requiredNode.children.size() > 0) {
					// Only a bracketed final segment is searched here; a plain name stops with
					// null, while getNodeList accepts plain final names.
					if(searchTarget.indexOf("[") == -1)	return(null);
					int startIndex = searchTarget.indexOf("[");
					int endIndex = searchTarget.indexOf("]");
					// For item[id=5,type=a], nodeName is item and attrPhrase is id=5,type=a; the
					// first ']' ends the phrase.
					String attrPhrase = searchTarget.substring(startIndex+1,endIndex);
					String nodeName = searchTarget.substring(0,startIndex);                    
//Extract all the attribute names and values for search
					Map attMap = getSearchAttributes(attrPhrase);
					// searchMark starts at the number of filter pairs and drops by one for each
					// pair the child satisfies; the first child to reach zero is returned,
					// otherwise it is reset for the next child. With id=5,type=a a child with
					// id="5" and type="b" only gets down to 1.
					int searchMark = attMap.size();
					for(int i=0; i < requiredNode.children.size(); i++) {
						Iterator iter = attMap.keySet().iterator();
						XmlNode childNode = (XmlNode)requiredNode.children.get(i);
						while(iter.hasNext()) {
							String keyName = iter.next().toString().trim();
//Determine if the attribute lies in the children
							if(childNode.attributes.containsKey(keyName)) {
								if(childNode.name.trim().equalsIgnoreCase(nodeName)) {
									String attMapValue = (String)attMap.get(keyName);
									String attNodeValue = (String)childNode.attributes.get(keyName);
									if(attMapValue.trim().equalsIgnoreCase(attNodeValue.trim())) {
										searchMark = searchMark - 1;
									}
								}
							}
						}
						if(searchMark == 0) {
							return childNode;
						}
						else {
							searchMark = attMap.size();
						}
					}
                }                   
            }
        }
        else {
            // A two-segment path ends here: the second segment is matched against the children of
            // the first segment's match, again only when it has a bracket filter.
            if(currentNode.children.size() > 0) {
                searchTarget = pathArray[0].toString();
                if(searchTarget.indexOf("[") != -1) {
                    int startIndex = searchTarget.indexOf("[");
                    int endIndex = searchTarget.indexOf("]");
                    String attrPhrase = searchTarget.substring(startIndex+1,endIndex);
                    String nodeName = searchTarget.substring(0,startIndex);
//Extract all the attribute names and values for search
                    Map attMap = getSearchAttributes(attrPhrase);
                    int searchMark = attMap.size();   
                    for(int i=0; i < currentNode.children.size(); i++){
                        Iterator iter = attMap.keySet().iterator();
                        XmlNode childNode = (XmlNode)currentNode.children.get(i);
                        while(iter.hasNext()){
                            String keyName = iter.next().toString().trim();
//Determine if the attribute lies in the children
                            if(childNode.attributes.containsKey(keyName)) {
                            	if(childNode.name.trim().equalsIgnoreCase(nodeName)) {
                            		String attMapValue = (String)attMap.get(keyName);
                            		String attNodeValue = (String)childNode.attributes.get(keyName);
                            		// This branch prints each compared pair to standard output.
                            		System.out.println("Attribute Map Value:"+attMapValue.trim());
                            		System.out.println("Attribute Node Value:"+attNodeValue.trim());
                            		if(attMapValue.trim().equalsIgnoreCase(attNodeValue.trim())) {
                            			searchMark = searchMark - 1;
                            		}
                            	}
                            }
                        }
                        if(searchMark == 0) {
                            return childNode;
                        }
                        else {
                            searchMark = attMap.size();
                        }
                    }
                }
            }
        }        
        return(returnNode);
    }
    
    /**
     * Returns every direct child whose name equals the final segment, ignoring case, of the node
     * reached by walking the earlier segments through getSearchNode. The final segment is compared
     * as a plain name, so a bracket filter there is taken literally; a blank path, a missing
     * middle segment or a childless node gives an empty list.
     */
    public ArrayList getNodeList(String path){
        ArrayList returnNodeList = new ArrayList();
        if (!path.toString().trim().equalsIgnoreCase("")) {
	        XmlNode currentNode = this;
	        String[] pathArray = constructPathArray(path);
	        String searchTarget = pathArray[0].toString().trim();
	        
	        if(pathArray.length > 1) {
	            if(currentNode.children.size() > 0) {
	                XmlNode requiredNode = null;
	                while(pathArray.length > 1){
	                    searchTarget = pathArray[0].toString();
	                    requiredNode = getSearchNode(currentNode, searchTarget);
	                    if(requiredNode==null) {
	                        break;
	                    }
	                    currentNode = requiredNode;
	                    // A segment is dropped only after its match is found, so on normal exit
	                    // the first element is the final segment.
	                    pathArray = reducePathLength(pathArray);
	                }
	                
	                if(requiredNode==null) {
	                    return(returnNodeList);
	                }
	                
	                searchTarget = pathArray[0].toString().trim();
	                if(requiredNode.children.size() > 0) {
	                    for(int i=0; i < requiredNode.children.size(); i++) {
	                        XmlNode childNode = (XmlNode)requiredNode.children.get(i);
	                        if(childNode.name.toString().equalsIgnoreCase(searchTarget)) {
	                            returnNodeList.add(childNode);
	                        }
	                    }
	                }
	                
	                
	            }
	        }
	        else{
	            if(currentNode.children.size() > 0) {
	                for(int i=0; i < currentNode.children.size(); i++){
	                    XmlNode childNode = (XmlNode)currentNode.children.get(i);
	                    if(childNode.name.trim().equalsIgnoreCase(searchTarget)) {
	                        returnNodeList.add(childNode);
	                    }
	                }
	            }
	        }
        }
        return(returnNodeList);
    }


    /**
     * Attributes are written in the map's iteration order with a space after each, text comes
     * before the children, and names, values and text are written as stored; a node named a with
     * no attributes, text or children gives <a ></a>.
     */
    public String toXml() {
        String nodeXml = "<" + name + " ";

        Set contents = attributes.entrySet();
        Iterator iterate = contents.iterator();
        while (iterate.hasNext()){
            Map.Entry me = (Map.Entry)iterate.next();
            nodeXml += me.getKey().toString() + "=\"" + me.getValue().toString()+"\" ";
        }        
        nodeXml += ">";
        if(text != null)
            nodeXml += text;
        if(!children.isEmpty()){
            for(int i = 0; i < children.size(); i++) {
                XmlNode childNode = (XmlNode)children.get(i);              
                nodeXml += childNode.toXml();
            }
        }
        nodeXml += "</" + name + ">";
        return(nodeXml);
    }
    
    /**
     * These statics are shared by every node and call: first makes only the first two-argument
     * toXml call since class loading start with a newline.
     */
    private static int first = 0;
    private static String ctlString = "";
    private static String indentation = "";
    
    /**
     * Like toXml(), but each child starts on a new line and the closing tag of a node with
     * children follows a newline as well.
     */
    public String toXml(int level, String ex) {
        String nodeXml = indentation + "<" + name + " ";
        if(first++!=0) {
            nodeXml = indentation + "<" + name + " ";
        }
        else {
            nodeXml = "\n"+ indentation + "<" + name + " ";
        }
        Set contents = attributes.entrySet();
        Iterator iterate = contents.iterator();
        while (iterate.hasNext()){
            Map.Entry me = (Map.Entry)iterate.next();
            nodeXml += me.getKey().toString() + "=\"" + me.getValue().toString()+"\" ";
        }        
        nodeXml += ">";
        if(text != null) {
            nodeXml += text;
        }
        if(!children.isEmpty()) {     
            level = level + 1;
            for(int i = 0; i < children.size(); i++) {
                nodeXml += "\n";
                XmlNode childNode = (XmlNode)children.get(i);              
                nodeXml += childNode.toXml(level,"");
            }
            nodeXml += "\n"+ indentation;
        }
        nodeXml += "</" + name + ">";
        return(nodeXml);
    }
     /**
      * StringTokenizer drops empty tokens, so /a//b/ gives [a, b] and a path of only slashes gives
      * an empty array; a path without '/' is kept whole as one element.
      */
     private String[] constructPathArray(String path) {
        String[] pathArray;
        if(path.indexOf("/") != -1) {
            StringTokenizer tokenizer = new StringTokenizer(path,"/");
            pathArray = new String[tokenizer.countTokens()];
            int count = 0;
            while(tokenizer.hasMoreTokens()) {
                pathArray[count] = tokenizer.nextToken().toString();
                count = count + 1;
            }       
        }
        else {
            pathArray = new String[1];
            pathArray[0] = path;
        }
        return(pathArray);
    }
     
    /**
     * Splits on ',' and then each trimmed pair on '='; id=5, type=a gives {id=5, type=a}, a
     * repeated name keeps its last value, a=b=c gives b, and a pair without '=' makes nextToken
     * throw NoSuchElementException.
     */
    private Map getSearchAttributes(String attrPhrase) {
        StringTokenizer tokenizer = new StringTokenizer(attrPhrase,",");
        Map attributeMap = new HashMap();
        while (tokenizer.hasMoreTokens()) {
            StringTokenizer attTokenizer = new StringTokenizer(tokenizer.nextToken().trim(),"=");
            String attName = attTokenizer.nextToken();
            String attValue = attTokenizer.nextToken();
            attributeMap.put(attName,attValue);
        }
        return(attributeMap);
    }
    
    /**
     * Returns a new array without the first segment; the input must not be empty, since a length
     * of -1 would throw NegativeArraySizeException.
     */
    private String[] reducePathLength(String[] pathArray) {
        String[] returnPath = new String[pathArray.length - 1];
        for(int i=0; i<returnPath.length; i++) {
            returnPath[i] = pathArray[i+1];
        }
        return(returnPath);
    }
    
    /**
     * Joins segments with '/', none before the first: [a, b] gives a/b.
     */
    private String reConstructPath(String[] pathArray) {
        String retPath = "";
        for(int i=0; i<pathArray.length; i++) {
            if(retPath.equals("")) {
                retPath = retPath + pathArray[i].toString();
            }
            else {
                retPath = retPath + "/" +pathArray[i].toString();
            }
        }
        return(retPath);
    }
    
    /**
     * Searches direct children only. With a bracket filter the first child whose name and all
     * filter pairs match is returned; a plain name is compared ignoring case and the last matching
     * child wins, since the loop keeps overwriting returnNode. Null when nothing matches.
     */
    private XmlNode getSearchNode(XmlNode parentNode, String nodeName) {
        XmlNode returnNode = null;
        if(nodeName.indexOf("[") != -1) {
            int startIndex = nodeName.indexOf("[");
            // The segment must hold a ']' after its '['; without one, endIndex is -1 and substring
            // throws.
            int endIndex = nodeName.indexOf("]");
            String attrPhrase = nodeName.substring(startIndex+1,endIndex);
			String node_name = nodeName.substring(0,startIndex);

            Map attMap = getSearchAttributes(attrPhrase);
            int searchMark = attMap.size();

            for(int i=0; i < parentNode.children.size(); i++) {
                Iterator iter = attMap.keySet().iterator();
                XmlNode childNode = (XmlNode)parentNode.children.get(i);
                while(iter.hasNext()) {
                    String keyName = iter.next().toString().trim();
                    if(childNode.attributes.containsKey(keyName)) {
                        if(childNode.name.trim().equalsIgnoreCase(node_name))	{
                            String attMapValue = (String)attMap.get(keyName);
                            String attNodeValue = (String)childNode.attributes.get(keyName);
                            if(attMapValue.trim().equalsIgnoreCase(attNodeValue.trim()))	{
                                searchMark = searchMark - 1;
                            }
                        }
                    }
                }
                if(searchMark == 0){
                    returnNode = childNode;
                    return(returnNode);
                }
                else {
                    searchMark = attMap.size();
                }
            }
        }
        else { 
            for(int i=0; i < parentNode.children.size(); i++) {
                if(((XmlNode)parentNode.children.get(i)).name.equalsIgnoreCase(nodeName)) {
                    returnNode = (XmlNode)parentNode.children.get(i);
                }
            }
        }
        return(returnNode);

    }

}// end-XmlNode
