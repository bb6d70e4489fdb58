/*
 * Wraps a schedulable full-client add-in object and exposes typed getters and setters over two
 * property bags: the object's own properties() and the processing-info properties from
 * getProcessingInfo(). Most scalar accessors follow one pattern. The getter throws
 * PropertyNotFound when the ID is absent and casts the stored value. The setter adds the property
 * with a flag value when it is absent and overwrites it otherwise. Nested settings such as
 * prompts, data providers, format and printer options are returned as new wrapper objects over
 * sub-bags, which are created on first access. Publication and delivery calls go to one of two
 * helpers: one built at construction over the processing info and scheduling info, and one created
 * lazily over the object properties.
 */
package com.torvevia.sdk.plugin.desktop.fullclientaddin.internal;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientFormatOptions;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrinterOptions;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompts;
import com.torvevia.sdk.plugin.desktop.fullclient.internal.FullClientDataProvidersImpl;
import com.torvevia.sdk.plugin.desktop.fullclient.internal.FullClientFormatOptionsImpl;
import com.torvevia.sdk.plugin.desktop.fullclient.internal.FullClientPrinterOptions;
import com.torvevia.sdk.plugin.desktop.fullclient.internal.FullClientPromptsImpl;
import com.torvevia.sdk.plugin.desktop.fullclient.internal.FullClientProperties;
import com.torvevia.sdk.plugin.desktop.fullclientaddin.IFullClientAddin;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.celib.trace.ILogger;
import com.dranetor.celib.trace.TraceManager;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject;
import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.plugin.desktop.common.IDestinationProgIDs;
import com.dranetor.sdk.plugin.desktop.common.IDynamicRecipientVariableMappings;
import com.dranetor.sdk.plugin.desktop.common.IFormatInfos;
import com.dranetor.sdk.plugin.desktop.common.IProcessingPublicationInfo;
import com.dranetor.sdk.plugin.desktop.common.IPublicationDocumentVariableMappings;
import com.dranetor.sdk.plugin.desktop.common.IPublicationInfo;
import com.dranetor.sdk.plugin.desktop.common.IScopeBatchScopes;
import com.dranetor.sdk.plugin.desktop.common.internal.ProcessingPublicationInfoHelper;
import com.dranetor.sdk.plugin.desktop.common.internal.PublicationInfoHelper;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * <p>Schedulable Full Client add-in object. It manages:</p>
 * <ul>
 * <li>the prompts stored in the processing info</li>
 * <li>the format and printer options</li>
 * <li> precaching options </li>
 * <li>the publication and delivery settings, delegated to the publication helpers</li>
 * </ul>
 * 
 */
public class FullClientAddinImpl extends AbstractSchedulableObject implements  IFullClientAddin
{
    private static final ILogger LOG
            = TraceManager.getLogger("com.torvevia.sdk.plugin.desktop.fullclientaddin.internal.FullClientAddin");
    /**
     * Universe ID set, null until the first getUniverses call builds it; later calls return this
     * same instance.
     */
    private Set         m_universeIDSet;
    private IFiles      m_files;
    //Data members
    private IProcessingPublicationInfo  m_publishingProcessingInfoHelper
                                = new ProcessingPublicationInfoHelper(  getProcessingInfo().properties(),  
                                                                        getSchedulingInfo());
    /**
     * Publication helper over the object properties; stays null until getPubInfoHelper creates it,
     * so reach it only through that method.
     */
    private IPublicationInfo m_publicationInfoHelper;
    
    /**
     * After the base setup, writes default values so the precache and prompt-viewing getters find
     * their properties present instead of throwing.
     */
    public void initialize( ISecuritySession securitySession, 
                            IInfoObjects collection, 
                            ObjectID_Ex objectID, short infoObjectStatus) 
            throws SDKException 
    {
    	// Runs before any property access below, which reads its bags through base-class
    	// accessors.
    	super.initialize(securitySession,collection,objectID,infoObjectStatus);

        System.out.println(this.getClass().getName() + ".initialize");
        // These defaults go into the processing-info bag, the same one the isPreCache getters
        // read, so on a fresh object those getters return false.
        IProperties props = getProcessingInfo().properties();

        //precaching and refresh are off by default
        props.setProperty(PropertyIDs.SI_PRECACHE_HTML, Boolean.FALSE);
        props.setProperty(PropertyIDs.SI_PRECACHE_PDF, Boolean.FALSE);
        props.setProperty(PropertyIDs.SI_PRECACHE_XLS, Boolean.FALSE);
        props.setProperty(PropertyIDs.SI_REFRESH, Boolean.FALSE);

        // Adds the universe ID to the object bag with a null value and the flag shown;
        // getUniverses binds its ObjectRelatives set to this same ID on the same bag.
        properties().add(PropertyIDs.SI_UNIVERSE, null, 167772160);

        // Added to the object bag with a null value, whereas getFullClientDataProviders looks up
        // this ID in the processing-info bag and adds an array there when it is absent.
        properties().add(FullClientProperties.WP_SI_FULLCLIENTDATAPROVIDERS, null, 167772160);

        properties().add(FullClientProperties.WP_SI_FULLCLIENTDATAPROVIDERS, null, 167772160);

        // Seeds prompt-on-demand viewing as false, so isPromptOnDemandViewing returns false rather
        // than throwing and setPromptOnDemandViewing takes its overwrite branch.
        getProcessingInfo().properties().setProperty(PropertyIDs.SI_PROMPT_USER_VIEWING, Boolean.FALSE);
    }
    
