package com.dranetor.sdk.plugin.desktop.common;

import java.util.List;

/**
 * How a publication's dynamic recipients map to document variables: a list of the stored values.
 */
public interface IDynamicRecipientVariableMappings extends List
{
}
