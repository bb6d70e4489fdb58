package com.torvevia.sdk.biar.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;

import java.util.Iterator;

// ====================================================================
//
//     Class:  XMLElementContent
//
//     A container that manages the element contents of one XML element.
//     It moves this information between the sax and dom parsers.
//
// ====================================================================

class XMLElementContent
{
   private XSDElement m_plgProp;
   private PropertyBag m_attributes;
   /**
    * Starts empty, so getStringValue returns an empty string, never null, until a value is set.
    */
   private String m_value = "";
   private XMLImportPropertyBag m_propertyBagForInfoObject;
   private XSDType m_actualType;

//
//  CONSTRUCTOR()
//
   XMLElementContent ()
   {
   } // CONSTRUCTOR()

//
//  CONSTRUCTOR()
//
   XMLElementContent (XSDElement plgProp, PropertyBag attributes,XSDType xsiType)
   {
      m_plgProp       = plgProp;
      m_attributes    = attributes;
      // An xsi type from the document overrides the element's declared type. plgProp is
      // dereferenced only when xsiType is null.
      m_actualType = xsiType == null ? plgProp.getType() : xsiType;
      // Must follow the assignment of m_attributes, which mergeAttributes reads and writes. The
      // bag must be non-null whenever the type defines attributes.
      mergeAttributes(m_actualType.getAttributes());
   } // CONSTRUCTOR()
/**
 * Merge the attributes from the definition into them
 *
 * @param otherAttrs
 */
void mergeAttributes(PropertyBag otherAttrs) {

   // Only definition attributes with a fixed value are added. An attribute already present in the
   // XML keeps its own value, except flags, whose values are combined.
   if (otherAttrs!=null) {
      Iterator attrIt = otherAttrs.allIterator();
      while (attrIt.hasNext()) {
         Property p = (Property)attrIt.next();
         Integer id = p.getID();
         boolean doesAttrExist = m_attributes.containsKey(id);

         // If it's flag and we've already encountered one. We need to combine the values
         // rather then overwrite.
         if (doesAttrExist && !id.equals(Constants.Attribute.FLAGS_ID))
            continue;

         PluginMetaDataAttribute pmda = (PluginMetaDataAttribute)p.getValue();
         PropertyBag constraints = pmda.getConstraints();
         String fixedVal = constraints.getString(Constants.Attribute.FIXED_ID);

         if (fixedVal!=null) {
            if (!doesAttrExist)
               m_attributes.addItem(id,fixedVal,p.getFlags());
            else {
               // Found a flag: combine the user flags with the fixed flags from the definition.
               int xmlFlags = m_attributes.getInt(id);
               try {
                  int xsdFlags = Integer.parseInt(fixedVal);
                  // Example: XML flags 4 with fixed flags 3 give 7.
                  xmlFlags |= xsdFlags;
               } catch (NumberFormatException nfe) {
                  // if we weren't able to parse the fixed value
                  // for flag then we have to not update the value
                  // simply because there is something wrong
                  // with the definition and we don't want to cause problems.
               }
               // Also runs when parsing fails, writing the existing flags back unchanged as a
               // string.
               m_attributes.setProperty(id, "" + xmlFlags);
            }
         }
      }
   }

}

//------------------------------------------------------------------------------------------------------------------------
//  METHOD:  getAttributes()
//------------------------------------------------------------------------------------------------------------------------
   PropertyBag getAttributes ()
   {
      return(m_attributes);
   } // getAttributes()

//------------------------------------------------------------------------------------------------------------------------
//  METHOD:  getElementDefinition()
//------------------------------------------------------------------------------------------------------------------------
   XSDElement getElementDefinition ()
   {
      return(m_plgProp);
   } // getElementDefinition()

   //------------------------------------------------------------------------------------------------------------------------
   //  METHOD:  getType()
   //------------------------------------------------------------------------------------------------------------------------
   XSDType getType ()
   {
      return(m_actualType);
   } // getType()

//------------------------------------------------------------------------------------------------------------------------
//  METHOD:  getStringValue()
//------------------------------------------------------------------------------------------------------------------------
   String getStringValue ()
   {
      return(m_value);
   } // getStringValue()

//------------------------------------------------------------------------------------------------------------------------
//  METHOD:  setAttributes()
//------------------------------------------------------------------------------------------------------------------------
   void setAttributes (PropertyBag bag)
   {
      // Replaces the bag without merging the type's definition attributes.
      m_attributes = bag;
   } // setAttributes()

//------------------------------------------------------------------------------------------------------------------------
//  METHOD:  setStringValue()
//------------------------------------------------------------------------------------------------------------------------
   void setStringValue (String string)
   {
      // if the value is just a carriage return,
      // then we want to ignore it.
      if ((string.length() == 1) && (string.charAt(0) == '\n'))
         return;

      // Only a value of exactly one '\n' is skipped, leaving the previous value in place. A null
      // string throws NullPointerException on length().
      m_value = string;
   } // setStringValue()

//------------------------------------------------------------------------------------------------------------------------
//  METHOD:  getPropertyBagForInfoObject()
//------------------------------------------------------------------------------------------------------------------------
   XMLImportPropertyBag getPropertyBagForInfoObject ()
   {
      // Created on first request; later calls return the same bag.
      if (m_propertyBagForInfoObject == null)
      {
         m_propertyBagForInfoObject = new XMLImportPropertyBag();
      }

      return(m_propertyBagForInfoObject);
   } // getPropertyBagForInfoObject()

} // class XMLElementContent
