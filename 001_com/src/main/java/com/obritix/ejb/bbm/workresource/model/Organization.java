package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.ScopeableVO;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectSimpleRoot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * XmlAccessType.NONE means only members annotated with XmlElement or XmlElements are bound.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class Organization extends ValueObjectSimpleRoot implements ScopeableVO {
	private static final long serialVersionUID = 1L;

	public static final short SCOPE_TYPE = 2;

	private static FieldInfo m_fieldInfo = new OrganizationFieldInfo();

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * The predefined ID of the root organization.
	 */
	public static final int ROOT_ORG_ID = -3001;

	/**
	 * The predefined ID of the "Your Company" organization.
	 */
	public static final int YOUR_COMPANY_ID = -3002;

	/**
	 * The predefined ID of the current ("my") organization.
	 */
	public static final int MY_ORG_ID = -3003;

	/**
	 * The pre-defined ID for the "root" organization.
	 */
	public static final ID ROOT_ORG_ID_OBJ = new ID(ROOT_ORG_ID);

	/**
	 * The pre-defined ID for "Your Company" record.
	 */
	public static final ID YOUR_COMPANY_ID_OBJ = new ID(YOUR_COMPANY_ID);

	/**
	 * The pre-defined ID the "MY ORG" organization.
	 */
	public static final ID CURRENT_ORG_ID_OBJ = new ID(MY_ORG_ID);

	/**
	 * The ScopeID for the YOUR_COMPANY_ID record.
	 */
	public static final ScopeID YOUR_COMPANY_ScopeID_OBJ = new ScopeID(YOUR_COMPANY_ID_OBJ, SCOPE_TYPE);

	/**
	 * The ScopeID for the MY_ORG_ID record.
	 */
	public static final ScopeID CURRENT_ORG_ScopeID_OBJ = new ScopeID(CURRENT_ORG_ID_OBJ, SCOPE_TYPE);

	/**
	 * The key of the service account organization ID setting.
	 */
	public static final String SERVICE_ACCOUNT_ORG_ID_KEY = "system/serviceAccountOrgId";

	/** the maximum length of organization name. */
	public static final int MAX_ORG_NAME_LENGTH = 350;

	/** the maximum length of organization name for QM. */
	public static final int MAX_ORG_NAME_LENGTH_FOR_QM = 50;

	/**
	 * The parent in a tree made by buildOrganizationTree; null otherwise.
	 */
	private Organization m_orgParent = null;

	private HashSet m_setChildOrgs = null;

	public int m_iTag = 0;
	@XmlElements(@XmlElement(type=ID.class))
	private ID[] deletedEmpID;
	
	public ID[] getDeletedEmpID() {
		return deletedEmpID;
	}

	public void setDeletedEmpID(ID[] deletedEmpID) {
		this.deletedEmpID = deletedEmpID;
	}
	private ScopeID m_ScopeID;
	private ScopeID m_ParentScopeID;
	private boolean isAdvOpsInherit = false;
	private ID inherintAdvancedOptionFromOrgID = null;
	private ID tenantId = null;

	/** Weekend start day, 0 to 6. */
	private int m_weekEndStart = 6;

	private ID m_ExternalID = null;
	@XmlElement
	private ID parentUtralId = null;

    @XmlElement
	public String getName() {
		// Field slots are numbered directly here; 5, 6 and 3 are treated as read-only by
		// cancelReadOnlyFieldChange.
		return getFormattedFieldValue(1);
	}

	public String getDescription() {
		return getFormattedFieldValue(2);
	}

	public TimeZone getTimeZone() {
		return getFieldValueTimeZone(3);
	}

	public ID getExternalID() {
		return m_ExternalID;
	}

	public void setExternalID(ID mExternalID) {
		this.m_ExternalID = mExternalID;
	}

	/**
	 * Return the start date of the work week index, i.e. SUNDAY-1, MONDAY-2,
	 * Sunday is index 1!
	 * 
	 * @return short
	 * 
	 * @deprecated please use getWeekStartDay instead.
	 */
	@Deprecated
	public short getWeekStartDate() {
		// A stored value below 1, including a default of 0, is reported as 1 so callers get a
		// valid Calendar day-of-week constant.
		short val = getFieldValueShort(5);
		return (val < 1) ? 1 : val;
	}

	/**
	 * Returns the week start date as a day.
	 * 
	 * @return the week start date as a day.
	 * @see #getWeekStartDate()
	 */
	public DayOfWeek getWeekStartDay() {
		// A missing value falls back to 1, matching getWeekStartDate. A stored 0 is not corrected
		// here and is passed through unchanged.
		Short weekStartDate = (Short) getFieldValue(5);
		if (weekStartDate == null) {
			weekStartDate = (short) 1;
		}
		return DayOfWeek.fromCalendarConstant(weekStartDate.shortValue());
	}

	public int getDayBoundaryOffset() {
		return getFieldValueInt(6);
	}

	public int getNumSeats() {
		return getFieldValueInt(7);
	}

	public boolean is24Hour() {
		return getFieldValueBoolean(8);
	}

	public boolean canCrossDayBoundary() {
		return getFieldValueBoolean(9);
	}

	public int getMinTimeBetweenShift() {
		return getFieldValueInt(10);
	}

	public int getMaxConsecutiveWorkingDay() {
		return getFieldValueInt(11);
	}

	public String getLocation() {
		return getFormattedFieldValue(13);
	}

	public void setName(String strName) {
		setFieldValue(1, strName);
	}

	public void setDescription(String strDescription) {
		setFieldValue(2, strDescription);
	}

	public void setTimeZone(TimeZone tzOrg) {
		setFieldValue(3, tzOrg);
	}

	public void setWeekStartDate(short sValue) {
		setFieldValue(5, sValue);
	}

	public void setDayBoundaryOffset(int iValue) {
		setFieldValue(6, iValue);
	}

	/**
	 * Undoes pending edits to week start, day boundary offset and time zone.
	 */
	public void cancelReadOnlyFieldChange() {
		cancelFieldChange(5);
		cancelFieldChange(6);
		cancelFieldChange(3);
	}

	public void setNumSeats(int iValue) {
		setFieldValue(7, iValue);
	}

	public void setIs24Hour(boolean bValue) {
		setFieldValue(8, bValue);
	}

	public void setCanCrossDayBoundary(boolean bValue) {
		setFieldValue(9, bValue);
	}

	public void setMinTimeBetweenShift(int iValue) {
		setFieldValue(10, iValue);
	}

	public void setMaxConsecutiveWorkingDay(int iValue) {
		setFieldValue(11, iValue);
	}

	public void setLocation(String strLocation) {
		setFieldValue(13, strLocation);
	}

	/**
	 * Equal to another Organization or to a bare ID with the same ID. When either ID is null the
	 * result is false, even for the same instance. hashCode is not overridden here.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Organization) {
			ID id = ((Organization) obj).getID();
			if ((this.getID() != null) && (id != null))
				return id.equals(this.getID());
			else
				return false;
		} else if (obj instanceof ID) {
			ID id = (ID) obj;
			if ((this.getID() != null) && (id != null))
				return id.equals(this.getID());
			else
				return false;
		} else {
			return false;
		}
	}

	public ID getParentUtralId() {
		return parentUtralId;
	}

	public void setParentUltraId(ID parentUtralId) {
		this.parentUtralId = parentUtralId;
	}

	/**
	 * Get parent organization
	 * 
	 * @return the parent organization, or null
	 */
	public Organization getParentOrganization() {
		return m_orgParent;
	}

	/**
	 * @param org The parent Organization instance
	 */
	public void setParentOrganization(Organization org) {
		m_orgParent = org;
	}

	/**
	 * Add a child organization
	 * 
	 * @param org
	 */
	public void addChildOrganization(Organization org) {
		// The set is created lazily, so getChildOrganizations returns null until the first add.
		if (m_setChildOrgs == null) {
			m_setChildOrgs = new HashSet(1);
		}
		m_setChildOrgs.add(org);
	}

	/**
	 * Get hashset that contains child organizations
	 * 
	 * @return the child organizations, or null if none were added
	 */
	public HashSet getChildOrganizations() {
		return m_setChildOrgs;
	}

	/**
	 * Build organization tree: each organization of the map (by ID) is linked to its parent in the
	 * map, as the parent's child.
	 * 
	 * @param mapOrgs
	 * @return the root of the tree: the organization whose parent is not in the map (the
	 *         predefined root organization when there are several), or null for no organizations
	 */
	public static Organization buildOrganizationTree(HashMap mapOrgs) {
		if ((mapOrgs == null) || (mapOrgs.size() < 1)) {
			return null;
		}

		Organization root = null;
		Iterator it = mapOrgs.values().iterator();
		while (it.hasNext()) {
			Organization item = (Organization) it.next();
			Organization parent = (item.getParentID() == null || item.getParentID().equals(item.getID())) ? null
					: (Organization) mapOrgs.get(item.getParentID());
			item.setParentOrganization(parent);
			if (parent != null) {
				parent.addChildOrganization(item);
			} else if (root == null || ROOT_ORG_ID_OBJ.equals(item.getID())) {
				root = item;
			}
		}

		return root;
	}

	/**
	 * Build organization tree
	 * 
	 * @param colOrgs
	 * @return the result of {@link #buildOrganizationTree(HashMap)}, or null
	 */
	public static Organization buildOrganizationTree(Collection colOrgs) {
		if ((colOrgs == null) || (colOrgs.size() < 1)) {
			return null;
		}

		HashMap mapOrgs = new HashMap(colOrgs.size());

		Organization item = null;
		Iterator it = colOrgs.iterator();
		while (it.hasNext()) {
			item = (Organization) it.next();
			// Organizations sharing an ID collapse to the last one seen.
			mapOrgs.put(item.getID(), item);
		}

		return buildOrganizationTree(mapOrgs);
	}

	/**
	 * Get the root Organization records from the organizations passed in.
	 * 
	 * @param colOrgs
	 * @return null for a null or empty collection, otherwise the organizations whose parent is not
	 *         among them, linked to their descendants as buildOrganizationTree does
	 */
	public static List<Organization> getRootOrganizationTree(Collection colOrgs) {
		if ((colOrgs == null) || (colOrgs.size() < 1)) {
			return null;
		}

		HashMap mapOrgs = new HashMap(colOrgs.size());
		for (Iterator it = colOrgs.iterator(); it.hasNext();) {
			Organization item = (Organization) it.next();
			mapOrgs.put(item.getID(), item);
		}
		buildOrganizationTree(mapOrgs);

		List<Organization> roots = new ArrayList<Organization>();
		for (Iterator it = mapOrgs.values().iterator(); it.hasNext();) {
			Organization item = (Organization) it.next();
			if (item.getParentOrganization() == null) {
				roots.add(item);
			}
		}
		return roots;
	}

	/**
	 * Returns numOfPeriods + 1 week starts, so the last one closes the final period. Midnight of
	 * the view date is taken in the organization's time zone.
	 */
	public Collection<LocalDate> getOrganizationWeeks(LocalDate dtViewDate, int numOfPeriods) {
		TimeZone tz = getTimeZone();
		Calendar firstStartDate = Calendar.getInstance(tz);

		firstStartDate.set(dtViewDate.get(Calendar.YEAR), dtViewDate.get(Calendar.MONTH), dtViewDate.get(Calendar.DATE), 0, 0, 0);

		int iDayOfWeek = firstStartDate.get(Calendar.DAY_OF_WEEK);
		int iOrgStartDay = getWeekStartDate();

		// Days to step back to the org's week start, kept in 0..6. Example: view date on Wednesday
		// (4) with week start Monday (2) gives 2, so the first date is the Monday before.
		int iDiff = (iDayOfWeek - iOrgStartDay + 7) % 7;
		firstStartDate.add(Calendar.DAY_OF_MONTH, -iDiff);

		ArrayList<LocalDate> arrResult = new ArrayList<LocalDate>(numOfPeriods + 1);

		for (int i = 0; i <= numOfPeriods; i++) {
			arrResult.add(TimePeriodUtil.getLocalDateFromCalendar(firstStartDate));
			firstStartDate.add(Calendar.DAY_OF_MONTH, 7);
		}

		return arrResult;
	}

	public String getIcon() {
		return "";
	}

	/**
	 * Built lazily from the ID and then cached. If the ID changes later, the cached ScopeID keeps
	 * the old one.
	 */
	public ScopeID getScopeID() {
		if ((m_ScopeID == null) && (getID() != null)) {
			m_ScopeID = new ScopeID(getID(), SCOPE_TYPE);
		}
		return m_ScopeID;
	}

	/**
	 * Cached the same way as getScopeID, so a later parent change is not picked up.
	 */
	public ScopeID getParentScopeID() {
		if ((m_ParentScopeID == null) && (getParentID() != null)) {
			m_ParentScopeID = new ScopeID(getParentID(), SCOPE_TYPE);
		}
		return m_ParentScopeID;
	}
	
	public boolean isAdvancedOptionInherit() {
		return getFieldValueBoolean(12);
	}
	
	public void setIsAdvancedOptionInherit(boolean bValue) {
		setFieldValue(12, bValue);
	}
	
	public ID getAdvancedOptionInheritOrgID() {
		return inherintAdvancedOptionFromOrgID;
	}
	
	public void setAdvancedOptionInheritOrgID(ID id) {
		inherintAdvancedOptionFromOrgID = id;
	}
	
    @XmlElement
	public ID getTenantID() {
		return getFieldValueID(14);	
	}

	public void setTenantID(ID tenantId) {
		setFieldValue(14, tenantId);	
	}

	/**
	 * Values outside 0..6 are rejected and only printed, leaving the previous weekend start, 6 by
	 * default.
	 */
	public void setWeekendStart(int value) {
		if (value >= 0 && value <= 6) {
			m_weekEndStart = value;
		} else {
			System.out.println("Invalid organization weekend start day: " + value);
		}
	}

	public int getWeekendStart() {
		return m_weekEndStart;
	}
}
