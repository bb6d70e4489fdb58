/*
 * Reads and writes a document's publication settings as named properties of its own bag;
 * getRequired throws PropertyNotFound when a plain value was never set. The scope batch, source
 * document and batch document relations are ObjectRelatives sets, built on first use and cached in
 * fields, so edits through a returned set stay visible to this helper. The mapping and destination
 * lists reuse ProcessingPublicationInfoHelper.getArray and ValueList, and add empty arrays on
 * first read.
 */
package com.dranetor.sdk.plugin.desktop.common.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.dranetor.sdk.plugin.desktop.common.IDestinationProgIDs;
import com.dranetor.sdk.plugin.desktop.common.IDynamicRecipientVariableMappings;
import com.dranetor.sdk.plugin.desktop.common.IPublicationDocumentVariableMappings;
import com.dranetor.sdk.plugin.desktop.common.IPublicationInfo;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Publication settings of a document, kept in its own properties. The scope batch, the source
 * documents and the scope batch's documents are relations to other objects, kept as object
 * relatives (new ones for a new object). Getters that declare SDKException throw
 * PropertyNotFound for a value never set.
 */
public class PublicationInfoHelper implements IPublicationInfo
{
    /**
     * Cast to PropertyBag for array work, so the object passed in has to be one.
     */
    private IProperties m_objProps;
    /**
     * Passed to every ObjectRelatives built here, so relation sets of a new object are set up as
     * new.
     */
    private boolean m_isNew;
    /**
     * These relation sets are null until first asked for, then reused for the life of the helper.
     */
    private Set m_scopeBatch;
    private Set m_sourceDocuments;
    private Set m_scopeBatchDocArtifacts;

    public PublicationInfoHelper(IProperties objectProps, boolean isNew)
    {
        m_objProps = objectProps;
        m_isNew = isNew;
    }

    private Object getRequired(String name) throws SDKException
    {
        Property prop = (Property) m_objProps.getProperty(name);
        if (prop == null)
            throw new SDKException.PropertyNotFound(name);
        return prop.getValue();
    }

    private boolean getRequiredFlag(String name) throws SDKException
    {
        // Throws PropertyNotFound when unset; the stored value is cast to Boolean.
        return ((Boolean) getRequired(name)).booleanValue();
    }

    private Set relatives(String name) throws SDKException
    {
        ObjectRelatives relatives = new ObjectRelatives();
        relatives.initialize(PropertyIDs.nameToID(name), m_objProps, false, m_isNew);
        return relatives;
    }

    public boolean isShowAllDataForNullProfileValues() throws SDKException
    {
        return getRequiredFlag("SI_SHOW_ALL_DATA_FOR_NULL_PROFILE_VALUES");
    }

    public void setShowAllDataForNullProfileValues(boolean show) throws SDKException
    {
        m_objProps.setProperty("SI_SHOW_ALL_DATA_FOR_NULL_PROFILE_VALUES", Boolean.valueOf(show));
    }

    public boolean isPublicationJob() throws SDKException
    {
        return getRequiredFlag("SI_PUBLICATION_JOB");
    }

    public void setPublicationJob(boolean value)
    {
        m_objProps.setProperty("SI_PUBLICATION_JOB", Boolean.valueOf(value));
    }

    public boolean isPublicationGlobalDeliveryRuleJob() throws SDKException
    {
        return getRequiredFlag("SI_PUBLICATION_GLOBAL_DELIVERY_RULE_JOB");
    }

    public void setPublicationGlobalDeliveryRuleJob(boolean value)
    {
        m_objProps.setProperty("SI_PUBLICATION_GLOBAL_DELIVERY_RULE_JOB", Boolean.valueOf(value));
    }

    public int getScopeID() throws SDKException
    {
        // setScopeID stores the value as an Integer; the call throws PropertyNotFound if it was
        // never set.
        return ((Integer) getRequired("SI_SCOPE_ID")).intValue();
    }

    public void setScopeID(int scopeID)
    {
        m_objProps.setProperty("SI_SCOPE_ID", new Integer(scopeID));
    }

    public long getMultiPassBursting() throws SDKException
    {
        // Parsed from the value's text, so a Long or an Integer stored under the name both
        // convert; for example, 2 gives 2L.
        return Long.parseLong(getRequired("SI_MULTI_PASS_BURSTING").toString());
    }

    public void setMultiPassBursting(long multiPassBursting)
    {
        m_objProps.setProperty("SI_MULTI_PASS_BURSTING", new Long(multiPassBursting));
    }

