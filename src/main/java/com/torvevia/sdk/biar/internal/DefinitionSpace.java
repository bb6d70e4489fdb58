/*
 * Resolves plugin XSD files by kind and by namespace prefix within a scoped stack of frames,
 * loading missing files from an XSDManager. addPluginXSD and ensurePluginXSD first search every
 * frame for the kind and reject a differing version; otherwise they load the file and insert it
 * into the top frame. Inserting a file fixes a major version that is shared by the whole stack,
 * assigns a prefix, and for the InfoObject kind caches two compatibility flags. findType and the
 * enum helpers resolve a qualified name's prefix to a file and then ask that file for the type.
 * Serialization writes the manager, the flags and each frame's prefix mappings, and rebuilds the
 * frames on read.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * A stack of frames mapping plugin kinds and prefixes to XSD files.
 *
 * Each frame holds kind -> xsd, prefix -> xsd and xsd -> prefix mappings. Lookups
 * start at the top-most frame and fall through to outer frames. New frames are
 * added with push() and removed with pop(). A prefix found in an outer frame is
 * not returned if the top-most frames map that prefix to a different XSD.
 */
public class DefinitionSpace implements Externalizable {
	/**
	 * Public no-argument constructor required by Externalizable; readExternal then supplies the
	 * manager. Used any other way, the instance has no manager, so loading a new XSD cannot work.
	 */
	public DefinitionSpace() {}

	public DefinitionSpace(XSDManager manager) {
		m_manager = manager;
	}

	public XSDManager getXSDManager() {
		return m_manager;
	}

	/**
	 * The new frame points to the old top frame, so definitions added after this call shadow outer
	 * ones until the matching pop.
	 */
	public void push() {
		m_topFrame = new DefinitionFrame(m_topFrame);
	}

	/**
	 * The bottom frame is never removed, so m_topFrame is never null. Popping does not reset
	 * m_majorVersion or the cached compatibility flags.
	 */
	public boolean pop() {
		if (m_topFrame.m_next == null)
			return false;
		else {
			m_topFrame = m_topFrame.m_next;
			return true;
		}
	}

	/**
	 * Only the top frame's own XSDs, not those inherited from outer frames. The set is a read-only
	 * view of the live map, so it changes as XSDs are added to that frame.
	 */
	public Set getTopXSDs() {
		return m_topFrame.getXSDSet();
	}

	public XSDFile addPluginXSD(PluginNameSpaceURI uri, String primaryPrefix)
		throws XSDException.XSDNotFound, XSDException.UnknownKindException,
			XSDException.XSDParsingException, XSDException {

		return addPluginXSD(uri.getPluginKind(), uri.getPluginVersion(), primaryPrefix);
	}

	/** If primaryPrefix is non-null, it is used as the prefix for the
	    given plugin. If the plugin is already defined in the current
	    scope and its current prefix is different, the user-provided
	    primaryPrefix becomes an alias for the current prefix. */
	public XSDFile addPluginXSD(String kind, XSDVersion ver, String primaryPrefix)
		throws XSDException.XSDNotFound, XSDException.UnknownKindException,
			XSDException.XSDParsingException, XSDException {

		// The kind is looked up through all frames, and the version must match exactly. When
		// primaryPrefix is new, it is written into the top frame even if the XSD came from an
		// outer frame. After that both prefixes resolve to the XSD, and getPrefixForXSD from the
		// top returns primaryPrefix.
		XSDFile xsd = getPluginXSD(kind);
		if (xsd != null) {
			checkVersion(xsd, ver);
			if (primaryPrefix != null && !primaryPrefix.equals(getPrefixForXSD(xsd))) {
				m_topFrame.assignPrefix(xsd, primaryPrefix);
			}
		}
		else {
			// A kind that is not defined anywhere is loaded from the manager and inserted into the
			// top frame; a null primaryPrefix lets insertPluginXSD pick the preferred prefix.
			xsd = m_manager.getPluginXSD(kind, ver);
			m_topFrame.insertPluginXSD(xsd, primaryPrefix);
		}

		return xsd;
	}

	/**
	 * Behaves like addPluginXSD with a null prefix: an existing definition is only version-checked
	 * and never gets a new prefix.
	 */
	public XSDFile ensurePluginXSD(String kind, XSDVersion ver)
		throws XSDException.XSDNotFound, XSDException.UnknownKindException,
			XSDException.XSDParsingException, XSDException.XSDVersionConflict, XSDException {

		XSDFile xsd = getPluginXSD(kind);
		if (xsd != null)
			checkVersion(xsd, ver);
		else {
			xsd = m_manager.getPluginXSD(kind, ver);
			m_topFrame.insertPluginXSD(xsd, null);
		}

		return xsd;
	}

