/*
 * Stores a query-as-a-web-service object's settings in its inherited property bag, each under a
 * fixed SI_ key. Getters read through getValue, getString and getInt, which return null or 0 when
 * the key is absent, and setters write the key directly. The parameter sets and report parts are
 * wrappers built on every call around array properties that getArray creates when missing, so
 * merely reading them adds properties. The Webi document IDs are a set backed by the
 * SI_WEBI_DOCUMENTS property, built on first use and then cached.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IContextParameters;
import com.torvevia.sdk.plugin.desktop.qaaws.IDataSourceParameters;
import com.torvevia.sdk.plugin.desktop.qaaws.IInputParameters;
import com.torvevia.sdk.plugin.desktop.qaaws.IInputPromptLovParameters;
import com.torvevia.sdk.plugin.desktop.qaaws.IOutputParameters;
import com.torvevia.sdk.plugin.desktop.qaaws.IQaaWSBase;
import com.torvevia.sdk.plugin.desktop.qaaws.IReportParts;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Date;
import java.util.Set;

/**
 * A query-as-a-web-service document. Its settings are plain values in its properties; its
 * parameter sets and report parts are arrays in its properties, added empty on first use. The
 * server stamps the creation and modification dates on commit.
 */
class QaaWS extends AbstractInfoObject implements IQaaWSBase
{
    /**
     * Cache for getWebiDocuments. Being transient, it is null after deserialization, so the set is
     * rebuilt on the next call.
     */
    private transient Set m_webiDocuments;

    QaaWS()
    {
    }

    /**
     * The value stored under name, or null.
     */
    private Object getValue(String name)
    {
        // Nothing is cached; each getter looks its key up again in the property bag.
        Property prop = (Property) properties().getProperty(name);
        return prop == null ? null : prop.getValue();
    }

    private String getString(String name)
    {
        Property prop = (Property) properties().getProperty(name);
        return prop == null ? null : prop.getString();
    }

    private int getInt(String name)
    {
        Property prop = (Property) properties().getProperty(name);
        // An absent integer reads as 0, so an unset timeout or output format cannot be told apart
        // from one set to 0. getBIObjectType throws instead.
        return prop == null ? 0 : prop.getInt();
    }

    /**
     * The array property of the given name, added empty when absent.
     */
    private PropertyBag getArray(String name)
    {
        // Both casts require properties() to be a PropertyBag. addArray creates the empty array
        // under the name and getPropertyBag returns its contents, so a later call finds the array
        // and adds nothing.
        PropertyBag array = ((PropertyBag) properties()).getPropertyBag(name);
        if (array == null)
            array = ((PropertyBag) properties()).addArray(name).getPropertyBag();
        return array;
    }

    public Date getCreationDate()
    {
        // Returns null while the property is absent, for example on a new object before the server
        // stamps it at commit. A stored value of another type throws ClassCastException.
        return (Date) getValue("SI_CREATION_TIME");
    }

    public Date getModificationDate()
    {
        return (Date) getValue("SI_UPDATE_TS");
    }

    public String getCreator()
    {
        return getString("SI_CREATOR");
    }

    public void setCreator(String creator)
    {
        properties().setProperty("SI_CREATOR", creator);
    }

    public String getDescription()
    {
        return getString("SI_DESCRIPTION");
    }

    public void setDescription(String description)
    {
        properties().setProperty("SI_DESCRIPTION", description);
    }

    public String getUniverseName()
    {
        return getString("SI_UNIVERSE_NAME");
    }

    public void setUniverseName(String universeName)
    {
        properties().setProperty("SI_UNIVERSE_NAME", universeName);
    }

    public String getUniverseId()
    {
        return getString("SI_UNIVERSE_ID");
    }

    public void setUniverseId(String universeId)
    {
        properties().setProperty("SI_UNIVERSE_ID", universeId);
    }

    public String getQuerySpecification()
    {
        return getString("SI_QUERY_SPECIFICATION");
    }

    public void setQuerySpecification(String querySpecification)
    {
        properties().setProperty("SI_QUERY_SPECIFICATION", querySpecification);
    }

    public String getWSDLUrl()
    {
        return getString("SI_WSDL_URL");
    }

    public void setWSDLUrl(String url)
    {
        properties().setProperty("SI_WSDL_URL", url);
    }

