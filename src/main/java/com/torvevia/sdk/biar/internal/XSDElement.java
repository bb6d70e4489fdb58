/*
 * Holds one element declared inside a type: its name, its declaring type, the type it resolves to
 * and its occurrence bounds. The parser builds it from the declaring type and name, then passes
 * the other attributes to addConstraint and sets the type.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.exception.XSDException;

/**
 * Represents a Plug-in XSD element with its type and its minOccurs/maxOccurs constraints.
 */

class XSDElement
{
	private static final String UNBOUNDED = "unbounded";
	private String m_localName;
	private XSDType m_type;
	private XSDType m_declaringType;
	/**
	 * Both bounds default to 1 when minOccurs or maxOccurs is absent.
	 */
	private int m_minOccurs = 1;
	private int m_maxOccurs = 1;

	XSDElement( XSDType declaringType, String name )
	{
		m_declaringType = declaringType;
		m_localName = name;
	}
	
	XSDType getDeclaringType()
	{
		return m_declaringType;
	}
	
	String getLocalName()
	{
		return m_localName;
	}
	
	String getQualifiedName(DefinitionSpace defnSpace) throws XSDException
	{
		// The value ensurePluginXSD gives for the declaring file is joined to the local name with
		// ':'.
		return defnSpace.ensurePluginXSD( m_declaringType.getDeclaringXSD() )
							+ ':' +	m_localName;
	}
	
	XSDType getType()
	{
		return m_type;
	}
	
	String getPropertyName()
	{
		return m_type.getPropertyName();
	}

	int getMinOccurs() 
	{
		return m_minOccurs;
	}

	int getMaxOccurs() 
	{
		return m_maxOccurs;
	}

	void addConstraint(Integer id, String value) throws XSDException.XSDParsingException
	{
		try {
			// Constraint ids other than minOccurs and maxOccurs are ignored.
			if (id.intValue() == Constants.Attribute.MINOCCURS_ID.intValue())
			{
				m_minOccurs = Integer.parseInt(value);
			}
			else if (id.intValue() == Constants.Attribute.MAXOCCURS_ID.intValue())
			{
				if (UNBOUNDED.equals(value))
				{
					// -1 stands for "unbounded".
					m_maxOccurs = -1;
				}
				else
				{
					m_maxOccurs = Integer.parseInt(value);
				}
			}
		}
		catch (NumberFormatException nfe)
		{
			throw new XSDException.XSDParsingException("Bad constraint value: " + nfe.getMessage());
		}
	}
	
	void setType( XSDType type )
	{
		m_type = type;
	}

};
