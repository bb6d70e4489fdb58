package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.exception.XSDException.InputOutputException;
import com.torvevia.sdk.biar.exception.XSDException.NameSpaceURIFormatException;
import com.torvevia.sdk.biar.exception.XSDException.XSDParsingException;
import com.dranetor.celib.properties.IDHelper;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class for parsing a Plugin XML Structure Definition and loading it into a meta-data cache.
 */
public class XSDDOMParser
{
	private static final ILogger LOG = LoggerManager
			.getLogger( "com.torvevia.sdk.biar.internal.XSDDOMParser" );

	/**
	 * Node names are matched as raw strings with the "xs:" prefix, so the schema must bind XML
	 * Schema to the prefix xs. Elements under any other prefix match no branch and are ignored.
	 */
	private static final String NODE_XS_ELEMENT = "xs:element";
	private static final String NODE_XS_EXTENSION = "xs:extension";
	private static final String NODE_XS_COMPLEX_TYPE = "xs:complexType";
	private static final String NODE_XS_SIMPLE_TYPE = "xs:simpleType";
	private static final String NODE_XS_ENUMERATION = "xs:enumeration";
	private static final String NODE_XS_SEQUENCE = "xs:sequence";
	private static final String NODE_XS_ALL = "xs:all";
	private static final String NODE_XS_SCHEMA = "xs:schema";
	private static final String NODE_XS_IMPORT = "xs:import";
	private static final String NODE_XS_RESTRICTION = "xs:restriction";
	private static final String NODE_XS_ATTRIBUTE = "xs:attribute";
	private static final String NODE_XS_SIMPLECONTENT = "xs:simpleContent";
	private static final String NODE_XS_COMPLEXCONTENT = "xs:complexContent";
	private static final String NODE_XS_ATTRIBUTEGROUP = "xs:attributeGroup";
	private static final String NODE_XS_CHOICE = "xs:choice";
	private static final String NODE_COMMENT_XSDPROPERTIES = "XSDProperties";


	private DefinitionSpace m_defnSpace;
	private String m_kind;
	private Document m_XSDDocument;
	private XSDFile m_xsdFile;
	private Map m_indexedMetaData;

	/**
	 * Runs once when the class loads. Xerces is named only if no factory can be created, no
	 * factory property is already set, and the class is reachable from the context class loader.
	 */
	static
	{
		// fall back to Xerces if no DocumentBuilderFactory can be created
		try
		{
			DocumentBuilderFactory.newInstance();
		}
		catch (FactoryConfigurationError e)
		{
			if (System.getProperty("javax.xml.parsers.DocumentBuilderFactory") == null)
			{
				String className = "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
				try
				{
					Thread.currentThread().getContextClassLoader().loadClass(className);
					System.setProperty("javax.xml.parsers.DocumentBuilderFactory", className);
				}
				catch (ClassNotFoundException e2)
				{
					LOG.fatal("No DOM parser available", null);
				}
			}
		}
	}

	/**
	 * Create a Plug-in XSD DOM parser.
	 */
	XSDDOMParser( String kind, Reader inReader, XSDManager mgr ) throws XSDParsingException, InputOutputException
	{
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

		try
		{
			// do not resolve external entities
			builderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			builderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			// The builder is created only after both entity features are set, so they apply to
			// this parse.
			DocumentBuilder parser = builderFactory.newDocumentBuilder();
			m_XSDDocument = parser.parse( new InputSource( inReader ) );
		}
		catch (SAXException e)
		{
			throw new XSDParsingException( e);
		}
		catch (ParserConfigurationException e)
		{
			throw new XSDParsingException( e );
		}
		catch (IOException e)
		{
			throw new InputOutputException( e );
		}
		
		m_kind = kind;
		m_defnSpace = new DefinitionSpace(mgr);
	}
	
