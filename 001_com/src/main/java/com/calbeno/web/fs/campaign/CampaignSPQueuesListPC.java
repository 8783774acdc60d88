/*
 * Builds an editable table of the queues in one scheduling period. Each row shows the queue's
 * name, description, organization, media and type, followed by skill, least-time-interval and two
 * threshold cells. The constructor reads the MEGASKILL setting, fills the rows and then builds the
 * header. On submit, extractParameters reads each row's skill dropdown and numeric inputs. It
 * writes the numbers straight into the SPQueue objects and stores the chosen skill IDs per queue
 * in a map that getSkillForSPQueues exposes. Sorting maps header column indexes to
 * SPQueueSortField values and supplies a comparator only for the queue type.
 */
package com.calbeno.web.fs.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.HtmlEncoder;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SPQueueSortField;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.skill.ejb.SkillManager;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillFieldInfo;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * This page component contains the table controls for the list
 * of forecasting scheduling period queues, or a chosen scheduling period
 * in a campaign.<br><br/>
 *
 */
public class CampaignSPQueuesListPC extends InsertableMultiColListPC
{
	/**
	 * Prefix of each row's skill dropdown name; the full name appends "_" and the SPQueue ID.
	 * extractParameters rebuilds exactly that name to read the selection back, so both places must
	 * keep the same format.
	 */
	public static final String SELECTION_SPSKILL_FN="selectionSPSkill";
	
	/**
	 * Both the source of the rows and the set of queues whose request parameters extractParameters
	 * reads.
	 */
	private Collection<SPQueue> m_spQueues=new ArrayList<SPQueue>();
	private SchedulingPeriod m_sp=null;
	/**
	 * Filled by extractParameters and keyed by the SPQueue objects themselves. Each value holds
	 * the selected skill IDs with the -1 entry removed, or is empty when no dropdown value was
	 * posted.
	 */
	private HashMap<SPQueue, Collection<ID> > spQueueToSkillsMap = new HashMap<SPQueue, Collection<ID> >();

	// mega skill
	private String strMegaSkill = null; 

	// child components
	private FormInputPC m_formInputPC;
	/**
	 * Lazy caches, together with m_skillsForOrgs, filled by the first non-distributed addSkillCell
	 * call and reused for later rows. This way the linked organizations and their skills are
	 * fetched once per component.
	 */
	private Collection<ID> m_orgIds=null;
	private Collection<Skill> m_skillsForOrgs=null;
	

	/**
	 * Constructor
	 * @param pRequestContext The request context.
	 * @param queues The queues.
	 * @param sp Scheduling period.
	 */
	public CampaignSPQueuesListPC ( RequestContext pRequestContext, Collection<SPQueue> queues, SchedulingPeriod sp )
	{
		super( pRequestContext );

		m_spQueues=queues;
		m_sp=sp;

		//initialize child components
		m_formInputPC = new FormInputPC(pRequestContext);
		addChildComponent(m_formInputPC);

		// The config read and both init steps share one handler, so an exception in initRows also
		// skips initHeader and is reported through handleUnableToLoadDataError.
		try
		{
			//mega skill
			strMegaSkill = m_context.getSystemManagerFactory().getConfigManager().getValue("MEGASKILL");
			initRows();
			initHeader();
		}
		catch ( Exception ex )
		{
			handleUnableToLoadDataError( log, ex );
		}
	}

