/*
 * Writes an XML Schema for the properties of one InfoObject, streaming the text to the writer
 * given at construction. generate drives the whole process. It first reads the release-3
 * InfoObject schema for its namespace, prefix and shared types. It then finds the kind's latest
 * schema to pick the new version, and calls preProcessObject, which runs an XMLGenerator pass to
 * collect the standard and processing property bags. Each property then goes through
 * dispatchProperty, which emits a reference to a common type, a simple-content element, a plain
 * container or a collection, recursing into nested bags. Delta mode starts from the kind's stored
 * schema instead of the bundled template and writes marker comments in place of the fixed leading
 * and trailing elements.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;
import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/*
 * This class creates an XSD from an InfoObject.
 */
class XSDGenerator {

    private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.sdk.biar.internal.XSDGenerator");
    /**
     * Regex forms of the template placeholders; the dots and braces are escaped because replaceAll
     * treats its first argument as a regular expression.
     */
    private static final String IO_NAMESPACE_PATTERN = "\\$\\{io\\.namespace\\}";
    private static final String KIND_PATTERN = "\\$\\{kind\\}";
    private static final String CURRENT_VERSION_PATTERN = "\\$\\{current\\.version\\}";
    private IEnterpriseSession m_session;
    private IInfoStore m_infoStore;
    private IInfoObject m_infoObject;
    /**
     * Resolves schemas by kind and version; it also backs m_defnSpace, which hands out the
     * namespace prefixes used in qualified type references.
     */
    private XSDManager m_xsdManager;
    private OutputStreamWriter m_writer;
    private DefinitionSpace m_defnSpace;
    /**
     * Latest release-3 schema of this object's kind, or null. generate sets it before
     * preProcessObject reads it in delta mode, and its major.minor decides the version written.
     */
    private XSDVersion m_previousVersion;
    /**
     * Namespace and prefix of the InfoObject base schema, both filled in generate. They must be
     * set before preProcessObject, because the namespace is substituted into the template there.
     */
    private String m_ioNameSpace;
    private String m_ioPrefix;
    /**
     * Maps each property name, as IDHelper.idToName yields it, to its type in the InfoObject
     * schema, so generateCommonXsdType can emit a reference instead of an inline definition.
     */
    private HashMap m_ioTypesByISName;
    /**
     * Standard and processing bags gathered by preProcessObject; the processing bag may be null,
     * which generate checks before using it.
     */
    private PropertyBag m_infoObjectBag;
    private PropertyBag m_processingBag;
    /**
     * Option bits read through XMLOptions; only the delta-generation bit is consulted here.
     */
    private long m_options;

    /**
     * Only stores its arguments and builds a fresh XSDManager and DefinitionSpace per instance; no
     * lookup or writing happens until generate is called.
     */
    XSDGenerator(final IEnterpriseSession session, IInfoObject infoObject, IInfoStore infoStore, OutputStreamWriter writer, long options) throws XSDException {
        m_session = session;
        m_infoStore = infoStore;
        m_infoObject = infoObject;
        m_xsdManager = new XSDManager(session, infoStore);
        m_defnSpace = new DefinitionSpace(m_xsdManager);
        m_writer = writer;
        m_options = options;

    }

