package com.torvevia.sdk.plugin.desktop.webipublications.internal;

import com.torvevia.sdk.plugin.desktop.webipublications.IWebiPublications;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;

/*package*/ class WebiPublications
    extends AbstractInfoObject
    implements IWebiPublications
{
}
