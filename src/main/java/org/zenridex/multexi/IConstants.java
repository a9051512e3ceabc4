package org.zenridex.multexi;

/**
 * Constants shared by the backend and the tag library.
 */
public interface IConstants {

	/**
	 * VFS path, from the root, of the directory the published XPI packages are served from.
	 */
	public static final String MULTEXI_XPI_DIRECTORY = "/xpi";

	/**
	 * Base name of the message bundle, the same one struts-config.xml names.
	 */
	public static final String RESOURCE_BOUNDLE = "MessageResources";
}
