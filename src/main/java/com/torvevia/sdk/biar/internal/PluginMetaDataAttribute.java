package com.torvevia.sdk.biar.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;

/*
 * This class plays the role of XML Attribute and is used to ceate list of XML attributes to be added to plugin's meta data
 */
public class PluginMetaDataAttribute
{
	String m_type = null;
	String m_name = null;
	PropertyBag m_constraints = null;

	PropertyBag getConstraints()
	{
		return m_constraints;
	}

	String getType()
	{
		return m_type;
	}

	String getName()
	{
		return m_name;
	}

	/**
	 * The bag is created on first use, so getConstraints returns null until a constraint is added.
	 */
	void addConstraint(Integer name, String value)
	{
		if (m_constraints == null) {
			m_constraints = new PropertyBag();
		}

		m_constraints.addItem(name, value, 0);
	}

	void setType(String type)
	{
		m_type = type;
	}

	void setName(String name)
	{
		m_name = name;
	}

	/*
	 * This method contains logic to look for constraint inside attribute which do not require any user values to be provided i.e. Fixed constraint
	 * It checks for fixed constraint directly on given attribute.
	 */
	static String getFixedValue(PropertyBag attrPropBag, Integer attributeId)
	{
		// Returns null when the bag is null or has no item for attributeId. The item's value must
		// be a PluginMetaDataAttribute that holds at least one constraint.
		if (attrPropBag != null) {
			Property attrProp = attrPropBag.getItem(attributeId);
			if (attrProp != null) {
				Object attrObj = attrProp.getValue();
				PluginMetaDataAttribute attr = (PluginMetaDataAttribute) attrObj;
				PropertyBag propBag = attr.getConstraints();

				Property nameProp = propBag.getItem(Constants.Attribute.FIXED_ID);
				if (nameProp != null) {
					return nameProp.getString();
				}
			}
		}
		return null;
	}

	static boolean getFixedValueBoolean(PropertyBag attrPropBag, Integer attributeId, boolean defaultValue)
	{
		String strVal = getFixedValue(attrPropBag, attributeId);
		if (strVal != null) {
			// Any text other than "true", ignoring case, gives false rather than the default. The
			// default applies only when no fixed value is found.
			return Boolean.valueOf(strVal).booleanValue();
		}else{
			return defaultValue;
		}
	}
	
	public String toString()
	{
		// Needs at least one constraint, since getConstraints returns null until one is added.
		return getConstraints().toString();
	}
}
