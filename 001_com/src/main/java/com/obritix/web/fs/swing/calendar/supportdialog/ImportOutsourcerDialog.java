/*
 * Asks the user for an organization and a date range, then imports outsourcer staffing profiles
 * for them through the calendar cache and reports the outcome. The constructor seeds the dates
 * from the cache's scheduling period before building the dialog, and setupOrgs turns the cache's
 * organization IDs into combo items. MyFormGroupModel connects the form to the dialog: getObject
 * gives fields their initial values, and setObject writes edits into m_currentStartDate,
 * m_currentEndDate and m_currentOrgID. ImportOutsourcer reads those fields once the dialog is
 * closed, runs the import and maps the numeric result to a localized message.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.core.swing.form.EditorField;
import com.obritix.web.core.swing.form.FormComponent;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;
import com.obritix.web.fs.swing.calendar.ui.combomodel.OrgComboItem;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * A dialog that prompts the user for an organization and a date range
 * from which outsourcer staffing profiles are imported.
 */
public class ImportOutsourcerDialog extends BaseDialog
{
    /**
     * These strings name form fields and model entries and are never shown to the user; the title
     * line's visible text comes from getObject.
     */
    protected static final String IMPORT_TITLE = "Import title";
    protected static final String IMPORT_ORGS = "Import orgs";

    protected static final String START_DATE = "Start date";
    protected static final String END_DATE = "End date";

    /**
     * Starts empty and stays empty in org mode; otherwise setupOrgs fills it.
     */
    protected OrgComboItem[] m_arrayOrgs = new OrgComboItem[0];

    protected FormGroup m_groupOrgs;

    protected FormGroup m_groupMain;

    protected FormComponent m_componentMain;
    protected CalendarViewCache m_cache;

    // Fields
    protected Date m_currentStartDate;
    protected Date m_currentEndDate;
    /**
     * Null means no organization was chosen, in which case ImportOutsourcer imports nothing.
     */
    protected ID m_currentOrgID;

    public Date GetStartDate()
    {
        return m_currentStartDate;
    }

    public Date GetEndDate()
    {
        return m_currentEndDate;
    }

    public ID GetOrg()
    {
        return m_currentOrgID;
    }

    // Constructor
    protected ImportOutsourcerDialog(FormManager formManager, CalendarViewCache cache)
    {
        super(formManager);
        m_cache = cache;
        // The dialog opens with the scheduling period's start and end as the default range.
        SchedulingPeriod sp = m_cache.getSchedulingPeriod();
        m_currentStartDate = sp.getStartTime();
        m_currentEndDate = sp.getEndTime();

        initializeDialog();
    }

