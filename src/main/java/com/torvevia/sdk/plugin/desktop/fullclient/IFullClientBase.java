/*
 * Declares the document properties of a full-client object: HTML, PDF and XLS pre-cache flags,
 * format options, document type and size, text fields such as owner and author, revision and
 * report counts, print and action dates, universes and data providers. These sit on top of the
 * processing options inherited from IFullClientProcessingInfo. Most members are get/set pairs, and
 * every getter may throw SDKException.
 */
package com.torvevia.sdk.plugin.desktop.fullclient;

import com.dranetor.sdk.exception.SDKException;

import java.util.Date;
import java.util.Set;

public interface IFullClientBase extends IFullClientProcessingInfo {
	
	/**
	 * Returns a raw Set, so this interface fixes no element type and callers must cast each
	 * element.
	 */
	public abstract Set getUniverses() throws SDKException;

	public abstract boolean isPreCacheHTMLEnabled() throws SDKException;

	/**
	 * This setter and setPreCachePDFEnabled declare no SDKException, while setPreCacheXLSEnabled
	 * does, so only calls to the XLS setter must handle it.
	 */
	public abstract void setPreCacheHTMLEnabled(boolean enabled);

	public abstract boolean isPreCachePDFEnabled() throws SDKException;

	public abstract void setPreCachePDFEnabled(boolean enabled);

	public abstract boolean isPreCacheXLSEnabled() throws SDKException;

	public abstract void setPreCacheXLSEnabled(boolean enabled) throws SDKException;

	public abstract IFullClientFormatOptions getFullClientFormatOptions() throws SDKException;

	public abstract int getDocType() throws SDKException;

	public abstract void setDocType(int docType) throws SDKException;

	public abstract int getSize() throws SDKException;

	public abstract void setSize(int size) throws SDKException;

	public abstract String getComments() throws SDKException;

	public abstract void setComments(String comments) throws SDKException;

	public abstract String getOwner() throws SDKException;

	public abstract void setOwner(String owner) throws SDKException;

	public abstract String getAuthor() throws SDKException;

	public abstract void setAuthor(String author) throws SDKException;

	public abstract String getSubject() throws SDKException;

	public abstract void setSubject(String subject) throws SDKException;

	public abstract boolean hasVbaMacrosInside() throws SDKException;

	public abstract void setVbaMacrosInside(boolean vbaMacrosInside) throws SDKException;

	public abstract boolean getRefreshOnOpen() throws SDKException;

	public abstract void setRefreshOnOpen(boolean refreshOnOpen) throws SDKException;

	public abstract int getRevisionNumber() throws SDKException;

	public abstract void setRevisionNumber(int revisionNumber) throws SDKException;

	public abstract int getNbReports() throws SDKException;

	public abstract void setNbReports(int nbReports) throws SDKException;

	public abstract Date getLastPrintDate() throws SDKException;

	public abstract void setLastPrintDate(Date lastPrintDate) throws SDKException;

	public abstract Date getLastActionDate() throws SDKException;

	public abstract void setLastActionDate(Date lastActionDate) throws SDKException;

	/**
	 * Returns the List-based provider collection whose add takes all nine provider fields.
	 */
	public abstract IFullClientDataProviders getFullClientDataProviders() throws SDKException;

}
