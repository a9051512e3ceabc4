package org.zenridex.multexi.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Only used within a TabTable tag
 * 
 */
public class TabTableContentTag extends TagSupport {
	private static final long serialVersionUID = 1L;

	/**
	 * Snapshot of this tag's attributes, handed to the enclosing TabTableTag, which renders it
	 * later.
	 */
	class TabTableContent {
		private String tabId = null;

		private String tabLangKey = null;

		private String page = null;

		public TabTableContent(String tabId, String tabLangKey, String page) {
			this.tabId = tabId;
			this.tabLangKey = tabLangKey;
			this.page = page;
		}

		/**
		 * @return Returns the page.
		 */
		public String getPage() {
			return page;
		}

		/**
		 * @return Returns the tabId.
		 */
		public String getTabId() {
			return tabId;
		}

		/**
		 * @return Returns the tabLangKey.
		 */
		public String getTabLangKey() {
			return tabLangKey;
		}
	}

	/**
	 * Id for this tab
	 * 
	 */
	private String tabId = null;

	private TabTableTag parentTag = null;

	/**
	 * Text key in MessageResource for the tab name
	 * 
	 */
	private String tabLangKey = null;

	private String page = null;

	/**
	 * Only registers this tab with the parent; the body is skipped. The tab's page is included by
	 * the parent in its doEndTag.
	 */
	public int doStartTag() throws JspException {
		verifyObject();
		this.parentTag.registerContentTag(new TabTableContent(this.tabId,
				this.tabLangKey, this.page));

		return TagSupport.SKIP_BODY;
	}

	/**
	 * Throws a JspException when the direct parent is some other tag type.
	 */
	protected void verifyObject() throws JspException {
		try {
			this.parentTag = (TabTableTag) getParent();
		} catch (ClassCastException e) {
			throw new JspException(
					"parent tag of tabTableContent has to be a tabTable");
		}
	}

	/**
	 * @return Returns the tabId.
	 */
	public String getTabId() {
		return tabId;
	}

	/**
	 * @param tabId
	 *            The tabId to set.
	 */
	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	/**
	 * @return Returns the tabLangKey.
	 */
	public String getTabLangKey() {
		return tabLangKey;
	}

	/**
	 * @param tabLangKey
	 *            The tabLangKey to set.
	 */
	public void setTabLangKey(String tabLangKey) {
		this.tabLangKey = tabLangKey;
	}

	/**
	 * @return Returns the page.
	 */
	public String getPage() {
		return page;
	}

	/**
	 * @param page
	 *            The page to set.
	 */
	public void setPage(String page) {
		this.page = page;
	}

}
