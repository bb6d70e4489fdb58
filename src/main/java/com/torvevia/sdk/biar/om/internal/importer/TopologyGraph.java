/*
 * Keeps a CUID-keyed tree of nodes in which a node can be named as a parent before it is itself
 * added. Such a node is held as a placeholder, marked by an ID of 0, and add fills it in once the
 * node arrives. add links each node under its parent, while remove and removeSubtree detach nodes
 * and keep a placeholder only as long as it still has children. assignOrdinals numbers whole trees
 * depth first. The graph's own methods take no lock, so callers coordinate through getReadLock and
 * getWriteLock.
 */
package com.torvevia.sdk.biar.om.internal.importer;

import edu.emory.mathcs.backport.java.util.concurrent.locks.Lock;
import edu.emory.mathcs.backport.java.util.concurrent.locks.ReadWriteLock;
import edu.emory.mathcs.backport.java.util.concurrent.locks.ReentrantReadWriteLock;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The TopologyGraph stores the parent-child relationships between the CorporateDocumentNode objects
 * present in an import (tracking deletions.)  It's magic is placeholder nodes (those nodes that have
 * neither an ID nor a parentCUID.) 
 */
class TopologyGraph {
    
    //***********
    // NESTED CLASSES
    //***********
    
    /**
     * TODO as a performance enhancement, we should consider inlining the Node structure.
     */
    public static class Node {
        
        private String m_CUID;
        
        private int m_ID;
        
        /**
         * Depth-first number set by assignOrdinals; 0 means not yet numbered, since numbering
         * starts at 1.
         */
        private long m_ordinal;
        
        private boolean m_existing;
        
        private Node m_parent;
        
        /**
         * Starts as the shared immutable empty list, so childless nodes allocate nothing; addChild
         * swaps in a LinkedList before the first add.
         */
        private List m_children = Collections.EMPTY_LIST;
      
        private Node(String CUID) {
            this(null, CUID, 0, false);
        }
        
        private Node(Node parent, String CUID, int ID, boolean existing) {
            m_parent = parent;
            m_CUID = CUID;
            m_ID = ID;
            m_existing = existing;
        }
        
        private void addChild(Node child) {
            // Also true for a LinkedList that remove has emptied, in which case the empty list is
            // simply replaced.
            if (m_children.size() == 0) {
                m_children = new LinkedList();
            }
            m_children.add(child);
        }
        
        private void fillInPlaceholder(Node parent, int ID, boolean existing) {
            m_parent = parent;
            m_ID = ID;
            m_existing = existing;
        }

        private boolean isPlaceholder() {
            // An ID of 0 marks a placeholder, which is why add refuses ID 0.
            return m_ID == 0;           
        }
        
        private void makePlaceholder() {
            // Keeps the CUID and the children, so existing children still point here, but
            // getParent now reports null for them.
            m_parent = null;
            m_ID = 0;
        }
        
        public List getChildren() {
            return Collections.unmodifiableList(m_children);
        }
        
        /**
         * may return null
         */
        public Node getClosestExistingAncestor() {
            Node n = this;
            while (true) {
                // getParent returns null at a placeholder, so the walk stops there as well as at a
                // root; the node itself is never returned.
                n = n.getParent();
                if (null == n) {
                    return null;
                }
                if (n.isExisting()) {
                    break;
                }
            }
            return n; 
        }
        
        public String getCUID() {
            return m_CUID;
        }
        
        public int getID() {
            return m_ID;
        }
        
        public long getOrdinal() {
            return m_ordinal;
        }
        
        /**
         * may return null
         */
        public Node getParent() {
            // A placeholder parent is hidden, so callers only ever see parents that were added
            // with a real ID.
            return (null == m_parent || m_parent.isPlaceholder()) ? null : m_parent;
        }
        
        public String getParentCUID() {
            // Unlike getParent, this returns the CUID even of a placeholder parent; it needs a
            // parent and throws NullPointerException on a root.
            return m_parent.m_CUID;
        }
        
        public boolean isExisting() {
            return m_existing;
        }
    }    
    
    //***********
    // DATA MEMBERS
    //***********
    
    private ReadWriteLock  m_lock = new ReentrantReadWriteLock();
    
    /**
     * Maps CUID to Node and holds placeholders too, but only while they have children; being a
     * TreeMap, it makes assignOrdinals visit nodes in CUID order.
     */
    private Map m_nodes = new TreeMap();
    
    private long m_nextOrdinal = 1;
    
    //***********
    // PUBLIC METHODS
    //***********
    
    public void add(String CUID, int ID) {
        // Records a node that exists and has no parent.
        add(CUID, ID, null, true);        
    }

