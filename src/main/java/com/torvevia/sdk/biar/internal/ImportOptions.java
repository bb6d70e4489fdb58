/*
 * Holds the settings for an import on top of the shared CommonOptions, as a mutable object whose
 * setters return this so calls can be chained. Settings arrive by three routes: individual
 * setters; setLegacyOptions, which decodes a packed long through XMLOptions and resets every other
 * import setting to a default; and setFrom, which copies another ImportOptions. clone gives the
 * copy its own parameter map, so the two objects never share parameter entries.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.IImportCallback;
import com.torvevia.sdk.biar.IImportOptions;
import com.dranetor.celib.collections.CaseInsensMap;

import java.util.HashMap;

public class ImportOptions extends CommonOptions implements IImportOptions
{   
	public Object clone()
	{
   	// super.clone copies fields shallowly, so without a new map the clone and this object would
   	// share m_parameters, and a parameter set on one would appear in the other.
   	ImportOptions clone = (ImportOptions) super.clone();
		clone.m_parameters = new CaseInsensMap(new HashMap());
		clone.m_parameters.putAll(m_parameters);
		return clone;
	}
   
	public IImportCallback getCallback()
	{
		return m_cb;
	}
    
	public String getDefaultFolderCUID()
	{
		return m_defaultFolderCUID;
	}
    
	public String getParameterValue(String name)
	{
		return (String) m_parameters.get(name);
	}
    
	public SecurityMode getSecurityMode()
	{
		return m_securityMode;
	}
    
	public boolean isAddRelationsAsDelta()
	{
		return m_addRelationsAsDelta;
	}
    
	public boolean isEnforceUnimportable()
	{
		return m_enforceUnimportable;
	}

	public boolean isExplicitRelations()
	{
		return m_explicitRelations;
	}
    
	public boolean isFailUnresolvedCUIDs()
	{
		return m_failUnresolvedCUIDs;
	}

	public boolean isMinimalMerge()
	{
		return m_minimalMerge;
	}
    
	public boolean isPreventCreate()
	{
		return m_preventCreate;
	}
    
	public boolean isPreventMigrate()
	{
		return m_preventMigrate;
	}
    
	public boolean isPreventUpdate()
	{
		return m_preventUpdate;
	}
    
	public boolean isTwoStepImport()
	{
		return m_twoStepImport;
	}

	public boolean isValidateParents()
	{
		return m_validateParents;
	}

	public ImportOptions setAddRelationsAsDelta(boolean v)
	{
		m_addRelationsAsDelta = v;
		return this;
	}
    
	public IImportOptions setCallback(IImportCallback cb)
	{
		m_cb = cb;
		return this;
	}
    
	public ImportOptions setDefaultFolderCUID(String defaultFolderCUID)
	{
		m_defaultFolderCUID = defaultFolderCUID;
		return this;
	}
    
	public ImportOptions setEnforceImportable(boolean v)
	{
		m_enforceUnimportable = v;
		return this;
	}
    
	public ImportOptions setExplicitRelations(boolean v)
	{
		m_explicitRelations = v;
		return this;
	}
    
	public IImportOptions setFailUnresolvedCUIDs(boolean v)
	{
		m_failUnresolvedCUIDs = v;
		return this;
	}
    
	public ImportOptions setMinimalMerge(boolean minimalMerge)
	{
		m_minimalMerge = minimalMerge;
		return this;
	}
    
	public ImportOptions setParameterValue(String name, String value)
	{
		m_parameters.put(name, value);
		return this;
	}
    
	public ImportOptions setPreventCreate(boolean v)
	{
		m_preventCreate = v;
		return this;
	}
    
	public ImportOptions setPreventMigrate(boolean v)
	{
		m_preventMigrate = v;
		return this;
	}
    
	public ImportOptions setPreventUpdate(boolean v)
	{
		m_preventUpdate = v;
		return this;
	}
    
	public ImportOptions setSecurityMode(SecurityMode mode)
	{
		// Rejecting null keeps getSecurityMode from ever returning null, since the field starts as
		// MERGE and the other writers assign MERGE or copy an already non-null mode.
		if (mode == null)
			throw new NullPointerException();
		m_securityMode = mode;
		return this;
	}
    
	public IImportOptions setTwoStepImport(boolean v)
	{
		m_twoStepImport = v;
		return this;
	}
   
	public ImportOptions setValidateParents(boolean validateParents)
	{
		m_validateParents  = validateParents;
		return this;
	}

	public ImportOptions setLegacyOptions(long xmlOptions)
	{
		// The common bits are decoded first and the import-specific bits after; the settings the
		// long cannot carry are then reset, so any earlier setter calls are lost.
		// m_validateParents becomes true here, while a newly created object starts with false.
		setCommonOptions(xmlOptions);
		setCallPlugins(XMLOptions.isImportCallPlugins(xmlOptions));
		setIncludeFRSFiles(XMLOptions.isImportFileIntoFRS(xmlOptions));
		m_failUnresolvedCUIDs = XMLOptions.isImportFailUnresolvedCUIDs(xmlOptions);
		m_enforceUnimportable = XMLOptions.isEnforceUnimportable(xmlOptions);
		m_preventCreate = XMLOptions.isImportPreventCreate(xmlOptions);
		m_preventMigrate = XMLOptions.isImportPreventMigrate(xmlOptions);
		m_preventUpdate = XMLOptions.isImportPreventUpdate(xmlOptions);
		m_explicitRelations = XMLOptions.isImportRelationsNotDelta(xmlOptions);
		m_addRelationsAsDelta = XMLOptions.isAddRelationsAsDelta(xmlOptions);
		m_twoStepImport = XMLOptions.isTwoStepImport(xmlOptions);
		m_validateParents = true;
		m_minimalMerge = false;
		m_defaultFolderCUID = null;
		m_parameters.clear();
		m_cb = null;
		m_securityMode = SecurityMode.MERGE;
		return this;   	
	}
   
	public ImportOptions setLegacyOptions(long xmlOptions, String rootFolderCUID, HashMap parameters)
	{
		// Must run first because it clears the parameters and the folder CUID; the given map is
		// then merged in, and a null map leaves the parameters empty.
		setLegacyOptions(xmlOptions);
		m_defaultFolderCUID = rootFolderCUID;
		if (parameters != null) {
			m_parameters.putAll(parameters);
		}
		return this;
	}
    
    public IImportOptions setFrom(IImportOptions opts)
    {
        super.setFrom(opts);
        // The cast throws ClassCastException when opts is some other IImportOptions
        // implementation.
        ImportOptions other = (ImportOptions) opts;
		m_failUnresolvedCUIDs = other.m_failUnresolvedCUIDs;
		m_enforceUnimportable = other.m_enforceUnimportable;
		m_minimalMerge = other.m_minimalMerge;
		m_preventCreate = other.m_preventCreate;
		m_preventMigrate = other.m_preventMigrate;
		m_preventUpdate = other.m_preventUpdate;
		m_explicitRelations = other.m_explicitRelations;
		m_addRelationsAsDelta = other.m_addRelationsAsDelta;
		m_twoStepImport = other.m_twoStepImport;
		m_validateParents = other.m_validateParents;
		m_defaultFolderCUID = other.m_defaultFolderCUID;
		// Clearing and refilling keeps this object's own map rather than sharing the other one;
		// the callback, by contrast, is shared by reference.
		m_parameters.clear();
		m_parameters.putAll(other.m_parameters);
		m_cb = other.m_cb;
		m_securityMode = other.m_securityMode;
        return this;
    }
            
	private boolean m_failUnresolvedCUIDs;
	private boolean m_enforceUnimportable;
	private boolean m_minimalMerge;
	private boolean m_preventCreate;
	private boolean m_preventMigrate;
	private boolean m_preventUpdate;
	private boolean m_explicitRelations;
	private boolean m_addRelationsAsDelta;
	private boolean m_twoStepImport;
	private boolean m_validateParents;
	private String m_defaultFolderCUID;
	/**
	 * Only clone reassigns this field, and it assigns a new map, so it is non-null for every
	 * instance.
	 */
	private CaseInsensMap m_parameters = new CaseInsensMap(new HashMap());
	private IImportCallback m_cb;
	private SecurityMode m_securityMode = SecurityMode.MERGE;
}
