/*
 * Turns a flat collection of scoped objects into a map from each ScopeID to the set of all its
 * descendants. buildTreeMap first records direct children per parent. processChild then walks the
 * map depth-first and merges each child's finished set into its parent's set in place. A shared
 * touched set keeps each node from being expanded twice.
 */
package com.fenlevo.ejb.core.security.util;

import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.ScopeableVO;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ScopeIDTreeBuilder {
    /**
     * Builds a tree from a Collection of ScopeableVO objects.
     * <br>
     *
     * @param scopeableVOCol
     * @return HashMap: Key=ScopeID, Value=HashSet of all descendant ScopeIDs
     */
    public static HashMap buildTreeMap(Collection scopeableVOCol) {
        // Input must be non-null; every VO gets a key even without children, and a parent ID gets
        // a key even when no VO carries it.
        HashMap scopeIDMap = new HashMap(scopeableVOCol.size());
        for (Iterator it = scopeableVOCol.iterator(); it.hasNext();) {
            ScopeableVO vo = (ScopeableVO) it.next();
            ScopeID scopeID = vo.getScopeID();
            ScopeID parentID = vo.getParentScopeID();

            //add parent-child relationship
            if(parentID!=null){
            	HashSet parentChildSet = (HashSet) scopeIDMap.get(parentID);
            	if(parentChildSet==null){
            		parentChildSet = new HashSet();
            	}
            	parentChildSet.add(scopeID);
            	scopeIDMap.put(parentID,parentChildSet);
            }
            //make sure this node has an entry of its own
            HashSet childScopeIDSet = (HashSet) scopeIDMap.get(scopeID);
            if(childScopeIDSet==null){
            	childScopeIDSet = new HashSet();
            }
            scopeIDMap.put(scopeID,childScopeIDSet);
        }
        
        //Recursively visit all node and add transitive children node. 
        HashSet touchedNode = new HashSet();
        // With acyclic input A->{B}, B->{C}, expanding A first expands B to {C}, then A to {B, C};
        // HashMap key order does not change the result because a touched node is already complete.
        for (Iterator it = scopeIDMap.keySet().iterator(); it.hasNext();) {
        	ScopeID scopeID = (ScopeID) it.next();
        	processChild(touchedNode, scopeID, scopeIDMap);
        }
        return scopeIDMap;
    }
    
    private static void processChild(HashSet touchedNode, ScopeID scopeID, HashMap scopeIDMap){
    	if(!touchedNode.contains(scopeID)){
        	touchedNode.add(scopeID);
        	HashSet childNode = (HashSet) scopeIDMap.get(scopeID);
        	HashSet grandChildNode = new HashSet();
        	for (Iterator childIt = childNode.iterator(); childIt.hasNext();) {
        		ScopeID childID = (ScopeID) childIt.next();
				processChild(touchedNode, childID, scopeIDMap);
				// The child's set is read only after its own expansion, so it already holds all of
				// that child's descendants.
				grandChildNode.addAll((HashSet) scopeIDMap.get(childID));
				touchedNode.add(childID);
			}
        	childNode.addAll(grandChildNode);
        }
    }
}
