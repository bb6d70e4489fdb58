package com.torvevia.report.web.state;

import com.torvevia.report.web.event.IEventQueue;
import com.torvevia.report.web.event.TotallerEvent;
import com.torvevia.report.web.render.Renderer;
import com.torvevia.report.web.session.ViewerSessionData;
import com.dranetor.sdk.occa.report.formatteddefinition.model.GroupTree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Drill-down position, held both as a dash-separated path string and as a tree of nested maps
 * built from it.
 */
public class DrillDownState extends ViewPanel {

    /**
     * Default constructor
     */
    public DrillDownState() {
        groupTree = null;
        // An empty path means no drill-down.
        path = "";
        pathTree = new HashMap();
    } // end constructor

    public void restoreState(ViewerSessionData session) {
        if (session != null) 
        {
            // setPath rebuilds into the existing tree, and setPathTree then replaces that tree
            // with the session's, so the session tree wins.
            setPath(session.getDrillPath());
            setPathTree(session.getDrillPathTree());
        }
    } // end restoreState

    public void queueModelEvents(IEventQueue eventQueue) {
        // The queue must not be null.
        eventQueue.queueEvent(new TotallerEvent(this));
    } // end queueModelEvents

    public void saveState(ViewerSessionData session) {
        // The session must not be null.
        session.setDrillPathTree(getPathTree());
        session.setDrillPath(getPath());
    } // end saveState

    public void setGroupTree(GroupTree newGroupTree) {
        groupTree = newGroupTree;
    } // end setGroupTree

    public GroupTree getGroupTree() {
        return groupTree;
    } // end getGroupTree

    /**
     * Gets the current drill path.
     * 
     */
    public String getPath() {
        return path;
    } // end getPath

    /**
     * Sets the current drill path and rebuilds the path tree.
     * 
     */
    public void setPath(String newPath) {
        path = newPath;
        rebuildPathTree();
    } // end setPath

    public HashMap getPathTree() {
        return pathTree;
    } // end getPathTree

    /**
     * Sets the drill path tree.
     * 
     * @param newPathTree
     */
    private void setPathTree(HashMap newPathTree) {
        pathTree = newPathTree;
    } // end setPathTree

    /**
     * Clears the drill path and the drill path tree.
     * 
     */
    public void reset() {
        // setPath("") does not shrink the tree, so it is cleared separately.
        setPath("");
        getPathTree().clear();
    } // end reset

    /*
     * Rebuilds the path tree from the string path
     */
    private void rebuildPathTree() {
        // check whether path is null or empty string
        if (getPath() != null && getPath().equals("") == false) 
        {
            Object node = null;
            // "1-2-3" splits into keys "1", "2" and "3", one per level.
            String[] path = getPath().split("-");
            HashMap ref = getPathTree();
            for (int i = 0; i < path.length; i++) 
            {
                if (ref.containsKey(path[i]) == false) 
                {
                    // Each new level map is created with initial capacity MAX_DEPTH.
                    ref.put(path[i], new HashMap(MAX_DEPTH));
                }
                node = ref.get(path[i]);
                ref = (HashMap) node;
            }
        }
    } // end rebuildPathTree

    /**
     * The root counts as a level: an empty tree gives 1, and path "1-2" gives 3.
     */
    public int getDepth() {
        return computeDepth(pathTree);
    }
    
    private int computeDepth(HashMap MapRootNode) {
        int childDepth = 0;
        int wDepth = 0;
        
        Iterator iter = MapRootNode.entrySet().iterator();
        while(iter.hasNext()) 
        {
            Map.Entry pairs = (Map.Entry) iter.next();
            // Every value must be a HashMap, or the cast throws ClassCastException.
            HashMap value = (HashMap) pairs.getValue();
            childDepth = computeDepth(value);
            if (childDepth > wDepth) wDepth = childDepth;
        }
        return wDepth + 1;
    } // end computeDepth
    
    public Renderer getRenderer() {
        return new com.torvevia.report.web.render.DrillDownRenderer();
    } // end getRenderer

    /*
     * Holds the group tree, if there is one.
     */
    private GroupTree groupTree;

    /*
     * Holds a string of form "1-2-3", the current drill path.
     */
    private String path;

    /*
     * Holds the drill path tree, rebuilt every time "path" changes.
     * Each element of the path is a key into the map of the next level.
     */
    private HashMap pathTree;   
    private final static int MAX_DEPTH = 3; // initial capacity of each level's map
} // end class DrillDownState
