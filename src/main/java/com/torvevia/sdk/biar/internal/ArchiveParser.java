package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;
import com.dranetor.celib.conversion.DateConversion;
import com.dranetor.celib.conversion.EncodeUtils;
import com.dranetor.celib.conversion.IntegerConversion;
import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.celib.stringhandler.StringHandlerFactory;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Utility class for archive parsing.
 *
 */

public class ArchiveParser
{
   private static final ILogger LOG = LoggerManager.getLogger(ArchiveParser.class);

   private XSDManager m_xsdManager;
   /**
    * The same list object is given to every handler that parse creates.
    */
   private List m_callbacks;

   // True if the ID does not name a regular property but a temporary ID assigned during parsing
   public static boolean isTemporaryID(Integer ID)
   {
      // A temporary ID is a non-regular ID whose name begins with 'BIAR_Temp_', the prefix used by
      // assignTempID and TEMP_NAMEID_0.
      return !IDHelper.isRegular(ID) && (SAXHandler.isTemporaryID(IDHelper.idToName(ID)));
   }
   
   /**
    * Constructor.
    * 
    */
   public ArchiveParser(XSDManager xsdMgr)
   {
      m_xsdManager = xsdMgr;
      m_callbacks = new LinkedList();
   }
   
   //Callbacks are notified of every parsed import object
   public void addCallback(IParserCallback cb)
   {
      // Callbacks are called in the order they were added. Running handlers iterate this same
      // list, so adding or removing a callback from inside onParsed can make the LinkedList
      // iterator throw ConcurrentModificationException.
      m_callbacks.add(cb);
   }
   
   public void removeCallback(IParserCallback cb)
   {
      m_callbacks.remove(cb);
   }

   /**
    * Parses an XML document for InfoObject data. Every parsed object is handed
    * to the registered callbacks.
    * 
    * @param reader document to parse
    * @param options the import options for this parsing 
    * 
    * @exception XSDException
    */
   public void parse( Reader reader, ImportOptions options ) throws XSDException
   {
      try
      {
         //We need to create a new handler, because the one for export is different from the one for import for purpose of reusability
         SAXHandler handler = new SAXHandler(m_xsdManager, options, m_callbacks);
         SAXParserFactory factory = SAXParserFactory.newInstance();
         // Namespace awareness is needed for startPrefixMapping to be called, which sets the
         // InfoObject prefix and loads plugin XSDs.
         factory.setNamespaceAware( true );
         // do not resolve external entities
         factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
         factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
         // If the factory rejects either feature, setFeature throws, and parse ends with
         // ImportParsingException before any input is read.
         SAXParser parser = factory.newSAXParser();
         // Every parsed InfoObject reaches the callbacks during this call, before it returns.
         parser.parse(new InputSource(reader), handler);
      }
      catch ( IOException ioe )
      {
         throw new XSDException.InputOutputException( ioe );
      }
      catch ( SAXException saxe )
      {
         throw new XSDException.ImportParsingException(saxe);
      }
      catch ( ParserConfigurationException pce )
      {
         throw new XSDException.ImportParsingException(pce);
      }
   }

   /**
    * Helps SAX parse a stream for InfoObject data.
    * 
    * Keeps track of nested InfoObjects and their properties
    * in accordance with a given set of XSDs.
    */
   private static class SAXHandler extends DefaultHandler
   {
      /** First part of a pre-defined string representing a non-existing ID. */
      private static String TEMP_ID_PREFIX = "BIAR_Temp_";
      /** Pre-defined string representing a non-existing ID. */
      private static String TEMP_NAMEID_0 = TEMP_ID_PREFIX + 0;
      
      /**
       * Null and any text other than 'true' count as not true.
       */
      private static boolean isTrue(String value)
      {
         return (Boolean.valueOf(value)).booleanValue();
      }

      /**
       * Null is neither true nor false here, so a missing attribute differs from an explicit
       * 'false'. AddToParentPropertyBag skips only properties whose import attribute is 'false',
       * and a missing export attribute does not force a setter.
       */
      private static boolean isFalse(String value)
      {
         return (value != null && value.equalsIgnoreCase(Boolean.FALSE.toString()));
      }
      
      private static boolean isTemporaryID(String ID)
      {
         return (ID!= null && ID.startsWith(TEMP_ID_PREFIX));
      }

      /**
       * Constructor.
       */
      SAXHandler( XSDManager xsdMgr, ImportOptions options, List callbacks ) throws XSDException
      {
         // One handler serves one parse, so the stacks, the temporary ID counter and the date
         // formatter start fresh each time. Only the callback list is shared with ArchiveParser.
         m_defnSpace = new DefinitionSpace( xsdMgr );
         m_options = options;
         m_nodes = new Stack();
         m_dateFormatter = new SimpleDateFormat( DATE_FORMAT );
         m_storedPops = new Stack();
         m_callbacks = callbacks;
      }

      /**
       * Callback - indicates start of document.
       * 
       * @throws SAXException
       */
      public void startDocument() throws SAXException
      {
      }

      /**
       * Callback - indicates end of document.
       * 
       * @throws SAXException
       */
      public void endDocument() throws SAXException
      {
      }

