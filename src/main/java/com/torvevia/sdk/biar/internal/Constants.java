/*
 * Collects the shared string names used when reading and writing plugin XSDs and their documents:
 * type names, element names and attribute names, plus integer IDs for a subset of the attribute
 * names. The ID fields get their values from IDHelper.define when the Attribute interface is first
 * initialized; plain String constants are compile-time constants and do not trigger that
 * initialization. A static block also builds a fixed lookup between small integer IDs and CUID
 * strings, stored as two read-only maps that mirror each other. Nothing here holds mutable state
 * once class initialization has finished.
 */
package com.torvevia.sdk.biar.internal;

import com.dranetor.celib.properties.IDHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// ---------------------------------------------------------------------
//                              INTERNAL CONSTANTS
// ---------------------------------------------------------------------

abstract class Constants {
    /**
     * Names of XSD types. DefinitionSpace combines these with a namespace prefix through
     * QualifiedName, for example SECURITY_INFO and CUSTOM_PROPERTIES in its compatibility checks.
     * Fields in an interface are implicitly public, static and final, so the modifiers only repeat
     * that.
     */
    interface Type {
        public static final String CUSTOM_PROPERTIES = "CustomProperties";
        public static final String GENERIC_INFOOBJECT = "GenericInfoObject";
        public static final String FILES = "Files";
        public static final String INFOOBJECT = "InfoObject";
        public static final String INFOOBJECTS = "InfoObjects";
        public static final String SECURITY_INFO = "SecurityInfo";

        /**
         * SYSTEM_RIGHTENUM is the right enumeration that DefinitionSpace.getRightEnumName picks
         * when it is given a null kind, qualified with the InfoObject XSD's prefix.
         */
        public static final String SYSTEM_LIMITENUM = "SystemLimitEnum";
        public static final String SYSTEM_RIGHTENUM = "SystemRightEnum";

        /**
         * Appended to a plugin kind to form that kind's right enumeration name, for example
         * "Folder" + RIGHTENUM_SUFFIX gives "Folder_RightEnum", which is then qualified with the
         * prefix of that kind's XSD.
         */
        public static final String RIGHTENUM_SUFFIX = "_RightEnum";
    }

    /**
     * Element names, matched case-sensitively as written. CUSTOM_PROPERTIES has the same text as
     * Type.CUSTOM_PROPERTIES, but it is a separate constant, so code refers to it by the role the
     * name plays. DATE is the element that DefinitionSpace looks up on the CustomProperties type
     * to decide whether dates are stored as a container.
     */
    interface Element {
        public static final String CUSTOM_PROPERTIES = "CustomProperties";
        public static final String CUSTOM_RELATION = "CustomRelation";
        public static final String RUID = "RUID";
        public static final String DOUBLE = "Double";
        public static final String INTEGER = "Integer";
        public static final String BOOL = "Bool";
        public static final String DATE = "Date";
        public static final String BAG = "Bag";
        public static final String STRING = "String";
        public static final String INFOOBJECTS = "InfoObjects";
        public static final String INFOOBJECT = "InfoObject";
        public static final String ID = "Id";
        public static final String NAME = "Name";
        public static final String OBJECT_TYPE = "ObjectType";
        public static final String ATTRIBUTES = "Attributes";
        public static final String PATH = "Path";
        public static final String PATH_FOLDER = "PathFolder";
        public static final String SIZE = "Size";

        /**
         * Element names for items, values and files, kept apart from the type-structure names
         * above.
         */
        public static final String ATTRIBUTED_ITEM = "AttributedItem";
        public static final String ITEM = "Item";
        public static final String VALUE = "Value";
        public static final String FILE = "File";
    }
    /**
     * XML attribute names as they appear in the XSDs, in their exact case, together with Integer
     * IDs for part of them. The String constants are inlined wherever they are used, so reading
     * one does not initialize this interface; the first read of an Integer or int field does, and
     * that is when each IDHelper.define call runs.
     */
    interface Attribute {

        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String BASE = "base";
        public static final String MAXOCCURS = "maxOccurs";
        public static final String MINOCCURS = "minOccurs";
        public static final String NAMESPACE = "namespace";

