/*
 * Struts plugin that prepares the Multexi backend at startup and stops it at shutdown. During init
 * it stores the web application's real path in Configuration, loads WEB-INF/multexi.properties
 * into Configuration, clears the configured flag when the marker file is absent, and only then
 * initializes BAM. Any failure in loading or initialization is rethrown as a ServletException.
 */
package org.zenridex.multexi.struts;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;
import org.zenridex.multexi.backend.BAM;
import org.zenridex.multexi.backend.MultexiBackendException;
import org.zenridex.multexi.conf.Configuration;
import org.zenridex.multexi.utils.VFS;

/**
 * Multexi Backend Plugin for Struts. Initializes BAM and MCC Manager.
 * 
 * 
 */
public class Plugin implements PlugIn {
	public void destroy() {
		// Shuts down the MCC manager when Struts destroys the plugin.
		BAM.getInstance().getMCCManager().destroy();
	}
	public void init(ActionServlet servlet, ModuleConfig config) throws ServletException {
		// Backslashes become forward slashes, so a path such as C:\app\ becomes C:/app/ before the
		// file path is appended to it.
		String path = servlet.getServletConfig().getServletContext().getRealPath("/").replace('\\', '/');
		Configuration.put("CFG_ABSOLUTE_PATH", path);
		
		Properties properties = new Properties();
		// The stream is closed when the block exits, and a missing or unreadable file aborts
		// startup.
		try (FileInputStream in = new FileInputStream(new File(path.concat("/WEB-INF/multexi.properties")))) {
			properties.load(in);
		} catch (Exception e) {
			throw new ServletException(e);
		}
		Configuration.putAll(properties);
		
		VFS vfs = new VFS();
		File confFile = vfs.getFile("WEB-INF/multexi.configured", false);
		// This only clears the flag. Nothing here sets it to true.
		if (confFile == null || !confFile.exists())
			Configuration.setConfigured(false);
		
		// BAM initializes its edf and MCC managers once. Any backend failure aborts startup.
		try {
			BAM.getInstance().initialize();
		} catch (MultexiBackendException e) {
			throw new ServletException(e);
		}
	}	
}