    /**
     * Fills m_infoObjectBag and m_processingBag by running an XMLGenerator over the object against
     * a base schema type, so generate can walk them afterwards. SDK failures are logged and
     * wrapped in XSDException.CESDKException.
     */
    private void preProcessObject() throws XSDException {
        LOG.info("XSDGenerator::preProcessObject()");
        try {

            XMLGenerator xmlGen = new XMLGenerator(m_session, m_infoStore, m_infoObject, m_defnSpace, new IDResolver(m_infoStore), null, new ExportOptions());

            //need to determine if we're generating a full new XSD, or generating
            //a delta XSD for an already existing XSD. In the former case, the
            //base XSD comes from the template in our resource file. In the latter
            //case, we look up the InfoObject's pre-existing XSD.
            //The XMLGenerator is used here as a pre-parser to collect the
            //info object and processing property bags.
            XSDType baseXsdMeta = null;

            // In delta mode the base type comes from the stored schema at m_previousVersion, which
            // generate has already required to be non-null in this mode.
            if (XMLOptions.isXsdDeltaGeneration(m_options)) {
                baseXsdMeta = m_xsdManager.getPluginXSD(m_infoObject.getKind(), m_previousVersion).getPluginType();
            } else {
                String resourcePathRelativeToClasspath = "com/torvevia/sdk/biar/internal/XSDGenerator.properties";

                // The template is looked up through the system class loader, so it has to be on
                // the application class path.
                ClassLoader cl = ClassLoader.getSystemClassLoader();

                String xsdTemplate;
                try {
                    URL url = cl.getResource(resourcePathRelativeToClasspath);

                    // A missing resource is reported as its own exception type, naming the path
                    // that was searched.
                    if (url == null) {
                        throw new XSDException.XSDResourceNotFoundException(resourcePathRelativeToClasspath);
                    }
                    InputStream rf = url.openStream();
                    Properties props = new Properties();
                    props.load(rf);
                    rf.close();

                    // The template is stored under the key simplexsd; its placeholders are
                    // replaced with the InfoObject namespace, this object's kind and a fixed
                    // version literal.
                    xsdTemplate = props.getProperty("simplexsd");
                    xsdTemplate = xsdTemplate.replaceAll(IO_NAMESPACE_PATTERN, m_ioNameSpace);
                    xsdTemplate = xsdTemplate.replaceAll(KIND_PATTERN, m_infoObject.getKind());
                    xsdTemplate = xsdTemplate.replaceAll(CURRENT_VERSION_PATTERN, "3.0");
                } catch (IOException e) {
                    throw new XSDException.InputOutputException(e);
                }

                // The filled template is parsed as though it were a stored schema for this kind,
                // giving the same sort of base type that the delta branch gets.
                baseXsdMeta = new XSDDOMParser(m_infoObject.getKind(), new StringReader(xsdTemplate), m_xsdManager).parseXSD().getPluginType();
            }

            // This pass is used for its side effect of collecting the two bags read on the next
            // lines.
            xmlGen.generate(baseXsdMeta, false);
            m_infoObjectBag = xmlGen.getInfoObjectBag();
            m_processingBag = xmlGen.getProcessingBag();
        } catch (SDKException e) {
            LOG.error("XSDGenerator::preProcessObject()", e);
            throw new XSDException.CESDKException(e);
        }

    }

