/*
 * Keeps a Webi document's scheduling and processing options in a lazily built
 * WebIntelligenceProcessInfoHelper, and keeps three parsed XML blobs in cache fields. The first
 * call to a blob getter reads the stored string, parses it and caches the collection; later calls
 * return that same object, so edits build up there. The listener returned for event type 2 calls
 * storeDocumentBlobs, which serializes only the cached collections, so blobs that were never read
 * are left as stored. The lazy getters are synchronized, so the caches are built at most once.
 */
package com.torvevia.sdk.plugin.desktop.webi.internal;

import com.torvevia.sdk.plugin.desktop.webi.IPrecacheTypes;
import com.torvevia.sdk.plugin.desktop.webi.IWebiBase;
import com.torvevia.sdk.plugin.desktop.webi.IWebiDocDataProviders;
import com.torvevia.sdk.plugin.desktop.webi.IWebiDocPrompts;
import com.torvevia.sdk.plugin.desktop.webi.IWebiDocProperties;
import com.torvevia.sdk.plugin.desktop.webi.IWebiFormatOptions;
import com.dranetor.celib.properties.Property;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObjectEventListener;
import com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject;
import com.dranetor.sdk.occa.infostore.internal.IInfoObjectEvent;
import com.dranetor.sdk.occa.infostore.internal.IInfoObjectEventListener;
import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.dranetor.sdk.plugin.desktop.common.IFormatInfos;
import com.dranetor.sdk.plugin.desktop.common.IScopeBatchScopes;
import com.dranetor.sdk.plugin.desktop.common.internal.WebIntelligenceProcessInfoHelper;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.List;
import java.util.Set;

/**
 * Webi document object. The processing options are those of WebIntelligenceProcessInfoHelper,
 * whose prompts list can be created through IInternalWebIntelligenceProcessingInfo.
 * The document's properties, prompts and data providers are XML blobs in its properties; each is
 * parsed on first use and, when it was used, written back on commit.
 */
class Webi extends AbstractSchedulableObject implements IWebiBase, IInternalWebIntelligenceProcessingInfo
{
    /**
     * The same three names are used for reading in the getters and for writing in
     * storeDocumentBlobs, so each blob is written back under the name it was read from.
     */
    private static final String SI_DOC_PROPERTIES = "SI_WEBI_DOC_PROPERTIES";
    private static final String SI_DOC_PROMPTS = "SI_WEBI_DOC_PROMPTS";
    private static final String SI_DOC_DATAPROVIDERS = "SI_WEBI_DOC_DATAPROVIDERS";

    /**
     * Null until the first option call; one helper then serves every delegating method.
     */
    private WebIntelligenceProcessInfoHelper m_processingHelper;
    /**
     * Null until getUniverses first runs, then reused.
     */
    private Set m_universes;
    /**
     * A null field means the blob was never read; storeDocumentBlobs skips it.
     */
    private WebiDocProperties m_docProperties;
    private WebiDocPrompts m_docPrompts;
    private WebiDocDataProviders m_docDataProviders;

    Webi()
    {
    }

    /**
     * Built on first use, once the object's properties are in place.
     */
    private synchronized WebIntelligenceProcessInfoHelper getProcessingHelper()
    {
        // The true flag is passed to the helper unchanged.
        if (m_processingHelper == null)
            m_processingHelper = new WebIntelligenceProcessInfoHelper(this, true);
        return m_processingHelper;
    }

    private Property getRequired(String name) throws SDKException
    {
        // Shared by the required getters: a missing property throws PropertyNotFound with its
        // name, instead of failing later on getString or getInt.
        Property prop = (Property) properties().getProperty(name);
        if (prop == null)
            throw new SDKException.PropertyNotFound(name);
        return prop;
    }

    /**
     * The stored blob of the given name, or null.
     */
    private String getBlob(String name)
    {
        Property prop = (Property) properties().getProperty(name);
        // Returning null for an absent property lets the blob getters build an empty collection
        // instead.
        return prop == null ? null : prop.getString();
    }

    /**
     * The IDs of the universes the document uses.
     */
    public synchronized Set getUniverses() throws SDKException
    {
        if (m_universes == null)
        {
            ObjectRelatives universes = new ObjectRelatives();
            // isNew() is sampled only on the first call, because the result is cached afterwards.
            universes.initialize(PropertyIDs.SI_UNIVERSE, properties(), false, isNew());
            m_universes = universes;
        }
        return m_universes;
    }

    public String getContentLocale() throws SDKException
    {
        // E.g. a document without SI_CONTENT_LOCALE throws PropertyNotFound for that name instead
        // of returning null.
        return getRequired("SI_CONTENT_LOCALE").getString();
    }

    public void setContentLocale(String locale) throws SDKException
    {
        properties().setProperty("SI_CONTENT_LOCALE", locale);
    }

    public int getAutosaveOriginalDocID() throws SDKException
    {
        return getRequired("SI_AUTOSAVE_ORIGINAL_DOC_ID").getInt();
    }