        public static final String REF = "ref";

        public static final String VALUE = "value";
        public static final String NAMEID = "nameID";
        public static final String PROCESSING = "processingProp";
        public static final String IMPORT = "import";
        public static final String EXPORT = "export";
        public static final String EXPORT_WS = "exportToWS";
        public static final String SUPPRESSIFREADONLY = "suppressIfReadOnly";
        public static final String REQUIRED = "requiredDependency";
        public static final String FIXED = "fixed";
        public static final String FLAGS = "flags";
        public static final String VERSION = "version";
        public static final String ILLEGAL_CHARS_ENCODED = "illegalCharsEncoded";
        public static final String SUBSTTYPE_PROP = "useBaseTypeFrom";
        public static final String SUBSTTYPE_PROP_VALUE = "useBaseTypeValue";
        public static final String SUBSTTYPE_GETMETHOD = "substTypeGetMethod";
        public static final String SUBSTTYPE_ENUM = "substTypeEnum";
        public static final String BASE64ENCODED = "base64encoded";

        public static final String GETMETHOD = "getMethodJ";
        public static final String GETMETHOD_PARAMETERPROP = "getMethodJParameterProp";
        public static final String GETMETHOD_SESSIONPARAM = "getMethodJSessionParam";
        public static final String SETMETHOD = "setMethodJ";
        public static final String SETMETHOD_NTHPARAMETER = "setMethodJNthParameter";
        public static final String USEPARAMETER = "useParameter";
        public static final String COUNTNAMEID = "countNameID";
        public static final String ELEMENTBASEID = "elementBaseID";
        public static final String PREVENTCREATE = "preventCreate";
        public static final String PREVENTUPDATE = "preventUpdate";
        public static final String PREVENTMIGRATE = "preventMigrate";
        public static final String IGNORE_PROPERTYNOTFOUND = "ignorePropertyNotFound";

        public static final String ID = "id";
        public static final String DEFAULTVALUE = "defaultValue";
        public static final String ALLOWZEROCUID = "allowZeroCuid";
        public static final String USE_EXPANSION = "useExpansion";
        public static final String HASH_KEY = "key";

        /**
         * These two constants already carry the "xsi:" prefix, so they are compared against fully
         * qualified attribute names rather than local names.
         */
        public static final String XSI_SCHEMALOCATION = "xsi:schemaLocation";
        public static final String XSI_TYPE = "xsi:type";

        /**
         * XML namespace declaration prefix; a namespace prefix is appended to it, for example
         * "xmlns:" followed by "io".
         */
        public static final String XMLNS_PREFIX = "xmlns:";

        /**
         * An ID exists only for the attribute names listed here; names such as BASE, REF,
         * NAMESPACE, VALUE, VERSION and HASH_KEY have no ID. Each field passes its String constant
         * to IDHelper.define during interface initialization, in the textual order shown.
         */
        public static final Integer NAME_ID = IDHelper.define(NAME);
        public static final Integer TYPE_ID = IDHelper.define(TYPE);
        public static final Integer FIXED_ID = IDHelper.define(FIXED);
        public static final Integer NAMEID_ID = IDHelper.define(NAMEID);
        public static final Integer FLAGS_ID = IDHelper.define(FLAGS);
        public static final Integer PROCESSING_ID = IDHelper.define(PROCESSING);
        public static final Integer MINOCCURS_ID = IDHelper.define(MINOCCURS);
        public static final Integer MAXOCCURS_ID = IDHelper.define(MAXOCCURS);
        public static final Integer IMPORT_ID = IDHelper.define(IMPORT);
        public static final Integer EXPORT_ID = IDHelper.define(EXPORT);
        public static final Integer EXPORT_WS_ID = IDHelper.define(EXPORT_WS);
        public static final Integer SUPPRESSIFREADONLY_ID = IDHelper.define(SUPPRESSIFREADONLY);
        public static final Integer BASE64ENCODED_ID = IDHelper.define(BASE64ENCODED);

