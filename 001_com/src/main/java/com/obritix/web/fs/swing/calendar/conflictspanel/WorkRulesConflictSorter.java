/*
 * Groups work-rule alerts: shift conflicts are grouped by their numeric type under a localized
 * name, and every other alert falls into one shared work-rules group. The public getGroup checks
 * the runtime type and passes the alert to one of two protected overloads.
 */
package com.obritix.web.fs.swing.calendar.conflictspanel;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.shifts.model.ShiftsConflict;
import com.obritix.ejb.bbm.workrules.model.Alert;
import com.obritix.ejb.bbm.workrules.model.CommonConflict;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class WorkRulesConflictSorter implements ConflictSorter {

    protected HashMap m_mapShiftsConflictGroups = new HashMap();
    protected ConflictGroup m_groupWorkRules = null;

    protected Localizer m_localizer;
    protected ResourceBundle m_fsBundle;

    protected Map<String, String> m_verticalizedStringMap;

    public WorkRulesConflictSorter(Localizer localizer, Map<String, String> verticalizedStringMap) {
        m_localizer = localizer;
        // The bundle is resolved once, for the localizer's language locale at construction time.
        m_fsBundle = localizer.
                getBundle("com.obritix.web.fs.l10n.FsWebBundle",
                          localizer.getLocaleContext().
                          getLanguageLocale());
        m_verticalizedStringMap = verticalizedStringMap;
    }

    public ConflictGroup getGroup(Alert alert) {
        // The casts pick the overload at compile time; an alert that is neither a ShiftsConflict
        // nor a CommonConflict throws ClassCastException.
        if (alert instanceof ShiftsConflict)
            return getGroup( (ShiftsConflict) alert);
        return getGroup( (CommonConflict) alert);
    }

    protected ConflictGroup getGroup(ShiftsConflict conflict) {
        // The type is boxed so it can key the HashMap; separate groups with the same localized
        // name still compare equal.
        Integer shiftConflictType = new Integer(conflict.getType());
        ConflictGroup conflictGroup = (ConflictGroup)
                m_mapShiftsConflictGroups.get(shiftConflictType);
        if (conflictGroup == null) {
            conflictGroup = new ConflictGroup(
                    getShiftConflictGroupName(shiftConflictType));
        }
        return conflictGroup;
    }

    protected String getShiftConflictGroupName(Integer type) {
        return ShiftsConflict.getStringKeyFromType(type,
                this.m_localizer, this.m_verticalizedStringMap);
    }

    protected ConflictGroup getGroup(CommonConflict conflict) {
        // The group is created on first use and reused after that, so all common conflicts share
        // one instance.
        if (m_groupWorkRules == null) {
            String workRulesGroupName = m_localizer.i18n(
                    "com.obritix.web.fs.l10n.FsWebBundle",
                    "FS_CAL_CONFLICTSGROUP_WORKRULES");
            m_groupWorkRules = new ConflictGroup(workRulesGroupName);
        }
        return m_groupWorkRules;
    }
}
