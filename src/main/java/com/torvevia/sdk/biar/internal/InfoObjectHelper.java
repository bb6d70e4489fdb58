/*
 * Decides whether an info object is a pending instance, wrapping any SDKException in
 * XSDException.CESDKException.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.exception.XSDException;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;

class InfoObjectHelper
{
	static boolean isPendingInstance(IInfoObject obj) throws XSDException
	{
		try {
			// Stays 0 unless obj is an instance with scheduling info, so status 9 only matches in
			// that case too.
			int schedStatus = 0;
			// scheduling status 8 and 9 count as pending
			if (obj.isInstance()
					&& (obj.getSchedulingInfo() != null)
					&& (((schedStatus = obj.getSchedulingInfo().getStatus()) == 8)))
				return true;
			else if (schedStatus == 9)
				return true;
			else
				return false;
		} catch (SDKException sdke) {
			throw new XSDException.CESDKException(sdke);
		}
	}
}
