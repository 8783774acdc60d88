/*
 * Turns auto-processing rules into localized table rows whose columns line up with the header
 * built by initListHeader. createRuleDataRow fills cells in header order: an optional checkbox,
 * the request type, the covered days from addDateRangeData, the approval, denial and waitlist
 * settings from addAutoProcessValData, and an optional owner organization. The same isFullList
 * value must be passed to the header call and to every row call so the column counts agree, and
 * createNoDataRow spans its single cell over that same count. Validation icons are written into
 * the cell as HTML by appendValInfo, which looks each validation up in the ValidationRulesMap the
 * caller supplies.
 */
package com.obritix.web.rm.setup.autoprocessing;

import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingValidation;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.obritix.web.rm.validation.ValidationResources;
import com.obritix.web.rm.validation.ValidationRulesMap;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Builds the table header and rows for the auto-processing rule list.
 */

public class AutoProcessingUtil extends RmSetupUtil {

    /**
     * The private constructor keeps the class from being instantiated from outside; every member
     * it declares is static.
     */
    private AutoProcessingUtil(){}
    
	/**
	 * Values of getDayRange that addDateRangeData recognizes; a null day range is handled the same
	 * as DAYRANGE_ALL_DAYS.
	 */
	public static final String DAYRANGE_ALL_DAYS             = "alldays";
    public static final String DAYRANGE_DAY_TYPE             = "daytype";
    public static final String DAYRANGE_DATES                = "dates";
    
    /**
     * Values for the approval, denial and waitlist types; an empty type is handled like
     * APPROVAL_DENIAL_TYPE_NO, and only APPROVAL_DENIAL_TYPE_VIOLATION also lists validation icons
     * after its label.
     */
    public static final String APPROVAL_DENIAL_TYPE_NO       = "no";
    public static final String APPROVAL_DENIAL_TYPE_YES      = "yes";
    public static final String APPROVAL_DENIAL_TYPE_VIOLATION= "violation";

    /**
     * Serves as the column key of the how-to-auto-process header column.
     */
    public static final String HOW_TO_AUTO_PROCESS_LABEL     = "HOW_TO_AUTO_PROCESS_LABEL";
	
    
    /**
     * Adds column headers in display order: a full list gets five columns (apply, request type,
     * which request, how, organization), otherwise only the middle three. createRuleDataRow adds
     * its cells in this order and createNoDataRow spans exactly these counts, so adding or
     * removing a column here means changing both.
     */
    public static void initListHeader( TableHeaderPC header, 
    		                           ResourceBundle rm_bundle, 
    		                           ResourceBundle bbm_bundle, 
    		                           boolean isFullList,
    		                           Localizer loc ) {
    	//Use the 2nd level header class for this table. If header row is the upper-most row in a table,
    	//the style still need to be tbl2ndHdrLeft
    	if (! isFullList) {
    		header.setStyleClass("tbl2ndHdrLeft");
    	}
    	//Checkbox
    	if (isFullList) {
	    	// The apply column sits above the chkbox cell that createRuleDataRow puts first in a
	    	// full-list row.
	    	String apply_label = loc.i18n(rm_bundle, "ORG_RM_FILING_RULE_APPLY_LABEL");
	        header.addColumnHeaderData( "APPLY_LABEL", apply_label);
    	}
    	
    	String req_type_label = loc.i18n(rm_bundle, "ORG_RM_FILING_RULE_REQ_TYPE_LABEL");
        header.addColumnHeaderData( "REQ_TYPE_LABEL", req_type_label );
        String which_req_label = loc.i18n(rm_bundle, "ORG_RM_FILING_RULE_WHICH_LABEL");
        header.addColumnHeaderData( "WHICH_REQUEST_LABEL", which_req_label);
        
        String how_label = loc.i18n(rm_bundle, "ORG_RM_AUTO_PROCESSING_HOW_LABEL");
        header.addColumnHeaderData( HOW_TO_AUTO_PROCESS_LABEL, how_label);
        
        if (isFullList) {
        	// The organization heading comes from the bbm bundle rather than the rm bundle; it
        	// sits above the org_name cell added last to a full-list row.
        	String org_label = loc.i18n(bbm_bundle, "GENERIC_TABLE_HEADER_OWNER_ORG");
	        header.addColumnHeaderData( "ORGANIZATION_LABEL",org_label);
        }
    }
    
