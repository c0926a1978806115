package com.vellato.mobile.mes.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files to and from streams in blocks.
 */
public class ByteStream {

	/**
	 * Writes the file to the stream in blocks of blockSize bytes. The stream stays open.
	 *
	 * @return true when the whole file was written
	 */
	public static boolean toStream(OutputStream out, int blockSize, File file) {
		try (InputStream in = new FileInputStream(file)) {
			copy(in, out, blockSize);
			return true;
		}
		catch (IOException ioe) {
			return false;
		}
	}

	/**
	 * Reads the stream to its end into the file, in blocks of blockSize bytes. The stream stays
	 * open.
	 *
	 * @return true when the stream was read to its end and the file written
	 */
	public static boolean toFile(InputStream in, File file, int blockSize) {
		try (OutputStream out = new FileOutputStream(file)) {
			copy(in, out, blockSize);
			return true;
		}
		catch (IOException ioe) {
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out, int blockSize) throws IOException {
		byte[] block = new byte[blockSize];
		int n;
		while ((n = in.read(block)) != -1) {
			out.write(block, 0, n);
		}
		out.flush();
	}
}
