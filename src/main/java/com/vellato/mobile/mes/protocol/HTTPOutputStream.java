/*
 * Wraps an output stream and forwards every write to it unchanged.
 */
package com.vellato.mobile.mes.protocol;

import java.io.FilterOutputStream;
import java.io.OutputStream;

public class HTTPOutputStream extends FilterOutputStream {

	public HTTPOutputStream(OutputStream out) {
		super(out);
	}
}