    public void setAutosaveOriginalDocID(int id) throws SDKException
    {
        properties().setProperty("SI_AUTOSAVE_ORIGINAL_DOC_ID", new Integer(id));
    }

    public String getDocumentPropertiesVersion() throws SDKException
    {
        // Read-only here; no method of this class writes this property.
        return getRequired("SI_WEBI_DOC_PROPERTIES_VERSION").getString();
    }

    /**
     * Empty when the document has no property blob. A blob that is not well-formed XML throws.
     */
    public synchronized IWebiDocProperties getDocumentProperties() throws SDKException
    {
        if (m_docProperties == null)
        {
            String blob = getBlob(SI_DOC_PROPERTIES);
            try
            {
                // A missing blob gives an empty collection, and because the field is then
                // non-null, a later commit writes the property even if the document never had one.
                m_docProperties = (blob == null) ? new WebiDocProperties() : new WebiDocProperties(blob);
            }
            catch (Exception e)
            {
                // The field stays null on failure, so the next call parses the same blob again and
                // throws again.
                throw new SDKException.ExceptionWrapper(e);
            }
        }
        return m_docProperties;
    }

    public synchronized IWebiDocPrompts getDocumentPrompts() throws SDKException
    {
        if (m_docPrompts == null)
        {
            String blob = getBlob(SI_DOC_PROMPTS);
            try
            {
                // The same pattern as getDocumentProperties: an empty collection when there is no
                // blob, a wrapped exception for a bad one.
                m_docPrompts = (blob == null) ? new WebiDocPrompts() : new WebiDocPrompts(blob);
            }
            catch (Exception e)
            {
                throw new SDKException.ExceptionWrapper(e);
            }
        }
        return m_docPrompts;
    }

    public synchronized IWebiDocDataProviders getDocumentDataProviders() throws SDKException
    {
        if (m_docDataProviders == null)
        {
            String blob = getBlob(SI_DOC_DATAPROVIDERS);
            try
            {
                // The same pattern again, for the data provider blob.
                m_docDataProviders = (blob == null) ? new WebiDocDataProviders() : new WebiDocDataProviders(blob);
            }
            catch (Exception e)
            {
                throw new SDKException.ExceptionWrapper(e);
            }
        }
        return m_docDataProviders;
    }

    /**
     * Writes the blobs that were read back into the properties, each in a root element.
     */
    private synchronized void storeDocumentBlobs()
    {
        // Synchronized like the getters, so a cache field cannot be set by a first parse while
        // this method is writing.
        if (m_docProperties != null)
            properties().setProperty(SI_DOC_PROPERTIES, "<WEBI_PROPS>" + m_docProperties + "</WEBI_PROPS>");
        if (m_docPrompts != null)
            properties().setProperty(SI_DOC_PROMPTS, "<WEBI_PROMPTS>" + m_docPrompts + "</WEBI_PROMPTS>");
        if (m_docDataProviders != null)
            properties().setProperty(SI_DOC_DATAPROVIDERS, "<WEBI_DPS>" + m_docDataProviders + "</WEBI_DPS>");
    }

    /**
     * On commit (event type 2) the document blobs are stored first.
     */
    public IInfoObjectEventListener getInfoObjectEventListener(int type)
    {
        // The inherited listener is fetched for every type; for type 2 it is chained behind the
        // new listener through getSuperEventListener.
        final IInfoObjectEventListener superListener = super.getInfoObjectEventListener(type);
        // Any other event type gets the inherited listener unchanged.
        if (type != 2)
            return superListener;
        return new AbstractInfoObjectEventListener()
        {
            protected void processEvent(IInfoObjectEvent event) throws SDKException
            {
                // Writes only the blobs whose cache fields are non-null.
                storeDocumentBlobs();
            }

            protected IInfoObjectEventListener getSuperEventListener()
            {
                // Returns the listener captured above, so the inherited commit handling stays in
                // the chain.
                return superListener;
            }
        };
    }

    public int getViewingServerGroupChoice() throws SDKException
    {
        // This method and every one after it up to setUserInputLocaleName only forward to the
        // helper; the checks and exceptions are the helper's.
        return getProcessingHelper().getViewingServerGroupChoice();
    }

    public void setViewingServerGroupChoice(int choice)
    {
        getProcessingHelper().setViewingServerGroupChoice(choice);
    }

    public int getViewingServerGroup() throws SDKException
    {
        return getProcessingHelper().getViewingServerGroup();
    }

    public void setViewingServerGroup(int groupID)
    {
        getProcessingHelper().setViewingServerGroup(groupID);
    }

    public String getDeliveryRuleExpression()
    {
        return getProcessingHelper().getDeliveryRuleExpression();
    }

    public void setDeliveryRuleExpression(String expression) throws SDKException
    {
        getProcessingHelper().setDeliveryRuleExpression(expression);
    }

