package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;
import com.dranetor.celib.collections.CaseInsensMap;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class represents a type declared in an XSD file.
 */
class XSDType
{
    /**
     * This class represents the derivationType facets of the XSDType. <br>
     * They qualify how two XSDType are linked.
     */
    public static class DerivationType
    {
        /**
         * Only these two instances exist because the constructor is private, so derivation types
         * are compared with ==.
         */
        public static final DerivationType RESTRICTION = new DerivationType("restriction");
        public static final DerivationType EXTENSION = new DerivationType("extension");

        private String m_name;

        private DerivationType(String name)
        {
            m_name = name;
        }

        public String toString()
        {
            return m_name;
        }
    } // end class DerivationType

    /** Logger */
    private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.sdk.biar.internal.PluginType");

    /** Ids for all well-known types. */
    private static final Map s_wellKnownIds = new HashMap();
    private static int s_nextId;
    
    /**
     * Define a type with the given name and return its id.
     * 
     * @param pluginKind
     * @param typeName
     * @return the generated id for the type.
     */
    private static int define(String pluginKind, String typeName)
    {
        // Runs only from the static initializers below, in declaration order, so the InfoObject
        // ids count up from 0 in the order listed. Reordering the list renumbers them.
        int id = s_nextId++;
        s_wellKnownIds.put((pluginKind + ':' + typeName), new Integer(id));
        return id;
    }

    /** The ids of the well-known XSDTypes */
    public static int ALIAS_ID_PROPERTY_ID = define("InfoObject", "AliasIdProperty");
    public static int BASE64BINARY_PROPERTY_ID = define("InfoObject", "Base64BinaryProperty");
    public static int BINARY_PROPERTY_ID = define("InfoObject",	"BinaryProperty");
    public static int BIT_COLLECTION_ID = define("InfoObject", "BitCollection");
    public static int BOOL_PROPERTY_ID = define("InfoObject", "BoolProperty");
    public static int COLLECTION_ID = define("InfoObject", "Collection");
    public static int COMPLEX_COLLECTION_ID = define("InfoObject", "ComplexCollection");
    public static int CUSTOM_BAG_ID = define("InfoObject", "CustomBag");
    public static int CUSTOM_DATA_ID = define("InfoObject", "CustomData");
    public static int CUSTOM_PROPERTIES_ID = define("InfoObject", "CustomProperties");
    public static int DATETIME_PROPERTY_ID	= define("InfoObject", "DateTimeProperty");
    public static int DOUBLE_PROPERTY_ID = define("InfoObject", "DoubleProperty");
    public static int FILES_ID = define("InfoObject", "Files");
    public static int GUID_COLLECTION_ID = define("InfoObject", "GuidCollection");
    public static int GUID_PROPERTY_ID = define("InfoObject", "GuidProperty");
    public static int ID_PROPERTY_ID = define("InfoObject", "IdProperty");
    public static int INFOOBJECT_ID = define("InfoObject", "InfoObject");
    public static int INTEGER_PROPERTY_ID = define("InfoObject", "IntegerProperty");
    public static int LEGACY_COLLECTION_ID = define("InfoObject", "LegacyCollection");
    public static int LIMIT_ID = define("InfoObject", "Limit");
    public static int LONG_PROPERTY_ID = define("InfoObject", "LongProperty");
    public static int NONCOMPLIANT_COLLECTION_ID = define("InfoObject", "NonCompliantCollection");
    public static int PATH_ID = define("InfoObject", "Path");
    public static int PRINCIPAL_ID = define("InfoObject", "Principal");
    public static int SHORT_PROPERTY_ID = define("InfoObject", "ShortProperty");
    public static int STRING_PROPERTY_ID = define("InfoObject", "StringProperty");
    public static int RELATION_ID = define("InfoObject", "Relation");
    public static int RIGHT_ID = define("InfoObject", "Right");
    public static int ROLE_ID = define("InfoObject", "Role");
    public static int VOID_PROPERTY_ID = define("InfoObject", "VoidProperty");
    public static int VARSTRING_PROPERTY_ID = define("InfoObject", "VarStringProperty");
    
