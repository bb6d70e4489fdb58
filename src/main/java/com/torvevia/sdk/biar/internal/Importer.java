package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;
import com.torvevia.sdk.biar.internal.io.IArchiveSource;
import com.torvevia.sdk.biar.internal.io.IFileEntry;
import com.torvevia.sdk.biar.internal.io.IStreamingEntry;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.celib.uri.FrsURL;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IExplicitLimits;
import com.dranetor.sdk.occa.infostore.IExplicitPrincipal;
import com.dranetor.sdk.occa.infostore.IExplicitPrincipals;
import com.dranetor.sdk.occa.infostore.IExplicitRight;
import com.dranetor.sdk.occa.infostore.IExplicitRights;
import com.dranetor.sdk.occa.infostore.IExplicitRoles;
import com.dranetor.sdk.occa.infostore.IFile;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.IObjectPrincipal;
import com.dranetor.sdk.occa.infostore.IObjectPrincipals;
import com.dranetor.sdk.occa.infostore.IRole;
import com.dranetor.sdk.occa.infostore.ISecurityLimits;
import com.dranetor.sdk.occa.infostore.ISecurityRight;
import com.dranetor.sdk.occa.infostore.ISecurityRights;
import com.dranetor.sdk.occa.infostore.RightDescriptor;
import com.dranetor.sdk.occa.infostore.internal.ExplicitRoles;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoObject;
import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public abstract class Importer {
	private static final ILogger LOG = LoggerManager.getLogger(Importer.class);

	protected static Map s_fixedCUIDToID = Constants.s_fixedCUIDToID;

	protected static final int SYSTEM_ACCOUNT_ID = 10;

	protected static final String SYSTEM_ACCOUNT_NAME = "System Account";

	protected static void checkForRequiredProperties(ImportObject obj)
	throws XSDException {
		// CUID is checked first so the parent CUID exception can name the object.
		if (obj.getCUID() == null) {
			throw new XSDException.MissingCuidException();
		}
		if (obj.getParentCUID() == null) {
			throw new XSDException.MissingParentCuidException(obj.getCUID());
		}
	}

	/**
	 * Clears the shared document relatives of an object and resets its
	 * SI_FILES property to an empty files bag.
	 * 
	 * If the object has no SI_SHARED_DOC property, or no shared document
	 * relatives, nothing is changed.
	 * 
	 * @param existing
	 *            The InfoObject
	 * @return The new, empty SI_FILES PropertyBag if the files were cleared,
	 *         else null
	 * @throws SDKException
	 */
	protected static PropertyBag clearSharedFiles(IInfoObject existing)
	throws SDKException {
		// if this object doesn't have SI_SHARED_DOC, ignore - it doesn't matter
		if (existing.properties().getProperty(PropertyIDs.SI_SHARED_DOC) == null) {
			return null;
		}

		// get object relatives - if there aren't any, ignore
		ObjectRelatives sharedDocs = new ObjectRelatives();
		sharedDocs.initialize(PropertyIDs.SI_SHARED_DOC, existing.properties(), false, false);
		// A SI_SHARED_DOC property with no relatives is not treated as shared, and SI_FILES is
		// left alone.
		if (sharedDocs.size() == 0) {
			return null;
		}

		sharedDocs.clear();

		// there were actually ObjectRelatives - ie, this is a shared
		// object. Initialize the SI_FILES to a default object, and
		// clear out the ObjectRelatives in the InternalInfoObject
		PropertyBag clearedFiles = Importer.createEmptyFiles(Importer
				.getTargetFRS(existing), Importer.getFrsPath(existing));

		existing.properties().getProperty(PropertyIDs.SI_FILES).setValue(
				clearedFiles);

		return clearedFiles;
	}

	// Gets the progID associated with a given Kind.
	// Returns null for a null kind, returns the kind itself for an unrecognized
	// one.
	protected static String getProgidForKind(IInfoStore store, String kind) {
		try {
			// A null kind is returned unchanged without asking the plugin manager.
			if (kind == null) {
				return kind;
			}

			IPluginInfo plInf = store.getPluginMgr()
			.getPluginInfo(kind);
			return plInf.getProgID();
		} catch (SDKException e) {
			// If the Kind is not recognized, the SDK throws an exception.
			return kind;
		}
	}

	protected static boolean isLegacySecurity(PropertyBag securityBag) {
		// A null bag is never legacy; a bag counts as legacy only when its securityInfo2 flag is
		// not true.
		return securityBag != null
		&& !securityBag.getBoolean(InfoObjectPropertyList.securityInfo2_i);
	}

	protected static boolean isPendingInstance(IInfoObject obj)
	throws XSDException {
		return InfoObjectHelper.isPendingInstance(obj);
	}

	protected static boolean isPendingInstance(ImportObject imported,
			IInfoObject existing) throws XSDException {

		boolean isInstance = false;
		{
			// Values in the import take precedence; the existing object is only consulted for
			// properties the import lacks. With neither, the object counts as not an instance.
			Property instanceProp = imported.properties().getItem(
					PropertyIDs.SI_INSTANCE);

			if (instanceProp != null) {
				isInstance = instanceProp.getBoolean();
			} else {
				if (existing != null) {
					isInstance = existing.isInstance();
				}
			}
		}

		if (!isInstance) {
			return false;
		}

		// With no status in the import and no existing object, the status stays 0, which is not
		// pending.
		int scheduleStatus = 0;
		{
			Property statusProp = imported.properties().getItem(
					PropertyIDs.SI_SCHEDULE_STATUS);

			if (statusProp != null) {
				scheduleStatus = statusProp.getInt();
			} else {
				if (existing != null) {
					try {
						scheduleStatus = existing.getSchedulingInfo()
						.getStatus();
					} catch (SDKException sdke) {
						throw new XSDException.CESDKException(sdke);
					}
				}
			}
		}

		// 9: pending, 8: paused
		return scheduleStatus == 9
		|| scheduleStatus == 8;
	}

	/**
	 * @param id
	 *            The ID of the objet.
	 * @param imported
	 *            The imported object.
	 * @param existing
	 *            The existing InfoObject, if we are overwriting one.
	 * @return A permutation to apply to the files in the imported
	 *         object, in order to ensure the correct order. If null
	 *         is returned, then no permutation is necessary (
	 *         identityPermutation would return the same value ). The
	 *         imported files portion of the property bag is also
	 *         manipulated in this call, for the correct all at once
	 *         transfer.
	 * @throws SDKException
	 */
	protected static int[] prepareForTwoStep(int id, ImportObject imported,
			IInfoObject existing) throws SDKException {
		// NOTE: does not dirty the property bag - however, if you
		// pass in an existing InfoObject, it *will* dirty
		PropertyBag importFiles = imported.properties()
		.getPropertyBag(PropertyIDs.SI_FILES);

		if (importFiles == null) {
			return null; // no files in archive, we're covered
		}

		PropertyBag existingFiles = (existing == null ? null
				: (PropertyBag) existing.properties().getProperties(
						PropertyIDs.SI_FILES));

		// check to see whether this object has any files
		if (isNullFiles(importFiles) && isNullFiles(existingFiles)) {
			// if no files in import or in SDK, then just make sure I
			// don't set SI_FILES in the SDK
			imported.properties().removeLocal(PropertyIDs.SI_FILES);
			return null;
		}

		// okay, we have some files to do work with.
		// We want to NOT set SI_FILES now. If we intend to finish
		// with SI_FILES later, we won't want to set it here, because
		// that will dirty it.
		// If we don't intend to make a SDK call to set SI_FILES, then
		// the newly created files will be overwritten anyway when the
		// file entries are streamed in.
		//
		// But what we do want to set is SI_PATH.
		//
		// What value do we set SI_PATH to?
		//
		// First pass: put onto Input.
		// If a successful instance, push onto Output.
		//
		// Second pass: If an update, reuse the existing
		// SI_PATH, plus re-organize the files in the import
		// object to match the existing object, so no work is
		// necessary.


		// check for instance, and selectively get SI_SCHEDULE_STATUS
		boolean isInstance = false;
		{
			Property instanceProp = imported.properties().getItem(
					PropertyIDs.SI_INSTANCE);

			if (instanceProp != null) {
				isInstance = instanceProp.getBoolean();
			} else {
				if (existing != null) {
					isInstance = existing.isInstance();
				}
			}
		}

		int scheduleStatus = 0;
		if (isInstance) {
			Property statusProp = imported.properties().getItem(
					PropertyIDs.SI_SCHEDULE_STATUS);

			if (statusProp != null) {
				scheduleStatus = statusProp.getInt();
			} else {
				if (existing != null) {
					scheduleStatus = existing.getSchedulingInfo().getStatus();
				}
			}
		}

		// 9: pending, 8: paused
		if (isInstance
				&& (scheduleStatus == 9 || scheduleStatus == 8)) {
			return null; // beyond the set of objects we process with
			// two-stage methodology.
		}

		// clear off shared files.
		// this intentionally comes AFTER checking for instance and pending
		if (existing != null) {
			PropertyBag clearedFiles = clearSharedFiles(existing);

			if (clearedFiles != null) {
				existingFiles = clearedFiles;
			}
		}

		// Starts as the identity; it is only reordered when the existing path is reused.
		int[] perm = identityPermutation(importFiles
				.getInt(PropertyIDs.SI_NUM_FILES));

		String existingPath = (existing == null ? null : existingFiles
				.getString(PropertyIDs.SI_PATH));
		// use the existing SI_PATH and reshuffle the import SI_PATH's to
		// match, or push onto FRS and we'll move it later.
		if (existing != null
				&& existingPath != null
				&& existingPath.startsWith("frs://"
						+ getTargetFRS(isInstance, scheduleStatus))) {
			// okay, we know we can move these nicely
			// to avoid copying, put the path on the import files bag
			importFiles.addItem(PropertyIDs.SI_PATH, existingPath, 0);

			// here's where things get interesting.

			// let's reorganize the import files to match the SI_FILES
			// order. The goal is to wind up with the right permutation.
			PropertyArrayHelper existingArray = new PropertyArrayHelper(
					existingFiles, PropertyIDs.SI_NUM_FILES,
					PropertyIDs.SI_FILE0);

			// we apriori know there's no overlap in file names - one
			// server path can't have 2 files in it. So, simplify by making this
			// a pure move of imported files :).

			PropertyArrayHelper filesArray = new PropertyArrayHelper(
					importFiles, PropertyIDs.SI_NUM_FILES,
					PropertyIDs.SI_FILE0);
			// hack for now, make properties work for the value vector
			importFiles.setProperty(PropertyIDs.SI_TOTAL, filesArray.size());

			PropertyArrayHelper valuesArray = new PropertyArrayHelper(
					importFiles, PropertyIDs.SI_TOTAL,
					PropertyIDs.SI_VALUE0);

			int sorted = 0; // boundary between sorted and non-sorted portion

			// Loop invariant : [ 0 .. sorted ) of the import files are sorted
			// relative to the existing files.
			for (int i = 0; i < existingArray.size(); i++ ) {
				String existingFile = (String)existingArray.get(i);

				// Invariant kept by this loop: perm[i] is the original archive position of the
				// file now at position i. Example: import [A,B,C], existing [C,...], sorted=0: C
				// at j=2 moves to 0, giving files [C,A,B] and perm [2,0,1].
				for (int j = sorted; j < filesArray.size(); j++) {
					if (existingFile.equals(filesArray.get(j))) {

						// move the file and its corresponding value
						// and apply the same move to our permutation
						Object tempFile = filesArray.get(j);
						Object tempValue = valuesArray.get(j);

						filesArray.remove(j);
						valuesArray.remove(j);

						filesArray.add(sorted, tempFile);
						valuesArray.add(sorted, tempValue);

						// apply the shift to our permutation
						int tmp = perm[j];

						// Shift perm[sorted..j-1] one slot right so they stay aligned with
						// filesArray and valuesArray after the remove and insert above.
						for (int k = j; k > sorted; k-- ) {
							perm[k] = perm[k - 1];
						}

						perm[sorted] = tmp;

						// after value and permutation shift, increment sorted
						sorted++ ;

					}
				}
			}

			// SI_TOTAL must be removed again so the helper count does not stay in the imported
			// SI_FILES bag.
			importFiles.removeLocal(PropertyIDs.SI_TOTAL); // undo value
			// hack

		} else {
			// figure out where to put this bad boy.
			importFiles.addItem(PropertyIDs.SI_PATH, getFrsURL(id, isInstance, scheduleStatus), 0);
		}

		return perm;
	}

	protected void applySecurity(IInfoObject obj, PropertyBag securityBag,
			SecurityMode mode) throws XSDException {
		try {
			boolean isNew = ((IInternalInfoObject) obj).isNew();

			// MERGE, or a new object, starts from a new principal collection; any other mode edits
			// the object's current principals.
			IObjectPrincipals principals = (mode == SecurityMode.MERGE || isNew) ? obj
			.getSecurityInfo().newObjectPrincipals()
			: obj.getSecurityInfo().getObjectPrincipals(1);

			PropertyArrayHelper securityArray = new PropertyArrayHelper(
					securityBag, InfoObjectPropertyList.total_i);

			Set importedPrincipals = new HashSet(securityArray.size());
			for (int i = 0; i < securityArray.size(); i++) {

				PropertyBag principalBag = (PropertyBag) securityArray.get(i);

				int id = principalBag.getInt(InfoObjectPropertyList.cuid_i);

				// Principal id 0 is skipped here; it is only created below, from the top-level
				// advancedInheritFolders flag.
				if (id == 0) {
					continue;
				}

				importedPrincipals.add(new Integer(id));
				IObjectPrincipal principal = principals.add(id);

				// Outside MERGE on an existing object, the principal is emptied first so its
				// imported rights and limits replace the old ones rather than add to them.
				if (mode != SecurityMode.MERGE && !isNew) {
					clear(principal);
				}

				int role = principalBag.getInt(InfoObjectPropertyList.role_i);

				// A nonzero role code sets a predefined role and any rights list is then ignored;
				// codes outside 1..5 set nothing. Limits are applied whatever the role.
				if (role != 0) {
					switch (role) {
					case 1:
						principal.setRole(IRole.NO_ACCESS);
						break;
					case 2:
						principal.setRole(IRole.VIEW);
						break;
					case 3:
						principal.setRole(IRole.SCHEDULE);
						break;
					case 4:
						principal.setRole(IRole.VIEW_ON_DEMAND);
						break;
					case 5:
						principal.setRole(IRole.FULL_CONTROL);
						break;
					default:
						break;
					}

				} else if (principalBag
						.containsKey(InfoObjectPropertyList.rights_i)) {
					principal.setRole(IRole.ADVANCED);
					principal
					.setAdvancedInheritFolders(principalBag
							.getBoolean(InfoObjectPropertyList.advancedInheritFolders_i));
					principal
					.setAdvancedInheritGroups(principalBag
							.getBoolean(InfoObjectPropertyList.advancedInheritGroups_i));

					ISecurityRights rights = principal.getRights();

					PropertyArrayHelper rightsArray = new PropertyArrayHelper(
							principalBag
							.getPropertyBag(InfoObjectPropertyList.rights_i),
							InfoObjectPropertyList.total_i);

					for (int j = 0; j < rightsArray.size(); j++) {
						PropertyBag rightBag = (PropertyBag) rightsArray.get(j);

						boolean denied = rightBag
						.getBoolean(InfoObjectPropertyList.disabled_i);

						String kind = rightBag
						.getString(InfoObjectPropertyList.kind_i);

						int rightId = rightBag
						.getInt(InfoObjectPropertyList.id_i);

						ISecurityRight right;
						if (kind == null) {
							right = rights.addSystemRight(rightId);
						} else {
							right = rights.addCustomRight(rightId, kind);
						}


						// Rights the SDK does not accept come back null and are logged and skipped
						// instead of failing the import.
						if (right == null) {
							LOG.warn("Ignoring right #"+rightId);
						} else {
							right.setGranted(!denied);
						}
					}
				}


				if (principalBag
						.containsKey(InfoObjectPropertyList.limits_i)) {
					ISecurityLimits limits = principal.getLimits();

					PropertyArrayHelper limitsBagHelper = new PropertyArrayHelper(
							principalBag
							.getPropertyBag(InfoObjectPropertyList.limits_i),
							InfoObjectPropertyList.total_i);

					for ( int j = 0; j<limitsBagHelper.size(); j++) {
						PropertyBag limitBag = (PropertyBag) limitsBagHelper.get(j);

						limits.add( limitBag.getInt(InfoObjectPropertyList.id_i) )
						.setValue(limitBag.getInt(InfoObjectPropertyList.value_i));
					}

				}
			}

			// Only OVERWRITE drops principals that were absent from the import; other non-MERGE
			// modes clear the imported principals and leave the rest.
			if (mode == SecurityMode.OVERWRITE && !isNew) {
				// remove any principals not imported

				LinkedList removeIDs = new LinkedList();

				for (Iterator itr = principals.iterator(); itr.hasNext();) {
					int id = ((IExplicitPrincipal) itr.next()).getID();
					if (!importedPrincipals.contains(new Integer(id))) {
						removeIDs.add(new Integer(id));
					}
				}

				for (Iterator itr = removeIDs.iterator(); itr.hasNext();) {
					Integer removeID = (Integer) itr.next();

					principals.remove(removeID);
				}

			}

			Property advInheritFolders = securityBag
			.getItem(InfoObjectPropertyList.advancedInheritFolders_i);
			// This runs after the removal pass, so the id 0 principal added here is never removed
			// by it.
			if (advInheritFolders != null) {
				// indicates the imported object was top-level. If so, we need
				// to add an "everyone" object principal with the imported
				// advancedInheritFolders value
				IObjectPrincipal principal = principals.add(0);
				principal.setRole(IRole.ADVANCED);
				principal.setAdvancedInheritFolders(advInheritFolders
						.getBoolean());
			}

		} catch (SDKException sdke) {
			throw new XSDException.CESDKException(sdke);
		}
	}

	protected void applySecurity2(IInfoObject infoObj, PropertyBag securityBag,
			SecurityMode mode) throws XSDException {
		try {
			boolean isNew = ((IInternalInfoObject) infoObj).isNew();
			IExplicitPrincipals principals = (mode == SecurityMode.MERGE || isNew) ? infoObj
			.getSecurityInfo2().newExplicitPrincipals()
			: infoObj.getSecurityInfo2().getExplicitPrincipals();

			PropertyArrayHelper secInfoBagHelper = new PropertyArrayHelper(
					securityBag, InfoObjectPropertyList.total_i);

			Set importedPrincipals = new HashSet(secInfoBagHelper.size());

			for (int p = 0; p < secInfoBagHelper.size(); p++) {
				PropertyBag prinBag = (PropertyBag) secInfoBagHelper.get(p);

				int id = prinBag.getInt(InfoObjectPropertyList.cuid_i);

				if (id == 0) {
					continue;
				}

				importedPrincipals.add(new Integer(id));
				IExplicitPrincipal principal = principals.add(id);

				// Same clearing rule as applySecurity: outside MERGE on an existing object,
				// imported principals replace the old content.
				if (mode != SecurityMode.MERGE && !isNew) {
					clear(principal);
				}

				if (prinBag.containsKey(InfoObjectPropertyList.rights_i)) {

					principal
					.setInheritFolders(prinBag
							.getBoolean(InfoObjectPropertyList.advancedInheritFolders_i));
					principal
					.setInheritGroups(prinBag
							.getBoolean(InfoObjectPropertyList.advancedInheritGroups_i));

					IExplicitRights rights = principal.getRights();

					PropertyArrayHelper rightsBagHelper = new PropertyArrayHelper(
							prinBag
							.getPropertyBag(InfoObjectPropertyList.rights_i),
							InfoObjectPropertyList.total_i);

					for (int r = 0; r < rightsBagHelper.size(); r++) {
						PropertyBag rightBag = (PropertyBag) rightsBagHelper.get(r);

						boolean denied = rightBag
						.getBoolean(InfoObjectPropertyList.disabled_i);

						String kind = rightBag
						.getString(InfoObjectPropertyList.kind_i);

						int rightId = rightBag
						.getInt(InfoObjectPropertyList.id_i);

						String applicableType = rightBag.getString(InfoObjectPropertyList.progid_i);

						String scope = rightBag.getString(InfoObjectPropertyList.scope_i);

						// Each right carries its kind, scope and applicable type; a null result is
						// logged and skipped.
						IExplicitRight right = rights.add(
								new RightDescriptor(rightId, kind, false, scope, applicableType)
						);

						if (right == null) {
							LOG.warn("Ignoring right #" + rightId);
						} else {
							right.setGranted(!denied);
						}
					}
				}

				if (prinBag.containsKey(InfoObjectPropertyList.limits_i)) {
					IExplicitLimits limits = principal.getLimits();

					PropertyArrayHelper limitsBagHelper = new PropertyArrayHelper(
							prinBag
							.getPropertyBag(InfoObjectPropertyList.limits_i),
							InfoObjectPropertyList.total_i);

					for ( int i = 0; i<limitsBagHelper.size(); i++) {
						PropertyBag limitBag = (PropertyBag) limitsBagHelper.get(i);

						int limit_id = limitBag.getInt(InfoObjectPropertyList.id_i);
						int limit_value = limitBag.getInt(InfoObjectPropertyList.value_i);
						String applicableType = limitBag.getString(InfoObjectPropertyList.progid_i);
						String scope = limitBag.getString(InfoObjectPropertyList.scope_i);
						
						// Limits use the same descriptor but never carry a kind.
						limits.add(new RightDescriptor(limit_id, null, false, scope, applicableType))
						.setValue(limit_value);
					}
				}
				
				if (prinBag.containsKey(InfoObjectPropertyList.roles_i)) {
					IExplicitRoles roles = principal.getRoles();
					
					PropertyArrayHelper rolesBagHelper = new PropertyArrayHelper(
							prinBag
							.getPropertyBag(InfoObjectPropertyList.roles_i),
							InfoObjectPropertyList.total_i);
					
					for ( int i = 0; i<rolesBagHelper.size(); i++) {
						PropertyBag roleBag = (PropertyBag) rolesBagHelper.get(i);
						
						// Role entries without an id are skipped.
						Property idProp = roleBag.getItem(InfoObjectPropertyList.id_i);
						if (idProp != null) {
							((ExplicitRoles)roles).addNew(idProp.getInt());
						}
					}
				}
			}

			if (mode == SecurityMode.OVERWRITE && !isNew) {
				// remove any principals not imported

				LinkedList removeIDs = new LinkedList();

				for (Iterator itr = principals.iterator(); itr.hasNext();) {
					int id = ((IExplicitPrincipal) itr.next()).getID();
					if (!importedPrincipals.contains(new Integer(id))) {
						removeIDs.add(new Integer(id));
					}
				}

				for (Iterator itr = removeIDs.iterator(); itr.hasNext();) {
					Integer removeID = (Integer) itr.next();

					principals.remove(removeID);
				}

			}

			Property advInheritFolders = securityBag
			.getItem(InfoObjectPropertyList.advancedInheritFolders_i);
			if (advInheritFolders != null) {
				// indicates the imported object was top-level. If so, we need
				// to add an "everyone" object principal with the imported
				// inherit folders value
				IExplicitPrincipal principal = principals.add(0);
				principal.setInheritFolders(advInheritFolders.getBoolean());
			}

		} catch (SDKException sdke) {
			throw new XSDException.CESDKException(sdke);
		}
	}

	protected IStreamingEntry getXMLEntry() throws XSDException {
		return m_src.getXMLEntry();
	}

	protected void handleFiles(IInfoObject infoObj, PropertyBag importedFiles)
	throws XSDException {
		handleFiles(infoObj, importedFiles, identityPermutation(importedFiles
				.getInt(PropertyIDs.SI_NUM_FILES)));
	}

	protected void postProcessFiles(IInfoObject io, SDKPropertyBag oldFileInfo,
			int[] perm) throws XSDException {

		if (isPendingInstance(io)) {
			// never copy the actual files, as this didn't go through the two-stage
			return;
		}

		IProperty filesProp = io.properties().getProperty(PropertyIDs.SI_FILES);
		if (filesProp == null) {
			return;
		}

		// Keep the files bag the import produced before SI_FILES is restored, because handleFiles
		// must work from it in archive order.
		SDKPropertyBag filesBag = (SDKPropertyBag) (filesProp.getValue());

		// Restore SI_FILES to its value from before the import, or drop it if there was none,
		// before streaming the archive files in.
		if (oldFileInfo == null) {
			((PropertyBag) io.properties()).removeLocal(InfoObjectPropertyList.files_i);
		} else {
			filesProp.setValue(oldFileInfo);
		}

		// we want permutation to be based on in-archive ordering
		handleFiles(io, filesBag, perm);

	}

	protected void setSource(IArchiveSource src) {
		m_src = src;
	}

	/**
	 * @param infoObj
	 *            The imported InfoObject.
	 * @param importedFiles
	 *            Information on the imported files for this object.
	 * @param perm
	 *            The permutation to apply, from re-ordering two-stage
	 *            imported items.
	 * @exception XSDException
	 *                Addition contains more information.
	 */
	private void handleFiles(IInfoObject infoObj, PropertyBag importedFiles,
			int[] perm) throws XSDException {

		{
			IProperty filesProp = infoObj.properties().getProperty(
					PropertyIDs.SI_FILES);

			if (filesProp != null) {
				SDKPropertyBag filesBag = (SDKPropertyBag) (filesProp.getValue());
				IProperty pathProp = filesBag.getProperty(PropertyIDs.SI_PATH);

				// set up default path requested
				String targetFRS = getTargetFRS(infoObj);
				// A missing SI_PATH, or one on a different FRS from the object's target, is
				// replaced by an empty files bag under this object's own FRS path.
				if (pathProp == null
						|| !((String) pathProp.getValue())
						.startsWith("frs://" + targetFRS)) {
					// stuff not already set or is set to another FRS
					filesProp.setValue(createEmptyFiles(targetFRS,
							getFrsPath(infoObj.getID())));
				}
			}
		}

		int numFilesInArchive = importedFiles
		.getInt(PropertyIDs.SI_NUM_FILES);

		// Runs after the SI_PATH check, so even an import with no files leaves SI_FILES pointing
		// at the target FRS.
		if (numFilesInArchive == 0) {
			return; // no files in archive, we're covered :)
		}

		try {
			IFiles files = infoObj.getFiles();

			int numExistingFiles = files.size();
			// Every existing file starts marked for deletion; only files the import matches by
			// name are kept.
			boolean isFileToDelete[] = new boolean[numExistingFiles];
			for (int i = 0; i < numExistingFiles; i++) {
				isFileToDelete[i] = true;
			}

			// copy files into the FRS
			for (int i = 1; i <= numFilesInArchive; i++) {
				// File names are read from keys SI_FILE0 + 1 through SI_FILE0 + numFilesInArchive.
				Integer fileID = new Integer(
						PropertyIDs.SI_FILE0.intValue() + i);
				String fileName = importedFiles.getString(fileID);

				// check whether we have a matching file in the list already
				// (perhaps because of an overlap with a target object)
				int existingIndex = copyFileIntoFRS(infoObj.getCUID(),
						perm[i - 1] + 1,
						files, fileName);

				if (existingIndex >= 0) {
					isFileToDelete[existingIndex] = false;
				}

			}

			// delete files that don't belong to the target
			for (int i = numExistingFiles - 1; i >= 0; i--) {
				if (isFileToDelete[i]) {
					files.remove(i);
				}
			}

		} catch (IOException ioe) {
			throw new XSDException.InputOutputException(ioe);
		} catch (SDKException sdke) {
			throw new XSDException.CESDKException(sdke);
		}
	}

	/**
	 * @param targetFRS
	 *            The FRS we want to put it in.
	 * @param frsPath
	 *            The FRS path we want to put it in.
	 * @return A Property bag suitable for setting in as the SI_FILES property
	 *         for a new document (or to overwrite the existing one).
	 */
	private static SDKPropertyBag createEmptyFiles(String targetFRS,
			String frsPath) {
		SDKPropertyBag newFilesBag = new SDKPropertyBag();
		newFilesBag.add(InfoObjectPropertyList.path_i, new FrsURL(targetFRS,
				frsPath).toString(), 0);
		newFilesBag.add(InfoObjectPropertyList.numFiles_i, new Integer(0), 0);
		return newFilesBag;
	}

	// scheme for ensuring no more than a certain number of files
	// in a given directory.
	private static final int LEVEL = 256;

	private static String getFrsPath(int id) {
		StringBuffer ret = new StringBuffer("a_");

		int idModLevel = 0;
		int remaining = id;

		for (int i = 0; i < 3; i++) {
			// Three levels of base-256 digits, least significant first, each padded to 3 digits.
			// Example: id 70000 gives 112, 017, 001, so the path is "a_112/017/001/70000/". Ids
			// from 16777216 upward reuse the top directories but still end in their own id
			// directory.
			idModLevel = (remaining % LEVEL);
			remaining /= LEVEL;

			// pad to 3 digits
			ret.append(idModLevel < 10 ? "00" : idModLevel < 100 ? "0" : "");
			ret.append(idModLevel);
			ret.append("/");
		}

		ret.append(id);
		ret.append("/");

		return ret.toString();
	}

	private static String getFrsPath(IInfoObject obj) {
		return getFrsPath(obj.getID());
	}

	private static String getFrsURL(int id, boolean isInstance,
			int scheduleStatus) {
		return new FrsURL(getTargetFRS(isInstance, scheduleStatus),
				getFrsPath(id)).toString();
	}

	private static String getTargetFRS(IInfoObject infoObj) {
		try {
			// Must agree with getTargetFRS(boolean, int). Any failure reading the scheduling info
			// falls back to "Input".
			return infoObj.isInstance()
			&& infoObj.getSchedulingInfo().getStatus() == 1 ? "Output"
					: "Input";
		} catch (Exception e) {
			// fall back to the input FRS
		}

		return "Input";
	}

	private static String getTargetFRS(boolean isInstance, int scheduleStatus) {
		return isInstance && scheduleStatus == 1 ? "Output"
				: "Input";
	}

	private static int[] identityPermutation(int size) {
		int[] identity = new int[size];

		for (int i = 0; i < size; i++) {
			identity[i] = i;
		}

		return identity;
	}

	private static boolean isNullFiles(PropertyBag filesBag) {
		// A files bag counts as empty when it is null, has no entries, or holds only a zero
		// SI_NUM_FILES with no SI_PATH.
		return (filesBag == null
				|| filesBag.size() == 0
				|| (filesBag.size() == 1
						&& filesBag.getInt(PropertyIDs.SI_NUM_FILES) == 0 && filesBag
						.get(PropertyIDs.SI_PATH) == null));
	}

	private IArchiveSource m_src;

	/**
	 * Copies a file from the archive into the given FRS files.
	 * 
	 * @param cuid
	 *            The CUID of the object owning the file.
	 * @param fileNum
	 *            The file number.
	 * @param files
	 *            The IFiles that wraps the FRS destination.
	 * @param remoteFileName
	 *            The name of the file on the server.
	 * @return The index of the file in frs, if this was a pre-existing file.
	 *         else -1.
	 */
	private int copyFileIntoFRS(String cuid, int fileNum, IFiles files,
			String remoteFileName) throws IOException, SDKException,
			XSDException {
		// first, search through the target files for a conflicting name.
		int existingIndex = -1;

		for (int i = 0; i < files.size(); i++) {
			if (((IFile) files.get(i)).getName().equals(remoteFileName)) {
				existingIndex = i;
				break;
			}
		}

		// parse the fileName into name, ext, and subdir
		int extSep = remoteFileName.lastIndexOf('.');
		int lastSlash = remoteFileName.lastIndexOf('/');

		String subDir = null;
		String ext = null;
		String name;

		if (lastSlash > 0) {
			subDir = remoteFileName.substring(0, lastSlash);
		}

		if (extSep > 0 && extSep > lastSlash) {
			ext = remoteFileName.substring(extSep + 1);
			name = remoteFileName.substring(lastSlash + 1, extSep);
		} else {
			name = remoteFileName.substring(lastSlash + 1);
		}

		String nameInArchive = Files.getNthLocalFilename(cuid, fileNum);

		// check whether the file is found as an actual non-link file
		File localFile = getFile(nameInArchive);

		// When there is no plain entry, a link entry may exist whose first line names the archive
		// entry holding the content. If neither exists, the import fails.
		if (localFile == null) {
			// file not found, maybe we're using shallow mode and we have a
			// reference to that named file

			localFile = followLink(Files.getNthLinkName(cuid, fileNum));

			if (localFile == null) {
				throw new XSDException.ImportFileNotFoundException(nameInArchive);
			}
		}

		boolean cleanup = m_src.isShallow();
		// set ext, name and subdirectory

		if (existingIndex >= 0) {
			// replace old file if found
			files.replace(existingIndex, localFile, null, ext, name, subDir,
					cleanup);
		} else {
			// add as new file otherwise
			files.addFile(localFile, null, ext, name, subDir, cleanup);
		}

		return existingIndex;
	}

	private void clear(IExplicitPrincipal p) {
		removeAll(p.getRoles().iterator());
		removeAll(p.getRights().iterator());
		removeAll(p.getLimits().iterator());

		// inherit = allow is default
		p.setInheritFolders(true);
		p.setInheritGroups(true);
	}

	private void clear(IObjectPrincipal p) {
		// Starts from ADVANCED with no rights or limits; an imported role code may still replace
		// it afterwards.
		p.setRole(IRole.ADVANCED);

		removeAll(p.getRights().iterator());
		removeAll(p.getLimits().iterator());

		// inherit = allow is default
		p.setAdvancedInheritFolders(true);
		p.setAdvancedInheritGroups(true);
	}

	private void removeAll(Iterator itr) {
		while (itr.hasNext()) {
			// next() must come before each remove(), as the Iterator contract requires.
			itr.next();
			itr.remove();
		}
	}

	private File followLink(String linkName) throws IOException, XSDException {
		IFileEntry entry = m_src.getFileEntry(linkName);

		if (entry == null) {
			return null;
		}

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(entry
					.getInputStream()));
			// Only the first line of the link entry is used as the target name.
			return getFile(reader.readLine());
		} finally {
			reader.close();
		}
	}

	private File getFile(String nameInArchive) throws IOException, XSDException {
		IFileEntry entry = m_src.getFileEntry(nameInArchive);

		if (entry == null) {
			return null;
		}

		return entry.getFile();
	}
}
