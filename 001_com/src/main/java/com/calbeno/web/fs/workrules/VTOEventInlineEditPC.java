/*
 * An editable list of VTO events in which each row pairs the event name with a start-time
 * dropdown, working from a private copy of the supplied event-to-start-times map. The constructor
 * registers the event picker popup and, when an owner ID is given, a toolbar with add and remove
 * buttons. It then calls extractParameters, which applies rows removed and added in the browser,
 * then builds the header and rows once. While each row is built, getStartTimeDDPC reads that
 * dropdown's request value, records edits in modifiedEvents and narrows the event's start times to
 * the chosen one. Callers read getAddedVTOEventAssignments and getModifiedVTOEventAssignments
 * after construction.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.calbeno.web.fs.widgets.StartTimeDDPC;
import com.fenlevo.web.uif.jsp.HtmlDel;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Shows inline editable VTO Event rows
 */
public class VTOEventInlineEditPC extends InsertableMultiColListPC {
	private static final long serialVersionUID = 1L;

	/**
	 * Filled only in getStartTimeDDPC, and only for events whose dropdown was edited in this
	 * request. Each such event maps to its first selection.
	 */
	private HashMap<VTOEvent, ShiftPattern.StartTime> modifiedEvents = new HashMap<VTOEvent, ShiftPattern.StartTime>();
	/**
	 * A null or empty set means the row's dropdown starts with no preselected time. Extraction
	 * removes and adds entries, and an edited or common event's set is replaced by a singleton of
	 * the chosen time.
	 */
	private HashMap<VTOEvent, Set<ShiftPattern.StartTime>> events;
	
	private ToolbarTextButton addButton;

	public VTOEventInlineEditPC(RequestContext requestContext, String name, Map<VTOEvent, Set<ShiftPattern.StartTime>> vtoEvents, 
								boolean isByOrg, ID ownerID) {
		super(requestContext);
		setName(name);		
		
		// Copied so that removals, additions and narrowed sets never change the caller's map.
		events = new HashMap<VTOEvent, Set<ShiftPattern.StartTime>>(vtoEvents);
		

		// Three of these argument names (ownerID, isByOrg, isSelectionPopup) are set as attributes
		// on the add button below.
		addPopupArgs( "POPUP_VTO_EVENT", "vtoevent_list_popup", "",
						"isByOrg,isSelectionPopup,ownerID,selectedIDs,vtoEventIDs", "1000,600,ctr,ctr", true, 
						1);
		
		
		// pull in the scripts needed by the start time dropdowns
		StartTimeDDPC ddpc = new StartTimeDDPC(m_context, "dummy", false, false);
		// A throwaway dropdown supplies the script list, so the scripts are registered even when
		// the list ends up with no rows.
		for (String file : ddpc.getRequireJavaScriptFiles()) {
			addRequiredJavaScriptFile(file);
		}

		// Without an owner ID there is no toolbar. getJavaScriptInitCode and setName then skip
		// their toolbar steps.
		if(ownerID != null) {
			ToolbarPC toolbar = new ToolbarPC(m_context);
	  		toolbar.setName(getToolbarName());
	  			  		
	  		addButton = toolbar.createPopupWindowButton("POPUP_VTO_EVENT",
	  				   m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_ADD"), true);
	  		addButton.setAttribute("ownerID", ownerID.toString());
	  		addButton.setAttribute("isByOrg", String.valueOf(isByOrg));
	  		addButton.setAttribute("isSelectionPopup", String.valueOf(true));
	  		// A later call to setName replaces this handler with an onSelect call on the renamed
	  		// toolbar.
	  		addButton.setAttribute("onClick", getFilterJSForAddButton( getName(), toolbar.getName(), "POPUP_VTO_EVENT" ));
	  		toolbar.addToolbarElement(addButton);
	  		
			// The id removeVTOEvent matches the enable attribute wired up in
			// getJavaScriptInitCode, so the button follows the rows' isDeleteable attribute.
			ToolbarTextButton removeButton = new ToolbarTextButton( toolbar, "removeVTOEvent", 
					m_localizer.i18n( "com.obritix.web.core.l10n.CoreWebBundle", "TOOLBAR_REMOVE" ),
					"REMOVE_ROW_BUTTON_ACTION", 3, false );
			
			toolbar.addToolbarElement( removeButton );
			setToolbar(toolbar);
		}
			
		setIsBorderEnabled(true);
		// Extraction runs last, so the header and rows exist when the constructor returns. Later
		// calls return early because of the isExtracted guard.
		extractParameters(m_context.getRequest());
	}
	@Override
	public String getJavaScriptInitCode() {
		// When a toolbar exists, the script binds the list to it and ties the remove button to the
		// selected row's isDeleteable attribute.
		StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());
		if(this.getToolbar() != null) {
			js.append("\n").append(this.getName()).append(".setToolbar(").append(this.getToolbar().getName()).
				append(");");
			js.append("\n").append(this.getName()).
				append(".addButtonEnableAttribute('isDeleteable', 'removeVTOEvent');\n");
		}
		return js.toString();
	}

