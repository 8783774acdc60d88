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
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Renders and reads back the activity filter of the time-off validation rules list. It builds a
 * select input whose first option is "all", followed by the page model's time-off requestable
 * activities. On submit it stores either the all flag or the chosen activity IDs in the shared
 * ValidationPageModel. The predicate methods inspect the model's selected activities to tell
 * whether flex-time or advanced VTO rule sets apply. The component also collects multi-valued rule
 * keys and emits them as a hidden input after its required HTML.
 */
public class TimeOffValidationRulePC extends MultiColListPC {
    private static final long serialVersionUID = 1L;
    private static final String VALIDATIONBYTYPE_FN = "VALIDATIONBYTYPE_FN";
    private static final String MULTI_VALUED_KEYS_FN = "multiValuedRuleKeys";

    private static final String ALL = "all";

    /**
     * Label bundle; transient, so it is not serialized with the component.
     */
    private final transient ResourceBundle rmBundle;
    private final ValidationPageModel pageModel;
    /**
     * Created lazily by addMultiValuedRuleKey; null means no key was ever added, which
     * isKeyMulitValued and getRequiredHTML treat as an empty set.
     */
    private Set<String> multiValuedKeys;

    public TimeOffValidationRulePC(RequestContext context, ValidationPageModel pageModel, ResourceBundle rmBundle) {
        super(context);
        this.rmBundle = rmBundle;
        this.pageModel = pageModel;
        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
        addRequiredJavaScriptFile(RmJavaScriptFileID.TIME_OFF_VALIDATION_RULES);
    }

    public DefaultMultiColumnNodeData createValidateByTypeDropDown(boolean enabled) {
        String dropDownString = getValidateByTypeDropDownHtml(enabled);
        String label = m_localizer.i18n(rmBundle, "VALIDATIONBYTYPE_ACTIVITIES");
        // The whole drop-down becomes the single cell of a row with id r0, prefixed by the
        // localized label and a colon.
        DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData("r0");
        rowData.add(label + ": " + dropDownString);
        return rowData;
    }

    public List<String> getApplicableTimeOffValidatorsOnFlexRequests() {
        return Arrays.asList(RmSetupUtil.getTimeOffKeysForFlexTimeAutoProcessing());
    }

    public boolean isSelectedActivitiesHasFlexActivity() {
        // In the all case the answer is false even if some requestable activities are flex,
        // because only an explicit selection is inspected.
        if (isAllActivitiesSelected())
            return false;

        for (ActivityProperties pro : pageModel.getSelectedActivities()) {
            // An activity counts as flex only when getTimeoffWithFlex returns exactly 1.
            if (pro.getTimeoffWithFlex() == 1)
                return true;
        }
        return false;
    }

    public List<String> getApplicableTimeOffValidatorsAdvancedVTO() {
        return Arrays.asList(RmSetupUtil.getApplicableTimeOffValidatorsAdvancedVTO());
    }

    public boolean isSelectedActivitiesHasAdvancedVTOOptions() {
        if (isAllActivitiesSelected())
            return false;
        for (ActivityProperties pro : pageModel.getSelectedActivities()) {
            if (pro.isUseAdvancedVTOOptions())
                return true;
        }
        return false;
    }

    public boolean isOnlyActivitiesFlexTypeSelected() {
        // True only when at least one activity is selected and every one of them is flex; e.g. two
        // selected activities with flags 1 and 0 give false.
        if (isAllActivitiesSelected())
            return false;
        for (ActivityProperties pro : pageModel.getSelectedActivities()) {
            if (pro.getTimeoffWithFlex() != 1)
                return false;
        }
        return true;
    }

    public boolean isOnlyActivitiesHasAdvancedVTOOptionsSelected() {
        // Mirrors the flex-only check: true only for a non-empty selection in which every activity
        // uses advanced VTO options.
        if (isAllActivitiesSelected())
            return false;
        for (ActivityProperties pro : pageModel.getSelectedActivities()) {
            if (!pro.isUseAdvancedVTOOptions())
                return false;
        }
        return true;
    }