        public static final Integer SUBSTTYPE_PROP_ID = IDHelper.define(SUBSTTYPE_PROP);
        public static final Integer SUBSTTYPE_PROP_VALUE_ID = IDHelper.define(SUBSTTYPE_PROP_VALUE);
        public static final Integer SUBSTTYPE_GETMETHOD_ID = IDHelper.define(SUBSTTYPE_GETMETHOD);
        public static final Integer SUBSTTYPE_ENUM_ID = IDHelper.define(SUBSTTYPE_ENUM);

        public static final Integer COUNTNAMEID_ID = IDHelper.define(COUNTNAMEID);
        public static final Integer ELEMENTBASEID_ID = IDHelper.define(ELEMENTBASEID);
        public static final Integer USEPARAMETER_ID = IDHelper.define(USEPARAMETER);
        public static final Integer REQUIRED_ID = IDHelper.define(REQUIRED);
        public static final Integer GETMETHOD_ID = IDHelper.define(GETMETHOD);
        public static final Integer GETMETHOD_PARAMETERPROP_ID = IDHelper.define(GETMETHOD_PARAMETERPROP);
        public static final Integer GETMETHOD_SESSIONPARAM_ID = IDHelper.define(GETMETHOD_SESSIONPARAM);
        public static final Integer SETMETHOD_ID = IDHelper.define(SETMETHOD);
        public static final Integer SETMETHOD_NTHPARAMETER_ID = IDHelper.define(SETMETHOD_NTHPARAMETER);
        public static final Integer PREVENTCREATE_ID = IDHelper.define(PREVENTCREATE);
        public static final Integer PREVENTUPDATE_ID = IDHelper.define(PREVENTUPDATE);
        public static final Integer PREVENTMIGRATE_ID = IDHelper.define(PREVENTMIGRATE);
        public static final Integer IGNORE_PROPERTYNOTFOUND_ID = IDHelper.define(IGNORE_PROPERTYNOTFOUND);

        public static final Integer DEFAULTVALUE_ID = IDHelper.define(DEFAULTVALUE);
        public static final Integer ALLOWZEROCUID_ID = IDHelper.define(ALLOWZEROCUID);
        public static final Integer USE_EXPANSION_ID = IDHelper.define(USE_EXPANSION);

        /**
         * Unboxed copies of three IDs, for comparing with primitive ints. They read NAME_ID,
         * TYPE_ID and FIXED_ID, so they have to stay below those declarations; a forward reference
         * by simple name does not compile.
         */
        public static final int NAME_ID_I = NAME_ID.intValue();
        public static final int TYPE_ID_I = TYPE_ID.intValue();
        public static final int FIXED_ID_I = FIXED_ID.intValue();

        /**
         * Nested in Attribute, so the qualified name is
         * Constants.Attribute.SessionParameterNames.LOCALE.
         */
        interface SessionParameterNames {
            public static final String LOCALE = "Locale";
        }
    }

    // -----------------------------------------------------------------
    //                              FIXED CUIDs
    // -----------------------------------------------------------------

    static final Map s_fixedCUIDToID;
    /**
     * Two read-only views over the same set of pairs: s_fixedIDToCUID maps Integer to String and
     * s_fixedCUIDToID maps String to Integer. Keys must be Integer or String to match; a key that
     * is absent returns null. Any put throws UnsupportedOperationException.
     */
    static final Map s_fixedIDToCUID;

