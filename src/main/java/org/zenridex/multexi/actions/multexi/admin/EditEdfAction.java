/*
 * Handles the admin form that removes extensions from the EDF list. When the selection is "remove"
 * and ids were ticked, each id is wrapped in an Extension that carries only its GUID and is handed
 * to the edf manager, and the list is written afterwards. Any other selection, or no ids at all,
 * goes straight to the success forward.
 */
package org.zenridex.multexi.actions.multexi.admin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.zenridex.multexi.backend.BAM;
import org.zenridex.multexi.backend.MultexiBackendException;
import org.zenridex.multexi.backend.edf.IEdfManager;
import org.zenridex.multexi.bo.Extension;
import org.zenridex.multexi.forms.multexi.admin.EditEdfForm;

/**
 * Removes the ticked extensions (ids are their GUIDs) on the selection "remove", then writes
 * the EDF list so that clients see the change.
 */
public class EditEdfAction extends MultexiAction {

	public ActionForward execute (ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		EditEdfForm editForm = (EditEdfForm) form;
		String[] ids = editForm.getIds();

		if ("remove".equals (editForm.getSelection()) && ids != null) {
			IEdfManager edfManager = BAM.getInstance().getEdfManager();
			try {
				try {
					for (int i = 0; i < ids.length; i++) {
						edfManager.removeExtension (new Extension (null, ids[i], null));
					}
				}
				finally {
					// In a finally block, so the ids already removed are published even when a
					// later removal throws. The exception still reaches the catch below.
					edfManager.writeEdf();
				}
			}
			catch (MultexiBackendException e) {
				return failed (mapping, request, "action.multexi.editEdf.error", e);
			}
		}
		return mapping.findForward ("success");
	}
}
