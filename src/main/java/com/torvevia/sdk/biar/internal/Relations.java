package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.plugin.desktop.servergroup.IServerGroup;
import com.dranetor.sdk.plugin.desktop.usergroup.IUserGroup;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Queues relation properties found in import bags and later turns them into add, delete or set
 * properties for the destination object.
 */
class Relations implements Serializable 
{
	private static final ILogger LOG = LoggerManager.getLogger(Relations.class);
	private static final long serialVersionUID = 0L;

	public static final String CHILDREN_PROP = "SI_RELATION_CHILDREN_PROPERTY";
	public static final String CHILDREN_PROP_ATTRS = "SI_RELATION_CHILDREN_ATTRIBUTE_PROPERTY";

	public static final String CHILDREN_MEMBERS_PROP = "SI_RELATION_CHILDREN_MEMBERS_PROPERTY";
	public static final String CHILDREN_MEMBERS_PROP_ATTRS = "SI_RELATION_CHILDREN_MEMBERS_ATTRIBUTE_PROPERTY";

	public static final String CHILDREN_GROUPS_PROP = "SI_RELATION_CHILDREN_GROUPS_PROPERTY";
	public static final String CHILDREN_GROUPS_PROP_ATTRS = "SI_RELATION_CHILDREN_GROUPS_ATTRIBUTE_PROPERTY";

	public static final String PARENT_PROP = "SI_RELATION_PARENTS_PROPERTY";
	public static final String PARENT_PROP_ATTRS = "SI_RELATION_PARENTS_ATTRIBUTE_PROPERTY";

	public static final String DYNAMIC_PROP = "SI_RELATION_DYNAMIC_PROPERTIES";

	public static final String SET_PARENTS_AS_MEMBER_PROP = "SI_RELATION_SET_PARENTS_AS_MEMBER_PROPERTY";
	public static final String SET_PARENTS_AS_GROUP_PROP = "SI_RELATION_SET_PARENTS_AS_GROUP_PROPERTY";

	public static final String ADD_PARENTS_AS_MEMBER_PROP = "SI_RELATION_ADD_PARENTS_AS_MEMBER_PROPERTY";
	public static final String ADD_PARENTS_AS_GROUP_PROP = "SI_RELATION_ADD_PARENTS_AS_GROUP_PROPERTY";
	public static final String REM_PARENTS_PROP = "SI_RELATION_DELETE_PARENTS_PROPERTY";

	public static final String ADD_CHILDREN_MEMBER_PROP = "SI_RELATION_ADD_CHILDREN_MEMBERS_PROPERTY";
	public static final String ADD_CHILDREN_GROUP_PROP = "SI_RELATION_ADD_CHILDREN_GROUPS_PROPERTY";
	public static final String REM_CHILDREN_MEMBER_PROP = "SI_RELATION_DELETE_CHILDREN_MEMBERS_PROPERTY";
	public static final String REM_CHILDREN_GROUP_PROP = "SI_RELATION_DELETE_CHILDREN_GROUPS_PROPERTY";

	public static final class DYNAMIC_PROPERTIES 
	{
		
		public static final class RELATION_TYPE_VALUES 
		{
			public final static String PARENTS = "Parents";
			public final static String CHILDREN = "Children";
			public final static String MEMBERS = "Members";
			public final static String GROUPS = "Groups";
		}
		public static final class CONTENT_TYPE_VALUES 
		{
			public final static String LIST = "List";
			public final static String EXISTANCE = "Existance";
		}
		public static final String PROP_NAME = "SI_PROPERTY_NAME";
		public static final String RELATION_TYPE = "SI_RELATION_TYPE";
		public static final String CONTENT_TYPE = "SI_CONTENT_TYPE";
		public static final String WHERE_CLAUSE = "SI_WHERE_CLAUSE";
		public static final String INCLUDE_ATTRS = "SI_INCLUDE_ATTRIBUTE_DATA";
	}


	/**
	 * Cache keyed by cluster name and shared by all sessions. All access goes through
	 * getRelationshipMaps, which locks on this map.
	 */
	private static Map s_allRelationMaps = new HashMap();
	private static int s_mapMax = 10;
	private List m_relations = new LinkedList();

