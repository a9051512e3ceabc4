/*
 * Handles the outdated-clients admin form. Only the selection "clear" asks the MCC manager to
 * empty its list of outdated clients, and a backend failure comes back to the input page with the
 * message of action.multexi.listOutDatedClients.error.
 */
package org.zenridex.multexi.actions.multexi.admin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zenridex.multexi.backend.BAM;
import org.zenridex.multexi.backend.MultexiBackendException;
import org.zenridex.multexi.forms.multexi.admin.ListOutDatedClientsForm;

/**
 * Clears the list of outdated clients on the selection "clear".
 */
public class ListOutDatedClientsAction extends MultexiAction {

	public ActionForward execute (ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ListOutDatedClientsForm listForm = (ListOutDatedClientsForm) form;

		// Any other selection, including null, leaves the list as it is and still forwards to
		// success.
		if ("clear".equals (listForm.getSelection())) {
			try {
				BAM.getInstance().getMCCManager().clearOutDatedClients();
			}
			catch (MultexiBackendException e) {
				return failed (mapping, request, "action.multexi.listOutDatedClients.error", e);
			}
		}
		return mapping.findForward ("success");
	}
}
