/*
 * Turns a collection of scheduling warnings into a read-only text listing and shows it in a dialog
 * whose title depends on whether the run hit a fatal error. initComponentsForPage builds one form
 * group holding a scrolling text area. getComponentsForPage hands that group back, so it relies on
 * the group having been built first. Callers can read back the IDs of the warnings shown and the
 * fatal flag.
 */
package com.obritix.web.fs.swing.calendar.schedule;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingWarning;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the warnings a scheduling or recalculation run reported, grouped by their type. OK lets
 * the run go on, Cancel asks to stop it. A fatal error (the run cannot go on) is shown under the
 * error title.
 */
public class SchedulingWarningDialog extends BaseDialog
{
    private static final long serialVersionUID = 1L;

    private final CalendarViewCache m_cache;
    /**
     * Raw collection; every element is cast to SchedulingWarning when the IDs are collected and
     * when the text is built, so any other element type throws ClassCastException there.
     */
    private final Collection        m_warnings;
    private final boolean           m_hasFatalError;
    private FormGroup               m_formGroup;

    public SchedulingWarningDialog(CalendarViewCache cache, FormManager formManager, Collection warnings, boolean hasFatalError)
    {
        super(formManager);
        m_cache = cache;
        m_warnings = warnings;
        m_hasFatalError = hasFatalError;
        setStartupSize(new Dimension(500, 400));
    }

    /** IDs of the warnings shown, so they can be removed from the scheduling state. */
    public Collection<ID> getWarningIDs()
    {
        List<ID> ids = new ArrayList<ID>();
        // One ID per warning, in the collection's iteration order, duplicates kept; an empty
        // collection gives an empty list.
        for (Iterator i = m_warnings.iterator(); i.hasNext(); ) {
            ids.add(((SchedulingWarning)i.next()).getID());
        }
        return ids;
    }

    public boolean hasFatalError()
    {
        return m_hasFatalError;
    }

    protected void setTitle(PageComponent page)
    {
        // Both keys are looked up in m_fsBundle; the flag only picks which key is used.
        page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle,
            m_hasFatalError ? "FS_SCHEDULING_ERROR_DIALOGTITLE" : "FS_SCHEDULING_WARNING_DIALOGTITLE"));
    }

    /**
     * Left empty because the dialog has no editable fields to restore.
     */
    protected void resetValues()
    {
    }

    protected void initComponentsForPage(FormGroupModel formGroupModel)
    {
        m_formGroup = new FormGroup(m_formManager, formGroupModel, 0, 1, false);

        // Group the warnings by type, keeping the order in which the types first appear.
        Map<String, List<SchedulingWarning>> byType = new LinkedHashMap<String, List<SchedulingWarning>>();
        for (Iterator i = m_warnings.iterator(); i.hasNext(); ) {
            SchedulingWarning warning = (SchedulingWarning)i.next();
            List<SchedulingWarning> ofType = byType.get(warning.getTypeString());
            if (ofType == null) {
                ofType = new ArrayList<SchedulingWarning>();
                byType.put(warning.getTypeString(), ofType);
            }
            ofType.add(warning);
        }
        // Each type becomes a header line followed by its warnings indented four spaces. For
        // example, warnings A:x, B:y, A:z become "A\n    x\n    z\nB\n    y\n".
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, List<SchedulingWarning>> entry : byType.entrySet()) {
            text.append(entry.getKey()).append('\n');
            for (SchedulingWarning warning : entry.getValue()) {
                text.append("    ").append(warning.getWarning()).append('\n');
            }
        }
        // The 15 rows by 50 columns only set the preferred size; longer text scrolls inside the
        // JScrollPane and wraps at word boundaries.
        JTextArea textArea = new JTextArea(text.toString(), 15, 50);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        m_formGroup.add(new JScrollPane(textArea));
    }

    protected Component[] getComponentsForPage()
    {
        // Holds null if initComponentsForPage has not run yet.
        Component[] components = { m_formGroup };
        return components;
    }

    protected FormGroupModel createFormGroupModel()
    {
        // The page binds no named fields: setObject returning false reports the name as not
        // handled, and getObject returns no value.
        return new FormGroupModel() {
            public boolean setObject(String name, Object value)
            {
                return false;
            }

            public Object getObject(String name)
            {
                return null;
            }
        };
    }
}