	private String
	getSchemaTargetNameSpace( Node firstChild )
	{
		NamedNodeMap schAttr = firstChild.getAttributes();
		Node schemaTargetNameSpace = schAttr.getNamedItem("targetNamespace"); 
		String targetNamespace = schemaTargetNameSpace.getNodeValue();
		
		return targetNamespace;
	}

	private Map
	getNameSpaceMap( Node firstChild ) throws XSDParsingException
	{																				
		// map each namespace URI declared by an xmlns: attribute to its prefix.
		HashMap nameSpaceMap = new HashMap();
		NamedNodeMap schemaAttributes = firstChild.getAttributes();
		for( int i = 0; i < schemaAttributes.getLength(); i++ )
		{
			Node attribute = schemaAttributes.item( i );
			String name = attribute.getNodeName();
			if ( name.startsWith( "xmlns:" ) )
			{
				// The map is keyed by namespace URI, and put returns the prefix it replaced. A
				// second prefix declared for the same URI is therefore detected here.
				if ( nameSpaceMap.put( attribute.getNodeValue(), 
									   name.substring( "xmlns:".length() ) ) != null)
				{
					throw new XSDParsingException("Multiple prefixes for a single namespace are not allowed in plug-in XSD.");
				}
			}
		}
		return nameSpaceMap;
		
	}
	
	/**
	 * Return the qualified name, or the name itself if it is already qualified.
	 * Assumes plug-in has only one prefix in its XSD.
	 */

	private String 
	qualifyName( String name )
	{
		// A name without a colon gets the preferred prefix. This lets it be compared with the
		// prefixed form built in HandleElement.
		if( name.indexOf( ':') < 0 )
		{
			name = QualifiedName.toString( m_xsdFile.getPreferredPrefix(), name );
		}
		return name;
	}
	
	private String 
	toLocalName( String name ) throws XSDParsingException
	{
		try
		{
			QualifiedName qName = new QualifiedName( name );
			// An unprefixed name or one with the preferred prefix yields its local name. Any other
			// prefix, or a name QualifiedName cannot split, becomes a parse error.
			if( (qName.getPrefix().length() != 0) && 
				!qName.getPrefix().equals( m_xsdFile.getPreferredPrefix() ) )
			{
				throw new XSDParsingException( "Invalid entity name: " + name );
			}
			return qName.getLocalName();
		}
		catch( IllegalArgumentException iae )
		{
			throw new XSDParsingException( "Invalid entity name: " + name );
		}
	}

	/**
	 * Parses the XSD stored in m_XSDDocument and populates the Plugin XSD meta-data store.
	 */

