/*
 * Holds the export settings on top of CommonOptions: boolean flags, a version policy, a callback
 * and an export filter. Setters return this so calls can be chained. setLegacyOptions fills the
 * flags from a bit mask decoded by XMLOptions and resets the rest, while setFrom copies every
 * field from another ExportOptions. setExportFilter keeps two views of the filter: the IDs as
 * given and a set of names.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.IExportCallback;
import com.torvevia.sdk.biar.IExportOptions;
import com.dranetor.celib.collections.CaseInsensHashMap;
import com.dranetor.celib.properties.IDHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Encapsulates the available options for the export process, in addition to
 * the options inherited from {@link CommonOptions}.
 */
public class ExportOptions extends CommonOptions implements IExportOptions {

	private boolean	m_exportAsCustom;
	private boolean	m_failUnresolvedIDs;
	private boolean	m_includeDependencies;
	private boolean	m_incrementalExport;
	private boolean	m_logFRSErrors;
	private boolean	m_strict;
	private boolean	m_WSStrict;
	
	private IVersionPolicy 	m_versionPolicy;
	private IExportCallback	m_cb;
	private Set				m_exportFilter;
	private Set				m_normalizedFilter;
	
	public ExportOptions() {
		// Default version policy; setLegacyOptions(long) installs the same policy.
		this.m_versionPolicy = new BestOfReleaseVersionPolicy((byte) 3);
	}
	
	public boolean isExportAsCustom() {
		return m_exportAsCustom;
	}

	public boolean isFailUnresolvedIDs() {
		return m_failUnresolvedIDs;
	}

	public boolean isIncludeDependencies() {
		return m_includeDependencies;
	}

	public boolean isIncrementalExport() {
		return m_incrementalExport;
	}

	public boolean isLogFRSErrors() {
		return m_logFRSErrors;
	}

	public boolean isStrict() {
		return m_strict;
	}

	public boolean isWSStrict() {
		return m_WSStrict;
	}

	public IExportCallback getCallback() {
		return m_cb;
	}

	/**
	 * Unmodifiable copy of the elements passed to setExportFilter, or null when no filter is set
	 * or setLegacyOptions has cleared it.
	 */
	public Set getExportFilter() {
		return m_exportFilter;
	}

	public IVersionPolicy getVersionPolicy() {
		return m_versionPolicy;
	}

	/**
	 * Names built by setExportFilter, always including the CUID and parent CUID properties; null
	 * in the same cases as getExportFilter.
	 */
	public Set getNormalizedExportFilter() {
		return m_normalizedFilter;
	}

	
	public IExportOptions setCallback(IExportCallback cb) {
		this.m_cb = cb;
		return this;
	}

	public ExportOptions setExportAsCustom(boolean b) {
		this.m_exportAsCustom = b;
		return this;
	}

	/**
	 * Accepts a set holding Integer IDs and String names; Integers are turned into names with
	 * IDHelper.idToName and Strings are kept as they are. Any other element throws
	 * IllegalArgumentException before either field is assigned, so the previous filter stays in
	 * place. An empty set still yields a name set holding the two added properties.
	 */
	public ExportOptions setExportFilter(Set ids) {
		Set	exportFilter = new HashSet(ids.size());
		CaseInsensHashMap normalizedFilter = new CaseInsensHashMap(ids.size());
		
		for (Iterator itr = ids.iterator(); itr.hasNext(); ) {
			Object id = itr.next();
			if (id instanceof Integer) {
				normalizedFilter.put(IDHelper.idToName((Integer) id), null);
			} else if (id instanceof String) {
				normalizedFilter.put(id, null);
			} else {
				throw new IllegalArgumentException("Illegal set element: " + id + '.');
			}
			
			exportFilter.add(id); 
		}
		
		m_exportFilter = Collections.unmodifiableSet(exportFilter);
		
		// These two properties are in the name set whatever ids holds.
		normalizedFilter.put(InfoObjectPropertyList.cuid, null);
		normalizedFilter.put(IDHelper.idToName(InfoObjectPropertyList.parentcuid_i), null);

		// Only the map's keys are kept; every value put into it is null.
		m_normalizedFilter = Collections.unmodifiableSet(normalizedFilter.keySet());
		
		return this;
	}

	public IExportOptions setFailUnresolvedIDs(boolean b) {
		this.m_failUnresolvedIDs = b;
		return this;
	}

	public IExportOptions setIncludeDependencies(boolean b) {
		this.m_includeDependencies = b;
		return this;
	}

	public ExportOptions setIncrementalExport(boolean b) {
		this.m_incrementalExport = b;
		return this;
	}

	public ExportOptions setLogFRSErrors(boolean b) {
		this.m_logFRSErrors = b;
		return this;
	}

	public ExportOptions setStrict(boolean b) {
		this.m_strict = b;
		return this;
	}

	public ExportOptions setWSStrict(boolean b) {
		this.m_WSStrict = b;
		return this;
	}

	public ExportOptions setVersionPolicy(IVersionPolicy policy) {
		this.m_versionPolicy = policy;
		return this;
	}
	
	public ExportOptions setLegacyOptions(long opts) {
		return this.setLegacyOptions(opts, new BestOfReleaseVersionPolicy((byte) 3));
	}

	/**
	 * Applies CommonOptions and the flags carried in opts, then resets the settings the mask does
	 * not carry: unresolved IDs do not fail, the export is not incremental, and the callback and
	 * both filters are cleared.
	 */
	public ExportOptions setLegacyOptions(long opts, IVersionPolicy policy) {
		this.setCommonOptions(opts);
		this.setCallPlugins(XMLOptions.isExportCallPlugins(opts));
		this.setIncludeFRSFiles(XMLOptions.isExportFileFromFRS(opts));
		this.m_includeDependencies = XMLOptions.isExportDependencies(opts);
		this.m_exportAsCustom = XMLOptions.isExportAsCustom(opts);
		this.m_strict = XMLOptions.isExportStrict(opts);
		this.m_WSStrict = XMLOptions.isExportToWSStrict(opts);
		this.m_logFRSErrors = XMLOptions.isLogFRSErrorsOnly(opts);
		
		this.m_versionPolicy = policy;
		this.m_failUnresolvedIDs = false;
		this.m_incrementalExport = false;
		this.m_cb = null;
		this.m_exportFilter = null;
		this.m_normalizedFilter = null;
		
		return this;
	}
	
	/**
	 * opts must be an ExportOptions, or the cast throws ClassCastException. The policy, callback
	 * and filter sets are shared by reference, not copied; the filter sets are unmodifiable views.
	 */
	public IExportOptions setFrom(IExportOptions opts) {
		super.setFrom(opts);
		ExportOptions other = (ExportOptions) opts;
		this.m_failUnresolvedIDs = other.m_failUnresolvedIDs;
		this.m_includeDependencies = other.m_includeDependencies;
		this.m_incrementalExport = other.m_incrementalExport;
		this.m_exportAsCustom = other.m_exportAsCustom;
		this.m_strict = other.m_strict;
		this.m_WSStrict = other.m_WSStrict;
		this.m_logFRSErrors = other.m_logFRSErrors;
		this.m_versionPolicy = other.m_versionPolicy;
		this.m_cb = other.m_cb;
		this.m_exportFilter = other.m_exportFilter;
		this.m_normalizedFilter = other.m_normalizedFilter;
		return this;
	}
}
