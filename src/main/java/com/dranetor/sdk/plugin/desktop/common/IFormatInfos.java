package com.dranetor.sdk.plugin.desktop.common;

import java.util.List;

/**
 * The output formats of a publication: a list of the stored values.
 */
public interface IFormatInfos extends List
{
}