    private static void addDateRangeData(RequestContext rctx, AutoProcessingRule rule, ResourceBundle rm_ejb_bundle, 
    		                             TimeZone tz, DefaultMultiColumnNodeData row_data) {
    	// Labels in this method come from the RmEjbBundle fetched through the request's localizer.
    	Localizer loc = rctx.getLocalizer();
    	ResourceBundle rm_ejb_bundle1 = loc.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
    	
    	//Day range
    	String day_range = rule.getDayRange();
    	//for all days
    	if (day_range == null || day_range.equals(DAYRANGE_ALL_DAYS) ) {
    		row_data.add(RequestUtil.getAllDaysLabel(rm_ejb_bundle1,loc));
    	} else if (day_range.equals(DAYRANGE_DAY_TYPE)) { //mapping to days for a specified day type
            String day_type_code = rule.getDayType();

            //access common shared day type code map here to convert the code into code label
            Collection dTypeList = AutoProcessingModelHandler.getDayTypeList(rm_ejb_bundle1,loc);

            String day_type_label = RequestUtil.getSelectLabel(day_type_code, dTypeList);

			Object[] msg_args = { day_type_label };
    		String for_days_label = loc.i18n(rm_ejb_bundle1,"ORG_RM_FILING_RULE_LIST_FOR_DAYS_LABEL",msg_args);
    		
    		row_data.add(for_days_label);
			
        } else if (day_range.equals(DAYRANGE_DATES)) { //mapping to days for a date range
        	// Both dates are formatted in the caller's time zone, so users in different zones can
        	// see different dates for the same rule.
        	String str_from_date = loc.formatDateTime(rule.getStartDate(),tz);
        	String str_to_date = loc.formatDateTime(rule.getEndDate(),tz);
        	
        	Object[] msg_args = { str_from_date, str_to_date };
    		String fromto_date_label = loc.i18n(rm_ejb_bundle1,"ORG_RM_FILING_RULE_FROM_TO_DATE",msg_args);
    		
    		row_data.add(fromto_date_label);
        }
        
    	
    }
    
