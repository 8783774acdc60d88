/*
 * A view-only list of VTO events showing name, activity, minimum and maximum duration,
 * organization and description, with a start-times column on the shift pattern screen. One
 * constructor takes a plain collection of events. The other takes a shift pattern's
 * event-to-start-time map, dropping events deleted before the view date. Both constructors build
 * the header before the rows, register the activity info popup, and fill cells from the supplied
 * organization, campaign and activity maps. getDBSortFieldIndices turns the header's sorted column
 * indexes into sort fields, which getSortComparators pairs with comparators.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.ejb.bbm.workrules.model.VTOEventSortField;
import com.fenlevo.web.uif.jsp.HtmlDel;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlTag;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Shows list of VTO Event rows - view only
 */
public class VTOEventListPC extends InsertableMultiColListPC {
	private static final long serialVersionUID = 1L;
	private static final String POPUP_ACTIVITY = "POPUP_ACTIVITY";
	private static final String POPUP_ACTIVITY_ARGS = "activityIDs";
	
	private boolean isShiftPatternScreen = false;
	/**
	 * Insertion order keeps rows in the order of the given collection or pattern map. In the
	 * collection constructor every value is null.
	 */
	private LinkedHashMap<VTOEvent, ShiftPattern.StartTime> vtoEventStartTimeMap = new LinkedHashMap<VTOEvent, ShiftPattern.StartTime>();
	/**
	 * The three lookup maps are read per row by the event's organization, campaign or activity ID
	 * to fill the name cells.
	 */
	private Map<ID, Organization> orgMap = null;
	private Map<ID, Campaign> campaignMap = null;
	private Map<ID, Activity> activityMap = null;
	/**
	 * Set only through the shift pattern constructor. It makes getWrapper return a div with a 20px
	 * margin.
	 */
	private boolean isChildTable = false;
	
	public VTOEventListPC(RequestContext requestContext, String name, Collection<VTOEvent> vtoEvents, Map<ID, Organization> orgMap, 
							Map<ID, Campaign> campaignMap, Map<ID, Activity> activityMap) {
		super(requestContext);
		setName(name);
		this.orgMap = orgMap;
		this.campaignMap = campaignMap;
		this.activityMap = activityMap;
		
		if (vtoEvents != null) {
			for (VTOEvent event : vtoEvents) {
				// A null start time is enough here because this constructor never adds the
				// start-times column.
				vtoEventStartTimeMap.put(event, null);
			}
		}
		initHeader();
		initRows(vtoEventStartTimeMap);
		// The activity header button's script calls WorkRulesUtil.
		addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);

		addPopupArgs( POPUP_ACTIVITY, "activity_list_popup", "", POPUP_ACTIVITY_ARGS,
						"1000,600,ctr,ctr", true, 1);
		