      /**
       * Callback - indicates start of new element.
       * 
       * @param namespaceURI
       * @param sElementName
       * @param qElementName
       * @param attrs
       * 
       * @throws SAXException
       */
      public void startElement( String namespaceURI, 
                                String sElementName,
                                String qElementName, 
                                Attributes attrs ) throws SAXException
      {
         try
         {
            String elementName = qElementName;
            
            //m_ioPrefix is set to the namespace prefix for InfoObjects, i.e. "biar" for XSD's that
            //use "biar:kind" to identify themselves. It can be null if the xsi prefix has not yet been
            //mapped
         
            if ( !m_isInsideInfoObjects && m_ioPrefix != null  )
            {
               // Names are compared as prefixed qualified names, so the document must use the
               // prefix mapped to the InfoObject XSD.
               if ( elementName.equals( QualifiedName.toString( m_ioPrefix, "InfoObjects" ) ) )
               {
                  m_isInsideInfoObjects = true;
                  String urlEncodedValuesStr = attrs.getValue("illegalCharsEncoded");
                  // Only the value 'true', in any case, turns on decoding of character data.
                  m_urlDecodeValues = (urlEncodedValuesStr != null 
                                       && urlEncodedValuesStr.equalsIgnoreCase("true"));
                  //Get the InfoObject element definition and type for future use
                  XSDType ioType = m_defnSpace.getType(QualifiedName.toString( m_ioPrefix, "InfoObjects"));
                  m_ioElement = ioType.getDeclaredElement("InfoObject");
                  m_systemLimitEnum = m_defnSpace.getType(QualifiedName.toString(m_ioPrefix,"SystemLimitEnum"));
               }
               // The InfoObjects element itself is never pushed, so an empty stack means the next
               // element starts a new InfoObject.
               return;
            }

            if ( attrs != null )
            {
               String substTypeName;

               if ( m_nodes.size() == 0 )
               {
                  // a <biar:InfoObject> starts a brand new object.
                  
                  //this assertion ensures the InfoObjects section in the biar file provides a namespace:
                  LOG.assertNotNull(m_ioPrefix,"InfoObject namespace is not mapped to a prefix." );                  
                  
                  // Looked up by qualified name, so the type attribute must use the literal 'xsi'
                  // prefix. Nested elements below follow the same rule.
                  String xsiType = attrs.getValue( "xsi:type" );
                  //pick up the hash that will be used for integrity check:
                  m_currentHash = attrs.getValue("key");

                  if ( xsiType == null )
                  {
                     LOG.error("startElement(): couldn't get xsi:type for " + elementName, null);
                     throw new SAXException( "No type was given for element " + elementName );
                  }

                  // Type lookup and prevent checks run before anything is pushed. A prevented
                  // object ends the whole parse.
                  XSDType objMDInfo = getPluginMetaDataInfo(xsiType);

                  checkXSDPreventFlags(objMDInfo);

                  //set as the current element:
                  m_nodes.push( new XMLElementContent( m_ioElement, getPBagFromAttributes( attrs ), objMDInfo ) );

                  try
                  {
                     // One ImportObject is made per InfoObject. It collects properties, hash input
                     // and pending updates until endElement hands it to the callbacks.
                     m_currentObject = new ImportObject(m_options.isCalculateHash());
                     // Set "Kind" here because it won't be accompanied by an element
                     m_currentObject.properties().addItem( InfoObjectPropertyList.kind_i, new QualifiedName(xsiType).getLocalName(), 0 );
                  }
                  catch (IOException io)
                  {
                     LOG.error("startElement() IOException", io);
                     throw new XSDException.InputOutputException(io);
                  }
               }
               else
               {
                  //processing nested elements of an InfoObject property:
                  //(1) get the element definition from the parent's type
                  //(2) apply the substituted type, if any
                  //(3) set as current element, effectively remembering parent element.

                  substTypeName = attrs.getValue( "xsi:type" );

                  XMLElementContent parentElement = ( XMLElementContent )m_nodes.peek();

                  XSDType parentType = parentElement.getType();
 
                  XMLElementContent element = null;
                  
                  //If we couldn't get the parent's type info, we are unable to determine what needs to be 
                  //done as this point.  The element can be just ignored.
                  if (parentElement.getType() != null)
                  {
                        
                     // A parent type with no children cannot hold this element, and this ends the
                     // parse.
                     if ( !parentType.hasChildren() )
                     {
                        // a parent type without children cannot contain this element
                        throw new SAXException( "Type info incomplete" );
                     }
   
                     XSDElement plgProp = null;
   
                     try
                     {
                        plgProp = parentType.getElement( elementName, m_defnSpace );
                     }
                     catch ( XSDException.MissingTypeInfoException mtie )
                     {
                        // ignore this. we will skip this below when we dont find it.
                     }
   
                     if ( plgProp == null )
                     {
                        // Something is here but we don't know what it is.
                        // not necessarily a bad thing.
                        LOG.warn("Element " + elementName + " was not found in the parent type info.");
   
                        // 1/ If a substituted type is given and known, we add this as
                        // a property with the element's local name
                        // 2/ Otherwise we do not know what type to use so skip
                        // it.
   
                        XSDType substType = null;
                        // Unknown element with a known xsi:type. A definition is made under the
                        // parent type with the element's local name, and the substituted type
                        // becomes its own type, so no separate substitution is passed.
                        if ( substTypeName != null && ( substType = m_defnSpace.findType( substTypeName ) ) != null )
                        {
                           // override the type here...
                           QualifiedName qName = new QualifiedName(qElementName);
                           plgProp = new XSDElement(parentType, qName.getLocalName());
                           plgProp.setType(substType);
                           element = new XMLElementContent( plgProp, getPBagFromAttributes( attrs ), null );
                        }
                        else
                        {
                           LOG.warn("Skipping element " + elementName);
                        }
                     }
                     else
                     {
                        XSDType substType = ( substTypeName == null ) ? null : m_defnSpace.getType( substTypeName );
                        element = new XMLElementContent( plgProp, getPBagFromAttributes( attrs ), substType );
                     }
                  }
                  
                  //if the element can't be resolved, we still push some empty content 
                  if (element == null)
                  {
                     element = new XMLElementContent();
                  }
                  
                  // Every nested start pushes exactly one entry, so the pop in endElement always
                  // matches its own element.
                  m_nodes.push( element );
               }
            }
         }
         catch (XSDException e)
         {
            LOG.error("startElement() - XSDException",e);
            throw new SAXException(e);
         }
      }

      
      /**
       * Callback - indicates end of element.
       * 
       * @param namespaceURI
       * @param sElementName
       * @param qElementName
       * 
       * @throws SAXException
       */
      public void endElement( String namespaceURI, String sElementName, String qElementName )
            throws SAXException
      {
         String elementName = qElementName;
                     
         try
         {
            if ( m_isInsideInfoObjects )
            {
               // Closing InfoObjects with an empty stack ends the section. Later elements are
               // skipped until another InfoObjects element opens.
               if ( m_nodes.size() == 0 && elementName.equals( QualifiedName.toString( m_ioPrefix, "InfoObjects" ) ) )
               {
                  m_isInsideInfoObjects = false;
               }
               else if ( m_nodes.size() == 1 )
               {
                  //for integrity checking
                  m_currentObject.verifyHash(elementName, m_currentHash);
                  // A depth of 1 means the InfoObject element itself is closing. Its hash is
                  // checked against the 'key' attribute, then every callback receives the finished
                  // object in registration order.
                  m_nodes.pop();
                  Iterator itr = m_callbacks.iterator();
                  while (itr.hasNext())
                  {
                     IParserCallback cb = (IParserCallback)itr.next();
                     cb.onParsed(m_currentObject);
                  }
                  m_currentObject = null;
               }
               else
               {
                  //Pop the current element and assign to parent
                  XMLElementContent currElement = ( XMLElementContent )m_nodes.pop();
                  if ( m_urlDecodeValues )
                  {
                     currElement.setStringValue( XMLStringWriter.decodeXML( currElement.getStringValue() ) );
                  }
                  // Every nested element's text feeds the hash, including elements that are never
                  // added to a bag.
                  m_currentObject.addElementForHash(elementName, currElement.getStringValue());

                  XMLElementContent parentElement = ( XMLElementContent )m_nodes.peek();

                  // Elements without an element definition are not stored.
                  if ( currElement.getElementDefinition() != null )
                  {
                     AddToParentPropertyBag( parentElement, currElement );
                  }
               }
               // check for the closing tags of declared namespaces.
               if (m_storedPops.size() > 0
                     && (( Integer )m_storedPops.peek()).intValue() == m_nodes.size() )
               {
                  // m_storedPops holds the stack depth at which a plugin namespace was declared,
                  // which is before its element was pushed. Once that element is popped the depth
                  // matches again, so its definition scope is popped and the InfoObject prefix
                  // recomputed for the outer scope.
                  m_storedPops.pop();
                  m_defnSpace.pop();
                  m_ioPrefix = m_defnSpace.getPrefixForXSD(
                        m_defnSpace.getPluginXSD("InfoObject"));
               }
            }
         }
         catch (XSDException t)
         {
            LOG.error("endElement() - XSDException when handle endelement of:"+qElementName,t);
            throw new SAXException(t);
         }
         catch (IOException t)
         {
            LOG.error("endElement() - IOException when handle endelement of:"+qElementName, t);
            throw new SAXException(t);
         }
      }

      public void startPrefixMapping(String prefix, String uri) throws SAXException 
      {
         // Namespaces that are not plugin namespace URIs are ignored.
         if (PluginNameSpaceURI.isPluginNamespaceURI(uri))
         {
            try
            {
               // One definition scope is pushed per element. Further namespaces declared on the
               // same element share it, because the stored depth then equals the stack size rather
               // than being less. Outside InfoObjects no scope is pushed, and XSDs go into the
               // current one.
               if (m_isInsideInfoObjects
                  && (m_storedPops.isEmpty() ||
                      ((Integer)m_storedPops.peek()).intValue() < m_nodes.size()))
               {
                  m_defnSpace.push();
                  m_storedPops.push(new Integer(m_nodes.size()));
               }
    
               // Format, missing-XSD and unknown-kind problems are logged and the mapping is
               // ignored. Any other XSDException ends the parse.
               XSDFile xsd = m_defnSpace.addPluginXSD(new PluginNameSpaceURI(uri), prefix);
               // check to see if the XSD that is mapped to the prefix is the InfoObject XSD.
               if ("InfoObject".equals(xsd.getKind()))
               {
                  m_ioPrefix = prefix;
               }
            }
            catch ( XSDException.NameSpaceURIFormatException nsfe )
            {
               // Malformed plugin namespace, just log it.
               LOG.error(nsfe);
            }
            catch ( XSDException.XSDNotFound nfe )
            {
               // Can't find the xsd, not fatal, just ignore, we can parse the rest of them.
               LOG.warn("Exception while attempting to load XSD: " + uri + '.', nfe);
            }
            catch ( XSDException.UnknownKindException uke )
            {
               // Kind is unknown, not fatal, just ignore, we can parse the rest of them.
               LOG.warn("Exception while attempting to load XSD: " + uri + '.', uke);
            }
            catch ( XSDException xsde )
            {
               throw new SAXException(xsde);
            }
         }
      }

      /**
       * Callback - indicates that characters have been encountered.
       * Only considering values for non-InfoObject elements.
       * @param buf characters
       * @param offset offset from beginning of buffer
       * @param len length to be used
       * 
       * @throws SAXException
       */
      public void characters( char[] buf, int offset, int len ) throws SAXException
      {
            // Text is kept only below the InfoObject element. SAX can deliver one text node in
            // several chunks, so chunks are appended to the element's value. The whole value is
            // decoded once the element ends when decoding is on.
            if ( m_nodes.size() > 1 )
            {
               String value = new String( buf, offset, len );

               XMLElementContent elementContent = ( XMLElementContent )m_nodes.peek();

               elementContent.setStringValue( elementContent.getStringValue() + value );
            }
      }

