package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.io.IArchiveSource;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Builds the commit collection from an XML archive: parses import objects, arranges them into
 * parent trees, matches them to existing objects by CUID, resolves CUID references to IDs, then
 * copies properties, owners, files and security onto the info objects.
 */
class XMLImporter extends Importer {

	private static final ILogger LOG = LoggerManager
			.getLogger("com.torvevia.sdk.biar.internal.XMLImporter");

	private IEnterpriseSession m_enSession;

	private IInfoStore m_infoStore;

	private XSDManager m_xsdFileHelper;

	private ImportOptions m_options;

	/**
	 * CUID to ID. A null value means the CUID is waiting to be queried.
	 */
	private Map m_CUIDToID = new HashMap();

	/**
	 * CUID to the matching repository object, or null when none exists. Later it holds the object
	 * in the commit collection.
	 */
	private Map m_importingCUIDs = new HashMap();

	// Keeps track of all objects, using a map of Integer -> Object.
	private Map m_ObjectsById = new HashMap();

	// Keeps track of any security objects, using a map of ID -> PropertyBag.
	private Map m_SecurityInfos = new HashMap();

	// Keeps track of processing files, using a map of ID->ID.
	private Map m_ProcessingFiles = new HashMap();

	// Keeps track of only new objects.
	private Map m_NewObjects = new HashMap();

	// Keeps track of the old file info, from IInfoObject->FileInfo.
	private Map m_fileInfo = new HashMap();

	private IInfoObjects m_commitCol = null;

	// False if hash calculation is not enabled.
	// Otherwise, true if the imported objects are all verified.
	private boolean m_ObjectsVerified = false;

	XMLImporter(IEnterpriseSession enSession, IInfoStore infoS,
			XSDManager xsdHelper, ImportOptions opts, IArchiveSource src) {
		m_enSession = enSession;
		m_infoStore = infoS;
		m_xsdFileHelper = xsdHelper;
		m_commitCol = m_infoStore.newInfoObjectCollection();
		m_options = opts;
		setSource(src);
	}

	IInfoObjects getImportedObjects() {
		return m_commitCol;
	}
	
	boolean isObjectsVerified() {
		return m_ObjectsVerified;
	}
	
	Map getOldFileInfo() {
		return m_fileInfo;
	}
	
	/**
	 * Security is applied after the objects are built, because it relies on the IDs, new objects
	 * and security bags collected there.
	 */
	void importFromXML() throws XSDException {
		try {
			doImportFromXML();
			doSecurityUpdate();
		}
		catch (SDKException sdke) {
			throw new XSDException.CESDKException(sdke);
		}
	}

	HashSet doImportFromXML() throws XSDException, SDKException {
		try {
			final ArrayList objs = new ArrayList();
			ArchiveParser parser = new ArchiveParser(m_xsdFileHelper);
			parser.addCallback(new IParserCallback() {
				public void onParsed(ImportObject obj) {
					objs.add(obj);
				}
			});
			parser.parse(getXMLReader(), m_options);
			
			return buildInfoObjects(objs);
		}
		catch (UnsupportedEncodingException e) {
			throw new XSDException.InputOutputException(e);
		}
		catch (FileNotFoundException e) {
			throw new XSDException.InputOutputException(e);
		}
		catch (IOException e) {
			throw new XSDException.InputOutputException(e);
		}
	}

	public void getFilesForInfoObjects(IInfoObjects ios, Map oldFileInfo,
			HashSet objectIds) throws XSDException {
		if (ios == null) {
			ios = m_commitCol;
		}
		Iterator ioIter = ios.iterator();
		while (ioIter.hasNext()) {
			IInfoObject io = (IInfoObject) ioIter.next();
			// A null objectIds means every object is processed. Otherwise only objects whose ID is
			// in the set are processed.
			if (objectIds != null
					&& (objectIds == null || !objectIds.contains(new Integer(io
							.getID()))))
				continue;
			FileInfo fileInfo = (FileInfo) oldFileInfo.get(io);
			// Only objects prepared for a two-step import have an entry.
			if (fileInfo != null)
				postProcessFiles(io, fileInfo.m_oldFiles, fileInfo.m_permutation);
		}
	}

	private Reader getXMLReader() throws IOException, XSDException {
		// The archive's XML entry is always decoded as UTF-8.
		return new InputStreamReader(getXMLEntry().getInputStream(), "UTF-8");
	}

