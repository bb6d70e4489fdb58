/*
 * Forwards import progress and completion to native code, passing back on each call the long set
 * by setUserData. It also keeps the final object manager or exception, which the getters expose
 * after the native completion call.
 */
package com.torvevia.sdk.biar.om.internal.iw;

import com.torvevia.sdk.biar.IImportCallback;
import com.torvevia.sdk.biar.om.IObjectManager;

public class ProgressListenerIW implements IImportCallback {

	protected long m_nUserData = 0;
	protected IObjectManager m_objManager;
	protected Throwable m_exception;
	
	static { System.loadLibrary("objectManagerIWJni"); }
	
	public native void onProgressUpdateN(long userData, int nPercent);
	public native void onFinishedN(long userData);

	public void onProgressUpdate(float fractionComplete) {
			// The fraction is scaled to a whole percentage and truncated, e.g. 0.456 becomes 45.
			onProgressUpdateN(m_nUserData, (int)(fractionComplete * 100.0f));
	}
	
	public void onFinished(IObjectManager objManager) {
		m_objManager = objManager;
		// Success and failure end in the same native call, so the outcome is told apart only by
		// the stored manager or exception.
		onFinishedN(m_nUserData);
	}
    
	public void onFailed(Throwable exception) {
		m_exception = exception;
		onFinishedN(m_nUserData);
	}
	
	public void setUserData(long nUserData) { 
		m_nUserData = nUserData; 
	}
	
	public long getUserData() { 
		return m_nUserData; 
	}

	public IObjectManager getResultObjectManager() {
		return m_objManager;
	}

	public Throwable getResultException() {
		return m_exception;
	}
}