      /**
       * Adds a new collection item that has only one simple item in it.
       * Returns the assigned key in the parent bag for this collection item.
       */
      private Integer handleSimpleNewCollectionItem( XMLImportPropertyBag parentBag, boolean isNonCompliantCollection,
            XMLElementContent element ) throws XSDException
      {
         // numerical Ids, based on the current size of the parent bag

         int intNextKey = parentBag.size();

         // Keys come from the bag size as for complex items. A compliant collection is numbered 1,
         // 2, 3, with the total entry filling the gap; a non-compliant one is numbered 0, 1, 2.
         // The total is written before the item.
         if ( intNextKey == 0 && !isNonCompliantCollection )
         {
            intNextKey = 1;
         }

         Integer nextKey = new Integer( intNextKey );

         if ( !isNonCompliantCollection )
         {
            parentBag.addItem( InfoObjectPropertyList.total_i, nextKey, 0 );
         }

         // now use the simple handler to add the rest of the data in there:

         String elementNameID = Integer.toString( intNextKey );

         if ( !handleSimpleTypeElement( parentBag, elementNameID, element ) ) {
            // we shouldn't get here. we were expecting simple type.
            throw new XSDException.ImportParsingException( new NullPointerException("Expecting simple type, found: " + element.getType().getQualifiedName(m_defnSpace)) );
         }
         else
         {
            return nextKey;
         }
      }

      /**
       * From an XMLElementContent, return the string value of the element.
       * This takes the useParameter, use_expansion values into account.
       *
       * @param element The XMLElementContent of the element whose string value we want.
       * @return The element's string value.
       */
      private String getElementStringValue(XMLElementContent element) throws XSDException {
          String elementValue = element.getStringValue();
          String useParameter = element.getAttributes().getString(Constants.Attribute.USEPARAMETER_ID);

          // A parameter reference replaces the element text only when the options have a value for
          // it; otherwise the text stays. use_expansion is read only when no parameter attribute
          // is present, and then replaces the text entirely.
          if (useParameter != null) {
              // get the parameter value
              String paramValue = m_options.getParameterValue(useParameter);

              // if a parameter value has been found, use it
              if (paramValue != null) {
                  elementValue = paramValue;
              }
          } else {
              String expansionString = element.getAttributes().getString(Constants.Attribute.USE_EXPANSION_ID);
              if (expansionString != null) {
                  elementValue = expand(expansionString);
              }
          }

          return elementValue;
      }

      /**
       * With the ImportOptions set into this ArchiveParser, expand an expansion
       * string.
       *
       * An Expansion string is of the following format:
       *   <expansion_string> := (<parameter> | <text>)*
       *   <parameter> := "${" <text> "}"
       *   <text> := (default text)
       *
       * If the text contains "${...}" which is not in the parameter list, then the
       * "${...}" is filtered out.
       * 
       * Literal content may also be enclosed in double quote marks so that
       * parameters can be excluded from parsing and used as literals.
       */
      private String expand(String expansionString) throws XSDException {
          // Walks the string once as a small state machine: 0 is plain text, 1 is just after '$',
          // 2 is inside a parameter name, 3 is inside a double-quoted literal, and 4 is just after
          // a backslash inside a literal. With parameter X set to "1" and Y unset, 'a${X}b' gives
          // 'a1b' and 'a${Y}b' gives 'ab'. '$5' stays '$5', and '"${X}"' gives the literal '${X}'
          // without the quotes.
          int mark = -1;
          int state = 0;
          StringBuffer expanded = new StringBuffer();

          for(int i = 0; i < expansionString.length(); i++) {
              char c = expansionString.charAt(i);
              switch (state) {
              // Normal state, gather characters into a buffer.
              case 0:
                  if (c == '$') {
                      state = 1;
                  } else if (c == '\"') {
                      state = 3;
                  } else {
                      expanded.append(c);
                  }
                  break;

              // Saw a $, a { starts a parameter, anything else is kept as text.
              case 1:
                  if (c == '{') {
                      mark = i + 1; // Start of the variable name is after the {
                      state = 2;
                      break;
                  } else {
                      // Not a parameter: keep the $ and the character.
                      expanded.append('$');
                      expanded.append(c);
                      state = 0;
                      break;
                  }

              // Within a parameter expansion, collect characters until a }.
              case 2:
                  if (c == '}') {
                      // mark is one past the '{', so it equals i only when '}' follows directly.
                      if(mark == i) { // If we have something like ${}
                          throw new XSDException.ImportParsingException(new StringBuffer()
                                  .append("The expansion string '").append(expansionString)
                                  .append("' contains an empty parameter.").toString());
                      }

                      // The name is taken verbatim between the braces, so spaces inside them are
                      // part of the name.
                      String parameterValue = m_options.getParameterValue(expansionString.substring(mark, i));

                      if (parameterValue != null) { // If the parameter is set.
                          expanded.append(parameterValue);
                      }

                      state = 0;
                      break;
                  } else {
                      // Consume the parameter name
                      break;
                  }

              // Within a string literal, read characters until a \ or ". \ indicates a possible escape,
              // " ends the literal
              case 3:
                  if (c == '\\') {
                      state = 4;
                      break;
                  } else if (c == '\"') {
                      state = 0;
                      break;
                  } else {
                      expanded.append(c);
                      break;
                  }

              // Possible escape, save \ and character, coming in from state 3
              case 4:
                  // Only \" and \\ are unescaped, all other escapes are kept as they are.
                  if (c == '\\' || c == '\"') {
                      expanded.append(c);
                  } else {
                      // Any other escape such as backslash-n stays as the two characters backslash
                      // and n.
                      expanded.append('\\');
                      expanded.append(c);
                  }

                  state = 3;
                  break;
              }
          }

          // A trailing '$' is kept as text. Ending inside a parameter name, a literal or an escape
          // throws, so both '${X' and '"abc' are rejected.
          if (state == 1) {
              expanded.append('$');
          } else if (state != 0) {
              throw new XSDException.ImportParsingException(new StringBuffer().append("The expansion string '")
                      .append(expansionString).append("' contains an unclosed parameter or literal.").toString());
          }

          return expanded.toString();
      }

      /**
       * Add a bit collection to the current InfoObject.
       * 
       * @param parentElement The parent element
       * @param parentBag The parent property bag
       * @param element The current element
       * @return True if the element was added, false otherwise.
       * @throws XSDException
       */
      private boolean handleBitCollectionType( XMLElementContent parentElement, PropertyBag parentBag, XMLElementContent element )
            throws XSDException
      {
         // Check if this is a bit collection type
         if ( !element.getType().isDerivedFrom( XSDType.BIT_COLLECTION_ID ) )
         {
            return false;
         }

         int flags = getFlagsFromElement(element);

         String bitCollectionPropName = element.getAttributes().getString( Constants.Attribute.NAMEID_ID );
         XMLImportPropertyBag propBag = element.getPropertyBagForInfoObject();

         // get the value contained in the bit collection
         int propValue = propBag.getInt( IDHelper.nameToID(bitCollectionPropName) );
         parentBag.addItem( IDHelper.nameToID( bitCollectionPropName ), new Integer( propValue ), flags );

         propBag.removeLocal( IDHelper.nameToID( bitCollectionPropName ) );
         
         return true;
      }
      
      /**
       * Add a bit collection enum item to the current InfoObject.
       * 
       * @param parentElement The parent element
       * @param parentBag The parent property bag
       * @param element The current element
       * @return True if the element was added, false otherwise.
       * @throws XSDException
       */
      private boolean handleBitCollectionTypeElement( XMLElementContent parentElement, PropertyBag parentBag, XMLElementContent element )
            throws XSDException
      {
         // Check if this is a bit collection item
         if ( !parentElement.getType().isDerivedFrom( XSDType.BIT_COLLECTION_ID ) )
         {
            return false;
         }

         String enumName = element.getStringValue();
         XSDType enumMetaDataInfo = element.getType();
         int enumValue = enumMetaDataInfo.getEnumItemValue( enumName );

         String bitCollectionPropName = parentElement.getAttributes().getString( Constants.Attribute.NAMEID_ID );
         String defaultValueStr = parentElement.getAttributes().getString( Constants.Attribute.DEFAULTVALUE_ID );
         int defaultValue = 0;
         // The parent must declare a default of 0 or -1. A missing or non-numeric default fails
         // parseInt and is reported as an invalid XSD, like any other number.
         try {
             defaultValue = Integer.parseInt(defaultValueStr);
         } catch (NumberFormatException e) {
        	 throw new XSDException.InvalidXSDException();
         }

         if (defaultValue != -1 && defaultValue != 0)
             throw new XSDException.InvalidXSDException();

         // Get the old value of the bit collection.
         int oldPropValue = parentBag.getInt( IDHelper.nameToID(bitCollectionPropName) );

         // If the bits are still all 0 and -1 has been put in the XSD
         // for the default value, start from all bits set and clear the bits
         // used by the enum values, so that the bits not covered by any enum
         // value stay on.
         if (oldPropValue == 0 && defaultValue == -1) {
             // Default of -1, so first set all bits to ones,
             oldPropValue ^= 0xFFFFFFFF;

             // Then clear the bits of every enum value other than -1.
             Object[] enumValues = enumMetaDataInfo.getEnumValues().toArray();
             for (int i = 0; i < enumValues.length; i++) {
                 int value = ((Integer)enumValues[i]).intValue();
                 if (value != -1) {
                     oldPropValue &= ~value;
                 }
             }
         }

         // Example: enum values -1, 1, 2 and 4 with default -1. All bits set gives 0xFFFFFFFF,
         // clearing 1, 2 and 4 gives 0xFFFFFFF8, and item value 2 then makes 0xFFFFFFFA. Later
         // items of the same collection find a non-zero value and only OR in their own bit.
         int newPropValue = oldPropValue | enumValue;

         parentBag.setProperty( IDHelper.nameToID(bitCollectionPropName), newPropValue );
         return true;
      }      

