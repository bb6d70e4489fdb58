/*
 * Presents a stored full-client document object as typed getters and setters over two property
 * bags: the object's own properties() and the bag returned by getProcessingInfo().properties().
 * Most scalar accessors follow one pattern: the getter throws SDKException.PropertyNotFound when
 * the id is absent, and the setter adds the property with flag 65536 on first write and overwrites
 * it through setProperty afterwards. Nested settings such as prompts, format options, printer
 * options and data providers are found or created as sub-bags and handed to wrapper classes.
 * Publication and delivery settings go to two helpers, one built at field initialization and one
 * built lazily. An event listener for type 2 forces the lazily built relative sets to load on new
 * objects.
 */
package com.torvevia.sdk.plugin.desktop.fullclient.internal;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClient;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientFormatOptions;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrinterOptions;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompts;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.celib.trace.ILogger;
import com.dranetor.celib.trace.TraceManager;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IProcessingInfo;
import com.dranetor.sdk.occa.infostore.ISchedulingInfo;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObjectEventListener;
import com.dranetor.sdk.occa.infostore.internal.AbstractSchedulableObject;
import com.dranetor.sdk.occa.infostore.internal.IInfoObjectEvent;
import com.dranetor.sdk.occa.infostore.internal.IInfoObjectEventListener;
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
 * Implements IFullClient on AbstractSchedulableObject; the superclass supplies properties(),
 * isNew(), the category sets and the default scheduling and processing info that nearly every
 * accessor here reads or writes.
 */
public class FullClientImpl extends AbstractSchedulableObject implements IFullClient
{
	private static final ILogger LOG = TraceManager.getLogger( "com.torvevia.sdk.plugin.desktop.fullclient.internal.FullClient" );
	/**
	 * Null until getUniverses first runs; from then on it holds the ObjectRelatives bound to
	 * SI_UNIVERSE, shared by getUniverses and getReferencedUniverses.
	 */
	private Set m_universeIDSet;
	private IFiles m_files;
	/**
	 * Uses m_obj's scheduling info when m_obj is set, otherwise the superclass's.
	 * getProcessingInfo below follows the same rule, so every processing-bag accessor in this
	 * class reads whichever object these two methods select.
	 */
	public ISchedulingInfo getSchedulingInfo()
	{
		if (m_obj != null)
		{
			return m_obj.getSchedulingInfo();
		}
		return super.getSchedulingInfo();
	}
	public IProcessingInfo getProcessingInfo()
	{
		if (m_obj != null)
		{
			return m_obj.getProcessingInfo();
		}	
		return super.getProcessingInfo();
	}
	/**
	 * Built once per instance while fields are initialized, before initialize runs and while m_obj
	 * still holds its default null, so it is given the superclass's processing properties and
	 * scheduling info. The delivery, scope-batch-scopes, format-info, dynamic-recipient and
	 * source-document-id accessors all forward to this instance.
	 */
	private IProcessingPublicationInfo m_publishingProcessingInfoHelper = new ProcessingPublicationInfoHelper(getProcessingInfo().properties(), getSchedulingInfo());	
	private IPublicationInfo m_publicationInfoHelper;
	/**
	 * Creates the publication helper on first call from properties() and the isNew() value at that
	 * moment; every later call reuses the same helper, so isNew() is passed to it only once.
	 */
	private IPublicationInfo getPubInfoHelper(){
		if (m_publicationInfoHelper == null){
			m_publicationInfoHelper =  new PublicationInfoHelper(properties(), isNew());
		}
		return m_publicationInfoHelper;
	}
	
	/**
	 * When non-null, redirects scheduling and processing info lookups to this object instead of
	 * the superclass; this initializer runs after the one on the helper field above.
	 */
	private IInfoObject m_obj = null;
    /**
     * Public contructor
     */
    public FullClientImpl()
    {
    }

