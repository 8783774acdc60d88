package com.calbeno.web.fs.workrules;

import com.fenlevo.web.uif.keys.BaseStaticFileID;

public class WorkRulesJSFileID extends BaseStaticFileID {

	public static String START_TIMES_PICKER = "/fs/js/modules/StartTimesPicker.js";
	public static String TOGGLE_VISIBLE_PC = "/fs/js/modules/ToggleVisiblePC.js";
	public static String WORK_RULES_UTIL = "/fs/js/workrule/WorkRulesUtil.js";
	public static String ASSIGNMENT_RULE_INLINE_EDIT_PC = "/fs/js/modules/AssignmentRuleInlineEditListPC.js";
	public static String ROW_INSERTION_UTIL = "/fs/js/workrule/RowInsertionUtil.js";
	
	// registers the file IDs declared above, so it must run after their initializers
	static {
		init(WorkRulesJSFileID.class);
	}
}
