/*
 * Sorts value objects by the position of their ID in the given list.
 */
package com.obritix.ejb.bbm.vo;

import com.obritix.common.datatypes.ID;

import java.util.Comparator;
import java.util.List;

public class ValueObjectIDListComparator<T extends ValueObjectBase> implements Comparator<T> {

    private List<? extends ID> idList;
    
    public ValueObjectIDListComparator(List<? extends ID> idList){
        this.idList = idList;
    }
    
    public int compare(T o1, T o2) {
        ID o1ID = o1.getID();
        ID o2ID = o2.getID();
        // An ID absent from the list has index -1, so it sorts before every listed one.
        return ((Integer)idList.indexOf(o1ID)).compareTo(idList.indexOf(o2ID));
    }

}