	XSDFile
	parseXSD() throws XSDParsingException
	{
		// skip to the first child of the unnamed node by skipping all comments, processing instructions, etc until we find our schema
		Node firstChild = m_XSDDocument.getFirstChild();
		// The schema element is located by comparing node names against the literal "xs:schema"
		// string.
		while( firstChild != null && !NODE_XS_SCHEMA.equals( firstChild.getNodeName() ) ) 
		{
			firstChild = firstChild.getNextSibling();
		}
		if( firstChild == null )
		{
			throw new XSDParsingException( "No xs:schema element found in plug-in XSD." );
		}
		
		Map nameSpaceMap = getNameSpaceMap( firstChild );
				
		try
		{
			String targetNamespace = getSchemaTargetNameSpace( firstChild );
			// The prefix is whatever the schema binds to its own target namespace, or null if it
			// binds none. m_xsdFile must exist before parseXSDProperties, which stores into it.
			m_xsdFile = new XSDFile( m_kind, (String)nameSpaceMap.get(targetNamespace), targetNamespace);
		}
		catch( NameSpaceURIFormatException nsfe )
		{
			throw new XSDParsingException( nsfe );
		}
	
		// parse any properties specified in a comment block at the top of the file
		parseXSDProperties();

		// parse the initial type definitions & collect the type infos in an indexed map
		
		m_indexedMetaData = new HashMap();		
				
		// Top-level definitions are handled in document order. A ref, base or type naming this
		// file can only find types indexed earlier in the loop, or the type currently being built.
		NodeList childNodes = firstChild.getChildNodes();				
		for( int i = 0; i < childNodes.getLength(); i++ )
		{
			Node currentNode = childNodes.item(i);
			String nodeName = currentNode.getNodeName();
			if ( nodeName.equalsIgnoreCase( NODE_XS_IMPORT ) )
			{
				NamedNodeMap attrs = currentNode.getAttributes();
				// grab the name space attribute - there can't be anything else according to the schema
				Node importNameSpaceNode = attrs.getNamedItem( "namespace" ); 
				if ( importNameSpaceNode == null )
				{
					throw new XSDParsingException( "xs:import element must contain a namespace attribute.");
				}
				
				String importNameSpace = importNameSpaceNode.getNodeValue();
				
				String importPrefix = (String)nameSpaceMap.get( importNameSpace );
				if( importPrefix == null )
				{
					throw new XSDParsingException("Imported namespace " + importNameSpace + " must be mapped to a prefix.");
				}
				XSDFile importedXSD = null;
				try 
				{
					importedXSD = m_defnSpace.addPluginXSD(  new PluginNameSpaceURI(importNameSpace), importPrefix);
				}
				catch (XSDException xsde )
				{
					LOG.error("Exception occured while processing import: " + importNameSpace );
					throw new XSDParsingException( xsde);
				}
			}
			else if ( nodeName.equalsIgnoreCase( NODE_XS_COMPLEX_TYPE ) ||
					   nodeName.equalsIgnoreCase( NODE_XS_ATTRIBUTEGROUP ) ||
					   nodeName.equalsIgnoreCase( NODE_XS_SIMPLE_TYPE ) )
			{
				  // Top-level definitions start with no owning type and no owning element.
				  ParseXSDNode( null, null, currentNode );
			}
		}
		// Handing over the map also selects the plugin type, which is the entry named after
		// m_kind.
		m_xsdFile.setPluginObjectMetaDataInfo( m_indexedMetaData );	
		return m_xsdFile;		
	}

	private void
	ParseXSDNode( XSDType plgObj, XSDElement plgProp, Node currentNode) throws XSDParsingException
	{
		// Whitespace and comments between schema elements arrive as child nodes and are skipped.
		// Other unmatched names fall through every branch below.
		if( (currentNode.getNodeType() == Node.TEXT_NODE) ||
		    (currentNode.getNodeType() == Node.COMMENT_NODE)	 )
		{
			return;
		}
		
		String currentNodeName = currentNode.getNodeName();
		if ( currentNodeName.equalsIgnoreCase( NODE_XS_ATTRIBUTEGROUP ) )
		{
			HandleAttributeGroup( plgObj, currentNode );
		}
		else if ( currentNodeName.equalsIgnoreCase( NODE_XS_ATTRIBUTE ) )
		{
			HandleAttribute( plgObj, currentNode );
		}
		else if ( currentNodeName.equalsIgnoreCase( NODE_XS_COMPLEX_TYPE ) )
		{
			// Complex and simple types attach to the enclosing element, if any, rather than to the
			// enclosing type.
			HandleComplexType( plgProp, currentNode );
		}
		else if ( currentNodeName.equalsIgnoreCase( NODE_XS_SIMPLECONTENT ) )
		{
			HandleSimpleContent( plgObj, currentNode );
		}
		else if ( currentNodeName.equalsIgnoreCase( NODE_XS_COMPLEXCONTENT ) )
		{	
			HandleComplexContent( plgObj, currentNode );
		}
		else if ( currentNodeName.equalsIgnoreCase( NODE_XS_SEQUENCE ) ||
				 currentNodeName.equalsIgnoreCase( NODE_XS_ALL ) ||
				 currentNodeName.equalsIgnoreCase( NODE_XS_CHOICE ) )
		{
			HandleSequence( plgObj, currentNode );
		}
		else if( currentNodeName.equalsIgnoreCase( NODE_XS_ELEMENT ) )
		{
			HandleElement( plgObj, currentNode );
		}
		else if ( currentNodeName.equalsIgnoreCase( NODE_XS_EXTENSION ) )
		{
			HandleExtension( plgObj, currentNode );
		}
		else if( currentNodeName.equalsIgnoreCase( NODE_XS_RESTRICTION ) )
		{
			HandleRestriction( plgObj, currentNode );
		}
		else if( currentNodeName.equalsIgnoreCase( NODE_XS_SIMPLE_TYPE ) )
		{
			HandleSimpleType( plgProp, currentNode );	
		}
		else if( currentNodeName.equalsIgnoreCase( NODE_XS_ENUMERATION ) )
		{
			HandleEnumeration( plgObj, plgProp, currentNode );
		}
	}

