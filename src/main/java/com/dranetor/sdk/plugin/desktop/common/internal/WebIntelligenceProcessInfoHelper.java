/*
 * Reads and writes the processing settings of an info object through its processing-info property
 * bag. Viewing-server-group calls are forwarded to a ViewingServerGroupHelper over the object's
 * own properties. Publication and delivery calls are forwarded to a
 * ProcessingPublicationInfoHelper built from the processing-info properties and the scheduling
 * info. Both helpers are created only in the constructor. The prompt, format-option and
 * precache-flag methods work on the bag directly and first require the interfaceSupported flag.
 * Depending on the method, a missing property either makes a reader throw PropertyNotFound or is
 * created on demand.
 */
package com.dranetor.sdk.plugin.desktop.common.internal;

import com.torvevia.sdk.plugin.desktop.webi.IPrecacheTypes;
import com.torvevia.sdk.plugin.desktop.webi.IWebiFormatOptions;
import com.torvevia.sdk.plugin.desktop.webi.IWebiProcessingInfo;
import com.torvevia.sdk.plugin.desktop.webi.internal.IInternalWebIntelligenceProcessingInfo;
import com.torvevia.sdk.plugin.desktop.webi.internal.IWebiPrompts;
import com.torvevia.sdk.plugin.desktop.webi.internal.PrecacheTypes;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.exception.SDKRuntimeException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IProcessingInfo;
import com.dranetor.sdk.plugin.desktop.common.IFormatInfos;
import com.dranetor.sdk.plugin.desktop.common.IProcessingPublicationInfo;
import com.dranetor.sdk.plugin.desktop.common.IScopeBatchScopes;
import com.dranetor.sdk.plugin.desktop.common.IViewingServerGroupInfo;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.List;

/**
 * Does all the shared implementation between Webi InfoObjects.
 * 
 */
public class WebIntelligenceProcessInfoHelper implements IWebiProcessingInfo, IInternalWebIntelligenceProcessingInfo
{
    /**
     * Processing info is fetched from this object on every call instead of being cached here.
     */
    private IInfoObject m_obj = null;
    /**
     * When false, the prompt, format-option and precache-flag methods throw InvalidOperation; the
     * forwarding methods, the locale methods and getPrecacheTypes do not check it.
     */
    private boolean m_interfaceSupported = false;
    private IViewingServerGroupInfo m_viewingServerGroupHelper = null;
    private IProcessingPublicationInfo m_publishingProcessingInfoHelper = null;
    /**
     * Built on the first call to getPrecacheTypes and reused after that.
     */
    private IPrecacheTypes m_precacheTypes = null;

    public WebIntelligenceProcessInfoHelper(IInfoObject obj, boolean interfaceSupported)
    {
        this.m_interfaceSupported = interfaceSupported;
        this.m_obj = obj;
        this.m_viewingServerGroupHelper = new ViewingServerGroupHelper(obj.properties());
        // Must come after m_obj is assigned, because getProcessingInfo reads it; the publication
        // helper receives the processing-info properties as they exist at construction time.
        this.m_publishingProcessingInfoHelper = new ProcessingPublicationInfoHelper(getProcessingInfo().properties(), this.m_obj.getSchedulingInfo());
    }

    private IProcessingInfo getProcessingInfo()
    {
        return this.m_obj.getProcessingInfo();
    }

    /**
     * InvalidOperation must be unchecked, because setters without a throws clause call this
     * method.
     */
    private void checkInterfaceSupported()
    {
        if (!this.m_interfaceSupported)
        {
            throw new SDKRuntimeException.InvalidOperation();
        }
    }

    /**
     * Viewing-server-group calls go straight to the helper over the object's own properties, with
     * no interface check.
     */
    public int getViewingServerGroupChoice() throws SDKException
    {
        return this.m_viewingServerGroupHelper.getViewingServerGroupChoice();
    }

    public void setViewingServerGroupChoice(int mode)
    {
        this.m_viewingServerGroupHelper.setViewingServerGroupChoice( mode );
    }

    public int getViewingServerGroup() throws SDKException
    {
        return this.m_viewingServerGroupHelper.getViewingServerGroup();
    }