	private HashSet buildInfoObjects(ArrayList infoObjectsHolder)
			throws XSDException, SDKException {
		m_ObjectsVerified = checkHashValid(infoObjectsHolder);

		checkRequiredProperties(infoObjectsHolder);

		HashMap structure = groupInfoObjectsByParent(infoObjectsHolder);
		// The steps run in a fixed order. Grouping fills m_importingCUIDs keys, which
		// getExistingObjects needs. Removal needs the existing objects to tell new from existing.
		// Parent checks come after removal so deleted objects are not resolved.
		reOrderObjectsWithinParent(structure); // Fixes instance order.
		buildParentTrees(structure);
		getExistingObjects(); // Set up m_importingCUIDs.
		removeUnimportableInfoObjects(structure, infoObjectsHolder);
		checkValidParent(structure);

		return setupIInfoObjects(structure, infoObjectsHolder);
	}

	// If hash calculation is not enabled, then returns false.
	private boolean checkHashValid(ArrayList infoObjectsHolder) {
		// With hash checking on, an empty archive counts as verified.
		if (!m_options.isCalculateHash())
			return false;

		boolean verified = true;
		for (int i = 0; i < infoObjectsHolder.size(); i++) {
			ImportObject infoOb = (ImportObject) infoObjectsHolder.get(i);
			verified &= infoOb.isVerified();
		}

		return verified;
	}

	private void checkRequiredProperties(ArrayList holderList)
			throws XSDException {
		for (int i = 0; i < holderList.size(); i++) {
			checkForRequiredProperties((ImportObject) holderList.get(i));
		}
	}

	private HashMap groupInfoObjectsByParent(ArrayList infoObjectsHolder)
			throws XSDException {
		HashMap structure = new HashMap();
		for (int i = 0; i < infoObjectsHolder.size(); i++) {
			ImportObject infoOb = (ImportObject) infoObjectsHolder.get(i);

			String parentCUID = infoOb.getParentCUID();
			ArrayList holderList = (ArrayList) structure.get(parentCUID);
			if (holderList == null) {
				holderList = new ArrayList();
			}

			holderList.add(infoOb);
			structure.put(infoOb.getParentCUID(), holderList);
			// Registering the CUID with a null value lets getExistingObjects query all archive
			// CUIDs at once.
			m_importingCUIDs.put(infoOb.getCUID(), null);
		}
		return structure;
	}

	// Re-order the instances such that the more recent instances will be
	// imported later. This will place the most recent data into the repository.
	private void reOrderObjectsWithinParent(HashMap structure) {
		Iterator childrenIt = structure.values().iterator();
		while (childrenIt.hasNext()) {
			ArrayList children = (ArrayList) childrenIt.next();

			TreeMap reorderInstances = new TreeMap(new Comparator() {
				public int compare(Object a, Object b) {
					if (a == null)
						return b == null ? 0 : -1;
					if (b == null)
						return 1;
					return ((Date) a).compareTo((Date) b);
				}
			}); // List of updatets->objects.
			Iterator infoObIt = children.iterator();
			while (infoObIt.hasNext()) {
				ImportObject holder = (ImportObject) infoObIt.next();
				boolean isInstance = holder.properties().getBoolean(
						InfoObjectPropertyList.instanceobject_i);
				if (isInstance) {
					Date updateTs = holder.properties().getDate(
							InfoObjectPropertyList.updatets_i);
					ArrayList sameTs = (ArrayList) reorderInstances.get(updateTs);
					if (sameTs == null) {
						sameTs = new ArrayList();
						reorderInstances.put(updateTs, sameTs);
					}
					sameTs.add(holder);
					infoObIt.remove(); // We'll add back in the reordered list.
				}
			}

			if (reorderInstances.size() > 0) {
				Iterator reordIt = reorderInstances.values().iterator();
				while (reordIt.hasNext()) {
					children.addAll((ArrayList) reordIt.next()); // List maintains order.
				}
			}
		}
	}

	// Identifies any existing IInfoObjects in the system and maps them to
	// CUIDs,
	// which can later be used to retrieve IDs.

