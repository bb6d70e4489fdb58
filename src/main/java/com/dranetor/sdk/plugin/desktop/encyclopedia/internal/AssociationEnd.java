/*
 * Sets up the property layout of a newly created association-end info object. After base
 * initialization, it stores a fixed SI_PARENT_CUID and a default title containing the object's
 * CUID. It then adds three relationship bags, linking to an instance, to a definition and to a
 * topic. Each bag is a nested property bag whose SI_TOTAL starts at 0. The private getProp helper
 * returns a bag entry by id, or throws PropertyNotFound when that id is missing.
 */
package com.dranetor.sdk.plugin.desktop.encyclopedia.internal;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.plugin.desktop.encyclopedia.IAssociationEnd;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

/*package*/ class AssociationEnd
    extends AbstractInfoObject
    implements IAssociationEnd
{
  public void initialize(ISecuritySession ss, IInfoObjects io, ObjectID_Ex oid, short version)
      throws SDKException
  {
    // Base initialization must come first, because getCUID and properties() below act on the
    // object it prepares.
    super.initialize(ss, io, oid, version);

    properties().setProperty("SI_PARENT_CUID", "AQO6STrJC1BErbrCE3K5wYk");
    setTitle("New AssociationEnd "  +getCUID());

    IProperty prop = null;
    IProperties bagProps = null;

    // add relationship to instance_AssociationEnds
    properties().add("SI_ASSOCIATIONINSTANCE_INSTANCE_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", null,
                     134217728);
    // This add, getProperty, cast and SI_TOTAL sequence is repeated for each relationship. The
    // cast relies on the flag 134217728 producing a bag value even though null was given.
    prop = properties().getProperty("SI_ASSOCIATIONINSTANCE_INSTANCE_FOR_ASSOCIATIONENDS_ASSOCIATIONEND");
    bagProps = (IProperties)prop.getValue();
    bagProps.add("SI_TOTAL", new Integer(0), 0);

    // add relationship to definition_AssociationEnds
    properties().add("SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", null,
                     134217728);
    prop = properties().getProperty("SI_ASSOCIATIONENDDEFINITION_DEFINITION_FOR_ASSOCIATIONENDS_ASSOCIATIONEND");
    bagProps = (IProperties)prop.getValue();
    bagProps.add("SI_TOTAL", new Integer(0), 0);

    // add relationship to topic_AssociationEnds
    properties().add("SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND", null,
                     134217728);
    prop = properties().getProperty("SI_TOPIC_TOPIC_FOR_ASSOCIATIONENDS_ASSOCIATIONEND");
    bagProps = (IProperties)prop.getValue();
    bagProps.add("SI_TOTAL", new Integer(0), 0);
  }

  /**
   * Throws PropertyNotFound naming the id when the bag has no such property, and otherwise returns
   * its raw value.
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