	/**
	 * Returns the prefix in effect. For an XSD found in an outer frame this can be null when an
	 * inner frame maps that prefix to a different XSD.
	 */
	public String ensurePluginXSD(XSDFile xsd)
		throws XSDException.XSDVersionConflict, XSDException {

		XSDFile current = getPluginXSD(xsd.getKind());
		if (current != null) {
			checkVersion(current, xsd.getVersion());
			return getPrefixForXSD(current);
		}
		else {
			return m_topFrame.insertPluginXSD(xsd, null);
		}
	}

	/**
	 * The frames lowercase kinds, so kind matching ignores case; prefix matching does not.
	 */
	public XSDFile getPluginXSD(String kind) {
		return m_topFrame.getPluginXSD(kind);
	}

	public XSDFile getXSDForPrefix(String prefix) {
		return m_topFrame.getXSDForPrefix(prefix);
	}

	public String getPrefixForXSD(XSDFile xsd) {
		return m_topFrame.getPrefixForXSD(xsd);
	}

	/**
	 * Returns null rather than throwing when the prefix is unknown or the file has no type with
	 * that local name; getType turns null into MissingTypeInfoException.
	 */
	public XSDType findType(String qualifiedName) {
		QualifiedName jqname = new QualifiedName(qualifiedName);
		XSDFile xsd = getXSDForPrefix(jqname.getPrefix());
		return xsd == null ? null : xsd.lookupTypeInfo(jqname.getLocalName());
	}

	public XSDType getType(String qualifiedName) throws XSDException.MissingTypeInfoException {
		XSDType info = findType(qualifiedName);
		if (info == null)
			throw new XSDException.MissingTypeInfoException(qualifiedName);
		else
			return info;
	}

	/**
	 * A missing or non-enumeration type raises InvalidEnumItemException here; resolving the value
	 * itself is left to XSDType.
	 */
	public String getEnumItemName(String enumName, int value)
		throws XSDException.InvalidEnumItemException {

		XSDType info = findType(enumName);
		if (info == null || !(info.isEnumeration()))
			throw new XSDException.InvalidEnumItemException(enumName, Integer.toString(value));
		else
			return info.getEnumItemName(value);
	}

	public int getEnumItemValue(String enumName, String item)
		throws XSDException.InvalidEnumItemException {

		XSDType info = findType(enumName);
		if (info == null || !(info.isEnumeration()))
			throw new XSDException.InvalidEnumItemException(enumName, item);
		else
			return info.getEnumItemValue(item);
	}

	/**
	 * For example, kind "Folder" gives "Folder_RightEnum" qualified with the prefix of the Folder
	 * XSD, while a null kind gives SystemRightEnum qualified with the InfoObject XSD's prefix.
	 */
	public String getRightEnumName(String kind)
		throws XSDException.XSDNotFound, XSDException.UnknownKindException,
			XSDException.XSDParsingException, XSDException {

		String unprefixedName;
		if (kind == null) {
			kind = Constants.Type.INFOOBJECT;
			unprefixedName = Constants.Type.SYSTEM_RIGHTENUM;
		}
		else {
			unprefixedName = kind + Constants.Type.RIGHTENUM_SUFFIX;
		}

		return QualifiedName.toString(getPrefixForXSD(getPluginXSD(kind)), unprefixedName);
	}

	/**
	 * The flag is set only when the InfoObject XSD is inserted, so the method refuses to answer
	 * until that kind is defined. The reported version is m_majorVersion, which is 0 if nothing
	 * has been inserted.
	 */
	public boolean isPrincipal0Exposed() throws XSDException {
		if (getPluginXSD(Constants.Type.INFOOBJECT) == null) {
			throw new XSDException.XSDNotFound(Constants.Type.INFOOBJECT,
				Integer.toString(m_majorVersion));
		}

		return m_isPrincipal0Exposed;
	}

	public boolean isCustomDateComplexType() throws XSDException {
		if (getPluginXSD(Constants.Type.INFOOBJECT) == null) {
			throw new XSDException.XSDNotFound(Constants.Type.INFOOBJECT,
				Integer.toString(m_majorVersion));
		}

		return m_isCustomDateComplexType;
	}