    public boolean isAllActivitiesSelected() {
        // A null or empty selection list is read as all activities, which makes each of the four
        // predicates above return false.
        if (pageModel.getSelectedActivities() != null && !pageModel.getSelectedActivities().isEmpty())
            return false;
        return true;
    }


    private String getValidateByTypeDropDownHtml(boolean enabled) {
        // The initial capacity covers only the all option; the list grows by one entry per
        // requestable activity.
        List<StringsPair> options = new ArrayList<StringsPair>(1);
        options.add(new StringsPair(ALL, i18n(rmBundle, "REQUEST_TYPE_ALL")));

        for (Activity activity : pageModel.timeoffRequestableActivities) {
            options.add(new StringsPair(activity.getID().toString(), activity.getName()));
        }

        // Preselects the stored activity IDs as strings, or the all option when none are stored,
        // so the select always has a selection.
        String[] selected = null;
        if (hasSelectedActivities()) {
            List<ID> selectedIDs = pageModel.getSelectedTimeoffTypeActivityIDs();
            selected = new String[selectedIDs.size()];
            int i = 0;
            for (ID id : selectedIDs)
                selected[i++] = id.toString();
        }
        if (selected == null) {
            selected = new String[1];
            selected[0] = ALL;
        }
        // The field name VALIDATIONBYTYPE_FN is the one extractActivityIDs reads back from the
        // request.
        return HtmlUtil.makeSelectInput(VALIDATIONBYTYPE_FN, selected, "", options, true, enabled);
    }

    private boolean hasSelectedActivities() {
        return !pageModel.getSelectedTimeoffTypeActivityIDs().isEmpty();
    }


    protected void extractActivityIDs(HttpServletRequest request) {
        String[] extractedValues = request.getParameterValues(VALIDATIONBYTYPE_FN);
        saveSelectedActivitiesToPageModel(extractedValues);
    }

    private void saveSelectedActivitiesToPageModel(String[] selectedItems) {
        // A missing or empty parameter leaves the page model untouched, keeping whatever selection
        // it already had.
        if (selectedItems == null || selectedItems.length < 1)
            return;

        // Only the first value is checked for all, ignoring case; e.g. ["all","12"] selects all
        // and ignores 12, while ["12","","34"] stores two IDs and skips the blank.
        if (ALL.equalsIgnoreCase(selectedItems[0])) {
            pageModel.setAllRequestableActivitesSelected(true);
        } else {
            pageModel.setAllRequestableActivitesSelected(false);
            List<ID> ids = new ArrayList<ID>(selectedItems.length);
            for (String val : selectedItems) {
                if (StringUtil.isEmpty(val)) continue;
                ids.add(RmUtil.getIntIDFromString(val));
            }
            pageModel.setSelectedTimeoffTypeActivityIDs(ids);
        }
    }

    /** Adds key to the set of multi-valued rule keys.
     * @param key must not be null */
    public void addMultiValuedRuleKey(String key) {
        if (multiValuedKeys == null)
            multiValuedKeys = new HashSet<>();
        multiValuedKeys.add(key);
    }

    /** Adds each non-empty key of the comma-separated list as a multi-valued rule key. */
    public void setMultiValuedRuleKeys(String multiValuedKeys) {
        // Blank entries from the split, such as the one between two adjacent commas, are skipped.
        for (String key : StringUtil.parseStringToCollection(multiValuedKeys, ",")) {
            if (key != null && !key.isEmpty())
                addMultiValuedRuleKey(key);
        }
    }

    public boolean isKeyMulitValued(String key) {
        if (multiValuedKeys == null)
            return false;
        return multiValuedKeys.contains(key);
    }

    /** Override to include multi-valued keys. */
    @Override
    public String getRequiredHTML() {
        // With no multi-valued keys the base HTML is returned unchanged and no hidden input is
        // written.
        if (multiValuedKeys == null)
            return super.getRequiredHTML();
        // The keys are joined with commas, the same separator setMultiValuedRuleKeys splits on;
        // since they come from a HashSet, their order in the field is not fixed.
        String keys = RmUtils.join(multiValuedKeys, ',');
        return super.getRequiredHTML() + HtmlUtil.makeHiddenInput(MULTI_VALUED_KEYS_FN, keys);
    }
}