    /**
     * Builds one HTML cell from up to three blocks, for approval, denial and waitlist, each
     * present only when the rule enables that action and each wrapped in nobr so it stays on one
     * line. Within a block, an empty or no type shows the no label, yes shows the yes label,
     * violation shows the violation label followed by an icon per matching validation, and any
     * other type leaves the block empty. Example: a rule approving on violation with two
     * validations, one flagged approve and one flagged deny, shows the violation label and one
     * icon.
     */
    private static void addAutoProcessValData(AutoProcessingRule rule, ResourceBundle rm_ejb_bundle, 
    		                                  ValidationRulesMap val_map, Localizer loc,
    		                                  DefaultMultiColumnNodeData row_data, 
    		                                  boolean is_valuator, boolean use_lite_tooltip) {
        StringBuffer auto_process_buff = new StringBuffer(128);
        
        // All three blocks share this collection; each keeps only validations carrying its own
        // flag (isApprove, isDeny or isWailist).
        Collection apvs = rule.getAutoProcessingValidations();
        
        String type;
        //Approve
        if (rule.isApproval()) {
        	type = rule.getApprovalType();
        	auto_process_buff.append("<nobr>");
        	if (StringUtil.isEmpty(type) || type.equals(APPROVAL_DENIAL_TYPE_NO)) {
        		auto_process_buff.append(HtmlUtil.getTabbableLabel(getApproveChoiceNoLabel(rm_ejb_bundle,loc),null));
        	} else if (type.equals(APPROVAL_DENIAL_TYPE_YES)) {
        		auto_process_buff.append(HtmlUtil.getTabbableLabel(getApproveChoiceYesLabel(rm_ejb_bundle,loc),null));
        	} else if (type.equals(APPROVAL_DENIAL_TYPE_VIOLATION)) {
        		auto_process_buff.append(HtmlUtil.getTabbableLabel(getApproveChoiceViolationLabel(rm_ejb_bundle,loc),null));
        		// With no validations the violation label appears alone.
        		if (apvs == null || apvs.size() == 0) {
        			//do nothing here
        		} else {
        			Iterator ite = apvs.iterator();
        			while(ite.hasNext()) {
        				AutoProcessingValidation apv = (AutoProcessingValidation)ite.next();
        				if (apv.isApprove()) {
        					AutoProcessingUtil.appendValInfo(loc, val_map, apv, auto_process_buff, is_valuator, use_lite_tooltip);
        				}
        			}
        		}
        	}
        	
        	auto_process_buff.append("</nobr>");
        }
        //Deny
        //Denial types of yes or violation get their own labels; any other value
        //(null, no or others) is shown with the no auto-processing label
        if (rule.isDenial()) {
        	// The break separates the denial block from a preceding approval block only when both
        	// are present.
        	if (rule.isApproval()) {
            	auto_process_buff.append("<br>");
        	}
        	auto_process_buff.append("<nobr>");
        	
        	type = rule.getDenialType();
        	if (StringUtil.isEmpty(type) || type.equals(APPROVAL_DENIAL_TYPE_NO)) {
        		auto_process_buff.append(HtmlUtil.getTabbableLabel(getDenyChoiceNoLabel(rm_ejb_bundle,loc),null));        		
        	} else if (type.equals(APPROVAL_DENIAL_TYPE_YES)) {
        		auto_process_buff.append(HtmlUtil.getTabbableLabel(getDenyChoiceYesLabel(rm_ejb_bundle,loc),null));        		
        	} else if (type.equals(APPROVAL_DENIAL_TYPE_VIOLATION)) {
        		auto_process_buff.append(HtmlUtil.getTabbableLabel(getDenyChoiceViolationLabel(rm_ejb_bundle,loc),null));        		
        		if (apvs == null || apvs.size() == 0) {
        			//do nothing here
        		} else {
        			Iterator ite = apvs.iterator();
        			while(ite.hasNext()) {
        				AutoProcessingValidation apv = (AutoProcessingValidation)ite.next();
        				if (apv.isDeny()) {
        					AutoProcessingUtil.appendValInfo(loc, val_map, apv, auto_process_buff, is_valuator, use_lite_tooltip);
        				}
        			}
        		}
        	}
        	auto_process_buff.append("</nobr>"); 
        }
        //Waitlist
        if (rule.isWaitlist()) {
        	// A line break is added before the waitlist block when the rule also approves.
        	if (rule.isApproval()) {
            	auto_process_buff.append("<br>");
        	}
        	auto_process_buff.append("<nobr>");
        	type = rule.getWaitlistType();
        	if (StringUtil.isEmpty(type) || type.equals(APPROVAL_DENIAL_TYPE_NO)) {
        		auto_process_buff.append(HtmlUtil.getTabbableLabel(getWaitlistChoiceNoLabel(rm_ejb_bundle,loc),null));        		
        	} else if (type.equals(APPROVAL_DENIAL_TYPE_YES)) {
        		auto_process_buff.append(HtmlUtil.getTabbableLabel(getWaitlistChoiceYesLabel(rm_ejb_bundle,loc),null));        		
        	} else if (type.equals(APPROVAL_DENIAL_TYPE_VIOLATION)) {
        		auto_process_buff.append(HtmlUtil.getTabbableLabel(getWaitlistChoiceViolationLabel(rm_ejb_bundle,loc),null));        		
        		if (apvs == null || apvs.size() == 0) {
        			//do nothing here
        		} else {
        			Iterator ite = apvs.iterator();
        			while(ite.hasNext()) {
        				AutoProcessingValidation apv = (AutoProcessingValidation)ite.next();
        				if (apv.isWailist()) {
        					AutoProcessingUtil.appendValInfo(loc, val_map, apv, auto_process_buff, is_valuator, use_lite_tooltip);
        				}
        			}
        		}
        	}
        	auto_process_buff.append("</nobr>");
        }
        
        // The buffer itself becomes the cell, and exactly one cell is added even when no action is
        // enabled and the buffer is empty.
        row_data.add(auto_process_buff);
    }

