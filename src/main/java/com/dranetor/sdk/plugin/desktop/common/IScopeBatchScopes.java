package com.dranetor.sdk.plugin.desktop.common;

import java.util.List;

/**
 * The scopes of a publication's scope batch: a list of the stored values.
 */
public interface IScopeBatchScopes extends List
{
}
