/*
 * Declares the publication and delivery state a document keeps for processing, such as the
 * delivery rule with its results per scope, delivery flags, the last publication state and the
 * lists of formats and batch scopes. ProcessingPublicationInfoHelper implements it over the
 * processing info and scheduling info properties, where the list getters return live views of
 * stored arrays.
 */
package com.dranetor.sdk.plugin.desktop.common;

import com.dranetor.sdk.exception.SDKException;

/**
 * Publication and delivery settings kept in a document's processing info.
 */
public interface IProcessingPublicationInfo
{
    String getDeliveryRuleExpression();

    void setDeliveryRuleExpression(String expression) throws SDKException;

    /**
     * The result of the delivery rule for one scope of the scope batch.
     */
    boolean getDeliveryRuleResults(int scopeIDWithinScopeBatch) throws SDKException;

    /**
     * Holds one result per scope ID within the batch; after removeDeliveryRuleResults for that ID,
     * the getter throws again.
     */
    void setDeliveryRuleResults(int scopeIDWithinScopeBatch, boolean result);

    void removeDeliveryRuleResults(int scopeIDWithinScopeBatch);

    boolean isDeliverEmptyDocument();

    void setDeliverEmptyDocument(boolean deliver);

    boolean getDeliverySkipped() throws SDKException;

    void setDeliverySkipped(boolean skipped);

    boolean isDeliverIfAlertIsTrue();

    void setDeliverIfAlertIsTrue(boolean deliver) throws SDKException;

    boolean getPublicationKeepSavedData() throws SDKException;

    void setPublicationKeepSavedData(boolean keep);

    /**
     * The state is stored as a long, and the helper parses it back from the stored value's text.
     */
    long getPublicationLastState() throws SDKException;

    void setPublicationLastState(long state);

    IFormatInfos getFormatInfos();

    IScopeBatchScopes getScopeBatchScopes() throws SDKException;

    boolean getIsDynamicRecipientsScopeBatch();

    void setIsDynamicRecipientsScopeBatch(boolean dynamicRecipients) throws SDKException;

    int getSourceDocumentID();

    void setSourceDocumentID(int id) throws SDKException;
}