    public String getAuthenticationType()
    {
        return getString("SI_AUTHENTICATION_TYPE");
    }

    public void setAuthenticationType(String authenticationType)
    {
        properties().setProperty("SI_AUTHENTICATION_TYPE", authenticationType);
    }

    public String getServiceURL()
    {
        return getString("SI_SERVICE_URL");
    }

    public void setServiceURL(String url)
    {
        properties().setProperty("SI_SERVICE_URL", url);
    }

    public String getLocale()
    {
        return getString("SI_LOCALE");
    }

    public void setLocale(String locale)
    {
        properties().setProperty("SI_LOCALE", locale);
    }

    public int getSessionTimeOut()
    {
        return getInt("SI_SESSION_TIMEOUT");
    }

    public void setSessionTimeOut(int timeOut)
    {
        properties().setProperty("SI_SESSION_TIMEOUT", new Integer(timeOut));
    }

    /**
     * A QaaWSFormatType code, WEBI (0) when never set.
     */
    public int getOutputFormat()
    {
        return getInt("SI_OUTPUT_FORMAT");
    }

    /**
     * Only the QaaWSFormatType codes are accepted; any other throws InvalidArg.
     */
    public void setOutputFormat(int outputFormat) throws SDKException
    {
        // Accepts every value from WEBI to PDF inclusive as one range. For example, WEBI - 1 or
        // PDF + 1 throws InvalidArg before anything is stored.
        if (outputFormat < QaaWSFormatType.WEBI || outputFormat > QaaWSFormatType.PDF)
            throw new SDKException.InvalidArg(outputFormat);
        properties().setProperty("SI_OUTPUT_FORMAT", new Integer(outputFormat));
    }

    /**
     * The IDs of the Webi documents the QaaWS is built on.
     */
    public synchronized Set getWebiDocuments() throws SDKException
    {
        // The set is built once per object, and the method is synchronized so that two first calls
        // at the same time build only one set.
        if (m_webiDocuments == null)
        {
            ObjectRelatives documents = new ObjectRelatives();
            // The set reads the SI_WEBI_DOCUMENTS property, looked up by ID through PropertyIDs,
            // from this object's properties, and it is told whether the object is new.
            documents.initialize(PropertyIDs.nameToID("SI_WEBI_DOCUMENTS"), properties(), false, isNew());
            m_webiDocuments = documents;
        }
        return m_webiDocuments;
    }

    public void setBIObjectType(int type) throws SDKException
    {
        properties().setProperty("SI_BI_OBJECT_TYPE", new Integer(type));
    }

    /**
     * Throws PropertyNotFound when the type was never set.
     */
    public int getBIObjectType() throws SDKException
    {
        // Unlike getInt, an absent property throws PropertyNotFound, so 0 is returned only when 0
        // was actually stored.
        Property prop = (Property) properties().getProperty("SI_BI_OBJECT_TYPE");
        if (prop == null)
            throw new SDKException.PropertyNotFound("SI_BI_OBJECT_TYPE");
        return prop.getInt();
    }

    public String getOwner()
    {
        return getString("SI_OWNER");
    }

    public IInputParameters getInputParameters()
    {
        // Each call wraps the array in a new InputParameters. The first call on an object also
        // adds the empty SI_INPUT_PARAMETERS array.
        return new InputParameters(getArray("SI_INPUT_PARAMETERS"));
    }

    public IOutputParameters getOutputParameters()
    {
        return new OutputParameters(getArray("SI_OUTPUT_PARAMETERS"));
    }

    public IContextParameters getContextParameters()
    {
        return new ContextParameters(getArray("SI_CONTEXT_PARAMETERS"));
    }

    public IInputPromptLovParameters getInputPromptLovParameters()
    {
        return new InputPromptLovParameters(getArray("SI_INPUT_PROMPT_LOV_PARAMETERS"));
    }

    public IDataSourceParameters getDataSourceParameters()
    {
        return new DataSourceParameters(getArray("SI_DATASOURCE_PARAMETERS"));
    }

    public IReportParts getReportBlocks()
    {
        // Follows the same pattern as the parameter getters: a new ReportParts on every call,
        // built over the SI_REPORT_PARTS array.
        return new ReportParts(getArray("SI_REPORT_PARTS"));
    }
}
