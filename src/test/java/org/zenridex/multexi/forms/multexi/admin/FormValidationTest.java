/*
 * Calls validate on the admin forms directly, with no mapping or request, and compares the error
 * keys it returns, joined by spaces in their order.
 */
package org.zenridex.multexi.forms.multexi.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.junit.Test;
import org.zenridex.multexi.conf.Configuration;

public class FormValidationTest {

	/**
	 * Joins the keys of all messages in the order ActionErrors gives them; no errors give an empty
	 * string.
	 */
	private static String keys (ActionErrors errors) {
		StringBuilder keys = new StringBuilder();
		for (Iterator i = errors.get(); i.hasNext();) {
			keys.append (((ActionMessage) i.next()).getKey()).append (' ');
		}
		return keys.toString().trim();
	}

	private static String addErrors (String url) {
		AddEdfEntryForm form = new AddEdfEntryForm();
		form.reset (null, null);
		form.setUrl (url);
		return keys (form.validate (null, null));
	}

	@Test
	public void addFormTakesBlankOrWebUrlAndRefusesLocalOrMalformed() {
		assertEquals ("", addErrors (""));
		assertEquals ("", addErrors ("http://127.0.0.1:8765/a.xpi"));
		// A well-formed url with the file protocol is refused with its own key, separate from the
		// key for a malformed url.
		assertEquals ("action.multexi.addEdf.error.form.urlLocal", addErrors ("file:/etc/hosts"));
		assertEquals ("action.multexi.addEdf.error.form.url", addErrors ("not a url"));
	}

	@Test
	public void editFormNeedsASelection() {
		EditEdfForm form = new EditEdfForm();
		form.reset (null, null);
		assertEquals ("form.errors.missingSubmitSelection", keys (form.validate (null, null)));
		form.setSelection ("remove");
		assertTrue (form.validate (null, null).isEmpty());
	}

	@Test
	public void configurationFormShowsTheStoredValuesInHoursAndRefusesBadOnes() {
		// The configuration form fills itself from Configuration on reset, so the stored values
		// are set first.
		Configuration.put ("multexi.extension.server.edfUrl", "http://localhost:8080/multexi/resources/edf.xml");
		Configuration.put ("multexi.mcc.maxUpdateTime", "86400000");
		Configuration.put ("multexi.defaultUpdateUrl", "http://localhost:8080/multexi/mcc/multexi.xpi");
		ConfigurationForm form = new ConfigurationForm();
		form.reset (null, null);
		assertEquals ("localhost", form.getServerAddress());
		assertEquals (Integer.valueOf (8080), form.getServerPort());
		// 86400000 ms shows as 24 hours: 86400000 / (60 * 60 * 1000) = 24.
		assertEquals (Integer.valueOf (24), form.getMccMaxUpdateTime());
		assertTrue (form.validate (null, null).isEmpty());

		form.setServerAddress ("");
		form.setServerPort (0);
		form.setMccUpdateUrl ("not a url");
		form.setMccMaxUpdateTime (0);
		// Each bad field adds its own key, in the order the form checks them.
		assertEquals ("form.multexi.configure.errors.serverAddress form.multexi.configure.errors.serverPort "
				+ "form.multexi.configure.errors.mccUpdateUrl form.multexi.configure.errors.mccMaxUpdateTime",
				keys (form.validate (null, null)));
	}
}
