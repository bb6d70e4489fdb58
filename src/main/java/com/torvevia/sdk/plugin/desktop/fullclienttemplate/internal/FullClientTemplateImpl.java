package com.torvevia.sdk.plugin.desktop.fullclienttemplate.internal;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientFormatOptions;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrinterOptions;
import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrompts;
import com.torvevia.sdk.plugin.desktop.fullclient.internal.FullClientDataProvidersImpl;
import com.torvevia.sdk.plugin.desktop.fullclient.internal.FullClientFormatOptionsImpl;
import com.torvevia.sdk.plugin.desktop.fullclient.internal.FullClientPrinterOptions;
import com.torvevia.sdk.plugin.desktop.fullclient.internal.FullClientPromptsImpl;
import com.torvevia.sdk.plugin.desktop.fullclient.internal.FullClientProperties;
import com.torvevia.sdk.plugin.desktop.fullclienttemplate.IFullClientTemplate;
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

/** This object wraps the persistent / transient data fields of the Full client
 * template object
 */
public class FullClientTemplateImpl extends AbstractSchedulableObject
   implements IFullClientTemplate
{
   private static final ILogger LOG =
      TraceManager.getLogger(
         "com.torvevia.sdk.plugin.desktop.fullclienttemplate.internal.FullClientTemplate");

   /** The set of universe IDs this report connects to */
   private Set m_universeIDSet;
   // Holds all the files for the report
   private IFiles m_files;
   /**
    * Built once, while the object is being constructed and after the superclass constructor has
    * run, from the processing-info bag and scheduling info available at that moment. The
    * delivery-rule, scope-batch-scope, format-info and source-document accessors below all go
    * through this one instance. The remaining publication accessors go through getPubInfoHelper(),
    * which works on the object's own properties instead.
    */
   private IProcessingPublicationInfo m_publishingProcessingInfoHelper =
      new ProcessingPublicationInfoHelper(getProcessingInfo().properties(),
         getSchedulingInfo());
   /**
    * Helper that reads/writes publication info properties
    */
   private IPublicationInfo m_publicationInfoHelper;
   /** Sets the default property values */
   public void initialize(
      ISecuritySession session,
      IInfoObjects collection,
      ObjectID_Ex id,
      short type)
      throws SDKException
   {
      // The superclass is initialized first. The defaults below are then written on top of
      // whatever processing-info values it left, so a newly initialized template always starts
      // with these flags set to false.
      super.initialize(session, collection, id, type);

      System.out.println(this.getClass().getName() + ".initialize");

      // Giving the three precache flags a value here keeps isPreCacheHTMLEnabled,
      // isPreCachePDFEnabled and isPreCacheXLSEnabled from throwing PropertyNotFound on a freshly
      // initialized template.
      IProperties props = getProcessingInfo().properties();
      props.setProperty(PropertyIDs.SI_PRECACHE_HTML, Boolean.FALSE);
      props.setProperty(PropertyIDs.SI_PRECACHE_PDF, Boolean.FALSE);
      props.setProperty(PropertyIDs.SI_PRECACHE_XLS, Boolean.FALSE);

      // Add default properties
      props.setProperty(PropertyIDs.SI_REFRESH, Boolean.FALSE);

      // These entries are added to the object's own properties, not to the processing-info bag,
      // and start with a null value.
      properties().add(PropertyIDs.SI_UNIVERSE, null, 167772160);

      properties().add(
         FullClientProperties.WP_SI_FULLCLIENTDATAPROVIDERS,
         null,
         167772160);

      properties().add(
         FullClientProperties.WP_SI_FULLCLIENTDATAPROVIDERS,
         null,
         167772160);

      // Same reason as the precache flags: isPromptOnDemandViewing throws when this property is
      // absent, so a new template gets false up front.
      getProcessingInfo().properties().setProperty(
         PropertyIDs.SI_PROMPT_USER_VIEWING,
         Boolean.FALSE);
   }

   /**
    * @inheritDoc
    */
   public Set getUniverses() throws SDKException
   {
      // Made on first use over SI_UNIVERSE, like the full client document's set.
      if (m_universeIDSet == null)
      {
         m_universeIDSet = new ObjectRelatives();
         ((ObjectRelatives) m_universeIDSet).initialize(PropertyIDs.SI_UNIVERSE, properties(), false, isNew());
      }
      return m_universeIDSet;
   }

   /**
    * Created on first use over the object's own properties. isNew() is read only at that moment,
    * so the helper keeps whatever answer it got on the first publication call for the rest of this
    * object's life.
    */
   private IPublicationInfo getPubInfoHelper()
   {
      if (m_publicationInfoHelper == null)
      {
         m_publicationInfoHelper =
            new PublicationInfoHelper(properties(), isNew());
      }

      return m_publicationInfoHelper;
   }

   /* (non-Javadoc)
    * @see com.dranetor.sdk.plugin.desktop.fullclienttemplate.IFullClientTemplate#isPreCacheHTMLEnabled()
    */
   public boolean isPreCacheHTMLEnabled() throws SDKException
   {
      // An absent property is reported as PropertyNotFound rather than read as false. The stored
      // value must be a Boolean or the cast fails. The PDF and XLS getters below follow the same
      // rule.
      IProperty enabled =
         getProcessingInfo().properties().getProperty(
            PropertyIDs.SI_PRECACHE_HTML);
      if (enabled == null)
      {
         throw new SDKException.PropertyNotFound(PropertyIDs.SI_PRECACHE_HTML);
      }
      return ((Boolean) enabled.getValue()).booleanValue();
   }

   /* (non-Javadoc)
    * @see com.dranetor.sdk.plugin.desktop.fullclienttemplate.IFullClientTemplate#setPreCacheHTMLEnabled(boolean)
    */
   public void setPreCacheHTMLEnabled(boolean bEnable)
   {
      // Unlike most setters in this class, there is no absence check here, because initialize
      // writes all three precache flags for new templates.
      getProcessingInfo().properties().setProperty(
         PropertyIDs.SI_PRECACHE_HTML,
         new Boolean(bEnable));
   }

   /* (non-Javadoc)
    * @see com.dranetor.sdk.plugin.desktop.fullclienttemplate.IFullClientTemplate#isPreCachePDFEnabled()
    */
   public boolean isPreCachePDFEnabled() throws SDKException
   {
      IProperty enabled =
         getProcessingInfo().properties().getProperty(
            PropertyIDs.SI_PRECACHE_PDF);
      if (enabled == null)
      {
         throw new SDKException.PropertyNotFound(PropertyIDs.SI_PRECACHE_PDF);
      }
      return ((Boolean) enabled.getValue()).booleanValue();
   }

   /* (non-Javadoc)
    * @see com.dranetor.sdk.plugin.desktop.fullclienttemplate.IFullClientTemplate#setPreCachePDFEnabled(boolean)
    */
   public void setPreCachePDFEnabled(boolean bEnable)
   {
      getProcessingInfo().properties().setProperty(
         PropertyIDs.SI_PRECACHE_PDF,
         new Boolean(bEnable));
   }

   /* (non-Javadoc)
    * @see com.dranetor.sdk.plugin.desktop.fullclienttemplate.IFullClientTemplate#isPreCacheXLSEnabled()
    */
   public boolean isPreCacheXLSEnabled() throws SDKException
   {
      IProperty enabled =
         getProcessingInfo().properties().getProperty(
            PropertyIDs.SI_PRECACHE_XLS);
      if (enabled == null)
      {
         throw new SDKException.PropertyNotFound(PropertyIDs.SI_PRECACHE_XLS);
      }
      return ((Boolean) enabled.getValue()).booleanValue();
   }

   /* (non-Javadoc)
    * @see com.dranetor.sdk.plugin.desktop.fullclienttemplate.IFullClientTemplate#setPreCacheXLSEnabled(boolean)
    */
   public void setPreCacheXLSEnabled(boolean bEnable)
   {
      getProcessingInfo().properties().setProperty(
         PropertyIDs.SI_PRECACHE_XLS,
         new Boolean(bEnable));

   }

   /**
    * Get all corporate categories this object belongs to
    * @return all corporate categories this object belongs to
    */
   public Set getCorporateCategories() throws SDKException
   {
      return super.getCorporateCategories();
   }

   /**
    * Get all personal categories this object belongs to
    * @return all personal categories this object belongs to
    */
   public Set getPersonalCategories() throws SDKException
   {
      return super.getPersonalCategories();
   }

   /**
    * If true, prompts will be displayed on-demand
    * @return
    */
   public boolean isPromptOnDemandViewing() throws SDKException
   {
      // Throws when absent instead of defaulting. Initialize sets this to false for new templates,
      // so only objects that never went through it can hit the exception.
      IProperty prop =
         getProcessingInfo().properties().getProperty(
            PropertyIDs.SI_PROMPT_USER_VIEWING);
      if (prop == null)
         throw new SDKException.PropertyNotFound("SI_PROMPT_USER_VIEWING");
      else
         return ((Boolean) prop.getValue()).booleanValue();
   }

   /**
    * If true, prompts will be displayed on-demand
    * @param bPromptOnDemand
    */
   public void setPromptOnDemandViewing(boolean bPromptOnDemand)
   {
      // Most setters in this class share this pattern: when the property is absent, it is added
      // with a boxed value and the flag 65536; otherwise the existing entry is overwritten with
      // setProperty.
      IProperty prop =
         getProcessingInfo().properties().getProperty(
            PropertyIDs.SI_PROMPT_USER_VIEWING);
      if (prop == null)
         getProcessingInfo().properties().add(
            PropertyIDs.SI_PROMPT_USER_VIEWING,
            new Boolean(bPromptOnDemand),
            65536);
      else
         getProcessingInfo().properties().setProperty(
            PropertyIDs.SI_PROMPT_USER_VIEWING,
            bPromptOnDemand);
   }

   /**
    * if true, has prompts
    * @return
    * @throws com.dranetor.sdk.exception.SDKException
    * @category Reading
    */
   public boolean hasPrompts() throws SDKException
   {
      // This getter never throws for a missing property. A first call on an object without one
      // leaves the processing info modified, so a read can make the object dirty.
      IProperty prop =
         getProcessingInfo().properties().getProperty(
            PropertyIDs.SI_HAS_PROMPTS);
      if (prop == null)
      {
         // A missing property is added with a default of false
         getProcessingInfo().properties().add(
            PropertyIDs.SI_HAS_PROMPTS,
            new Boolean(false),
            65536);
         return false;
      }
      else
         return ((Boolean) prop.getValue()).booleanValue();
   }

   /**
    * getter for prompts property
    * @return prompt object
    * @throws SDKException
    */
   public IFullClientPrompts getPrompts() throws SDKException
   {
      // Prompts live as an array property in the processing-info bag. When the property is
      // missing, an empty array is created so the caller always gets a usable collection. The
      // casts assume the processing-info properties are a PropertyBag.
      IProperties info = getProcessingInfo().properties();
      Property promptsProperties =
         (Property) info.getProperty(PropertyIDs.SI_PROMPTS);

      if (promptsProperties == null)
      {

         promptsProperties =
            (Property) ((PropertyBag) info).addArray(PropertyIDs.SI_PROMPTS);

      }

      // A new wrapper is built on every call over the nested bag of SI_PROMPTS.
      IFullClientPrompts prompts =
         new FullClientPromptsImpl(promptsProperties.getPropertyBag());

      return prompts;
   }

   /**
    * getter for format property
    * @return format object
    */
   public IFullClientFormatOptions getFullClientFormatOptions()
   {
      // Although this is a getter, it can write twice. It creates SI_FORMAT_INFO as a nested entry
      // if missing, and it always sets SI_PROGID_MACHINE on the object's own properties.
      IProperties processingProps = getProcessingInfo().properties();
      Property formatInfo =
         (Property) processingProps.getProperty(PropertyIDs.SI_FORMAT_INFO);

      if (formatInfo == null)
      {
         formatInfo =
            (Property) processingProps.add(
               PropertyIDs.SI_FORMAT_INFO,
               null,
               134217728);
      }
      // Runs on every call, whether or not the format info already existed, so just reading format
      // options stamps this prog ID onto the object.
      properties().setProperty(
         PropertyIDs.SI_PROGID_MACHINE,
         "CrystalEnterprise.FullClient");
      return new FullClientFormatOptionsImpl(
         formatInfo.getPropertyBag(),
         this.getSchedulingInfo());
   }

   /**
    * Document Type of Full Client report.
    * @return  Document Type
    *
    * @throws com.dranetor.sdk.exception.SDKException
    * @category Reading
    */
   public int getDocType() throws SDKException
   {
      // Doc type, comments, owner, author, subject, revision and report count are kept in the
      // object's own properties. Size, the macro flag, refresh-on-open and the two dates are kept
      // in the processing-info bag. A getter and its setter must use the same bag, or values
      // written by one are not seen by the other.
      IProperty prop = properties().getProperty(FullClientProperties.WP_SI_DOCTYPE);
      if (prop == null)
      {
         throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_DOCTYPE));
      }
      else
      {
         // The stored value must be an Integer. The setter boxes with new Integer when adding and
         // uses the int overload when overwriting.
         return ((Integer) prop.getValue()).intValue();
      }
   }

   /**
    * An absent property is created with the given value, and an existing one is overwritten. No
    * range check is made on the number.
    */
   public void setDocType(int newVal) throws SDKException
   {
      IProperty prop = properties().getProperty(FullClientProperties.WP_SI_DOCTYPE);
      if (prop == null)
      {
         properties().add(FullClientProperties.WP_SI_DOCTYPE, new Integer(newVal), 65536);
      }
      else
      {
         properties().setProperty(FullClientProperties.WP_SI_DOCTYPE, newVal);
      }
   }

   /**
    * Size of this object in bytes
    * @return
    * @throws com.dranetor.sdk.exception.SDKException
    * @category Reading
    */
   public int getSize() throws SDKException
   {
      // Size is read from processing info, unlike the document fields around it, which use the
      // object's own properties.
      IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_SIZE);
      if (prop == null)
      {
         throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_SIZE));
      }
      else
      {
         return ((Integer) prop.getValue()).intValue();
      }
   }

   /**
    * The value is stored as an int, so sizes above Integer.MAX_VALUE bytes cannot be represented.
    */
   public void setSize(int newVal) throws SDKException
   {
      IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_SIZE);
      if (prop == null)
      {
         getProcessingInfo().properties().add(
            FullClientProperties.WP_SI_SIZE,
            new Integer(newVal),
            65536);
      }
      else
      {
         getProcessingInfo().properties().setProperty(FullClientProperties.WP_SI_SIZE, newVal);
      }
   }
   /**
    * Comments of Full client report
    * Getter for property.
    * @return Value of property comments.
    *
    * @throws SDKException
    */
   public String getComments() throws SDKException
   {
      IProperty prop = properties().getProperty(FullClientProperties.WP_SI_COMMENTS);
      if (prop == null)
      {
         throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_COMMENTS));
      }
      else
      {
         // The value is returned as stored. setComments passes its argument through without a null
         // check.
         return (String) prop.getValue();
      }
   }

   public void setComments(String val) throws SDKException
   {
      IProperty prop = properties().getProperty(FullClientProperties.WP_SI_COMMENTS);
      if (prop == null)
      {
         properties().add(FullClientProperties.WP_SI_COMMENTS, val, 65536);
      }
      else
      {
         properties().setProperty(FullClientProperties.WP_SI_COMMENTS, val);
      }
   }

   /**
    * Owner of this Full client object
    * @return
    * @throws com.dranetor.sdk.exception.SDKException
    * @category Reading
    */
   public String getOwner() throws SDKException
   {
      IProperty prop = properties().getProperty(FullClientProperties.WP_SI_OWNER);
      if (prop == null)
      {
         throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_OWNER));
      }
      else
      {
         return (String) prop.getValue();
      }
   }

   public void setOwner(String val) throws SDKException
   {
      IProperty prop = properties().getProperty(FullClientProperties.WP_SI_OWNER);
      if (prop == null)
      {
         properties().add(FullClientProperties.WP_SI_OWNER, val, 65536);
      }
      else
      {
         properties().setProperty(FullClientProperties.WP_SI_OWNER, val);
      }
   }

   /** Author of this Full client object
    * Getter for property.
    * @return Value of property author.
    *
    * @throws SDKException
    */
   public String getAuthor() throws SDKException
   {
      IProperty prop = properties().getProperty(FullClientProperties.WP_SI_AUTHOR);
      if (prop == null)
      {
         throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_AUTHOR));
      }
      else
      {
         return (String) prop.getValue();
      }
   }

   /** Author of this Full client object
    * Setter for property.
    * @param val New value of property author.
    *
    * @throws SDKException
    */
   public void setAuthor(String val) throws SDKException
   {
      IProperty prop = properties().getProperty(FullClientProperties.WP_SI_AUTHOR);
      if (prop == null)
      {
         properties().add(FullClientProperties.WP_SI_AUTHOR, val, 65536);
      }
      else
      {
         properties().setProperty(FullClientProperties.WP_SI_AUTHOR, val);
      }
   }

   /** Subject of this Fullclient object.
    * Getter for property.
    * @return Value of property subject.
    */
   public String getSubject() throws SDKException
   {
      IProperty prop = properties().getProperty(FullClientProperties.WP_SI_SUBJECT);
      if (prop == null)
      {
         throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_SUBJECT));
      }
      else
      {
         return (String) prop.getValue();
      }
   }

   public void setSubject(String val) throws SDKException
   {
      IProperty prop = properties().getProperty(FullClientProperties.WP_SI_SUBJECT);
      if (prop == null)
      {
         properties().add(FullClientProperties.WP_SI_SUBJECT, val, 65536);
      }
      else
      {
         properties().setProperty(FullClientProperties.WP_SI_SUBJECT, val);
      }
   }

   /** Has macros
    * Getter for property.
    * @return Value of property hasVbaMacrosInside.
    */
   public boolean hasVbaMacrosInside() throws SDKException
   {
      // Throws when absent. The stored value must be a Boolean.
      IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_HASVBAMACROS);
      if (prop == null)
      {
         throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_HASVBAMACROS));
      }
      else
      {
         return ((Boolean) prop.getValue()).booleanValue();
      }
   }

   public void setVbaMacrosInside(boolean val) throws SDKException
   {
      IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_HASVBAMACROS);
      if (prop == null)
      {
         getProcessingInfo().properties().add(
            FullClientProperties.WP_SI_HASVBAMACROS,
            new Boolean(val),
            65536);
      }
      else
      {
         getProcessingInfo().properties().setProperty(FullClientProperties.WP_SI_HASVBAMACROS, val);
      }
   }

   /**
    * Retrieve a flag indicating whether this Fullclient object will be refreshed when opened.
    *
    * @return whether this Fullclient object will be refreshed when opened
    * @exception SDKException if a more specific error occurs
    */
   public boolean getRefreshOnOpen() throws SDKException
   {
      // Initialize does not write this property, so on a new template this throws until
      // setRefreshOnOpen has been called.
      IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_ISREFRESHONOPEN);
      if (prop == null)
      {         
         throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_ISREFRESHONOPEN));       
         
      }
      else
      {
         return ((Boolean) prop.getValue()).booleanValue();
      }
   }

   /**
    * Set a flag indicating whether this Fullclient object will be refreshed when opened.
    *
    * @param val a flag indicating whether this Fullclient object will be refreshed when opened
    * @exception SDKException if a more specific error occurs
    */
   public void setRefreshOnOpen(boolean val) throws SDKException
   {
      IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_ISREFRESHONOPEN);
      if (prop == null)
      {
         getProcessingInfo().properties().add(
            FullClientProperties.WP_SI_ISREFRESHONOPEN,
            new Boolean(val),
            65536);
      }
      else
      {
         getProcessingInfo().properties().setProperty(FullClientProperties.WP_SI_ISREFRESHONOPEN, val);
      }
   }

          
      /** The revision number for this Full client object
       * @return
       * @throws com.dranetor.sdk.exception.SDKException
       * @category Reading
       */
      public int getRevisionNumber() throws SDKException
      {
         // The revision is stored in the object's own properties as an Integer.
         IProperty prop = properties().getProperty(FullClientProperties.WP_SI_REVISION);
         if (prop == null)
         {
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_REVISION));
         }
         else
         {
            return ((Integer) prop.getValue()).intValue();
         }
      }

      public void setRevisionNumber(int val) throws SDKException
      {
         IProperty prop = properties().getProperty(FullClientProperties.WP_SI_REVISION);
         if (prop == null)
         {
            properties().add(FullClientProperties.WP_SI_REVISION, new Integer(val), 65536);
         }
         else
         {
            properties().setProperty(FullClientProperties.WP_SI_REVISION, val);
         }
      }

      /**
      * Number of reports in this Fullclient object
      * <br/>
      * Getter for property.
      */
      public int getNbReports() throws SDKException
      {
         // The report count must be an Integer in the object's own properties.
         IProperty prop = properties().getProperty(FullClientProperties.WP_SI_NBREPORTS);
         if (prop == null)
         {
            throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_NBREPORTS));
         }
         else
         {
            return ((Integer) prop.getValue()).intValue();
         }
      }

      /**
       * Setter for property.
       * @param val New value of property nbReports.
       * @category Writing
       *
       * @throws SDKException
       */
      public void setNbReports(int val) throws SDKException
      {
         IProperty prop = properties().getProperty(FullClientProperties.WP_SI_NBREPORTS);
         if (prop == null)
         {
            properties().add(FullClientProperties.WP_SI_NBREPORTS, new Integer(val), 65536);
         }
         else
         {
            properties().setProperty(FullClientProperties.WP_SI_NBREPORTS, val);
         }
      }
   
   /**
    * Date when the last instance of this Fullclient template object
    * was printed
    * Getter for property.
    */
   public Date getLastPrintDate() throws SDKException
   {
      // The stored value must be a Date.
      IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_LAST_PRINT_DATE);
      if (prop == null)
      {
         throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_LAST_PRINT_DATE));
      }
      else
      {
         return (Date) prop.getValue();
      }
   }

   /**
    * Date when the last instance of this Fullclient template object
    * was printed
    * 
    * Setter for property.
    * @param d New value is date.
    *
    * @throws SDKException
    */
   public void setLastPrintDate(Date d) throws SDKException
   {
      IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_LAST_PRINT_DATE);
      if (prop == null)
      {
         // A null date is passed through as the value, both when adding and when overwriting.
         getProcessingInfo().properties().add(FullClientProperties.WP_SI_LAST_PRINT_DATE, d, 65536);
      }
      else
      {
         getProcessingInfo().properties().setProperty(FullClientProperties.WP_SI_LAST_PRINT_DATE, d);
      }
   }
   
   /**
    * Date of the last action on this Fullclient object
    * Getter for property.
    */
   public Date getLastActionDate() throws SDKException
   {
      IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_LAST_ACTION_DATE);
      if (prop == null)
      {
         throw new SDKException.PropertyNotFound(FullClientProperties.getPropertyName(FullClientProperties.WP_SI_LAST_ACTION_DATE));
      }
      else
      {
         return (Date) prop.getValue();
      }
   }

   /**
    * Setter for property.
    * @param d New value is date.
    *
    * @throws SDKException
    */
   public void setLastActionDate(Date d) throws SDKException
   {
      IProperty prop = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_LAST_ACTION_DATE);
      if (prop == null)
      {
         getProcessingInfo().properties().add(FullClientProperties.WP_SI_LAST_ACTION_DATE, d, 65536);
      }
      else
      {
         getProcessingInfo().properties().setProperty(FullClientProperties.WP_SI_LAST_ACTION_DATE, d);
      }
   }

   /**
    * Getter of property Full Client data providers 
    * A Full client data provider contains all of the information
    * required to describe a data provider into an Full client object.
    *
    * @return default the collection of Full client data providers associated with this Full client object.
    * 
    */
   public IFullClientDataProviders getFullClientDataProviders() throws SDKException
   {
      // Data providers live as an array in the processing-info bag and are created empty on first
      // access. A missing property therefore never causes a null or an exception here.
      IProperty dpProp = getProcessingInfo().properties().getProperty(FullClientProperties.WP_SI_FULLCLIENTDATAPROVIDERS);

      if (dpProp == null)
      {
         PropertyBag infoBag = (PropertyBag) getProcessingInfo().properties();
         dpProp = (IProperty) infoBag.addArray(FullClientProperties.WP_SI_FULLCLIENTDATAPROVIDERS);

      }

      // The casts assume the property and its nested bag are the PropertyBag implementation, as
      // created by addArray above.
      PropertyBag propbag =
         (PropertyBag) ((Property) dpProp).getPropertyBag();

      return new FullClientDataProvidersImpl(propbag);
   }

   /**
    * Getter of property Full client printer options.
    *
    * @return printer-specific options.
    * 
    */
   public IFullClientPrinterOptions getFullClientPrinterOptions() throws SDKException
   {
      PropertyBag printerProps = null;
      IProperties processingProps = getProcessingInfo().properties();
      Property printerInfo =
         ((Property) processingProps.getProperty(PropertyIDs.SI_PRINTER_INFO));

      // When absent, the printer info is created as a nested entry with the same flag used for
      // SI_FORMAT_INFO. Afterwards its bag is wrapped.
      if (printerInfo == null)
      {
         printerInfo =
            (Property) processingProps.add(PropertyIDs.SI_PRINTER_INFO, null, 134217728);
      }

      printerProps =
         (PropertyBag) printerInfo.getPropertyBag();

      // A new printer-options wrapper is built on every call over the nested bag of
      // SI_PRINTER_INFO.
      return new FullClientPrinterOptions(printerProps);
   }
   
   
	/** Returns true if report specific settings is used.
	 * If false, report specific settings not used, 
	 * use the default setting in the system configuration.
	 * @return the indicator of whether or not to share report
	 */
	public boolean isViewingUseReportSharingSettings()
		throws SDKException
	{
		// Unlike the other viewing getters, a missing value here means false instead of
		// PropertyNotFound, so report-specific sharing is off until it is set.
		Property prop = (Property)getProcessingInfo().properties().getProperty(PropertyIDs.SI_SHARE_SETTINGS);
		if (prop == null)
		{
			return false;
		}
		return prop.getBoolean();
	}
	
	/**
	 * Set to true if report specific settings is used.
	 * Set to false to use the default settings in the system configuration.
	 * @param useReportSpecificSharing the indicator of whether or not to share report
	 */
	public void setViewingUseReportSharingSettings(boolean useReportSpecificSharing)
	{
		IProperty prop
			= getProcessingInfo().properties().getProperty(PropertyIDs.SI_SHARE_SETTINGS);
		if (prop == null)
		{
			getProcessingInfo().properties().add(
				PropertyIDs.SI_SHARE_SETTINGS,
				new Boolean(useReportSpecificSharing),
				65536);
		}
		else
		{
			getProcessingInfo().properties().setProperty(
				PropertyIDs.SI_SHARE_SETTINGS,
				useReportSpecificSharing);
		}
	}

	/** Returns the indicator of whether or not to share report
	 * @return the indicator of whether or not to share report
	 */
	public boolean isViewingShareReport()
		throws SDKException
	{
		// Throws PropertyNotFound when absent, as do the interval and hit-DB getters below.
		Property prop = (Property)getProcessingInfo().properties().getProperty(PropertyIDs.SI_SHARING);
		if (prop == null)
		{
			throw new SDKException.PropertyNotFound(PropertyIDs.SI_SHARING);
		}
		return prop.getBoolean();
	}

	/**
	 * Set the indicator of whether or not to share report
	 * @param bShareReport the indicator of whether or not to share report
	 */
	public void setViewingShareReport(boolean bShareReport)
	{
		IProperty prop = getProcessingInfo().properties().getProperty(PropertyIDs.SI_SHARING);
		if(prop == null)
		{
			getProcessingInfo().properties().add(PropertyIDs.SI_SHARING,new Boolean(bShareReport),65536);
		}
		else 
		{
			getProcessingInfo().properties().setProperty(PropertyIDs.SI_SHARING,bShareReport);
		}
	}

	/** Returns the minutes to cache the report for sharing rule.
	 * @return the minutes to cache the report for sharing rule.
	 */
	public int getViewingShareInterval()
		throws SDKException
	{
		// The interval is in minutes, per the javadoc. It is stored as an Integer when first added
		// by the setter.
		Property prop = (Property)getProcessingInfo().properties().getProperty(PropertyIDs.SI_SHARE_INTERVAL);
		if (prop == null)
		{
			throw new SDKException.PropertyNotFound(PropertyIDs.SI_SHARE_INTERVAL);
		}
		return prop.getInt();
	}

	/**
	 * Set the minutes to cache the report for sharing rule.
	 * @param newVal the minutes to cache the report for sharing rule.
	 */
	public void setViewingShareInterval(int newVal)
	{
		IProperty prop = getProcessingInfo().properties().getProperty(PropertyIDs.SI_SHARE_INTERVAL);
		if(prop == null)
		{
			getProcessingInfo().properties().add(PropertyIDs.SI_SHARE_INTERVAL,new Integer(newVal),65536);
		}
		else 
		{
			getProcessingInfo().properties().setProperty(PropertyIDs.SI_SHARE_INTERVAL,newVal);
		}
	}

	/** If set to true then refresh flag also gets set
	 *  when refresh on demand schedule comes to finish.
	 * @return the indicator of whether Hit DB On Refresh  is true or false

	 */
	public boolean isViewingShareHitDBOnRefresh()
		throws SDKException
	{
		Property prop = (Property)getProcessingInfo().properties().getProperty(PropertyIDs.SI_RFSH_HITS_DB);
		if (prop == null)
		{
			throw new SDKException.PropertyNotFound(PropertyIDs.SI_RFSH_HITS_DB);
		}
		return prop.getBoolean();
	}
	
	/**
	 * Setting refresh Hits DB to true results in the refresh flag being set 
	 * when refresh on demand schedule is finished.
	 * @param hitDB if true then the refresh flag is set when refresh on demand 
	 * schedule is finished
	 */
	public void setViewingShareHitDBOnRefresh(boolean hitDB)
	{
		IProperty prop = getProcessingInfo().properties().getProperty(PropertyIDs.SI_RFSH_HITS_DB);
		if(prop == null)
	    {
			getProcessingInfo().properties().add(PropertyIDs.SI_RFSH_HITS_DB,new Boolean(hitDB),65536);
		}
		else 
		{
			getProcessingInfo().properties().setProperty(PropertyIDs.SI_RFSH_HITS_DB, hitDB);
		}
	}

	/** 
	 * Indicates the scheduler's ability to scale by defining processing server choice:
	 * CSI_SERV_GROUP_CHOICE_AUTO = 0,
     * CSI_SERV_GROUP_CHOICE_SPECIFIC = 1 (user-defined).
     * 
     * SI_MACHINE_R21_PROC_CHOICE
     * <br>
	 * @return processing server group choice when submitting a report for scheduler
	 */
	public int getProcessingServerGroupChoice()
		throws SDKException
	{
		// The expected values are 0 for automatic and 1 for a specific group, as in the javadoc.
		// The stored int is returned without any check against those values.
		Property prop = (Property)getProcessingInfo().properties().getProperty(PropertyIDs.SI_MACHINE_R21_PROC_CHOICE);
		if (prop == null)
			throw new SDKException.PropertyNotFound(PropertyIDs.SI_MACHINE_R21_PROC_CHOICE);
		else
			return prop.getInt();
	}

	/**
	 * Indicates the scheduler's ability to scale by defining processing server  choice:
	 * CSI_SERV_GROUP_CHOICE_AUTO = 0, 
	 * CSI_SERV_GROUP_CHOICE_SPECIFIC = 1 (user-defined).
	 * 
	 * SI_MACHINE_R21_PROC_CHOICE
	 * <br>
	 * @param mode processing server group choice when submitting a report for scheduler
	 */
	public void setProcessingServerGroupChoice(int mode)
	{
		// Unlike the add-or-overwrite setters, this goes straight to setProperty with no absence
		// check. The processing-group, cache-group and cache-choice setters below do the same.
		getProcessingInfo().properties().setProperty(PropertyIDs.SI_MACHINE_R21_PROC_CHOICE,mode);
	}

    /**
     * Indicates the processing group ID when a report will be run for scheduler.
     * 
     * SI_MACHINE_R21_PROC
     * <br>
     * @return the group id for the processing server group when a report will be run
     */
	public int getProcessingServerGroup()
		throws SDKException
	{
		// Throws when absent. The group ID is only meaningful when the processing choice is the
		// specific-group value.
		Property prop = (Property)getProcessingInfo().properties().getProperty(PropertyIDs.SI_MACHINE_R21_PROC);
		if (prop == null)
			throw new SDKException.PropertyNotFound(PropertyIDs.SI_MACHINE_R21_PROC);
		else
			return prop.getInt();
	}

	/**
	 * Indicates the processing group ID when a report will be run for scheduler.
	 * @param groupID     the group id for the processing server group when a report will be run
	 */
	public void setProcessingServerGroup(int groupID)
	{
		getProcessingInfo().properties().setProperty(PropertyIDs.SI_MACHINE_R21_PROC,groupID);
	}


    /**
     * Gets ID of a server group where The caching rule is done.
     * 
     * SI_MACHINE
     * <br>
     * @return the group id for the cache server group.
     */
	public int getCacheServerGroup()
		throws SDKException
	{
		// This reads SI_MACHINE from processing info. It is the cache server group, separate from
		// the processing group above.
		Property prop = (Property)getProcessingInfo().properties().getProperty(PropertyIDs.SI_MACHINE);
		if (prop == null)
			throw new SDKException.PropertyNotFound(PropertyIDs.SI_MACHINE);
		else
			return prop.getInt();
	}

	/**
	 * Sets ID of a server group where The caching rule is done.
     * @param groupID     the group id for the cache server group.
	 */
	public void setCacheServerGroup(int groupID)
	{
		getProcessingInfo().properties().setProperty(PropertyIDs.SI_MACHINE,groupID);
	}

								
	/** Indicates the scheduler's ability to scale by defining caching server  choice:
	 *CSI_SERV_GROUP_CHOICE_AUTO = 0,
     *CSI_SERV_GROUP_CHOICE_SPECIFIC = 1 (user-defined).
     * 
     * SI_MACHINECHOICE
     * <br>
	 * @return the choice made among caching server group
     */
	public int getCacheServerGroupChoice()
		throws SDKException
	{
		Property prop = (Property)getProcessingInfo().properties().getProperty(PropertyIDs.SI_MACHINECHOICE);
		if (prop == null)
			throw new SDKException.PropertyNotFound(PropertyIDs.SI_MACHINECHOICE);
		else
			return prop.getInt();
	}

	/** Indicates the scheduler's ability to scale by defining caching server choice:
	 * CSI_SERV_GROUP_CHOICE_AUTO = 0,
	 * CSI_SERV_GROUP_CHOICE_SPECIFIC = 1 (user-defined).
	 * 
	 * SI_MACHINECHOICE
	 * <br>
	 * @param mode    the choice made among caching server group
	 */
	public void setCacheServerGroupChoice(int mode)
	{
		getProcessingInfo().properties().setProperty(PropertyIDs.SI_MACHINECHOICE,mode);
	}

   /**
    * Delivery rule expression, used to determine if a scope batch needs to be published
    *
    * @return string representation of delivery rule
    *
    * @category Reading
    */
   public String getDeliveryRuleExpression()
   {
      // Delegated to the processing-info helper created at construction. Delivery-rule data is
      // therefore kept with the processing info, not in the object's own properties.
      return m_publishingProcessingInfoHelper.getDeliveryRuleExpression();
   }

   /**
    * Delivery rule expression, used to determine if a scope batch needs to be published
    *
    * @param deliveryRuleExpression string representation of delivery rule
    *
    * @throws com.dranetor.sdk.exception.SDKException
    * @category Writing
    */
   public void setDeliveryRuleExpression(String deliveryRuleExpression) throws SDKException
   {
      m_publishingProcessingInfoHelper.setDeliveryRuleExpression(deliveryRuleExpression);
   }

   /**
    * Specifies whether to disregard delivery rules and always deliver an empty document
    * If false, uses delivery rule to decide whether or not to deliver the document
    * <br>
    * Getter for property.
    */
   public boolean isDeliverEmptyDocument()
   {
      return m_publishingProcessingInfoHelper.isDeliverEmptyDocument();
   }

   /**
    * Specifies whether to disregard delivery rules and always deliver an empty document
    * If false, uses delivery rule to decide whether or not to deliver the document
    *
    * @param bDeliveryEmptyDocument new value to set
    */
   public void setDeliverEmptyDocument(boolean bDeliveryEmptyDocument)
   {
      m_publishingProcessingInfoHelper.setDeliverEmptyDocument(bDeliveryEmptyDocument);
   }

   /**
    * Specify the publication was not run due to delivery rule false for global delivery rule mode
    *
    * @return a flag specifying the publication was not run due to delivery rule false for global delivery rule mode
    *
    * @throws com.dranetor.sdk.exception.SDKException
    * @category Reading
    */
   public boolean getDeliverySkipped() throws SDKException
   {
      return m_publishingProcessingInfoHelper.getDeliverySkipped();
   }

   /**
    * Specify the publication was not run due to delivery rule false for global delivery rule mode
    *
    * @param lDeliverySkipped is the publication run due to delivery rule false for global delivery rule mode
    *
    * @category Writing
    */
   public void setDeliverySkipped(boolean lDeliverySkipped)
   {
      m_publishingProcessingInfoHelper.setDeliverySkipped(lDeliverySkipped);

   }

   /**
    * Gets the delivery rule evaluation result for the specified scope of the scope batch for this  publication.
    *
    * @param   scopeIDWithinScopeBatch the index of the scope whose result is to be retrieved
    * @return true when delivery rule is met for the specified scope or when delivery rule is not specifed
    *
    * @throws  SDKException if a more specific error occurs
    * @category Reading
    */
   public boolean getDeliveryRuleResults(int scopeIDWithinScopeBatch) throws SDKException
   {
      // The argument is the index of the scope within the current scope batch, as described in the
      // javadoc.
      return m_publishingProcessingInfoHelper.getDeliveryRuleResults(scopeIDWithinScopeBatch);
   }

   /**
    * Sets the delivery rule evaluation result for a given scope of the scope batch for this
    * publication.
    *
    * @param   scopeIDWithinScopeBatch the index of the scope whose result is to be set
    * @param   bDeliverySkipped    true when delivery rule is met or false
    *
    * @category Writing
    */
   public void setDeliveryRuleResults(int scopeIDWithinScopeBatch, boolean bDeliverySkipped)
   {
      m_publishingProcessingInfoHelper.setDeliveryRuleResults(
         scopeIDWithinScopeBatch,
         bDeliverySkipped);
   }

   /**
    * Checks on whether alert is scheduled.
    *
    * @return true if Instance has to be delivered if alert happens
    *
    * @category Reading
    */
   public boolean isDeliverIfAlertIsTrue()
   {
      return m_publishingProcessingInfoHelper.isDeliverIfAlertIsTrue();
   }

   /**
    * Set to toggle scheduling of alert.
    *
    * @param value True if Instance has to be delivered if alert happens
    *
    * @exception SDKException if a
    *         more specific error occurs
    * @category Writing
    */
   public void setDeliverIfAlertIsTrue(boolean value) throws SDKException
   {
      m_publishingProcessingInfoHelper.setDeliverIfAlertIsTrue(value);
   }

   /**
    * Checks on whether all data should be retrieved for profile atttributes with Null values,
    * or only the Common data should be retrieved.
    *
    * @return true if all data should be retrieved for profile attributes with Null values
    * @exception SDKException if a more specific error occurs
    * @category Reading
    *
    */
   public boolean isShowAllDataForNullProfileValues() throws SDKException
   {
      // Goes through the lazily created helper over the object's own properties, unlike the
      // delivery-rule methods above.
      return getPubInfoHelper().isShowAllDataForNullProfileValues();
   }

   /**
    * Set whether the report viewer should show all data for profile attributes that were NULL in
    * the profiles source of the publication.
    *
    * @param value True if all data should be retrieved for profile attributes with Null values,
    * False if only the Common data should be retrieved.
    *
    * @exception SDKException if a
    *         more specific error occurs
    * @category Writing
    *
    */
   public void setShowAllDataForNullProfileValues(boolean value) throws SDKException
   {
      getPubInfoHelper().setShowAllDataForNullProfileValues(value);
   }

   /**
    * Removes the evaluation result from the result table for a given instance index.
    * <p>
    *
    * @param   scopeIDWithinScopeBatch the index of the scope whose result is to be removed.
    *
    * @category Writing
    */
   public void removeDeliveryRuleResults(int scopeIDWithinScopeBatch)
   {
      m_publishingProcessingInfoHelper.removeDeliveryRuleResults(scopeIDWithinScopeBatch);
   }

   /**
    * Checks if an unpublished session of publications should be kept saved.
    *
    * @return true if the session should be kept saved, otherwise false.
    * @exception SDKException if a more specific error occurs
    * @category Reading
    */
   public boolean getPublicationKeepSavedData() throws SDKException
   {
      return m_publishingProcessingInfoHelper.getPublicationKeepSavedData();
   }

   /**
    * Set to true if an unpublished session of publications should be kept saved.
    *
    * @param bKeepSavedData whether an unpublished session of publications should be kept saved
    *
    * @category Writing
    */
   public void setPublicationKeepSavedData(boolean bKeepSavedData)
   {
      m_publishingProcessingInfoHelper.setPublicationKeepSavedData(bKeepSavedData);
   }

   /**
    * Gets the last saved state of this session of publications.
    *
    * @return the last saved state of this session of publications.
    * @exception SDKException if a more specific error occurs
    * @category Reading
    */
   public long getPublicationLastState() throws SDKException
   {
      // The state is a long, while the scope and batch IDs in this class are ints.
      return m_publishingProcessingInfoHelper.getPublicationLastState();
   }

   /**
    * Sets the last saved state of this session of publications.
    *
    * @param lPublicationLastSavedState the last saved state of this session of publications
    *
    * @category Writing
    */
   public void setPublicationLastState(long
      lPublicationLastSavedState)
   {
      m_publishingProcessingInfoHelper.setPublicationLastState(
         lPublicationLastSavedState);
   }

   /**
    * Get the collection format infos for this publication
    * A Format info contains all of the information required to format into various extension using format to publish.<br>
    * <br>
    * <p>
    *
    * @return
    * @category Reading
    */
   public IFormatInfos getFormatInfos()
   {
      return m_publishingProcessingInfoHelper.getFormatInfos();
   }

   /**
    * Checks to see if this desktop template is a publication job.
    * <p>
    *
    * @return true if this desktop object is a publication job, false otherwise
    * @category Reading
    */
   public boolean isPublicationJob() throws SDKException
   {
      // Publication-job flags, scope ID, scope batch ID, format and artifact IDs are all kept in
      // the object's own properties through getPubInfoHelper.
      return getPubInfoHelper().isPublicationJob();
   }

   /**
    * Sets this desktop template to be a publication job or a regular desktop job.
    * <p>
    *
    * @param value boolean indicating of this job is a desktop job or a publication job
    *
    * @category Writing
    */
   public void setPublicationJob(boolean value)
   {
      getPubInfoHelper().setPublicationJob(value);
   }

   /**
    * Checks to see if this publication job uses a global delivery rule
    *
    * <p>
    *
    * @return true if this publication job uses a global delivery rule, false otherwise
    * @category Reading
    */
   public boolean isPublicationGlobalDeliveryRuleJob() throws SDKException
   {
      return getPubInfoHelper().isPublicationGlobalDeliveryRuleJob();
   }

   /**
    * Sets a flag to indicate that this publication job uses a global delivery rule.
    * <p>
    *
    * @param value boolean indicating if this publication job uses a global delivery rule or not
    *
    * @category Writing
    */
   public void setPublicationGlobalDeliveryRuleJob(boolean value)
   {
      getPubInfoHelper().setPublicationGlobalDeliveryRuleJob(value);
   }

   /**
    * Gets the id that represents the scope for this document when the document is produced
    * in Publication job and used in bursting process by the publication engine.
    *
    * @return ID representing the scope for this document
    * @exception SDKException if a more specific error occurs
    * @category Reading
    */
   public int getScopeID() throws SDKException
   {
      return getPubInfoHelper().getScopeID();
   }

   /**
    * Sets the id that represents the scope for this document when the document is produced
    * in Publication job and used in bursting process by the publication engine.
    *
    * @param scopeID ID representing the scope for this document
    * @category Writing
    */
   public void setScopeID(int scopeID)
   {
      getPubInfoHelper().setScopeID(scopeID);
   }

   /**
    * Gets the ability to support multiple-pass bursting.
    * <p>
    *
    * @return the multiple-pass bursting value
    * @exception SDKException if a more specific error occurs
    * @category Reading
    */
   public long getMultiPassBursting() throws SDKException
   {
      return getPubInfoHelper().getMultiPassBursting();
   }

   /**
    * Sets this scheduleable item to support multiple-pass bursting.
    * <p>
    *
    * @param multiPassBursting the multiple-pass bursting value
    * @category Writing
    */
   public void setMultiPassBursting(long multiPassBursting)
   {
      getPubInfoHelper().setMultiPassBursting(multiPassBursting);
   }

   /**
    * Determines if this object is a Plugins artifact.
    * @return
    * @throws com.dranetor.sdk.exception.SDKException
    */
   public boolean isPluginArtifact() throws SDKException
   {
      return getPubInfoHelper().isPluginArtifact();
   }

   /**
    * Determines if this object is a Plugins artifact.
    */
   public void setPluginArtifact(boolean bIsPluginArtifact)
   {
      getPubInfoHelper().setPluginArtifact(bIsPluginArtifact);
   }

   /**
    * Gets the document artifacts created during this scope batch run.
    *
    * @return
    *
    * @throws com.dranetor.sdk.exception.SDKException
    * @category Reading
    */
   public Collection getScopeBatchDocArtifacts() throws SDKException
   {
      return getPubInfoHelper().getScopeBatchDocArtifacts();
   }

   /**
    * Gets the ID(s) of the source document(s) for this job.
    *
    * @return
    *
    * @throws com.dranetor.sdk.exception.SDKException
    * @category Reading
    */
   public Collection getSourceDocuments() throws SDKException
   {
      return getPubInfoHelper().getSourceDocuments();
   }

   /**
    * Gets the the scope batch ID for this instance of the document.
    * @return scope batch ID.
    * @exception SDKException if a more specific error occurs
    * @category Reading
    */
   public int getScopeBatch() throws SDKException
   {
      return getPubInfoHelper().getScopeBatch();
   }

   /**
    * Sets the scope batch ID for this instance of the document.
    *
    * @param scopeBatchID  scope batch ID for this document.
    * <p>
    * @exception SDKException if a more specific error occurs
    * @category Writing
    */
   public void setScopeBatch(int scopeBatchID) throws SDKException
   {
      getPubInfoHelper().setScopeBatch(scopeBatchID);
   }

   /**
    * Gets the collection of scopes contained within this scope batch for this publication.
    *
    * @return
    * @category Reading
    */
   public IScopeBatchScopes getScopeBatchScopes() throws SDKException
   {
      // The scopes come from the processing-info helper, while the scope batch ID itself
      // (getScopeBatch) comes from getPubInfoHelper. The two are stored in different bags, so
      // updating one does not touch the other.
      return m_publishingProcessingInfoHelper.getScopeBatchScopes();
   }

   /**
    * Gets the collection of Publication Document destination ProgIDs
    *
    * A publication document (depending on the type) contains all of the
    * information required to deliver and present the contents of a
    * published document.
    * @return
    * @category Reading
    */
   public IDestinationProgIDs getDestinationProgIDs()
   {
      return getPubInfoHelper().getDestinationProgIDs();
   }

   /**
    * The list of filters that will be processed using information from a recipients Publication DB Table
    *
    * @return
    * @throws com.dranetor.sdk.exception.SDKException
    * @category Reading
    */
   public IDynamicRecipientVariableMappings getDynamicRecipientVariableMappings() throws SDKException
   {
      return getPubInfoHelper().getDynamicRecipientVariableMappings();
   }

   /**
    * The list of variable mappings used on the source document to create this destination instance.
    *
    * @return
    * @throws com.dranetor.sdk.exception.SDKException
    * @category Reading
    */
   public IPublicationDocumentVariableMappings getPublicationDocumentVariableMappings() throws SDKException
   {
      return getPubInfoHelper().getPublicationDocumentVariableMappings();
   }

   /**
    * The list of variable mappings used on the source document to create this destination instance.
    *
    * @param variableMappings
    * @throws com.dranetor.sdk.exception.SDKException
    * @category Writing
    */
   public void setPublicationDocumentVariableMappings(IPublicationDocumentVariableMappings variableMappings) throws SDKException
   {
      getPubInfoHelper().setPublicationDocumentVariableMappings(variableMappings);
   }

   /**
    * Gets the parent ID of the artifact created with this particular scope batch.
    * @return int parent ID of the artifact created with this particular scope batch.
    * @exception SDKException if a more specific error occurs
    * @category Reading
    */
   public int getArtifactParentID() throws SDKException
   {
      return getPubInfoHelper().getArtifactParentID();
   }

   /**
    * Sets the parent ID of the artifact created with this particular scope batch.
    *
    * @param artifactParentID  parent ID of the artifact created with this particular scope batch.
    * <p>
    * @exception SDKException if a more specific error occurs
    * @category Writing
    */
   public void setArtifactParentID(int artifactParentID) throws SDKException
   {
      getPubInfoHelper().setArtifactParentID(artifactParentID);
   }

   /**
    * Reads field which specifies if this source document created a scope batch based on dynamic scopes.
    * 
    * @category Reading
    * @return a boolean specifying if this source document created a scope batch based on dynamic scopes.
    */
   public boolean getIsDynamicRecipientsScopeBatch()
   {
      // Read through the processing-info helper, like the other delivery and scope-batch fields.
      return m_publishingProcessingInfoHelper.getIsDynamicRecipientsScopeBatch();
   }

   /**
    * Sets a field which specifies if this source document created a scope batch based on dynamic scopes.
    */
   public void setIsDynamicRecipientsScopeBatch(boolean dynamicRecipientScopes) throws SDKException
   {
      m_publishingProcessingInfoHelper.setIsDynamicRecipientsScopeBatch(dynamicRecipientScopes);
   }

   /**
    * The saved output format for use with publishing
    *
    * @return the format
    *
    * @category Reading
    */
   public String getFormat()
   {
      return getPubInfoHelper().getFormat();
   }

   /**
    * The saved output format for use with publishing
    *
    * @param format document format type
    *
    * @category Writing
    */
   public void setFormat(String format)
   {
      getPubInfoHelper().setFormat(format);
   }

   /**
    * Returns a DocumentID of the source document that is being spawned against.
    *
    * @return    a DocumentID of the source document that is being spawned against.
    * @category Reading
    */
   public int getSourceDocumentID()
   {
      // The source document ID is kept with the processing info, unlike getSourceDocuments, which
      // reads the object's own properties.
      return m_publishingProcessingInfoHelper.getSourceDocumentID();
   }

   /**
    * Sets the DocumentID of the source document that is being spawned against.
    *
    * @param   value    a DocumentID of the source document that is being spawned against.
    */
   public void setSourceDocumentID(int value) throws SDKException
   {
      m_publishingProcessingInfoHelper.setSourceDocumentID(value);
   }
   
}
