/*
 * Closes a possibly null Closeable and swallows any IOException, so callers need no try block.
 */
package com.telravan.beauty.and.beast.cvwo.util;

import java.io.Closeable;
import java.io.IOException;

public class Close {

	public static void safeClose(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

}
