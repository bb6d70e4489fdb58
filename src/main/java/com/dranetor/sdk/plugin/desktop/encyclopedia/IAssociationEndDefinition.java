/*
 * Declares one end of an encyclopedia association as an int multiplicity, an optional flag and a
 * role name, each with a plain getter and setter that declares no checked exception.
 */
package com.dranetor.sdk.plugin.desktop.encyclopedia;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * Encyclopedia AssociationEndDefinition: the multiplicity, optional flag and role name of one end
 * of an association.
 */
public interface IAssociationEndDefinition extends IInfoObject
{
  int getMultiplicity();

  void setMultiplicity(int value);

  boolean getOptional();

  void setOptional(boolean value);

  String getRoleName();

  void setRoleName(String value);
}
