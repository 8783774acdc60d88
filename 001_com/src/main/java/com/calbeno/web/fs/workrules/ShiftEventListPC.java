/*
 * Builds the shift-event table for work-rules pages, with one row per event and twelve columns.
 * The constructor stores the events and the lookup maps, then runs extractParameters. That applies
 * the request's removed and added row IDs to the event collection, loads any newly added events
 * with their activities and organizations, and builds the header once. Rows are built on the first
 * getHtmlDisplay. getDBSortFieldIndices maps the header's sort column positions to
 * ShiftEventSortField values, and getSortComparators pairs each of those with a comparator. When
 * the table is used in a list, the sort column and order come from user properties.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftEventSortField;
import com.calbeno.web.fs.widgets.MultiColMasterDetailListPC;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlTag;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Column order is shared by three places: initHeader adds headers, initRows adds cells, and
 * getDBSortFieldIndices maps indices. All three must stay in the same order.
 */
@SuppressWarnings({"rawtypes",  "unchecked" })
public class ShiftEventListPC extends MultiColMasterDetailListPC {

    private static final long serialVersionUID = 1L;
    
    // Zone that absolute (cafeteria) start windows are shifted into for display. Falls back to the
    // request's viewing time zone when none is given.
    private TimeZone optimizationTargetTimeZone;
    private Date timeZoneEffectiveDate;

    // This is the caller's collection object, changed in place when rows are removed or added. It
    // must support Iterator.remove and addAll.
    private Collection<ShiftEvent>  shiftEvents = new ArrayList<ShiftEvent>();
    private boolean                 isUserSortable = true;
    
    // Lookup maps keyed by ID. A missing activity gives a blank cell and a missing organization
    // shows the localized LOCAL label. orgMap and activityMap are extended with entries for added
    // events, so they must be mutable and non-null when additions arrive.
    Map<ID, Organization> orgMap = null;
    Map<ID, Campaign>     campaignMap = null;
    Map<ID, Activity>     activityMap = null;
    
    // When true, the persisted sort column and order are read from user properties and applied to
    // the header.
    private boolean       m_isUsedInList = false;
    private boolean       isChildTable   = false;
    
    // User property keys that hold the persisted sort column and sort order.
    public static final String SHIFTEVENTLIST_SORTCOLUMN = "SHIFTEVENTLIST_SORTCOLUMN";
    public static final String SHIFTEVENTLIST_SORTORDER = "SHIFTEVENTLIST_SORTORDER";
    
	// Same as the full constructor, with isUsedInList false, so no persisted sort is applied.
	public ShiftEventListPC(RequestContext context, String name, Collection<ShiftEvent> shiftEvents, TimeZone optimizationTargetTimezone, Date timeZoneEffectiveDate, Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap, Map<ID, Activity> activityMap, boolean isChildTable) {
		this(context, name, shiftEvents, optimizationTargetTimezone, timeZoneEffectiveDate, orgMap, campaignMap, activityMap, false, isChildTable);
	}
	
	// Every field must be assigned before extractParameters runs, because it reads shiftEvents and
	// the maps and builds the header.
	public ShiftEventListPC(RequestContext context, String name, Collection<ShiftEvent> shiftEvents, TimeZone optimizationTargetTimezone, Date timeZoneEffectiveDate, Map<ID, Organization> orgMap, Map<ID, Campaign> campaignMap, Map<ID, Activity> activityMap, boolean isUsedInList, boolean isChildTable) {
	    super(context);
	    
	    setName(name);
	    
	    if(optimizationTargetTimezone != null) {
	    	this.optimizationTargetTimeZone = optimizationTargetTimezone;
	    } else {
	    	this.optimizationTargetTimeZone = getRequestContext().getViewingTimeZone();
	    }
	    
	    this.timeZoneEffectiveDate = timeZoneEffectiveDate;
	    this.shiftEvents = shiftEvents;
	    this.orgMap = orgMap;
	    this.campaignMap = campaignMap;
	    this.activityMap = activityMap;
	    this.m_isUsedInList = isUsedInList;
		this.isChildTable = isChildTable;

	    extractParameters(m_context.getRequest());
	    
	    addRequiredJavaScriptFile(WorkRulesJSFileID.WORK_RULES_UTIL);
	    
	    // The popup name POPUP_ACTIVITY must match the name passed in getActivityPopupJS, which
	    // opens it from the activity column's button.
	    addPopupArgs("POPUP_ACTIVITY", "activity_list_popup", "", "activityIDs,showAddButton,ownerID,isByOrg,activitySelection,filteredActivityIDs", "1000,600,ctr,ctr", true, 1);
	}
	