	/**
	 * Compares the whole version with equals, not only the major part; insertPluginXSD checks the
	 * major part separately.
	 */
	private void checkVersion(XSDFile xsd, XSDVersion ver)
		throws XSDException.XSDVersionConflict {

		if (!xsd.getVersion().equals(ver))
			throw new XSDException.XSDVersionConflict(
				xsd.getKind(), ver.toString(), "Conflicts with version " +
				xsd.getVersion() + " which has already been added.");
	}

	/**
	 * Called from insertPluginXSD after the InfoObject prefix has been assigned, so getType can
	 * resolve names qualified with that prefix. Either type missing raises
	 * MissingTypeInfoException.
	 */
	private void makeCompatabilityChecks(String ioPrefix)
		throws XSDException.MissingTypeInfoException {

		// Principal0 is exposed when the SecurityInfo base type is a complex collection.
		m_isPrincipal0Exposed = getType(QualifiedName.toString(ioPrefix, Constants.Type.SECURITY_INFO)).
			getBaseType().getId() == XSDType.COMPLEX_COLLECTION_ID;

		// The Date element of the CustomProperties type may be a container
		XSDType customPropType = getType(QualifiedName.toString(
			ioPrefix, Constants.Type.CUSTOM_PROPERTIES));
		m_isCustomDateComplexType =
			customPropType.getDeclaredElement(Constants.Element.DATE).getType().isContainer();
	}

	/**
	 * readExternal reads these values in exactly this order. XSDFile objects are not written, only
	 * the kind, prefix and version of each, which the reader reloads through the manager.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(m_manager);
		out.writeBoolean(m_isPrincipal0Exposed);
		out.writeBoolean(m_isCustomDateComplexType);
		out.writeObject(packFrames());
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		m_manager = (XSDManager) in.readObject();
		m_isPrincipal0Exposed = in.readBoolean();
		m_isCustomDateComplexType = in.readBoolean();
		try {
			unpackFrames((List) in.readObject());
		}
		catch (XSDException ex) {
			throw new IOException("Error deserializing DefinitionSpace");
		}
	}

	/**
	 * Produces one list per frame, top frame first. Because each prefix is walked separately, an
	 * XSD with alias prefixes yields one XSDFileInfo per prefix.
	 */
	private List packFrames() {
		List frames = new LinkedList();
		DefinitionSpace.DefinitionFrame currentFrame = m_topFrame;

		while (currentFrame != null) {
			List packedFrameInfo = new LinkedList();
			Iterator iter = currentFrame.m_prefixToXSD.keySet().iterator();

			while (iter.hasNext()) {
				String prefix = (String) iter.next();
				XSDFile file = (XSDFile) currentFrame.m_prefixToXSD.get(prefix);
				packedFrameInfo.add(new XSDFileInfo(file.getKind(), prefix, file.getVersion()));
			}

			frames.add(packedFrameInfo);
			currentFrame = currentFrame.m_next;
		}

		return frames;
	}

	/**
	 * Packed frames are read from the outermost inward. Each is written into the current top
	 * frame, and a new frame is pushed before the next one.
	 * Kind keys are lowercased to match getPluginXSD.
	 */
	private void unpackFrames(List serInfo) throws XSDException {
		// Starts at the end of the list, the outermost frame, and writes it into the existing
		// m_topFrame, so the instance is expected to hold only its initial empty frame. Inserting
		// directly skips the version and compatibility checks; the flags were already read from
		// the stream.
		ListIterator iter = serInfo.listIterator(serInfo.size());

		while (iter.hasPrevious()) {
			List packedFrameInfo = (List) iter.previous();
			Iterator innerIter = packedFrameInfo.iterator();

			while (innerIter.hasNext()) {
				XSDFileInfo info = (XSDFileInfo) innerIter.next();
				String kind = info.getKind();
				String prefix = info.getPrefix();
				XSDVersion version = info.getVersion();
				XSDFile file = m_manager.getPluginXSD(kind, version);
				// When several prefixes map to the same file, m_xsdToPrefix keeps whichever prefix
				// comes last in the packed list.
				m_topFrame.m_kindToXSD.put(kind.toLowerCase(), file);
				m_topFrame.m_prefixToXSD.put(prefix, file);
				m_topFrame.m_xsdToPrefix.put(file, prefix);
			}

			// Pushes between frames but not after the last one, so the final top frame is the one
			// packFrames wrote first.
			if (iter.hasPrevious())
				push();
		}
	}

	// A stack frame of prefix <-> xsd definitions
	private class DefinitionFrame {
		public DefinitionFrame(DefinitionFrame next) { m_next = next; }

