package org.zenridex.multexi.utils;

import org.w3c.dom.Document;

/**
 * This class implements the specification from
 * install.rdf - the Mozilla EM 1.0 XML manifest
 * which every extension must have.
 * 
 */
public class RDFInstall
		extends RDF {

	/** Path to the base description node. */
	private static final String XPATH_BASE_PATH
			= "/RDF/Description";

	/** Path to node with extension name. */
	private static final String XPATH_NAME
			= XPATH_BASE_PATH.concat("/name");

	/** Path to node with extension GUID. */
	private static final String XPATH_GUID
			= XPATH_BASE_PATH.concat("/id");

	/** Paths to node which must be present in given dom Document. */
	private static final String [] REQUIRED_XPATH_PATHS = {
			XPATH_BASE_PATH,
			XPATH_NAME,
			XPATH_GUID,
	};

	
	
	/**
	 * Constructs an initializes a new RDF object.
	 */
	public RDFInstall() { }
	
	
	
	/**
	 * Implements generic method.
	 */
	protected String[] getRequiredXPathPaths() {
		// The shared static array is returned, so callers must not change its elements.
		return REQUIRED_XPATH_PATHS;
	}
	
	
	/**
	 * Constructs an initializes a new RDF object using
	 * the provided dom Document object.
	 * 
	 * @throws UtilException
	 * 		if document isn't valid
	 */
	public RDFInstall(Document document)
			throws UtilException {
		// All three paths are checked here, before either getter can run.
		super(document);
	}

	
	/**
	 * Fetch the GUID (global unique identifier) of the extension
	 * from the RDF file.
	 * 
	 * @return GUID of the extension, non-null
	 */
	public String rdfGetGUID() {
		// For an object built from a document, the constructor has already verified that this node
		// exists.
		return fetchTextContent(XPATH_GUID);
	}
	
	
	/**
	 * Fetch the name of the extension
	 * from the RDF file.
	 * 
	 * @return name of the extension, non-null
	 */
	public String rdfGetName() {
		// For an object built from a document, the constructor has already verified that this node
		// exists.
		return fetchTextContent(XPATH_NAME);
	}
	
	
	
}
