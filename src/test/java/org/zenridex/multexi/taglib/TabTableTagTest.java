/*
 * Drives the tab table tag and its content tags with mocks, the way a JSP page would: doStartTag
 * on the table, doStartTag on each content tag with the table as parent, then doEndTag. The
 * session is backed by a map kept across renders, so the tab chosen in one request is seen by the
 * next. The table handler is also kept, like a pooled one. Written output is gathered from the
 * writer's print calls, and the included page is checked through the mocked page context.
 */
package org.zenridex.multexi.taglib;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.struts.Globals;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.junit.Before;
import org.junit.Test;

/** The admin page's tabs, as WEB-INF/pages/admin.jsp sets them up. */
public class TabTableTagTest {
	private Map<String, Object> sessionAttributes = new HashMap<>();
	private HttpSession session = mock (HttpSession.class);
	private StringBuilder written;
	private String defaultTab = "edfList";
	/** One handler for all requests of a test, as a container that pools tag handlers uses it. */
	private TabTableTag table = new TabTableTag();

	@Before
	public void setUp() {
		// Session reads and writes go to sessionAttributes, which lives for the whole test and so
		// carries a chosen tab from one render to the next.
		when (session.getAttribute (anyString())).thenAnswer (call -> sessionAttributes.get (call.getArgument (0)));
		doAnswer (call -> sessionAttributes.put (call.getArgument (0), call.getArgument (1)))
				.when (session).setAttribute (anyString(), any());
	}

	/** Renders admin.jsp's tab table for one request with the given tabId parameter. */
	private PageContext render (String tabId) throws Exception {
		return render (tabId, "edfList", "configuration");
	}

	/** Renders a tab table with the named tabs of the admin page. */
	private PageContext render (String tabId, String... tabIds) throws Exception {
		HttpServletRequest request = mock (HttpServletRequest.class);
		when (request.getContextPath()).thenReturn ("/multexi");
		// An empty module prefix; with the context path /multexi, the links come out as
		// /multexi/admin.do?tabId=... as asserted below.
		when (request.getAttribute (Globals.MODULE_KEY)).thenReturn (new ModuleConfigImpl (""));
		when (request.getParameter ("tabId")).thenReturn (tabId);
		JspWriter out = mock (JspWriter.class);
		written = new StringBuilder();
		// Only print(String) is captured; output through other writer methods would not show in
		// written.
		doAnswer (call -> written.append ((String) call.getArgument (0))).when (out).print (anyString());
		PageContext pageContext = mock (PageContext.class);
		when (pageContext.getRequest()).thenReturn (request);
		when (pageContext.getSession()).thenReturn (session);
		when (pageContext.getOut()).thenReturn (out);

		table.setPageContext (pageContext);
		table.setTableName ("admin");
		table.setTableUrl ("admin.do");
		table.setDefaultTab (defaultTab);
		// Content tags run between the table's start and end tags, the order a JSP page runs them
		// in.
		table.doStartTag();
		for (String id : tabIds) {
			tab (table, pageContext, id, "admin.tab." + id, "/WEB-INF/pages/" + id + ".jsp");
		}
		table.doEndTag();
		return pageContext;
	}

	private void tab (TabTableTag table, PageContext pageContext, String tabId, String tabLangKey, String page) throws Exception {
		TabTableContentTag content = new TabTableContentTag();
		content.setPageContext (pageContext);
		content.setParent (table);
		content.setTabId (tabId);
		content.setTabLangKey (tabLangKey);
		content.setPage (page);
		content.doStartTag();
	}

	@Test
	public void defaultTabIsShownWithALinkToEachTab() throws Exception {
		PageContext pageContext = render (null);
		verify (pageContext).include ("/WEB-INF/pages/edfList.jsp");
		verify (pageContext, never()).include ("/WEB-INF/pages/configuration.jsp");
		// The link text comes from the tab's language key, admin.tab.edfList here, not from the
		// tab id.
		assertTrue (written.toString(), written.indexOf ("href=\"/multexi/admin.do?tabId=edfList\">EDF list</a>") >= 0);
		assertTrue (written.toString(), written.indexOf ("href=\"/multexi/admin.do?tabId=configuration\">Configuration</a>") >= 0);
	}

	@Test
	public void chosenTabIsRememberedInTheSession() throws Exception {
		verify (render ("configuration")).include ("/WEB-INF/pages/configuration.jsp");
		// No tabId this time, so the tab stored in the session by the previous render wins over
		// the default.
		PageContext next = render (null);
		verify (next).include ("/WEB-INF/pages/configuration.jsp");
		verify (next, never()).include ("/WEB-INF/pages/edfList.jsp");
	}

	@Test
	public void withoutADefaultOrChosenTabOnlyTheLinksAreShown() throws Exception {
		defaultTab = null;
		verify (render (null), never()).include (anyString());
		assertTrue (written.toString(), written.indexOf ("?tabId=configuration\">Configuration</a>") >= 0);
	}

	@Test
	public void aReusedTableShowsOnlyTheTabsOfItsLastUse() throws Exception {
		render (null);
		// The second use names only edfList, so a configuration link would mean the handler kept
		// tabs from its first use.
		render (null, "edfList");
		assertTrue (written.toString(), written.indexOf ("?tabId=edfList") >= 0);
		assertTrue (written.toString(), written.indexOf ("?tabId=configuration") < 0);
	}
}
