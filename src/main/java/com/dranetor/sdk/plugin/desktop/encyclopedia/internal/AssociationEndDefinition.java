/*
 * Sets up a newly created association-end-definition info object and exposes three typed
 * properties. initialize runs the base setup and stores a fixed SI_PARENT_CUID and a CUID-based
 * title. It then writes the defaults multiplicity 0, optional false and role name "". Finally it
 * adds three relationship bags, for the association definition, the association ends and the topic
 * definition, each with SI_TOTAL 0. Each getter reads its value through the base getProperty and
 * casts it to the expected wrapper type. Each setter writes through properties().setProperty under
 * an id defined once in CePropertyID.
 */
package com.dranetor.sdk.plugin.desktop.encyclopedia.internal;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.CePropertyID;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.plugin.desktop.encyclopedia.IAssociationEndDefinition;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

/*package*/ class AssociationEndDefinition
    extends AbstractInfoObject
    implements IAssociationEndDefinition
{
  public void initialize(ISecuritySession ss, IInfoObjects io, ObjectID_Ex oid, short version)
      throws SDKException
  {
    // Base initialization comes first, because the title, the defaults and the bags all act on the
    // object it prepares.
    super.initialize(ss, io, oid, version);

    properties().setProperty("SI_PARENT_CUID", "AQO6STrJC1BErbrCE3K5wYk");
    setTitle("New AssociationEndDefinition "  +getCUID());

    // default values
    setMultiplicity(0);
    // Together with the multiplicity of 0 set just above, these defaults give each getter a stored
    // value to cast and unbox on a brand-new object.
    setOptional(false);
    setRoleName("");

    IProperty prop = null;
    IProperties bagProps = null;

    // add relationship to associationDefinition_EndDefinitions
    properties().add("SI_ASSOCIATIONDEFINITION_ASSOCIATIONDEFINITION_FOR_ENDDEFINITIONS_ASSOCIATIONENDDEFINITION", null,
                     134217728);
    // The flag 134217728 has to make this property's value a nested bag, otherwise the cast and
    // the SI_TOTAL add would have no bag to work on.
    prop = properties().getProperty("SI_ASSOCIATIONDEFINITION_ASSOCIATIONDEFINITION_FOR_ENDDEFINITIONS_ASSOCIATIONENDDEFINITION");
    bagProps = (IProperties)prop.getValue();
    bagProps.add("SI_TOTAL", new Integer(0), 0);

    // add relationship to associationEnds_Definition
    properties().add("SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION", null,
                     134217728);
    prop = properties().getProperty("SI_ASSOCIATIONEND_ASSOCIATIONENDS_FOR_DEFINITION_ASSOCIATIONENDDEFINITION");
    bagProps = (IProperties)prop.getValue();
    bagProps.add("SI_TOTAL", new Integer(0), 0);

    // add relationship to topicDefinition_AssociationEndDefinitions
    properties().add("SI_TOPICDEFINITION_TOPICDEFINITION_FOR_ASSOCIATIONENDDEFINITIONS_ASSOCIATIONENDDEFINITION", null,
                     134217728);
    prop = properties().getProperty("SI_TOPICDEFINITION_TOPICDEFINITION_FOR_ASSOCIATIONENDDEFINITIONS_ASSOCIATIONENDDEFINITION");
    bagProps = (IProperties)prop.getValue();
    bagProps.add("SI_TOTAL", new Integer(0), 0);
  }

  // Property methods for P_SI_MULTIPLICITY
  protected static final Integer P_SI_MULTIPLICITY = CePropertyID.define("SI_MULTIPLICITY");
  /**
   * Casts the stored value to Integer and unboxes it, so a value of any other type throws
   * ClassCastException.
   */
  public int getMultiplicity()
  {
    IProperty prop = getProperty(P_SI_MULTIPLICITY);

    return(((Integer)prop.getValue()).intValue());
  }
  public void setMultiplicity(int value)
  {
    properties().setProperty(P_SI_MULTIPLICITY, value);
  }


  // Property methods for P_SI_OPTIONAL
  protected static final Integer P_SI_OPTIONAL = CePropertyID.define("SI_OPTIONAL");
  /**
   * Casts the stored value to Boolean before unboxing, so the value must have been stored as a
   * boolean, as setOptional and the default do.
   */
  public boolean getOptional()
  {
    IProperty prop = getProperty(P_SI_OPTIONAL);

    return(((Boolean)prop.getValue()).booleanValue());
  }
  public void setOptional(boolean value)
  {
    properties().setProperty(P_SI_OPTIONAL, value);
  }


  // Property methods for P_SI_ROLENAME
  protected static final Integer P_SI_ROLENAME = CePropertyID.define("SI_ROLENAME");
  /**
   * Returns the stored String as is, and the default written by initialize is the empty string
   * rather than null.
   */
  public String getRoleName()
  {
    IProperty prop = getProperty(P_SI_ROLENAME);

    return(((String)prop.getValue()));
  }
  public void setRoleName(String value)
  {
    properties().setProperty(P_SI_ROLENAME, value);
  }


  /**
   * Fetches a bag entry by id and throws PropertyNotFound carrying that id when it is missing.
   * Otherwise it returns the entry's value uncast.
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