	private void getExistingObjects() throws XSDException {
		if (m_importingCUIDs.size() > 0) {
			try {
				IInfoObjects infoObjs = QueryHelper.queryByCuid(m_infoStore,
						"*", m_importingCUIDs.keySet());
				Iterator obIt = infoObjs.iterator();
				while (obIt.hasNext()) {
					IInfoObject io = (IInfoObject) obIt.next();
					m_importingCUIDs.put(io.getCUID(), io);
					resolveCUID(io.getCUID(), io.getID());
				}
			}
			catch (SDKException e) {
				LOG.error("getExistingObjects failed", e);
				throw new XSDException.CESDKException(e);
			}
		}
	}

	/**
	 * After this, each in-archive parent holds its child list, and the structure keeps only the
	 * lists whose parent CUID is not an object in the archive. Those are the roots.
	 */
	private void buildParentTrees(HashMap structure) {
		Iterator iter = structure.keySet().iterator();
		while (iter.hasNext()) {
			String keyString = (String) iter.next();
			ArrayList list = checkIfEachElementIsParent(structure, keyString);
			// Replacing the value of an existing key is not a structural change, so the keySet
			// iterator stays valid.
			structure.put(keyString, list);
		}

		iter = structure.keySet().iterator();
		while (iter.hasNext()) {
			ArrayList infoObsForPar = (ArrayList) structure.get(iter.next());
			// These are the lists already attached to a holder during the first pass.
			if (infoObsForPar == null)
				iter.remove();
		}
	}

	/*
	 * Recursive algorithm to push all the children objects into a tree hierarchy.
	 */
	private ArrayList checkIfEachElementIsParent(HashMap structure, String CUID) {
		ArrayList list = (ArrayList) structure.get(CUID);

		if (list == null)
			return null;

		for (int i = 0; i < list.size(); i++) {
			ImportObject holder = (ImportObject) list.get(i);

			String holderCUID = holder.getCUID();
			ArrayList children = (ArrayList) structure.get(holderCUID);
			if (children != null) {
				ArrayList result = checkIfEachElementIsParent(structure,
						holderCUID);
				holder.setChildrenObjects(result);
				// The null marks this list as attached, so the second pass of buildParentTrees
				// drops it from the roots.
				structure.put(holderCUID, null);
			}
		}

		return list;
	}

	// Detects new objects whose kind has no known plugin, together with
	// their descendants, and removes them.
	private void removeUnimportableInfoObjects(HashMap structure,
			ArrayList holderList) throws XSDException {
		HashSet deleteSet = new HashSet();

		Iterator itr = structure.keySet().iterator();
		while (itr.hasNext()) {
			String parentCuid = (String) itr.next();
			ArrayList childObjs = (ArrayList) structure.get(parentCuid);
			findAndRemoveUnimportableInfoObjects(childObjs, deleteSet, false);
		}

		for (int i = holderList.size() - 1; i >= 0; i--) {
			ImportObject holder = (ImportObject) holderList.get(i);
			if (deleteSet.contains(holder.getCUID()))
				holderList.remove(i);
		}

		itr = deleteSet.iterator();
		while (itr.hasNext())
			m_importingCUIDs.remove(itr.next());
	}

	private void findAndRemoveUnimportableInfoObjects(List holders,
			HashSet deleteSet, boolean deleteAll) throws XSDException {
		// The list is walked backwards so that remove(i) does not shift unvisited entries.
		for (int i = holders.size() - 1; i >= 0; i--) {
			ImportObject holder = (ImportObject) holders.get(i);
			String cuid = holder.getCUID();
			boolean deleteThis = deleteAll;
			if (!deleteThis) {
				// After getExistingObjects, a null value means no repository object has this CUID.
				boolean isNew = m_importingCUIDs.get(cuid) == null;
				if (isNew && !m_xsdFileHelper.isPluginKnown(holder.getKind()))
					deleteThis = true;
			}

			if (deleteThis) {
				// With this option set, the first unimportable object aborts the whole import
				// instead of being dropped.
				if (m_options.isEnforceUnimportable())
					throw new XSDException.ImportObjectNotInfoObject(holder
							.getKind());
				else {
					deleteSet.add(cuid);
					holders.remove(i);
				}
			}

			// Once an object is deleted, deleteAll is passed down, so all its descendants are
			// deleted too, even ones that already exist.
			List children = holder.getChildrenObjects();
			if (children != null)
				findAndRemoveUnimportableInfoObjects(children, deleteSet,
						deleteThis);
		}
	}

