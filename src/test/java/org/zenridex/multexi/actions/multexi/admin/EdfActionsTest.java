package org.zenridex.multexi.actions.multexi.admin;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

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
import org.zenridex.multexi.forms.multexi.admin.AddEdfEntryForm;
import org.zenridex.multexi.forms.multexi.admin.EditEdfForm;

public class EdfActionsTest {
	private ActionMapping mapping = new ActionMapping();
	private HttpServletRequest request = mock (HttpServletRequest.class);
	private IEdfManager manager;

	@Before
	public void setUp() throws Exception {
		TestWebapp.start();
		manager = BAM.getInstance().getEdfManager();
		mapping.setModuleConfig (new ModuleConfigImpl (""));
		mapping.setInput ("/admin.do");
		mapping.addForwardConfig (new ActionForward ("success", "/admin.do", true));
	}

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
		assertEquals ("success", add (TestWebapp.xpi ("{ab-12}", "Hello")).getName());
		add (TestWebapp.xpi ("cd@host", "Other"));
		assertEquals (listed + 2, manager.extensionList().size());

		EditEdfForm form = new EditEdfForm();
		form.setSelection ("remove");
		form.setIds (new String[] { "{ab-12}", "cd@host" });
		assertEquals ("success", new EditEdfAction().execute (mapping, form, request, null).getName());
		assertEquals (listed, manager.extensionList().size());
	}

	@Test
	public void refusedUploadComesBackToTheInputWithItsMessage() throws Exception {
		int listed = manager.extensionList().size();
		assertEquals ("/admin.do", add (new byte[0]).getPath());
		verify (request).setAttribute (eq (Globals.ERROR_KEY), any (ActionMessages.class));
		assertEquals (listed, manager.extensionList().size());
	}
}
