/*
 * Declares the publication settings a document keeps in its own properties: job flags, the scope
 * and scope batch it belongs to, multi-pass bursting, artifact links, and its mapping and
 * destination lists. Most getters declare SDKException because a value may never have been set.
 * The relation getters return collections of object IDs instead of objects. PublicationInfoHelper
 * implements it over the document's property bag.
 */
package com.dranetor.sdk.plugin.desktop.common;

import com.dranetor.sdk.exception.SDKException;

import java.util.Collection;

/**
 * Publication settings kept in a document's own properties.
 */
public interface IPublicationInfo
{
    boolean isShowAllDataForNullProfileValues() throws SDKException;

    void setShowAllDataForNullProfileValues(boolean show) throws SDKException;

    boolean isPublicationJob() throws SDKException;

    void setPublicationJob(boolean value);

    boolean isPublicationGlobalDeliveryRuleJob() throws SDKException;

    void setPublicationGlobalDeliveryRuleJob(boolean value);

    int getScopeID() throws SDKException;

    void setScopeID(int scopeID);

    long getMultiPassBursting() throws SDKException;

    void setMultiPassBursting(long multiPassBursting);

    /**
     * The ID of a single scope batch; in PublicationInfoHelper, 0 stands for no batch in both the
     * getter and the setter.
     */
    int getScopeBatch() throws SDKException;

    void setScopeBatch(int scopeBatchID) throws SDKException;

    boolean isPluginArtifact() throws SDKException;

    void setPluginArtifact(boolean value);

    /**
     * IDs of the documents made for the scope batch.
     */
    Collection getScopeBatchDocArtifacts() throws SDKException;

    /**
     * IDs of the source documents of the publication.
     */
    Collection getSourceDocuments() throws SDKException;

    int getArtifactParentID() throws SDKException;

    void setArtifactParentID(int id) throws SDKException;

    IDynamicRecipientVariableMappings getDynamicRecipientVariableMappings() throws SDKException;

    IPublicationDocumentVariableMappings getPublicationDocumentVariableMappings() throws SDKException;

    /**
     * Replaces the whole stored mapping list instead of merging the given values into it.
     */
    void setPublicationDocumentVariableMappings(IPublicationDocumentVariableMappings mappings) throws SDKException;

    /**
     * Unlike most getters here, this one declares no SDKException; the helper adds the list empty
     * when it is absent.
     */
    IDestinationProgIDs getDestinationProgIDs();

    String getFormat();

    void setFormat(String format);
}
