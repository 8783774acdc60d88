/*
 * Shows a dialog in which the user picks which extra employee header fields the calendar shows,
 * using a dual list of available and chosen fields. Each field is a ComparablePair of a numeric
 * code and a localized label. getAllFields supplies the fixed field list, and
 * initComponentsForPage splits it into the two sides by matching each code, as a string, against
 * the codes held in the cache. doOKButton writes the codes on the chosen side back to the cache
 * and closes the dialog. ValuePairRenderer shows only the label of each pair, and ComparablePair
 * orders pairs by label.
 */
package com.obritix.web.fs.swing.calendar.supportdialog;

import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.FormGroup;
import com.obritix.web.core.swing.form.FormGroupModel;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PageComponent;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.dialog.BaseDialog;
import com.calbeno.web.core.swing.ui.duallist.DualListBox;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.SortedSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class EmployeeHeaderSelectionDialog extends BaseDialog
{
    /**
     * Supplies the stored header codes and receives the new ones on OK; getAllFields also asks it
     * for the monthly licence and the SubCampaign label.
     */
    protected CalendarViewCache    m_cache;
    /**
     * The only component returned by getComponentsForPage; it holds the dual list box.
     */
    protected FormGroup            m_formGroup;
    /**
     * Created in initComponentsForPage and read in doOKButton, so OK must not run before the page
     * is built.
     */
    protected DualListBox          m_dualListBox;


    //Constructor
    protected EmployeeHeaderSelectionDialog(FormManager formManager, CalendarViewCache cache)
    {
        super(formManager);
        m_cache = cache;
    }


    /**
     * Shows a dialog for the user to select the extra employee header fields.
     */
    public static void ShowDialog(FormManager formManager, CalendarViewCache cache)
    {
        EmployeeHeaderSelectionDialog dialog = new EmployeeHeaderSelectionDialog(formManager, cache);
        dialog.setVisible(true);
    }


    /**
     * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#setTitle(PageComponent)
     */
    protected void setTitle(PageComponent page)
    {
        // The title text is looked up in the fs bundle held by BaseDialog.
        page.setTitle(m_formManager.getLocalizer().i18n(m_fsBundle, "FS_CAL_DEFINE_EXTRA_HEADER_INFORMATION"));
    }


    /**
     * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#resetValues()
     */
    protected void resetValues()
    {
    }


    /**
     * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#initComponentsForPage(FormGroupModel)
     */
    protected void initComponentsForPage(FormGroupModel fieldModel)
    {
        m_formGroup = new FormGroup(m_formManager, fieldModel, 1, 3, false);

        // Stored codes are strings, while field codes are Integers, so each code is compared
        // through toString: code 7 matches "7" but not "07".
        String[] arrChosenFields = m_cache.getEmployeeHeaderCodes();
        List<String> chosenFields = Arrays.asList(arrChosenFields);
        ArrayList<ComparablePair<Integer, String>> allFields = getAllFields();

        ArrayList<ComparablePair<Integer, String>> availableFields = new ArrayList<ComparablePair<Integer, String>>();
        ArrayList<ComparablePair<Integer, String>> chosenValues = new ArrayList<ComparablePair<Integer, String>>();
        // A field goes to exactly one side. A stored code that matches no field in allFields shows
        // on neither side, so it is not written back when OK is pressed.
        for (ComparablePair<Integer, String> field : allFields)
        {
            if (!chosenFields.contains(field.getFirst().toString()))
            {
                availableFields.add(field);
            }
            else
            {
                chosenValues.add(field);
            }
        }

        m_dualListBox = new DualListBox(m_formManager, 10);

        //Override the renderers so that we display the second item in the pair.
        m_dualListBox.setSourceCellRenderer(new ValuePairRenderer());
        m_dualListBox.setDestinationCellRenderer(new ValuePairRenderer());

        // Both sides start from the split above. For example, if the cache holds "7" and "11",
        // Address and email start on the destination side and every other field starts on the
        // source side.
        m_dualListBox.addSourceElements(availableFields.toArray());
        m_dualListBox.addDestinationElements(chosenValues.toArray());

        m_formGroup.add(m_dualListBox);
    }


    /**
     * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#getComponentsForPage()
     */
    protected Component[] getComponentsForPage()
    {
        Component[] components = { m_formGroup };
        return components;
    }


    /**
     * @see com.obritix.web.fs.swing.calendar.dialog.BaseDialog#createFormGroupModel()
     */
    @Override
    protected FormGroupModel createFormGroupModel()
    {
        // Gives this dialog a model that just stores named values in a map.
        return new MyFormGroupModel();
    }


    protected class MyFormGroupModel extends FormGroupModel
    {
        /**
         * Hashtable rejects null keys and null values, so storing a null value throws
         * NullPointerException.
         */
        private final Hashtable<String, Object> componentMap = new Hashtable<String, Object>();


        public MyFormGroupModel()
        {
            //Nothing.
        }


        public boolean setObject(String name, Object value)
        {
            // A null name is refused with false, since the Hashtable would throw on a null key.
            if (name != null)
            {
                componentMap.put(name, value);
                return true;
            }

            return false;
        }


        public Object getObject(String name)
        {
            if (name != null)
            {
                return componentMap.get(name);
            }

            return null;
        }
    }


    /**
     * Handle OK button press.
     *
     */
    protected void doOKButton()
    {

        // Cleared before saving so that a caller can tell an OK close from a cancel.
        m_wasCanceled = false;

        SortedSet<Object> employeeHeaders = this.m_dualListBox.destinationElements();
        // The array has the same size as the chosen set, so every slot is filled in the set's own
        // iteration order.
        String[] newHeaderCodes = new String[employeeHeaders.size()];
        int i = 0;
        for (Object field : employeeHeaders)
        {
            // The cast holds because only ComparablePair elements are added to the list box in
            // initComponentsForPage.
            newHeaderCodes[i] = ((ComparablePair<Integer, String>) field).getFirst().toString();
            i++;
        }
        // For example, choosing Address and email stores the codes "7" and "11", in the order the
        // set returns them.
        m_cache.setEmployeeHeaderCodes(newHeaderCodes);

        closeDialog();
    }


    /**
     * Builds the full list of selectable fields in a fixed display order. Codes do not follow that
     * order and are not contiguous: most are from 0 to 52, and 1001 to 1003 are fs fields. A new
     * field needs a code that no other entry uses, because stored selections refer to fields only
     * by code.
     */
    private ArrayList<ComparablePair<Integer, String>> getAllFields()
    {
        ArrayList<ComparablePair<Integer, String>> retValue = new ArrayList<ComparablePair<Integer, String>>();

        String bbmBundle = "com.obritix.web.bbm.l10n.BbmWebBundle";
        String fsBundle = "com.obritix.web.fs.l10n.FsWebBundle";

        m_formManager.getLocalizer().getBundle(bbmBundle);
        Localizer localizer = m_formManager.getLocalizer();

        retValue.add(new ComparablePair<Integer, String>(new Integer(7), localizer.i18n(bbmBundle, "Address")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(8), localizer.i18n(bbmBundle, "birthDate")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(9), localizer.i18n(bbmBundle, "TEMPLATE_HEADER_CHAT_SESSIONS")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(10), localizer.i18n(bbmBundle, "DataSourceIDs")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(11), localizer.i18n(bbmBundle, "email")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(0), localizer.i18n(bbmBundle, "employeeNumber")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(52), localizer.i18n(bbmBundle, "EmployeeType")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(13), localizer.i18n(bbmBundle, "endDate")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(14), localizer.i18n(bbmBundle, "homePhone")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(15), localizer.i18n(bbmBundle, "isSupervisor")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(16), localizer.i18n(bbmBundle, "IsTeamLead")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(17), localizer.i18n(bbmBundle, "jobTitle")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(3), localizer.i18n(bbmBundle, "middleInitial")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(18), localizer.i18n(bbmBundle, "FilterField_75")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(20), localizer.i18n(bbmBundle, "FilterField_77")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(19), localizer.i18n(bbmBundle, "FilterField_79")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(21), localizer.i18n(bbmBundle, "FilterField_81")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(22), localizer.i18n(bbmBundle, "FilterField_59")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(23), localizer.i18n(bbmBundle, "FilterField_60")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(24), localizer.i18n(bbmBundle, "cellPhone")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(25), localizer.i18n(bbmBundle, "organization")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(26), localizer.i18n(bbmBundle, "FilterField_71")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(27), localizer.i18n(bbmBundle, "FilterField_70")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(28), localizer.i18n(bbmBundle, "PopupAddress")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(29), localizer.i18n(bbmBundle, "SecureField_43")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(30), localizer.i18n(bbmBundle, "FilterField_55")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(31), localizer.i18n(bbmBundle, "Quality_Score")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(32), localizer.i18n(bbmBundle, "rank")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(33), localizer.i18n(bbmBundle, "ScheduledWeeklyHours")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(34), localizer.i18n(bbmBundle, "startDate")));

        // The SubCampaign label comes from the cache's getVerticalizedString, given the key and
        // the bundle's localized text.
        String verticalizedString = m_cache.getVerticalizedString("SubCampaign", localizer.i18n(bbmBundle, "SubCampaign"));
        retValue.add(new ComparablePair<Integer, String>(new Integer(35), verticalizedString));

        retValue.add(new ComparablePair<Integer, String>(new Integer(4), localizer.i18n(bbmBundle, "suffix")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(36), localizer.i18n(bbmBundle, "managerID")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(40), localizer.i18n(bbmBundle, "ssn")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(41), localizer.i18n(bbmBundle, "TeamLead")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(45), localizer.i18n(bbmBundle, "TimeBank")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(46), localizer.i18n(bbmBundle, "FilterField_72")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(47), localizer.i18n(bbmBundle, "FilterField_73")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(48), localizer.i18n(bbmBundle, "WAGE")));
        retValue.add(new ComparablePair<Integer, String>(new Integer(49), localizer.i18n(bbmBundle, "workPhone")));

        // Code 1003 is always offered; 1001 and 1002 are offered only with a monthly licence.
        // Without that licence, stored codes 1001 and 1002 match no field and are dropped on the
        // next OK.
        retValue.add(new ComparablePair<Integer, String>(new Integer(1003), localizer.i18n(fsBundle, "SCHEDULED_SP_HOURS")));

        if (m_cache.hasMonthlyLicense())
        {
            retValue.add(new ComparablePair<Integer, String>(new Integer(1001), localizer.i18n(fsBundle, "MINIMUM_MONTHLY_HOURS")));
            retValue.add(new ComparablePair<Integer, String>(new Integer(1002), localizer.i18n(fsBundle, "MAXIMUM_MONTHLY_HOURS")));
        }

        return retValue;
    }


    /**
     * Pairs are compared by their second element only, so two pairs with the same label compare as
     * equal whatever their codes are.
     */
    protected class ComparablePair<T1, T2> extends Pair<T1, T2> implements Comparable<ComparablePair<T1, T2>>
    {

        public ComparablePair()
        {
            //Nothing.
        }


        public ComparablePair(T1 oFirst, T2 oSecond)
        {
            super(oFirst, oSecond);
        }


        @SuppressWarnings("unchecked")
        @Override
        public int compareTo(ComparablePair<T1, T2> o)
        {
            // Only the other pair's label is checked here. A null label on this pair fails instead
            // at the compareTo call below, and a label that is not Comparable fails at the cast.
            if (o.getSecond() == null)
            {
                throw new NullPointerException("ComparablePair o.getSecond() is null.");
            }

            Comparable secondItem = (Comparable) o.getSecond();
            Comparable thisSecondItem = (Comparable) this.getSecond();
            // With String labels this is the case-sensitive String order, so an upper-case initial
            // sorts before any lower-case one: "Wage" comes before "email".
            return thisSecondItem.compareTo(secondItem);
        }
    }


    protected class ValuePairRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // The super call applies the list's selection and focus styling; only the text is
            // replaced afterwards.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            String text = "";
            try
            {
                @SuppressWarnings("unchecked")
                Pair<Integer, String> pair = (Pair<Integer, String>) value;
                // Concatenating with "" turns a null label into the text "null".
                text = text + pair.getSecond();
            }
            catch (ClassCastException e)
            {
                // A value that is not a Pair is logged and shown as an empty cell, so rendering
                // goes on.
                LogUtil.logWithThread(e);
            }
            setText(text);

            return this;
        }
    }


    @Override
    protected void initUtilityPane()
    {
        // Printing and help are switched off in the utility pane for this dialog.
        getUtilityPane().setIsPrintEnabled(false);
        getUtilityPane().setIsHelpEnabled(false);

    }

}
