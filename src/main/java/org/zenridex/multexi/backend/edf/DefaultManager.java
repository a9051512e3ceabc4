/*
 * Keeps the list of published extensions in memory, loads it from edf.xml at start and writes it
 * back on request. initialize must run first: it creates the list, reads edf.xml or writes a new
 * one, and finds the Ant build file that addExtension needs. addExtension writes the uploaded
 * package bytes to a temporary file and lets Ant targets unpack it. It then reads install.rdf for
 * the name and GUID, assigns a download URL, replaces any entry with the same GUID and publishes
 * the package, with the clean target run in a finally block. The list is only changed in memory,
 * so writeEdf has to be called to keep changes.
 */
package org.zenridex.multexi.backend.edf;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.Project;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.zenridex.multexi.IConstants;
import org.zenridex.multexi.backend.MultexiBackendException;
import org.zenridex.multexi.bo.Extension;
import org.zenridex.multexi.conf.Configuration;
import org.zenridex.multexi.utils.AntUtils;
import org.zenridex.multexi.utils.RDFInstall;
import org.zenridex.multexi.utils.UtilException;
import org.zenridex.multexi.utils.VFS;
import org.zenridex.multexi.utils.XmlUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DefaultManager implements IEdfManager {

	/**
	 * Raw list of Extension objects, created fresh in initialize, so every other method needs
	 * initialize to have run; extensionList() hands out this same list object.
	 */
	private List extensionList;
	private File antBuildFile;
	protected Log log = LogFactory.getLog (getClass());

	public Extension addExtension (byte[] xpibytes) throws MultexiBackendException {

		VFS vfs = new VFS();
		// The check runs before any temporary directory is created, so an empty upload leaves
		// nothing behind.
		if (xpibytes == null || xpibytes.length == 0) {
            throw new MultexiBackendException ("Invalid or empty XPI package (Perhaps the download host was not available?)");
        }
		File tmpDir = vfs.createTmpDir();
		vfs.chdir(tmpDir);
		File edfTmp = vfs.createTmp("xpi");

		//-- prepare ANT
		//
		Project project = initAnt (tmpDir.getAbsolutePath(), edfTmp.getAbsolutePath());

		try {
	         //-- initialize ANT
    	     //
			AntUtils.executeTarget (project, "init");

			//-- nothing to create: xpi- file is given
			//
			OutputStream edfOs = null;

			// The bytes are flushed and the stream closed before unzipXPI runs, so Ant reads the
			// complete archive.
			try {
				edfOs = new FileOutputStream (edfTmp);
                edfOs.write (xpibytes);
                edfOs.flush();
			}
			catch (Exception ex_xpi) {
				log.error (ex_xpi);
				throw new MultexiBackendException (ex_xpi);
			}
			finally {
				if (edfOs != null) {
					try {
						edfOs.close();
					}
					catch (IOException io_e) {
						log.error (io_e);
					}
				}
			}

			//-- unzip XPI
			//
			AntUtils.executeTarget (project, "unzipXPI");

			//-- read install.rdf
			//
			RDFInstall rdfInstall = null;

			try {
			    // install.rdf is looked up in the current VFS directory, which is still tmpDir,
			    // the directory given to Ant as pkgTmpDir.
			    rdfInstall = new RDFInstall (XmlUtils.loadDocument (vfs.getFile ("install.rdf", false)));
			}
			catch (UtilException util_e) {
				log.error (util_e);
				throw new MultexiBackendException (util_e);
			}

			Extension xpi = createBoFromFirefoxRdf (rdfInstall);

			// The raw GUID becomes a file name, the GUID plus .xpi, in the publish directory, so
			// it must be a plain name before use.
			if (!isPlainFileName (xpi.getGUIDRaw())) {
				throw new MultexiBackendException ("Invalid extension GUID: " + xpi.getGuid());
			}

			if (log.isInfoEnabled()) {
				log.info ("Adding extension: ".concat (xpi.getCustomName()).concat ("/").concat (xpi.getGuid()));
			}

			//-- publish XPI, what is published actually depends on
			//   the ANT- script (check EDFManager.xml)
			//
			project.setProperty ("pkgGUID", xpi.getGUIDRaw());
			vfs.chdir(vfs.getRootDirectory());
			vfs.chdir(IConstants.MULTEXI_XPI_DIRECTORY);
			URL xpiUrl = null;

			try {
				xpiUrl = vfs.createDownloadUrl(xpi.getGUIDRaw().concat (".xpi"));
			}
			catch (UtilException util_e) {
				log.error (util_e);
				throw new MultexiBackendException (util_e);
			}

			if (log.isInfoEnabled()) {
				log.info ("Setting url " + xpiUrl.toString() + " for extension " + xpi.getCustomName());
			}

			xpi.setUrl (xpiUrl.toString());

			// The in-memory entry is added before publishXPI runs; if that target throws, the
			// catch below rethrows but the entry stays in the list.
			addExtension (xpi);

			AntUtils.executeTarget (project, "publishXPI");

			return xpi;
		}
		catch (Exception e) {
			log.error (e);
			throw new MultexiBackendException (e);
		}
		finally {
			// Runs whether the steps above succeeded or not; if clean itself throws, that
			// exception replaces the one in flight.
			AntUtils.executeTarget (project, "clean");
		}
	}

	/**
	 * True only for a non-empty name with no slash or backslash, other than . and .., that
	 * File.getName() leaves unchanged: "a/b" and ".." fail, "name@host" passes.
	 */
	private static boolean isPlainFileName (String name) {
		return name != null && name.length() > 0
			&& name.indexOf ('/') < 0 && name.indexOf ('\\') < 0
			&& !name.equals (".") && !name.equals ("..")
			&& new File (name).getName().equals (name);
	}

	/**
	 * Replacement is keyed on getGuid: an existing entry with the same GUID is removed first,
	 * which also deletes its published .xpi file, and the new one is then appended at the end.
	 */
	protected synchronized void addExtension (Extension xpi) throws MultexiBackendException {
		if (getExtension (xpi.getGuid()) != null) {
			removeExtension (xpi);
		}

		extensionList.add (xpi);
	}

	protected Extension createBoFromFirefoxRdf (RDFInstall install) throws MultexiBackendException {
		Extension bo = new Extension();
		bo.setCustomName (install.rdfGetName());
		bo.setGuid (install.rdfGetGUID());
		return bo;
	}

	public List extensionList() throws MultexiBackendException {

		return this.extensionList;
	}

	/**
	 * Builds edf, then extensions, then one extension element per list entry holding customName,
	 * url and guid, the same paths readEdf parses back.
	 */
	protected void fillDocument (Document doc) {
		Node edfNode = doc.createElement ("edf");
		doc.appendChild (edfNode);

		Node extensionsNode = doc.createElement ("extensions");
		edfNode.appendChild (extensionsNode);

		// Only reached through the synchronized writeEdf, so this manager's synchronized methods
		// cannot change the list during the loop.
		ListIterator li = extensionList.listIterator();
		while (li.hasNext()) {
			Extension xext = (Extension) li.next();
			Node extensionNode = doc.createElement ("extension");

			Node customNameNode = doc.createElement ("customName");
			customNameNode.setTextContent (xext.getCustomName());
			extensionNode.appendChild (customNameNode);

			Node urlNode = doc.createElement ("url");
			urlNode.setTextContent (xext.getUrl());
			extensionNode.appendChild (urlNode);

			Node guidNode = doc.createElement ("guid");
			guidNode.setTextContent (xext.getGuid());
			extensionNode.appendChild (guidNode);

			extensionsNode.appendChild (extensionNode);
		}
	}

	public synchronized Extension getExtension (String guid) throws MultexiBackendException {
		Extension xext = null;

		Iterator li = extensionList.iterator();
		while (li.hasNext()) {
			xext = (Extension) li.next();
			if (xext.getGuid().equals (guid)) {
				return xext;
			}
		}

		return null;
	}

	/**
	 * Helper method to prepare an ANT- project.
	 * It sets mandatory properties for ANT, e.g.
	 * tmp directories, file names
	 *
	 * @param pkgTmpDir		temp directory, after unzipping xpi- archive
	 * @param pkgFile		temporary xpi- archive
	 * @return				fully initialized ANT- project
	 * @throws MultexiBackendException
	 */
	protected synchronized Project initAnt (String pkgTmpDir, String pkgFile) throws MultexiBackendException {
		Project project = null;
        try {
            project = AntUtils.prepareAntProject (antBuildFile);
        }
        catch (Exception e) {
            throw new MultexiBackendException (e);
        }

		project.setProperty ("pkgTmpDir", pkgTmpDir);
		project.setProperty ("pkgFile", pkgFile);

		return project;
	}

	public void initialize() throws MultexiBackendException {
		 // A second initialize call drops entries added since the last load and reloads from disk.
		 extensionList = new Vector();

		 VFS vfs = new VFS();
		 if (vfs.chdir("/resources/") == false) {
			throw new MultexiBackendException ("Could not change to resource directory");
		 }

		 File edf = null;

		 // With no edf.xml present, the still-empty list is written, giving a file with an empty
		 // extensions element.
		 if ((edf = vfs.getFile ("edf.xml", false)) == null) {
			writeEdf();
		 }
		 else {
			try {
				readEdf (edf);
			}
			catch (Exception e) {
				log.error (e);
				throw new MultexiBackendException (e);
			}

		 }


		 antBuildFile = vfs.getFile ("EDFManager.xml", false);
		 if (antBuildFile == null) {
			 throw new MultexiBackendException ("Missing EDFManager Ant- File");
		 }
	 }

	protected synchronized void readEdf (File edf) throws SAXException, IOException, ParserConfigurationException, TransformerException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// external entities are not resolved
		factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = factory.newDocumentBuilder().parse (edf);
		// The XPath is absolute, so it is evaluated from the document root and the first child
		// only serves as the context node.
		NodeList nl = XPathAPI.selectNodeList (doc.getFirstChild(), "/edf/extensions/extension");

		for (int i = 0; i < nl.getLength(); i++) {
			Node nd = nl.item (i);

			// Each extension element needs customName, url and guid children; for a missing one
			// selectSingleNode returns null and the getTextContent call fails.
			String customName = XPathAPI.selectSingleNode (nd, "child::customName").getTextContent();

			String url = XPathAPI.selectSingleNode (nd, "child::url").getTextContent();

			String guid = XPathAPI.selectSingleNode (nd, "child::guid").getTextContent();

			extensionList.add (new Extension (customName, guid, url));

			log.info ("Added defined extension: " + guid + " @ " + url);
		}

	}

	public synchronized void removeExtension (Extension extension) throws MultexiBackendException {
		String guid = extension.getGuid();
		// The argument only has to carry a GUID; the stored instance is looked up so that remove()
		// takes out the list's own object.
		extension = getExtension (guid);
		if (extension == null) {
			throw new MultexiBackendException ("Extension " + guid + " not found");
		}

		// The file is deleted only when the raw GUID is a plain file name; an entry whose GUID
		// holds path characters is still dropped from the list without touching any file.
		if (isPlainFileName (extension.getGUIDRaw())) {
			VFS vfs = new VFS();
			vfs.chdir (IConstants.MULTEXI_XPI_DIRECTORY);
			File xpi = vfs.getFile (extension.getGUIDRaw().concat (".xpi"), false);
			if (xpi != null) {
				vfs.removeFile (xpi);
			}
		}

		extensionList.remove (extension);
	}




	/**
	 * The document is written to CFG_ABSOLUTE_PATH with "/resources/edf.xml" appended, as writeDb
	 * does: "/srv/app" gives "/srv/app/resources/edf.xml".
	 */
	public synchronized void writeEdf() throws MultexiBackendException {

		Document doc = null;
		FileWriter writer = null;

		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

			fillDocument (doc);

			String edfPath = Configuration.get ("CFG_ABSOLUTE_PATH");

			edfPath = edfPath.concat ("/resources/edf.xml");

			// UTF-8, the encoding the serializer declares
			writer = new FileWriter (new File (edfPath), StandardCharsets.UTF_8);

            OutputFormat format = new OutputFormat (doc);
            format.setIndenting (true);

            XMLSerializer serializer = new XMLSerializer (writer, format);
            serializer.serialize (doc);
		}
		catch (Exception e) {
			log.error (e);
			throw new MultexiBackendException (e);
		}
		finally {
			if (writer != null) {
				try {
					writer.close();
				}
				catch (IOException io_e) {
					log.error (io_e);
				}
			}
		}
	}
}
