/*
 * Tracks client update activity in a map keyed by client name, stored with Java serialization in
 * WEB-INF/odc.db under CFG_ABSOLUTE_PATH, and rebuilds the client distribution through an Ant
 * build file. initialize must run first: it locates MCCManager.xml, loads the map and starts a
 * background thread that rewrites the file, waiting five seconds after each pass, until destroy
 * interrupts it. logClientUpdateActivity fills the map, listOutDatedClients reads it and
 * clearOutDatedClients empties it. multexiUpdated prepares a temporary tree with Ant, writes
 * mcc_config.xml holding the configured EDF URL into it, and publishes it.
 */
package org.zenridex.multexi.backend.mcc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.ant.Project;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.zenridex.multexi.backend.MultexiBackendException;
import org.zenridex.multexi.bo.ResourceDownload;
import org.zenridex.multexi.conf.Configuration;
import org.zenridex.multexi.utils.AntUtils;
import org.zenridex.multexi.utils.VFS;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DefaultManager implements IMCCManager {

	/**
	 * Loops until interrupted: write, then wait. A write failure is only logged, and the loop
	 * continues.
	 */
	private static class DbWriter extends Thread {
		final DefaultManager owner;

		DbWriter (final DefaultManager _owner) {
			super();
			owner = _owner;
		}

		/**
		 * wait(5000) needs this thread's monitor, which the synchronized run holds. An interrupt
		 * that arrives during writeDb leaves the flag set, so the next wait throws at once and the
		 * loop still ends.
		 */
		public synchronized void run() {
			while (true) {
				try {
					try {
						owner.writeDb();
					}
					catch (MultexiBackendException thread_ex) {
						owner.log.error (thread_ex);
					}

					this.wait (5000);
				}
				catch (InterruptedException ex) {
					// destroy() interrupts the writer when the application stops
					return;
				}
			}
		}
	}

	protected Log log = LogFactory.getLog (getClass());
	/**
	 * Maps a client name to its latest ResourceDownload. It is null until readDb runs and is
	 * shared by the writer thread and callers.
	 */
	protected Map activityLog = null;

	private File antBuildFile;
	protected Thread writer;

	public void initialize() throws MultexiBackendException {
		String path = "/resources/";
        VFS vfs = new VFS();

        if (!vfs.chdir(path)) {
            throw new MultexiBackendException ("Could not change to " + path);
        }

        this.antBuildFile = vfs.getFile ("MCCManager.xml", false);
        if (antBuildFile == null) {
            throw new MultexiBackendException ("Couldn't read MCCManager.xml (build- file)");
        }

        // The map is loaded before the writer starts, so the first pass cannot serialize a null
        // map over an existing odc.db.
        readDb();
        writer = new DbWriter(this);
        writer.start();
	}

	/**
	 * Ends the writer thread; odc.db keeps what its last pass wrote.
	 */
	public void destroy() {
		// Needs initialize to have started the writer; the field is null before that.
		writer.interrupt();
	}

	/**
	 * The result is an mcc element with one edf-url child holding the configured URL; it becomes
	 * mcc_config.xml.
	 */
	protected Document createMccCfg() throws MultexiBackendException {
		String property = "multexi.extension.server.edfUrl";
		String edfUrl = Configuration.get (property);
		if (edfUrl == null)  {
			throw new MultexiBackendException ("Missing configuration property: " + property);
		}

		try {
			Document doc = DocumentBuilderFactory
			  .newInstance()
			  .newDocumentBuilder()
			  .newDocument();

			Node mcc = doc.createElement ("mcc");
			doc.appendChild (mcc);

			Node edf = doc.createElement ("edf-url");
			edf.setTextContent (edfUrl);
			mcc.appendChild (edf);

			return doc;
		}
		catch (Exception e) {
			log.error (e);
			throw new MultexiBackendException (e);
		}
	}

	/**
	 * Overwrites the whole file on each call: a CFG_ABSOLUTE_PATH of "/srv/app" gives
	 * "/srv/app/WEB-INF/odc.db". Closing oos also closes fos.
	 */
	protected void writeDb() throws MultexiBackendException {
		String path = Configuration.get ("CFG_ABSOLUTE_PATH");
		if (path == null) {
			throw new MultexiBackendException ("Missing configuration variable "
					+ "CFG_ABSOLUTE_PATH");
		}
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {
			fos = new FileOutputStream (path + "/WEB-INF/odc.db");
			oos = new ObjectOutputStream (fos);
			oos.writeObject (activityLog);
			oos.flush();
		}
		catch (Exception e) {
			log.error (e);
			throw new MultexiBackendException (e);
		}
		finally {
			if (oos != null) {
				try {
					oos.close();
				}
				catch (IOException io_e) {
				}
			}
		}
	}

	protected void readDb() throws MultexiBackendException {
		if (log.isInfoEnabled()) {
			log.info ("Reading odc.db");
		}

		String path = Configuration.get ("CFG_ABSOLUTE_PATH");
		if (path == null) {
			throw new MultexiBackendException ("Missing configuration variable " + "CFG_ABSOLUTE_PATH");
		}

		File f = new File (path + "/WEB-INF/odc.db");
		// A missing or unreadable file yields an empty Hashtable, as does any read or
		// deserialization error below, so a damaged odc.db does not stop initialize.
		if ((!f.exists()) || (!f.isFile()) || (!f.canRead())) {
			this.activityLog = new Hashtable();
			return;
		}

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream (f);
			ois = new ObjectInputStream (fis);
			this.activityLog = (Map) ois.readObject();
		}
		catch (Exception ex) {
			log.error (ex);
			this.activityLog = new Hashtable();
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				}
				catch (IOException io_e) {
				}
			}
		}
	}

	public synchronized void multexiUpdated() throws MultexiBackendException {
		if (log.isInfoEnabled()) {
			log.info ("Updating MCC distribution");
		}

		VFS vfs = new VFS();
		File tmpDir = vfs.createTmpDir();
		if (tmpDir == null) {
			throw new MultexiBackendException ("Could not create temporary directory");
		}

		Project project = AntUtils.prepareAntProject (antBuildFile);

        project.setProperty ("tmpDir", tmpDir.getAbsolutePath());

        vfs.chdir (tmpDir);

        FileWriter os = null;
        try {
        	//-- initialize tmp directories
        	//
        	AntUtils.executeTarget (project, "prepareMcc");

        	File mccConfig = vfs.getFile ("chrome/content/multexi/mcc_config.xml", true);
        	if (mccConfig == null) {
        		throw new MultexiBackendException ("Couldn't create mcc_config.xml");
        	}

        	os = new FileWriter (mccConfig);
        	Document doc = createMccCfg();
        	OutputFormat of = new OutputFormat (doc);
        	of.setIndent (4);
        	XMLSerializer serializer = new XMLSerializer (of);
        	serializer.setOutputCharStream (os);
        	serializer.serialize (doc);
        	// Closing here puts the XML on disk before publishMcc packages it; the second close in
        	// the finally block has no further effect.
        	os.close();
        	AntUtils.executeTarget (project, "publishMcc");
        }
        catch (Exception e) {
        	log.error (e);
        	throw new MultexiBackendException (e);
        }
        finally {
        	if (os != null) {
        		try {
        			os.close();
        		}
        		catch (IOException io_e) {
        		}
        	}

        	//-- perform cleanup
        	//
        	AntUtils.executeTarget (project, "clean");
        }
	}

	public void logClientUpdateActivity (ResourceDownload download) throws MultexiBackendException {
		// A later download for the same client name replaces the earlier one, so the map keeps
		// only the latest download for each client.
		activityLog.put (download.getClient().getName(), download);
	}

	public List listOutDatedClients() throws MultexiBackendException {
		Long configuredUpdateTime = null;
		try {
			// A missing or non-numeric value falls back to 0, so it ends in the same exception as
			// a non-positive one.
			configuredUpdateTime = Long.valueOf (Configuration.get ("multexi.mcc.maxUpdateTime"));
		}
		catch (Exception e) {
			log.error (e);
			configuredUpdateTime = Long.valueOf (0);
		}

		if (configuredUpdateTime <= 0) {
			throw new MultexiBackendException ("Missing configuration variable: multexi.mcc.maxUpdateTime");
		}

		List result = new Vector();
		// The filter logs downloads meanwhile; the Hashtable's lock holds them off the iteration.
		synchronized (activityLog) {
			Iterator iLog = activityLog.entrySet().iterator();
			while (iLog.hasNext()) {
	            Map.Entry entry = (Map.Entry) iLog.next();
	            ResourceDownload download = (ResourceDownload) entry.getValue();
	            // A client is outdated when its last download is older than the limit: with 60000
	            // configured, a download from 90000 ms ago is listed and one from 30000 ms ago is
	            // not.
	            if (System.currentTimeMillis() - download.getTime() > configuredUpdateTime) {
	                result.add (entry.getValue());
	            }
			}
		}
		// The list holds ResourceDownload values, not client names.
		return result;
	}

	public void clearOutDatedClients() {
		// Empties the whole map, not only the outdated entries; the writer thread stores the empty
		// map on its next pass.
		this.activityLog.clear();
	}

}
