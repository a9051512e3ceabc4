/*
 * Exercises the MCC manager directly on a fresh webapp copy. Its activity log of client downloads
 * is written to and read back from the db, and entries older than multexi.mcc.maxUpdateTime are
 * listed as outdated, a maximum that must be a positive number. The first test also starts the
 * application on the copy, to see the log read at start and the writer thread stop when the
 * plug-in is destroyed.
 */
package org.zenridex.multexi.backend.mcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.zenridex.multexi.TestWebapp;
import org.zenridex.multexi.backend.BAM;
import org.zenridex.multexi.backend.MultexiBackendException;
import org.zenridex.multexi.bo.Client;
import org.zenridex.multexi.bo.ResourceDownload;
import org.zenridex.multexi.conf.Configuration;
import org.zenridex.multexi.struts.Plugin;

public class DefaultManagerTest {
	private static final long DAY = 86400000L;
	private File root;
	private DefaultManager manager;

	@Before
	public void setUp() throws Exception {
		root = TestWebapp.copy();
		manager = new DefaultManager();
		manager.readDb();
	}

	/**
	 * A download of the edf list by the given client, made age milliseconds ago.
	 */
	private ResourceDownload download (String client, long age) throws Exception {
		return new ResourceDownload (new Client (client), new URL ("http://localhost:8080/multexi/resources/edf.xml"),
				System.currentTimeMillis() - age);
	}

	@Test
	public void writtenLogIsReadBackAtStartAndItsWriterEndsAtStop() throws Exception {
		manager.logClientUpdateActivity (download ("127.0.0.2", 2 * DAY));
		manager.writeDb();

		TestWebapp.start (root);
		List outDated = BAM.getInstance().getMCCManager().listOutDatedClients();
		assertEquals (1, outDated.size());
		assertEquals ("127.0.0.2", ((ResourceDownload) outDated.get (0)).getClient().getName());

		new Plugin().destroy();
		// The writer field is read directly; join waits at most ten seconds for the thread to end.
		Thread writer = ((DefaultManager) BAM.getInstance().getMCCManager()).writer;
		writer.join (10000);
		assertFalse (writer.isAlive());
	}

	@Test
	public void unreadableDbGivesEmptyLog() throws Exception {
		// Content that is not a stored log; reading it must leave an empty log instead of
		// throwing.
		Files.write (new File (root, "WEB-INF/odc.db").toPath(), "not a log".getBytes());
		manager.readDb();
		assertTrue (manager.activityLog.isEmpty());
	}

	@Test
	public void onlyDownloadsOlderThanTheMaxUpdateTimeAreOutdated() throws Exception {
		manager.logClientUpdateActivity (download ("127.0.0.1", 2 * DAY));
		// With a maximum of one day, the download two days old is outdated and the one half a day
		// old is not.
		manager.logClientUpdateActivity (download ("127.0.0.2", DAY / 2));
		Configuration.put ("multexi.mcc.maxUpdateTime", String.valueOf (DAY));
		List outDated = manager.listOutDatedClients();
		assertEquals (1, outDated.size());
		assertEquals ("127.0.0.1", ((ResourceDownload) outDated.get (0)).getClient().getName());

		for (String refused : new String[] { "0", "" }) {
			Configuration.put ("multexi.mcc.maxUpdateTime", refused);
			try {
				manager.listOutDatedClients();
				fail();
			}
			catch (MultexiBackendException e) {
				assertTrue (e.getMessage().contains ("multexi.mcc.maxUpdateTime"));
			}
		}
	}

	@Test
	public void downloadsLoggedWhileOutdatedClientsAreListedWaitForTheListing() throws Exception {
		Configuration.put ("multexi.mcc.maxUpdateTime", String.valueOf (DAY));
		for (int i = 0; i < 2; i++) {
			// each time it is read by the listing, the filter logs a download by another client
			manager.logClientUpdateActivity (new ResourceDownload (new Client ("127.0.0." + i), null, 0L) {
				public Long getTime() {
					Thread filter = new Thread (() -> {
						try {
							manager.logClientUpdateActivity (download ("next to " + getClient().getName(), 0));
						}
						catch (Exception e) {
							throw new RuntimeException (e);
						}
					});
					filter.start();
					try {
						filter.join (200);
					}
					catch (InterruptedException e) {
					}
					return super.getTime();
				}
			});
		}
		assertEquals (2, manager.listOutDatedClients().size());
	}
}