	public static boolean isRelationProperty(IEnterpriseSession enSession, String propName) throws XSDException
	{
		RelationshipMaps relationMaps = getRelationshipMaps(enSession);
		return relationMaps.containsRelation(propName);
	}

	
	private static RelationshipMaps getRelationshipMaps(IEnterpriseSession enSession)
		throws XSDException
	{
		// Lookup, build and insert happen under one lock, so two threads never build the maps for
		// the same cluster at once.
		synchronized (s_allRelationMaps) {
			String key = enSession.getClusterName();
			RelationshipMaps relationMaps = (RelationshipMaps)s_allRelationMaps.get(key);
			if (relationMaps == null) {
				try {
					relationMaps = new RelationshipMaps((IInfoStore)enSession.getService("InfoStore"));
				} catch (SDKException sdke) {
					throw new XSDException.CESDKException(sdke);
				}
				// The entry evicted is whichever key HashMap iteration yields first, not the
				// oldest. The check runs before the put.
				if (s_allRelationMaps.size() > s_mapMax) {
					s_allRelationMaps.remove(s_allRelationMaps.keySet().iterator().next());
				}
				s_allRelationMaps.put(key, relationMaps);
			}
			return relationMaps;
		}
	}

	/**
	 * A relation bag with more than its id item carries attributes. A bare id value never does.
	 */
	private static boolean relationHasAttributes(Object r) 
	{
		return (r instanceof PropertyBag) ? ((PropertyBag)r).size() > 1 : false;
	}

	/**
	 * Relations are compared by id only, and attributes are ignored.
	 */
	private static boolean relationExistsIn(Object r, PropertyArrayHelper relations)
	{
		Object id = getID(r);
		for (Iterator itr = relations.iterator(); itr.hasNext(); ) {
			if (id.equals(getID(itr.next()))) {
				return true;
			}
		}
		return false;
	}

	private static Object getID(Object r) 
	{
		// a relation stored as a bag carries its id as an item; otherwise r is the id itself
		if (r instanceof PropertyBag) {
			return ((PropertyBag)r).getItem(InfoObjectPropertyList.id_i).getValue();
		} else {
			return r;
		}
	}


	/**
	 * The bag is held by reference. updateToNewParentBag retargets it if the bag is replaced.
	 */
	public void addRelationToUpdate(XMLImportPropertyBag parentBag, String relationName) 
	{
		m_relations.add(new RelationPointer(parentBag, relationName));
	}

	public void updateRelations(IEnterpriseSession enSession, IInfoObject destObject, 
								ImportOptions options) 
		throws XSDException
	{
		for (Iterator itr = m_relations.iterator(); itr.hasNext();) 
		{
			boolean relationUpdated = false;
			RelationPointer ptr = (RelationPointer)itr.next();
			String oldName = ptr.m_propertyName;
			PropertyBag queryBag = null;
			PropertyArrayHelper destArray = null;
			// A null destObject means a new object. destArray then stays null, every imported
			// relation counts as an addition, and nothing is removed at the end.
			if (destObject != null) 
			{
				IProperty prop = destObject.properties().getProperty(oldName);
				if (prop != null) 
				{
					queryBag = (PropertyBag)prop.getValue();
					destArray = new PropertyArrayHelper(queryBag, InfoObjectPropertyList.total_i);
				}
			}
			
			// With explicit relations on, nothing is converted. relationUpdated stays false, so
			// the destination property is kept.
			RelationPropertyGroup currRPGroup = getRelationshipMaps(enSession).getRelationPropertyGroup(oldName);
			if (currRPGroup == null) {
				LOG.warn(
					"updateRelations(): Cannot update relations for '"
						+ oldName
						+ "' since the relationship "
						+ "is not found in the current CMS. Skipping.");
			} else if (!options.isExplicitRelations()) 
			{
				RelationPropertyGroup validGroup = null;
				//see if the current relation property group is valid
				if (currRPGroup.isValid())	
				{
					validGroup = currRPGroup;
				}
				else 
				{
					// since the current relation property group isn't valid, see if any of its sub property groups exist. If so, use the first valid one found
					validGroup = findValidDescendant(destObject, currRPGroup, ptr.m_parentBag);
					
					// This continue also skips the removal at the end of the loop, so the
					// destination keeps the old property.
					if (validGroup != null && validGroup.m_propertyName != null)
					{
						Property relationProperty = ptr.m_parentBag.getItem(validGroup.m_propertyName);
						if (relationProperty != null)  
						{
							// if that relation is to be already imported, dont mess up
							// this is handled when that relation is encountered in the DAR xml.
							continue;
						}
					}
				}
				
				if (validGroup != null) 
				{
					String addName = validGroup.m_differenceAddPropName;
					String delName = validGroup.m_differenceDelPropName;
					String setName = validGroup.m_explicitSetPropName;
					// In delta mode no deletions are computed, and destination relations missing
					// from the import survive.
					boolean overwrite = !options.isAddRelationsAsDelta();
					if ((addName != null) && (delName != null)) 
					{
						relationUpdated = updateByDifference(ptr.m_parentBag, destArray, oldName, addName, delName, overwrite);
					} 
					else if (setName != null)	// TODO need to extend for all the sub levels in the relation group
					{
						// The explicit path counts as updated even when the resulting list is
						// empty.
						relationUpdated = true;
						updateByExplicit(ptr.m_parentBag, destArray, oldName, setName, overwrite);
						
						// For explicit updates, an original edge info is added in the XML so 
						// that a relationship is not imported more than once.
	                    if(destObject != null) {
	                        (((PropertyBag)destObject.properties().getProperties(
	                        		PropertyIDs.SI_ADM_ORIG_EDGE_INFO, true)))
	                                    .addItem(setName, queryBag, 0);
	                    }
					} 
				} 
				else 
				{
					// neither explicit or difference properties are enabled, do nothing
					LOG.warn(
						"updateRelations(): Cannot update relations for '"
							+ oldName
							+ "' since the relationship "
							+ "does not allow explicit or difference updating. Skipping.");
				}
			}
			
			// now we can remove this from the parent bag
			// removal is only valid if:
			// 1) we have an object to operate on: otherwise we have no operation to do on it
			// 2) relation was updated: don't need to remove if the deltas are false
			if (destArray != null && relationUpdated)
			{
				// Only the destination's local copy is dropped. The computed add, delete or set
				// properties live in the import bag.
				destObject.properties().removeLocal(oldName);
			}
		}
	}
	