	@Override
	public void setName(String name) {	
		super.setName(name);
		
		// The constructor calls this before any toolbar is set, so the toolbar branch runs only on
		// later renames, keeping the name pattern name + "__toolbar".
		ToolbarPC toolbar = this.getToolbar();
		if (toolbar != null) {
			toolbar.setName(this.getToolbarName());
			addButton.setAttribute("onClick", toolbar.getName() + ".onSelect('" 
					+ "POPUP_VTO_EVENT" + "', this);");  
		}
	}

	private String getToolbarName() {
		return this.getName() + "__toolbar";
	}
	
	private boolean isHeaderInited = false;
	/**
	 * Runs once per instance. It is called from extractParameters before initRows, which sorts by
	 * this header's FS_VTO_EVENT column.
	 */
	private void initHeader() {
		if (isHeaderInited) {
			return;
		}
		isHeaderInited = true;
		
		TableHeaderPC header = getHeader();
		Localizer localizer = m_context.getLocalizer();
		// name and image to view vto event details
  		DefaultHeaderData dhd = new DefaultHeaderData(
  				"FS_VTO_EVENT",
  				this.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
  				"FS_VTO_EVENT"));
  		
  		// The image button opens event details using the vtoEventID attribute that
  		// setRowAttributes puts on each row.
  		dhd.addImageButton(getVTOEventPopupImage(), getVTOEventPopupCaption(), getVTOEventPopupJS());
  		dhd.setSortable(true);

		header.addColumnHeaderData(dhd);
		
		header.addColumnHeaderData(
				"FS_START_TIMES", 
				localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_START_TIMES"));
	}
	
	private String getVTOEventPopupImage() {
        return ImageFileID.TOOLTIP_BUTTON;
    }
	
