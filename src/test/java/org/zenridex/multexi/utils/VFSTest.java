/*
 * Checks that download URLs, per the test's expectations, join the configured base URL, the
 * current directory relative to the copied webapp root, and the file name.
 */
package org.zenridex.multexi.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.zenridex.multexi.TestWebapp;
import org.zenridex.multexi.conf.Configuration;

public class VFSTest {

	@Test
	public void downloadUrlFollowsTheDirectoryChangedTo() throws Exception {
		File root = TestWebapp.copy();
		// Set before the VFS is built, so the base URL is configured before any URL is created.
		Configuration.put ("multexi.extension.server.downloadUrl", "http://localhost:8080/multexi/");
		VFS vfs = new VFS();
		assertEquals ("http://localhost:8080/multexi/edf.xml", vfs.createDownloadUrl ("edf.xml").toString());

		vfs.chdir (new File (root, "resources"));
		assertEquals ("http://localhost:8080/multexi/resources/edf.xml", vfs.createDownloadUrl ("edf.xml").toString());
		// A leading slash is expected to resolve from the root rather than from resources, giving
		// WEB-INF and not resources/WEB-INF.
		vfs.chdir ("/WEB-INF");
		assertEquals ("http://localhost:8080/multexi/WEB-INF/web.xml", vfs.createDownloadUrl ("web.xml").toString());
	}
}
