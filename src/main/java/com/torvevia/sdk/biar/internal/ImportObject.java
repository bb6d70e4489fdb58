/*
 * Holds one object parsed from an import archive and copies its XML properties onto a destination
 * info object. While parsing, it records per source bag the setter and getter descriptions, the
 * CUID backpatches and the relations. The caller then maps CUIDs to IDs through getUnresolvedCuids
 * and resolveCuids, or drops them with removeUnresolvedCuids, then calls copyToIInfoObject, and
 * last calls updateRelations, which refuses to run while backpatches remain. Copying walks the
 * source bags recursively and writes changed values either straight into destination bags or
 * through reflective setters on owner objects reached by registered getters. An optional digest
 * over the parsed elements lets verifyHash compare the input with a stored hash.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;
import com.dranetor.celib.digest.Digest;
import com.dranetor.celib.digest.MD5;
import com.dranetor.celib.exception.SILibException;
import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.celib.stringhandler.StringHandlerFactory;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IDestination;
import com.dranetor.sdk.occa.infostore.IDestinationPlugin;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Only the bags, backpatches, setter and getter maps and relations are serialized; caches for one
 * copy pass, the info store, the digest stream and the children list are transient and come back
 * null after deserialization.
 */
public class ImportObject implements Serializable {

	private static final ILogger LOG = LoggerManager.getLogger(ImportObject.class);
	
	/**
	 * Filled lazily from the cuid property by getCUID; the first non-null value read is kept, so
	 * later changes to the bag's cuid are not seen here.
	 */
	private String m_CUID;
	private String m_parentCUID;
	private boolean m_new;
	/**
	 * Result of the last verifyHash; stays false when no hash was requested.
	 */
	private boolean m_verified;
	
	private XMLImportPropertyBag m_properties;
	
	/**
	 * Pending references by CUID to objects whose numeric IDs are not yet known; resolveCuids and
	 * removeUnresolvedCuids drain it, and updateRelations requires it to be empty.
	 */
	private List m_backpatches;
	
	private Relations m_relations;
	
	private Map m_setters; // propertyBag -> List(setter)
	/**
	 * Getters registered without an element ID are stored under the null key, and getGroupingOwner
	 * searches only that list, matching by method name.
	 */
	private Map m_getters; // propertyBag -> List(getter)
	/**
	 * Caches each grouping owner for one copy pass so its getter is invoked once; it is rebuilt
	 * after deserialization.
	 */
	private transient HashMap m_topLevelOwners; // getter name -> owner object
	/**
	 * Created on first use by getDynamicCaller; copyToIInfoObject invokes its collected
	 * multi-parameter setters only if some copy step created it.
	 */
	private transient DynamicCaller m_dynCaller;
	/**
	 * Set by copyToIInfoObject and used to look up destination plugins by prog id while copying
	 * scheduling options.
	 */
	private transient IInfoStore m_infoStore;
	
	/**
	 * Non-null only when the constructor was asked to calculate a hash; the hash methods check the
	 * writer for null and do nothing otherwise.
	 */
	private transient ByteArrayOutputStream m_digestOutput;
	private transient OutputStreamWriter m_digestWriter;
	
	// holds the list of ImportObjects which are children (their parent CUID 
	//is the CUID of this ImportObject (parent); null if no children exist
	private transient List m_childrenObjects;

	private static final long serialVersionUID = 0L;

	/**
	 * With calculateHash true, element text is buffered as UTF-8 bytes for verifyHash; the
	 * IOException can only come from creating the writer with that encoding name.
	 */
	public ImportObject(boolean calculateHash) throws IOException {
		m_properties = new XMLImportPropertyBag();
		
		m_backpatches = new LinkedList();
		m_relations = new Relations();
		m_setters = new HashMap();
		m_getters = new HashMap();
		
		if (calculateHash) {
			m_digestOutput = new ByteArrayOutputStream();
			m_digestWriter = new OutputStreamWriter(m_digestOutput, "UTF8");
		}
	}

	/**
	 * @param infoObj can be parent object or children object (if children objects exists)
	 *  together with this import object
	 * @throws XSDException, SDKException
	 */
	public void copyToIInfoObject(IInfoObject infoObj, IInfoStore infoStore) throws XSDException, SDKException {
		// Stored before copying because updateCopyPropBag queries the info store for destination
		// plugins.
		m_infoStore = infoStore;
		
		Iterator propIter = m_properties.allIterator();
		while (propIter.hasNext()) {
			Property prop = (Property) propIter.next();
			Integer propId = prop.getID();
			Object value = prop.getValue();
			// Processing and scheduling info are merged into the bags the destination already
			// exposes, not added as plain properties. Processing info keeps the info object as
			// owner for setters, while scheduling info uses the scheduling info object. If the
			// destination returns null for either, that part is skipped.
			if (propId.equals(InfoObjectPropertyList.processingInfo_i)) {
				if (infoObj.getProcessingInfo() != null) {
					updateCopyPropBag(infoObj.getProcessingInfo().properties(), infoObj, (XMLImportPropertyBag) value, null);
				}
			} else if (propId.equals(InfoObjectPropertyList.schedulingInfo_i)) {
				if (infoObj.getSchedulingInfo() != null) {
					updateCopyPropBag(infoObj.getSchedulingInfo().properties(), infoObj.getSchedulingInfo(),(XMLImportPropertyBag) value, null);
				}
			} else {
				// Every other top-level property takes the general compare-and-copy path with the
				// whole import bag as source parent, so its setters and getters are looked up
				// under m_properties.
				updatePropIfNeeded(infoObj.properties(), infoObj, m_properties, prop, null);
			}
		}
		
		// Multi-parameter setters only collect their arguments while properties are visited; they
		// are invoked here, so this must stay after the loop.
		if (m_dynCaller != null) {
			m_dynCaller.callMethodsWithParameters();
		}
	}

