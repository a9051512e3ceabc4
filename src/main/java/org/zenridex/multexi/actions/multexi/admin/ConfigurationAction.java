package org.zenridex.multexi.actions.multexi.admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zenridex.multexi.backend.BAM;
import org.zenridex.multexi.conf.Configuration;
import org.zenridex.multexi.forms.multexi.admin.ConfigurationForm;
import org.zenridex.multexi.utils.VFS;

/**
 * Sets the server's address and port in the edf and download URLs (protocol and path stay), the
 * MCC update URL and the maximum update time (hours, stored in milliseconds). The values are
 * written to WEB-INF/multexi.properties, which the plug-in loads at start, the marker
 * WEB-INF/multexi.configured is created, and the MCC distribution is published anew.
 */
public class ConfigurationAction extends MultexiAction {

	public ActionForward execute (ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ConfigurationForm configForm = (ConfigurationForm) form;

		try {
			Properties properties = new Properties();
			properties.setProperty ("multexi.extension.server.edfUrl",
					withHost (Configuration.get ("multexi.extension.server.edfUrl"), configForm));
			properties.setProperty ("multexi.extension.server.downloadUrl",
					withHost (Configuration.get ("multexi.extension.server.downloadUrl"), configForm));
			properties.setProperty ("multexi.mcc.maxUpdateTime",
					String.valueOf (configForm.getMccMaxUpdateTime().longValue() * 60 * 60 * 1000));
			properties.setProperty ("multexi.defaultUpdateUrl", configForm.getMccUpdateUrl());

			VFS vfs = new VFS();
			File propertiesFile = vfs.getFile ("WEB-INF/multexi.properties", true);
			Properties stored = new Properties();
			InputStream in = new FileInputStream (propertiesFile);
			try {
				stored.load (in);
			}
			finally {
				in.close();
			}
			stored.putAll (properties);
			OutputStream out = new FileOutputStream (propertiesFile);
			try {
				stored.store (out, "Multexi's configuration, written by the configuration tab");
			}
			finally {
				out.close();
			}

			Configuration.putAll (properties);
			vfs.getFile ("WEB-INF/multexi.configured", true);
			Configuration.setConfigured (true);

			BAM.getInstance().getMCCManager().multexiUpdated();
		}
		catch (Exception e) {
			return failed (mapping, request, "action.multexi.configuration.error", e);
		}
		return mapping.findForward ("success");
	}

	/** The url with the form's host and port; protocol and path stay. */
	protected String withHost (String url, ConfigurationForm configForm) throws Exception {
		URL old = new URL (url);
		return new URL (old.getProtocol(), configForm.getServerAddress(),
				configForm.getServerPort().intValue(), old.getFile()).toString();
	}
}
