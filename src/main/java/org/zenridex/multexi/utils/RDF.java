package org.zenridex.multexi.utils;

import com.sun.org.apache.xpath.internal.XPathAPI;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Abstract class for parsing Mozilla EM 1.0 RDF files.
 * 
 */
public abstract class RDF {
	
	/**
	 * The XML document used by subclasses.
	 */
	private Document document = null;

	
	/**
	 * Constructs an empty RDF object.
	 */
	public RDF() { }
	
	
	/**
	 * Constructs an RDF object and loads a dom Document object.
	 * 
	 * @param document
	 * 		a dom Document object.
	 */
	public RDF(Document document) throws UtilException {
		this();
		loadDocument(document);
	}
	
	
	/**
	 * Load a dom Document object into memory.
	 * An exception is thrown when the Document doesn't apply to the
	 * specifications of this class.
	 * 
	 * @throws UtilException
	 * 		if document isn't valid
	 */
	public void loadDocument(Document document) throws UtilException {
		// This runs from the RDF constructor before subclass field initializers, so
		// implementations must not rely on instance fields.
		String[] reqPaths = this.getRequiredXPathPaths();
		for (int i = 0; i < reqPaths.length; i++) {
			Node node = null;
			// A TransformerException from a malformed path is swallowed and leaves node null, so
			// it is reported as a missing node.
			try {
				node = XPathAPI.selectSingleNode(document, reqPaths[i]);
			} catch (TransformerException te) { }
			finally {
				// Thrown from finally, so this exception also replaces any runtime exception from
				// the lookup.
				if (node == null) {
					throw new UtilException(
						"Missing node "
							.concat(reqPaths[i])
							.concat(" in RDF file"));
				}
			}
		}
		// Assigned only after every required path matched, so a rejected document leaves the
		// previous document, or null, in place.
		this.document = document;
	}
	
	
	/**
	 * A method which must be implemented by all classes
	 * which inherit this abstract class.
	 * 
	 * @return Array of paths (strings) to nodes which must be present in the
	 * 		dom Document object supplied in the constructor.
	 * 		If not, an UtilException will be thrown in the
	 * 		constructor.
	 */
	protected abstract String[] getRequiredXPathPaths();

	
	
	/**
	 * Fetches a node from the dom Document object.
	 * 
	 * @param path Path to the node.
	 * @return The Node.
	 *  
	 * @throws UtilException if node can't be found.
	 */
	protected Node fetchNode(String path) throws UtilException {
		Node node = null;
		try {
			// A bad path or a missing node both end in the UtilException below.
			node = XPathAPI.selectSingleNode(this.document, path);
		} catch (TransformerException te) { }
		finally {
			if (node == null) {
				throw new UtilException(
					"Missing node "
						.concat(path)
						.concat(" in RDF file"));
			}
		}
		return node;
	}

	
	/**
	 * Fetches a node from the dom Document object.
	 * If the node is missing, a stack trace is printed
	 * and null is returned.
	 * 
	 * @param path Path to the node.
	 * @return The Node, or null.
	 */
	protected Node fetchCheckedNode(String path) {
		try {
			return fetchNode(path);
		} catch (UtilException ue) {
			// The failure is only printed; callers get null and must check for it.
			ue.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Fetches the real text content of a node in the dom Document object.
	 * 
	 * @param path
	 * 		Path to the node.
	 * @return
	 * 		The text content of the node.
	 */
	protected String fetchTextContent(String path) {
		// The node must exist: fetchCheckedNode returns null for a missing one, and getTextContent
		// is then called on that result.
		return fetchCheckedNode(path).getTextContent();
	}

	
}
