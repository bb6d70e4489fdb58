package com.torvevia.sdk.plugin.desktop.afdashboardpage;

import com.dranetor.sdk.occa.infostore.ICategoryContent;
import com.dranetor.sdk.occa.infostore.IContent;
import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * Dashboard page object
 */
public interface IAFDashboardPage
    extends
        IInfoObject,
        IAFDashboardPageBase,
        IContent,
        ICategoryContent
{

}