    /**
     * Delegates with is_valuator and use_lite_tooltip both false; those flags only reach
     * HtmlUtil.imageTag for each validation icon.
     */
    public static DefaultMultiColumnNodeData createRuleDataRow(RequestContext rctx, 
                                                               AutoProcessingRule rule, 
                                                               ResourceBundle rm_ejb_bundle,
                                                               ValidationRulesMap val_map,
                                                               String chkbox,
                                                               String org_name,
                                                               boolean isFullList,
                                                               TimeZone tz, Localizer loc) {
    	return createRuleDataRow(rctx,rule, rm_ejb_bundle, val_map, chkbox, 
                                 org_name, isFullList, tz, loc, false, false);
    }

    public static DefaultMultiColumnNodeData createRuleDataRow(RequestContext rctx, 
                                                               AutoProcessingRule rule, 
                                                               ResourceBundle rm_ejb_bundle,
                                                               ValidationRulesMap val_map,
                                                               String chkbox,
                                                               String org_name, 
                                                               boolean isFullList,
                                                               TimeZone tz,
                                                               Localizer loc,
                                                               boolean is_valuator,
                                                               boolean use_lite_tooltip ) {
      
    	// The rule's ID string becomes the row's node ID; a rule with a null ID makes this line
    	// throw a NullPointerException.
    	String node_id = rule.getID().toString();
        DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(node_id);

        String requestType = rule.getRequestType();        
        // A null request type counts as time-off, so it gets the time-off label and the activity
        // suffix.
        boolean isTimeOff 	  = ("time-off".equals(requestType) 		|| requestType == null);
        boolean isShiftBid    = "shift-bid".equals(requestType)			;
        boolean isShiftSwap   = "shift-swap".equals(requestType)		;
        boolean isApprovedTimeOffWithdraw = "time-off-withdraw".equals(requestType)			;
        boolean isCustomShift = "cust-shift".equals(requestType)		;
        boolean isFlexTime    = "flex-time".equals(requestType)		;
        boolean isShiftSwapWithdraw = "shift-swap-withdraw".equals(requestType)			;

    	if (isFullList) {
    		row_data.add(chkbox);
    	}
        
    	// The time-off key is the default, covering time-off, null and any request type not
    	// matched below.
    	String rType_RBKEY = "REQUEST_TYPE_TIME_OFF";
    	if (isShiftBid) {
    		rType_RBKEY = "REQUEST_TYPE_SHIFT_BIDDING";
    	} else if (isShiftSwap) {
    		rType_RBKEY = "REQUEST_TYPE_SHIFT_SWAP"   ;
    	} else if (isApprovedTimeOffWithdraw) {
    		rType_RBKEY = "REQUEST_TYPE_TIME_OFF_WITHDRAW"   ;
    	} else if (isCustomShift) {
    		rType_RBKEY = "REQUEST_TYPE_CUSTOM_SHIFT" ;
    	} else if (isFlexTime) {
    		rType_RBKEY = "REQUEST_TYPE_FLEX_TIME" ;    	
    	} else if (isShiftSwapWithdraw) {
    		rType_RBKEY = "REQUEST_TYPE_SHIFT_SWAP_WITHDRAW"   ;
    	}
    	String rType = loc.i18n(rm_ejb_bundle,rType_RBKEY);

    	// Time-off and flex-time labels gain the activity name, for example "<time-off label> (
    	// <activity name> )".
    	if (isTimeOff || isFlexTime) {
    	  //For time off and flex time data, add the activity name to the request type
    	  try {
    		  // Any exception from the lookup, including a NullPointerException if no activity is
    		  // returned, is caught, so the label is still added without the suffix.
    		  rType += " ( " + ActivityModelHandler.getActivityByID(rctx, rule.getActivityId()).getName() + " )";
    	  } catch(Exception ee) {
              //If the activity can't be found, the request type is shown without it
    	  }
    	} else if (isCustomShift) {
            String custShift_rt_sub = "";
            //A custom shift request type may have one or more sub types selected,
            //make sure we are showing all the selected ones
            
            boolean is_first_custom_shift_subtype = true;
            ResourceBundle rm_ejb_bundle1 = loc.getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
            
            if (rule.getRequestSubTypeRegNewShift()) {
            	custShift_rt_sub = loc.i18n(rm_ejb_bundle1,"ORG_RM_FILING_RULE_REG_NEW_SHIFT");
            	is_first_custom_shift_subtype = false;
            }
            if (rule.getRequestSubTypeRegShiftChange()) {
            	custShift_rt_sub += (is_first_custom_shift_subtype?"":", ")+loc.i18n(rm_ejb_bundle1,"ORG_RM_FILING_RULE_REG_SHIFT_CHANGE");
            	is_first_custom_shift_subtype = false;
            }            
            
            if (rule.getRequestSubTypeOTNewShift()) {
            	custShift_rt_sub += (is_first_custom_shift_subtype?"":", ")+loc.i18n(rm_ejb_bundle1,"ORG_RM_FILING_RULE_OT_NEW_SHIFT");
            	is_first_custom_shift_subtype = false;
            }
            if (rule.getRequestSubTypeOTShiftChange()) {
            	custShift_rt_sub += (is_first_custom_shift_subtype?"":", ")+loc.i18n(rm_ejb_bundle1,"ORG_RM_FILING_RULE_OT_SHIFT_CHANGE");
            }
            
            // Example: with regular new shift and overtime shift change selected, the cell reads
            // "<custom shift label> (<regular new shift>, <overtime shift change>)"; with none
            // selected the parentheses are empty.
            rType = rType	+ " ("  + custShift_rt_sub + ")";
    	} 

        // The request type is the second cell in a full list and the first otherwise, matching the
        // header order.
        row_data.add(rType);
        
        //date range related
        addDateRangeData(rctx, rule, rm_ejb_bundle, tz, row_data);
        
        //auto request approval, denial or waitlist
        addAutoProcessValData(rule, rm_ejb_bundle, val_map, loc, row_data, is_valuator, use_lite_tooltip);
        
        // The organization cell is last, under the ORGANIZATION_LABEL column that only full lists
        // have.
        if (isFullList) {
            row_data.add(org_name);
        }
        return row_data;
    }
	
	
	