    /**
     * The ID of the scope batch the document belongs to, 0 when it belongs to none.
     */
    public int getScopeBatch() throws SDKException
    {
        // The cached set is shared with setScopeBatch, so a batch that was just set is read back
        // through it.
        if (m_scopeBatch == null)
            m_scopeBatch = relatives("SI_SCOPE_BATCH");
        // Only the first ID the set yields is returned, and an empty set gives 0, as after
        // setScopeBatch(0).
        return m_scopeBatch.isEmpty() ? 0 : ((Integer) m_scopeBatch.iterator().next()).intValue();
    }

    /**
     * Makes the document belong to the given scope batch only; 0 to none.
     */
    public void setScopeBatch(int scopeBatchID) throws SDKException
    {
        if (m_scopeBatch == null)
            m_scopeBatch = relatives("SI_SCOPE_BATCH");
        // Cleared first so the document belongs to at most one batch: setScopeBatch(42) after 17
        // leaves the set holding only 42.
        m_scopeBatch.clear();
        // 0 leaves the set empty, which getScopeBatch reports as 0 again.
        if (scopeBatchID != 0)
            m_scopeBatch.add(new Integer(scopeBatchID));
    }

    public boolean isPluginArtifact() throws SDKException
    {
        return getRequiredFlag("SI_PLUGIN_ARTIFACT");
    }

    public void setPluginArtifact(boolean value)
    {
        m_objProps.setProperty("SI_PLUGIN_ARTIFACT", Boolean.valueOf(value));
    }

    public Collection getScopeBatchDocArtifacts() throws SDKException
    {
        // Cached after the first call, so callers edit the same set each time.
        if (m_scopeBatchDocArtifacts == null)
            m_scopeBatchDocArtifacts = relatives("SI_SCOPE_BATCH_DOC_ARTIFACTS");
        return m_scopeBatchDocArtifacts;
    }

    public Collection getSourceDocuments() throws SDKException
    {
        if (m_sourceDocuments == null)
            m_sourceDocuments = relatives("SI_SOURCE_DOCUMENTS");
        return m_sourceDocuments;
    }

    public int getArtifactParentID() throws SDKException
    {
        return ((Integer) getRequired("SI_ARTIFACT_PARENT_ID")).intValue();
    }

    public void setArtifactParentID(int id) throws SDKException
    {
        m_objProps.setProperty("SI_ARTIFACT_PARENT_ID", new Integer(id));
    }

    /**
     * A live list, added empty when absent.
     */
    public IDynamicRecipientVariableMappings getDynamicRecipientVariableMappings() throws SDKException
    {
        // A view over the named array, which is added empty to the object's properties when
        // absent.
        return new ValueList(ProcessingPublicationInfoHelper.getArray(m_objProps, "SI_DYNAMIC_RECIPIENT_VARIABLE_MAPPINGS"));
    }

    /**
     * A live list, added empty when absent.
     */
    public IPublicationDocumentVariableMappings getPublicationDocumentVariableMappings() throws SDKException
    {
        return new ValueList(ProcessingPublicationInfoHelper.getArray(m_objProps, "SI_PUBLICATION_DOCUMENT_VARIABLE_MAPPINGS"));
    }

    /**
     * Replaces the stored mappings by the given ones.
     */
    public void setPublicationDocumentVariableMappings(IPublicationDocumentVariableMappings mappings) throws SDKException
    {
        // copied first: the given list may be a view of the array that is replaced here
        List values = new ArrayList(mappings);
        // addArray under the existing name gives a fresh empty array that takes the place of the
        // old one.
        PropertyBag array = ((PropertyBag) m_objProps).addArray("SI_PUBLICATION_DOCUMENT_VARIABLE_MAPPINGS").getPropertyBag();
        // The values are appended in the copied order through ValueList.add.
        new ValueList(array).addAll(values);
    }

    /**
     * A live list, added empty when absent.
     */
    public IDestinationProgIDs getDestinationProgIDs()
    {
        return new ValueList(ProcessingPublicationInfoHelper.getArray(m_objProps, "SI_DESTINATION_PROGIDS"));
    }

    /**
     * Null when no format was set.
     */
    public String getFormat()
    {
        // Looked up by the SI_FORMAT ID instead of a name string, and read with getString.
        Property prop = (Property) m_objProps.getProperty(PropertyIDs.SI_FORMAT);
        return prop == null ? null : prop.getString();
    }

    public void setFormat(String format)
    {
        m_objProps.setProperty(PropertyIDs.SI_FORMAT, format);
    }
}
