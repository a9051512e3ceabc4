package org.zenridex.multexi.actions.multexi.admin;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Base of the admin actions: a failure comes back to the mapping's input page as the message
 * of the given key, with the failure's own message as its argument.
 */
public abstract class MultexiAction extends Action {
	protected Log log = LogFactory.getLog (getClass());

	protected ActionForward failed (ActionMapping mapping, HttpServletRequest request, String key, Exception e) {
		log.error (e);
		ActionMessages errors = new ActionMessages();
		errors.add (ActionMessages.GLOBAL_MESSAGE, new ActionMessage (key, e.getMessage()));
		saveErrors (request, errors);
		return mapping.getInputForward();
	}
}
