/*
 * Gives access to the XSD schemas that plug-in kinds register in a repository. The constructor
 * takes a RepositoryXSD from a static cache keyed by cluster name; RepositoryXSD runs one query
 * and builds a PluginXSD for each plug-in kind, keyed by the lower-cased kind. getPluginXSD finds
 * the kind, then PluginXSD reads that version's XSD text with a second query, parses it with
 * XSDDOMParser and keeps the result per version. Serialization stores only the session;
 * readExternal rebuilds the info store and a new RepositoryXSD without going through the shared
 * cache.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;
import com.dranetor.celib.properties.IDHelper;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Reader;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class XSDManager implements Externalizable {

	public static final String INFOOBJECT_KIND = "InfoObject";
	
	/**
	 * Reads the kind and the version container of each plug-in system object under the listed
	 * parents; each returned object becomes one PluginXSD.
	 */
	private static final String  PLUGIN_XSD_QUERY =
		"SELECT SI_KIND, SI_PLUGIN_XSD_VERSIONS FROM CI_SYSTEMOBJECTS WHERE " +
			"SI_PARENTID IN (26, 27, 28, 29, 30) AND " +
			"SI_PLUGIN_OBJECT = 1";
	
	private static final ILogger LOG = LoggerManager.getLogger(XSDManager.class);
	
	/**
	 * Shared by every XSDManager in the JVM, so managers for the same cluster reuse one
	 * RepositoryXSD while it is still softly reachable.
	 */
	private static final XSDCache  s_cache = new XSDCache();

	private IInfoStore           m_infoStore;
	private IEnterpriseSession   m_entSession;
	private RepositoryXSD        m_repoXSD;
	
	/**
	 * Public no-argument constructor required by Externalizable; the fields stay null until
	 * readExternal fills them.
	 */
	public XSDManager() { }
	
	public XSDManager(IEnterpriseSession entSession, IInfoStore infoStore) 
			throws XSDException.CESDKException {
		try {
			m_repoXSD = s_cache.getXSD(entSession, infoStore);
		} catch(SDKException sdke) {
			// re-throw it as a CESDKException
			throw new XSDException.CESDKException(sdke);
		}
		
		m_infoStore = infoStore;
		m_entSession = entSession;
	}
	
	public XSDFile getPluginXSD(String kind, XSDVersion ver) 
			throws XSDException.UnknownKindException,
			XSDException.XSDNotFound, XSDException.CESDKException,
			XSDException.XSDParsingException, XSDException.InputOutputException {
		
		PluginXSD xsds = m_repoXSD.getXSD(kind);
		if (xsds == null) {
			throw new XSDException.UnknownKindException(kind);
		}
		
		
		// Passes this manager so the parser can use it and so PluginXSD can query through its info
		// store.
		return xsds.getXSD(this, ver);	
	}
	
	public XSDVersion[] getAvailableXSDVersions(String kind) 
			throws XSDException.UnknownKindException {
		PluginXSD xsds = m_repoXSD.getXSD(kind);
		if (xsds == null) {
			throw new XSDException.UnknownKindException(kind);
		}
		
		return xsds.getAvailableXSDVersions();
	}
	
	/**
	 * Returns null when no available version has the requested major.
	 */
	public XSDVersion getBestOfRelease(String kind, byte majorVersion) 
			throws XSDException.UnknownKindException {
		XSDVersion ver = null;
		XSDVersion[] available = getAvailableXSDVersions(kind);
		// Versions arrive sorted ascending, so the loop stops at the first larger major and keeps
		// the last matching entry; with 1.0, 2.0, 2.3, 3.1 and major 2 it returns 2.3, assuming
		// the sort orders by major and then minor.
		for (int i = 0; i < available.length && available[i].getMajor() <= majorVersion; ++i) {
			if (available[i].getMajor() == majorVersion) {
				ver = available[i];
			}
		}
		
		return ver;
	}
	
	/**
	 * True even for a plug-in whose version data was bad, because such a plug-in is still stored
	 * with empty arrays.
	 */
	public boolean isPluginKnown(String kind) {
		return m_repoXSD.getXSD(kind) != null;
	}
		
	/**
	 * Soft references let the garbage collector drop a repository's data under memory pressure;
	 * the next lookup then rebuilds it from the info store.
	 */
	private static class XSDCache {
		private Map m_cache;
		
		public XSDCache() {
			m_cache = new HashMap();
		}
		
		public RepositoryXSD getXSD(IEnterpriseSession entSession, 
				IInfoStore infoStore) throws SDKException {
			
			// Keyed by cluster name only, so a second session on the same cluster gets the data
			// loaded through the first session's info store.
			String repoID = entSession.getClusterName();
			
			// Lookup and build happen under one lock, so two threads cannot both query for the
			// same cluster, but a slow repository query blocks lookups for every cluster.
			synchronized (m_cache) {
				RepositoryXSD xsds = null;
				
				SoftReference ref = (SoftReference) m_cache.get(repoID);
				if (ref != null) {
					xsds = (RepositoryXSD) ref.get();					
				}
				
				// Null here means either no entry yet or an entry whose referent was collected.
				if (xsds == null) {
					xsds = new RepositoryXSD(infoStore);
					m_cache.put(repoID, new SoftReference(xsds));
				}
				return xsds;
			}
		}
	}
	
	private static class RepositoryXSD {
		private Map m_pluginXSDs;
		
		public RepositoryXSD(IInfoStore infoStore) 
				throws SDKException {
			
			m_pluginXSDs = retrieveXSDVersions(infoStore);			
		}
		
		public PluginXSD getXSD(String kind) {
			// Lower-casing matches the keys stored below, so kind lookup ignores case; a null kind
			// throws NullPointerException.
			return (PluginXSD) m_pluginXSDs.get(kind.toLowerCase());
		}
		
		private static Map retrieveXSDVersions(IInfoStore infoStore) 
				throws SDKException {
		
			IInfoObjects plugins = 
				infoStore.query(XSDManager.PLUGIN_XSD_QUERY);
			Map pluginXSDs = new HashMap(plugins.size());
			
			// An SDKException for one plug-in is logged and that plug-in is left out; the others
			// still load.
			for (int i = 0; i < plugins.size(); ++i) {
				IInfoObject obj = (IInfoObject) plugins.get(i);
				try {
					PluginXSD xsds = getPluginVersionInfo(obj);
					// Kinds that differ only in case collide, and the later object replaces the
					// earlier one.
					pluginXSDs.put(xsds.getKind().toLowerCase(), xsds);
				} catch (SDKException sdke) {
					LOG.warn(new StringBuffer().append(
							"Could not load XSD version information for plug-in "+
							"with id = ").append(obj.getID()).append(
							".  Plug-in will be ommited from the XSD Manager.").toString(), sdke);
				}
			}
						
			return pluginXSDs;
		}
		
		/**
		 * Walks a nested container: SI_TOTAL gives the count, and items 1..total each need integer
		 * major and minor values and a string naming the property that holds the XSD. A bad item
		 * is warned about and skipped; a non-container or bad total gives a plug-in with no
		 * versions.
		 */
		private static PluginXSD getPluginVersionInfo(IInfoObject plugin) 
				throws SDKException {
		
			String pluginKind = plugin.getKind();
			IProperties pluginXSDVersions = null;
				
			IProperty pluginXSDVersionsProp = 
				plugin.properties().getProperty(PropertyIDs.SI_PLUGIN_XSD_VERSIONS);
			if (pluginXSDVersionsProp != null) {
				if (!pluginXSDVersionsProp.isContainer()) {
					Warn(pluginKind, 
							new Object[] {PropertyIDs.SI_PLUGIN_XSD_VERSIONS},
							null);
				} else {
					pluginXSDVersions = (IProperties) pluginXSDVersionsProp.getValue();
					IProperty totalProp = 
						pluginXSDVersions.getProperty(PropertyIDs.SI_TOTAL);
					int total = 0;
					
					// if there was no total property, or its value was not 
					// an integer, we can't go any further
					if ((totalProp == null) ||
							(totalProp.getValue() == null) ||
							!(totalProp.getValue() instanceof Integer)) {
						Warn(pluginKind, 
								new Object[] {PropertyIDs.SI_PLUGIN_XSD_VERSIONS, PropertyIDs.SI_TOTAL},
								null);
					} else {
						total = ((Integer) totalProp.getValue()).intValue();
						List versions = new LinkedList();
						List valueProps = new LinkedList();
					
						// Items are keyed by Integer index starting at 1; a total of zero or less
						// adds nothing.
						for (int i = 1; i <= total; ++i) {
							IProperty itemProp = 
								pluginXSDVersions.getProperty(new Integer(i));
							if ((itemProp == null) || !itemProp.isContainer()) {
								Warn(pluginKind, 
										new Object[] {PropertyIDs.SI_PLUGIN_XSD_VERSIONS, new Integer(i)},
										null);
							} else {
								IProperties versionProps = (IProperties) itemProp.getValue();
								IProperty versionMajor = versionProps.getProperty(PropertyIDs.SI_VERSION_MAJOR);
								if ((versionMajor == null) ||
										(versionMajor.getValue() == null) ||
										!(versionMajor.getValue() instanceof Integer)) {
									Warn(pluginKind, 
											new Object[] {PropertyIDs.SI_PLUGIN_XSD_VERSIONS, 
											new Integer(i), PropertyIDs.SI_VERSION_MAJOR},
											null);
								} else {
									IProperty versionMinor = versionProps.getProperty(PropertyIDs.SI_VERSION_MINOR);
									if ((versionMinor == null) ||
											(versionMinor.getValue() == null) ||
											!(versionMinor.getValue() instanceof Integer)) {
										Warn(pluginKind, 
												new Object[] {PropertyIDs.SI_PLUGIN_XSD_VERSIONS, 
												new Integer(i), PropertyIDs.SI_VERSION_MINOR},
												null);
									} else {										
										IProperty valueProp = versionProps.getProperty(PropertyIDs.SI_XSD_VALUE_PROP);
										if ((valueProp == null) ||
												(valueProp.getValue() == null) ||
												!(valueProp.getValue() instanceof String)) {
											Warn(pluginKind, 
													new Object[] {PropertyIDs.SI_PLUGIN_XSD_VERSIONS, 
													new Integer(i), PropertyIDs.SI_XSD_VALUE_PROP},
													null);
										} else {
											// The version and name are added only after XSDVersion
											// accepts the numbers, so both lists stay the same
											// length and index-aligned as PluginXSD requires.
											try {
												XSDVersion ver = 
													new XSDVersion(
															((Integer) versionMajor.getValue()).intValue(), 
															((Integer) versionMinor.getValue()).intValue());
												String valuePropName = (String) valueProp.getValue();
												versions.add(ver);
												valueProps.add(valuePropName);
											} catch (IllegalArgumentException iae) {
												Warn(pluginKind, 
														new Object[] {PropertyIDs.SI_PLUGIN_XSD_VERSIONS, 
													new Integer(i)}, iae.getMessage());
											}
										}
									}
								}
							}
						}

						return new PluginXSD(plugin.getID(), pluginKind,
								(XSDVersion[]) versions.toArray(new XSDVersion[versions.size()]), 
								(String[]) valueProps.toArray(new String[valueProps.size()]));
					}
				}
			}
			
			// empty arrays that can still be enumerated, no checking for null is required
			return new PluginXSD(plugin.getID(), pluginKind, new XSDVersion[0], new String[0]);		}
	
		/**
		 * Builds a dotted hint such as A.3.B from the property path, turning Integer keys, item
		 * indices included, into names through IDHelper.idToName; a null or empty path adds no
		 * hint.
		 */
		private static void Warn(String kind, Object[] propPath, String msg) {
		
			String propHint = "";
		
			// builds up the "path" of names for the property hint
			if ((propPath != null) && (propPath.length > 0)) {
				StringBuffer buffer = new StringBuffer("  Property hint: "); 
				for (int i = 0; true; ++i) {
					Object propKey = propPath[i];			
				
					if (propKey instanceof Integer) {
						buffer.append(IDHelper.idToName(((Integer)propKey).intValue()));
					} else {
						buffer.append(propKey.toString());
					}
				
					// Breaking after the last key keeps a trailing dot off the hint.
					if (i == (propPath.length -1)) {
						propHint = buffer.toString();
						break;
					}
				
					buffer.append('.');
				}
			}
	
			LOG.warn(new StringBuffer().append(
					"XSD version information for plug-in ").append(kind)
					.append(" is missing or incorrect").append(
							(msg == null) ? "" : new StringBuffer().append(": '")
									.append(msg).append("'").toString()).append(
									";it will be skipped.").toString()
					+ propHint);
						
		}
		
	}
	
	/**
	 * Holds one plug-in's sorted versions, the value-property name for each version, and XSD files
	 * parsed so far.
	 */
	private static class PluginXSD {
		private int m_id;
		private String m_kind;
		private XSDVersion[] m_versions;
		private Map m_xsdFiles;
		private Map m_valueProperties;
		
		public PluginXSD(int id, String kind, XSDVersion[] versions, String[] valueProperties) {
			// Each version must have exactly one value-property name at the same index.
			if (versions.length != valueProperties.length) {
				throw new IllegalArgumentException();
			}
			
			m_id = id;
			m_kind = kind;
			m_versions = versions;
			m_xsdFiles = new HashMap();
			
			// the two arrays should coorespond, so we combine them
			m_valueProperties = new HashMap(m_versions.length);
			// The map is filled before sorting, so each version keeps the name it arrived with
			// even though the array is reordered next.
			for (int i = 0; i < m_versions.length; ++i) {
				m_valueProperties.put(m_versions[i], valueProperties[i]);
			}
			
			// Sorts the passed array in place; getBestOfRelease depends on this ascending order.
			Arrays.sort(m_versions);
		}
		
		public String getKind() {
			return m_kind;
		}
		
		public XSDVersion[] getAvailableXSDVersions() {
			// Returns the internal sorted array itself, not a copy.
			return m_versions;
		}		
		
		public XSDFile getXSD(XSDManager mgr, XSDVersion ver) throws XSDException.XSDNotFound,
				XSDException.CESDKException, XSDException.InputOutputException, XSDException.XSDParsingException {
			// Locked per plug-in, so each version is parsed at most once while this object lives;
			// if parsing throws, nothing is stored and the next call tries again.
			synchronized (m_xsdFiles) {
				XSDFile xsdFile = (XSDFile) m_xsdFiles.get(ver);
			
				if (xsdFile == null) {
					xsdFile = 
						new XSDDOMParser(m_kind, 
								getXSDReader(ver, mgr.m_infoStore), mgr).parseXSD();
					m_xsdFiles.put(ver, xsdFile);
				}
			
				return xsdFile;				
			}
		}
		
		/**
		 * Fails with XSDNotFound when the version was never registered or the stored XSD text is
		 * null or empty.
		 */
		private Reader getXSDReader(XSDVersion ver, IInfoStore infoStore) throws XSDException.XSDNotFound, XSDException.CESDKException {
			String valueProp = (String) m_valueProperties.get(ver);
			if (valueProp == null) {
				throw new XSDException.XSDNotFound(m_kind, ver.toString());
			}
			
			try {
				// Selects only the version's named property from this plug-in's object, found by
				// its id.
				IInfoObjects objs = infoStore.query(new StringBuffer().append(
						"SELECT ").append(valueProp).append(
								" FROM CI_SYSTEMOBJECTS WHERE SI_ID = ").append(
										m_id).toString());
			
				// Takes the first returned object; the query is by a single id.
				IInfoObject plugin = (IInfoObject) objs.get(0);
				String xsdString = (String) plugin.properties().getProperty(valueProp).getValue();
				if ((xsdString == null) || (xsdString.length() == 0)) {
					throw new XSDException.XSDNotFound(m_kind, ver.toString());
				}
			
				return new StringReader(xsdString);				
			} catch (SDKException sdke) {
				throw new XSDException.CESDKException(sdke);
			}
		}
	}

	/**
	 * Only the session is written; the info store and repository data are rebuilt when read back.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(m_entSession);		
	}
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		m_entSession = (IEnterpriseSession) in.readObject();
		try {
			// Gets the info store from the session and builds a RepositoryXSD directly, so a
			// deserialized manager queries the repository again instead of using s_cache.
			m_infoStore = (IInfoStore) m_entSession.getService("InfoStore");
			m_repoXSD = new RepositoryXSD(m_infoStore);
		} catch (SDKException sdke) {
			throw new IOException("Error deserializing XSDManager");
		}
	}
}
