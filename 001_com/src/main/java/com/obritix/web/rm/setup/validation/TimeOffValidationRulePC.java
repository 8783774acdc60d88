/*
 * Page component for the time-off validation rule list. It shares a ValidationPageModel with its
 * caller: it reads the requestable activities and selected activity IDs to render the
 * activity-type dropdown, and writes the posted selection back into the model. It also collects
 * rule keys marked as multi-valued. When any exist, it emits them as a comma-separated hidden
 * input alongside the component's required HTML.
 */
package com.obritix.web.rm.setup.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.rm.util.RmUtil;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.calbeno.web.rm.rest.util.RmUtils;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class TimeOffValidationRulePC extends MultiColListPC
{
    private static final long serialVersionUID = 1L;

    private static final String VALIDATIONBYTYPE_FN = "VALIDATIONBYTYPE_FN";
    private static final String MULTI_VALUED_KEYS_FN = "multiValuedRuleKeys";
    private static final String ALL = "all";

    /**
     * Being transient, the bundle is not part of the serialized state of the component.
     */
    private final transient ResourceBundle rmBundle;
    private final ValidationPageModel pageModel;
    private Set<String> multiValuedKeys;

    public TimeOffValidationRulePC(RequestContext context, ValidationPageModel pageModel, ResourceBundle rmBundle)
    {
        super(context);
        this.rmBundle = rmBundle;
        this.pageModel = pageModel;

        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
        addRequiredJavaScriptFile(RmJavaScriptFileID.TIME_OFF_VALIDATION_RULES);
    }

    public DefaultMultiColumnNodeData createValidateByTypeDropDown(boolean enabled)
    {
        String dropDownString = getValidateByTypeDropDownHtml(enabled);
        String label = m_localizer.i18n(rmBundle, "VALIDATIONBYTYPE_ACTIVITIES");

        // The result is a single row with id "r0" whose one cell holds the label, a colon and the
        // dropdown HTML.
        DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData("r0");
        rowData.add(label + ": " + dropDownString);
        return rowData;
    }

    public Collection<String> getApplicableTimeOffValidatorsOnFlexRequests() {
        return Arrays.asList(RmSetupUtil.getTimeOffKeysForFlexTimeAutoProcessing());
    }

    /**
     * Returns true as soon as one selected activity has timeoffWithFlex equal to 1; a null
     * selection gives false.
     */
    public boolean isSelectedActivitiesHasFlexActivity() {
        if (pageModel.getSelectedActivities() == null) {
            return false;
        }
        
        for (ActivityProperties pro : pageModel.getSelectedActivities()) {
            if (pro.getTimeoffWithFlex() == 1) {
                return true;
            }
        }
        
        return false;
    }

    private String getValidateByTypeDropDownHtml(boolean enabled)
    {
        // Time-off requestable activities, preceded by the "all" option
        List<StringsPair> options = new ArrayList<>(1);
        options.add(new StringsPair(ALL, i18n(rmBundle, "REQUEST_TYPE_ALL")));
        for (Activity activity : pageModel.timeoffRequestableActivities)
        {
            options.add(new StringsPair(activity.getID().toString(), activity.getName()));
        }

        // Without selected IDs in the page model, the dropdown defaults to "all"; IDs 5 and 9 give
        // the selection ["5", "9"].
        String[] selected = null;

        if (hasSelectedActivities())
        {
            List<ID> selectedIDs = pageModel.getSelectedTimeoffTypeActivityIDs();
            selected = new String[selectedIDs.size()];

            int i = 0;
            for (ID id : selectedIDs)
            {
                selected[i++] = id.toString();
            }
        }

        if (selected == null)
        {
            selected = new String[1];
            selected[0] = ALL;
        }

        return HtmlUtil.makeSelectInput(VALIDATIONBYTYPE_FN, selected, "", options, true, enabled);
    }

    private boolean hasSelectedActivities()
    {
        // The page model must return a non-null list here, since isEmpty is called on it directly.
        return !pageModel.getSelectedTimeoffTypeActivityIDs().isEmpty();
    }

    protected void extractActivityIDs(HttpServletRequest request)
    {
        // The parameter name matches the dropdown's name, so every option the user chose is
        // returned.
        String[] extractedValues = request.getParameterValues(VALIDATIONBYTYPE_FN);
        saveSelectedActivitiesToPageModel(extractedValues);
    }

    private void saveSelectedActivitiesToPageModel(String[] selectedItems)
    {
        // A missing or empty parameter leaves the page model untouched.
        if (selectedItems == null || selectedItems.length < 1)
        {
            return;
        }
        else if (ALL.equalsIgnoreCase(selectedItems[0]))
        {
            pageModel.setAllRequestableActivitesSelected(true);
        }
        else
        {
            pageModel.setAllRequestableActivitesSelected(false);

            List<ID> ids = new ArrayList<>(selectedItems.length);

            for (String val : selectedItems)
            {
                // Blank entries are skipped; the rest are converted with
                // RmUtil.getIntIDFromString, and the new list replaces the model's previous
                // selection.
                if (!StringUtil.isEmpty(val))
                {
                    ids.add(RmUtil.getIntIDFromString(val));
                }
            }

            pageModel.setSelectedTimeoffTypeActivityIDs(ids);
        }
    }

    public void addMultiValuedRuleKey (String key)
    {
        // The set is created on first use, so null means no key was ever added, and duplicate keys
        // collapse into one.
        if (multiValuedKeys == null)
            multiValuedKeys = new HashSet<>();

        multiValuedKeys.add(key);
    }

    public void setMultiValuedRuleKeys (String multiValuedKeys)
    {
        // The input is a comma-separated list and empty entries are skipped, so "a,,b" adds "a"
        // and "b".
        for (String key : StringUtil.parseStringToCollection(multiValuedKeys, ","))
        {
            if (key == null || key.isEmpty())
                continue;

            addMultiValuedRuleKey(key);
        }
    }

    public boolean isKeyMulitValued(String key)
    {
        if (multiValuedKeys == null)
            return false;

        return multiValuedKeys.contains(key);
    }

    @Override
    public String getRequiredHTML ()
    {
        // The hidden field is only added once at least one key exists. The joined keys follow
        // HashSet iteration order, not the order they were added.
        if (multiValuedKeys == null)
            return super.getRequiredHTML();

        String keys = RmUtils.join (multiValuedKeys, ',');
        return super.getRequiredHTML() + HtmlUtil.makeHiddenInput (MULTI_VALUED_KEYS_FN,keys);
    }
}