    static {
        // Local maps filled first and published only at the end, so the static final fields are
        // never seen half filled.
        HashMap fixedCUIDToID = new HashMap();
        HashMap fixedIDToCUID = new HashMap();

        // The IDs are not contiguous and are not inserted in numeric order. Only the forward map
        // is written by hand; the reverse map is derived from it below, so a new pair needs just
        // one line here.
        fixedIDToCUID.put(new Integer(4), "AXNWWTizCNNBrOt2AVUPfyE");
        fixedIDToCUID.put(new Integer(16), "AS5D8pcHVf9Fl8UCS3ATpIc");
        fixedIDToCUID.put(new Integer(17), "AYyTUnArtrRBvNtMLksi_0o");
        fixedIDToCUID.put(new Integer(18), "AWigQI18AAZJoXfRHLzWJ2c");
        fixedIDToCUID.put(new Integer(19), "AXhmigik4CBKra9ZYzR2ezE");
        fixedIDToCUID.put(new Integer(20), "AW7cVzZFpgFGjOVUdCiOpfE");
        fixedIDToCUID.put(new Integer(21), "AccQcXgPa09ItUYKNpuwo6A");
        fixedIDToCUID.put(new Integer(22), "Admn54NW6iJOjdI67VDKeZk");
        fixedIDToCUID.put(new Integer(23), "ASHnC0S_Pw5LhKFbZ.iA_j4");
        fixedIDToCUID.put(new Integer(24), "Aa.csD5VlndMiTmMDZpIy4Q");
        fixedIDToCUID.put(new Integer(25), "AfJefXvM1T9Mh1GYkmoOlP8");
        fixedIDToCUID.put(new Integer(26), "Afa_9tCOgo9Bv3vauA.Dl_g");
        fixedIDToCUID.put(new Integer(27), "AZTuljjHVn1LnsUsZK6gSos");
        fixedIDToCUID.put(new Integer(28), "AYZrzZ4fpX5JufNDGCq_rBg");
        fixedIDToCUID.put(new Integer(29), "AS_0674gIzdIiN4JlfAJPPg");
        fixedIDToCUID.put(new Integer(30), "AVhN2krRsY1HvJfH.Js9dFk");
        fixedIDToCUID.put(new Integer(41), "AYehkSvrLe1CsFqhXypUQ1I");
        fixedIDToCUID.put(new Integer(42), "AQa5hxfvK2FOgg0u6BqZ310");
        fixedIDToCUID.put(new Integer(43), "AdoctK9h1sBHp3I6uG0Sh7M");
        fixedIDToCUID.put(new Integer(44), "AdOUe77Fi0pGl_B_jDkxh_c");
        fixedIDToCUID.put(new Integer(45), "AaIf8uqN5AZAn7jke7q8ffw");
        fixedIDToCUID.put(new Integer(46), "AYYjM86wh3BFpIxkt4m0XBc");
        fixedIDToCUID.put(new Integer(47), "ATI2BcB9RGBFuBi5s1TwL7k");
        fixedIDToCUID.put(new Integer(48), "AVmJiqdOvoRBoU1vQCZydFE");
        fixedIDToCUID.put(new Integer(49), "AcUD83fMJzRDqb5l9u92aAA");
        fixedIDToCUID.put(new Integer(50), "AZnGyQGUDAJNmwHzFbR4VGY");
        fixedIDToCUID.put(new Integer(10), "AeLq4SaDG0dEqgPyY4C1Tp8");
        fixedIDToCUID.put(new Integer(11), "AcgOFGfhCzJEg.VjnPaidmI");
        fixedIDToCUID.put(new Integer(12), "AfRWaT5_131NlLLf5bRMLKY");
        fixedIDToCUID.put(new Integer(1), "AWiHvq39Xe9FtwJZUWJ31h0");
        fixedIDToCUID.put(new Integer(2), "AS3BN0tYDc5DtiS5dx5ehNg");
        fixedIDToCUID.put(new Integer(33), "AZ_UWzV9LMlAudQkGlipVWc");
        fixedIDToCUID.put(new Integer(95), "AXvZXmnw0m5FlCfZzIxMzBI");
        fixedIDToCUID.put(new Integer(98), "Af70yrP9E5NPjrwxzuyZoaU");
        fixedIDToCUID.put(new Integer(99), "AWItAeqx.FpBgqTpFH8LqwE");

        // Builds the reverse map by swapping key and value in each entry. If two IDs ever shared a
        // CUID, only one of them would survive in s_fixedCUIDToID, and which one depends on
        // HashMap iteration order.
        for (Iterator itr = fixedIDToCUID.entrySet().iterator(); itr.hasNext();) {
            Map.Entry e = (Map.Entry) itr.next();
            fixedCUIDToID.put(e.getValue(), e.getKey());
        }

        // Wrapping the maps stops callers from changing them. The wrappers are backed by the local
        // HashMaps, which go out of scope once this block ends.
        s_fixedIDToCUID = Collections.unmodifiableMap(fixedIDToCUID);
        s_fixedCUIDToID = Collections.unmodifiableMap(fixedCUIDToID);
    }

}