	/**
	 * Only root lists are checked, since every other parent is in the archive. If a parent cannot
	 * be found, its children are moved to the default folder when that folder resolves. Otherwise
	 * the import fails, naming the default folder, or the parent CUID if there is no default.
	 */
	private void checkValidParent(HashMap structure) throws XSDException {
		Iterator iter = structure.keySet().iterator();

		while (iter.hasNext()) {
			String parentCUID = (String) iter.next();
			if (!m_importingCUIDs.containsKey(parentCUID))
				addCUIDToResolve(parentCUID);
		}

		String defaultFolderCUID = m_options.getDefaultFolderCUID();
		if (defaultFolderCUID != null)
			addCUIDToResolve(defaultFolderCUID);

		resolveCUIDs();

		boolean defaultParentCuidValid = getResolvedID(defaultFolderCUID) >= 0;
		iter = structure.keySet().iterator();

		while (iter.hasNext()) {
			String parentCUID = (String) iter.next();
			ArrayList list = (ArrayList) structure.get(parentCUID);
			if (!m_importingCUIDs.containsKey(parentCUID)) {
				int parentID = getResolvedID(parentCUID);
				if (parentID < 0) {
					if (defaultParentCuidValid) {
						for (int i = 0; i < list.size(); i++) {
							ImportObject holder = (ImportObject) list.get(i);
							// Only the holders' parent CUID changes. The structure key stays the
							// original parent CUID.
							holder.setParentCUID(defaultFolderCUID);
						}
					}
					else {
						XSDException ex = new XSDException.ImportFolderNotFoundException(
								defaultFolderCUID == null ? parentCUID
										: defaultFolderCUID);
						throw ex;
					}
				}
			}
		}
	}

	private HashSet setupIInfoObjects(HashMap structure, ArrayList holderList)
			throws XSDException, SDKException {
		HashSet ids = new HashSet();

		Iterator iter = structure.keySet().iterator();
		while (iter.hasNext()) {
			String parentCUID = (String) iter.next();
			ArrayList list = (ArrayList) structure.get(parentCUID);
			// New objects must get IDs here, through resolveCUID, before the references between
			// archive objects are resolved below.
			populateInfoObjectsCollection(list);
		}

		for (int i = 0; i < holderList.size(); i++) {
			ImportObject obj = (ImportObject) holderList.get(i);
			Collection unresolved = obj.getUnresolvedCuids();
			Iterator itr = unresolved.iterator();
			while (itr.hasNext())
				addCUIDToResolve((String) itr.next());
		}

		resolveCUIDs();

		// missingCUIDs is null only when the option is off, and every use is guarded by the same
		// option.
		HashSet missingCUIDs = m_options.isFailUnresolvedCUIDs() ? new HashSet()
				: null;
		for (int i = 0; i < holderList.size(); i++) {
			ImportObject obj = (ImportObject) holderList.get(i);
			// The per-import map is applied first, then the fixed map, so references resolved by
			// either are filled.
			obj.resolveCuids(m_CUIDToID);
			obj.resolveCuids(s_fixedCUIDToID);

			if (m_options.isFailUnresolvedCUIDs())
				missingCUIDs.addAll(obj.getUnresolvedCuids());
			else
				obj.removeUnresolvedCuids(m_options.getEventHandler());
		}

		if (m_options.isFailUnresolvedCUIDs() && !missingCUIDs.isEmpty()) {
			StringBuffer cuids = new StringBuffer();
			Iterator misCIt = missingCUIDs.iterator();
			while (misCIt.hasNext()) {
				cuids.append((String) misCIt.next());
				cuids.append(' ');
			}
			throw new XSDException.MissingDependencies(cuids.toString());
		}

		setupOwners(holderList);

		iter = structure.keySet().iterator();
		while (iter.hasNext()) {
			String parentCUID = (String) iter.next();
			ArrayList list = (ArrayList) structure.get(parentCUID);
			copyIntoIInfoObjects(list);
		}

		/*
		 * Prepare for the commit stage
		 */
		if (m_options.isOutputIDs()) {
			for (Iterator it = m_commitCol.iterator(); it.hasNext();) {
				IInfoObject io = (IInfoObject) it.next();
				ids.add(new Integer(io.getID()));
			}
		}

		doProcessingFiles();

		/*
		 * Add and Replace stage is complete
		 * ready for commit
		 */
		return ids;
	}

