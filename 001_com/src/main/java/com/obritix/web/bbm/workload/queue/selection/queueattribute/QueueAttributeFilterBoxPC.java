/*
 * Builds and renders a queue filter box where the user picks a campaign from the inherited list
 * box, with an organization list box and a queue-attribute picker alongside. The selected campaign
 * and organization IDs live in the request context's user properties through QueueFilterUtil and
 * OrganizationUtil, so the getters read them back from that shared store. m_orgCampSelection
 * decides which list box the spacer row renders. Switching away from campaign parks the selected
 * campaign ID under TEMP_CAMPAIGN_ID, and switching back restores it. init() fills the campaign
 * options, getHtmlDisplay() renders them, and extractParameters() stores the posted campaign after
 * a submit. Campaign features depend on the FS license, and isOrganizationPermitted() returns
 * false here.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.OrganizationUtil;
import com.obritix.web.bbm.workload.queue.selection.QueueFilterUtil;
import com.obritix.web.bbm.workload.queue.selection.queueattribute.filter.QueueAttributeFilterPickerPC;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.jsp.HtmlTable;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.jsp.HtmlTableRow;
import com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.ListBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.SortUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class QueueAttributeFilterBoxPC extends FilterBoxPC {
	/**
	 * The two values m_orgCampSelection compares against; ORGANIZATION_SELECTED is also the value
	 * of the organization radio button.
	 */
	private static final String ORGANIZATION_SELECTED = "ORGANIZATION_SELECTED";
	private static final String CAMPAIGN_SELECTED = "CAMPAIGN_SELECTED";
	/**
	 * Sentinel meaning "no selection": setters turn it into null, and every blank option carries
	 * its string form as its value.
	 */
	private static final ID BLANK_ID = new ID( 0 );
	private static final String FILTER_NAME = "queueFilter";
	private static final String MEDIA_ID_FN = "mediaID";
	
	private static final String ORGANIZATION_ID_FN = "organizationID";

	/**
	 * Pixel limit applied to the picker, organization, media and campaign list boxes.
	 */
	private static final short LIST_FILTER_MAX_WIDTH = 125;
	private static final String OUTER_TABLE_WIDTH = "305";

	/**
	 * Campaign ID held between backupCampaignID and restoreCampaigID; the durable copy is the
	 * TEMP_CAMPAIGN_ID user property.
	 */
	private String m_tempCampaignID = null;
	private Collection m_mediaFilterList = Collections.emptyList();
	private ListBoxPC m_mediaListbox;
	private Collection m_organizationFilterList = Collections.emptyList();
	private ListBoxPC m_OrganizationListBox;
	private QueueAttributeFilterPickerPC m_queueAttribPicker;
	private ID m_queueAttribFilterID;
	private ResourceBundle m_bbmBundle;
	private ID m_mediaID;
	private ID m_organizationID;
	private String m_orgCampSelection;
	/**
	 * Stays null until isCampaignPermitted first asks the license manager, then caches that answer
	 * for this instance.
	 */
	private Boolean m_isCampaignPermitted = null;

	// =========================================================================
	// Constructors.
	// =========================================================================
	public QueueAttributeFilterBoxPC( RequestContext context ) {
		super( context );
		setName( FILTER_NAME );
		m_bbmBundle = m_localizer.getBundle( "com.obritix.web.bbm.l10n.BbmWebBundle" );
		
		m_OrganizationListBox = new ListBoxPC( context );
		m_mediaListbox = new ListBoxPC( context );
		m_queueAttribPicker = new QueueAttributeFilterPickerPC( context );
		// Registered as a sibling; createBottomRow later embeds the picker's HTML in the bottom
		// row.
		addSiblingComponent( m_queueAttribPicker );
		setIsActionOptionsEnabled( false );
	}

	// =========================================================================
	// Initialization.
	// =========================================================================

	@Override
	public void initForDisplay() {
		// Guard so a repeated call does not rebuild the header or reconfigure the picker.
		if( m_isInitializedForDisplay ) return;
		super.initForDisplay();
		String header = verticalize(m_bbmBundle, "FILTERBOX_CAMPAIGN");
		// Without the FS license the campaign header is blanked, so createSpacerRow's label cell
		// renders empty.
		if(!isCampaignPermitted())
		{
			header = "";
		}
		setHeader( header );
		initQueueAttributeProperties();
	}

	private void initQueueAttributeProperties() {
		
		m_queueAttribPicker.setName( getName() + "_queueAttribListBox" );
		
		m_queueAttribPicker.initFilter( true );
		// Spans two columns of the filter table.
		m_queueAttribPicker.getListbox().getWrapper().setAttribute( "colspan", "2" );
		m_queueAttribPicker.getListbox().getSelect().setAttribute( "width", "86px" );
		m_queueAttribPicker.getListbox().setMaxDisplayWidth( LIST_FILTER_MAX_WIDTH );
		m_queueAttribPicker.getListbox().getSelect().setAttribute( "width", LIST_FILTER_MAX_WIDTH + "px" );
		
	}

	private void initMediaListProperties() {
		// Takes its options from m_mediaFilterList, which stays an empty list until initMediaDD
		// has built one.
		m_mediaListbox.setName( getName() + "_mediaListbox" );
		m_mediaListbox.setMaxDisplayWidth( getListBoxDisplayMaxWidth() );
		m_mediaListbox.setHtmlName( MEDIA_ID_FN );
		m_mediaListbox.getSelect().setAttribute( "width", m_filterWidth + "px" );
		m_mediaListbox.setOptions( m_mediaFilterList );
	}

	private void initOrganizationListProperties() {
		m_OrganizationListBox.setName( getName() + "_organizationListbox" );
		m_OrganizationListBox.setMaxDisplayWidth( getListBoxDisplayMaxWidth() );
		m_OrganizationListBox.setHtmlName( ORGANIZATION_ID_FN );
		m_OrganizationListBox.getSelect().setAttribute( "width", m_filterWidth + "px" );
		
		// Rewrites each option value, shortening every run of the four-character
		// space/non-breaking-space indent to a two-character one.
		Iterator iter = m_organizationFilterList.iterator();
		// Four characters alternating plain space and non-breaking space; the replacement below is
		// half of it.
		String indent = " \u00a0 \u00a0"; // the indention between the organizations.
		int indexTemp=-1;
		int index=0;
		int length=0;
		
		OptionData data;
		StringBuffer newString = null;
		Object value;
		String sValue;
		
		while(iter.hasNext())
		{
			value = iter.next();
			// Non-option entries, such as the dashed separator string, pass through unchanged.
			if(!(value instanceof OptionData))
			{
				continue;
			}			
			data = (OptionData)value;
			sValue = data.getValue();
			newString = new StringBuffer("");
			
			indexTemp=-1;
			index=0;
			length=0;
			// Example: indent+indent+"Sales" finds indent at 0 and then at 4, appends two short
			// prefixes, and then appends substring(8), giving a four-character prefix plus
			// "Sales". Only the text after the last match is kept.
			while(index != -1)
			{
				index = sValue.indexOf(indent,index+length);
				if(index != -1)
				{					
					newString.append(" \u00a0"); // add non-breakable space at front of the duplicate strings.
				}
				
				length = indent.length();
				if(index == -1)
				{
					if(indexTemp == -1) // no duplicated spaces, then add the original string.
					{
						newString.append(sValue);
					}
					else // append the string after the last duplicated space. 
					{
						// indexTemp holds the start of the last match, so this skips past that
						// match.
						newString.append(sValue.substring(indexTemp + length));
					}
				}
				indexTemp = index;
			}
			// write back the new string with non-breakable spacess.
			data.setValue(newString.toString());
		}

		m_OrganizationListBox.setOptions( m_organizationFilterList );
	}

	protected short getListBoxDisplayMaxWidth() {
		return LIST_FILTER_MAX_WIDTH;
	}

	public void init() throws Exception {
		// Builds only the campaign drop-down; the organization and media builders are separate
		// methods.
		initFilterDD();
	}

	public void setMediaID( ID mediaID ) {
		// Normalizes the blank sentinel to null so that "no media" has one representation.
		if( BLANK_ID.equals( mediaID ) ) mediaID = null;
		m_mediaID = mediaID;
	}

	public ID getMediaID() {
		return m_mediaID;
	}

	public void setQueueAttributeFilterID( ID queueAttributeFilterID ) {
		
		// Same blank-to-null normalization as setMediaID.
		if( BLANK_ID.equals( queueAttributeFilterID ) ) queueAttributeFilterID= null;
		m_queueAttribFilterID = queueAttributeFilterID;
	}

	public ID getQueueAttributeFilterID() {
		
		// Reads the QueueAttributeFilter user property, not the field set by
		// setQueueAttributeFilterID; if the property is absent, BLANK_ID is returned.
		if(m_context.getUserProperty("QueueAttributeFilter") == null)
			return BLANK_ID;
		else
			return new ID(m_context.getUserProperty("QueueAttributeFilter"));
		
	}

	public ID getCampaignID() {
		// Campaign ID comes from the context through QueueFilterUtil; no field holds it.
		return QueueFilterUtil.retrieveCampaignID( m_context );
	}
	public void setOrganizationID( ID organizationID ) {
		
		// Writes through to the shared store, using an empty string for null or blank so
		// getOrganizationID reads null back.
		if (organizationID != null && !BLANK_ID.equals( organizationID ) ){
			OrganizationUtil.setSelectedOrganizationID( m_context,organizationID.toString());
		}
		else{
			organizationID = null;
			OrganizationUtil.setSelectedOrganizationID( m_context,"");
		}
		m_organizationID = organizationID;
	}


	public ID getOrganizationID() {
		String orgID = OrganizationUtil.getSelectedOrganizationID(m_context);
		// A null, empty or whitespace-only stored value gives null; the field is refreshed on
		// every call.
		if (orgID != null && orgID.trim().length() >= 1 ){
			m_organizationID = new ID( orgID );	
		}
		else{
			m_organizationID = null;
		}
		return m_organizationID;		
	}

	public void setOrgCampSelection(String selection) {
		// Null or blank input is ignored, so the previous choice stays.
		if (selection == null || selection.trim().length() == 0 )	{
			return;
		}
		
		// Choosing campaign restores any parked campaign ID; every other non-blank value parks the
		// current one and clears it.
		if (selection.equals(CAMPAIGN_SELECTED)){
			restoreCampaigID();
		}
		else{
			backupCampaignID();
		}
			
		m_orgCampSelection = selection;
		
	}
	public String getOrgCampSelection() {	
		return m_orgCampSelection;		
	}
	
	private void backupCampaignID(){
		// Copies the selected campaign into TEMP_CAMPAIGN_ID only when it is non-blank, so a blank
		// selection never overwrites a parked ID; the active selection is then cleared.
		m_tempCampaignID = QueueFilterUtil.getSelectedCampaignID( m_context );

		if(m_tempCampaignID != null && m_tempCampaignID.trim().length() > 0  ){
			m_context.setUserProperty("TEMP_CAMPAIGN_ID", m_tempCampaignID);
		}		
		QueueFilterUtil.setSelectedCampaignID( m_context, "" );
	}
	
	private void restoreCampaigID(){
		m_tempCampaignID = m_context.getUserProperty( "TEMP_CAMPAIGN_ID" );
		// Restores only a non-blank parked ID, and then empties the property so the same ID is not
		// restored twice.
		if(m_tempCampaignID != null && m_tempCampaignID.trim().length() > 0  ){
			QueueFilterUtil.setSelectedCampaignID( m_context, m_tempCampaignID );
			m_context.setUserProperty( "TEMP_CAMPAIGN_ID", "" );	
			m_tempCampaignID = null;
		}
	}

	public boolean isOrganizationSelected()	{
		// An explicit choice wins, but it still needs permission; since isOrganizationPermitted
		// returns false, this branch yields false.
		if (m_orgCampSelection!=null && m_orgCampSelection.trim().length() >= 1 ){
			return m_orgCampSelection.equals(ORGANIZATION_SELECTED) && isOrganizationPermitted();
		}
		// With no choice yet, campaign becomes the default when licensed. This call records the
		// choice, which also runs restoreCampaigID.
		if (isCampaignPermitted()){
			setOrgCampSelection(CAMPAIGN_SELECTED);
			return false;
		}
		if (isOrganizationPermitted()){
			setOrgCampSelection(ORGANIZATION_SELECTED);
			return true;
		}
		return false;
	}
	
	public boolean isCampaignSelected()
	{
		// Same defaulting as isOrganizationSelected, except the unlicensed case never falls back
		// to organization.
		if (m_orgCampSelection!=null && m_orgCampSelection.trim().length() >= 1 ){
			return m_orgCampSelection.equals(CAMPAIGN_SELECTED) && isCampaignPermitted();
		}
		if (isCampaignPermitted()){
			setOrgCampSelection(CAMPAIGN_SELECTED);
			return true;
		}
		return false;
		
	}

	private Object getMediaUI() {
		return m_queueAttribPicker;
	}

	@Override
	protected HtmlTableRow createTopRow() {
		// Without the campaign license the top row is replaced by the spacer row.
		if(!isCampaignPermitted())
		{
			return createSpacerRow();
		}
		
		java.util.ArrayList rowcells = new java.util.ArrayList();
		HtmlTableCell cell;
		
		if ( m_isFullDisplayMode ){
			cell = createLabelCell( getHeader() );
			rowcells.add( cell );
		}
		if ( isOrganizationPermitted() ){
				String label = i18n( m_bbmBundle, "FILTERBOX_ORGANIZATION" );
				if(isCampaignPermitted())
				{
					// Prefixes the label with a radio button that triggers a page refresh; it is
					// checked when isOrganizationSelected() is true.
					label = HtmlChoiceInput.makeRadioInput("orgCampSelection", ORGANIZATION_SELECTED,
						isOrganizationSelected(),"pageMediator.refreshPage();")  + label;
				}
				cell = new HtmlTableCell( label+"&nbsp;" );
				cell.setHeight( "18" );
				cell.setStyleClass( "headerText" );
				cell.setStyle( "white-space:nowrap;" );
				rowcells.add( cell );
		} 

		return new HtmlTableRow( rowcells );
	}

	protected HtmlTableRow createSpacerRow() {
		ListBoxPC box = null;
		// Campaign takes precedence; calling isCampaignSelected may set the selection as a side
		// effect.
		if (isCampaignSelected()){
			box = m_listbox;
		}else if (isOrganizationSelected()){
			box = m_OrganizationListBox;
		}
		
		java.util.List rowcells = new java.util.ArrayList();

		// Neither choice available yields a row with no cells.
		if (box!=null)
		{
			box.getWrapper().setAttribute( "colspan", "3" );
			box.getSelect().setAttribute( "width", LIST_FILTER_MAX_WIDTH + "px" );
			box.setMaxDisplayWidth(LIST_FILTER_MAX_WIDTH);
			// One cell holding the header label's HTML followed by the chosen list box's HTML.
			rowcells.add( createLabelCell( getHeader() ).toString() + box.toString() );
		}

		return new HtmlTableRow( rowcells );
	}

	private boolean isOrganizationPermitted() {
		return false;
	}

	private boolean isCampaignPermitted() {
		// Lazily fills the cache on first use; later calls skip the license lookup.
		if(m_isCampaignPermitted == null)
		{
			m_isCampaignPermitted = new Boolean(isLicensed("FS"));
		}
		
		return m_isCampaignPermitted.booleanValue();
	}
	
	@Override
	public HtmlTableRow createBottomRow()
	{
		getMediaUI();
		String label = "";
		Object arg[];
		// The verticalized word for "QUEUE" fills the caption's placeholder, and the colon is
		// appended after formatting.
		arg = new Object[]{m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE")};
		
		label = MessageFormat.format( m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_ATTRIBUTE_FILTER_PICKER_CAPTION"), arg) + ":";
				
		m_queueAttribPicker.setHeader( label );
		m_queueAttribPicker.setIsFullDisplayMode( true );
		m_queueAttribPicker.setDisplayLabels(true);
		ArrayList rowcells = new ArrayList();
		// Single cell: label HTML followed by the picker HTML.
		rowcells.add( createLabelCell( m_queueAttribPicker.getHeader()).toString() + m_queueAttribPicker.toString() );
		
		return new HtmlTableRow( rowcells );
	}
	
	@Override
	public boolean extractParameters( HttpServletRequest request ) {
		boolean success = super.extractParameters( request );
		ID camID;
		
		String sTmpID = getSelectedFilterName();
		
		// Campaign storage runs only when the filter submitted a non-empty selection.
		if( !StringUtil.isEmpty( sTmpID ) )
		{
			// A one-time campaign ID from the context, when present, overrides the submitted
			// value.
			camID = QueueFilterUtil.retrieveCampaignIDForOneTimeUse( m_context );
			
			if(camID != null)
			{
				sTmpID = camID.toString();
			}
			
			// The blank option's value clears the stored campaign instead of storing the sentinel.
			if( BLANK_ID.toString().equals( sTmpID ) )	{
				QueueFilterUtil.storeCampaignID( m_context, null );
			}	else {
				QueueFilterUtil.storeCampaignID( m_context, new ID( sTmpID ) );
			}
		}

		return success;
	}

	// =========================================================================
	// Helper methods.
	// =========================================================================
	private void addBlankOption( List filters, String display, boolean isSelected ) {
		// Uses the sentinel's string form as the option value so extractParameters can recognise
		// it.
		OptionData data = new OptionData( display, BLANK_ID.toString(), isSelected );
		filters.add( data );
	}

	// =========================================================================
	// Filter initialization.
	// =========================================================================

	private void initFilterDD_Organizations() throws Exception {

		ArrayList filters;
		filters = new ArrayList();;		
		Collection orgList;
		String selectedID;
		ID orgID;
		Object args[];		
		Collection optionList;
		String formattedTitle;
		Organization org;
		orgList = OrganizationModelHandler.getAllOrgsInUserScope(m_context, m_context.getUser());
		org = null;
		// Starts from the currently stored organization, or null when none is stored.
		orgID = getOrganizationID();		

		// Users with the view-all-history privilege get an "all queues" blank option plus a
		// separator, and no organization is forced as selected.
		if( m_context.getUser().isAuthorized( PrivilegeKeys.FS_VIEWALLQUEUEHISTORY_ID )  ) {
			args = new Object[]{m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE")};
			formattedTitle = MessageFormat.format( m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ALL_QUEUES"), args );
			addBlankOption( filters, formattedTitle, false );
			filters.add( "---------------" );
		} else if( orgID == null && orgList != null ) {
			orgList = SortUtil.sortBasicVO( orgList, m_localizer );			
			// The loop only fetches the first element.
			for( Iterator it = orgList.iterator(); it.hasNext(); ) {
				org = (Organization) it.next();
				break;
			}
			if( org != null ) orgID = org.getID();
		}

		selectedID = orgID==null ? null : orgID.toString();
		if( orgList != null ) {
			// A null organization list leaves only the entries added above.
			optionList = CampaignModelHandler.createDropDownValueList( orgList, selectedID, m_localizer, false );
			filters.addAll( optionList );
		}

		m_organizationFilterList = filters;
	}

	private void initFilterDD() throws Exception {
		// When campaign is not the active choice, the current campaign is parked and cleared, and
		// no options are built.
		if (!isCampaignSelected()){
			backupCampaignID();
			return;
		}		
		ArrayList filters = new ArrayList();
		Collection campList;
		String selectedID;
		ID camID;
		Object args[];
		Collection optionList;
		String formattedTitle;
		campList = CampaignModelHandler.getCampaignsForUser( m_context, m_context.getUser() );
		camID = getCampaignID();

		// Both branches add a blank option and a separator; only the blank option's text differs,
		// depending on the view-all-history privilege.
		if( m_context.getUser().isAuthorized( PrivilegeKeys.FS_VIEWALLQUEUEHISTORY_ID )  ) {
			args = new Object[]{m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE")};
			formattedTitle = MessageFormat.format( m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ALL_QUEUES"), args );
			addBlankOption( filters, formattedTitle, false );
			filters.add( "---------------" );
		} else {
			formattedTitle =  verticalize( m_bbmBundle,"QUEUE_ATTRIBUTE_NO_CAMPAIGN");
			addBlankOption( filters, formattedTitle, false );
			filters.add( "---------------" );			
		}
		
		selectedID = camID==null ? null : camID.toString();		
		// Unlike the organization builder, no first-entry default is chosen, so an unset campaign
		// leaves only the blank option selected, if any.
		optionList = CampaignModelHandler.createDropDownValueList( campList, selectedID, m_localizer, false );
		filters.addAll( optionList );

		initFilterWithOptions( filters );		
	}

	private void initMediaDD( Collection mediaList ) throws Exception {
		// A null or empty list keeps the previous m_mediaFilterList, which is an empty list by
		// default.
		if( mediaList==null || mediaList.isEmpty() ) return;

		ID selectedID;
		ID mediaID;
		ArrayList filters; 

		selectedID = getMediaID();
		// Sized for the media entries plus the leading blank option.
		filters = new ArrayList(mediaList.size() + 1);
		addBlankOption( filters, "", false );
		for( Iterator it=mediaList.iterator(); it.hasNext(); )
		{
			Media media = (Media)it.next();
			mediaID = media.getID();
			// A null media selection matches nothing, so no option is marked selected.
			boolean isSelected = mediaID.equals( selectedID );
			OptionData data = new OptionData( media.getName(), mediaID.toString(), isSelected );
			filters.add( data );
		}
		m_mediaFilterList = filters;
	}
	
	@Override
	public String getHtmlDisplay() {
		// Refreshes the campaign list box's options from the inherited filters before rendering.
		m_listbox.setOptions( getFilters() );
		
		HtmlTable outer_table = new HtmlTable( "0", "0", "0" );
		outer_table.setWidth( OUTER_TABLE_WIDTH);
		// The spacer row, not createTopRow, forms the first row, so the organization radio never
		// renders here.
		outer_table.add( createSpacerRow() );
		if( m_isFullDisplayMode ) {
			if( m_isBottomRowEnabled ) {
				outer_table.add( createBottomRow() );
			} else {
				outer_table.add( createEmptyBottomRow() );
			}
		}
		String height = "12";
		// The top margin is 12px unless both campaign and organization are permitted.
		if (isCampaignPermitted() && isOrganizationPermitted())	{
			height = "2";
		}
		StringBuffer buff = new StringBuffer( 1024 );
		if( useWrapper() ) 	{
			buff.append( "\n<div style=\"margin-top:" );
			buff.append(height);
			buff.append( "px; margin-bottom:7px;\">" );
		}
		// Adds an empty hidden input named after the filter box.
		buff.append( outer_table ).append(HtmlUtil.makeHiddenInput(getName(), ""));
		
		if( useWrapper() ) buff.append( "\n</div>" );
		
		return buff.toString();
	}
	
	private boolean isLicensed( String license ) {
		// A null or blank license key counts as unlicensed without asking the license manager.
		if( license == null || license.trim().length() < 1 ) {
			return false;
		}
		try {
			// If the license manager cannot be created or reached, the exception is swallowed and
			// false is returned.
			return CoreManagerFactory.getLicenseManager().isLicensed( license );
		} catch( CoreEJBCreateException e ) {
		}	catch( RemoteException e ) {
		}
		return false;
	}
}
