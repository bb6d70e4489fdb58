/*
 * Adds an enabled flag to an element; it stays true until setEnabled changes it.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

abstract class EnabledFlagBase extends ElementBase
{
	protected boolean enabled = true;

	boolean isEnabled()
	{
		return enabled;
	}

	void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
