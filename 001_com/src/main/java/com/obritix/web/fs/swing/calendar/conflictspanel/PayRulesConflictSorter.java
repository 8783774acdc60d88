/*
 * Groups pay-rule alerts by earning type and names each group after the EarningType that the
 * supplied map holds for that ID.
 */
package com.obritix.web.fs.swing.calendar.conflictspanel;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.paypolicy.model.EarningType;
import com.obritix.ejb.bbm.workrules.model.Alert;
import com.obritix.ejb.bbm.workrules.model.CommonConflict;

import java.util.HashMap;

public class PayRulesConflictSorter implements ConflictSorter {
    protected HashMap m_mapConflictGroups = new HashMap();
    protected HashMap m_mapEarningTypes;

    public PayRulesConflictSorter(HashMap mapEarningTypes) {
        m_mapEarningTypes = mapEarningTypes;
    }

    public ConflictGroup getGroup(Alert alert) {
        // Every alert passed in must be a CommonConflict or this cast throws ClassCastException.
        CommonConflict conflict = (CommonConflict) alert;
        ID earningType = conflict.getEarningType();
        ConflictGroup conflictGroup = (ConflictGroup)
            m_mapConflictGroups.get(earningType);
        // A new group is built whenever the map has none, and name-based equality still puts
        // same-named groups on one tree node.
        if (conflictGroup == null) {
            conflictGroup = new ConflictGroup(getConflictGroupName(earningType));
        }
        return conflictGroup;
    }

    protected String getConflictGroupName(ID earningTypeID) {
        EarningType earningType = (EarningType) m_mapEarningTypes.get(earningTypeID);
        // An ID missing from the map gets a placeholder name containing the raw ID, so unknown
        // types still form a group.
        return earningType == null ? "<earning type = " + earningTypeID +">" :
               earningType.getName();
    }
}