    /**
     * Placeholder row for an empty list: node ID "-1" and a single message cell spanning every
     * column, 5 in a full list and 3 otherwise, matching the header counts from initListHeader. It
     * is marked not selectable so it does not behave like a rule row.
     */
    public static DefaultMultiColumnNodeData createNoDataRow(ResourceBundle rm_ejb_bundle,
                                                             boolean isFullList,
                                                             Localizer loc) {

      DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData("-1");
      int span_len = isFullList? 5:3;
      String no_data_msg = loc.i18n(rm_ejb_bundle, "ORG_RM_AUTO_PROCESSING_LIST_NO_DATA");
      row_data.add(no_data_msg,"",span_len);
      row_data.setSelectable(false);
      return row_data;		
    }

    /**
     * Each of these nine label getters reads one fixed key from the given bundle through the
     * localizer; the key names the action (approve, deny, waitlist) and the choice (no, yes,
     * violation).
     */
    private static String getApproveChoiceNoLabel(ResourceBundle rm_ejb_bundle, Localizer loc) {
    	return loc.i18n(rm_ejb_bundle, "ORG_RM_AUTO_PROCESSING_APPROVE_CHOICE_NO_LABEL");
    }    

    private static String getApproveChoiceYesLabel(ResourceBundle rm_ejb_bundle, Localizer loc) {
    	return loc.i18n(rm_ejb_bundle, "ORG_RM_AUTO_PROCESSING_APPROVE_CHOICE_YES_LABEL");
    } 

