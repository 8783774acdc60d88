/*
 * Carries what SchedulingPeriodHtmlPageParser read from a page: the parsed scheduling period and
 * three flags telling whether the org selector, skill-based and all-employees controls are
 * enabled. The page and its messages go to PageResult. The flags start false and are set by the
 * parser after construction.
 */
package com.calbeno.systemtest.utils.parser.schedulingperiod;

import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.schedulingperiod.SchedulingPeriodTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

public class SchedulingPeriodPageResult extends PageResult {

	private SchedulingPeriodTestExt schedulingPeriodTestExt;
	private boolean orgSelectorEnabled;
	private boolean skillBasedEnabled;
	private boolean usingAllEmployeesEnabled;

	
	public SchedulingPeriodPageResult(final HtmlPage htmlPage, final PageMessageInfo pageMessages, final SchedulingPeriodTestExt schedulingPeriodTestExt) {
		super(htmlPage, pageMessages);
		// A null period is replaced by an empty one. The field has no setter, so
		// getSchedulingPeriod never returns null.
		this.schedulingPeriodTestExt = schedulingPeriodTestExt != null ? schedulingPeriodTestExt : new SchedulingPeriodTestExt();
	}
	
	public SchedulingPeriodTestExt getSchedulingPeriod() {
		return schedulingPeriodTestExt;
	}
	
	public boolean isOrgSelectorEnabled() {
		return orgSelectorEnabled;
	}
	
	public void setOrgSelectorEnabled(final boolean orgSelectorEnabled) {
		this.orgSelectorEnabled = orgSelectorEnabled;
	}

	public boolean isSkillBasedEnabled() {
		return skillBasedEnabled;
	}

	public void setSkillBasedEnabled(final boolean skillBasedEnabled) {
		this.skillBasedEnabled = skillBasedEnabled;
	}

	public boolean isUsingAllEmployeesEnabled() {
		return usingAllEmployeesEnabled;
	}

	public void setUsingAllEmployeesEnabled(final boolean usingAllEmployeesEnabled) {
		this.usingAllEmployeesEnabled = usingAllEmployeesEnabled;
	}

}
