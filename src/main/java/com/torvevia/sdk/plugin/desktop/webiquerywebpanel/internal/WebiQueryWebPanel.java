package com.torvevia.sdk.plugin.desktop.webiquerywebpanel.internal;

import com.torvevia.sdk.plugin.desktop.webiquerywebpanel.IWebiQueryWebPanel;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;

/*package*/ class WebiQueryWebPanel
    extends AbstractInfoObject
    implements IWebiQueryWebPanel
{
}
