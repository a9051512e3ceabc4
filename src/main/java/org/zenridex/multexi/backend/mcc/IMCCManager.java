package org.zenridex.multexi.backend.mcc;

import java.util.List;

import org.zenridex.multexi.backend.MultexiBackendException;
import org.zenridex.multexi.bo.ResourceDownload;

/**
 * Contract of the manager that tracks client update activity and publishes the MCC distribution.
 */
public interface IMCCManager {
	 /**
     * Initializes the mcc- system
     * <p>
     * @throws MultexiBackendException
     */
    public void initialize() throws MultexiBackendException;

	/**
	 * Stops what initialize started.
	 */
	public void destroy();

	/* Updates the MCC distribution.
	 *
	 */
	public void multexiUpdated() throws MultexiBackendException;

	/**
	 * Add the given download to the clients- activity list. Usually
	 * this function should be called after an multexi- client has
	 * been updated.
	 *
	 * @param download		download of the updated client
	 * @throws MultexiBackendException
	 */
	public void logClientUpdateActivity (ResourceDownload download) throws MultexiBackendException;

	/**
	 * Returns the logged downloads older than the configured maximum update time.
	 */
	public List listOutDatedClients() throws MultexiBackendException;

	/**
	 * Empties the whole activity list.
	 */
	public void clearOutDatedClients() throws MultexiBackendException;
}