    public static void ImportOutsourcer(FormManager formManager, CalendarViewCache cache)
    {

        ImportOutsourcerDialog importOutsourcerDialog = new ImportOutsourcerDialog(formManager, cache);
        // The fields below are read as soon as setVisible returns, so they hold the user's choices
        // only if the dialog blocks until it is closed.
        importOutsourcerDialog.setVisible(true);

        // import
        if (!importOutsourcerDialog.m_wasCanceled)
        {
            Date start = importOutsourcerDialog.GetStartDate();
            Date end = importOutsourcerDialog.GetEndDate();
            ID orgID = importOutsourcerDialog.GetOrg();
            // Without a chosen organization nothing is imported and no message is shown.
            if (orgID != null)
            {
                Organization org = cache.getOrganization(orgID);
                ID campaignID = cache.getCampaignID();
                // Result codes: 0 success, 1 app server, 2 adapter, 3 connection, 4 integration
                // server, 5 import not configured. Any other value shows no message.
                int result = cache.importStaffingProfiles(orgID, campaignID, start, end);
                // The organization's name is the single message parameter for every result text.
                Object[] params = { org.getName() };
                switch (result)
                {
                    case 0:
                    {
                        // localize success message
                        String str = formManager.getLocalizer().i18n(cache.getFSBundle(), "FS_OUTSOURCER_RESULT_SUCCESS", params);
                        JOptionPane.showMessageDialog(null, str);
                        // After a successful import the work pane prefilter is refreshed only
                        // while phantoms are shown.
                        if (cache.showPhantoms())
                        {
                            cache.updateWorkPanePrefilter();
                        }
                        break;
                    }
                    case 5:
                    {
                        // import not defined message
                        String str = formManager.getLocalizer().i18n(cache.getFSBundle(), "FS_OUTSOURCER_RESULT_CONFIG", params);
                        JOptionPane.showMessageDialog(null, str);
                        break;
                    }
                    case 3:
                    {
                        // connection problem message
                        String str = formManager.getLocalizer().i18n(cache.getFSBundle(), "FS_OUTSOURCER_RESULT_CONNECTIONE", params);
                        JOptionPane.showMessageDialog(null, str);
                        break;
                    }
                    case 4:
                    {
                        // integration server problem message
                        String str = formManager.getLocalizer().i18n(cache.getFSBundle(), "FS_OUTSOURCER_RESULT_INTEGRATION_SERVERE", params);
                        JOptionPane.showMessageDialog(null, str);
                        break;
                    }
                    case 1:
                    {
                        // app server problem message
                        String str = formManager.getLocalizer().i18n(cache.getFSBundle(), "FS_OUTSOURCER_RESULT_APPSERVERE", params);
                        JOptionPane.showMessageDialog(null, str);
                        break;
                    }
                    case 2:
                    {
                        // adapter problem message
                        String str = formManager.getLocalizer().i18n(cache.getFSBundle(), "FS_OUTSOURCER_RESULT_ADAPTER_PROCESSE", params);
                        JOptionPane.showMessageDialog(null, str);
                        break;
                    }
                }
            }
        }
    }

    protected void initMemberVariables()
    {
        super.initMemberVariables();
        setupOrgs();
    }

    protected void setupOrgs()
    {
        // In org mode no list is built and m_arrayOrgs keeps its current contents.
        if (!m_cache.isInOrgMode())
        {
            ID campaignID = m_cache.getCampaignID();
            Collection orgColl = m_cache.bkGetOrgsForSP(campaignID);

            int nextIndex = 0;
            if (orgColl != null)
            {
                // The array is one slot longer than the collection, and IDs that resolve to no
                // organization are skipped, so unused slots stay null. For example, 3 IDs with one
                // unresolved give 4 slots: two items followed by two nulls.
                m_arrayOrgs = new OrgComboItem[orgColl.size() + 1];
                Iterator itOrgs = orgColl.iterator();
                boolean isEmpty = true;
                while (itOrgs.hasNext())
                {
                    isEmpty = false;
                    ID nextID = (ID) itOrgs.next();
                    Organization nextOrg = m_cache.getOrganization(nextID);
                    if (nextOrg != null)
                        m_arrayOrgs[nextIndex++] = new OrgComboItem(nextOrg);
                }

                // isEmpty stays true only when the collection has no elements; the one slot then
                // holds an item without an organization, which setObject turns into a null ID.
                if (isEmpty)
                    m_arrayOrgs[0] = new OrgComboItem(null);
            }
        }
    }

    /**
     * @see BaseDialog#setTitle(PageComponent)
     *      Gets the dialog title.
     */
    protected void setTitle(PageComponent page)
    {
        page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_OUTSOURCER_DIALOGTITLE"));
    }

    /**
     * @see BaseDialog#resetValues()
     *      Set to defaults.
     */
    protected void resetValues()
    {
        // Resetting is delegated to the two groups that hold the dialog's fields.
        m_groupOrgs.resetValues();
        m_groupMain.resetValues();
    }

