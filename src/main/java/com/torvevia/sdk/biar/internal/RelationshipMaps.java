/*
 * Builds, at construction, a lookup of relation property groups from the relation types an info
 * store returns. For each relation type, buildRelationPropertyGroups reads its children, member,
 * group and parent property names and calls addRelationPropertyGroup. That method records the
 * values in a RelationPropertyGroup, links it under a base group's sub-groups and registers it in
 * m_relationGroups under its main property value. Dynamic list properties declared on the relation
 * type are then linked to the matching fixed groups. The map is filled only during the
 * constructor; getRelationPropertyGroup and containsRelation only read it afterwards.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.exception.XSDException;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

// ====================================================================
//
//     Class:  RelationshipMaps
//
//     An object that maintains information about the relationships
//     used by the SDK
//
// ====================================================================

class RelationshipMaps {
  private static final ILogger LOG = LoggerManager
                                       .getLogger(RelationshipMaps.class);
  /**
   * Maps the value of a group's main query property to its RelationPropertyGroup; groups built
   * without a main property are left out and are reachable only through another group's
   * m_subGroups.
   */
  private Map m_relationGroups = new HashMap();

//
//  CONSTRUCTOR()
//
  public RelationshipMaps (IInfoStore infoStore) throws XSDException
  {
    try {
      buildRelationPropertyGroups(infoStore);
    }
    catch (SDKException e) {
      // Any SDK failure during the query or the property reads aborts construction and is rethrown
      // wrapped as XSDException.CESDKException.
      throw new XSDException.CESDKException(e);
    }
  } // CONSTRUCTOR()

  private void buildRelationPropertyGroups (IInfoStore infoStore)
      throws SDKException
  {
    // Each object returned by the relations query describes one relation type; the local lists and
    // group variables below are fresh for each type, so dynamic groups never link to groups of
    // another type.
    IInfoObjects relations = infoStore.query(QueryHelper.getRelationsQuery());
    Iterator rIt = relations.iterator();
    while (rIt.hasNext()) {
      IInfoObject relationType = (IInfoObject) rIt.next();
      IProperties ps = relationType.properties();
      boolean containsAttrs = false;
      boolean containsAttrsDetermined = false;

      // we need to build these dynamically for make them depended on the addition of upside down
      // relationships as well as downside up.
      LinkedList parentDynamicPropGroups = new LinkedList();
      LinkedList childDynamicPropGroups = new LinkedList();
      LinkedList memberDynamicPropGroups = new LinkedList();
      LinkedList groupDynamicPropGroups = new LinkedList();

      RelationPropertyGroup parentGroup = null;
      RelationPropertyGroup parentToMemberSubGroup = null;
      RelationPropertyGroup parentToGroupSubGroup = null;
      RelationPropertyGroup childGroup = null;
      RelationPropertyGroup memberGroup = null;
      RelationPropertyGroup groupGroup = null;

      // we should only be adding Children XOR Children Attributes

      childGroup = addRelationPropertyGroup(ps,
          "SI_RELATION_CHILDREN_PROPERTY", null, null,
          null);

      // Only one of the two children properties is taken: the plain one wins, and the attribute
      // one is looked up only when the plain one is absent. Finding either settles whether this
      // relation uses attribute properties.
      if (childGroup != null) {
        // found a children prop so get all the other groups we want
        containsAttrsDetermined = true;
      }
      else {
        childGroup = addRelationPropertyGroup(ps,
            "SI_RELATION_CHILDREN_ATTRIBUTE_PROPERTY",
            null, null, null);
        if (childGroup != null) {
          //found a children attributes so get the attribute groups
          containsAttrsDetermined = true;
          containsAttrs = true;
        }
      }



      // Because containsAttrs is only set together with containsAttrsDetermined, this runs exactly
      // when containsAttrs is false, meaning a plain children property was found or neither was.
      // Example: a type with SI_RELATION_CHILDREN_PROPERTY runs only this block, while one with
      // only the attribute variant skips to the next block.
      if (!containsAttrsDetermined || !containsAttrs) {
        memberGroup = addRelationPropertyGroup(ps,
            "SI_RELATION_CHILDREN_MEMBERS_PROPERTY",
            "SI_RELATION_ADD_CHILDREN_MEMBERS_PROPERTY",
            "SI_RELATION_DELETE_CHILDREN_MEMBERS_PROPERTY",
            "SI_RELATION_CHILDREN_MEMBERS_PROPERTY",
            childGroup);

        // A member group can exist with only add and delete names; only a found main property
        // settles the mode, which keeps the attribute block below from running.
        if (memberGroup != null) {
          // we have members so get other props we want
          if (memberGroup.m_propertyName != null && !containsAttrsDetermined) {
            containsAttrsDetermined = true;
          }
        }

        groupGroup = addRelationPropertyGroup(ps,
            "SI_RELATION_CHILDREN_GROUPS_PROPERTY",
            "SI_RELATION_ADD_CHILDREN_GROUPS_PROPERTY",
            "SI_RELATION_DELETE_CHILDREN_GROUPS_PROPERTY",
            "SI_RELATION_CHILDREN_GROUPS_PROPERTY",
            childGroup);

        if (groupGroup != null) {
          // we have group so get other props we want
          if (groupGroup.m_propertyName != null && !containsAttrsDetermined) {
            containsAttrsDetermined = true;
          }
        }

        // The parent group reads only its main property, so a non-null result always has
        // m_propertyName set.
        parentGroup = addRelationPropertyGroup(ps,
            "SI_RELATION_PARENTS_PROPERTY",
            null,
            null, null);

        if (parentGroup != null) {
          if (!containsAttrsDetermined) {
            containsAttrsDetermined = true;
          }
        }

        // get what ever parents the parent group allows.
        parentToMemberSubGroup = addRelationPropertyGroup(ps, null,
            "SI_RELATION_ADD_PARENTS_AS_MEMBER_PROPERTY",
            "SI_RELATION_DELETE_PARENTS_PROPERTY",
            "SI_RELATION_SET_PARENTS_AS_MEMBER_PROPERTY",
            parentGroup);

        // Both parent sub-groups share the delete property but differ in their add and set names.
        // With no main name they are never put in m_relationGroups, and when parentGroup is null
        // they are attached to nothing.
        parentToGroupSubGroup = addRelationPropertyGroup(ps, null,
            "SI_RELATION_ADD_PARENTS_AS_GROUP_PROPERTY",
            "SI_RELATION_DELETE_PARENTS_PROPERTY",
            "SI_RELATION_SET_PARENTS_AS_GROUP_PROPERTY",
            parentGroup);

      }

      // Runs for attribute-based relations, and as a fallback when the block above found no main
      // children, member, group or parent property. In that fallback it reassigns every group
      // variable, so the dynamic linking below sees these results instead.
      if (!containsAttrsDetermined || containsAttrs) {
        memberGroup = addRelationPropertyGroup(ps,
            "SI_RELATION_CHILDREN_MEMBERS_ATTRIBUTE_PROPERTY",
            "SI_RELATION_ADD_CHILDREN_MEMBERS_PROPERTY",
            "SI_RELATION_DELETE_CHILDREN_MEMBERS_PROPERTY",
            "SI_RELATION_CHILDREN_MEMBERS_ATTRIBUTE_PROPERTY",
            childGroup);

        groupGroup = addRelationPropertyGroup(ps,
            "SI_RELATION_CHILDREN_GROUPS_ATTRIBUTE_PROPERTY",
            "SI_RELATION_ADD_CHILDREN_GROUPS_PROPERTY",
            "SI_RELATION_DELETE_CHILDREN_GROUPS_PROPERTY",
            "SI_RELATION_CHILDREN_GROUPS_ATTRIBUTE_PROPERTY",
            childGroup);

        parentGroup = addRelationPropertyGroup(ps,
            "SI_RELATION_PARENTS_ATTRIBUTE_PROPERTY",
            null, null,
            null);

        // get what ever parents the parent group allows.
        parentToMemberSubGroup = addRelationPropertyGroup(ps, null,
            "SI_RELATION_ADD_PARENTS_AS_MEMBER_PROPERTY",
            "SI_RELATION_DELETE_PARENTS_PROPERTY",
            "SI_RELATION_SET_PARENTS_AS_MEMBER_PROPERTY",
            parentGroup);

        parentToGroupSubGroup = addRelationPropertyGroup(ps, null,
            "SI_RELATION_ADD_PARENTS_AS_GROUP_PROPERTY",
            "SI_RELATION_DELETE_PARENTS_PROPERTY",
            "SI_RELATION_SET_PARENTS_AS_GROUP_PROPERTY",
            parentGroup);

      }

      // Dynamic properties are optional; without them the relation type contributes only the fixed
      // groups built above.
      IProperty pDynamic = ps.getProperty("SI_RELATION_DYNAMIC_PROPERTIES");

      if (pDynamic != null) {
        PropertyArrayHelper dynArray = new PropertyArrayHelper((PropertyBag)pDynamic.getValue(), InfoObjectPropertyList.total_i);

        for (int i = 0; i < dynArray.size(); i++) {
          IProperties el = (IProperties)dynArray.get(i);
          // Only entries whose SI_CONTENT_TYPE is List, in any case, become groups. Each is keyed
          // by the value of its own SI_PROPERTY_NAME and sorted into a list by SI_RELATION_TYPE.
          if (el.getProperty("SI_CONTENT_TYPE").getValue().toString().equalsIgnoreCase("List")) {
            String relType = el.getProperty("SI_RELATION_TYPE").getValue().toString();
            RelationPropertyGroup currDynamicGroup = addRelationPropertyGroup(el, "SI_PROPERTY_NAME", null, null, null);
            if (relType.equalsIgnoreCase("Parents")) {
              parentDynamicPropGroups.add(currDynamicGroup);
            }
            else if (relType.equalsIgnoreCase("Children")) {
              childDynamicPropGroups.add(currDynamicGroup);
            }
            else if (relType.equalsIgnoreCase("Groups")) {
              groupDynamicPropGroups.add(currDynamicGroup);
            }
            else if (relType.equalsIgnoreCase("Members")) {
              memberDynamicPropGroups.add(currDynamicGroup);
            }
            else {
              // Entries with an unknown relation type are logged and dropped from linking, but the
              // group built for them stays registered in m_relationGroups with no sub-groups.
              LOG.warn( "RelationshipMaps(): Unrecognized dynamic relation type, in \'" + i + 1 + "\' skipping.");
            }
          }
        }

        // now go through all parent, children, groups and members and add them to dynamically
        // defined objects.
        if (parentDynamicPropGroups.size() > 0) {
          Iterator it = parentDynamicPropGroups.iterator();
          while(it.hasNext()) {
            RelationPropertyGroup dynamicGroup = (RelationPropertyGroup)it.next();
            // A parent dynamic group receives just one sub-group: the first non-null of
            // parentGroup, the member sub-group and the group sub-group, in that order.
            if (parentGroup != null) {
              dynamicGroup.m_subGroups.add(parentGroup);
            }
            else if (parentToMemberSubGroup != null) {
              dynamicGroup.m_subGroups.add(parentToMemberSubGroup);
            }
            else if (parentToGroupSubGroup != null) {
              dynamicGroup.m_subGroups.add(parentToGroupSubGroup);
            }
          }
        }

        if (childDynamicPropGroups.size() > 0) {
          Iterator it = childDynamicPropGroups.iterator();
          while(it.hasNext()) {
            RelationPropertyGroup dynamicGroup = (RelationPropertyGroup)it.next();
            // A children dynamic group prefers the single children group; only when there is none
            // does it take the member and group groups, possibly both.
            if (childGroup != null) {
              dynamicGroup.m_subGroups.add(childGroup);
            }
            else {
              if (memberGroup != null) {
                dynamicGroup.m_subGroups.add(memberGroup);
              }

              if (groupGroup != null) {
                dynamicGroup.m_subGroups.add(groupGroup);
              }
            }
          }
        }

        // Member and group dynamic groups link only to their direct counterpart and stay without
        // sub-groups when that counterpart is absent.
        if (memberDynamicPropGroups.size() > 0) {
          Iterator it = memberDynamicPropGroups.iterator();
          while(it.hasNext()) {
            RelationPropertyGroup dynamicGroup = (RelationPropertyGroup)it.next();
            if (memberGroup != null) {
              dynamicGroup.m_subGroups.add(memberGroup);
            }
          }
        }

        if (groupDynamicPropGroups.size() > 0) {
          Iterator it = groupDynamicPropGroups.iterator();
          while(it.hasNext()) {
            RelationPropertyGroup dynamicGroup = (RelationPropertyGroup)it.next();
            if (groupGroup != null) {
              dynamicGroup.m_subGroups.add(groupGroup);
            }
          }
        }
      }
    }
  }

  private RelationPropertyGroup addRelationPropertyGroup (IProperties props,
      String propertyName,
      String propAddName,
      String propDelName,
      String propSetName)
  {
    // Builds a group that is not attached under any other group.
    return addRelationPropertyGroup(props, propertyName, propAddName, propDelName, propSetName, null);
  }

  private RelationPropertyGroup addRelationPropertyGroup (IProperties props,
      String propertyName,
      String propAddName,
      String propDelName,
      String propSetName,
      RelationPropertyGroup baseGroup)
  {
    RelationPropertyGroup newGroup = new RelationPropertyGroup();
    boolean isEmpty = true;
    IProperty mainQueryProperty = null;
    IProperty diffAddProperty = null;
    IProperty diffDelProperty = null;
    IProperty setProperty = null;

    // A null name skips that lookup; parent sub-groups pass a null main name so they carry only
    // add, delete and set names.
    if (propertyName != null) {
     mainQueryProperty = props.getProperty(propertyName);
    }

    if (propAddName != null) {
      diffAddProperty = props.getProperty(propAddName);
    }

    if (propDelName != null) {
      diffDelProperty = props.getProperty(propDelName);
    }

    if (propSetName != null) {
      setProperty = props.getProperty(propSetName);
    }

    // Each field stores the value found under the given key, converted to a string, not the key
    // itself. For member and group groups the main and set keys are the same, so both fields get
    // the same value.
    if (mainQueryProperty != null) {
      newGroup.m_propertyName = mainQueryProperty.getValue().toString();
      isEmpty = false;
    }

    if (diffAddProperty != null) {
      newGroup.m_differenceAddPropName = diffAddProperty.getValue().toString();
      isEmpty = false;
    }

    if (diffDelProperty != null) {
      newGroup.m_differenceDelPropName = diffDelProperty.getValue().toString();
      isEmpty = false;
    }

    if (setProperty != null) {
      newGroup.m_explicitSetPropName = setProperty.getValue().toString();
      isEmpty = false;
    }

    // Null means none of the requested properties exist on this relation type; callers test for
    // it, and nothing is linked or registered.
    if (isEmpty) {
      return null;
    }

    // Linking under the base group is what keeps groups without a main property reachable.
    if (baseGroup != null) {
      baseGroup.m_subGroups.add(newGroup);
    }

    if (mainQueryProperty != null) {
      // HashMap put replaces an earlier group with the same key, so when several relation types
      // name the same property, the group built last is the one lookups return.
      m_relationGroups.put(newGroup.m_propertyName, newGroup);
    }

    return newGroup;
  }


  /**
   * Returns null for a name never registered, including values that appeared only as add, delete
   * or set properties.
   */
  public RelationPropertyGroup getRelationPropertyGroup (String name)
  {
    return (RelationPropertyGroup)m_relationGroups.get(name);
  }

  public boolean containsRelation(String propertyName)
  {
    return m_relationGroups.containsKey(propertyName);
  }

}
