/*
 * Shows a schedule conflict's localized message and lets the user pick one of the resolutions it
 * offers, using the option dialog from OptionSelectionDialog. initMemberVariables fills the
 * messages and field-name maps from the conflict. getResolution shows the dialog and turns the
 * chosen position back into a resolution code.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictResolutions;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;

import java.util.HashMap;

public class ConflictResolutionDialog extends OptionSelectionDialog {
    protected BbmScheduleConflict m_conflict;

    /**
     * initMemberVariables dereferences m_conflict, so the conflict is stored before
     * initializeDialog is called.
     */
    protected ConflictResolutionDialog(FormManager mgr, BbmScheduleConflict conflict) {
        super(mgr);

        // initialize members:
        m_conflict = conflict;

        // initialize rest of dialog:
        initializeDialog();

    }

    /**
     * Returns -1 when canceled; otherwise the resolution code at the selected position. For
     * example, resolutions {4, 7} with the second chosen give index 1 and return 7.
     */
    public static int getResolution(FormManager mgr, BbmScheduleConflict conflict) {
        ConflictResolutionDialog dialog = new ConflictResolutionDialog(mgr, conflict);
        dialog.setVisible(true);
        if (dialog.m_wasCanceled) {
            return -1;
        }

        return dialog.m_resolutionIndices[dialog.m_selectedResolutionIndex];
    }

    protected void initMemberVariables() {
        super.initMemberVariables();
        m_conflictText = m_conflict.getLocalizedMessage(m_formManager.getLocalizer(), m_formManager.getTimeZone());

        m_resolutionIndices = m_conflict.getResolutions();
        m_resolutionMessages = new String[m_resolutionIndices.length];
        // Each position i gets the field name "resolution text index=i", mapped both ways:
        // position 0 maps to "resolution text index=0" and back.
        m_mapResolutionToIndex = new HashMap<String, Integer>(m_resolutionIndices.length);
        m_mapIndexToResolution = new HashMap<Integer, String>(m_resolutionIndices.length);
        for (int i = 0; i < m_resolutionIndices.length; i++) {
            m_resolutionMessages[i] = BbmScheduleConflictResolutions.getLocalizedMessage(m_resolutionIndices[i], m_formManager.getLocalizer());
            String fieldName = "resolution text index=" + Integer.toString(i);
            m_mapResolutionToIndex.put(fieldName, new Integer(i));
            m_mapIndexToResolution.put(new Integer(i), fieldName);
        }

        // Preselects the first offered resolution.
        m_selectedResolutionIndex = 0;
    }

    protected void setTitle(PageComponent page) {
        page.setTitle(m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
                "FS_CONFLICTRES_DIALOGTITLE"));
    }

}