    private static String getApproveChoiceViolationLabel(ResourceBundle rm_ejb_bundle, Localizer loc) {
    	return loc.i18n(rm_ejb_bundle, "ORG_RM_AUTO_PROCESSING_APPROVE_CHOICE_VIOLATION_LABEL");
    } 
    
    private static String getDenyChoiceNoLabel(ResourceBundle rm_ejb_bundle, Localizer loc) {
    	return loc.i18n(rm_ejb_bundle, "ORG_RM_AUTO_PROCESSING_DENY_CHOICE_NO_LABEL");
    }    

    private static String getDenyChoiceYesLabel(ResourceBundle rm_ejb_bundle, Localizer loc) {
    	return loc.i18n(rm_ejb_bundle, "ORG_RM_AUTO_PROCESSING_DENY_CHOICE_YES_LABEL");
    } 

    private static String getDenyChoiceViolationLabel(ResourceBundle rm_ejb_bundle, Localizer loc) {
    	return loc.i18n(rm_ejb_bundle, "ORG_RM_AUTO_PROCESSING_DENY_CHOICE_VIOLATION_LABEL");
    } 

    private static String getWaitlistChoiceNoLabel(ResourceBundle rm_ejb_bundle, Localizer loc) {
    	return loc.i18n(rm_ejb_bundle, "ORG_RM_AUTO_PROCESSING_WAITLIST_CHOICE_NO_LABEL");
    }    

    private static String getWaitlistChoiceYesLabel(ResourceBundle rm_ejb_bundle, Localizer loc) {
    	return loc.i18n(rm_ejb_bundle, "ORG_RM_AUTO_PROCESSING_WAITLIST_CHOICE_YES_LABEL");
    } 

    private static String getWaitlistChoiceViolationLabel(ResourceBundle rm_ejb_bundle, Localizer loc) {
    	return loc.i18n(rm_ejb_bundle, "ORG_RM_AUTO_PROCESSING_WAITLIST_CHOICE_VIOLATION_LABEL");
    }     
    

    /**
     * Delegates with is_valuator and use_lite_tooltip both false.
     */
    public static void appendValInfo(Localizer loc, ValidationRulesMap val_map,
                                     AutoProcessingValidation apv,
                                     StringBuffer auto_process_buff) {
    	appendValInfo(loc, val_map, apv, auto_process_buff, false, false);
    }

    /**
     * Appends nothing when the validation's bundle key has no entry in val_map; otherwise appends
     * an image tag built from the resource's icon path and its getJSMessage text, followed by a
     * space that separates consecutive icons. Any exception is swallowed, so a failing validation
     * leaves the buffer as it was and the rest of the row is still built.
     */
    public static void appendValInfo(Localizer loc, ValidationRulesMap val_map,
                                     AutoProcessingValidation apv,
                                     StringBuffer auto_process_buff, boolean is_valuator,
                                     boolean use_lite_tooltip) {
		try {
			String rb_key = apv.getBundleKey();
			ValidationResources vrs = val_map.getValResource(rb_key);
			if (vrs != null) {
				String icon_path = vrs.getIconPath(loc);
				auto_process_buff.append(HtmlUtil.imageTag(icon_path,vrs.getJSMessage(loc),is_valuator,use_lite_tooltip));
				auto_process_buff.append(" ");
			}
		} catch (Exception main_ee_on_val1) {
		}    	
    }

    
    
}