      /**
       * Add a simple type element to a parent property bag. Return true if a simple
       * type has been found.
       * @throws XSDException
       */
      private boolean handleSimpleTypeElement( XMLImportPropertyBag parentBag, String elementNameID, XMLElementContent element )
            throws XSDException
      {
         String stringValue = getElementStringValue(element);

         // A null name ID stores the value under TEMP_NAMEID_0. That is where
         // handleNestedSimpleElement later finds a nested value in its container's bag.
         if (elementNameID == null) {
            elementNameID = TEMP_NAMEID_0;
         }
         
         int flags = getFlagsFromElement(element);

         boolean handled = true;

         // Dispatch is by the root type. A type without a root is tried as an enumeration.
         // Anything unhandled falls back to the nested-simple case, which returns false if that
         // does not apply either.
         XSDType rootType = element.getType().getRootType();

         if ( rootType != null )
         {
            int rootTypeId = rootType.getId();

            if ( rootTypeId == XSDType.STRING_PROPERTY_ID ||
                  rootTypeId == XSDType.GUID_PROPERTY_ID )
            {
               handleStringElement( parentBag, elementNameID, stringValue, flags, element );
            }
            else if ( rootTypeId == XSDType.DOUBLE_PROPERTY_ID )
            {
               handleDoubleElement( parentBag, elementNameID, stringValue, flags );
            }
            else if ( rootTypeId == XSDType.INTEGER_PROPERTY_ID )
            {
               handleIntegerElement( parentBag, elementNameID, stringValue, flags );
            }
            else if ( rootTypeId == XSDType.BOOL_PROPERTY_ID )
            {
               handleBooleanElement( parentBag, elementNameID, stringValue, flags );
            }
            else if ( rootTypeId == XSDType.DATETIME_PROPERTY_ID )
            {
               handleDateTimeElement( parentBag, elementNameID, stringValue, flags );
            }
            else if ( rootTypeId == XSDType.ID_PROPERTY_ID )
            {
               handleIdElement( parentBag, elementNameID, stringValue, flags, element);
            }
            else if ( rootTypeId == XSDType.SHORT_PROPERTY_ID )
            {
               handleIntegerElement( parentBag, elementNameID, stringValue, flags );
            }
            else if ( rootTypeId == XSDType.LONG_PROPERTY_ID )
            {
               handleLongElement( parentBag, elementNameID, stringValue, flags );
            }
            else if ( rootTypeId == XSDType.ALIAS_ID_PROPERTY_ID )
            {
               // Alias IDs are stored as strings and are also queued on the import object for a
               // later alias update.
               handleStringElement( parentBag, elementNameID, stringValue, flags, element );
                
               // check for aliases
               m_currentObject.addAliasToUpdate( parentBag, elementNameID, stringValue );
            }
            else if ( rootTypeId == XSDType.BINARY_PROPERTY_ID )
            {
               handleBinaryElement( parentBag, elementNameID, stringValue, flags );
            }
            else if ( rootTypeId == XSDType.VARSTRING_PROPERTY_ID )
            {
               handleVarStringElement( parentBag, elementNameID, stringValue, flags );
            }
            else
            {
               handled = false;
            }
         }
         else if ( isEnumeration( element ) )
         {
            handleEnumElement( parentBag, elementNameID, stringValue, flags, element );
         }
         else
         {
            handled = false;
         }

         if ( !handled )
         {
            return handleNestedSimpleElement( parentBag,
                  elementNameID,
                  element );
         }

         return true;
      }
      
      /**
       * Return true if the element is actually a property of the
       * InfoObject but is external to it through a substitution in the object
       * definition XSD.
       */
      private boolean isNestedSimpleTypeElement( XMLElementContent element ) throws XSDException
      {           
         // General workaround for substitution groups of properties in the
         // object definitions in the XSD.
         // Example: Interface/StoredProcedure:Query:Parameter
         // <element ref="ParamInputType" substitutionGroup="Parameter"/>
         // <element ref="ParamOutputType" substitutionGroup="Parameter"/>
         if ( element.getType().isDerivedFrom(XSDType.VOID_PROPERTY_ID) )
         {    
            return true;
         }

         // Apart from void-derived types, only Date elements of custom properties count, and only
         // when the definition space models the custom date as a complex type.
         XSDType parentType = element.getElementDefinition().getDeclaringType();

         // Workaround for Date in Custom properties:
         // values in <Date> tags of custom properties are stored directly in the bag.
         if ( m_defnSpace.isCustomDateComplexType() && "Date".equals( element.getElementDefinition().getLocalName() ) )
         {
            if ( (parentType.getId() == XSDType.CUSTOM_PROPERTIES_ID) ||
                  parentType.isDerivedFrom( XSDType.CUSTOM_BAG_ID ) )
            {
               // this is a date stored inside the bag.
               return true;
            }
         }
         
         return false;
      }
      
      private boolean handleNestedSimpleElement( PropertyBag parentBag,
            String elementNameID,
            XMLElementContent element ) throws XSDException
      {
         if ( !isNestedSimpleTypeElement(element) )
            return false;
         
         // The nested simple type element's value is stored under the temporary ID in the element's bag.
         XMLImportPropertyBag bag = element.getPropertyBagForInfoObject();
         // A container without a TEMP_NAMEID_0 entry is not treated as nested, and the caller
         // moves on to its next case.
         Property childValueProp = bag.getItem(TEMP_NAMEID_0);
         
         if (childValueProp == null)
         {
            return false;
         }
         
         // We use the id here from the parent override element because we want to use it as the property
         // name as we do not really care about the ID from the nested element anyway
         parentBag.addItem(elementNameID, childValueProp.getValue(),0).setFlags(childValueProp.getFlags());
         
         return true;
      }
      
      /**
       * Returns true if the element is based on a 'enumeration' simple type or derived from.
       */
      private boolean isEnumeration( XMLElementContent element )
      {
         XSDType typeInfo = element.getType();

         if ( typeInfo == null )
         {
            return false;
         }

         return typeInfo.isEnumeration();
      }