	/**
	 * Since the current relation property group is invalid, find the first valid descendant relation property group
	 * 
	 * @param currentRPGroup - Current Relation Property Group
	 * @return Valid Relation Property Group
	 */
	public RelationPropertyGroup findValidDescendant(IInfoObject obj , RelationPropertyGroup currentRPGroup, XMLImportPropertyBag importedBag)
	{
		// Depth-first: a valid subgroup wins before its own children. For user and server groups,
		// a valid subgroup with one of the two excluded add names is passed over, but its children
		// are still searched.
		if (currentRPGroup.m_subGroups.size() > 0)
		{
			Iterator it = currentRPGroup.m_subGroups.iterator();
			
			while (it.hasNext())
			{
				RelationPropertyGroup subRPGroup = (RelationPropertyGroup)it.next();
				
				if (subRPGroup.isValid())
				{
                    if((obj instanceof IUserGroup) || (obj instanceof IServerGroup)){
                        // groups skip the relations that add groups to a user or a server
                        if (!"SI_ADM_ADD_USERGROUPS_TO_USER".equals(subRPGroup.m_differenceAddPropName) && 
                                !"SI_ADM_ADD_SERVERGROUPS_TO_SERVER".equals(subRPGroup.m_differenceAddPropName))
                        {
                            return subRPGroup;
                        }
                    }
                    else
                    {
                        return subRPGroup;
                    }
				}

				RelationPropertyGroup resultRPGroup = null;
				
				resultRPGroup = findValidDescendant(obj, subRPGroup, importedBag);
				
				if (resultRPGroup != null)
				{
					return resultRPGroup;
				}
			}
		}
		
		return null;
	}

	public void updateToNewParentBag(XMLImportPropertyBag oldBag, XMLImportPropertyBag newBag) 
	{
		for (Iterator itr = m_relations.iterator(); itr.hasNext();) 
		{
			RelationPointer ptr = (RelationPointer)itr.next();
			// Compares by identity, so a pointer to an equal but distinct bag is left unchanged.
			if (ptr.m_parentBag == oldBag) 
			{
				ptr.m_parentBag = newBag;
			}
		}
	}

