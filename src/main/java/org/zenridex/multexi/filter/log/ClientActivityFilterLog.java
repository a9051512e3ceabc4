/*
 * Logs one download entry for each request passing through this servlet filter, then passes the
 * request on. Each entry combines the client's remote host, the request URL and the current time
 * in milliseconds, and goes to the MCC manager of the BAM singleton.
 */
package org.zenridex.multexi.filter.log;

import java.io.IOException;
import java.net.URL;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zenridex.multexi.backend.BAM;
import org.zenridex.multexi.backend.MultexiBackendException;
import org.zenridex.multexi.bo.Client;
import org.zenridex.multexi.bo.ResourceDownload;

/**
 * Very simple implementation of logging plain client downloads.
 * 
 * 
 */
public class ClientActivityFilterLog  implements Filter {
	private Log log = LogFactory.getLog(getClass());
	
	public void init(FilterConfig filterConfig) throws ServletException {}

	public void doFilter(ServletRequest sRequest, ServletResponse response,
			FilterChain fc) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest)sRequest;
		
		Client client = new Client(request.getRemoteHost());
		// getRequestURL leaves out the query string, so the stored URL holds only scheme, host,
		// port and path.
		URL url = new URL(request.getRequestURL().toString());
		ResourceDownload download = new ResourceDownload(client, url, System.currentTimeMillis());
		try {
			BAM.getInstance().getMCCManager().logClientUpdateActivity(download);
		} catch (MultexiBackendException e) {
			// A backend failure is only logged, and the request is still served without its entry.
			log.error(e);
		}
		// Runs after logging, so the entry is written before the resource is served.
		fc.doFilter(request, response);
	}

	public void destroy() {}
}
