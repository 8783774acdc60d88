/*
 * Holds one staff-mix filter as a field-backed value object whose accessors read and write the
 * slots defined by RfsStaffMixFilterFieldInfo. Each getter/setter pair goes through the base class
 * with a field index constant, so an accessor and its slot must agree on type. Integer slots are
 * read with getFieldValueInt, boolean slots with getFieldValueBoolean, and text slots by casting
 * getFieldValue to String. The head-count and percentage limits are kept as strings, and this
 * class does no parsing or range checking on them.
 */
package com.calbeno.ejb.rfs.reports.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class RfsStaffMixFilter extends ValueObjectBase {
    private static final long serialVersionUID = -2133879139894758915L;

    @Override
    protected FieldInfo getFieldInfo() {
        return fieldInfo;
    }

    /**
     * One static layout instance is shared by all filters.
     */
    private static FieldInfo fieldInfo = new RfsStaffMixFilterFieldInfo();

    public int getStaffMixFilterId() {
        return getFieldValueInt(RfsStaffMixFilterFieldInfo.STAFF_MIX_FILTER_ID);
    }

    /**
     * Despite its name, this writes the filter's ID slot, the same one getStaffMixFilterId reads.
     */
    public void setStaffMixFilter(int id) {
        setFieldValue(RfsStaffMixFilterFieldInfo.STAFF_MIX_FILTER_ID, id);
    }

    public void setName(String name) {
        setFieldValue(RfsStaffMixFilterFieldInfo.STAFF_MIX_FILTER_NAME, name);
    }

    /**
     * The cast throws ClassCastException if a non-String value sits in the name slot, and the same
     * holds for every String getter below.
     */
    public String getName() {
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.STAFF_MIX_FILTER_NAME);
    }

    /**
     * Scenario is stored as a plain int, and nothing here ties it to any list of scenarios.
     */
    public int getScenario() {
        return getFieldValueInt(RfsStaffMixFilterFieldInfo.SCENARIO);
    }

    public void setScenario(int scenario) {
        setFieldValue(RfsStaffMixFilterFieldInfo.SCENARIO, scenario);
    }

    public void setDescription(String description) {
        setFieldValue(RfsStaffMixFilterFieldInfo.DESCRIPTION, description);
    }

    public String getDescription() {
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.DESCRIPTION);
    }

    /**
     * Read with getFieldValueInt, which matches the integer type code this slot has in the field
     * layout.
     */
    public int getMaxStaffMixesAfterLowCost(){
        return getFieldValueInt(RfsStaffMixFilterFieldInfo.MAX_STAFFMIXES_AFTER_LOWCOST);
    }

    public void setMaxStaffMixesAfterLowCost(int maxStaffMixesAfterLowCost){
        setFieldValue(RfsStaffMixFilterFieldInfo.MAX_STAFFMIXES_AFTER_LOWCOST, maxStaffMixesAfterLowCost);
    }

    /**
     * The overstaffing ratio is an int, so this slot cannot hold a fractional ratio.
     */
    public int getMaxOverstaffingRatio(){
        return getFieldValueInt(RfsStaffMixFilterFieldInfo.MAX_OVERSTAFFING_RATIO);
    }

    public void setMaxOverstaffingRatio(int maxOverstaffingRatio){
        setFieldValue(RfsStaffMixFilterFieldInfo.MAX_OVERSTAFFING_RATIO, maxOverstaffingRatio);
    }

    /**
     * The value is stored as given, with no format check, so an empty or malformed string is kept
     * as it is.
     */
    public void setMinHeadCounts(String minHeadCounts){
        setFieldValue(RfsStaffMixFilterFieldInfo.MIN_HEADCOUNTS, minHeadCounts);
    }

    public String getMinHeadCounts(){
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.MIN_HEADCOUNTS);
    }

    public void setMaxHeadCounts(String maxHeadCounts){
        setFieldValue(RfsStaffMixFilterFieldInfo.MAX_HEADCOUNTS, maxHeadCounts);
    }

    public String getMaxHeadCounts(){
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.MAX_HEADCOUNTS);
    }

    /**
     * The percent limits are text, like the head-count limits. Min and max are set separately, and
     * nothing checks that min stays below max.
     */
    public void setMinPercentHeadCounts(String minPercentHeadCounts){
        setFieldValue(RfsStaffMixFilterFieldInfo.MIN_PERCENT_HEADCOUNTS, minPercentHeadCounts);
    }

    public String getMinPercentHeadCounts(){
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.MIN_PERCENT_HEADCOUNTS);
    }

    public void setMaxPercentHeadCounts(String maxPercentHeadCounts){
        setFieldValue(RfsStaffMixFilterFieldInfo.MAX_PERCENT_HEADCOUNTS, maxPercentHeadCounts);
    }

    public String getMaxPercentHeadCounts(){
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.MAX_PERCENT_HEADCOUNTS);
    }

    public void setMinPercentFte(String minPercentFte){
        setFieldValue(RfsStaffMixFilterFieldInfo.MIN_PERCENT_FTE, minPercentFte);
    }

    public String getMinPercentFte(){
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.MIN_PERCENT_FTE);
    }

    public void setMaxPercentFte(String maxPercentFte){
        setFieldValue(RfsStaffMixFilterFieldInfo.MAX_PERCENT_FTE, maxPercentFte);
    }

    public String getMaxPercentFte(){
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.MAX_PERCENT_FTE);
    }

    /**
     * The below/above actual and below/above budgeted head counts are four separate text slots,
     * indexes 15 to 18.
     */
    public void setHeadCountsBelowActual(String headCountsBelowActual){
        setFieldValue(RfsStaffMixFilterFieldInfo.HEADCOUNTS_BELOW_ACTUAL, headCountsBelowActual);
    }

    public String getHeadCountsBelowActual(){
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.HEADCOUNTS_BELOW_ACTUAL);
    }

    public void setHeadCountsAboveActual(String headCountsAboveActual){
        setFieldValue(RfsStaffMixFilterFieldInfo.HEADCOUNTS_ABOVE_ACTUAL, headCountsAboveActual);
    }

    public String getHeadCountsAboveActual(){
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.HEADCOUNTS_ABOVE_ACTUAL);
    }

    public void setHeadCountsBelowBudgeted(String headCountsBelowBudgeted){
        setFieldValue(RfsStaffMixFilterFieldInfo.HEADCOUNTS_BELOW_BUDGETED, headCountsBelowBudgeted);
    }

    public String getHeadCountsBelowBudgeted(){
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.HEADCOUNTS_BELOW_BUDGETED);
    }

    public void setHeadCountsAboveBudgeted(String headCountsAboveBudgeted){
        setFieldValue(RfsStaffMixFilterFieldInfo.HEADCOUNTS_ABOVE_BUDGETED, headCountsAboveBudgeted);
    }

    public String getHeadCountsAboveBudgeted(){
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.HEADCOUNTS_ABOVE_BUDGETED);
    }

    /**
     * The property name differs from its constant: this pair stores CUSTOM_FTE_PERCENTS.
     */
    public void setCustomPercentFte(String customPercentFte){
        setFieldValue(RfsStaffMixFilterFieldInfo.CUSTOM_FTE_PERCENTS, customPercentFte);
    }

    public String getCustomPercentFte(){
        return (String) getFieldValue(RfsStaffMixFilterFieldInfo.CUSTOM_FTE_PERCENTS);
    }

    /**
     * The boolean is passed straight to setFieldValue, and all three include-closest flags follow
     * this pattern.
     */
    public void setIncludeClosestToActual(boolean includeClosestToActual){
        setFieldValue(RfsStaffMixFilterFieldInfo.INCLUDE_CLOSEST_TO_ACTUAL, includeClosestToActual);
    }

    public boolean getIncludeClosestToActual(){
        return getFieldValueBoolean(RfsStaffMixFilterFieldInfo.INCLUDE_CLOSEST_TO_ACTUAL);
    }

    public void setIncludeClosestToBudgeted(boolean includeClosestToBudgeted){
        setFieldValue(RfsStaffMixFilterFieldInfo.INCLUDE_CLOSEST_TO_BUDGETED, includeClosestToBudgeted);
    }

    public boolean getIncludeClosestToBudgeted(){
        return getFieldValueBoolean(RfsStaffMixFilterFieldInfo.INCLUDE_CLOSEST_TO_BUDGETED);
    }

    public void setIncludeClosestToFte(boolean includeClosestToFte){
        setFieldValue(RfsStaffMixFilterFieldInfo.INCLUDE_CLOSEST_TO_FTE, includeClosestToFte);
    }

    /**
     * Read with getFieldValueBoolean, as the other two include-closest flags are.
     */
    public boolean getIncludeClosestToFte(){
        return getFieldValueBoolean(RfsStaffMixFilterFieldInfo.INCLUDE_CLOSEST_TO_FTE);
    }

}
