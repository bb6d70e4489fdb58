/*
 * Typed accessors over the property map of an info object holding display settings: logo, header
 * colours, visibility flags, style sheet, pages per index, and default viewer, action and
 * navigation view. Each getter reads a property's value and casts or unboxes it, and each setter
 * writes through setProperty. Setters for enumerated ints and for the page count reject
 * out-of-range values with InvalidArg before anything is written. Colour setters run the input
 * through validateColorString and store only its six hex digits, so a colour set here is kept
 * without any prefix.
 */
package com.torvevia.sdk.plugin.desktop.infoview.internal;

import com.torvevia.sdk.plugin.desktop.infoview.IInfoView;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.properties.internal.PropertyIDs;

class InfoView extends AbstractInfoObject implements IInfoView
{
	public int getLogoMode() throws SDKException
	{
		// The value is held as an Integer, so it is cast and then unboxed to int.
		Integer logoMode = (Integer) getProperty( PropertyIDs.SI_LOGO_MODE ).getValue();
		return logoMode.intValue();
	}
	public void setLogoMode( int logoMode ) throws SDKException
	{
		// Only 0, 1 and 2 pass; for example, 3 throws InvalidArg and the stored mode stays
		// unchanged.
		if ( 0 != logoMode && 1 != logoMode && 2 != logoMode )
			throw new SDKException.InvalidArg();	// invalid logo mode
		setProperty( PropertyIDs.SI_LOGO_MODE, new Integer( logoMode ) );
	}

	public String getLogoURL() throws SDKException
	{
		return (String) getProperty( PropertyIDs.SI_LOGO_URL ).getValue();
	}
	public void setLogoURL( String logoURL )
	{
		// The URL is written as given, with no format check, unlike the colour setters.
		super.setProperty( PropertyIDs.SI_LOGO_URL, logoURL );
	}

	public boolean isHeaderColorUsed() throws SDKException
	{
		Boolean useColor = (Boolean) getProperty( PropertyIDs.SI_USE_HEADER_COLOR ).getValue();
		return useColor.booleanValue();
	}
	public void setHeaderColorUsed( boolean bUseColor )
	{
		// Boolean constants are stored so that isHeaderColorUsed can cast the value back to
		// Boolean.
		super.setProperty( PropertyIDs.SI_USE_HEADER_COLOR, bUseColor ? Boolean.TRUE : Boolean.FALSE );
	}

	public String getTopHeaderColor() throws SDKException
	{
		return (String) getProperty( PropertyIDs.SI_TOP_HEADER_COLOR ).getValue();
	}
	public void setTopHeaderColor( String sTopHeaderColor ) throws SDKException
	{
		// validateColorString returns the bare digits or null; for example, "#00ff7F" yields
		// "00ff7F", which is stored and later returned by getTopHeaderColor.
		String strippedColor = validateColorString( sTopHeaderColor );
		// A null result means malformed input; the exception leaves the property untouched.
		if ( null == strippedColor )
			throw new SDKException.InvalidArg();	// invalid color
		setProperty( PropertyIDs.SI_TOP_HEADER_COLOR, strippedColor );
	}

	public String getHeaderTextColor() throws SDKException
	{
		return (String) getProperty( PropertyIDs.SI_HEADER_TEXT_COLOR ).getValue();
	}
	public void setHeaderTextColor( String sTextColor ) throws SDKException
	{
		// Validated the same way as the top header colour: the prefix is stripped and the digits
		// keep their original case.
		String strippedColor = validateColorString( sTextColor );
		if ( null == strippedColor )
			throw new SDKException.InvalidArg();	// invalid color
		setProperty( PropertyIDs.SI_HEADER_TEXT_COLOR, strippedColor );
	}

	public boolean isPreferencesShown() throws SDKException
	{
		Boolean showPref = (Boolean) getProperty( PropertyIDs.SI_SHOW_PREF ).getValue();
		return showPref.booleanValue();
	}
	public void setPreferencesShown( boolean bShowPref )
	{
		super.setProperty( PropertyIDs.SI_SHOW_PREF, bShowPref ? Boolean.TRUE : Boolean.FALSE );
	}

	public boolean isTypeListShown() throws SDKException
	{
		Boolean showType = (Boolean) getProperty( PropertyIDs.SI_SHOW_TYPE ).getValue();
		return showType.booleanValue();
	}
	public void setTypeListShown( boolean bShowType )
	{
		super.setProperty( PropertyIDs.SI_SHOW_TYPE, bShowType ? Boolean.TRUE : Boolean.FALSE );
	}

	public boolean isAdvancedDHTMLShown() throws SDKException
	{
		Boolean showAdvHTML = (Boolean) getProperty( PropertyIDs.SI_SHOW_ADV_DHTML_VIEWER ).getValue();
		return showAdvHTML.booleanValue();
	}
	public void setAdvancedDHTMLShown( boolean bShowAdvDHTML )
	{
		super.setProperty( PropertyIDs.SI_SHOW_ADV_DHTML_VIEWER, bShowAdvDHTML ? Boolean.TRUE : Boolean.FALSE );
	}