	private void
	ParseChildren( XSDType plgObj, XSDElement plgProp, Node currentNode ) throws XSDParsingException
	{
		// loop through all of the XSD child nodes, adding the properties and types.
		NodeList childNodes = currentNode.getChildNodes();
		for( int i = 0; i < childNodes.getLength(); i++ )
		{
			ParseXSDNode( plgObj, plgProp, childNodes.item(i));
		}
	}

	/**
	 * parse comment block at top of XSD, if any.
	 */
	private void 
	parseXSDProperties()
	{
		// Properties are read only when the very first node of the document is a comment whose
		// first line is XSDProperties. Example: "XSDProperties\n XSD_MODIFICATION_NUM = 7 // note"
		// adds XSD_MODIFICATION_NUM -> "7".
		Node firstChild = m_XSDDocument.getFirstChild();
		
		String commentValue = null;
		String[] commentLines = null;
		
		if ( ( firstChild != null ) && ( firstChild.getNodeType() == Node.COMMENT_NODE ) )
		{
			commentValue = firstChild.getNodeValue();

			if (commentValue == null)
				return;
			
			// A trailing carriage return on each line is removed by the later trim.
			commentLines = commentValue.split("\n");
			
			if (commentLines.length > 0)
			{
				if (commentLines[0].trim().equals( NODE_COMMENT_XSDPROPERTIES ))
				{
					LOG.info( "Parsing XSDProperties for '" + m_kind + "'" );
					for (int i = 1; i < commentLines.length; i++ )
					{
						String xsdProperty = null;
						// Text after the first "//" on a line is a remark. Blank lines and lines
						// without "=" are ignored.
						String[] splitString = commentLines[i].split( "//", 2 );
						xsdProperty = splitString[0].trim();
						if( !xsdProperty.equals( "" ) )
						{
							// Only the first "=" separates name from value, so "a=b=c" stores a ->
							// "b=c".
							String[] nameValues = xsdProperty.split("=", 2);
							if (nameValues.length == 2)
							{
								m_xsdFile.addXSDProperty( nameValues[0].trim(), nameValues[1].trim() );
							}
						}
					}
				}
			}
		}
	}
	
	/**
	  * If no ref attribute, create a new XSDType and add it to the indexed meta data.
	  * Then parse all children with this XSDType as root. Either way, establish containment.
	  */
	
	private void 
	HandleAttributeGroup( XSDType plgObj, Node currentNode ) throws XSDParsingException
	{
		NamedNodeMap attrList = currentNode.getAttributes();
		Node refNode = attrList.getNamedItem( "ref" );
		if ( refNode != null )
		{
			String nodeValue = refNode.getNodeValue();
			XSDType temp = findType( nodeValue );
			if( temp != null )
			{
				// A ref copies the attributes of an attribute group defined earlier; it does not
				// nest the group.
				plgObj.addAttributes( temp.getAttributes() );
			}
			else
			{
				throw new XSDParsingException( "Could not find type meta-data: " + nodeValue );
			}
		}
		else
		{
			Node nameNode = attrList.getNamedItem( "name" );
			XSDType attrGroupMeta = new XSDType( m_xsdFile, 
					nameNode == null ? null : nameNode.getNodeValue() );
			
			// Attribute groups share one index with complex and simple types. A group and a type
			// with the same local name overwrite each other.
			m_indexedMetaData.put( attrGroupMeta.getLocalName(), attrGroupMeta );
			ParseChildren( attrGroupMeta, null, currentNode );
			
			if( plgObj != null)
			{
				plgObj.addAttributes( attrGroupMeta.getAttributes() );
			}
		}
	}
	
