/*
 * Builds the organization settings panel of request validation rules and reads the submitted form
 * back into the rule objects. There is one toggleable list per category: time off, approved
 * time-off withdrawal, flex time, shift swap, approved swap withdrawal, shift bid and custom
 * shift. A caller sets the org ID, the rule map and the ancestor map before initForDisplay. Each
 * section's init method then builds a titled MultiColListPC and fills it through createCheckBoxes
 * with one checkbox row per rule key, and parameterized rules get inline text boxes and dropdowns
 * from getRuleString. On submit, extractParameters sets each rule's enabled state from its
 * checkbox and, for parameterized rules, rebuilds its parameter map through extractParamMap, using
 * the same input names the display side wrote. The time-off section is a TimeOffValidationRulePC
 * child that also records which time-off keys hold mixed values, so those rules are saved with
 * state -1.
 */
package com.obritix.web.rm.setup.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.obritix.web.rm.validation.ValidationResources;
import com.obritix.web.rm.validation.ValidationRulesMap;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * A CompositePC whose children are the per-category rule lists; it writes no markup of its own
 * (see getHtmlDisplay).
 */
public class ValidationRulePC extends CompositePC {
   
   // locale info
   private final ResourceBundle m_rmBundle;

   //validation rules map
   private final ValidationRulesMap m_vrMap;
   
   //pc key
   private static final String PC_KEY  = "validation_rule_pc";
   
   //css class name
   private final String m_headerCssClass  = "tableHeaderLightLeft";
   private static final String VALIDATIONBYTYPE_FN = "VALIDATIONBYTYPE_FN";
   /**
    * Rules keyed by rule key, which must be set through setRules before initForDisplay or
    * extractParameters. createCheckBoxes skips keys absent here, and extractParameters walks every
    * entry and updates the rule objects in place.
    */
   private Map<String,ValidationRule> validationRules;
   /**
    * Maps a rule key to the name of the ancestor organization the setting is inherited from, and
    * getAncestor reads it to pick the section title wording. It may stay null, in which case every
    * non-root section reads as overriding its parent.
    */
   private Map m_ancestors;
   /**
    * Organization being edited. initForDisplay does nothing until it is set, and getSectionTitle
    * compares it with the root and company IDs.
    */
   private ID m_orgID;
   /**
    * Section selectors passed to createCheckBoxes and resolved to key arrays in getRuleKeys.
    * TIME_OFF also turns on the flex-aware row handling in createCheckBoxes.
    */
   private static final int SHIFT_SWAP   = 1;
   private static final int TIME_OFF     = 2;
   private static final int SHIFT_BID    = 3;
   private static final int TIME_OFF_WITHDRAW = 4;
   private static final int CUSTOM_SHIFT = 5;
   private static final int FLEX_TIME    = 6;
   private static final int SHIFT_SWAP_WITHDRAW  = 7;
   /**
    * getParamValue stores this for a blank parameter input and getParamValueStr turns it back into
    * an empty field, so a blank box round-trips as blank.
    */
   private static final String DEFAULT_PARAM_VALUE = "-1";
   
   
   
   // page components
   private MultiColListPC approvedTOWithdrawValidationRule;
   /**
    * The init methods assign these lists during initForDisplay. The flex time and approved swap
    * withdrawal lists stay null when their authorization check fails.
    */
   private MultiColListPC flexTimeValidationRule;
   private MultiColListPC ssValidationRule;
   private MultiColListPC approvedSSWithdrawValidationRule;
   private MultiColListPC sbValidationRule;
   private MultiColListPC csValidationRule;
   /**
    * Time-off section, created once in the constructor and styled in initTimeOffValidationRule
    * rather than through createContainer. Besides listing rows, it supplies the validate-by-type
    * dropdown row, reports which rules apply to flex requests, and remembers partially enabled
    * keys for extractParameters.
    */
   private final TimeOffValidationRulePC toValidationRule;
   /**
    * createActivityDD builds this on the first activity dropdown and reuses it. Because it is
    * transient, it is null after deserialization and is rebuilt on the next use.
    */
   private transient ActivityDropdownCreator activityDDCreator;

   /**
    * Supplies the authorization flags that decide which sections appear and whether their
    * checkboxes are editable, plus the selected ID used to set up activity dropdowns.
    */
   private final ValidationPageModel m_pageModel;
   
   // reusable "class" that handles building html choice inputs
   private final HtmlChoiceInput m_choiceInput = new HtmlChoiceInput();
   /**
    * Ordered section components returned by getContainers: the time-off child first, then each
    * list in the order initForDisplay creates it.
    */
   private final List<PageComponent> m_containerList = new ArrayList<PageComponent>(5);

   /**
    * Registers the time-off child before any other section, so it heads the container list; the
    * other lists appear only once initForDisplay runs.
    */
   public ValidationRulePC(RequestContext context, ValidationPageModel pageModel) {
      super(context);
      m_pageModel = pageModel;
      m_rmBundle = m_localizer.getBundle( "com.obritix.web.rm.l10n.RmWebBundle");
      m_vrMap = ValidationRulesMap.getInstance();
      toValidationRule = new TimeOffValidationRulePC(m_context, m_pageModel, m_rmBundle);
      addChildContainer(toValidationRule);
      setName(PC_KEY);
   }

   /**
    * The section order below sets the order of the container list and of the child components.
    */
   @Override
   public void initForDisplay() {
      // Without an organization there is nothing to title or list, so setOrgID must be called
      // before this.
      if (m_orgID == null) { return; }

      // Any failure while building the sections, for example a rule map that was never set, is
      // caught below instead of propagating out of the display phase.
      try {
         //initialize and display TO validation rule section
         initTimeOffValidationRule();
         //initialize and display  approved TO  withdraw  validation rule section
         initApprovedTimeOffWithdrawValidationRule();
         //initialize and display  flex time validation rule section
         if(m_pageModel.isAuthorizedToConfigureFLexValidationRule()) {
            // Flex time appears only when the user may configure it, and the same flag later makes
            // its checkboxes editable.
            initFlexTimeValidationRule();  
         }
         //initialize and display  SS validation rule section
         initShiftSwapValidationRule();
         // Without this authorization no approved swap withdrawal list is created or added to the
         // containers.
         if(m_pageModel.isAuthorizedToConfigureSSApprovedWithdrawal()) {
            //initialize and display  approved SS  withdraw  validation rule section
            initApprovedShiftSwapWithdrawValidationRule();
         }
         //initialize and display  SB validation rule section
         initShiftBidValidationRule();
         //initialize and display  CS validation rule section
         initCustomShiftValidationRule();

      } catch (Exception ex) {
         // Reports the failure through the inherited load-error handler with this component's
         // logger.
         handleUnableToLoadDataError(log, ex);
      }
   }
   
