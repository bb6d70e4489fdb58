/*
 * Holds the flags and event handler common to import and export settings, set one at a time
 * through chained setters, in bulk from legacy XMLOptions bit flags, or copied from another
 * instance. clone gives a field-by-field copy, so both copies share one event handler.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.ICommonOptions;

public class CommonOptions implements ICommonOptions {
	private boolean m_calculateHash;
	private boolean m_callPlugins;
	private boolean m_includeFRSFiles;
	private boolean m_includeSecurity;
	private boolean m_outputIDs;
	private IEventHandler m_eventHandler;
	
	public Object clone(){
		try {
			return super.clone();
		} catch (CloneNotSupportedException cnse) {
			throw new Error();
		}
	}
	
	public IEventHandler getEventHandler() {
		return m_eventHandler;
	}

	public boolean isCalculateHash() {
		return m_calculateHash;
	}

	public boolean isCallPlugins() {
		return m_callPlugins;
	}

	public boolean isIncludeFRSFiles() {
		return m_includeFRSFiles;
	}

	public boolean isIncludeSecurity() {
		return m_includeSecurity;
	}

	public boolean isOutputIDs() {
		return m_outputIDs;
	}
	
	/**
	 * Sets the calculate hash flag.
	 * 
	 * @param calculateHash whether hashes are calculated
	 * @return this instance.
	 */
	public CommonOptions setCalculateHash(boolean calculateHash) {
		this.m_calculateHash = calculateHash; return this;
	}

	/**
	 * Returns the interface type, unlike the setters that return CommonOptions, so a chain
	 * continued from here reaches only ICommonOptions methods.
	 */
	public ICommonOptions setCallPlugins(boolean callPlugins) {
		this.m_callPlugins = callPlugins; return this;
	}

	public CommonOptions setIncludeFRSFiles(boolean includeFRSFiles) {
		this.m_includeFRSFiles = includeFRSFiles; return this;
	}

	public ICommonOptions setIncludeSecurity(boolean includeSecurity) {
		this.m_includeSecurity = includeSecurity; return this;
	}

	public CommonOptions setOutputIDs(boolean outputIDs) {
		this.m_outputIDs = outputIDs; return this;
	}
	
	public CommonOptions setEventHandler(IEventHandler eventHandler){
		m_eventHandler = eventHandler; return this;
	}

	public ICommonOptions setFrom(ICommonOptions opts){
		// The cast requires opts to be a CommonOptions; any other ICommonOptions implementation
		// raises ClassCastException.
		final CommonOptions other = (CommonOptions) opts;
		m_callPlugins = other.m_callPlugins;
		m_includeFRSFiles = other.m_includeFRSFiles;
		m_calculateHash = other.m_calculateHash;
		m_includeSecurity = other.m_includeSecurity;
		m_outputIDs = other.m_outputIDs;
		m_eventHandler = other.m_eventHandler;
		return this;
	}
	
	
	/**
	 * Accepts common operation flags and maps it to the corresponding properties.
	 * 
	 * @param opts legacy XMLOptions flags
	 */
	protected void setCommonOptions(long opts){
		// Only hash, security and ID output come from the legacy flags; callPlugins and
		// includeFRSFiles keep whatever they held before.
		m_calculateHash = XMLOptions.isIncludeHash(opts); 
		m_includeSecurity = XMLOptions.isIncludeSecurity(opts); 
		m_outputIDs = XMLOptions.isOutputIds(opts);
		// Clears any handler set earlier, so a handler must be set after this call to take effect.
		m_eventHandler = null;
	}
	
}
