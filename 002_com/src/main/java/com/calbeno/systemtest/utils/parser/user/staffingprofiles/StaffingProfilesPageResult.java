/*
 * Holds the parsed staffing profiles of one page, plus flags that tell which kind of page produced
 * them. The parser sets campaign mode when it meets a totals row, and form mode for an edit form.
 * The lookup methods search the list in order and return the first match, or every match for a
 * partial name.
 */
package com.calbeno.systemtest.utils.parser.user.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.calbeno.systemtest.utils.parser.model.user.staffingprofiles.StaffingProfileTestExt;
import com.calbeno.test.utils.parser.PageResult;
import com.calbeno.test.utils.parser.pagemessage.PageMessageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class StaffingProfilesPageResult extends PageResult {
	protected List<StaffingProfileTestExt> staffingProfilesList;
	
	private boolean isCampaignMode = false;
	private boolean isFormMode = false;
	
	public StaffingProfilesPageResult(HtmlPage htmlPage, PageMessageInfo pageMessages, 
			List<StaffingProfileTestExt> spList) {
		super(htmlPage, pageMessages);
		// A null list is replaced with an empty one, so the getters and lookups never see null.
		this.staffingProfilesList = spList != null ? spList : new ArrayList<>();
	}
	
	public List<StaffingProfileTestExt> getStaffingProfiles() {
		return this.staffingProfilesList;
	}

	public StaffingProfileTestExt getStaffingProfileByName(String spName) {
		// Uses an exact, case-sensitive name match and returns null when no profile matches.
		return this.staffingProfilesList.stream().filter(e-> e.getName().equals(spName)).findFirst().orElse(null);
	}
	
	public List<StaffingProfileTestExt> getStaffingProfilesByNameLike(String spNameLike) {
		// StringUtils.contains returns false for a null name instead of throwing, so profiles
		// without a name are just left out.
		return this.staffingProfilesList.stream().filter(e-> StringUtils.contains(e.getName(), spNameLike)).collect(Collectors.toList());
	}
	
	public StaffingProfileTestExt getStaffingProfileById(ID spID) {
		// Compares with the ID's equals and returns null when nothing matches.
		return this.staffingProfilesList.stream().filter(e-> e.getID().equals(spID)).findFirst().orElse(null);
	}
	
	public boolean isCampaignMode() {
		return isCampaignMode;
	}

	public void setCampaignMode(boolean isCampaignMode) {
		this.isCampaignMode = isCampaignMode;
	}

	public boolean isFormMode() {
		return isFormMode;
	}

	public void setFormMode(boolean isFormMode) {
		this.isFormMode = isFormMode;
	}
	
}
