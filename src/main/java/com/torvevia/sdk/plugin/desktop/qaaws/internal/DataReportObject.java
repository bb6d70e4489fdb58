/*
 * Wraps a property bag as one report object, holding its id, names, type, formula, universe name
 * and CUID, qualification, expression type and four flags as separate properties. initialize fills
 * a new instance built by DataReportObjects.add, and the bag constructor wraps an entry read back
 * from that collection. assumeProperties moves the thirteen known properties into another bag
 * before switching to it. Unlike the parameter classes, each getter here tolerates a missing
 * property and returns a default: an empty string, zero, false, or true for isSelected.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IDataReportObject;
import com.dranetor.celib.properties.Property;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

public class DataReportObject implements IDataReportObject, ISDKElement
{
	/**
	 * Collection key for DataReportObjects; because initialize stores the id under SI_NAME, that
	 * set is keyed on the id and not on the object name.
	 */
	static final Integer KEY_ID = PropertyIDs.SI_NAME;
	
    private IProperties properties;

    DataReportObject(IProperties properties)
    {
		this.properties = properties;
	}
    
	DataReportObject()
    {
		properties = new SDKPropertyBag();
	}

	void checkName(String name) {
	}

	void checkId(String id) {
	}

	/**
	 * The argument order matches the DataReportObjectValue constructor:
	 * universe name and CUID come first and the object name third. The ints and booleans are
	 * stored as given.
	 */
	void initialize(String universeName	, String universeCuid, String objectName, String internalName, String id, String type, String formulae, int qualification, int expressionType, boolean isExtraFilter, boolean isMandatory, boolean isFilterBlock, boolean isSelected) {

		checkName(objectName);
		checkId(id);

		// the id is kept under SI_NAME, the collection key
		properties.setProperty(PropertyIDs.SI_NAME, id);
		// The object name goes to SI_OBJECT_NAME, which is what getName reads; getId reads SI_NAME
		// instead.
		properties.setProperty("SI_OBJECT_NAME", objectName);
		properties.setProperty("SI_OBJECT_INTERNALNAME", internalName);
		properties.setProperty("SI_OBJECT_TYPE", type);
		properties.setProperty("SI_OBJECT_FORMULAE", formulae);
		properties.setProperty("SI_OBJECT_QUALIFICATION", qualification);
		properties.setProperty("SI_OBJECT_MANDATORY", isMandatory);
		properties.setProperty("SI_OBJECT_FILTERBLOCK", isFilterBlock);
		properties.setProperty("SI_OBJECT_UNIVERSE_NAME", universeName);
		properties.setProperty("SI_OBJECT_UNIVERSE_CUID", universeCuid);
		properties.setProperty("SI_OBJECT_EXPRESSION_TYPE", expressionType);
		properties.setProperty("SI_OBJECT_EXTRA_FILTER", isExtraFilter);
		properties.setProperty("SI_OBJECT_SELECTED", isSelected);
	}
	
    /**
     * Copies every one of the thirteen known properties present in the current bag into bag, then
     * switches to bag; ids not listed here are not carried over.
     */
    public void assumeProperties(IProperties bag)
    {
        copyProperty(PropertyIDs.SI_NAME, bag);
        copyProperty("SI_OBJECT_NAME", bag);
        copyProperty("SI_OBJECT_INTERNALNAME", bag);
        copyProperty("SI_OBJECT_TYPE", bag);
        copyProperty("SI_OBJECT_FORMULAE", bag);
        copyProperty("SI_OBJECT_QUALIFICATION", bag);
        copyProperty("SI_OBJECT_MANDATORY", bag);
        copyProperty("SI_OBJECT_FILTERBLOCK", bag);
        copyProperty("SI_OBJECT_UNIVERSE_NAME", bag);
        copyProperty("SI_OBJECT_UNIVERSE_CUID", bag);
        copyProperty("SI_OBJECT_EXPRESSION_TYPE", bag);
        copyProperty("SI_OBJECT_EXTRA_FILTER", bag);
        copyProperty("SI_OBJECT_SELECTED", bag);
        // This has to stay last, because each copy above reads from the bag being replaced.
        properties = bag;
    }
    
    /**
     * Merges every property, listed above or not, into the given bag with putAll.
     */
    public void copy(IProperties properties)
    {
        properties.putAll(this.properties);
    }
   
	public String getUniverseName() {
		Property prop = (Property)properties.getProperty("SI_OBJECT_UNIVERSE_NAME");
		if (prop == null)
			return(""); 		
		return(prop.getString());
	}
	public String getUniverseCUID() {
		Property prop = (Property)properties.getProperty("SI_OBJECT_UNIVERSE_CUID");
		if (prop == null)
			return(""); 		
		return(prop.getString());
	}
	
	public String getInternalName() {
		Property prop = (Property)properties.getProperty("SI_OBJECT_INTERNALNAME");
		if (prop == null)
			return(""); 		
		return(prop.getString());
	}

	public String getName() {
		Property prop = (Property)properties.getProperty("SI_OBJECT_NAME");
		if (prop == null)
			return(""); 		
		return(prop.getString());
	}
	
	public boolean isSelected() {
		// An object with no selection flag reads as selected; a missing mandatory, extra filter or
		// filter block flag reads as false instead.
		Property prop = (Property)properties.getProperty("SI_OBJECT_SELECTED");
		if (prop == null)
			return(true); 		
		return(prop.getBoolean());
	}

	public boolean isMandatory() {
		Property prop = (Property)properties.getProperty("SI_OBJECT_MANDATORY");
		if (prop == null)
			return(false); 		
		return(prop.getBoolean());
	}

	public boolean isExtraFilter() {
		Property prop = (Property)properties.getProperty("SI_OBJECT_EXTRA_FILTER");
		if (prop == null)
			return(false); 		
		return(prop.getBoolean());
	}

	public boolean isFilterBlock() {
		Property prop = (Property)properties.getProperty("SI_OBJECT_FILTERBLOCK");
		if (prop == null)
			return(false); 		
		return(prop.getBoolean());
	}

	/**
	 * The id lives under SI_NAME; for example, after initialize with objectName "Revenue" and id
	 * "42", getId returns "42" and getName returns "Revenue".
	 */
	public String getId() {
		Property prop = (Property)properties.getProperty(PropertyIDs.SI_NAME);
		if (prop == null)
			return(""); 		
		return(prop.getString());
	}

	public String getType() {
		Property prop = (Property)properties.getProperty("SI_OBJECT_TYPE");
		if (prop == null)
			return(""); 		
		return(prop.getString());
	}

	/**
	 * A missing numeric property reads as 0, so a stored 0 cannot be told apart from an absent
	 * value.
	 */
	public int getExpressionType() {
		Property prop = (Property)properties.getProperty("SI_OBJECT_EXPRESSION_TYPE");
		if (prop == null)
			return(0); 		
		return(prop.getInt());
	}

	public int getQualification() {
		Property prop = (Property)properties.getProperty("SI_OBJECT_QUALIFICATION");
		if (prop == null)
			return(0); 		
		return(prop.getInt());
	}

	public String getFormulae() {
		Property prop = (Property)properties.getProperty("SI_OBJECT_FORMULAE");
		if (prop == null)
			return(""); 		
		return(prop.getString());
	}
	
	/**
	 * Two overloads, one for the Integer id of SI_NAME and one for the string ids of the rest; an
	 * absent property is skipped, leaving bag's own value for that id.
	 */
	private void copyProperty(Integer id, IProperties bag)
    {
        IProperty property = properties.getProperty(id);
        if (property != null)
            bag.setProperty(id, property.getValue());
    }
	
    private void copyProperty(String id, IProperties bag)
    {
        IProperty property = properties.getProperty(id);
        if (property != null)
            bag.setProperty(id, property.getValue());
    }
}
