package org.zenridex.multexi.forms.multexi.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.junit.Test;

public class FormValidationTest {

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
}
