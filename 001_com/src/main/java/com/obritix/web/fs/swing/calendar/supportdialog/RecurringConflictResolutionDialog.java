package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * <p>This is the class used to popup when there are any Schedule Conflicts that might
 * need attention from the user. It extends OptionSelectionDialog and sets up the form. The input
 * parameter to the dialog are the set of conflicts. The resolution is described by an integer
 * array specifying the indices of the category list. An array of descriptions is internally
 * defined to choose from.</p>
 *
 * @see com.obritix.web.core.swing.form.PageComponent
 * @see com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict
 *
 */
public class RecurringConflictResolutionDialog extends OptionSelectionDialog {
	private final List<BbmScheduleConflict> m_conflicts;
	private String m_conflictSummary;


	/**
	 * Creates a dialog that asks the user what action to take about a schedule
	 * conflict.
	 *
	 * @param mgr the form manager
	 * @param conflicts the conflicts to resolve
	 */
	protected RecurringConflictResolutionDialog(FormManager mgr, List<BbmScheduleConflict> conflicts) {
		super(mgr);

		m_conflicts = conflicts;
	}


	/**
	 * Static method to be used to initiate getting input from the user to resolve a schedule
	 * conflict. The user will be given the range of conflicts and asked to provide a resolution.
	 *
	 * @param mgr the form manager
	 * @param conflicts a range of schedule conflicts to resolve
	 *
	 * @return the resolution value chosen by the user, or -1 if the dialog was canceled.
	 */
	static public int getResolution(FormManager mgr, List<BbmScheduleConflict> conflicts) {
		RecurringConflictResolutionDialog dlg = new RecurringConflictResolutionDialog(mgr, conflicts);

		// The dialog is shown modally, so the fields read below hold the user's answer once
		// setVisible returns.
		dlg.setVisible(true);

		if (dlg.m_wasCanceled == true) {
			return -1;
		}

		// The chosen list position maps to a resolution value here, so position 0 returns 3 and
		// position 1 returns 2; reordering m_resolutionIndices changes what callers receive.
		return dlg.m_resolutionIndices[dlg.m_selectedResolutionIndex];
	}

	/**
	 * @see OptionSelectionDialog#initMemberVariables()
	 */
	protected void initMemberVariables() {
		super.initMemberVariables();

		boolean hasConflictWithShift = false;
		boolean hasConflictWithEvent = false;
		for (BbmScheduleConflict conflict : m_conflicts) {
			// Types other than 32 and 64 set neither flag and fall through to the shifts-only
			// branch below, as does an empty list.
			if (conflict.getConflictType() == BbmScheduleConflict.CONFLICT_RECURRING_OVERLAP_SHIFT) {
				hasConflictWithShift = true;
			} else if (conflict.getConflictType() == BbmScheduleConflict.CONFLICT_RECURRING_OVERLAP_EVENT) {
				hasConflictWithEvent = true;
			}
		}

		// Both branches below build two messages, matching these two values by position: the first
		// always removes the recurring instances.
		m_resolutionIndices = new int[] {3, 2};

		String messageKey;
		if (hasConflictWithEvent) {
			if (hasConflictWithShift) {
				messageKey = "SCHEDULE_CONFLICT_RECURRING_OVERLAP_SHIFTS_OR_EVENTS";
				m_resolutionMessages = new String[] {
					m_formManager.getLocalizer().i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "SCHEDULE_RESOLUTION_REMOVE_RECURRING_INSTANCES"),
					m_formManager.getLocalizer().i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "SCHEDULE_RESOLUTION_REMOVE_SHIFTS_AND_CALENDAR_EVENTS")
				};
			} else {
				// event conflicts only
				messageKey = "SCHEDULE_CONFLICT_RECURRING_OVERLAP_EVENTS";
				m_resolutionMessages = new String[] {
					m_formManager.getLocalizer().i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "SCHEDULE_RESOLUTION_REMOVE_RECURRING_INSTANCES"),
					m_formManager.getLocalizer().i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "SCHEDULE_RESOLUTION_REMOVE_CALENDAR_EVENTS")
				};
			}
		} else {
			// shift conflicts only
			messageKey = "SCHEDULE_CONFLICT_RECURRING_OVERLAP_SHIFTS";
			m_resolutionMessages = new String[] {
				m_formManager.getLocalizer().i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "SCHEDULE_RESOLUTION_REMOVE_RECURRING_INSTANCES"),
				m_formManager.getLocalizer().i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", "SCHEDULE_RESOLUTION_REMOVE_SHIFTS")				
			};
		}
		// The header text depends on which conflict kinds were found, so it must be read after the
		// flags are set.
		m_conflictText = m_formManager.getLocalizer().i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle", messageKey);

		// build the summary text of the conflicts, one per line
		StringBuilder conflictBuffer = new StringBuilder();
		for (BbmScheduleConflict conflict : m_conflicts) {
			conflictBuffer.append(conflict.getLocalizedMessage(m_formManager.getLocalizer(), m_formManager.getTimeZone()));
			conflictBuffer.append(System.getProperty("line.separator"));
		}
		// Removes only the trailing separator, so the summary has one conflict per line with no
		// blank last line; an empty list yields an empty summary.
		if (conflictBuffer.length() > 0) {
			conflictBuffer.setLength(conflictBuffer.length() - System.getProperty("line.separator").length());
		}
		m_conflictSummary = conflictBuffer.toString();

		// set up the reverse hashmaps for ease of use
		m_mapResolutionToIndex = new HashMap<String, Integer>(m_resolutionIndices.length);
		m_mapIndexToResolution = new HashMap<Integer, String>(m_resolutionIndices.length);
		for (int i = 0; i < m_resolutionIndices.length; i++) {
			// The map keys are generated labels, not the localized messages, so lookups by
			// displayed text will not match them.
			String resolutionText = "resolution text index=" + Integer.toString(i);
			m_mapResolutionToIndex.put(resolutionText, new Integer(i));
			m_mapIndexToResolution.put(new Integer(i), resolutionText);
		}

		// Preselects the first option, removing the recurring instances.
		m_selectedResolutionIndex = 0;
	}

	/**
	 * @see OptionSelectionDialog#getDetailComponent(FormGroupModel)
	 */
	protected Component getDetailComponent(FormGroupModel fieldModel) {
		// Four rows by thirty columns sets the preferred size; longer summaries scroll vertically
		// because horizontal scrolling is disabled and lines wrap at word boundaries.
		JTextArea conflictTextArea = new JTextArea(m_conflictSummary, 4, 30);
		conflictTextArea.setFont(FontFactory.TEXT_FONT);
		conflictTextArea.setLineWrap(true);
		conflictTextArea.setWrapStyleWord(true);
		conflictTextArea.setBackground(ColorFactory.BODY_COLOR);
		
		JScrollPane conflictScrollPane = new JScrollPane(conflictTextArea, 
		ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		conflictScrollPane.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(ColorFactory.FORM_BORDER_COLOR),
			BorderFactory.createEmptyBorder(5, 5, 5, 5))
		);		
		
		return conflictScrollPane;
	}

	/**
	 * @see com.obritix.web.core.swing.form.PageComponent#setTitle()
	 */
	protected void setTitle(PageComponent page) {
		page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CONFLICTRES_DIALOGTITLE"));
	}
}
