package org.zenridex.multexi.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.util.MessageResources;
import org.zenridex.multexi.IConstants;

/**
 * Generates Default Table. Includes a header with title and optional icon.
 * 
 */
public class DefaultTableTag extends TagSupport {
	private static final long serialVersionUID = 1L;

	/**
	 * Path to icon image. If null the header will be blank at this position
	 * 
	 */
	private String iconHref = null;

	/**
	 * Title of table. If set the header will contain this title
	 * 
	 */
	private String tableTitle = null;

	/**
	 * Optional argument for tableTitle. If set this argument will be passed as
	 * argument to MessageResource.
	 * 
	 */
	private String tableTitleArg0 = null;

	/**
	 * Writes the table opening and header. The content cell stays open until doEndTag closes it,
	 * so the two calls must pair.
	 */
	public int doStartTag() throws JspException {
		StringBuffer output = new StringBuffer("");
		MessageResources i18n = MessageResources
				.getMessageResources(IConstants.RESOURCE_BOUNDLE);

		// Header row: an icon cell, then a title cell. Each falls back to an empty th so the
		// column count stays fixed.
		output.append("<table class=\"content_default\"><tr>");

		// create header for table
		if (this.iconHref != null)
			// add icon to header
			output.append(new StringBuffer("<th class=\"content_default_icon\"><img src=\"")
							.append(this.iconHref).append("\" />").append(
									"</th>").toString());
		else
			output.append("<th></th>");

		String message;
		// tableTitle is a message key in the RESOURCE_BOUNDLE bundle, not literal text.
		// tableTitleArg0 fills its first placeholder.
		if (this.tableTitle != null) {
			// get message in current user language
			if (this.tableTitleArg0 != null)
				// get message in current user language with parameter
				message = i18n.getMessage(this.tableTitle, this.tableTitleArg0);
			else
				// get message in current user language without parameters
				message = i18n.getMessage(this.tableTitle);

			output.append(new StringBuffer("<th class=\"content_default\">").append(
					message).append("</th>").toString());
		} else {
			output.append("<th></th>");
		}

		output.append("<tr>");
		// The empty first cell sits under the icon column, so body content lines up under the
		// title.
		output
				.append("<td></td><td valign=\"top\" class=\"content_default\">");

		// output header html code
		TagUtils.getInstance().write(pageContext, output.toString());

		return TagSupport.EVAL_BODY_INCLUDE;
	}

	/**
	 * Closes the content cell, row and table opened in doStartTag.
	 */
	public int doEndTag() throws JspException {
		StringBuffer output = new StringBuffer();

		output.append("</td></tr></table>");

		// output content html code
		TagUtils.getInstance().write(pageContext, output.toString());

		return (TagSupport.EVAL_PAGE);
	}

	/**
	 * @return Returns the iconHref.
	 */
	public String getIconHref() {
		return iconHref;
	}

	/**
	 * @param iconHref
	 *            The iconHref to set.
	 */
	public void setIconHref(String iconHref) {
		this.iconHref = iconHref;
	}

	/**
	 * @return Returns the tableTitle.
	 */
	public String getTableTitle() {
		return tableTitle;
	}

	/**
	 * @param tableTitle
	 *            The tableTitle to set.
	 */
	public void setTableTitle(String tableTitle) {
		this.tableTitle = tableTitle;
	}

	/**
	 * @return Returns the tableTitleArg0.
	 */
	public String getTableTitleArg0() {
		return tableTitleArg0;
	}

	/**
	 * @param tableTitleArg0
	 *            The tableTitleArg0 to set.
	 */
	public void setTableTitleArg0(String tableTitleArg0) {
		this.tableTitleArg0 = tableTitleArg0;
	}
}