	/**
	 * Owner names come from imported objects first. Only the owner IDs still mapped to null are
	 * queried.
	 */
	private void setupOwners(ArrayList holderList) throws XSDException {
		HashMap ownerNames = new HashMap();
		for (int i = 0; i < holderList.size(); i++) {
			ImportObject holder = (ImportObject) holderList.get(i);
			PropertyBag props = holder.properties();

			// First pass, get all the relevant si_names and si_ids.
			String name = props
					.getString(InfoObjectPropertyList.name_i);
			int id = getResolvedID(holder.getCUID());
			if (name != null && id != -1)
				ownerNames.put(new Integer(id), name);

			/*
			 * Collect all owner names (used instead of owner ID, if present)
			 */
			int ownerid = props.getInt(InfoObjectPropertyList.ownerid_i);
			// An owner ID of zero or less is ignored, and the object keeps whatever owner it
			// already has.
			if (ownerid > 0) {
				Integer owneridBox = new Integer(ownerid);
				if (!ownerNames.containsKey(owneridBox))
					ownerNames.put(owneridBox, null);
			}
		}
		// This entry is always set, replacing any name taken from the archive for that ID.
		ownerNames.put(new Integer(10), "System Account");

		try {
			Set unresolvedNames = QueryHelper.getUnresolvedSubset(ownerNames);
			IInfoObjects owners = QueryHelper.queryById(m_infoStore,
					"SI_ID, SI_NAME", unresolvedNames);
			Iterator it = owners.iterator();
			while (it.hasNext()) {
				IInfoObject obj = (IInfoObject) it.next();
				ownerNames.put(new Integer(obj.getID()), obj.getTitle());
			}
		}
		catch (SDKException e) {
			LOG.error("setupOwners: user id query failed", e);
			throw new XSDException.CESDKException(e);
		}

		/*
		 * Another pass can be done to set the owners of the objects.
		 */
		for (int i = 0; i < holderList.size(); i++) {
			PropertyBag props = ((ImportObject) holderList.get(i))
					.properties();
			int ownerid = props.getInt(InfoObjectPropertyList.ownerid_i);
			if (ownerid > 0) {
				String ownerName = (String) ownerNames.get(new Integer(
						ownerid));
				if (ownerName != null)
					props.setProperty(InfoObjectPropertyList.owner_i,
							ownerName);
				else
					LOG
							.warn("setupOwners: could not resolve username for SI_OWNERID, skipping");
			}
		}
	}

	/**
	 * m_ProcessingFiles maps destination ID to source ID. The source's files bag is copied into
	 * each destination's processing info, and into its own properties too when it is a pending
	 * instance. Sources not imported here are fetched from the repository with only their files
	 * property.
	 */
	private void doProcessingFiles() throws XSDException {
		if (m_ProcessingFiles.isEmpty())
			return;

		// A map of missing ids to their files bags.
		HashMap idsToRetrieve = new HashMap();

		// retrieve all the ids in our map that aren't already in m_ObjectsById.
		for (Iterator destFilesIt = m_ProcessingFiles.values().iterator(); destFilesIt
				.hasNext();) {
			Integer destId = (Integer) destFilesIt.next();
			if (m_ObjectsById.containsKey(destId))
				continue;
			idsToRetrieve.put(destId, null);
		}

		if (!idsToRetrieve.isEmpty()) {
			try {
				IInfoObjects obsMissing = QueryHelper
						.queryById(
								m_infoStore,
								InfoObjectPropertyList.files,
								idsToRetrieve.keySet());
				Iterator infoObIt = obsMissing.iterator();
				while (infoObIt.hasNext()) {
					IInfoObject eachIo = (IInfoObject) infoObIt.next();
					IProperty filesProp = eachIo.properties().getProperty(
							InfoObjectPropertyList.files);
					if (filesProp != null) {
						IProperties filesBag = (IProperties) filesProp
								.getValue();
						idsToRetrieve
								.put(new Integer(eachIo.getID()), filesBag);
					}
				}
			}
			catch (SDKException e) {
				throw new XSDException.CESDKException(e);
			}
		}

		for (Iterator updateIdsIt = m_ProcessingFiles.keySet().iterator(); updateIdsIt
				.hasNext();) {
			Integer destId = (Integer) updateIdsIt.next();
			Integer fromId = (Integer) m_ProcessingFiles.get(destId);
			IProperties sourceFilesBag = (IProperties) idsToRetrieve.get(fromId);
			// A source that is neither fetched nor imported, or has no files property, leaves its
			// destination unchanged.
			if (sourceFilesBag == null) {
				IInfoObject ioFilesFrom = (IInfoObject) m_ObjectsById.get(fromId);
				if (ioFilesFrom != null) {
					IProperty filesProp = ioFilesFrom.properties().getProperty(
							InfoObjectPropertyList.files);
					if (filesProp != null)
						sourceFilesBag = (IProperties) filesProp
								.getValue();
				}
			}

			//
			// Now set the IPropertyBag of this destination object.
			// 
			IInfoObject destIo = (IInfoObject) m_ObjectsById.get(destId);
			if (sourceFilesBag != null && destIo != null) {
				if (isPendingInstance(destIo)) {
					copyBag(sourceFilesBag, destIo.properties(),
							InfoObjectPropertyList.files_i);
				}
				copyBag(sourceFilesBag, destIo.getProcessingInfo()
						.properties(), InfoObjectPropertyList.files_i);
			}
		}
	}