	private String getVTOEventPopupCaption() {
        return m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
        		"FS_VIEW_VTO_EVENT_DETAILS");
    }
	
	private String getVTOEventPopupJS() {
		// For a list named vto, this yields WorkRulesUtil.handleInfoPopup(this, vto,<header
		// name>,'POPUP_VTO_EVENT','vtoEventID','vtoEventIDs');. The two names go in unquoted, as
		// script identifiers.
		return new StringBuilder()
	      .append("WorkRulesUtil.handleInfoPopup(this, ")
	      .append(getName())
	      .append(",")
	      .append(getHeader().getName())
	      .append(",'").append("POPUP_VTO_EVENT").append("','")
	      .append("vtoEventID").append("','")
	      .append("vtoEventIDs").append("');")
	      .toString();
	}
	
	private boolean isRowsInited = false;
	private void initRows() {
		if( isRowsInited ) {
			return;
		}
		isRowsInited = true;

		// Rows are appended straight into the model owned by the superclass.
		List<MultiColumnNodeData> rows = super.getListModel();
		ArrayList<ID> ids = new ArrayList<ID>();
		for (VTOEvent vtoEvent : events.keySet()) {
			DefaultMultiColumnNodeData nodeData = getNodeData(vtoEvent);
			rows.add(nodeData);
			ids.add(vtoEvent.getID());
		}
		
		// Rows are sorted ascending by event name. The ID string below keeps the map's iteration
		// order instead.
		SortUtil.sort(getListModel(), getHeader().getColumnIndexByName("FS_VTO_EVENT"), true, m_context.getLocalizer());
		setRowIDs(StringUtil.createDelimitedString(ids.toArray(new ID[ids.size()])));
	}
	
	 protected void setRowAttributes(DefaultMultiColumnNodeData mcnd, VTOEvent vtoEvent) {
		 if (!vtoEvent.isMultiEditCommon()) {
			 mcnd.setNodeAttribute("multiEditNotCommon", String.valueOf(true));
	     }
		 mcnd.setNodeAttribute("isDeleteable", String.valueOf(true));
	     mcnd.setNodeAttribute("vtoEventID", vtoEvent.getID().toString());
	 }
	 
	 
	/**
	 * Each call builds a new node, so it also creates and registers a new dropdown child for the
	 * event.
	 */
	public String getRowHtml(VTOEvent vtoEvent) {
		StringBuffer html = new StringBuffer();
		super.appendHtmlRowData(html, getNodeData(vtoEvent), 0, 0);
		return html.toString();
	}

	protected DefaultMultiColumnNodeData getNodeData(VTOEvent vtoEvent) {
		
		// The name cell becomes "*" + name when the event is not common to a multi-edit. It is
		// struck through when a delete date is set, so "Lunch" that is both becomes a del-wrapped
		// "*Lunch".
		DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(vtoEvent.getID());

		String  vtoEventNameHTML = vtoEvent.getName();
		
		if (!vtoEvent.isMultiEditCommon()) {
			vtoEventNameHTML = "*" +vtoEventNameHTML;
        }

		if (vtoEvent.getDeleteOnDate() != null) {
			vtoEventNameHTML = new HtmlDel(vtoEventNameHTML).toString();
		}		
		nodeData.add(vtoEventNameHTML);
		
			
		// start times	
		StartTimeDDPC ddpc = getStartTimeDDPC(vtoEvent);
		// The dropdown is registered as a child and also stored as the row's second cell.
		addChildComponent(ddpc);
		nodeData.add(ddpc);

		setRowAttributes(nodeData, vtoEvent);

		return nodeData;
	}
	
	
	private StartTimeDDPC getStartTimeDDPC(VTOEvent vtoEvent) {
		// A deleted event's dropdown is built with this flag, as is every dropdown in this method.
		boolean isDeleted = vtoEvent.getDeleteOnDate() != null;
		
		StartTimeDDPC ddpc;
		Set<ShiftPattern.StartTime> startTimes = events.get(vtoEvent);
		if (startTimes == null || startTimes.size() == 0) {
			// The dropdown name is the list name + "__" + the JS suffix of the event ID, so each
			// row reads its own request value.
			ddpc = new StartTimeDDPC(this.getRequestContext(),
					getName() + "__" + JSUtil.getJSSuffix(vtoEvent.getID().toString()), true, isDeleted );
		} else {
			ddpc = new StartTimeDDPC(this.getRequestContext(), 
					getName() + "__" + JSUtil.getJSSuffix(vtoEvent.getID().toString()), true, isDeleted,
					startTimes.iterator().next());
			// Several start times means the events being edited disagree, so the dropdown is put
			// in multi-edit mode showing the first one.
			if (startTimes.size() > 1) {
				ddpc.setMultiEdit(true);
			}
		}
		ddpc.extractParameters(m_context.getRequest());
		
		// maintain state for map.
		if (events.get(vtoEvent) != null && events.get(vtoEvent).size() > 0) {
			if( ddpc.isEdited() ) {
				modifiedEvents.put(vtoEvent, ddpc.getSelections().iterator().next());
			}
			// An event with {A, B} where the user picks B ends with modifiedEvents B and events
			// {B}. A common event is narrowed to its current selection even when it was not
			// edited.
			if( (vtoEvent.isMultiEditCommon() || ddpc.isEdited()) && ddpc.getSelections().size() > 0 ) {
				events.put(vtoEvent, Collections.singleton(ddpc.getSelections().iterator().next()));
			}
		}
		
		return ddpc;
	}
	
	/**
	 * The constructor calls extractParameters and outside code may call it again, so this guard
	 * runs the body only once per instance.
	 */
	private boolean isExtracted = false;
	/**
	 * Will be called multiple times. 
	 */
	  @Override
	  public boolean extractParameters(HttpServletRequest request)
	  {
		  if( isExtracted ) {
			 return true;
		  }
		  isExtracted = true;
		  
		  boolean retVal = super.extractParameters(request);
		  
		  // Removed rows are matched by ID because the map is keyed by event objects. Breaking
		  // right after the remove keeps the loop off a changed key set.
		  for (ID removedID : getRemovedRowIDCollection()) {
			  for (VTOEvent vtoE : events.keySet()) {
				  if (removedID.equals(vtoE.getID())) {
					  events.remove(vtoE);
					  break;
				  }
			  }
		  }
		  
		  try {
			// Loaded added events are marked common and start with StartOrEndOfShift. This is the
			// value getAddedVTOEventAssignments reports unless the row's dropdown is then read
			// with another choice.
			Collection<ID> addedEventIDs = this.getAddedRowIDCollection();
			if (addedEventIDs.size() > 0) { 
			  for (VTOEvent vtoEvent : WorkRulesModelHandler.getVTOEventsByIDs(m_context, addedEventIDs))  {
			  	events.remove(vtoEvent); // remove and reinsert so the map keeps the freshly loaded event as its key
			  	vtoEvent.setMultiEditCommon(true);
				events.put(vtoEvent, Collections.singleton(ShiftPattern.StartTime.StartOrEndOfShift));
			  }
			}
		  } catch (BbmFinderException e) {
			  // A load failure returns false but still builds the header and the rows already in
			  // the map.
			  retVal = false;
			  handleUnableToLoadDataError(log, e);
		  }
		  
		  initHeader();
		  initRows();

		  return retVal;
	  }
	//-----------------------------------------------------------------------// 
	// Map of VTO Events to be added. 
	//-----------------------------------------------------------------------//
	public HashMap<VTOEvent, ShiftPattern.StartTime> getAddedVTOEventAssignments() {
		// Each added ID is resolved through the current events, and its first start time is taken.
		HashMap<VTOEvent, ShiftPattern.StartTime> retVal = new HashMap<VTOEvent, ShiftPattern.StartTime>();
		Map<ID, VTOEvent> eventMap = ValueObjectUtil.getIDObjectMap(events.keySet());
		
	    for (ID id : this.getAddedRowIDCollection()) {
			retVal.put(eventMap.get(id), events.get(eventMap.get(id)).iterator().next());
	     }
		return retVal;
	}
	
	//-----------------------------------------------------------------------// 
	// Map of VTO Events with modified start times.
	//-----------------------------------------------------------------------//
	public HashMap<VTOEvent, ShiftPattern.StartTime> getModifiedVTOEventAssignments() {
		// The live map is returned, not a copy.
		return modifiedEvents;
	}
}
