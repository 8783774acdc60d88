package com.obritix.web.am.adherence.mapping;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.am.Log;
import com.obritix.web.am.keys.AmJavaScriptFileID;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.fenlevo.web.uif.pagecomponent.assignmentbox.AssignmentBoxPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/*
* For the adherence mapping form, the JSP will come in with an activity ID, and need to display
* 1) an un-editable text name of the Activity selected
* 2) an assignment box with available activities and a list of currently mapped activities
*/

public class AdherenceMappingFormPageModel extends OrgWorkpaneFormPageModel
{
	private final static Category log = Log.initCategory(AdherenceMappingFormPageModel.class.getName());
	// LOCALE
	private ResourceBundle m_amBundle;

	/* Values held on the model */
	private AdherenceMapping m_adherenceMapping = new AdherenceMapping();
	private String m_mappedActivities = null;
	private String m_notEditableMappedActivities = null;

	// the pagecomponent contained in this form
	private AssignmentBoxPC m_mappingAssignmentBox;

    private boolean m_isToolbarEnabled = true;
	
	/**
	 * Starts as an immutable empty map; it is replaced only when non-editable mappings from
	 * in-scope orgs are found.
	 */
	private Map<ID,String> m_orgMap = Collections.emptyMap();	// map of organization corresponding to mapped activities
	
	/* Model constants */
	public static final String ID_FN = "activityID";						// form element field name for the activity id
	/**
	 * Form field names must match the ones used by the page and its script mediator.
	 */
	public static final String MAPPED_ACTIVITIES_FN = "mappedActivities";	// field name for the mapped activities
	public static final String NOT_EDITABLE_MAPPED_ACTIVITIES_FN = "notEditableMappedActivities";

	/**
	 * Number of visible rows in each list of the assignment box.
	 */
	public static final int ASSIGNMENT_BOX_ENTRIES = 15;				// NUM Lines shown to user per assignment box
	
