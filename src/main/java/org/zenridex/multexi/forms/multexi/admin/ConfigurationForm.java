package org.zenridex.multexi.forms.multexi.admin;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.zenridex.multexi.conf.Configuration;

/**
 * Sets a new Multexi Configuration
 * 
 */
public class ConfigurationForm extends ActionForm {
	private static final long serialVersionUID = 1L;

	private String serverAddress;

	private Integer serverPort;

	private String mccUpdateUrl;

	private Integer mccMaxUpdateTime;

	protected boolean isUrlValid(String url) {
		try {
			new URL(url);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/**
	 * Every failure goes to the global message list rather than to its own field.
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();

		// serverAddress
		if ("".equals(serverAddress)) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"form.multexi.configure.errors.serverAddress"));
		}

		// serverPort
		if (serverPort.intValue() <= 0) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"form.multexi.configure.errors.serverPort"));
		}

		// mcc update url
		if ("".equals(mccUpdateUrl) || !isUrlValid(mccUpdateUrl)) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"form.multexi.configure.errors.mccUpdateUrl"));
		}

		// mccMaxUpdateTime
		if (mccMaxUpdateTime.intValue() <= 0) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"form.multexi.configure.errors.mccMaxUpdateTime"));
		}

		return errors;
	}

	/**
	 * Starts from defaults that fail validation. It then overwrites them from the stored
	 * configuration in order. If an exception stops this, fields already read keep their new
	 * values.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);

		this.mccMaxUpdateTime = Integer.valueOf(-1);
		this.mccUpdateUrl = "";
		this.serverAddress = "";
		this.serverPort = Integer.valueOf(-1);
		try {
			URL url = new URL(Configuration
					.get("multexi.extension.server.edfUrl"));
			this.serverAddress = url.getHost();
			// URL.getPort returns -1 when the edf url has no explicit port, which then fails the
			// serverPort check.
			this.serverPort = Integer.valueOf(url.getPort());
			// A missing or non-numeric value throws NumberFormatException. This leaves
			// mccMaxUpdateTime and mccUpdateUrl at their defaults.
			int time = Integer.parseInt(Configuration
					.get("multexi.mcc.maxUpdateTime"));
			// Milliseconds to whole hours, as the action stores them: 86400000 gives 24, and
			// anything below one hour gives 0, which fails validation.
			this.mccMaxUpdateTime = Integer.valueOf(time / 1000 / 60 / 60);
			this.mccUpdateUrl = Configuration.get("multexi.defaultUpdateUrl");
		} catch (Exception e) {
			// keep the defaults set above
		}
	}

	/**
	 * @return Returns the mccMaxUpdateTime.
	 */
	public Integer getMccMaxUpdateTime() {
		return mccMaxUpdateTime;
	}

	/**
	 * @param mccMaxUpdateTime
	 *            The mccMaxUpdateTime to set.
	 */
	public void setMccMaxUpdateTime(Integer mccMaxUpdateTime) {
		this.mccMaxUpdateTime = mccMaxUpdateTime;
	}

	/**
	 * @return Returns the mccUpdateUrl.
	 */
	public String getMccUpdateUrl() {
		return mccUpdateUrl;
	}

	/**
	 * @param mccUpdateUrl
	 *            The mccUpdateUrl to set.
	 */
	public void setMccUpdateUrl(String mccUpdateUrl) {
		this.mccUpdateUrl = mccUpdateUrl;
	}

	/**
	 * @return Returns the serverAddress.
	 */
	public String getServerAddress() {
		return serverAddress;
	}

	/**
	 * @param serverAddress
	 *            The serverAddress to set.
	 */
	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	/**
	 * @return Returns the serverPort.
	 */
	public Integer getServerPort() {
		return serverPort;
	}

	/**
	 * @param serverPort
	 *            The serverPort to set.
	 */
	public void setServerPort(Integer serverPort) {
		this.serverPort = serverPort;
	}
}
