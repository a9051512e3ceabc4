package org.zenridex.multexi.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Static helpers for parsing XML files with the JAXP parser.
 */
public class XmlUtils {

	
	/**
	 * Uses the XML-parser which implements the JAXP
	 * to parse a file and creates a DOM tree from it.
	 * 
	 * @param path
	 * 		path to xml file
	 * @return
	 * 		DOM tree
	 * @throws
	 * 		UtilException
	 */
	public static Document loadDocument(File path)
			throws UtilException {

		try {
			DocumentBuilderFactory dbFactory
					= DocumentBuilderFactory.newInstance();
			// external entities and DTDs are not resolved
			dbFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			// This feature name is parser-specific; a parser that rejects it makes setFeature
			// throw, so every load fails with UtilException.
			dbFactory.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Entity references stay as reference nodes in the tree instead of being replaced by
			// their text.
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			return dBuilder.parse(path);
		} catch (Exception ex) {
			// Parser setup, I/O and parse errors all reach callers as UtilException.
			throw new UtilException(ex);
		}
		
	} // loadDocument(File);
	
	
	
	
}