	public AdherenceMappingFormPageModel(RequestContext context)
	{
		super(context);
		
		m_amBundle = m_localizer.getBundle("com.obritix.web.am.l10n.AmWebBundle");

		m_mappingAssignmentBox = new AssignmentBoxPC(context);
		this.addChildComponent(m_mappingAssignmentBox);
		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_FORM);
		setJSMediator(AmJavaScriptFileID.MEDIATOR_ADHERENCE_MAPPING_FORM);
	}

	public static AdherenceMappingFormPageModel getInstance(RequestContext context)
	{
		return getInstance(context,AdherenceMappingFormPageModel.class);
	}

	public String getFormTitle()
	{		
		return i18n(m_amBundle, "ADHERENCE_MAPPING_LIST_TITLE");
	}
	
	/**
	 * Null or empty ids are ignored, so the activity keeps its previous id.
	 */
	public void setActivityID(String id)
	{
		if(id!=null && id.length()>0)
		{
			m_adherenceMapping.getActivity().setID(new ID(id));
		}
	}

	// gets the ID string of the activity to define mappings for
	public String getActivityID()
	{
		ID id = m_adherenceMapping.getActivity().getID();
		if(id!=null)
		{
			return id.toString();
		} else
		{
			return "";
		}
	}

	// set the string of delimited ID's of the activities that are selected in the mapped activities assignment box
	public void setMappedActivities(String mappedActivities)
	{
		m_mappedActivities = mappedActivities;
	}
	
	// get the m_mappedActivities object
	public String getMappedActivities()
	{
		return m_mappedActivities;
	}

	// set the string of delimited ID's of the mapped activities which are not editable
	public void setNotEditableMappedActivities(String notEditableMappedActivities)
	{
		m_notEditableMappedActivities = notEditableMappedActivities;
	}

	// get the m_notEditableMappedActivities object
	public String getNotEditableMappedActivities()
	{
		return m_notEditableMappedActivities;
	}
		
	// gets the activity's name
	public String getActivityName()
	{
		return m_adherenceMapping.getActivity().getName();
	}

	// gets the adherence mapping
	public AdherenceMapping getAdherenceMapping()
	{
		return m_adherenceMapping;
	}

	public String getFormAction()
	{
		return "adherence_mapping_form";
	}

	public AssignmentBoxPC getMappingAssignmentBox()
	{
		return m_mappingAssignmentBox;
	}
	
	/* Localizable Strings */
	public String getOtherAdheringActivitiesLabel()
	{
		return i18n(m_amBundle, "ADHERENCE_MAPPING_OTHER_ADHERING_ACTIVITIES");
	}
	
	public String getNonEditableMappingLabel()
	{
		return i18n(m_amBundle, "ADHERENCE_MAPPING_LABEL_NON_EDITABLE_ACTIVITIES");
	}
	
	public AdherenceMapping getNonEditableMappedActivities()
	{
		return m_adherenceMapping.getNonEditableMapping(getSelectedIDObject());
	}
	
	public String getActivityNameLabel()
	{
		return i18n(m_bbmBundle, "ACTIVITY_NAME");
	}
	
	//gets the label for owner organization to be displayed in the list
	public String getOwnerOrganizationLabel()
	{
		return i18n(m_bbmBundle,"GENERIC_TABLE_HEADER_OWNER_ORG");			
	}	

	public Map<ID,String> getOrganizationMap()
	{
		return m_orgMap;
	}
	
	
	/**
	 * Returns the text for the page title for this entity upon its initial creation
	 * @return the new entity title text
	 */
	protected String getTitleEntityType()
	{
		return getFormTitle();
	}

	/**
	 * Returns the name of the entity for displaying in the title.
	 * @return the name of the entity
	 */
	protected String getEntityName()
	{
		return getActivityName();
	}
	
	/**
	 * Order matters: the mapping is loaded first, because both init steps and the org map read
	 * m_adherenceMapping.
	 */
	protected void createFormModel()
    {
      //Load the adherence mapping of the current activity and fill the assignment box.
      try
      {
		m_adherenceMapping = AdherenceMappingModelHandler.getAdherenceMappingByID(m_context,this.getCurrentID(),this.getSelectedIDObject());
		initMappingAssignmentBox();
		initNonEditable();
        // An assignment box with nothing on either side disables the toolbar, and the form is then
        // treated as failed to initialize.
        if(!m_isToolbarEnabled){
            m_initFailure = true;
        }
		
		if(m_adherenceMapping != null)
		{
			//Adding non-editable orgs to display in the list
			AdherenceMapping noneditableMapping = m_adherenceMapping.getNonEditableMapping(this.getSelectedIDObject());
			int nonEditableMappingsCount = noneditableMapping.getMappedActivitiesCount();
			if(nonEditableMappingsCount > 0)
			{
				// The org map covers only organizations in the user's scope or its ancestors;
				// out-of-scope owners get no entry. The set removes duplicates, for example three
				// activities from one org give a single entry.
				HashSet<ID> orgIds = new HashSet<ID>(nonEditableMappingsCount);
				ID orgID = null;
				Activity[] nonEditableMappedActivities = noneditableMapping.getMappedActivities();
				Collection<ID> scopedOrgIDs = OrganizationModelHandler.getAllOrgIDsInUserScopePlusAncestors(m_context, m_context.getUser(), true);
				for(int i = 0; i < nonEditableMappingsCount; i++)
				{
					orgID = nonEditableMappedActivities[i].getOrganizationId();
					
					if(scopedOrgIDs.contains(orgID)
						&& !orgIds.contains(orgID))
						orgIds.add(orgID);
				}
				m_orgMap = OrganizationModelHandler.buildOrganizationMap(m_context, orgIds);
			}
		}
      }
      catch (Exception ex)
      {
	  	// Any load failure, including a missing selected org, is reported and marks the form as
	  	// failed instead of propagating.
	  	handleUnableToLoadDataError(log, ex);
	  	m_initFailure = true;
      }
    }

	/**
   	 * Initializes the field validators for the FormPageModel.
   	 */
   	protected void initFieldValidators()
   	{
	}

	/**
	 * Fills the left list with activities that can be mapped and the right list with the current
	 * editable mappings. Throws when no organization is selected.
	 */
	private void initMappingAssignmentBox() throws Exception
	{
		m_mappingAssignmentBox.setName(this.getName()+"_assignmentbox");
		m_mappingAssignmentBox.setLeftTitle(i18n(m_amBundle, "ADHERENCE_MAPPING_AVAILABLE_ACTIVITIES"));
		m_mappingAssignmentBox.setRightTitle(i18n(m_amBundle, "ADHERENCE_MAPPING_LABEL_MAPPING"));
		m_mappingAssignmentBox.setItemCount(ASSIGNMENT_BOX_ENTRIES);

		ID orgID = getSelectedIDObject();
		if (orgID == null)
		{
			log.l7dError("ORGANIZATION_NO_ID_FAILURE");
			throw new Exception(i18n(m_bbmBundle, "ORGANIZATION_NO_ID_FAILURE"));
		}
		
		AdherenceMapping editableAdherenceMapping = m_adherenceMapping.getEditableMapping(orgID);
		ID [] mappedActivities = editableAdherenceMapping.getMappedActivitiesIds();
		String [] mappedActivitiesNames = editableAdherenceMapping.getMappedActivitiesName();
		String [] mappedActivitiesDesc = editableAdherenceMapping.getMappedActivitiesDesc();
		
		// Get all activities for this org
		// And also check for the presence of license, and filter out
		// the activities depending on that
		Collection<Activity> allActivitiesBeforeFilter;
		allActivitiesBeforeFilter= ActivityModelHandler.getActivitiesFilterActivities(m_context,orgID,new ActivityFilter(),
				 new ID[]{Activity.ACTIVITY_DELETED});
		
		// Without the adherence license only the none, generic work and generic non-work
		// activities stay available. A failed license check counts as unlicensed.
		if(!checkForAdherenceLicense())
		{
			for(Iterator<Activity> it = allActivitiesBeforeFilter.iterator(); it.hasNext();)
			{
				Activity activity = it.next();
				if(!(activity.getID().equals(Activity.ACTIVITY_NONE)
					|| activity.getID().equals(Activity.ACIIVITY_GENERIC_WORK)
					|| activity.getID().equals(Activity.ACIIVITY_GENERIC_NONWORK)))
				{
					it.remove();
				}
			}
		}

		// Removals below act on the same collection returned by the handler.
		Collection<Activity> allActivities = allActivitiesBeforeFilter;
		// For each activity, if the activityid is different from adh.activity and not already in adh.mapped, add it to the assignment box
		ArrayList<DefaultNodeData> availableActivitiesData;
		if (allActivities != null && allActivities.size() > 0)
		{
			availableActivitiesData = new ArrayList<DefaultNodeData>(allActivities.size());
			ArrayList childOrganization = AdherenceMappingModelHandler.getChildOrganizations(m_context,orgID);
			for (Iterator<Activity> it = allActivities.iterator(); it.hasNext();)
			{
				boolean isRemoved;
				Activity activity = it.next();
				// The activity being mapped is not offered in the left list.
				if (activity.getID().equals(editableAdherenceMapping.getActivity().getID()))
				{
					it.remove();
					continue;
				}

				// Only when the selected org is neither the activity's owner nor the company root
				// are the offered activities restricted to its child organizations.
				if(!orgID.equals(m_adherenceMapping.getActivity().getOrganizationId()))
				{
					if(!orgID.equals(Organization.YOUR_COMPANY_ID_OBJ))
					{
						//If adherence mapping Org and selected orgs are not the same
						if(!childOrganization.contains(activity.getOrganizationId()))
						{
							//Only activities of the child organizations are offered.
							it.remove();
							continue;
						}
					}
				}

				// Activities already mapped are left out of the left list so none appears on both
				// sides.
				isRemoved=false;
				if (mappedActivities!=null)
				{

					for (int i=0;i<mappedActivities.length;i++)
					{
						if (activity.getID().equals(mappedActivities[i]))
						{
							isRemoved=true;
							it.remove();
							break;
						}
					}
					if(isRemoved)
						continue;
				}
				// Empty descriptions are turned into a non-breaking space.
				DefaultNodeData node = new DefaultNodeData(activity.getID().toString(),
											activity.getName(),StringUtil.convertEmptyStringToNBSP(activity.getDescription()));

				availableActivitiesData.add(node);
			}
		}
		else
		{
			availableActivitiesData = new ArrayList<DefaultNodeData>();
		}

		m_mappingAssignmentBox.getLeftListPC().setData(availableActivitiesData);


		ArrayList<DefaultNodeData> mappedActivitiesData;
		// Set the right list entries
		if (mappedActivities.length > 0)
		{
			mappedActivitiesData = new ArrayList<DefaultNodeData>(mappedActivities.length);
			for (int i=0; i<mappedActivities.length; i++)
			{
				// Null ids are skipped; names and descriptions line up by index because all three
				// arrays come from the same editable mapping.
				if(mappedActivities[i]!=null)
				{
					DefaultNodeData node = new DefaultNodeData(mappedActivities[i].toString(),
												mappedActivitiesNames[i],StringUtil.convertEmptyStringToNBSP(mappedActivitiesDesc[i]));
					mappedActivitiesData.add(node);
				}
			}
		}
		else
		{
			mappedActivitiesData = new ArrayList<DefaultNodeData>();
		}
		m_mappingAssignmentBox.getRightListPC().setData(mappedActivitiesData);

		if (mappedActivities.length<=0&&availableActivitiesData.size() <=0)
		{
			m_isToolbarEnabled = false;
		}
		
	}
	
	/**
	 * Method to check for Adherence license
	 */
	private boolean checkForAdherenceLicense()
	{
		boolean hasLicense = false;
		
		try
		{
			hasLicense = CoreManagerFactory.getLicenseManager().isLicensed("Adherence");
		}
		catch(Exception ex)
		{
			log.l7dError("UNABLE_TO_LOAD_DATA", ex);
		}
		return hasLicense;
	}

	/**
	 * Puts the ids of non-editable mappings into a delimited string for the hidden form field, so
	 * a submit keeps them even though the user cannot move them.
	 */
	private void initNonEditable() 
	{
        ID[] noneditableIDs = getNonEditableMappedActivities().getMappedActivitiesIds();
        setNotEditableMappedActivities(StringUtil.createDelimitedString(noneditableIDs));
	}
}
