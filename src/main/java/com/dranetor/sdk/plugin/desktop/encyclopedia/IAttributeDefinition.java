/*
 * Declares an encyclopedia attribute definition as a mandatory flag and an int data type, with
 * plain accessors.
 */
package com.dranetor.sdk.plugin.desktop.encyclopedia;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * Encyclopedia AttributeDefinition: whether the attribute is mandatory, and its data type.
 */
public interface IAttributeDefinition extends IInfoObject
{
  boolean getMandatory();

  void setMandatory(boolean value);

  int getDataType();

  void setDataType(int value);
}
