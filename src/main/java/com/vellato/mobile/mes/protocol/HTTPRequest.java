/*
 * Collects the raw lines of one incoming HTTP request and reads information only from the first
 * line. Callers add lines in arrival order. They then either test the request method, getting back
 * the request line with a few percent escapes decoded or an empty string on no match, or extract
 * the requested file name. The method tests and the file name never change the stored lines, so
 * they can be called in any order and any number of times.
 */
package com.vellato.mobile.mes.protocol;

import java.util.Vector;

public class HTTPRequest {
	  /**
	   * Request lines in arrival order; element 0 is the request line that every query reads.
	   */
	  Vector lines;

	  public HTTPRequest()
	    {
	      lines = new Vector();
	    }

	  public void addLine(String line)
	    {
	      lines.addElement(line);
	    }

	  public String isGetRequest()
	    {
	      String firstLine;
	      if (lines.size() > 0)
	        {
	          firstLine  = (String)lines.elementAt(0);
	          if (firstLine.length() > 0)
	            {
	              // Decodes only five escapes, before the method check. For example, "GET
	              // /my%20file.txt HTTP/1.0" becomes "GET /my file.txt HTTP/1.0".
	              firstLine = firstLine.replaceAll("%20", " ");
	              firstLine = firstLine.replaceAll("%22", "\"");
	              firstLine = firstLine.replaceAll("%3E", ">");
	              firstLine = firstLine.replaceAll("%3C", "<");
	              // Uses replace rather than replaceAll because a lone backslash in a replaceAll
	              // replacement string is treated as an escape.
	              firstLine = firstLine.replace("%5C", "\\");
	              // Case-insensitive match on the first five characters, so "get /a" also
	              // qualifies. A line shorter than five characters fails the match and yields "".
	              if (firstLine.regionMatches(true, 0, "GET /", 0, 5))
	                {
	                  return firstLine;
	                }
	              else
	                {
	                  return "";
	                }
	            }
	          else
	            {
	              return "";
	            }
	        }
	      else
	        {
	          return "";
	        }
	    }

	  public String isPutRequest()
	    {
	      String firstLine;
	      if (lines.size() > 0)
	        {
	          firstLine  = (String)lines.elementAt(0);
	          if (firstLine.length() > 0)
	            {
	              firstLine = firstLine.replaceAll("%20", " ");
	              firstLine = firstLine.replaceAll("%22", "\"");
	              firstLine = firstLine.replaceAll("%3E", ">");
	              firstLine = firstLine.replaceAll("%3C", "<");
	              firstLine = firstLine.replace("%5C", "\\");
	              // Same decoding and five-character case-insensitive test as the GET check, but
	              // for the PUT prefix.
	              if (firstLine.regionMatches(true, 0, "PUT /", 0, 5))
	                {
	                  return firstLine;
	                }
	              else
	                {
	                  return "";
	                }
	            }
	          else
	            {
	              return "";
	            }
	        }
	      else
	        {
	          return "";
	        }
	    }

	  public String isOtherRequest()
	    {
	      String firstLine;
	      if (lines.size() > 0)
	        {
	          firstLine  = (String)lines.elementAt(0);
	          if (firstLine.length() > 0)
	            {
	              firstLine = firstLine.replaceAll("%20", " ");
	              firstLine = firstLine.replaceAll("%22", "\"");
	              firstLine = firstLine.replaceAll("%3E", ">");
	              firstLine = firstLine.replaceAll("%3C", "<");
	              firstLine = firstLine.replace("%5C", "\\");
	              // Accepts any method without checking it, so a GET or PUT line is returned here
	              // too.
	              return firstLine;
	            }
	          else
	            {
	              return "";
	            }
	        }
	      else
	        {
	          return "";
	        }
	    }

	  public String getFileName()
	    {
	      String firstLine;
	      String fileName;
	      int n;

	      if (lines.size() > 0)
	        {
	          firstLine  = (String)lines.elementAt(0);
	          // Takes the text after the first space. For example, "GET /docs/a.txt HTTP/1.0"
	          // yields "/docs/a.txt HTTP/1.0". With no space, indexOf gives -1, so the whole line
	          // is kept. No escapes are decoded here.
	          fileName = firstLine.substring(firstLine.indexOf(" ") + 1);
	          // Cuts at the next space to drop the protocol token, giving "/docs/a.txt". A line
	          // with no version part keeps everything after the method.
	          n = fileName.indexOf(" ");
	          if (n != -1)
	            fileName = fileName.substring(0,n);
	          // Strips one leading slash, giving "docs/a.txt". An empty name makes charAt throw,
	          // which is caught so that the empty string is returned.
	          try
	            {
	              if (fileName.charAt(0) == '/')
	                {
	                  fileName = fileName.substring(1);
	                }
	            }
	          catch (StringIndexOutOfBoundsException sioob) { }
	          return fileName;
	        }
	      else
	        {
	          return "";
	        }
	    }


}
