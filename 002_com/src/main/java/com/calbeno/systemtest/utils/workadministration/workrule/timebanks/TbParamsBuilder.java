/*
 * Builds the string map of form parameters for a time bank create or save page from a TimeBank, an
 * organization name, a page action and a time bank model JSON string. The with methods only store
 * values on the inner builder. buildMap then validates and fills one map in a fixed order, and
 * later steps overwrite keys that earlier steps set. Each outer instance owns one inner builder
 * and one map, so a second call to buildMap refills and returns that same map.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.timebanks;

import com.obritix.ejb.bbm.workrules.model.TimeBank;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TbParamsBuilder {
    //Constants
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    private CreateEditMapBuilder builder = new CreateEditMapBuilder();

    public TbParamsBuilder(String pageAction) {
        builder.pageAction = pageAction;
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public TbParamsBuilder withOrganizationName(String organizationName){
        builder.organizationName = organizationName;
        return this;
    }

    public TbParamsBuilder withTimeBank(TimeBank timeBank){
        builder.timeBank = timeBank;
        return this;
    }

    public  TbParamsBuilder withTimeBankModel(String json){
        builder.timeBankModel = json;
        return this;
    }

    /**
     * Throws IllegalStateException when the time bank or the page action is missing. The defaults
     * step must run before the action step so that SAVE_ACTION can overwrite the empty
     * performActionOnID.
     */
    public Map<String, String> buildMap() {
        builder
                .validate()
                .addDefaultParameters()
                .addActionParameters()
                .addMainParameters();


        return builder.map;
    }

    /**
     * Maps the minutes left after whole hours to a quarter-hour dropdown index, or returns -1 when
     * they are not a multiple of 15. For example, 105 minutes leaves 45, giving 45/15+1 = 4; 30000
     * leaves 0, giving 1; 95 leaves 35, giving -1.
     */
    private int getMinutesDropDownValue(int minutes) {
        int mins = minutes % 60;
        int reminder15 = mins % 15;
        if (reminder15 == 0){
            return mins/15 + 1;
        }else {
            return -1;
        }
    }

    // Inner class builder
    private class CreateEditMapBuilder {

        public Map<String , String> map = new HashMap<>();

        String pageAction = null;
        TimeBank timeBank = null;
        String organizationName = null;
        String timeBankModel = null;

        /**
         * Only the time bank and the page action are checked, so a null organization name or model
         * ends up as a null map value.
         */
        CreateEditMapBuilder validate() {
            if (timeBank == null)
                throw new IllegalStateException("timeBank is not set.");
            if (pageAction == null)
                throw new IllegalStateException("pageAction is not set.");
            return this;
        }

        CreateEditMapBuilder addActionParameters() {
            // The time bank must carry an organization ID, or toString throws
            // NullPointerException.
            map.put("selectedID", timeBank.getOrganizationID().toString());
            map.put("pageAction", pageAction);

            // Only a save targets the existing record, so getID must be non-null here; other
            // actions keep the empty default.
            if (pageAction.equals("SAVE_ACTION")) {
                map.put("performActionOnID", timeBank.getID().toString());
            }

            return this;
        }

        CreateEditMapBuilder addDefaultParameters() {

            map.put("pageDirty", "false");
            map.put("performActionOnID", "");
            map.put("editIndex", "0");
            map.put("pageModelType", "1"); // Constant

            return this;
        }

        public CreateEditMapBuilder addMainParameters() {

            map.put("timeBankName",timeBank.getName());
            map.put("timeBankDates_START", TbParamsBuilder.this.dateFormat.format(timeBank.getStartDate()));
            map.put("timeBankDates_END", TbParamsBuilder.this.dateFormat.format(timeBank.getEndDate()));
            map.put("formInput",organizationName);
            // The dropdown reflects only the remainder past whole hours of the time bank's total
            // target minutes.
            map.put("MinutesDropDown",Integer.toString(getMinutesDropDownValue(timeBank.getTotalTargetMinutes())));
            map.put("timeBankStrategicPlannerDropdown","-1"); // Constant
            map.put("timeBankModel",timeBankModel);
            // The time picker fields for both dates are sent empty.
            map.put("_drp_STARTtPkrHour","");
            map.put("_drp_STARTtPkrMin","");
            map.put("_drp_STARTtPkrSec","");
            map.put("_drp_STARTtPkrAmPm","");
            map.put("_drp_STARTtPkrDstStd","");
            map.put("_drp_ENDtPkrHour","");
            map.put("_drp_ENDtPkrMin","");
            map.put("_drp_ENDtPkrSec","");
            map.put("_drp_ENDtPkrAmPm","");
            map.put("_drp_ENDtPkrDstStd","");

            return this;
        }
    }
}