      /**
       * Stores a closed child element into its parent's bag, and order matters. The import check,
       * the name fix-up and the default type property come first. Next, the target bag becomes the
       * InfoObject's own bag at depth 1, and the processing-info bag when requested. Only then is
       * the value stored. Setters and getters are recorded last, against the final bag and key.
       */
      private void AddToParentPropertyBag( XMLElementContent parentElement, XMLElementContent element )
            throws IOException, XSDException
      {

         XMLImportPropertyBag parentBag = parentElement.getPropertyBagForInfoObject();        

         PropertyBag attrs = element.getAttributes();

         if ( isFalse( attrs.getString( Constants.Attribute.IMPORT_ID ) ) )
         {
            // basically, if IMPORT is false, we dont want to load
            // the property at all.
            return;
         }

         String elementNameID = attrs.getString( Constants.Attribute.NAMEID_ID );
         String setter = attrs.getString( Constants.Attribute.SETMETHOD_ID );

         // A blank name ID, as opposed to a missing one, marks a property without a registry name.
         if ( elementNameID != null && elementNameID.trim().length() == 0 )
         {
            // known occurance of this is w/ CustomProperties-Date property:
            if ( setter == null )
               return;

            // we do have a setter, thus we will still store this value, as in some
            // cases (i.e. StoredProcedure arguments) we need to be able to set
            // the value anyway.
            // we need to re-assign a nameid if we have a setter.
            elementNameID = assignTempID();
         }

         // Patch up PluginMetaData inconsistancies.
         // We want to make sure that this exists in the parent bag.
         String useBaseTypeFrom = attrs.getString( Constants.Attribute.SUBSTTYPE_PROP_ID );
         String useBaseTypeValue = attrs.getString( Constants.Attribute.SUBSTTYPE_PROP_VALUE_ID );
         // Both attributes must be present, and an existing value in the parent is never
         // overwritten.
         if ( useBaseTypeFrom != null && useBaseTypeValue != null )
         {
            Integer propID = IDHelper.nameToID(useBaseTypeFrom);
            
            if ( parentBag.getString( propID ) == null )
            {
               parentBag.addItem( propID, useBaseTypeValue, 0 );
            }
         }

         // After the pop, depth 1 means the parent is the InfoObject element, whose values belong
         // in the import object's bag.
         if ( m_nodes.size() == 1 )
         {
            // If we have no parent, then we look up the InfoObject's Property Bag
            parentBag = m_currentObject.properties();
         }
         
         if (isTrue(attrs.getString(Constants.Attribute.PROCESSING_ID)))
         {
            // Import the processing info at the top level
            Integer prcInfId = InfoObjectPropertyList.processingInfo_i;
         
            if (!parentBag.containsKey(prcInfId))
            {
               parentBag.addItem(prcInfId, new XMLImportPropertyBag(), 0);
            }
         
            parentBag = (XMLImportPropertyBag)parentBag.getPropertyBag(prcInfId);
         } 

         // The item check must come first. An item of a bit collection is stored by OR-ing its
         // bit, and the collection itself by moving the result up. Either case ends processing
         // here.
         if ( handleBitCollectionTypeElement(parentElement, parentBag, element)
               || handleBitCollectionType(parentElement, parentBag, element) )
         {
            // Done, both would be handled by the above.
            return;
         }
         
         // Finds out if the parent is a collection or not. If the parent has been assigned
         // a nameID then the parent is not a collection.
         XSDType parentRoot = parentElement.getType().getRootType();
         // A child is a collection item only when the parent's root type is a collection and the
         // child has no name ID of its own.
         boolean isCollectionItem = parentRoot != null && parentRoot.isCollection() && elementNameID == null;
         boolean isSimpleType = false;
         boolean isLegacyCollectionItem = false; //True if we're dealing a a legacy collection item
        
         // key assigned to a new collection item, null if this is not a collection item
         Integer collectionItemKey = null;
         
         if (isCollectionItem)
         {
            if (parentRoot.getId() == XSDType.FILES_ID)
            {
               PropertyBag elP = element.getPropertyBagForInfoObject();
               collectionItemKey = HandleFile( parentBag, elP );
            }
            else if (parentRoot.getId() == XSDType.LEGACY_COLLECTION_ID)
            {
               isLegacyCollectionItem = true;              
               elementNameID = parentElement.getAttributes().getString(Constants.Attribute.ELEMENTBASEID_ID);
               String counterS = parentElement.getAttributes().getString(Constants.Attribute.COUNTNAMEID_ID);
               Integer counter = IDHelper.nameToID(counterS);
               // The counter ID and the base name come from the collection element's attributes.
               // The final name is the base plus the key, so base B and key 2 give B2.
               collectionItemKey = handleLegacyCollectionItem(parentBag, counter, elementNameID, element.getPropertyBagForInfoObject());
               //Assign the final id name so it can be used for later processing
               elementNameID += collectionItemKey.toString();
            }
            else
            {
               boolean isParentNonCompliant = parentRoot.getId() == XSDType.NONCOMPLIANT_COLLECTION_ID;
               // Void-derived and custom Date children are containers in the XSD but carry a
               // single value, so they take the simple path.
               if (element.getType().isContainer() && !isNestedSimpleTypeElement(element))
               {
                  // Complex element (either a simple collection or a non-standard collection).
                  if (element.getType().getId() == XSDType.RIGHT_ID)
                  {
                     handleRight( element.getPropertyBagForInfoObject() );
                  }
                  else if (element.getType().getId() == XSDType.LIMIT_ID)
                  {
                     handleLimit( element.getPropertyBagForInfoObject() );
                  }
                  collectionItemKey = handleComplexNewCollectionItem(parentBag, element.getPropertyBagForInfoObject(), isParentNonCompliant);

                  // take note and handle uncommon scenarios like Relations:
                  if (parentRoot.getId() == XSDType.RELATION_ID)
                  {
                     m_currentObject.addAttributesToUpdate(parentBag, collectionItemKey.toString(),
                           element.getPropertyBagForInfoObject().getString(InfoObjectPropertyList.id_i));
                  }
               }
               else
               {
                  // Simple collection. Just add the simple elements into the same property bag.
                  collectionItemKey = handleSimpleNewCollectionItem( parentBag, isParentNonCompliant, element );
               }
            }
         }
         else
         {
            isSimpleType = handleSimpleTypeElement( parentBag, elementNameID, element );

            if ( !isSimpleType )
            { // If is a simple type then we are done. 

               // On to container elements.
               if ( !element.getType().isContainer() )
               {
                  // Simple type inside non-simple parent (unknown in our case specifically)
                  LOG.warn("Element "
                        + element.getElementDefinition().getQualifiedName(m_defnSpace)
                        + " not handled as a simple type properly", null);
                  // Unknown simple type, stored as a string so the value is kept.
                  String stringValue = getElementStringValue(element);
                  handleStringElement( parentBag, elementNameID, stringValue, getFlagsFromElement(element), element );
               }
               else
               {
                  // Non-simple type inside non-simple parent (other plug-ins)
                  if (isTemporaryID(elementNameID))
                  {
                     //a container must not have a temporary ID
                     throw new XSDException.ImportParsingException("Internal error.");
                  }

                  XMLImportPropertyBag sourceBag = element.getPropertyBagForInfoObject();
                  sourceBag.setCollectionAttributes(element.getType());

                  if (sourceBag.isLegacyCollection())
                  {
                     String baseElement = attrs.getString(Constants.Attribute.ELEMENTBASEID_ID);
                     String counterS = attrs.getString(Constants.Attribute.COUNTNAMEID_ID);
                     sourceBag.setLegacyCollectionAttributes(baseElement, counterS);
                     handlePossibleEmptyCollection(element.getPropertyBagForInfoObject());
                  }
                  else if (sourceBag.isCollection())
                  {
                     handlePossibleEmptyCollection(element.getPropertyBagForInfoObject());
                  }
                  
                  if ( elementNameID == null )
                  {
                     // then it probably is a non-compliant collection.
                     handlePlaceholderContainer(parentBag,
                           sourceBag,
                           attrs.getString(Constants.Attribute.GETMETHOD_ID),
                           element.getType().isDerivedFrom(XSDType.CUSTOM_PROPERTIES_ID));                       
                  }
                  else
                  {
                     handleCollection(parentBag, elementNameID, sourceBag, getFlagsFromElement(element));
                  }
               }
            }
         }

         // Last step. Store the methods caculated for later execution.

         String getter = attrs.getString( Constants.Attribute.GETMETHOD_ID );
         boolean useSetter;
         boolean useGetter;
         //4 cases occuring:
         //1: simple type w/ setter
         //2: complex type w/ getter
         //3: simple type w/o setter
         //4: complex type w/o getter
         //caution: getter+setter is impossible
         if (isSimpleType)
         {
            useSetter = setter != null &&   //don't have a setter?  skip regardless
                  (
                      m_options.isCallPlugins() ||  //always use setters if plugin mode is enabled
                      isFalse(attrs.getString( Constants.Attribute.EXPORT_ID )) || //use setter for non-exportable property
                      isTemporaryID(elementNameID) //use setter as well if the property has no ID (meaning not one that was in registry)
                  );
            useGetter = false;
         }
         else
         {
            useGetter = getter != null &&  //don't have a getter?  skip regardless
                        !isSimpleType ; //use getter for any complex type
            useSetter = false;
         }

         if ( useSetter || useGetter )
         {
            //Lets make sure the id should have a compatible hashcode (used for lookup later)
            Integer elementNameIDInt = null;
            // Collection items are looked up by their key as an ID name, such as '3'. Legacy items
            // already carry base name plus key in elementNameID.
            if (isCollectionItem && !isLegacyCollectionItem)
            {
               elementNameIDInt = IDHelper.define(collectionItemKey.toString());
            }
            else if (elementNameID != null)
            {
               elementNameIDInt = IDHelper.define(elementNameID);
            }

            if (useSetter)
            {
               String elementSetParam = attrs.getString(Constants.Attribute.SETMETHOD_NTHPARAMETER_ID);
               m_currentObject.addPropertySetter(parentBag, elementNameIDInt, setter, elementSetParam);
            }
            else
            {
               String getterParamPropName = attrs.getString(Constants.Attribute.GETMETHOD_PARAMETERPROP_ID);
               m_currentObject.addPropertyGetter(parentBag, elementNameIDInt, getter, collectionItemKey, getterParamPropName);
            }
         }
      }
      private void handleStringElement(PropertyBag parentBag, String key, String stringValue, int flags,
                                       XMLElementContent element)
      {
         // Encrypted values are unpacked with the bag's string handler before any base64 handling.
         // The default handler is installed first if the bag has none.
         if ( XMLOptions.isEncrypted( flags ) )
         {
            if ( parentBag.getStringHandler() == null )
            {
               parentBag.setStringHandler( StringHandlerFactory.getDefaultStringHandler() );
            }

            stringValue = parentBag.getStringHandler().unpack( stringValue );
         }

         // Binary-flagged strings become byte arrays, and the flags are kept so the binary mark
         // travels with the value.
         if ( XMLOptions.isBinary( flags ) )
         {
            // if this is a binary string, we will make a conversion and call
            // addItem with a byte[] instance, keeping the flags.

            byte[] decodedValue = EncodeUtils.base64Decode(stringValue);

            parentBag.addItem(key, decodedValue, flags);
         }
         else
         {
            // If the string is encoded because the string has non XML characters in it
            // then these characters will be converted and the binary flag won't be set.
            boolean isEncoded = isTrue(element.getAttributes().getString(Constants.Attribute.BASE64ENCODED_ID));
            if (isEncoded)
            {
               // new String(byte[]) decodes with the platform default charset.
               String decodedValue = new String(EncodeUtils.base64Decode(stringValue));
               parentBag.addItem(key, decodedValue, flags);
            }
            else if (key != null)
            {
                // A plain string with a null key is not stored.
                parentBag.addItem(key, stringValue, flags);
            }
         }

      }
      private void handleIdElement(XMLImportPropertyBag parentBag, String key, String stringValue, int flags,
                                   XMLElementContent element)
      {
         String zeroCuid = element.getAttributes().getString(Constants.Attribute.ALLOWZEROCUID_ID);
         // A value equal to the element's allowZeroCuid attribute is stored as Integer 0 and is
         // not queued for resolution.
         if (zeroCuid != null && zeroCuid.equals(stringValue))
         {
            if (key != null)
                parentBag.addItem(key, new Integer(0), flags);
         }
         else
         {
            IEventHandler.EventType eventType = null;
            // The current element was already popped in endElement, so the top of the stack is its
            // parent. The parent's type picks the event for an unresolved ID, which stays null for
            // other parents.
            XSDType parentType = ((XMLElementContent)m_nodes.peek()).getType();
            if (parentType.getId() == XSDType.ROLE_ID)
            {
               eventType = IEventHandler.EventType.UNRESOLVED_ROLE_CUID;
            }
            else if (parentType.getId() == XSDType.PRINCIPAL_ID)
            {
               eventType =  IEventHandler.EventType.UNRESOLVED_PRINCIPAL_CUID;
            }
            handleStringElement(parentBag, key, stringValue, flags, element); // same as a String element
            m_currentObject.addIdToUpdate(parentBag, key, stringValue, eventType);
         }
      }
      private Date parseDateTimeString(String stringValue)
         throws ParseException
      {
         Matcher m = s_dateTimePattern.matcher(stringValue);
         String ms, tz, timezone;
         Date result = null;

         // Text not in this ISO form yields null rather than an exception, so callers can try
         // another reading.
         if (!m.matches())
         {
            return null;
         }

         ms = m.group(2); // fraction of seconds
         tz = m.group(3); // timezone
         timezone = "GMT";
         // The formatter always expects a dot and exactly three fraction digits, so the fraction
         // is padded and then cut. No fraction gives '.000', '.5' becomes '.5000' and then '.500',
         // and '.123456' is cut to '.123'.
         if (ms == null || ms.length() == 0)
         {
            ms = ".000";
         }
         else if (ms.length() < 4)
         {
            ms += "000";
         }

         // 'Z' has length 1 and leaves plain GMT. An offset such as '+02:00' gives 'GMT+02:00'.
         if (tz != null && tz.length() > 1)
         {
            timezone += tz;
         }

         String input = (new StringBuffer(m.group(1))).append(ms.substring(0,4)).toString();
         // The time zone is reset on every call, so it must be set right before each parse. The
         // formatter belongs to this handler, and one handler serves one parse.
         m_dateFormatter.setTimeZone(TimeZone.getTimeZone(timezone));

         result =  m_dateFormatter.parse(input);

         return result;
      }
      private void handleDateTimeElement(PropertyBag parentBag, String key, String stringValue, int flags)
      {
         Date aDate = null ;

         try {
            aDate = parseDateTimeString(stringValue);
            if (aDate != null)
            {
               parentBag.addItem(key, aDate, flags);
               return;
            }
         }
         catch (ParseException p)
         {
         }

         // Not an ISO date, so the value is read as a number and converted with
         // DateConversion.convertVariantDate. A value that is neither is logged and the property
         // left out.
         try
         {
            aDate = DateConversion.convertVariantDate(Double.parseDouble(stringValue), null);
         }
         catch (NumberFormatException ne)
         {
            LOG.error("handleDateTimeElement(): could not parse '" + stringValue + "', ignoring", ne);
            return; // is fatal for property parse, so must ignore the property
         }
         parentBag.addItem(key, aDate, flags);
      }
      private void handleDoubleElement(PropertyBag parentBag, String key, String stringValue, int flags)
      {
         Double dValue = null;
         try
         {
            dValue = Double.valueOf(stringValue);
         }
         catch( NumberFormatException ne )
         {
            // Not a number. An ISO date is accepted here and stored as its variant-date double.
            try {
               Date aDate = parseDateTimeString(stringValue);
               if (aDate == null)
               {
                  LOG.error("handleDoubleElement(): could not parse '" + stringValue + "', ignoring", ne);
                  return; // is fatal for property parse, so must ignore the property
               }
               else
               {
                  dValue = new Double(DateConversion.convertToVariantDate(aDate, null));
               }
            }
            catch (ParseException p)
            {
               LOG.error("handleDoubleElement(): could not parse '" + stringValue + "', ignoring", ne);
               return; // is fatal for property parse, so must ignore the property
            }
         }
         parentBag.addItem(key, dValue, flags);
      }
      private void handleBooleanElement(PropertyBag parentBag, String key, String stringValue, int flags)
      {
         // Only 'true', in any case, gives true. Anything else, null included, gives false.
         parentBag.addItem(key, Boolean.valueOf(stringValue), flags);
      }
      private void handleIntegerElement(PropertyBag parentBag, String key, String stringValue, int flags)
      {
         // Integer.valueOf throws NumberFormatException for text that is not an int. Short
         // properties come here too, so their values must fit an int.
         parentBag.addItem(key, Integer.valueOf(stringValue), flags);
      }
      private void handleLongElement(PropertyBag parentBag, String key, String stringValue, int flags)
      {
         parentBag.addItem(key, Long.valueOf(stringValue), flags);
      }
      private void handleBinaryElement(PropertyBag parentBag, String key, String stringValue, int flags)
      {
            // content is encoded, so decode.
         byte[] decoded = EncodeUtils.base64Decode(stringValue);
         // mark binary so this let the next layer deal with it appropiately.
         parentBag.addItem(key, decoded, 0x400000 | flags);
      }
      private void handleEnumElement( PropertyBag parentBag, String key, String itemName, int flags, XMLElementContent element )
      throws XSDException
      {
        XSDType typeInfo = element.getType();
        String itemValue;
        boolean handleAsInt = true;
        
        try
        {
          Object temp = typeInfo.getEnumItemValueObject( itemName );
          
          // Enum items mapped to strings are stored as strings; all others take the integer path.
          if ( temp instanceof  String )
          {
            handleAsInt = false;
          }
          
          itemValue = temp.toString();
        }
        catch ( XSDException.InvalidEnumItemException e )
        {
          // The item name is unknown; if the incoming value is a number
          // we can handle it, else we keep the error.
  
          Integer p = IntegerConversion.parseInteger(itemName);
          if (p == null)
          {
             throw e;
          }
          
          // Verifies that the value maps to an enum item
          typeInfo.getEnumItemName( p );
          itemValue = p.toString();
        }
  
        if ( handleAsInt )
        {
          handleIntegerElement( parentBag, key, itemValue, flags );
        }
        else
        {
          handleStringElement( parentBag, key, itemValue, flags, element );
        }      
      }
      private void handleVarStringElement(PropertyBag parentBag, String key, String stringValue, int flags)
      {
         // The first character tags the type and is stripped for 'b', 'd', 'i' and 's'. Any other
         // first character means the whole value, that character included, is parsed as a double:
         // 'i42' stores 42 and '3.5' stores 3.5. An empty value throws
         // StringIndexOutOfBoundsException.
         char c = stringValue.charAt(0);
         if (c == 'b')
            // boolean
            {
               handleBooleanElement(parentBag, key, stringValue.substring(1), flags);
            }
         else if (c == 'd')
            // date
            {
               handleDateTimeElement(parentBag, key, stringValue.substring(1), flags);
            }
         else if (c == 'i')
            // integer
            {
               handleIntegerElement(parentBag, key, stringValue.substring(1), flags);
            }
         else if (c == 's')
            // string
            {
               // Stored directly, so a tagged string skips the encryption and base64 handling of
               // handleStringElement.
               parentBag.addItem(key, stringValue.substring(1), flags);
            }
         else
            // double
            {
               handleDoubleElement(parentBag, key, stringValue, flags);
            }
      }

