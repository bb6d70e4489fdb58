/*
 * Wraps a property bag that describes one report part. The part has a name, a reference id, a
 * document CUID and name, a report name, report and block ids, a description and a snapshot byte
 * array, plus two nested arrays of data report objects and input prompts. The no-argument
 * constructor creates an empty bag, and ReportParts.add fills it through initialize right after
 * construction. ReportParts.createCollectionObject instead wraps a bag that its collection already
 * holds. Every getter reads the current bag on each call, so after assumeProperties swaps in a new
 * bag the getters see the new bag's values.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IInputParameters;
import com.torvevia.sdk.plugin.desktop.qaaws.IReportPart;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.ISDKElement;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.util.List;

public class ReportPart implements IReportPart, ISDKElement
{

    /**
     * Uses the name property id as the key id for this element type.
     */
    static final Integer KEY_ID = PropertyIDs.SI_NAME;

    /**
     * Holds every value of the part; assumeProperties replaces it with another bag, which is why
     * the field is not final.
     */
    private IProperties properties;

    /**
     * Keeps a reference to the given bag rather than a copy, so writes through this part land in
     * that bag.
     */
    public ReportPart(IProperties properties)
    {
        this.properties = properties;
    }

    /**
     * Starts empty for initialize to fill; initialize later casts this bag to PropertyBag to add
     * the array properties.
     */
    public ReportPart()
    {
        properties = new SDKPropertyBag();
    }

    void checkName(String description)
    {
    }

    void checkId(String value)
    {
    }

    /**
     * Returns the raw SI_BLOCK_SNAPSHOT value, or null when the property was never set.
     */
    public byte[] getBlockSnapshot()
    {
        Property prop = (Property) properties.getProperty("SI_BLOCK_SNAPSHOT");
        return (prop != null) ? (byte[]) prop.getValue() : (null);
    }

    /**
     * Stores the scalar arguments under fixed property names, then builds two array properties
     * with one entry per list element. blockType goes under SI_BLOCK_MODEL, where getBlockModel
     * reads it. Both lists must be non-null, and an empty list leaves an empty array. Elements
     * must be DataReportObjectValue and InputPrompt, otherwise the casts throw ClassCastException.
     */
    void initialize(String name, String refid, String webidoc_cuid, String webidoc_name, String reportName, int blockType, int reportID,
                    int blockID, String description, byte[] snapshot, List dso, List promptsList)
    {
        checkName(name);
        checkId(refid);

        properties.setProperty(PropertyIDs.SI_NAME, name);
        properties.setProperty("SI_UNIQUE_REFERENCE_ID", refid);
        properties.setProperty("SI_REPORT_NAME", reportName);
        properties.setProperty("SI_WEBI_CUID", webidoc_cuid);
        properties.setProperty("SI_WEBI_NAME", webidoc_name);
        properties.setProperty("SI_BLOCK_MODEL", blockType);
        properties.setProperty("SI_BLOCK_ID", blockID);
        properties.setProperty("SI_REPORT_ID", reportID);
        properties.setProperty("SI_BLOCK_DESCRIPTION", description);
        properties.setProperty("SI_BLOCK_SNAPSHOT", snapshot);

        // addArray is only reachable through PropertyBag, so this cast fails for a bag passed to
        // the other constructor unless that bag is also a PropertyBag.
        PropertyBag propertyBag = (PropertyBag) properties;
        Property prop = propertyBag.addArray("SI_DATA_REPORT_OBJECTS");
        PropertyBag paramBag = prop.getPropertyBag();
        // cv is a view over the nested bag of the new array property; getDataReportObjects later
        // wraps that same nested bag.
        DataReportObjects cv = new DataReportObjects(paramBag);
        for (int i = 0; i < dso.size(); i++)
        {
            DataReportObjectValue value = (DataReportObjectValue) dso.get(i);
            cv.add(value.getName(), value.getInternalName(), value.getID(), value.getType(),
                   value.getFormulae(), value.getUniverseName(), value.getUniverseCUID(),
                   value.getQualification(), value.getExpressionType(),
                   value.isMandatory(), value.isFilterBlock(), value.isExtraFilter(), value.isSelected());
        }

        Property prop_prompts = propertyBag.addArray("SI_INPUT_PROMPTS");
        PropertyBag paramBagInputPrompts = prop_prompts.getPropertyBag();
        // Same pattern for prompts: the entries go into the bag nested in SI_INPUT_PROMPTS, which
        // getInputPrompts wraps again.
        InputParameters prompts = new InputParameters(paramBagInputPrompts);
        for (int i = 0; i < promptsList.size(); i++)
        {
            InputPrompt value = (InputPrompt) promptsList.get(i);
            prompts.add(value.getName(), value.getId(), value.getPromptType(),
                        value.getValueType(), value.getIndexAware());
        }
    }

    /**
     * Copies this part's values into bag and then adopts bag as the backing store, so later reads
     * and writes go to it. Scalars are copied only when present. Both array properties are read
     * without a null check, so they must already exist, as they do after initialize.
     */
    public void assumeProperties(IProperties bag)
    {

        copyProperty(PropertyIDs.SI_NAME, bag);
        copyProperty("SI_UNIQUE_REFERENCE_ID", bag);
        copyProperty("SI_REPORT_NAME", bag);
        copyProperty("SI_WEBI_CUID", bag);
        copyProperty("SI_WEBI_NAME", bag);
        copyProperty("SI_BLOCK_MODEL", bag);
        copyProperty("SI_BLOCK_ID", bag);
        copyProperty("SI_REPORT_ID", bag);
        copyProperty("SI_BLOCK_DESCRIPTION", bag);
        copyProperty("SI_BLOCK_SNAPSHOT", bag);
        bag.setProperty("SI_DATA_REPORT_OBJECTS", properties.getProperty("SI_DATA_REPORT_OBJECTS").getValue());
        bag.setProperty("SI_INPUT_PROMPTS", properties.getProperty("SI_INPUT_PROMPTS").getValue());
        properties = bag;
    }

    /**
     * Builds a new InputParameters view on every call; returns null when the array property is
     * absent.
     */
    public IInputParameters getInputPrompts()
    {
        Property prop = (Property) properties.getProperty("SI_INPUT_PROMPTS");
        return (prop != null) ? (new InputParameters(prop.getPropertyBag())) : (null);
    }

    public DataReportObjects getDataReportObjects()
    {
        Property prop = (Property) properties.getProperty("SI_DATA_REPORT_OBJECTS");
        return (prop != null) ? (new DataReportObjects(prop.getPropertyBag())) : (null);
    }

    /**
     * Works in the opposite direction to assumeProperties: entries go into the given bag and this
     * part keeps its own. The parameter shadows the field, hence the explicit this.
     */
    public void copy(IProperties properties)
    {
        properties.putAll(this.properties);
    }

    /**
     * Returns 0 when absent, so a missing report id reads the same as id 0.
     */
    public int getReportID()
    {
        Property prop = (Property) properties.getProperty("SI_REPORT_ID");

        return (prop != null) ? (prop.getInt()) : (0);
    }

    public int getBlockID()
    {
        Property prop = (Property) properties.getProperty("SI_BLOCK_ID");

        return (prop != null) ? (prop.getInt()) : (0);

    }

    public String getDescription()
    {
        Property prop = (Property) properties.getProperty("SI_BLOCK_DESCRIPTION");

        return (prop != null) ? (prop.getString()) : (null);

    }

    /**
     * Returns -1 when absent, unlike the id getters, which return 0.
     */
    public int getBlockModel()
    {
        Property prop = (Property) properties.getProperty("SI_BLOCK_MODEL");

        return (prop != null) ? (prop.getInt()) : (-1);
    }

    public String getBlockType()
    {
        // initialize stores the block type argument of IReportParts.add under SI_BLOCK_DESCRIPTION
        Property prop = (Property) properties.getProperty("SI_BLOCK_DESCRIPTION");

        return (prop != null) ? (prop.getString()) : (null);
    }

    public String getName()
    {
        Property prop = (Property) properties.getProperty(PropertyIDs.SI_NAME);

        return (prop.getString());
    }

    public String getUniqueReference()
    {
        Property prop = (Property) properties.getProperty("SI_UNIQUE_REFERENCE_ID");
        return (prop.getString());
    }

    public String getWebiDocCUID()
    {
        Property prop = (Property) properties.getProperty("SI_WEBI_CUID");
        return (prop.getString());
    }

    /**
     * An absent document name yields an empty string here, whereas getDescription yields null.
     */
    public String getWebiDocName()
    {
        Property prop = (Property) properties.getProperty("SI_WEBI_NAME");

        return (prop != null) ? (prop.getString()) : ("");
    }

    public String getReportName()
    {
        Property prop = (Property) properties.getProperty("SI_REPORT_NAME");
        return (prop.getString());
    }

    /**
     * Skips properties missing from the current bag, so bag keeps whatever value it already had
     * for that key.
     */
    private void copyProperty(Integer aId, IProperties bag)
    {
        IProperty property = properties.getProperty(aId);
        if (property != null)
        {
            bag.setProperty(aId, property.getValue());
        }
    }

    /**
     * String-keyed twin of the integer overload, with the same skip-when-absent rule.
     */
    private void copyProperty(String aName, IProperties bag)
    {
        IProperty property = properties.getProperty(aName);
        if (property != null)
        {
            bag.setProperty(aName, property.getValue());
        }
    }
}
