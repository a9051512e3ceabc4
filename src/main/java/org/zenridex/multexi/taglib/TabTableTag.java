package org.zenridex.multexi.taglib;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.config.ModuleConfig;
import org.apache.struts.taglib.TagUtils;
import org.apache.struts.util.MessageResources;
import org.zenridex.multexi.IConstants;

/**
 * Generates a table with links to switch between different tabs and a
 * content pane for the active tab. The markup of the active tab is inserted
 * using pageContext.include.
 * Collects tabs registered by child tags. In doEndTag it writes one link per tab, then
 * includes the active tab's page.
 */
public class TabTableTag extends DefaultTableTag {
	private static final long serialVersionUID = 1L;

	/**
	 * TabId of default Tab.
	 * 
	 */
	private String defaultTab = null;

	/**
	 * Name of the table. Used as prefix of the session key holding the
	 * current tab.
	 * 
	 */
	private String tableName = null;

	private String activeTabId = null;

	/**
	 * Name of forward to switch Tab
	 * 
	 */
	private String switchTabForward = null;

	private String tableUrl = null;

	/**
	 * Keyed by tab id, so a second tab with the same id replaces the first. Hashtable rejects null
	 * keys, so every tab needs a tabId. Enumeration order is not registration order, so links may
	 * appear in any order.
	 */
	private Hashtable tabContentTags = new Hashtable();

	// callback methods for tabTableContent

	/**
	 * Is called by the child tag tabTableContent during start processing. So
	 * this tag is able to create the header table.
	 * 
	 * @param contentTag
	 */
	public void registerContentTag(TabTableContentTag.TabTableContent contentTag) {
		this.tabContentTags.put(contentTag.getTabId(), contentTag);
	}

	/**
	 * Child tags register while the body runs, so all rendering waits for doEndTag.
	 */
	public int doStartTag() throws JspException {
		// a reused handler forgets the tabs of its last use
		this.tabContentTags.clear();
		return TabTableTag.EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		// create row with all tabs
		this.activeTabId = determineTabId();

		StringBuffer output = new StringBuffer();
		MessageResources i18n = MessageResources
				.getMessageResources(IConstants.RESOURCE_BOUNDLE);

		int tabCount = this.tabContentTags.size();
		// With no registered tabs nothing is written, and the rest of the JSP page follows.
		if (tabCount == 0)
			return TabTableTag.EVAL_PAGE;

		output.append("<p class=\"content_menu_secondary\">\n");

		// fill each cell
		for (Enumeration tabs = this.tabContentTags.elements(); tabs
				.hasMoreElements();) {
			TabTableContentTag.TabTableContent contentTag = (TabTableContentTag.TabTableContent) tabs
					.nextElement();

			// get url for switching active tab
			HttpServletRequest request = (HttpServletRequest) this.pageContext
					.getRequest();
			// Relies on the Struts module config stored in the request. For example, context
			// "/app", module prefix "" and tableUrl "edf.do" give "/app/edf.do?tabId=list" for tab
			// "list".
			ModuleConfig config = (ModuleConfig) this.pageContext.getRequest()
					.getAttribute("org.apache.struts.action.MODULE");

			String url = new StringBuffer(String.valueOf(request.getContextPath()))
					.append(config.getPrefix())
					.append("/")
					.append(tableUrl).toString();

			// creating url to switch active tab. The tab id is transferred
			// as HTTP GET parameter.
			output.append(new StringBuffer("<a class=\"menu_secondary\" href=\"").append(
					url).append("?tabId=").append(contentTag.getTabId())
					.append("\">").toString());

			// tab name in current user language
			output.append(i18n.getMessage(contentTag.getTabLangKey()));
			output.append("</a>\n");
		}

		output.append("</p><p class=\"content_main\">");
		// output header html code
		TagUtils.getInstance().write(this.pageContext, output.toString());

		// output active tab content (call jsp page)
		for (Enumeration tabs = this.tabContentTags.elements(); tabs
				.hasMoreElements();) {
			TabTableContentTag.TabTableContent contentTag = (TabTableContentTag.TabTableContent) tabs
					.nextElement();

			if (contentTag.getTabId().equals(this.activeTabId))
				try {
					// pageContext.include flushes the writer first, so the header written above
					// precedes the page content.
					this.pageContext.include(contentTag.getPage());
				} catch (Exception e) {
					throw new JspException(e);
				}
		}

		// Reuses the buffer for the closing tag only.
		output.setLength(0);
		output.append("</p>");

		TagUtils.getInstance().write(this.pageContext, output.toString());

		return TagSupport.EVAL_PAGE;
	}

	/**
	 * A tabId request parameter wins over the session value, which wins over defaultTab. The
	 * session key is tableName plus "::currentTab", so tables sharing a name share their active
	 * tab. A null tableName gives "null::currentTab".
	 */
	protected String determineTabId() throws JspException {
		// tab stored in the session
		String tabName = (String) pageContext
				.getSession()
				.getAttribute(
						new StringBuffer(String.valueOf(this.tableName)).append("::currentTab").toString());

		// tab has been switched
		if (pageContext.getRequest().getParameter("tabId") != null) {
			tabName = pageContext.getRequest().getParameter("tabId");

			// store the new tabId in the session
			pageContext.getSession().setAttribute(
					new StringBuffer(String.valueOf(this.tableName)).append("::currentTab").toString(),
					tabName);

			// no tab stored yet, the default tab has to be shown
		} else if (tabName == null) {
			pageContext.getSession().setAttribute(
					new StringBuffer(String.valueOf(this.tableName)).append("::currentTab").toString(),
					this.defaultTab);
			return this.defaultTab;
		}

		return tabName;
	}

	/**
	 * @return Returns the defaultTab.
	 */
	public String getDefaultTab() {
		return defaultTab;
	}

	/**
	 * @param defaultTab
	 *            The defaultTab to set.
	 */
	public void setDefaultTab(String defaultTab) {
		this.defaultTab = defaultTab;
	}

	/**
	 * @return Returns the activeTabId.
	 */
	public String getActiveTabId() {
		return activeTabId;
	}

	/**
	 * @param activeTabId
	 *            The activeTabId to set.
	 */
	public void setActiveTabId(String activeTabId) {
		this.activeTabId = activeTabId;
	}

	/**
	 * @return Returns the tableName.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName
	 *            The tableName to set.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @return Returns the switchTabForward.
	 */
	public String getSwitchTabForward() {
		return switchTabForward;
	}

	/**
	 * @param switchTabForward
	 *            The switchTabForward to set.
	 */
	public void setSwitchTabForward(String switchTabForward) {
		this.switchTabForward = switchTabForward;
	}

	/**
	 * @return Returns the tableUrl.
	 */
	public String getTableUrl() {
		return tableUrl;
	}

	/**
	 * @param tableUrl The tableUrl to set.
	 */
	public void setTableUrl(String tableUrl) {
		this.tableUrl = tableUrl;
	}
}
