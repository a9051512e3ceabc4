/*
 * Starts the application through the Struts plug-in and checks that it loads multexi.properties,
 * writes an edf.xml with one empty extensions element, and leaves both managers in BAM. Without
 * the properties file, the start fails with a ServletException.
 */
package org.zenridex.multexi.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import javax.servlet.ServletException;

import org.junit.Test;
import org.w3c.dom.Document;
import org.zenridex.multexi.TestWebapp;
import org.zenridex.multexi.backend.BAM;
import org.zenridex.multexi.conf.Configuration;
import org.zenridex.multexi.utils.XmlUtils;

public class PluginTest {

	@Test
	public void startLoadsPropertiesWritesEmptyEdfAndHandsOutManagers() throws Exception {
		File root = TestWebapp.start();

		assertEquals ("http://localhost:8080/multexi/", Configuration.get ("multexi.extension.server.downloadUrl"));
		Document edf = XmlUtils.loadDocument (new File (root, "resources/edf.xml"));
		assertEquals (1, edf.getElementsByTagName ("extensions").getLength());
		assertEquals (0, edf.getElementsByTagName ("extension").getLength());
		assertNotNull (BAM.getInstance().getEdfManager());
		assertNotNull (BAM.getInstance().getMCCManager());
	}

	@Test(expected = ServletException.class)
	public void missingPropertiesStopTheStart() throws Exception {
		File root = TestWebapp.copy();
		// A fresh copy is used so that deleting the file does not touch the application the other
		// tests share.
		new File (root, "WEB-INF/multexi.properties").delete();
		TestWebapp.start (root);
	}
}
