/*
 * Reads and writes a document's publication and delivery settings as named properties of its
 * processing info bag, and keeps the output format list in its scheduling info. Plain values go
 * through getRequired, getOptional and getFlag. The delivery results per scope live in a nested
 * bag keyed by scope ID. List values are ValueList views over array bags that getArray adds when
 * absent. As a result, several getters add empty bags to the properties as a side effect.
 */
package com.dranetor.sdk.plugin.desktop.common.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ISchedulingInfo;
import com.dranetor.sdk.plugin.desktop.common.IFormatInfos;
import com.dranetor.sdk.plugin.desktop.common.IProcessingPublicationInfo;
import com.dranetor.sdk.plugin.desktop.common.IScopeBatchScopes;
import com.dranetor.sdk.properties.IProperties;

/**
 * Publication and delivery settings of a document, kept in its processing info; the publication
 * formats are kept in its scheduling info. Getters that declare SDKException throw
 * PropertyNotFound for a value never set; the others give false, 0 or null.
 */
public class ProcessingPublicationInfoHelper implements IProcessingPublicationInfo
{
    /**
     * Cast to PropertyBag wherever nested bags are needed, so the object passed in has to be one.
     */
    private IProperties m_procProps;
    /**
     * Used only for the format list.
     */
    private ISchedulingInfo m_schedInfo;

    public ProcessingPublicationInfoHelper(IProperties processingInfoProps, ISchedulingInfo schedInfo)
    {
        m_procProps = processingInfoProps;
        m_schedInfo = schedInfo;
    }

    /**
     * The value stored under name; PropertyNotFound when there is none.
     */
    private Object getRequired(String name) throws SDKException
    {
        Property prop = (Property) m_procProps.getProperty(name);
        if (prop == null)
            throw new SDKException.PropertyNotFound(name);
        // Returns the raw stored object; callers cast it or parse it to the type they expect.
        return prop.getValue();
    }

    /**
     * The value stored under name, or null.
     */
    private Object getOptional(String name)
    {
        Property prop = (Property) m_procProps.getProperty(name);
        return prop == null ? null : prop.getValue();
    }

    private boolean getFlag(String name)
    {
        // An absent property and any value other than Boolean.TRUE both read as false, so an unset
        // flag means off.
        return Boolean.TRUE.equals(getOptional(name));
    }

    /**
     * The array property of the given name in bag, added empty when absent.
     */
    static PropertyBag getArray(IProperties bag, String name)
    {
        // Shared with PublicationInfoHelper; an existing array is reused, so repeated calls give
        // views of the same data.
        PropertyBag array = ((PropertyBag) bag).getPropertyBag(name);
        if (array == null)
            array = ((PropertyBag) bag).addArray(name).getPropertyBag();
        return array;
    }

    public String getDeliveryRuleExpression()
    {
        // Null when no expression was set.
        return (String) getOptional("SI_DELIVERY_RULE_EXPRESSION");
    }

    public void setDeliveryRuleExpression(String expression) throws SDKException
    {
        m_procProps.setProperty("SI_DELIVERY_RULE_EXPRESSION", expression);
    }

    /**
     * The delivery rule results, one flag per scope ID, in the SI_DELIVERY_RULE_RESULTS bag.
     */
    private PropertyBag getResults()
    {
        PropertyBag results = ((PropertyBag) m_procProps).getPropertyBag("SI_DELIVERY_RULE_RESULTS");
        if (results == null)
            results = ((Property) m_procProps.add("SI_DELIVERY_RULE_RESULTS", null, 134217728)).getPropertyBag();
        return results;
    }

    /**
     * Throws PropertyNotFound when no result was set for the scope.
     */
    public boolean getDeliveryRuleResults(int scopeID) throws SDKException
    {
        // Items are keyed by the Integer scope ID; for example, a result set for scope 7 is found
        // again by getItem(7).
        Property prop = getResults().getItem(new Integer(scopeID));
        if (prop == null)
            throw new SDKException.PropertyNotFound("SI_DELIVERY_RULE_RESULTS");
        return prop.getBoolean();
    }