	/**
	 * Returns true only when at least one add or delete entry was written.
	 */
	private boolean updateByDifference(XMLImportPropertyBag importedBag, PropertyArrayHelper destArray, 
										String relationName, String addRelationName, String delRelationName,
										boolean overwrite) 
	{
		boolean relationUpdated = false;
		// deltas enabled: compute what has changed and add this to the parent bag
		PropertyBag sourceBag = importedBag.getPropertyBag(relationName);
		PropertyBag addBag = importedBag.getPropertyBag(addRelationName);
		PropertyBag delBag = importedBag.getPropertyBag(delRelationName);
		PropertyArrayHelper sourceArray = new PropertyArrayHelper(sourceBag, InfoObjectPropertyList.total_i);
		
		// new relations to add are the ones that were just imported that aren't in the destination
		// Also add if the imported relation has attributes (which might have changed).
		ArrayList addList = new ArrayList();
		// lost relations are the ones that were in the destination: but not in the source
		ArrayList delList = new ArrayList();
		for (int i = 0; i < sourceArray.size(); i++) 
		{
			Object r = sourceArray.get(i);
			if (destArray == null) 
			{
				// we just imported a new object: no computation to be done at all
				addList.add(r);
			} 
			else if (relationHasAttributes(r)) 
			{
				// either this relation is new or there are new attributes in the relationship itself
				addList.add(r);
			} 
			else if (destArray != null) 
			{
				if (!relationExistsIn(r, destArray)) 
				{
					addList.add(r);
				}
			}
		}

		// Example: source {1,2} and destination {2,3} give add {1}. When overwriting they also
		// give delete {3}, stored as ids, not bags.
		if (destArray != null  && overwrite)
		{
			// we just overwrote an existing object: compute the relations to delete
			for (int i = 0; i < destArray.size(); i++)
			{
				if (!relationExistsIn(destArray.get(i), sourceArray))
				{
					delList.add(getID(destArray.get(i)));
				}
			}
		}

		if (addList.size() != 0) 
		{
			// add all the new ones to the parent bag
			if (addBag == null) 
			{
				XMLImportPropertyBag relDeltaBag = new XMLImportPropertyBag();
				relDeltaBag.setCollectionAttributes(XSDType.RELATION_ID);
				addBag = importedBag.addItem(addRelationName, relDeltaBag, 0).getPropertyBag();
			}
			PropertyArrayHelper addArray = new PropertyArrayHelper(addBag, InfoObjectPropertyList.total_i);
			for (int i = 0; i < addList.size(); i++)
			{
				addArray.add(addList.get(i), 0);
			}
			
			// relation updated successfully
			relationUpdated = true;
		}

		if (delList.size() != 0) 
		{
			if (delBag == null)
			{
				XMLImportPropertyBag relDeltaBag = new XMLImportPropertyBag();
				relDeltaBag.setCollectionAttributes(XSDType.RELATION_ID);
				delBag = importedBag.addItem(delRelationName, relDeltaBag, 0).getPropertyBag();
			}
			PropertyArrayHelper delArray = new PropertyArrayHelper(delBag, InfoObjectPropertyList.total_i);
			for (int i = 0; i < delList.size(); i++)
			{
				delArray.add(delList.get(i), 0);
			}
			
			// relation updated successfully
			relationUpdated = true;
		}

		// In delta mode the original property is dropped, so only the add and delete deltas are
		// applied. When overwriting it stays in the bag.
		if (!overwrite) 
		{
			// we should now delete the original relation: we've used it in incremental computations
			importedBag.removeLocal(relationName);
		}
		
		return relationUpdated;
	}

    /**
     * Builds the set list from imported relations first. In delta mode it then adds destination
     * relations the import lacks. For example, source {1} and destination {1,2} give {1,2}, while
     * overwriting gives {1}.
     */
    private void updateByExplicit(XMLImportPropertyBag importedBag, PropertyArrayHelper destArray, String relationName, String setRelationName, boolean overwrite) {
        // deltas are not enabled. Don't add changed or lost relations
        // move the relation to the property
        PropertyBag sourceBag = importedBag.getPropertyBag(relationName);
        PropertyBag setBag = importedBag.getPropertyBag(setRelationName);
        PropertyArrayHelper sourceArray = new PropertyArrayHelper(sourceBag, InfoObjectPropertyList.total_i);

        // new computed explicit list
        ArrayList setList = new ArrayList();
        // first add everything in the list that was explicitly chosen
        for (int i = 0; i < sourceArray.size(); i++) {
            setList.add(sourceArray.get(i));
        }

        // only copy in relations that might be omitted
        if (destArray != null && !overwrite) {
            for (int i = 0; i < destArray.size(); i++) {
                // if it isn't in the list we've computed: add it
                if (!relationExistsIn(destArray.get(i), sourceArray)) {
                    setList.add(destArray.get(i));
                }
            }
        }

        // if set and property name is the same
        if ((setBag != null) && (relationName.equalsIgnoreCase(setRelationName))) {
            importedBag.removeLocal(setRelationName);
            setBag = null;
        }

        // force the relations into the explicit property
        // need to do the set operation since the explictly set relation
        // might be the same as what came from the importer
        // TODO: This needs to be a set not an add :( as it is now
        if (setBag == null) {
            XMLImportPropertyBag relDeltaBag = new XMLImportPropertyBag();
            relDeltaBag.setCollectionAttributes(XSDType.RELATION_ID);
            setBag = importedBag.addItem(setRelationName, relDeltaBag, 0).getPropertyBag();
        }
        PropertyArrayHelper setArray = new PropertyArrayHelper(setBag, InfoObjectPropertyList.total_i);
        // Entries are appended, and an existing set bag is not cleared first.
        for (int i = 0; i < setList.size(); i++) {
            setArray.add(setList.get(i), 0);
        }
    }
}