	private void 
	HandleAttribute( XSDType plgObj, Node currentNode ) 
	{
		NamedNodeMap attrList = currentNode.getAttributes();
		PluginMetaDataAttribute attr = new PluginMetaDataAttribute();
		int length = attrList.getLength();
		for ( int i = 0; i < length; i++ )
		{
			Node currNode = attrList.item( i );
			Integer nodeId = IDHelper.define( currNode.getNodeName() );
			String nodeValue = currNode.getNodeValue();

			// Only name and type become fields. Fixed and every other attribute are kept as
			// constraints keyed by the attribute name's ID.
			if ( nodeId.intValue() == Constants.Attribute.NAME_ID_I )
			{
				attr.setName( nodeValue );				
			}
			else if ( nodeId.intValue() == Constants.Attribute.TYPE_ID_I )
			{
				attr.setType( nodeValue );
			}
			else if ( nodeId.intValue() == Constants.Attribute.FIXED_ID_I )
			{
				// FIXED=XX means the attribute always takes on the constant value XX.
				attr.addConstraint( nodeId, nodeValue );						
			}				
			else
			{
				attr.addConstraint( nodeId, nodeValue );
			}
		}			
		// The attribute is keyed on the owning type by the ID of its name attribute.
		Integer attrNameId = IDHelper.define( attr.getName() );
		plgObj.addAttribute( attrNameId, attr );					
	}
	
	/**
	 * If no attribute NAME, this is an anonymous complex type and is not added to the index.
	 * Named types are indexed. If a property was passed, it is given this type.
	 */
	private void 
	HandleComplexType( XSDElement plgProp, Node currentNode ) throws XSDParsingException
	{
		NamedNodeMap attrs = currentNode.getAttributes();
		XSDType plgObj;
		Node nameNode = attrs.getNamedItem( "name" );
		if( nameNode != null )
		{
			plgObj = new XSDType( m_xsdFile ,nameNode.getNodeValue() );
			// The type is indexed before its children are parsed, so elements inside it can
			// already find it by name.
			m_indexedMetaData.put( plgObj.getLocalName(), plgObj );
		}
		else
		{
			plgObj = new XSDType( m_xsdFile, null );
		}
		
		ParseChildren( plgObj, null, currentNode );
		if( plgProp != null )
		{
			plgProp.setType( plgObj );
		}
	}
	
	private void
	HandleSimpleContent( XSDType plgObj, Node currentNode ) throws XSDParsingException
	{
		LOG.assertNotNull( plgObj );
		ParseChildren( plgObj, null, currentNode );
	}
	
	private void
	HandleComplexContent( XSDType plgObj, Node currentNode ) throws XSDParsingException
	{
		LOG.assertNotNull( plgObj );
		
		// complexContent, sequence, all and choice mark the type as a container; simpleContent
		// does not.
		plgObj.setContainer( true );
		ParseChildren( plgObj, null, currentNode );
	}
	
	private void
	HandleSequence( XSDType plgObj, Node currentNode ) throws XSDParsingException
	{
		LOG.assertNotNull( plgObj );
		plgObj.setContainer( true );
		ParseChildren( plgObj, null, currentNode );
	}

