package com.torvevia.sdk.plugin.desktop.afdashboardpage;

/**
 * Dashboard page object
 */
public interface IAFDashboardPageBase {
}