      private Integer HandleFile( PropertyBag parentBag, PropertyBag fileBag )
      {
         // as per multiple file import:
         // we should be setting SI_FILE_x, SI_VALUE_x as simple string/value props
         // and SI_NUMFILES as a counter.

         //first get the total number of items in the bag:
         int intNextKey = parentBag.size();

         // The key relies on each file adding two entries plus the shared SI_NUMFILES counter. An
         // empty bag gives 1. After one file the bag holds 3 entries and 3/2+1 gives 2. After two
         // files, 5 entries give 3.
         if ( intNextKey == 0 )
         {
            intNextKey = 1;
         }
         else
         {
            //assuming 2 items per IFile
            intNextKey = (intNextKey/2)+1;
         }

         Integer nextKey = new Integer(intNextKey);

         String fileName = fileBag.getString("SI_FILE");
         int filesSize = fileBag.getInt("SI_VALUE");

         parentBag.addItem(new Integer(InfoObjectPropertyList.iFile0+nextKey.intValue()), fileName, 0);
         parentBag.addItem(new Integer(InfoObjectPropertyList.iValue0+nextKey.intValue()), new Integer(filesSize), 0);
         parentBag.addItem(InfoObjectPropertyList.numFiles_i, nextKey, 0);

         return nextKey;
      }