    public boolean getDeliveryRuleResults(int scopeID) throws SDKException
    {
        return getProcessingHelper().getDeliveryRuleResults(scopeID);
    }

    public void setDeliveryRuleResults(int scopeID, boolean result)
    {
        getProcessingHelper().setDeliveryRuleResults(scopeID, result);
    }

    public void removeDeliveryRuleResults(int scopeID)
    {
        getProcessingHelper().removeDeliveryRuleResults(scopeID);
    }

    public boolean isDeliverEmptyDocument()
    {
        return getProcessingHelper().isDeliverEmptyDocument();
    }

    public void setDeliverEmptyDocument(boolean deliver)
    {
        getProcessingHelper().setDeliverEmptyDocument(deliver);
    }

    public boolean getDeliverySkipped() throws SDKException
    {
        return getProcessingHelper().getDeliverySkipped();
    }

    public void setDeliverySkipped(boolean skipped)
    {
        getProcessingHelper().setDeliverySkipped(skipped);
    }

    public boolean isDeliverIfAlertIsTrue()
    {
        return getProcessingHelper().isDeliverIfAlertIsTrue();
    }

    public void setDeliverIfAlertIsTrue(boolean deliver) throws SDKException
    {
        getProcessingHelper().setDeliverIfAlertIsTrue(deliver);
    }

    public boolean getPublicationKeepSavedData() throws SDKException
    {
        return getProcessingHelper().getPublicationKeepSavedData();
    }

    public void setPublicationKeepSavedData(boolean keep)
    {
        getProcessingHelper().setPublicationKeepSavedData(keep);
    }

    public long getPublicationLastState() throws SDKException
    {
        return getProcessingHelper().getPublicationLastState();
    }

    public void setPublicationLastState(long state)
    {
        getProcessingHelper().setPublicationLastState(state);
    }

    public IFormatInfos getFormatInfos()
    {
        return getProcessingHelper().getFormatInfos();
    }

    public IScopeBatchScopes getScopeBatchScopes() throws SDKException
    {
        return getProcessingHelper().getScopeBatchScopes();
    }

    public boolean getIsDynamicRecipientsScopeBatch()
    {
        return getProcessingHelper().getIsDynamicRecipientsScopeBatch();
    }

    public void setIsDynamicRecipientsScopeBatch(boolean dynamicRecipients) throws SDKException
    {
        getProcessingHelper().setIsDynamicRecipientsScopeBatch(dynamicRecipients);
    }

    public int getSourceDocumentID()
    {
        return getProcessingHelper().getSourceDocumentID();
    }

    public void setSourceDocumentID(int id) throws SDKException
    {
        getProcessingHelper().setSourceDocumentID(id);
    }

    public boolean isPreCacheHTMLEnabled() throws SDKException
    {
        return getProcessingHelper().isPreCacheHTMLEnabled();
    }

    public void setPreCacheHTMLEnabled(boolean enabled)
    {
        getProcessingHelper().setPreCacheHTMLEnabled(enabled);
    }

    public boolean isPreCachePDFEnabled() throws SDKException
    {
        return getProcessingHelper().isPreCachePDFEnabled();
    }

    public void setPreCachePDFEnabled(boolean enabled)
    {
        getProcessingHelper().setPreCachePDFEnabled(enabled);
    }

    public boolean isPreCacheXLSEnabled() throws SDKException
    {
        return getProcessingHelper().isPreCacheXLSEnabled();
    }

    public void setPreCacheXLSEnabled(boolean enabled)
    {
        getProcessingHelper().setPreCacheXLSEnabled(enabled);
    }

    public IPrecacheTypes getPrecacheTypes() throws SDKException
    {
        return getProcessingHelper().getPrecacheTypes();
    }

    public IWebiFormatOptions getWebiFormatOptions()
    {
        return getProcessingHelper().getWebiFormatOptions();
    }

    public boolean isPromptOnDemandViewing() throws SDKException
    {
        return getProcessingHelper().isPromptOnDemandViewing();
    }

    public void setPromptOnDemandViewing(boolean promptOnDemand)
    {
        getProcessingHelper().setPromptOnDemandViewing(promptOnDemand);
    }

    public boolean hasPrompts() throws SDKException
    {
        return getProcessingHelper().hasPrompts();
    }

    public List getPrompts() throws SDKException
    {
        // The no-argument overload returns the helper's plain List.
        return getProcessingHelper().getPrompts();
    }

    public IWebiPrompts getPrompts(boolean create) throws SDKException
    {
        // The boolean overload gives IInternalWebIntelligenceProcessingInfo callers the
        // IWebiPrompts view, which has the typed add.
        return getProcessingHelper().getPrompts(create);
    }

    public String getUserInputLocaleName() throws SDKException
    {
        return getProcessingHelper().getUserInputLocaleName();
    }

    public void setUserInputLocaleName(String localeName) throws SDKException
    {
        getProcessingHelper().setUserInputLocaleName(localeName);
    }
}