	private void copyBag(IProperties source, IProperties destParent, Object destID) {
		// Find or create the destination bag to populate.
		IProperty destProp = destParent.getProperty(destID);
		if (destProp == null)
			destProp = destParent.add(destID,
					null, 134217728);
		IProperties destBag = (IProperties) destProp.getValue();
		// The destination is cleared first so it ends up equal to the source, and is empty when
		// the source is empty.
		destBag.clear();

		for (Iterator propIt = source.values().iterator(); propIt.hasNext();) {
			IProperty p = (IProperty) propIt.next();
			destBag.setProperty(p.getID(), p.getValue());
		}
	}

	private void doSecurityUpdate() throws XSDException, SDKException {
		// early exit now that we know there is no security updating to do.
		if (m_SecurityInfos.isEmpty())
			return;

		IInfoObject infoObj;
		for (int i = 0; i < m_commitCol.size(); i++) {
			infoObj = (IInfoObject) m_commitCol.get(i);
			PropertyBag secInfoBag = (PropertyBag) m_SecurityInfos
					.get(new Integer(infoObj.getID()));

			// We only want to add security on objects for which we have security
			// information for.
			if (secInfoBag != null) {
				int realParentID = infoObj.getParentID();
				int parentID2 = getClosestExistingAncestorID(infoObj);
				// While security is applied, the object's parent is the closest ancestor that was
				// not created by this import. The real parent is restored afterwards, but not if
				// applySecurity or applySecurity2 throws.
				infoObj.setParentID(parentID2);

				boolean isNew = m_NewObjects
						.containsKey(new Integer(infoObj.getID()));
				if (isLegacySecurity(secInfoBag))
					applySecurity(infoObj, secInfoBag, m_options
							.getSecurityMode());
				else
					applySecurity2(infoObj, secInfoBag, m_options
							.getSecurityMode());

				// Restore the real parent.
				infoObj.setParentID(realParentID);
			}
		}
	}

	/**
	 * Follows parent IDs through m_NewObjects until it reaches one that is not a new object. For
	 * example, with 7 under new 6, 6 under new 5, and 5 under existing 2, this returns 2. If the
	 * direct parent is not new, it returns that parent's ID.
	 */
	private int getClosestExistingAncestorID(IInfoObject infoObj) {
		IInfoObject ancestor = (IInfoObject) m_NewObjects
				.get(new Integer(infoObj.getParentID()));
		while (ancestor != null) {
			infoObj = ancestor;
			ancestor = (IInfoObject) m_NewObjects.get(new Integer(infoObj
					.getParentID()));
		}
		return infoObj.getParentID();
	}

