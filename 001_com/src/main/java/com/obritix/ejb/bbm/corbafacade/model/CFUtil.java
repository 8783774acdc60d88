/*
 * Reads one type's children from a value object node and sorts collections in descending order.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.vo.ValueObjectNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class CFUtil 
{
	
    public static Collection getChildrenList(ValueObjectNode node,  int iType) 
	{
                 
      HashMap wholeMap = node.getChildObjectMap();
        //get the children list only
 	if (wholeMap == null || wholeMap.size() == 0)
            return null;        
 
        Integer type = NumberFactory.newInteger(iType);
 
        // Child objects are grouped by boxed type into inner maps. A missing or empty map at
        // either level gives null rather than an empty collection.
        HashMap childrenMap = (HashMap) wholeMap.get( type );
        if (childrenMap == null || childrenMap.size() == 0)
            return null;
        return childrenMap.values();
    }
	
    /**
     * Sorts in place, ascending then reversed. The argument must be an ArrayList of mutually
     * comparable elements.
     */
    public static Collection sortDesc(Collection col) {
        if ((col != null) && (!col.isEmpty())) {
            Collections.sort((ArrayList)col);
            Collections.reverse((ArrayList)col);
        }
        return col;
    }
	
}
