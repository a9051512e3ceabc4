/*
 * Holds the backend as a lazily created singleton that loads the EDF and MCC manager
 * implementations by class name through reflection and initializes them. Callers get the instance
 * with getInstance, call initialize, and then fetch the managers. Until initialize succeeds for a
 * manager, its getter returns null. Every read and write of the static manager fields goes through
 * the one static lock object.
 */
package org.zenridex.multexi.backend;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zenridex.multexi.backend.edf.IEdfManager;
import org.zenridex.multexi.backend.mcc.IMCCManager;

public class BAM {

	private static final String MCC_MANAGER = "org.zenridex.multexi.backend.mcc.DefaultManager";
	private static final String EDF_MANAGER = "org.zenridex.multexi.backend.edf.DefaultManager";

	/**
	 * These fields are static, so the managers are shared by every BAM instance, not only by the
	 * singleton.
	 */
	private static IMCCManager mccManager = null;
	private static IEdfManager edfManager = null;
	protected Log log = LogFactory.getLog(getClass());

	public IMCCManager getMCCManager() {
		synchronized (syncObject) {
			return mccManager;
		}
	}

	public IEdfManager getEdfManager() {
		synchronized (syncObject) {
			return edfManager;
		}
	}

	public void initialize() throws MultexiBackendException {
		synchronized (syncObject) {
			try {

				// A manager is kept only once its initialize succeeded, so a failed one is retried.
				if (edfManager == null) {
					IEdfManager edf = (IEdfManager) Class.forName(EDF_MANAGER).newInstance();
					edf.initialize();
					edfManager = edf;
				}
				if (mccManager == null) {
					IMCCManager mcc = (IMCCManager) Class.forName (MCC_MANAGER).newInstance();
					mcc.initialize();
					mccManager = mcc;
				}
			}
			catch (MultexiBackendException backend_ex) {
				throw backend_ex;
			}
			catch (Exception ex) {
				log.fatal (ex);
				throw new MultexiBackendException (ex);
			}
		}
	}

	private static BAM bam = null;

	public static final synchronized BAM getInstance() {
		synchronized (syncObject) {
			if (bam == null) {
				bam = new BAM();
			}

			return bam;
		}
	}

	private static Object syncObject = new Object();
}
