/*
 * Passes one mocked request through the client activity filter. It checks that the request reaches
 * the chain and that the download is logged in the MCC manager under the request's remote host and
 * full request URL.
 */
package org.zenridex.multexi.filter.log;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.zenridex.multexi.TestWebapp;
import org.zenridex.multexi.backend.BAM;
import org.zenridex.multexi.bo.ResourceDownload;
import org.zenridex.multexi.conf.Configuration;

public class ClientActivityFilterLogTest {

	@Test
	public void downloadIsLoggedUnderRemoteHostAndServed() throws Exception {
		TestWebapp.start();
		String edfUrl = "http://localhost:8080/multexi/resources/edf.xml";
		HttpServletRequest request = mock (HttpServletRequest.class);
		when (request.getRemoteHost()).thenReturn ("127.0.0.2");
		when (request.getRequestURL()).thenReturn (new StringBuffer (edfUrl));
		HttpServletResponse response = mock (HttpServletResponse.class);
		FilterChain chain = mock (FilterChain.class);

		new ClientActivityFilterLog().doFilter (request, response, chain);

		verify (chain).doFilter (request, response);
		// A maximum update time of 1 ms and the 10 ms pause make the download just logged older
		// than the maximum, so the outdated list shows it.
		Configuration.put ("multexi.mcc.maxUpdateTime", "1");
		Thread.sleep (10);
		List outDated = BAM.getInstance().getMCCManager().listOutDatedClients();
		assertEquals (1, outDated.size());
		ResourceDownload download = (ResourceDownload) outDated.get (0);
		assertEquals ("127.0.0.2", download.getClient().getName());
		assertEquals (edfUrl, download.getUrl().toString());
	}
}