		public XSDFile getPluginXSD(String kind) {
			XSDFile xsd = (XSDFile) m_kindToXSD.get(kind.toLowerCase());
			if (m_next != null && xsd == null)
				xsd = m_next.getPluginXSD(kind);

			return xsd;
		}

		// a prefix from an outer frame is not returned if this frame maps it to another xsd
		public String getPrefixForXSD(XSDFile xsd) {
			// For example, suppose an outer frame maps file A to "io" and this frame maps "io" to
			// file B. Asking this frame for A's prefix then gives null, because "io" would resolve
			// to B here. Each level of the recursion applies this check against its own prefix
			// map.
			String prefix = (String) m_xsdToPrefix.get(xsd);
			if (m_next != null && prefix == null) {
				prefix = m_next.getPrefixForXSD(xsd);
				if (prefix != null) {
					XSDFile higherPrefixMapping = (XSDFile) m_prefixToXSD.get(prefix);
					if ((higherPrefixMapping != null) && (higherPrefixMapping != xsd)) {
						return null;
					}
				}
			}

			return prefix;
		}

		public XSDFile getXSDForPrefix(String prefix) {
			XSDFile xsd = (XSDFile) m_prefixToXSD.get(prefix);
			if (m_next != null && xsd == null)
				xsd = m_next.getXSDForPrefix(prefix);

			return xsd;
		}

		public Set getXSDSet() {
			return Collections.unmodifiableSet(m_xsdToPrefix.keySet());
		}

		public String insertPluginXSD(XSDFile xsd, String prefix)
			throws XSDException.XSDVersionConflict, XSDException.DuplicateXSDPrefixException,
				XSDException.MissingTypeInfoException {

			String kind = xsd.getKind();
			XSDVersion ver = xsd.getVersion();

			// m_majorVersion belongs to the enclosing DefinitionSpace and is shared by all frames;
			// 0 means unset. The first insert fixes it, for example at 12, and any later insert
			// with major 14 throws.
			if (m_majorVersion == 0)
				m_majorVersion = ver.getMajor();
			else if (ver.getMajor() != m_majorVersion) {
				throw new XSDException.XSDVersionConflict(
					kind, ver.toString(),
					"Major version does not match that of previously loaded XSDs.");
			}

			m_kindToXSD.put(kind.toLowerCase(), xsd);
			prefix = assignPrefix(xsd, prefix);

			// The kind comparison ignores case, matching how kinds are stored.
			if (Constants.Type.INFOOBJECT.equalsIgnoreCase(kind))
				makeCompatabilityChecks(prefix);

			return prefix;
		}

		// prefix=null means assign preferred prefix
		public String assignPrefix(XSDFile xsd, String prefix)
			throws XSDException.DuplicateXSDPrefixException {

			// With no prefix given, the preferred prefix is tried first, then "io0", "io1" and so
			// on for a preferred "io", until getXSDForPrefix finds no mapping in this frame or any
			// outer one. An explicit prefix is checked only against this frame, so it may shadow
			// an outer mapping.
			if (prefix == null) {
				prefix = xsd.getPreferredPrefix();
				for (int i = 0; getXSDForPrefix(prefix) != null; i++) {
					prefix = xsd.getPreferredPrefix() + i;
				}
			}
			else if (m_prefixToXSD.get(prefix) != null) {
				throw new XSDException.DuplicateXSDPrefixException(
					prefix, xsd.getNameSpace().toString(), getXSDForPrefix(prefix).getNameSpace().toString());
			}

			// A second assignment for the same XSD adds another prefix entry but replaces its
			// single reverse entry.
			m_prefixToXSD.put(prefix, xsd);
			m_xsdToPrefix.put(xsd, prefix);

			return prefix;
		}

		/**
		 * m_prefixToXSD can hold several prefixes for one XSD, while m_xsdToPrefix holds one
		 * prefix per XSD. m_kindToXSD is keyed by the lowercased kind.
		 */
		private Map m_prefixToXSD = new HashMap();
		private Map m_xsdToPrefix = new HashMap();
		private Map m_kindToXSD = new HashMap();
		private DefinitionFrame m_next;
	}

	private XSDManager m_manager;
	/**
	 * The bottom frame, created with the instance and kept for its whole life.
	 */
	private DefinitionFrame m_topFrame = new DefinitionFrame(null);
	private int m_majorVersion;
	/**
	 * Cached results of makeCompatabilityChecks from the most recent InfoObject insert, stored
	 * once for the whole stack rather than per frame.
	 */
	private boolean m_isPrincipal0Exposed;
	private boolean m_isCustomDateComplexType;
}