    public void setViewingServerGroup(int groupID)
    {
        this.m_viewingServerGroupHelper.setViewingServerGroup( groupID );
    }

    /**
     * Delivery and publication calls go straight to the publication helper, also with no interface
     * check.
     */
    public String getDeliveryRuleExpression()
    {
        return this.m_publishingProcessingInfoHelper.getDeliveryRuleExpression();
    }

    public void setDeliveryRuleExpression(String deliveryRuleExpression) throws SDKException
    {
        this.m_publishingProcessingInfoHelper.setDeliveryRuleExpression( deliveryRuleExpression );
    }

    public boolean isDeliverEmptyDocument()
    {
        return this.m_publishingProcessingInfoHelper.isDeliverEmptyDocument();
    }

    public void setDeliverEmptyDocument(boolean bDeliveryEmptyDocument)
    {
        this.m_publishingProcessingInfoHelper.setDeliverEmptyDocument( bDeliveryEmptyDocument );
    }

    public boolean getDeliverySkipped() throws SDKException
    {
        return this.m_publishingProcessingInfoHelper.getDeliverySkipped();
    }

    public void setDeliverySkipped(boolean lDeliverySkipped)
    {
        this.m_publishingProcessingInfoHelper.setDeliverySkipped( lDeliverySkipped );
    }

    public boolean getDeliveryRuleResults(int scopeIDWithinScopeBatch) throws SDKException
    {
        return this.m_publishingProcessingInfoHelper.getDeliveryRuleResults( scopeIDWithinScopeBatch );
    }

    public void setDeliveryRuleResults(int scopeIDWithinScopeBatch, boolean bDeliverySkipped)
    {
        this.m_publishingProcessingInfoHelper.setDeliveryRuleResults( scopeIDWithinScopeBatch, bDeliverySkipped );
    }

    public boolean isDeliverIfAlertIsTrue()
    {
        return this.m_publishingProcessingInfoHelper.isDeliverIfAlertIsTrue();
    }

    public void setDeliverIfAlertIsTrue(boolean value) throws SDKException
    {
        this.m_publishingProcessingInfoHelper.setDeliverIfAlertIsTrue( value );
    }

    public void removeDeliveryRuleResults(int scopeIDWithinScopeBatch)
    {
        this.m_publishingProcessingInfoHelper.removeDeliveryRuleResults( scopeIDWithinScopeBatch );
    }

    public boolean getPublicationKeepSavedData() throws SDKException
    {
        return this.m_publishingProcessingInfoHelper.getPublicationKeepSavedData();
    }

    public void setPublicationKeepSavedData(boolean bKeepSavedData)
    {
        this.m_publishingProcessingInfoHelper.setPublicationKeepSavedData( bKeepSavedData );
    }

    public long getPublicationLastState() throws SDKException
    {
        return this.m_publishingProcessingInfoHelper.getPublicationLastState();
    }

    public void setPublicationLastState(long lPublicationLastSavedState)
    {
        this.m_publishingProcessingInfoHelper.setPublicationLastState( lPublicationLastSavedState );
    }

    public IFormatInfos getFormatInfos()
    {
        return this.m_publishingProcessingInfoHelper.getFormatInfos();
    }

    public IScopeBatchScopes getScopeBatchScopes() throws SDKException
    {
        return this.m_publishingProcessingInfoHelper.getScopeBatchScopes();
    }