    /**
     * Must stay after the last define() call. Ids below this bound are the well-known ones, and an
     * id from a define() placed later would be reported as not well-known by isWellKnown(). The
     * built-in types below have no XSDFile, so each gets a fresh id at or above this bound and is
     * never well-known.
     */
    private static final int s_firstUniqueId = s_nextId;

    /** Built-in simple types */
    public static final XSDType BOOLEAN = new XSDType(null, "boolean");
    public static final XSDType DATETIME = new XSDType(null, "dateTime");
    public static final XSDType DOUBLE = new XSDType(null, "double");
    public static final XSDType INTEGER = new XSDType(null, "int");
    public static final XSDType LONG = new XSDType(null, "long");
    public static final XSDType SHORT = new XSDType(null, "short");	
    public static final XSDType STRING = new XSDType(null, "string");
    public static final XSDType BASE64BINARY = new XSDType(null, "base64Binary");

    /** XSDFile in which this type was declared. */
    private XSDFile m_xsdFile;
    private String m_localName;
    private int m_id;

    /** If this type is derived from another type, the base type of this type. */
    private XSDType m_baseType;
    
    /** @see DerivationType */
    private DerivationType m_derivationType;

    /** True if the property is a kind of container */
    private boolean m_isContainer;

    /** Elements declared in this type. */
    private Map m_declaredElements;

    /** Attributes for this type. */
    private PropertyBag m_attributes;

    /** The enum items for this type. */
    private EnumItems m_enumItems;

    /**
     * Creates a type with the given name.
     * @param xsdFile XSDFile or null for builtIns types
     * @param name Local name of this type
     */
    XSDType(XSDFile xsdFile, String name)
    {
        m_xsdFile = xsdFile;
        m_localName = name;
        // This is a shared immutable empty map until addElement() replaces it, so nothing may be
        // put into it directly.
        m_declaredElements = Collections.EMPTY_MAP;
        Integer wellKnownId = null;
        
        if (m_xsdFile != null && m_localName != null)
        {
            // The key has the same "kind:localName" form as in define(). A type with a listed
            // name, declared in a file of that kind, reuses the predefined id, so all such
            // instances share one id.
            wellKnownId = (Integer) s_wellKnownIds.get((m_xsdFile.getKind() + ':' + m_localName));
        }
        if (wellKnownId != null)
        {
            m_id = wellKnownId.intValue();
        }
        else
        {
			// Fresh ids are taken under this lock because types are created outside static
			// initialization. Every type that is not well-known gets a distinct id.
			synchronized (s_wellKnownIds)
			{
				m_id = s_nextId++;
			}
        }
    }
    
    /**
     * Gets the declaring XSDFile.
     */
    XSDFile getDeclaringXSD()
    {
        return m_xsdFile;
    }
    
    /**
     * Gets the local name.
     */
    String getLocalName()
    {
        return m_localName;
    }
    
    /**
     * Gets the qualified name for this type.
     * @param defnSpace Definition space from which to include namespaces.
     */
    String getQualifiedName(DefinitionSpace defnSpace) throws XSDException
    {
        if (null == m_localName)
        {
            // A type without a local name has no qualified name.
            return null;
        }
        // The result has the form prefix:localName, with the prefix taken from defnSpace for the
        // declaring file.
        return defnSpace.ensurePluginXSD(m_xsdFile) + ':' + m_localName;
    }

    /**
     * Get identifier for this type.
     */
    int getId()
    {
        return m_id;
    }

    /**
     * Indicates whether this type is a well-known type or not.
     */
    boolean isWellKnown()
    {
        return m_id < s_firstUniqueId;
    }

