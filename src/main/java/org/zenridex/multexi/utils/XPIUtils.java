package org.zenridex.multexi.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * This class provides Utility functions for XPI files,
 * (Mozilla Extensions).
 * 
 */
public class XPIUtils {

	
	
	/**
	 * Fetches an XPI from a URL.
	 * 
	 * @param url The URL of the XPI.
	 * @return The bytes of the XPI mapped into memory.
	 * @throws Exception if fetching or an I/O operation fails.
	 */
	public static byte [] fetchXpi(URL url)
			throws Exception {
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		// The cast throws ClassCastException if the URL's content handler returns something other
		// than an InputStream.
		InputStream inputStream = (InputStream)url.getContent();
		byte [] tmp = new byte[1024];
		int read = 0;
		try {
			// read returns -1 at end of stream, which ends the loop.
			while((read = inputStream.read(tmp)) > 0) {
				outputStream.write(tmp, 0, read);
				outputStream.flush();
			}
		} finally {
			// closed on success and on a read or write failure
			inputStream.close();
		}
		
		return outputStream.toByteArray();
		
	} // fetchXpi(..)
	
	
} // class
