/*
 * Struts form that holds the single selection submitted with the outdated clients list. Struts
 * calls reset before it fills the form from the request, so each submission starts from an empty
 * selection that validate then checks.
 */
package org.zenridex.multexi.forms.multexi.admin;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Action form for outdated clients list.
 * 
 */
public class ListOutDatedClientsForm extends ActionForm {
	private static final long serialVersionUID = 1L;
	private String selection;
	
	/**
	 * Only the empty string counts as missing. A selection set to null produces no error.
	 */
	public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request) {
        ActionErrors errors = new ActionErrors();
        
        // selection
        if ("".equals(this.selection)) {
            errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("form.errors.missingSubmitSelection"));
		}
        return errors;
    }
	
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// A request with no selection parameter keeps this empty string and so fails validation.
		this.selection = "";
	}

	/**
	 * @return Returns the selection.
	 */
	public String getSelection() {
		return selection;
	}
	/**
	 * @param selection The selection to set.
	 */
	public void setSelection(String selection) {
		this.selection = selection;
	}
}