	/**
	 * Initialize the table header.
	 */
	private void initHeader()
	{
		TableHeaderPC header = getHeader();

		Localizer localizer = m_context.getLocalizer();

		// Only the columns added with true below are offered for sorting.
		header.setPartialSortable ( true );

		String onClickJS=null;

		// One script is shared by every column and is built from the header's name, not a column
		// name, so each click submits the same toolbar action.
		onClickJS=getOnClickJSForSortColumnHeader( header.getName() );
		// The five columns passed true here are the ones whose indexes 0 to 4
		// getDBSortFieldIndices turns into sort fields, so reordering them changes which field
		// sorts.
		header.addColumnHeaderData( "SCHEDULINGPERIOD_NAME" , localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_NAME" ), true ).setOnClickJS( onClickJS );
		header.addColumnHeaderData( "SCHEDULINGPERIOD_DESC" , localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_DESC" ), true ).setOnClickJS( onClickJS );
		header.addColumnHeaderData( "SCHEDULINGPERIOD_ORG" , localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_ORG" ), true ).setOnClickJS( onClickJS );
		header.addColumnHeaderData( "SCHEDULINGPERIOD_MEDIA" , localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_MEDIA" ), true ).setOnClickJS( onClickJS );
		header.addColumnHeaderData( "SCHEDULINGPERIOD_TYPE" , localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_TYPE" ), true ).setOnClickJS( onClickJS );
		header.addColumnHeaderData( "SCHEDULINGPERIOD_SKILL" , localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_SKILL" ), false ).setOnClickJS( onClickJS );
		header.addColumnHeaderData( "SCHEDULINGPERIOD_LTI" , localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_LTI" ), false ).setOnClickJS( onClickJS );
		header.addColumnHeaderData( "SCHEDULINGPERIOD_THRESHOLD_OVER" , localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_THRESHOLD_OVER" ), false ).setOnClickJS( onClickJS );
		header.addColumnHeaderData( "SCHEDULINGPERIOD_THRESHOLD_UNDER" , localizer.i18n( "com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_THRESHOLD_UNDER" ), false ).setOnClickJS( onClickJS );			
	}

	private void initRows()
			throws Exception {
		// Rows are added directly to the inherited list model, which is what the table renders.
		Collection<MultiColumnNodeData> rows = super.getListModel();

		if ((rows == null) || (m_sp == null)) {
			return;
		}

		boolean createEnabled = m_context.getUser().isAuthorized("FS.CREATECAMPAIGN");
		boolean configEnabled = m_context.getUser().isAuthorized("FS.CONFIGURECAMPAIGN");
		// A row is selectable if the user holds either the create or the configure permission.
		boolean editEnabled = (createEnabled) || (configEnabled);

		if ((m_spQueues == null) || (m_spQueues.isEmpty())) {
			return;
		}

		WorkloadManager wm = WfmManagerFactory.getWorkloadManager(this.m_context.isInWhatIfMode());
		CampaignManager camMgr = WfmManagerFactory.getCampaignManager(this.m_context.isInWhatIfMode());
		SkillManager skillMgr = WfmManagerFactory.getSkillManager(this.m_context.isInWhatIfMode());
		Campaign campaign = camMgr.getCampaignByID(m_sp.getCampaignID());
		// True for a top-level period (one with no parent SP) in a distributed campaign. Its rows
		// show the merged skills of the child queues instead of editable cells.
		boolean isDistributedParentQueue = (campaign.getIsDistributed()) && (m_sp.getParentSPID() == null);

		Collection<ID> queueIDs = ValueObjectUtil.getFieldObjectCol(2, m_spQueues);
		// All queues are fetched in one call and then indexed by ID, instead of one lookup per
		// row.
		Collection<Queue> queues = wm.getQueuesByIDs(queueIDs);

		HashMap<ID, Queue> queueIDMap = ValueObjectUtil.getIDObjectMap(queues);

		Iterator<SPQueue> j = m_spQueues.iterator();

		while (j.hasNext()) {
			SPQueue spQueue = j.next();

			ID queueID = spQueue.getQueueID();
			Queue queue = queueIDMap.get(queueID);

			// An SP queue whose queue was not returned gets no row at all.
			if (queue == null)
				continue;
			// without skill based scheduling only project and phone queues are listed
			if (!(m_sp.getSkillBased())) {
				boolean projCheck = queue.getMediaID().equals(Media.MEDIA_ID_PROJECT);
				boolean phCheck = queue.getMediaID().equals(Media.MEDIA_ID_PHONE);
				if ((!(projCheck)) && (!(phCheck)))
					continue;
			}
			// The row is keyed by the SPQueue ID rather than the queue ID, so a selection maps
			// back to the scheduling-period entry.
			DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData(spQueue.getID());
			rowData.setSelectable(editEnabled);

			// Free-text cells are HTML-encoded because the cells are rendered as markup; the type
			// cell is encoded inside getQueueTypeString.
			rowData.add(HtmlEncoder.encode(queue.getName()));
			rowData.add(HtmlEncoder.encode(queue.getDescription()));
			rowData.add(HtmlEncoder.encode(queue.getOrganizationName()));
			rowData.add(HtmlEncoder.encode(queue.getMediaName()));
			rowData.add(getQueueTypeString(queue.getQueueType()));

			// There are three cases. A skill-based period that is not a distributed parent gets
			// editable skill, interval and threshold cells. A skill-based distributed parent gets
			// the merged child skills plus three not-applicable cells. A period that is not
			// skill-based gets four not-applicable cells. Every row therefore ends up with nine
			// cells, matching the nine headers.
			if ((m_sp.getSkillBased()) && (!(isDistributedParentQueue))) {
				addSkillCell(campaign, skillMgr, camMgr, spQueue, rowData, queue, queueID);
				CampaignSPQueueUtil.addLeastTimeIntervalCell(spQueue, this.m_localizer, rowData);
				CampaignSPQueueUtil.addThresholdOverCell(spQueue, this.m_formInputPC, this.m_localizer, rowData);
				CampaignSPQueueUtil.addThresholdUnderCell(spQueue, this.m_formInputPC, this.m_localizer, rowData);
			} else {
				if ((m_sp.getSkillBased()) && (isDistributedParentQueue)) {
					String skillsString = "";

					// The set removes duplicates among child skills. For example, children with
					// skills {1,2} and {2,3} give {1,2,3}, fetched in one call.
					HashSet skillIDSet = new HashSet();
					Collection<SPQueue> childSPQueues = camMgr.getChildSpQueuesOfDistributedSpQueue(spQueue.getID());
					Iterator<SPQueue> itr = childSPQueues.iterator();
					while (itr.hasNext()) {
						SPQueue childSPQueue = itr.next();
						// Each child is reloaded by its ID before its skills are read.
						childSPQueue = camMgr.getSPQueue(childSPQueue.getID());

						Collection<ID> childSkillIDs = childSPQueue.getSkills();
						if ((childSkillIDs != null) && (childSkillIDs.size() > 0))
							skillIDSet.addAll(childSkillIDs);
					}

					if (skillIDSet.size() > 0) {
						boolean firstSkill = true;
						Collection<Skill> skills = skillMgr.getSkillsByIDs(skillIDSet);
						for (Skill curSkill : skills) {
							// Names are joined with ", " in the order skillMgr returns them; the
							// cell stays empty if no child has skills.
							skillsString = skillsString + ((firstSkill) ? "" : ", ") + HtmlEncoder.encode(curSkill.getName());
							firstSkill = false;
						}
					}
					rowData.add(skillsString);
				}
				else {
					rowData.add(this.m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_NOT_APPLICABLE"));
				}

				rowData.add(this.m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_NOT_APPLICABLE"));
				rowData.add(this.m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_NOT_APPLICABLE"));
				rowData.add(this.m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "SCHEDULINGPERIOD_NOT_APPLICABLE"));
			}

			// Subclass hook, called after all of the row's cells are added and before the row is
			// stored.
			setRowAttributes(rowData, spQueue);
			rows.add(rowData);
		}
	}

	/**
	 * Function to add a skill drop down or string
	 * 
	 * @param campaign
	 * @param skillMgr
	 * @param camMgr
	 * @param spQueue
	 * @param rowData
	 * @param queue 
	 * @param queueID
	 * @throws Exception
	 */
	protected void addSkillCell(Campaign campaign, SkillManager skillMgr, CampaignManager camMgr, SPQueue spQueue,
			DefaultMultiColumnNodeData rowData, Queue queue, ID queueID) throws Exception
	{
		// The -1 ID marks the empty "New Skill" choice. getSkills appends it as an option, it is
		// preselected when the queue has no skills, and extractParameters drops it.
		ID newID = new ID(-1);
		String newIDStr = newID.toString();
		
		// Non-distributed campaigns get an editable dropdown, while distributed campaigns get a
		// read-only, comma-separated list of names.
		if(!campaign.getIsDistributed())
		{
			Collection<ID> ids = spQueue.getSkills();
			List<String> selections = new ArrayList<String>();
			if(!ids.isEmpty())
			{
				Collection<Skill> skills = skillMgr.getSkillsByIDs(ids);
				for (Skill curSkill : skills)
				{
					ID curSkillID = null;
					// SKILL_SID is preferred over the entity ID because getSkills builds the
					// option values from SKILL_SID, so a preselected value has to use the same ID
					// to match an option.
					if(curSkill.getFieldValue(SkillFieldInfo.SKILL_SID) != null)
					{
						curSkillID = (ID) curSkill.getFieldValue(SkillFieldInfo.SKILL_SID);
					}
					else
					{
						curSkillID = curSkill.getID();
					}
					selections.add(curSkillID.toString());
				}
			}
			else
			{
				selections.add(newIDStr);
			}
			
			//retrieve all the organizations linked to the scheduling period
			if(m_orgIds == null)
			{
				// This runs only while m_orgIds is null, so the first non-distributed row loads
				// both caches.
				m_orgIds = camMgr.getLinkedOrgsforSP(m_sp.getID());
				m_skillsForOrgs = skillMgr.getAvailableSkillsInOrg(m_orgIds);
			}
			//retrieve list of skills within the same media as the queue from the organization...
			ArrayList<StringsPair> availableSkills = getSkills(m_skillsForOrgs,queue.getMediaID());
					
			String[] strArray = new String[selections.size()];
			strArray = selections.toArray(strArray);
			
			// getSkills always appends the -1 entry, so a size above 1 means at least one real
			// skill shares the queue's media. For example, two phone skills give three entries and
			// a dropdown, while no matching skills give an empty cell. The dropdown's fifth
			// argument is true only when MEGASKILL is exactly "1".
			if(availableSkills.size() > 1)
			{
				// The options are sorted by display name. The -1 entry has an empty name, which
				// compares lowest, so it always comes first.
				Collections.sort(availableSkills, new Comparator<StringsPair>()
					{
						@Override
						public int compare(StringsPair arg0, StringsPair arg1) 
						{
							return arg0.getValue().compareTo(arg1.getValue());
						}
					}
				);
				
				//Dropdown widget...
				rowData.add(HtmlUtil.makeSelectInput(SELECTION_SPSKILL_FN + "_" + spQueue.getID().toString(), strArray , "onFormChange(this);", availableSkills, ( strMegaSkill!=null && strMegaSkill.equals("1") ), true) );
			}
			else
			{
				rowData.add("");
			}
		}
		else if(campaign.getIsDistributed())
		{
			// Names mapped to this queue within the period are sorted alphabetically, encoded and
			// joined with ", ". An empty result gives an empty cell.
			ArrayList names = (ArrayList) camMgr.getSkillNamesMappedToQueue(queueID, spQueue.getSpID());
			StringBuffer sb = new StringBuffer();
			if(names.size() > 0)
			{
				Collections.sort(names);
				for(int i=0; i < names.size(); i++)
				{
					sb.append(HtmlEncoder.encode((String) names.get(i)));
					if(i != (names.size() - 1))
						sb.append(", ");
				}
			}
			rowData.add(sb.toString());			
		}
	}
	
	/**
	 * Default hook that adds nothing; subclasses can override it to decorate a row.
	 */
	protected void setRowAttributes ( DefaultMultiColumnNodeData rowData, SPQueue spQueue )
	{
		//do nothing
	}

	/**
	 * Function for getting all the queueID, skillID from the form
	 */
	@Override
	public boolean extractParameters(HttpServletRequest request)
	{
		// The base class parses first; the per-queue values read below do not change the returned
		// result.
		boolean result = super.extractParameters(request);
		ID newID = new ID(-1);
		
		//Iterate through all the queues...
		for(SPQueue spQueue: m_spQueues)
		{
			String paramName = SELECTION_SPSKILL_FN + "_" + spQueue.getID().toString();
			
			// getParameterValues collects every selected value for the dropdown. For example,
			// "-1", "7" and "9" become [7, 9]. A non-numeric value here is not caught, so
			// NumberFormatException propagates.
			String[] dropdownVals = request.getParameterValues(paramName);
			Collection<ID> col = new ArrayList<ID>();
					
			if(dropdownVals != null)
			{
				// go through all of the selections
 				for(int i=0; i < dropdownVals.length; i++)
 				{
 					// If the user did not select "New Skill" add the selection
 					ID skillID = new ID(Integer.parseInt(dropdownVals[i]));
 					if(!skillID.equals(newID))
 						col.add(skillID);
 				}
			}
			
			//LeastTimeInterval
			paramName = "selectionSPLeastTimeInterval_" + spQueue.getID().toString();
			String val = request.getParameter(paramName);
			if ( val!=null )
			{
				// A non-numeric or empty value is skipped and the stored setting is kept.
				try {
					spQueue.setLeastTimeInterval(Integer.parseInt(val));
				} catch (NumberFormatException e) {
					// keep the current value
				}
			}
						
			//THRESHHOLD OVER
			paramName = "selectionSPThresholdOver_" + spQueue.getID().toString();
			// Same handling as the interval: an unparsable value leaves the stored threshold
			// unchanged.
			val = request.getParameter(paramName);
			if ( val!=null )
			{
				try {
					spQueue.setFTEThresholdOver(Integer.parseInt(val));
				} catch (NumberFormatException e) {
					// keep the current value
				}
			}
			//THRESHHOLD OVER - type
			paramName = "selectionSPThresholdOverType_" + spQueue.getID().toString();
			val = request.getParameter(paramName);
			if ( val!=null )
			{
				// "1" sets the threshold to percentage and any other integer clears it. Unlike the
				// values above, a non-numeric value is not caught here.
				int iVal = Integer.parseInt(val);
				spQueue.setFTEThresholdOverPercentage(iVal==1);
			}
			
			//THRESHHOLD UNDER
			paramName = "selectionSPThresholdUnder_" + spQueue.getID().toString();
			val = request.getParameter(paramName);
			if ( val!=null )
			{
				try {
					// An unparsable value leaves the stored under-threshold unchanged.
					spQueue.setFTEThresholdUnder(Integer.parseInt(val));
				} catch (NumberFormatException e) {
					// keep the current value
				}
			}
			//THRESHHOLD UNDER - type
			paramName = "selectionSPThresholdUnderType_" + spQueue.getID().toString();
			val = request.getParameter(paramName);
			if ( val!=null )
			{
				int iVal = Integer.parseInt(val);
				// Mirrors the over-threshold type: only "1" means percentage.
				spQueue.setFTEThresholdUnderPercentage(iVal==1);
			}
			
			//put in the map...
			spQueueToSkillsMap.put(spQueue,col);
		}
		// Returns the base class result; the per-queue values only update the SPQueue objects and
		// the map.
		return result;
	}
	
	/**
	 * Getter for the set of the SPQueue to skillID pairs
	 * @return
	 */
	public HashMap<SPQueue, Collection<ID> > getSkillForSPQueues()
	{
		// Returns the live map, which stays empty until extractParameters runs. Lookups depend on
		// how SPQueue defines equality, because the keys are the SPQueue objects.
		return spQueueToSkillsMap;
	}
	
	/**
	 * Keeps only skills whose media matches the queue's media, after converting the queue's media
	 * ID through Skill.convertMediaID2str. Each option pairs the skill's SKILL_SID with its name.
	 * The -1 entry with an empty label is always appended, even when skills is null.
	 */
	private ArrayList<StringsPair> getSkills(Collection<Skill> skills, ID mediaID)
	{
		ArrayList<StringsPair> colls = new ArrayList<StringsPair>();
		
		//go through skills...
		if(skills != null)
		{
			String strID = Skill.convertMediaID2str(mediaID);
			ID mediaID2 = new ID(strID);
			for (Skill skill : skills) 
            {	
				if(skill.getMediaID().equals(mediaID2))
				{
					ID id = (ID)skill.getFieldValue(SkillFieldInfo.SKILL_SID);	
					colls.add(new StringsPair(id.toString(), skill.getName()) );
				}
			}
		}
		ID newID = new ID(-1);
		colls.add(new StringsPair(newID.toString(), ""));		
		return colls;
	}
	
	 /**
	 * Method getQueueTypeString. Returns the Queue Type as an internationalized string.
	 * @param queueType The queue type to use.
	 * @return String The Queue Type as an internationalized string.
	 */
	private String getQueueTypeString ( int queueType )
	{
		// Types 0 to 3 map to localized labels; any other type yields an empty string.
		StringBuffer sb = new StringBuffer( 1024 );

		switch ( queueType )
		{
			case 0 :
				sb.append( HtmlEncoder.encode( m_localizer.i18n( "com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_NORMAL" ) ) );
				break;
			case 1 :
				sb.append( HtmlEncoder.encode( m_localizer.i18n( "com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_DISTRIBUTED" ) ) );
				break;
			case 2 :
				sb.append( HtmlEncoder.encode( m_localizer.i18n( "com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_VIRTUAL" ) ) );
				break;
			case 3 :
				sb.append( HtmlEncoder.encode( m_localizer.i18n( "com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_PROCESS" ) ) );
				break;
		}

		return sb.toString();
	}
	 

	@Override
	public LinkedHashMap<DBSortField, Comparator> getSortComparators()
	{
		// The LinkedHashMap keeps the order from getDBSortFieldIndices, so the first clicked
		// column stays the primary sort. Only TYPE gets a comparator (QueueTypeComparator, built
		// with the localizer); the other fields map to null.
		LinkedHashMap<DBSortField, Comparator> comparators= new  LinkedHashMap<DBSortField, Comparator>();

		for ( SPQueueSortField sortField : getDBSortFieldIndices() )
		{
			switch ( sortField )
			{
				case ID:
					comparators.put( SPQueueSortField.ID, null );
					break;
				case QUEUE_NAME:
					comparators.put( SPQueueSortField.QUEUE_NAME, null );
					break;
				case DESCRIPTION:
					comparators.put( SPQueueSortField.DESCRIPTION, null );
					break;
				case ORGANIZATION:
					comparators.put( SPQueueSortField.ORGANIZATION, null );
					break;
				case MEDIA:
					comparators.put( SPQueueSortField.MEDIA, null );
					break;
				case TYPE:
					comparators.put( SPQueueSortField.TYPE, new QueueTypeComparator ( m_localizer ) );
					break;
			}
		}

		return comparators;
	}

	public ArrayList<SPQueueSortField> getDBSortFieldIndices()
	{
        ArrayList<SPQueueSortField> retVal = new ArrayList<SPQueueSortField>();

        // With no sort columns chosen, the queues sort by ID. Indexes 0 to 4 map to fields and
        // higher ones are ignored. For example, indexes [4, 0] give [TYPE, QUEUE_NAME].
        if ( getHeader().getSortColumnIndexes() == null )
        {
        	retVal.add( SPQueueSortField.ID );
        }
        else
        {
			for ( int sortField : getHeader().getSortColumnIndexes() )
			{
				switch(sortField){
					case 0:
						retVal.add( SPQueueSortField.QUEUE_NAME );
						break;
					case 1:
						retVal.add( SPQueueSortField.DESCRIPTION );
						break;
					case 2:
						retVal.add( SPQueueSortField.ORGANIZATION );
						break;
					case 3:
						retVal.add( SPQueueSortField.MEDIA );
						break;
					case 4:
						retVal.add( SPQueueSortField.TYPE );
						break;
				}
			}
        }

        return retVal;
    }

	/**
	 * Get the onclick js for a column heading which will sort the data.
	 *
	 * @param pSortColumnName The name of the sort column.
	 * @return String The JavaScript function to call.
	 */
    private String getOnClickJSForSortColumnHeader( String pSortColumnName )
    {
        // The submit runs only if confirmLoseChanges returns true. The passed name is inserted
        // as-is as the first argument of the call.
        return "if (top.applicationMediator.confirmLoseChanges()) window.pageMediator.submitToolbarAction(" + pSortColumnName + ", true );";
    }
}
