/*
 * Shows complex work rules as a table with rule name, organization name, priority and description
 * columns. The constructor stores the rules and lookup maps, then builds the header, which takes
 * the saved sort column and order when the list flag is set. Rows are built only when the HTML is
 * rendered. The header's sort column indexes are mapped to ComplexWorkRuleSortField values and
 * then to comparators, and only the organization field carries a comparator.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleSortField;
import com.calbeno.web.fs.workrules.OrganizationCampaignNameComparator;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base page component for listing assignment rules.
 * 
 */
public class AssignmentRuleListPC extends InsertableMultiColListPC {

	private static final long serialVersionUID = 1L;
	public static final String ASSIGNMENTRULE_LIST_SORTCOLUMN = "ASSIGNMENTRULE_LIST_SORTCOLUMN";
	public static final String ASSIGNMENTRULE_LIST_SORTORDER = "ASSIGNMENTRULE_LIST_SORTORDER";

	private Collection<ComplexWorkRule> assignmentRules;
	
	private Map<ID, Organization> orgMap = null;
	private Map<ID, String> assignmentRuleDescriptionMap;
	
	/**
	 * When true, the header's sort column and order are read from the user properties named by the
	 * two constants above; otherwise the header keeps its own sort state.
	 */
	private boolean m_isUsedInList = false;
	/**
	 * Constructor for the assignment rule list.
	 * 
	 * @param context
	 *            -- RequestContext
	 * @param assignmentRules
	 *            -- provide assignment rules to this page component.
	 * @param orgMap
	 *            -- organizations keyed by ID.
	 * @param assignmentRuleDescriptionMap
	 *            -- String descriptions keyed by assignment rule ID.
	 */
	public AssignmentRuleListPC(RequestContext context, Collection<ComplexWorkRule> assignmentRules, Map<ID, Organization> orgMap, Map<ID, String> assignmentRuleDescriptionMap) {
		this(context, assignmentRules, orgMap, assignmentRuleDescriptionMap, false);
	}
	
	public AssignmentRuleListPC(RequestContext context, Collection<ComplexWorkRule> assignmentRules, Map<ID, Organization> orgMap, Map<ID, String> assignmentRuleDescriptionMap, boolean isUsedInList) {
		super(context);
		this.assignmentRules = assignmentRules;
		this.orgMap = orgMap;
		this.assignmentRuleDescriptionMap = assignmentRuleDescriptionMap;
		m_isUsedInList = isUsedInList;
		extractParameters(context.getRequest());
		initHeader();
	}
	
	@Override
	public String getHtmlDisplay() {
		// Rows are added to the list model here, at render time rather than in the constructor,
		// before the superclass renders the table.
		initRows();
		return super.getHtmlDisplay();
	}