   /**
    * Stores the caller's map itself. extractParameters later changes the rule objects inside it,
    * so the caller sees the submitted values through its own map.
    */
   public void setRules(Map rules) { 
    validationRules = rules; 
   }
   
   public Map getRules() {
      return validationRules;
   }

   /**
    * Keys are rule keys and values are ancestor organization names; getAncestor casts each value
    * to String.
    */
   public void setAncestors(Map ancestors) {
      m_ancestors = ancestors;
   }
   
   public Map getAncestors() {
      return m_ancestors;
   }

   /**
    * Keeps the list returned by getContainers and the framework's child list in step; every
    * section is registered through here.
    */
   private void addChildContainer(PageComponent pc) {
      m_containerList.add(pc);
      addChildComponent(pc);
   }
   
   /**
    * Returns the live list rather than a copy.
    */
   public Collection getContainers() {
      return m_containerList;
   }    
   
   public void setOrgID(ID orgID) {
      m_orgID = orgID;
   }

   public ID getOrgID() { return m_orgID; }

   // create list components for each validation rule category
   private MultiColListPC createContainer(String name, String title){
      MultiColListPC container = new MultiColListPC(m_context);
      setContainerAttributes(name, title, container);
      addChildContainer(container);
      return container;
   }
   
   /**
    * Shared by createContainer and the time-off child so every section gets the same toggleable,
    * bordered layout, with rows that cannot be deselected and a header that is not repeated.
    */
   private MultiColListPC setContainerAttributes(String name, String title, MultiColListPC container){
      container.disableRepeatHeader();
      container.setIsToggleable(true);
      container.setName(name);
      container.setRowDeselectable(false);
      container.setIsBorderEnabled(true);
      
      // A single header column with id c1 holds the already localized section title.
      DefaultHeaderData header = new DefaultHeaderData("c1", title, null, m_headerCssClass, false);
      container.getHeader().setHeaders(Collections.singletonList(header));
      return container; 
   }
  
   // some validation rules can be defined at parent level
   private String getSectionTitle(String mainTitle, String ancestorOrgName) {
      // Callers pass a bundle key, which is localized here before any suffix is added. There are
      // three cases. Root or company orgs get the plain title. Any other org with a known ancestor
      // name gets an inherited-from note that takes the name as its argument. With no ancestor
      // name, an overrides-parent note is appended instead.
      mainTitle = i18n(m_rmBundle, mainTitle);

      if (m_orgID.equals(Organization.ROOT_ORG_ID_OBJ) || m_orgID.equals(Organization.YOUR_COMPANY_ID_OBJ)) {
         return mainTitle;   // this is root or company, no need to add extra info
      }
      
      if (ancestorOrgName != null) {
         Object[] args = new Object[] {ancestorOrgName};
         return mainTitle + " " + m_localizer.i18n(m_rmBundle, "ORG_RM_SETTINGS_INHERITED_FROM_ORG", args);
      }
      
      return mainTitle + " " + i18n(m_rmBundle, "ORG_RM_SETTINGS_OVERRIDE_PARENT_ORG");
   }
   
   /**
    * Returns null when no ancestor map was set or the key has no entry, and getSectionTitle treats
    * that as an override.
    */
   private String getAncestor(String key) {
      if (m_ancestors == null) { return null; }
      return (String) m_ancestors.get(key);
   }
   
   // handles all the dynamic text setup work for Time Off validation rules section
   private void initTimeOffValidationRule(){
      // section header
      String title = getSectionTitle("ORG_RM_VALIDATION_TO_RULE_TITLE", getAncestor("VALIDATION_AVAILABLE_TO_HRS"));
      // set header
      setContainerAttributes("timeOff", title, toValidationRule);
      //create check boxes
      createCheckBoxes(toValidationRule, TIME_OFF, m_pageModel.isAuthorizedToConfigureTOM());
   }
   
   // handles all the dynamic text setup work for Time Off Withdraw validation rules section
   private void initApprovedTimeOffWithdrawValidationRule(){
      // section header
      String title = getSectionTitle("ORG_RM_VALIDATION_ARRROVED_TO_WITHDRAW_RULE_TITLE", getAncestor("VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE"));
      // create container
      approvedTOWithdrawValidationRule = createContainer("timeOffWithdraw", title);
      //create check boxes
      createCheckBoxes(approvedTOWithdrawValidationRule, TIME_OFF_WITHDRAW, m_pageModel.isAuthorizedToConfigureTOM());
   }
   
   // initialize the validation rule container for flex time accommodation
   private void initFlexTimeValidationRule() {    
      // create flex time section header
      String title = getSectionTitle("FLEX_TIME_VALIDATION_TO_RULE_TITLE", getAncestor("VALIDATION_FT_MAX_DURATION"));
      // create flex time validation container
      flexTimeValidationRule = createContainer("flexTime", title);
      //create ft checkboxes
      createCheckBoxes(flexTimeValidationRule, FLEX_TIME, m_pageModel.isAuthorizedToConfigureFLexValidationRule());
   }

   // handles all the dynamic text setup work for Shift Swap validation rules section
   private void initShiftSwapValidationRule(){
         // As in the time-off, withdrawal and flex sections, one representative rule key decides
         // the inherited-or-override note for the whole section.
         String title = getSectionTitle("ORG_RM_VALIDATION_SS_RULE_TITLE", getAncestor("VALIDATION_SS_SAME_CALL_CENTER"));
         ssValidationRule = createContainer("shiftSwap", title);
         // Editability follows the swap configuration flag. When the flag is false, the checkboxes
         // are disabled but still submit their saved state.
         createCheckBoxes(ssValidationRule, SHIFT_SWAP, m_pageModel.isAuthorizedToConfigureSS());
   }
   
   // handles all the dynamic text setup work for Shift Swap Approved Withdrawal validation rules section
   private void initApprovedShiftSwapWithdrawValidationRule(){
         String title = getSectionTitle("ORG_RM_VALIDATION_ARRROVED_SS_WITHDRAW_RULE_TITLE", getAncestor("VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE"));
         // Uses the same swap flag as the shift swap section. This runs only when initForDisplay
         // saw the approved-withdrawal authorization.
         approvedSSWithdrawValidationRule = createContainer("shidtSwapWithdraw", title);
         createCheckBoxes(approvedSSWithdrawValidationRule, SHIFT_SWAP_WITHDRAW, m_pageModel.isAuthorizedToConfigureSS());
   }

