/*
 * Info-object type that adds the powered-by logo flag from ITransMgrBase.
 */
package com.torvevia.sdk.plugin.desktop.transmgr;

import com.dranetor.sdk.occa.infostore.IInfoObject;

public interface ITransMgr extends IInfoObject, ITransMgrBase
{
}