    /**
     * Add's the given node.  If there are any existing references to this node (for example, the
     * node has children,) those references are updated.  There are no errors thrown if the parentCUID
     * is null, but the ID has been seen.  (TODO I may want to change this.)
     * 
     * @return a boolean indicating whether the given node was known previously (true == known, false == new.)
     * 
     * @throws an IllegalArgmentException if the given ID is 0.
     */
    public boolean add(String CUID, int ID, String parentCUID, boolean existing) {
        if (0 == ID) {
            throw new IllegalArgumentException();
        }
        Node parentNode = null;
        if (null != parentCUID) {                
            // An unknown parent gets a fresh placeholder, which is put in the map below only once
            // it has a child, so an early return leaves no trace of it.
            parentNode = (Node) m_nodes.get(parentCUID);
            if (null == parentNode) {
                parentNode = new Node(parentCUID);
                // note don't add this node to the m_nodes map yet, because there are no children...
            }
        }
        Node n = (Node) m_nodes.get(CUID);
        if (null != n) {
            // A node already added with a real ID is left untouched, and the call reports it as
            // known.
            if (!n.isPlaceholder()) {
                // TODO report an IDs seen already exception.
                return true;
            }
            // A placeholder made earlier as some node's parent becomes real here and keeps the
            // children it already has.
            n.fillInPlaceholder(parentNode, ID, existing);
        } else {
            n = new Node(parentNode, CUID, ID, existing);
            m_nodes.put(CUID, n);
        }
        if (null != parentNode) {            
            parentNode.addChild(n);
            // if there is more then one child in the list, then it was put in at creation time...
            if (parentNode.m_children.size() == 1) {
                // Example: add("B",5,"A",true) with A unknown makes placeholder A, gives it child
                // B and, since that is its first child, stores A; a later add("A",3,null,true)
                // fills that same A in and returns false.
                m_nodes.put(parentCUID, parentNode);
            }
        }
        return false;
    }
    
    public Node get(String CUID) {
        Node n = (Node) m_nodes.get(CUID);
        // Placeholders are hidden from lookup, so a CUID known only as a parent reads as absent.
        if ((null != n) && (!n.isPlaceholder())) {
            return n;
        }
        return null;
    }
    
    /**
     * note the given list is immutable
     */
    public List getChildren(String CUID) {
        // Unlike get, this also answers for placeholders; it returns null only when the CUID is
        // not in the map at all.
        Node n = (Node) m_nodes.get(CUID);
        if (null == n) {
            return null;
        }
        return Collections.unmodifiableList(n.m_children);
    }
    
    // FIXME remove this method
    public Lock getReadLock() {
        return m_lock.readLock();
    }
    // FIXME remove this method
    public Lock getWriteLock() {
        return m_lock.writeLock();
    }
    
    /**
     * Removes a single node from the graph.  Childless nodes cause a deletion from the map.
     */
    public void remove(Node n) {
        // Removing a placeholder does nothing; it leaves the map only when its last child is
        // removed.
        if (n.isPlaceholder()) {
            return;
        }
        // start by removing the reference from the parent, if it exists
        Node parent = n.m_parent;
        if (null != parent) {
            parent.m_children.remove(n);
            // A placeholder parent that has lost its last child is no longer referenced by
            // anything, so its map entry goes too.
            if ((parent.isPlaceholder()) && (parent.m_children.size() == 0)) {
                // This was the only remaining child, and the parent is a placeholder,
                // so we're cleaning this hierarchy up pretty good...
                m_nodes.remove(parent.getCUID());
            }
        }
        // A node that still has children becomes a placeholder so they keep a parent entry; a
        // childless node leaves the map.
        if (n.m_children.size() > 0) {
            // TODO assert that all of the children are placeholders...            
            n.makePlaceholder();
        } else {
            m_nodes.remove(n.m_CUID);
        }
    }
    
    public Set removeSubtree(String CUID) {
        Node n = (Node) m_nodes.get(CUID);
        if (null == n) {
            // An unknown CUID yields the shared immutable empty set rather than a new one.
            return Collections.EMPTY_SET;
        }
        
        // Collects the CUID of the given node and of every descendant.
        Set removedCUIDs = new HashSet();
        
        // Working depth first example...
        removeSubtree(n, removedCUIDs);
        
        return removedCUIDs;
    }
    
    public void assignOrdinals() {
        for (Iterator itr = m_nodes.values().iterator(); itr.hasNext();) {
            Node n = (Node) itr.next();
            // Each call skips nodes that are already numbered, so each tree is numbered once,
            // starting from whichever of its nodes comes first in CUID order.
            if (!n.isPlaceholder()) {
                assignOrdinals(n);
            }
        }
    }

    /**
     * Walks up to the root of the given subtree, and assigns depth first ordinals to all unassigned nodes.
     * The walk stops at the first ancestor whose parent is missing or a placeholder.
     * 
     * TODO if the given node's ID is 0 we need an exception
     */
    public void assignOrdinals(Node n) {
        if (n.getOrdinal() > 0) {
            return;
        }
        // Climbs past real parents to the top of the tree, so the whole tree is numbered, not just
        // n.
        while (null != n.m_parent && !n.m_parent.isPlaceholder()) {
            n = n.m_parent;
        }
        assignOrdinals0(n);
    }
           
    private void assignOrdinals0(Node n) {        
        // Preorder: a node is numbered before its children, which follow in insertion order. For
        // root A with children B then C, and D under B, the ordinals are A=1, B=2, D=3, C=4.
        // Ordinals already present are overwritten.
        n.m_ordinal = m_nextOrdinal++;
        for (Iterator itr = n.m_children.iterator(); itr.hasNext();) {
            assignOrdinals0((Node) itr.next());
        }        
    }
    
    private void removeSubtree(Node root, Set removedCUIDs) {
        // recurse
        while (root.m_children.size() > 0) {
            // remove(child) deletes the child from root's list, so taking index 0 each time
            // shrinks the list until it is empty.
            removeSubtree((Node) root.m_children.get(0), removedCUIDs);
        }        
        // With its children gone, a real root leaves the map instead of becoming a placeholder.
        remove(root);
        removedCUIDs.add(root.m_CUID);
    }
}