	private void
	HandleElement( XSDType plgObj, Node currentNode )throws XSDParsingException 
	{
		NamedNodeMap attrs = currentNode.getAttributes();			
		// The element belongs to the enclosing type. Its name comes from the name attribute, and
		// every other attribute is read below.
		XSDElement plgProp = new XSDElement( plgObj, attrs.getNamedItem( "name" ).getNodeValue() );
		
		for( int i = 0; i < attrs.getLength(); i++ )
		{
			Node attrNode = attrs.item(i);
			Integer attrNameId = IDHelper.define( attrNode.getNodeName() );
			String attrValue = attrNode.getNodeValue();
			
			if ( attrNameId.intValue() == Constants.Attribute.TYPE_ID_I)
			{
				String qualifiedName = qualifyName( attrValue );
				XSDType typeInfo = findType( qualifiedName );
				if( typeInfo == null )
				{
					// An element may name the type that encloses it even when lookup fails; the
					// comparison uses the prefixed form from qualifyName.
					if( qualifiedName.equals( 
							m_xsdFile.getPreferredPrefix() + ':' + 
							plgObj.getLocalName() ) )
					{
						typeInfo = plgObj;
					}
					else
					{
						throw new XSDParsingException( "Could not find type meta-data: " + 
								attrValue );
					}
				}
				plgProp.setType( typeInfo );
			}
			else if ( attrNameId.intValue() != Constants.Attribute.NAME_ID_I )
			{
				plgProp.addConstraint( attrNameId, attrValue );
			}
		}	
		// Children are parsed with this element and no owning type, so an inline complexType or
		// simpleType becomes the element's type. The element is added to its owner only
		// afterwards.
		ParseChildren( null, plgProp, currentNode );
		plgObj.addElement( plgProp );
	}
	
	
	private void
	HandleExtension( XSDType plgObj, Node currentNode ) throws XSDParsingException 
	{
		NamedNodeMap attrs = currentNode.getAttributes();
		Node baseNode = attrs.getNamedItem( "base" );
		if( baseNode == null )
		{
			throw new XSDParsingException("Extension is missing base type.");
		}
		// Children are parsed before the base is looked up, so the type's own content is in place
		// before setBaseType runs.
		ParseChildren( plgObj, null, currentNode );	
		String baseClassName = baseNode.getNodeValue();
		XSDType baseType = findType( baseClassName );
		if( baseType == null )
		{
			throw new XSDParsingException( "Could not find type meta-data: " + 
					baseClassName );
		}
		plgObj.setBaseType( baseType, XSDType.DerivationType.EXTENSION );
	}
	
	
	/**
	 * assumes that we've already processed any type def that restriction refs.
	 */
	
	private void
	HandleRestriction( XSDType plgObj, Node currentNode ) throws XSDParsingException 
	{
		NamedNodeMap attrList = currentNode.getAttributes();
		Node baseNode = attrList.getNamedItem( "base" );
		if ( baseNode == null )
		{
			throw new XSDParsingException("Restriction is missing base type.");
		}
		// Unlike HandleExtension, the base is set before the children, including any enumerations,
		// are parsed.
		XSDType baseType = findType( baseNode.getNodeValue() );
		if ( baseType != null )
		{
			plgObj.setBaseType( baseType, XSDType.DerivationType.RESTRICTION );
		}
		else
		{
			throw new XSDParsingException( "Could not find type meta-data: " + baseNode );
		}
		
		// parse children -- this hits enumerations if they exist.
		ParseChildren( plgObj, null, currentNode  );
	}
	
	/** 
	 * If the property was passed, it is given this type. Named types are indexed.
	 * The type object is always made so its children can be parsed.
	 */
	
