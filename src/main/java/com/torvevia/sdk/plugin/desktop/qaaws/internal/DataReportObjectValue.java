/*
 * Plain mutable holder for one report object's description: names, id, type, formula, universe
 * name and CUID, qualification, expression type and four flags. The constructor copies each
 * argument into its matching field, and each setter overwrites one field with no checks, so nulls
 * and any int value are kept as given. Nothing here reads or writes a property bag.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IDataReportObjectValue;

public class DataReportObjectValue implements IDataReportObjectValue
{
  private String Name;
  private String InternalName;
  private String ID;
  private String Type;
  private String Formulae;
  private int Qualification;
  private boolean isMandatory;
  private boolean isFilterBlock;
  private String universeName;
  private String universeCUID;
  private int expressionType;
  private boolean isExtraFilter;
  private boolean isSelected;


  public String getName()
  {
    return Name;
  }
  public void setName(String name)
  {
    Name = name;
  }
  /**
   * ID is spelled in capitals in both the getter and the setter, unlike the getId of the
   * property-backed report object.
   */
  public String getID()
  {
    return ID;
  }
  public void setID(String id)
  {
    ID = id;
  }
  public String getType()
  {
    return Type;
  }
  public void setType(String type)
  {
    Type = type;
  }
  public String getFormulae()
  {
    return Formulae;
  }
  public void setFormulae(String formulae)
  {
    Formulae = formulae;
  }

  /**
   * Argument order is universe name and CUID, then name, internal name, id, type, formula,
   * qualification, expression type, and then the extra filter, mandatory, filter block and
   * selected flags. This order differs from the field order, so positional calls must follow it
   * exactly.
   */
  public DataReportObjectValue(String universeName, String universeCUID, String name, String internalName, String id, String type, String formulae, int qualification, int expressionType, boolean isExtraFilter, boolean isMandatory, boolean isFilterBlock, boolean isSelected) {
	  InternalName = internalName;
	  Name = name;
	  ID = id;
	  Type = type;
	  Formulae = formulae;
	  Qualification = qualification;
	  this.isMandatory = isMandatory;
	  this.isFilterBlock = isFilterBlock;
	  this.universeName = universeName;
	  this.universeCUID = universeCUID;
	  this.expressionType = expressionType;
	  this.isExtraFilter = isExtraFilter;
	  this.isSelected = isSelected;
  }

  public int getQualification()
  {
    return Qualification;
  }

  public void setQualification(int qualification)
  {
    Qualification = qualification;
  }



public String getInternalName() {
	return InternalName;
}

public void setInternalName(String internalName) {
	InternalName = internalName;
}

public boolean isMandatory() {
	return isMandatory;
}

public void setMandatory(boolean isMandatory) {
	this.isMandatory = isMandatory;
}

public boolean isFilterBlock() {
	return isFilterBlock;
}

public void setFilterBlock(boolean isFilterBlock) {
	this.isFilterBlock = isFilterBlock;
}

public String getUniverseName() {
	return universeName;
}

public void setUniverseName(String universeName) {
	this.universeName = universeName;
}

public String getUniverseCUID() {
	return universeCUID;
}

public void setUniverseCUID(String universeCUID) {
	this.universeCUID = universeCUID;
}

public int getExpressionType() {
	return expressionType;
}

public void setExpressionType(int expressionType) {
	this.expressionType = expressionType;
}

public boolean isExtraFilter() {
	return isExtraFilter;
}

public void setExtraFilter(boolean isExtraFilter) {
	this.isExtraFilter = isExtraFilter;
}

/**
 * Holds whatever the constructor or setSelected gave; there is no default of true here, unlike the
 * property-backed report object, which reads true when the flag is missing.
 */
public boolean isSelected() {
	return isSelected;
}

public void setSelected(boolean isSelected) {
	this.isSelected = isSelected;
}
}