    /**
     * @see com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject#initialize(com.dranetor.sdk.occa.security.internal.ISecuritySession, com.dranetor.sdk.occa.infostore.IInfoObjects, com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex, short)
     */
    public void initialize( ISecuritySession session, IInfoObjects collection, ObjectID_Ex id, short kind )
            throws SDKException
    {
        // Superclass initialization comes first, and the writes below are then applied on top of
        // whatever state it leaves, overriding any earlier values for these ids.
        super.initialize( session, collection, id, kind );

        // Each initialize call forces the three precache flags and SI_REFRESH to FALSE in the
        // processing bag, so the isPreCache getters report false after initialize until a setter
        // changes them.
        IProperties props = getProcessingInfo().properties();
        props.setProperty( PropertyIDs.SI_PRECACHE_HTML, Boolean.FALSE );
        props.setProperty( PropertyIDs.SI_PRECACHE_PDF, Boolean.FALSE );
        props.setProperty( PropertyIDs.SI_PRECACHE_XLS, Boolean.FALSE );
        props.setProperty( PropertyIDs.SI_REFRESH, Boolean.FALSE );
        // Declares SI_UNIVERSE and the data-provider id on the main properties with a null value
        // and flag 167772160; getUniverses later binds its relatives set to SI_UNIVERSE in this
        // same bag.
        properties().add( PropertyIDs.SI_UNIVERSE, null, 167772160 );
        properties().add( FullClientProperties.WP_SI_FULLCLIENTDATAPROVIDERS, null,
                167772160 );
        properties().add( FullClientProperties.WP_SI_FULLCLIENTDATAPROVIDERS, null,
                167772160 );
        // Like the precache flags, on-demand prompting is reset to FALSE on every initialize,
        // whatever was set before.
        getProcessingInfo().properties().setProperty( PropertyIDs.SI_PROMPT_USER_VIEWING, Boolean.FALSE );
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#getUniverses()
     */
    public java.util.Set getUniverses() throws SDKException
    {
        // 1. cached lazy init on first use
        // 2. return cached set on all calls thereafter
        if (m_universeIDSet == null)
        {         
            // The ObjectRelatives instance is created, then initialized against SI_UNIVERSE in
            // properties() with the isNew() value at the time of this first call; the cast is
            // needed because the field is typed as a plain Set.
            m_universeIDSet =  new ObjectRelatives();
             ((ObjectRelatives)m_universeIDSet).initialize(PropertyIDs.SI_UNIVERSE, properties(), false, isNew());
        }
        return m_universeIDSet;
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#isPreCacheHTMLEnabled()
     */
    public boolean isPreCacheHTMLEnabled() throws SDKException
    {
        // A missing property raises PropertyNotFound instead of defaulting to false. The value is
        // cast to Boolean, so a non-Boolean value stored under this id raises ClassCastException.
        IProperty enabled = getProcessingInfo().properties().getProperty( PropertyIDs.SI_PRECACHE_HTML );
        if (enabled == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_PRECACHE_HTML );
        }
        return ((Boolean) enabled.getValue()).booleanValue();
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#setPreCacheHTMLEnabled(boolean)
     */
    public void setPreCacheHTMLEnabled( boolean bEnable )
    {
        // Writes a boxed Boolean through setProperty directly, with no add branch, unlike the
        // metadata setters further down.
        getProcessingInfo().properties().setProperty( PropertyIDs.SI_PRECACHE_HTML, new Boolean( bEnable ) );
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#isPreCachePDFEnabled()
     */
    public boolean isPreCachePDFEnabled() throws SDKException
    {
        // Same lookup, failure and cast rules as the HTML flag, applied to SI_PRECACHE_PDF.
        IProperty enabled = getProcessingInfo().properties().getProperty( PropertyIDs.SI_PRECACHE_PDF );
        if (enabled == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_PRECACHE_PDF );
        }
        return ((Boolean) enabled.getValue()).booleanValue();
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#setPreCachePDFEnabled(boolean)
     */
    public void setPreCachePDFEnabled( boolean bEnable )
    {
        getProcessingInfo().properties().setProperty( PropertyIDs.SI_PRECACHE_PDF, new Boolean( bEnable ) );
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#isPreCacheXLSEnabled()
     */
    public boolean isPreCacheXLSEnabled() throws SDKException
    {
        // Same lookup, failure and cast rules as the HTML flag, applied to SI_PRECACHE_XLS.
        IProperty enabled = getProcessingInfo().properties().getProperty( PropertyIDs.SI_PRECACHE_XLS );
        if (enabled == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_PRECACHE_XLS );
        }
        return ((Boolean) enabled.getValue()).booleanValue();
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#setPreCacheXLSEnabled(boolean)
     */
    public void setPreCacheXLSEnabled( boolean bEnable )
    {
        getProcessingInfo().properties().setProperty( PropertyIDs.SI_PRECACHE_XLS, new Boolean( bEnable ) );

    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#getCorporateCategories()
     */
    public Set getCorporateCategories() throws SDKException
    {
        // Returns the superclass's category set unchanged; no property of this class is involved.
        return super.getCorporateCategories();
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#getPersonalCategories()
     */
    public Set getPersonalCategories() throws SDKException
    {
        // Returns the superclass's personal category set unchanged.
        return super.getPersonalCategories();
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#isPromptOnDemandViewing()
     */
    public boolean isPromptOnDemandViewing() throws SDKException
    {
        // Reads SI_PROMPT_USER_VIEWING from the processing bag; the exception carries the literal
        // name string rather than the id constant the precache getters pass.
        IProperty prop = getProcessingInfo().properties().getProperty( PropertyIDs.SI_PROMPT_USER_VIEWING );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( "SI_PROMPT_USER_VIEWING" );
        }
        return ((Boolean) prop.getValue()).booleanValue();
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#setPromptOnDemandViewing(boolean)
     */
    public void setPromptOnDemandViewing( boolean bPromptOnDemand )
    {
        // Example: on a bag without the property, setPromptOnDemandViewing(true) takes the add
        // branch with Boolean.TRUE and flag 65536; a second call with false finds the property and
        // overwrites it through setProperty.
        IProperty prop = getProcessingInfo().properties().getProperty( PropertyIDs.SI_PROMPT_USER_VIEWING );
        if (prop == null)
        {
            getProcessingInfo().properties().add( PropertyIDs.SI_PROMPT_USER_VIEWING,
                    new Boolean( bPromptOnDemand ), 65536 );
        }
        else
        {
            getProcessingInfo().properties().setProperty( PropertyIDs.SI_PROMPT_USER_VIEWING, bPromptOnDemand );
        }
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#hasPrompts()
     */
    public boolean hasPrompts() throws SDKException
    {
        // Unlike the other getters, a missing SI_HAS_PROMPTS is not an error: the getter writes
        // false into the processing bag with flag 65536 and returns false, so the first call
        // changes the object.
        IProperty prop = getProcessingInfo().properties().getProperty( PropertyIDs.SI_HAS_PROMPTS );
        if (prop == null)
        {
            getProcessingInfo().properties().add( PropertyIDs.SI_HAS_PROMPTS, new Boolean( false ),
                    65536 );
            return false;
        }
        return ((Boolean) prop.getValue()).booleanValue();
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#getPrompts()
     */
    public IFullClientPrompts getPrompts() throws SDKException
    {
        IProperties info = getProcessingInfo().properties();

        // if there isn't an array yet, add one.
        Property promptsProperties = (Property) info.getProperty( PropertyIDs.SI_FULLCLIENT_PROMPTS );
        // On first use the prompt array is created. The cast to PropertyBag is needed to reach
        // addArray and throws ClassCastException if the processing properties are some other
        // IProperties implementation.
        if (promptsProperties == null)
        {
            PropertyBag infoBag = (PropertyBag) info;
            promptsProperties = infoBag.addArray( PropertyIDs.SI_FULLCLIENT_PROMPTS );
        }

        // Each call builds a new FullClientPromptsImpl around the array property's bag; no wrapper
        // is cached on this object.
        return new FullClientPromptsImpl( promptsProperties.getPropertyBag() );
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#getFullClientFormatOptions()
     */
    public IFullClientFormatOptions getFullClientFormatOptions()
    {
        IProperties processingProps = getProcessingInfo().properties();
        // Format options live under SI_FORMAT_INFO in the processing bag; when absent, a container
        // property is added with a null value and flag 134217728, and its bag is what the wrapper
        // receives.
        Property formatInfo = (Property) processingProps.getProperty( PropertyIDs.SI_FORMAT_INFO );
        if (formatInfo == null)
        {
            // the property wasn't found, so create one .
            formatInfo = (Property) processingProps.add( PropertyIDs.SI_FORMAT_INFO, null,
                    134217728 );
        }
        // Every call also writes the machine program id into the main properties, so even a
        // read-style call to this getter writes to the object.
        properties().setProperty( PropertyIDs.SI_PROGID_MACHINE, "CrystalEnterprise.FullClient" );

        // pass the property bag to the implementation
        // don't release this object here, it's passed to the impl
        return new FullClientFormatOptionsImpl( formatInfo.getPropertyBag(), getSchedulingInfo() );
    }

    /**
     * Doc type, comments, owner, author, subject, revision and report count are kept in
     * properties(), while size, the VBA flag, refresh-on-open and both dates sit in the processing
     * bag; each getter reads the same bag its setter writes.
     */
    public int getDocType() throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_DOCTYPE );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( FullClientProperties
                    .getPropertyName( FullClientProperties.WP_SI_DOCTYPE ) );
        }
        // The stored value is cast to Integer and unboxed, so a null or non-Integer value raises
        // an exception here.
        return ((Integer) prop.getValue()).intValue();
    }

    /**
     * Example: setDocType(3) with no WP_SI_DOCTYPE adds new Integer(3) with flag 65536, and
     * getDocType then returns 3; a later setDocType(5) takes the setProperty branch with the
     * primitive int.
     */
    public void setDocType( int newVal ) throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_DOCTYPE );
        if (prop == null)
        {
            properties().add( FullClientProperties.WP_SI_DOCTYPE, new Integer( newVal ),
                    65536 );
        }
        else
        {
            properties().setProperty( FullClientProperties.WP_SI_DOCTYPE, newVal );
        }
    }

    /**
     * Reads WP_SI_SIZE from the processing bag rather than properties(), matching where setSize
     * writes it.
     */
    public int getSize() throws SDKException
    {
        IProperty prop = getProcessingInfo().properties().getProperty( FullClientProperties.WP_SI_SIZE );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( FullClientProperties
                    .getPropertyName( FullClientProperties.WP_SI_SIZE ) );
        }
        return ((Integer) prop.getValue()).intValue();
    }

    /**
     * Same add-then-overwrite pattern as setDocType, but in the processing bag.
     */
    public void setSize( int newVal ) throws SDKException
    {
        IProperty prop = getProcessingInfo().properties().getProperty( FullClientProperties.WP_SI_SIZE );
        if (prop == null)
        {
            getProcessingInfo().properties().add( FullClientProperties.WP_SI_SIZE, new Integer( newVal ),
                    65536 );
        }
        else
        {
            getProcessingInfo().properties().setProperty( FullClientProperties.WP_SI_SIZE, newVal );
        }
    }

    public String getComments() throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_COMMENTS );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( FullClientProperties
                    .getPropertyName( FullClientProperties.WP_SI_COMMENTS ) );
        }
        // The value is cast to String, so a property whose stored value is null yields null here
        // rather than an exception.
        return (String) prop.getValue();
    }

    /**
     * A null val is passed through unchanged, both to add on first write and to setProperty
     * afterwards.
     */
    public void setComments( String val ) throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_COMMENTS );
        if (prop == null)
        {
            properties().add( FullClientProperties.WP_SI_COMMENTS, val, 65536 );
        }
        else
        {
            properties().setProperty( FullClientProperties.WP_SI_COMMENTS, val );
        }
    }

    public String getOwner() throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_OWNER );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( FullClientProperties
                    .getPropertyName( FullClientProperties.WP_SI_OWNER ) );
        }
        // Same String cast as getComments; absence of WP_SI_OWNER raises PropertyNotFound.
        return (String) prop.getValue();
    }

    public void setOwner( String val ) throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_OWNER );
        if (prop == null)
        {
            properties().add( FullClientProperties.WP_SI_OWNER, val, 65536 );
        }
        else
        {
            properties().setProperty( FullClientProperties.WP_SI_OWNER, val );
        }
    }

    /**
     * Author follows the same main-bag, throw-when-absent rule as comments and owner.
     */
    public String getAuthor() throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_AUTHOR );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( FullClientProperties
                    .getPropertyName( FullClientProperties.WP_SI_AUTHOR ) );
        }
        return (String) prop.getValue();
    }

    public void setAuthor( String val ) throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_AUTHOR );
        if (prop == null)
        {
            properties().add( FullClientProperties.WP_SI_AUTHOR, val, 65536 );
        }
        else
        {
            properties().setProperty( FullClientProperties.WP_SI_AUTHOR, val );
        }
    }

    /**
     * Subject follows the same main-bag, throw-when-absent rule as comments and owner.
     */
    public String getSubject() throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_SUBJECT );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( FullClientProperties
                    .getPropertyName( FullClientProperties.WP_SI_SUBJECT ) );
        }
        return (String) prop.getValue();
    }

    public void setSubject( String val ) throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_SUBJECT );
        if (prop == null)
        {
            properties().add( FullClientProperties.WP_SI_SUBJECT, val, 65536 );
        }
        else
        {
            properties().setProperty( FullClientProperties.WP_SI_SUBJECT, val );
        }
    }

    /**
     * The VBA flag is read from the processing bag and cast to Boolean; absence raises
     * PropertyNotFound.
     */
    public boolean hasVbaMacrosInside() throws SDKException
    {
        IProperty prop = getProcessingInfo().properties().getProperty( FullClientProperties.WP_SI_HASVBAMACROS );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( FullClientProperties
                    .getPropertyName( FullClientProperties.WP_SI_HASVBAMACROS ) );
        }
        return ((Boolean) prop.getValue()).booleanValue();
    }

    public void setVbaMacrosInside( boolean val ) throws SDKException
    {
        IProperty prop = getProcessingInfo().properties().getProperty( FullClientProperties.WP_SI_HASVBAMACROS );
        if (prop == null)
        {
            getProcessingInfo().properties().add( FullClientProperties.WP_SI_HASVBAMACROS, new Boolean( val ),
                    65536 );
        }
        else
        {
            getProcessingInfo().properties().setProperty( FullClientProperties.WP_SI_HASVBAMACROS, val );
        }
    }

    /**
     * WP_SI_ISREFRESHONOPEN is a separate id from the SI_REFRESH flag that initialize forces to
     * FALSE; initialize does not touch this one, so it throws until setRefreshOnOpen has run or
     * the object supplies it.
     */
    public boolean getRefreshOnOpen() throws SDKException
    {
        IProperty prop = getProcessingInfo().properties()
                .getProperty( FullClientProperties.WP_SI_ISREFRESHONOPEN );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( FullClientProperties
                    .getPropertyName( FullClientProperties.WP_SI_ISREFRESHONOPEN ) );
        }
        return ((Boolean) prop.getValue()).booleanValue();
    }

    public void setRefreshOnOpen( boolean val ) throws SDKException
    {
        IProperty prop = getProcessingInfo().properties().getProperty( FullClientProperties.WP_SI_ISREFRESHONOPEN );
        if (prop == null)
        {
            getProcessingInfo().properties().add( FullClientProperties.WP_SI_ISREFRESHONOPEN, new Boolean( val ),
                    65536 );
        }
        else
        {
            getProcessingInfo().properties().setProperty( FullClientProperties.WP_SI_ISREFRESHONOPEN, val );
        }
    }

    /**
     * The revision number is stored in the main properties and unboxed from Integer.
     */
    public int getRevisionNumber() throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_REVISION );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( FullClientProperties
                    .getPropertyName( FullClientProperties.WP_SI_REVISION ) );
        }
        return ((Integer) prop.getValue()).intValue();
    }

    public void setRevisionNumber( int val ) throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_REVISION );
        if (prop == null)
        {
            properties().add( FullClientProperties.WP_SI_REVISION, new Integer( val ),
                    65536 );
        }
        else
        {
            properties().setProperty( FullClientProperties.WP_SI_REVISION, val );
        }
    }

    /**
     * The report count uses the same main-bag Integer pattern as the revision number.
     */
    public int getNbReports() throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_NBREPORTS );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( FullClientProperties
                    .getPropertyName( FullClientProperties.WP_SI_NBREPORTS ) );
        }
        return ((Integer) prop.getValue()).intValue();
    }

    public void setNbReports( int val ) throws SDKException
    {
        IProperty prop = properties().getProperty( FullClientProperties.WP_SI_NBREPORTS );
        if (prop == null)
        {
            properties().add( FullClientProperties.WP_SI_NBREPORTS, new Integer( val ),
                    65536 );
        }
        else
        {
            properties().setProperty( FullClientProperties.WP_SI_NBREPORTS, val );
        }    
    }

    /**
     * The stored value is cast to java.util.Date; absence raises PropertyNotFound rather than
     * yielding null.
     */
    public Date getLastPrintDate() throws SDKException
    {
        IProperty prop = getProcessingInfo().properties().getProperty( FullClientProperties.WP_SI_LAST_PRINT_DATE );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( FullClientProperties
                    .getPropertyName( FullClientProperties.WP_SI_LAST_PRINT_DATE ) );
        }
        return (Date) prop.getValue();
    }

    /**
     * Same add-then-overwrite pattern as the other setters, in the processing bag.
     */
    public void setLastPrintDate( Date d ) throws SDKException
    {
        IProperty prop = getProcessingInfo().properties().getProperty( FullClientProperties.WP_SI_LAST_PRINT_DATE );
        if (prop == null)
        {
            getProcessingInfo().properties().add( FullClientProperties.WP_SI_LAST_PRINT_DATE, d,
                    65536 );
        }
        else
        {
            getProcessingInfo().properties().setProperty( FullClientProperties.WP_SI_LAST_PRINT_DATE, d );
        }
    }

    /**
     * The last-action date uses the same processing-bag Date lookup as the last-print date.
     */
    public Date getLastActionDate() throws SDKException
    {
        IProperty prop = getProcessingInfo().properties().getProperty( FullClientProperties.WP_SI_LAST_ACTION_DATE );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( FullClientProperties
                    .getPropertyName( FullClientProperties.WP_SI_LAST_ACTION_DATE ) );
        }
        return (Date) prop.getValue();
    }

    public void setLastActionDate( Date d ) throws SDKException
    {
        IProperty prop = getProcessingInfo().properties().getProperty( FullClientProperties.WP_SI_LAST_ACTION_DATE );
        if (prop == null)
        {
            getProcessingInfo().properties().add( FullClientProperties.WP_SI_LAST_ACTION_DATE, d,
                    65536 );
        }
        else
        {
            getProcessingInfo().properties().setProperty( FullClientProperties.WP_SI_LAST_ACTION_DATE, d );
        }
    }

    /**
     * Looks up the data-provider array in the processing bag and creates it there on first use, as
     * getPrompts does for prompts.
     */
    public IFullClientDataProviders getFullClientDataProviders() throws SDKException
    {
        // if there isn't an array yet, add one.
        IProperty dpProp = getProcessingInfo().properties().getProperty(
                FullClientProperties.WP_SI_FULLCLIENTDATAPROVIDERS );
        if (dpProp == null)
        {
            PropertyBag infoBag = (PropertyBag) getProcessingInfo().properties();
            // addArray's result is cast to IProperty here and to Property below, which is the type
            // that exposes getPropertyBag.
            dpProp = (IProperty) infoBag.addArray( FullClientProperties.WP_SI_FULLCLIENTDATAPROVIDERS );
        }
        return new FullClientDataProvidersImpl( ((Property) dpProp).getPropertyBag() );
    }

    /**
     * @see com.dranetor.sdk.plugin.desktop.fullclient.IFullClient#getFullClientPrinterOptions()
     */
    public IFullClientPrinterOptions getFullClientPrinterOptions() throws SDKException
    {
        IProperties processingProps = getProcessingInfo().properties();
        // Printer settings use the same find-or-create container step as format options, with flag
        // 134217728, but without the program id write.
        Property printerInfo = (Property) processingProps.getProperty( PropertyIDs.SI_PRINTER_INFO );

        if (printerInfo == null)
        {
            // the property wasn't found, so create one
            printerInfo = (Property) processingProps.add( PropertyIDs.SI_PRINTER_INFO, null,
                    134217728 );
        }

        // A new FullClientPrinterOptions is built around the container's bag on every call.
        IFullClientPrinterOptions printerOpt = new FullClientPrinterOptions( printerInfo.getPropertyBag() );
        return printerOpt;
    }

    /**
     * The only sharing getter with a default: an absent SI_SHARE_SETTINGS reads as false instead
     * of throwing. The value comes from Property.getBoolean rather than a Boolean cast.
     */
    public boolean isViewingUseReportSharingSettings() throws SDKException
    {
        Property prop = (Property) getProcessingInfo().properties().getProperty( PropertyIDs.SI_SHARE_SETTINGS );
        if (prop == null)
        {
            //default value of FALSE
            return false;
        }
        else
        {
            return prop.getBoolean();
        }
    }//end of isViewingUseReportSharingSettings()

    /**
     * Example: the first call with true adds Boolean.TRUE with flag 65536, after which
     * isViewingUseReportSharingSettings returns true instead of its default false.
     */
    public void setViewingUseReportSharingSettings( boolean useReportSpecificSharing )
    {
        IProperty prop = getProcessingInfo().properties().getProperty( PropertyIDs.SI_SHARE_SETTINGS );
        if (prop == null)
        {
            getProcessingInfo().properties().add( PropertyIDs.SI_SHARE_SETTINGS,
                    new Boolean( useReportSpecificSharing ), 65536 );
        }
        else
        {
            getProcessingInfo().properties().setProperty( PropertyIDs.SI_SHARE_SETTINGS,
                    useReportSpecificSharing );
        }
    }//end of setViewingUseReportSharingSettings()

    /**
     * Unlike the share-settings getter, an absent SI_SHARING raises PropertyNotFound.
     */
    public boolean isViewingShareReport() throws SDKException
    {
        Property prop = (Property) getProcessingInfo().properties().getProperty( PropertyIDs.SI_SHARING );

        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_SHARING );
        }

        return prop.getBoolean();
    }

    public void setViewingShareReport( boolean bShareReport )
    {
        IProperty prop = getProcessingInfo().properties().getProperty( PropertyIDs.SI_SHARING );
        if (prop == null)
        {
            getProcessingInfo().properties().add( PropertyIDs.SI_SHARING, new Boolean( bShareReport ),
                    65536 );
        }
        else
        {
            getProcessingInfo().properties().setProperty( PropertyIDs.SI_SHARING, bShareReport );
        }
    }

    /**
     * The interval is read with Property.getInt; an absent SI_SHARE_INTERVAL raises
     * PropertyNotFound.
     */
    public int getViewingShareInterval() throws SDKException
    {
        Property prop = (Property) getProcessingInfo().properties().getProperty( PropertyIDs.SI_SHARE_INTERVAL );

        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_SHARE_INTERVAL );
        }
        return prop.getInt();

    }//end of getViewingShareInterval()

    /**
     * Example: setViewingShareInterval(30) on a bag without the id adds new Integer(30) with flag
     * 65536; getViewingShareInterval then returns 30.
     */
    public void setViewingShareInterval( int newVal )
    {
        IProperty prop = getProcessingInfo().properties().getProperty( PropertyIDs.SI_SHARE_INTERVAL );
        if (prop == null)
        {
            getProcessingInfo().properties().add( PropertyIDs.SI_SHARE_INTERVAL, new Integer( newVal ),
                    65536 );
        }
        else
        {
            getProcessingInfo().properties().setProperty( PropertyIDs.SI_SHARE_INTERVAL, newVal );
        }
    }//end of setViewingShareInterval()

    /**
     * Reads SI_RFSH_HITS_DB with getBoolean and throws when it is absent.
     */
    public boolean isViewingShareHitDBOnRefresh() throws SDKException
    {
        Property prop = (Property) getProcessingInfo().properties().getProperty( PropertyIDs.SI_RFSH_HITS_DB );

        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_RFSH_HITS_DB );
        }

        return prop.getBoolean();
    }//end of isViewingShareHitDBOnRefresh()

    public void setViewingShareHitDBOnRefresh( boolean hitDB )
    {
        IProperty prop = getProcessingInfo().properties().getProperty( PropertyIDs.SI_RFSH_HITS_DB );
        if (prop == null)
        {
            getProcessingInfo().properties().add( PropertyIDs.SI_RFSH_HITS_DB, new Boolean( hitDB ),
                    65536 );
        }
        else
        {
            getProcessingInfo().properties().setProperty( PropertyIDs.SI_RFSH_HITS_DB, hitDB );
        }
    }//end of setViewingShareHitDBOnRefresh()
    
    /**
     * The server-group accessors work on the main properties and read with Property.getInt; each
     * getter throws when its id is absent.
     */
    public int getProcessingServerGroupChoice() throws SDKException
    {
        Property prop = (Property) properties().getProperty( PropertyIDs.SI_MACHINE_R21_PROC_CHOICE );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_MACHINE_R21_PROC_CHOICE );
        }

        return prop.getInt();

    }//end of getProcessingServerGroupChoice()
    
    /**
     * These server-group setters call setProperty directly and have no add branch, unlike the
     * metadata setters above.
     */
    public void setProcessingServerGroupChoice(int mode)
    {
        properties().setProperty(PropertyIDs.SI_MACHINE_R21_PROC_CHOICE, mode);
    }//end of setProcessingServerGroupChoice()
    
    public int getProcessingServerGroup() throws SDKException
    {
        Property prop = (Property) properties().getProperty( PropertyIDs.SI_MACHINE_R21_PROC );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_MACHINE_R21_PROC );
        }

        return prop.getInt();

    }//end of getProcessingServerGroup()
    
    public void setProcessingServerGroup(int groupID)
    {
        properties().setProperty(PropertyIDs.SI_MACHINE_R21_PROC, groupID);
    }//end of setProcessingServerGroup()
    
    /**
     * The cache-server pair uses SI_MACHINECHOICE for the choice and SI_MACHINE for the group,
     * separate from the SI_MACHINE_R21 ids used for processing servers.
     */
    public int getCacheServerGroupChoice() throws SDKException
    {
        Property prop = (Property) properties().getProperty( PropertyIDs.SI_MACHINECHOICE );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_MACHINECHOICE );
        }

        return prop.getInt();

    }//end of getCacheServerGroupChoice()
    
    public void setCacheServerGroupChoice(int mode)
    {
        properties().setProperty(PropertyIDs.SI_MACHINECHOICE, mode);
    }//end of setCacheServerGroupChoice()
    
    public int getCacheServerGroup() throws SDKException
    {
        Property prop = (Property) properties().getProperty( PropertyIDs.SI_MACHINE );
        if (prop == null)
        {
            throw new SDKException.PropertyNotFound( PropertyIDs.SI_MACHINE );
        }

        return prop.getInt();

    }//end of getCacheServerGroup()
    
    public void setCacheServerGroup(int groupID)
    {
        properties().setProperty(PropertyIDs.SI_MACHINE, groupID);
    }//end of setCacheServerGroup()
    
	/**
	 * Returns a constant; no property is consulted.
	 */
	public boolean isUnmanagedDestinationSupported()
	{
		return true;
	}
	
	/**
	 * Delivery-rule settings are forwarded to the helper built at field initialization over the
	 * processing properties and scheduling info.
	 */
	public String getDeliveryRuleExpression()
	{
		return m_publishingProcessingInfoHelper.getDeliveryRuleExpression();
	}
	
	public void setDeliveryRuleExpression(String deliveryRuleExpression) throws SDKException
	{
		m_publishingProcessingInfoHelper.setDeliveryRuleExpression(deliveryRuleExpression);
	}
	
	public boolean isDeliverEmptyDocument() 
	{
		return m_publishingProcessingInfoHelper.isDeliverEmptyDocument();
	}
	public void setDeliverEmptyDocument(boolean bDeliveryEmptyDocument)
	{
		m_publishingProcessingInfoHelper.setDeliverEmptyDocument(bDeliveryEmptyDocument);
	}
	
	public boolean getDeliverySkipped() throws SDKException
	{
		return m_publishingProcessingInfoHelper.getDeliverySkipped();
	}
	
	public void setDeliverySkipped(boolean lDeliverySkipped)
	{
		m_publishingProcessingInfoHelper.setDeliverySkipped(lDeliverySkipped);
	}

	/**
	 * Results are kept per scope id within the scope batch; the matching set and remove methods
	 * below use the same key.
	 */
	public boolean getDeliveryRuleResults(int scopeIDWithinScopeBatch) throws SDKException
	{
		return m_publishingProcessingInfoHelper.getDeliveryRuleResults(scopeIDWithinScopeBatch);
	}
	
	public void setDeliveryRuleResults(int scopeIDWithinScopeBatch, boolean bDeliverySkipped)
	{
		m_publishingProcessingInfoHelper.setDeliveryRuleResults(scopeIDWithinScopeBatch, bDeliverySkipped);
	}
	
	public boolean isDeliverIfAlertIsTrue()
	{
		return m_publishingProcessingInfoHelper.isDeliverIfAlertIsTrue();
	}
	
	public void setDeliverIfAlertIsTrue(boolean value) throws SDKException
	{
		m_publishingProcessingInfoHelper.setDeliverIfAlertIsTrue(value);
	}
	
	/**
	 * Publication-side settings go through getPubInfoHelper, which builds its helper on first use,
	 * so callers need no setup step first.
	 */
	public boolean isShowAllDataForNullProfileValues() throws SDKException
	{
		return getPubInfoHelper().isShowAllDataForNullProfileValues();
	}

	public void setShowAllDataForNullProfileValues(boolean value) throws SDKException
	{
		getPubInfoHelper().setShowAllDataForNullProfileValues(value);
	}
	
	public void removeDeliveryRuleResults(int scopeIDWithinScopeBatch)
	{
		m_publishingProcessingInfoHelper.removeDeliveryRuleResults(scopeIDWithinScopeBatch);
	}

	/**
	 * Saved-data and last-state settings go to the processing-info helper, not the publication
	 * helper.
	 */
	public boolean getPublicationKeepSavedData() throws SDKException
	{	
		 return m_publishingProcessingInfoHelper.getPublicationKeepSavedData();
	}
	
	public void setPublicationKeepSavedData(boolean bKeepSavedData)
	{
		m_publishingProcessingInfoHelper.setPublicationKeepSavedData(bKeepSavedData);
	}
	
	public long getPublicationLastState() throws SDKException
	{
		return m_publishingProcessingInfoHelper.getPublicationLastState();
	}
	
	public void setPublicationLastState(long lPublicationLastSavedState)
	{
		m_publishingProcessingInfoHelper.setPublicationLastState(lPublicationLastSavedState);
	}
	
	/**
	 * Format infos come from the processing-info helper, whereas getFormat below reads a format
	 * string from the publication helper.
	 */
	public IFormatInfos getFormatInfos()
	{
		return m_publishingProcessingInfoHelper.getFormatInfos();
	}
	
	/**
	 * Returns the same cached ObjectRelatives instance as getUniverses, building it on first call.
	 */
	public Set getReferencedUniverses() throws SDKException
	{
		return getUniverses();
	}
	
	/**
	 * Publication-job flags are read and written through the lazily built publication helper.
	 */
	public boolean isPublicationJob() throws SDKException
	{
		return getPubInfoHelper().isPublicationJob();
	}
	
	public void setPublicationJob(boolean value)
	{
		getPubInfoHelper().setPublicationJob(value);
	}
	
	public boolean isPublicationGlobalDeliveryRuleJob() throws SDKException
	{
		return getPubInfoHelper().isPublicationGlobalDeliveryRuleJob();
	}
	
	public void setPublicationGlobalDeliveryRuleJob(boolean value)
	{
		getPubInfoHelper().setPublicationGlobalDeliveryRuleJob(value);
	}
	
	/**
	 * The scope id is held by the publication helper; it is separate from the scope ids used as
	 * keys for delivery-rule results.
	 */
	public int getScopeID() throws SDKException
	{
		return getPubInfoHelper().getScopeID();
	}
	
	public void setScopeID(int scopeID)
	{
		getPubInfoHelper().setScopeID(scopeID);
	}
	
	public long getMultiPassBursting() throws SDKException
	{
		return getPubInfoHelper().getMultiPassBursting();
	}
	
	public void setMultiPassBursting(long multiPassBursting)
	{
		getPubInfoHelper().setMultiPassBursting(multiPassBursting);
	}
	
	public boolean isPluginArtifact() throws SDKException
	{
		return getPubInfoHelper().isPluginArtifact();
	}

	public void setPluginArtifact(boolean bIsPluginArtifact)
	{
		getPubInfoHelper().setPluginArtifact(bIsPluginArtifact);
	}
	
	/**
	 * Scope-batch artifacts and source documents come from the publication helper; the type-2
	 * listener below also calls these two getters on new objects.
	 */
	public Collection getScopeBatchDocArtifacts() throws SDKException
	{
		return getPubInfoHelper().getScopeBatchDocArtifacts();
	}	 
	
	public Collection getSourceDocuments() throws SDKException
	{
		return getPubInfoHelper().getSourceDocuments();
	}
	
	public int getScopeBatch() throws SDKException
	{
		return getPubInfoHelper().getScopeBatch();
	}
	
	public void setScopeBatch(int scopeBatchID) throws SDKException
	{
		getPubInfoHelper().setScopeBatch(scopeBatchID);
	}
	
	public IScopeBatchScopes getScopeBatchScopes() throws SDKException
	{
		return m_publishingProcessingInfoHelper.getScopeBatchScopes();
	}
	
	/**
	 * Variable mappings are read and written through the publication helper built from
	 * properties().
	 */
	public IDynamicRecipientVariableMappings getDynamicRecipientVariableMappings() throws SDKException 
	{
		return getPubInfoHelper().getDynamicRecipientVariableMappings();
	}
	
	public IPublicationDocumentVariableMappings getPublicationDocumentVariableMappings() throws SDKException
	{
		return getPubInfoHelper().getPublicationDocumentVariableMappings();
	}
	
	public void setPublicationDocumentVariableMappings(IPublicationDocumentVariableMappings variableMappings) throws SDKException
	{
		getPubInfoHelper().setPublicationDocumentVariableMappings(variableMappings);
	}

	/**
	 * Return the IDestinationProgIDs interface for manging destination program IDs.
	 *
	 */
	public IDestinationProgIDs getDestinationProgIDs()
	{
		// Destination program ids come from the publication helper as well.
		return getPubInfoHelper().getDestinationProgIDs();
	}
	
	/**
	 * The artifact parent id is also kept by the publication helper.
	 */
	public int getArtifactParentID() throws SDKException
	{
		return getPubInfoHelper().getArtifactParentID();
	}
	
	public void setArtifactParentID( int artifactParentID) throws SDKException
	{
		getPubInfoHelper().setArtifactParentID(artifactParentID);
	}	
    /**
     * For any type other than 2 the superclass listener is returned unchanged; for type 2 it is
     * wrapped in an anonymous listener.
     */
    public IInfoObjectEventListener getInfoObjectEventListener(int type)
    {
        final IInfoObjectEventListener superListener = super.getInfoObjectEventListener(type);
        // on commit of a new object, load the relatives so they get saved with it
        if ( type == 2)
        {
            return new AbstractInfoObjectEventListener() 
            {
            	protected void processEvent(IInfoObjectEvent event) throws SDKException
                {
                    // Only new objects trigger the loads. The return values are discarded; the
                    // calls run for their side effect of building the universe set and the
                    // publication helper with its collections.
                    if (isNew())
                    {
                    	getUniverses();
                    	getScopeBatch();
                    	getSourceDocuments();
                    	getScopeBatchDocArtifacts();
                    }
                }
                // Returns the superclass listener captured in superListener when the anonymous
                // listener was created.
                protected IInfoObjectEventListener getSuperEventListener()
                {
                	return superListener;
                }
            };
        }
        return superListener;
    }	
    /**
     * The dynamic-recipients flag belongs to the processing-info helper.
     */
    public boolean getIsDynamicRecipientsScopeBatch()
    {
    	return m_publishingProcessingInfoHelper.getIsDynamicRecipientsScopeBatch();
    }
    public void setIsDynamicRecipientsScopeBatch(boolean dynamicRecipientScopes) throws SDKException
    {
    	m_publishingProcessingInfoHelper.setIsDynamicRecipientsScopeBatch(dynamicRecipientScopes);
    }	
    
	/**
	 * The format string is held by the publication helper; getFormatInfos uses the other helper.
	 */
	public String getFormat()
	{
		return getPubInfoHelper().getFormat();
	}
	public void setFormat(String format)
	{
		getPubInfoHelper().setFormat(format);
	}
	/**
	 * The single source document id comes from the processing-info helper, while
	 * getSourceDocuments returns a collection from the publication helper.
	 */
	public int getSourceDocumentID() 
	{
		return m_publishingProcessingInfoHelper.getSourceDocumentID();
	}

	public void setSourceDocumentID(int value) throws SDKException
	{
		m_publishingProcessingInfoHelper.setSourceDocumentID(value);
	}	
}