    /**
     * @see BaseDialog#initComponentsForPage(FormGroupModel) Init rows/columns.
     */
    protected void initComponentsForPage(FormGroupModel fieldModel)
    {
        m_groupOrgs = new FormGroup(m_formManager, fieldModel, 0, 1, null);
        m_groupOrgs.addMutableLabel(IMPORT_TITLE, null, null, null);
        EditorField optionList = m_groupOrgs.addOptionList(IMPORT_ORGS, null, null, m_arrayOrgs, null);
        // Clearing the selection means that no organization is chosen until the user picks one.
        optionList.setValue(null);
        m_groupMain = new FormGroup(m_formManager, fieldModel, 0, 2, null);
        // One validator instance checks both date pickers.
        DateValidator startAndEndValidator = new DateValidator(m_formManager, null, null, null, true);
        m_groupMain.addDatePickerFE_EF(START_DATE, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_STARTDATE"), startAndEndValidator, null);
        m_groupMain.addDatePickerFE_EF(END_DATE, m_formManager.getLocalizer().i18n(m_fsBundle, "FS_EVENT_ENDDATE"), startAndEndValidator, null);

        // The organization group and the date group each get their own FormComponent, and
        // m_componentMain stacks them.
        FormComponent componentTop = new FormComponent(m_formManager);
        Component[] componentsTop =
        { m_groupOrgs };
        componentTop.setComponents(componentsTop);

        FormComponent componentBottom = new FormComponent(m_formManager);
        Component[] componentsBottom =
        { m_groupMain };
        componentBottom.setComponents(componentsBottom);

        Component[] componentsMain =
        { componentTop, componentBottom };

        m_componentMain = new FormComponent(m_formManager);
        m_componentMain.setComponents(componentsMain, 0, -1);
    }

    /**
     * @see BaseDialog#getComponentsForPage()
     *      Get the ordered list of components that display fields.
     */
    protected Component[] getComponentsForPage()
    {
        Component[] components =
        { m_componentMain };
        return components;
    }

    /**
     * @see BaseDialog#createFormGroupModel() Define a nested class for this model.
     */
    protected FormGroupModel createFormGroupModel()
    {
        return new MyFormGroupModel();
    }

    /**
     * Model for a dialog.
     * <p>
     * Fields are stored in data members so the values can be passed around after the constructor has run.
     */
    protected class MyFormGroupModel extends FormGroupModel
    {
        public MyFormGroupModel()
        {
            // Nothing.
        }

        /**
         * Set a setting.
         * 
         * @return True if the name was handled.
         */
        public boolean setObject(String name, Object value)
        {
            // Values arrive here under the same names the fields were registered with in
            // initComponentsForPage.
            if (name.equals(START_DATE))
            {
                // The cast assumes the date picker hands over a Date.
                m_currentStartDate = (Date) value;
            }
            else if (name.equals(END_DATE))
            {
                m_currentEndDate = (Date) value;
            }
            else if (name.equals(IMPORT_ORGS))
            {
                // Both an empty selection and an item without an organization clear the chosen ID.
                if (value == null || ((OrgComboItem) value).getOrganization() == null)
                    m_currentOrgID = null;
                else
                {
                    Organization org = ((OrgComboItem) value).getOrganization();
                    m_currentOrgID = org.getID();
                }
            }
            else
            {
                // Unhandled names, including the read-only IMPORT_TITLE label, return false.
                return false;
            }

            return true;
        }

        /**
         * Retrieve a setting.
         * 
         * @return The value, or null if the name was not handled.
         */
        public Object getObject(String name)
        {
            if (name.equals(IMPORT_TITLE))
            {
                // The mutable title label gets its localized text from here and not from a stored
                // value.
                return m_formManager.getLocalizer().i18n(m_fsBundle, "FS_OUTSOURCER_DIALOGTITLELINE");
            }
            if (START_DATE.equals(name))
            {
                return m_currentStartDate;
            }
            if (END_DATE.equals(name))
            {
                return m_currentEndDate;
            }
            if (IMPORT_ORGS.equals(name))
            {
                // The return value is always a new OrgComboItem built from the cache's
                // organization for the current ID, not an element of m_arrayOrgs.
                return new OrgComboItem(m_cache.getOrganization(m_currentOrgID));
            }

            return null;
        }
    }
}