   // handles all the dynamic text setup work for Shift Bid validation rules section
   private void initShiftBidValidationRule(){
         String title = getSectionTitle("ORG_RM_VALIDATION_SB_RULE_TITLE", getAncestor("VALIDATION_SB_COMPLY_RULES"));
         sbValidationRule = createContainer("shiftBid", title);
         createCheckBoxes(sbValidationRule, SHIFT_BID, m_pageModel.isAuthorizedToConfigureSB());
   }

   // handles all the dynamic text setup work for Custom Shift validation rules section
   private void initCustomShiftValidationRule(){
         String title = getSectionTitle("ORG_RM_VALIDATION_CS_RULE_TITLE", getAncestor("VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE"));
         csValidationRule = createContainer("customShift", title);
         createCheckBoxes(csValidationRule, CUSTOM_SHIFT, m_pageModel.isAuthorizedToConfigureCS());
   }

   // handles setting up and creating check boxes and disabling and enabling check boxes if this section is editable
   private void createCheckBoxes(MultiColListPC container, int which, boolean enabled){
      // RmSetupUtil returns the keys in a fixed order, which sets the row order; keys with no rule
      // in the map are skipped below.
      String[] keys = getRuleKeys(which);

      // set enabled/disabled
      m_choiceInput.setIsValueSubmittedWhenDisabled(true);
      // The single shared input is reset at the start of each section, because the time-off loop
      // can leave it disabled or holding a row-specific value from its last row. Disabled
      // checkboxes still submit their value, so saved states survive a read-only section.
      m_choiceInput.setIsMultiSelect(true);
      m_choiceInput.setIsDisabled(!enabled);
      // Default submitted value for editable rows. An unchecked box sends no parameter, and
      // extractParameters reads that as disabled.
      m_choiceInput.setValue("true");
      
      List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>();
      
      final boolean isTimeOff = which == TIME_OFF;
      // These defaults make the flex check below inert outside time off and without an advanced
      // license, because an empty list with no flex activity never disables a row.
      Collection<String> timeOffRulesOnFlex = Collections.emptyList();
      boolean isAtLeastOneFlexActivitySelected = false;
      
      // With an advanced license, the time-off list starts with the validate-by-type dropdown row,
      // ahead of the rule rows numbered from r1.
      if(isTimeOff && LicenseUtil.isAdvancedRMLicense()) {
         listModel.add(toValidationRule.createValidateByTypeDropDown(enabled));
         timeOffRulesOnFlex = toValidationRule.getApplicableTimeOffValidatorsOnFlexRequests();
         isAtLeastOneFlexActivitySelected = toValidationRule.isSelectedActivitiesHasFlexActivity();
      }
      
      // Row IDs count only rules actually listed. For keys A, B and C with no rule for B, the rows
      // are r1 for A and r2 for C.
      int i = 1;
      for(String key : keys){
         ValidationRule rule = validationRules.get(key);
         if(rule == null) {    continue;  }
         
         String label = getValidationRuleLabelHtml(key, rule);
         // The input name is the rule key, which is the request parameter extractParameters reads
         // for this checkbox.
         m_choiceInput.setInputName(key);
         
         // parameterized rules show their label after the checkbox instead
         if(isParamRule(key)){
            m_choiceInput.setLabel(null);
         } else {
            m_choiceInput.setLabel(label);
         }
         
         // Sets the checked state and, in read-only sections, replaces the submitted value with
         // that state.
         setCheckBoxState(enabled, isTimeOff, key, rule);
         
         if(isTimeOff){
            // once a flex activity is selected, rules not applicable to flex requests are disabled
            boolean isRowDisabled = !enabled || (!timeOffRulesOnFlex.contains(key) && isAtLeastOneFlexActivitySelected);
            // Example: in an editable section with a flex activity selected, a key missing from
            // the flex list gives isRowDisabled true, so the row is locked and posts its saved
            // true or false. With no flex activity selected, the same row stays editable and posts
            // true when checked.
            m_choiceInput.setIsDisabled(isRowDisabled);
            // disabled rows submit their checked state; editable rows submit "true" when checked
            m_choiceInput.setValue(isRowDisabled ? String.valueOf(rule.isEnabled()) : "true");
         }
         
         // Rendered now so the shared input's current settings are captured before the next row
         // changes them.
         String html = m_choiceInput.getHtmlDisplay();
         // If the rule has parameters, the label with its inputs follows the checkbox
         if(isParamRule(key)){
            html += " " + label;
         }
         // The fixed-width indicator span goes in front so rows line up whether or not the marker
         // is shown.
         html = addMultiValueIndicator(rule.isPartiallyEnabled(), key, html);
         DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData("r"+ i);
         rowData.add(html);
         
         listModel.add(rowData);
         ++i;
      }

      // Replaces the list model wholesale. When no key has a rule, the list is empty apart from
      // the time-off dropdown row when present.
      container.setListModel(listModel);  
   }

   /**
    * The span id is multivalueindicator- followed by the rule key, giving one per row. It holds
    * the MULTI_VALUE_DATA marker only for a partially enabled rule; its inline-block minimum width
    * keeps checkboxes aligned when it is empty.
    */
   private static String addMultiValueIndicator(boolean isMultiValued, String key, String html) {
      return String.format("<span id='multivalueindicator-%s' style='display:inline-block; min-width:6px;'>%s</span>%s", key, isMultiValued ? MULTI_VALUE_DATA : "", html);
   }

   /**
    * Only time-off keys are registered as multi-valued with the child. extractParameters later
    * asks the child which keys to save as -1, so this registration must happen while the same
    * component is displayed.
    */
   private void setCheckBoxState(boolean enabled, boolean isTimeOff, String key, ValidationRule rule) {
      boolean isChecked = rule.isEnabled();
      m_choiceInput.setIsChecked(isChecked);

      //add checked state to the disabled checkbox as hidden input to
      //remember the state
      if(!enabled){
         String value = String.valueOf(isChecked);
         m_choiceInput.setValue(value);
      }
      if(isTimeOff && rule.isPartiallyEnabled()) {
         toValidationRule.addMultiValuedRuleKey(key);
      }
   }

