package com.torvevia.sdk.plugin.desktop.webintelligence;

import com.dranetor.sdk.exception.SDKException;

import java.util.Locale;

/**
 * This interface is used to describe a Webintelligence base .
 */
public interface IWebIntelligenceBase
{

/**
 * Reading the flag may fail with SDKException, so callers must handle it here.
 */
boolean isPoweredByLogoShown() throws SDKException;

/**
 * Unlike the getter, this setter declares no SDKException, so callers need no try block to change
 * the flag. Whether the new value is persisted depends on the implementing class.
 */
void setPoweredByLogoShown(boolean val);

    /**
     * Function to navigate the locales supported by the WIY document.
     * <p>
     * <TABLE>
     * <TR><TD> <b>Localized metadata </b></TD>
     * <TD>This value is for information purposes only.</TD></TR>
     * <TR><TD> <b>Remarks</b> </TD>
     * <TD> The function makes use of thread local (BundleMgrLocalizer) 
     * information to retrieve localized strings </TD></TR>
	 * </TABLE>
     */
    public String [] getContentLocales();

    /**
     * Get the display string (usually the 'name' of a language) for a specific
     * content Locale (usually denoted by a 2 letter like en, fr).
     * <p>
     * <TABLE>
     * <TR><TD> <b>Localized metadata </b></TD>
     * <TD> Returned value is in current locale</TD></TR>
     * <TR><TD> <b>Remarks</b> </TD>
     * <TD> The function makes use of thread local (BundleMgrLocalizer) 
     * information to retrieve the language names</TD></TR>
	 * </TABLE>
     */
    public String [] getContentLocaleNames(Locale outputLocale); 

};
