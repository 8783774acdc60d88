/*
 * Maps each alert to the group it is listed under.
 */
package com.obritix.web.fs.swing.calendar.conflictspanel;

import com.obritix.ejb.bbm.workrules.model.Alert;

public interface ConflictSorter {
    ConflictGroup getGroup(Alert alert);
}