   /**
    * The label is the resource icon followed by its message. Parameterized rules replace the
    * message with getRuleString output, which has inputs embedded. A key with no resource gets an
    * empty label.
    */
   private String getValidationRuleLabelHtml(String key, ValidationRule rule) {
      ValidationResources vResource = m_vrMap.getValResource(key);
      String message = vResource != null ? vResource.getMessage(m_localizer) : "";      
      if(isParamRule(key)) {
         message = getRuleString(key, rule, vResource);   
      }
      return (vResource != null ? HtmlUtil.imageTag(vResource.getIconPath(m_localizer)) + " " + message : "");
   }

   
   // this simply returns the set of keys for a specific tab of rules
   private String[] getRuleKeys(int which){
      // The license level changes only the key sets for time off, shift swap and swap withdrawal;
      // the other sections ignore it.
      boolean hasAdvancedLicense = LicenseUtil.isAdvancedRMLicense();
      String[] keys = null;
      switch(which) {
         case TIME_OFF:           keys = RmSetupUtil.getTimeOffKeys(hasAdvancedLicense); break;
         case SHIFT_BID:          keys = RmSetupUtil.getShiftBidKeys(); break;
         case SHIFT_SWAP:         keys = RmSetupUtil.getShiftSwapKeys(hasAdvancedLicense); break;
         case SHIFT_SWAP_WITHDRAW: keys = RmSetupUtil.getShiftSwapWithdrawlKeys(hasAdvancedLicense); break;
         case CUSTOM_SHIFT:       keys = RmSetupUtil.getCustomShiftKeys(); break;
         case FLEX_TIME:          keys = RmSetupUtil.getFlexTimeKeys();break;
         case TIME_OFF_WITHDRAW:  keys = RmSetupUtil.getTimeOffWithdrawKeys();break;
         // An unknown selector falls back to the custom shift keys instead of failing.
         default:                 keys = RmSetupUtil.getCustomShiftKeys(); 
      }
      
      return keys;
   }
   
   /**
    * Decides both where the label is placed and whether extractParameters rebuilds the rule's
    * parameter map.
    */
   private boolean isParamRule(String key) {
      return  RmSetupUtil.isParamRule(key);
   }
   
