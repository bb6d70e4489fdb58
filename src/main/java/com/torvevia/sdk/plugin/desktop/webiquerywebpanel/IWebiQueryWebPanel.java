/*
 * Info object type for WebiQueryWebPanel that adds only the empty IWebiQueryWebPanelBase to
 * IInfoObject.
 */
package com.torvevia.sdk.plugin.desktop.webiquerywebpanel;

import com.dranetor.sdk.occa.infostore.IInfoObject;

public interface IWebiQueryWebPanel
    extends IInfoObject,
        IWebiQueryWebPanelBase
{
}
