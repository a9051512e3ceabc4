package org.zenridex.multexi.backend.edf;

import java.util.List;

import org.zenridex.multexi.backend.MultexiBackendException;
import org.zenridex.multexi.bo.Extension;

/**
 * Contract of the manager that keeps the EDF extension list. BAM creates the default
 * implementation by class name and calls initialize() once before handing it out.
 */
public interface IEdfManager {

	/**
	 * Must succeed before any other method is used. The default implementation loads the list and
	 * locates its Ant build file here.
	 */
	public void initialize() throws MultexiBackendException;

	/**
	 * Returns the current EDF- list.
     * <p>
	 * @return				list of extension objects <code>(org.zenridex.multexi.bo.Extension)</code>
	 */
	public List extensionList() throws MultexiBackendException;

	/**
	 * Removes the given extension.
     * <p>
	 * @param extension 		instance of client object, containing minimal attributes
     *                           for removing the extension (its GUID)
	 * @throws MultexiBackendException  backend-, operation failed
	 */
	public void removeExtension (Extension extension) throws MultexiBackendException;

	/**
	 * Returns an installed extension by its GUID, or <code>null</code>.
     * <p>
     * @param guid          GUID of extension
	 * @return				extension, or <code>null</code> if not found
	 * @throws MultexiBackendException backend-, operation failed
	 */
	public Extension getExtension (String guid)  throws MultexiBackendException;

	/**
	 * Writes the current state of the EDF to disk.
     * The information written to disk will read when the EDF is initialized.
	 * @throws MultexiBackendException backend-, operation failed
	 */
	public void writeEdf() throws MultexiBackendException;

	/**
	 * Adds the given extension. If an extension having the same
	 * <code>getGuid()</code> already exists, the extensions will be replaced.
     * <p>
	 * @param edfPackage 	XPI- bytes
	 * @return				the created extension
	 * @throws MultexiBackendException backend-, operation failed
	 */
	public Extension addExtension(byte[] edfPackage) throws MultexiBackendException;
}
