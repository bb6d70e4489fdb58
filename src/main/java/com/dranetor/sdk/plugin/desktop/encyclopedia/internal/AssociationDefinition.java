/*
 * Sets up the property layout of a newly created association-definition info object. After the
 * base class initializes the object, initialize stores a fixed SI_PARENT_CUID, a default title
 * built from the object's own CUID, and two relationship bags, one for end definitions and one for
 * instances. Each bag starts with SI_TOTAL at 0. The private getProp helper reads a value out of a
 * property bag by numeric id.
 */
package com.dranetor.sdk.plugin.desktop.encyclopedia.internal;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.plugin.desktop.encyclopedia.IAssociationDefinition;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

/*package*/ class AssociationDefinition
    extends AbstractInfoObject
    implements IAssociationDefinition
{
  public void initialize(ISecuritySession ss, IInfoObjects io, ObjectID_Ex oid, short version)
      throws SDKException
  {
    // The base initialize runs first, and every later step works on the object it prepares from
    // the session, collection, id and version.
    super.initialize(ss, io, oid, version);

    properties().setProperty("SI_PARENT_CUID", "AQO6STrJC1BErbrCE3K5wYk");
    setTitle("New AssociationDefinition "  +getCUID());

    IProperty prop = null;
    IProperties bagProps = null;

    // add relationship to endDefinitions_AssociationDefinition
    properties().add("SI_ASSOCIATIONENDDEFINITION_ENDDEFINITIONS_FOR_ASSOCIATIONDEFINITION_ASSOCIATIONDEFINITION", null,
                     134217728);
    // A null value is passed to add, but the cast and the add below need a non-null bag, so the
    // flag 134217728 must give this property a nested property bag as its value.
    prop = properties().getProperty("SI_ASSOCIATIONENDDEFINITION_ENDDEFINITIONS_FOR_ASSOCIATIONDEFINITION_ASSOCIATIONDEFINITION");
    bagProps = (IProperties)prop.getValue();
    bagProps.add("SI_TOTAL", new Integer(0), 0);

    // add relationship to instances_AssociationDefinition
    properties().add("SI_ASSOCIATIONINSTANCE_INSTANCES_FOR_DEFINITION_ASSOCIATIONDEFINITION", null,
                     134217728);
    prop = properties().getProperty("SI_ASSOCIATIONINSTANCE_INSTANCES_FOR_DEFINITION_ASSOCIATIONDEFINITION");
    bagProps = (IProperties)prop.getValue();
    bagProps.add("SI_TOTAL", new Integer(0), 0);
  }

  /**
   * Looks the id up in the given bag and throws PropertyNotFound with that id when it is absent.
   * Otherwise it returns the property's value, which may be of any type.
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