	/**
	 * Using a structure of the information objects, we add each of them to the
	 * info object collection which is ready for commit.
	 * 
	 * @throws XSDException
	 * @param list
	 *            A hierarchy list
	 */
	private void populateInfoObjectsCollection(List list) throws XSDException {
		if (list == null)
			return;

		try {
			Iterator itr = list.iterator();
			while (itr.hasNext()) {
				ImportObject holder = (ImportObject) itr.next();

				String cuid = holder.getCUID();
				IInfoObject newIo = (IInfoObject) m_importingCUIDs.get(cuid);

				if (newIo == null) // no existing object.
				{
					// The CUID is added by hand because a new object starts without the archive's
					// CUID.
					newIo = m_commitCol.add(holder.getKind());
					newIo.properties().add(InfoObjectPropertyList.cuid_i, cuid,
							0);
					holder.setNewObject(true);
				}
				else {
					// Existing objects are copied into the commit collection. The map then points
					// to that copy, so every later step edits the object that will be committed.
					newIo = m_commitCol.copy(newIo, 0);
				}

				m_importingCUIDs.put(cuid, newIo);
				resolveCUID(cuid, newIo.getID());
				List childrenList = holder.getChildrenObjects();
				populateInfoObjectsCollection(childrenList);
			}
		}
		catch (SDKException e) {
			throw new XSDException.CESDKException(e);
		}
	}

	/**
	 * Copy from the ImportObject into the IInfoObject.
	 * 
	 * @throws XSDException
	 *  
	 */

