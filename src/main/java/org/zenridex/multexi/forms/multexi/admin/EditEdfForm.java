package org.zenridex.multexi.forms.multexi.admin;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Shows EDF Entries and allows to edit them
 * 
 */
public class EditEdfForm extends ActionForm {
	private static final long serialVersionUID = 1L;
	private String selection;
	private String[] ids;

	/**
	 * Only selection is checked; ids is passed through unvalidated.
	 */
	public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();

		// selection
		if ("".equals(selection)) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
					"form.errors.missingSubmitSelection"));
		}
		return errors;
	}

	/**
	 * Only selection is reset; ids keeps whatever the last population set.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		this.selection = "";
	}

	/**
	 * @return Returns the ids.
	 */
	public String[] getIds() {
		return ids;
	}

	/**
	 * @param ids
	 *            The ids to set.
	 */
	public void setIds(String[] ids) {
		this.ids = ids;
	}

	/**
	 * @return Returns the selection.
	 */
	public String getSelection() {
		return selection;
	}

	/**
	 * @param selection
	 *            The selection to set.
	 */
	public void setSelection(String selection) {
		this.selection = selection;
	}
}
