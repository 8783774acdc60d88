/*
 * Renders one row for an activity: a pool dropdown, an edit button that opens the pool effectivity
 * popup, and a hidden input holding the row's state string. All three read the same data object
 * and format dates in the viewing time zone. On submit, extractFromRequest collects every
 * parameter whose name starts with the state prefix and turns each into update parameters. It
 * drops entries that mark no change or lack a usable pool ID. registerPopupArgs must be called on
 * the hosting component so the button's popup command has arguments registered.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPoolAssignmentsByActivityUpdateParameters;
import com.obritix.web.rm.util.HtmlAttributeListBuilder;
import com.obritix.web.rm.util.RmWebUtils;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Presents a row of controls, which represents time off pools assigned to absence/leave activities. The row has a drop down list and a button
 * that launches a popup for managing possible effectivity dates of the selected pool in the drop down.
 * 
 * The controls are given ID's which form a pattern TOPOOL_BY_ACTIVITY_<ActivityID>. The ID represents the ID of the activity for 
 * which the pool is assigned.
 *
 */
public class TOPoolByActivityPC extends PageComponent {

	private static final long serialVersionUID = 1L;
	
	private static final String ACTIVITY_ID = "activityID";
	private static final String HIDDEN_FIELDS_PARAMS = String.format("%s,%s,%s", "viewDate", "showAsDate", "performActionOnID");
	/**
	 * These are attribute names passed to the popup from the clicked button. This class sets
	 * poolId, mode, isNewPerson and activityID, and sets effSDateFN and effEDateFN only when dates
	 * exist.
	 */
	private static final String BUTTON_ATTR_FIELDS = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", "poolId", "poolId_RO", "mode", "isNewPerson",
															"effSDateFN", "effEDateFN", "updateMode", ACTIVITY_ID, "updateMode", "userSelectedDate");
	
	private static final String POPUP_POOL_BY_ACTIVITY = "POPUP_POOL_BY_ACTIVITY";
	/**
	 * The render and extract paths both use this prefix, so changing it on one side only would
	 * make submitted rows invisible to extractFromRequest.
	 */
	private static final String TOPOOL_BY_ACTIVITY_STATE_FN = "TOPOOL_BY_ACTIVITY_STATE_";	// followed by activityID as a string
	private transient List<StringsPair> toPools;
	
	final transient TOPoolByActivityData data;
	private boolean isEditable;
	
	public TOPoolByActivityPC(TOPoolByActivityData data, List<StringsPair> toPools, RequestContext context) {
		super(context);
		this.data = data;
		// addOptionalPoolItems reads data, so data must be assigned before this call.
		this.toPools = addOptionalPoolItems(toPools);
		isEditable = true;
	}
	
	public void setIsEditable(boolean editable) {
		this.isEditable = editable;
	}
	
	private List<StringsPair> addOptionalPoolItems(List<StringsPair> toPools) {
		// When no special item is needed, the caller's list is returned as is; otherwise a copy is
		// changed, leaving the original untouched.
		if (!data.isPoolMultiValued() && !data.hasNoPool()) {
			return toPools;
		}
		
		final List<StringsPair> result = new ArrayList<StringsPair>(toPools);
		if (data.isPoolMultiValued()) {
			// For multi-select, this value needs to be first
			result.add(0, new StringsPair(TOPoolByActivityData.MULTI_VALUE_DATA, TOPoolByActivityData.MULTI_VALUE_DATA));
		} 
		// hasNoPool and isPoolMultiValued exclude each other, so at most one item is inserted.
		// That item is either "*" labelled "*" for mixed values, or "0" with an empty label when
		// no pool is assigned.
		if (data.hasNoPool()) {
			result.add(0, new StringsPair(TOPoolByActivityData.NO_POOL_ID, ""));
		} 
		return result;
	}
	
	public static void registerPopupArgs(PageComponent pc) {
		// Binds the POPUP_POOL_BY_ACTIVITY command to the pool_eff_popup form action, with the
		// hidden-field and button-attribute lists above.
		pc.addPopupArgs(POPUP_POOL_BY_ACTIVITY, 
						"pool_eff_popup",
						HIDDEN_FIELDS_PARAMS,
						BUTTON_ATTR_FIELDS,
						"650,500,ctr,ctr",
						true,
						1);
	}
	
	public String getJavaScriptInitCode() { 
		return ""; 
	}
	
	@Override
	public String getHtmlDisplay() {
		final StringBuilder sb = new StringBuilder();
		sb.append("<span style=\"vertical-align: middle;\">");
		sb.append( getPoolDropdownList());
		sb.append("</span>");
		sb.append( getTOPoolPopupButtonHtml() );
		sb.append( " ");
		// The state input is emitted even when the row is read-only. Its modified flag starts at
		// 0, so rows left unchanged are skipped on submit.
		sb.append( getStateHiddenInput());
		return sb.toString();
	}
	
	private String getStateHiddenInput() {
		// For example, activity 12 produces the name TOPOOL_BY_ACTIVITY_STATE_12.
		final String id = TOPOOL_BY_ACTIVITY_STATE_FN + data.getAcitivityID().toString();
		return HtmlUtil.makeHiddenInput(id ,data.toStateString(m_context.getViewingTimeZone()));
	}
	
	private String getTOPoolPopupButtonHtml() {
		
		// Read-only rows get no popup button at all.
		if (!isEditable) { return ""; }
		
		final TimeZone viewTimeZone = m_context.getViewingTimeZone();
		final HtmlAttributeListBuilder sb = new HtmlAttributeListBuilder();
		final ResourceBundle bundle = m_localizer.getBundle( "com.obritix.web.bbm.l10n.BbmWebBundle" );
		sb.append( HtmlUtil.imageTag( "TOPOOL_BY_ACTIVITY_PICK_BTN_" + data.getAcitivityID().toString(),
				ImageFileID.EDIT, "17", "14", m_localizer.i18n(bundle, "EDIT"), null, null, false) );
		 
		
		sb.append(String.format(" onClick=\"workpaneMediator_popupToolbar.onSelect('%s',this)\" ", POPUP_POOL_BY_ACTIVITY));
		// New rows still get the button, but hidden.
		if (data.getIsNew())
			sb.append("style", "visibility:hidden");
		sb.append("actionType", POPUP_POOL_BY_ACTIVITY);
		sb.append("mode", "MODE_VIEW_POOL");
		sb.append("isNewPerson", "false");
		// This may be "*" for mixed pools or "0" for no pool, matching the keys of the added
		// dropdown items.
		sb.append("poolId", data.getPoolIDString());	
		
		sb.append(ACTIVITY_ID, data.getAcitivityID());
		// The end value is the inclusive day, one day before the stored exclusive end, as computed
		// by getEndTimeString.
		if (data.hasStartTime()) {
			sb.append("effSDateFN", data.getStartTimeString( viewTimeZone ));
		}
		if (data.hasEndTime()) {
			sb.append("effEDateFN", data.getEndTimeString( viewTimeZone ));
		}
		sb.append("border", "0");
		sb.append("align", "absmiddle");
		sb.append("style", "cursor:pointer;");
		sb.append("/>");
		return sb.toString();
	}
	
	private String getPoolDropdownList() {
		final String activityID = data.getAcitivityID().toString();
		final String fieldName = "TOPOOL_BY_ACTIVITY_" + activityID;
		String retVal;

		// An empty pool list shows a localized message instead of a select. A special item is
		// added whenever the pool is mixed or missing, so this only happens when neither case
		// applies.
		if( !toPools.isEmpty() ) {
			// The preselected key comes from getPoolIDString, so "*" or "0" select the inserted
			// special items. The change handler receives the activity ID.
			retVal = HtmlUtil.makeSelectInput(fieldName, "", new String[] { data.getPoolIDString() } , 
											String.format("timeOffPM.timeOffPoolByActivitySelectionChanged(%s)", activityID), 
											toPools, null, false, false, isEditable, true);
		} else {
			retVal = i18n( m_common_bundle, "NO_OPTIONS_AVAILABLE" );
		}

		return retVal;
	}
	
	/**
	 * Extracts form data relevant to {@link TOPoolByActivityPC}. Entries that represent no change are skipped. 
	 * @param request
	 * @param tz
	 * @return
	 */
	public static List<TOPoolAssignmentsByActivityUpdateParameters> extractFromRequest(HttpServletRequest request, TimeZone tz) {
		
		final List<TOPoolAssignmentsByActivityUpdateParameters> result = new  ArrayList<TOPoolAssignmentsByActivityUpdateParameters>();
		
		final List<String> values = RmWebUtils.getParametersThatStartsWith( request, TOPOOL_BY_ACTIVITY_STATE_FN); 
		for (String state: values)  {
			TOPoolAssignmentsByActivityUpdateParameters assignment = TOPoolByActivityData.fromStateString(state, tz);
			// A null result means an unchanged row or a mixed pool, neither of which yields an
			// update.
			if (assignment != null) {
				result.add(assignment);
			}
		}
		
		return result;
	}
}
