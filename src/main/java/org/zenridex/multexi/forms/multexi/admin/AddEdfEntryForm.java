package org.zenridex.multexi.forms.multexi.admin;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.upload.FormFile;

/**
 * Adds a new EDF Entry
 * 
 */
public class AddEdfEntryForm extends ActionForm {
	private static final long serialVersionUID = 1L;
	private String	submit;
	private String url;
	private FormFile file;

	/**
	 * An empty url yields no errors, so the url field may be left blank.
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		// URL verifying
		if (!url.equals("")) {
			// A url beginning with "file" is rejected but still parsed below, so one field can
			// carry both messages.
			if (url.startsWith("file")) {
				errors
						.add("url", new ActionMessage(
								"action.multexi.addEdf.error.form.urlLocal"));
			}
			try {
				new URL(url);
			} catch (MalformedURLException e) {
				errors.add("url", new ActionMessage(
						"action.multexi.addEdf.error.form.url"));
			}
		}
		return errors;
	}

	public void reset(ActionMapping mapping, HttpServletRequest request) {
		this.submit = "";
		this.url = "";
		this.file = null;
	}

	/**
	 * @return Returns the submit.
	 */
	public String getSubmit() {
		return submit;
	}

	/**
	 * @param submit
	 *            The submit to set.
	 */
	public void setSubmit(String submit) {
		this.submit = submit;
	}
	/**
	 * @return Returns the url.
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url The url to set.
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return Returns the file.
	 */
	public FormFile getFile() {
		return file;
	}
	/**
	 * @param file The file to set.
	 */
	public void setFile(FormFile file) {
		this.file = file;
	}
}
