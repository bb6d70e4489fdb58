package com.torvevia.sdk.plugin.desktop.qaaws;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IFiles;

import java.util.Date;
import java.util.Set;

/**
 *
 * Base interface for a QaaWS document. Such a document can be either stored within the BusinessObjects Hierarchy or
 * contained within another document.
 */
public interface IQaaWSBase {

    /**
     * Creation date.
     */

    public Date getCreationDate();

    /**
     * Creation and modification dates have no setters in this interface.
     */
    public Date getModificationDate();

    /**
     * Name of the creator of the QaaWS.
     */

    public String getCreator();

    /**
     * The creator can be written here, while the owner, declared further down, has only a getter.
     */
    public void setCreator( String creator );

    /**
     * Description of the QaaWS.
     */

    public String getDescription();

    public void setDescription( String description );

    /**
     * Name of the associated universe.
     */

    public String getUniverseName();

    public void setUniverseName( String universeName );

    /**
     * Unique ID for the associated universe.
     */

    public String getUniverseId();

    /**
     * Universe name and ID are set separately, and nothing in this interface keeps them
     * consistent.
     */
    public void setUniverseId( String universeId );

    /**
     * The underlying query specification.
     */

    public String getQuerySpecification();

    public void setQuerySpecification( String querySpecification );

    /**
     * WSDL URL.
     */

    public String getWSDLUrl();

    /**
     * The WSDL URL and the service URL are stored independently, and setting one does not change
     * the other.
     */
    public void setWSDLUrl( String WSDLUrl );

    public String getAuthenticationType();

    public void setAuthenticationType( String authenticationType );

    /** URL of webservice */
    public String getServiceURL();

    public void setServiceURL( String ServiceURL );

    /** The locale in which this QaaWS gets executed */
    public String getLocale();

    public void setLocale( String locale );

    /**
     * The time out for the web service session.
     */

    public int getSessionTimeOut();

    /**
     * A plain int. This interface fixes neither its unit nor the meaning of zero or negative
     * values.
     */
    public void setSessionTimeOut( int timeOut );

    /**
     * The information output data format related to defined semantic informations. This format can be webi, pdf or excel format.
     */
    public int getOutputFormat();

    /**
     * Takes a QaaWSFormatType code. Unlike the neighbouring setters, it declares SDKException.
     */
    public void setOutputFormat( int outputFormat ) throws SDKException;

    /**
     * Enum representing the possible output formats
     */
    public interface QaaWSFormatType {
        /**
         * These are compile-time constants and are inlined into callers, so a changed value
         * reaches only recompiled code.
         */
        static final int WEBI = 0;
        static final int EXCEL = 1;
        static final int PDF = 2;
    }

    /** Returns an Files Collection representing the physical files that make up the document */
    public IFiles getFiles() throws SDKException;

    /** Returns a set of WebiDocuments that are part of the QaaWS */
    public Set getWebiDocuments() throws SDKException;

    /**
        The Object type selected for the document into window mode.
        @param i the object type.
        @exception SDKException
       */
    public void setBIObjectType( int i ) throws SDKException;

    /**
     * Reads the value set through setBIObjectType. Both calls declare SDKException.
     */
    public int getBIObjectType() throws SDKException;

    /**
        Returns the owner of the information object.
        @return      the owner
     */
    public String getOwner();


    //Parameter accessors
    /** Returns the list of available Input parameters   */
    public IInputParameters getInputParameters();

    /** Returns the list of available Output parameters   */
    public IOutputParameters getOutputParameters();

    /** Returns the list of configured Context parameters   */
    public IContextParameters getContextParameters();

    /** Returns the list of Input Prompt LOV parameters   */
    public IInputPromptLovParameters getInputPromptLovParameters();

    /** Returns the list of Data source parameters   */
    public IDataSourceParameters getDataSourceParameters();

    /** Returns the list of reportblock parameters   */
    public IReportParts getReportBlocks();
}
