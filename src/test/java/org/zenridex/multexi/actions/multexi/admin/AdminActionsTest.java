/*
 * Runs the admin actions against the application started once from a copied webapp, so the edf and
 * MCC managers they use are the real ones kept by BAM. The mapping built in setUp gives each
 * action an input page and a success forward, and the mocked request only receives saved errors.
 * Because the managers outlive each test, list sizes are compared with the count taken at the
 * start of the test rather than with fixed numbers.
 */
package org.zenridex.multexi.actions.multexi.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Properties;
import java.util.zip.ZipFile;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.upload.FormFile;
import org.junit.Before;
import org.junit.Test;
import org.zenridex.multexi.TestWebapp;
import org.zenridex.multexi.backend.BAM;
import org.zenridex.multexi.backend.edf.IEdfManager;
import org.zenridex.multexi.backend.mcc.IMCCManager;
import org.zenridex.multexi.bo.Client;
import org.zenridex.multexi.bo.ResourceDownload;
import org.zenridex.multexi.conf.Configuration;
import org.zenridex.multexi.forms.multexi.admin.AddEdfEntryForm;
import org.zenridex.multexi.forms.multexi.admin.ConfigurationForm;
import org.zenridex.multexi.forms.multexi.admin.EditEdfForm;
import org.zenridex.multexi.forms.multexi.admin.ListOutDatedClientsForm;

import com.sun.net.httpserver.HttpServer;

public class AdminActionsTest {
	private ActionMapping mapping = new ActionMapping();
	private HttpServletRequest request = mock (HttpServletRequest.class);
	private File root;
	private IEdfManager manager;

	@Before
	public void setUp() throws Exception {
		root = TestWebapp.start();
		manager = BAM.getInstance().getEdfManager();
		// A mapping needs a module config before it can resolve its forwards; its input
		// "/admin.do" is where failed() sends the user back.
		mapping.setModuleConfig (new ModuleConfigImpl (""));
		mapping.setInput ("/admin.do");
		mapping.addForwardConfig (new ActionForward ("success", "/admin.do", true));
	}

	/**
	 * The mocked file reports the array's length as its size, so an empty array is not taken as an
	 * upload. The refused-upload test relies on that to reach the manager's refusal.
	 */
	private ActionForward add (byte[] xpi) throws Exception {
		AddEdfEntryForm form = new AddEdfEntryForm();
		form.reset (mapping, request);
		FormFile file = mock (FormFile.class);
		when (file.getFileSize()).thenReturn (xpi.length);
		when (file.getFileData()).thenReturn (xpi);
		form.setFile (file);
		return new AddEdfEntryAction().execute (mapping, form, request, null);
	}

	@Test
	public void uploadIsAddedAndTickedOnesRemoved() throws Exception {
		int listed = manager.extensionList().size();
		// Both GUID styles, braced and plain with @, are accepted. The second add's forward is not
		// checked, but its effect shows in the count.
		assertEquals ("success", add (TestWebapp.xpi ("{ab-12}", "Hello")).getName());
		add (TestWebapp.xpi ("cd@host", "Other"));
		assertEquals (listed + 2, manager.extensionList().size());

		EditEdfForm form = new EditEdfForm();
		form.setSelection ("remove");
		// Ids are the GUIDs exactly as listed, braces included.
		form.setIds (new String[] { "{ab-12}", "cd@host" });
		assertEquals ("success", new EditEdfAction().execute (mapping, form, request, null).getName());
		assertEquals (listed, manager.extensionList().size());
	}