		// The select event is passed on to enclosing components rather than stopped here.
		setIsCancelSelectEventPropagation(false);
	}

	public VTOEventListPC(RequestContext requestContext, String name, ShiftPattern shiftPattern, Date viewDate,
			Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap, Map<ID, Activity> activityMap, boolean isChildTable) {
		super(requestContext);
		setName(name);
		this.isChildTable = isChildTable;
		this.isShiftPatternScreen = true;
		this.orgMap = orgMap;
		this.campaignMap = campaignMap;
		this.activityMap = activityMap;
		// A copy is taken so that pruning deleted events leaves the pattern's own map untouched.
		vtoEventStartTimeMap = new LinkedHashMap<VTOEvent, ShiftPattern.StartTime>(shiftPattern.getVTOEventStartTimes());
		
	    // remove deleted vto events
	
		Iterator<Map.Entry<VTOEvent, ShiftPattern.StartTime>> iter = vtoEventStartTimeMap.entrySet().iterator();
		while (iter.hasNext()) {
			VTOEvent vto = iter.next().getKey();
			// An event is dropped only when its delete date falls strictly before viewDate. One
			// deleted on or after viewDate stays and is drawn struck through with its date.
			if (vto.getDeleteOnDate() != null && vto.getDeleteOnDate().before(viewDate)) {
				iter.remove();
			}
		}
	
		initHeader();
		initRows(vtoEventStartTimeMap);

		addPopupArgs( POPUP_ACTIVITY, "activity_list_popup", "", POPUP_ACTIVITY_ARGS,
				"1000,600,ctr,ctr", true, 1);
		
		setIsCancelSelectEventPropagation(false);		
	}
	
	
	private boolean isHeaderInited = false;
	private void initHeader() {
		if (isHeaderInited) {
			return;
		}
		isHeaderInited = true;
		
		TableHeaderPC header = getHeader();
		Localizer localizer = m_context.getLocalizer();

		// The true argument marks the column sortable, like the other plain columns here.
		header.addColumnHeaderData( 
				"FS_VTO_EVENT", 
				localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_VTO_EVENT"),
				true);
		// name and image to view vto event activity
  		DefaultHeaderData dhd = new DefaultHeaderData(
  				"FS_EVENT_ACTIVITY",
  				localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_EVENT_ACTIVITY"));
  		dhd.addImageButton(getActivityPopupImage(), getActivityPopupCaption(), getActivityPopupJS());
  		dhd.setSortable(true);

		header.addColumnHeaderData(dhd);
		header.addColumnHeaderData(
				"FS_MIN_DURATION", 
				localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MIN_DURATION"),
				true);		
		header.addColumnHeaderData(
				"FS_MAX_DURATION", 
				localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_DURATION"),
				true);
		header.addColumnHeaderData(
				"FS_ORGANIZATION", 
				localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ORGANIZATION"),
				true);		
		header.addColumnHeaderData(
				"FS_DESCRIPTION",
				localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_DESCRIPTION"),
				true);
		// Only on the shift pattern screen, where it becomes column 6. getDBSortFieldIndices has
		// no case for index 6.
		if (isShiftPatternScreen) {
			header.addColumnHeaderData(
					"FS_START_TIMES", 
					localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_TIMES"));
		}
	}

	
	@Override
	public HtmlTag getWrapper()
	{
		// The margin style is applied on every call, including when the wrapper already exists.
		if (isChildTable) {
			if (m_wrapper == null) {
				m_wrapper = new HtmlDiv();
			}
			
			m_wrapper.setStyle("margin:20px");
			
			return m_wrapper;
		}
		
		return super.getWrapper();
	}
	
	private String getActivityPopupImage() {
        return ImageFileID.TOOLTIP_BUTTON;
    }
	
	private String getActivityPopupCaption() {
        return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ACTIVITY_VIEW_ACTION");
        		
    }
	
	private String getActivityPopupJS() {
		// This builds the same handleInfoPopup call as the inline edit list, but with
		// POPUP_ACTIVITY and the activityID row attribute.
		return new StringBuilder()
	      .append("WorkRulesUtil.handleInfoPopup(this, ")
	      .append(getName())
	      .append(",")
	      .append(getHeader().getName())
	      .append(",'").append(POPUP_ACTIVITY).append("','")
	      .append("activityID").append("','")
	      .append("activityIDs").append("');")
	      .toString();
	}
	
	/**
	 * Cells are added in header order: name, activity, min duration, max duration, organization,
	 * description, then start times when shown.
	 */
	private void initRows(HashMap<VTOEvent, ShiftPattern.StartTime> vtoEventMap) {
		Collection<MultiColumnNodeData> rows = super.getListModel();
		
		String optimizationTargetName = "";
		for (VTOEvent vtoEvent : vtoEventMap.keySet()) {
			DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(vtoEvent.getID());


			// organization name, or the local label for campaign events
  			if (vtoEvent.getOrganizationID() != null) {
  				// An event with an organization ID shows that organization's name.
  				Organization o = orgMap.get(vtoEvent.getOrganizationID());
  				if (o != null ) {
  					optimizationTargetName = o.getName();
  				}
  			} else {
  				// An event without one is looked up as a campaign and shows the localized LOCAL
  				// label, not the campaign's name.
  				Campaign c = campaignMap.get(vtoEvent.getCampaignID());
  				if (c != null ) {
  					optimizationTargetName = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "LOCAL");
  				}
  			}

  			// NAME
			if (vtoEvent.getDeleteOnDate() != null) {
				// A deleted event's name is wrapped with its delete date, formatted in the
				// server's default time zone.
				HtmlDel delTag = new HtmlDel(TimeZone.getDefault(), vtoEvent.getDeleteOnDate(), vtoEvent.getName());
				nodeData.add(delTag);
			} else {
				nodeData.add(vtoEvent.getName());
			}
			
  			// Activity Name
  			Activity a = vtoEvent.getActivityID() != null ? activityMap.get(vtoEvent.getActivityID()) : null;
			// An event whose activity is missing or not in activityMap shows an empty name.
			nodeData.add(a != null ? a.getName() : "");

  			// Min Duration (min)
  			nodeData.add(getLocalizer().formatDurationInMins(vtoEvent.getMinDuration()));
  			
  			// Max Duration (min)
  			nodeData.add(getLocalizer().formatDurationInMins(vtoEvent.getMaxDuration()));
  			
  			// Organization
  			nodeData.add(optimizationTargetName);
  			
  			// DESCRIPTION
			nodeData.add(vtoEvent.getDescription());

			// start times	
			if (isShiftPatternScreen) {
				// The text comes from this row's start time in the given map.
				nodeData.add(WorkRulesUtil.getVTOEventStartTimeText(this.getLocalizer(), vtoEventMap.get(vtoEvent)));
			}
			
			setRowAttributes(nodeData, vtoEvent);

			rows.add(nodeData);
		}
	}
	 /**
	  * The activityID attribute is set only when the event has an activity, and the activity popup
	  * script reads it.
	  */
	 protected void setRowAttributes(DefaultMultiColumnNodeData rowData, VTOEvent vtoEvent) {
   	 	// Add Activity ID for each Activity.
		if (vtoEvent.getActivityID() != null) {
			rowData.setNodeAttribute("activityID", vtoEvent.getActivityID().toString());
		}
	 }
	 
	@Override
	@SuppressWarnings("unchecked")
	public LinkedHashMap<DBSortField, Comparator> getSortComparators() {
		LinkedHashMap<DBSortField, Comparator> comparators = new LinkedHashMap<DBSortField, Comparator>();
		
		for ( VTOEventSortField sortField : getDBSortFieldIndices() ) {
			
			switch (sortField) {
		    	case ID:
		    		comparators.put(VTOEventSortField.ID, null);
		    		break;
		    		
		    	case NAME:
		    		comparators.put(VTOEventSortField.NAME, null);
		    		break;
		    		
		    	case ACTIVITY:
		    		comparators.put(VTOEventSortField.ACTIVITY, null);
		    		break;
		    		
			    case MIN_DURATION:
		    		comparators.put(VTOEventSortField.MIN_DURATION, null);
		    		break;
		    		
			    case MAX_DURATION:
		    		comparators.put(VTOEventSortField.MAX_DURATION, null);
		    		break;
	    		
		    	case ORGANIZATION:
		    		// organization and local campaign names are compared by name
		    		comparators.put(VTOEventSortField.ORGANIZATION, new OrganizationCampaignNameComparator(getLocalizer()));
		    		break;
		    		
		    	case DESCRIPTION:
		    		comparators.put(VTOEventSortField.DESCRIPTION, null);
		    		break;
		    		
			    default:
		    		// nada
		    }
		}
		
		return comparators;		
	}

	/**
	 * Header column indexes 0 to 5 map to sort fields, and any other index is skipped. Sorting on
	 * columns [4, 0] gives [ORGANIZATION, NAME], and no sort columns gives [ID].
	 */
	public ArrayList<VTOEventSortField> getDBSortFieldIndices() {
		// all valid sort field indices are added here.
		ArrayList<VTOEventSortField> retVal = new ArrayList<VTOEventSortField>();
		
		if ( getHeader().getSortColumnIndexes() == null ) {
			// return the default
			retVal.add(VTOEventSortField.ID);
		} else {
			for ( int sortField : getHeader().getSortColumnIndexes() ) {
				
			    switch (sortField) {
			    	case 0:
			    		retVal.add(VTOEventSortField.NAME);
			    		break;
			    	case 1:
			    		retVal.add(VTOEventSortField.ACTIVITY);
			    		break;
			    	case 2:
			    		retVal.add(VTOEventSortField.MIN_DURATION);
			    		break;
			    	case 3:
			    		retVal.add(VTOEventSortField.MAX_DURATION);
			    		break;
			    	case 4:
			    		retVal.add(VTOEventSortField.ORGANIZATION);
			    		break;
			    	case 5:
			    		retVal.add(VTOEventSortField.DESCRIPTION);
			    		break;
	
				    default:
			    		// nada
			    }
			}
		}
		
		return retVal;
	}

	public void setIsUserSortable(boolean isUserSortable){
		if ( getHeader() != null ) {
			getHeader().setSortable(isUserSortable);
			getHeader().setPartialSortable(isUserSortable);
		}
		
		if ( !isUserSortable ) {
			// Turning user sorting off fixes the rows in ascending event-name order.
			SortUtil.sort(getListModel(), getHeader().getColumnIndexByName("FS_VTO_EVENT"), true, m_context.getLocalizer());
		}
	}
}
