/*
 * Checks the edf manager of the running application. Adding a package stores its XPI under the xpi
 * directory and lists it, adding the same GUID again replaces the entry, removing it deletes the
 * file, and writeEdf publishes resources/edf.xml. The last test feeds packages the manager must
 * refuse and checks that the list is left unchanged.
 */
package org.zenridex.multexi.backend.edf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.zenridex.multexi.TestWebapp;
import org.zenridex.multexi.backend.BAM;
import org.zenridex.multexi.backend.MultexiBackendException;
import org.zenridex.multexi.bo.Extension;
import org.zenridex.multexi.utils.XmlUtils;

public class DefaultManagerTest {
	private File root;
	private IEdfManager manager;

	@Before
	public void setUp() throws Exception {
		root = TestWebapp.start();
		manager = BAM.getInstance().getEdfManager();
	}

	/**
	 * Counts the extension elements in the published edf.xml, which reflects the list only after
	 * writeEdf.
	 */
	private int listedInEdf() throws Exception {
		return XmlUtils.loadDocument (new File (root, "resources/edf.xml")).getElementsByTagName ("extension").getLength();
	}

	@Test
	public void addedExtensionIsPublishedReplacedAndRemoved() throws Exception {
		Extension added = manager.addExtension (TestWebapp.xpi ("{ab-12}", "Hello"));
		manager.addExtension (TestWebapp.xpi ("{ab-12}", "Hello again"));
		manager.writeEdf();

		File xpi = new File (root, "xpi/ab-12.xpi");
		assertEquals ("http://localhost:8080/multexi/xpi/ab-12.xpi", added.getUrl());
		assertTrue (xpi.isFile());
		assertEquals (1, manager.extensionList().size());
		assertEquals ("Hello again", manager.getExtension ("{ab-12}").getCustomName());
		assertEquals (1, listedInEdf());

		manager.removeExtension (new Extension (null, "{ab-12}", null));
		manager.writeEdf();
		assertFalse (xpi.exists());
		assertEquals (0, listedInEdf());
	}

	@Test
	public void packagesWithoutBytesIdOrPlainGuidAreRefused() throws Exception {
		int listed = manager.extensionList().size();
		// The refused packages are one with no bytes, one whose install.rdf has no id, and one
		// whose id holds "../". The file the last would write as x.xpi in the root is checked for
		// below.
		byte[][] refused = { new byte[0], TestWebapp.xpi (null, "No id"), TestWebapp.xpi ("../x", "Dots") };
		for (byte[] xpi : refused) {
			try {
				manager.addExtension (xpi);
				fail();
			}
			catch (MultexiBackendException e) {
				assertEquals (listed, manager.extensionList().size());
			}
		}
		assertFalse (new File (root, "x.xpi").exists());
	}
}
