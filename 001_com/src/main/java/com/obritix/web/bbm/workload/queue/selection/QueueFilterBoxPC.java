/*
 * Builds the queue filter box: a campaign list or an organization list, chosen by a radio pair
 * when both are licensed, plus a media drop-down beneath them. Callers run init to build the
 * option lists; initForDisplay then hands those lists to the list boxes, and getHtmlDisplay lays
 * out a 204-pixel table of top, spacer and bottom rows. The selected campaign and organization are
 * kept in the request context through QueueFilterUtil and OrganizationUtil, and getOrganizationID
 * rereads it from there on each call. Switching to organization mode stashes the campaign ID in
 * the user property TEMP_CAMPAIGN_ID, so switching back can restore it.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.OrganizationUtil;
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

/**
 * A {@link FilterBoxPC} that displays a campaign filter, an organization filter and a media filter.
 */
public class QueueFilterBoxPC
	extends FilterBoxPC {
	// organization / campaign radio selection values
	private static final String ORGANIZATION_SELECTED = "ORGANIZATION_SELECTED" ;
	/**
	 * Radio values posted as orgCampSelection; m_orgCampSelection holds one of these two once set.
	 */
	private static final String CAMPAIGN_SELECTED = "CAMPAIGN_SELECTED" ;
    /**
     * ID 0 marks "no selection": its string form is the value of every blank option, and the
     * setters turn it into null.
     */
    private static final ID BLANK_ID = new ID(0);
    private static final String FILTER_NAME = "queueFilter";
    /**
     * HTML names of the media and organization select elements, which are the request parameter
     * names they post under.
     */
    private static final String MEDIA_ID_FN = "mediaID";
    private static final String ORGANIZATION_ID_FN = "organizationID";
    
    /**
     * Campaign ID taken out of the selection while organization mode is active; the user property
     * TEMP_CAMPAIGN_ID is what actually carries it across requests.
     */
    private String m_tempCampaignID = null ;

    /**
     * Stays an empty list until init builds options, so the list boxes still get a non-null
     * collection if init is skipped.
     */
    private Collection m_mediaFilterList = Collections.emptyList();
    private ListBoxPC  m_mediaListbox;

    private Collection m_organizationFilterList = Collections.emptyList();
    private ListBoxPC m_OrganizationListBox ;

    private ResourceBundle m_bbmBundle;

    private ID m_mediaID;
    private ID m_organizationID ;
    /**
     * Empty until set; the is...Selected methods fill in a default on first use.
     */
    private String m_orgCampSelection ;
    private boolean renderedSpacerRow = false;

    public QueueFilterBoxPC(RequestContext context) {
        super(context);

        setName(FILTER_NAME);
        m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
        m_OrganizationListBox = new ListBoxPC(context);
        addSiblingComponent(m_OrganizationListBox);
        m_mediaListbox = new ListBoxPC(context);
        addSiblingComponent(m_mediaListbox);
                
        // Pixel width written onto both select elements in the init...ListProperties methods.
        m_filterWidth = 202 ;
        setIsActionOptionsEnabled(false); //disabled action options.
    }

    /**
     * @see com.fenlevo.web.uif.pagecomponent.BasePageComponent#initForDisplay()
     */
    public void initForDisplay() {
        // The guard makes a second call a no-op, which matters because
        // initOrganizationListProperties rewrites option values in place and would shorten the
        // indentation again.
        if (m_isInitializedForDisplay) {
            return;
        }

        super.initForDisplay();
        String header = i18n(m_bbmBundle, "FILTERBOX_CAMPAIGN") ;
        // The campaign radio button appears only when both features are licensed; with campaign
        // alone the header is plain text, and without campaign there is no header.
        if (isCampaignPermitted()){
            if (isOrganizationPermitted())
                header = HtmlChoiceInput.makeRadioInput("orgCampSelection", CAMPAIGN_SELECTED, (isCampaignSelected()), "pageMediator.refreshPage();")+header ;
        }else {
            header = "" ;
        }

        setHeader(header);

        // Reads the lists that init built, so init has to run before the first initForDisplay or
        // the boxes show no options.
        initOrganizationListProperties() ;
        initMediaListProperties();


    }

    /**
     * Configures the media select and gives it the options built by initMediaDD.
     */
    private void initMediaListProperties() {

            m_mediaListbox.setName(getName() + "_mediaListbox");
            m_mediaListbox.setMaxDisplayWidth(getListBoxDisplayMaxWidth());
            m_mediaListbox.setHtmlName(MEDIA_ID_FN);
            m_mediaListbox.getSelect().setAttribute("width", m_filterWidth+"px");
            m_mediaListbox.setOptions(m_mediaFilterList);

    }

    /**
     * Configures the organization select and halves each four-character indent step in its option
     * values before handing them over.
     */
    private void initOrganizationListProperties() {
        m_OrganizationListBox.setName(getName() + "_organizationListbox");
        m_OrganizationListBox.setMaxDisplayWidth(getListBoxDisplayMaxWidth());
        m_OrganizationListBox.setHtmlName(ORGANIZATION_ID_FN);
        m_OrganizationListBox.getSelect().setAttribute("width", m_filterWidth+"px");
        Iterator iter = m_organizationFilterList.iterator() ;
        // One indent step: space, non-breaking space, space, non-breaking space.
        String indent = " \u00a0 \u00a0";
        int indexTemp = -1, index = 0, length = 0 ;
        StringBuffer newString = null ;
        String sValue ; //var represent original value.

        // shorten each indentation step of the option values
        while (iter.hasNext()){
            Object value = iter.next() ;
            // Entries that are not OptionData, such as the dashed separator string, pass through
            // untouched.
            if (value instanceof OptionData){
                OptionData data = (OptionData)value ;
                sValue = data.getValue() ;
                newString = new StringBuffer("");
                indexTemp = -1 ;
                index = 0 ;
                length = 0 ;
                // Each found indent adds a two-character step, and once no more are found the text
                // after the last step is appended. Example: two leading steps then "Sales" match
                // at 0 and 4, so two short steps are written and then substring(8), "Sales",
                // giving four characters of indent instead of eight. A value with no indent is
                // copied unchanged.
                while ((index != -1)){
                    // The first pass has length 0 and so searches from 0; later passes resume just
                    // past the previous match.
                    index = sValue.indexOf(indent , (index+length));
                    if ((index != -1))newString.append(" \u00a0") ; //a space and a non-breaking space
                     length = indent.length() ;
                    if (index == -1){
                        if (indexTemp == -1){
                            newString.append(sValue);
                        }else {
                            newString.append(sValue.substring(indexTemp+length));
                        }
                    }
                    indexTemp = index ;
                }
                //set the new value back
                data.setValue(newString.toString());
            }
        }

        m_OrganizationListBox.setOptions(m_organizationFilterList);
    }


    /**
     * Returns the maximum width to use for the list. If the list would have options wider than the returned value,
     * the options are truncated.
     *
     * @return Maximum list width.
     * @see com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC#getListBoxDisplayMaxWidth()
     */
    protected short getListBoxDisplayMaxWidth() {
        return 200;
    }

    /**
     * Initializes the campaign, organization and media filters.
     *
     * @param mediaList to populate the media drop-down.
     * @throws Exception If any error occurs.
     */
    public void init(Collection mediaList) throws Exception {
        // Campaign first, since initFilterDD may default the organization/campaign selection and
        // back up the campaign ID before the organization list is built.
        initFilterDD();
        initFilterDD_Organizations();
        initMediaDD(mediaList);
    }

    /**
     * Sets the selected media.
     *
     * @param id of the selected media.
     */
    public void setMediaID(ID id) {
        // A blank option posts BLANK_ID, so choosing it clears the media filter.
        if (BLANK_ID.equals(id)) {
            id = null;
        }
        m_mediaID = id;
    }

    /**
     * Returns the id of the selected media.
     *
     * @return ID of the selected media.
     */
    public ID getMediaID() {
        return m_mediaID;
    }

    /**
     * Returns the id of the selected campaign.
     *
     * @return ID of the selected campaign.
     */
    public ID getCampaignID() {
        // Read from the request context each time, not cached here.
        return QueueFilterUtil.retrieveCampaignID(m_context);
    }

    /**
     * Sets the selected organization.
     *
     * @param id of the selected organization.
     */
    public void setOrganizationID(ID id){
    	// Null and blank both store an empty string in the context, which getOrganizationID later
    	// reads back as null.
    	if (id == null || BLANK_ID.equals(id)) {
    		OrganizationUtil.setSelectedOrganizationID(m_context, "");
        	id = null;       	
        }else{
        	OrganizationUtil.setSelectedOrganizationID(m_context, id.toString());
        }
        m_organizationID = id;
    	
    }

    
    public ID getOrganizationID(){
    	// The context value wins over the field, so this returns what setOrganizationID last
    	// stored in the context even if another component changed it.
    	String orgID = OrganizationUtil.getSelectedOrganizationID(m_context); 
    	 if ((orgID == null) || (orgID.trim().length() < 1)){ 
         	m_organizationID = null ;
         }else {
         	m_organizationID = new ID(orgID) ;
         }
        return m_organizationID;

    }
    
  public void setOrgCampSelection(String selection){
        // Blank input keeps the current mode. Any value other than CAMPAIGN_SELECTED counts as
        // leaving campaign mode and backs up the campaign ID.
        if ((selection == null) || (selection.trim().length() == 0)) return ;
        if (selection.equals(CAMPAIGN_SELECTED)) restoreCampaigID() ;   
        else backupCampaignID(); 
        m_orgCampSelection = selection ;
    }
    
    public String getOrgCampSelection(){    	
    	return m_orgCampSelection ;
    }
  
	private void backupCampaignID() {
		// Only a non-empty campaign ID overwrites the stash. Choosing organization twice in a row
		// therefore keeps the first backup: the second call finds an empty selection and leaves
		// TEMP_CAMPAIGN_ID as it was.
		m_tempCampaignID = QueueFilterUtil.getSelectedCampaignID(m_context) ;		
		if ((m_tempCampaignID != null) && (m_tempCampaignID.trim().length() > 0)){        		
	        m_context.setUserProperty("TEMP_CAMPAIGN_ID", m_tempCampaignID);	        
		}
		// Clears the campaign selection so the queue is not also filtered by campaign while
		// organization mode is active.
		QueueFilterUtil.setSelectedCampaignID(m_context, "");
	}
	
	private void restoreCampaigID() {
		 // After a successful restore the stash is emptied; if nothing was stashed, the current
		 // campaign selection is left as it is.
		 m_tempCampaignID = m_context.getUserProperty("TEMP_CAMPAIGN_ID") ;
	     if ((m_tempCampaignID != null) && (m_tempCampaignID.trim().length() > 0)){        		
	        QueueFilterUtil.setSelectedCampaignID(m_context, m_tempCampaignID);	        
	        m_context.setUserProperty("TEMP_CAMPAIGN_ID", "");
	        m_tempCampaignID = null ;
	     }
		
	}
	
	public boolean isOrganizationSelected(){	
	   // With no mode chosen yet, this picks a default as a side effect: campaign when licensed,
	   // else organization when licensed. Setting the mode also runs the restore or backup step.
	   if ((m_orgCampSelection == null) || (m_orgCampSelection.trim().length() < 1)){
		   if(isCampaignPermitted()){
		       setOrgCampSelection(CAMPAIGN_SELECTED) ;
		       return false ;
		   }else {
			   if (isOrganizationPermitted()){
			       setOrgCampSelection(ORGANIZATION_SELECTED) ;
			       return true ;
			   }else {
				   return false ;
			   }		    	
		   }
	   }else {		    	 
		   // A stored choice counts only while its feature is still licensed.
		   return(((m_orgCampSelection.equals(ORGANIZATION_SELECTED))) && (isOrganizationPermitted())) ;
	   }
	  
	}
    
    public boolean isCampaignSelected(){    	
    	// Unlike isOrganizationSelected, this never defaults to organization mode; it only sets
    	// campaign mode when campaign is licensed.
    	if ((m_orgCampSelection == null) || (m_orgCampSelection.trim().length() < 1)){
    		if(isCampaignPermitted()){
    			setOrgCampSelection(CAMPAIGN_SELECTED) ;
    			return true ;
    		}else {
    			return false ;
    		}
    	}else {    		
    		return (((m_orgCampSelection.equals(CAMPAIGN_SELECTED))) && (isCampaignPermitted()));
    	}    	 
    }

    /**
     * Returns the media.
     *
     * @return UI For Type
     */
    private Object getMediaUI() {
        return m_mediaListbox;
    }

    /**
	 * @see com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC#createTopRow
		 */
    protected HtmlTableRow createTopRow() {
    		
		// Without the campaign license the top row is the list row itself, so no header or radio
		// cells are rendered.
		if (!isCampaignPermitted()){
			return  createSpacerRow()  ;
		} else {
			ArrayList rowcells = new ArrayList();

			// The header label cell appears only in full display mode, so the organization cell
			// may be the only cell in the row.
			if (m_isFullDisplayMode) {
				HtmlTableCell cell = createLabelCell(getHeader());
				rowcells.add(cell);
			}

			if (isOrganizationPermitted()){
				String label  =i18n(m_bbmBundle, "FILTERBOX_ORGANIZATION") ;
				if (isCampaignPermitted())label = HtmlChoiceInput.makeRadioInput("orgCampSelection", ORGANIZATION_SELECTED, isOrganizationSelected(), "pageMediator.refreshPage();")+label;
				// The trailing &nbsp; keeps a gap before the next cell, and nowrap keeps the radio
				// button and label on one line.
				HtmlTableCell cell = new HtmlTableCell(label+"&nbsp;");
				cell.setHeight("18");
				cell.setStyleClass("headerText");
				cell.setStyle("white-space:nowrap;");
				rowcells.add(cell);
			}			
			return new HtmlTableRow(rowcells);
		}
    }
    
	protected HtmlTableRow createSpacerRow(){		
		ListBoxPC listBox = null ;
		// Campaign takes precedence: the inherited campaign list box is shown if campaign mode is
		// active, otherwise the organization box. If neither mode applies the row has no cells.
		if (isCampaignSelected()){
			listBox = m_listbox ;
		} else if (isOrganizationSelected()) {
			listBox = m_OrganizationListBox ;
		}

		ArrayList rowcells = new ArrayList();
		if (listBox != null){
			// The list spans both top-row columns and is widened to 241px, wider than the 202px
			// set for the selects in initForDisplay.
			listBox.getWrapper().setAttribute("colspan", "2");	
			listBox.getSelect().setAttribute("width", "241px");
			listBox.setMaxDisplayWidth((short)255);
			rowcells.add(listBox); 
		}
		
		return new HtmlTableRow(rowcells);	
	}

	/** Cache campaign license status */
	private Boolean m_isCampaignPermitted = null;

	/** Cache organization license status */
	private Boolean m_isOrganizationPermitted = null;

	/**
	 * 
	 * @return <code>true</code> if the Organization feature is licensed, <code>false</code> otherwise.
	 */
	private boolean isOrganizationPermitted(){
		// The license lookup runs once per instance; a failed lookup is cached as false for the
		// rest of this component's life.
		if(m_isOrganizationPermitted == null){
			m_isOrganizationPermitted = new Boolean(isLicensed("FS"));
		}
		return m_isOrganizationPermitted.booleanValue();
	}
    
	/**
	 * 
	 * @return <code>true</code> if the Campaign feature is licensed, <code>false</code> otherwise.
	 */
	private boolean isCampaignPermitted(){
		if(m_isCampaignPermitted == null){
			m_isCampaignPermitted = new Boolean(isLicensed("FS"));
		}
		return m_isCampaignPermitted.booleanValue();
	}

    /**
     * @see com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC#createBottomRow
     */
    public HtmlTableRow createBottomRow() {
        // The media list box rendered into a single cell spanning both columns, labelled by
        // FILTERBOX_MEDIA.
        Object rowData = getMediaUI();

        // the media list box is rendered inside the cell, without its own wrapper
        ((ListBoxPC)rowData).setGenerateWrapper(false);

        ArrayList rowcells = new ArrayList();
        final  String label = i18n(m_bbmBundle, "FILTERBOX_MEDIA");

        // The list box is put into the cell text through its string form; its wrapper was turned
        // off above so only the select itself appears.
        HtmlTableCell cell = new HtmlTableCell(label + "&nbsp;" + rowData);
        cell.setHeight("18");
        cell.setStyleClass("headerText");
        cell.setStyle("white-space:nowrap;");
        cell.setAttribute("colspan", "2");

        rowcells.add(cell);

        return new HtmlTableRow(rowcells);
    }

    /**
     * @see com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC#extractParameters
     */
    public boolean extractParameters(HttpServletRequest request) {
        // The superclass reads the posted filter value first, which getSelectedFilterName then
        // returns.
        boolean success = super.extractParameters(request);

        String sTmpID = getSelectedFilterName();

        // clean up queue selection
        if (!StringUtil.isEmpty(sTmpID)) {
            // A campaign ID queued for one-time use overrides the posted value, and this call
            // consumes it.
            ID camID = QueueFilterUtil.retrieveCampaignIDForOneTimeUse(m_context);
            if (camID != null) {
                sTmpID = camID.toString();
            }

            // The "all queues" option posts BLANK_ID's string, so choosing it stores null and the
            // queue is not limited to one campaign.
            if (BLANK_ID.toString().equals(sTmpID)) {
                QueueFilterUtil.storeCampaignID(m_context, null);
            } else {
                QueueFilterUtil.storeCampaignID(m_context, new ID(sTmpID));
            }
        }

        return success;
    }

    private void addBlankOption(List filters, String display, boolean isSelected) {
        // Display text varies by caller, but the value is always BLANK_ID's string, which
        // extractParameters and setMediaID treat as no selection.
        OptionData data = new OptionData(display, BLANK_ID.toString(), isSelected);
        filters.add(data);
    }
    
    /**
     * Initializes the organization filter.
     *
     * @throws Exception If any error occurs.
     */
    private void initFilterDD_Organizations() throws Exception {
         ArrayList filters = new ArrayList();

         // Organizations in the user's scope plus their ancestors; the list may be null, in which
         // case only the all-queues entries, if any, are offered.
         Collection orgList = OrganizationModelHandler.getAllOrgsInUserScopePlusAncestors(m_context,  m_context.getUser());

         ID orgID = getOrganizationID();

         // Users with the view-all-queue-history privilege get an unselected "all queues" entry
         // and a separator first, and no default organization is chosen for them.
         if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWALLQUEUEHISTORY_ID)) {

             // Inserts the term that getVerticalizedString returns for QUEUE into the ALL_QUEUES
             // message as argument {0}.
             Object args[] = { m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE") };
             final  String formattedTitle = MessageFormat.format(
            		 m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ALL_QUEUES"), args);
             addBlankOption(filters, formattedTitle, false);
             filters.add("---------------");
         } else if ((orgID == null) && (orgList != null)) {           
             orgList = SortUtil.sortBasicVO(orgList, m_localizer);
             Organization org = null;
             Iterator it = orgList.iterator();
             if (it.hasNext()) {
                 org = (Organization)(it.next());
             }
             if (org != null){
                 orgID = org.getID();
             }            
         }
         String selectedID = orgID == null ? null : orgID.toString();
         if (orgList != null) {

             Collection optionList = CampaignModelHandler.createDropDownValueList(orgList, selectedID, m_localizer, false);
             filters.addAll(optionList);
         }

         
         // Stored only; initOrganizationListProperties hands it to the list box during
         // initForDisplay.
         m_organizationFilterList = filters;

         
    }
    /**
     * Initializes the campaign filter.
     *
     * @throws Exception If any error occurs.
     */
    private void initFilterDD() throws Exception {
    	// In organization mode the campaign list is not built, and the current campaign ID is
    	// moved into the stash so it does not filter the queue.
    	if (!isCampaignSelected()){
    		backupCampaignID() ;
    		return ;
    	}
        ArrayList filters = new ArrayList();

        Collection campList = CampaignModelHandler.getCampaignsForUser(m_context, m_context.getUser());

        // The currently stored campaign, or null if none.
        ID camID = getCampaignID();

        if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWALLQUEUEHISTORY_ID)) {

            Object args[] = { m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE") };
            final  String formattedTitle = MessageFormat.format(
            		 m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ALL_QUEUES"), args);
            addBlankOption(filters, formattedTitle, false);
            filters.add("---------------");
        } else if ((camID == null) && (campList != null)) {           
            campList = SortUtil.sortBasicVO(campList, m_localizer);
            Campaign camp = null;
            Iterator it = campList.iterator();
            if (it.hasNext()) {
                camp = (Campaign)(it.next());
            }
            if (camp != null){
                camID = camp.getID();
            }
            QueueFilterUtil.setSelectedCampaignID(m_context, camID == null ? null : camID.toString());
        }

        String selectedID = camID == null ? null : camID.toString();

        Collection optionList = CampaignModelHandler.createDropDownValueList(campList, selectedID, m_localizer, false);
        filters.addAll(optionList);
        // Loads the options into the inherited campaign list box, which is shown by
        // createSpacerRow and refreshed again in getHtmlDisplay.
        initFilterWithOptions(filters);


    }

    /**
     * Initializes the media filter.
     *
     * @param mediaList of all media for the organization.
     * @throws Exception If any error occurs.
     */
    private void initMediaDD(Collection mediaList) throws Exception {
        // A null or empty list leaves m_mediaFilterList as it was, which is the empty list unless
        // an earlier call built options.
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }

        ID selectedID = getMediaID();

        // Room for one option per media plus the leading blank option.
        ArrayList filters = new ArrayList(mediaList.size() + 1);
        addBlankOption(filters, "", false);

        Iterator it = mediaList.iterator();

        while (it.hasNext()) {
            Media media = (Media)it.next();
            ID mediaID = media.getID();
            // A null selectedID matches nothing, so with no media selected no option is marked
            // selected.
            boolean isSelected = mediaID.equals(selectedID);
            OptionData data = new OptionData(media.getName(), mediaID.toString(), isSelected);
            filters.add(data);
        }

        m_mediaFilterList = filters;
    }
    
    /**
	 * @see com.fenlevo.web.uif.pagecomponent.filterbox.FilterBoxPC#getHtmlDisplay()
	 */
	public String getHtmlDisplay()
	{	
		//Set the list box data 
		//=======================
		m_listbox.setOptions(getFilters());

		// Rows are stacked in order: radio/header row, list row, then the media row or an empty
		// row only in full display mode.
		HtmlTable outer_table = new HtmlTable("0", "0", "0");
		outer_table.setWidth("204");
		outer_table.add(createTopRow());
		outer_table.add(createSpacerRow());
		if (m_isFullDisplayMode) {
			if (m_isBottomRowEnabled) {
				outer_table.add(createBottomRow());
			} else {
				outer_table.add(createEmptyBottomRow());
			}
		}

		//height for margin-top
		String height = "12" ;
		// Top margin shrinks from 12px to 2px when both features are licensed.
		if (isCampaignPermitted() && isOrganizationPermitted()) {height = "2" ;}
		
		StringBuffer buff = new StringBuffer(1024);
		if (useWrapper()) {
			buff.append("\n<div style=\"margin-top:"+height+"px; margin-bottom:7px;\">");
		}
		buff.append(outer_table);
		// An empty hidden input named after the filter is written after the table.
		buff.append(HtmlUtil.makeHiddenInput(getName(), ""));

		if (useWrapper()) {
			buff.append("\n</div>");
		}
		return buff.toString();
	}

	/** isLicense helper function */
	private boolean isLicensed(String license){
		boolean isLicensed = false;
		// A null or blank key counts as unlicensed without asking the license manager.
		if((license != null) && (license.trim().length() >= 1)){
			try{
				isLicensed = CoreManagerFactory.getLicenseManager().isLicensed(license);
			}catch (CoreEJBCreateException e){
				isLicensed = false;
			}catch (RemoteException e){
				isLicensed = false;
			}
		}
		return isLicensed;
	}
}
