/*
 * Sets up a newly created attribute-definition info object and exposes typed access to two of its
 * properties. initialize runs the base setup, stores a fixed SI_PARENT_CUID and a CUID-based
 * title, and writes the defaults mandatory false and data type 0. It then adds two relationship
 * bags, one for the owning topic definition and one for the attribute values, each with SI_TOTAL
 * 0. The getters read through the base getProperty and unbox, while the setters write through
 * properties().setProperty under ids defined once in CePropertyID.
 */
package com.dranetor.sdk.plugin.desktop.encyclopedia.internal;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.CePropertyID;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.plugin.desktop.encyclopedia.IAttributeDefinition;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

/*package*/ class AttributeDefinition
    extends AbstractInfoObject
    implements IAttributeDefinition
{
  public void initialize(ISecuritySession ss, IInfoObjects io, ObjectID_Ex oid, short version)
      throws SDKException
  {
    super.initialize(ss, io, oid, version);

    properties().setProperty("SI_PARENT_CUID", "AQO6STrJC1BErbrCE3K5wYk");
    setTitle("New AttributeDefinition "  +getCUID());

    // default values
    setMandatory(false);
    // With mandatory set just above, both typed properties now hold values, so getMandatory and
    // getDataType have something to cast and unbox on a new object.
    setDataType(0);

    IProperty prop = null;
    IProperties bagProps = null;

    // add relationship to definition_AttributeDefinitions
    properties().add("SI_TOPICDEFINITION_DEFINITION_FOR_ATTRIBUTEDEFINITIONS_ATTRIBUTEDEFINITION", null,
                     134217728);
    // The cast requires the flag 134217728 to have given this property a nested bag value, since
    // null was passed to add.
    prop = properties().getProperty("SI_TOPICDEFINITION_DEFINITION_FOR_ATTRIBUTEDEFINITIONS_ATTRIBUTEDEFINITION");
    bagProps = (IProperties)prop.getValue();
    bagProps.add("SI_TOTAL", new Integer(0), 0);

    // add relationship to attributeValues_Definition
    properties().add("SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_DEFINITION_ATTRIBUTEDEFINITION", null,
                     134217728);
    prop = properties().getProperty("SI_ATTRIBUTEVALUE_ATTRIBUTEVALUES_FOR_DEFINITION_ATTRIBUTEDEFINITION");
    bagProps = (IProperties)prop.getValue();
    bagProps.add("SI_TOTAL", new Integer(0), 0);
  }

  // Property methods for P_SI_MANDATORY
  protected static final Integer P_SI_MANDATORY = CePropertyID.define("SI_MANDATORY");
  /**
   * Casts the stored value to Boolean and unboxes it, so a value stored as any other type throws
   * ClassCastException.
   */
  public boolean getMandatory()
  {
    IProperty prop = getProperty(P_SI_MANDATORY);

    return(((Boolean)prop.getValue()).booleanValue());
  }
  public void setMandatory(boolean value)
  {
    properties().setProperty(P_SI_MANDATORY, value);
  }


  // Property methods for P_SI_DATATYPE
  protected static final Integer P_SI_DATATYPE = CePropertyID.define("SI_DATATYPE");
  /**
   * Casts the stored value to Integer and unboxes it. The default data type written by initialize
   * is 0.
   */
  public int getDataType()
  {
    IProperty prop = getProperty(P_SI_DATATYPE);

    return(((Integer)prop.getValue()).intValue());
  }
  public void setDataType(int value)
  {
    properties().setProperty(P_SI_DATATYPE, value);
  }


  /**
   * Looks the id up in the bag, throws PropertyNotFound with that id when it is missing, and
   * otherwise returns the raw value.
   */
  private Object getProp(IProperties propBag, Integer propid)
      throws SDKException
  {
    IProperty prop = propBag.getProperty(propid);

    if (prop == null)
    {
      throw new SDKException.PropertyNotFound(propid);
    }
    return(prop.getValue());
  }
}
