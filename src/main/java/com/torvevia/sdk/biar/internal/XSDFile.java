/*
 * Holds what describes one plug-in XSD: its kind, preferred prefix and namespace, plus a version
 * read from the namespace URI. The parser adds properties from the file's leading comment block,
 * then hands over the type map once parsing ends. lookupTypeInfo, getIndexedTypeInfo and
 * getPluginType rely on setPluginObjectMetaDataInfo having been called first.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.exception.XSDException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class representing a plugin XSD file. This class captures the 
 * XSDFile descriptive information
 */

class XSDFile 
{
	private static final String XSD_MODIFICATION_NUM = "XSD_MODIFICATION_NUM";

	private final String m_kind;
	private final String m_preferedPrefix;
	private final String m_nameSpace;
	private final XSDVersion m_version;
	
	private XSDType m_pluginType;
	private Map m_indexedTypeInfo;
	private Map m_xsdProperties;
		
	XSDFile( String kind, String preferedPrefix, String nameSpace ) throws XSDException.NameSpaceURIFormatException
	{
		m_kind = kind;
		m_preferedPrefix = preferedPrefix;
		m_nameSpace = nameSpace;		
		// The version comes from parsing the namespace URI, so a badly formed namespace makes the
		// constructor throw.
		m_version = new PluginNameSpaceURI( m_nameSpace).getPluginVersion();
		m_xsdProperties = new HashMap( 4 );
	}
	
	void 
	addXSDProperty( String key, String value )
	{
		m_xsdProperties.put( key, value );
	}

	String getKind() 
	{
		return m_kind;
	}

	XSDVersion getVersion()
	{
		return m_version;
	}

	String getPreferredPrefix() 
	{
		return m_preferedPrefix;
	}

	String getNameSpace()
	{
		return m_nameSpace;
	}

	XSDType getPluginType()
	{
		return m_pluginType;
	}
		
	String getXSDModNum()
	{
		// Gives null when the comment block set no such property.
		return (String)m_xsdProperties.get( XSD_MODIFICATION_NUM );
	}
		
	XSDType lookupTypeInfo( String typeName )
	{
		return (XSDType)m_indexedTypeInfo.get( typeName );
	}
	
	Map
	getIndexedTypeInfo()
	{
		// Callers get a read-only view, so the map can't be changed through it.
		return Collections.unmodifiableMap( m_indexedTypeInfo );
	}
	
	void setPluginObjectMetaDataInfo( Map indexedTypeInfo )
	{
		// The plugin type is the indexed type whose local name equals the kind, or null if there
		// is none.
		m_pluginType = (XSDType)indexedTypeInfo.get( m_kind );
		m_indexedTypeInfo = indexedTypeInfo;
	}
	
}