      private void handlePossibleEmptyCollection(XMLImportPropertyBag bag)
      {
         //Helper method to ensure we always have at least a total=0 property in the collection,
         //regardless of how it was imported.

         Property existingKey = bag.getItem(bag.getCollectionCountId());

         // An existing count is left alone; only an absent count is set to 0.
         if (existingKey == null)
         {
            Integer emptyBag = new Integer(0);
            bag.addItem(bag.getCollectionCountId(), emptyBag, 0);
         }
      }
      private Integer  handleLegacyCollectionItem(PropertyBag parentBag,
                                                  Integer counter, String key, PropertyBag bagToAdd)
      {
         //Adds an additional entry in the provided collection, and
         //increment the counter
         int intNextKey = parentBag.size();

         // An empty bag gives key 1. After that, the counter plus the item entries make the size
         // equal to the next key: 1, then 2 (counter and item 1), then 3.
         if (intNextKey == 0)
         {
            intNextKey = 1;
         }

         //Continue using the size as an indicator
         Integer nextKey = new Integer(intNextKey);

         //add the new counter
         parentBag.addItem(counter, nextKey, 0);
         //add the new entry
         parentBag.addItem(key+nextKey.toString(), bagToAdd, 0);

         return nextKey;
      }
      private Integer handleComplexNewCollectionItem( PropertyBag parentBag, PropertyBag bagToAdd,
            boolean isNonCompliantCollection )
      {
         // The parent's size doubles as the next key because the total counter counts as one
         // entry. A compliant collection goes 1 (empty bag), then 2 (entries '1' and total), then
         // 3. A non-compliant collection has no total and numbers from 0: 0, 1, 2.
         int intNextKey = parentBag.size();

         if ( intNextKey == 0 && !isNonCompliantCollection )
         {
            // compliant collection items start at 1
            intNextKey = 1;
         }

         Integer nextKey = new Integer(intNextKey);

         parentBag.addItem(nextKey.toString(), bagToAdd, 0);

         if (!isNonCompliantCollection)
         {
            parentBag.addItem( InfoObjectPropertyList.total_i, nextKey, 0);
         }

         return nextKey;
      }
      
      /**
       * Used for containers without a name ID: their content is flattened into the parent bag
       * instead of being nested under a key. Pending updates recorded against the source bag are
       * moved to the parent before the copy.
       */
      private void handlePlaceholderContainer( XMLImportPropertyBag parentBag, XMLImportPropertyBag sourceBag,
            String collectionGetterName, boolean mergeBags )
      {
         // Add the content to the new parentBag
         m_currentObject.updateToNewParentBag(sourceBag, parentBag, collectionGetterName);

         // copy all properties except processingInfo_i from the collection bag we're processing
         Property procInfoProp = null;
         // Processing info is held back and merged into the parent's own processing-info bag,
         // which is created if needed, rather than copied as a whole.
         Integer procInfoID = InfoObjectPropertyList.processingInfo_i;
         
         Iterator itbg = sourceBag.allIterator();
         while (itbg.hasNext())
         {
            Property p = (Property)itbg.next();
            if (p.getID().equals(procInfoID))
            {
               procInfoProp = p;
            }
            else
            {
               addNewItem(parentBag, p, mergeBags);
            }
         }
         // now look whether there are processing attributes present (e.g. AccessPrivileges)        
         if (procInfoProp != null)
         {
            if (!parentBag.containsKey(procInfoID))
            {
               parentBag.addItem(procInfoID, new XMLImportPropertyBag(), 0);
            }
         
            parentBag = (XMLImportPropertyBag)parentBag.getPropertyBag(procInfoID);
         
            XMLImportPropertyBag srcBag = (XMLImportPropertyBag)procInfoProp.getPropertyBag();
            m_currentObject.updateToNewParentBag(srcBag, parentBag, collectionGetterName);            
            itbg = srcBag.allIterator();
            while (itbg.hasNext())
            {
               Property p = (Property)itbg.next();
               addNewItem(parentBag, p, mergeBags);
            }
         }
      }

      /**
       * Adds a collection to the parentBag using source bag as the collection
       * bag.
       */
      private void handleCollection(XMLImportPropertyBag parentBag, String key, XMLImportPropertyBag sourceBag, int flags)
            throws IOException, XSDException
      {
         parentBag.addItem(key, sourceBag, 0).setFlag(flags);

         // Check if this property is a relation and add this relationship to the ImportObject
         // to later set it properly   
         if (sourceBag.isRelation())
         {
            m_currentObject.addRelationToUpdate(parentBag, key);
         }
      }

      private void handleRight(XMLImportPropertyBag rightBag) throws XSDException
      {
         String kind = rightBag.getString(InfoObjectPropertyList.kind_i);
         String rightIdName = rightBag.getString(InfoObjectPropertyList.id_i);
         String enumName = m_defnSpace.getRightEnumName(kind);

         int id;

         try
         {
            // A right ID arrives either as an item name of the kind's rights enum or as a plain
            // number. Either way, id_i is overwritten with the int.
            id = m_defnSpace.getEnumItemValue(enumName, rightIdName);
         }
         catch (XSDException.InvalidEnumItemException badEnumEx)
         {
            // try to parse rightIdName from its string to an int
            try
            {
               id = Integer.parseInt(rightIdName);
            }
            catch (NumberFormatException e)
            {
               throw badEnumEx;
            }
         }

         rightBag.setProperty(InfoObjectPropertyList.id_i, id);
      }

      /**
       * Unlike rights, limits have no numeric fallback, so a name not in SystemLimitEnum throws.
       * m_systemLimitEnum is set when InfoObjects opens.
       */
      private void handleLimit(XMLImportPropertyBag limitBag) throws XSDException.InvalidEnumItemException
      {
         // get the systemlimitenum type to look up the item value and then set the id property for the bag.
         limitBag.setProperty(InfoObjectPropertyList.id_i,
                              m_systemLimitEnum.getEnumItemValue(limitBag.getString(InfoObjectPropertyList.id_i)));
      }

      // This method returns the existing item it merged into, or the new property
      // otherwise.
      // this method will assume that oldProp is from another bag.
      private Property addNewItem(PropertyBag parentBag, Property oldProp, boolean mergeBags )
      {
         Property newProp = null;
         
         if ( XMLOptions.isEncrypted(oldProp.getFlags()) )
         {
            // decrypt the value and store it without the encrypted flag
            if ( parentBag.getStringHandler() == null )
            {
               parentBag.setStringHandler( StringHandlerFactory.getDefaultStringHandler() );
            }
         
            String stringValue = parentBag.getStringHandler().unpack((String)oldProp.getValue());
            // The mask clears only bit 0x08000000 and keeps every other flag, so the unpacked
            // clear text is not marked encrypted again.
            newProp = parentBag.addItem(oldProp.getID(), stringValue, oldProp.getFlags() & 0xF7FFFFFF);
         }
         else
         {
            // If this property is a collection then we will find out if it
            // already exists, if so, then we will try to merge it into the
            // existing collection.
            if (mergeBags && oldProp.isContainer())
            {
               // Merging happens only when both sides are containers. Otherwise the source
               // property is added as it is below.
               newProp = parentBag.getItem(oldProp.getID());

               if (newProp != null && !newProp.isContainer())
               {
                  newProp = null;
               }

               if (newProp != null)
               {

                  // If there is an item to merge with then we have to iterate
                  // over all items and set them into the existing structure.
                  // This means re-consolidating the total attribute as well.

                  PropertyBag srcBag = oldProp.getPropertyBag();
                  PropertyBag destBag = newProp.getPropertyBag();
                  
                  // Recursion merges nested containers at any depth by the same rules.
                  Iterator it = srcBag.allIterator();
                  int i = 0;

                  while (it.hasNext())
                  {
                     Property p = (Property)it.next();

                     // add the item.
                     addNewItem(destBag, p, mergeBags);

                     // Only index IDs count toward the total.
                     if (IDHelper.isIndex(p.getID()))
                     {
                        i++;
                     }
                  }

                  Property totalProp = destBag.getItem(InfoObjectPropertyList.total_i);
                  if (totalProp != null)
                  {
                     // The total never shrinks. An existing total of 2 with 3 merged index items
                     // gives 3; an existing total of 5 with 3 items stays 5.
                     totalProp.setValue(new Integer(Math.max(totalProp.getInt(), i)));
                  }
               }
            }

            if (newProp == null)
            {
               // get the flags out, and remove the encrypted flag because 
               // we should not encrypt it (it should be clear string as far
               // as the bag is concerned.
               newProp = parentBag.addItem(oldProp.getID(),
                                           oldProp.getValue(),
                                           oldProp.getFlags() & 0xF7FFFFFF);
            }
         }

         return newProp;
      }