    /**
     * Returns the shared publication helper, creating it on the first call; isNew() is read only
     * at that moment, so the helper keeps whatever new-object state held then.
     */
    private IPublicationInfo getPubInfoHelper()
    {
        if (m_publicationInfoHelper == null)
            m_publicationInfoHelper = new PublicationInfoHelper(properties(), isNew());
        return m_publicationInfoHelper;
    }

    /**
     * @return the set of universe IDs held by this object.
     * @see IFullClientAddin#getUniverses()
     */
     public Set getUniverses()
            throws SDKException
    {
        // Made on first use over SI_UNIVERSE, like the full client document's set, and returned
        // as held, without copying.
        if (m_universeIDSet == null)
        {
            // The set is initialized against SI_UNIVERSE on the object bag, with the third
            // argument false and the current isNew() value; both stay fixed once the set is
            // cached.
            m_universeIDSet = new ObjectRelatives();
            ((ObjectRelatives) m_universeIDSet).initialize(PropertyIDs.SI_UNIVERSE, properties(), false, isNew());
        }
        return m_universeIDSet;
    }

    //precaching options
    public boolean isPreCacheHTMLEnabled() throws SDKException
    {
        // Reads from the processing-info bag; after initialize the value is FALSE until
        // setPreCacheHTMLEnabled changes it.
        IProperty enabled = getProcessingInfo().properties().getProperty(PropertyIDs.SI_PRECACHE_HTML);
        // Absent only when initialize has not seeded it or the entry was removed; the caller then
        // gets PropertyNotFound, not a default.
        if (enabled == null)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_PRECACHE_HTML);
        // The cast expects a Boolean; any other stored type fails with ClassCastException.
        return ((Boolean) enabled.getValue()).booleanValue();
    }

    public void setPreCacheHTMLEnabled(boolean bEnable)
    {
        // Writes through setProperty with no add branch, unlike most setters here, which add the
        // property when it is missing.
        getProcessingInfo().properties().setProperty(PropertyIDs.SI_PRECACHE_HTML, new Boolean(bEnable));
    }

    public boolean isPreCachePDFEnabled() throws SDKException
    {
        // Same lookup, cast and not-found rule as the HTML flag, applied to the PDF precache
        // entry.
        IProperty enabled = getProcessingInfo().properties().getProperty(PropertyIDs.SI_PRECACHE_PDF);
        if (enabled == null)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_PRECACHE_PDF);
        return ((Boolean) enabled.getValue()).booleanValue();
    }

    public void setPreCachePDFEnabled(boolean bEnable)
    {
        getProcessingInfo().properties().setProperty(PropertyIDs.SI_PRECACHE_PDF, new Boolean(bEnable));
    }

    public boolean isPreCacheXLSEnabled() throws SDKException
    {
        IProperty enabled = getProcessingInfo().properties().getProperty(PropertyIDs.SI_PRECACHE_XLS);
        if (enabled == null)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_PRECACHE_XLS);
        return ((Boolean) enabled.getValue()).booleanValue();
    }

    public void setPreCacheXLSEnabled(boolean bEnable)
    {
        getProcessingInfo().properties().setProperty(PropertyIDs.SI_PRECACHE_XLS, new Boolean(bEnable));
    }

    public Set getCorporateCategories() throws SDKException {
        return super.getCorporateCategories();
    }

    public Set getPersonalCategories() throws SDKException {
        return super.getPersonalCategories();
    }
    /**
     * prompt me when user views report
     */
    public boolean isPromptOnDemandViewing() throws SDKException
    {
        // Looked up in the processing-info bag, where initialize stores FALSE; the exception names
        // the property by string rather than by ID.
        IProperty prop = getProcessingInfo().properties().getProperty(PropertyIDs.SI_PROMPT_USER_VIEWING);
        if (prop == null)
            throw new SDKException.PropertyNotFound("SI_PROMPT_USER_VIEWING");
        return ((Boolean) prop.getValue()).booleanValue();
    }

    public void setPromptOnDemandViewing(boolean bPromptOnDemand)
    {
        // Adds the property with the flag shown when it is missing and overwrites it otherwise, so
        // the call works whether or not initialize has run.
        IProperty prop = getProcessingInfo().properties().getProperty(PropertyIDs.SI_PROMPT_USER_VIEWING);
                if (prop == null)
                    getProcessingInfo().properties().add(PropertyIDs.SI_PROMPT_USER_VIEWING,
                                                        new Boolean(bPromptOnDemand),
                                                        65536);
            else
                getProcessingInfo().properties().setProperty(PropertyIDs.SI_PROMPT_USER_VIEWING, bPromptOnDemand);
    }

    public boolean hasPrompts() throws SDKException
    {
        // Unlike the other getters, a missing SI_HAS_PROMPTS is not an error: the property is
        // created as false, so this read has a side effect on the processing-info bag.
        IProperty prop
            = getProcessingInfo().properties().getProperty(PropertyIDs.SI_HAS_PROMPTS);
        if (prop == null)
        {
            getProcessingInfo().properties().add(PropertyIDs.SI_HAS_PROMPTS,
                                                          new Boolean(false),
                                                          65536);
            // Example: on a bag without the entry, the first call adds FALSE and returns false;
            // the second call finds that entry and returns the stored false.
            return false;
        }
        return ((Boolean)prop.getValue()).booleanValue();
    }

    /**
     * @see com.torvevia.sdk.plugin.desktop.fullclientaddin.IFullClientAddin#getPrompts()
     */
    public IFullClientPrompts getPrompts() throws SDKException
    {
    	// Prompts are an array property in the processing-info bag; each call returns a fresh
    	// FullClientPromptsImpl over that property's nested bag.
    	IProperties info = getProcessingInfo().properties();
    	Property promptsProperties = (Property) info.getProperty(PropertyIDs.SI_PROMPTS);

    	if ( promptsProperties == null )
        {
            // addArray is only available on the concrete PropertyBag, so the bag is cast; a
            // processing-info bag of another type would fail with ClassCastException.
            PropertyBag infoBag
            = ( (PropertyBag) info);
            promptsProperties = infoBag.addArray(PropertyIDs.SI_PROMPTS);
        }
        return new FullClientPromptsImpl(promptsProperties.getPropertyBag());
    }

    /**
     * @see com.torvevia.sdk.plugin.desktop.fullclientaddin.IFullClientAddin#getFullClientFormatOptions()
    */
    public IFullClientFormatOptions getFullClientFormatOptions()
    {
        String fullClientProgID;
        // Format settings sit under SI_FORMAT_INFO in the processing-info bag; the entry is added
        // with a null value and the flag shown when it is absent.
        IProperties processingProps = getProcessingInfo().properties();
        Property formatInfo = (Property) processingProps.getProperty(PropertyIDs.SI_FORMAT_INFO);
        if (formatInfo == null)
            formatInfo = (Property) processingProps.add(PropertyIDs.SI_FORMAT_INFO,
                                                        null,
                                                        134217728);
        // Every call, including read-only ones, also writes the fixed full-client ProgID into
        // SI_PROGID_MACHINE on the object bag.
        fullClientProgID = "CrystalEnterprise.FullClient";
        properties().setProperty( PropertyIDs.SI_PROGID_MACHINE, fullClientProgID );
        // The returned options wrap the format sub-bag together with the scheduling info.
        return new FullClientFormatOptionsImpl(formatInfo.getPropertyBag(), getSchedulingInfo());
    }

    /**
     * @see com.torvevia.sdk.plugin.desktop.fullclientaddin.IFullClientAddin#getDocType()
     */
    public int getDocType() throws SDKException
    {
        // Document type lives on the object bag, not the processing-info bag; an absent entry
        // means PropertyNotFound, carrying the property's name from FullClientProperties.
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_DOCTYPE);
        if (prop == null)
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_DOCTYPE));
        return ((Integer) prop.getValue()).intValue();
    }

    public void setDocType(int newVal) throws SDKException
    {
        // Example: a first setDocType(3) finds nothing and adds Integer 3 with the flag shown; a
        // later setDocType(5) overwrites it, and getDocType then returns 5.
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_DOCTYPE);
        if (prop == null)
            properties().add(FullClientProperties.WP_SI_DOCTYPE, new Integer(newVal), 65536);
        else
            properties().setProperty(FullClientProperties.WP_SI_DOCTYPE, newVal);
    }

    /**
     * @return int the size of the report.
     */
    public int getSize() throws SDKException
    {
        // Size is kept in the processing-info bag, unlike doc type, comments, owner, author,
        // subject, revision and report count, which all use the object bag.
        IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_SIZE);
        if (prop == null)
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_SIZE));
        return ((Integer) prop.getValue()).intValue();
    }

    public void setSize(int newVal) throws SDKException
    {
        // Same add-or-overwrite rule as setDocType, applied to the processing-info bag.
        IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_SIZE);
        if (prop == null)
            getProcessingInfo().properties().
                add(FullClientProperties.WP_SI_SIZE, new Integer(newVal), 65536);
        else
            getProcessingInfo().properties().setProperty(FullClientProperties.WP_SI_SIZE, newVal);
    }

    /**
     * @see com.torvevia.sdk.plugin.desktop.fullclientaddin.IFullClientAddin#getComments()
     */
    public String getComments() throws SDKException
    {
        // Returns the stored value cast to String; a null stored value comes back as null rather
        // than throwing.
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_COMMENTS);
        if (prop == null)
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_COMMENTS));
        return (String) prop.getValue();
    }

    public void setComments(String val) throws SDKException
    {
        // Same add-or-overwrite rule on the object bag; the String is stored as passed, null
        // included.
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_COMMENTS);
        if (prop == null)
            properties().add(FullClientProperties.WP_SI_COMMENTS, val, 65536);
        else
            properties().setProperty(FullClientProperties.WP_SI_COMMENTS, val);
    }

    /**
     * @return the user name of the owner of the report
     */
     public String getOwner() throws SDKException
    {
        // Read from the object bag under the same not-found rule as getComments.
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_OWNER);
        if (prop == null)
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_OWNER));
        return (String) prop.getValue();
    }

    public void setOwner(String val) throws SDKException
    {
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_OWNER);
        if (prop == null)
            properties().add(FullClientProperties.WP_SI_OWNER, val, 65536);
        else
            properties().setProperty(FullClientProperties.WP_SI_OWNER, val);
    }

    /**
     * @see com.torvevia.sdk.plugin.desktop.fullclientaddin.IFullClientAddin#getAuthor()
     */
     public String getAuthor() throws SDKException
    {
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_AUTHOR);
        if (prop == null)
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_AUTHOR));
        return (String) prop.getValue();
    }

    public void setAuthor(String val) throws SDKException
    {
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_AUTHOR);
        if (prop == null)
            properties().add(FullClientProperties.WP_SI_AUTHOR, val, 65536);
        else
            properties().setProperty(FullClientProperties.WP_SI_AUTHOR, val);
    }

    /**
     * @see com.torvevia.sdk.plugin.desktop.fullclientaddin.IFullClientAddin#getSubject()
     */
    public String getSubject() throws SDKException
    {
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_SUBJECT);
        if (prop == null)
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_SUBJECT));
        return (String) prop.getValue();
    }

    public void setSubject(String val) throws SDKException
    {
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_SUBJECT);
        if (prop == null)
            properties().add(FullClientProperties.WP_SI_SUBJECT, val, 65536);
        else
            properties().setProperty(FullClientProperties.WP_SI_SUBJECT, val);
    }

    public boolean hasVbaMacrosInside() throws SDKException
    {
        // The VBA macro flag is kept in the processing-info bag and must hold a Boolean for the
        // cast to succeed.
        IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_HASVBAMACROS);
        if (prop == null)
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_HASVBAMACROS));
        return ((Boolean) prop.getValue()).booleanValue();
    }

    public void setVbaMacrosInside(boolean val) throws SDKException
    {
        // Adds a Boolean with the flag shown when the entry is missing, otherwise overwrites it
        // with the primitive value.
        IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_HASVBAMACROS);
        if (prop == null)
            getProcessingInfo().properties().
                add(FullClientProperties.WP_SI_HASVBAMACROS, new Boolean(val), 65536);
        else
            getProcessingInfo().properties().setProperty(FullClientProperties.WP_SI_HASVBAMACROS, val);
    }

    public boolean getRefreshOnOpen()  throws SDKException
    {
        // Refresh-on-open uses its own FullClientProperties ID, not the SI_REFRESH entry that
        // initialize sets, so it can still be absent after initialize and throw here.
        IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_ISREFRESHONOPEN);
        if (prop == null)
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_ISREFRESHONOPEN));
        return ((Boolean) prop.getValue()).booleanValue();
    }

    public void setRefreshOnOpen(boolean val) throws SDKException
    {
        IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_ISREFRESHONOPEN);
        if (prop == null)
            getProcessingInfo().properties().
                add(FullClientProperties.WP_SI_ISREFRESHONOPEN, new Boolean(val), 65536);
        else
            getProcessingInfo().properties().setProperty(FullClientProperties.WP_SI_ISREFRESHONOPEN, val);
    }

    /**
     * @return int the revision number of the report.
     */
    public int getRevisionNumber() throws SDKException
    {
        // The revision number is read from the object bag and must be stored as an Integer.
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_REVISION);
        if (prop == null)
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_REVISION));
        return ((Integer) prop.getValue()).intValue();
    }

    public void setRevisionNumber(int val) throws SDKException
    {
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_REVISION);
        if (prop == null)
            properties().add(FullClientProperties.WP_SI_REVISION, new Integer(val), 65536);
        else
            properties().setProperty(FullClientProperties.WP_SI_REVISION, val);
    }

    /**
     * @return int the number of reports in the document.
     */
     public int getNbReports() throws SDKException
    {
        // Report count on the object bag; an absent entry means PropertyNotFound.
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_NBREPORTS);
        if (prop == null)
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_NBREPORTS));
        return ((Integer) prop.getValue()).intValue();
    }

    public void setNbReports(int val) throws SDKException
    {
        IProperty prop = properties().getProperty(FullClientProperties.WP_SI_NBREPORTS);
        if (prop == null)
            properties().add(FullClientProperties.WP_SI_NBREPORTS, new Integer(val), 65536);
        else
            properties().setProperty(FullClientProperties.WP_SI_NBREPORTS, val);
    }

    public Date getLastPrintDate() throws SDKException
    {
        // The last print date is held in the processing-info bag and cast to Date.
        IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_LAST_PRINT_DATE);
        if (prop == null)
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_LAST_PRINT_DATE));
        return (Date) prop.getValue();
    }

    public void setLastPrintDate(Date d) throws SDKException
    {
        IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_LAST_PRINT_DATE);
        if (prop == null)
            getProcessingInfo().properties().
                add(FullClientProperties.WP_SI_LAST_PRINT_DATE, d, 65536);
        else
            getProcessingInfo().properties().setProperty(FullClientProperties.WP_SI_LAST_PRINT_DATE, d);
    }

    public Date getLastActionDate() throws SDKException
    {
        // Same rules as the last print date, under a separate ID.
        IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_LAST_ACTION_DATE);
        if (prop == null)
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_LAST_ACTION_DATE));
        return (Date) prop.getValue();
    }

    public void setLastActionDate(Date d) throws SDKException
    {
        IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_LAST_ACTION_DATE);
        if (prop == null)
            getProcessingInfo().properties().
                add(FullClientProperties.WP_SI_LAST_ACTION_DATE, d, 65536);
        else
            getProcessingInfo().properties().setProperty(FullClientProperties.WP_SI_LAST_ACTION_DATE, d);
    }


    public IFullClientDataProviders getFullClientDataProviders() throws SDKException
    {
    	// Data providers are looked up in the processing-info bag; when absent, an array property
    	// is added there and then wrapped.
    	IProperties info = getProcessingInfo().properties();

        IProperty dpProp = info
        .getProperty(FullClientProperties.WP_SI_FULLCLIENTDATAPROVIDERS);
        if (dpProp == null)
        {
            PropertyBag infoBag
                    = ( (PropertyBag) getProcessingInfo().properties());
            // The result of addArray is cast to IProperty here and back to Property below, so it
            // must be a Property for getPropertyBag to be reached.
            dpProp = (IProperty) infoBag.addArray(FullClientProperties.WP_SI_FULLCLIENTDATAPROVIDERS);
        }

        // A new wrapper is built on each call over the providers' nested bag.
        return new FullClientDataProvidersImpl(((Property)dpProp).getPropertyBag());
    }

    /**
      * @see com.torvevia.sdk.plugin.desktop.fullclientaddin.IFullClientAddin#getFullClientPrinterOptions()
      */
    public IFullClientPrinterOptions getFullClientPrinterOptions()
        throws SDKException
    {
            // Printer settings are found or created under SI_PRINTER_INFO in the processing-info
            // bag, with a null value and the same flag as the format info.
            IProperties processingProps =
                    getProcessingInfo().properties();
                      Property printerInfo =
                            (Property) processingProps.getProperty(PropertyIDs.SI_PRINTER_INFO);
            if (printerInfo == null)
                printerInfo =
                    (Property) processingProps.add(
                            PropertyIDs.SI_PRINTER_INFO,
                            null,
                            134217728);

            // Unlike the format options, no scheduling info is passed and no ProgID is written.
            return new FullClientPrinterOptions(printerInfo.getPropertyBag());
    }

    /**
     * @return boolean indicating whether report-specific sharing settings are used;
     * false when the property is not set.
     */
    public boolean isViewingUseReportSharingSettings() throws SDKException
    {
        // A missing sharing-settings entry yields false here instead of PropertyNotFound;
        // otherwise getBoolean reads the stored value.
        Property prop = (Property) getProcessingInfo().properties().getProperty(PropertyIDs.SI_SHARE_SETTINGS);
        if (prop == null)
            return false;
        return prop.getBoolean();
    }

     public void setViewingUseReportSharingSettings(boolean useReportSpecificSharing)
    {
        // Add-or-overwrite on the processing-info bag; after any call, the getter no longer takes
        // its default-false branch.
        IProperty prop = getProcessingInfo().properties().getProperty(PropertyIDs.SI_SHARE_SETTINGS);
        if (prop == null)
            getProcessingInfo().properties().add(PropertyIDs.SI_SHARE_SETTINGS,
                                            new Boolean(useReportSpecificSharing),
                                            65536);
            else
                getProcessingInfo().properties().setProperty(PropertyIDs.SI_SHARE_SETTINGS, useReportSpecificSharing);
    }

    /**
     * @return boolean indicating whether the viewed document shares a viewing instance.
     */
     public boolean isViewingShareReport() throws SDKException
    {
        // Unlike isViewingUseReportSharingSettings, a missing SI_SHARING throws PropertyNotFound.
        Property prop = (Property) getProcessingInfo().properties().getProperty(PropertyIDs.SI_SHARING);
        if (prop == null)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_SHARING);
        return prop.getBoolean();
    }

    public void setViewingShareReport(boolean bShareReport)
    {
        IProperty prop = getProcessingInfo().properties().getProperty(PropertyIDs.SI_SHARING);
        if (prop == null)
            getProcessingInfo().properties().add(PropertyIDs.SI_SHARING,
                            new Boolean(bShareReport),
                            65536);
        else
            getProcessingInfo().properties().setProperty(PropertyIDs.SI_SHARING, bShareReport);
    }

    /**
     * @return int indicating the interval for a shared viewing instance.
     */
     public int getViewingShareInterval() throws SDKException
    {
        // The interval is read with getInt from the processing-info bag; an absent entry throws.
        Property prop = (Property) getProcessingInfo().properties().getProperty(PropertyIDs.SI_SHARE_INTERVAL);
        if (prop == null)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_SHARE_INTERVAL);
        return prop.getInt();
    }

    public void setViewingShareInterval(int newVal)
    {
        // Example: setViewingShareInterval(30) on a bag without the entry adds Integer 30, and
        // getViewingShareInterval then returns 30.
        IProperty prop = getProcessingInfo().properties().getProperty(PropertyIDs.SI_SHARE_INTERVAL);
        if (prop == null)
            getProcessingInfo().properties().add(PropertyIDs.SI_SHARE_INTERVAL, new Integer(newVal), 65536);
        else
            getProcessingInfo().properties().setProperty(PropertyIDs.SI_SHARE_INTERVAL, newVal);
    }

    /**
     * @return boolean indicating whether a refresh of a shared viewing instance hits the database.
     */
     public boolean isViewingShareHitDBOnRefresh() throws SDKException
    {
        // Whether a refresh hits the database is a Boolean entry; an absent entry throws
        // PropertyNotFound.
        Property prop = (Property) getProcessingInfo().properties().getProperty(PropertyIDs.SI_RFSH_HITS_DB);
        if (prop == null)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_RFSH_HITS_DB);
        return prop.getBoolean();
    }

    public void setViewingShareHitDBOnRefresh(boolean hitDB)
    {
        IProperty prop = getProcessingInfo().properties().getProperty(PropertyIDs.SI_RFSH_HITS_DB);
        if (prop == null)
            getProcessingInfo().properties().add(PropertyIDs.SI_RFSH_HITS_DB, new Boolean(hitDB), 65536);
        else
            getProcessingInfo().properties().setProperty(PropertyIDs.SI_RFSH_HITS_DB, hitDB);
    }

   /**
     * @return the choice mode for the processing server group
     *
     */
    public int getProcessingServerGroupChoice() throws SDKException
    {
        // The choice mode is read with getInt from the processing-info bag; an absent entry throws
        // PropertyNotFound.
        Property prop = (Property) getProcessingInfo().properties().getProperty(PropertyIDs.SI_MACHINE_R21_PROC_CHOICE);
        if (prop == null)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_MACHINE_R21_PROC_CHOICE);
        return prop.getInt();
    }

    public void setProcessingServerGroupChoice(int mode)
    {
        // Written straight through setProperty with no add branch for a missing entry, unlike the
        // viewing setters above.
        getProcessingInfo().properties().setProperty(PropertyIDs.SI_MACHINE_R21_PROC_CHOICE, mode);
    }

    /**
     * @return the id of the processing server group
     *
     */
     public int getProcessingServerGroup() throws SDKException
    {
        Property prop = (Property) getProcessingInfo().properties().getProperty(PropertyIDs.SI_MACHINE_R21_PROC);
        if (prop == null)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_MACHINE_R21_PROC);
        return prop.getInt();
    }

     public void setProcessingServerGroup(int groupID)
    {
        // Same direct setProperty write as the choice mode; the group ID is stored as given.
        getProcessingInfo().properties().setProperty(PropertyIDs.SI_MACHINE_R21_PROC, groupID);
    }

    /**
     * @return the id of the cache server group
     *
     */
    public int getCacheServerGroup() throws SDKException
    {
        // The cache server group is stored under SI_MACHINE, a different ID from the processing
        // group's SI_MACHINE_R21_PROC.
        Property prop = (Property) getProcessingInfo().properties().getProperty(PropertyIDs.SI_MACHINE);
        if (prop == null)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_MACHINE);
        return prop.getInt();
    }

    public void setCacheServerGroup(int groupID)
    {
        getProcessingInfo().properties().setProperty(PropertyIDs.SI_MACHINE, groupID);
    }

    /**
     * Retrieve choice of cache server (or cache group server) to be used.
     */
     public int getCacheServerGroupChoice() throws SDKException
    {
        // The cache choice uses SI_MACHINECHOICE; its getter throws when the entry is absent, and
        // its setter writes directly.
        Property prop = (Property) getProcessingInfo().properties().getProperty(PropertyIDs.SI_MACHINECHOICE);
        if (prop == null)
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_MACHINECHOICE);
        return prop.getInt();
    }

    public void setCacheServerGroupChoice(int mode)
    {
        getProcessingInfo().properties().setProperty(PropertyIDs.SI_MACHINECHOICE, mode);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getDeliveryRuleExpression()
     */
    public String getDeliveryRuleExpression()
    {
        // Delivery rule settings go to the helper built at construction over the processing-info
        // bag and scheduling info, not to the lazy publication helper.
        return m_publishingProcessingInfoHelper.getDeliveryRuleExpression();
    }

    public void setDeliveryRuleExpression(String deliveryRuleExpression) throws SDKException
    {
        m_publishingProcessingInfoHelper.setDeliveryRuleExpression(deliveryRuleExpression);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#isDeliverEmptyDocument()
     */
    public boolean isDeliverEmptyDocument()
    {
        return m_publishingProcessingInfoHelper.isDeliverEmptyDocument();
    }

    public void setDeliverEmptyDocument(boolean bDeliveryEmptyDocument)
    {
        m_publishingProcessingInfoHelper.setDeliverEmptyDocument(bDeliveryEmptyDocument);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getDeliverySkipped()
     */
    public boolean getDeliverySkipped() throws SDKException
    {
        // Only forwards the call; any SDKException comes from the helper.
        return m_publishingProcessingInfoHelper.getDeliverySkipped();
    }

    public void setDeliverySkipped(boolean lDeliverySkipped)
    {
        m_publishingProcessingInfoHelper.setDeliverySkipped(lDeliverySkipped);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getDeliveryRuleResults(int)
     */
    public boolean getDeliveryRuleResults(int scopeIDWithinScopeBatch) throws SDKException
    {
        // Results are kept per scope ID within the scope batch; the set and remove calls below use
        // the same key.
        return m_publishingProcessingInfoHelper.getDeliveryRuleResults(scopeIDWithinScopeBatch);
    }

    public void setDeliveryRuleResults(int scopeIDWithinScopeBatch, boolean bDeliverySkipped)
    {
        m_publishingProcessingInfoHelper.setDeliveryRuleResults(scopeIDWithinScopeBatch, bDeliverySkipped);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#isDeliverIfAlertIsTrue()
     */
    public boolean isDeliverIfAlertIsTrue()
    {
        return m_publishingProcessingInfoHelper.isDeliverIfAlertIsTrue();
    }

     public void setDeliverIfAlertIsTrue(boolean value) throws SDKException
    {
        m_publishingProcessingInfoHelper.setDeliverIfAlertIsTrue(value);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#removeDeliveryRuleResults(int)
     */
     public void removeDeliveryRuleResults(int scopeIDWithinScopeBatch)
    {
        m_publishingProcessingInfoHelper.removeDeliveryRuleResults(scopeIDWithinScopeBatch);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getPublicationKeepSavedData()
     */
    public boolean getPublicationKeepSavedData() throws SDKException
    {
        // Keep-saved-data and last-state values also go through the construction-time helper.
        return m_publishingProcessingInfoHelper.getPublicationKeepSavedData();
    }

    public void setPublicationKeepSavedData(boolean bKeepSavedData)
    {
        m_publishingProcessingInfoHelper.setPublicationKeepSavedData(bKeepSavedData);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getPublicationLastState()
     */
    public long getPublicationLastState() throws SDKException
    {
        return m_publishingProcessingInfoHelper.getPublicationLastState();
    }

     public void setPublicationLastState(long lPublicationLastSavedState)
    {
        m_publishingProcessingInfoHelper.setPublicationLastState(lPublicationLastSavedState);
    }

     public IFormatInfos getFormatInfos()
    {
        // Format infos come from the processing-info helper, while getFormat below reads through
        // the lazy publication helper.
        return m_publishingProcessingInfoHelper.getFormatInfos();
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#isPublicationJob()
     */
    public boolean isPublicationJob() throws SDKException
    {
        // From here on, job-type, scope, bursting and artifact calls go through getPubInfoHelper,
        // so the first of them creates that helper.
        return getPubInfoHelper().isPublicationJob();
    }

     public void setPublicationJob(boolean value)
    {
        getPubInfoHelper().setPublicationJob(value);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#isPublicationGlobalDeliveryRuleJob()
     */
    public boolean isPublicationGlobalDeliveryRuleJob() throws SDKException
    {
        return getPubInfoHelper().isPublicationGlobalDeliveryRuleJob();
    }
    public void setPublicationGlobalDeliveryRuleJob(boolean value)
    {
        getPubInfoHelper().setPublicationGlobalDeliveryRuleJob(value);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getScopeID()
     */
    public int getScopeID() throws SDKException
    {
        return getPubInfoHelper().getScopeID();
    }

    public void setScopeID(int scopeID)
    {
        getPubInfoHelper().setScopeID(scopeID);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#isShowAllDataForNullProfileValues()
     */
    public boolean isShowAllDataForNullProfileValues() throws SDKException
    {
        return getPubInfoHelper().isShowAllDataForNullProfileValues();
    }

    public void setShowAllDataForNullProfileValues(boolean value)  throws SDKException
    {
        getPubInfoHelper().setShowAllDataForNullProfileValues(value);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getMultiPassBursting()
     */
    public long getMultiPassBursting() throws SDKException
    {
        // The bursting value is a long, passed through unchanged in both directions.
        return getPubInfoHelper().getMultiPassBursting();
    }

    public void setMultiPassBursting(long multiPassBursting)
    {
        getPubInfoHelper().setMultiPassBursting(multiPassBursting);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#isPluginArtifact()
     */
    public boolean isPluginArtifact() throws SDKException
    {
        return getPubInfoHelper().isPluginArtifact();
    }

    public void setPluginArtifact(boolean bIsPluginArtifact)
    {
        getPubInfoHelper().setPluginArtifact(bIsPluginArtifact);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getScopeBatchDocArtifacts()
     */
    public Collection getScopeBatchDocArtifacts() throws SDKException
    {
        // Both collections come straight from the publication helper, as it returns them.
        return getPubInfoHelper().getScopeBatchDocArtifacts();
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getSourceDocuments()
     */
    public Collection getSourceDocuments() throws SDKException
    {
        return getPubInfoHelper().getSourceDocuments();
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getScopeBatch()
     */
    public int getScopeBatch() throws SDKException
    {
        // The scope batch ID uses the lazy helper, whereas getScopeBatchScopes below uses the
        // construction-time helper.
        return getPubInfoHelper().getScopeBatch();
    }

    public void setScopeBatch(int scopeBatchID) throws SDKException
    {
        getPubInfoHelper().setScopeBatch(scopeBatchID);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getScopeBatchScopes()
     */
    public IScopeBatchScopes getScopeBatchScopes() throws SDKException
    {
        return m_publishingProcessingInfoHelper.getScopeBatchScopes();
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getDynamicRecipientVariableMappings()
     */
    public IDynamicRecipientVariableMappings getDynamicRecipientVariableMappings() throws SDKException
    {
        return getPubInfoHelper().getDynamicRecipientVariableMappings();
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getPublicationDocumentVariableMappings()
     */
    public IPublicationDocumentVariableMappings getPublicationDocumentVariableMappings() throws SDKException
    {
        return getPubInfoHelper().getPublicationDocumentVariableMappings();
    }

    public void setPublicationDocumentVariableMappings(
            IPublicationDocumentVariableMappings variableMappings)
            throws SDKException 
    {
        // The mappings are handed to the publication helper as given.
        getPubInfoHelper().setPublicationDocumentVariableMappings(variableMappings);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getDestinationProgIDs()
     */
    public IDestinationProgIDs getDestinationProgIDs()
    {
        return getPubInfoHelper().getDestinationProgIDs();
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getArtifactParentID()
     */
    public int getArtifactParentID() throws SDKException
    {
        return getPubInfoHelper().getArtifactParentID();
    }

    public void setArtifactParentID(int artifactParentID) throws SDKException
    {
        getPubInfoHelper().setArtifactParentID(artifactParentID);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getIsDynamicRecipientsScopeBatch()
     */
    public boolean getIsDynamicRecipientsScopeBatch()
    {
        // The dynamic-recipient scope batch flag is served by the processing-info helper.
        return m_publishingProcessingInfoHelper.getIsDynamicRecipientsScopeBatch();
    }

    public void setIsDynamicRecipientsScopeBatch(boolean dynamicRecipientScopes)
        throws SDKException
    {
        m_publishingProcessingInfoHelper.setIsDynamicRecipientsScopeBatch(dynamicRecipientScopes);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getFormat()
     */
    public String getFormat() {
        // The format string is read through the lazy publication helper, unlike getFormatInfos
        // above.
        return getPubInfoHelper().getFormat();
    }

    public void setFormat(String format) {
        getPubInfoHelper().setFormat(format);
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject#getSourceDocumentID()
     */
    public int getSourceDocumentID() {
        // The source document ID comes from the processing-info helper, though getSourceDocuments
        // uses the publication helper.
        return m_publishingProcessingInfoHelper.getSourceDocumentID();
    }

    public void setSourceDocumentID(int value) throws SDKException {
        m_publishingProcessingInfoHelper.setSourceDocumentID(value);
    }
}
