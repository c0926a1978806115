/*
 * Wraps an output stream in a FilterOutputStream subclass that adds no behaviour of its own.
 */
package com.vellato.mobile.mes.services.http;

import java.io.FilterOutputStream;
import java.io.OutputStream;

@SuppressWarnings("unused")
class HTTPOutputStream extends FilterOutputStream
{
	public HTTPOutputStream(OutputStream out)
	{
		super(out);
	}
}
