package com.dranetor.sdk.plugin.desktop.common;

import java.util.List;

/**
 * The prog IDs of the destinations a publication delivers to: a list of the stored values.
 */
public interface IDestinationProgIDs extends List
{
}
