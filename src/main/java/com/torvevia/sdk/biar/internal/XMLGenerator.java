/*
 * Serializes one info object into an XML string whose shape is driven by plugin XSD metadata held
 * in a DefinitionSpace. The constructor creates the writer and records the object's own ID with
 * the resolver. generate() then packs the object into local property bags and rewrites processing
 * files and explicit security as bag entries. It walks the plugin type's declared elements,
 * writing each matching property and removing it from its bag, so whatever is left afterwards is
 * written as CustomProperties before the root element is closed. generate() closes the writer
 * created in the constructor, so each instance is built for a single document.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;
import com.dranetor.celib.conversion.DateConversion;
import com.dranetor.celib.conversion.EncodeUtils;
import com.dranetor.celib.conversion.IntegerConversion;
import com.dranetor.celib.properties.IBagUnpacker;
import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.WireOb3Unpacker;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.info_wire_ob3;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IDestination;
import com.dranetor.sdk.occa.infostore.IDestinationPlugin;
import com.dranetor.sdk.occa.infostore.IExplicitLimit;
import com.dranetor.sdk.occa.infostore.IExplicitPrincipal;
import com.dranetor.sdk.occa.infostore.IExplicitRight;
import com.dranetor.sdk.occa.infostore.IExplicitRole;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.IObjectPrincipal;
import com.dranetor.sdk.occa.infostore.IProcessingInfo;
import com.dranetor.sdk.occa.infostore.IRole;
import com.dranetor.sdk.occa.infostore.ISchedulingInfo;
import com.dranetor.sdk.occa.infostore.ISecurityLimit;
import com.dranetor.sdk.occa.infostore.ISecurityRight;
import com.dranetor.sdk.occa.infostore.internal.IPersistInfoObject;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.occa.security.IUserInfo;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Per-object serialization state lives in instance fields that generate() fills and consumes; only
 * the constants and the dynamic caller are shared between instances.
 */
class XMLGenerator
{
	private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.sdk.biar.internal.XMLGenerator");
	private static final String DEST_SCHEDULE_OPTIONS = "DestinationScheduleOptions";
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	private static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");

	private IEnterpriseSession m_session;
	private IInfoStore m_infoStore;
	private DefinitionSpace m_defnSpace;
	private IInfoObject m_infoObject;
	private ExportOptions m_options;
	/**
	 * SimpleDateFormat keeps mutable state, so each generator owns its own formatter; the
	 * constructor pins it to GMT so the literal 'Z' in DATE_FORMAT matches the zone used.
	 */
	private SimpleDateFormat m_dateFormatter;
	/**
	 * Receives the whole document; generate() writes the body, closing tag and header into it and
	 * then closes it, so the instance cannot produce a second document.
	 */
	private XMLStringWriter m_writer = null;
	/**
	 * Unpacked copy of the object's properties; writing a property removes it from this bag, so
	 * after the schema walk the bag holds only what the schema did not cover.
	 */
	private PropertyBag m_infoObjectPropBag;
	/**
	 * Stays null for read-only objects and for objects whose processing info has no properties;
	 * every reader checks for null.
	 */
	private PropertyBag m_processingPropBag;
	/**
	 * Caller-owned set that collects the CUIDs of referenced objects, but only while
	 * isIncludeDependencies() is on.
	 */
	private Set m_dependencies;
	/**
	 * Static, so all generators share one reflective caller for the plugin getter methods named in
	 * XSD attributes.
	 */
	private static DynamicCaller m_dynamicCaller = new DynamicCaller();
	private IDResolver m_resolver;
	/**
	 * Namespace prefix of the InfoObject XSD, assigned at the start of generate(); every helper
	 * that builds io-namespace element names depends on it being set first.
	 */
	private String m_ioPrefix;

	/**
	 * Returns null until generate() has packed the object; afterwards it holds only the properties
	 * the XML did not consume.
	 */
	PropertyBag getInfoObjectBag()
	{
		return m_infoObjectPropBag;
	}

	PropertyBag getProcessingBag()
	{
		return m_processingPropBag;
	}

	/**
	 * Order matters: the writer must exist before generate() runs, and the resolver call records
	 * this object's own ID and CUID so later references to it can resolve.
	 */
	XMLGenerator(IEnterpriseSession session, IInfoStore infoStore, IInfoObject infoObject, DefinitionSpace defnSpace, IDResolver resolver, Set dependencies, ExportOptions options) throws XSDException
	{
		m_session = session;
		m_infoStore = infoStore;
		m_infoObject = infoObject;
		m_options = options;
		m_dependencies = dependencies;
		m_defnSpace = defnSpace;
		m_dateFormatter = new SimpleDateFormat(DATE_FORMAT);
		// Without the GMT zone the formatter would use the JVM default zone while still printing a
		// 'Z' suffix.
		m_dateFormatter.setTimeZone(GMT_TIMEZONE);
		try
		{
			// The hashing choice is fixed here for the whole document; an IOException from the
			// writer is logged and rethrown as InputOutputException.
			m_writer = new XMLStringWriter(m_options.isCalculateHash());
		}
		catch (IOException e)
		{
			LOG.fatal("XMLGenerator constructor", e);
			throw new XSDException.InputOutputException(e);
		}
		m_resolver = resolver;
		try
		{
			// Registers the object's own ID-to-CUID pair; an SDK failure aborts construction as
			// CESDKException.
			m_resolver.resolveID(infoObject.getID(), infoObject.getCUID());
		}
		catch (SDKException sdke)
		{
			throw new XSDException.CESDKException(sdke);
		}
		// Mutates the caller's object: when SI_NAME is absent it is copied from the title, so the
		// name is among the packed properties (and among the base properties of a read-only stub).
		if (infoObject.properties().getProperty(PropertyIDs.SI_NAME) == null)
		{
			infoObject.properties().setProperty(PropertyIDs.SI_NAME, infoObject.getTitle());
		}
	}

	/**
	 * Uses the XSD type registered for the object's kind, or GenericInfoObject when that kind has
	 * no XSD, and includes leftover custom properties.
	 */
	String generate() throws XSDException
	{
		return generate(getPluginMetaData(m_infoObject), true);
	}

	/**
	 * Runs the fixed pipeline: pack into bags, rewrite files and security, walk the schema, write
	 * leftovers, then close the root. A null type means the kind is not supported and yields an
	 * empty string without touching the writer.
	 */
	String generate(XSDType objMetaDataInfo, boolean processCustomProps) throws XSDException
	{
		try
		{
			LOG.info("generate XML");
			if (objMetaDataInfo == null)//object type is not supported 
			{
				return "";
			}
			LOG.assertTrue(objMetaDataInfo.isDerivedFrom(XSDType.INFOOBJECT_ID));
			XSDFile ioXSD = m_defnSpace.getPluginXSD("InfoObject");
			m_ioPrefix = m_defnSpace.getPrefixForXSD(ioXSD);
			// Every io-namespace element name is built from this prefix, so a missing InfoObject
			// XSD prefix is treated as an assertion failure.
			LOG.assertNotNull(m_ioPrefix);

			boolean isReadOnly = false;
			IProperties props = m_infoObject.properties();
			if (props != null)
			{
				// A read-only object is packed as a stub holding only the base properties, and no
				// processing or scheduling bags are produced.
				isReadOnly = props.getBoolean(PropertyIDs.SI_READ_ONLY);
			}
			serializeFromInfoObjectProperties(isReadOnly);
			// Runs before the schema walk so the files entry is already reduced to a dependent ID
			// when it is written.
			convertProcessingFiles(m_processingPropBag, m_infoObject.getID());
			// InfoObject schemas with a major version below 3 use the older securityInfo layout;
			// version 3 and later use securityInfo2.
			if (ioXSD.getVersion().getMajor() < 3)
				convertSecurityInfo(m_infoObjectPropBag);
			else
				convertSecurityInfo2(m_infoObjectPropBag);
			// In export-as-custom mode the typed walk is skipped entirely, so every property stays
			// in the bags and is written by generateCustomProperties.
			if (!m_options.isExportAsCustom())
			{
				// Queues every referenced ID with the resolver before any tag asks for a resolved
				// CUID.
				preprocessIdProperties(objMetaDataInfo);
				Iterator itr = objMetaDataInfo.getElementIterator();
				// A null filter exports every property; otherwise only elements whose property
				// name is in the set are written, and filtered-out properties stay in the bags.
				Set filter = m_options.getNormalizedExportFilter();
				while (itr.hasNext())
				{
					XSDElement propMetaDataInfo = (XSDElement) itr.next();
					String propName = propMetaDataInfo.getPropertyName();
					if (propName != null)
					{
						if (filter != null && !filter.contains(propName))
							continue;
						// The PROCESSING attribute on the element's type decides which bag
						// supplies the value.
						if (isProcessingPropertyFromAttribute(propMetaDataInfo))
						{
							generateInfo(propMetaDataInfo, m_processingPropBag, m_infoObject);
						}
						else
						{
							generateInfo(propMetaDataInfo, m_infoObjectPropBag, m_infoObject);
						}
					}
					else
					{
						// An element without a property name is a grouping element whose children
						// come from the same bags, not from a nested bag.
						generatePlaceholderContainerTag(propMetaDataInfo, m_infoObjectPropBag, m_processingPropBag, m_infoObject);
					}
				}
			}
			if (processCustomProps)
			{
				// Custom properties use the namespace prefix of the XSD that declares the object's
				// type, which can differ from the InfoObject prefix.
				generateCustomProperties(m_infoObjectPropBag, m_processingPropBag, m_defnSpace.getPrefixForXSD(objMetaDataInfo.getDeclaringXSD()));
			}
			// The closing root tag is written after the body, and the header carrying the declared
			// type's qualified name is written only after the flush.
			m_writer.writeEnd(QualifiedName.toString(m_ioPrefix, "InfoObject"));
			m_writer.flush();
			m_writer.writeHeader(QualifiedName.toString(m_ioPrefix, "InfoObject"), objMetaDataInfo.getQualifiedName(m_defnSpace));
			m_writer.close();
			return m_writer.toString();
		}
		catch (IOException e)
		{
			LOG.error("generate() - IOException", e);
			throw new XSDException.InputOutputException(e);
		}
	}

	private XSDType getPluginMetaData(IInfoObject obj) throws XSDException
	{
		try
		{
			return getPluginMetaData(obj.getKind());
		}
		catch (SDKException sdke)
		{
			throw new XSDException.CESDKException(sdke);
		}
	}

	/**
	 * Packs the info object into wire form and unpacks it into a fresh bag, so later removals
	 * never touch the object itself (apart from the stub path clearing its change flags).
	 */
	private void serializeFromInfoObjectProperties(boolean stub)
	{
		info_wire_ob3 wireObj;
		if (stub)
		{
			PropertyBag props = (PropertyBag) m_infoObject.properties();
			/*
			 * Clear the change flags, then mark only the base properties
			 * (SI_CUID, SI_PARENT_CUID, SI_NAME) so that only they are packed.
			 */
			props.cleanupChanges();
			Iterator iter = props.allIterator();
			while (iter.hasNext())
			{
				Property prop = (Property) iter.next();
				if (BASE_PROPS.contains(prop.getID()))
				{
					prop.setFlag(536870912);
				}
			}
			wireObj = ((IPersistInfoObject) m_infoObject).pack(536870912, 33554432, 536870912, 0);
		}
		else
		{
			// Full pack of every property. Processing and scheduling info are unpacked below only
			// on this path.
			wireObj = ((IPersistInfoObject) m_infoObject).pack(false, true);
		}
		m_infoObjectPropBag = unpackPropertyBagURL(wireObj.propBag);
		if (!stub)
		{
			IProcessingInfo processInfo = m_infoObject.getProcessingInfo();
			// A processing bag is produced only when the processing info has at least one
			// property; otherwise m_processingPropBag keeps its previous value, null for a new
			// instance.
			if (processInfo != null && processInfo.properties().size() > 0)
			{
				m_processingPropBag = unpackPropertyBagURL(wireObj.processingInfo);
			}
			ISchedulingInfo scheduleInfo = m_infoObject.getSchedulingInfo();
			if (scheduleInfo != null)
			{
				PropertyBag schedulingPropBag = unpackPropertyBagURL(wireObj.scheduleInfo);
				// Scheduling info is not kept separately but nested inside the main bag under
				// schedulingInfo_i, so the schema walk reaches it as an ordinary container.
				m_infoObjectPropBag.setProperty(InfoObjectPropertyList.schedulingInfo_i, schedulingPropBag);
			}
		}
	}

	/**
	 * Returns null for a null wire buffer, which happens when the packed object has no such
	 * section.
	 */
	private PropertyBag unpackPropertyBagURL(char[] propBagURL)
	{
		if (propBagURL == null)
			return null;
		IBagUnpacker unpacker = new WireOb3Unpacker();
		unpacker.initialize(propBagURL);
		PropertyBag propBag = new PropertyBag();
		propBag.unpack(unpacker);
		return propBag;
	}