	@Test
	public void extensionIsAddedFromItsUrl() throws Exception {
		byte[] xpi = TestWebapp.xpi ("{by-url}", "Fetched");
		// Port 0 lets the system pick a free port, which is read back below to build the url.
		HttpServer server = HttpServer.create (new InetSocketAddress ("127.0.0.1", 0), 0);
		server.createContext ("/fetched.xpi", exchange -> {
			exchange.getResponseHeaders().set ("Content-Type", "application/x-xpinstall");
			exchange.sendResponseHeaders (200, xpi.length);
			exchange.getResponseBody().write (xpi);
			exchange.close();
		});
		server.start();
		try {
			AddEdfEntryForm form = new AddEdfEntryForm();
			form.reset (mapping, request);
			// No file is set, so the action takes the url branch and fetches the package over
			// HTTP.
			form.setUrl ("http://127.0.0.1:" + server.getAddress().getPort() + "/fetched.xpi");
			assertEquals ("success", new AddEdfEntryAction().execute (mapping, form, request, null).getName());
		}
		finally {
			server.stop (0);
		}
		assertEquals ("Fetched", manager.getExtension ("{by-url}").getCustomName());
		// The stored file name is the GUID without braces, as getGUIDRaw gives it: {by-url}
		// becomes by-url.xpi under the xpi directory.
		assertTrue (new File (root, "xpi/by-url.xpi").isFile());
	}

	@Test
	public void refusedUploadComesBackToTheInputWithItsMessage() throws Exception {
		int listed = manager.extensionList().size();
		// A refused upload returns the mapping's input forward instead of success, and failed()
		// saves the errors on the request under the Struts error key.
		assertEquals ("/admin.do", add (new byte[0]).getPath());
		verify (request).setAttribute (eq (Globals.ERROR_KEY), any (ActionMessages.class));
		assertEquals (listed, manager.extensionList().size());
	}

	@Test
	public void configurationIsStoredMarkedAndPublishedInTheMccPackage() throws Exception {
		ConfigurationForm form = new ConfigurationForm();
		form.setServerAddress ("127.0.0.1");
		// Port 9090 and the address replace the host part of the stored urls while their protocol
		// and path stay, hence the expected values below.
		form.setServerPort (9090);
		form.setMccUpdateUrl ("http://127.0.0.1:9090/multexi/mcc/multexi.xpi");
		// Two hours are stored as 2 * 60 * 60 * 1000 = 7200000 milliseconds.
		form.setMccMaxUpdateTime (2);
		assertEquals ("success", new ConfigurationAction().execute (mapping, form, request, null).getName());

		Properties stored = new Properties();
		try (FileInputStream in = new FileInputStream (new File (root, "WEB-INF/multexi.properties"))) {
			stored.load (in);
		}
		assertEquals ("http://127.0.0.1:9090/multexi/resources/edf.xml", stored.getProperty ("multexi.extension.server.edfUrl"));
		assertEquals ("http://127.0.0.1:9090/multexi/", stored.getProperty ("multexi.extension.server.downloadUrl"));
		assertEquals ("7200000", stored.getProperty ("multexi.mcc.maxUpdateTime"));
		assertEquals (form.getMccUpdateUrl(), stored.getProperty ("multexi.defaultUpdateUrl"));
		assertTrue (new File (root, "WEB-INF/multexi.configured").exists() && Configuration.isConfigured());
		// Saving the configuration also publishes the MCC package again, so its config entry must
		// carry the new edf url.
		try (ZipFile mcc = new ZipFile (new File (root, "mcc/multexi.xpi"))) {
			String config = new String (mcc.getInputStream (mcc.getEntry ("chrome/content/multexi/mcc_config.xml")).readAllBytes(), "UTF-8");
			assertTrue (config.contains ("<edf-url>http://127.0.0.1:9090/multexi/resources/edf.xml</edf-url>"));
		}
	}

	@Test
	public void clearEmptiesTheOutdatedClients() throws Exception {
		IMCCManager mccManager = BAM.getInstance().getMCCManager();
		// With a maximum update time of 1000 ms, a download logged at time 0 makes the client
		// outdated at once.
		Configuration.put ("multexi.mcc.maxUpdateTime", "1000");
		mccManager.logClientUpdateActivity (new ResourceDownload (new Client ("127.0.0.2"),
				new URL ("http://localhost:8080/multexi/resources/edf.xml"), 0L));
		assertEquals (1, mccManager.listOutDatedClients().size());

		ListOutDatedClientsForm form = new ListOutDatedClientsForm();
		form.setSelection ("clear");
		assertEquals ("success", new ListOutDatedClientsAction().execute (mapping, form, request, null).getName());
		assertTrue (mccManager.listOutDatedClients().isEmpty());
	}
}