   // Generate HTML representing the rule and any user inputs (drop-downs, text boxes)
   private String getRuleString(String key, ValidationRule rule, ValidationResources vResource) {
      
      // Each branch reads the rule's stored parameters and renders inputs named after the
      // parameter keys. extractParamMap reads those same names back from the request. A key with
      // no branch leaves null.
      String ruleStr = null;

      // A missing parameter shows as empty. String.valueOf turns a null map value into the text
      // null, and getParamValueStr maps that, like -1, to an empty string.
      if(key.equals("VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION")){
            Map paramMap = rule.getParamMap();
            ruleStr = vResource.getMessage(m_localizer, createTextBox("MIN_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap.get("MIN_DURATION_VALUE")))),
                                                        createUnitTypeDD("MIN_DURATION_UNIT", getParamValueStr(String.valueOf(paramMap.get("MIN_DURATION_UNIT")))));

      }else if(key.equals("VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION")){
            Map paramMap = rule.getParamMap();
            ruleStr = vResource.getMessage(m_localizer, createTextBox("MIN_SHIFT_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap.get("MIN_SHIFT_DURATION_VALUE")))),
                                                        createUnitTypeDD("MIN_SHIFT_DURATION_UNIT", getParamValueStr(String.valueOf(paramMap.get("MIN_SHIFT_DURATION_UNIT")))));

      }else if(key.equals("VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY")){
            Map paramMap = rule.getParamMap();
            // The day-type dropdown gets the raw String.valueOf value, so a missing unit arrives
            // as the text null rather than an empty string.
            ruleStr = vResource.getMessage(m_localizer, createTextBox("MAX_SHIFT_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap.get("MAX_SHIFT_DURATION_VALUE")))), 
                                                        createDayTypeDD("MAX_SHIFT_DURATION_UNIT", String.valueOf(paramMap.get("MAX_SHIFT_DURATION_UNIT"))));

      }else if(key.equals("VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES")){
            Map paramMap = rule.getParamMap();
            // Passes every value in the parameter map, which holds the selected activity IDs
            // stored as ACTIVITY0, ACTIVITY1 and so on, with usedInShift and includeNone set and
            // includeAll cleared.
            ruleStr = vResource.getMessage(m_localizer, createActivityDD("ACTIVITY", paramMap, true, true, false));
      }else if(key.equals("VALIDATION_PSS_SHIFT_GAP_CONDITIONS")){
            Map paramMap = rule.getParamMap();
            ruleStr = vResource.getMessage(m_localizer, createTextBox("RANGE_MIN_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap.get("RANGE_MIN_DURATION_VALUE")))),
                                                        createTextBox("RANGE_MAX_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap.get("RANGE_MAX_DURATION_VALUE")))),
                                                        createTextBox("MIN_GAP_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap.get("MIN_GAP_DURATION_VALUE")))));
      }else if(key.equals("VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP")){
            Map paramMap = rule.getParamMap();
            ruleStr = vResource.getMessage(m_localizer, createTextBox("MAX_OVERLAP_VALUE", getParamValueStr(String.valueOf(paramMap.get("MAX_OVERLAP_VALUE")))));
      }else if(key.equals("VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT")){
            Map paramMap = rule.getParamMap();
            ruleStr = vResource.getMessage(m_localizer, createTextBox("MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT", getParamValueStr(String.valueOf(paramMap.get("MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT")))));
      }else if(key.equals("VALIDATION_REQ_MIN_DURATION")){
            // The request duration rules go through helpers that show * when the selection holds
            // differing values.
            ruleStr = getMinimumRequestDurationRuleString(rule, vResource);
      }else if(key.equals("VALIDATION_REQ_MAX_DURATION")){
            ruleStr = getMaximumRequestDurationRuleString(rule, vResource);
      }else if(key.equals("VALIDATION_AVOID_CAL_EVENTS")){
            // Calendar event activities render through a helper that also flags a mixed selection.
            ruleStr = getAvoidCalendarEventsRuleString(rule, vResource);
      }else if(key.equals("VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY")){
            Map paramMap = rule.getParamMap();
            ruleStr = vResource.getMessage(m_localizer, createTextBox("CS_MAX_SHIFT_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap.get("CS_MAX_SHIFT_DURATION_VALUE")))), 
                                                        createCSDayTypeDD("CS_MAX_SHIFT_DURATION_UNIT", String.valueOf(paramMap.get("CS_MAX_SHIFT_DURATION_UNIT"))));
      }else if(key.equals("VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY")){
            Map paramMap = rule.getParamMap();
            ruleStr = vResource.getMessage(m_localizer, createTextBox("CS_MIN_SHIFT_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap.get("CS_MIN_SHIFT_DURATION_VALUE")))), 
                                                        createCSDayTypeDD("CS_MIN_SHIFT_DURATION_UNIT", String.valueOf(paramMap.get("CS_MIN_SHIFT_DURATION_UNIT"))));
      }else if(key.equals("VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE")){
            Map paramMap = rule.getParamMap();
            ruleStr = vResource.getMessage(m_localizer, createTextBox("CS_MIN_SHORTAGE_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap.get("CS_MIN_SHORTAGE_DURATION_VALUE")))));
      }else if(key.equals("VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS")) {
            ruleStr = getMinimumDurationNetStaffingSurplusRuleString(rule, vResource);
      }else if(key.equals("VALIDATION_FT_MAX_DURATION")){
         Map paramMap = rule.getParamMap();         
         ruleStr = vResource.getMessage(m_localizer, 
                  createTextBox("MAX_FLEX_REQUEST_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap.get("MAX_FLEX_REQUEST_DURATION_VALUE")))), 
                  createDurationUnitTypeMinutesAndHours("MAX_FLEX_REQUEST_DURATION_UNIT", getParamValueStr(String.valueOf(paramMap.get("MAX_FLEX_REQUEST_DURATION_UNIT"))))
         );
      }
      else if(key.equals("VALIDATION_FT_MIN_DURATION")){
         Map paramMap = rule.getParamMap();         
         ruleStr = vResource.getMessage(m_localizer, 
                  createTextBox("MIN_FLEX_REQUEST_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap.get("MIN_FLEX_REQUEST_DURATION_VALUE")))), 
                  createDurationUnitTypeMinutesAndHours("MIN_FLEX_REQUEST_DURATION_UNIT", getParamValueStr(String.valueOf(paramMap.get("MIN_FLEX_REQUEST_DURATION_UNIT"))))
         );
      }
      else if(key.equals("VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD")){
         Map paramMap = rule.getParamMap();
         ruleStr = vResource.getMessage(m_localizer, 
                  createTextBox("MAX_FLEX_MAKEUP_PER_PERIOD", getParamValueStr(String.valueOf(paramMap.get("MAX_FLEX_MAKEUP_PER_PERIOD")))),
                  createUnitTypeMonthAndQuater("MAX_FLEX_MAKEUP_PER_PERIOD_UNIT", getParamValueStr(String.valueOf(paramMap.get("MAX_FLEX_MAKEUP_PER_PERIOD_UNIT")))));
      }
      else if(key.equals("VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS")){
         Map paramMap = rule.getParamMap();
         // Same activity dropdown call as the avoid-calendar-events rule, with includeAll set and
         // usedInShift and includeNone cleared, but here the selection is never flagged as
         // multi-valued.
         ruleStr = vResource.getMessage(m_localizer, createActivityDD("FLEX_TIME_MUST_AVOID_SCHED_CALENDAR_EVENTS", paramMap, false, false, true));
      }
      else if(key.equals("VALIDATION_FT_MUST_OCCUR_ASAP")){
         Map paramMap = rule.getParamMap();
         ruleStr = vResource.getMessage(m_localizer, 
                  createTextBox("MUST_OCCUR_ASAP_MAX_DAYS", getParamValueStr(String.valueOf(paramMap.get("MUST_OCCUR_ASAP_MAX_DAYS")))));
      }
      else if(key.equals("VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST")){
         Map paramMap = rule.getParamMap();
         ruleStr = vResource.getMessage(m_localizer, 
                  createTextBox("MAX_FLEX_MAKEUP_PER_REQUEST", getParamValueStr(String.valueOf(paramMap.get("MAX_FLEX_MAKEUP_PER_REQUEST")))));
      }
      else if(key.equals("VALIDATION_FT_MAX_SHIFT_DURATION")){
         Map paramMap = rule.getParamMap();
         ruleStr = vResource.getMessage(m_localizer, 
                  createTextBox("FT_MAX_SHIFT_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap.get("FT_MAX_SHIFT_DURATION_VALUE")))),
                  createDayTypeDD("FT_MAX_SHIFT_DURATION_UNIT", getParamValueStr(String.valueOf(paramMap.get("FT_MAX_SHIFT_DURATION_UNIT")))));
      }
      else if(key.equals("VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD")){
         Map paramMap = rule.getParamMap();
         ruleStr = vResource.getMessage(m_localizer, 
                  createTextBox("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD", getParamValueStr(String.valueOf(paramMap.get("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD")))),
                  createUnitTypeMonthAndQuater("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_UNIT", getParamValueStr(String.valueOf(paramMap.get("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_UNIT")))));
      }
      else if(key.equals("VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT")){
         Map paramMap = rule.getParamMap();
         ruleStr = vResource.getMessage(m_localizer, 
                  createTextBox("MAX_APPROVED_SWAP_PER_SHIFT", getParamValueStr(String.valueOf(paramMap.get("MAX_APPROVED_SWAP_PER_SHIFT")))));
      }
      else if(key.equals("VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY")){
         Map paramMap = rule.getParamMap();
         ruleStr = vResource.getMessage(m_localizer, 
                  createTextBox("MAX_HOURS_PER_DAY", getParamValueStr(String.valueOf(paramMap.get("MAX_HOURS_PER_DAY")))),
                  createTextBox("MAX_ALTERNATIVE_HOURS_PER_DAY", getParamValueStr(String.valueOf(paramMap.get("MAX_ALTERNATIVE_HOURS_PER_DAY")))));
      }
      return ruleStr;
   }

   private String getMinimumDurationNetStaffingSurplusRuleString(ValidationRule rule, ValidationResources vResource) {
      // Uses the multi-value aware text box, so differing values show as *.
      return vResource.getMessage(m_localizer, createTextBox(rule, "VTO_MIN_SURPLUS_DURATION_VALUE"));
   }
   
   private String getMaximumRequestDurationRuleString(ValidationRule rule, ValidationResources vResource) {
      return vResource.getMessage(m_localizer
            , createTextBox(rule, "MAX_REQUEST_DURATION_VALUE")
            , createDurationUnitTypeDD(rule, "MAX_REQUEST_DURATION_UNIT"));
   }
   
   private String getMinimumRequestDurationRuleString(ValidationRule rule, ValidationResources vResource) {
      return vResource.getMessage(m_localizer
            , createTextBox(rule, "MIN_REQUEST_DURATION_VALUE")
            , createDurationUnitTypeDD(rule, "MIN_REQUEST_DURATION_UNIT"));
   }
   
   private String getAvoidCalendarEventsRuleString(ValidationRule rule, ValidationResources vResource) {
      Map paramMap = rule.getParamMap();
      // Passed on so the activity dropdown can mark a selection whose values differ.
      boolean isSelectionMulitValued = rule.isAnyParamValuesMultipleValue();
      String activityDDHtml = createActivityDD("CALENDAR_EVENT_ACTIVITY", paramMap, false, false, true, isSelectionMulitValued);
      return vResource.getMessage(m_localizer, activityDDHtml);
   }
   
   // simple helper function for building a drop down of units
   protected String createUnitTypeDD(String key, String value){
      //create drop down
      ArrayList<StringsPair> options = new ArrayList<StringsPair>(2);
      // Option value 0 stands for percent and 1 for minutes; the value argument is passed as the
      // selected option, and onFormChange runs on change.
      options.add(new StringsPair("0", i18n(m_rmBundle, "VALIDATION_PERCENT")));
      options.add(new StringsPair("1", i18n(m_rmBundle, "VALIDATION_MINUTES")));
      return HtmlUtil.makeSelectInput(key, value, "onFormChange(this);", options);
   }


   /**
    * Shows * instead of the stored value when the rule's value for this key differs across the
    * selection.
    */
   protected String createTextBox(ValidationRule rule, String key) {
      String value = getAdjustedValue(rule, key);
      return createTextBox(key, value);
   }
   
   /**
    * Same as the text box variant; a * value also gets a matching leading option in
    * makeSelectedInputMultiValue.
    */
   protected String createDurationUnitTypeDD(ValidationRule rule, String key) {
      String value = getAdjustedValue(rule, key);
      return createDurationUnitTypeDD(key, value);
   }

   // "*" marks a parameter whose value differs across the selection
   protected String getAdjustedValue(ValidationRule rule, String key) {
      // Example: a key whose values differ yields *. Otherwise a stored -1 or a missing entry
      // yields an empty string, and 15 stays 15.
      Map paramMap = rule.getParamMap();
      boolean isMultiValue = rule.isParamValueMultipleValue(key);
      final String adjustedValue = isMultiValue
            ? "*"
            : getParamValueStr(String.valueOf(paramMap.get(key)));
      return adjustedValue;
   }
   
   // simple helper function for building a drop down of units
   protected String createDurationUnitTypeDD(String key, String value) {
      //create drop down
      ArrayList<StringsPair> options = new ArrayList<StringsPair>(2);
      // Three units coded 0 for minutes, 1 for hours and 2 for days; the list can still gain a
      // leading * option in makeSelectedInputMultiValue.
      options.add(new StringsPair("0", i18n(m_rmBundle, "VALIDATION_MINUTES")));
      options.add(new StringsPair("1", i18n(m_rmBundle, "VALIDATION_HOURS")));
      options.add(new StringsPair("2", i18n(m_rmBundle, "VALIDATION_DAYS")));
      return makeSelectedInputMultiValue(key, value, options);
   }
   
   /**
    * Minutes and hours only, coded 0 and 1 like the first two options of the three-unit dropdown;
    * used by the flex duration rules.
    */
   protected String createDurationUnitTypeMinutesAndHours(String key, String value){
      //create drop down
      ArrayList<StringsPair> options = new ArrayList<StringsPair>(2);
      options.add(new StringsPair("0", i18n(m_rmBundle, "VALIDATION_MINUTES")));
      options.add(new StringsPair("1", i18n(m_rmBundle, "VALIDATION_HOURS")));
      return HtmlUtil.makeSelectInput(key, value, "onFormChange(this);", options);      
   }
   
   /**
    * Period unit 0 is month and 1 is quarter; used by the flex per-period and one-way swap
    * per-period limits.
    */
   protected String createUnitTypeMonthAndQuater(String key, String value){
      //create drop down
   	ArrayList<StringsPair> options = new ArrayList<StringsPair>(2);
      options.add(new StringsPair("0", i18n(m_rmBundle, "VALIDATION_MONTH")));
      options.add(new StringsPair("1", i18n(m_rmBundle, "VALIDATION_QUARTER")));
      return HtmlUtil.makeSelectInput(key, value, "onFormChange(this);", options);
   }    

   /**
    * Day unit 0 is the organization day and 1 is a 24-hour period.
    */
   protected String createDayTypeDD(String key, String value){
      //create drop down
   	ArrayList<StringsPair> options = new ArrayList<StringsPair>(2);
      options.add(new StringsPair(String.valueOf(0),  i18n(m_rmBundle, "VALIDATION_ORG_DAY")));
      options.add(new StringsPair(String.valueOf(1), i18n(m_rmBundle, "VALIDATION_24_HR_PERIOD")));
      return HtmlUtil.makeSelectInput(key, value, "onFormChange(this);", options);
   }
   
   /**
    * Same two options as createDayTypeDD; used by the custom shift duration rules.
    */
   protected String createCSDayTypeDD(String key, String value){
      //create drop down
      ArrayList<StringsPair> options = new ArrayList<StringsPair>(2);
      options.add(new StringsPair(String.valueOf(0),  i18n(m_rmBundle, "VALIDATION_ORG_DAY")));
      options.add(new StringsPair(String.valueOf(1), i18n(m_rmBundle, "VALIDATION_24_HR_PERIOD")));
      return HtmlUtil.makeSelectInput(key, value, "onFormChange(this);", options);
   } 
   
   /**
    * Adds a * option at the front only when the value is *, so a mixed selection has a matching
    * option to show. The caller's option list is changed in place.
    */
   private static String makeSelectedInputMultiValue(String key, String value, List<StringsPair> options) {
      if ("*".equalsIgnoreCase(value)) {
         options.add(0, new StringsPair("*", "*"));
      }
      return HtmlUtil.makeSelectInput(key, value, "onFormChange(this);", options);      
   }
   
   /**
    * Every parameter text box uses the parameter key as its name and the same fixed size arguments
    * of 10.
    */
   protected String createTextBox(String key, String value) {
      return HtmlUtil.makeTextInput(key, 10, 10, value);
   }
   
   protected String createActivityDD(String key, Map map, boolean usedInShift, boolean includeNone, boolean includeAll){
      return createActivityDD(key, map, usedInShift, includeNone, includeAll, false);
   }
   
   /**
    * Every activity dropdown on the page shares one creator, set up once from the page model's
    * selected ID and this context.
    */
   protected String createActivityDD(String key, Map map, boolean usedInShift, boolean includeNone, boolean includeAll, boolean selctionIsMultiValued){
      //create activity drop down
      if(activityDDCreator == null) {
         activityDDCreator = new ActivityDropdownCreator(getLocalizer(), m_rmBundle);
         activityDDCreator.intialize(m_pageModel.getSelectedID(), m_context);
      }
      
      // map.values() passes every stored parameter value in as the current selection.
      return activityDDCreator.getHtml(key, map.values(), usedInShift, includeNone, includeAll, selctionIsMultiValued);
   }
   /**
    * Order matters: the base class extracts first, then the time-off child reads activity IDs,
    * then each rule in the map is updated from the request. With no rule map, only the first two
    * steps run.
    */
   @Override
   public boolean extractParameters(HttpServletRequest request) {
      boolean success = super.extractParameters(request);
      toValidationRule.extractActivityIDs(request);
      //extract parameters for the  validation rules and update the rule map
      if(validationRules != null)
      {         
         for(Map.Entry<String,ValidationRule> entry : validationRules.entrySet()) {
            ValidationRule rule = entry.getValue();
            String key = entry.getKey();
            //checkbox state: 1 enabled, 0 disabled, -1 multi-valued
            String checked = request.getParameter(key);
            // An editable unchecked box posts nothing, which gives null and state 0. A read-only
            // box posts its saved true or false.
            int enabledState = "true".equals(checked) ? 1 : 0;
            // Keys the time-off child recorded as partially enabled are saved as -1 whatever the
            // checkbox sent, which keeps their mixed state.
            if(toValidationRule.isKeyMulitValued(key)){
               enabledState = -1;
            }
            rule.setEnabledState(enabledState);
            // params
            if(isParamRule(key)){
               // Only parameterized rules get a new parameter map; the others keep theirs.
               rule = extractParamMap(key, rule, request);
            } 
            // extractParamMap returns the same rule object, so this puts back the instance already
            // held by the entry.
            entry.setValue(rule);
         }    
      }
      return success;
   }
   
   
   /**
    * Returns true when it handled a flex-time key, which tells extractParamMap to stop there. For
    * any other key it returns false and leaves paramMap untouched.
    */
   private boolean extractFlexTimeParamMap(HttpServletRequest request, String key, ValidationRule rule, Map paramMap) {
      if(key.equals("VALIDATION_FT_MAX_DURATION")){
         paramMap.put("MAX_FLEX_REQUEST_DURATION_VALUE", getParamValue(request.getParameter("MAX_FLEX_REQUEST_DURATION_VALUE")));
         paramMap.put("MAX_FLEX_REQUEST_DURATION_UNIT", getParamValue(request.getParameter("MAX_FLEX_REQUEST_DURATION_UNIT")));
       }
      else if(key.equals("VALIDATION_FT_MIN_DURATION")){
         paramMap.put("MIN_FLEX_REQUEST_DURATION_VALUE", getParamValue(request.getParameter("MIN_FLEX_REQUEST_DURATION_VALUE")));
         paramMap.put("MIN_FLEX_REQUEST_DURATION_UNIT", getParamValue(request.getParameter("MIN_FLEX_REQUEST_DURATION_UNIT")));
      }
      else if(key.equals("VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD")){
         paramMap.put("MAX_FLEX_MAKEUP_PER_PERIOD", getParamValue(request.getParameter("MAX_FLEX_MAKEUP_PER_PERIOD")));
         paramMap.put("MAX_FLEX_MAKEUP_PER_PERIOD_UNIT", getParamValue(request.getParameter("MAX_FLEX_MAKEUP_PER_PERIOD_UNIT")));
      }
      else if(key.equals("VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST")){
         paramMap.put("MAX_FLEX_MAKEUP_PER_REQUEST", getParamValue(request.getParameter("MAX_FLEX_MAKEUP_PER_REQUEST")));
      }
      
      else if(key.equals("VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS")){
         // Multi-select values are stored one per indexed key. Two selected activities become the
         // key suffixed 0 and the key suffixed 1, each wrapped in an ID.
         String[] activities = ParameterUtil.getParameters(request, "FLEX_TIME_MUST_AVOID_SCHED_CALENDAR_EVENTS"); 
         if(activities != null){
            for(int i = 0; i < activities.length; i++){
               paramMap.put("FLEX_TIME_MUST_AVOID_SCHED_CALENDAR_EVENTS"+i, new ID(activities[i]));
            } 
         }  
      }
      
      else if(key.equals("VALIDATION_FT_MUST_OCCUR_ASAP")){
         paramMap.put("MUST_OCCUR_ASAP_MAX_DAYS", getParamValue(request.getParameter("MUST_OCCUR_ASAP_MAX_DAYS")));
      }
      else if(key.equals("VALIDATION_FT_COMPLYING_FILING_RULES")){
         paramMap.put("FLEX_TIME_COMPLY_FILING_RULES", getParamValue(request.getParameter("FLEX_TIME_COMPLY_FILING_RULES")));
      }
      else if(key.equals("VALIDATION_FT_MAKEUP_COMPLYING_HOO")){
         paramMap.put("MAKEUP_TIME_COMPLY_HOO", getParamValue(request.getParameter("MAKEUP_TIME_COMPLY_HOO")));
      }
      else if(key.equals("VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS")){
         paramMap.put("MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS", getParamValue(request.getParameter("MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS")));
      }
      else if(key.equals("VALIDATION_FT_MAX_SHIFT_DURATION")){
         paramMap.put("FT_MAX_SHIFT_DURATION_VALUE", getParamValue(request.getParameter("FT_MAX_SHIFT_DURATION_VALUE")));
         paramMap.put("FT_MAX_SHIFT_DURATION_UNIT", getParamValue(request.getParameter("FT_MAX_SHIFT_DURATION_UNIT")));
      }
      
      else{
         return false;
      }
      return true;
   }
   
   /**
    * Extract the parameters from the request and update the rule parameter map 
    * @param key is the rule key 
    * @param rule to be updated
    * @param request HTTP servlet request
    * @return updated rule
    */
   private ValidationRule extractParamMap(String key, ValidationRule rule, HttpServletRequest request) {
      
      // A fresh map replaces the rule's parameters before anything is read, so earlier values
      // never carry over. Scalar fields missing from the request become -1, and a key matched by
      // no branch ends with an empty map.
      HashMap paramMap = new HashMap(2);
      rule.setParamMap(paramMap);
      // Flex-time keys are handled first; the chain below covers the remaining categories.
      if(extractFlexTimeParamMap(request, key, rule, paramMap)){
         return rule;
      }
      
      if(key.equals("VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION")){
         paramMap.put("MIN_DURATION_VALUE", getParamValue(request.getParameter("MIN_DURATION_VALUE")));
         paramMap.put("MIN_DURATION_UNIT", getParamValue(request.getParameter("MIN_DURATION_UNIT")));
      }else if(key.equals("VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION")){
         paramMap.put("MIN_SHIFT_DURATION_VALUE", getParamValue(request.getParameter("MIN_SHIFT_DURATION_VALUE")));
         paramMap.put("MIN_SHIFT_DURATION_UNIT", getParamValue(request.getParameter("MIN_SHIFT_DURATION_UNIT")));
      }else if(key.equals("VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY")){
         paramMap.put("MAX_SHIFT_DURATION_VALUE", getParamValue(request.getParameter("MAX_SHIFT_DURATION_VALUE")));
         paramMap.put("MAX_SHIFT_DURATION_UNIT", getParamValue(request.getParameter("MAX_SHIFT_DURATION_UNIT")));
      }else if(key.equals("VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES")){
         String[] activities = ParameterUtil.getParameters(request, "ACTIVITY"); 
         if(activities != null){
            for(int i = 0; i < activities.length; i++){
               // The index follows request order: the i-th submitted activity is stored under
               // ACTIVITY followed by i.
               paramMap.put("ACTIVITY"+i, new ID(activities[i]));
            } 
         }  
      }else if(key.equals("VALIDATION_PSS_SHIFT_GAP_CONDITIONS")){
         paramMap.put("RANGE_MIN_DURATION_VALUE", getParamValue(request.getParameter("RANGE_MIN_DURATION_VALUE")));
         paramMap.put("RANGE_MAX_DURATION_VALUE", getParamValue(request.getParameter("RANGE_MAX_DURATION_VALUE")));
         paramMap.put("MIN_GAP_DURATION_VALUE", getParamValue(request.getParameter("MIN_GAP_DURATION_VALUE")));
         
      }else if(key.equals("VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP")){
         paramMap.put("MAX_OVERLAP_VALUE", getParamValue(request.getParameter("MAX_OVERLAP_VALUE")));
         
      }else if(key.equals("VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT")){
         paramMap.put("MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT", getParamValue(request.getParameter("MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT")));
      }else if(key.equals("VALIDATION_REQ_MIN_DURATION")){
         paramMap.put("MIN_REQUEST_DURATION_VALUE", getParamValue(request.getParameter("MIN_REQUEST_DURATION_VALUE")));
         paramMap.put("MIN_REQUEST_DURATION_UNIT", getParamValue(request.getParameter("MIN_REQUEST_DURATION_UNIT")));
      }else if(key.equals("VALIDATION_REQ_MAX_DURATION")){
         paramMap.put("MAX_REQUEST_DURATION_VALUE", getParamValue(request.getParameter("MAX_REQUEST_DURATION_VALUE")));
         paramMap.put("MAX_REQUEST_DURATION_UNIT", getParamValue(request.getParameter("MAX_REQUEST_DURATION_UNIT")));
      }else if(key.equals("VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD")){
         paramMap.put("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD", getParamValue(request.getParameter("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD")));
         paramMap.put("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_UNIT", getParamValue(request.getParameter("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_UNIT")));
      }else if(key.equals("VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT")){
         paramMap.put("MAX_APPROVED_SWAP_PER_SHIFT", getParamValue(request.getParameter("MAX_APPROVED_SWAP_PER_SHIFT")));
      }else if(key.equals("VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY")){
         paramMap.put("MAX_HOURS_PER_DAY", getParamValue(request.getParameter("MAX_HOURS_PER_DAY")));
         paramMap.put("MAX_ALTERNATIVE_HOURS_PER_DAY", getParamValue(request.getParameter("MAX_ALTERNATIVE_HOURS_PER_DAY")));
      }else if(key.equals("VALIDATION_AVOID_CAL_EVENTS")){
         String[] activities = ParameterUtil.getParameters(request, "CALENDAR_EVENT_ACTIVITY");
         if(activities != null){
            for(int i = 0; i < activities.length; i++){
               paramMap.put("CALENDAR_EVENT_ACTIVITY"+i, new ID(activities[i]));
            } 
         }  
      }else if(key.equals("VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY")){
         paramMap.put("CS_MAX_SHIFT_DURATION_VALUE", getParamValue(request.getParameter("CS_MAX_SHIFT_DURATION_VALUE")));
         paramMap.put("CS_MAX_SHIFT_DURATION_UNIT", getParamValue(request.getParameter("CS_MAX_SHIFT_DURATION_UNIT")));
      }else if(key.equals("VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY")){
         paramMap.put("CS_MIN_SHIFT_DURATION_VALUE", getParamValue(request.getParameter("CS_MIN_SHIFT_DURATION_VALUE")));
         paramMap.put("CS_MIN_SHIFT_DURATION_UNIT", getParamValue(request.getParameter("CS_MIN_SHIFT_DURATION_UNIT")));
      }else if(key.equals("VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE")){
         paramMap.put("CS_MIN_SHORTAGE_DURATION_VALUE", getParamValue(request.getParameter("CS_MIN_SHORTAGE_DURATION_VALUE")));
      }
      else if(key.equals("VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS")) {
         paramMap.put("VTO_MIN_SURPLUS_DURATION_VALUE", getParamValue(request.getParameter("VTO_MIN_SURPLUS_DURATION_VALUE")));
      }
      return rule;
   }
   
   /**
    * Null or empty input becomes -1, so a blank box is stored as the default marker; a * shown for
    * mixed values is stored as sent.
    */
   private String getParamValue(String paramValue){
      return  StringUtil.isEmpty(paramValue) ? DEFAULT_PARAM_VALUE : paramValue;
   }
   
   /**
    * Inverse of getParamValue for display. Both -1 and the text null that String.valueOf produces
    * for a missing entry show as an empty field.
    */
   private String getParamValueStr(String paramValue){
      return (DEFAULT_PARAM_VALUE.equals(paramValue) || "null".equals(paramValue)) ? "" : paramValue;
   }

   /**
    * This composite adds no markup of its own; what appears comes from its child components.
    */
   @Override
   public String getHtmlDisplay() {
      return "";
   }
}