	private void
	HandleSimpleType( XSDElement plgProp, Node currentNode ) throws XSDParsingException
	{
		XSDType plgObj;
		NamedNodeMap attrs = currentNode.getAttributes();
		Node nameNode = attrs.getNamedItem( "name" );
		if( nameNode != null )
		{
			// Simple type names go through toLocalName, so a foreign prefix is rejected here.
			// Complex type names are stored as given.
			plgObj = new XSDType( m_xsdFile, toLocalName( nameNode.getNodeValue() ) );
			m_indexedMetaData.put( plgObj.getLocalName(), plgObj );
		}
		else
		{
			plgObj = new XSDType( m_xsdFile, null );
		}
		ParseChildren( plgObj, null, currentNode );
		if( plgProp != null )
		{
			plgProp.setType( plgObj );
		}
	}
	
	private void 
	HandleEnumeration( XSDType plgObj, XSDElement plgProp, Node currentNode ) 
	{	
		NamedNodeMap attrs = currentNode.getAttributes();
		
		// The enclosing type's local name is the prefix expected in each item's id.
		String enumName = plgObj.getLocalName();
		Node attrItemName = attrs.getNamedItem( "value" );
		String itemName = attrItemName.getNodeValue();
		Node attrItemValue = attrs.getNamedItem( "id" );
		
		// enum items may not have an 'id=' attribute
		if ( attrItemValue != null )
		{
			String strItemValue = attrItemValue.getNodeValue();
			// the id starts with the enum name and a separator character, so we need to remove the 
			// prepended section and the separator (+1)
			strItemValue = strItemValue.substring( enumName.length() + 1 );			
			int itemValue = Integer.parseInt( strItemValue );
			plgObj.addEnumItem( itemName, itemValue );
		}
		else
		{
			plgObj.addEnumItem( itemName );
		}
	}
	
	/**
	 * Lookup a type representing given name. If the prefix is empty or ours, we know where to 
	 * look for sure. Built-in xs types are resolved directly. If it is something else, we just let DefnSpace do its thing. 
	 * Note: we really should have a namespaceuri in hand for lookup in other NS. Right now prefix better map 
	 * to a valid prefix in the importer.
	 * @param name name to look for.
	 * @return the type, or null if not found
	 * @throws XSDParsingException
	 */
	private XSDType 
	findType( String name ) throws XSDParsingException
	{
		QualifiedName qName = new QualifiedName( name );
		String prefix = qName.getPrefix();
		String localName = qName.getLocalName();
		XSDType type = null;
						
		// An empty or own prefix searches only types indexed so far in this file.
		if( (prefix.length() == 0) || prefix.equals( m_xsdFile.getPreferredPrefix() ) )
		{	// its in the current doc.
			type = (XSDType)m_indexedMetaData.get( localName );
		}
		else
		{
			// The prefix "xs" is matched literally. Only the eight built-in types below resolve;
			// any other xs: name returns null.
			if( prefix.equals( "xs" ) )
			{
				if( localName.equals( XSDType.BOOLEAN.getLocalName() ) )
				{
					type = XSDType.BOOLEAN;
				}
				else if( localName.equals( XSDType.DATETIME.getLocalName() ) )
				{
					type = XSDType.DATETIME;
				}
				else if( localName.equals( XSDType.DOUBLE.getLocalName() ) )
				{
					type = XSDType.DOUBLE;
				}
				else if( localName.equals( XSDType.INTEGER.getLocalName() ))
				{
					type = XSDType.INTEGER;
				}
				else if( localName.equals( XSDType.LONG.getLocalName() ))
				{
					type = XSDType.LONG;
				}
				else if( localName.equals( XSDType.SHORT.getLocalName() ))
				{
					type = XSDType.SHORT;
				}
				else if( localName.equals( XSDType.STRING.getLocalName() ))
				{
					type = XSDType.STRING;
				}
				else if( localName.equals( XSDType.BASE64BINARY.getLocalName() ))
				{
					type = XSDType.BASE64BINARY;
				}
			}
			else
			{
				// Any other prefix is passed unchanged to the definition space, so it must match a
				// prefix known there.
				type = m_defnSpace.findType( name );
			}
		}		
		return type;
	}

}
