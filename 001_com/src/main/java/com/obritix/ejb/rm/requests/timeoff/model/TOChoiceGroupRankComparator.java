/*
 * Shared comparator that orders choice groups ascending by the user rank of each group's first
 * choice, using RmUtil.integerCompare.
 */
package com.obritix.ejb.rm.requests.timeoff.model;

import com.obritix.ejb.rm.util.RmUtil;

import java.util.Comparator;

public final class TOChoiceGroupRankComparator implements Comparator<TOChoiceGroup> {
    
    public static final TOChoiceGroupRankComparator INSTANCE = new TOChoiceGroupRankComparator();

    private TOChoiceGroupRankComparator () {
    }
    
    public int compare(TOChoiceGroup o1, TOChoiceGroup o2) {
        return RmUtil.integerCompare(o1.getUserRank(), o2.getUserRank());
    }
}