	/**
	 * Finds the first property whose name contains a number, taken as a relation item, and decides
	 * from it alone. It returns false only when that item is a container without an id_i entry; a
	 * bag with no numbered entries, or whose first item is scalar, counts as a custom relation.
	 */
	private boolean isCustomRelation(PropertyBag propBag)
	{
		Property sampleEdge = null;
		Iterator iter = propBag.allIterator();
		while (iter.hasNext() && sampleEdge == null)
		{
			Property prop = (Property) iter.next();
			String name = IDHelper.idToName(prop.getID());
			if (XSDGenerator.containsNumber(name))
			{
				sampleEdge = prop;
			}
		}
		if (sampleEdge != null)
		{
			if (sampleEdge.isContainer())
			{
				PropertyBag bag = sampleEdge.getPropertyBag();
				Property idProp = bag.getItem(InfoObjectPropertyList.id_i);
				if (idProp == null)
					return false;
				//Ignore all other elements such as category.
				return true;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * Writes each numbered entry of a relation bag. A container becomes AttributedItem with an Id
	 * child and its other properties under Attributes; a scalar becomes Item. Entries whose ID
	 * does not resolve are skipped, and non-numbered entries are ignored.
	 */
	private void generateCustomRelation(PropertyBag propBag) throws IOException, XSDException
	{
		Iterator iter = propBag.allIterator();
		while (iter.hasNext())
		{

			Property prop = (Property) iter.next();
			String name = IDHelper.idToName(prop.getID());
			if (XSDGenerator.containsNumber(name))
			{
				if (prop.isContainer())
				{
					PropertyBag bag = prop.getPropertyBag();
					String idString = getIdProperty(bag.getItem(InfoObjectPropertyList.id_i));
					if (idString == null)
						continue;
					String itemElementName = QualifiedName.toString(m_ioPrefix, "AttributedItem");
					m_writer.writeStart(itemElementName);
					String idElementName = QualifiedName.toString(m_ioPrefix, "Id");
					m_writer.writeStart(idElementName);
					m_writer.writeValue(idString);
					m_writer.writeEnd(idElementName);
					// The id is removed before writing Attributes so it is not repeated as an
					// attribute.
					bag.removeLocal(InfoObjectPropertyList.id_i);
					writeDataBag(QualifiedName.toString(m_ioPrefix, "Attributes"), bag, null);
					m_writer.writeEnd(itemElementName);
				}
				else
				{
					String idString = getIdProperty(prop);
					if (idString == null)
						continue;
					String elementName = QualifiedName.toString(m_ioPrefix, "Item");
					m_writer.writeStart(elementName);
					m_writer.writeValue(getIdProperty(prop));
					m_writer.writeEnd(elementName);
				}
			}
		}
	}

	private void generateCustomPropertyBag(PropertyBag propBag, boolean isProcessing, boolean isMainBag) throws IOException, XSDException
	{
		generateCustomPropertyBag(propBag, isProcessing, isMainBag, null);
	}

	/**
	 * Writes every property of a bag as a typed custom element, visiting IDs in ascending order
	 * through a TreeSet so the output order does not depend on bag iteration. The filter matches
	 * property names; a null filter keeps everything.
	 */
	private void generateCustomPropertyBag(PropertyBag propBag, boolean isProcessing, boolean isMainBag, Set filter) throws IOException, XSDException
	{
		SortedSet sortedIds = new TreeSet();
		Iterator iter = propBag.allIterator();
		while (iter.hasNext())
		{
			Integer id = ((Property) iter.next()).getID();
			if (filter != null && !filter.contains(IDHelper.idToName(id)))
				continue;
			sortedIds.add(id);
		}
		iter = sortedIds.iterator();
		while (iter.hasNext())
		{
			Property prop = propBag.getItem(iter.next());
			Object value = prop.getValue();
			Object hashPropValue = null;
			String name = IDHelper.idToName(prop.getID());
			int flags = prop.getFlags();
			boolean isRelation = false;
			boolean skipProperty = false;
			boolean addValueTag = false;
			StringBuffer propEl = new StringBuffer(m_ioPrefix).append(':');
			if (value instanceof Integer)
			{
				propEl.append("Integer");
			}
			else if (value instanceof Boolean)
			{
				propEl.append("Bool");
			}
			else if (value instanceof Double)
			{
				propEl.append("Double");
			}
			else if (value instanceof Date)
			{
				propEl.append("Date");
				value = processDateTime(value);
				// Dates are formatted to the GMT string first; when the schema models custom dates
				// as a complex type, the value is also wrapped in a Value element below.
				addValueTag = m_defnSpace.isCustomDateComplexType();
			}
			else if (value instanceof byte[])
			{
				propEl.append("String");
				// Binary values are base64-encoded and written as String elements.
				value = EncodeUtils.base64Encode((byte[]) value);
			}
			else if (Relations.isRelationProperty(m_session, name) && isMainBag && isCustomRelation(prop.getPropertyBag()))
			{
				// Relations are recognised only in the top-level bag. A relation bag holding a
				// single entry is omitted, and bit 0x200000 is cleared from the flags written for
				// relation elements.
				skipProperty = (prop.getPropertyBag().size() == 1);

				propEl.append("CustomRelation");
				flags &= ~0x200000;
				isRelation = true;
			}
			else if (prop.isContainer())
			{
				propEl.append("Bag");
			}
			else
			{
				propEl.append("String");
				// Only plain string values are passed to writeValue as the second argument; every
				// other type passes null there.
				hashPropValue = value;
			}
			if (skipProperty)
			{
				continue;
			}
			// The bare element name is captured before attributes are appended, because propEl
			// becomes the full start-tag text while writeEnd needs only the name; for example the
			// start text may read prefix:Integer nameID="X" flags="8" while the end tag is
			// prefix:Integer.
			String elementName = propEl.toString();
			propEl.append(" ");
			propEl.append("nameID");
			propEl.append("=\"");
			propEl.append(name);
			propEl.append("\"");
			if (isProcessing)
			{
				propEl.append(" ");
				propEl.append("processingProp");
				propEl.append("=\"true\"");
			}
			// strip SDK specific changed and reserved flags.
			flags = flags & 0xc7ffffff;
			// Masking with 0xc7ffffff clears the three bits of 0x38000000, so flags 0x20000008 are
			// written as flags="8" and flags holding only those bits produce no attribute at all.
			if (flags != 0)
			{
				propEl.append(" ");
				propEl.append("flags");
				propEl.append("=\"");
				propEl.append(flags);
				propEl.append("\"");
			}
			m_writer.writeStart(propEl.toString());
			// value wrapper
			if (addValueTag)
			{
				m_writer.writeStart(QualifiedName.toString(m_ioPrefix, "Value"));
			}
			// Nested bags recurse with isMainBag false, so relation detection never applies below
			// the top level.
			if (prop.isContainer())
			{
				if (isRelation)
				{
					generateCustomRelation(prop.getPropertyBag());
				}
				else
				{
					generateCustomPropertyBag(prop.getPropertyBag(), false, false);
				}
			}
			else
			{
				//check for null value
				if (value != null)
				{
					m_writer.writeValue(value, hashPropValue);
				}
				//else dont write anything between the elements.
			}
			// value wrapper
			if (addValueTag)
			{
				m_writer.writeEnd(QualifiedName.toString(m_ioPrefix, "Value"));
			}
			m_writer.writeEnd(elementName);
		}
	}

	private void generateCustomProperties(PropertyBag infoObjectPropBag, PropertyBag processingPropBag, String pluginPrefix) throws IOException, XSDException
	{
		// Nothing is written when the main bag is empty and the processing bag is absent or empty.
		if (infoObjectPropBag.isEmpty() && (processingPropBag == null || processingPropBag.isEmpty()))
			return;
		String custPropsEl = QualifiedName.toString(pluginPrefix, "CustomProperties");
		m_writer.writeStartNL(custPropsEl);
		Set filter = m_options.getNormalizedExportFilter();
		generateCustomPropertyBag(infoObjectPropBag, false, true, filter);
		if (processingPropBag != null)
			generateCustomPropertyBag(processingPropBag, true, false, filter);
		m_writer.writeEnd(custPropsEl);
	}

	/**
	 * Writes a custom-data container by walking its declared children. Present children are
	 * written through generateTag, required missing ones get a null placeholder, and children not
	 * exported are removed. An unbounded last element (maxOccurs below zero) acts as a catch-all
	 * for everything still in the bag.
	 */
	private void generateCustomData(String parentTypeName, XSDType typeMetaData, PropertyBag propBag) throws IOException, XSDException
	{
		XSDElement customElem = null;
		Iterator itr = typeMetaData.getElementIterator();
		while (itr.hasNext())
		{
			XSDElement childMetaData = (XSDElement) itr.next();
			String childNameID = childMetaData.getPropertyName();
			if (isToBeExported(childMetaData, propBag))
			{
				Property nestedProp = getProperty(propBag, childNameID);
				if (nestedProp != null)
					generateTag(childMetaData, propBag, nestedProp, null);
				else if (childMetaData.getMinOccurs() > 0)
				{
					String childElemName = childMetaData.getQualifiedName(m_defnSpace);
					writePropertyElementTag(childElemName, 0);
					Object value = setNullValue(childMetaData.getType());
					//ignore flags for null value
					m_writer.writeValue(value);
					m_writer.writeEnd(childElemName);
				}
				else if (childMetaData.getMaxOccurs() < 0 && !itr.hasNext())
				{
					//Catch all property bag.
					customElem = childMetaData;
					break;
				}
			}
			else
			{
				propBag.removeLocal(childNameID);
			}
		}
		if (customElem != null)
		{
			// A CUSTOM_BAG catch-all writes only container properties, each as a data bag named by
			// its nameID; scalar leftovers are skipped there.
			if (customElem.getType().getId() == XSDType.CUSTOM_BAG_ID)
			{
				Iterator i = propBag.allIterator();
				while (i.hasNext())
				{
					Property p = (Property) i.next();
					if (p.isContainer())
						writeDataBag(customElem.getQualifiedName(m_defnSpace), p.getPropertyBag(), IDHelper.idToName(p.getID()));
				}
			}
			else
			{
				Iterator it = propBag.allIterator();
				while (it.hasNext())
				{
					Property prop = (Property) it.next();
					int flags = prop.getFlags();
					Object value = prop.getValue();
					// Any other catch-all writes every remaining property, container or not, as a
					// data property with its masked flags.
					writeDataProperty(customElem.getQualifiedName(m_defnSpace), value, IDHelper.idToName(prop.getID()), flags);
				}
			}
		}
		else
		{
			// Without a catch-all, leftover properties stay in the bag and are not written here.
			if (LOG.isWarnEnabled())
				LOG.warn(new StringBuffer("No catch-all element found in the ").append(parentTypeName).append(" type.").toString());
		}
	}

	/**
	 * Writes one leftover value with a nameID attribute and, after clearing the bits of
	 * 0x38000000, a flags attribute when any bits remain; for example flags 0x08000004 are written
	 * as "4".
	 */
	private void writeDataProperty(String propName, Object value, String nameId, int flags) throws IOException
	{
		List attributes = new LinkedList();
		attributes.add(new AttributePair("nameID", nameId));
		flags = flags & 0xc7ffffff;
		if (flags != 0)
			attributes.add(new AttributePair("flags", new Integer(flags).toString()));
		m_writer.writeStart(propName, attributes);
		m_writer.writeValue(value);
		m_writer.writeEnd(propName);
	}

	/**
	 * An empty bag produces an empty element; otherwise its properties are written through
	 * generateCustomPropertyBag as nested, non-main bags.
	 */
	private void writeDataBag(String propName, PropertyBag bag, String nameId) throws IOException, XSDException
	{
		if (nameId != null)
		{
			List attributes = new LinkedList();
			attributes.add(new AttributePair("nameID", nameId));
			m_writer.writeStart(propName, attributes);
		}
		else
			m_writer.writeStart(propName);
		if (bag.size() > 0)
		{
			generateCustomPropertyBag(bag, false, false);
		}
		m_writer.writeEnd(propName);
	}

	/**
	 * Rewrites explicit security for schemas before version 3 as nested bags under securityInfo_i
	 * in the parent bag, which the schema walk later writes like any other property. Nothing
	 * happens unless security export is on and bit 4 of the object's flags is set.
	 */
	private void convertSecurityInfo(PropertyBag parentBag) throws IOException, XSDException
	{
		LOG.info("XMLGenerator:convertSecurityInfo()");
		if (!m_options.isIncludeSecurity())
			return;
		try
		{
			boolean hasSecurity = false;
			// Only objects whose flags carry the security bit have explicit security.
			Property flagsProp = (Property) m_infoObject.properties().get(InfoObjectPropertyList.flags_i);
			if (flagsProp != null && (flagsProp.getInt() & 4) != 0)
				hasSecurity = true;
			if (!hasSecurity)
				return;
			PropertyArrayHelper secCollection = null;
			boolean isPrincipal0NIF = false;
			// Every nonzero principal ID from the explicit security list is queued with the
			// resolver before the loop below checks whether each one resolved.
			Iterator pIt = m_infoObject.getSecurityInfo2().getExplicitPrincipals().iterator();
			while (pIt.hasNext())
			{
				int id = ((IExplicitPrincipal) pIt.next()).getID();
				if (id != 0)
				{
					m_resolver.addIDToResolve(new Integer(id));
				}
			}
			pIt = m_infoObject.getSecurityInfo().getObjectPrincipals(1).iterator();
			while (pIt.hasNext())
			{
				IObjectPrincipal op = (IObjectPrincipal) pIt.next();
				// Principal 0 is never written as a principal; only whether it has folder
				// inheritance turned off is remembered, for the final step of this method.
				if (op.getID() == 0)
				{
					isPrincipal0NIF = !op.isAdvancedInheritFolders();
					continue;
				}
				// The resolver is asked directly, so an unresolved principal fires an event and is
				// skipped without throwing, even when isFailUnresolvedIDs() is set.
				if (m_resolver.getResolvedCUID(new Integer(op.getID())) == null)
				{
					fireUnresolvedIDEvent(IEventHandler.EventType.UNRESOLVED_PRINCIPAL_ID, new Integer(op.getID()));
					continue;
				}
				// The securityInfo bag is created lazily, so an object whose principals all fail
				// to resolve gets no security entry.
				if (secCollection == null)
				{
					PropertyBag secInfoBag = parentBag.addItem(InfoObjectPropertyList.securityInfo_i, null, 134217728).getPropertyBag();
					secCollection = new PropertyArrayHelper(secInfoBag, InfoObjectPropertyList.total_i);
				}
				PropertyBag principalBag = secCollection.add(null, 134217728).getPropertyBag();
				principalBag.addItem(InfoObjectPropertyList.cuid_i, new Integer(op.getID()), 0);
				IRole rol = op.getRole();
				// Role, inheritance flags and rights are written only for a non-inherited role;
				// rights only for the advanced role, and only the rights that are not inherited.
				if (!op.isInherited())
				{
					principalBag.addItem(InfoObjectPropertyList.role_i, new Integer(rol.getID()), 0);
					if (rol.equals(IRole.ADVANCED))
					{
						if (op.isAdvancedInheritGroups())
						{
							principalBag.addItem(InfoObjectPropertyList.advancedInheritGroups_i, Boolean.TRUE, 0);
						}
						if (op.isAdvancedInheritFolders())
						{
							principalBag.addItem(InfoObjectPropertyList.advancedInheritFolders_i, Boolean.TRUE, 0);
						}
						PropertyBag rightsBag = principalBag.addItem(InfoObjectPropertyList.rights_i, null, 134217728).getPropertyBag();
						PropertyArrayHelper rightsColl = new PropertyArrayHelper(rightsBag, InfoObjectPropertyList.total_i);
						Iterator rIt = op.getRights().iterator();
						while (rIt.hasNext())
						{
							ISecurityRight right = (ISecurityRight) rIt.next();
							if (right.isInherited())
								continue;
							String kind = null;
							// The right ID is split by bit masks: bits 16–28 give the object type
							// and the low 16 bits plus bit 29 give the neutral ID; for example
							// 0x00170003 gives type 0x17 (23) and neutral ID 3, and 0x20000005
							// keeps 0x20000005 as the neutral ID.
							int typeId = (right.getID() & 0x1fff0000) >> 16;
							if (typeId > 0)
							{
								kind = findObjectType(typeId);
							}
							int rightNeutralId = (right.getID() & 0x2000ffff);
							// ensure the plugin XSD is available
							if (kind != null)
								m_defnSpace.ensurePluginXSD(kind, selectVersion(kind));
							// find the enumeration type used to map rights for this kind
							String enumName = m_defnSpace.getRightEnumName(kind);
							String rightId;
							try
							{
								// normalize the id to the form used in the XML
								rightId = m_defnSpace.getEnumItemName(enumName, rightNeutralId);
							}
							catch (XSDException.InvalidEnumItemException e)
							{
								// When the kind's right enumeration has no item for the neutral
								// ID, its decimal form is written instead, for example "3".
								rightId = "" + rightNeutralId;
							}
							PropertyBag rightBag = rightsColl.add(null, 134217728).getPropertyBag();
							rightBag.addItem(InfoObjectPropertyList.id_i, rightId, 0);
							if (!right.isGranted())
							{
								rightBag.addItem(InfoObjectPropertyList.disabled_i, Boolean.TRUE, 0);
							}
							if (typeId > 0)
							{
								rightBag.addItem(InfoObjectPropertyList.kind_i, kind, 0);
							}
						}
					}
				}
				// Only non-inherited limits are written; each limit's ID is mapped through
				// SystemLimitEnum, and the limits bag is created only when the first such limit is
				// found.
				if (op.getLimits().size() > 0)
				{
					PropertyArrayHelper limitColl = null;
					Iterator lIt = op.getLimits().iterator();
					while (lIt.hasNext())
					{
						ISecurityLimit limit = (ISecurityLimit) lIt.next();
						if (!limit.isInherited())
						{
							if (limitColl == null)
							{
								PropertyBag limitsBag = principalBag.addItem(InfoObjectPropertyList.limits_i, null, 134217728).getPropertyBag();
								limitColl = new PropertyArrayHelper(limitsBag, InfoObjectPropertyList.total_i);
							}
							String enumName = QualifiedName.toString(m_ioPrefix, "SystemLimitEnum");
							String limitname = m_defnSpace.getEnumItemName(enumName, limit.getID());
							PropertyBag limitBag = limitColl.add(null, 134217728).getPropertyBag();
							limitBag.addItem(InfoObjectPropertyList.id_i, limitname, 0);
							limitBag.addItem(InfoObjectPropertyList.value_i, new Integer(limit.getValue()), 0);
						}
					} //end while
				} //end if 
			} // end while
			// When principal 0 has folder inheritance off, schemas that expose principal 0 and
			// non-WS-strict exports record advancedInheritFolders=false on the securityInfo bag,
			// creating that bag if no principal was written.
			if (!m_options.isWSStrict() && m_defnSpace.isPrincipal0Exposed() && isPrincipal0NIF)
			{
				PropertyBag secInfoBag;
				if (secCollection != null)
				{
					secInfoBag = parentBag.getPropertyBag(InfoObjectPropertyList.securityInfo_i);
				}
				else
				{
					secInfoBag = parentBag.addItem(InfoObjectPropertyList.securityInfo_i, null, 134217728).getPropertyBag();
				}
				secInfoBag.addItem(InfoObjectPropertyList.advancedInheritFolders_i, Boolean.FALSE, 0);
			}
		}
		catch (SDKException e)
		{
			LOG.error("XMLGenerator convertSecurityInfo failed", e);
			throw new XSDException.CESDKException(e);
		}
	}

	/*
	   * Writes explicit security using 3.0 and greater schemas.
	 */
	private void convertSecurityInfo2(PropertyBag parentBag) throws IOException, XSDException
	{
		LOG.info("XMLGenerator:convertSecurityInfo2()");
		if (!m_options.isIncludeSecurity())
			return;
		try
		{
			boolean hasSecurity = false;
			// Only objects whose flags carry the security bit have explicit security.
			Property flagsProp = (Property) m_infoObject.properties().get(InfoObjectPropertyList.flags_i);
			if (flagsProp != null && (flagsProp.getInt() & 4) != 0)
				hasSecurity = true;
			if (!hasSecurity)
				return;
			PropertyArrayHelper secCollection = null;
			boolean isPrincipal0NIF = false;

			Iterator pIt = m_infoObject.getSecurityInfo2().getExplicitPrincipals().iterator();
			while (pIt.hasNext())
			{
				
				int id = ((IExplicitPrincipal) pIt.next()).getID();
				if (id != 0)
				{
					m_resolver.addIDToResolve(new Integer(id));
				}
			}
			
			// Second pass over the same principals; the first pass only queued their IDs with the
			// resolver.
			pIt = m_infoObject.getSecurityInfo2().getExplicitPrincipals().iterator();
			while (pIt.hasNext())
			{
				IExplicitPrincipal op = (IExplicitPrincipal) pIt.next();
				if (op.getID() == 0)
				{
					isPrincipal0NIF = !op.isInheritFolders();
					continue;
				}
				if (m_resolver.getResolvedCUID(new Integer(op.getID())) == null)
				{
					fireUnresolvedIDEvent(IEventHandler.EventType.UNRESOLVED_PRINCIPAL_ID, new Integer(op.getID()));
					continue;
				}
				if (secCollection == null)
				{
					PropertyBag secInfoBag = parentBag.addItem(InfoObjectPropertyList.securityInfo2_i, null, 134217728).getPropertyBag();
					secCollection = new PropertyArrayHelper(secInfoBag, InfoObjectPropertyList.total_i);
				}
				PropertyBag principalBag = secCollection.add(null, 134217728).getPropertyBag();
				principalBag.addItem(InfoObjectPropertyList.cuid_i, new Integer(op.getID()), 0);
				// Inheritance flags are written only when true; an absent entry means false.
				if (op.isInheritGroups())
					principalBag.addItem(InfoObjectPropertyList.advancedInheritGroups_i, Boolean.TRUE, 0);
				if (op.isInheritFolders())
					principalBag.addItem(InfoObjectPropertyList.advancedInheritFolders_i, Boolean.TRUE, 0);
				PropertyBag rightsBag = principalBag.addItem(InfoObjectPropertyList.rights_i, null, 134217728).getPropertyBag();
				PropertyArrayHelper rightsColl = new PropertyArrayHelper(rightsBag, InfoObjectPropertyList.total_i);
				Iterator rIt = op.getRights().iterator();
				while (rIt.hasNext())
				{
					IExplicitRight right = (IExplicitRight) rIt.next();
					String kind = null;
					int typeId = (right.getID() & 0x1fff0000) >> 16;
					if (typeId > 0)
					{
						kind = findObjectType(typeId);
					}
					int rightNeutralId = (right.getID() & 0x2000ffff);
					// ensure the plugin XSD is available
					if (kind != null)
						m_defnSpace.ensurePluginXSD(kind, selectVersion(kind));
					// find the enumeration type used to map rights for this kind
					String enumName = m_defnSpace.getRightEnumName(kind);
					String rightId;
					try
					{
						// normalize the id to the form used in the XML
						rightId = m_defnSpace.getEnumItemName(enumName, rightNeutralId);
					}
					catch (XSDException.InvalidEnumItemException e)
					{
						rightId = "" + rightNeutralId;
					}
					PropertyBag rightBag = rightsColl.add(null, 134217728).getPropertyBag();
					rightBag.addItem(InfoObjectPropertyList.id_i, rightId, 0);
					if (!right.isGranted())
					{
						rightBag.addItem(InfoObjectPropertyList.disabled_i, Boolean.TRUE, 0);
					}
					if (typeId > 0)
					{
						rightBag.addItem(InfoObjectPropertyList.kind_i, kind, 0);
					}
					String scope = right.getScope();
					// Scope is kept only when it is "this" or "descendants", compared without
					// case; any other value leaves it out.
					if ("this".equalsIgnoreCase(scope) || "descendants".equalsIgnoreCase(scope))
					{
						rightBag.addItem(InfoObjectPropertyList.scope_i, scope, 0);
					}
					// Only add objectType information if it is non-blank.
					String applicableType = right.getObjectType();
					// A right's object type is dropped when it is null, empty or "any"; a limit's
					// object type further down is dropped only when null or empty.
					if (applicableType != null && !applicableType.equals("") && !applicableType.equalsIgnoreCase("any"))
					{
						rightBag.addItem(InfoObjectPropertyList.progid_i, applicableType, 0);
					}
				}
				if (op.getLimits().size() > 0)
				{
					PropertyArrayHelper limitColl = null;
					Iterator lIt = op.getLimits().iterator();
					while (lIt.hasNext())
					{
						IExplicitLimit limit = (IExplicitLimit) lIt.next();
						if (limitColl == null)
						{
							PropertyBag limitsBag = principalBag.addItem(InfoObjectPropertyList.limits_i, null, 134217728).getPropertyBag();
							limitColl = new PropertyArrayHelper(limitsBag, InfoObjectPropertyList.total_i);
						}
						String enumName = QualifiedName.toString(m_ioPrefix, "SystemLimitEnum");
						String limitname = m_defnSpace.getEnumItemName(enumName, limit.getID());
						PropertyBag limitBag = limitColl.add(null, 134217728).getPropertyBag();
						limitBag.addItem(InfoObjectPropertyList.id_i, limitname, 0);
						limitBag.addItem(InfoObjectPropertyList.value_i, new Integer(limit.getValue()), 0);
						// Add <scope> using "this" or "descendants" information.  Otherwise
						// omit.
						String scope = limit.getScope();
						if ("this".equalsIgnoreCase(scope) || "descendants".equalsIgnoreCase(scope))
						{
							limitBag.addItem(InfoObjectPropertyList.scope_i, scope, 0);
						}
						// Only add objectType information if it is non-blank.
						String applicableType = limit.getObjectType();
						if (applicableType != null && !applicableType.equals(""))
						{
							limitBag.addItem(InfoObjectPropertyList.progid_i, applicableType, 0);
						}
					} //end while
				} //end if 
				// Roles are looked up through getResolvedCUID, so an unresolved role throws when
				// isFailUnresolvedIDs() is set and otherwise fires UNRESOLVED_ROLE_ID. The roles
				// bag is created before that check, so it can end up empty.
				if (op.getRoles().size() > 0)
				{
					PropertyArrayHelper roleColl = null;
					Iterator lIt = op.getRoles().iterator();
					while (lIt.hasNext())
					{
						IExplicitRole role = (IExplicitRole) lIt.next();
						if (roleColl == null)
						{
							PropertyBag rolesBag = principalBag.addItem(InfoObjectPropertyList.roles_i, null, 134217728).getPropertyBag();
							roleColl = new PropertyArrayHelper(rolesBag, InfoObjectPropertyList.total_i);
						}
						Integer roleID = new Integer(role.getID());
						if (getResolvedCUID(roleID) != null)
						{
							PropertyBag roleBag = roleColl.add(null, 134217728).getPropertyBag();
							roleBag.addItem(InfoObjectPropertyList.id_i, roleID, 0);
						}
						else
						{
							fireUnresolvedIDEvent(IEventHandler.EventType.UNRESOLVED_ROLE_ID, roleID);
						}
					} //end while
				} //end if 
			} // end while
			// Same principal-0 handling as the older layout, but on the securityInfo2 bag.
			if (!m_options.isWSStrict() && m_defnSpace.isPrincipal0Exposed() && isPrincipal0NIF)
			{
				PropertyBag secInfoBag;
				if (secCollection != null)
				{
					secInfoBag = parentBag.getPropertyBag(InfoObjectPropertyList.securityInfo2_i);
				}
				else
				{
					secInfoBag = parentBag.addItem(InfoObjectPropertyList.securityInfo2_i, null, 134217728).getPropertyBag();
				}
				secInfoBag.addItem(InfoObjectPropertyList.advancedInheritFolders_i, Boolean.FALSE, 0);

			}
		}
		catch (SDKException e)
		{
			LOG.error("XMLGenerator convertSecurityInfo2 failed", e);
			throw new XSDException.CESDKException(e);
		}
	}

	/**
	 * Maps a numeric object type, such as one taken from a right ID, to its plugin kind through
	 * the plugin manager; SDK failures are logged and rethrown as CESDKException.
	 */
	String findObjectType(int obType) throws XSDException.CESDKException
	{
		try
		{
			IPluginInfo plInf = (IPluginInfo) m_infoStore.getPluginMgr().getPluginInfo(new Integer(obType));
			return plInf.getKind();
		}
		catch (SDKException e)
		{
			LOG.error("Error findObjectType for <" + new Integer(obType).toString() + ">", e);
			throw new XSDException.CESDKException(e);
		}
	}

	/**
	 * Starts a property element with an optional flags attribute and xsi:type. The mask 0xc79fffff
	 * clears both 0x38000000 and 0x00600000, so flags 0x00200008 are written as "8" and flags with
	 * only those bits get no attribute.
	 */
	private void writePropertyElementTag(String propName, int flags, String xsiType) throws IOException
	{
		List attributes = new LinkedList();
		// strip SDK specific changed and reserved flags.
		flags = flags & 0xc79fffff;
		if (flags != 0)
			attributes.add(new AttributePair("flags", new Integer(flags).toString()));
		if (xsiType != null)
		{
			attributes.add(new AttributePair("xsi:type", xsiType));
		}
		m_writer.writeStart(propName, attributes);
	}

	private void writePropertyElementTag(String propName, int flags) throws IOException
	{
		writePropertyElementTag(propName, flags, null);
	}

	/**
	 * Drops an element's property from the bag so that a non-exported property does not resurface
	 * among the custom properties.
	 */
	private void deleteProperty(XSDElement pluginMetaDataInfo, PropertyBag propBag)
	{
		Property nestedProp = getProperty(propBag, pluginMetaDataInfo);
		if (nestedProp != null)
			propBag.removeLocal(nestedProp.getID());
	}

	private boolean isToBeExported(XSDElement propMetaDataInfo, PropertyBag parentBag)
	{
		return isToBeExported(propMetaDataInfo, m_options, parentBag);
	}

	/**
	 * Types that carry a substitution-type attribute count as containers even when the schema
	 * marks them as simple, so generateTag sends them through the container path.
	 */
	private static boolean isContainer(XSDType typeMetaData)
	{
		if (typeMetaData.isContainer())
		{
			return true;
		}
		else
		{
			PropertyBag attrs = typeMetaData.getAttributes();
			if (attrs == null)
				return false;
			else
				return (PluginMetaDataAttribute.getFixedValue(attrs, Constants.Attribute.SUBSTTYPE_PROP_ID) != null || PluginMetaDataAttribute.getFixedValue(attrs,
						Constants.Attribute.SUBSTTYPE_GETMETHOD_ID) != null);
		}
	}

	/**
	 * Without strict or WS-strict every element is exported. In strict mode the EXPORT attribute,
	 * default true, must allow it; in WS-strict mode EXPORT_WS must. Each mode can also suppress
	 * an element whose property is flagged read-only when SUPPRESSIFREADONLY is set. With both
	 * modes on, both checks must pass.
	 */
	private static boolean isToBeExported(XSDElement propMetaDataInfo, ExportOptions options, PropertyBag parentBag)
	{
		boolean exportStrict = options.isStrict();
		boolean exportWSStrict = options.isWSStrict();
		if (!exportStrict && !exportWSStrict)
			return true;
		PropertyBag attrs = propMetaDataInfo.getType().getAttributes();
		boolean doExport = PluginMetaDataAttribute.getFixedValueBoolean(attrs, Constants.Attribute.EXPORT_ID, true);
		boolean doExportToWS = PluginMetaDataAttribute.getFixedValueBoolean(attrs, Constants.Attribute.EXPORT_WS_ID, true);
		boolean exportDecision = true;
		if (exportStrict)
		{
			if (doExport)
			{
				// A null parent bag skips the read-only check, which is how placeholder containers
				// are tested.
				if (parentBag != null)
				{
					if (PluginMetaDataAttribute.getFixedValueBoolean(attrs, Constants.Attribute.SUPPRESSIFREADONLY_ID, false))
					{
						Property prop = getProperty(parentBag, propMetaDataInfo);
						if (prop != null && XMLOptions.isReadOnly(prop.getFlags()))
							exportDecision = false;
					}
				}
			}
			else
			{
				exportDecision = false;
			}
		}
		if (!exportDecision)
		{
			return false;
		}
		if (exportWSStrict)
		{
			if (doExportToWS)
			{
				if (parentBag != null)
				{
					if (PluginMetaDataAttribute.getFixedValueBoolean(attrs, Constants.Attribute.SUPPRESSIFREADONLY_ID, false))
					{
						Property prop = getProperty(parentBag, propMetaDataInfo.getPropertyName());
						if (prop != null && XMLOptions.isReadOnly(prop.getFlags()))
							exportDecision = false;
					}
				}
			}
			else
			{
				exportDecision = false;
			}
		}
		return exportDecision;
	}

	/**
	 * True for a missing or empty bag, or a bag holding only its count: either the total property
	 * or the one named by the COUNTNAMEID attribute. For example a bag containing only the total
	 * property counts as empty, while one with a single item does not.
	 */
	private static boolean isOnlyCountPropertyOrEmpty(PropertyBag nestedPropBag, XSDElement propMetaData)
	{
		if (nestedPropBag == null)
		{
			return true;
		}
		if (nestedPropBag.size() < 1)
		{
			return true;
		} //there are more components in this propertyBag than just the 1 property or more properties
		else if (nestedPropBag.size() > 1)
		{
			return false;
		}
		//else it has only 1 component/property
		Property onlyProp = (Property) nestedPropBag.allIterator().next();
		int id = onlyProp.getID();
		if (id == InfoObjectPropertyList.iTotal)
			return true;
		String countNameProp = PluginMetaDataAttribute.getFixedValue(propMetaData.getType().getAttributes(), Constants.Attribute.COUNTNAMEID_ID);
		if (countNameProp == null)
			return false;
		Integer propId = IDHelper.nameToID(countNameProp);
		int propIdInt = propId.intValue();
		return id == propIdInt;
	}

	private static boolean isIdProperty(XSDElement propMetaDataInfo) throws XSDException
	{
		return (propMetaDataInfo.getType().isDerivedFrom(XSDType.ID_PROPERTY_ID));
	}

	private static boolean isGuidProperty(XSDElement propMetaDataInfo) throws XSDException
	{
		return (propMetaDataInfo.getType().isDerivedFrom(XSDType.GUID_PROPERTY_ID));
	}

	private static boolean isAliasIdProperty(XSDElement propMetaDataInfo) throws XSDException
	{
		return (propMetaDataInfo.getType().isDerivedFrom(XSDType.ALIAS_ID_PROPERTY_ID));
	}

	private static boolean isBinaryProperty(XSDElement propMetaDataInfo) throws XSDException
	{
		return (propMetaDataInfo.getType().isDerivedFrom(XSDType.BINARY_PROPERTY_ID));
	}

	private static boolean isBitCollection(XSDElement propMetaDataInfo) throws XSDException
	{
		return (propMetaDataInfo.getType().isDerivedFrom(XSDType.BIT_COLLECTION_ID));
	}

	private static boolean isEnumProperty(XSDElement propMetaDataInfo)
	{
		return (propMetaDataInfo.getType().isEnumeration());
	}

	private static boolean isVarStringProperty(XSDElement propMetaDataInfo)
	{
		return (propMetaDataInfo.getType().isDerivedFrom(XSDType.VARSTRING_PROPERTY_ID));
	}

	/**
	 * Converts a stored value to its enum item name. An Integer or a numeric string is looked up
	 * by number; any other string is resolved with getEnumItemValueObject, and a String result is
	 * returned as is. A null value looks up item -1.
	 */
	private String getEnumItemName(XSDElement propMetaDataInfo, Object value) throws XSDException
	{
		XSDType enumInfo = propMetaDataInfo.getType();
		if (enumInfo == null)
			return null;
		int iItemValue = -1;
		if (value instanceof Integer)
		{
			iItemValue = ((Integer) value).intValue();
		}
		else
		{
			if (value != null)
			{
				String sVal = value.toString();
				Integer integer = IntegerConversion.parseInteger(value.toString());
				if (integer != null)
				{
					iItemValue = integer.intValue();
				}
				else
				{
					Object v = enumInfo.getEnumItemValueObject(sVal);
					if (v instanceof String)
					{
						return (String) v;
					}
					else
					{
						iItemValue = ((Integer) v).intValue();
					}
				}
			}
		}
		return enumInfo.getEnumItemName(iItemValue);
	}

	private String getIdProperty(Property idProp) throws XSDException, IOException
	{
		return getIdProperty(idProp, null);
	}

	/**
	 * Outside strict mode the raw ID is returned as text. In strict mode the value is parsed as an
	 * int (a non-numeric string throws NumberFormatException); zero returns zeroCuid, which may be
	 * null, and any other ID returns its resolved CUID, recorded as a dependency when requested.
	 */
	private String getIdProperty(Property idProp, String zeroCuid) throws XSDException
	{
		Object value = idProp.getValue();
		if (value == null)
		{
			return null;
		}
		if (!m_options.isStrict())
			return value.toString();
		Integer ID;
		if (value instanceof Integer)
		{
			ID = (Integer) value;
		}
		else
		{
			ID = new Integer(Integer.parseInt(value.toString()));
		}
		if (ID.intValue() == 0)
		{
			if (zeroCuid != null)
				return zeroCuid;
			else
				return null;
		}
		String cuid = getResolvedCUID(ID);
		if (m_options.isIncludeDependencies() && cuid != null)
		{
			m_dependencies.add(cuid);
		}
		return cuid;
	}

	/**
	 * In strict mode the number after ":#" is replaced by its CUID, so "dir:#42" becomes "dir:#"
	 * followed by the CUID of 42. It returns false without opening a tag when the ID is
	 * unresolved; values with no ":#" after at least one character, and all values outside strict
	 * mode, are written unchanged.
	 */
	private boolean writeAliasIdProperty(String elemName, Property idProp) throws XSDException, IOException
	{
		String value = idProp.getValue().toString();
		if (m_options.isStrict())
		{
			// parse to get ID (e.g. dir:#id)
			int poundIndex = value.indexOf(":#");
			if (poundIndex > 0)
			{
				String preFix = value.substring(0, poundIndex + 2);
				Integer ID = new Integer(Integer.parseInt(value.substring(poundIndex + 2)));
				String CUID = getResolvedCUID(ID);
				if (CUID == null)
					return false;
				value = preFix + CUID;
			}
		}
		writePropertyElementTag(elemName, 0);
		m_writer.writeValue(value);
		return true;
	}

	/**
	 * A missing bag is tolerated; a non-exported element has its property removed so it is not
	 * written later as a custom property.
	 */
	private void generateInfo(XSDElement propMetaDataInfo, PropertyBag propBag, Object ownerObject) throws IOException, XSDException
	{
		//The property bag may be missing for some object types
		if (propBag == null)
			return;
		if (!isToBeExported(propMetaDataInfo, propBag))
		{
			deleteProperty(propMetaDataInfo, propBag);
		}
		else
		{
			generateTag(propMetaDataInfo, propBag, null, ownerObject);
		}
	}

	/**
	 * Bit collections, void properties and containers each have their own writer; simple elements
	 * look up their property in the bag when the caller did not pass one.
	 */
	private void generateTag(XSDElement propMetaDataInfo, PropertyBag propBag, Property prop, Object ownerObject) throws IOException, XSDException
	{
		if (isContainer(propMetaDataInfo.getType()))
		{
			if (isBitCollection(propMetaDataInfo))
			{
				generateBitCollectionTag(propMetaDataInfo, propBag, ownerObject);
			}
			else if (propMetaDataInfo.getType().isDerivedFrom(XSDType.VOID_PROPERTY_ID))
			{
				generateVoidProperty(propMetaDataInfo, propBag, null);
			}
			else
			{
				generateContainerTag(propMetaDataInfo, propBag, ownerObject);
			}
		}
		else
		{
			if (prop == null)
				prop = getProperty(propBag, propMetaDataInfo);
			generateSimpleTag(propMetaDataInfo, propBag, prop, false, ownerObject);
		}
	}

	/**
	 * Writes one simple element and removes its property from the parent bag. Values from a plugin
	 * getter take priority over stored values, enums are written by item name, and each value is
	 * converted to the schema's primitive type before writing. When the getter yields nothing and
	 * the element is optional (or the export is incremental), no element is written.
	 */
	private void generateSimpleTag(XSDElement propMetaDataInfo, PropertyBag parentBag, Property prop, boolean trimNum, Object ownerObject) throws IOException, XSDException
	{
		String name = propMetaDataInfo.getQualifiedName(m_defnSpace);
		XSDType type = propMetaDataInfo.getType();
		Object value = null;
		Object hashPropValue = null;
		PropertyBag attrPropBag = type.getAttributes();
		String nameID = propMetaDataInfo.getPropertyName();
		boolean writeEndElement = true;
		if (prop == null)
		{
			value = getChildObject(ownerObject, attrPropBag, null);
			if (value != null && isEnumProperty(propMetaDataInfo))
			{
				// Enum elements are dropped entirely when plugin calls are off, because their
				// names come from the plugin path.
				if (!m_options.isCallPlugins())
					return;
				value = getEnumItemName(propMetaDataInfo, value);
			}
			if (value == null)
			{
				if (m_options.isIncrementalExport() || propMetaDataInfo.getMinOccurs() == 0)
					return;
				if (trimNum)
					nameID = XSDGenerator.trimNumFromName(nameID);
				value = setNullValue(type);
			}
			//ignore flags for null value.
			writePropertyElementTag(name, 0);
			m_writer.writeValue(value);
			m_writer.writeEnd(name);
			return;
		}
		// When bit 0x100000 is set in the property's flags, the stored value is ignored and the
		// type's placeholder ("false", "0" or "") is written with the flags.
		if ((prop.getFlags() & 0x100000) != 0)
		{
			writePropertyElementTag(name, prop.getFlags());
			m_writer.writeValue(setNullValue(type));
		}
		else if (isIdProperty(propMetaDataInfo))
		{
			String idValue = getIdProperty(prop, PluginMetaDataAttribute.getFixedValue(propMetaDataInfo.getType().getAttributes(), Constants.Attribute.ALLOWZEROCUID_ID));
			if (idValue != null)
			{
				//remove mark to write the tag.
				m_writer.removeMark();
				writePropertyElementTag(name, 0);
				m_writer.writeValue(idValue);
			}
			else
			{
				// An unresolved or zero ID writes nothing, so no end tag is wanted either; the
				// property is still removed below.
				writeEndElement = false;
			}
		}
		else if (isAliasIdProperty(propMetaDataInfo))
		{
			writeEndElement = writeAliasIdProperty(name, prop);
		}
		else
		{
			value = getChildObject(ownerObject, attrPropBag, null);
			if (value == null)
				value = prop.getValue();
			if (value == null)
			{
				if (propMetaDataInfo.getMinOccurs() == 0)
				{
					return;
				}
				else
				{
					value = setNullValue(type);
				}
			}
			if (trimNum)
			{
				nameID = XSDGenerator.trimNumFromName(nameID);
			}
			if (isEnumProperty(propMetaDataInfo))
			{
				if (!m_options.isCallPlugins())
				{
					return;
				}
				value = getEnumItemName(propMetaDataInfo, value);
			}
			// Bits listed in the element's FLAGS attribute are cleared before the flags are
			// written.
			int flags = calculateFlagsFromAttribute(prop.getFlags(), attrPropBag);
			writePropertyElementTag(name, flags);
			if (type.isDerivedFrom(XSDType.INTEGER))
			{
				value = processInteger(value);
			}
			else if (type.isDerivedFrom(XSDType.DATETIME))
			{
				value = processDateTime(value);
			}
			else if (type.isDerivedFrom(XSDType.BOOLEAN))
			{
				value = processBoolean(value);
			}
			else if (type.isDerivedFrom(XSDType.STRING))
			{
				// Binary-typed elements and those marked base64 are encoded; String input goes
				// through getBytes, which uses the platform default charset.
				if (isBinaryProperty(propMetaDataInfo) || isBase64Encoded(attrPropBag))
				{
					byte[] theBytes;
					if (value instanceof byte[])
						theBytes = (byte[]) value;
					else
						theBytes = ((String) value).getBytes();
					value = EncodeUtils.base64Encode(theBytes);
				}
				else
				{
					if (isVarStringProperty(propMetaDataInfo))
						value = processVarString(value);
					else
						hashPropValue = value;
				}
			}
			else if (type.isDerivedFrom(XSDType.DOUBLE))
			{
				value = processDouble(value);
			}
			m_writer.writeValue(value, hashPropValue);
			// Every GUID element except the io RUID element adds its value to the dependency set.
			if ((m_options.isIncludeDependencies()) && (isGuidProperty(propMetaDataInfo)))
			{
				if (m_options.isIncludeDependencies() && !QualifiedName.toString(m_ioPrefix, "RUID").equals(name))
					m_dependencies.add(value.toString());
			}
		}
		if (writeEndElement)
			m_writer.writeEnd(name);
		if (prop != null)
			parentBag.removeLocal(prop.getID());
	}

	/**
	 * Writes a grouping element with no property of its own, pulling each child from the main or
	 * processing bag according to its PROCESSING attribute. An optional group is written only if
	 * at least one direct child has an exportable property, while a required group is always
	 * written.
	 */
	private void generatePlaceholderContainerTag(XSDElement propMetaDataInfo, PropertyBag infoPropBag, PropertyBag procPropBag, Object ownerObject) throws IOException, XSDException
	{
		if (!isToBeExported(propMetaDataInfo, null))
		{
			return;
		}
		String containerName = propMetaDataInfo.getQualifiedName(m_defnSpace);
		XSDType objMetaDataInfo = propMetaDataInfo.getType();
		String xsiType = null;
		// A substitution type replaces the declared type and is announced with xsi:type; a type
		// with no children writes nothing.
		XSDType derivedMetaData = findSubstitutionType(objMetaDataInfo.getAttributes(), infoPropBag, ownerObject, objMetaDataInfo);
		if (derivedMetaData != null)
		{
			objMetaDataInfo = derivedMetaData;
			xsiType = objMetaDataInfo.getQualifiedName(m_defnSpace);
		}
		if (!objMetaDataInfo.hasChildren())
		{
			return;
		}
		Object propObj = ownerObject;
		if (m_options.isCallPlugins())
		{
			if (ownerObject != null)
			{
				PropertyBag propAttrs = propMetaDataInfo.getType().getAttributes();
				// objMetaDataInfo was already replaced by derivedMetaData above, so this is true
				// exactly when a substitution was found, and getter failures throw only when no
				// substitution applies.
				boolean doesSubstTypeMatchDeclaredProp = (derivedMetaData != null && derivedMetaData == objMetaDataInfo) ? true : false;
				propObj = getContainerOwner(ownerObject, propObj, propAttrs, infoPropBag, !doesSubstTypeMatchDeclaredProp);
			}
		}
		boolean hasProperties = false;
		if (m_options.isIncrementalExport() || propMetaDataInfo.getMinOccurs() <= 0)
		{

			// Probe pass: children found but not exported are removed from their bag. Nested
			// grouping children have no property name, so they never make an optional group
			// visible.
			Iterator itr = objMetaDataInfo.getElementIterator();
			while (itr.hasNext())
			{
				XSDElement childMetaData = (XSDElement) itr.next();
				PropertyBag parentBag = (isProcessingPropertyFromAttribute(childMetaData)) ? procPropBag : infoPropBag;
				Property nestedProp = getProperty(parentBag, childMetaData);
				if (nestedProp != null)
				{
					if (isToBeExported(childMetaData, parentBag))
					{
						hasProperties = true;
						break;
					}
					else
					{
						parentBag.removeLocal(nestedProp.getID());
					}
				}
			}
		}
		else
		{
			hasProperties = true;
		}
		if (hasProperties)
		{
			writePropertyElementTag(containerName, 0, xsiType);

			Iterator itr = objMetaDataInfo.getElementIterator();
			while (itr.hasNext())
			{
				XSDElement childMetaData = (XSDElement) itr.next();
				PropertyBag parentBag = (isProcessingPropertyFromAttribute(childMetaData)) ? procPropBag : infoPropBag;
				// Processing-flagged children are skipped when no processing bag exists, which is
				// always true for nested placeholders because they get a null processing bag.
				if (parentBag == null)
					continue;
				String nameID = childMetaData.getPropertyName();
				if (!isToBeExported(childMetaData, parentBag))
				{
					if (nameID != null)
						parentBag.removeLocal(nameID);
					continue;
				}
				if (nameID == null)
				{
					generatePlaceholderContainerTag(childMetaData, parentBag, null, propObj);
				}
				else
				{
					Property childProp = null;
					if (nameID.trim().length() != 0)
					{
						Integer propID = IDHelper.nameToID(nameID);
						childProp = parentBag.getItem(propID);
						if (childProp == null)
						{
							// A missing required child gets a placeholder element; a missing
							// optional child is skipped.
							if (childMetaData.getMinOccurs() > 0)
							{
								String childElemName = childMetaData.getQualifiedName(m_defnSpace);
								writePropertyElementTag(childElemName, 0);
								m_writer.writeValue(setNullValue(childMetaData.getType()));
								m_writer.writeEnd(childElemName);
							}
							continue;
						}
					} // (nameID.trim().length() != 0)
					generateTag(childMetaData, parentBag, childProp, propObj);
				}
			}
			m_writer.writeEnd(containerName);
		}

	}

	private void generateContainerTag(XSDElement propMetaData, PropertyBag parentBag, Object ownerObject) throws IOException, XSDException
	{
		String containerName = propMetaData.getQualifiedName(m_defnSpace);
		XSDType typeMetaData = propMetaData.getType();
		PropertyBag propAttrs = typeMetaData.getAttributes();
		String containerNameID = propMetaData.getPropertyName();
		Property prop = getProperty(parentBag, containerNameID);
		String xsiType = null;
		XSDType derivedMetaData = findSubstitutionType(propAttrs, parentBag, ownerObject, typeMetaData);
		if (derivedMetaData != null)
		{
			typeMetaData = derivedMetaData;
			xsiType = typeMetaData.getQualifiedName(m_defnSpace);
		}
		// Only null when the element declares no type.
		if (typeMetaData == null)
		{
			return;
		}
		Object propObj = ownerObject;
		if (m_options.isCallPlugins())
		{
			if (ownerObject != null)
			{
				// DestinationScheduleOptions of a destination are taken from the matching destination plugin.
				if (ownerObject instanceof IDestination)
				{
					if (containerName.endsWith(DEST_SCHEDULE_OPTIONS))
					{
						propObj = getDestinationOptionsContainer(ownerObject, propObj);
					}
					else
					{
						propObj = getContainerOwner(ownerObject, propObj, propAttrs, parentBag, true);
					}
				}
				else
				{
					propObj = getContainerOwner(ownerObject, propObj, propAttrs, parentBag, true);
				}
			}
		}
		// Writes the element only when the property exists and either the type has children or the
		// stored value is scalar; a stored bag with a childless type falls to the placeholder
		// branch below.
		if (prop != null && (typeMetaData.hasChildren() || !prop.isContainer()))
		{
			if ((prop.getFlags() & 0x100000) != 0)
			{
				int flags = calculateFlagsFromAttribute(prop.getFlags(), propAttrs);
				writePropertyElementTag(containerName, flags);
				m_writer.writeEnd(containerName);
				parentBag.removeLocal(prop.getID());
			}
			else
			{
				// An optional element whose value is stored as a scalar rather than a bag is
				// treated as an empty list and only removed.
				if (!prop.isContainer() && (propMetaData.getMinOccurs() == 0))
				{
					// then prop must be empty (some empty property lists are stored as a Property instead of as a PropertyBag)
					parentBag.removeLocal(prop.getID());
				}
				else
				{
					PropertyBag propBag = null;
					if (prop != null)
					{
						propBag = prop.getPropertyBag();
					}
					if (typeMetaData.hasChildren())
					{
						int flags = calculateFlagsFromAttribute(prop.getFlags(), propAttrs);
						writePropertyElementTag(containerName, flags, xsiType);
						if (typeMetaData.getId() == XSDType.FILES_ID)
						{
							generateFiles(propBag);
							parentBag.removeLocal(prop.getID());
						}
						else if (typeMetaData.getId() == XSDType.PATH_ID)
						{
							generatePath(propBag);
							parentBag.removeLocal(prop.getID());
						}
						else if (typeMetaData.isDerivedFrom(XSDType.CUSTOM_DATA_ID))
						{
							generateCustomData(containerName, typeMetaData, propBag);
							parentBag.removeLocal(prop.getID());
						}
						else if (typeMetaData.isDerivedFrom(XSDType.CUSTOM_PROPERTIES_ID) || typeMetaData.isDerivedFrom(XSDType.CUSTOM_BAG_ID))
						{
							generateCustomPropertyBag(propBag, false, false);
							parentBag.removeLocal(prop.getID());
						}
						else
						{
							Iterator itr = typeMetaData.getElementIterator();
							while (itr.hasNext())
							{
								XSDElement childMetaData = (XSDElement) itr.next();
								String childNameID = childMetaData.getPropertyName();
								if (isToBeExported(childMetaData, propBag))
								{
									// Repeating children of a container collection are numbered
									// items and are written through generateCollectionTag.
									if (typeMetaData.isCollection() && typeMetaData.isContainer() && childMetaData.getMaxOccurs() != 1)
									{
										generateCollectionTag(propMetaData, childMetaData, propBag, typeMetaData.isDerivedFrom(XSDType.NONCOMPLIANT_COLLECTION_ID), propObj);
									}
									else if (childNameID == null)
									{
										generatePlaceholderContainerTag(childMetaData, propBag, null, propObj);
									}
									else
									{
										generateTag(childMetaData, propBag, null, propObj);
									}
								}
								else if (childNameID != null)
								{
									propBag.removeLocal(childNameID);
								}
							}
						}
						m_writer.writeEnd(containerName);
					}
					else
					{
						int flags = calculateFlagsFromAttribute(prop.getFlags(), propAttrs);
						writePropertyElementTag(containerName, flags);
						Object value = prop.getValue();
						// After attribute masking, bit 0x800000 in the flags makes the placeholder
						// replace the stored value.
						if ((flags & 0x800000) != 0)
						{
							value = setNullValue(typeMetaData);
						}
						m_writer.writeValue(value);
						m_writer.writeEnd(containerName);
					}
					// The property stays in the parent bag while its nested bag still holds
					// unconsumed entries, so those entries are later written as a custom Bag.
					if (prop != null && (propBag == null || propBag.isEmpty()))
						parentBag.removeLocal(prop.getID());
				}
			}
		}
		else
		{ //Minimum occurrence of child (object) properties are generated even if they are empty
			// A missing property still produces a placeholder element when the element is required
			// and the export is not incremental.
			if (!m_options.isIncrementalExport() && propMetaData.getMinOccurs() != 0)
			{
				writePropertyElementTag(containerName, 0);
				m_writer.writeValue(setNullValue(propMetaData.getType()));
				m_writer.writeEnd(containerName);
			}
			return;
		}
	}

	/**
	 * Writes a property of untyped value by choosing the matching declared child of the root VOID
	 * type: Integer, String, Bool, Date or Double, or Bag for a nested bag. A null value is
	 * written only when bit 0x100000 is set, and then as String; any other value type throws
	 * UnexpectedExportException.
	 */
	private void generateVoidProperty(XSDElement element, PropertyBag parentBag, Property prop) throws XSDException, IOException
	{
		if (prop == null)
			prop = getProperty(parentBag, element);
		if (prop == null)
			return;
		Object value = prop.getValue();
		if (value == null && (prop.getFlags() & 0x100000) == 0)
			return;
		XSDType voidProperty = element.getType().getRootType();
		LOG.assertTrue(voidProperty.getId() == XSDType.VOID_PROPERTY_ID);
		String elementName = element.getQualifiedName(m_defnSpace);
		m_writer.writeStart(elementName);
		if (value instanceof PropertyBag)
		{
			XSDElement subElement = voidProperty.getDeclaredElement("Bag");
			writeDataBag(subElement.getQualifiedName(m_defnSpace), (PropertyBag) value, null);
		}
		else
		{
			XSDElement declaredElement;
			if (value instanceof Integer)
			{
				declaredElement = voidProperty.getDeclaredElement("Integer");
			}
			else if (value instanceof String || value == null)
			{
				declaredElement = voidProperty.getDeclaredElement("String");
			}
			else if (value instanceof Boolean)
			{
				declaredElement = voidProperty.getDeclaredElement("Bool");
			}
			else if (value instanceof Date)
			{
				declaredElement = voidProperty.getDeclaredElement("Date");
			}
			else if (value instanceof Double)
			{
				declaredElement = voidProperty.getDeclaredElement("Double");
			}
			else
			{
				// should never get to this point
				throw new XSDException.UnexpectedExportException(new ClassCastException());
			}
			generateSimpleTag(declaredElement, parentBag, prop, false, null);
		}
		m_writer.writeEnd(elementName);
		parentBag.removeLocal(prop.getID());
	}

	/**
	 * Finds the single system object whose SI_NAME equals the destination name, copies the
	 * destination's settings into it and returns that plugin's schedule options. Zero or several
	 * matches throw UnexpectedExportException. An SDK failure or an empty name returns the default
	 * owner.
	 */
	private Object getDestinationOptionsContainer(Object parentOwner, Object defaultOwner) throws XSDException
	{
		IDestination dest = (IDestination) parentOwner;
		String destName = dest.getName();
		if (destName != null && destName.length() > 0)
		{
			try
			{
				// quotes in the name are doubled to keep the query literal intact
				String sql = "SELECT * FROM CI_SYSTEMOBJECTS WHERE SI_NAME='" + destName.replace("'", "''") + "'";
				IInfoObjects objs = (IInfoObjects) m_infoStore.query(sql);
				if (objs != null && objs.size() == 1)
				{
					IDestinationPlugin destPlugin = (IDestinationPlugin) objs.get(0);
					// copy the destination's scheduling info to the plugin
					dest.copyToPlugin(destPlugin);
					return destPlugin.getScheduleOptions();
				}
				else
				{
					LOG.error("getContainerOwner UnexpectedExportException - Couldn't find destination with prog id " + destName);
					throw new XSDException.UnexpectedExportException(null);
				}
			}
			catch (SDKException e)
			{
				return defaultOwner; //return the last known good input
			}
		}
		return defaultOwner;
	}

	/**
	 * Resolves the object a container's children are read from by calling the GETMETHOD getter on
	 * the parent owner, optionally passing a value taken from the parent bag. Without a getter, or
	 * when that parameter property is missing, the default owner is returned unchanged.
	 */
	private Object getContainerOwner(Object parentOwner, Object defaultOwner, PropertyBag propAttrs, PropertyBag parentBag, boolean throwIfMethodCallFails) throws XSDException
	{
		Object ownerObject = defaultOwner; //1st fallback: return the last known good input
		String getter = PluginMetaDataAttribute.getFixedValue(propAttrs, Constants.Attribute.GETMETHOD_ID);
		if (getter == null)
		{
			return ownerObject; //return the last known good input
		}
		String ignorePNF = PluginMetaDataAttribute.getFixedValue(propAttrs, Constants.Attribute.IGNORE_PROPERTYNOTFOUND_ID);
		Object getterParam = null;
		String getterParamPropName = PluginMetaDataAttribute.getFixedValue(propAttrs, Constants.Attribute.GETMETHOD_PARAMETERPROP_ID);
		if (getterParamPropName != null)
		{
			Property paramProp = parentBag.getItem(getterParamPropName);
			if (paramProp == null)
			{
				return ownerObject; //return the last known good input
			}
			getterParam = paramProp.getValue();
		}
		// For this one getter, parameter name and destination progid value, the info object's own
		// progid is passed instead of the stored value.
		if ("getPluginProcessingInterface".equals(getter) && "SI_PROGID_MACHINE".equals(getterParamPropName) && "CrystalEnterprise.Destination".equals(getterParam))
		{
			try
			{
				getterParam = m_infoObject.getProgID();
			}
			catch (SDKException sdke)
			{
				throw new XSDException.CESDKException(sdke);
			}
		}
		try
		{
			try
			{
				if (getterParam != null)
				{
					ownerObject = m_dynamicCaller.callGetterWithParameter(parentOwner, getter, getterParam);
				}
				else
				{
					ownerObject = m_dynamicCaller.getChildObject(parentOwner, getter, null);
				}
			}
			catch (InvocationTargetException ite)
			{
				// With IGNORE_PROPERTYNOTFOUND ending in "true", a PropertyNotFound or
				// NullPointerException cause yields null. Any other cause is neither rethrown nor
				// logged, so the default owner is returned.
				if (ignorePNF != null && ignorePNF.toLowerCase().endsWith("true"))
				{
					Throwable t = ite.getCause();
					if (t != null)
					{
						if (t instanceof SDKException.PropertyNotFound || t instanceof NullPointerException)
						{
							if (LOG.isWarnEnabled())
								LOG.warn(new StringBuffer("getChildObject() - Invocation Problem: Requested property was not found! Method call - '").append(getter).append(", on object type - ").append(
										parentOwner.getClass().getName()).toString());
							return null;
						}
					}
				}
				else
				{
					throw ite; //throws up
				}
			}
		}
		catch (Exception e)
		{
			// Other failures become MethodCallException only when throwIfMethodCallFails is set;
			// otherwise a warning is logged and the default owner is kept.
			if (throwIfMethodCallFails)
			{
				throw new XSDException.MethodCallException(getter, e.getMessage());
			}
			else
			{
				LOG.warn(new StringBuffer("getContainerOwner(): method call failed for ").append(getter).toString());
			}
		}
		return ownerObject; //return the last known good input
	}

	/**
	 * Returns a value or child object read from the owner through the GETMETHOD getter, or null
	 * when plugin calls are off, no getter is declared or there is no owner. The item index
	 * reaches the getter only when no session parameter is used.
	 */
	private Object getChildObject(Object parentOwner, PropertyBag attrBag, Integer nthItemForCollection) throws XSDException
	{
		Object childOwner = null;
		if (m_options.isCallPlugins())
		{
			String getter = PluginMetaDataAttribute.getFixedValue(attrBag, Constants.Attribute.GETMETHOD_ID);
			if (getter != null)
			{
				if (parentOwner != null)
				{
					String ignorePNF = PluginMetaDataAttribute.getFixedValue(attrBag, Constants.Attribute.IGNORE_PROPERTYNOTFOUND_ID);
					boolean callGetter = true;
					Object getterParam = null;
					String sessionParamName = PluginMetaDataAttribute.getFixedValue(attrBag, Constants.Attribute.GETMETHOD_SESSIONPARAM_ID);
					if (sessionParamName != null)
					{
						// A session parameter that yields null suppresses the call altogether, so
						// the result stays null.
						getterParam = getSessionParameter(sessionParamName);
						if (getterParam == null)
						{
							// if getSessionParameter returns a null value, then
							// we shouldn't call the method
							callGetter = false;
						}
					}
					if (callGetter)
					{
						try
						{
							try
							{
								if (getterParam != null)
								{
									childOwner = m_dynamicCaller.callGetterWithParameter(parentOwner, getter, getterParam);
								}
								else
								{
									childOwner = m_dynamicCaller.getChildObject(parentOwner, getter, nthItemForCollection);
								}
							}
							catch (InvocationTargetException ite)
							{
								if (ignorePNF != null && ignorePNF.toLowerCase().endsWith("true"))
								{
									Throwable t = ite.getCause();
									if (t != null)
									{
										if (t instanceof SDKException.PropertyNotFound || t instanceof NullPointerException)
										{
											if (LOG.isWarnEnabled())
												LOG.warn(new StringBuffer("getChildObject() - Invocation Problem: Requested property was not found! Method call - '").append(getter).append(
														", on object type - ").append(parentOwner.getClass().getName()).toString());
											return null;
										}
									}
								}
								else
								{
									throw ite; //throws up
								}
							}
						}
						catch (Exception e)
						{
							// The message of an InvocationTargetException's cause is reported
							// rather than the wrapper's.
							throw new XSDException.MethodCallException(getter, (e instanceof InvocationTargetException ? e.getCause() : e).getMessage());
						}
					} //end of if (callGetter)
				} //end of if (parentOwner != null)
			} //end of if (getter != null)
		}
		return childOwner;
	}

	/**
	 * Only "Locale" is recognised, giving the JVM default locale when the user uses the default or
	 * the user's own locale otherwise; any other name returns null.
	 */
	private Object getSessionParameter(String paramName) throws XSDException
	{
		Object param = null;
		try
		{
			if (paramName.equals("Locale"))
			{
				IUserInfo userInfo = m_session.getUserInfo();
				if (userInfo.isUserDefaultLocale())
				{
					param = Locale.getDefault();
				}
				else
				{
					param = userInfo.getLocale();
				}
			}
		}
		catch (SDKException e)
		{
			throw new XSDException.CESDKException(e);
		}
		return param;
	}

	/**
	 * The type must contain exactly one element, of enumeration type, or InvalidXSDException is
	 * thrown after the start tag was written. Every enum value whose bits are all set in the
	 * property is written as a child; for example 5 with values 1, 2 and 4 writes the names of 1
	 * and 4, and an enum value of 0 always matches.
	 */
	private void generateBitCollectionTag(XSDElement propMetaData, PropertyBag parentBag, Object ownerObject) throws IOException, XSDException
	{
		Property prop = getProperty(parentBag, propMetaData);
		if (prop == null)
		{
			return;
		}

		String elemName = propMetaData.getQualifiedName(m_defnSpace);
		m_writer.writeStart(elemName);

		Iterator itr = propMetaData.getType().getElementIterator();
		if (!itr.hasNext())
		{
			LOG.error("generateBitCollectionTag: expected one item in the sequence", null);
			throw new XSDException.InvalidXSDException();
		}
		XSDElement childMetaData = (XSDElement) itr.next();
		if (itr.hasNext())
		{
			LOG.error("generateBitCollectionTag: expected only one item in the sequence", null);
			throw new XSDException.InvalidXSDException();
		}
		XSDType enumMetaDataInfo = childMetaData.getType();
		if (!enumMetaDataInfo.isEnumeration())
		{
			LOG.error("generateBitCollectionTag: expected enum", null);
			throw new XSDException.InvalidXSDException();
		}

		String childElemName = childMetaData.getQualifiedName(m_defnSpace);
		int bitValue = prop.getInt();
		Object[] enumValues = enumMetaDataInfo.getEnumValues().toArray();
		for (int i = 0; i < enumValues.length; i++)
		{
			int value = ((Integer) enumValues[i]).intValue();
			if ((bitValue & value) == value)
			{
				m_writer.writeStart(childElemName);
				m_writer.writeValue(enumMetaDataInfo.getEnumItemName(value));
				m_writer.writeEnd(childElemName);
			}
		}

		parentBag.removeLocal(prop.getID());
		m_writer.writeEnd(elemName);
	}

	/**
	 * Compliant collections number items from 1 up to the count property, which is removed so it
	 * is not written again. Non-compliant collections start at 0 and have no count limit. Names
	 * are the element base plus the index (base B gives B1, B2 and so on), and the loop stops at
	 * the first missing item.
	 */
	private void generateCollectionTag(XSDElement propMetaData, XSDElement childMetaData, PropertyBag propBag, boolean isNonCompliant, Object ownerObject) throws IOException, XSDException
	{
		int startIndex = 1;
		if (isNonCompliant)
			startIndex = 0;
		int size = Integer.MAX_VALUE;
		if (!isNonCompliant)
		{
			Integer propId = InfoObjectPropertyList.total_i;
			String countPropName = PluginMetaDataAttribute.getFixedValue(propMetaData.getType().getAttributes(), Constants.Attribute.COUNTNAMEID_ID);
			if (countPropName != null)
			{
				propId = IDHelper.nameToID(countPropName);
			}
			Property countProp = (Property) propBag.removeLocal(propId);
			// A missing count gives size 0, so a compliant collection then writes no items.
			size = (countProp == null) ? 0 : countProp.getInt();
		}
		String elementPropBaseName = PluginMetaDataAttribute.getFixedValue(propMetaData.getType().getAttributes(), Constants.Attribute.ELEMENTBASEID_ID);
		if (elementPropBaseName == null)
			elementPropBaseName = "";
		String childName = childMetaData.getQualifiedName(m_defnSpace);
		for (int i = startIndex; i <= size; i++)
		{
			String propName = elementPropBaseName + i;
			Property prop = propBag.getItem(propName);
			if (prop == null)
				break;
			if (!prop.isContainer())
			{
				if (childMetaData.getType().isDerivedFrom(XSDType.VOID_PROPERTY_ID))
				{
					generateVoidProperty(childMetaData, propBag, prop);
				}
				else
				{
					generateSimpleTag(childMetaData, propBag, prop, false, null);
				}
			}
			else
			{
				String containerName = propMetaData.getPropertyName();
				boolean isRelation = Relations.isRelationProperty(m_session, containerName);
				if (isRelation)
				{
					// For relation collections each item is written after a mark. If no ID inside
					// it resolves, the mark survives and rollbackToMark discards the whole item.
					m_writer.mark();
				}
				m_writer.writeStart(childName);
				XSDType objMetaDataInfo = childMetaData.getType();
				PropertyBag collectionElementBag = prop.getPropertyBag();
				// The item index is passed to the owner's getter so plugin values come from the
				// matching element.
				Object objProp = getChildObject(ownerObject, childMetaData.getType().getAttributes(), new Integer(i));
				Iterator itr = objMetaDataInfo.getElementIterator();
				while (itr.hasNext())
				{
					XSDElement nestedPropMetaDataInfo = (XSDElement) itr.next();
					if (isToBeExported(nestedPropMetaDataInfo, collectionElementBag))
					{
						generateTag(nestedPropMetaDataInfo, collectionElementBag, null, objProp);
					}
					else
					{
						Property SIProp = getProperty(collectionElementBag, nestedPropMetaDataInfo);
						if (SIProp == null)
							continue;
						collectionElementBag.removeLocal(SIProp.getID());
					}
				}
				// An item whose bag was fully consumed is removed; otherwise it stays for the
				// custom-property pass.
				if (collectionElementBag.isEmpty())
					propBag.removeLocal(prop.getID());
				m_writer.writeEnd(childName);
				if (isRelation && m_writer.isMarkSet())
				{
					m_writer.rollbackToMark();
				}
			}
		}
	}

	/**
	 * Reads the count from the total property, or from the property named by COUNTNAMEID when that
	 * attribute is set.
	 */
	private static int getCollectionCount(XSDElement propMetaData, PropertyBag propBag)
	{
		Integer propId = InfoObjectPropertyList.total_i;
		String countPropName = PluginMetaDataAttribute.getFixedValue(propMetaData.getType().getAttributes(), Constants.Attribute.COUNTNAMEID_ID);
		if (countPropName != null)
		{
			propId = IDHelper.nameToID(countPropName);
		}
		return propBag.getInt(propId);
	}

	/**
	 * Replaces the files bag with the dependent object ID taken from its path, which is expected
	 * to end with a slash. "x/y/123/" searches from the second-last character, finds the slash
	 * before 123 and parses 123. In strict mode a path naming this object itself drops the entry;
	 * a bag without a path is dropped.
	 */
	private void convertProcessingFiles(PropertyBag processingBag, int infoObId)
	{
		if (m_options.isExportAsCustom())
			return;
		if (processingBag != null)
		{
			PropertyBag filesBag = processingBag.getPropertyBag(InfoObjectPropertyList.files_i);
			if (filesBag != null)
			{
				String pathValue = filesBag.getString(InfoObjectPropertyList.path_i);
				if (pathValue != null)
				{
					int index = pathValue.lastIndexOf('/', pathValue.length() - 2);
					String stringId = pathValue.substring(index + 1, pathValue.length() - 1);
					// A non-numeric last path segment throws NumberFormatException.
					int dependentId = Integer.parseInt(stringId);
					processingBag.removeLocal(InfoObjectPropertyList.files_i);
					if (infoObId != dependentId || !m_options.isStrict())
						processingBag.addItem(InfoObjectPropertyList.files_i, new Integer(dependentId), 0);
				}
				else
				{
					// no path value: drop the files entry
					processingBag.removeLocal(InfoObjectPropertyList.files_i);
				}
			}
		}
	}

	/**
	 * Rebuilds file entries from array properties named by a base ID plus a 1-based index in the
	 * low 24 bits, writing each file's Name and Size in index order. Every index must lie between
	 * 1 and the file count, because it is used as array position index − 1.
	 */
	private void generateFiles(PropertyBag nestedPropBag) throws IOException, XSDException
	{
		Property numProp = nestedPropBag.getItem(InfoObjectPropertyList.numFiles_i);
		if (numProp == null)
			return; //no files tag needs to be generated
		int numOfFiles = nestedPropBag.getInt(InfoObjectPropertyList.numFiles_i);
		FileValue[] valueList = new FileValue[numOfFiles];
		for (int i = 0; i < valueList.length; i++)
		{
			valueList[i] = new FileValue();
		}
		Iterator iter = nestedPropBag.allIterator();
		while (iter.hasNext())
		{
			Property prop = (Property) iter.next();
			Integer propId = (Integer) prop.getID();
			if (propId.equals(InfoObjectPropertyList.path_i) || propId.equals(InfoObjectPropertyList.numFiles_i))
				continue;
			int index = getArrayPropertyIndex(propId);
			FileValue val = valueList[index - 1];
			if (isArrayProperty(propId, InfoObjectPropertyList.iFile0))
			{
				val.setName(prop.getValue());
			}
			else if (isArrayProperty(propId, InfoObjectPropertyList.iValue0))
			{
				val.setSize(prop.getValue());
			}
		}
		XSDElement filePathPropInfo = m_defnSpace.getType(QualifiedName.toString(m_ioPrefix, "Files")).getDeclaredElement("Path");
		// The Path child is written only when isIncludeFRSFiles() is false; a missing required
		// Path becomes an empty element.
		if ((isToBeExported(filePathPropInfo, nestedPropBag)))
		{
			String propName = filePathPropInfo.getPropertyName();
			Property nestedProp = getProperty(nestedPropBag, propName);
			if (nestedProp == null)
			{
				if (filePathPropInfo.getMinOccurs() > 0)
				{
					m_writer.writeEmptyElement(filePathPropInfo.getQualifiedName(m_defnSpace));
				}
			}
			else if (!m_options.isIncludeFRSFiles())
			{
				generateSimpleTag(filePathPropInfo, nestedPropBag, nestedProp, false, null);
			}

		}

		if (numOfFiles > 0)
		{
			for (int j = 0; j < valueList.length; j++)
			{
				FileValue fileValue = valueList[j];
				String fileElement = QualifiedName.toString(m_ioPrefix, "File");
				m_writer.writeStartNL(fileElement);

				String subElement = QualifiedName.toString(m_ioPrefix, "Name");
				writePropertyElementTag(subElement, 0);
				m_writer.writeValue(fileValue.getName());
				m_writer.writeEnd(subElement);

				subElement = QualifiedName.toString(m_ioPrefix, "Size");
				writePropertyElementTag(subElement, 0);
				m_writer.writeValue(processInteger(fileValue.getSize()));
				m_writer.writeEnd(subElement);

				m_writer.writeEnd(fileElement);
			}
		}
	}

	/**
	 * Same array decoding as generateFiles, for folders: each entry is written as PathFolder with
	 * ObjectType, Name and Id children, in index order, and the count property is skipped.
	 */
	private void generatePath(PropertyBag nestedPropBag) throws IOException
	{
		int numOfFolder = nestedPropBag.getInt(InfoObjectPropertyList.numFolders_i);
		PathValue[] valueList = new PathValue[numOfFolder];
		for (int i = 0; i < valueList.length; i++)
		{
			valueList[i] = new PathValue();
		}
		Iterator iter = nestedPropBag.allIterator();
		while (iter.hasNext())
		{
			Property prop = (Property) iter.next();
			Integer propId = (Integer) prop.getID();
			if (propId.equals(InfoObjectPropertyList.numFolders_i))
				continue;
			int index = getArrayPropertyIndex(propId);
			PathValue val = valueList[index - 1];
			if (isArrayProperty(propId, InfoObjectPropertyList.iFolderID0))
			{
				val.setFolderID(prop.getValue());
			}
			else if (isArrayProperty(propId, InfoObjectPropertyList.iFolderObjType0))
			{
				val.setFolderType(prop.getValue());
			}
			else if (isArrayProperty(propId, InfoObjectPropertyList.iFolderName0))
			{
				val.setFolderName(prop.getValue());
			}
		}
		for (int j = 0; j < valueList.length; j++)
		{
			PathValue pathValue = valueList[j];
			String pathFolderElement = QualifiedName.toString(m_ioPrefix, "PathFolder");
			m_writer.writeStartNL(pathFolderElement);

			String subElement = QualifiedName.toString(m_ioPrefix, "ObjectType");
			writePropertyElementTag(subElement, 0);
			m_writer.writeValue(processInteger(pathValue.getFolderType()));
			m_writer.writeEnd(subElement);

			subElement = QualifiedName.toString(m_ioPrefix, "Name");
			writePropertyElementTag(subElement, 0);
			m_writer.writeValue(pathValue.getFolderName());
			m_writer.writeEnd(subElement);

			subElement = QualifiedName.toString(m_ioPrefix, "Id");
			writePropertyElementTag(subElement, 0);
			m_writer.writeValue(processInteger(pathValue.getFolderID()));
			m_writer.writeEnd(subElement);

			m_writer.writeEnd(pathFolderElement);
		}
	}

	private int getArrayPropertyIndex(Integer propId)
	{
		// Keeps the low 24 bits of the ID; for example 0x05000003 gives index 3.
		return (propId.intValue() & 0xffffff);
	}

	private static boolean isArrayProperty(Integer unknownId, int baseId)
	{
		// Matches when the ID is an array ID and its top 8 bits equal baseId; for example
		// 0x05000003 matches base 0x05000000.
		return IDHelper.isArray(unknownId) && ((unknownId.intValue() & ~0xffffff) == baseId);
	}

	/**
	 * A Double is taken as a variant date and converted to a Date first. A value the formatter
	 * cannot handle is replaced by a fixed default string and logged.
	 */
	private String processDateTime(Object value)
	{
		if (value instanceof Double)
		{
			value = DateConversion.convertVariantDate(((Double) value).doubleValue(), null);
		}
		try
		{
			return m_dateFormatter.format(value);
		}
		catch (IllegalArgumentException ex)
		{
			LOG.error("processDateTime(): cannot format date object, writing default date", null);
			return "2000-01-01T00:00:00.000";
		}
	}

	/**
	 * Non-Integer values are parsed from their text, so "12" gives 12 and "abc" gives 0 with an
	 * error logged; the placeholder "0" from setNullValue gives 0.
	 */
	private Object processInteger(Object value)
	{
		if (!(value instanceof Integer))
		{
			try
			{
				Number number = Integer.valueOf(value.toString());
				return number;
			}
			catch (NumberFormatException nf)
			{
				LOG.error("processInteger(): value not an integer, writing default=0", null);
				return new Integer(0);
			}
		}
		return value;
	}

	/**
	 * Dates are turned into variant doubles before parsing; unparsable text gives 0.0 with an
	 * error logged.
	 */
	private Object processDouble(Object value)
	{
		if (!(value instanceof Double))
		{
			if (value instanceof Date)
			{
				value = new Double(DateConversion.convertToVariantDate((Date) value, null));
			}
			try
			{
				Number number = Double.valueOf(value.toString());
				return number;
			}
			catch (NumberFormatException nf)
			{
				LOG.error("processDouble(): value not a double, writing default=0", null);
				return new Double(0);
			}
		}
		return value;
	}

	/**
	 * Numeric text maps zero to false and any other integer to true ("7" gives true); other text
	 * goes through Boolean.valueOf, so only a case-insensitive "true" gives true.
	 */
	private Object processBoolean(Object value)
	{
		if (!(value instanceof Boolean))
		{
			try
			{
				return new Boolean(Integer.parseInt(value.toString()) == 0 ? false : true);
			}
			catch (NumberFormatException nf)
			{
				LOG.error("processBoolean(): value not boolean or number, writing (value.equals(\"true\"))", nf);
				return Boolean.valueOf(value.toString());
			}
		}
		return value;
	}

	/* A VARSTRING can hold types other than strings.
	 * A prefix indicates the type; doubles are written without one.
	 * Prefixes are:
	 * 'b' = bool
	 * 'i' = integer
	 * 'd' = date as a string in XML
	 * 's' = string 
	 */
	private String processVarString(Object propValue)
	{
		if (propValue instanceof Double)
		{
			return propValue.toString();
		}
		else if (propValue instanceof Integer || propValue instanceof Short)
		{
			return "i" + propValue;
		}
		else if (propValue instanceof Date)
		{
			return "d" + processDateTime(propValue);
		}
		else if (propValue instanceof Boolean)
		{
			return "b" + processBoolean(propValue);
		}
		return "s" + propValue;
	}

	/**
	 * Placeholders for required values that are missing: "false" for booleans, "0" for integer,
	 * short, long and double types, and an empty string for everything else.
	 */
	private String setNullValue(XSDType type)
	{
		if (type.isDerivedFrom(XSDType.BOOLEAN))
		{
			return "false";
		}
		else if (type.isDerivedFrom(XSDType.INTEGER) || type.isDerivedFrom(XSDType.SHORT) || type.isDerivedFrom(XSDType.LONG) || type.isDerivedFrom(XSDType.DOUBLE))
		{
			return "0";
		}
		else
		{
			return "";
		}
	}

	private static Property getProperty(PropertyBag propBag, XSDElement element)
	{
		return getProperty(propBag, element.getPropertyName());
	}

	/**
	 * A null bag or a null or blank name returns null, which is how grouping elements without a
	 * property name are treated as absent.
	 */
	private static Property getProperty(PropertyBag propBag, String nameInDB)
	{
		if (nameInDB == null || nameInDB.trim().length() == 0 || propBag == null)
			return null;
		Integer propID = IDHelper.nameToID(nameInDB);
		return propBag.getItem(propID);
	}

	/*
	 * Returns the XSDType that has the given base type.  Returns null if not found.
	 */
	private XSDType findProgidSubstitutionType(String kindForExt, XSDType baseType) throws XSDException
	{
		XSDType otherPlg = getPluginMetaData(kindForExt);
		//for each
		Iterator itr = otherPlg.getElementIterator();
		while (itr.hasNext())
		{
			XSDElement pmi = (XSDElement) itr.next();
			XSDType nst = pmi.getType();
			if (baseType == nst.getBaseType())
			{
				return nst;
			}
		}
		return null;
	}

	/* 
	 * Searches the attribute bag for a property which will determine 
	 * the substitution type for the object property. 
	 */
	private XSDType findSubstitutionType(PropertyBag attributes, PropertyBag propBag, Object ownerObject, XSDType baseType) throws XSDException
	{
		Object typeSelector = null;
		String propName = PluginMetaDataAttribute.getFixedValue(attributes, Constants.Attribute.SUBSTTYPE_PROP_ID);
		String getMethodName = PluginMetaDataAttribute.getFixedValue(attributes, Constants.Attribute.SUBSTTYPE_GETMETHOD_ID);
		if (propName == null && getMethodName == null)
			return null;

		String ignorePNF = PluginMetaDataAttribute.getFixedValue(attributes, Constants.Attribute.IGNORE_PROPERTYNOTFOUND_ID);
		if (propName != null)
		{
			Property prop = propBag.getItem(propName);
			if (prop != null)
			{
				typeSelector = prop.getValue();
			}
		}
		else if (m_options.isCallPlugins())
		{
			if (getMethodName != null)
			{
				try
				{
					try
					{
						typeSelector = m_dynamicCaller.getChildObject(ownerObject, getMethodName, null);
					}
					catch (InvocationTargetException ite)
					{
						if (ignorePNF != null && ignorePNF.toLowerCase().endsWith("true"))
						{
							Throwable t = ite.getCause();
							if (t != null)
							{
								if (t instanceof SDKException.PropertyNotFound || t instanceof NullPointerException)
								{
									if (LOG.isWarnEnabled())
										LOG.warn(new StringBuffer("getChildObject() - Invocation Problem: Requested property was not found! Method call - '").append(getMethodName).append(", on object type - ")
												.append(ownerObject.getClass().getName()).toString());
									return null;
								}
							}
						}
						else
						{
							throw ite; //throws up
						}
					}
				}
				catch (Exception e)
				{
					throw new XSDException.MethodCallException(getMethodName, e.getMessage());
				}
			}
		}
		if (typeSelector == null)
			return null;
		String enumName = PluginMetaDataAttribute.getFixedValue(attributes, Constants.Attribute.SUBSTTYPE_ENUM_ID);
		if (enumName != null)
		{
			// With an enum the selector must be numeric text, or parseInt throws
			// NumberFormatException.
			int typeInt = Integer.parseInt(typeSelector.toString());
			String substTypeName = m_defnSpace.getEnumItemName(enumName, typeInt);
			if (substTypeName == null || substTypeName.length() == 0)
				return null;
			else
				return m_defnSpace.getType(substTypeName);
		}
		else
		{
			// Without an enumeration the selector is a progid.
			String progId = typeSelector.toString();
			String kind = getKindForProgid(progId);
			if (kind == null || baseType == null)
				return null;
			return findProgidSubstitutionType(kind, baseType);
		}
	}

	/**
	 * A null progid gives null. When the plugin manager fails, the progid itself is returned as
	 * the kind.
	 */
	private String getKindForProgid(String progid)
	{
		try
		{
			String kind;
			if (progid == null)
				kind = progid;
			else
			{
				IPluginInfo plInf = (IPluginInfo) m_infoStore.getPluginMgr().getPluginInfo(progid);
				kind = plInf.getKind();
			}
			return kind;
		}
		catch (SDKException e)
		{
			if (LOG.isErrorEnabled())
				LOG.error(new StringBuffer("getKindForProgid() - Error getting plugin info for progid <").append(progid).append(">").toString(), e);
			return progid;
		}
	}

	/**
	 * Clears the bits given by the FLAGS attribute; for example flags 0x0C with attribute "4" give
	 * 0x08, and a missing or unparsable attribute leaves the flags unchanged.
	 */
	private int calculateFlagsFromAttribute(int flags, PropertyBag attrPropBag)
	{
		String flagsStr = PluginMetaDataAttribute.getFixedValue(attrPropBag, Constants.Attribute.FLAGS_ID);
		if (flagsStr == null)
		{
			return flags;
		}
		try
		{
			return (flags & ~Integer.parseInt(flagsStr));
		}
		catch (NumberFormatException nf)
		{
			return flags;
		}
	}

	private static boolean isProcessingPropertyFromAttribute(XSDElement propMetaDataInfo)
	{
		return (PluginMetaDataAttribute.getFixedValueBoolean(propMetaDataInfo.getType().getAttributes(), Constants.Attribute.PROCESSING_ID, false));
	}

	private static boolean isBase64Encoded(PropertyBag attrPropBag)
	{
		return (PluginMetaDataAttribute.getFixedValueBoolean(attrPropBag, Constants.Attribute.BASE64ENCODED_ID, false));
	}

	/**
	 * Retrieves the plugin metadata (XSD) as an XSDType. If the plugin
	 * metadata can't be found, the InfoObject XSD is loaded and the type
	 * "GenericInfoObject" is returned instead.
	 *
	 * @param kind The plugin kind, a/k/a "type."
	 * @return The XSDType of the designated plugin, or GenericInfoObject as a fallback.
	 * 
	 * @exception XSDException if the InfoObject XSD itself cannot be found.
	 */
	private XSDType getPluginMetaData(String kind) throws XSDException
	{
		try
		{
			// Loads the plugin XSD at the version chosen by the policy. An unknown kind or a
			// missing XSD falls back to GenericInfoObject, and for InfoObject itself the exception
			// is rethrown, so the recursive call below cannot loop.
			return m_defnSpace.ensurePluginXSD(kind, selectVersion(kind)).getPluginType();
		}
		catch (XSDException.XSDNotFound xsdnfe)
		{
			if ("InfoObject".equals(kind))
			{
				throw xsdnfe; // if we can't find InfoObject, something's wrong
			}
		}
		catch (XSDException.UnknownKindException uke)
		{
			if ("InfoObject".equals(kind))
			{
				throw uke; // if we can't find InfoObject, something's wrong
			}
		}
		// make sure InfoObject is loaded, then fall back to the generic object type
		getPluginMetaData("InfoObject");
		XSDFile xsd = m_defnSpace.getPluginXSD("InfoObject");
		String prefix = m_defnSpace.getPrefixForXSD(xsd);
		return m_defnSpace.getType(QualifiedName.toString(prefix, "GenericInfoObject"));
	}

	private XSDVersion selectVersion(String kind) throws XSDException.UnknownKindException, XSDException.XSDNotFound
	{
		// A null version from the policy is reported as XSDNotFound for that kind.
		XSDVersion ver = m_options.getVersionPolicy().selectVersion(kind, m_defnSpace.getXSDManager());
		if (ver == null)
			throw new XSDException.XSDNotFound(kind, "");
		return ver;
	}

	private String getResolvedCUID(Integer ID) throws XSDException
	{
		return getResolvedCUID(ID, m_options.isFailUnresolvedIDs());
	}

	/**
	 * An unresolved ID either throws MissingSourceDependenciesException or is logged and returned
	 * as null for the caller to skip.
	 */
	private String getResolvedCUID(Integer ID, boolean throwIfUnresolved) throws XSDException
	{
		String CUID = m_resolver.getResolvedCUID(ID);
		if (CUID == null)
		{
			if (throwIfUnresolved)
			{
				throw new XSDException.MissingSourceDependenciesException(ID.toString());
			}
			LOG.info("Unresolved reference to object #" + ID + " from object #" + m_infoObject.getID() + '.');
		}
		return CUID;
	}

	/**
	 * The handler receives the object's title, CUID, the unresolved ID and the object's kind, in
	 * that order; without a handler nothing happens.
	 */
	private void fireUnresolvedIDEvent(IEventHandler.EventType type, Integer unresolvedID) throws SDKException
	{
		IEventHandler handler = m_options.getEventHandler();
		if (handler != null)
		{
			handler.handleEvent(type, new Object[]{ m_infoObject.getTitle(), m_infoObject.getCUID(), unresolvedID, m_infoObject.getKind()});
		}
	}

	private void preprocessIdProperties(XSDType pluginTypeInfo) throws XSDException
	{
		IDFinder finder = new IDFinder();
		finder.processGroup(pluginTypeInfo, m_infoObjectPropBag, m_processingPropBag);
	}

	/**
	 * Mirrors the schema walk of the writer methods without writing anything, queuing every
	 * positive ID-typed value with the resolver. It skips non-exported elements and does not enter
	 * custom property or custom bag types.
	 */
	private class IDFinder
	{
		/**
		 * Grouping elements without a property name recurse with the same bags; named elements
		 * read from the processing or main bag according to their PROCESSING attribute.
		 */
		private void processGroup(XSDType typeInfo, PropertyBag mainBag, PropertyBag procBag) throws XSDException
		{
			if (typeInfo == null)
				return;
			Iterator itr = typeInfo.getElementIterator();
			while (itr.hasNext())
			{
				XSDElement childInfo = (XSDElement) itr.next();
				if (!isToBeExported(childInfo, m_options, mainBag))
					continue;
				String nameID = childInfo.getPropertyName();
				if (nameID != null)
				{
					Property prop;
					if (isProcessingPropertyFromAttribute(childInfo))
					{
						prop = getProperty(procBag, nameID);
					}
					else
					{
						prop = getProperty(mainBag, nameID);
					}
					processElement(childInfo, prop);
				}
				else
				{
					XSDType childType = childInfo.getType();
					if (!childType.isContainer())
						continue;
					if (childType.getId() == XSDType.CUSTOM_PROPERTIES_ID || childType.isDerivedFrom(XSDType.CUSTOM_BAG_ID))
						continue;
					processGroup(childInfo.getType(), mainBag, procBag);
				}
			}
		}

		private void processElement(XSDElement elemInfo, Property prop) throws XSDException
		{
			if (prop == null || elemInfo == null)
				return;

			if (elemInfo.getType().isContainer())
			{
				processBag(elemInfo, prop);
			}
			else
			{
				processProp(elemInfo, prop);
			}
		}

		private void processProp(XSDElement elemInfo, Property prop) throws XSDException
		{
			// Only positive IDs are queued; zero and negative values are ignored.
			if (isIdProperty(elemInfo))
			{
				int id = prop.getInt();
				if (id > 0)
				{
					m_resolver.addIDToResolve(new Integer(id));
				}
			}
		}

		/**
		 * Scalar properties declared as containers are ignored. Nested grouping children recurse
		 * without a processing bag.
		 */
		private void processBag(XSDElement elemInfo, Property prop) throws XSDException
		{
			if (!prop.isContainer())
				return;
			PropertyBag bag = prop.getPropertyBag();
			XSDType typeInfo = elemInfo.getType();
			boolean isCollection = typeInfo.isCollection();
			Iterator itr = typeInfo.getElementIterator();
			while (itr.hasNext())
			{
				XSDElement childInfo = (XSDElement) itr.next();
				if (childInfo == null || !isToBeExported(childInfo, m_options, bag))
					continue;
				String nameID = childInfo.getPropertyName();
				if (nameID != null)
				{
					processElement(childInfo, getProperty(bag, nameID));
				}
				else if (isCollection && childInfo.getMaxOccurs() != 1)
				{
					// the collection element supplies the count and element base id for its items
					boolean isNonCompliant = typeInfo.isDerivedFrom(XSDType.NONCOMPLIANT_COLLECTION_ID);
					processCollection(elemInfo, childInfo, bag, isNonCompliant);
				}
				else
				{ // containers without any properties for this object are skipped.
					XSDType childType = childInfo.getType();
					if (childType.isContainer())
					{
						//recurse
						processGroup(childInfo.getType(), bag, null);
					}
				}
			}
		}

		/**
		 * Unlike generateCollectionTag, item IDs are computed numerically as the element base ID
		 * plus the index, and the count is only read, not removed; with no base attribute the IDs
		 * are just 1 to n.
		 */
		private void processCollection(XSDElement collectionInfo, XSDElement itemInfo, PropertyBag bag, boolean isNonCompliant) throws XSDException
		{
			int startIndex = 1;
			if (isNonCompliant)
				startIndex = 0;
			int size = Integer.MAX_VALUE;
			if (!isNonCompliant)
				size = getCollectionCount(collectionInfo, bag);
			String elementBaseName = PluginMetaDataAttribute.getFixedValue(collectionInfo.getType().getAttributes(), Constants.Attribute.ELEMENTBASEID_ID);
			int elementBaseId = 0;
			if (elementBaseName != null)
			{
				elementBaseId = IDHelper.nameToID(elementBaseName).intValue();
			}
			for (int i = startIndex; i <= size; i++)
			{
				Integer propId = new Integer(elementBaseId + i);
				Property itemProp = bag.getItem(propId);
				if (itemProp == null)
					break;
				processElement(itemInfo, itemProp);
			}
		}
	}

	// Base properties that are still packed for read-only objects
	private static final ArrayList BASE_PROPS = new ArrayList()
	{
		{
			// Membership is tested with contains() against each property's getID() value during
			// the read-only stub pack.
			add(PropertyIDs.SI_CUID);
			add(PropertyIDs.SI_PARENT_CUID);
			add(PropertyIDs.SI_NAME);
		}
	};

}