	/**
	 * Get the processing info file value parsed from the XML, if any.
	 * The value is removed from the property hierarchy.
	 */
	public Integer extractProcessingFiles() {
		// Only an Integer value is returned and removed; any other value type stays in place and
		// null is returned, as when the bag or item is absent. Because the item is removed,
		// calling this before copyToIInfoObject keeps it out of the copy.
		PropertyBag procInfo;
		Property pFiles;

		// procInfo.files is of Type_Integer; no value gets set in infoObject;
		// retrieve the value and remove from property hierarchy
		if (m_properties != null) {
			procInfo = m_properties.getPropertyBag(InfoObjectPropertyList.processingInfo_i);
			if (procInfo != null) {
				pFiles = procInfo.getItem(InfoObjectPropertyList.files_i);
				if (pFiles != null) {
					Object val = pFiles.getValue();
					if (val instanceof Integer) {
						procInfo.removeLocal(InfoObjectPropertyList.files_i);
						return (Integer) val;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Get the security info to import into the OCA Engine.
	 */
	public PropertyBag extractSecurityInfo() {
		// Both security properties leave the import bag, so copyToIInfoObject never copies them
		// onto the info object.
		PropertyBag secInfo = null;
		
        if (m_properties != null) {
			// prefer SI_SECURITYINFO_2; both properties are removed from the imported properties
			secInfo = m_properties.getPropertyBag(InfoObjectPropertyList.securityInfo2_i);
			m_properties.removeLocal(InfoObjectPropertyList.securityInfo2_i); // don't even verify
			
			// With only the older property present, its bag is returned without the marker, so
			// callers can tell the source apart; with neither present, null is returned.
			if (secInfo == null) {
				secInfo = m_properties.getPropertyBag(InfoObjectPropertyList.securityInfo_i);
				m_properties.removeLocal(InfoObjectPropertyList.securityInfo_i); // don't even verify
					
			} else {
				// mark the bag as coming from SI_SECURITYINFO_2
				secInfo.addItem(InfoObjectPropertyList.securityInfo2_i, new Boolean(true), 0);
			}
		}
        return secInfo;
	}

	/**
	 * XML properties go here.
	 */
	public XMLImportPropertyBag properties() {
		return this.m_properties;
	}

	public String getKind() {
		return m_properties.getString(InfoObjectPropertyList.kind_i);
	}
	
	public String getCUID() {
		if (m_CUID == null) {
			m_CUID = m_properties.getString(InfoObjectPropertyList.cuid_i);
		}
		return m_CUID;
	}
	
	public String getParentCUID() {
		if (m_parentCUID == null) {
			m_parentCUID = m_properties.getString(InfoObjectPropertyList.parentcuid_i);
		}
		return m_parentCUID;
	}
	
	/**
	 * A set, so several backpatches pointing at the same CUID give one entry; the caller maps
	 * these to IDs for resolveCuids.
	 */
	public Collection getUnresolvedCuids() {
		HashSet cuids = new HashSet();
		Iterator itr = m_backpatches.iterator();
		while (itr.hasNext()) {
			cuids.add(((Backpatch) itr.next()).getCUID());
		}
		return cuids;
	}
	/**
	 * Backpatches whose CUID is in idMap get the ID written and are removed through the list
	 * iterator, so the list can change while it is walked. Entries with no mapping stay pending;
	 * for example, with patches for A and B and a map holding only A, the B patch remains.
	 */
	public void resolveCuids(Map idMap) {
		ListIterator itr = m_backpatches.listIterator();
		while (itr.hasNext()) {
			Backpatch b = (Backpatch) itr.next();
			Integer id = (Integer) idMap.get(b.getCUID());
			if (id != null) {
				// we found the ID for this CUID
				b.updateReference(id);
				
				// remove the entry
				itr.remove();
			}
		}
	}

	public void removeUnresolvedCuids(IEventHandler eventHandler) {
		if (m_backpatches.size() == 0) {
			return;
		}
		
		// Backpatches are undone in reverse order of registration, so index-based removals in the
		// same collection are applied from later entries back to earlier ones.
		ListIterator itr = m_backpatches.listIterator(m_backpatches.size());
		while (itr.hasPrevious()) {
			Backpatch b = (Backpatch) itr.previous();
			b.removeReference(eventHandler);
			LOG.info("Removed a reference to the unresolved CUID '" + b.getCUID() + 
					"' from the object with CUID '" + getCUID() + "'.");
		}
		
		// Every entry has been handled by this point, so the list is cleared in one step.
		m_backpatches.clear();
	}
	
	/**
	 * Requires all backpatches to be resolved or removed.
	 */
	public void updateRelations(IEnterpriseSession enSession, IInfoObject destObject, ImportOptions options) throws XSDException {
		// Resolution or removal must run first; any pending backpatch causes an
		// IllegalStateException with no message.
		if (m_backpatches.size() > 0) {
			throw new IllegalStateException();
		}
		
		// update the relations
		m_relations.updateRelations(enSession, destObject, options);
	}
	
	/**
	 * Updates both the cache and the bag, so getParentCUID and a later copy of the parentcuid
	 * property agree.
	 */
	void setParentCUID(String newCuid) {
		m_parentCUID = newCuid;
		m_properties.setProperty(InfoObjectPropertyList.parentcuid_i, newCuid);
	}
	
	/**
	 * Null when nothing was set, and always null after deserialization because the field is
	 * transient.
	 */
	List getChildrenObjects() {
		return m_childrenObjects;
	}
	
	void setChildrenObjects(List objects) {
		m_childrenObjects = objects;
	}
	
	boolean isNewObject() {
		return m_new;
	}

	void setNewObject(boolean newObject) {
		m_new = newObject;
	}

	/**
	 * The value is written before its element name; the digest depends on the exact sequence of
	 * calls, so the order in which elements are added must match the order used to build the
	 * stored hash.
	 */
	void addElementForHash(String element, String val) throws IOException {
		if (m_digestWriter != null) {
			m_digestWriter.write(val);
			m_digestWriter.write(element);
		}
	}

	/**
	 * Appends the last element, closes the writer and takes an MD5 digest of every buffered byte,
	 * then compares its string form with the expected hash. A digest failure is logged and not
	 * thrown.
	 */
	void verifyHash(String lastElement, String hash) throws IOException {
		if (m_digestWriter == null) {
			return;
		}
		m_digestWriter.write(lastElement);
		m_digestWriter.flush();
		m_digestWriter.close();

		String hashInFile = "";
		byte[] digBytes = m_digestOutput.toByteArray();
		Digest dg;
		try {
			dg = MD5.digest(digBytes, digBytes.length);
			hashInFile = dg.toString();
		} catch (SILibException e1) {
			LOG.error("verifyHash() - Error handling hash for element: " + lastElement, e1);
		}
		// The buffer is released once the digest has been taken.
		m_digestOutput.reset();
		m_digestOutput = null;
		m_verified = hashInFile.equals(hash);
	}
	
	boolean isVerified() {
		return m_verified;
	}
	void addAttributesToUpdate(XMLImportPropertyBag parentBag, String propName, String cuid) {
		m_backpatches.add(new AttributesBackpatch(parentBag, propName, cuid));
	}
	
	void addAliasToUpdate(XMLImportPropertyBag parentBag, String propName, String alias) {
		// Only the text after the first ':#' is treated as the CUID, and the prefix keeps the
		// marker. For example, 'abc:#XYZ' gives prefix 'abc:#' and CUID 'XYZ', and resolving XYZ
		// to 42 writes 'abc:#42'. An alias without the marker registers nothing.
		int splitIndex = alias.indexOf(":#");
		if (splitIndex >= 0) {
			String prefix = alias.substring(0, splitIndex + 2);
			String cuid = alias.substring(splitIndex + 2);
			m_backpatches.add(new AliasBackpatch(parentBag, propName, prefix, cuid));
		}
	}
	
	/**
	 * The event type is reported to the event handler if this reference is later removed
	 * unresolved; a null type means no event is sent.
	 */
	void addIdToUpdate(XMLImportPropertyBag parentBag, String propName, String cuid, IEventHandler.EventType eventType) {
		m_backpatches.add(new IDBackpatch(parentBag, propName, cuid, eventType));
	}
	
	void addRelationToUpdate(XMLImportPropertyBag parentBag, String relationName) {
		m_relations.addRelationToUpdate(parentBag, relationName);
	}
	
	/**
	 * Setters are grouped by the source bag they were parsed in, with one list created per bag on
	 * first use. When elementSetParam is given it must parse as an integer, because it marks the
	 * value's position in a multi-parameter setter.
	 */
	void addPropertySetter(XMLImportPropertyBag parentBag, Integer elementNameIDInt, String elementSetMethod, String elementSetParam) {
		List setters = (List) m_setters.get(parentBag);
		if (setters == null) {
			setters = new LinkedList();
			m_setters.put(parentBag, setters);
		}
		setters.add(new SetterMethodInfo(elementNameIDInt, elementSetMethod, elementSetParam));
	}
	
	void addPropertyGetter(XMLImportPropertyBag parentBag, Integer elementNameIDInt, String elementGetMethod, Integer collectionIndex, String parameterPropName) {
		XMLImportPropertyBag key;
		
		// A getter with no element ID is a grouping getter and goes under the null key, where
		// getGroupingOwner finds it by method name.
		if (elementNameIDInt == null) {
			key = null;
		} else {
			key = parentBag;
		}
		
		List getters = (List) m_getters.get(key);
		if (getters == null) {
			getters = new LinkedList();
			m_getters.put(key, getters);
		}
		
		// The remaining arguments are either a collectionIndex(Integer) or parameterPropName(String)
		if (collectionIndex == null && parameterPropName != null) {
			getters.add(new GetterMethodInfo(elementNameIDInt, elementGetMethod, parameterPropName));
		} else {
			getters.add(new GetterMethodInfo(elementNameIDInt, elementGetMethod, collectionIndex));
		}
		m_getters.put(key, getters);
	}

	/**
	 * Moves the backpatches, setters, getters and relations registered for
	 * oldBag to newParentBag.
	 * 
	 * @param oldBag
	 * @param newParentBag
	 * @param parentGetterName
	 */
	void updateToNewParentBag(XMLImportPropertyBag oldBag, XMLImportPropertyBag newParentBag, String parentGetterName) {
		// go through backpatches
		Iterator itr = m_backpatches.iterator();
		
		// Backpatches are matched to the old bag by identity, not by equality.
		while (itr.hasNext()) {
			Backpatch b = (Backpatch) itr.next();
			if (b.getParentBag() == oldBag) {
				b.setParentBag(newParentBag);
			}
		}
		
		// fix the setters
		List setters = (List) m_setters.get(oldBag);
		// Setters are moved one by one while the source list is emptied, and each is tagged with
		// parentGetterName so that the copy resolves its owner through getGroupingOwner. The empty
		// list stays mapped under oldBag.
		if (setters != null) {
			List settersDest = (List) m_setters.get(newParentBag);
			if (settersDest == null) {
				settersDest = new LinkedList();
				m_setters.put(newParentBag, settersDest);
			}
			itr = setters.iterator();
			while (itr.hasNext()) {
				SetterMethodInfo s = (SetterMethodInfo) itr.next();
				itr.remove();
				s.parentInterfaceGetter = parentGetterName;
				settersDest.add(s);
			}
		}
		
		// fix the getters
		List getters = (List) m_getters.get(oldBag);
		// Getters are moved in the same way; their grouping owner is resolved in
		// updatePropBagIfNeeded and updateCopyCollection.
		if (getters != null) {
			List gettersDest = (List) m_getters.get(newParentBag);
			if (gettersDest == null) {
				gettersDest = new LinkedList();
				m_getters.put(newParentBag, gettersDest);
			}
			itr = getters.iterator();
			while (itr.hasNext()) {
				GetterMethodInfo g = (GetterMethodInfo) itr.next();
				itr.remove();
				g.parentInterfaceGetter = parentGetterName;
				gettersDest.add(g);
			}
		}
		
		// run through relations and fix those
		m_relations.updateToNewParentBag(oldBag, newParentBag);
	}
	/**
	 * The owner for this bag is the parent's owner, unless a getter is
	 * registered for the bag; then the owner is obtained through that getter
	 * (on the grouping owner if the property is grouped).
	 * @param ownerObject the object owning the parent bag
	 * @param propGetter the getter registered for the bag, may be null
	 * @throws XSDException 
	 */
	private boolean updatePropBagIfNeeded(IProperties destParentBag, Object ownerObject, GetterMethodInfo propGetter, Integer propid, Property sourceProp, Integer colIndex) throws XSDException, SDKException {
		// The value must be an XMLImportPropertyBag; updatePropIfNeeded only comes here when the
		// value is a PropertyBag.
		XMLImportPropertyBag sourceBag = (XMLImportPropertyBag) sourceProp.getValue();
		IProperty destChildProp = null;
		
		if (destParentBag.containsKey(propid)) {
			// don't overwrite the folder(s)
			destChildProp = destParentBag.getProperty(propid);
		} else {
			// Otherwise an empty child is added with a fixed flag value; the cast below expects
			// its value to be a property bag.
			destChildProp = destParentBag.add(propid, "", 134217728);
		}
		
		IProperties destChildBag = (IProperties) destChildProp.getValue();
		
		// Collections take their own path, which resizes the destination and copies item by item.
		if (sourceBag.isCollection()) {
			return updateCopyCollection(destChildBag, ownerObject, propGetter, sourceBag, sourceProp, destParentBag);
		}
		
		// Owner objects only matter once setters exist; with none, everything is written straight
		// into destination bags and the owner is passed through unchanged.
		if (isUsingSetters()) {
			
			// the scheduling options is a collection, but stored as a property...
			if (sourceProp.getID().equals(PropertyIDs.SI_DEST_SCHEDULEOPTIONS) && !(ownerObject instanceof IDestinationPlugin)) {
				// For any owner that is not a destination plugin, scheduling options keep the
				// current owner with no getter call, so that updateCopyPropBag can switch owners
				// to the plugin's options.
				return updateCopyPropBag(destChildBag, ownerObject, sourceBag, colIndex);
			}
			
			if (propGetter != null) {
				if (propGetter.parentInterfaceGetter != null) {
					// grab the top-level parent object if this property is grouped
					ownerObject = getGroupingOwner(ownerObject, propGetter.parentInterfaceGetter, m_properties, destParentBag);
				}
				
				try {
					// A parameter value is read from the source bag first and then the destination
					// bag; when neither has it, the owner is left unchanged. Without a parameter,
					// the getter is called with its collection index, which may be null.
					if (propGetter.hasPropertyParameter()) {
						Object paramValue = getPropertyValue(propGetter.paramPropID, sourceBag, destParentBag);
						if (paramValue != null) {
							ownerObject = getDynamicCaller().callGetterWithParameter(ownerObject, propGetter.methodName, paramValue);
						}
					} else {
						ownerObject = getDynamicCaller().getChildObject(ownerObject, propGetter.methodName, propGetter.collectionIndex);
					}
				} catch (Exception e) {
					// Reflection failures become a MethodCallException that names the getter and
					// keeps only the cause's message.
					throw new XSDException.MethodCallException(propGetter.methodName, e.getMessage());
				}
			}
		}
		
		// this needs to be called even if ownerObject is null
		return updateCopyPropBag(destChildBag, ownerObject, sourceBag, colIndex);
	}
	
	/**
	 * Copies a collection bag into the destination bag.
	 * 
	 * @param destChildBag the destination collection bag
	 * @param ownerObject
	 * @param propGetter
	 * @param sourceBag
	 * @param sourceProp
	 * @param destParentBag the parent of the collection, used to find the
	 *            grouping owner
	 * @return If properties were updated
	 * @throws XSDException
	 */
	private boolean updateCopyCollection(IProperties destChildBag, Object ownerObject, GetterMethodInfo propGetter, XMLImportPropertyBag sourceBag, Property sourceProp, IProperties destParentBag) throws XSDException, SDKException {
		// Both helpers use the count and base element IDs of the source bag, so the destination
		// collection is read with the source's layout, with items at base plus 1 through base plus
		// count.
		PropertyArrayHelper sourceCollection = new PropertyArrayHelper(sourceBag, sourceBag.getCollectionCountId(), sourceBag.getCollectionBaseElementId());
		PropertyArrayHelper destCollection = new PropertyArrayHelper((PropertyBag) destChildBag, sourceBag.getCollectionCountId(), sourceBag.getCollectionBaseElementId()); // unsafe constructor
		
		boolean isItemBag = false;

		// The first source item decides whether every destination slot is created as a bag or as a
		// plain value; an empty source leaves it false.
		if (sourceCollection.size() >= 1) {
			isItemBag = (sourceCollection.get(0) instanceof PropertyBag);
		}
		
		// redo the collection if the old one isn't the same size as the new one
		if (destCollection.size() != sourceCollection.size()) {
			destCollection.clear();
			int nb = 0; 
			while (nb < sourceCollection.size()) {
				destCollection.add("", isItemBag ? 134217728 : 0);
				nb++;
			}
		}
		
		// The collection getter is called only with its collection index here, never with a
		// property parameter.
		if (isUsingSetters() && propGetter != null) {
			if (propGetter.parentInterfaceGetter != null) {
				ownerObject = getGroupingOwner(ownerObject, propGetter.parentInterfaceGetter, m_properties, destParentBag);
			}

			try {
				ownerObject = getDynamicCaller().getChildObject(ownerObject, propGetter.methodName, propGetter.collectionIndex);
			} catch (Exception e) {
				throw new XSDException.MethodCallException(propGetter.methodName, e.getMessage());
			}
		}

		boolean propsUpdated = false;
		// For complex or legacy collections, each indexed item is removed from the source after it
		// is copied, so that the whole-bag copy at the end sees only the non-indexed properties.
		boolean canHaveMorProps = sourceBag.isComplexCollection() || sourceBag.isLegacyCollection();
		int sourceElementCollId = sourceBag.getCollectionBaseElementId();
		
		// copy the indexed values
		for (int nb = 1; nb <= sourceCollection.size(); nb++) {
			// With a base of 100, nb from 1 to 3 gives item IDs 101, 102 and 103; the same ID is
			// used in the destination and is passed as the column index for multi-parameter
			// setters.
			Integer sourcePropId = new Integer(sourceElementCollId + nb);
			
			propsUpdated |= updatePropIfNeeded(destChildBag, ownerObject, sourceBag, sourceBag.getItem(sourcePropId), sourcePropId);
			
			if (canHaveMorProps) {
				sourceBag.removeLocal(sourcePropId);
			}
		}
		
		// An empty source collection zeroes the destination count only when the source carries an
		// explicit count property.
		if (sourceCollection.size() == 0) {
			if (sourceBag.containsKey(sourceBag.getCollectionCountId())) {
				// we reset the counter
				destChildBag.setProperty(sourceBag.getCollectionCountId(), 0);
			}
		}
		
		// The count is dropped from the source as well, so the whole-bag copy below does not write
		// it a second time.
		if (canHaveMorProps) {
			// copy the remaining non-indexed properties
			sourceBag.removeLocal(sourceBag.getCollectionCountId());

			propsUpdated |= updateCopyPropBag(destChildBag, ownerObject, sourceBag, null);
		}

		return propsUpdated;
	}
	
	/**
	 * Visits every property of the source bag and ORs together whether any of them was written;
	 * two special cases prepare scheduling options before the regular per-property copy.
	 */
	private boolean updateCopyPropBag(IProperties sDestChildBag, Object sOwnerObject, XMLImportPropertyBag sSourceBag, Integer colIndex) throws XSDException, SDKException {
		boolean propsUpdated = false;
		Iterator sPropIt = sSourceBag.allIterator();
		while (sPropIt.hasNext()) {
			Property p = (Property)sPropIt.next();
			
			// Without setters, an empty source scheduling-options bag clears a non-empty
			// destination bag, because the per-property copy of an empty bag writes nothing and
			// would leave the old entries in place.
			if (!isUsingSetters() && p.getID() == PropertyIDs.SI_DEST_SCHEDULEOPTIONS) {
				int ssize = ((sSourceBag).getPropertyBag(p.getID())).size();
				//get the size of the dest first, if this is not NULL, then check if there are sub-bags to remove because the source size is 0
				int dsize = 0;
				Object destProp = null;
				destProp = sDestChildBag.get(p.getID());
				if(null != destProp){
					Object destPropValue = null;
					destPropValue = ((IProperty) destProp).getValue();
					if(null != destPropValue){
						dsize = ((IProperties) destPropValue).size();
						//No stored scheduling options, so remove them
						if (ssize == 0 && dsize != 0) {
							((IProperties) destPropValue).clear();
						}
					}
				}
			} 
			else if (isUsingSetters() && sOwnerObject instanceof IDestination && p.getID() == PropertyIDs.SI_DEST_SCHEDULEOPTIONS) {
				
				// With setters and a destination owner, the prog id must be in the same source
				// bag, or InvalidXSDException is thrown; an empty prog id skips the rest of this
				// handling.
				String progID = null;
				Object prop = sSourceBag.get(PropertyIDs.SI_PROGID);
				if (prop != null) {
					progID = prop.toString();
				} else {
					//no progID found, fail
					LOG.error("updateCopyPropBag InvalidXSDException - Could not find a prog id, which means invalid " +
											"or no destination scheduling options present");
					throw new XSDException.InvalidXSDException();
				}
				if(progID != null && progID.length() > 0){
					PropertyBag sourceScheduleOptionsBag = p.getPropertyBag();
					// A missing or empty options bag resets the destination to its defaults
					// instead of looking up a plugin.
					if (sourceScheduleOptionsBag != null && sourceScheduleOptionsBag.size() != 0) {
						// Single quotes in the prog id are doubled so the name stays inside the
						// SQL string literal.
						String sql = "SELECT * FROM CI_SYSTEMOBJECTS WHERE SI_NAME='" + progID.replace("'", "''") + "'";
						IInfoObjects objs = m_infoStore.query(sql);
						// Exactly one matching system object is required; none or several raise
						// ImportInvalidElement.
						if( objs != null && objs.size() == 1){
							try{
								IDestinationPlugin destPlugin = (IDestinationPlugin) objs.get(0);
								//set the actual plugin type so that the destination plugin id is read correctly as well as the other non-scheduling option properties
								((IDestination)sOwnerObject).setFromPlugin(destPlugin);
								// From here on, the plugin's schedule options object is the owner
								// for this property and for every later property in the loop, and
								// the destination's scheduling options are replaced with the
								// plugin's.
								sOwnerObject = destPlugin.getScheduleOptions();
								//now that sOwnerObject is the correct destination schedule options instance, overwrite the dest bag with the plugin's dest scheduler options
								Object destScheduleOptions = destPlugin.properties().getProperty(PropertyIDs.SI_DEST_SCHEDULEOPTIONS).getValue();
								((PropertyBag)sDestChildBag).setProperty(PropertyIDs.SI_DEST_SCHEDULEOPTIONS, destScheduleOptions);
							}catch(ClassCastException cce){
								//the plugin is not a destination plugin
								LOG.error("updateCopyCollection ImportInvalidElement - Invalid plugin type(not a destination) for prog id " + progID, cce);
								// A matching system object that is not a destination plugin is
								// reported with its prog id.
								throw new XSDException.ImportInvalidElement(progID);
							}							
						}else{
							LOG.error("updateCopyPropBag ImportInvalidElement - Couldn't find destination with prog id " + progID);
							throw new XSDException.ImportInvalidElement(progID);
						}
					}else{
						//no dest schedule options present, so reset the current ones to the defaults
						((IDestination)sOwnerObject).clear();
					}
				}
			}
			// Runs for every property, including the scheduling options just prepared above.
			propsUpdated |= updatePropIfNeeded(sDestChildBag, sOwnerObject, sSourceBag, p, colIndex);
		}
		
		return propsUpdated;
	}

	private DynamicCaller getDynamicCaller() {
		if (m_dynCaller == null) {
			m_dynCaller = new DynamicCaller();
		}
		return m_dynCaller;
	}

	/**
	 * @throws XSDException
	 * @throws SDKException
	 */
	private boolean updatePropIfNeeded(IProperties bag, Object ownerObject, XMLImportPropertyBag sourceParent, Property prop, Integer colIndex) throws XSDException, SDKException {
		// if property present, copy value
		if (prop == null) {
			// A null property, such as a missing collection item, counts as not updated.
			return false;
		}
		
		Integer propid = prop.getID();
		Object value = prop.getValue();
		int flags = prop.getFlags();
		
		if ((flags & 0x100000) != 0) {
			// property marked for removal: add it with a null value, then remove it
			bag.add(prop.getID(), null, 0);
			
			bag.remove(prop.getID());
			
			// The change is reported as an update whether or not the destination held the
			// property.
			return true;
		}
		
		// Null values are never copied, and an equal existing value is left alone, so unchanged
		// properties do not count as updates. For example, source 5 over destination 5 returns
		// false, while source 5 over destination 4 goes on to write.
		if (value != null && (!bag.containsKey(propid) || !bag.getProperty(propid).getValue().equals(value))) {
			// the value is not the same
			
			if (value instanceof PropertyBag) {
				// Bag values recurse, using the getter registered for this ID in the source
				// parent, if there is one.
				return updatePropBagIfNeeded(bag, ownerObject, getGetter(sourceParent, propid), propid, prop, colIndex);
			}
			
			// Temporary IDs exist only to feed setters and are never written into the destination
			// bag.
			boolean setDirectly = !ArchiveParser.isTemporaryID(propid);
			
			SetterMethodInfo metSetter = getSetter(sourceParent, propid);
			if (metSetter != null) {
				if (metSetter.parentInterfaceGetter != null) {
					// grab the top-level parent object if this property is grouped
					ownerObject = getGroupingOwner(ownerObject, metSetter.parentInterfaceGetter, m_properties, bag);
				}

				try {
					// Encrypted values are unpacked with the destination bag's string handler,
					// which is set to the default when the bag has none, before the value reaches
					// the setter.
					if (XMLOptions.isEncrypted(flags)) {
						// use the string handler to unpack
						PropertyBag pbag = (PropertyBag)bag;
						
						if(null == pbag.getStringHandler())
						{
							pbag.setStringHandler(StringHandlerFactory.getDefaultStringHandler());
						}
						value = pbag.getStringHandler().unpack(value.toString());
					}
					// When the dynamic caller reports that it handled the value, the value is not
					// also written directly. Multi-parameter setters receive the column index and
					// parameter position, and are only invoked later by callMethodsWithParameters.
					if (metSetter.isSingleSetParameter()) {
						// just a simple push
						setDirectly &= !getDynamicCaller().call(ownerObject, metSetter.methodName, value);
					} else {
						// one parameter of a multi-parameter setter
						setDirectly &= !getDynamicCaller().addParameter(ownerObject, metSetter.methodName, colIndex, metSetter.nParameter, value);
					}
				} catch (Exception e) {
					// For reflective invocation failures, the message of the underlying cause is
					// reported instead of the wrapper's.
					throw new XSDException.MethodCallException(metSetter.methodName, (e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e).getMessage());
				}
			} else if (!setDirectly) {
				// a temporary ID is only given to a property with a setter
				LOG.warn("updatePropIfNeeded() - Should not get here.");
			}
			
			if (setDirectly) {
				// The value is unpacked here only when no setter ran, because the setter branch
				// has already unpacked it.
				if (metSetter == null && XMLOptions.isEncrypted(flags)) {
					// use the string handler to unpack
					PropertyBag pbag = (PropertyBag)bag;
					
					if(null == pbag.getStringHandler())
					{
						pbag.setStringHandler(StringHandlerFactory.getDefaultStringHandler());
					}
					value = pbag.getStringHandler().unpack(value.toString());
				}
				
				// The written property keeps the source's original flags.
				bag.add(propid, value, flags);
			}
			
			// Any differing value counts as an update, even when only a setter consumed it.
			return true;
		}
		
		return false;
	}

	/**
	 * A single registered setter, for any bag, puts the whole object into setter mode.
	 */
	private boolean isUsingSetters() {
		return !m_setters.isEmpty();
	}
	
	/**
	 * Returns the owner object for a grouped property, creating it through
	 * the named getter the first time and caching it afterwards.
	 * @throws XSDException 
	 */
	private Object getGroupingOwner(Object parentOwnerObject, String interfaceGetterName, PropertyBag sourceBag, IProperties destBag) throws XSDException {
		if (interfaceGetterName == null) {
			return parentOwnerObject;
		}
		
		if (m_topLevelOwners == null) {
			m_topLevelOwners = new HashMap();
		}
		Object ownerObject = m_topLevelOwners.get(interfaceGetterName);
		// On a cache miss, the grouping getter is found by method name in the null-keyed getter
		// list and invoked on the parent owner. The result is cached under the getter name for the
		// rest of the pass; if the call failed or had no parameter value, the parent owner is
		// cached instead.
		if (ownerObject == null) {
			ownerObject = parentOwnerObject;
			
			// find the getMethodInfo
			GetterMethodInfo methodInfo = null;
			Iterator itr = ((List) m_getters.get(null)).iterator();
			while (methodInfo == null) {
				GetterMethodInfo g = (GetterMethodInfo) itr.next();
				if (interfaceGetterName.equals(g.methodName)) {
					methodInfo = g;
				}
			}
			try {
				if (methodInfo.hasPropertyParameter()) {
					Object paramValue = getPropertyValue(methodInfo.paramPropID,  sourceBag, destBag);
					if (paramValue != null) {
						ownerObject = getDynamicCaller().callGetterWithParameter(parentOwnerObject, methodInfo.methodName, paramValue);
					}
				} else {
					ownerObject = getDynamicCaller().getChildObject(parentOwnerObject, methodInfo.methodName, methodInfo.collectionIndex);
				}
			} catch (Exception e) {
				// fall back to the parent owner object
				LOG.warn("getGroupingOwner: Could not call " + interfaceGetterName);
			}
			m_topLevelOwners.put(interfaceGetterName, ownerObject);
		}
		return ownerObject;
	}
	
	/**
	 * The source bag takes precedence over the destination bag; null is returned when neither has
	 * the property.
	 */
	private Object getPropertyValue(Integer propID, PropertyBag sourceBag, IProperties destBag) {
		Property prop = sourceBag.getItem(propID);
		if (prop != null) {
			return prop.getValue();
		} else {
			IProperty prop2 = destBag.getProperty(propID);
			if (prop2 != null) {
				return prop2.getValue();
			}
		}
		return null;
	}

	/**
	 * Looks only in the list for this exact source bag and returns the first setter with a
	 * matching ID.
	 */
	private SetterMethodInfo getSetter(XMLImportPropertyBag parent, Integer propertyID) {
		List setters = (List) m_setters.get(parent);
		if (setters == null) {
			return null;
		}
		
		Iterator itr = setters.iterator();
		while (itr.hasNext()) {
			SetterMethodInfo setter = (SetterMethodInfo) itr.next();
			if (propertyID.equals(setter.id)) {
				return setter;
			}
		}
		
		return null;
	}
	
	/**
	 * Works like getSetter; a null parent reads the grouping getters.
	 */
	private GetterMethodInfo getGetter(XMLImportPropertyBag parent, Integer propertyID) {
		List getters = (List) m_getters.get(parent);
		if (getters == null) {
			return null;
		}
		
		Iterator itr = getters.iterator();
		while (itr.hasNext()) {
			GetterMethodInfo getter = (GetterMethodInfo) itr.next();
			if (propertyID.equals(getter.id)) {
				return getter;
			}
		}
		
		return null;
	}

	/**
	 * Describes one setter for a property ID; a non-null nParameter means the value is one
	 * positional argument of a multi-parameter setter.
	 */
	private static class SetterMethodInfo implements Serializable {
		private static final long serialVersionUID = 0L;
		
		public final Integer id;

		public final String methodName;
		
		// collections
		public final Integer nParameter;
		
		// "grouped" properties
		public String parentInterfaceGetter;
		
		public SetterMethodInfo(Integer id, String metName, String nthParameter) {
			this.id = id;
			methodName = metName;
			if (nthParameter == null) {
				nParameter = null;
			} else {
				// Throws NumberFormatException when the text is not an integer.
				nParameter = new Integer(Integer.parseInt(nthParameter));
			}
		}
		
		public boolean isSingleSetParameter() {
			return (nParameter == null);
		}
	}
	
	/**
	 * Describes a getter that reaches a child owner object, called either with a collection index
	 * or with the value of another property.
	 */
	private static class GetterMethodInfo implements Serializable {
		private static final long serialVersionUID = 0L;
		
		// properties are nested within their parents with an ID
		public final Integer id;
		
		public final String methodName;
		
		// collections with an index value
		public final Integer collectionIndex;
		
		// methods with parameters meant to be a certain property ID
		public final Integer paramPropID;
		
		// "grouped" properties
		public String parentInterfaceGetter;
		
		public GetterMethodInfo(Integer id, String metName, Integer collIndex) {
			this.id = id;
			methodName = metName;
			collectionIndex = collIndex;
			paramPropID = null;
		}
		public GetterMethodInfo(Integer id, String metName, String paramPropName) {
			this.id = id;
			methodName = metName;
			collectionIndex = null;
			// The property name is turned into its numeric ID once, so getPropertyValue can look
			// it up by ID.
			paramPropID = IDHelper.nameToID(paramPropName);
		}
		public boolean hasPropertyParameter() {
			return (paramPropID != null);
		}
	}
	
	/**
	 * Only default deserialization runs, so every transient field is null afterwards, and the hash
	 * methods do nothing.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}
	
	/**
	 * A deferred write into a bag, where a CUID reference becomes a numeric ID; each subclass
	 * decides what updateReference writes.
	 */
	private static abstract class Backpatch implements Serializable {

		private static final long serialVersionUID = 0L;
		
		protected XMLImportPropertyBag m_parent;
		protected String m_propertyName;
		protected String m_cuid;

		protected Backpatch(XMLImportPropertyBag parent, String propName, String cuid) {
			m_parent = parent;
			m_propertyName = propName;
			m_cuid = cuid;
		}
		
		public String getCUID() {
			return m_cuid;
		}
		
		public PropertyBag getParentBag() {
			return m_parent;
		}
		
		public void setParentBag(XMLImportPropertyBag parent) {
			m_parent = parent;
		}

		public abstract void updateReference(Integer id);

		/**
		 * A numeric property name is a one-based position in a collection counted by the total
		 * property, and the item at that position is removed. Any other name is removed from the
		 * bag directly. For example, the name '3' removes the item at index 2.
		 */
		public void removeReference(IEventHandler eventHandler) {
			try {
				int index = Integer.parseInt(m_propertyName);
				// a collection
				PropertyArrayHelper props = new PropertyArrayHelper(m_parent, InfoObjectPropertyList.total_i);
				props.remove(index - 1);
			} catch (NumberFormatException e) {
				// not a collection
				m_parent.removeLocal(m_propertyName);
			}
		}
	}
	
	private static class AttributesBackpatch extends Backpatch {
		private static final long serialVersionUID = 0L;
		
		AttributesBackpatch(XMLImportPropertyBag parent, String name, String cuid) {
			super(parent, name, cuid);
		}

		public void updateReference(Integer id) {
			
		}
	}
	
	private static class AliasBackpatch extends Backpatch {
		private static final long serialVersionUID = 0L;
		
		private final String m_prefix; 
		
		public AliasBackpatch(XMLImportPropertyBag parent, String propName, String prefix, String cuid) {
			super(parent, propName, cuid);
			m_prefix = prefix;
		}
		
		public void updateReference(Integer id) {
			m_parent.setProperty(m_propertyName, new StringBuffer().append(m_prefix).append(id.toString()).toString());
		}
	}
	
	/**
	 * Non-static so that a removal can report the enclosing object's name, CUID and kind.
	 */
	private class IDBackpatch extends Backpatch {
		private static final long serialVersionUID = 0L;
		
		private final IEventHandler.EventType m_eventType;
		
		public IDBackpatch(XMLImportPropertyBag parent, String propName, String cuid) {
			this(parent, propName, cuid, null);
		}

		public IDBackpatch(XMLImportPropertyBag parent, String propName, String cuid, IEventHandler.EventType eventType) {
			super(parent, propName, cuid);
			m_eventType = eventType;
		}
		
		public void updateReference(Integer id) {
			// Stored as an int property under the original property name.
			m_parent.setProperty(m_propertyName, id.intValue());
		}
		
		public void removeReference(IEventHandler eventHandler) {
			if (eventHandler != null && m_eventType != null) {
				// Synchronizing on the handler makes concurrent removals report their events one
				// at a time.
				synchronized (eventHandler) {
					eventHandler.handleEvent(m_eventType, new Object[] {
							m_properties.getString(PropertyIDs.SI_NAME),
							ImportObject.this.m_CUID,
							this.m_cuid,
							m_properties.getString(PropertyIDs.SI_KIND) });
				}
			}
			
			// The reference is removed from the bag after the event, whether or not an event was
			// sent.
			super.removeReference(eventHandler);
		}
	}	
}
