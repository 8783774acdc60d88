package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.base.PersonName;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.logging.Category;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmDataNotAvailableException;
import com.obritix.ejb.bbm.base.SecureFieldError;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectRoot;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.vo.validators.EmailValidator;
import com.obritix.ejb.bbm.vo.validators.FirstNameValidator;
import com.obritix.ejb.bbm.vo.validators.IValidator;
import com.obritix.ejb.bbm.vo.validators.LastNameValidator;
import com.obritix.ejb.bbm.vo.validators.MiddleInitialValidator;
import com.obritix.ejb.bbm.vo.validators.NullValidator;
import com.obritix.ejb.bbm.vo.validators.OrgNameValidator;
import com.obritix.ejb.bbm.vo.validators.SuffixValidator;
import com.obritix.ejb.bbm.vo.validators.error.ErrorCode;
import com.obritix.ejb.bbm.vo.validators.error.IVOErrorCode;
import com.obritix.ejb.bbm.workresource.model.validators.EmployeeErrorCode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <code>Employee</code> handles functionality for an employee
 */
@XmlAccessorType(value = XmlAccessType.NONE)
@XmlRootElement
public class Employee extends ValueObjectRoot implements WorkResource,
		PersonName {

	private static final long serialVersionUID = 1L;
	private static Category m_cat = Log.initCategory(Employee.class.getName());

	/**
	 * Milliseconds in a day
	 */
	private static final long m_millisInDay = 24L * 60L * 60L * 1000L;

	/**
	 * Employee basic information detail level.
	 */
	public static final int DETAIL_LEVEL_EMPLOYEE_BASIC = 0x01;

	/**
	 * Employee time based property details level.
	 */
	public static final int DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY = 0x0002;

	/**
	 * Employee time based property history details level.
	 */
	public static final int DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY = 0x0102;

	/**
	 * Employee.person.contact details level.
	 */
	public static final int DETAIL_LEVEL_EMPLOYEE_CONTACT = 0x0004;

	/**
	 * Employee.person.address details level.
	 */
	public static final int DETAIL_LEVEL_EMPLOYEE_ADDRESS = 0x0008;

	/**
	 * Employee.userdefined details level.
	 */
	public static final int DETAIL_LEVEL_EMPLOYEE_USERDEFINED = 0x0010;

	/**
	 * Employee.datasource details level.
	 */
	public static final int DETAIL_LEVEL_EMPLOYEE_DATASOURCE = 0x0020;

	/**
	 * Employee.timeoffdefault details level.
	 */
	public static final int DETAIL_LEVEL_EMPLOYEE_TIMEOFFDEFAULT = 0x40;

	/**
	 * Employee.timeoffyearly details level.
	 */
	public static final int DETAIL_LEVEL_EMPLOYEE_TIMEOFFYEARLY = 0x80;

	/**
	 * Employee.timeoff details level. this is for timeoff.
	 */
	public static final int DETAIL_LEVEL_EMPLOYEE_TIMEOFF = DETAIL_LEVEL_EMPLOYEE_TIMEOFFDEFAULT
			| DETAIL_LEVEL_EMPLOYEE_TIMEOFFYEARLY;

	/**
	 * Employee effective dates in local date.
	 */
	public static final int DETAIL_LEVEL_EMPLOYEE_LOCALDATE = 0x200;

	/**
	 * prefer wage type hourly
	 */
	public static final short WAGE_RATE_TYPE_HOURLY = 0;

	/**
	 * prefer wage type monthly
	 */
	public static final short WAGE_RATE_TYPE_MONTHLY = 1;

	/**
	 * prefer wage type yearly
	 */
	public static final short WAGE_RATE_TYPE_YEARLY = 2;

	/**
	 * All fields of Employee object.
	 */
	public static final int OBJECT_EMPLOYEE = 1;

	/**
	 * Employee home address.
	 */
	public static final int OBJECT_EMPLOYEE_HOMEADDRESS = 2;

	/**
	 * Secured employee home address.
	 */
	public static final int OBJECT_SEC_EMPLOYEE_HOMEADDRESS = 26;

	/**
	 * Employee.OfficeAddress.
	 */
	public static final int OBJECT_EMPLOYEE_OFFICEADDRESS = 3;

	/**
	 * Employee.DataSource.
	 */
	public static final int OBJECT_EMPLOYEE_DATASOURCE = 5;

	/**
	 * Employee.PersonContact.
	 */
	public static final int OBJECT_EMPLOYEE_CONTACT = 4;

	/**
	 * use internal Id for myself as supervisor.
	 */
	public static final ID MYSELF_AS_SUPERVISOR = new ID(-1111);

	/**
	 * use internal Id for myself as teamlead.
	 */
	public static final ID MYSELF_AS_TEAMLEAD = new ID(-1111);

	/**
	 * secure mask sent to the client
	 */
	private HashMap m_mapMask = null;

	/**
	 * secure mask: viewable state (-1 not set)
	 */
	private short m_iViewable = -1;

	/**
	 * secure mask: read only state (-1 not set)
	 */
	private short m_iReadOnly = -1;

	/**
	 * secure mask controls employee's status.
	 */
	private boolean m_bCanTerminate = true;

	/**
	 * secure mask controls employee delete.
	 */
	private boolean m_bCanDelete = true;

	/**
	 * total number of chat.
	 */
	private int m_NumChat = 0;

	private Collection m_poolingRules = null;

	public int getNumChat() {
		return m_NumChat;
	}

	public void setNumChat(int numChat) {
		this.m_NumChat = numChat;
	}

	/**
	 * The first non-null mask wins and later calls are ignored.
	 */
	public void setSecureMask(HashMap mapMask) {
		// this cannot be called twice
		if (m_mapMask != null) {
			return;
		}

		m_mapMask = mapMask;
	}

	/**
	 * Secure-field rights are looked up by the (object, field) pair.
	 */
	public boolean isFieldViewable(int iObject, int iField) {
		if (m_mapMask == null) {
			return true;
		}
		// The home address field is remapped to secure-mask ID 6 before the lookup.
		if (iField == Employee.OBJECT_EMPLOYEE_HOMEADDRESS) // map to the
															// person home
															// address object
		{
			iField = 6;
		}
		// Once a mask is installed, a field missing from it is hidden and read-only. Without a
		// mask, every field is viewable and editable.
		Object item = m_mapMask.get(new SecureFieldKey(iObject, iField));
		if (item == null) {
			return false;
		}

		return ((SecureFieldRight) item).isViewable();
	}

	public boolean isFieldReadOnly(int iObject, int iField) {
		if (m_mapMask == null) {
			return false;
		}
		if (iField == Employee.OBJECT_EMPLOYEE_HOMEADDRESS) // map to the
															// person home
															// address object
		{
			iField = 6;
		}

		Object item = m_mapMask.get(new SecureFieldKey(iObject, iField));
		if (item == null) {
			return true;
		}

		return ((SecureFieldRight) item).isReadOnly();
	}

	public boolean isFieldViewable(int iFieldID) {
		return isFieldViewable(Employee.OBJECT_EMPLOYEE, iFieldID);
	}

	// throws SecureFieldError
	private void checkViewableField(int iFieldID, String strFieldName) {
		// These IDs are exempt from the viewability check, so they never throw SecureFieldError.
		if (iFieldID == 95
				|| iFieldID == 96
				|| iFieldID == 97
				|| iFieldID == 98
				|| iFieldID == 90
				|| iFieldID == 91
				|| iFieldID == 102
				|| iFieldID == 103
				|| iFieldID == 41) {
			return; // don't check special field
		}

		if (!isFieldViewable(iFieldID)) {
			throw new SecureFieldError(strFieldName);
		}
	}

	public boolean isFieldReadOnly(int iFieldID) {
		return isFieldReadOnly(Employee.OBJECT_EMPLOYEE, iFieldID);
	}

	/**
	 * Once either value has been set, viewability can only move to false.
	 */
	public void setViewable(boolean bViewable) {
		if (m_iViewable != -1 && bViewable == true) {
			return; // once set, cannot be set to true.
		}

		m_iViewable = (bViewable) ? (short) 1 : (short) 0;
	}

	public boolean isViewable() {
		// An unset value (-1) counts as viewable, and likewise as read-only in isReadOnly.
		return (m_iViewable != 0);
	}

	/**
	 * Once either value has been set, the read-only flag can only move to true.
	 */
	public void setReadOnly(boolean bReadOnly) {
		if (m_iReadOnly != -1 && bReadOnly == false) {
			return; // once set, cannot be set to false
		}

		m_iReadOnly = (bReadOnly) ? (short) 1 : (short) 0;
	}

	public boolean isReadOnly() {
		return (m_iReadOnly != 0);
	}

	public void setCanTerminate(boolean bCanTerminate) {
		m_bCanTerminate = bCanTerminate;
	}

	/**
	 * field indicator
	 */
	public boolean canTerminate() {
		return m_bCanTerminate;
	}

	public void setCanDelete(boolean bCanDelete) {
		m_bCanDelete = bCanDelete;
	}

	/**
	 * field indicator
	 */
	public boolean canDelete() {
		return m_bCanDelete;
	}

	// extended field data

	private Object[] m_arrExtendedFields = new Object[14];
	private EmployeeUserDefined m_employeeUD = new EmployeeUserDefined();

	public boolean isExtendedFieldNull(int iFieldID) {
		// Indexes 0..13 come from field IDs 74..87.
		return (m_arrExtendedFields[iFieldID] instanceof NullObject);
	}

	public void setExtendedFieldNull(int iFieldID) {
		m_arrExtendedFields[iFieldID] = m_nullObject;
	}

	public boolean isExtendedFieldMultiValue(int iFieldID) {
		return (m_arrExtendedFields[iFieldID] instanceof MultiValueObject);
	}

	public void setExtendedFieldMultiValue(int iFieldID) {
		m_arrExtendedFields[iFieldID] = m_multiValueObject;
	}

	/**
	 * Slots hold a real value, a NullObject marker or a MultiValueObject marker, and both markers
	 * read back as null.
	 */
	public Object getExtendedFieldValue(int iFieldID) {
		if (m_arrExtendedFields[iFieldID] == null
				|| isExtendedFieldNull(iFieldID)
				|| isExtendedFieldMultiValue(iFieldID)) {
			return null;
		}

		return m_arrExtendedFields[iFieldID];
	}

	public void setExtendedFieldValue(int iFieldID, Object value) {
		m_arrExtendedFields[iFieldID] = value;
	}

	// query extension regarding whosin
	boolean m_bWhosIn = true;

	public void setLoggedIn(boolean bValue) {
		m_bWhosIn = bValue;
	}

	/**
	 * whos in.
	 */
	public boolean isLoggedIn() {
		return m_bWhosIn;
	}

	// time based field data
	/**
	 * use to store time based data for wrappered apis
	 */
	private Object[] m_tbFieldValues = new Object[44];
	private HashMap m_mapEffectiveDates = new HashMap(); // for storing local
															// effective date,
															// the key is field
															// index

	/**
	 * Employee value object field info.
	 */
	private static FieldInfo m_fieldInfo = new EmployeeFieldInfo();

	public static final long DETAIL_LEVEL_ALL = 511L;

	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Employee value object detail level.
	 */
	private long m_lDetailLevel = DETAIL_LEVEL_ALL;

	/**
	 * child person, all optional fields come from person
	 */
	private Person m_personInner = null;

	/**
	 * wrapper work resource which holds all employee properties.
	 */
	private WorkResourceInner m_wrInner = null;

	private String userName = null;
	
	private ID userId = null;
	
	public void setUserId(ID userId) {
		this.userId = userId;
	}

	
	@XmlElement
	public ID getUserId() {
		return userId;
	}

	public long getDetailLevel() {
		return m_lDetailLevel;
	}

	public void setDetailLevel(long detailLevel) {
		this.m_lDetailLevel = detailLevel;
	}

	/**
	 * check if one field of Employee instance is sortable.
	 */
	public static boolean isSortable(int iField) {
		// Only the time-based fields 12..55 are sortable. The checks against 0 and 1 are already
		// covered by the test for values below 12.
		return !(iField == 0
				|| iField == 1
				|| iField < 12 || iField > 55);

	}

	/**
	 * get EmployeeBase class field value with specified field ID.
	 */
	@Override
	public Object getFieldValue(int iFieldID) {
		// Field 0 is never checked for viewability, and every other ID is checked before dispatch.
		if (iFieldID != 0) {
			checkViewableField(iFieldID, "EmployeeField");
		}

		// Dispatch by field ID range: 0–11 go to the base class, 12–55 are time-based slots, 56–63
		// go to Person fields 1–8, 64–73 are user-defined indexes 0–9, 74–87 are extended slots
		// 0–13, and 88–103 are local effective dates.
		if (iFieldID <= 11) {
			return super.getFieldValue(iFieldID);
		}

		if (iFieldID <= 55) { // check and return time
								// based field
			checkTimeBasedPropertyLoaded();

			return getTimeBasedFieldValue(iFieldID);
		}

		if (iFieldID <= 63) {
			if (m_personInner == null) {
				return null;
			}

			// Example: field 56 maps to Person field 1 (first name) and field 61 maps to Person
			// field 6 (birth day).
			return m_personInner
					.getFieldValue((iFieldID - 56) + 1);
		}

		if (iFieldID <= 73) {
			return getUserDefined(iFieldID - 64);
		}

		if (iFieldID <= 87) {
			return getExtendedFieldValue(iFieldID - 74);
		}

		if (iFieldID == 88) {
			return getStartTimeLocal();
		} else if (iFieldID == 89) {
			return getEndTimeLocal();
		} else if (iFieldID == 90) {
			return getOrganizationEffectiveDateLocal();
		} else if (iFieldID == 91) {
			// Some local dates are stored under their own ID (91, 96–98, 102, 103). Others are
			// stored under the GMT field index via the named getters, for example 93 reads key 19.
			return getEffectiveDateLocal(91);
		} else if (iFieldID == 93) {
			return getSupervisorEffectiveDateLocal();
		} else if (iFieldID == 94) {
			return getJobTitleEffectiveDateLocal();
		} else if (iFieldID == 92) {
			return getPayPolicyEffectiveDateLocal();
		} else if (iFieldID == 95) {
			return getWageEffectiveDateLocal();
		} else if (iFieldID == 96) {
			return getEffectiveDateLocal(96);
		} else if (iFieldID == 97) {
			return getEffectiveDateLocal(97);
		} else if (iFieldID == 98) {
			return getEffectiveDateLocal(98);
		} else if (iFieldID == 102) {
			return getEffectiveDateLocal(102);
		} else if (iFieldID == 103) {
			return getEffectiveDateLocal(103);
		} else if (iFieldID == 99) {
			return getTeamLeadEffectiveDateLocal();
		} else if (iFieldID == 100) {
			return getProficiencyEffectiveDateLocal();
		} else if (iFieldID == 101) {
			return getMinMaxMinutesEffectiveDateLocal();
		}

		return null;
	}

	/**
	 * get field value, logging and returning null on failure.
	 */
	public Object getEmployeeFieldValue(int fieldID) {
		try {
			return getFieldValue(fieldID);
		} catch (Exception ex) {
			m_cat.error("Could not get field value for field id: " + fieldID,
					ex);
			return null;
		}
	}

	public void setEmployeeFieldValue(int fieldID, Object fieldValue) {
		setFieldValue(fieldID, fieldValue);
	}

	/**
	 * set local field (effective date field)
	 * 
	 * @param fieldID
	 */
	@Override
	public void setFieldValue(int fieldID, LocalDate fieldValue) {
		setFieldValue(fieldID, (Object) fieldValue);
	}

	/**
	 * set EmployeeBase class field value with specified field ID.
	 */
	@Override
	public void setFieldValue(int fieldID, Object fieldValue) {
		if (fieldID <= 11) {
			super.setFieldValue(fieldID, fieldValue);
			return;
		}

		if (fieldID <= 55) { // looking for time based
								// field
			setTimeBasedFieldValue(fieldID, fieldValue);
			return;
		}

		if (fieldID <= 63) // check for its
							// child
							// object
		{
			if (m_personInner == null) {
				m_personInner = new Person();
			}

			m_personInner
					.setFieldValue((fieldID - 56) + 1, fieldValue);
			return;
		}

		// fieldValue.toString() throws NullPointerException for a null value in the user-defined
		// range.
		if (fieldID <= 73) {
			setUserDefined(fieldID - 64, fieldValue
					.toString());
			return;
		}

		if (fieldID <= 87) {
			setExtendedFieldValue(fieldID - 74,
					fieldValue);
			return;
		}

		// In the 88+ range, values that are not LocalDate are silently ignored.
		if (!(fieldValue instanceof LocalDate)) {
			return;
		}

		LocalDate dtLocal = ((LocalDate) fieldValue);

		if (fieldID == 88) {
			setStartTimeLocal(dtLocal);
		} else if (fieldID == 89) {
			setEndTimeLocal(dtLocal);
		} else if (fieldID == 90) {
			setOrganizationEffectiveDateLocal(dtLocal);
		} else if (fieldID == 91) {
			setEffectiveDateLocal(91, dtLocal);
		} else if (fieldID == 93) {
			setSupervisorEffectiveDateLocal(dtLocal);
		} else if (fieldID == 94) {
			setJobTitleEffectiveDateLocal(dtLocal);
		} else if (fieldID == 92) {
			setPayPolicyEffectiveDateLocal(dtLocal);
		} else if (fieldID == 95) {
			setWageEffectiveDateLocal(dtLocal);
		} else if (fieldID == 96) {
			setEffectiveDateLocal(96, dtLocal);
		} else if (fieldID == 97) {
			setEffectiveDateLocal(97, dtLocal);
		} else if (fieldID == 98) {
			setEffectiveDateLocal(98, dtLocal);
		} else if (fieldID == 102) {
			setEffectiveDateLocal(102, dtLocal);
		} else if (fieldID == 103) {
			setEffectiveDateLocal(103, dtLocal);
		} else if (fieldID == 99) {
			setTeamLeadEffectiveDateLocal(dtLocal);
		} else if (fieldID == 100) {
			setProficiencyEffectiveDateLocal(dtLocal);
		} else if (fieldID == 101) {
			setMinMaxMinutesEffectiveDateLocal(dtLocal);
		}

	}

	@XmlElement
	public ID getPersonID() {
		return (ID) getFieldValue(1);
	}

	/**
	 * get employee's tenant id
	 */
	@Override
	@XmlElement
	public ID getTenantID() {
		return (ID) getFieldValue(11);
	}
	
	@XmlElement
	public String getUserName() {
		return userName;
	}


	public String getBadge() {
		checkViewableField(2, "Employee Badge");
		return getFormattedFieldValue(2);
	}

	public String getEmployeeNumber() {
		checkViewableField(3,
				"Employee Number");
		return getFormattedFieldValue(3);
	}

	@XmlElement
	public Date getStartTime() {
		checkViewableField(4, "Employee Start Time");
		return getFieldValueDate(4);
	}

	@XmlElement
	public Date getEndTime() {
		checkViewableField(5, "Employee End Time");
		return getFieldValueDate(5);
	}

	public int getAssignedPoints() {
		return getFieldValueInt(6);

	}
	
	public int getSeniority() {
		// The result is in whole days, clamped at 0 when the start time is in the future. Example:
		// 36 hours after the start gives 1. This throws if no start time is set.
		long seniorityInMs = System.currentTimeMillis() - getStartTime().getTime();
		seniorityInMs = (seniorityInMs < 0) ? 0 : seniorityInMs;
		return (int)(seniorityInMs / m_millisInDay);
	}

	public boolean isSupervisor() {
		checkViewableField(7, "Employee Is Supervisor");
		return getFieldValueBoolean(7);
	}
	
	public boolean isTeamLead() {
		checkViewableField(8, "Employee Is TeamLead");
		return getFieldValueBoolean(8);
	}

	public ID getEmployeeType() {
		checkViewableField(9, "Employee Type");
		return getFieldValueID(9);
	}

	/**
	 * gets employee's preferred start
	 * 
	 * @return preferred start
	 */
	public int getPreferredStart() {
		checkViewableField(10, "Employee Preferred Start");
		return getFieldValueInt(10);
	}

	public void setPersonID(ID id) {
		setFieldValue(1, id);
	}

	public void setTenantID(ID id) {
		setFieldValue(11, id);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setBadge(String strValue) {
		setFieldValue(2, strValue);
	}

	public void setEmployeeNumber(String strValue) {
		setFieldValue(3, strValue);
	}

	/**
	 * These setters write straight to the base class, bypassing the range dispatch in
	 * setFieldValue.
	 */
	public void setStartTime(Date dtValue) {
		super.setFieldValue(4, dtValue);
	}

	public void setEndTime(Date dtValue) {
		super.setFieldValue(5, dtValue);
	}

	public void setIsSupervisor(boolean bValue) {
		setFieldValue(7, (bValue) ? Boolean.TRUE
				: Boolean.FALSE);
	}

	public void setAssignedPoints(int assignedPoints) {
		setFieldValue(6, assignedPoints);
	}

	public void setIsTeamLead(boolean bValue) {
		setFieldValue(8, (bValue) ? Boolean.TRUE
				: Boolean.FALSE);
	}

	public void setEmployeeType(ID typeId) {
		setFieldValue(9, typeId);
	}

	/**
	 * set employee's preferred start
	 * 
	 * @param pStart
	 *            preferred start
	 */
	public void setPreferredStart(int pStart) {
		setFieldValue(10, pStart);
	}

	/**
	 * @param iType
	 *            object type
	 * @param obj
	 *            child object
	 */
	@Override
	public void fillChildObject(int iType, ValueObjectBase obj) {
		int iChildType = iType;
		// time based property children are dispatched by their class
		if (iChildType == 7) {
			if (obj instanceof WorkResourceAssignment) {
				iChildType = 2;
			} else if (obj instanceof WorkResourcePayPolicy) {
				iChildType = 3;
			} else if (obj instanceof EmployeeJobTitle) {
				iChildType = 4;
			} else if (obj instanceof EmployeeWage) {
				iChildType = 6;
			} else if (obj instanceof EmployeeSupervisor) {
				iChildType = 5;
			} else if (obj instanceof EmployeeTeamLead) {
				iChildType = 10;
			} else if (obj instanceof EmployeeProficiency) {
				iChildType = 11;
			} else if (obj instanceof EmployeeMinMaxMinutes) {
				iChildType = 12;
			}else if (obj instanceof EmployeeMonthlyMinMaxMinutes) {
				iChildType = 16;
			}
		}

		super.fillChildObject(iChildType, obj);
	}

	/**
	 * Get employee user defined (key, value) pair.
	 * 
	 * @return EmployeeUserDefined 's value object.
	 */
	public EmployeeUserDefined getUserDefined() {
		// The user-defined value object is available only at a detail level that includes the
		// user-defined bit. The same check guards the private null and multi-value helpers.
		if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_USERDEFINED) == 0) {
			throw new BbmDataNotAvailableException("user defined");
		}

		return m_employeeUD;
	}

	/**
	 * set user defined (key, value) pair.
	 * 
	 * @param objValue
	 *            EmployeeUserDefined's value object.
	 */
	public void setUserDefined(EmployeeUserDefined objValue) {
		m_employeeUD = objValue;
	}

	/**
	 * get EmployeeDataSourceArray array which identify employees in other
	 * applications.
	 */
	public Collection getDataSources() {
		if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_DATASOURCE) == 0) {
			throw new BbmDataNotAvailableException("data sources");
		}

		return getChildObjects(1);
	}

	/**
	 * This removes non-matching entries through the collection's own iterator, so the result is
	 * the same filtered collection returned by getChildObjects(1), not a copy.
	 */
	public Collection getDataSourceByDataSourceID(ID id) {
		Collection col = getDataSources();
		if (col == null || col.isEmpty()) {
			return new ArrayList();
		}
		Iterator it = col.iterator();
		EmployeeDataSource item;
		while (it.hasNext()) {
			item = (EmployeeDataSource) it.next();
			if (!id.equals(item.getDataSourceID())) {
				it.remove();
			}
		}
		return col;
	}

	/**
	 * return DataSource with specified ID,
	 */
	public EmployeeDataSource getDataSourceByID(ID id) {
		if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_DATASOURCE) == 0) {
			throw new BbmDataNotAvailableException("data sources");
		}
		return (EmployeeDataSource) getChildObjectByID(
				1, id);
	}

	/**
	 * Add data source.
	 * 
	 * @param objValue EmployeeDataSource's value object.
	 */
	public void addDataSource(EmployeeDataSource objValue) {
		createChildObject(1, objValue);
	}

	/**
	 * update data source.
	 */
	public void updateDataSource(EmployeeDataSource objValue) {
		updateChildObject(1, objValue);
	}

	/**
	 * Remove data source with specified data source ID.
	 * 
	 * @param id data source internal ID.
	 */
	public void removeDataSource(ID id) {
		deleteChildObject(1, id);
	}

	/**
	 * Get time offs.
	 */
	public ArrayList getTimeOffs() {
		// Access passes if either the default or the yearly time-off bit is set.
		if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEOFF) == 0) {
			throw new BbmDataNotAvailableException("timeoff");
		}
		return m_arrTimeOffs;
	}

	/**
	 * set time offs.
	 * 
	 * @param arrTimeOffs
	 *            list of EmployeeTimeOff value objects.
	 */
	public void setTimeOffs(ArrayList arrTimeOffs) {
		m_arrTimeOffs = arrTimeOffs;
	}

	public void addTimeOff(EmployeeTimeOff objValue) {
		if (m_arrTimeOffs == null) {
			m_arrTimeOffs = new ArrayList();
		}
		m_arrTimeOffs.add(objValue);
	}

	/**
	 * add time off.
	 * 
	 * @param objValue EmployeeTimeOff's value object.
	 */
	public void updateTimeOff(EmployeeTimeOff objValue) {
		if (m_arrTimeOffs == null) {
			m_arrTimeOffs = new ArrayList();
		}
		m_arrTimeOffs.add(objValue);
	}

	public Collection getTimeOffDefaults() {
		if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEOFFDEFAULT) == 0) {
			throw new BbmDataNotAvailableException("timeoff default");
		}
		return getChildObjects(8);
	}

	public void addTimeOffDefault(EmployeeTimeOffDefault objValue) {
		createChildObject(8, objValue);
	}

	public void updateTimeOffDefault(EmployeeTimeOffDefault objValue) {
		updateChildObject(8, objValue);
	}

	public void removeTimeOffDefault(ID id) {
		deleteChildObject(8, id);
	}

	public Collection getTimeOffYearlys() {
		if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEOFFYEARLY) == 0) {
			throw new BbmDataNotAvailableException("timeoff yearly");
		}
		return getChildObjects(9);
	}

	public void addTimeOffYearly(EmployeeTimeOffYearly objValue) {
		createChildObject(9, objValue);
	}

	public void updateTimeOffYearly(EmployeeTimeOffYearly objValue) {
		updateChildObject(9, objValue);
	}

	public void removeTimeOffYearly(ID id) {
		deleteChildObject(9, id);
	}

	// start put all employee fields and optional fields derived from person
	/**
	 * get Person instance from child Employee instance.
	 */
	public Person getPerson() {
		if (m_personInner == null) {
			return null;
		}

		// The person's contact and address flags are refreshed from this employee's detail level
		// on every call.
		m_personInner
				.setContactLoaded((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_CONTACT) > 0);
		m_personInner
				.setAddressLoaded((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_ADDRESS) > 0);

		return m_personInner;
	}

	public void setPerson(Person objValue) {
		m_personInner = objValue;
	}

	@Override
	@XmlElement
	public String getFirstName() {
		checkViewableField(56, "Employee First Name");

		if (m_personInner == null) {
			return "";
		}

		return m_personInner
				.getFormattedFieldValue(1);
	}

	@Override
	@XmlElement
	public String getLastName() {
		checkViewableField(57, "Employee Last Name");

		if (m_personInner == null) {
			return "";
		}

		return m_personInner
				.getFormattedFieldValue(2);
	}

	public String getPhoneticFirstName() {
		if (m_personInner == null) {
			return "";
		}

		return m_personInner.getPhoneticFirstName();
	}

	public String getPhoneticLastName() {
		if (m_personInner == null) {
			return "";
		}

		return m_personInner.getPhoneticLastName();
	}

	@Override
	@XmlElement
	public String getMiddleInitial() {
		checkViewableField(58,
				"Employee Middle Name");

		if (m_personInner == null) {
			return "";
		}

		return m_personInner
				.getFormattedFieldValue(3);
	}

	@Override
	@XmlElement
	public String getSuffix() {
		checkViewableField(59, "Employee Name Suffix");

		if (m_personInner == null) {
			return "";
		}

		return m_personInner
				.getFormattedFieldValue(4);
	}

	public String getSocialSecurity() {
		checkViewableField(60, "Employee SSN");

		if (m_personInner == null) {
			return "";
		}

		return m_personInner
				.getFormattedFieldValue(5);
	}

	public Date getBirthDay() {
		checkViewableField(61, "Employee Birth Date");

		if (m_personInner == null) {
			return null;
		}

		return m_personInner
				.getFieldValueDate(6);
	}

	public void setFirstName(String strValue) {
		if (m_personInner == null) {
			m_personInner = new Person();
		}

		m_personInner.setFieldValue(1, strValue);
	}

	public void setLastName(String strValue) {
		if (m_personInner == null) {
			m_personInner = new Person();
		}

		m_personInner.setFieldValue(2, strValue);
	}

	public void setPhoneticFirstName(String strValue) {
		if (m_personInner == null) {
			m_personInner = new Person();
		}

		m_personInner.setPhoneticFirstName(strValue);
	}

	public void setPhoneticLastName(String strValue) {
		if (m_personInner == null) {
			m_personInner = new Person();
		}

		m_personInner.setPhoneticLastName(strValue);
	}

	public void setMiddleInitial(String strValue) {
		if (m_personInner == null) {
			m_personInner = new Person();
		}

		m_personInner
				.setFieldValue(3, strValue);
	}

	public void setSuffix(String strValue) {
		if (m_personInner == null) {
			m_personInner = new Person();
		}

		m_personInner.setFieldValue(4, strValue);
	}

	public void setSocialSecurity(String strValue) {
		if (m_personInner == null) {
			m_personInner = new Person();
		}

		m_personInner.setFieldValue(5,
				strValue);
	}

	public void setBirthDay(Date dtValue) {
		if (m_personInner == null) {
			m_personInner = new Person();
		}

		m_personInner.setFieldValue(6, dtValue);
	}

	/**
	 * get employee user defined field with specified index. index is
	 * zero-based.
	 * 
	 * @return user defined value with specified index.
	 */
	public String getUserDefined(int iIndex) {
		EmployeeUserDefined ed = getUserDefined();
		return ed.getUserDefined(iIndex);
	}

	/**
	 * set user defined value.
	 * 
	 * @param iIndex
	 *            index.
	 * @param strValue
	 *            user defined value.
	 */
	public void setUserDefined(int iIndex, String strValue) {
		// The setter writes directly to m_employeeUD and skips the detail-level check that the
		// getters apply.
		m_employeeUD.setUserDefined(iIndex, strValue);
	}

	/**
	 * check user defined null field with specified index.
	 * 
	 * @param iIndex
	 *            index.
	 * @return true if this field is null. false if not null.
	 */
	private boolean isUserDefinedNull(int iIndex) {
		EmployeeUserDefined ed = getUserDefined();
		return ed.isUserDefinedNull(iIndex);
	}

	/**
	 * set user defined NULL.
	 * 
	 * @param iIndex
	 *            index.
	 */
	private void setUserDefinedNull(int iIndex) {
		EmployeeUserDefined ed = getUserDefined();
		ed.setUserDefinedNull(iIndex);
	}

	/**
	 * check user defined MULTIVALUE.
	 * 
	 * @param iIndex
	 *            index.
	 */
	private boolean isUserDefinedMultiValue(int iIndex) {
		EmployeeUserDefined ed = getUserDefined();
		return ed.isUserDefinedMultiValue(iIndex);
	}

	/**
	 * set user defined MULTIVALUE.
	 * 
	 * @param iIndex
	 *            index.
	 */
	private void setUserDefinedMultiValue(int iIndex) {
		EmployeeUserDefined ed = getUserDefined();
		ed.setUserDefinedMultiValue(iIndex);
	}

	/**
	 * get work resource inner (wrapper).
	 */
	public WorkResourceInner getWRInner() {
		return m_wrInner;
	}

	/**
	 * set work resource wrapper (inner).
	 * 
	 * @param objValue
	 *            WorkResourceInner's value object.
	 */
	public void setWRInner(WorkResourceInner objValue) {
		m_wrInner = objValue;
	}

	// effective dates
	/**
	 * check if all time based employee properties have been loaded.
	 * 
	 * @throws BbmDataNotAvailableException
	 */
	private void checkTimeBasedPropertyLoaded() {
		if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY) == 0) {
			throw new BbmDataNotAvailableException("time based property");
		}
	}

	private void checkTimeBasedPropertyHistoryLoaded() {
		if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY) == 0) {
			throw new BbmDataNotAvailableException(
					"time based property history");
		}
	}

	/**
	 * get time based employee field value.
	 * 
	 * @param iField
	 *            employee field ID.
	 * @return the field value.
	 */
	public Object getTimeBasedFieldValue(int iField) {
		checkViewableField(iField, "Employee Time Based Property");

		if (isTimeBasedFieldNull(iField) || isTimeBasedFieldMultiValue(iField)) {
			return null;
		}

		// Field IDs 12..55 are mapped to array slots 0..43. Example: field 42 is stored in
		// m_tbFieldValues[30].
		return m_tbFieldValues[iField - 12];
	}

	/**
	 * set time based field value.
	 * 
	 * @param iField
	 *            employee field ID.
	 * @param objValue
	 *            the field value.
	 */
	public void setTimeBasedFieldValue(int iField, Object objValue) {
		// The field ID is not range-checked. An ID below 12 or above 55 throws
		// ArrayIndexOutOfBoundsException.
		m_tbFieldValues[iField - 12] = objValue;
	}

	/**
	 * check if time based field is null.
	 * 
	 * @param iField
	 *            employee field ID.
	 * @return true if time based field is null. False if not null.
	 */
	private boolean isTimeBasedFieldNull(int iField) {
		return (m_tbFieldValues[iField - 12] instanceof NullObject);
	}

	/**
	 * set time based field NULL.
	 * 
	 * @param iField
	 *            employee field ID.
	 */
	private void setTimeBasedFieldNull(int iField) {
		m_tbFieldValues[iField - 12] = m_nullObject;
	}

	/**
	 * check if time based field is multivalue.
	 * 
	 * @param iField
	 *            employee field ID.
	 * @return true if its time based field is multivalue. False if not.
	 */
	private boolean isTimeBasedFieldMultiValue(int iField) {
		return (m_tbFieldValues[iField - 12] instanceof MultiValueObject);
	}

	/**
	 * set time based field MULTIVALUE.
	 * 
	 * @param iField
	 *            employee field ID.
	 */
	public void setTimeBasedFieldMultiValue(int iField) {
		m_tbFieldValues[iField - 12] = m_multiValueObject;
	}

	/**
	 * get employee's payroll policy ID.
	 */
	public ID getPayPolicyID() {
		checkTimeBasedPropertyLoaded();

		Object obj = getTimeBasedFieldValue(12);
		if (obj == null) {
			return null;
		}

		return (ID) obj;
	}

	/**
	 * get employee's payroll policy effective date.
	 */
	public Date getPayPolicyEffectiveDate() {
		checkTimeBasedPropertyLoaded();

		Object obj = getTimeBasedFieldValue(13);
		if (obj == null) {
			return null;
		}

		return (Date) obj;
	}

	/**
	 * get employee's payroll policy effective date.
	 */
	public LocalDate getPayPolicyEffectiveDateLocal() {
		checkTimeBasedPropertyLoaded();
		return getEffectiveDateLocal(13);
	}

	/**
	 * get employee's payroll policy ending date.
	 */
	public Date getPayPolicyEndDate() {
		checkTimeBasedPropertyLoaded();

		Object obj = getTimeBasedFieldValue(22);
		if (obj == null) {
			return null;
		}

		return (Date) obj;
	}

	/**
	 * get employee's organization dependent fields history.
	 */
	public Collection getOrganizationDependFieldsHistroy() {
		checkTimeBasedPropertyHistoryLoaded();
		if (isTimeBasedFieldNull(42) || isTimeBasedFieldMultiValue(42)) {
			return null;
		}

		Collection col = (Collection) m_tbFieldValues[42 - 12];
		return sort(col);
	}

	/**
	 * set employee's org dep fields history.
	 * 
	 * @param updatedHistory
	 *            A collection of EmployeeOrganizationDependFields objects
	 */
	public void setOrganizationDependFieldsHistroy(Collection updatedHistory) {
		setTimeBasedFieldValue(42,
				updatedHistory);
	}

	/**
	 * get employee's org dep fields assignment.
	 */
	public EmployeeOrganizationDependFields getOrganizationDependFieldsAssignment() {
		checkTimeBasedPropertyLoaded();

		EmployeeOrganizationDependFields obj = (EmployeeOrganizationDependFields) getTimeBasedFieldValue(41);
		if (obj != null) {
			obj.setParentID(getID());
		}
		return obj;
	}

	/**
	 * set employee's org dep fields assignment.
	 */
	public void setOrganizationDependFieldsAssignment(
			EmployeeOrganizationDependFields eodf) {
		setTimeBasedFieldValue(41, eodf);
	}

	/**
	 * get employee's organization depend fields start date.
	 */
	public Date getOrganizationDependFieldsStartDate() {
		EmployeeOrganizationDependFields fields = getOrganizationDependFieldsAssignment();
		if (fields == null) {
			return null;
		}

		return fields.getStartTime();
	}

	/**
	 * get employee's organization depend fields end date.
	 */
	public Date getOrganizationDependFieldsEndDate() {
		EmployeeOrganizationDependFields fields = getOrganizationDependFieldsAssignment();
		if (fields == null) {
			return null;
		}

		return fields.getEndTime();
	}

	/**
	 * get employee's organization id.
	 */
	@XmlElement
	public ID getOrganizationID() {
		EmployeeOrganizationDependFields fields = getOrganizationDependFieldsAssignment();
		if (fields == null) {
			return null;
		}
		return fields.getOrganizationID();
	}

	/**
	 * get employee's organization id mapped by MapUtil.
	 */
	@XmlElement
	public ID getUltraOrganizationID() {
		ID orgID = getOrganizationID();
		ID orgExtID = null;
		if (orgID != null) {
			orgExtID = MapUtil.getWfoToUltraID(MapUtil.ObjectType.Organization, orgID);
		}
		return orgExtID;
	}

	/**
	 * get employee's organization effective date.
	 */
	public Date getOrganizationEffectiveDate() {
		return getOrganizationDependFieldsStartDate();
	}

	/**
	 * get employee's organization effective date.
	 */
	public LocalDate getOrganizationEffectiveDateLocal() {
		checkTimeBasedPropertyLoaded();

		return getEffectiveDateLocal(90);
	}

	/**
	 * get employee's job title id.
	 */
	public ID getJobTitleID() {
		EmployeeOrganizationDependFields fields = getOrganizationDependFieldsAssignment();

		if (fields == null) {
			return null;
		}

		return fields.getJobTitleID();
	}

	/**
	 * get employee's job title effective date.
	 */
	public Date getJobTitleEffectiveDate() {
		return getOrganizationDependFieldsStartDate();
	}

	/**
	 * get employee's job title effective date.
	 */
	public LocalDate getJobTitleEffectiveDateLocal() {
		checkTimeBasedPropertyLoaded();

		return getEffectiveDateLocal(15);
	}

	/**
	 * get employee's supervisor id.
	 */
	public ID getSupervisorID() {
		EmployeeOrganizationDependFields fields = getOrganizationDependFieldsAssignment();

		if (fields == null) {
			return null;
		}

		return fields.getSupervisorID();
	}

	/**
	 * get employee's supervisor effective date.
	 */
	public Date getSupervisorEffectiveDate() {
		return getOrganizationDependFieldsStartDate();
	}

	/**
	 * get employee's supervisor effective date.
	 */
	public LocalDate getSupervisorEffectiveDateLocal() {
		checkTimeBasedPropertyLoaded();

		return getEffectiveDateLocal(19);
	}

	/**
	 * get employee's team lead id.
	 */
	public ID getTeamLeadID() {
		EmployeeOrganizationDependFields fields = getOrganizationDependFieldsAssignment();

		if (fields == null) {
			return null;
		}

		return fields.getTeamLeadID();
	}

	/**
	 * get employee's team lead effective date.
	 */
	public Date getTeamLeadEffectiveDate() {
		return getOrganizationDependFieldsStartDate();
	}

	/**
	 * get employee's team lead effective date.
	 */
	public LocalDate getTeamLeadEffectiveDateLocal() {
		checkTimeBasedPropertyLoaded();

		return getEffectiveDateLocal(24);
	}

	/**
	 * get employee's wage history.
	 */
	public Collection getWageHistory() {
		checkTimeBasedPropertyHistoryLoaded();

		return sort(getChildObjects(6));
	}

	/**
	 * get employee's wage assignment.
	 */
	public EmployeeWage getWageAssignment() {
		checkTimeBasedPropertyLoaded();

		EmployeeWage obj = (EmployeeWage) getTimeBasedFieldValue(40);
		if (obj != null) {
			obj.setParentID(getID());
		}
		return obj;
	}

	/**
	 * get employee's wage.
	 */
	public double getWage() {
		EmployeeWage empWage = getWageAssignment();

		if (empWage == null) {
			return 0;
		}

		return empWage.getWage();
	}

	/**
	 * get employee's wage start date.
	 */
	public Date getWageStartDate() {
		EmployeeWage empWage = getWageAssignment();

		if (empWage == null) {
			return null;
		}

		return empWage.getStartTime();
	}

	/**
	 * get employee's wage end date.
	 */
	public Date getWageEndDate() {
		EmployeeWage empWage = getWageAssignment();

		if (empWage == null) {
			return null;
		}

		return empWage.getEndTime();
	}

	/**
	 * get employee's wage effective date.
	 */
	public Date getWageEffectiveDate() {
		return getWageStartDate();
	}

	/**
	 * get employee's wage effective date.
	 */
	public LocalDate getWageEffectiveDateLocal() {
		checkTimeBasedPropertyLoaded();

		return getEffectiveDateLocal(95);
	}

	/**
	 * get the collection of employee's historical rank change
	 */
	public Collection getRankHistory() {
		checkTimeBasedPropertyHistoryLoaded();

		return sort(getChildObjects(14));
	}

	/**
	 * get the current rank assignment object
	 */
	public EmployeeRank getRankAssignment() {
		checkTimeBasedPropertyLoaded();

		EmployeeRank obj = (EmployeeRank) getTimeBasedFieldValue(37);
		if (obj != null) {
			obj.setParentID(getID());
		}
		return obj;
	}

	/**
	 * get employee's rank
	 */
	public int getRank() {
		EmployeeRank obj = getRankAssignment();

		if (obj == null) {
			return 1; // every employee should be at least rank level 1
		}

		return obj.getRank();
	}

	/**
	 * get employee's rank start date.
	 */
	public Date getRankStartDate() {
		EmployeeRank obj = getRankAssignment();

		if (obj == null) {
			return null;
		}

		return obj.getStartTime();
	}

	/**
	 * get employee's rank end date.
	 */
	public Date getRankEndDate() {
		EmployeeRank obj = getRankAssignment();

		if (obj == null) {
			return null;
		}

		return obj.getEndTime();
	}

	private EmployeeRank getOrCreateRankAssignment() {
		EmployeeRank empRank = getRankAssignment();

		if (empRank == null) {
			empRank = new EmployeeRank();
			setTimeBasedFieldValue(37, empRank);
		}
		return empRank;
	}

	/**
	 * set rank
	 */
	public void setRank(int rank) {
		// Each setter updates the assignment object and the flat mirror slot together, so reads
		// through either path agree. Both must change together.
		getOrCreateRankAssignment().setRank(rank);
		setTimeBasedFieldValue(30, rank);
	}

	public void setRankStartDate(Date dt) {
		getOrCreateRankAssignment().setStartTime(dt);
		setTimeBasedFieldValue(47, dt);
	}

	public void setRankEndDate(Date dt) {
		getOrCreateRankAssignment().setEndTime(dt);
		setTimeBasedFieldValue(48, dt);
	}

	/**
	 * get the collection of employee's historical quality score change
	 */
	public Collection getQualityScoreHistory() {
		checkTimeBasedPropertyHistoryLoaded();

		return sort(getChildObjects(15));
	}
	
	public Collection getPoolingRuleHistory() {
	    return m_poolingRules;
	}

	/**
	 * get the current quality score assignment object
	 */
	public EmployeeQualityScore getQualityScoreAssignment() {
		checkTimeBasedPropertyLoaded();

		EmployeeQualityScore obj = (EmployeeQualityScore) getTimeBasedFieldValue(38);
		if (obj != null) {
			obj.setParentID(getID());
		}
		return obj;
	}

	/**
	 * get employee's quality score
	 */
	public int getQualityScore() {
		EmployeeQualityScore obj = getQualityScoreAssignment();

		if (obj == null) {
			return -1; // -1 stands for null in this case
		}

		return obj.getQualityScore();
	}

	/**
	 * get employee's quality score start date.
	 */
	public Date getQualityScoreStartDate() {
		EmployeeQualityScore obj = getQualityScoreAssignment();

		if (obj == null) {
			return null;
		}

		return obj.getStartTime();
	}

	/**
	 * get employee's quality score end date.
	 */
	public Date getQualityScoreEndDate() {
		EmployeeQualityScore obj = getQualityScoreAssignment();

		if (obj == null) {
			return null;
		}

		return obj.getEndTime();
	}

	private EmployeeQualityScore getOrCreateQualityScoreAssignment() {
		EmployeeQualityScore empQualityScore = getQualityScoreAssignment();

		if (empQualityScore == null) {
			empQualityScore = new EmployeeQualityScore();
			setTimeBasedFieldValue(38, empQualityScore);
		}
		return empQualityScore;
	}

	/**
	 * set quality score
	 */
	public void setQualityScore(int qualityscore) {
		getOrCreateQualityScoreAssignment().setQualityScore(qualityscore);
		setTimeBasedFieldValue(35, qualityscore);
	}

	public void setQualityScoreStartDate(Date dt) {
		getOrCreateQualityScoreAssignment().setStartTime(dt);
		setTimeBasedFieldValue(49, dt);
	}

	public void setQualityScoreEndDate(Date dt) {
		getOrCreateQualityScoreAssignment().setEndTime(dt);
		setTimeBasedFieldValue(50, dt);
	}

	/**
	 * get employee's historical proficiency changes
	 */
	public Collection getProficiencyHistory() {
		checkTimeBasedPropertyHistoryLoaded();

		return sort(getChildObjects(11));
	}

	/**
	 * get the current proficiency assignment
	 */
	public EmployeeProficiency getProficiencyAssignment() {
		checkTimeBasedPropertyLoaded();

		EmployeeProficiency obj = (EmployeeProficiency) getTimeBasedFieldValue(36);
		if (obj != null) {
			obj.setParentID(getID());
		}
		return obj;
	}

	/**
	 * get the current proficiency
	 */
	public int getProficiency() {
		EmployeeProficiency obj = getProficiencyAssignment();

		if (obj == null) {
			return 0;
		}

		return obj.getProficiency();
	}

	/**
	 * get the current proficiency start time
	 */
	public Date getProficiencyStartDate() {
		EmployeeProficiency obj = getProficiencyAssignment();

		if (obj == null) {
			return null;
		}

		return obj.getStartTime();
	}

	/**
	 * get the current proficiency end time
	 */
	public Date getProficiencyEndDate() {
		EmployeeProficiency obj = getProficiencyAssignment();

		if (obj == null) {
			return null;
		}

		return obj.getEndTime();
	}

	/**
	 * get proficiency effective date
	 */
	public Date getProficiencyEffectiveDate() {
		EmployeeProficiency obj = getProficiencyAssignment();

		if (obj == null) {
			return null;
		}

		return obj.getStartTime();
	}

	/**
	 * get employee's proficiency effective date.
	 */
	public LocalDate getProficiencyEffectiveDateLocal() {
		checkTimeBasedPropertyLoaded();

		return getEffectiveDateLocal(26);
	}

	/**
	 * get the collection of historical minimum/maximum minutes / VTO hours /
	 * OT minutes change
	 */
	public Collection getMinMaxHistory() {
		checkTimeBasedPropertyHistoryLoaded();

		return sort(getChildObjects(12));
	}

	/**
	 * get the current minimum / maximum minutes and VTO hours assignment
	 * object.
	 */
	public EmployeeMinMaxMinutes getMinMaxAssignment() {
		checkTimeBasedPropertyLoaded();

		EmployeeMinMaxMinutes obj = (EmployeeMinMaxMinutes) getTimeBasedFieldValue(39);
		if (obj != null) {
			obj.setParentID(getID());
		}
		return obj;
	}

	public Collection getMonthlyMinMaxAssignments() {
		checkTimeBasedPropertyHistoryLoaded();

		return sort(getChildObjects(16));
	}

	/**
	 * get the current minimum work minutes
	 */
	public int getMinMinutes() {
		EmployeeMinMaxMinutes obj = getMinMaxAssignment();

		if (obj == null) {
			return 0;
		}

		return obj.getMinMinutes();
	}

	/**
	 * get the current maximum work minutes
	 */
	public int getMaxMinutes() {
		EmployeeMinMaxMinutes obj = getMinMaxAssignment();

		if (obj == null) {
			return 0;
		}

		return obj.getMaxMinutes();
	}

	/**
	 * get the current maximum OT minutes per day
	 */
	public int getMaxOTMinutesPerDay() {
		EmployeeMinMaxMinutes obj = getMinMaxAssignment();

		if (obj == null) {
			return 0;
		}

		return obj.getMaxOTMinsPerDay();
	}

	/**
	 * get current maximum OT minutes per week
	 */
	public int getMaxOTMinutesPerWeek() {
		EmployeeMinMaxMinutes obj = getMinMaxAssignment();

		if (obj == null) {
			return 0;
		}

		return obj.getMaxOTMinsPerWeek();
	}

	/**
	 * get the current maximum VTO long minutes per day
	 */
	public int getMaxVTOMinutesPerDay() {
		EmployeeMinMaxMinutes obj = getMinMaxAssignment();

		if (obj == null) {
			return 0;
		}

		return obj.getMaxVTOHoursPerDay();
	}

	public double getMaxVTOHrsPerDay() {
		// Example: a stored value of 90 gives 1.5.
		return getMaxVTOMinutesPerDay() / 60.0;
	}

	/**
	 * get the current maximum VTO long minutes per day
	 */
	@Deprecated
	public int getMaxVTOHoursPerDay() {
		EmployeeMinMaxMinutes obj = getMinMaxAssignment();

		if (obj == null) {
			return 0;
		}

		return obj.getMaxVTOHoursPerDay();
	}

	/**
	 * get the current maximum VTO long minutes per week
	 */
	public int getMaxVTOMinutesPerWeek() {
		EmployeeMinMaxMinutes obj = getMinMaxAssignment();

		if (obj == null) {
			return 0;
		}

		return obj.getMaxVTOHoursPerWeek();
	}

	public double getMaxVTOHrsPerWeek() {
		return getMaxVTOMinutesPerWeek() / 60.0;
	}

	/**
	 * get the current maximum VTO long minutes per week
	 */
	@Deprecated
	public int getMaxVTOHoursPerWeek() {
		EmployeeMinMaxMinutes obj = getMinMaxAssignment();

		if (obj == null) {
			return 0;
		}

		return obj.getMaxVTOHoursPerWeek();
	}

	/**
	 * get the current min/max minutes record time span start time
	 */
	public Date getMinMaxStartDate() {
		EmployeeMinMaxMinutes obj = getMinMaxAssignment();

		if (obj == null) {
			return null;
		}

		return obj.getStartTime();
	}

	/**
	 * get the current min/max minutes record time span end time
	 */
	public Date getMinMaxEndDate() {
		EmployeeMinMaxMinutes obj = getMinMaxAssignment();

		if (obj == null) {
			return null;
		}

		return obj.getEndTime();
	}

	/**
	 * get the current min/max minutes record effective date
	 */
	public Date getMinMaxMinutesEffectiveDate() {
		return getMinMaxStartDate();
	}

	/**
	 * get the current min / max minutes record effective date in local time
	 */
	public LocalDate getMinMaxMinutesEffectiveDateLocal() {
		checkTimeBasedPropertyLoaded();

		return getEffectiveDateLocal(29);
	}

	/**
	 * get effective date and time (start time) in local time
	 */
	public LocalDate getStartTimeLocal() {
		return getEffectiveDateLocal(88);
	}

	/**
	 * get effective date and time (end time) in local time
	 */
	public LocalDate getEndTimeLocal() {
		return getEffectiveDateLocal(89);
	}

	public void setStartTimeLocal(LocalDate dtValue) {
		setEffectiveDateLocal(88, dtValue);
	}

	public void setEndTimeLocal(LocalDate dtValue) {
		setEffectiveDateLocal(89, dtValue);
	}

	/**
	 * set payroll policy ID to this employee.
	 */
	public void setPayPolicyID(ID id) {
		setTimeBasedFieldValue(12, id);
	}

	/**
	 * set payroll policy effective date to this employee.
	 */
	public void setPayPolicyEffectiveDate(Date dt) {
		setTimeBasedFieldValue(13, dt);
	}

	/**
	 * set payroll policy effective date to this employee.
	 */
	public void setPayPolicyEffectiveDateLocal(LocalDate dt) {
		setEffectiveDateLocal(13, dt);
	}

	/**
	 * The assignment is created lazily in slot 41. It reads through
	 * getOrganizationDependFieldsAssignment, which requires the time-based detail bit to be set.
	 */
	private EmployeeOrganizationDependFields getOrCreateOrgDependFields() {
		EmployeeOrganizationDependFields orgFields = getOrganizationDependFieldsAssignment();
		if (orgFields == null) {
			orgFields = new EmployeeOrganizationDependFields();
			setTimeBasedFieldValue(41,
					orgFields);
		}
		return orgFields;
	}

	/**
	 * set organization depend fields start date
	 */
	public void setOrganziationDependFieldsStartDate(Date dt) {
		getOrCreateOrgDependFields().setStartTime(dt);
	}

	/**
	 * set organization depend fields end date
	 */
	public void setOrganziationDependFieldsEndDate(Date dt) {
		getOrCreateOrgDependFields().setEndTime(dt);
	}

	/**
	 * set job title ID to this employee.
	 */
	public void setJobTitleID(ID id) {
		getOrCreateOrgDependFields().setJobTitleID(id);
		setTimeBasedFieldValue(14, id);
	}

	/**
	 * set job title effective date to this employee.
	 */
	public void setJobTitleEffectiveDate(Date dt) {
		setTimeBasedFieldValue(15, dt);
	}

	/**
	 * set job title effective date to this employee.
	 */
	public void setJobTitleEffectiveDateLocal(LocalDate dt) {
		setEffectiveDateLocal(15, dt);
	}

	/**
	 * set organization ID to this employee.
	 */
	public void setOrganizationID(ID id) {
		getOrCreateOrgDependFields().setOrganizationID(id);
		setTimeBasedFieldValue(16, id);
	}

	/**
	 * set organization effective date to this employee.
	 */
	public void setOrganizationEffectiveDate(Date dt) {
		setTimeBasedFieldValue(17, dt);
	}

	/**
	 * set organization effective date to this employee.
	 */
	public void setOrganizationEffectiveDateLocal(LocalDate dt) {
		setEffectiveDateLocal(90, dt);
	}

	/**
	 * set supervisor ID to this employee
	 */
	public void setSupervisorID(ID id) {
		getOrCreateOrgDependFields().setSupervisorID(id);
		setTimeBasedFieldValue(18, id);
	}

	/**
	 * set supervisor effective date to this employee
	 */
	public void setSupervisorEffectiveDate(Date dt) {
		setTimeBasedFieldValue(19, dt);
	}

	/**
	 * set supervisor effective date to this employee
	 */
	public void setSupervisorEffectiveDateLocal(LocalDate dt) {
		setEffectiveDateLocal(19, dt);
	}

	/**
	 * set team lead ID to this employee
	 */
	public void setTeamLeadID(ID id) {
		getOrCreateOrgDependFields().setTeamLeadID(id);
		setTimeBasedFieldValue(23, id);
	}

	/**
	 * set team lead effective date to this employee
	 */
	public void setTeamLeadEffectiveDate(Date dt) {
		setTimeBasedFieldValue(24, dt);
	}

	/**
	 * set team lead effective date to this employee
	 */
	public void setTeamLeadEffectiveDateLocal(LocalDate dt) {
		setEffectiveDateLocal(24, dt);
	}

	private EmployeeWage getOrCreateWageAssignment() {
		EmployeeWage empWage = getWageAssignment();

		if (empWage == null) {
			empWage = new EmployeeWage();
			setTimeBasedFieldValue(40, empWage);
		}
		return empWage;
	}

	/**
	 * set wage amount.
	 * 
	 * @param dblWage
	 *            wage amount.
	 */
	public void setWage(double dblWage) {
		getOrCreateWageAssignment().setWage(dblWage);
		setTimeBasedFieldValue(20, (dblWage));
	}

	/**
	 * set wage start date to this employee.
	 */
	public void setWageStartDate(Date dt) {
		getOrCreateWageAssignment().setStartTime(dt);
		setTimeBasedFieldValue(53, dt);
	}

	/**
	 * set wage end date to this employee.
	 */
	public void setWageEndDate(Date dt) {
		getOrCreateWageAssignment().setEndTime(dt);
		setTimeBasedFieldValue(54, dt);
	}

	/**
	 * set wage effective date to this employee.
	 */
	public void setWageEffectiveDate(Date dt) {
		setTimeBasedFieldValue(21, dt);
	}

	/**
	 * set wage effective date to this employee.
	 */
	public void setWageEffectiveDateLocal(LocalDate dt) {
		setEffectiveDateLocal(95, dt);
	}

	private EmployeeProficiency getOrCreateProficiencyAssignment() {
		EmployeeProficiency empProficiency = getProficiencyAssignment();

		if (empProficiency == null) {
			empProficiency = new EmployeeProficiency();
			setTimeBasedFieldValue(
					36,
					empProficiency);
		}
		return empProficiency;
	}

	public void setProficiency(int proficiency) {
		getOrCreateProficiencyAssignment().setProficiency(proficiency);
		setTimeBasedFieldValue(25, proficiency);
	}

	public void setProficiencyStartDate(Date dt) {
		getOrCreateProficiencyAssignment().setStartTime(dt);
		setTimeBasedFieldValue(45, dt);
	}

	public void setProficiencyEndDate(Date dt) {
		getOrCreateProficiencyAssignment().setEndTime(dt);
		setTimeBasedFieldValue(46, dt);
	}

	public void setProficiencyEffectiveDate(Date dt) {
		setTimeBasedFieldValue(26, dt);
		EmployeeProficiency empProficiency = getOrCreateProficiencyAssignment();
		empProficiency.setStartTime(dt);
	}

	public void setProficiencyEffectiveDateLocal(LocalDate dt) {
		setEffectiveDateLocal(26, dt);
	}

	private EmployeeMinMaxMinutes getOrCreateMinMaxAssignment() {
		EmployeeMinMaxMinutes empMinMax = getMinMaxAssignment();

		if (empMinMax == null) {
			empMinMax = new EmployeeMinMaxMinutes();
			setTimeBasedFieldValue(
					39,
					empMinMax);
		}
		return empMinMax;
	}

	public void setMinMinutes(int intValue) {
		getOrCreateMinMaxAssignment().setMinMinutes(intValue);
		setTimeBasedFieldValue(27, intValue);
	}

	public void setMaxMinutes(int intValue) {
		getOrCreateMinMaxAssignment().setMaxMinutes(intValue);
		setTimeBasedFieldValue(28, intValue);
	}

	public void setMaxOTMinutesPerDay(int intValue) {
		getOrCreateMinMaxAssignment().setMaxOTMinsPerDay(intValue);
		setTimeBasedFieldValue(31, intValue);
	}

	public void setMaxOTMinutesPerWeek(int intValue) {
		getOrCreateMinMaxAssignment().setMaxOTMinsPerWeek(intValue);
		setTimeBasedFieldValue(32, intValue);
	}

	public void setMaxVTOHoursPerDay(int intValue) {
		getOrCreateMinMaxAssignment().setMaxVTOHoursPerDay(intValue);
		setTimeBasedFieldValue(33, intValue);
	}

	public void setMaxVTOHoursPerWeek(int intValue) {
		getOrCreateMinMaxAssignment().setMaxVTOHoursPerWeek(intValue);
		setTimeBasedFieldValue(34, intValue);
	}

	public void setMinMaxStartDate(Date dt) {
		getOrCreateMinMaxAssignment().setStartTime(dt);
		setTimeBasedFieldValue(51,
				dt);
	}

	public void setMinMaxEndDate(Date dt) {
		getOrCreateMinMaxAssignment().setEndTime(dt);
		setTimeBasedFieldValue(52, dt);
	}

	public void setMinMaxMinutesEffectiveDate(Date dt) {
		setTimeBasedFieldValue(29,
				dt);
	}

	public void setMinMaxMinutesEffectiveDateLocal(LocalDate dt) {
		setEffectiveDateLocal(29, dt);
	}

	public String getEmployeeName() {
		return DefaultLocalizationManager.getDefaultInstance().getLocalizer()
				.formatName(this);
	}

	/**
	 * The locale argument is ignored.
	 */
	public String getEmployeeName(Locale locale) {
		return getEmployeeName();
	}

	public String getEmailAddress() {
		// If email address exists, then return it!
		if (m_emailAddress != null && m_emailAddress.trim().length() > 0) {
			return m_emailAddress;
		} else {
			// Else, try to get email address from person contacts;
			try {
				Person person = getPerson();
				if (person != null) {
					PersonContact pc = person
							.getPersonContactByContactMethodID(ContactMethod.ID_Email);
					if (pc != null && pc.getValue() != null) {
						setEmailAddress(pc.getValue());
					}
				}

			} catch (Exception e) {
			}
			return m_emailAddress;
		}
	}

	public void setEmailAddress(String value) {
		m_emailAddress = value;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	public void setDisplayName(String value) {
		m_displayName = value;
	}

	public String getTimeZone() {
		return m_timeZone;
	}

	public void setTimeZone(String value) {
		m_timeZone = value;
	}

	// convenience APIs
	/**
	 * set employee name.
	 * 
	 * @param strValue
	 */
	public void setEmployeeName(String strValue) {
		setEmployeeFieldValue(79, strValue);
	}

	/**
	 * get supervisor name.
	 * 
	 * @return supervisor name
	 */
	public String getSupervisorName() {
		Object obj = getEmployeeFieldValue(80);

		if (obj == null) {
			return "";
		}

		return (String) obj;
	}

	public void setSupervisorName(String strValue) {
		setEmployeeFieldValue(80, strValue);
	}

	public String getJobTitleName() {
		Object obj = getEmployeeFieldValue(75);

		if (obj == null) {
			return "";
		}

		return (String) obj;
	}

	public void setJobTitleName(String strValue) {
		setEmployeeFieldValue(75, strValue);
	}

	public String getPayPolicyName() {
		Object obj = getEmployeeFieldValue(76);

		if (obj == null) {
			return "";
		}

		return (String) obj;
	}

	public void setPayPolicyName(String strValue) {
		setEmployeeFieldValue(76, strValue);
	}

	public String getOrganizationName() {
		Object obj = getEmployeeFieldValue(74);

		if (obj == null) {
			return "";
		}

		return (String) obj;
	}

	public void setOrganizationName(String strValue) {
		setEmployeeFieldValue(74, strValue);
	}

	public String getTeamLeadName() {
		Object obj = getEmployeeFieldValue(83);

		if (obj == null) {
			return "";
		}

		return (String) obj;
	}

	public void setTeamLeadName(String strValue) {
		setEmployeeFieldValue(83, strValue);
	}

	/**
	 * get employee's preference of overtime working time before 1st assigned
	 * activity.
	 */
	public int getOTBefore() {
		return getFieldValueInt(84);
	}

	/**
	 * get employee's preference of overtime working time after last assigned
	 * activity.
	 */
	public int getOTAfter() {
		return getFieldValueInt(85);
	}

	/**
	 * get employee's preference of VTO working time before first assigned
	 * activity
	 */
	public int getVTOAtBeginning() {
		return getFieldValueInt(86);
	}

	/**
	 * get employee's preference of VTO working time after last assigned
	 * activity
	 */
	public int getVTOAtEnd() {
		return getFieldValueInt(87);
	}

	/**
	 * set employee's preference of overtime working time before 1st assigned
	 * activity.
	 */
	public void setOTBefore(int iValue) {
		setFieldValue(84, new Integer(iValue));
	}

	/**
	 * set employee's preference of overtime working time after last assigned
	 * activity.
	 */
	public void setOTAfter(int iValue) {
		setFieldValue(85, new Integer(iValue));
	}

	/**
	 * set employee's preference of VTO working time before first assigned
	 * activity
	 */
	public void setVTOAtBeginning(int iValue) {
		setFieldValue(86, new Integer(iValue));
	}

	/**
	 * set employee's preference of VTO working time after last assigned
	 * activity
	 */
	public void setVTOAtEnd(int iValue) {
		setFieldValue(87, new Integer(iValue));
	}

	/**
	 * process after employee loaded.
	 */
	public void processAfterLoad(Date timeSpot) {
		Collection col = null;
		Iterator it = null;

		// get OT/VTO preference - we always get these
		col = getChildObjects(13);

		if (col == null || col.isEmpty()) {
			setOTBefore(0);
			setOTAfter(0);
			setVTOAtBeginning(0);
			setVTOAtEnd(0);
		} else {
			EmployeeOTVTOPref otvtoPref = (EmployeeOTVTOPref) (col.iterator()
					.next());
			setOTBefore(otvtoPref.getOTBefore());
			setOTAfter(otvtoPref.getOTAfter());
			setVTOAtBeginning(otvtoPref.getVTOAtBeginning());
			setVTOAtEnd(otvtoPref.getVTOAtEnd());
		}

		if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_USERDEFINED) != 0) {
			Collection items = getChildObjects(0);
			if (items != null && !items.isEmpty()) {
				m_employeeUD = m_employeeUD.convert(items);
			}
			// The raw user-defined children are cleared after being folded into m_employeeUD.
			// Calling this method a second time therefore leaves m_employeeUD unchanged.
			clearChildObjectMap(0);
		}

		// Child type 13 (OT/VTO preferences) and type 0 (user-defined) are processed at every
		// detail level. The time-based section below runs only when one of the two time-based bits
		// is set. DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY (0x0102) shares bit 0x0002 with
		// DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY, so either test passes whenever bit 0x0002 is
		// set.
		if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY) == 0
				&& (m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY) == 0) {
			return;
		}

		if (timeSpot == null) {
			timeSpot = new Date();
		}

		// get pay policy assignment
		col = getChildObjects(3);
		if (col != null && !col.isEmpty()) {
			it = col.iterator();
			WorkResourcePayPolicy payPolicy = (WorkResourcePayPolicy) (it
					.next());

			setTimeBasedFieldValue(12,
					payPolicy.getPayPolicyID());
			setTimeBasedFieldValue(
					13,
					payPolicy.getStartTime());

			if (payPolicy.getEndTime() != null) {
				setTimeBasedFieldValue(22,
						payPolicy.getEndTime());
			}
		}
		// Pay policy children are cleared after being copied into fields 12, 13 and 22. Only the
		// first pay policy in iteration order is used.
		clearChildObjectMap(3);

		// get organization history according to timeSpot - effective at time
		// spot
		col = getOrganizationFieldsHistory();

		// The organization history is stored in slot 42 after being sorted.
		// getOrganizationFieldsHistory returns null when there are no assignments; sort passes
		// that null through and getEffectiveAtTime then returns null.
		col = sort(col);
		setTimeBasedFieldValue(
				42, col);

		EmployeeOrganizationDependFields empOrg = (EmployeeOrganizationDependFields) getEffectiveAtTime(
				timeSpot, col);

		if (empOrg != null) {
			// A clone of the time period is stored rather than the history entry itself, so edits
			// made through getOrganizationDependFieldsAssignment do not touch the history list.
			setTimeBasedFieldValue(
					41, empOrg
							.cloneTimePeriod());

			setTimeBasedFieldValue(16, empOrg
					.getOrganizationID());
			setTimeBasedFieldValue(14, empOrg
					.getJobTitleID());
			setTimeBasedFieldValue(18, empOrg
					.getSupervisorID());
			setTimeBasedFieldValue(23, empOrg
					.getTeamLeadID());

			setTimeBasedFieldValue(
					43, empOrg
							.getStartTime());
			setTimeBasedFieldValue(
					44, empOrg
							.getEndTime());
		}

		// get wage assignment effective at timespot
		col = getChildObjects(6);
		// getChildObjects(6) must not return null here, because isEmpty is called on the result
		// without a null check.
		col = sort(col);

		EmployeeWage empWage = null;
		// create default wage assignment when none existed
		if (col.isEmpty()) {
			empWage = new EmployeeWage();

			empWage.setWage(0);
			empWage.setStartTime(getStartTime());
			empWage.setEndTime(getEndTime());
			fillChildObject(6, empWage);
		} else {
			empWage = (EmployeeWage) getEffectiveAtTime(timeSpot, col);
		}

		if (empWage != null) {
			setTimeBasedFieldValue(40, empWage
					.cloneTimePeriod());

			setTimeBasedFieldValue(20, new Double(empWage
					.getWage()));
			setTimeBasedFieldValue(53, empWage
					.getStartTime());
			setTimeBasedFieldValue(54, empWage
					.getEndTime());
		}

		// get proficiency assignment effective at timespot
		col = getChildObjects(11);
		col = sort(col);
		EmployeeProficiency empProficiency = (EmployeeProficiency) getEffectiveAtTime(
				timeSpot, col);

		if (empProficiency != null) {
			setTimeBasedFieldValue(
					36, empProficiency
							.cloneTimePeriod());

			setTimeBasedFieldValue(25,
					new Integer(empProficiency.getProficiency()));
			setTimeBasedFieldValue(45,
					empProficiency.getStartTime());
			setTimeBasedFieldValue(46,
					empProficiency.getEndTime());
		}

		// get minmax assignment effective at timespot - not default
		col = getChildObjects(12);
		col = sort(col);
		EmployeeMinMaxMinutes empMinMax = (EmployeeMinMaxMinutes) getEffectiveAtTime(
				timeSpot, col);

		if (empMinMax != null) {
			setTimeBasedFieldValue(39,
					empMinMax.cloneTimePeriod());

			setTimeBasedFieldValue(27, new Integer(
					empMinMax.getMinMinutes()));
			setTimeBasedFieldValue(28, new Integer(
					empMinMax.getMaxMinutes()));
			setTimeBasedFieldValue(31,
					new Integer(empMinMax.getMaxOTMinsPerDay()));
			setTimeBasedFieldValue(32,
					new Integer(empMinMax.getMaxOTMinsPerWeek()));
			setTimeBasedFieldValue(33,
					new Integer(empMinMax.getMaxVTOHoursPerDay()));
			setTimeBasedFieldValue(34,
					new Integer(empMinMax.getMaxVTOHoursPerWeek()));

			setTimeBasedFieldValue(
					51, empMinMax
							.getStartTime());
			setTimeBasedFieldValue(52,
					empMinMax.getEndTime());
		}

		// get rank history according to timeSpot - effective at time spot
		col = getChildObjects(14);
		col = sort(col);

		EmployeeRank empRank = null;
		// create default rank assignment when none existed
		if (col.isEmpty()) {
			empRank = new EmployeeRank();

			empRank.setRank(1); // every employee should be at least rank level 1.
			empRank.setStartTime(getStartTime());
			empRank.setEndTime(getEndTime());

			fillChildObject(14, empRank);
		} else {
			empRank = (EmployeeRank)getEffectiveAtTime(timeSpot, col);
		}

		if (empRank != null) {
			setTimeBasedFieldValue(37, empRank.cloneTimePeriod());

			setTimeBasedFieldValue(30, new Integer(empRank.getRank()));
			setTimeBasedFieldValue(47, empRank.getStartTime());
			setTimeBasedFieldValue(48, empRank.getEndTime());
		}
		
		// get quality score history according to timeSpot - effective at time spot
		col = getChildObjects(15);
		col = sort(col);

		EmployeeQualityScore empQualityScore = (EmployeeQualityScore) getEffectiveAtTime(timeSpot, col);
		
		if (empQualityScore != null) {
			setTimeBasedFieldValue(38, empQualityScore.cloneTimePeriod());

			setTimeBasedFieldValue(35, new Integer(empQualityScore.getQualityScore()));
			setTimeBasedFieldValue(49, empQualityScore.getStartTime());
			setTimeBasedFieldValue(50, empQualityScore.getEndTime());
		}
		
		// This reads the email (falling back to the person's email contact) and stores the result,
		// so m_emailAddress is filled in after load.
		this.setEmailAddress(this.getEmailAddress());
	}
	
	/**
	 * Does the same work as processAfterLoad(Date), but picks the organization assignment that is
	 * in effect anywhere within the schedule period.
	 */
	public void processAfterLoad(Date spStartDate, Date spEndDate) {
		Collection col = null;
		Iterator it = null;

		// get OT/VTO preference - we always get these
		col = getChildObjects(13);

		if (col == null || col.isEmpty()) {
			setOTBefore(0);
			setOTAfter(0);
			setVTOAtBeginning(0);
			setVTOAtEnd(0);
		} else {
			EmployeeOTVTOPref otvtoPref = (EmployeeOTVTOPref) (col.iterator()
					.next());
			setOTBefore(otvtoPref.getOTBefore());
			setOTAfter(otvtoPref.getOTAfter());
			setVTOAtBeginning(otvtoPref.getVTOAtBeginning());
			setVTOAtEnd(otvtoPref.getVTOAtEnd());
		}

		if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_USERDEFINED) != 0) {
			Collection items = getChildObjects(0);
			if (items != null && !items.isEmpty()) {
				m_employeeUD = m_employeeUD.convert(items);
			}
			clearChildObjectMap(0);
		}

		if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY) == 0
				&& (m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY) == 0) {
			return;
		}

		if (spStartDate == null) {
			spStartDate = new Date();
		}

		// Unlike the single-date overload, the email is resolved here before the time-based data
		// is processed.
		this.setEmailAddress(this.getEmailAddress());

		// get pay policy assignment
		col = getChildObjects(3);
		if (col != null && !col.isEmpty()) {
			it = col.iterator();
			WorkResourcePayPolicy payPolicy = (WorkResourcePayPolicy) (it
					.next());

			setTimeBasedFieldValue(12,
					payPolicy.getPayPolicyID());
			setTimeBasedFieldValue(
					13,
					payPolicy.getStartTime());

			if (payPolicy.getEndTime() != null) {
				setTimeBasedFieldValue(22,
						payPolicy.getEndTime());
			}
		}
		clearChildObjectMap(3);

		// get organization history effective during the schedule period
		col = getOrganizationFieldsHistory();

		col = sort(col);
		setTimeBasedFieldValue(
				42, col);

		// Only the organization record is chosen by overlap with the schedule period. Wage,
		// proficiency, min/max, rank and quality score are all picked by spStartDate alone.
		EmployeeOrganizationDependFields empOrg = (EmployeeOrganizationDependFields) getEffectiveDuringTime(
				spStartDate, spEndDate, col);

		if (empOrg != null) {
			setTimeBasedFieldValue(
					41, empOrg
							.cloneTimePeriod());

			setTimeBasedFieldValue(16, empOrg
					.getOrganizationID());
			setTimeBasedFieldValue(14, empOrg
					.getJobTitleID());
			setTimeBasedFieldValue(18, empOrg
					.getSupervisorID());
			setTimeBasedFieldValue(23, empOrg
					.getTeamLeadID());

			setTimeBasedFieldValue(
					43, empOrg
							.getStartTime());
			setTimeBasedFieldValue(
					44, empOrg
							.getEndTime());
		}

		// get wage assignment effective at start date
		col = getChildObjects(6);
		col = sort(col);

		EmployeeWage empWage = null;
		// create default wage assignment when none existed
		if (col.isEmpty()) {
			empWage = new EmployeeWage();

			empWage.setWage(0);
			empWage.setStartTime(getStartTime());
			empWage.setEndTime(getEndTime());
			fillChildObject(6, empWage);
		} else {
			empWage = (EmployeeWage) getEffectiveAtTime(spStartDate, col);
		}

		if (empWage != null) {
			setTimeBasedFieldValue(40, empWage
					.cloneTimePeriod());

			setTimeBasedFieldValue(20, new Double(empWage
					.getWage()));
			setTimeBasedFieldValue(53, empWage
					.getStartTime());
			setTimeBasedFieldValue(54, empWage
					.getEndTime());
		}

		// get proficiency assignment effective at start date
		col = getChildObjects(11);
		col = sort(col);
		EmployeeProficiency empProficiency = (EmployeeProficiency) getEffectiveAtTime(
				spStartDate, col);

		if (empProficiency != null) {
			setTimeBasedFieldValue(
					36, empProficiency
							.cloneTimePeriod());

			setTimeBasedFieldValue(25,
					new Integer(empProficiency.getProficiency()));
			setTimeBasedFieldValue(45,
					empProficiency.getStartTime());
			setTimeBasedFieldValue(46,
					empProficiency.getEndTime());
		}

		// get minmax assignment effective at start date - not default
		col = getChildObjects(12);
		col = sort(col);
		EmployeeMinMaxMinutes empMinMax = (EmployeeMinMaxMinutes) getEffectiveAtTime(
				spStartDate, col);

		if (empMinMax != null) {
			setTimeBasedFieldValue(39,
					empMinMax.cloneTimePeriod());

			setTimeBasedFieldValue(27, new Integer(
					empMinMax.getMinMinutes()));
			setTimeBasedFieldValue(28, new Integer(
					empMinMax.getMaxMinutes()));
			setTimeBasedFieldValue(31,
					new Integer(empMinMax.getMaxOTMinsPerDay()));
			setTimeBasedFieldValue(32,
					new Integer(empMinMax.getMaxOTMinsPerWeek()));
			setTimeBasedFieldValue(33,
					new Integer(empMinMax.getMaxVTOHoursPerDay()));
			setTimeBasedFieldValue(34,
					new Integer(empMinMax.getMaxVTOHoursPerWeek()));

			setTimeBasedFieldValue(
					51, empMinMax
							.getStartTime());
			setTimeBasedFieldValue(52,
					empMinMax.getEndTime());
		}

		// get rank history effective at start date
		col = getChildObjects(14);
		col = sort(col);

		EmployeeRank empRank = null;
		// create default rank assignment when none existed
		if (col.isEmpty()) {
			empRank = new EmployeeRank();

			empRank.setRank(1); // every employee should be at least rank level 1.
			empRank.setStartTime(getStartTime());
			empRank.setEndTime(getEndTime());

			fillChildObject(14, empRank);
		} else {
			empRank = (EmployeeRank)getEffectiveAtTime(spStartDate, col);
		}

		if (empRank != null) {
			setTimeBasedFieldValue(37, empRank.cloneTimePeriod());

			setTimeBasedFieldValue(30, new Integer(empRank.getRank()));
			setTimeBasedFieldValue(47, empRank.getStartTime());
			setTimeBasedFieldValue(48, empRank.getEndTime());
		}
		
		// get quality score history effective at start date
		col = getChildObjects(15);
		col = sort(col);

		EmployeeQualityScore empQualityScore = (EmployeeQualityScore) getEffectiveAtTime(spStartDate, col);
		
		if (empQualityScore != null) {
			setTimeBasedFieldValue(38, empQualityScore.cloneTimePeriod());

			setTimeBasedFieldValue(35, new Integer(empQualityScore.getQualityScore()));
			setTimeBasedFieldValue(49, empQualityScore.getStartTime());
			setTimeBasedFieldValue(50, empQualityScore.getEndTime());
		}
	}

	/**
	 * process employee before save to DB
	 */
	public void processEffectivityBeforeSave() {
		// Each block copies the flat time-based fields back into their assignment objects before
		// saving. A block runs only when its start-date field is set or multi-valued, and fields
		// holding MULTIVALUE are left as they are.
		if (getFieldValue(43) != null
				|| isFieldMultiValue(43)) {
			if (!isFieldMultiValue(16)) {
				setOrganizationID(getFieldValueID(16));
			}

			if (!isFieldMultiValue(43)) {
				setOrganziationDependFieldsStartDate((Date) getFieldValue(43));
			}
			if (!isFieldMultiValue(44)) {
				setOrganziationDependFieldsEndDate((Date) getFieldValue(44));
			}
			if (!isFieldMultiValue(14)) {
				setJobTitleID(getFieldValueID(14));
			}
			if (!isFieldMultiValue(23)) {
				setTeamLeadID(getFieldValueID(23));
			}
			if (!isFieldMultiValue(18)) {
				setSupervisorID(getFieldValueID(18));
			}

		}

		if (getFieldValue(53) != null
				|| isFieldMultiValue(53)) {
			if (!isFieldMultiValue(20)) {
				setWage(getFieldValueDouble(20));
			}
			if (!isFieldMultiValue(53)) {
				setWageStartDate((Date) getFieldValue(53));
			}
			if (!isFieldMultiValue(54)) {
				setWageEndDate((Date) getFieldValue(54));
			}
		}

		if (getFieldValue(45) != null
				|| isFieldMultiValue(45)) {
			if (!isFieldMultiValue(25)) {
				setProficiency(getFieldValueInt(25));
			}
			if (!isFieldMultiValue(45)) {
				setProficiencyStartDate((Date) getFieldValue(45));
			}
			if (!isFieldMultiValue(46)) {
				setProficiencyEndDate((Date) getFieldValue(46));
			}
		}

		// With no min/max start date, the period falls back to the employee's start and end time.
		// Line 3126 can then overwrite that end time with field 52 if field 52 is not
		// multi-valued.
		if (getFieldValue(51) != null) {
			if (!isFieldMultiValue(51)) {
				setMinMaxStartDate((Date) getFieldValue(51));
			}
		} else {
			// no min/max start date: use the employee's start and end time
			if (!isFieldMultiValue(51)) {
				setMinMaxStartDate((Date) getFieldValue(4));
				setMinMaxEndDate((Date) getFieldValue(5));
			}
		}
		/*
		 * minMinutes
		 */
		if (!isFieldMultiValue(27)) {
			setMinMinutes(getFieldValueInt(27));
		}

		/*
		 * maxMinutes
		 */
		if (!isFieldMultiValue(28)) {
			setMaxMinutes(getFieldValueInt(28));
		}

		if (!isFieldMultiValue(31)) {
			setMaxOTMinutesPerDay(getFieldValueInt(31));
		}

		if (!isFieldMultiValue(32)) {
			setMaxOTMinutesPerWeek(getFieldValueInt(32));
		}

		if (!isFieldMultiValue(33)) {
			setMaxVTOHoursPerDay(getFieldValueInt(33));
		}

		if (!isFieldMultiValue(34)) {
			setMaxVTOHoursPerWeek(getFieldValueInt(34));
		}

		if (!isFieldMultiValue(52)) {
			setMinMaxEndDate((Date) getFieldValue(52));
		}

		if (getFieldValue(47) != null
				|| isFieldMultiValue(47)) {
			if (!isFieldMultiValue(30)) {
				setRank(getFieldValueInt(30));
			}

			if (!isFieldMultiValue(47)) {
				setRankStartDate((Date) getFieldValue(47));
			}

			if (!isFieldMultiValue(48)) {
				setRankEndDate((Date) getFieldValue(48));
			}
		}

		if (getFieldValue(49) != null
				|| isFieldMultiValue(49)) {
			if (!isFieldMultiValue(35)) {
				setQualityScore(getFieldValueInt(35));
			}

			if (!isFieldMultiValue(49)) {
				setQualityScoreStartDate((Date) getFieldValue(49));
			}

			if (!isFieldMultiValue(50)) {
				setQualityScoreEndDate((Date) getFieldValue(50));
			}
		}
	}

	/**
	 * sort an employee field in descending order.
	 * 
	 * @param col
	 *            collection of employee field.
	 * @return sorted collection.
	 */
	private Collection sort(Collection col) {
		if (col != null && col.size() > 1) {
			// sort() works in place only when a re-sort would change the order: it copies the
			// list, sorts the copy descending and re-sorts the caller's list only if the two
			// differ. The cast assumes every collection passed here is an ArrayList; any other
			// Collection type fails with ClassCastException. Null input and lists of size 0 or 1
			// come back unchanged.
			ArrayList testList = new ArrayList((ArrayList) col);
			Collections.sort(testList, Collections.reverseOrder());
			if (!testList.equals((ArrayList) col)) {
				Collections.sort((ArrayList) col, Collections.reverseOrder());
			}
		}
		return col;
	}

	/**
	 * gets organization fields history, one entry per organization assignment
	 * 
	 * @return <code> Collection</code> of
	 *         <code>EmployeeOrganizationDependFields</code>
	 */
	private Collection getOrganizationFieldsHistory() {
		Collection orgCol = getChildObjects(2);
		if (orgCol != null && !orgCol.isEmpty()) {
			Collection tempList = null;

			Date timeSpot = null;

			ArrayList orgFieldsHistroy = new ArrayList(orgCol.size());
			EmployeeOrganizationDependFields fields = null;

			WorkResourceAssignment orgAssignment = null;
			EmployeeJobTitle jobTitleAssignment = null;
			EmployeeSupervisor supervisorAssignment = null;
			EmployeeTeamLead teamLeadAssignment = null;
			
			for (Iterator i = orgCol.iterator(); i.hasNext();) {
				orgAssignment = (WorkResourceAssignment) i.next();

				// timeSpot is assigned but never read inside this loop.
				timeSpot = orgAssignment.getStartTime();

				fields = new EmployeeOrganizationDependFields();

				fields
						.setOrgAssisgnmentID(orgAssignment.getID());
				fields.setParentID(orgAssignment.getParentID());
				fields.setOrganizationID(orgAssignment.getOrganizationID());

				fields.setStartTime(orgAssignment.getStartTime());
				fields.setEndTime(orgAssignment.getEndTime());

				String timeZoneString = orgAssignment.getTimeZone();
				if (timeZoneString != null && timeZoneString.length() > 0) {
					fields.setTimeZone(TimeZone.getTimeZone(timeZoneString));
				}

				// store jobtitle info
				tempList = getChildObjects(4);
				jobTitleAssignment = (EmployeeJobTitle) getEffectiveInTheExactRange(
						tempList, orgAssignment.getStartTime(), orgAssignment
								.getEndTime());

				if (jobTitleAssignment != null) {
					fields.setJobTitleAssisgnmentID(jobTitleAssignment
							.getID());
					fields.setJobTitleID(jobTitleAssignment
							.getJobTitleID());
				}

				// store supervisor info
				tempList = getChildObjects(5);
				supervisorAssignment = (EmployeeSupervisor) getEffectiveInTheExactRange(
						tempList, orgAssignment.getStartTime(), orgAssignment
								.getEndTime());

				if (supervisorAssignment != null) {
					fields.setSupervisorAssisgnmentID(supervisorAssignment
							.getID());
					fields.setSupervisorID(supervisorAssignment
							.getSupervisorID());
				}

				// store teamlead info
				tempList = getChildObjects(10);
				teamLeadAssignment = (EmployeeTeamLead) getEffectiveInTheExactRange(
						tempList, orgAssignment.getStartTime(), orgAssignment
								.getEndTime());

				if (teamLeadAssignment != null) {
					fields
							.setTeamLeadAssisgnmentID(teamLeadAssignment
									.getID());
					fields.setTeamLeadID(teamLeadAssignment
							.getTeamLeadID());
				}

				orgFieldsHistroy.add(fields);
			}

			return orgFieldsHistroy;
		}
		return null;
	}

	/**
	 * get effective employee object in exact range.
	 * 
	 * @param col
	 *            the collection of employee time based property.
	 * @param start
	 *            property whose start time stamp equals to specified param.
	 * @param end
	 *            property whose effective end time stamp equals to specified
	 *            param.
	 * @return	employee object in the specified time range.
	 */
	private Object getEffectiveInTheExactRange(Collection col, Date start,
			Date end) {
		if ((col != null) && !col.isEmpty()) {
			WRTimeProperty field = null;

			for (Iterator i = col.iterator(); i.hasNext();) {
				field = (WRTimeProperty) i.next();

				// Start times must match exactly, and the end time must also match, where a null
				// end only matches a null end. A child with a null start time throws here.
				if (field.getStartTime().equals(start)
						&& ValueObjectUtil.isValueEqual(field.getEndTime(), end)) {
					return field;
				}
			}

			return null;
		}

		return null;
	}

	/**
	 * get effective employee object at specified time.
	 * 
	 * @param timeSpot
	 *            the time stamp.
	 * @param col
	 *            the collection of employee time based property.
	 * @return the employee object effective at the specified time.
	 */
	private Object getEffectiveAtTime(Date timeSpot, Collection col) {
		if ((col != null) && !col.isEmpty()) {
			ArrayList list = ((ArrayList) col);

			// The list is expected to be sorted descending (newest start first), so the last
			// element is the earliest assignment. It is the fallback when timeSpot falls before
			// every start time.
			WRTimeProperty firstAssignment = (WRTimeProperty) (list.get(list
					.size() - 1));

			WRTimeProperty field = null;
			Date start = null;
			Date end = null;
			
			// Walking newest to oldest, the first entry whose start is at or before timeSpot is
			// the one in effect. Example: with starts of Mar 1, Feb 1 and Jan 1 and a timeSpot of
			// Feb 15, the Feb 1 entry is returned. End times are never checked, so an assignment
			// that has already ended still matches.
			for (Iterator i = col.iterator(); i.hasNext();) {
				field = (WRTimeProperty) i.next();

				start = field.getStartTime();

				if (start.before(timeSpot) || start.equals(timeSpot)) {
					return field;
				}
			}

			// didn't find, just the first one
			return firstAssignment;
		}

		return null;
	}

	/**
	 * Get any effective employee objects during the specified time range.
	 * 
	 * @param spStartDate
	 *            starting time.
	 * @param spEndDate
	 *            end time.
	 * @param employeeOrganizationsCollection
	 *            the collection of employee assignment.
	 * @return the employee objects during the time range.
	 */
	private Object getEffectiveDuringTime(Date spStartDate, Date spEndDate,
			Collection<WRTimeProperty> employeeOrganizationsCollection) {

		// method to scan the entire collection of WRTimeProperty
		// looking for any effective employee during the time range
		// of the schedule period

		WRTimeProperty employeeOrganization = null;

		if ((employeeOrganizationsCollection != null)
				&& !employeeOrganizationsCollection.isEmpty()) {
			ArrayList list = ((ArrayList) employeeOrganizationsCollection);

			WRTimeProperty firstEmployeeOrganization =
					(WRTimeProperty) (list.get(list.size() - 1));

			Date start = null;

			for (Iterator i =
					employeeOrganizationsCollection.iterator(); i.hasNext();) {
				employeeOrganization = (WRTimeProperty) i.next();

				start = employeeOrganization.getStartTime();

				// first check if the 'start' is BEFORE 'spStartDate'
				// then check if 'start' is equal to 'spStartDate'
				// then check if 'start' is AFTER 'spStartDate' but before
				// 'spEndDate
				// if none of the conditions met then keep scanning
				// if scan is done, then just return the first assignment.

				if (start.before(spStartDate) || start.equals(spStartDate)
						|| (start.after(spStartDate) && !start.after(spEndDate))) {
					return employeeOrganization;
				}
			}

			// didn't find, just the first one
			return firstEmployeeOrganization;
		}

		// This point is reached only for a null or empty collection, and employeeOrganization is
		// then still null.
		return employeeOrganization;
	}

	/**
	 * process user defined field before update.
	 * 
	 * @param UDADefinitionMap
	 *            the user defined map.
	 */
	public void processUserDefinedBeforeUpdate(Map UDADefinitionMap) {
		if (m_employeeUD != null && !m_employeeUD.isEmpty()) {
			Collection<WorkResourceUDA> udaList =
					m_employeeUD.convertToWorkResourceUDA(UDADefinitionMap);

			WorkResourceUDA uda = null;

			for (Iterator<WorkResourceUDA> i = udaList.iterator(); i.hasNext();) {
				uda = i.next();

				createChildObject(
						0,
						uda);
			}
		}
	}

	/**
	 * process user defined field before create.
	 * 
	 * @param UDADefinitionMap
	 *            the user defined map.
	 */
	public void processUserDefinedBeforeCreate(Map UDADefinitionMap) {
		processUserDefinedBeforeUpdate(UDADefinitionMap);
	}

	// time based field support
	/**
	 * get effective date at GMT time
	 */
	private Date getEffectiveDateGMT(int iFieldIndex) {
		// A detail-level exception while reading the field yields null. For the date conversions,
		// that null means "nothing to convert".
		Date dtGMT = null;

		try {
			if (iFieldIndex == 4) {
				dtGMT = getStartTime();
			} else if (iFieldIndex == 5) {
				dtGMT = getEndTime();
			} else {
				dtGMT = (Date) getTimeBasedFieldValue(iFieldIndex);
			}
		} catch (BbmDataNotAvailableException e) {
		}

		return dtGMT;
	}

	/**
	 * Set GMT effective date.
	 * 
	 * @param iFieldIndex
	 *            field ID.
	 * @param dtGMT
	 *            GMT date.
	 */
	private void setEffectiveDateGMT(int iFieldIndex, Date dtGMT) {
		if (iFieldIndex == 4) {
			setStartTime(dtGMT);
		} else if (iFieldIndex == 5) {
			setEndTime(dtGMT);
		} else {
			setTimeBasedFieldValue(iFieldIndex, dtGMT);
		}
	}

	/**
	 * get local (not GMT) effective date.
	 * 
	 * @param iFieldIndex
	 *            The field index.
	 * @return the local date value.
	 */
	public LocalDate getEffectiveDateLocal(int iFieldIndex) {
		// Markers (NullObject, MultiValueObject) read as null, the same as an absent key.
		Object objValue = m_mapEffectiveDates.get(NumberFactory
				.newInteger(iFieldIndex));

		if (objValue == null || objValue instanceof NullObject
				|| objValue instanceof MultiValueObject) {
			return null;
		}
		return (LocalDate) objValue;
	}

	/**
	 * set local date value.
	 * 
	 * @param iFieldIndex
	 *            field index.
	 * @param dtValue
	 *            local date value.
	 */
	public void setEffectiveDateLocal(int iFieldIndex, LocalDate dtValue) {
		m_mapEffectiveDates.put(NumberFactory.newInteger(iFieldIndex), dtValue);
	}

	/**
	 * check if local date field is null
	 * 
	 * @param iFieldIndex
	 *            the field index.
	 * @return true if local date is null. False if not null
	 */
	private boolean isEffectiveDateLocalNull(int iFieldIndex) {
		Object objValue = m_mapEffectiveDates.get(NumberFactory
				.newInteger(iFieldIndex));
		return (objValue != null && objValue instanceof NullObject);
	}

	/**
	 * Set local date field NULL.
	 * 
	 * @param iFieldIndex
	 *            the field index.
	 */
	private void setEffectiveDateLocalNull(int iFieldIndex) {
		m_mapEffectiveDates.put(NumberFactory.newInteger(iFieldIndex),
				m_nullObject);
	}

	/**
	 * check if local date field is multi value object.
	 * 
	 * @param iFieldIndex
	 *            field index.
	 * @return true if local date is multi value.
	 */
	private boolean isEffectiveDateLocalMultiValue(int iFieldIndex) {
		Object objValue = m_mapEffectiveDates.get(NumberFactory
				.newInteger(iFieldIndex));
		return (objValue != null && objValue instanceof MultiValueObject);
	}

	/**
	 * set local date field MULTIVALUE.
	 * 
	 * @param iFieldIndex
	 *            field index.
	 */
	private void setEffectiveDateLocalMultiValue(int iFieldIndex) {
		m_mapEffectiveDates.put(NumberFactory.newInteger(iFieldIndex),
				m_multiValueObject);
	}

	/**
	 * convert local date to gmt date.
	 * 
	 * @param dtLocal
	 *            local date.
	 * @param tz
	 *            the time zone.
	 * @return GMT date.
	 */
	private Date convertLocalToGMT(LocalDate dtLocal, TimeZone tz) {
		int iYear = dtLocal.get(Calendar.YEAR);
		int iMonth = dtLocal.get(Calendar.MONTH);
		int iDay = dtLocal.get(Calendar.DAY_OF_MONTH);

		// set time zone to specified (organization or schedule group)
		Calendar cal = Calendar.getInstance(tz);
		// This builds midnight at the start of that local calendar day in tz. Example: Mar 5 in a
		// zone at UTC-5 becomes 05:00 UTC on Mar 5.
		cal.set(iYear, iMonth, iDay, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTime();
	}

	/**
	 * convert effective date to local date after load
	 * 
	 * @param colWRAssignments
	 *            collection of WorkResourceAssignments
	 * @param iFieldIndex
	 *            field index regarding date
	 */
	private void convertEffectiveDateAfterLoad(Collection colWRAssignments,
			int iFieldIndex) {
		Date dt = getEffectiveDateGMT(iFieldIndex);

		if (dt == null) {
			return;
		}

		// use the time zone of the assignment related to this date
		WorkResourceAssignment wka = WorkResourceAssignment
				.getRelatedWRAssignment(colWRAssignments, dt);
		// The zone of the assignment covering the date is used when one exists, otherwise the JVM
		// default zone.
		TimeZone tz = (wka != null) ? wka.getStartTimeZone() : TimeZone
				.getDefault();

		Calendar cal = Calendar.getInstance(tz);
		cal.setTime(dt);
		cal.set(Calendar.MILLISECOND, 0); // GMT time with milliseconds=0 in
											// local calendar
		int iYear = cal.get(Calendar.YEAR);
		int iMonth = cal.get(Calendar.MONTH);
		int iDay = cal.get(Calendar.DAY_OF_MONTH);

		// The key here is new Integer(index) while other places use NumberFactory.newInteger. Both
		// rely on Integer equality for map lookups.
		m_mapEffectiveDates.put(new Integer(iFieldIndex), new LocalDate(iYear,
				iMonth, iDay, 0, 0));
	}

	public void convertEffectivityDateAfterLoad(Collection colWRAssignments) {
		convertEffectiveDateAfterLoad(colWRAssignments,
				15);
		convertEffectiveDateAfterLoad(colWRAssignments,
				19);
		convertEffectiveDateAfterLoad(colWRAssignments,
				21);
		convertEffectiveDateAfterLoad(colWRAssignments,
				13);
		convertEffectiveDateAfterLoad(colWRAssignments,
				17);
		convertEffectiveDateAfterLoad(colWRAssignments,
				4);
		convertEffectiveDateAfterLoad(colWRAssignments, 5);
		convertEffectiveDateAfterLoad(colWRAssignments,
				24);
		convertEffectiveDateAfterLoad(colWRAssignments,
				26);
		convertEffectiveDateAfterLoad(colWRAssignments,
				29);
	}

	/**
	 * convert effective date before create
	 * 
	 * @param tzOrganization
	 *            time zone organization
	 * @param iFieldIndex
	 *            field index for effective date field
	 */
	private void convertEffectiveDateBeforeCreate(TimeZone tzOrganization,
			int iFieldIndex) {
		Date dt = getEffectiveDateGMT(iFieldIndex);

		// A GMT value that is already present wins, and the local date is converted only when the
		// GMT field is empty.
		if (dt != null) {
			return; // GMT date already set
		}
		LocalDate dtLocal = getEffectiveDateLocal(iFieldIndex);

		if (dtLocal == null) {
			return;
		}

		dt = convertLocalToGMT(dtLocal, tzOrganization);
		setEffectiveDateGMT(iFieldIndex, dt);
	}

	private void convertEffectiveDateBeforeUpdate(Collection colWRAssignments,
			int iFieldIndex) {
		Date dt = getEffectiveDateGMT(iFieldIndex);

		if (dt != null) {
			return; // GMT date already set
		}
		LocalDate dtLocal = getEffectiveDateLocal(iFieldIndex);

		if (dtLocal == null) {
			return;
		}

		// keep the date part only
		dtLocal = new LocalDate(dtLocal.get(Calendar.YEAR), dtLocal
				.get(Calendar.MONTH), dtLocal.get(Calendar.DAY_OF_MONTH), 0, 0);

		WorkResourceAssignment wa = WorkResourceAssignment
				.getRelatedWRAssignment(colWRAssignments, dtLocal);
		TimeZone tz = (wa == null) ? TimeZone.getDefault() : wa
				.getStartTimeZone();

		dt = convertLocalToGMT(dtLocal, tz);
		setEffectiveDateGMT(iFieldIndex, dt);
	}

	/**
	 * convert effective date before create
	 * 
	 * @param tzOrganization
	 *            TimeZone
	 */
	public void convertEffectiveDateBeforeCreate(TimeZone tzOrganization) {
		TimeZone tz = (tzOrganization == null) ? TimeZone.getDefault()
				: tzOrganization;

		convertEffectiveDateBeforeCreate(tz, 15);
		convertEffectiveDateBeforeCreate(tz,
				19);
		convertEffectiveDateBeforeCreate(tz, 21);
		convertEffectiveDateBeforeCreate(tz,
				13);
		convertEffectiveDateBeforeCreate(tz,
				17);
		convertEffectiveDateBeforeCreate(tz, 4);
		convertEffectiveDateBeforeCreate(tz, 5);
		convertEffectiveDateBeforeCreate(tz,
				24);
		convertEffectiveDateBeforeCreate(tz,
				26);
		convertEffectiveDateBeforeCreate(tz,
				29);
	}

	public void convertOrganizationDateBeforeUpdate(TimeZone tzOrganization) {
		convertEffectiveDateBeforeCreate(tzOrganization,
				17);
	}

	/**
	 * wage effective date before organization assignment effective date
	 * 
	 * @return true if wage change before organization change
	 */
	private boolean isWageChangeBeforeOrg() {
		// This compares the local wage date (key 21) with the local organization date (key 17) by
		// instant. It returns false if either is missing.
		LocalDate dtWage = getEffectiveDateLocal(21);

		if (dtWage == null) {
			return false;
		}

		LocalDate dtOrg = getEffectiveDateLocal(17);

		if (dtOrg == null) {
			return false;
		}

		return dtWage.getTime().getTime() < dtOrg.getTime().getTime();
	}

	/**
	 * convert effective date before update
	 * 
	 * @param colWRAssignments
	 *            collection of workresource assignments
	 * @param tzOrganization
	 *            TimeZone
	 * @param bOrgChanged
	 *            true if organization change
	 */
	public void convertEffectiveDateBeforeUpdate(Collection colWRAssignments,
			TimeZone tzOrganization, boolean bOrgChanged) {

		if (!bOrgChanged) // organization not changed: use the time zone of
							// the related assignment
		{
			convertEffectiveDateBeforeUpdate(colWRAssignments,
					15);
			convertEffectiveDateBeforeUpdate(colWRAssignments,
					19);
			convertEffectiveDateBeforeUpdate(colWRAssignments,
					21);
			convertEffectiveDateBeforeUpdate(colWRAssignments,
					13);
			convertEffectiveDateBeforeUpdate(colWRAssignments,
					24);
			convertEffectiveDateBeforeUpdate(colWRAssignments,
					26);
			convertEffectiveDateBeforeUpdate(colWRAssignments,
					29);
		} else // organization has been changed: use the organization's time
				// zone

		{
			// all except wage
			convertEffectiveDateBeforeCreate(tzOrganization,
					15);
			convertEffectiveDateBeforeCreate(tzOrganization,
					19);
			convertEffectiveDateBeforeCreate(tzOrganization,
					13);
			convertEffectiveDateBeforeCreate(tzOrganization,
					24);
			convertEffectiveDateBeforeCreate(tzOrganization,
					26);
			convertEffectiveDateBeforeCreate(tzOrganization,
					29);

			// a wage change before the organization change uses the related
			// assignment's time zone
			if (isWageChangeBeforeOrg()) {
				convertEffectiveDateBeforeUpdate(colWRAssignments,
						21);
			} else {
				convertEffectiveDateBeforeCreate(tzOrganization,
						21);
			}
		}

		// process start/end time
		Iterator it = colWRAssignments.iterator();
		WorkResourceAssignment waFirst = (WorkResourceAssignment) it.next();
		WorkResourceAssignment waLast = waFirst;

		while (it.hasNext()) {
			waLast = (WorkResourceAssignment) it.next();
		}

		convertEffectiveDateBeforeCreate(waFirst.getStartTimeZone(),
				4);
		convertEffectiveDateBeforeCreate(waLast.getStartTimeZone(),
				5);
	}

	/**
	 * has effective dates.
	 * 
	 * @return true if this employee has effective dates. false if not.
	 */
	public boolean hasEffectiveDates() {
		// getTimeBasedFieldValue may throw SecureFieldError for fields the mask hides.
		return !m_mapEffectiveDates.isEmpty() || getStartTime() != null
				|| getEndTime() != null
				|| getTimeBasedFieldValue(15) != null
				|| getTimeBasedFieldValue(19) != null
				|| getTimeBasedFieldValue(21) != null
				|| getTimeBasedFieldValue(13) != null
				|| getTimeBasedFieldValue(17) != null
				|| getTimeBasedFieldValue(24) != null
				|| getTimeBasedFieldValue(26) != null
				|| getTimeBasedFieldValue(29) != null
				|| getTimeBasedFieldValue(41) != null
				|| getTimeBasedFieldValue(40) != null
				|| getTimeBasedFieldValue(39) != null
				|| getTimeBasedFieldValue(36) != null
				|| getTimeBasedFieldValue(37) != null
				|| getTimeBasedFieldValue(38) != null;
	}

	@Override
	public boolean isFieldNull(int fieldID) {
		if (fieldID <= 11) {
			return super.isFieldNull(fieldID);
		}

		if (fieldID <= 55) { // check and return time
								// based field
			checkTimeBasedPropertyLoaded();

			return isTimeBasedFieldNull(fieldID);
		}

		if (fieldID <= 63) {
			if (m_personInner == null) {
				return true;
			}

			return m_personInner
					.isFieldNull((fieldID - 56) + 1);
		}

		if (fieldID <= 73) {
			return isUserDefinedNull(fieldID - 64);
		}

		if (fieldID <= 87) {
			return isExtendedFieldNull(fieldID - 74);
		}

		switch (fieldID) {
		case 88:
			return isEffectiveDateLocalNull(88);

		case 89:
			return isEffectiveDateLocalNull(89);

		case 90:
			return isEffectiveDateLocalNull(90);

		case 91:
			return isEffectiveDateLocalNull(91);

		case 93:
			return isEffectiveDateLocalNull(19);

		case 94:
			return isEffectiveDateLocalNull(15);

		case 92:
			return isEffectiveDateLocalNull(13);

		case 95:
			return isEffectiveDateLocalNull(95);

		case 96:
			return isEffectiveDateLocalNull(96);

		case 97:
			return isEffectiveDateLocalNull(97);

		case 98:
			return isEffectiveDateLocalNull(98);

		case 102:
			return isEffectiveDateLocalNull(102);

		case 103:
			return isEffectiveDateLocalNull(103);

		case 99:
			return isEffectiveDateLocalNull(24);

		case 100:
			return isEffectiveDateLocalNull(26);

		case 101:
			return isEffectiveDateLocalNull(29);
		// An unknown ID reports true, both here and in isFieldMultiValue.
		default:
			return true;
		}
	}

	@Override
	public void setFieldNull(int fieldID) {
		if (fieldID <= 11) {
			super.setFieldNull(fieldID);
			return;
		}

		if (fieldID <= 55) { // time based field
			setTimeBasedFieldNull(fieldID);
			return;
		}

		if (fieldID <= 63) {
			if (m_personInner == null) {
				m_personInner = new Person();
			}

			m_personInner.setFieldNull((fieldID - 56) + 1);
			return;
		}

		if (fieldID <= 73) {
			setUserDefinedNull(fieldID - 64);
			return;
		}

		if (fieldID <= 87) {
			setExtendedFieldNull(fieldID - 74);
			return;
		}

		switch (fieldID) {
		case 88:
			setEffectiveDateLocalNull(88);
			break;

		case 89:
			setEffectiveDateLocalNull(89);
			break;

		case 90:
			setEffectiveDateLocalNull(90);
			break;

		case 91:
			setEffectiveDateLocalNull(91);
			break;

		case 93:
			setEffectiveDateLocalNull(19);
			break;

		case 94:
			setEffectiveDateLocalNull(15);
			break;

		case 92:
			setEffectiveDateLocalNull(13);
			break;

		case 95:
			setEffectiveDateLocalNull(95);
			break;

		case 96:
			setEffectiveDateLocalNull(96);
			break;

		case 97:
			setEffectiveDateLocalNull(97);
			break;

		case 98:
			setEffectiveDateLocalNull(98);
			break;

		case 102:
			setEffectiveDateLocalNull(102);
			break;

		case 103:
			setEffectiveDateLocalNull(103);
			break;

		case 99:
			setEffectiveDateLocalNull(24);
			break;

		case 100:
			setEffectiveDateLocalNull(26);
			break;

		case 101:
			setEffectiveDateLocalNull(29);
			break;
		}

	}

	@Override
	public boolean isFieldMultiValue(int fieldID) {
		if (fieldID <= 11) {
			return super.isFieldMultiValue(fieldID);
		}

		if (fieldID <= 55) { // check and return time
								// based field
			checkTimeBasedPropertyLoaded();

			return isTimeBasedFieldMultiValue(fieldID);
		}

		if (fieldID <= 63) {
			if (m_personInner == null) {
				return true;
			}

			return m_personInner
					.isFieldMultiValue((fieldID - 56) + 1);
		}

		if (fieldID <= 73) {
			return isUserDefinedMultiValue(fieldID - 64);
		}

		if (fieldID <= 87) {
			return isExtendedFieldMultiValue(fieldID - 74);
		}

		switch (fieldID) {
		case 88:
			// Fields 88 and 89 check keys 4 and 5 here, while the get, set and null paths use keys
			// 88 and 89.
			return isEffectiveDateLocalMultiValue(4);

		case 89:
			return isEffectiveDateLocalMultiValue(5);

		case 90:
			return isEffectiveDateLocalMultiValue(90);

		case 91:
			return isEffectiveDateLocalMultiValue(91);

		case 93:
			return isEffectiveDateLocalMultiValue(19);

		case 94:
			return isEffectiveDateLocalMultiValue(15);

		case 92:
			return isEffectiveDateLocalMultiValue(13);

		case 95:
			return isEffectiveDateLocalMultiValue(95);

		case 96:
			return isEffectiveDateLocalMultiValue(96);

		case 97:
			return isEffectiveDateLocalMultiValue(97);

		case 98:
			return isEffectiveDateLocalMultiValue(98);

		case 102:
			return isEffectiveDateLocalMultiValue(102);

		case 103:
			return isEffectiveDateLocalMultiValue(103);

		case 99:
			return isEffectiveDateLocalMultiValue(24);

		case 100:
			return isEffectiveDateLocalMultiValue(26);

		case 101:
			return isEffectiveDateLocalMultiValue(29);
		default:
			return true;
		}

	}

	@Override
	public void setFieldMultiValue(int fieldID) {
		if (fieldID <= 11) {
			super.setFieldMultiValue(fieldID);
			return;
		}

		if (fieldID <= 55) { // time based field
			setTimeBasedFieldMultiValue(fieldID);
			return;
		}

		if (fieldID <= 63) {
			if (m_personInner == null) {
				m_personInner = new Person();
			}

			m_personInner
					.setFieldMultiValue((fieldID - 56) + 1);
			return;
		}

		if (fieldID <= 73) {
			setUserDefinedMultiValue(fieldID - 64);
			return;
		}

		if (fieldID <= 87) {
			setExtendedFieldMultiValue(fieldID - 74);
			return;
		}

		switch (fieldID) {
		case 88:
			setEffectiveDateLocalMultiValue(4);
			break;

		case 89:
			setEffectiveDateLocalMultiValue(5);
			break;

		case 90:
			setEffectiveDateLocalMultiValue(90);
			break;

		case 91:
			setEffectiveDateLocalMultiValue(91);
			break;

		case 93:
			setEffectiveDateLocalMultiValue(19);
			break;

		case 94:
			setEffectiveDateLocalMultiValue(15);
			break;

		case 92:
			setEffectiveDateLocalMultiValue(13);
			break;

		case 95:
			setEffectiveDateLocalMultiValue(95);
			break;

		case 96:
			setEffectiveDateLocalMultiValue(96);
			break;

		case 97:
			setEffectiveDateLocalMultiValue(97);
			break;

		case 98:
			setEffectiveDateLocalMultiValue(98);
			break;

		case 102:
			setEffectiveDateLocalMultiValue(102);
			break;

		case 103:
			setEffectiveDateLocalMultiValue(103);
			break;

		case 99:
			setEffectiveDateLocalMultiValue(24);
			break;

		case 100:
			setEffectiveDateLocalMultiValue(26);
			break;

		case 101:
			setEffectiveDateLocalMultiValue(29);
			break;
		}

	}

	/**
	 * timeoff collection.
	 */
	Collection m_colMultiEditTimeOffs;

	/**
	 * multi-edit office address.
	 */
	PersonAddress m_multiEditOfficeAddress;

	public Collection getMultiEditTimeOffs() {
		if (m_colMultiEditTimeOffs == null) {
			return Collections.EMPTY_LIST;
		}
		return m_colMultiEditTimeOffs;
	}

	public void setMultiEditTimeOffs(Collection colTimeOffs) {
		m_colMultiEditTimeOffs = colTimeOffs;
	}

	// part of GUI cache layer
	public PersonAddress getMultiEditOfficeAddress() {
		return m_multiEditOfficeAddress;
	}

	public void setMultiEditOfficeAddress(PersonAddress officeAddress) {
		m_multiEditOfficeAddress = officeAddress;
	}

	// cache layer for employee timeoff update. contains all the ids and
	// time stamps
	// which are requested to be updated
	private HashMap m_multiEditIDAndTimeStamps = null;

	@Override
	public void setMultiEditIDs(Collection col) {
		if (m_multiEditIDAndTimeStamps == null) {
			m_multiEditIDAndTimeStamps = new HashMap();
		}

		Iterator it = col.iterator();
		while (it.hasNext()) {
			addMultiEditIDs((ID) it.next());
		}
	}

	@Override
	public void addMultiEditIDs(ID id) {
		if (m_multiEditIDAndTimeStamps == null)
			m_multiEditIDAndTimeStamps = new HashMap();

		Object obj = m_multiEditIDAndTimeStamps.get(id);

		if (obj == null)
		{
			// A single space marks an ID that has no timestamp yet, and an existing timestamp is
			// never replaced.
			m_multiEditIDAndTimeStamps.put(id, " "); // do not overwrite
		}

	}

	public void addMultiEditIDAndTimeStamp(ID id, String strTimestamp) {
		if (m_multiEditIDAndTimeStamps == null)
			m_multiEditIDAndTimeStamps = new HashMap();

		m_multiEditIDAndTimeStamps.put(id, strTimestamp);
	}

	// hide GUI cache details
	public void setMultiEditViewDate(Date dtView) {
		if (dtView == null) {
			m_dtViewDate = new Date();
		} else {
			m_dtViewDate = dtView;
		}
	}

	/**
	 * view date.
	 */
	private Date m_dtViewDate;

	public Date getMultiEditViewDate() {
		return m_dtViewDate;
	}

	@Override
	public Collection getMultiEditIDs() {
		if (m_multiEditIDAndTimeStamps == null) {
			return null;
		}

		return m_multiEditIDAndTimeStamps.keySet();
	}

	public HashMap getMultiEditIDAndTimestamps() {
		return m_multiEditIDAndTimeStamps;
	}

	/**
	 * The format is viewDate,timeOffYear,id1,ts1,id2,ts2 with " " when there is no view date.
	 * HashMap order is unspecified, but the ID/timestamp pairs stay together.
	 */
	@Override
	public String getMultiEditIDsInString() {
		if (m_multiEditIDAndTimeStamps == null
				|| m_multiEditIDAndTimeStamps.isEmpty())
			return "";

		StringBuffer strValue = new StringBuffer();
		if (m_dtViewDate != null) {
			strValue.append(Long.toString(m_dtViewDate.getTime()))
					.append(",");
		} else {
			strValue.append(" ,");
		}
		strValue.append(m_iTimeOffYear).append(",");

		Map.Entry entry;
		Iterator it = m_multiEditIDAndTimeStamps.entrySet().iterator();
		while (it.hasNext()) {
			entry = (Map.Entry) it.next();

			ID id = (ID) entry.getKey();
			strValue.append(id).append(",");

			strValue.append((String) entry.getValue());
			if (it.hasNext()) // not the last, add ','
			{
				strValue.append(",");
			}
		}

		return strValue.toString();
	}

	@Override
	public void setMultiEditIDsInString(String strValue) {
		// StringTokenizer skips empty tokens, so a lone space token (" ") is what keeps the
		// ID/timestamp pairs aligned. A blank first token means no view date; any other
		// non-numeric first token throws NumberFormatException.
		StringTokenizer stToken = new StringTokenizer(strValue, ",");

		m_multiEditIDAndTimeStamps = new HashMap();

		if (stToken.hasMoreTokens()) {
			String strViewDate = stToken.nextToken().trim();
			m_dtViewDate = (strViewDate.length() == 0) ? null
					: new Date(Long.parseLong(strViewDate));
		}

		if (stToken.hasMoreTokens()) {
			m_iTimeOffYear = Integer
					.parseInt(stToken.nextToken());
		}

		while (stToken.hasMoreTokens()) {
			ID id = new ID(stToken.nextToken());

			String strTimestamp = " "; // placeholder when no time stamp given

			if (stToken.hasMoreTokens()) {
				strTimestamp = stToken.nextToken();
			}

			m_multiEditIDAndTimeStamps.put(id, strTimestamp);
		}

	}

	// merged in timeoff info, five years per item starting one year before
	// the time off year
	private ArrayList m_arrTimeOffs;
	private int m_iTimeOffYear = -1;

	public void processTimeOffAfterLoad(int iYear) {
		m_iTimeOffYear = iYear;

		m_arrTimeOffs = new ArrayList();

		Collection colDefault = getTimeOffDefaults();
		Collection colYearly = getTimeOffYearlys();

		HashMap mapDefault = ValueObjectUtil.indexBy(colDefault,
				2);
		HashMap mapYearlyAct = ValueObjectUtil.groupByField(
				2,
				colYearly);

		HashSet setActivityIDs = new HashSet(mapDefault.keySet());
		setActivityIDs.addAll(mapYearlyAct.keySet());

		// When there are no keys by activity, only the activity-category rows are produced.
		if (setActivityIDs.isEmpty()) {
			m_arrTimeOffs.addAll(convertTimeOffYearlyForActivityCat(colYearly,
					iYear));
			return;
		}

		Iterator it = setActivityIDs.iterator();
		ID idActivity;
		EmployeeTimeOff item;

		while (it.hasNext()) {
			idActivity = (ID) it.next();
			item = new EmployeeTimeOff();

			item.setActivityID(idActivity);
			item.setEmployeeID(getID());

			EmployeeTimeOffDefault itemDefault = (EmployeeTimeOffDefault) mapDefault
					.get(idActivity);

			if (itemDefault != null) {
				item.setHoursPerDay(itemDefault.getHoursPerDay());
				item.setHoursPerWeek(itemDefault.getHoursPerWeek());
				item.setActivityName(itemDefault.getActivityName());
				item.setDefaultID(itemDefault.getID());
			}

			Collection colYearlyTemp = (Collection) mapYearlyAct.get(idActivity);

			if (colYearlyTemp != null && !colYearlyTemp.isEmpty()) {
				Iterator itYearly = colYearlyTemp.iterator();
				EmployeeTimeOffYearly itemYearly;
				int iYearTmp;

				while (itYearly.hasNext()) {
					itemYearly = (EmployeeTimeOffYearly) itYearly.next();
					item.setActivityName(itemYearly.getActivityName());

					iYearTmp = itemYearly.getCalendarYear();

					// Years are stored at offset year − iYear + 1, and 0..4 are kept. Example:
					// with iYear 2010, year 2009 goes to slot 0 and 2013 to slot 4.
					iYearTmp = iYearTmp - iYear + 1;

					// filter all data except iYear - 1, iYear, iYear + 1,
					// iYear + 2, iYear + 3
					if (iYearTmp < 0 || iYearTmp >= 5)
						continue;

					item.setHoursByYear(iYearTmp, itemYearly.getHoursPerYear());
					item.setAccrualRateByYear(iYearTmp, itemYearly
							.getAccrualRateForYear());
					item.setYearlyID(iYearTmp, itemYearly.getID());
				}
			}
			// ok, add it and iterates next
			m_arrTimeOffs.add(item);
		}

		// also, append a list to convert activity category
		m_arrTimeOffs.addAll(convertTimeOffYearlyForActivityCat(colYearly, iYear));
	}

	public Collection convertTimeOffYearlyForActivityCat(Collection colYearly,
			int iYear) {
		Collection returnList = new ArrayList();

		HashMap mapYearlyActCat = ValueObjectUtil.groupByField(
				3,
				colYearly);

		HashSet setActCatIDs = new HashSet(mapYearlyActCat.keySet());
		// This adds the same key set to itself a second time, which changes nothing.
		setActCatIDs.addAll(mapYearlyActCat.keySet());

		if (setActCatIDs.isEmpty()) {
			return Collections.EMPTY_LIST;
		}

		Iterator it = setActCatIDs.iterator();
		ID idActCat;
		EmployeeTimeOff item;

		while (it.hasNext()) {
			idActCat = (ID) it.next();
			item = new EmployeeTimeOff();

			item.setActivityCategoryID(idActCat);
			item.setEmployeeID(getID());

			Collection colYearlyTemp = (Collection) mapYearlyActCat.get(idActCat);

			if (colYearlyTemp != null && !colYearlyTemp.isEmpty()) {
				Iterator itYearly = colYearlyTemp.iterator();
				EmployeeTimeOffYearly itemYearly;
				int iYearTmp;

				while (itYearly.hasNext()) {
					itemYearly = (EmployeeTimeOffYearly) itYearly.next();
					item.setActivityName(itemYearly.getActivityName());

					iYearTmp = itemYearly.getCalendarYear();

					iYearTmp = iYearTmp - iYear + 1;

					// filter all data except iYear - 1, iYear, iYear + 1,
					// iYear + 2, iYear + 3
					if (iYearTmp < 0 || iYearTmp >= 5)
						continue;

					item.setHoursByYear(iYearTmp, itemYearly.getHoursPerYear());
					item.setAccrualRateByYear(iYearTmp, itemYearly
							.getAccrualRateForYear());
					item.setYearlyID(iYearTmp, itemYearly.getID());
				}
			}
			// ok, add it and iterates next
			returnList.add(item);
		}

		return returnList;
	}

	public void processTimeOffBeforeSave() {
		if (m_arrTimeOffs == null || m_arrTimeOffs.isEmpty()) {
			return;
		}

		Iterator it = m_arrTimeOffs.iterator();
		EmployeeTimeOff item;

		while (it.hasNext()) {
			item = (EmployeeTimeOff) it.next();

			EmployeeTimeOffDefault itemDefault = new EmployeeTimeOffDefault();

			// Defaults are written only for activity rows (no category) that have hours per day or
			// week set. An existing default ID leads to an update, otherwise the default is added.
			if (item.getActivityCategoryID() == null
					&& (item.getFieldValue(8) != null || item
							.getFieldValue(9) != null)) {
				ID idDefault = item.getDefaultID();

				if (idDefault != null) {
					itemDefault.setID(idDefault);
				}

				itemDefault.setActivityID(item.getActivityID());
				itemDefault.setHoursPerDay(item.getHoursPerDay());
				itemDefault.setHoursPerWeek(item.getHoursPerWeek());

				if (idDefault != null) {
					updateTimeOffDefault(itemDefault);
				} else {
					addTimeOffDefault(itemDefault);
				}
			}

			for (int i = 0; i < 5; i++) {
				if (item.getHoursByYearInObject(i) != null
						|| item.getAccrualRateByYearInObject(i) != null) {
					EmployeeTimeOffYearly itemYearly = new EmployeeTimeOffYearly();

					itemYearly.setHoursPerYear(item.getHoursByYear(i));
					itemYearly.setAccrualRateForYear(item.getAccrualRateByYear(i));

					ID idYearly = item.getYearlyID(i);

					if (idYearly != null) {
						itemYearly.setID(idYearly);
						updateTimeOffYearly(itemYearly);
					} else {
						// New yearly rows turn the slot back into a calendar year. Example: with
						// time-off year 2010, slot 0 becomes 2009.
						itemYearly.setCalendarYear(getTimeOffYear() + i - 1);
						itemYearly.setActivityID(item.getActivityID());
						itemYearly.setActivityCategoryID(item.getActivityCategoryID());
						addTimeOffYearly(itemYearly);
					}
				}
			}
		}
	}

	// encode a few things for cache layer

	public String getIDInString() {
		StringBuffer strValue = new StringBuffer();

		if (m_dtViewDate != null) {
			strValue.append(Long.toString(m_dtViewDate.getTime())).append(",");
		} else {
			strValue.append("-1,");
		}

		ID id = getID();

		strValue.append(id == null ? "-1" : id.toString()).append(",");
		// When no time-off year is set, the string carries "2003". "-1" stands for a missing view
		// date or ID, and setIDInString reads these back.
		strValue.append(m_iTimeOffYear == -1 ? "2003" : Integer
				.toString(m_iTimeOffYear));

		return strValue.toString();
	}

	public String getDataSourceIdent(String datasourceName) {
		if (datasourceName == null || datasourceName.length() <= 0)
			return null;
		Collection coll = getDataSources();
		if (coll == null || coll.size() <= 0)
			return null;

		Iterator iter = coll.iterator();
		while (iter.hasNext()) {
			EmployeeDataSource ds = (EmployeeDataSource) iter.next();
			// Matching is case-insensitive by name, the first match wins, and a null data source
			// name throws.
			if (ds.getDataSourceName().equalsIgnoreCase(datasourceName)) {
				return ds.getExternalEmpIdent();
			}
		}
		return null;
	}

	public void setIDInString(String strValue) {
		StringTokenizer stToken = new StringTokenizer(strValue, ",");

		if (stToken.hasMoreTokens()) {
			String str = stToken.nextToken();

			// A "-1" view date is read back as the current time.
			if (str.equals("-1")) {
				m_dtViewDate = new Date();
			} else {
				m_dtViewDate = new Date(Long.parseLong(str));
			}
		}

		if (stToken.hasMoreTokens()) {
			String str = stToken.nextToken();

			if (!str.equals("-1")) {
				setID(new ID(str));
			}
		}

		if (stToken.hasMoreTokens()) {
			m_iTimeOffYear = Integer
					.parseInt(stToken.nextToken());
		}
	}

	public int getTimeOffYear() {
		return m_iTimeOffYear;
	}

	public void setTimeOffYear(int iYear) {
		m_iTimeOffYear = iYear;
	}

	/**
	 * Falls back to the JVM default zone when no entry matches or the matching entry has no zone.
	 */
	public TimeZone getTimeZone(Date gmtDate) {
		Collection orgHistory = getOrganizationDependFieldsHistroy();

		EmployeeOrganizationDependFields empOrg = (EmployeeOrganizationDependFields) getEffectiveAtTime(
				gmtDate, orgHistory);

		if ((empOrg != null) && (empOrg.getTimeZone() != null)) {
			return empOrg.getTimeZone();
		}
		return TimeZone.getDefault();
	}

	public TimeZone getTimeZone(LocalDate localDate) {
		Collection<EmployeeOrganizationDependFields> orgHistory =
				getOrganizationDependFieldsHistroy();

		LocalDate start;
		LocalDate end;

		// This throws if no history is stored (null). Matching is start-inclusive and
		// end-exclusive in the entry's own zone, with a null end meaning open-ended.
		for (EmployeeOrganizationDependFields eodf : orgHistory) {

			start = new LocalDate(eodf.getStartTime(), eodf.getTimeZone());

			if (eodf.getEndTime() != null)
				end = new LocalDate(eodf.getEndTime(), eodf.getTimeZone());
			else
				end = null;

			if ((localDate.after(start) || localDate.equals(start))
					&& ((end == null) || localDate.before(end))) {
				return eodf.getTimeZone();
			}
		}
		return TimeZone.getDefault();
	}
	
    public void setPoolingRules(Collection rules) {
        this.m_poolingRules = rules;
    }

	public void setOrgChangedDate(Date orgChangedDt) {
		m_orgChangedDt = orgChangedDt;
		
	}
	
	public Date getOrgChangedDate() {
		return m_orgChangedDt;
	}
	
	private Date m_orgChangedDt = null;

	@XmlElement
	String m_emailAddress = "";
	
	@XmlElement
	String m_displayName = "";
	
	@XmlElement
	String m_timeZone = "";

	private static Map<String, List<IValidator>> validatorMap = new HashMap<String, List<IValidator>>();
	/**
	 * Map error code
	 * 
	 */
	private static Map<String, IVOErrorCode> validationErrorMap = new HashMap<String, IVOErrorCode>();
	static {

		addValidatorToMap("firstName",
				new FirstNameValidator());
		addValidatorToMap("middleInitial",
				new MiddleInitialValidator());
		addValidatorToMap("suffix",
				new SuffixValidator());
		addValidatorToMap("lastName",
				new LastNameValidator());
		addValidatorToMap("email",
				new EmailValidator());
		addValidatorToMap("organizationID",
				new NullValidator());
		addValidatorToMap("organizationName",
				new OrgNameValidator());

		validationErrorMap.put(
				"firstName" + ":"
						+ ErrorCode.InvalidFirstName,
				EmployeeErrorCode.InvalidFirstName);
		validationErrorMap.put(
				"middleInitial" + ":"
						+ ErrorCode.InvalidMiddleInitial,
				EmployeeErrorCode.InvalidMiddleInitial);
		validationErrorMap.put("suffix" + ":"
				+ ErrorCode.InvalidSuffix, EmployeeErrorCode.InvalidSuffix);
		validationErrorMap.put("lastName" + ":"
				+ ErrorCode.InvalidLastName, EmployeeErrorCode.InvalidLastName);
		validationErrorMap.put("organizationName" + ":"
				+ ErrorCode.InvalidOrgName, EmployeeErrorCode.InvalidOrgName);
		validationErrorMap.put("email" + ":"
				+ ErrorCode.InvalidEmail, EmployeeErrorCode.InvalidEmail);
		validationErrorMap
				.put("supervisorName" + ":"
						+ ErrorCode.MissingSupervisorName,
						EmployeeErrorCode.MissingSupervisorName);
		validationErrorMap
				.put("supervisorName" + ":"
						+ ErrorCode.MissingIsSupervisorFlag,
						EmployeeErrorCode.MissingIsSupervisorFlag);
		validationErrorMap
				.put("supervisorName" + ":"
						+ ErrorCode.SupervisorNotInEmployeeOrgHierarchy,
						EmployeeErrorCode.SupervisorNotInEmployeeOrgHierarchy);
		validationErrorMap.put("teamLeadName"
				+ ":" + ErrorCode.MissingTeamLeadName,
				EmployeeErrorCode.MissingTeamLeadName);
		validationErrorMap.put("teamLeadName"
				+ ":" + ErrorCode.MissingIsTeamLeadFlag,
				EmployeeErrorCode.MissingIsTeamLeadFlag);
		validationErrorMap.put("teamLeadName"
				+ ":" + ErrorCode.TeamLeadNotInEmployeeOrgHierarchy,
				EmployeeErrorCode.TeamLeadNotInEmployeeOrgHierarchy);

		validationErrorMap
				.put("dataSources" + ":"
						+ ErrorCode.InValidDataSource,
						EmployeeErrorCode.InValidDataSource);
		validationErrorMap
				.put("dataSources" + ":"
						+ ErrorCode.InValidExtension,
						EmployeeErrorCode.InValidExtension);
		validationErrorMap.put("dataSources"
				+ ":" + ErrorCode.DuplicateEmployeeId,
				EmployeeErrorCode.DuplicateEmployeeId);
		validationErrorMap.put("dataSources"
				+ ":" + ErrorCode.DuplicateExtensionId,
				EmployeeErrorCode.DuplicateExtensionId);
		validationErrorMap.put("dataSources"
				+ ":" + ErrorCode.BothEmpAndExt,
				EmployeeErrorCode.BothEmpAndExt);
		
		validationErrorMap.put("organizationID"
				+ ":" + ErrorCode.NilValue,
				EmployeeErrorCode.NullOrganization);
		
		validationErrorMap.put("firstName"
				+ ":" + ErrorCode.InvalidCharFirstName,
				EmployeeErrorCode.InvalidCharFirstName);
		validationErrorMap.put("organizationName"
				+ ":" + ErrorCode.InvalidCharOrgName,
				EmployeeErrorCode.InvalidCharOrgName);
		validationErrorMap.put("lastName"
				+ ":" + ErrorCode.InvalidCharLastName,
				EmployeeErrorCode.InvalidCharLastName);
		
		validationErrorMap.put("middleInitial"
				+ ":" + ErrorCode.InvalidCharMiddleInitial,
				EmployeeErrorCode.InvalidCharMiddleInitial);
		
		validationErrorMap.put("suffix"
				+ ":" + ErrorCode.InvalidCharSuffix,
				EmployeeErrorCode.InvalidCharSuffix);
		validationErrorMap.put("lastName"
				+ ":" + ErrorCode.TooLongLastName,
				EmployeeErrorCode.TooLongLastName);
		validationErrorMap.put("firstName"
				+ ":" + ErrorCode.TooLongFirstName,
				EmployeeErrorCode.TooLongFirstName);

	}

	/**
	 * Several validators can be registered per field name, and they are kept in registration
	 * order.
	 */
	private static void addValidatorToMap(String fieldName,
			IValidator validator) {
		List<IValidator> validatorList = validatorMap.get(fieldName);
		if (validatorList == null) {
			validatorList = new ArrayList<IValidator>();
		}
		validatorList.add(validator);
		validatorMap.put(fieldName, validatorList);
	}

	@Override
	protected Map<String, List<IValidator>> getFieldValidators() {
		return validatorMap;

	}

	@Override
	public IVOErrorCode mapErrorCode(String fieldName, ErrorCode errorCode) {

		// Keys have the form field + ":" + errorCode. An unmapped pair returns null.
		return validationErrorMap.get(fieldName + ":" + errorCode);
	}
	
	@XmlElement
	private ID m_ultraOrgID = null ;

	public String getEmail() {
		Person p = getPerson();

		if (p != null) {
			Collection contacts = p.getPersonContacts();
			if (contacts != null && contacts.size() > 0) {
				for (Object contact : contacts) {
					PersonContact emailContact = (PersonContact)contact;
					// A contact with a null method ID throws here.
					if (emailContact != null && emailContact.getContactMethodID().equals(ContactMethod.ID_Email))
						return emailContact.getValue();
				}
			}
		}
		return null;
	}

	 public ID getUltraOrgID() {
			return m_ultraOrgID;
		}

	public void setUltraOrgID(ID ultraOrgID) {
			m_ultraOrgID = ultraOrgID;
		}

}