	// Links the table to its toolbar so the removeShiftEvent button is enabled only for rows whose
	// isDeleteable attribute allows it.
	public String getJavaScriptInitCode() {
	    StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());
	
	    if (getToolbar() != null ) {
	        js.append("\n").append(getName()).append(".setToolbar(").append(getToolbar().getName()).append(");");
	        js.append("\n").append(getName()).append(".addButtonEnableAttribute('isDeleteable', 'removeShiftEvent');\n");
	    }
	    
	    return js.toString();
	}

	// Rows are built lazily here, after request parameters have already changed the event
	// collection.
	public String getHtmlDisplay() {
		initRows();
			
		return super.getHtmlDisplay();
	}
	// A child table gets a plain div with a 20px margin, reused across calls, instead of the
	// parent's wrapper.
	public HtmlTag getWrapper() {
		if (isChildTable) {
			if (m_wrapper == null) m_wrapper = new HtmlDiv();
			m_wrapper.setStyle("margin:20px");
			return m_wrapper;
		}
		return super.getWrapper();
	}
	
	// Syncs the event collection with the client's row edits. Returns false if the added events
	// could not be loaded, and in that case the collection keeps only the removals.
	public boolean extractParameters(HttpServletRequest request) {
	    boolean retVal = super.extractParameters(request);
	    
	    // The hidden removed and added row-ID strings are parsed into sets, so membership checks
	    // per event are constant time.
	    HashSet<ID> removedIDs = new HashSet<ID>(Arrays.asList(StringUtil.parseIDString(getRemovedRowIDs())));
	    HashSet<ID> addedIDs = new HashSet<ID>(Arrays.asList(StringUtil.parseIDString(getAddedRowIDs())));
	    
	    if (shiftEvents != null) {
    	    Iterator<ShiftEvent> seIter = shiftEvents.iterator();
    	    while (seIter.hasNext()) {
    	        ShiftEvent se = seIter.next();
    	        
    	        // Removal goes through the iterator, because removing from the collection directly
    	        // while iterating would throw ConcurrentModificationException.
    	        if (removedIDs.contains(se.getID())) {
    	            seIter.remove();
    	        }
    	        
    	        // IDs already in the collection are dropped from addedIDs, so only missing events
    	        // are fetched. For example, added {A,B} with A present fetches only B.
    	        if (addedIDs.contains(se.getID())) {
    	            addedIDs.remove(se.getID());
    	        }
    	    }
    	    
    	    if (addedIDs.size() > 0) {
        	    try {
        	        // The activity and organization IDs of the new events are gathered so that
        	        // their names can be looked up in a single call each.
        	        Collection<ShiftEvent> newShiftEvents = WorkRulesModelHandler.getShiftEvents(m_context, addedIDs);
        	        ArrayList<ID> newActivityIDs = new ArrayList<ID>();
        	        ArrayList<ID> newOrgIDs = new ArrayList<ID>();
        	        for (ShiftEvent se : newShiftEvents) {
        	        	newActivityIDs.add(se.getActivityID());
        	        	newOrgIDs.add(se.getOrganizationID());
        	        }
        	        Map<ID, Organization> newOrgMap = WorkRulesModelHandler.getOrgs(m_context, newOrgIDs);
        	        Map<ID, Activity> newActivityMap = WorkRulesModelHandler.getActivities(m_context, newActivityIDs);
        	        shiftEvents.addAll(WorkRulesModelHandler.getShiftEvents(m_context, addedIDs));
        	        orgMap.putAll(newOrgMap); 
        	        activityMap.putAll(newActivityMap);
        	    }
        	    catch (BbmFinderException e) {
        	        // A finder failure is reported through the page's error handler instead of
        	        // being thrown.
        	        handleUnableToLoadDataError(log, e);
        	        retVal = false;
        	    }
    	    }
	    }
	    
	    // Runs whether or not anything was added. The isHeaderInited guard keeps repeated calls
	    // from adding columns twice.
	    initHeader();
	    
	    return retVal;
	}

	
	// Guards against building header columns more than once.
	private boolean isHeaderInited = false;
	private void initHeader() {
	    if (isHeaderInited) {
	        return;
	    }
	    
	    isHeaderInited = true;
	    TableHeaderPC header = getHeader();

	    header.setPartialSortable(isUserSortable);
	    Localizer localizer = m_context.getLocalizer();
	    
	    // Each column is sortable only when isUserSortable is set at this point. A later
	    // setIsUserSortable call updates the header through its setters.
	    header.addColumnHeaderData("LIST_HEADER_NAME", localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "LIST_HEADER_NAME"), isUserSortable);
	    DefaultHeaderData dhd = new DefaultHeaderData("FS_EVENT_ACTIVITY", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_EVENT_ACTIVITY"));
	    // The activity header gets an info button. Its script reads the activityID row attribute
	    // set in setRowAttributes.
	    dhd.addImageButton(getActivityPopupImage(), getActivityPopupCaption(), getActivityPopupJS());
	    dhd.setSortable(isUserSortable);
	    header.addColumnHeaderData(dhd);
	    
	    header.addColumnHeaderData("FS_EVENT_LENGTH",localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_EVENT_LENGTH"), isUserSortable);
	    header.addColumnHeaderData("FS_START_TIME_TYPE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_TIME_TYPE"), isUserSortable);
	    header.addColumnHeaderData("FS_START_WINDOW", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_WINDOW"), isUserSortable);
	    header.addColumnHeaderData("FS_EVENT_PAID", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_EVENT_PAID"), isUserSortable);
	    header.addColumnHeaderData("FS_FLEXIBLE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FLEXIBLE"), isUserSortable);
	    header.addColumnHeaderData("FS_MIN_COUNT", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MIN_COUNT"), isUserSortable);
	    header.addColumnHeaderData("FS_MAX_COUNT", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MAX_COUNT"), isUserSortable);
	    // Additional activities are never sortable, whatever isUserSortable says.
	    header.addColumnHeaderData("FS_ADDITIONAL_ACTIVITIES", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ADDITIONAL_ACTIVITIES"), false);
	    header.addColumnHeaderData("FS_SHIFT_ORG_SELECTOR", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_SHIFT_ORG_SELECTOR"), isUserSortable);
	    header.addColumnHeaderData("LIST_HEADER_DESCRIPTION", localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "LIST_HEADER_DESCRIPTION"), isUserSortable);
	    
	    setPersistedSortHeader(m_isUsedInList, header);
	}
 
	// Guards against adding the rows to the list model twice.
	private boolean isRowsInited = false;
	private void initRows() {
	    if (isRowsInited) {
	        return;
	    }
	    
	    isRowsInited = true;
	    // Rows are appended to the parent's list model directly, so any rows already in it are
	    // kept.
	    List<MultiColumnNodeData> rows = super.getListModel();
	    
	    Localizer localizer = m_context.getLocalizer();
	    
	    // A comma-separated list of all event IDs, in collection order, handed to setRowIDs at the
	    // end.
	    StringBuffer shiftEventIDList = new StringBuffer();
	    
	    for (ShiftEvent shiftEvent: shiftEvents) {
	        if (shiftEventIDList.length() > 0 ) {
	            shiftEventIDList.append(",");
	        }
	        
	        shiftEventIDList.append(shiftEvent.getID().toString());
	        
    	    DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(shiftEvent.getID());
    	    
    		// Events that differ across a multi-edit selection show their name with a leading
    		// asterisk.
    		if(!shiftEvent.isMultiEditCommon()) {
    			nodeData.add("*" + shiftEvent.getName()); // not common to all edited items; add asterisk
            } else {
                nodeData.add(shiftEvent.getName());
            }
    		
    		Activity shiftEventActivity = activityMap.get(shiftEvent.getActivityID());
    		
            if (shiftEventActivity != null) {
                nodeData.add(shiftEventActivity.getName());
            }
    		else {
            	nodeData.add("");
            }
    		
            nodeData.add(localizer.formatDurationInMins(shiftEvent.getDuration().getDurationInMinutes()));
            
            // Start time type: any-time wins over cafeteria, which shows as absolute. Everything
            // else is relative to the shift start.
            if (shiftEvent.isAnyTime()) {
                    nodeData.add(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ANY_TIME"));
            } 	
    		else if (shiftEvent.isCafeteria()) {
    			nodeData.add(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ABSOLUTE"));
    		}
    		else{
    			nodeData.add(localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_RELATIVE_TO_SHIFT_START"));
    		}
            
            if (shiftEvent.isAnyTime()) {
                nodeData.add("");
            }
            else if (shiftEvent.isCafeteria()) {

				// Cafeteria start and end are minutes past the time context's day boundary. Each
				// is converted to a time of day and then shifted by the zone offset. For example,
				// start 60 with boundary 300 gives 360, and an offset of -60 makes 300 before
				// formatting.
				TimeContext seTimeContext = TimeContextFactory.getTimeContext(shiftEvent, orgMap, campaignMap);
				int timeZoneOffsetInMins = WorkRulesUtil.getTotalTimeZoneOffsetForWorkRuleDisplay(m_context, optimizationTargetTimeZone,
						seTimeContext.getTimeZone(), timeZoneEffectiveDate);
				int dayBoundary = seTimeContext.getDayBoundary();

				nodeData.add(
					localizer.formatTimeInMins((new TimeOfDay(shiftEvent.getStart() + dayBoundary)).addMinutes(timeZoneOffsetInMins).getMinutesSinceMindnight())
						+ "-" + localizer.formatTimeInMins((new TimeOfDay(shiftEvent.getEnd() + dayBoundary)).addMinutes(timeZoneOffsetInMins).getMinutesSinceMindnight()));

            }	
    		else {
                    // Relative windows are offsets from the shift start, so they are formatted as
                    // durations, not clock times.
                    nodeData.add(localizer.formatDurationInMins(shiftEvent.getStart()) + "-" + localizer.formatDurationInMins(shiftEvent.getEnd()));
            }   
    		
			nodeData.add(localizer.formatYesNo(shiftEvent.isPaid()));
			
			// Flexible is shown only for paid events. Min and max counts are shown only when an
			// event is both paid and flexible; otherwise the cells stay blank to keep the column
			// count fixed.
			if (shiftEvent.isPaid()) {
			    nodeData.add(localizer.formatYesNo(shiftEvent.isFlexible()));
			}	
			else {
			    nodeData.add("");
			}
			
			if (shiftEvent.isPaid() && shiftEvent.isFlexible()) {
			    nodeData.add(Integer.toString(shiftEvent.getMinCount()));
			    nodeData.add(Integer.toString(shiftEvent.getMaxCount()));
			}
			else {
			    nodeData.add("");
			    nodeData.add("");
			}
			
			ArrayList<String> activityNames = new ArrayList<String>();
			
			for (Activity activity: shiftEvent.getAdditionalActivities()) {
			    activityNames.add(activity.getName());
			}
			// Additional activity names are sorted with the locale's collator, so the joined text
			// is in stable, language-aware order.
			Collections.sort(activityNames, getLocalizer().getCollator());
			nodeData.add(StringUtil.join(activityNames, ", "));
			
			Organization organization = orgMap.get(shiftEvent.getOrganizationID());
			// An event with no organization in orgMap shows the localized LOCAL label. Found names
			// are escaped before display.
			nodeData.add(organization == null ? m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "LOCAL") : WorkRulesUtil.getEscapedStringRepresentation(organization.getName()));
			
			// Description is the last column
            nodeData.add(shiftEvent.getDescription());

			setRowAttributes(nodeData, shiftEvent);
			
			rows.add(nodeData);
	    }
	    
	    // When the user cannot sort, rows are sorted here by name, ascending, using the name
	    // column's header index.
	    if (!isUserSortable) {
	        SortUtil.sort(rows, getHeader().getColumnIndexByName("LIST_HEADER_NAME"), true, m_context.getLocalizer());
	    }
	    
	    setRowIDs(shiftEventIDList.toString());
	}
	
	// Row attributes are set only when the event has an activity ID, so rows without one carry no
	// activityID attribute.
	protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, ShiftEvent shiftEvent) {
	    if (shiftEvent.getActivityID() != null) {
	        mcnd.setNodeAttribute("activityID", shiftEvent.getActivityID().toString());
	    }
	}
	
    
    public Collection<ShiftEvent> getShiftEvents() {
        return shiftEvents;
    }

    private String getActivityPopupImage() {
        return ImageFileID.TOOLTIP_BUTTON;
    }

    private String getActivityPopupCaption() {
        return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ACTIVITY_VIEW_ACTION");
    }
    
    // Builds the onclick call that passes this table, its header, the popup name, the row
    // attribute to read and the popup argument to fill.
    private String getActivityPopupJS() {
        return (new StringBuilder()).append("WorkRulesUtil.handleInfoPopup(this, ")
        .append(getName()).append(",")
        .append(getHeader().getName()).append(",'")
        .append("POPUP_ACTIVITY").append("','")
        .append("activityID").append("','")
        .append("activityIDs").append("');").toString();
    }

	// LinkedHashMap keeps the order of getDBSortFieldIndices, so sort priority follows the
	// header's sort column order. A null value puts the field in the map without a comparator.
	@Override
	public LinkedHashMap<DBSortField, Comparator> getSortComparators() {
		LinkedHashMap<DBSortField, java.util.Comparator> comparators = new LinkedHashMap<DBSortField, java.util.Comparator>();
		
		for (ShiftEventSortField sortField : getDBSortFieldIndices()) {
			switch (sortField) {
			case ID:
				comparators.put(ShiftEventSortField.ID, null);
				break;
			case NAME:
				comparators.put(ShiftEventSortField.NAME, null);
				break;
			case ACTIVITY:
				comparators.put(ShiftEventSortField.ACTIVITY, null);
				break;
			case LENGTH:
				comparators.put(ShiftEventSortField.LENGTH, null);
				break;
			case START_TIME_TYPE:
				comparators.put(ShiftEventSortField.START_TIME_TYPE, new StartWindowTypeComparator(getLocalizer()));
				break;
			case START_WINDOW:
				comparators.put(ShiftEventSortField.START_WINDOW, new IntegerComparator() );
				break;
			case PAID:
				comparators.put(ShiftEventSortField.PAID, new YesNoComparator(getLocalizer()));
				break;
			case FLEXIBLE:
				comparators.put(ShiftEventSortField.FLEXIBLE, new YesNoComparator(getLocalizer()));
				break;
			case MIN_COUNT:
				comparators.put(ShiftEventSortField.MIN_COUNT, new IntegerComparator() );
				break;
			case MAX_COUNT:
				comparators.put(ShiftEventSortField.MAX_COUNT, new IntegerComparator() );
				break;
			case ADDITIONAL_ACTIVITIES:
				comparators.put(ShiftEventSortField.ADDITIONAL_ACTIVITIES, null);
				break;
			case ORGANIZATION:
				comparators.put(ShiftEventSortField.ORGANIZATION, new OrganizationCampaignNameComparator(getLocalizer()));
				break;
			case DESCRIPTION:
				comparators.put(ShiftEventSortField.DESCRIPTION, null);
				break;
			}
		}
		
		return comparators;
	}

	// Translates header sort column indices into sort fields using the twelve-column order from
	// initHeader. With no sort columns it falls back to ID, and indices outside 0–11 are skipped.
	public ArrayList<ShiftEventSortField> getDBSortFieldIndices() {
		ArrayList<ShiftEventSortField> retVal = new ArrayList<ShiftEventSortField>();
		
		TableHeaderPC header = getHeader();
		// The persisted sort is applied again before reading, so the indices reflect user
		// properties even if the header was changed since initHeader.
		setPersistedSortHeader(m_isUsedInList, header);
		
		if (header.getSortColumnIndexes() == null) {
			retVal.add(ShiftEventSortField.ID);
		}
		else {
			for (int sortField : header.getSortColumnIndexes()) {
				switch (sortField) {
					case 0:
						retVal.add(ShiftEventSortField.NAME);
						break;
					case 1:
						retVal.add(ShiftEventSortField.ACTIVITY);
						break;
					case 2:
						retVal.add(ShiftEventSortField.LENGTH);
						break;
					case 3:
						retVal.add(ShiftEventSortField.START_TIME_TYPE);
						break;
					case 4:
						retVal.add(ShiftEventSortField.START_WINDOW);
						break;
					case 5:
						retVal.add(ShiftEventSortField.PAID);
						break;
					case 6:
						retVal.add(ShiftEventSortField.FLEXIBLE);
						break;
					case 7:
						retVal.add(ShiftEventSortField.MIN_COUNT);
						break;
					case 8:
						retVal.add(ShiftEventSortField.MAX_COUNT);
						break;
					case 9:
						retVal.add(ShiftEventSortField.ADDITIONAL_ACTIVITIES);
						break;
					case 10:
						retVal.add(ShiftEventSortField.ORGANIZATION);
						break;
					case 11:
						retVal.add(ShiftEventSortField.DESCRIPTION);
						break;
				}
			}		
		}
		
		
		return retVal;
	}

	// Changing this after the header exists updates both full and partial sortability. Columns
	// already added keep their own sortable flags.
	public void setIsUserSortable(boolean isUserSortable){
	    this.isUserSortable = isUserSortable;
	    
	    if (getHeader() != null) {
	    	getHeader().setSortable(isUserSortable);
	        getHeader().setPartialSortable(isUserSortable);
	    }
	}

	// Reads user properties only when isUsedInList is true. A null column or order leaves the
	// header's current value unchanged.
	private void setPersistedSortHeader(boolean isUsedInList, TableHeaderPC header) {

		String sortColumn = null;
		String sortOrder = null;
		if (isUsedInList) {
			sortColumn = m_context.getUserProperty(SHIFTEVENTLIST_SORTCOLUMN);
			sortOrder = m_context.getUserProperty(SHIFTEVENTLIST_SORTORDER);
		}
		
		if (sortColumn != null) {
			header.setSortColumn(sortColumn);
		}
		
		if (sortOrder != null) {
			header.setSortOrder(sortOrder);
		}		
	}

}
