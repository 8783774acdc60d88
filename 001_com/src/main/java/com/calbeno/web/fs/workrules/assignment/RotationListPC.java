/*
 * Builds a five-column rotation list (name, organization, alignment date, weeks, shift patterns)
 * and restores its sort column and order from user properties. The popup list and the regular list
 * keep separate sort settings. The header is set up once in the constructor. The rows are rebuilt
 * from the current rotations and orgMap each time getHtmlDisplay runs, so setRotations or
 * setOrgMap calls made before rendering take effect. getDBSortFieldIndices turns the header's sort
 * column indexes into RotationSortField values, and getSortFields wraps them in an ordered map for
 * a data query.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.RotationSortField;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.InsertableMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class RotationListPC extends InsertableMultiColListPC
{
	private static final long serialVersionUID = 2L;

	/**
	 * User-property keys for the non-popup list's sort column and order, read by
	 * setPersitedSortHeader.
	 */
	public static final String ROTATION_LIST_SORTCOLUMN = "ROTATION_LIST_SORTCOLUMN";
	public static final String ROTATION_LIST_SORTORDER = "ROTATION_LIST_SORTORDER";
	//static variables, these are used for sort settings for the Rotations Popup list
	public static final String ROTATION_POPUPLIST_SORTCOLUMN =  "ROTATION_POPUPLIST_SORTCOLUMN";
	public static final String ROTATION_POPUPLIST_SORTORDER  =  "ROTATION_POPUPLIST_SORTORDER";
	
	/**
	 * Chooses which pair of user-property keys supplies the persisted sort state.
	 */
	private boolean m_isUsedInPopup = false;
	private Collection<Rotation> rotations;
	/**
	 * Looked up by each rotation's organization ID in initRows, so it must be non-null whenever
	 * any rotation has an organization ID.
	 */
	Map<ID, Organization> orgMap = null;
	private TimeZone viewTimeZone;

	public TimeZone getViewTimeZone() {
		return viewTimeZone;
	}

	public void setViewTimeZone(TimeZone viewTimeZone) {
		this.viewTimeZone = viewTimeZone;
	}
	
	public Collection<Rotation> getRotations() {
		return rotations;
	}

	public void setRotations(Collection<Rotation> rotations) {
		this.rotations = rotations;
	}

	public Map<ID, Organization> getOrgMap() {
		return orgMap;
	}

	public void setOrgMap(Map<ID, Organization> orgMap) {
		this.orgMap = orgMap;
	}

	public RotationListPC(RequestContext context, Collection<Rotation> rotations, Map<ID, Organization> orgMap) {
		this(context, rotations, orgMap, false);
	}
	
	/**
	 * initHeader reads user properties here, so the persisted sort is applied at construction; the
	 * three-argument constructor passes false for the popup flag.
	 */
	public RotationListPC(RequestContext context, Collection<Rotation> rotations, Map<ID, Organization> orgMap, boolean isUsedInPopup)
	{
		super(context);
		this.rotations = rotations;
		this.orgMap = orgMap;
		this.viewTimeZone = m_context.getViewingTimeZone();
		this.m_isUsedInPopup = isUsedInPopup;
		initHeader();
	}

	@Override
	public String getHtmlDisplay() 
	{
		initRows();
		return super.getHtmlDisplay();
	}

	/**
	 * Column order fixes the indexes 0 to 4 that getDBSortFieldIndices maps; the start-date column
	 * shows the alignment-date label, and the shift-pattern column is registered as not sortable.
	 */
	private void initHeader()
	{
		TableHeaderPC header = getHeader();
		Localizer localizer = m_context.getLocalizer();
		header.setPartialSortable(true);
		header.addColumnHeaderData("FS_NAME", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_NAME"), true);
		header.addColumnHeaderData("FS_ORGANIZATION", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ORGANIZATION"), true);
		header.addColumnHeaderData("FS_START_DATE", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ALIGNMENT_DATE"), true);
		header.addColumnHeaderData("FS_WEEKS_UNIT", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_WEEKS_UNIT"), true);
		header.addColumnHeaderData("WORK_PATTERNS", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WORK_PATTERNS"), false);
		setPersitedSortHeader(m_isUsedInPopup, header);
	}
	
	private void initRows() 
	{
		// The inherited model is cleared first, so each call rebuilds one full set of rows.
		Collection<MultiColumnNodeData> rows = super.getListModel();
		rows.clear();
		DefaultMultiColumnNodeData nodeData;
		// A null rotations collection leaves the list with no rows.
		if (rotations != null)
		{
			for(Rotation rotation : rotations)
			{
				nodeData = new DefaultMultiColumnNodeData(rotation.getID());
				nodeData.add(rotation.getName());
				// A missing organization ID, or one absent from orgMap, still adds an empty cell
				// so every row keeps five values aligned with the header.
				if(rotation.getOrganizationID() != null)
				{
					Organization o = orgMap.get(rotation.getOrganizationID());
					if (o != null)
						nodeData.add(o.getName());
					else
						nodeData.add("");
				}
				else
				{
					nodeData.add("");
				}
				LocalDate alignmentDate = rotation.getAlignmentDate();
				// A null alignment date becomes an empty cell; otherwise the date is formatted
				// through the localizer with the DATE_FORMAT key.
				nodeData.add(alignmentDate == null ? "" : m_localizer.formatDate(alignmentDate, "DATE_FORMAT"));
				nodeData.add(Integer.valueOf(rotation.getNumWeeks()));
				nodeData.add(getTextRepresentation(rotation));
				// Called after all five cells are added and before the row joins the model, so
				// overrides see the complete row.
				setRowAttributes(nodeData, rotation);
				rows.add(nodeData);
			}
		}
	}

	// subclasses may override this method to set row attributes
	protected void setRowAttributes(DefaultMultiColumnNodeData rowData, Rotation rotation) {
		// do nothing
	}
	
	/**
	 * Keeps the priority order from getDBSortFieldIndices, with a null comparator for every key;
	 * for example, header sort indexes [1, 0] give Organization then Name.
	 */
	public LinkedHashMap<RotationSortField, Comparator> getSortFields()
	{
		LinkedHashMap<RotationSortField, Comparator> comparators = new LinkedHashMap<RotationSortField, Comparator>();		
		for(RotationSortField sortField : getDBSortFieldIndices())
		{
			switch(sortField)
			{
			case ID:
				comparators.put(RotationSortField.ID, null);
				break;
			case Name:
				comparators.put(RotationSortField.Name, null);
				break;
			case Organization:
				comparators.put(RotationSortField.Organization, null);
				break;
			case AlignmentDate:
				comparators.put(RotationSortField.AlignmentDate, null);
				break;
			case Weeks:
				comparators.put(RotationSortField.Weeks, null);
				break;	
			default:;
			}
		}
		return comparators;
	}

	/**
	 * Re-applies the persisted sort on each call so the latest user property wins. A null index
	 * array falls back to ID alone, while an empty array gives an empty list. Index 4 has no case
	 * and is dropped; for example, [2, 4] yields [AlignmentDate].
	 */
	public ArrayList<RotationSortField> getDBSortFieldIndices()
	{
		ArrayList<RotationSortField> retVal = new ArrayList<RotationSortField>();

		TableHeaderPC header = getHeader();
		setPersitedSortHeader(m_isUsedInPopup, header);
		if(header.getSortColumnIndexes()==null)
		{
			retVal.add(RotationSortField.ID);
		}
		else
		{
			for(int sortField : header.getSortColumnIndexes())
			{
				switch(sortField)
				{
				case 0:
					retVal.add(RotationSortField.Name);
					break;
				case 1:
					retVal.add(RotationSortField.Organization);
					break;
				case 2:
					retVal.add(RotationSortField.AlignmentDate);
					break;
				case 3:
					retVal.add(RotationSortField.Weeks);
					break;					
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Joins pattern names with ", " and appends a localized deleted marker in parentheses to any
	 * pattern with a deletion date. Patterns A and B, with B deleted, give "A, B(" plus the marker
	 * plus ")". An empty list gives "".
	 */
	private String getTextRepresentation(Rotation r)
	{
		List<ShiftPattern> shiftPatterns = r.getShiftPatterns();
		StringBuffer sb = new StringBuffer();
		
		Iterator<ShiftPattern> iter = shiftPatterns.iterator();
		while (iter.hasNext())
		{
			ShiftPattern sp = iter.next();
			if (sp.getDeletedOnDate() != null)
			{
				sb.append(sp.getName()).append("(" + getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_TRAINING_STATUS_DELETED") + ")");
			}
			else
			{
				sb.append(sp.getName());
			}
			if (iter.hasNext())
			{
				sb.append(", ");
			}
			
		}
		
		return sb.toString();
	}
	
	/**
	 * A null property leaves the header's existing sort column or order unchanged.
	 */
	private void setPersitedSortHeader(boolean isUsedInPopup, TableHeaderPC header){
		String sortColumn = null;
		String sortOrder = null;
		if(isUsedInPopup){
			sortColumn = m_context.getUserProperty(ROTATION_POPUPLIST_SORTCOLUMN);
			sortOrder = m_context.getUserProperty(ROTATION_POPUPLIST_SORTORDER);
		} else {
			sortColumn = m_context.getUserProperty(ROTATION_LIST_SORTCOLUMN);
			sortOrder = m_context.getUserProperty(ROTATION_LIST_SORTORDER);
		}
		if (sortColumn != null) {			
			header.setSortColumn(sortColumn);
		}
		if (sortOrder != null) {
			header.setSortOrder(sortOrder);
		}
	}
}
