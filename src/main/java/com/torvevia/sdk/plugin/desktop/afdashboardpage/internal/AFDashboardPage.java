/*
 * Dashboard page content object, created by the matching factory for the desktop client; all
 * content handling comes from AbstractContentObject.
 */
package com.torvevia.sdk.plugin.desktop.afdashboardpage.internal;

import com.torvevia.sdk.plugin.desktop.afdashboardpage.IAFDashboardPage;
import com.dranetor.sdk.plugin.desktop.common.internal.AbstractContentObject;

public class AFDashboardPage
    extends
        AbstractContentObject
    implements
        IAFDashboardPage
{

    public AFDashboardPage()
    {
        // The factory uses this form, which passes file index 0 and the text/plain MIME type.
        super(0, "text/plain");
    }

    public AFDashboardPage(int fileIndex, String mimeType)
    {
        super(fileIndex, mimeType);
    }
}