	private void copyIntoIInfoObjects(List list) throws XSDException,
			SDKException {
		if (list == null)
			return;

		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			ImportObject holder = (ImportObject) itr.next();
			copyHolderIntoIInfoObject(holder);

			List childrenList = holder.getChildrenObjects();
			copyIntoIInfoObjects(childrenList);
		}
	}

	/**
	 * Sets up the info object for committing.
	 * 
	 * @param holder
	 * @throws XSDException
	 * @throws SDKException
	 *  
	 */
	private void copyHolderIntoIInfoObject(ImportObject holder)
			throws XSDException, SDKException {
		IInfoObject infoObj = (IInfoObject) m_importingCUIDs.get(holder
				.getCUID());

		/*
		 * Update the relations of the object
		 */

		holder.updateRelations(
				m_enSession, infoObj, m_options);

		Integer objId = new Integer(infoObj.getID());

		/* Store to object array */
		m_ObjectsById.put(objId, infoObj);

		/* Keep a copy of new objects separately */
		if (holder.isNewObject()) {
			m_NewObjects.put(new Integer(infoObj.getID()), infoObj);
		}

		/*
		 * Extract the security and keep it safe
		 */
		PropertyBag secInfo = holder.extractSecurityInfo();
		// Security is extracted whether or not it is included. It is applied only after the whole
		// import, in doSecurityUpdate, once all IDs are known.
		if (secInfo != null && m_options.isIncludeSecurity()) {
			/*
			 * The security set up is postponed until after the import
			 */
			m_SecurityInfos.put(objId, secInfo);
		}
		Integer procFilesId = holder.extractProcessingFiles();
		if (procFilesId != null) {
			m_ProcessingFiles.put(objId, procFilesId);
		}

		/*
		 * Handle the files of the imported object, either by preparing a
		 * two-step import or by handling them directly.
		 */
		PropertyBag importedFiles = holder.properties()
				.getPropertyBag(InfoObjectPropertyList.files_i);

		if (importedFiles != null) {
			if (m_options.isTwoStepImport()) {

				/* Prepare the Destination for Two-Step */
				int[] perm = prepareForTwoStep(objId, holder, holder
						.isNewObject() ? null : infoObj);
				/*
				 * Keep a copy of the old files so they can be post-processed
				 * later.
				 */
				if (perm != null) {
					IProperty filesProp = infoObj.properties().getProperty(
							InfoObjectPropertyList.files_i);
					// The old files bag (none for a new object) is copied before it is removed,
					// so getFilesForInfoObjects can later post-process it with the permutation.
					m_fileInfo.put(infoObj, new FileInfo(filesProp == null ? null : (SDKPropertyBag) ((SDKPropertyBag) filesProp
							.getValue()).copy(), perm));
					if (filesProp != null) {
						/*
						 * doing this to prevent the archive files from
						 * overwriting the destination files
						 */
						infoObj.properties().removeLocal(
								InfoObjectPropertyList.files_i);
					}
				}
				holder.copyToIInfoObject(infoObj, m_infoStore);
				setUnimportedProperties(holder);
			} else {
				/*
				 * The files are not copied with the properties; they are
				 * handled separately if FRS files are included.
				 */
				holder.properties()
						.removeLocal(InfoObjectPropertyList.files_i);
				holder.copyToIInfoObject(infoObj, m_infoStore);
				setUnimportedProperties(holder);
				if (m_options.isIncludeFRSFiles()
						&& !isPendingInstance(infoObj)) {
					clearSharedFiles(infoObj);
					handleFiles(infoObj, importedFiles);
				}
			}
		} else {
			// No files were given, so default to the usual call so we at least
			// get system properties.
			holder.copyToIInfoObject(infoObj, m_infoStore);
			setUnimportedProperties(holder);
		}
	}

	/**
	 * The XML importer relies on the XML schema to extract the information. But
	 * there are some properties that do not make sense when part of an XML
	 * import. These properties are system properties, and we move them from the
	 * XML layout onto the IInfoObject after we copy. This stops the behaviour of
	 * overwriting existing fields such as progid.
	 * 
	 * @param holder
	 *            The XML imported object
	 */
	private void setUnimportedProperties(ImportObject holder) {
		IInfoObject infoObj = (IInfoObject) m_importingCUIDs.get(holder
				.getCUID());

		/*
		 * Set the parent for new objects, or when the parent CUID property
		 * carries the flag.
		 */
		if (holder.isNewObject()
				|| (infoObj.properties()
						.getProperty(InfoObjectPropertyList.parentcuid_i)
						.getFlags() & 0x20000000) != 0) {
			// getResolvedID gives -1 when the parent CUID never resolved.
			infoObj.setParentID(getResolvedID(holder.getParentCUID()));
		}

		if (holder.isNewObject()) {
			String progid = Importer.getProgidForKind(m_infoStore, holder
					.getKind());
			infoObj.properties().add(InfoObjectPropertyList.progid_i, progid,
					Integer.MIN_VALUE);

			// The count covers only children left in the archive after unimportable ones are
			// removed.
			int nChildren = 0;
			if (holder.getChildrenObjects() != null)
				nChildren = holder.getChildrenObjects().size();
			infoObj.properties().add(InfoObjectPropertyList.children_i,
					new Integer(nChildren), Integer.MIN_VALUE);

			Boolean isInstance = new Boolean(holder.properties().getBoolean(
					InfoObjectPropertyList.instance_i));
			infoObj.properties().add(InfoObjectPropertyList.instance_i,
					isInstance, Integer.MIN_VALUE);
		}
	}

	private void addCUIDToResolve(String CUID) {

		if (m_CUIDToID.containsKey(CUID) || s_fixedCUIDToID.containsKey(CUID)) {
			// The CUID is already known.
			return;
		}
		else {
			// A null value marks the CUID as waiting for resolveCUIDs. Entries that are already
			// known are never reset.
			m_CUIDToID.put(CUID, null);
		}
	}

	/**
	 * CUIDs that the query does not find stay null, so getResolvedID returns -1 for them.
	 */
	private void resolveCUIDs() throws XSDException {
		try {
			Set unresolvedCuids = QueryHelper.getUnresolvedSubset(m_CUIDToID);
			if (unresolvedCuids.isEmpty())
				return;

			IInfoObjects obs = QueryHelper.queryByCuid(m_infoStore,
					"SI_ID, SI_CUID", unresolvedCuids);
			Iterator itr = obs.iterator();
			while (itr.hasNext()) {
				IInfoObject io = (IInfoObject) itr.next();
				m_CUIDToID.put(io.getCUID(), new Integer(io.getID()));
			}
		}
		catch (SDKException e) {
			throw new XSDException.CESDKException(e);
		}
	}

	private void resolveCUID(String CUID, int ID) {
		// Fixed CUID mappings always take precedence and are never overwritten.
		if (s_fixedCUIDToID.containsKey(CUID))
			return;
		m_CUIDToID.put(CUID, new Integer(ID));
	}

	private int getResolvedID(String CUID) {
		Integer IDWrapped = (Integer) s_fixedCUIDToID.get(CUID);
		if (IDWrapped == null)
			IDWrapped = (Integer) m_CUIDToID.get(CUID);

		if (IDWrapped == null)
			return -1;
		else
			return IDWrapped.intValue();
	}

	private static class FileInfo {
		public SDKPropertyBag m_oldFiles;

		public int[] m_permutation;

		public FileInfo(SDKPropertyBag oldFiles, int[] permutation) {
			m_oldFiles = oldFiles;
			m_permutation = permutation;
		}
	}
}
