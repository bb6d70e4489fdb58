package com.torvevia.sdk.plugin.desktop.overload;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * Overload object: the query restrictions applied to one universe. The restrictions themselves are
 * declared in IOverloadBase.
 */
public interface IOverload extends IInfoObject, IOverloadBase
{
}
