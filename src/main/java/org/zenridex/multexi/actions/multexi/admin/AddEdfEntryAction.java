package org.zenridex.multexi.actions.multexi.admin;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.zenridex.multexi.backend.BAM;
import org.zenridex.multexi.backend.edf.IEdfManager;
import org.zenridex.multexi.forms.multexi.admin.AddEdfEntryForm;
import org.zenridex.multexi.utils.XPIUtils;

/**
 * Adds an extension to the EDF list: the uploaded XPI when a file is given, else the XPI fetched
 * from the url. Neither leaves no bytes, which the edf manager refuses.
 */
public class AddEdfEntryAction extends MultexiAction {

	public ActionForward execute (ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		AddEdfEntryForm addForm = (AddEdfEntryForm) form;
		FormFile file = addForm.getFile();
		IEdfManager edfManager = BAM.getInstance().getEdfManager();

		try {
			byte[] xpi = null;
			if (file != null && file.getFileSize() > 0) {
				xpi = file.getFileData();
			}
			else if (!"".equals (addForm.getUrl())) {
				xpi = XPIUtils.fetchXpi (new URL (addForm.getUrl()));
			}
			edfManager.addExtension (xpi);
			edfManager.writeEdf();
		}
		catch (Exception e) {
			return failed (mapping, request, "action.multexi.addEdf.error", e);
		}
		return mapping.findForward ("success");
	}
}