    /**
     * Writes the whole schema in one pass, and returns without writing anything when the object or
     * the writer is null. I/O errors are logged and rethrown unchanged; SDK errors are logged and
     * wrapped.
     */
    void generate() throws IOException, XSDException {
        try {
            if (m_infoObject == null || m_writer == null) {
                return;
            }

            // The release-3 InfoObject schema is mandatory, because every generated type extends
            // it and imports its namespace.
            XSDVersion ioVersion = m_xsdManager.getBestOfRelease("InfoObject", (byte) 3);

            if (ioVersion == null) {
                throw new XSDException.XSDNotFound("InfoObject", Byte.toString((byte) 3));
            }

            //get namespace of InfoObject from m_defnSpace and prefix from there
            XSDFile file = m_defnSpace.addPluginXSD("InfoObject", ioVersion, null);
            // Registering the base schema in m_defnSpace yields the prefix for io-level
            // references; both fields must be set before preProcessObject runs.
            m_ioNameSpace = file.getNameSpace().toString();
            m_ioPrefix = m_defnSpace.getPrefixForXSD(file);

            m_ioTypesByISName = new HashMap();
            // Rekeys the schema's indexed types by property name; if two types share a name, the
            // later one in iteration order wins.
            Iterator iter = file.getIndexedTypeInfo().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry e = (Map.Entry) iter.next();
                m_ioTypesByISName.put(((XSDType) e.getValue()).getPropertyName(), e.getValue());
            }

            try {
                // A missing earlier schema is fine for full generation, which then starts at 3.0,
                // but delta generation has nothing to extend and fails.
                m_previousVersion = m_xsdManager.getBestOfRelease(m_infoObject.getKind(), (byte) 3);

                if (m_previousVersion == null && XMLOptions.isXsdDeltaGeneration(m_options)) {
                    throw new XSDException.XSDNotFound(m_infoObject.getKind(), Byte.toString((byte) 3));
                }
            } catch (SDKException sdke) {
                throw new XSDException.CESDKException(sdke);
            }

            // Scheduling counts only when the scheduling info exists and has at least one
            // property; files count when the files property is present at all. Both flags are read
            // from the object itself, not from the collected bags.
            boolean hasScheduling = (m_infoObject.getSchedulingInfo() != null) && (m_infoObject.getSchedulingInfo().properties().size() > 0);
            boolean hasFiles = m_infoObject.properties().getProperty(InfoObjectPropertyList.files_i) != null;

            //collect the info object and processing property bags
            preProcessObject();

            String kind = m_infoObject.getKind();
            // The namespace prefix is built from the kind's upper-case letters; see getPrefix.
            String prefix = getPrefix(kind);
            // The minor version is bumped from the previous schema, e.g. 3.2 becomes 3.3; with no
            // previous schema the version is 3.0.
            XSDVersion newVersion = (m_previousVersion == null) ? new XSDVersion(3, 0) : new XSDVersion(m_previousVersion.getMajor(), m_previousVersion
                .getMinor() + 1);
            // The target namespace URI is built from the lower-cased kind and the new version.
            String nameSpace = PluginNameSpaceURI.createURI(kind.toLowerCase(), newVersion);

            // Write XML Declaration
            m_writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
            // The XSDProperties block must follow the XML declaration directly, as its own text
            // says; the modification number written here starts at 000.
            m_writer.write("<!--XSDProperties\n");
            m_writer.write("//The XSDProperies must appear right after the XML declaration\n");
            m_writer.write("//Each property must be specified on a new line\n");
            m_writer.write("//Comments can be used if preceded by //\n");
            m_writer.write("XSD_MODIFICATION_NUM=000    //This should be incremented everytime this XSD is modified\n");
            m_writer.write("-->\n");
            // Declares three namespaces: the new target under the kind prefix, the InfoObject base
            // under its prefix, and the XML Schema namespace under xs.
            m_writer
                .write("<xs:schema targetNamespace=\"" + nameSpace + "\" xmlns:" + prefix + "=\"" + nameSpace + "\" xmlns:" + m_ioPrefix + "=\"" + m_ioNameSpace + "\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" elementFormDefault=\"qualified\" attributeFormDefault=\"unqualified\">\n");
            // The import names the InfoObject schema file using the same version found above.
            m_writer.write("<xs:import namespace=\"" + m_ioNameSpace + "\" schemaLocation=\"BusinessObjects_InfoObject." + ioVersion + ".xsd\"/>\n");
            m_writer.write("<xs:annotation>\n");
            m_writer.write("<xs:documentation>\n");
            // The documentation line is the kind with its dot-separated parts joined by spaces.
            m_writer.write(parseKindForType(kind) + "\n");
            m_writer.write("BusinessObjects Copyright (c) 2005, All rights reserved.\n");
            m_writer.write("</xs:documentation>\n");
            m_writer.write("</xs:annotation>\n");

            // With no standard properties and no processing properties, the schema is closed right
            // after the annotation, so neither the complex type nor the top-level element is
            // written.
            if ((m_infoObjectBag.size() == 0) && ((m_processingBag == null) || (m_processingBag.size() == 0))) {//No Properties
                m_writer.write("</xs:schema>\n");
                return;
            }
            m_writer.write("<xs:complexType name=\"" + kind + "\">\n");
            m_writer.write("<xs:complexContent>\n");
            // The generated type extends the InfoObject base type, so the common elements are
            // inherited rather than repeated.
            m_writer.write("<xs:extension base=\"" + m_ioPrefix + ":InfoObject\">\n");
            m_writer.write("<xs:sequence>\n");

            // Full generation opens the sequence with the SchedulingInfo and FileProperties
            // references; delta generation writes a marker comment in their place.
            if (!XMLOptions.isXsdDeltaGeneration(m_options)) {
                generateSpecialTopLevelItems(hasScheduling, hasFiles);
            } else {
                m_writer.write("<!--\n\n ** NEW PROPERTIES not found in existing XSD \n-->\n");
            }
            Iterator propIt = m_infoObjectBag.allIterator();

            //Standard Properties Generation
            while (propIt.hasNext()) {
                // Top-level standard properties: true lets common InfoObject types be referenced,
                // and false leaves the processingProp attribute off.
                dispatchProperty((Property) propIt.next(), true, false);
            }

            //Processing Properties Generation
            if (m_processingBag != null) {
                propIt = m_processingBag.allIterator();
                while (propIt.hasNext()) {
                    // Processing properties are dispatched the same way but flagged, so their own
                    // top-level elements carry the fixed processingProp attribute.
                    dispatchProperty((Property) propIt.next(), true, true);
                }
            }
            if (!XMLOptions.isXsdDeltaGeneration(m_options)) {
                // CustomProperties is the last element of the sequence in full mode; delta mode
                // writes a second marker comment instead.
                m_writer.write(" <xs:element name=\"CustomProperties\" type=\"" + m_ioPrefix + ":CustomProperties\" minOccurs=\"0\"/>\n");
            } else {
                m_writer.write("<!--\n\n ** NEW PROPERTIES not found in existing XSD \n-->\n");
            }
            m_writer.write("</xs:sequence>\n");
            m_writer.write("</xs:extension>\n");
            m_writer.write("</xs:complexContent>\n");
            m_writer.write("</xs:complexType>\n");
            // The global element takes the kind's name and is typed by the complex type above,
            // qualified with the kind prefix.
            m_writer.write("<xs:element name=\"" + kind + "\" type=\"" + prefix + ":" + kind + "\"/>\n");
            m_writer.write("</xs:schema>\n");
        } catch (IOException e) {
            LOG.error("generate()-IOException", e);
            throw e;
        } catch (SDKException e) {
            LOG.error("generate()-" + e.getMessage(), e);
            throw new XSDException.CESDKException(e);
        }

    }

    /**
     * Nested properties come through here, so the common-type lookup is skipped and the processing
     * flag is false; elements inside a container never get the processingProp attribute.
     */
    private void dispatchProperty(Property prop) throws XSDException, IOException {
        dispatchProperty(prop, false, false);
    }

    // If the property is of a common XSD type that has already been generated in BusinessObjects.InfoObject,
    // then generate the proper reference and return true, otherwise return false.
    private boolean generateCommonXsdType(String propName, Property prop) throws XSDException, IOException {
        // Looks the name up among the base schema's types; a hit is written as an optional element
        // referencing the qualified type, and nothing else is generated for it.
        XSDType meta = (XSDType) m_ioTypesByISName.get(propName);
        if (meta == null) {
            return false;
        }
        if (propName.equals("SI_SCHEDULEINFO")) {
            // ScheduleInfo is generated differently, since it does have a type in BusinessObjects.InfoObject.
            return false;
        }
        m_writer.write("<xs:element name=\"" + meta.getLocalName() + "\" type=\"" + meta.getQualifiedName(m_defnSpace) + "\" minOccurs=\"0\"/>\n");
        return true;
    }

    private void dispatchProperty(Property prop, boolean isTopLevel, boolean isProcProp) throws XSDException, IOException {
        // The ID is converted to its name, and for top-level properties a common-type reference
        // ends the work.
        Integer propId = prop.getID();
        String propName = IDHelper.idToName(propId);
        if (isTopLevel && generateCommonXsdType(propName, prop)) {
            return;
        }

        if (prop.isContainer()) {
            // A container is first split into plain members, a collection item and collection
            // markers, then written either as a collection or as a nested complex type.
            XSDGeneratorHelper helper = preProcessProperty(prop);
            generatePropertyContainerComplexType(propName, helper, isProcProp);
        } else {
            // Leaf names lose their trailing digits, so an item named SI_FILE1 is declared as
            // SI_FILE.
            propName = trimNumFromName(propName);
            Object value = prop.getValue();
            int flags = prop.getFlags();
            // The Java class of the current value picks the base type, defaulting to the string
            // property type.
            String type = getType(value);
            generatePropertyComplexType(propName, type, flags, isProcProp);
        }
    }

    //Create a List with all of the items from InfoObject by removing the ones that
    //match the collection item from our List
    private XSDGeneratorHelper preProcessProperty(Property prop) {
        // Scans the container's bag once. IDs recognized by isCollection mark it as a collection,
        // and names with no digit become ordinary members. The first name containing a digit is
        // kept as the template item, and later ones are dropped as repeats of it.
        boolean isCol = false;
        ArrayList propertyList = new ArrayList();
        Property property = null;

        PropertyBag propBag = prop.getPropertyBag();
        Iterator iter = propBag.allIterator();

        while (iter.hasNext()) {
            Property nestedProp = (Property) iter.next();
            String nestedPropName = IDHelper.idToName(nestedProp.getID());
            if (isCollection(nestedProp.getID())) {
                isCol = true;
            } else {
                if (!containsNumber(nestedPropName)) {//no number so not an item of col
                    propertyList.add(nestedProp);
                } else {
                    if (property == null) {//add first property as col item and others are dups
                        property = nestedProp;
                    }
                }
            }
        }

        // Bit 0x200000 of the container's flags is what this code treats as the relationship
        // marker.
        boolean isRelationship = (prop.getFlags() & 0x200000) != 0;

        // Add default property if the collection has collection properties but no item
        if (isCol && property == null && isRelationship) {
            // A relationship collection with no item gets a placeholder item named 1 holding a
            // Long. It is written into the container's own bag, so the non-container collection
            // path has an item to describe.
            propBag.setProperty("1", 123L);
            property = propBag.getItem("1");
        }

        // The helper only carries the split results to the generate methods.
        XSDGeneratorHelper helper = new XSDGeneratorHelper(propertyList, property, isCol, isRelationship);

        return helper;
    }

    private void generateCollectionPropertyType(String propName, XSDGeneratorHelper helper, boolean isProcProp) throws XSDException, IOException {
        // Element and item names come from the property name, e.g. SI_FILES gives Files and then
        // File.
        String typeName = parseTypeNameFromPropName(propName);
        String itemTypeName = parseItemNameFromTypeName(typeName);

        m_writer.write("<xs:element name=\"" + typeName + "\" minOccurs=\"0\">\n");
        m_writer.write("<xs:complexType>\n");
        m_writer.write("<xs:complexContent>\n");

        Property property = helper.getProperty();
        boolean isRelation = helper.isRelation();

        // Relationship collections restrict the io:Relation base and others restrict
        // io:Collection; both use the literal io prefix rather than m_ioPrefix.
        if (isRelation) {
            m_writer.write("<xs:restriction base=\"io:Relation\">\n");
        } else {
            m_writer.write("<xs:restriction base=\"io:Collection\">\n");
        }

        ArrayList propertyList = helper.getPropertyList();
        // A container item gets its own nested structure, while a leaf item or no item at all gets
        // a single repeated element.
        if (property != null && property.isContainer()) {
            generateContainerCollectionType(property, propertyList, propName, itemTypeName, isRelation);
        } else {
            generateNonContainerCollectionType(property, propertyList, propName, itemTypeName, isRelation);
        }
        // The processing attribute and the closing tags are shared by both collection shapes.
        addProcessingAttribute(isProcProp);
        m_writer.write("</xs:restriction>\n");
        m_writer.write("</xs:complexContent>\n");
        m_writer.write("</xs:complexType>\n");
        m_writer.write("</xs:element>\n");
    }

    private void generateContainerCollectionType(Property property, ArrayList propertyList, String propName, String itemTypeName, boolean isRelation) throws XSDException, IOException {

        // The item element repeats without bound and lists its members in xs:all, so their order
        // is free; the collection's plain members follow it in the sequence.
        m_writer.write("<xs:sequence>\n");
        m_writer.write("<xs:element name=\"" + itemTypeName + "\" minOccurs=\"0\" maxOccurs=\"unbounded\">\n");
        m_writer.write("<xs:complexType>\n");
        m_writer.write("<xs:all>\n");

        PropertyBag propBag = property.getPropertyBag();

        if (isRelation) {
            // For relationships, the item's SI_ID becomes a dedicated ID element carrying the
            // item's flags. It is removed from the item bag first, so the loop below does not emit
            // it again; the removal changes the bag itself.
            Property id = (Property) propBag.get("SI_ID");
            propBag.removeLocal("SI_ID");
            m_writer.write("<xs:element name=\"" + itemTypeName + "ID\">\n");
            m_writer.write("<xs:complexType>\n");
            m_writer.write("<xs:simpleContent>\n");
            m_writer.write("<xs:restriction base=\"io:IdProperty\">\n");
            addFlagsAttribute(id.getFlags());

            m_writer.write("<xs:attribute name=\"nameID\" type=\"xs:string\" use=\"optional\" fixed=\"SI_ID\"/>\n");
            m_writer.write("</xs:restriction>\n");
            m_writer.write("</xs:simpleContent>\n");
            m_writer.write("</xs:complexType>\n");
            m_writer.write("</xs:element>\n");
        }

        // The remaining item members are dispatched as nested properties.
        Iterator iter = propBag.allIterator();
        while (iter.hasNext()) {
            Property prop = (Property) iter.next();
            dispatchProperty(prop);
        }

        m_writer.write("</xs:all>\n");
        m_writer.write("</xs:complexType>\n");
        m_writer.write("</xs:element>\n");

        // Collection members whose names had no digit are written after the item element.
        for (int i = 0; i < propertyList.size(); i++) {
            Property individualProperty = (Property) propertyList.get(i);
            dispatchProperty(individualProperty);
        }

        m_writer.write("</xs:sequence>\n");
        // The fixed nameID records the original property name so the element can be mapped back to
        // it.
        m_writer.write("<xs:attribute name=\"nameID\" type=\"xs:string\" use=\"optional\" fixed=\"" + propName + "\"/>\n");
    }

    private void generateNonContainerCollectionType(Property property, ArrayList propertyList, String propName, String itemTypeName, boolean isRelation) throws XSDException, IOException {
        String type = "";
        if (property == null) {
            type = getType(null);
            m_writer.write("<!-- TODO :  please make sure to specify the correct COLLECTION ITEM type -->\n");
            System.err.println("Warning: Collection item not found for " + propName + ". Please regenerate with complete object");
        } else {
            Object value = property.getValue();
            type = getType(value);
        }

        m_writer.write("<xs:sequence>\n");
        // Plain members come first here, before the repeated item element, which is the reverse of
        // the container case.
        if (propertyList.size() != 0) {
            for (int i = 0; i < propertyList.size(); i++) {
                Property prop = (Property) propertyList.get(i);
                dispatchProperty(prop);
            }
        }

        //This is to prevent cases where the relation will just have an ID
        //and no item

        if (isRelation) {
            // Relationship items are always typed as ID properties, whatever item value was found.
            type = "io:IdProperty";
        }

        m_writer.write("<xs:element name=\"" + itemTypeName + "\" type=\"" + type + "\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>\n");
        m_writer.write("</xs:sequence>\n");
        m_writer.write("<xs:attribute name=\"nameID\" type=\"xs:string\" use=\"optional\" fixed=\"" + propName + "\"/>\n");

    }

    /**
     * Only processing properties get the fixed processingProp attribute; nothing is written
     * otherwise.
     */
    private void addProcessingAttribute(boolean isProcProp) throws IOException {
        if (isProcProp) {
            m_writer.write("<xs:attribute name=\"processingProp\" type=\"xs:boolean\" use=\"optional\" fixed=\"true\"/>\n");
        }
    }

    private void addFlagsAttribute(int flags) throws IOException {
        // The mask clears the three bits 0x38000000 and keeps all others, and if no bit is left no
        // flags attribute is written. For example, 0x08000001 becomes 1.
        flags &= 0xc7ffffff; //Get rid of these for good

        if (flags != 0) {
            m_writer.write("<xs:attribute name=\"flags\" type=\"xs:int\" use=\"optional\" fixed=\"" + Integer.toString(flags) + "\"/>\n");
        }

    }

    /**
     * Collections are handed to generateCollectionPropertyType. Other containers become an element
     * with an inline complex type whose members are dispatched as nested properties inside xs:all.
     */
    private void generatePropertyContainerComplexType(String propName, XSDGeneratorHelper helper, boolean isProcProp) throws XSDException, IOException {
        boolean isCollection = helper.isCollection();
        ArrayList propertyList = helper.getPropertyList();

        if (isCollection) {
            generateCollectionPropertyType(propName, helper, isProcProp);
        } else {
            m_writer.write("<xs:element name=\"" + parseTypeNameFromPropName(propName) + "\" minOccurs=\"0\">\n");
            m_writer.write("<xs:complexType>\n");

            if (propertyList.size() > 0) { //Normal Way : items in list
                m_writer.write("<xs:all>\n");

                for (int i = 0; i < propertyList.size(); i++) {
                    Property nestedProp = (Property) propertyList.get(i);
                    dispatchProperty(nestedProp);
                }
                m_writer.write("</xs:all>\n");
            } else {//No items in the list
                m_writer.write("<!-- TODO : Please create the structure correctly -->\n");
                System.err.println("Warning: Property bag empty for " + propName + ". Please regenerate with complete object");
            }

            addProcessingAttribute(isProcProp);
            // nameID keeps the unconverted property name alongside the converted element name.
            m_writer.write("<xs:attribute name=\"nameID\" type=\"xs:string\" use=\"optional\" fixed=\"" + propName + "\"/>\n");
            m_writer.write("</xs:complexType>\n");
            m_writer.write("</xs:element>\n");
        }

    }

    /**
     * Leaf properties become elements with simple content restricting the chosen io type; the
     * optional processing and flags attributes come before nameID.
     */
    private void generatePropertyComplexType(String propName, String propType, int flags, boolean isProcProp) throws IOException {
        m_writer.write("<xs:element name=\"" + parseTypeNameFromPropName(propName) + "\" minOccurs=\"0\">\n");
        m_writer.write("<xs:complexType>\n");
        m_writer.write("<xs:simpleContent>\n");
        m_writer.write("<xs:restriction base=\"" + propType + "\">\n");

        addProcessingAttribute(isProcProp);
        addFlagsAttribute(flags);
        m_writer.write("<xs:attribute name=\"nameID\" type=\"xs:string\" use=\"optional\" fixed=\"" + propName + "\"/>\n");
        m_writer.write("</xs:restriction>\n");
        m_writer.write("</xs:simpleContent>\n");
        m_writer.write("</xs:complexType>\n");
        m_writer.write("</xs:element>\n");
    }

    /**
     * Both elements are required (minOccurs 1) and typed from the InfoObject schema, but each is
     * written only when generate found the matching data on the object.
     */
    private void generateSpecialTopLevelItems(boolean hasScheduling, boolean hasFiles) throws IOException {
        if (hasScheduling) {
            m_writer.write("<xs:element name=\"SchedulingInfo\" type=\"" + m_ioPrefix + ":SchedulingInfo\" minOccurs=\"1\"/>\n");
        }
        if (hasFiles) {
            m_writer.write("<xs:element name=\"FileProperties\" type=\"" + m_ioPrefix + ":FileProperties\" minOccurs=\"1\"/>\n");
        }
    }

    /**
     * Turns an underscore name into camel case without its first part, e.g. SI_SCHEDULE_INFO
     * becomes ScheduleInfo and SI_OWNER becomes Owner; a name with no underscore is returned
     * unchanged.
     */
    private String parseTypeNameFromPropName(String propName) {

        if (propName.indexOf("_") == -1) {
            return propName;
        }
        StringBuffer result = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(propName.toLowerCase(), "_");

        tokenizer.nextToken(); //Remove the SI_

        while (tokenizer.hasMoreTokens()) {
            String partialResult = tokenizer.nextToken();
            result.append(partialResult.toUpperCase().charAt(0));
            result.append(partialResult.substring(1));
        }
        return result.toString();
    }

    private String parseItemNameFromTypeName(String typeName) {
        // Drops the last character, turning a plural type name into its item name, e.g. Files
        // becomes File.
        int lastChar = typeName.length() - 1;
        return typeName.substring(0, lastChar);
    }

    //Build the namespace prefix from the upper-case letters of the kind
    private String getPrefix(String kind) {
        // Keeps every character that equals its upper-case form, which includes digits and dots,
        // then lower-cases the result; CrystalReport gives cr.
        StringBuffer nameSpaceName = new StringBuffer();
        int length = kind.length();
        String upperName = kind.toUpperCase();
        char nameLetter;
        char upperLetter;
        for (int i = 0; i < length; i++) {
            nameLetter = kind.charAt(i);
            upperLetter = upperName.charAt(i);
            if (nameLetter == upperLetter) {
                nameSpaceName.append(nameLetter);
            }
        }
        // A single kept letter is padded with the kind's second character, so Folder gives F, then
        // Fo, then fo.
        if (nameSpaceName.length() == 1)
            nameSpaceName.append(kind.charAt(1));
        return (nameSpaceName.toString().toLowerCase());
    }

    //Create a space separated String of the dot separated parts of the kind
    private String parseKindForType(String kind) {
        // Each token is followed by a space, so A.B yields "A B " with a trailing space.
        StringBuffer name = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(kind, ".");
        while (tokenizer.hasMoreTokens()) {
            name.append(tokenizer.nextToken());
            name.append(" ");
        }
        return name.toString();
    }

    //Check to see the type or return string by default
    private String getType(Object value) {
        // Maps the value's class to an io property type; null and any unlisted class give the
        // string type.
        String type = "io:StringProperty";
        if (value == null) {
            return type;
        }
        if (value instanceof Long) {
            type = "io:LongProperty";
        } else if (value instanceof Integer) {
            type = "io:IntegerProperty";
        } else if (value instanceof Boolean) {
            type = "io:BoolProperty";
        } else if (value instanceof Double) {
            type = "io:DoubleProperty";
        } else if (value instanceof Date) {
            type = "io:DateTimeProperty";
        } else if (value instanceof Short) {
            type = "io:ShortProperty";
        }
        return type;
    }

    //Check the property id to see if it marks a collection
    private boolean isCollection(Integer propId) {
        // Only the total and file-count IDs count as collection markers.
        if (propId.equals(InfoObjectPropertyList.total_i) || propId.equals(InfoObjectPropertyList.numFiles_i))
            return true;
        else
            return false;
    }

    //trim the numbers off the names of collection items
    static String trimNumFromName(String name) {
        // Strips trailing digits one at a time, e.g. SI_FILE12 becomes SI_FILE. A name made only
        // of digits comes back unchanged, and digits elsewhere stay, so A1B is kept as it is.
        String resultString = name;
        int len = name.length();
        char lastChar = name.charAt(len - 1);
        while (isNumber(lastChar)) {
            resultString = resultString.substring(0, len - 1);
            len = resultString.length();
            if (len == 0) {//BAD -- ALL had numbers in name
                return name;
            }
            lastChar = resultString.charAt(len - 1);
        }
        return resultString;
    }

    //check to see if there is a number somewhere in the name
    static boolean containsNumber(String name) {
        // True if any character is an ASCII digit; once one is found, the remaining characters are
        // not examined.
        boolean hasNumber = false;
        int size = name.length();
        char tempChar;
        for (int i = 0; i < size; i++) {
            if (!hasNumber) {
                tempChar = name.charAt(i);
                hasNumber = isNumber(tempChar);
            }
        }
        return hasNumber;
    }

    //check to see if the char is a number 0 to 9
    static boolean isNumber(char character) {
        // 48 to 57 are the character codes of the ASCII digits 0 to 9.
        if (character >= 48 && character <= 57) {
            return true;
        }
        return false;
    }

}