    public void setDeliveryRuleResults(int scopeID, boolean result)
    {
        // Stored as a Boolean item under the scope ID in the same results bag the getter reads.
        getResults().setProperty(new Integer(scopeID), Boolean.valueOf(result));
    }

    public void removeDeliveryRuleResults(int scopeID)
    {
        // After removal, the getter throws PropertyNotFound for that scope again.
        getResults().remove(new Integer(scopeID));
    }

    public boolean isDeliverEmptyDocument()
    {
        return getFlag("SI_DELIVER_EMPTY_DOCUMENT");
    }

    public void setDeliverEmptyDocument(boolean deliver)
    {
        m_procProps.setProperty("SI_DELIVER_EMPTY_DOCUMENT", Boolean.valueOf(deliver));
    }

    public boolean getDeliverySkipped() throws SDKException
    {
        // Unlike isDeliverEmptyDocument, an unset value throws PropertyNotFound here instead of
        // reading as false.
        return ((Boolean) getRequired("SI_DELIVERY_SKIPPED")).booleanValue();
    }

    public void setDeliverySkipped(boolean skipped)
    {
        m_procProps.setProperty("SI_DELIVERY_SKIPPED", Boolean.valueOf(skipped));
    }

    public boolean isDeliverIfAlertIsTrue()
    {
        return getFlag("SI_DELIVER_IF_ALERT_IS_TRUE");
    }

    public void setDeliverIfAlertIsTrue(boolean deliver) throws SDKException
    {
        m_procProps.setProperty("SI_DELIVER_IF_ALERT_IS_TRUE", Boolean.valueOf(deliver));
    }

    public boolean getPublicationKeepSavedData() throws SDKException
    {
        return ((Boolean) getRequired("SI_PUBLICATION_KEEP_SAVED_DATA")).booleanValue();
    }

    public void setPublicationKeepSavedData(boolean keep)
    {
        m_procProps.setProperty("SI_PUBLICATION_KEEP_SAVED_DATA", Boolean.valueOf(keep));
    }

    public long getPublicationLastState() throws SDKException
    {
        // Parsed from the value's text, so a stored Long 5 and a stored Integer 5 both give 5L.
        return Long.parseLong(getRequired("SI_PUBLICATION_LAST_STATE").toString());
    }

    public void setPublicationLastState(long state)
    {
        m_procProps.setProperty("SI_PUBLICATION_LAST_STATE", new Long(state));
    }

    /**
     * The publication's output formats, a live list in the scheduling info, added empty when
     * absent.
     */
    public IFormatInfos getFormatInfos()
    {
        // Wraps an array of the scheduling info, not of the processing info; each call builds a
        // new ValueList over the same array.
        return new ValueList(getArray(m_schedInfo.properties(), "SI_FORMAT_INFOS"));
    }

    /**
     * The scopes of the scope batch, a live list, added empty when absent.
     */
    public IScopeBatchScopes getScopeBatchScopes() throws SDKException
    {
        return new ValueList(getArray(m_procProps, "SI_SCOPE_BATCH_SCOPES"));
    }

    public boolean getIsDynamicRecipientsScopeBatch()
    {
        return getFlag("SI_IS_DYNAMIC_RECIPIENTS_SCOPE_BATCH");
    }

    public void setIsDynamicRecipientsScopeBatch(boolean dynamicRecipients) throws SDKException
    {
        m_procProps.setProperty("SI_IS_DYNAMIC_RECIPIENTS_SCOPE_BATCH", Boolean.valueOf(dynamicRecipients));
    }

    /**
     * 0 when no source document was set.
     */
    public int getSourceDocumentID()
    {
        Integer id = (Integer) getOptional("SI_SOURCE_DOCUMENT_ID");
        // An unset ID reads as 0, so a stored 0 cannot be told apart from having no source
        // document.
        return id == null ? 0 : id.intValue();
    }

    public void setSourceDocumentID(int id) throws SDKException
    {
        m_procProps.setProperty("SI_SOURCE_DOCUMENT_ID", new Integer(id));
    }
}
