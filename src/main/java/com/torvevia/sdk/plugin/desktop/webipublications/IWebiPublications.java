/*
 * Info object type for WebiPublications that adds only the empty IWebiPublicationsBase to
 * IInfoObject.
 */
package com.torvevia.sdk.plugin.desktop.webipublications;

import com.dranetor.sdk.occa.infostore.IInfoObject;

public interface IWebiPublications
    extends IInfoObject,
        IWebiPublicationsBase
{
}