	private void initHeader() {
		TableHeaderPC header = getHeader();
		Localizer localizer = m_context.getLocalizer();

		header.setPartialSortable(true);
		// The first three columns are sortable and the description is not; their order defines
		// indexes 0 to 2, which getDBSortFieldIndices maps to sort fields.
		header.addColumnHeaderData("FS_ASSIGNMENT_RULE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"FS_ASSIGNMENT_RULE"), true);
		header.addColumnHeaderData("FS_ORGANIZATION", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"FS_ORGANIZATION"), true);
		header.addColumnHeaderData("FS_ASSIGNMENT_RULE_PRIORITY", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"FS_ASSIGNMENT_RULE_PRIORITY"), true);
		header.addColumnHeaderData("com.obritix.web.fs.l10n.FsWebBundle", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle",
				"FS_DESCRIPTION"), false);

		setPersitedSortHeader(m_isUsedInList, header);
		
	}

	private void initRows() {
		Collection<MultiColumnNodeData> rows = super.getListModel();
		// A null rule collection yields no rows. Each row keeps the header's cell order: name,
		// organization, priority, description.
		if (assignmentRules != null) {
			for(ComplexWorkRule cwr : assignmentRules){
				DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(
						cwr.getID());
				nodeData.add(cwr.getName());
				// The organization cell is empty when the rule has no organization ID or when
				// orgMap has no entry for that ID.
				if (cwr.getOrganizationID() != null){
					Organization o = orgMap.get(cwr.getOrganizationID());
					if (o != null) nodeData.add(o.getName());
					else nodeData.add("");
				}
				else
					nodeData.add("");
				nodeData.add(new Integer(cwr.getPriority()).toString());
				// The description is looked up by rule ID, so a rule that is missing from the map
				// gets a null cell.
				nodeData.add(assignmentRuleDescriptionMap.get(cwr.getID()));
				setRowAttributes(nodeData, cwr);
				rows.add(nodeData);
			}
		}
	}
	
	/**
	 * Hook for subclasses to add attributes to a row after its cells are filled and before it is
	 * added; by default it adds none.
	 */
	protected void setRowAttributes(DefaultMultiColumnNodeData rowData, ComplexWorkRule cwr) {
		
		return;
	}

	@Override
	public LinkedHashMap<DBSortField, Comparator> getSortComparators() {
		return new LinkedHashMap<DBSortField, Comparator>( this.getSortFields() );
	}
	
	public LinkedHashMap<ComplexWorkRuleSortField, Comparator<?>> getSortFields() {
		/*
		 * Provides the sort field descriptors for the current list of
		 * rules to be displayed.
		 */
		final LinkedHashMap<ComplexWorkRuleSortField, Comparator<?>> comparators 
	    		= new LinkedHashMap<ComplexWorkRuleSortField, Comparator<?>>();

	    // Comparators are added in the order of the sort field indices, so the first header sort
	    // column becomes the primary key; only ORGANIZATION gets a comparator, built from the
	    // current localizer.
	    for (final ComplexWorkRuleSortField sortField : getDBSortFieldIndices()) {
			switch (sortField) { 
				case ID: 
					comparators.put(ComplexWorkRuleSortField.ID,  null );
					break;
				case NAME: 
					comparators.put(ComplexWorkRuleSortField.NAME, null);
					break;
				case ORGANIZATION:
					comparators.put(ComplexWorkRuleSortField.ORGANIZATION, new OrganizationCampaignNameComparator(getLocalizer()));
					break;
				case PRIORITY:
					comparators.put(ComplexWorkRuleSortField.PRIORITY, null);
					break;
			}
		}	
	    
	    return comparators;
	}
	
	public ArrayList<ComplexWorkRuleSortField> getDBSortFieldIndices() {
		
		final ArrayList<ComplexWorkRuleSortField> retVal = new ArrayList<ComplexWorkRuleSortField>();
		TableHeaderPC header = this.getHeader();
		// The saved sort is applied again here, so in list mode the indices follow the user's
		// saved sort.
		setPersitedSortHeader(m_isUsedInList, header);
		
		// With no sort columns the list sorts by ID. Otherwise each column index maps to a field:
		// indexes 2 then 0 give PRIORITY then NAME, and index 3, the description, adds nothing.
		if (header.getSortColumnIndexes() == null) {
			// Sort By ID by default.
			retVal.add(ComplexWorkRuleSortField.ID);
		} else {
			for (final int  sortField : header.getSortColumnIndexes() ) {
				switch (sortField) { 
					case 0: 
						retVal.add( ComplexWorkRuleSortField.NAME );
						break;
					case 1:
						retVal.add( ComplexWorkRuleSortField.ORGANIZATION );
						break;
					case 2:
						retVal.add( ComplexWorkRuleSortField.PRIORITY );
						break;
				}
			}
		}

		return retVal;
		
	}
	
	private void setPersitedSortHeader(boolean isUsedList, TableHeaderPC header)
	{
		String sortColumn = null;
		String sortOrder = null;
		// User properties are read only in list mode; a property that is absent stays null and
		// leaves that header setting unchanged.
		if (isUsedList)
		{
			sortColumn = m_context.getUserProperty(ASSIGNMENTRULE_LIST_SORTCOLUMN);
			sortOrder = m_context.getUserProperty(ASSIGNMENTRULE_LIST_SORTORDER);
		}
		if (sortColumn != null)
		{
			header.setSortColumn(sortColumn);
		}
		if (sortOrder != null)
		{
			header.setSortOrder(sortOrder);
		}
	}
}