	public boolean isScheduleFiltersShown() throws SDKException
	{
		Boolean showSchedFilters = (Boolean) getProperty( PropertyIDs.SI_SHOW_SCHEDULE_FILTERS ).getValue();
		return showSchedFilters.booleanValue();
	}
	public void setScheduleFiltersShown( boolean bShowSchedFilters )
	{
		super.setProperty( PropertyIDs.SI_SHOW_SCHEDULE_FILTERS, bShowSchedFilters ? Boolean.TRUE : Boolean.FALSE );
	}
	public int getPagesPerIndex() throws SDKException
	{
		Integer pagesPerIndex = (Integer) getProperty( PropertyIDs.SI_PAGES_PER_INDEX ).getValue();
		return pagesPerIndex.intValue();
	}
	public void setPagesPerIndex( int pages ) throws SDKException
	{
		// Zero and negative counts are rejected, so any value stored here is at least 1.
		if ( pages <= 0 )
			throw new SDKException.InvalidArg();	// must be at least one
		setProperty( PropertyIDs.SI_PAGES_PER_INDEX, new Integer( pages ) );
	}

	// Accepts "0xRRGGBB", "#RRGGBB" or "RRGGBB"; returns the six hex digits, or null if malformed
	protected String validateColorString( String sHexColor )
	{
		// The length decides the allowed prefix: 8 needs "0x", 7 needs "#", and 6 has none; any
		// other length fails at once.
		int length = sHexColor.length();
		if ( length < 6 || length > 8 )
			return null;
		if ( 8 == length )
		{
			// equalsIgnoreCase also accepts "0X".
			if ( !sHexColor.substring( 0, 2 ).equalsIgnoreCase( "0x" ) )
				return null;
		}
		else if ( 7 == length )
		{
			if ( '#' != sHexColor.charAt( 0 ) )
				return null;
		}

		// The digits are always the last six characters, whatever the prefix; for example,
		// "0xA0b1C2" gives "A0b1C2".
		String digitStr = sHexColor.substring( length - 6, length );
		char digits[] = digitStr.toCharArray();
		// Each digit must lie in 0-9, a-f or A-F; for example, "#12345G" fails on 'G' and returns
		// null.
		for ( int i = 0; i < 6; i++ )
		{
			char curDigit = digits[i];
			if ( (curDigit < 0x30 || curDigit > 0x39) && // 0 to 9
			(curDigit < 0x61 || curDigit > 0x66) && // a to f
			(curDigit < 0x41 || curDigit > 0x46) ) // A to F
				return null;
		}
		// The returned substring keeps the caller's letter case; no normalisation is done.
		return digitStr;
	}
	public String getStyleSheetFile() throws SDKException
	{
		return (String) getProperty( PropertyIDs.SI_CSS_FILE ).getValue();
	}
	public void setStyleSheetFile( String name )
	{
		// The file name is stored as given, with no check.
		super.setProperty( PropertyIDs.SI_CSS_FILE, name );
	}
	public int getDefaultViewer() throws SDKException
	{
		Integer viewer = (Integer) getProperty( PropertyIDs.SI_DEFAULT_VWR ).getValue();
		return viewer.intValue();
	}
	public void setDefaultViewer( int viewer ) throws SDKException
	{
		// Only 0, 1, 4 and 6 are allowed; 2, 3 and 5 throw InvalidArg like any other value.
		if ( 0 != viewer && 1 != viewer && 4 != viewer && 6 != viewer )
			throw new SDKException.InvalidArg();	// invalid viewer
		setProperty( PropertyIDs.SI_DEFAULT_VWR, new Integer( viewer ) );
	}
	public int getDefaultAction() throws SDKException
	{
		Integer action = (Integer) getProperty( PropertyIDs.SI_DEFAULT_ACTION ).getValue();
		return action.intValue();
	}
	public void setDefaultAction( int action ) throws SDKException
	{
		// Accepts 0 to 2 inclusive; anything else throws before writing.
		if ( 0 != action && 1 != action && 2 != action )
			throw new SDKException.InvalidArg();	// invalid action
		setProperty( PropertyIDs.SI_DEFAULT_ACTION, new Integer( action ) );
	}
	public int getDefaultNavigationView() throws SDKException
	{
		Integer view = (Integer) getProperty( PropertyIDs.SI_DEFAULT_NAVIGATION_VIEW ).getValue();
		return view.intValue();
	}
	public void setDefaultNavigationView( int view ) throws SDKException
	{
		// Only 0 or 1 is accepted; for example, 2 throws InvalidArg.
		if ( 0 != view && 1 != view )
			throw new SDKException.InvalidArg();	// invalid view
		setProperty( PropertyIDs.SI_DEFAULT_NAVIGATION_VIEW, new Integer( view ) );
	}
}
