/*
 * Builds a sortable multi-column list of skills. The constructor stores the lookup maps, loads
 * media ID/name pairs, adds one row per skill and then sets up four column headers with skill name
 * as the default sort. getDBSortFieldIndices maps the header's sort column indexes to
 * SkillAssignmentSortField values, and getSortComparators turns those into an ordered map whose
 * comparators are all null. The media pairs must be loaded before the rows are built, because each
 * row looks up its media name in them.
 */
package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public class SkillListPC extends InsertableMultiColListPC {

	private static final long serialVersionUID = 1L;
	private TimeZone optimizationTargetTimeZone;
	
	Map<ID, Organization> orgMap = null;
	Map<ID, Campaign> campaignMap = null;
	Map<ID, Activity> activityMap = null;
	
	/**
	 * Holds StringsPair entries whose key is a media ID string and whose value is the display
	 * name; the list is empty when loading fails.
	 */
	private Collection m_mediaStringPairs;
	
	public SkillListPC(RequestContext context, Collection<Skill> skills, TimeZone optimizationTargetTimezone, Map<ID, Organization> orgMap,
			Map<ID, Campaign> campaignMap, Map<ID, Activity> activityMap) {
		super(context);
		this.optimizationTargetTimeZone = optimizationTargetTimezone;
		this.orgMap = orgMap;
		this.campaignMap = campaignMap;
		this.activityMap = activityMap;
		// Must run before initRows, which reads this field for every skill.
		m_mediaStringPairs = getMediaStringsPair();
		initRows(skills);
		initHeader();
	}

	private Collection getMediaStringsPair() {
		try {
			// Either of the two checked exceptions yields an empty list, so every media cell then
			// shows an empty string; other exceptions propagate out of the constructor.
			return WorkloadModelHandler.getMediaWithIDStringsPairList(m_context, m_localizer);
		} catch (RemoteException e) {
			return new ArrayList();
		} catch (BbmException e) {
			return new ArrayList();
		}
	}

	
	protected void initHeader(){
		
		TableHeaderPC header = getHeader();
		
		header.setPartialSortable(true);

		header.addColumnHeaderData(
				"skillname",
				m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
						"FS_STAFFING_PROFILES_SKILL"), true);
 
		header.addColumnHeaderData(
				"skillmedia",
				m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
						"FS_STAFFING_PROFILES_SKILL_MEDIA"), true);

		header.addColumnHeaderData(
				"skilldescription",
				m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
						"FS_STAFFING_PROFILES_SKILL_DESCRIPTION"), true);
		
		header.addColumnHeaderData(
				"skillorg",
				m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle",
						"FS_STAFFING_PROFILES_SKILL_SKILL_ORGANIZATION"), true);

		// With no sort chosen by the user, the list sorts by the skill name column.
		header.setDefaultSortColumns(Collections.singletonList("skillname"));
	}
	
	private void initRows(Collection<Skill> skills){

		// Rows are added straight into the inherited list model, so nothing further is needed for
		// them to display.
		Collection<com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData> rows = super.getListModel();
		String medianame;

		// A null collection leaves the list with no rows instead of failing.
		if(skills != null){
			for (Skill skill: skills){
				DefaultMultiColumnNodeData mcnd =
					new DefaultMultiColumnNodeData(skill.getID());

				mcnd.add(skill.getName());

				medianame = ""; 
				// Linear scan per skill, comparing trimmed strings without regard to case; for
				// example, key " M1 " matches media ID "m1". If several keys match, the last one
				// wins, and with no match the cell is "".
				for (Iterator iter = m_mediaStringPairs.iterator(); iter.hasNext();) {
  					StringsPair pair = (StringsPair) iter.next();
  					if (pair.getKey().trim().equalsIgnoreCase(skill.getMediaID()
  							.toString().trim())) {
  						medianame = pair.getValue();
  					}
  				}
				// Cells are added in header order (name, media, description, organization);
				// changing one order without the other misaligns the columns.
				mcnd.add(medianame);

				mcnd.add(skill.getDescription());
				mcnd.add(skill.getOrganizationName());
				rows.add(mcnd);
			}
		}
	}

	public LinkedHashMap<DBSortField, Comparator> getSortComparators() {
		LinkedHashMap<DBSortField, Comparator> comparators = new LinkedHashMap<DBSortField, Comparator>();
		// The LinkedHashMap keeps the insertion order, so the sort precedence from
		// getDBSortFieldIndices is preserved; every entry maps to a null comparator.
		for (SkillAssignmentSortField sortField : getDBSortFieldIndices()) {
			switch (sortField) {
			case ID:
				comparators.put(SkillAssignmentSortField.ID, null);
				break;
			case NAME:
				comparators.put(SkillAssignmentSortField.NAME, null);
				break;
			case MEDIA:
				comparators.put(SkillAssignmentSortField.MEDIA, null);
				break;
			case DESCRIPTION:
				comparators.put(SkillAssignmentSortField.DESCRIPTION, null);
				break;				
			case ORGANIZATION:
				comparators.put(SkillAssignmentSortField.ORGANIZATION, null);
				break;
			}
		}
		return comparators;
	}
	
	public ArrayList<SkillAssignmentSortField> getDBSortFieldIndices() {
		ArrayList<SkillAssignmentSortField> retVal = new ArrayList<SkillAssignmentSortField>();
		// With no sort columns, only ID is returned. Otherwise index 0 and unknown indexes add
		// nothing, and indexes 1 to 4 add NAME, MEDIA, DESCRIPTION and ORGANIZATION; for example,
		// [2, 1] gives [MEDIA, NAME].
		if (getHeader().getSortColumnIndexes() == null) {
			retVal.add(SkillAssignmentSortField.ID);
		} else {
			for (int sortField : getHeader().getSortColumnIndexes()) {
				switch (sortField) {
				case 0:
					break;
				case 1:
					retVal.add(SkillAssignmentSortField.NAME);
					break;
				case 2:
					retVal.add(SkillAssignmentSortField.MEDIA);
					break;
				case 3:
					retVal.add(SkillAssignmentSortField.DESCRIPTION);
					break;
				case 4:
					retVal.add(SkillAssignmentSortField.ORGANIZATION);
					break;
				}
			}
		}
		return retVal;
	}
}