    boolean isCollection()
    {
        for (XSDType type = this; type != null; type = type.getBaseType())
        {
            int id = type.getId();
            
            // Walks this type and its bases, so a type derived from one of the listed InfoObject
            // collection types also counts as a collection.
            if (type.getDeclaringXSD() != null && type.getDeclaringXSD().getKind().equals("InfoObject") 
                    && (  id == COLLECTION_ID 
                            || id == RELATION_ID 
                            || id == GUID_COLLECTION_ID
                            || id == COMPLEX_COLLECTION_ID
                            || id == NONCOMPLIANT_COLLECTION_ID
                            || id == LEGACY_COLLECTION_ID))
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Gets the base type for this type, or null if it does not have any.
     */
    XSDType getBaseType()
    {
        return m_baseType;
    }

    /**
     * Finds the root type that this type is derived from that is 
     * a well-known type.
     * @return the first well-known type in the hierarchy, or null
     */
    XSDType getRootType()
    {
        // Returns the nearest well-known type, starting with this one, or null if the chain has
        // none.
        for (XSDType type = this; type != null; type = type.m_baseType)
        {
            if (type.isWellKnown())
            {
                return type;
            }
        }
        
        return null;
    }

    /**
     * True if it is a "CE_Container": proxied, managed etc..
     */
    boolean isContainer()
    {
        return m_isContainer;
    }

    void setContainer(boolean isContainer)
    {
        m_isContainer = isContainer;
    }
    
    /**
     * Indicates whether this type is derived from the given type or not,
     * directly or in-directly.
     */
    boolean isDerivedFrom(XSDType aType)
    {
        // The match is by id, so any instance sharing a well-known id matches.
        return isDerivedFrom(aType.getId());
    }

    /**
     * Indicates whether this type is derived from the type with the given id or not,
     * directly or in-directly.
     */
    boolean isDerivedFrom(int aTypeId)
    {
        for (XSDType type = this; type != null; type = type.m_baseType)
        {
            if (type.getId() == aTypeId)
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Gets the element with the given local name declared directly in this type.
     */
    XSDElement getDeclaredElement(String localName)
    {
        return (XSDElement) m_declaredElements.get(localName);
    }

    /**
     * Gets an element based on qualified name.
     * @param qualifiedName qualified name of the element
     * @param defnSpace definition space in which to resolve the prefix
     */
    XSDElement getElement(String qualifiedName, DefinitionSpace defnSpace) throws XSDException.MissingTypeInfoException
    {
        QualifiedName qName = new QualifiedName(qualifiedName);
        // An unknown prefix throws. A known prefix limits the search to types declared in that
        // XSD.
        XSDFile declaringXSD = defnSpace.getXSDForPrefix(qName.getPrefix());
        if (declaringXSD == null)
        {
            throw new XSDException.MissingTypeInfoException(qualifiedName);
        }
        
        XSDType type = this;
        while (type != null)
        {
            if (type.m_xsdFile == declaringXSD)
            {
                XSDElement element = type.getDeclaredElement(qName.getLocalName());
                if (element != null)
                {
                    return element;
                }
            }

            // Checking parents only for extension
            if (type.m_derivationType == DerivationType.EXTENSION)
            {
                type = type.getBaseType();
            }
            else
            {
                // A restriction, or no derivation, ends the search, so elements of a restricted
                // base are not found through this type.
                type = null;
            }
        }
        
        // A missing element yields null; only an unknown prefix throws.
        return null;
    }

    /**
     * Gets an iterator over all the elements of this type. Base type's elements
     * will be included.
     */
    Iterator getElementIterator()
    {
        return new ElementIterator(this);
    }

    /**
     * Adds a child element to this type.
     */
    void addElement(XSDElement child)
    {
        if (m_declaredElements.isEmpty())
        {
            // The first add swaps the shared empty map for a LinkedHashMap, so iteration follows
            // declaration order. A repeated local name replaces the earlier element but keeps its
            // original position.
            m_declaredElements = new LinkedHashMap();
        }
        m_declaredElements.put(child.getLocalName(), child);
    }

	boolean hasChildren()
	{
		// Inherited elements reached through extension count, not only declared ones.
		return getElementIterator().hasNext();
	}

    /**
     * Sets the base type for this type.
     * @param baseType Base type for this type.
     * @param derivationType DerivationType type - @see DerivationType       
     */
    void setBaseType(XSDType baseType, DerivationType derivationType)
    {
        // baseType must not be null for EXTENSION, since it is dereferenced below. The copy is a
        // snapshot: attributes or enum items added to the base later are not seen here.
        m_baseType = baseType;
        m_derivationType = derivationType;

        // If extending, copy base properties
        if (m_derivationType == DerivationType.EXTENSION)
        {
            if (baseType.m_attributes != null)
            {
                // Attributes already set on this type keep their values; only ids missing here are
                // copied from the base.
                addAttributes(baseType.m_attributes);
            }
            copyEnumerationItems(baseType);
        }
    }

    /**
     * Gets the attributes for this type.
     */
    PropertyBag getAttributes()
    {
        return m_attributes;
    }

    String getPropertyName()
    {
        return PluginMetaDataAttribute.getFixedValue(m_attributes, Constants.Attribute.NAMEID_ID);
    }

    /**
     * Adds an attribute to this type.
     * @param id SDK property bag id.
     * @param value value of the attribute.
     */
    void addAttribute(Integer id, PluginMetaDataAttribute value)
    {
        if (m_attributes == null)
        {
            m_attributes = new PropertyBag();
        }
        m_attributes.addItem(id, value, 0);
    }

    /**
     * Add the given attributes, if there are no other attributes with the same ID.
     */
    void addAttributes(PropertyBag otherAttributes)
    {
        if (m_attributes == null)
        {
            m_attributes = new PropertyBag();
        }
        
        Iterator itr = otherAttributes.allIterator();
        while (itr.hasNext())
        {
            Property p = (Property) itr.next();
            // Existing ids win, so a duplicate id from otherAttributes is dropped.
            if (!m_attributes.containsKey(p.getID()))
            {
                m_attributes.addItem(p.getID(), p.getValue(), p.getFlags());
            }
        }
    }

    /**
     * Contains information about the enum items for this property, and
     * provides mappings from enum item name to value and vice-versa.
     */
    private static class EnumItems
    {
        /** Mapping from enum item name to External(Integer or NaN) Internal(String) value. */
        private CaseInsensMap m_namesToValues = new CaseInsensMap(new HashMap());
        /** Mapping from enum item value to name. */
        private Map m_valuesToNames = new HashMap();
        
        /**
         * This value in m_namesToValues will indicate that 
         * we have an internal validated value
         */
        private static final String NaN = "NaN";
    }
    
    /**
     * Gets the allowed values for enumeration properties. Only valid if this is an enumeration.
     * @return Enum values.
     */
    Set getEnumValues()
    {
       // Callers must check isEnumeration() first, because m_enumItems is null otherwise.
       return m_enumItems.m_valuesToNames.keySet();
    }
    
    /**
     * Add an enum item.
     * @param itemName enum item name.
     * @param itemValue enum item value.
     */
    void addEnumItem(String itemName, int itemValue)
    {
        if (null == m_enumItems)
        {
            m_enumItems = new EnumItems();
        }
        Integer val = new Integer(itemValue);
        // If two names share a value, both names map to it, but the reverse map keeps only the
        // last name added.
        m_enumItems.m_namesToValues.put(itemName, val);
        m_enumItems.m_valuesToNames.put(val, itemName);
    }
    
    /**
     * Add an enum item.
     * @param itemName enum item name.
     */
    void addEnumItem(String itemName)
    {
        if (null == m_enumItems)
        {
            m_enumItems = new EnumItems();
        }
        // A name-only item is stored with the NaN marker and has no entry in the value-to-name
        // map. It is therefore absent from getEnumValues() and cannot be found by
        // getEnumItemName().
        m_enumItems.m_namesToValues.put(itemName, EnumItems.NaN);
    }
    
    /**
     * Is this an enumeration property?
     */
    boolean isEnumeration()
    {
        return m_enumItems != null;
    }

    /**
     * Gets the item value for an enum item name.
     * @param itemName enum item name.
     * @return item value or invalidated external string
     */
    Object getEnumItemValueObject(String itemName) throws XSDException.InvalidEnumItemException
    {
        if (m_enumItems != null)
        {
            Object val = m_enumItems.m_namesToValues.get(itemName);
            if (val != null)
            {
                // This is an identity test against the marker instance stored by
                // addEnumItem(String).
                if (val == EnumItems.NaN)
                {
                    // For a name-only item, the name itself is returned as the value.
                    return itemName;
                }
                else
                {
                    return val;
                }
            }
        }
        
        LOG.warn("getEnumItemValueObject() - Invalid enum item name:" + itemName);
        // Also reached when this type is not an enumeration at all.
        throw new XSDException.InvalidEnumItemException(m_localName, itemName);
    }
    
    /**
     * Gets the item value for an enum item name.
     * @param itemName enum item name.
     * @return item value.
     */
    int getEnumItemValue(String itemName) throws XSDException.InvalidEnumItemException
    {
        Object itemValue = getEnumItemValueObject(itemName);

        // Name-only items have no integer value and are rejected here.
        if (itemValue instanceof String)
        {
            LOG.warn("getEnumItemValue() - Invalid enum item name:" + itemName);
            throw new XSDException.InvalidEnumItemException(m_localName, itemName);
        }
        else
        {
            return ((Integer)itemValue).intValue();
        }
    }
    
    /**
     * Gets the enum item name for an enum item value.
     * @param itemValue enum item value.
     * @return item name.
     */
    String getEnumItemName(int itemValue) throws XSDException.InvalidEnumItemException
    {
        if (m_enumItems != null)
        {
            String result = (String) m_enumItems.m_valuesToNames.get(new Integer(itemValue));
            if (result != null)
            {
                return result;
            }
        }
        
        LOG.warn("getEnumItemName() - Invalid enum item value:" + itemValue);
        throw new XSDException.InvalidEnumItemException(m_localName, "" + itemValue);
    }

    /**
     * Copies the enumeration items from the other type to this type.
     * @param otherType other type
     */
    private void copyEnumerationItems(XSDType otherType)
    {
        if (otherType.m_enumItems == null)
        {
            return;
        }
        else if (m_enumItems == null)
        {
            m_enumItems = new EnumItems();
        }

        // Base entries overwrite same-named items already on this type.
        m_enumItems.m_namesToValues.putAll(otherType.m_enumItems.m_namesToValues);
        m_enumItems.m_valuesToNames.putAll(otherType.m_enumItems.m_valuesToNames);
    }

    /**
     * Iterator used for enumerating all the elements of a type. Will navigate up
     * the inheritance hierarchy.
     */
    private static class ElementIterator implements Iterator
    {
        Iterator m_thisIterator;
        Iterator m_baseIterator;
        
        public ElementIterator(XSDType type)
        {
            m_thisIterator = type.m_declaredElements.values().iterator();
            if (type.m_baseType != null && type.m_derivationType == DerivationType.EXTENSION)
            {
                // This is recursive. A base that itself extends yields its own bases first, so
                // root-most elements come first and then each derived type's own elements.
                // Restriction bases are skipped, as in getElement().
                m_baseIterator = type.m_baseType.getElementIterator();
            }
        }
    
        public boolean hasNext()
        {
            return (((m_baseIterator != null) && m_baseIterator.hasNext()) ||
                    m_thisIterator.hasNext());                
        }

        public Object next()
        {
            // Base elements are drained completely before this type's own elements.
            if ((m_baseIterator != null) && m_baseIterator.hasNext())
            {
                return m_baseIterator.next();
            }
            else
            {
                return m_thisIterator.next();
            }
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    } // end private class ElementIterator

} // end class XSDType
