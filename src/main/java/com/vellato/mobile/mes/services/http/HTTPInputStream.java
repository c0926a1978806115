package com.vellato.mobile.mes.services.http;

import com.vellato.mobile.mes.protocol.HTTPRequest;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an HTTP request head: the request line and the header lines up to the blank line.
 */
class HTTPInputStream extends FilterInputStream
{
	public HTTPInputStream(InputStream in)
	{
		super(in);
	}

	/**
	 * Reads one line ending in LF (a CR before it is dropped); null at end of stream.
	 */
	private String readLine() throws IOException
	{
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = read()) != -1)
		{
			if (c == '\n')
			{
				int n = line.length();
				if (n > 0 && line.charAt(n - 1) == '\r') line.setLength(n - 1);
				return line.toString();
			}
			line.append((char) c);
		}
		return line.length() > 0 ? line.toString() : null;
	}

	public HTTPRequest getRequest() throws IOException
	{
		HTTPRequest request = new HTTPRequest();
		String line;
		while ((line = readLine()) != null && line.length() > 0)
		{
			request.addLine(line);
		}
		return request;
	}
}