      /**
       * Helper method - to get a PropertyBag object from the Attribute object from SAX.
       * @param attrs   Attributes object (SAX) to copy - SAX's Attributes is awkward
       * @return PropertyBag object containing the Attributes object.
       */
      private PropertyBag getPBagFromAttributes( Attributes attrs )
      {
         PropertyBag pBag = new PropertyBag();

         for ( int i = 0; i < attrs.getLength(); i++ )
         {
            String attrName = attrs.getLocalName( i );
            String attrValue = attrs.getValue( i );

            // An empty local name falls back to the qualified name. If that is empty too, the
            // attribute is stored under an empty name.
            if ( attrName.equals( "" ) )
            {
               attrName = attrs.getQName( i );
               //If we still have nothing, just give up.
            }

            pBag.addItem( attrName, attrValue, 0 );
         }

         return pBag;
      }

      /**
       * Helper method - uses the Attributes object of a given <code>XMLElementContent</code>
       * instance to obtain the flags set.
       * @param element instance of <code>XMLElementContent</code>
       * @return value of the flags to use or 0 if cannot be obtained.
       */
      private int getFlagsFromElement( XMLElementContent element )
      {
         Property flagProp = element.getAttributes().getItem( Constants.Attribute.FLAGS_ID );
         int flags = 0;

         if ( flagProp != null )
         {
            try
            {
               // A non-numeric flags attribute yields 0, the same as no attribute.
               flags = Integer.parseInt( ( String )flagProp.getValue() );
            }
            catch ( NumberFormatException nfe )
            {
               // ignore this error and just carry on without the flag.
            }
         }

         return flags;
      }

      /**
       * Helper methdo - uses the PropertyBag of the XSDType to check that the options
       * do not violate the import prevent flags.
       */
      private void checkXSDPreventFlags(XSDType objMDInfo) throws XSDException
      {
         PropertyBag attributes = objMDInfo.getAttributes();

         if (attributes != null)
         {
            // Each prevent check applies only when its import option is on and the type fixes the
            // attribute to true. The first match throws and, wrapped in a SAXException, ends the
            // whole parse.
            if (m_options.isPreventCreate())
            {
               if ( PluginMetaDataAttribute.getFixedValueBoolean( attributes, Constants.Attribute.PREVENTCREATE_ID, false ) )
               {
                  LOG.error("Attempting to create a plugin that has preventCreate=true while IMPORT_PREVENT_CREATE is turned on!");
                  throw new XSDException.CreatePreventedException(objMDInfo.getLocalName());
               }
            }
            if (m_options.isPreventUpdate())
            {
               if ( PluginMetaDataAttribute.getFixedValueBoolean( attributes, Constants.Attribute.PREVENTUPDATE_ID, false ) )
               {
                  LOG.error("Attempting to update a plugin that has preventUpdate=true while IMPORT_PREVENT_UPDATE is turned on!");
                  throw new XSDException.UpdatePreventedException(objMDInfo.getLocalName());
               }
            }
            if (m_options.isPreventMigrate())
            {
               if ( PluginMetaDataAttribute.getFixedValueBoolean( attributes, Constants.Attribute.PREVENTMIGRATE_ID, false ) )
               {
                  LOG.error("Attempting to migrate a plugin that has preventMigrate=true while IMPORT_PREVENT_MIGRATE is turned on!");
                  throw new XSDException.MigratePreventedException(objMDInfo.getLocalName());
               }
            }
         }

      }

      /**
       * Helper method - given the xsi:type obtained from the XML document, return
       * the plugin meta data info for the given type
       * @param xsiType string representing type in XML form e.g. "File:SAPR3Info"
       * @return instance of PMDInfo.
       */
      private XSDType getPluginMetaDataInfo( String xsiType ) throws XSDException
      {
         XSDType typeInfo = m_defnSpace.findType( xsiType );

         // An unknown xsi:type is not fatal; the object is parsed as GenericInfoObject.
         if ( typeInfo == null )
         {
            // we do not have the type info for the xsitype that we have been given,
            // so just set this to be the generic Infoobject.
            LOG.warn("Could not find plug-in type: " + xsiType + '.');
            typeInfo = m_defnSpace.getType(QualifiedName.toString(m_ioPrefix, "GenericInfoObject"));
         }
         
         return typeInfo;
      }

      private String assignTempID()
      {
         // Temporary names are 'BIAR_Temp_' plus a counter that starts at 1 in each handler. They
         // never collide with TEMP_NAMEID_0, and they restart for every parse.
         return TEMP_ID_PREFIX + m_nextID++;
      }

      /**
       * Callback from SAX - error encountered.
       * 
       * @param exception
       * 
       * @throws SAXException
       */
      public void error( SAXParseException exception ) throws SAXException
      {
         // Rethrowing turns recoverable errors into failures of the whole parse.
         throw exception;
      }

      /**
       * Callback from SAX - fatal error encountered.
       * 
       * @param exception
       * 
       * @throws SAXException
       */
      public void fatalError( SAXParseException exception ) throws SAXException
      {
         throw exception;
      }

      /**
       * Callback from SAX - warning encountered. Warnings mentioning both
       * UTF8 and UTF-8 are ignored, all others are thrown.
       * 
       * @param exception
       * 
       * @throws SAXException
       */
      public void warning( SAXParseException exception ) throws SAXException
      {
         String msg = exception.getMessage();
         
         // Only warnings mentioning both spellings are dropped. Every other warning aborts the
         // parse, as errors do.
         if (msg.indexOf("UTF8") >= 0 && msg.indexOf("UTF-8") >= 0)
         {
            return;
         }

         throw exception;
      }


      /**
       * Starts at 1 because suffix 0 is reserved for TEMP_NAMEID_0.
       */
      private int m_nextID = 1;
      // A bool representing whether or not we are within the
      // InfoObjects tags.
      private boolean m_isInsideInfoObjects;
      // When SAX encounters the InfoObject tag, a new one of these is created
      // and so all values for the InfoObject are placed inside this one.
      private ImportObject m_currentObject;

      private XSDElement m_ioElement; // The InfoObject element
      private XSDType m_systemLimitEnum; // SystemLimitEnumType

      private ImportOptions m_options;
      private DefinitionSpace m_defnSpace;
      // The hash of the current InfoObject, used for the integrity check
      private String m_currentHash;

      // used in walking the tree up and down.
      private Stack m_nodes;
      // When a new namespace is encountered, the level of node that the namespace
      // was encountered at is stored so we know when to push and pop appropiately.
      private Stack m_storedPops;

      // This prefix is set to whatever the InfoObject is sitting in.
      private String m_ioPrefix;

      private SimpleDateFormat m_dateFormatter;

      // NOTE: This function supports the parsing of lower precisions for seconds.
      private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
      /**
       * Group 1 is the date and time to the second. Group 2 is the optional fraction with its
       * leading separator. Group 3 is the optional 'Z' or hh:mm offset. A leading '-' is matched
       * but left out of group 1.
       */
      private static final Pattern s_dateTimePattern =  // ISO datetime pattern.
         Pattern.compile("(?:-)?([0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2})(.[0-9]+)?(Z|[+|-][0-9]{2}:[0-9]{2})?");


      /**
       * Whether character data has to be decoded, as stated by the
       * illegalCharsEncoded attribute of the InfoObjects element.
       */
      private boolean m_urlDecodeValues = false;
      /**
       * Same list object as ArchiveParser's, not a copy.
       */
      private final List m_callbacks;
   }
}