    public boolean isPromptOnDemandViewing() throws SDKException
    {
        checkInterfaceSupported();
        boolean bReturn = false;
        // A missing SI_PROMPT_USER_VIEWING is an error here, unlike SI_HAS_PROMPTS in hasPrompts,
        // and the stored value must be a Boolean or the cast fails.
        IProperty prop = getProcessingInfo().properties().getProperty( PropertyIDs.SI_PROMPT_USER_VIEWING );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( "SI_PROMPT_USER_VIEWING" );
        }
        bReturn = ( (Boolean) prop.getValue() ).booleanValue();
        return bReturn;
    }

    public void setPromptOnDemandViewing(boolean bPromptOnDemand)
    {
        checkInterfaceSupported();
        getProcessingInfo().properties().setProperty( PropertyIDs.SI_PROMPT_USER_VIEWING, bPromptOnDemand );
    }

    public boolean hasPrompts() throws SDKException
    {
        checkInterfaceSupported();
        boolean hasPrompts = false;
        // A missing SI_HAS_PROMPTS flag simply leaves the result false.
        IProperty prop = getProcessingInfo().properties().getProperty( PropertyIDs.SI_HAS_PROMPTS );
        if (prop != null)
        {
            hasPrompts = ( (Boolean) prop.getValue() ).booleanValue();
        }
        // a non-empty prompts array also counts as having prompts
        IWebiPrompts prompts = null;
        // getPrompts(false) throws when SI_WEBI_PROMPTS is absent; catching that and treating it
        // as no prompts keeps a missing array from making this method fail.
        try
        {
            prompts = this.getPrompts( false );
        }
        catch (SDKException e)
        {
            prompts = null;
        } //end catch
        // For example, a false flag with a two-entry prompts array gives true, while a missing
        // flag with no array gives false.
        boolean promptsPresent = ( ( prompts != null ) && ( prompts.size() != 0 ) );
        if ( ( promptsPresent ) && ( !hasPrompts ) )
        {
            hasPrompts = true;
        }
        return hasPrompts;
    }

    /**
     * Returns the same object as getPrompts(false), which is possible only because IWebiPrompts is
     * a List type; it throws PropertyNotFound when no prompts array exists.
     */
    public List getPrompts() throws SDKException
    {
        return getPrompts( false );
    }

    public IWebiPrompts getPrompts(boolean create) throws SDKException
    {
        checkInterfaceSupported();
        IWebiPrompts prompts = null;
        IProperties info = getProcessingInfo().properties();
        // With create false, a missing SI_WEBI_PROMPTS throws; with create true, an empty array is
        // added first, which requires the processing-info bag to be a PropertyBag.
        Property promptsProperties = (Property) info.getProperty( PropertyIDs.SI_WEBI_PROMPTS );
        if (promptsProperties == null)
        {
            if (create == false)
            {
                throw new SDKException.PropertyNotFound( PropertyIDs.SI_WEBI_PROMPTS );
            } //end if
            else
            {
                promptsProperties = (Property) ( (PropertyBag) info ).addArray( PropertyIDs.SI_WEBI_PROMPTS );
            } //end else
        } //end if
        // Each call builds a new WebiPrompts over the array's nested bag, so separate calls return
        // different wrappers over the same data.
        prompts = new WebiPrompts( promptsProperties.getPropertyBag() );
        return prompts;
    }

    public IWebiFormatOptions getWebiFormatOptions()
    {
        checkInterfaceSupported();
        IWebiFormatOptions webiFormatOptions = null;
        IProperties processingProps = getProcessingInfo().properties();
        Property formatInfo = (Property) processingProps.getProperty( PropertyIDs.SI_FORMAT_INFO );
        if (formatInfo == null)
        {
            // When SI_FORMAT_INFO is missing, it is added with a null value so that a nested bag
            // can be taken from it just below.
            formatInfo = (Property) processingProps.add( PropertyIDs.SI_FORMAT_INFO, null, 134217728 );
        }
        // Runs on every call, even when the caller only reads options, and writes to the info
        // object's own properties rather than to the processing info.
        this.m_obj.properties().setProperty( PropertyIDs.SI_PROGID_MACHINE, "CrystalEnterprise.Webi" );
        // A new WebiFormatOptions is built on each call, over the format bag and the scheduling
        // info.
        webiFormatOptions = new WebiFormatOptions( formatInfo.getPropertyBag(), this.m_obj.getSchedulingInfo() );
        return webiFormatOptions;
    }

    public boolean isPreCacheHTMLEnabled() throws SDKException
    {
        checkInterfaceSupported();
        boolean bEnabled = false;
        // A missing flag throws PropertyNotFound instead of defaulting to false; the PDF and XLS
        // readers below behave the same way.
        IProperty loadOnFetch = getProcessingInfo().properties().getProperty( PropertyIDs.SI_PRECACHE_HTML );
        if (loadOnFetch == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_PRECACHE_HTML );
        }
        bEnabled = ( (Boolean) loadOnFetch.getValue() ).booleanValue();
        return bEnabled;
    }

    public void setPreCacheHTMLEnabled(boolean bEnable)
    {
        checkInterfaceSupported();
        // The setters store a boxed Boolean, which is the type the readers cast back to.
        getProcessingInfo().properties().setProperty( PropertyIDs.SI_PRECACHE_HTML, new Boolean( bEnable ) );
    }

    public boolean isPreCachePDFEnabled() throws SDKException
    {
        checkInterfaceSupported();
        boolean bEnabled = false;
        IProperty loadOnFetch = getProcessingInfo().properties().getProperty( PropertyIDs.SI_PRECACHE_PDF );
        if (loadOnFetch == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_PRECACHE_PDF );
        }
        bEnabled = ( (Boolean) loadOnFetch.getValue() ).booleanValue();
        return bEnabled;
    }

    public void setPreCachePDFEnabled(boolean bEnable)
    {
        checkInterfaceSupported();
        getProcessingInfo().properties().setProperty( PropertyIDs.SI_PRECACHE_PDF, new Boolean( bEnable ) );
    }

    public boolean isPreCacheXLSEnabled() throws SDKException
    {
        checkInterfaceSupported();
        boolean bEnabled = false;
        IProperty loadOnFetch = getProcessingInfo().properties().getProperty( PropertyIDs.SI_PRECACHE_XLS );
        if (loadOnFetch == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_PRECACHE_XLS );
        }
        bEnabled = ( (Boolean) loadOnFetch.getValue() ).booleanValue();
        return bEnabled;
    }

    public void setPreCacheXLSEnabled(boolean bEnable)
    {
        checkInterfaceSupported();
        getProcessingInfo().properties().setProperty( PropertyIDs.SI_PRECACHE_XLS, new Boolean( bEnable ) );
    }

    /**
     * Synchronized so that concurrent first calls build only one wrapper; SI_PRECACHE_OUTPUTS is
     * created when absent, and later calls return the cached wrapper without reading the bag
     * again.
     */
    public synchronized IPrecacheTypes getPrecacheTypes() throws SDKException
    {
        if ( this.m_precacheTypes == null )
        {
            PropertyBag procInfoBag = (PropertyBag) getProcessingInfo().properties();
            PropertyBag precacheTypesBag = procInfoBag.getPropertyBag( PropertyIDs.SI_PRECACHE_OUTPUTS );
            if ( precacheTypesBag == null )
            {
                Property prop = (Property) procInfoBag.addArray( PropertyIDs.SI_PRECACHE_OUTPUTS );
                precacheTypesBag = prop.getPropertyBag();
            } //end if
            this.m_precacheTypes = new PrecacheTypes( precacheTypesBag );
        } //end if

        return this.m_precacheTypes;
    }

    /**
     * There is no interface check here; a missing SI_LOCALE throws PropertyNotFound.
     */
    public String getUserInputLocaleName() throws SDKException
    {
        IProperty property = getProcessingInfo().properties().getProperty( PropertyIDs.SI_LOCALE );
        if (property == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_LOCALE );
        }

        return (String) property.getValue();
    }

    public void setUserInputLocaleName(String aLocaleName) throws SDKException
    {
        // The String constructor throws NullPointerException for a null name, so null cannot be
        // stored this way.
        getProcessingInfo().properties().setProperty( PropertyIDs.SI_LOCALE, new String( aLocaleName ) );
    }

    /**
     * The dynamic-recipient and source-document settings are also forwarded to the publication
     * helper without an interface check.
     */
    public boolean getIsDynamicRecipientsScopeBatch()
    {
        return this.m_publishingProcessingInfoHelper.getIsDynamicRecipientsScopeBatch();
    }

    public void setIsDynamicRecipientsScopeBatch(boolean dynamicRecipientScopes) throws SDKException
    {
        this.m_publishingProcessingInfoHelper.setIsDynamicRecipientsScopeBatch( dynamicRecipientScopes );
    }

    public int getSourceDocumentID()
    {
        return this.m_publishingProcessingInfoHelper.getSourceDocumentID();
    }

    public void setSourceDocumentID(int value) throws SDKException
    {
        this.m_publishingProcessingInfoHelper.setSourceDocumentID( value );
    }
}
