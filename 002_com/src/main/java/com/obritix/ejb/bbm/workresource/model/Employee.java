/*
 * Holds one employee as a value object whose numbered fields come from several stores. IDs up to
 * 11 live in the base class, 12 to 56 in a flat array of time-based values, 57 to 64 in an inner
 * Person, 65 to 74 in user-defined data, 75 to 88 in extended slots, and 89 and up as local dates
 * in a map. After a load, processAfterLoad picks the record in effect from each child history and
 * copies its values into the flat fields. Before a save, processEffectivityBeforeSave copies
 * edited flat fields back onto the assignment objects, and the convertEffective methods turn local
 * dates into GMT instants using time zones from work resource assignments. A detail-level bit mask
 * records which parts were loaded, and a secure-field mask decides which fields may be read. The
 * class also rebuilds time-off rows per year, round-trips multi-edit ID lists through
 * comma-separated strings, and keeps static validator and error-code maps.
 */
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
 * Value object representing an Employee.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class Employee extends ValueObjectRoot implements WorkResource, PersonName {
    private static final long serialVersionUID = 1L;

    /**
     * Logger used by getEmployeeFieldValue to record reads that fail, so that method can return
     * null instead of passing the exception on.
     */
    private static Category m_cat = Log.initCategory(Employee.class.getName());
    /**
     * Milliseconds in one day, 1000 * 60 * 60 * 24 = 86,400,000. getSeniority divides elapsed
     * milliseconds by this to get whole days.
     */
    private static final long m_millisInDay = 1000 * 60 * 60 * 24;

    /**
     * Bit flags combined into m_lDetailLevel. Each getter for an optional part ANDs the level with
     * its flag and throws BbmDataNotAvailableException when the result is zero, so these values
     * must stay distinct bits or unions of bits.
     */
    public static final int DETAIL_LEVEL_EMPLOYEE_BASIC =
        0x0001;
    public static final int DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY =
        0x0002;
    /**
     * Holds two bits, 0x0100 and 0x0002, so a test against this value passes when either one is
     * set. For example, a detail level of 0x0002 alone gives 0x0002 & 0x0102 = 0x0002, which is
     * non-zero, and the history check passes.
     */
    public static final int DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY =
        0x0102;
    public static final int DETAIL_LEVEL_EMPLOYEE_CONTACT =
        0x0004;
    public static final int DETAIL_LEVEL_EMPLOYEE_ADDRESS =
        0x0008;
    public static final int DETAIL_LEVEL_EMPLOYEE_USERDEFINED =
        0x10;
    public static final int DETAIL_LEVEL_EMPLOYEE_DATASOURCE =
        0x0020;
    public static final int DETAIL_LEVEL_EMPLOYEE_TIMEOFFDEFAULT =
        0x0040;
    public static final int DETAIL_LEVEL_EMPLOYEE_TIMEOFFYEARLY =
        0x0080;
    /**
     * Union 0x0040 | 0x0080 = 0x00C0, so getTimeOffs passes when either the default bit or the
     * yearly bit is loaded. The separate default and yearly getters each still need their own bit.
     */
    public static final int DETAIL_LEVEL_EMPLOYEE_TIMEOFF =
        DETAIL_LEVEL_EMPLOYEE_TIMEOFFDEFAULT | DETAIL_LEVEL_EMPLOYEE_TIMEOFFYEARLY;
    public static final int DETAIL_LEVEL_EMPLOYEE_LOCALDATE =   
        0x200;



    public static final short
    WAGE_RATE_TYPE_HOURLY  = 0,
    WAGE_RATE_TYPE_MONTHLY = 1,
    WAGE_RATE_TYPE_YEARLY  = 2;

    //type
    public static final int
        OBJECT_EMPLOYEE = 1,
        OBJECT_EMPLOYEE_HOMEADDRESS     = 2,
        OBJECT_SEC_EMPLOYEE_HOMEADDRESS = 26,
        OBJECT_EMPLOYEE_OFFICEADDRESS   = 3,
        OBJECT_EMPLOYEE_DATASOURCE      = 5,
        OBJECT_EMPLOYEE_CONTACT         = 4;
        

    public static final ID 
        MYSELF_AS_SUPERVISOR = new ID(-1111),
        MYSELF_AS_TEAMLEAD = new ID(-1111);

    /**
     * Secure-field rights keyed by SecureFieldKey(object, field), with SecureFieldRight values.
     * Null means no mask: every field is then viewable and editable. setSecureMask fills it at
     * most once.
     */
    private HashMap m_mapMask = null;
    /**
     * Tri-state flags: -1 unset, 0 false, 1 true. isViewable and isReadOnly only test for 0, so
     * while a flag is unset both report true.
     */
    private short m_iViewable = -1;
    private short m_iReadOnly = -1;
    private boolean m_bCanTerminate = true;
    private boolean m_bCanDelete = true;

    private int m_NumChat = 0;

    public int getNumChat()
    {
    	return m_NumChat;
    }
    
    public void setNumChat(int numChat)
    {
    	m_NumChat = numChat;
    }


    /**
     * Only the first non-null mask takes effect; later calls are ignored once a mask is stored. A
     * call with null leaves the field null, so a later call can still install a mask.
     */
    public void setSecureMask(HashMap m)
    {
        if (m_mapMask != null)
            return;
        m_mapMask = m;
    }

    /**
     * With no mask every field is viewable. With a mask, a field that has no entry is hidden, so
     * the mask must list every field that should be readable; iObject selects which record the
     * rights apply to.
     */
    public boolean isFieldViewable(int iObject,int iField)
    {
        if (m_mapMask == null)
            return true;

        // the employee badge is secured through field 6
        if (iField == 2)
            iField = 6;

        Object obj = m_mapMask.get (new SecureFieldKey(iObject,iField));
        if (obj == null)
            return false;

        SecureFieldRight sf = (SecureFieldRight) obj;
        return sf.isViewable();
    }

    /**
     * Defaults are the reverse of isFieldViewable: no mask means editable, while a mask without an
     * entry for the field makes it read-only.
     */
    public boolean isFieldReadOnly(int iObject,int iField)
    {
        if (m_mapMask == null)
            return false;

        // the employee badge is secured through field 6
        if (iField == 2)
            iField = 6;

        Object obj = m_mapMask.get (new SecureFieldKey(iObject,iField));
        if (obj == null)
            return true;

        SecureFieldRight sf = (SecureFieldRight) obj;
        return sf.isReadOnly();
    }

    /**
     * Object code 1 is OBJECT_EMPLOYEE, so the single-argument overloads check rights on the
     * employee record itself.
     */
    public boolean isFieldViewable (int iFieldID)
    {
        return isFieldViewable (1, iFieldID);
    }

    /**
     * Throws SecureFieldError naming the field when the mask hides it under object 1. The IDs
     * listed below skip the mask check entirely and stay readable even when the mask has no entry
     * for them. 41 is the slot holding the organization-dependent assignment; the others are
     * local-date IDs above 88.
     */
    private void checkViewableField (int iFieldID,String strFieldName)
    {
        if (iFieldID == 96 ||
            iFieldID == 97 ||
            iFieldID == 98 ||
            iFieldID == 99 ||
            iFieldID == 91 ||
            iFieldID == 92 ||
            iFieldID == 103 ||
            iFieldID == 104 ||
            iFieldID == 41)
        {
            return;
        }

        if (!isFieldViewable(iFieldID))
            throw new SecureFieldError(strFieldName);
    }

    public boolean isFieldReadOnly (int iFieldID)
    {
        return isFieldReadOnly (1, iFieldID);
    }

    /**
     * Once a value is set, a later true is ignored but a later false still applies, so visibility
     * can only be narrowed. For example, setViewable(false) followed by setViewable(true) leaves
     * the object not viewable.
     */
    public void setViewable (boolean bViewable)
    {
        if (m_iViewable != -1)
        {
            if (bViewable)
                return;
        }

        m_iViewable = bViewable ? (short)1 : (short)0;
    }

    public boolean isViewable()
    {
        return (m_iViewable != 0);
    }

    /**
     * Mirror of setViewable: once set, a later false is ignored and a later true still applies, so
     * an object marked read-only stays read-only.
     */
    public void setReadOnly (boolean bReadOnly)
    {
        if (m_iReadOnly != -1)
        {
            if (!bReadOnly)
                return;
        }

        m_iReadOnly = bReadOnly ? (short)1 : (short)0;
    }

    public boolean isReadOnly()
    {
        return (m_iReadOnly != 0);
    }

    /**
     * Plain flags without the sticky rule used by setViewable and setReadOnly; both start as true
     * and take whatever value is set last.
     */
    public void setCanTerminate (boolean bCanTerminate)
    {
        m_bCanTerminate = bCanTerminate;
    }

    public boolean canTerminate()
    {
        return m_bCanTerminate;
    }
    public void setCanDelete (boolean bCanDelete)
    {
        m_bCanDelete = bCanDelete;
    }

    public boolean canDelete()
    {
        return m_bCanDelete;
    }



    //////////////////////////////////////////////////////////////////////////
    // Extended Fields.

    private Object[] m_arrExtendedFields = new Object[14];
    /**
     * User-defined values for field IDs 65 to 74. processAfterLoad replaces the holder from child
     * type 0, and processUserDefinedBeforeUpdate turns it back into child objects.
     */
    private EmployeeUserDefined m_employeeUD = new EmployeeUserDefined();

    /**
     * Extended slots hold either a plain value or one of the base class's shared null and
     * multi-value marker objects. IDs here are slot indexes 0 to 13, that is, field ID minus 75.
     */
    public boolean isExtendedFieldNull(int iFieldID)
    {
        return m_arrExtendedFields[iFieldID] instanceof NullObject;
    }

    public void setExtendedFieldNull(int iFieldID)
    {
        // Stores the shared null marker. The slot then reads as null through
        // getExtendedFieldValue, but isExtendedFieldNull can tell it apart from a slot that was
        // never set.
        m_arrExtendedFields[iFieldID] = m_nullObject;
    }

    public boolean isExtendedFieldMultiValue(int iFieldID)
    {
        return m_arrExtendedFields[iFieldID] instanceof MultiValueObject;
    }

    public void setExtendedFieldMultiValue(int iFieldID)
    {
        m_arrExtendedFields[iFieldID] = m_multiValueObject;
    }

    /**
     * Returns null for an empty slot and for either marker alike; use isExtendedFieldNull or
     * isExtendedFieldMultiValue to tell them apart. An index outside 0 to 13 throws
     * ArrayIndexOutOfBoundsException.
     */
    public Object getExtendedFieldValue(int iFieldID)
    {
        if (m_arrExtendedFields[iFieldID] == null ||
            isExtendedFieldNull(iFieldID) ||
            isExtendedFieldMultiValue(iFieldID))
        {
            return null;
        }

        return m_arrExtendedFields[iFieldID];
    }

    /**
     * Stores the value as given, null included. A plain null reads like the null marker here, but
     * isExtendedFieldNull reports false for it.
     */
    public void setExtendedFieldValue(int iFieldID, Object value)
    {
        m_arrExtendedFields[iFieldID] = value;
    }

    boolean m_bWhosIn = true;

    public  void setLoggedIn (boolean bValue)
    {
        m_bWhosIn = bValue;
    }

    public boolean isLoggedIn()
    {
        return m_bWhosIn;
    }


    //////////////////////////////////////////////////////////////////////////
    // attributes representing the field values.

    private Object[] m_tbFieldValues = new Object[45];
    /**
     * Local dates keyed by Integer. Keys mix field IDs (89, 90, 91, 92, 96 to 99, 103, 104) with
     * time-based field IDs (13, 15, 19, 24, 26, 29), plus 4, 5, 17 and 21, which the after-load
     * conversion writes. Values are LocalDate objects or a null or multi-value marker.
     */
    private HashMap m_mapEffectiveDates = new HashMap();

    //////////////////////////////////////////////////////////////////////////
    // static constant variables and methods shared among all instances.

    private static FieldInfo m_fieldInfo = new EmployeeFieldInfo();

    /**
     * 0x01ff sets every bit from 0x0001 through 0x0100, so a new Employee treats every optional
     * part as loaded. The only exception is the 0x0200 local-date flag, which lies outside this
     * value.
     */
    public static final long DETAIL_LEVEL_ALL = 0x01ff;

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * Starts at DETAIL_LEVEL_ALL. processAfterLoad reads it to decide which child data to flatten,
     * and each optional getter reads it to decide whether to throw.
     */
    private long m_lDetailLevel = DETAIL_LEVEL_ALL;

    /**
     * Created on first use by any setter for IDs 57 to 64. While it is null, name getters return
     * empty strings, getBirthDay returns null and getFieldValue returns null for those IDs.
     */
    private Person   m_personInner = null;
    private WorkResourceInner m_wrInner = null;
    private String   userName = null;
    private ID userId = null;

    public long getDetailLevel()
    {
        return m_lDetailLevel;
    }

    public void setDetailLevel(long lDetailLevel)
    {
        m_lDetailLevel = lDetailLevel;
    }

    /**
     * Only time-based field IDs 12 to 56 are sortable. Between them, the test for 0 and 1 and the
     * range test return false for every other ID.
     */
    public static boolean isSortable (int iField)
    {
        if (iField == 0 ||
            iField == 1)
        {
            return false;
        }

        if (iField >= 12 &&
            iField <= 56)
            return true;

        return false;
    }


    //////////////////////////////////////////////////////////////////////////
    //

    /**
     * Returns the object that represents the specified field value.
     */
    public Object getFieldValue (int fieldID)
    {
        // Field 0 skips the secure-field check; any other ID throws SecureFieldError when masked,
        // unless it is on the exempt list in checkViewableField. The branches below route by
        // range: ID 58 reads person field 58 - 57 + 1 = 2, ID 70 reads user-defined index 5, and
        // ID 85 reads extended slot 10.
        if(fieldID != 0)
        {
            checkViewableField(fieldID,"EmployeeField");
        }

        // IDs 0 to 11, which include 1 for the person ID and 11 for the tenant ID, are stored by
        // the base class.
        if (fieldID <= 11)
        {
            return super.getFieldValue(fieldID);
        }
        else
        if (fieldID <= 56)
        {
            // in workresource table.
            checkTimeBasedPropertyLoaded();
            // Time-based IDs need detail bit 0x0002. The array index is ID minus 12, so ID 12 is
            // slot 0 and ID 56 is slot 44, the last of the 45 slots.
            return getTimeBasedFieldValue (fieldID);
        }
        else
        if (fieldID <= 64)
        {
            // A missing Person reads as null here and is not created; only the setters create it.
            if (m_personInner == null)
                return null;

            // in person table.
            return m_personInner.getFieldValue (fieldID - 57 + 1);
        }
        else
        if (fieldID <= 74)
        {
            // in EmpUserDefined table
            return getUserDefined(fieldID - 65);
        }
        else
        if (fieldID <= 88)
        {
            // Extended Fields.
            return getExtendedFieldValue(fieldID - 75);
        }
        else
        if (fieldID == 89)
        {
            // IDs 89 to 104 return LocalDate values from m_mapEffectiveDates. Several translate to
            // a different map key through the named getters, for example 94 reads key 19 and 100
            // reads key 24.
            return getStartTimeLocal ();
        }
        else
        if (fieldID == 90)
        {
            return getEndTimeLocal();
        }
        else
        if (fieldID == 91)
        {
            return getOrganizationEffectiveDateLocal();
        }
        else
        if (fieldID == 92)
        {
            return getEffectiveDateLocal (92);
        }
        else
        if (fieldID == 94)
        {
            return getSupervisorEffectiveDateLocal();
        }
        else
        if (fieldID == 95)
        {
            return getJobTitleEffectiveDateLocal();
        }
        else
        if (fieldID == 93)
        {
            // ID 93 is tested after 94 and 95 but still maps to key 13, through
            // getPayPolicyEffectiveDateLocal, which also needs the time-based detail bit.
            return getPayPolicyEffectiveDateLocal();
        }
        else
        if (fieldID == 96)
        {
            return getWageEffectiveDateLocal();
        }
        else
        if (fieldID == 97)
        {
            return getEffectiveDateLocal (97);
        }
        else
        if (fieldID == 98)
        {
            return getEffectiveDateLocal (98);
        }
        else
        if (fieldID == 99)
        {
            return getEffectiveDateLocal (99);
        }
        else
        if (fieldID == 103)
        {
            return getEffectiveDateLocal (103);
        }
        else
        if (fieldID == 104)
        {
            return getEffectiveDateLocal (104);
        }
        else
        if (fieldID == 100)
        {
            return getTeamLeadEffectiveDateLocal();
        }
        else
        if (fieldID == 101)
        {
            return getProficiencyEffectiveDateLocal();
        }
        else
        if (fieldID == 102)
        {
            return getMinMaxMinutesEffectiveDateLocal();
        }
        // Any ID not routed above, including 105 and higher, returns null without error.
        return null;
    }


    /**
     * Return employee's field value, or null if it could not be read.
     * @param fieldID the field id.
     */
    public Object getEmployeeFieldValue(int fieldID)
    {      
        // Any exception, including BbmDataNotAvailableException for an unloaded part, is logged
        // and turned into null. Callers such as getSupervisorName therefore see a failed read the
        // same way as an empty field.
        try
        {
            return getFieldValue(fieldID);
        }
        catch (Exception ex)
        {
            m_cat.error ("Could not get field value for field id: " + fieldID, ex);
        }

        return null;        
    }

    /**
     * Set employee's field value.
     * @param fieldID      the field id.
     * @param fieldValue   the field value.
     */
    public void setEmployeeFieldValue(int fieldID, Object fieldValue)
    {
        // Unlike the getter, this passes any exception from setFieldValue on to the caller.
        setFieldValue(fieldID, fieldValue);       
    }

    /**
     * Sets a field value indexed by the field ID.
     */
    public void setFieldValue (int fieldID, LocalDate fieldValue)
    {
        // Casting to Object sends LocalDate values through the general setter, where IDs above 88
        // accept them.
        setFieldValue(fieldID, (Object)fieldValue);
    }


    /**
     * Sets a field value indexed by the field ID.
     */
    public void setFieldValue (int fieldID, Object fieldValue)
    {
        // Writes skip the secure-field check that reads apply, and time-based writes also skip the
        // detail-level check. The ranges match getFieldValue.
        if (fieldID <= 11)
        {
            super.setFieldValue (fieldID, fieldValue);
            return;
        }
        else
        if (fieldID <= 56)
        {
            setTimeBasedFieldValue (fieldID, fieldValue);
            return;
        }
        else            
        if (fieldID <= 64)
        {
            // Setting any of IDs 57 to 64 creates the inner Person on first use, so a write never
            // fails for lack of one.
            if (m_personInner == null)
                m_personInner = new Person();

            m_personInner.setFieldValue (fieldID - 57 + 1, fieldValue);            
        }
        else
        if (fieldID <= 74)
        {
            // The value is stored as its toString(), so a null value throws NullPointerException
            // and non-string values are kept in text form.
            setUserDefined(fieldID - 65, fieldValue.toString());
        }
        else
        if (fieldID <= 88)
        {
            setExtendedFieldValue(fieldID - 75, fieldValue);
        }
        else
        {
            // For IDs 89 and above, any value that is not a LocalDate, null included, is ignored
            // without error.
            if (!(fieldValue instanceof LocalDate))
                return;

            LocalDate dtLocal = (LocalDate) fieldValue;

            // Each branch writes the same key its getter reads. For example, setFieldValue(94, d)
            // stores key 19, which convertEffectiveDateBeforeCreate can later turn into time-based
            // field 19.
            if (fieldID == 89)
            {
                setStartTimeLocal (dtLocal);
            }
            else                
            if (fieldID == 90)
            {
                setEndTimeLocal (dtLocal);
            }
            else
            if (fieldID == 91)
            {
                setOrganizationEffectiveDateLocal (dtLocal);
            }
            else
            if (fieldID == 92)
            {
                setEffectiveDateLocal (92, dtLocal);
            }
            else
            if (fieldID == 94)
            {
                setSupervisorEffectiveDateLocal (dtLocal);
            }
            else
            if (fieldID == 95)
            {
                setJobTitleEffectiveDateLocal (dtLocal);
            }
            else
            if (fieldID == 93)
            {
                setPayPolicyEffectiveDateLocal (dtLocal);
            }
            else
            if (fieldID == 96)
            {
                setWageEffectiveDateLocal (dtLocal);
            }
            else
            if (fieldID == 97)
            {
                setEffectiveDateLocal (97, dtLocal);
            }            
            else
            if (fieldID == 98)
            {
                setEffectiveDateLocal (98, dtLocal);
            }                
            else
            if (fieldID == 99)
            {
                setEffectiveDateLocal (99, dtLocal);
            }                            
            else
            if (fieldID == 103)
            {
                setEffectiveDateLocal (103, dtLocal);
            }
            else
            if (fieldID == 104)
            {
                setEffectiveDateLocal (104, dtLocal);
            }
            else
            if (fieldID == 100)
            {
                setTeamLeadEffectiveDateLocal (dtLocal);
            }
            else
            if (fieldID == 101)
            {
                setProficiencyEffectiveDateLocal (dtLocal);
            }
            else
            if (fieldID == 102)
            {
                setMinMaxMinutesEffectiveDateLocal (dtLocal);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    //

    /**
     * Get the employee's ID of this object.
     */
    @XmlElement
    public ID getPersonID()
    {
        // Read through getFieldValue, so unlike field 0 the person ID is subject to the
        // secure-field mask.
        return (ID)getFieldValue(1);
    }

    /**
     * Get this employee's tenant ID.
     */
    @XmlElement
    public ID getTenantID()
    {
        return (ID)getFieldValue(11);
    }

    /**
     * Get this employee's userName.
     */
    @XmlElement
    public String getUserName()
    {
        return userName;
    }

    /**
     * Get this employee's badge.
     * Null is acceptable.
     */
    public String getBadge()
    {
        checkViewableField (2,"Employee Badge");
        return getFormattedFieldValue(2);
    }

    /**
     * Get this employee's number.
     * Null is acceptable.
     */
    public String getEmployeeNumber()
    {
        checkViewableField (3,"Employee Number");
        return getFormattedFieldValue(3);
    }

    /**
     * Get this employee's startTime.
     */
    @XmlElement
    public Date getStartTime()
    {
        checkViewableField (4,"Employee Start Time");
        return getFieldValueDate(4);
    }

    /**
     * Get this employee's endTime.
     */
    @XmlElement
    public Date getEndTime()
    {
        checkViewableField (5,"Employee End Time");
        return getFieldValueDate(5);
    }

    /**
     * Get this employee's assigned points.
     */
    public int getAssignedPoints()
    {
        return getFieldValueInt(6);
    }

    /**
     * Get this employee's seniority (number of days since the start time).
     */
    public int getSeniority()
    {
        // A null start time makes this throw NullPointerException. A start in the future is
        // clamped to zero days and partial days are dropped: a start 10 days and 5 hours ago gives
        // 10.
        long seniorityInMs = System.currentTimeMillis() - getStartTime().getTime();
        seniorityInMs = (seniorityInMs < 0) ? 0 : seniorityInMs;
        return (int)(seniorityInMs/m_millisInDay);
    }

    /**
     * Whether this employee is a supervisor.
     */
    public boolean isSupervisor()
    {
        checkViewableField (7,"Employee Is Supervisor");
        return getFieldValueBoolean(7);
    }

    /**
     * Whether this employee is a team lead.
     */
    public boolean isTeamLead()
    {
        checkViewableField (8,"Employee Is TeamLead");
        return getFieldValueBoolean(8);
    }

    /**
     * Get this employee's typeID.
     * Null is acceptable.
     */
    public ID getEmployeeType()
    {
        checkViewableField (9,"Employee Type");
        return getFieldValueID(9);
    }

    /**
     * Get this employee's preferedStart.
     */
    public int getPreferredStart()
    {
        checkViewableField (10,"Employee Preferred Start");
        return getFieldValueInt(10);
    }

    /**
     * Set this employee's personID.
     */
    public void setPersonID(ID id)
    {
        setFieldValue(1, id);
    }

    /**
     * Set this employee's tenantID.
     */
    public void setTenantID(ID id)
    {
        setFieldValue(11, id);
    }

    /**
     * Set this employee's userName.
     * @param userName  userName of Employee
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * Set this employee's badge.
     */
    public void setBadge(String strValue)
    {
        setFieldValue(2,strValue);
    }

    /**
     * Set this employee's number.
     */
    public void setEmployeeNumber(String strValue)
    {
        setFieldValue(3,strValue);
    }

    /**
     * Set this employee's start time.
     */
    public void setStartTime(Date dtValue)
    {
        // Calls the base setter directly; field 4 is in the base range, so the effect matches
        // setFieldValue(4, ...).
        super.setFieldValue(4,dtValue);
    }

    /**
     * Set this employee's end time.
     */
    public void setEndTime(Date dtValue)
    {
        super.setFieldValue(5,dtValue);
    }

    /**
     * Set this employee's isSupervisor flag.
     */
    public void setIsSupervisor(boolean bValue)
    {
        // The boolean is autoboxed and takes the Object overload of setFieldValue, ending in the
        // base-class store for ID 7.
        setFieldValue(7,bValue);
    }


    /**
     * Set this employee's assigned points.
     */
    public void setAssignedPoints(int assignedPoints)
    {
        setFieldValue(6,assignedPoints);
    }

    /**
     * Set this employee's isTeamLead flag.
     */
    public void setIsTeamLead(boolean bValue)
    {
        setFieldValue(8,bValue);
    }

    /**
     * Set this employee's typeID.
     */
    public void setEmployeeType(ID typeId)
    {
        setFieldValue(9,typeId);
    }

    /**
     * Set this employee's preferedStart.
     */
    public void setPreferredStart(int pStart)
    {
        setFieldValue(10,pStart);
    }

    /**
     * Child type keys used in this class: 0 user-defined items, 1 data sources, 2 work resource
     * assignments, 3 pay policies, 4 job titles, 5 supervisors, 6 wages, 8 time-off defaults, 9
     * time-off yearlies, 10 team leads, 11 proficiencies, 12 min/max minutes, 13 OT/VTO
     * preferences, 14 ranks, 15 quality scores and 16 monthly min/max. Type 7 is resolved by class
     * below; an unmatched class stays under 7.
     */
    public void fillChildObject(int iType,ValueObjectBase obj)
    {
        int iChildType = iType;
        if (iChildType == 7)
        {
            // Several child types arrive with the shared type 7;
            // map each one to its own child type by its class.
            if (obj instanceof WorkResourceAssignment)
            {
                iChildType = 2;
            }
            else
            if (obj instanceof WorkResourcePayPolicy)
            {
                iChildType = 3;
            }
            else
            if (obj instanceof EmployeeJobTitle)
            {
                iChildType = 4;
            }
            else
            if (obj instanceof EmployeeWage)
            {
                iChildType = 6;
            }
            else
            if (obj instanceof EmployeeSupervisor)
            {
                iChildType = 5;
            }
            else
            if (obj instanceof EmployeeTeamLead)
            {
                iChildType = 10;
            }
            else
            if (obj instanceof EmployeeProficiency)
            {
                iChildType = 11;
            }
            else
            if (obj instanceof EmployeeMinMaxMinutes)
            {
                iChildType = 12;
            }
            else
                if (obj instanceof EmployeeMonthlyMinMaxMinutes)
            {
                iChildType = 16;
            }
        }

        super.fillChildObject (iChildType, obj);
    }

    /**
     * Throws when user-defined bit 0x10 is off. getUserDefined(int), isFieldNull and
     * isFieldMultiValue for IDs 65 to 74 all pass through here, but setUserDefined(int, String)
     * writes m_employeeUD directly without this check.
     */
    public EmployeeUserDefined getUserDefined()
    {
        if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_USERDEFINED) == 0)
            throw new BbmDataNotAvailableException ("user defined");

        return m_employeeUD;
    }

    public void setUserDefined(EmployeeUserDefined objValue)
    {
        m_employeeUD = objValue;
    }

    /*
     * Returns the data sources of this employee.
     */
    public Collection getDataSources()
    {
         if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_DATASOURCE) == 0)
                throw new BbmDataNotAvailableException ("data sources");

        return (getChildObjects(1));
    }

    /**
     * Removes non-matching entries through the iterator of the collection getDataSources returns,
     * then returns that same collection. A null or empty collection yields a new empty list. A
     * null id throws NullPointerException as soon as there is at least one entry.
     */
    public Collection getDataSourceByDataSourceID(ID id) {
        Collection col=getDataSources();
        if(null!=col&&!col.isEmpty()){
            Iterator it=col.iterator();
            while(it.hasNext()){
                EmployeeDataSource item=(EmployeeDataSource)it.next();
                if(!id.equals(item.getDataSourceID()))
                it.remove();
            }
            return col;
        }
        return new ArrayList<EmployeeDataSource>();
    }

    public EmployeeDataSource getDataSourceByID(ID id)
    {
        // Needs data-source bit 0x0020, like getDataSources.
        if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_DATASOURCE) == 0)
            throw new BbmDataNotAvailableException ("data sources");

        return (EmployeeDataSource)getChildObjectByID(1,id);
    }

    public void addDataSource(EmployeeDataSource objValue)
    {
        // Child type 1 is the type getDataSources, getDataSourceByID and removeDataSource use.
        createChildObject(1,objValue);
    }

    public void updateDataSource(EmployeeDataSource objValue)
    {
        updateChildObject(1,objValue); 
    }

    public void removeDataSource(ID id)
    {
        deleteChildObject(1,id);
    }

    /**
     * Rows built by processTimeOffAfterLoad and written back to children by
     * processTimeOffBeforeSave. Each row merges one activity's or category's default and up to
     * five yearly values.
     */
    private ArrayList m_arrTimeOffs;

    public ArrayList getTimeOffs()
    {
        if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEOFF) == 0)
                throw new BbmDataNotAvailableException ("timeoff");

        return m_arrTimeOffs;
    }

    public void setTimeOffs (ArrayList arrTimeOffs)
    {
        m_arrTimeOffs = arrTimeOffs;
    }
    
    public void addTimeOff (EmployeeTimeOff objValue)
    {
        if (m_arrTimeOffs == null)
            m_arrTimeOffs = new ArrayList();

        m_arrTimeOffs.add (objValue);
    }

    /**
     * Appends in the same way as addTimeOff; no existing row is looked up or replaced.
     */
    public void updateTimeOff (EmployeeTimeOff objValue)
    {
        if (m_arrTimeOffs == null)
            m_arrTimeOffs = new ArrayList();

        m_arrTimeOffs.add (objValue);
    }

    /**
     * Needs bit 0x0040. processTimeOffAfterLoad calls this and getTimeOffYearlys, so it needs both
     * time-off bits.
     */
    public Collection getTimeOffDefaults()
    {
         if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEOFFDEFAULT) == 0)
                throw new BbmDataNotAvailableException ("timeoff default");

        return (getChildObjects(8));
    }

    public void addTimeOffDefault(EmployeeTimeOffDefault objValue)
    {
        createChildObject(8,objValue); 
    }
    
    public void updateTimeOffDefault(EmployeeTimeOffDefault objValue)
    {
        updateChildObject(8,objValue); 
    }

    public void removeTimeOffDefault(ID id)
    {
        deleteChildObject(8,id);
    }
    public Collection getTimeOffYearlys()
    {
         if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEOFFYEARLY) == 0)
                throw new BbmDataNotAvailableException ("timeoff yearly");

        return (getChildObjects(9));
    }

    public void addTimeOffYearly (EmployeeTimeOffYearly objValue)
    {
        createChildObject (9, objValue);
    }

    public void updateTimeOffYearly (EmployeeTimeOffYearly objValue)
    {
        updateChildObject (9, objValue);
    }

    public void removeTimeOffYearly (ID id)
    {
        deleteChildObject (9, id);
    }

    /**
     * Each call sets the Person's contact-loaded and address-loaded flags from the current detail
     * level, so a change made with setDetailLevel takes effect on the next getPerson.
     */
    public Person getPerson()
    {
        if (m_personInner == null)
            return null;

        m_personInner.setContactLoaded    ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_CONTACT) > 0);
        m_personInner.setAddressLoaded    ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_ADDRESS) > 0);

        return (m_personInner);
    }

    public void setPerson(Person objValue)
    {
        m_personInner = objValue;
    }

    /**
     * Get employee's firstName.
     * @return Employee's first name, never returns null.
     */
    @XmlElement
    public String getFirstName()
    {
        // Returns an empty string rather than null when no Person exists, but only after the
        // secure check on field 57, which can still throw.
        checkViewableField (57,"Employee First Name");
        if (m_personInner == null)
            return "";
        return m_personInner.getFormattedFieldValue(1);
    }

    /**
     * Get employee's lastName.
     * @return Employee's last name, never returns null.
     */
    @XmlElement
    public String getLastName()
    {
        checkViewableField (58,"Employee Last Name");
        if (m_personInner == null)
            return "";
        return m_personInner.getFormattedFieldValue(2);
    }

    /**
     * Get employee's phoneticfirstName.
     */    
    public String getPhoneticFirstName()
    {
        // The phonetic names have no viewability check, unlike the other name getters.
        if(m_personInner == null) 
             return "";
        
        return m_personInner.getPhoneticFirstName();
    }

    /**
     * Get employee's phoneticlastName.
     */
    public String getPhoneticLastName()
    {
        if(m_personInner == null)
            return "";
        return m_personInner.getPhoneticLastName();
    }

    /**
     * Get employee's middleName.
     * @return Employee's middle name, never returns null.
     */
    @XmlElement
    public String getMiddleInitial()
    {
        checkViewableField (59,"Employee Middle Name");
        if (m_personInner == null)
            return "";
        return m_personInner.getFormattedFieldValue(3);
    }

    /**
     * Get employee's Suffix.
     * @return Employee's name suffix, never returns null.
     */
    @XmlElement
    public String getSuffix()
    {
        checkViewableField (60,"Employee Name Suffix");
        if (m_personInner == null)
            return "";
        return m_personInner.getFormattedFieldValue(4);
    }

    /**
     * Get employee's socialSecurity.
     */
    public String getSocialSecurity()
    {
        checkViewableField (61,"Employee SSN");
        if (m_personInner == null)
            return "";

        return m_personInner.getFormattedFieldValue(5);
    }

    /**
     * Get employee's birthDay.
     * Null is acceptable.
     */
    public Date getBirthDay()
    {
        checkViewableField (62,"Employee Birth Date");
        if (m_personInner == null)
            return null;

        return m_personInner.getFieldValueDate(6);
    }

    /**
     * Set employee's firstName.
     */
    public void setFirstName(String strValue)
    {
        if (m_personInner == null)
            m_personInner = new Person();

        m_personInner.setFieldValue(1,strValue);
    }

    /**
     * Set employee's lastname.
     */
    public void setLastName(String strValue)
    {
        if (m_personInner == null)
            m_personInner = new Person();

        m_personInner.setFieldValue(2,strValue);
    }

    /**
     * Set employee's phoneticfirstname.
     */
    public void setPhoneticFirstName(String strValue)
    {
        if (m_personInner == null)
            m_personInner = new Person();

        m_personInner.setPhoneticFirstName(strValue);
    }

    /**
     * Set employee's phoneticlastname.
     */
    public void setPhoneticLastName(String strValue)
    {
        if (m_personInner == null)
            m_personInner = new Person();

        m_personInner.setPhoneticLastName(strValue);
    }

    /**
     * Set employee's middlename.
     */
    public void setMiddleInitial(String strValue)
    {
        if (m_personInner == null)
            m_personInner = new Person();

        m_personInner.setFieldValue(3,strValue);
    }

    public void setSuffix(String strValue)
    {
        if (m_personInner == null)
            m_personInner = new Person();

        m_personInner.setFieldValue(4,strValue);
    }
    /**
     * Set employee's socialsecurity.
     */
    public void setSocialSecurity(String strValue)
    {
        if (m_personInner == null)
            m_personInner = new Person();

        m_personInner.setFieldValue(5,strValue);
    }

    /**
     * Set employee's birthDay.
     */
    public void setBirthDay(Date dtValue)
    {
        if (m_personInner == null)
            m_personInner = new Person();

        m_personInner.setFieldValue(6,dtValue);
    }

    ///////////////////////////////////////////////////
    // codes for user defined fields.
    public String getUserDefined(int iIndex)
    {
        // The index is 0 to 9, the field ID minus 65. This throws BbmDataNotAvailableException
        // without the user-defined bit.
        EmployeeUserDefined ed = getUserDefined();
        return ed.getUserDefined (iIndex);
    }

    public void setUserDefined(int iIndex, String strValue)
    {
        m_employeeUD.setUserDefined(iIndex, strValue);
    }

    private boolean isUserDefinedNull (int iIndex)
    {
        EmployeeUserDefined ed = getUserDefined();
        return ed.isUserDefinedNull (iIndex);
    }

    private void setUserDefinedNull (int iIndex)
    {
        EmployeeUserDefined ed = getUserDefined();
        ed.setUserDefinedNull (iIndex);
    }

    private boolean isUserDefinedMultiValue (int iIndex)
    {
        EmployeeUserDefined ed = getUserDefined();
        return ed.isUserDefinedMultiValue (iIndex);
    }

    private void setUserDefinedMultiValue (int iIndex)
    {
        EmployeeUserDefined ed = getUserDefined();
        ed.setUserDefinedMultiValue (iIndex);
    }

    /**
     * Contains all the additional infomration about this work resource, such as
     * employee, or a product.
     */
    public WorkResourceInner getWRInner()
    {
        return m_wrInner;
    }

    public void setWRInner (WorkResourceInner objValue)
    {
        m_wrInner = objValue;
    }

    /**
     * Passes only when bit 0x0002 is set; every flat time-based getter and the getOrCreate helpers
     * depend on it.
     */
    private void checkTimeBasedPropertyLoaded()
    {
        if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY) == 0)
            throw new BbmDataNotAvailableException ("time based property");
    }
    /**
     * Passes when either bit 0x0100 or bit 0x0002 is set, because
     * DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY holds both bits.
     */
    private void checkTimeBasedPropertyHistoryLoaded()
    {
        if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY) == 0)
            throw new BbmDataNotAvailableException ("time based property history");
    }

    public Object getTimeBasedFieldValue(int iField)
    {
        // iField must be 12 to 56, stored at slot iField - 12, and both markers read as null. The
        // method checks viewability but not the detail level; callers such as getPayPolicyID check
        // the detail level first.
        checkViewableField (iField,"Employee Time Based Property");

        if (isTimeBasedFieldNull(iField) || isTimeBasedFieldMultiValue(iField))
            return null;
        return (m_tbFieldValues [iField - 12]);
    }

    /**
     * No range, viewability or detail check is made. An ID outside 12 to 56 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setTimeBasedFieldValue(int iField, Object objValue)
    {
        m_tbFieldValues [iField - 12] = objValue;
    }

    private boolean isTimeBasedFieldNull(int iField)
    {
        return m_tbFieldValues[iField - 12] instanceof  NullObject;
    }

    private void setTimeBasedFieldNull(int iField)
    {
        m_tbFieldValues[iField - 12] = m_nullObject;
    }

    private boolean isTimeBasedFieldMultiValue(int iField)
    {
        return m_tbFieldValues[iField - 12] instanceof  MultiValueObject;
    }

    public void setTimeBasedFieldMultiValue(int iField)
    {
        m_tbFieldValues[iField - 12] = m_multiValueObject;
    }

    /**
     * ID of the WRPayPolicy that is valid from processDate, or null.
     */
    public ID getPayPolicyID()
    {
        // processAfterLoad fills field 12 from the first pay-policy child.
        checkTimeBasedPropertyLoaded();
        Object obj = getTimeBasedFieldValue(12);
        if (obj == null)
            return null;
        else
            return (ID) obj;
    }

    /**
     * period start date of the WRPayPolicy that is valid from processDate, or null.
     */
    public Date getPayPolicyEffectiveDate()
    {
        checkTimeBasedPropertyLoaded();
        Object obj = getTimeBasedFieldValue(13);
        if (obj == null)
            return null;
        else
            return (Date) obj;
    }

    /**
     * Reads map key 13, which setPayPolicyEffectiveDateLocal writes and
     * convertEffectivityDateAfterLoad fills from time-based field 13.
     */
    public LocalDate getPayPolicyEffectiveDateLocal()
    {
        checkTimeBasedPropertyLoaded();
        return getEffectiveDateLocal (13);
    }
    /**
     * period end date of the WRPayPolicy, or null.
     */
    public Date getPayPolicyEndDate()
    {
        checkTimeBasedPropertyLoaded();
        Object obj = getTimeBasedFieldValue(22);
        if (obj == null)
            return null;
        else
            return (Date) obj;
    }



    //////////////////////////////////////////////////////////
    // methods of the organization history.

    public Collection getOrganizationDependFieldsHistroy()
    {
        // Field 42 lives at array slot 42 - 12 = 30, which is why the tests use 42 and the read
        // indexes slot 30. The stored history is re-sorted on each call and is null when no
        // organization assignment was loaded.
        checkTimeBasedPropertyHistoryLoaded();
        if ((isTimeBasedFieldNull(42) || isTimeBasedFieldMultiValue(42)))
        {
            return null;
        }
        else
        {
            return sort((Collection) m_tbFieldValues [30]);
        }        
    }

    public void setOrganizationDependFieldsHistroy(Collection updatedHistory)
    {
        // Writes field 42's slot 30 directly, with no sorting and no marker handling.
        m_tbFieldValues [30] = updatedHistory;
    }

    public EmployeeOrganizationDependFields getOrganizationDependFieldsAssignment()
    {
        // Field 41 holds the record processAfterLoad picked from the history; each call stamps
        // this employee's ID on it as its parent.
        checkTimeBasedPropertyLoaded();
        EmployeeOrganizationDependFields obj =
                (EmployeeOrganizationDependFields) getTimeBasedFieldValue (41);
        if (obj != null)
            obj.setParentID(getID());
        return obj;
    }

    public void setOrganizationDependFieldsAssignment (EmployeeOrganizationDependFields eodf)
    {
        setTimeBasedFieldValue(41, eodf);
    }

    /**
     * period start date of the WRAssignment that is valid from processDate, or null.
     */
    public Date getOrganizationDependFieldsStartDate()
    {
        EmployeeOrganizationDependFields fields = getOrganizationDependFieldsAssignment();
        if (fields ==null)
            return null;
        return (Date) fields.getStartTime();
    }

    /**
     * period end date of the WRAssignment that is valid from processDate, or null.
     */
    public Date getOrganizationDependFieldsEndDate()
    {
        EmployeeOrganizationDependFields fields = getOrganizationDependFieldsAssignment();
        if (fields ==null)
            return null;
        return (Date) fields.getEndTime();
    }

    /**
     * The Organization ID that is valid from processDate.
     */
    @XmlElement
    public ID getOrganizationID()
    {
        EmployeeOrganizationDependFields fields = getOrganizationDependFieldsAssignment();
        if (fields ==null)
            return null;
        return (ID) fields.getOrganizationID();
    }
    /**
     * The Organization External ID that is valid from processDate.
     */    
    @XmlElement
    public ID getUltraOrganizationID()
    {
        // Maps the current organization ID through MapUtil.getUltraToWfoID for the Organization
        // object type; returns null when there is no current organization.
        ID orgID = getOrganizationID();
        ID orgExtID = null;
        if(orgID != null)
        {
            orgExtID = MapUtil.getUltraToWfoID(MapUtil.ObjectType.Organization, orgID);
        }
        return orgExtID;
    }

    /**
     * period start date of the WRAssignment that is valid from processDate, or null.
     */
    public Date getOrganizationEffectiveDate()
    {
        // Organization, job title, supervisor and team lead share one assignment record, so all
        // their Date effective dates are its start time.
        return getOrganizationDependFieldsStartDate();
    }

    public LocalDate getOrganizationEffectiveDateLocal()
    {
        checkTimeBasedPropertyLoaded();
        // Reads map key 91, which setOrganizationEffectiveDateLocal and setFieldValue(91, ...)
        // write.
        return getEffectiveDateLocal (91);
    }



    /**
     * The jobtitleID that is valid from procesDate, or null.
     */
    public ID getJobTitleID()
    {
        EmployeeOrganizationDependFields fields = getOrganizationDependFieldsAssignment();
        if (fields ==null)
            return null;
        return (ID) fields.getJobTitleID();
    }

    /**
     * period start date of the WRAssignment that is valid from processDate, or null.
     */
    public Date getJobTitleEffectiveDate()
    {
        return getOrganizationDependFieldsStartDate();
    }

    public LocalDate getJobTitleEffectiveDateLocal()
    {
        checkTimeBasedPropertyLoaded();
        // Reads key 15, the job title's time-based effective-date ID.
        return getEffectiveDateLocal (15);
    }

    /**
     * The supervisorID that is valid from procesDate, or null.
     */
    public ID getSupervisorID()
    {
        EmployeeOrganizationDependFields fields = getOrganizationDependFieldsAssignment();
        if (fields ==null)
            return null;
        return (ID) fields.getSupervisorID();
    }

    /**
     * period start date of the WRAssignment that is valid from processDate, or null.
     */
    public Date getSupervisorEffectiveDate()
    {
        return getOrganizationDependFieldsStartDate();
    }

    public LocalDate getSupervisorEffectiveDateLocal()
    {
        checkTimeBasedPropertyLoaded();
        return getEffectiveDateLocal (19);
    }

    /**
     * The teamleadID that is valid from procesDate, or null.
     */
    public ID getTeamLeadID()
    {
        EmployeeOrganizationDependFields fields = getOrganizationDependFieldsAssignment();
        if (fields ==null)
            return null;
        return (ID) fields.getTeamLeadID();
    }

    public Date getTeamLeadEffectiveDate()
    {
        return getOrganizationDependFieldsStartDate();
    }

    public LocalDate getTeamLeadEffectiveDateLocal()
    {
        checkTimeBasedPropertyLoaded();
        return getEffectiveDateLocal (24);
    }

    //////////////////////////////////////////////////////////
    //

    /**
     * WageHistroy in the descent order of time (most current is the first item).
     */
    public Collection getWageHistory()
    {
        checkTimeBasedPropertyHistoryLoaded();

        // Sorting happens in place on the child collection, in reverse natural order.
        return sort(getChildObjects(6));
    }

    public EmployeeWage getWageAssignment()
    {
        checkTimeBasedPropertyLoaded();
        EmployeeWage obj =(EmployeeWage) getTimeBasedFieldValue(40);
        if (obj != null)
            obj.setParentID(getID());
        return obj;
    }

    public double getWage()
    {
        // Returns 0.0 when no wage assignment is present. processAfterLoad creates a zero wage
        // when the employee has no wage history.
        EmployeeWage empWage = getWageAssignment();
        if (empWage == null)
            return 0.0;

        return empWage.getWage();
    }

    public Date getWageStartDate()
    {
        EmployeeWage empWage = getWageAssignment();
        if (empWage == null)
            return null;

        return empWage.getStartTime();
    }

    public Date getWageEndDate()
    {
        EmployeeWage empWage = getWageAssignment();
        if (empWage == null)
            return null;

        return empWage.getEndTime();
    }
    public Date getWageEffectiveDate()
    {
        return getWageStartDate();
    }

    public LocalDate getWageEffectiveDateLocal()
    {
        checkTimeBasedPropertyLoaded();
        return getEffectiveDateLocal (96);
    }

    //////////////////////////////////////////////////////////
    //

    public Collection getRankHistory()
    {
        checkTimeBasedPropertyHistoryLoaded();

        return sort(getChildObjects(14));
    }

    public EmployeeRank getRankAssignment()
    {
        checkTimeBasedPropertyLoaded();
        EmployeeRank obj = (EmployeeRank) getTimeBasedFieldValue(37);
        if (obj != null)
            obj.setParentID(getID());
        return obj;
    }

    public int getRank()
    {
        // Defaults to 1 when no rank assignment exists, the same value processAfterLoad gives the
        // rank it creates.
        EmployeeRank obj = getRankAssignment();
        if (obj == null)
            return 1;
        return obj.getRank();
    }

    public Date getRankStartDate()
    {
        EmployeeRank obj = getRankAssignment();
        if (obj == null)
            return null;
        return obj.getStartTime();
    }

    public Date getRankEndDate()
    {
        EmployeeRank obj = getRankAssignment();
        if (obj == null)
            return null;
        return obj.getEndTime();
    }


    private EmployeeRank getOrCreateRankAssignment()
    {
        // Goes through getRankAssignment, so it throws without the time-based bit. A new
        // EmployeeRank is stored in slot 37 and returned.
        EmployeeRank empRank = getRankAssignment();
        if (empRank == null)
        {
            empRank = new EmployeeRank();
            setTimeBasedFieldValue(37,empRank);
        }
        return empRank;
    }

    public void setRank (int rank)
    {
        // Updates both the assignment object and flat field 30 so they agree;
        // processEffectivityBeforeSave reads field 30 back into this method.
        getOrCreateRankAssignment().setRank(rank);
        setTimeBasedFieldValue (30,new Integer(rank));
    }

    public void setRankStartDate (Date dt)
    {
        getOrCreateRankAssignment().setStartTime(dt);
        setTimeBasedFieldValue (47, dt);
    }

    public void setRankEndDate (Date dt)
    {
        getOrCreateRankAssignment().setEndTime(dt);
        setTimeBasedFieldValue (48, dt);
    }


    //////////////////////////////////////////////////////////
    //

    public Collection getQualityScoreHistory()
    {
        checkTimeBasedPropertyHistoryLoaded();

        return sort(getChildObjects(15));
    }

    public Collection getPoolingRuleHistory()
    {
        // Returns whatever setPoolingRules stored, possibly null, with no detail check and no
        // sorting.
        return m_poolingRules;
    }

    public EmployeeQualityScore getQualityScoreAssignment()
    {
        checkTimeBasedPropertyLoaded();
        EmployeeQualityScore obj =(EmployeeQualityScore) getTimeBasedFieldValue(38);
        if (obj != null)
            obj.setParentID(getID());
        return obj;
    }

    public int getQualityScore()
    {
        EmployeeQualityScore obj = getQualityScoreAssignment();
        // Returns -1 when no quality-score assignment exists.
        if (obj == null)
            return -1;
        return obj.getQualityScore();
    }

    public Date getQualityScoreStartDate()
    {
        EmployeeQualityScore obj = getQualityScoreAssignment();
        if (obj == null)
            return null;
        return obj.getStartTime();
    }

    public Date getQualityScoreEndDate()
    {
        EmployeeQualityScore obj = getQualityScoreAssignment();
        if (obj == null)
            return null;
        return obj.getEndTime();
    }


    private EmployeeQualityScore getOrCreateQualityScoreAssignment()
    {
        EmployeeQualityScore empQualityScore = getQualityScoreAssignment();
        if (empQualityScore == null)
        {
            empQualityScore = new EmployeeQualityScore();
            setTimeBasedFieldValue(38,empQualityScore);
        }
        return empQualityScore;
    }

    public void setQualityScore(int qualityscore)
    {
        getOrCreateQualityScoreAssignment().setQualityScore(qualityscore);
        setTimeBasedFieldValue (35,new Integer(qualityscore));
    }

    public void setQualityScoreStartDate (Date dt)
    {
        getOrCreateQualityScoreAssignment().setStartTime(dt);
        setTimeBasedFieldValue (49, dt);
    }

    public void setQualityScoreEndDate (Date dt)
    {
        getOrCreateQualityScoreAssignment().setEndTime(dt);
        setTimeBasedFieldValue (50, dt);
    }

    //////////////////////////////////////////////////////////
    //

    public Collection getProficiencyHistory()
    {
        checkTimeBasedPropertyHistoryLoaded();
        return sort(getChildObjects(11));
    }

    public EmployeeProficiency getProficiencyAssignment()
    {
        checkTimeBasedPropertyLoaded();
        EmployeeProficiency obj =(EmployeeProficiency) getTimeBasedFieldValue(36);
        if (obj != null)
            obj.setParentID(getID());
        return obj;
    }

    public int getProficiency()
    {
        EmployeeProficiency obj = getProficiencyAssignment();
        if (obj == null)
            return 0;       // 0 means no proficiency assigned.
        return obj.getProficiency();
    }

    public Date getProficiencyStartDate()
    {
        EmployeeProficiency obj = getProficiencyAssignment();
        if (obj == null)
            return null;
        return obj.getStartTime();
    }

    public Date getProficiencyEndDate()
    {
        EmployeeProficiency obj = getProficiencyAssignment();
        if (obj == null)
            return null;
        return obj.getEndTime();
    }

    public Date getProficiencyEffectiveDate()
    {
        EmployeeProficiency obj = getProficiencyAssignment();
        if (obj == null)
            return null;
        return obj.getStartTime();
    }

    public LocalDate getProficiencyEffectiveDateLocal()
    {
        checkTimeBasedPropertyLoaded();
        return getEffectiveDateLocal (26);
    }

    //////////////////////////////////////////////////////////
    //

    public Collection getMinMaxHistory()
    {
        checkTimeBasedPropertyHistoryLoaded();
        return sort(getChildObjects(12));
    }

    public EmployeeMinMaxMinutes getMinMaxAssignment()
    {
        checkTimeBasedPropertyLoaded();
        EmployeeMinMaxMinutes obj =(EmployeeMinMaxMinutes) getTimeBasedFieldValue(39);
        if (obj != null)
            obj.setParentID(getID());
        return obj;
    }

    /**
     * Child type 16. fillChildObject routes EmployeeMonthlyMinMaxMinutes objects that arrive under
     * type 7 here.
     */
    public Collection getMonthlyMinMaxAssignments() 
    {
        checkTimeBasedPropertyHistoryLoaded();
        return sort(getChildObjects(16));
    }

    public int getMinMinutes()
    {
        EmployeeMinMaxMinutes obj = getMinMaxAssignment();
        if (obj == null)
            return 0;       // 0 means no min/max assigned.
        return obj.getMinMinutes();
    }

    public int getMaxMinutes()
    {
        EmployeeMinMaxMinutes obj = getMinMaxAssignment();
        if (obj == null)
            return 0;       // 0 means no min/max assigned.
        return obj.getMaxMinutes();
    }


    public int getMaxOTMinutesPerDay()
    {
        EmployeeMinMaxMinutes obj = getMinMaxAssignment();
        if (obj == null)
            return 0;       // 0 means no min/max assigned.
        return obj.getMaxOTMinsPerDay();
    }

    public int getMaxOTMinutesPerWeek()
    {
        EmployeeMinMaxMinutes obj = getMinMaxAssignment();
        if (obj == null)
            return 0;       // 0 means no min/max assigned.
        return obj.getMaxOTMinsPerWeek();
    }

    public int getMaxVTOMinutesPerDay()
    {
        EmployeeMinMaxMinutes obj = getMinMaxAssignment();
        if (obj == null)
            return 0;       // 0 means no min/max assigned.
        // Returns the per-day VTO value that setMaxVTOHoursPerDay stores on the assignment and
        // processAfterLoad copies into field 33.
        return obj.getMaxVTOHoursPerDay();
    }

    public double getMaxVTOHrsPerDay()
    {
        // Divides by 60 in floating point, so 90 gives 1.5 rather than 1.
        return (double)getMaxVTOMinutesPerDay()/60;
    }
    /**
     * Use getMaxVTOMinutesPerDay instead  
     */
    @Deprecated
    public int getMaxVTOHoursPerDay()
    {
        EmployeeMinMaxMinutes obj = getMinMaxAssignment();
        if (obj == null)
            return 0;       // 0 means no min/max assigned.
        return obj.getMaxVTOHoursPerDay();
    }

    public int getMaxVTOMinutesPerWeek()
    {
        EmployeeMinMaxMinutes obj = getMinMaxAssignment();
        if (obj == null)
            return 0;       // 0 means no min/max assigned.
        return obj.getMaxVTOHoursPerWeek();
    }

    public double getMaxVTOHrsPerWeek()
    {
        // Same conversion for the weekly value, so 150 gives 2.5.
        return (double)getMaxVTOMinutesPerWeek()/60;
    }
    /**
     * Use getMaxVTOMinutesPerWeek instead
     */
    @Deprecated
    public int getMaxVTOHoursPerWeek()
    {
        EmployeeMinMaxMinutes obj = getMinMaxAssignment();
        if (obj == null)
            return 0;       // 0 means no min/max assigned.
        return obj.getMaxVTOHoursPerWeek();
    }




    public Date getMinMaxStartDate()
    {
        EmployeeMinMaxMinutes obj = getMinMaxAssignment();
        if (obj == null)
            return null;
        return obj.getStartTime();
    }

    public Date getMinMaxEndDate()
    {
        EmployeeMinMaxMinutes obj = getMinMaxAssignment();
        if (obj == null)
            return null;
        return obj.getEndTime();
    }


    ////
    public Date getMinMaxMinutesEffectiveDate()
    {
        return getMinMaxStartDate();
    }

    public LocalDate getMinMaxMinutesEffectiveDateLocal()
    {
        checkTimeBasedPropertyLoaded();
        return getEffectiveDateLocal (29);
    }
    //////////////////////////////////////////////////////////
    //

    public LocalDate getStartTimeLocal()
    {
        // Reads key 89, written by setStartTimeLocal or setFieldValue(89, ...).
        return getEffectiveDateLocal (89);
    }

    public LocalDate getEndTimeLocal()
    {
        return getEffectiveDateLocal (90);
    }

    public void setStartTimeLocal (LocalDate dtValue)
    {
        setEffectiveDateLocal (89, dtValue);
    }

    public void setEndTimeLocal (LocalDate dtValue)
    {
        setEffectiveDateLocal (90, dtValue);
    }

    public void setPayPolicyID(ID id)
    {
        setTimeBasedFieldValue(12, id);
    }
    public void setPayPolicyEffectiveDate(Date dt)
    {
        setTimeBasedFieldValue(13,dt);
    }

    public void setPayPolicyEffectiveDateLocal (LocalDate dt)
    {
        // Writes key 13 in the local-date map. convertEffectiveDateBeforeCreate turns it into
        // time-based field 13 only if that field is still empty.
        setEffectiveDateLocal (13, dt);
    }

    //////////////////////////////////////////////////////////
    // set operations for the organization dependent fields

    /**
     * If it is not found, a new one is created.
     */
    private EmployeeOrganizationDependFields getOrCreateOrgDependFields()
    {
        // Needs the time-based bit, because getOrganizationDependFieldsAssignment checks it. A new
        // record goes into slot 41.
        EmployeeOrganizationDependFields orgFields = getOrganizationDependFieldsAssignment();
        if (orgFields == null)
        {
            orgFields = new EmployeeOrganizationDependFields();
            setTimeBasedFieldValue(41, orgFields);
        }
        return orgFields;
    }
    public void setOrganziationDependFieldsStartDate(Date dt)
    {
        // Changes only the assignment record; no flat field is written, unlike setJobTitleID and
        // the other ID setters.
        getOrCreateOrgDependFields().setStartTime(dt);
    }

    public void setOrganziationDependFieldsEndDate(Date dt)
    {
        getOrCreateOrgDependFields().setEndTime(dt);
    }

    public void setJobTitleID(ID id)
    {
        // Writes both the assignment record and flat field 14, so the getters and
        // processEffectivityBeforeSave see the same value.
        getOrCreateOrgDependFields().setJobTitleID(id);
        setTimeBasedFieldValue(14, id);
    }

    public void setJobTitleEffectiveDate(Date dt)
    {
        setTimeBasedFieldValue(15,dt);
    }

    public void setJobTitleEffectiveDateLocal(LocalDate dt)
    {
        setEffectiveDateLocal (15, dt);
    }

    public void setOrganizationID(ID id)
    {
        getOrCreateOrgDependFields().setOrganizationID(id);
        setTimeBasedFieldValue(16, id);
    }

    public void setOrganizationEffectiveDate(Date dt)
    {
        // Writes time-based field 17 only. getOrganizationEffectiveDate reads the assignment's
        // start time instead, while the before-save conversions read and fill field 17.
        setTimeBasedFieldValue(17, dt);
    }

    public void setOrganizationEffectiveDateLocal(LocalDate dt)
    {
        setEffectiveDateLocal(91, dt);
    }

    public void setSupervisorID(ID id)
    {
        getOrCreateOrgDependFields().setSupervisorID(id);
        setTimeBasedFieldValue(18, id);
    }

    public void setSupervisorEffectiveDate(Date dt)
    {
        setTimeBasedFieldValue(19, dt);
    }

    public void setSupervisorEffectiveDateLocal(LocalDate dt)
    {
        setEffectiveDateLocal (19, dt);
    }

    public void setTeamLeadID(ID id)
    {
        getOrCreateOrgDependFields().setTeamLeadID(id);
        setTimeBasedFieldValue(23, id);
    }

    public void setTeamLeadEffectiveDate(Date dt)
    {
        setTimeBasedFieldValue(24, dt);
    }

    public void setTeamLeadEffectiveDateLocal(LocalDate dt)
    {
        setEffectiveDateLocal (24, dt);
    }

    //////////////////////////////////////////////////////////////////////////
    //////////////////////////////

    private EmployeeWage getOrCreateWageAssignment()
    {
        // Needs the time-based bit through getWageAssignment. A missing assignment is replaced by
        // a new EmployeeWage in slot 40.
        EmployeeWage empWage = getWageAssignment();
        if (empWage == null)
        {
            empWage = new EmployeeWage();
            setTimeBasedFieldValue(40, empWage);
        }
        return empWage;
    }

    /**
     * Creates the wage assignment if needed, then mirrors the value into flat field 20 as a
     * Double.
     */
    public void setWage (double dblWage)
    {
        getOrCreateWageAssignment().setWage(dblWage);
        setTimeBasedFieldValue (20,new Double(dblWage));
    }

    public void setWageStartDate (Date dt)
    {
        getOrCreateWageAssignment().setStartTime(dt);
        setTimeBasedFieldValue (53, dt);
    }

    public void setWageEndDate (Date dt)
    {
        getOrCreateWageAssignment().setEndTime(dt);
        setTimeBasedFieldValue (54, dt);
    }

    /**
     * Writes field 21 only. getWageEffectiveDate reads the assignment's start date instead.
     */
    public void setWageEffectiveDate(Date dt)
    {
        setTimeBasedFieldValue(21,dt);
    }

    public void setWageEffectiveDateLocal(LocalDate dt)
    {
        setEffectiveDateLocal(96, dt);
    }

    //////////////////////////////////////
    private EmployeeProficiency getOrCreateProficiencyAssignment()
    {
        // Same pattern as the wage helper, using slot 36.
        EmployeeProficiency empProficiency = getProficiencyAssignment();
        if (empProficiency == null)
        {
            empProficiency = new EmployeeProficiency();
            setTimeBasedFieldValue (36,empProficiency);
        }
        return empProficiency;
    }

    public void setProficiency (int proficiency)
    {
        getOrCreateProficiencyAssignment().setProficiency(proficiency);
        setTimeBasedFieldValue (25,new Integer(proficiency));
    }

    public void setProficiencyStartDate (Date dt)
    {
        getOrCreateProficiencyAssignment().setStartTime(dt);
        setTimeBasedFieldValue (45, dt);
    }

    public void setProficiencyEndDate (Date dt)
    {
        getOrCreateProficiencyAssignment().setEndTime(dt);
        setTimeBasedFieldValue (46, dt);
    }

    /**
     * Also moves the assignment's start time, so for proficiency the effective date and the start
     * date are set to the same value.
     */
    public void setProficiencyEffectiveDate (Date dt)
    {
        setTimeBasedFieldValue (26, dt);
        // The assignment is created when none is present.
        EmployeeProficiency empProficiency = getOrCreateProficiencyAssignment();
        empProficiency.setStartTime(dt);
    }

    public void setProficiencyEffectiveDateLocal (LocalDate dt)
    {
        setEffectiveDateLocal (26, dt);
    }

    //////////////////////////////////////
    private EmployeeMinMaxMinutes getOrCreateMinMaxAssignment()
    {
        // Same pattern again, using slot 39 for the min/max assignment.
        EmployeeMinMaxMinutes empMinMax = getMinMaxAssignment();
        if (empMinMax == null)
        {
            empMinMax = new EmployeeMinMaxMinutes();
            setTimeBasedFieldValue (39,empMinMax);
        }
        return empMinMax;
    }

    public void setMinMinutes (int intValue)
    {
        // Each min/max setter writes both the assignment in slot 39 and its own flat field: 27,
        // 28, 31, 32, 33 or 34.
        getOrCreateMinMaxAssignment().setMinMinutes(intValue);
        setTimeBasedFieldValue (27,new Integer(intValue));
    }

    public void setMaxMinutes (int intValue)
    {
        getOrCreateMinMaxAssignment().setMaxMinutes(intValue);
        setTimeBasedFieldValue (28,new Integer(intValue));
    }


    public void setMaxOTMinutesPerDay (int intValue)
    {
        getOrCreateMinMaxAssignment().setMaxOTMinsPerDay(intValue);
        setTimeBasedFieldValue (31,new Integer(intValue));
    }

    public void setMaxOTMinutesPerWeek (int intValue)
    {
        getOrCreateMinMaxAssignment().setMaxOTMinsPerWeek(intValue);
        setTimeBasedFieldValue (32,new Integer(intValue));
    }

    public void setMaxVTOHoursPerDay (int intValue)
    {
        getOrCreateMinMaxAssignment().setMaxVTOHoursPerDay(intValue);
        setTimeBasedFieldValue (33,new Integer(intValue));
    }

    public void setMaxVTOHoursPerWeek (int intValue)
    {
        getOrCreateMinMaxAssignment().setMaxVTOHoursPerWeek(intValue);
        setTimeBasedFieldValue (34,new Integer(intValue));
    }

    public void setMinMaxStartDate (Date dt)
    {
        getOrCreateMinMaxAssignment().setStartTime(dt);
        setTimeBasedFieldValue (51, dt);
    }

    public void setMinMaxEndDate (Date dt)
    {
        getOrCreateMinMaxAssignment().setEndTime(dt);
        setTimeBasedFieldValue (52, dt);
    }

    public void setMinMaxMinutesEffectiveDate (Date dt)
    {
        setTimeBasedFieldValue (29, dt);
    }

    public void setMinMaxMinutesEffectiveDateLocal (LocalDate dt)
    {
        setEffectiveDateLocal (29, dt);
    }


    public String getEmployeeName()
    {
        // Formats the name with the default localizer, passing this object as the PersonName.
        return DefaultLocalizationManager.getDefaultInstance().getLocalizer().formatName(this);
    }   
   
   public String getEmployeeName(Locale locale)
   {
     // The locale argument is not used; the result is the same as getEmployeeName().
     return getEmployeeName();
   }

   /**
    * With XmlAccessType.NONE, only annotated members such as these three fields and the annotated
    * getters are bound to XML.
    */
   @XmlElement
   String m_emailAddress = "";
   @XmlElement
   String m_displayName = "";
   @XmlElement
   String m_timeZone = "";

   public String getEmailAddress()
   {
     // A non-blank cached value wins. Otherwise the Person's email contact is looked up and cached
     // through setEmailAddress. Any exception during the lookup is swallowed, and the cached value
     // is then returned as it stands, which may be empty.
     if(m_emailAddress != null && m_emailAddress.trim().length() > 0)
     {
       return m_emailAddress;
     }
     else
     {
         try
         {
             Person person = getPerson();
             if(person != null)
             {
                 PersonContact pc = person.getPersonContactByContactMethodID(
                       ContactMethod.ID_Email);

                 if(pc != null && pc.getValue() != null)
                 {
                   setEmailAddress(pc.getValue());
                 }
             }
         }
         catch(Exception e) {/*no email address exists for the emp*/}
        return m_emailAddress;
     }
   }

   public void setEmailAddress(String value)
   {
     m_emailAddress = value;
   }

   public String getDisplayName()
   {
      return m_displayName;
   }

   public void setDisplayName(String value)
   {
     m_displayName = value;
   }

   public String getTimeZone()
   {
    return m_timeZone;
   }

   public void setTimeZone(String value)
   {
     m_timeZone = value;
   }

   public void setEmployeeName(String strValue)
   {
        // Stores the name in extended field 80, which is slot 5.
        setEmployeeFieldValue(80,strValue);
   }

   public String getSupervisorName()
   {
        // Field 81 is extended slot 6. A failed or empty read gives an empty string, and the cast
        // expects a String to have been stored.
        Object obj = getEmployeeFieldValue(81);
        if(obj == null) return "";
        return (String)obj;
   }

    public void setSupervisorName(String strValue)
    {
        setEmployeeFieldValue(81,strValue);
    }

   public String getJobTitleName()
   {
        Object obj = getEmployeeFieldValue(76);
        if(obj == null) return "";
            return (String)obj;
   }

    public void setJobTitleName(String strValue)
    {
        setEmployeeFieldValue(76,strValue);
    }

   public String getPayPolicyName()
   {
        Object obj = getEmployeeFieldValue(77);
        if(obj == null) return "";
            return (String)obj;
   }


   public void setPayPolicyName(String strValue)
   {
        setEmployeeFieldValue(77, strValue);
   }

   public String getOrganizationName()
   {
        Object obj = getEmployeeFieldValue(75);
        if(obj == null) return "";
        return (String)obj;
   }

    public void setOrganizationName(String strValue)
    {
        setEmployeeFieldValue(75, strValue);
    }

   public String getTeamLeadName()
   {
        Object obj = getEmployeeFieldValue(84);
        if(obj == null) return "";
        return (String)obj;
   }

   public void setTeamLeadName(String strValue)
   {
        setEmployeeFieldValue(84, strValue);
   }

   public int getOTBefore()
   {
        // OT/VTO preferences sit in extended slots 10 to 13 (IDs 85 to 88). processAfterLoad fills
        // them from the first child of type 13, or with zero.
        return getFieldValueInt(85);
   }

    public int getOTAfter()
    {
        return getFieldValueInt(86);
    }

    public int getVTOAtBeginning()
    {
        return getFieldValueInt(87);
    }

    public int getVTOAtEnd()
    {
        return getFieldValueInt(88);
    }

    public void setOTBefore(int iValue)
    {
        setFieldValue(85,new Integer(iValue));
    }

    public void setOTAfter(int iValue)
    {
       setFieldValue(86,new Integer(iValue));
    }

    public void setVTOAtBeginning(int iValue)
    {
        setFieldValue(87,new Integer(iValue));
    }

    public void setVTOAtEnd(int iValue)
    {
        setFieldValue(88,new Integer(iValue));
    }



    //////////////////////////////////////////////////////////
    public void processAfterLoad(Date timeSpot)
    {
        // Order matters. OT/VTO preferences and user-defined values are handled at every detail
        // level, and the method returns before the time-based work unless bit 0x0002 or 0x0100 is
        // set. A null timeSpot means now. Each history is sorted latest first and the record in
        // effect at timeSpot is copied into the flat fields. Wage and rank get a default record
        // spanning the employee's start and end time when none exists.
        Collection col = null;
        Iterator it = null;

        col = getChildObjects(13);
        if(col != null && !col.isEmpty())
        {
             // Only the first preference record is used; any others are ignored.
             EmployeeOTVTOPref otvtoPref = (EmployeeOTVTOPref)col.iterator().next();
            setOTBefore(otvtoPref.getOTBefore());
            setOTAfter(otvtoPref.getOTAfter());
            setVTOAtBeginning(otvtoPref.getVTOAtBeginning());
            setVTOAtEnd(otvtoPref.getVTOAtEnd());

        }
        else
        {
            setOTBefore(0);
            setOTAfter(0);
            setVTOAtBeginning(0);
            setVTOAtEnd(0);
        }

        if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_USERDEFINED) != 0)
        {
            Collection items = getChildObjects (0);
            if (items != null && !items.isEmpty())
            {
                // convert replaces the holder with one built from the raw child items. The type 0
                // child map is then cleared, leaving the values only in m_employeeUD.
                m_employeeUD = m_employeeUD.convert (items);
            }
            clearChildObjectMap(0);
        }

        if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY) == 0 &&
            (m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY) == 0)
        {
            return;
        }

        if (timeSpot == null)
            timeSpot = new Date();

        col = getChildObjects(3);
        if (col != null && !col.isEmpty())
        {
            it = col.iterator();
            WorkResourcePayPolicy payPolicy = (WorkResourcePayPolicy) it.next();
            // Only the first pay-policy child is used, with no time test. End-date field 22 is
            // written only when the policy has an end date; otherwise the previous value stays.
            // The type 3 children are then cleared.
            setTimeBasedFieldValue(12, payPolicy.getPayPolicyID());
            setTimeBasedFieldValue(13, payPolicy.getStartTime());

            if (payPolicy.getEndTime() != null)
            {
                setTimeBasedFieldValue(22, payPolicy.getEndTime());
            }
        }
        clearChildObjectMap(3);

        // The whole history goes into field 42 and is null when no assignment exists.
        // getEffectiveAtTime then returns null and the organization fields are left as they were.
        col = sort((Collection) getOrganizationFieldsHistory());
        //Keep the whole organization history.
        setTimeBasedFieldValue (42, col);

        //Set the flattened fields from the assignment effective at timeSpot.
        EmployeeOrganizationDependFields empOrg =(EmployeeOrganizationDependFields) getEffectiveAtTime(timeSpot,col);
        if (empOrg != null)
        {
            // Slot 41 gets the result of cloneTimePeriod on the chosen entry. Flat fields 16, 14,
            // 18, 23, 43 and 44 get its IDs and period.
            setTimeBasedFieldValue (41, empOrg.cloneTimePeriod());
            setTimeBasedFieldValue (16, empOrg.getOrganizationID());
            setTimeBasedFieldValue(14, empOrg.getJobTitleID());
            setTimeBasedFieldValue (18, empOrg.getSupervisorID());
            setTimeBasedFieldValue (23, empOrg.getTeamLeadID());
            //Start Date and End Date
            setTimeBasedFieldValue (43, empOrg.getStartTime());
            setTimeBasedFieldValue (44, empOrg.getEndTime());
        }

        col = sort(getChildObjects(6));

        EmployeeWage empWage = null;
        // With no wage history, a zero wage spanning the employee's start and end is built and
        // registered as child type 6. It is used directly instead of going through
        // getEffectiveAtTime.
        if (col.isEmpty())
        {
            //Create if not available.
            empWage = new EmployeeWage();
            empWage.setWage(0.0);
            empWage.setStartTime(getStartTime());
            empWage.setEndTime(getEndTime());
            fillChildObject(6, empWage);   
        }
        else
        {
            empWage = (EmployeeWage) getEffectiveAtTime (timeSpot,col);
        }

        if (empWage != null)
        {
            //Set the time based property on the Wage object.
            setTimeBasedFieldValue (40, empWage.cloneTimePeriod());

            //Set the flattened fields.
            setTimeBasedFieldValue (20, new Double(empWage.getWage()));

            //Start Date and End Date
            setTimeBasedFieldValue (53, empWage.getStartTime());
            setTimeBasedFieldValue (54, empWage.getEndTime());
        }


        // Proficiency, min/max and quality score get no default record; when their histories are
        // empty their flat fields are left unset.
        col = sort(getChildObjects(11));
        EmployeeProficiency empProficiency = (EmployeeProficiency) getEffectiveAtTime (timeSpot,col);
        if (empProficiency != null)
        {
            //Set the time based property on the Proficiency object.
            setTimeBasedFieldValue (36, empProficiency.cloneTimePeriod());

            //Set the flattened fields.
            setTimeBasedFieldValue (25, new Integer(empProficiency.getProficiency()));

            //Start Date and End Date
            setTimeBasedFieldValue (45, empProficiency.getStartTime());
            setTimeBasedFieldValue (46, empProficiency.getEndTime());
        }


        col = sort(getChildObjects(12));
        EmployeeMinMaxMinutes empMinMax = (EmployeeMinMaxMinutes) getEffectiveAtTime (timeSpot,col);
        if (empMinMax != null)
        {
            //Set the time based property on the MinMax object.
            setTimeBasedFieldValue (39, empMinMax.cloneTimePeriod());

            //Set the flattened out.
            setTimeBasedFieldValue (27, new Integer(empMinMax.getMinMinutes()));
            setTimeBasedFieldValue (28, new Integer(empMinMax.getMaxMinutes()));
            setTimeBasedFieldValue (31, new Integer(empMinMax.getMaxOTMinsPerDay()));
            setTimeBasedFieldValue (32, new Integer(empMinMax.getMaxOTMinsPerWeek()));
            setTimeBasedFieldValue (33, new Integer(empMinMax.getMaxVTOHoursPerDay()));
            setTimeBasedFieldValue (34, new Integer(empMinMax.getMaxVTOHoursPerWeek()));
            

            //Start Date and End Date
            setTimeBasedFieldValue (51, empMinMax.getStartTime());
            setTimeBasedFieldValue (52, empMinMax.getEndTime());
        }


        col = sort(getChildObjects(14));

        EmployeeRank empRank = null;
        // Rank defaults to 1, in the same way the wage defaults to zero.
        if (col.isEmpty())
        {
            //Create if not available.
            empRank = new EmployeeRank();
            empRank.setRank(1);
            empRank.setStartTime(getStartTime());
            empRank.setEndTime(getEndTime());

            fillChildObject(14, empRank);
        }
        else
        {
            empRank = (EmployeeRank) getEffectiveAtTime (timeSpot,col);
        }
        if (empRank != null)
        {
            //Set the time based property on the object.
            setTimeBasedFieldValue (37, empRank.cloneTimePeriod());

            //Set the flattened fields.
            setTimeBasedFieldValue (30, new Integer(empRank.getRank()));
            //Start Date and End Date
            setTimeBasedFieldValue (47, empRank.getStartTime());
            setTimeBasedFieldValue (48, empRank.getEndTime());
        }


        col = sort(getChildObjects(15));
        EmployeeQualityScore empQualityScore = (EmployeeQualityScore) getEffectiveAtTime (timeSpot,col);
        if (empQualityScore != null)
        {
            //Set the time based property on the object.
            setTimeBasedFieldValue (38, empQualityScore.cloneTimePeriod());

            //Set the flattened fields.
            setTimeBasedFieldValue (35, new Integer(empQualityScore.getQualityScore()));
            //Start Date and End Date
            setTimeBasedFieldValue (49, empQualityScore.getStartTime());
            setTimeBasedFieldValue (50, empQualityScore.getEndTime());
        }

        //Get the Employee's related email address (if available) for displays 
        setEmailAddress(getEmailAddress());
    }

    
    /**
     * Same steps as the single-date version, with two differences. The organization record is
     * chosen by getEffectiveDuringTime over the period, while wage, proficiency, min/max, rank and
     * quality score use the period start. The email address is cached before the time-based work
     * rather than at the end, and still only when the detail bits let the method get that far.
     */
    public void processAfterLoad(Date spStartDate, Date spEndDate)
    {
        Collection col = null;
        Iterator it = null;

        col = getChildObjects(13);
        if(col != null && !col.isEmpty())
        {
            EmployeeOTVTOPref otvtoPref = (EmployeeOTVTOPref)col.iterator().next();
            setOTBefore(otvtoPref.getOTBefore());
            setOTAfter(otvtoPref.getOTAfter());
            setVTOAtBeginning(otvtoPref.getVTOAtBeginning());
            setVTOAtEnd(otvtoPref.getVTOAtEnd());
        }
        else
        {
            setOTBefore(0);
            setOTAfter(0);
            setVTOAtBeginning(0);
            setVTOAtEnd(0);
        }

        if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_USERDEFINED) != 0)
        {
            Collection items = getChildObjects (0);
            if (items != null && !items.isEmpty())
            {
                m_employeeUD = m_employeeUD.convert (items);
            }
            clearChildObjectMap(0);
        }

        if ((m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY) == 0 &&
            (m_lDetailLevel & DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY) == 0)
        {
            return;
        }

        // A null period start means now; the period end is passed on as given.
        if (spStartDate == null)
            spStartDate = new Date();

        //Get the Employee's related email address (if available) for displays 
        setEmailAddress(getEmailAddress());

        col = getChildObjects(3);
        if (col != null && !col.isEmpty())
        {
            it = col.iterator();
            WorkResourcePayPolicy payPolicy = (WorkResourcePayPolicy) it.next();
            setTimeBasedFieldValue(12, payPolicy.getPayPolicyID());
            setTimeBasedFieldValue(13, payPolicy.getStartTime());

            if (payPolicy.getEndTime() != null)
            {
                setTimeBasedFieldValue(22, payPolicy.getEndTime());
            }
        }
        clearChildObjectMap(3);

        col = sort((Collection) getOrganizationFieldsHistory());
        //Keep the whole organization history.
        setTimeBasedFieldValue (42, col);

        //Set the flattened fields from the assignment effective during the period.
        EmployeeOrganizationDependFields empOrg =(EmployeeOrganizationDependFields) getEffectiveDuringTime(spStartDate,spEndDate,col);
        if (empOrg != null)
        {
            setTimeBasedFieldValue (41, empOrg.cloneTimePeriod());
            setTimeBasedFieldValue (16, empOrg.getOrganizationID());
            setTimeBasedFieldValue(14, empOrg.getJobTitleID());
            setTimeBasedFieldValue (18, empOrg.getSupervisorID());
            setTimeBasedFieldValue (23, empOrg.getTeamLeadID());
            //Start Date and End Date
            setTimeBasedFieldValue (43, empOrg.getStartTime());
            setTimeBasedFieldValue (44, empOrg.getEndTime());
        }

        col = sort(getChildObjects(6));

        EmployeeWage empWage = null;
        if (col.isEmpty())
        {
            //Create if not available.
            empWage = new EmployeeWage();
            empWage.setWage(0.0);
            empWage.setStartTime(getStartTime());
            empWage.setEndTime(getEndTime());
            fillChildObject(6, empWage);   
        }
        else
        {
            empWage = (EmployeeWage) getEffectiveAtTime(spStartDate,col);
        }

        if (empWage != null)
        {
            //Set the time based property on the Wage object.
            setTimeBasedFieldValue (40, empWage.cloneTimePeriod());

            //Set the flattened fields.
            setTimeBasedFieldValue (20, new Double(empWage.getWage()));

            //Start Date and End Date
            setTimeBasedFieldValue (53, empWage.getStartTime());
            setTimeBasedFieldValue (54, empWage.getEndTime());
        }

        col = sort(getChildObjects(11));
        EmployeeProficiency empProficiency = (EmployeeProficiency) getEffectiveAtTime (spStartDate,col);
        if (empProficiency != null)
        {
            //Set the time based property on the Proficiency object.
            setTimeBasedFieldValue (36, empProficiency.cloneTimePeriod());

            //Set the flattened fields.
            setTimeBasedFieldValue (25, new Integer(empProficiency.getProficiency()));

            //Start Date and End Date
            setTimeBasedFieldValue (45, empProficiency.getStartTime());
            setTimeBasedFieldValue (46, empProficiency.getEndTime());
        }


        col = sort(getChildObjects(12));
        EmployeeMinMaxMinutes empMinMax = (EmployeeMinMaxMinutes) getEffectiveAtTime (spStartDate,col);
        if (empMinMax != null)
        {
            //Set the time based property on the MinMax object.
            setTimeBasedFieldValue (39, empMinMax.cloneTimePeriod());

            //Set the flattened out.
            setTimeBasedFieldValue (27, new Integer(empMinMax.getMinMinutes()));
            setTimeBasedFieldValue (28, new Integer(empMinMax.getMaxMinutes()));
            setTimeBasedFieldValue (31, new Integer(empMinMax.getMaxOTMinsPerDay()));
            setTimeBasedFieldValue (32, new Integer(empMinMax.getMaxOTMinsPerWeek()));
            setTimeBasedFieldValue (33, new Integer(empMinMax.getMaxVTOHoursPerDay()));
            setTimeBasedFieldValue (34, new Integer(empMinMax.getMaxVTOHoursPerWeek()));
            
            //Start Date and End Date
            setTimeBasedFieldValue (51, empMinMax.getStartTime());
            setTimeBasedFieldValue (52, empMinMax.getEndTime());
        }

        col = sort(getChildObjects(14));

        EmployeeRank empRank = null;
        if (col.isEmpty())
        {
            //Create if not available.
            empRank = new EmployeeRank();
            empRank.setRank(1);
            empRank.setStartTime(getStartTime());
            empRank.setEndTime(getEndTime());

            fillChildObject(14, empRank);
        }
        else
        {
            empRank = (EmployeeRank) getEffectiveAtTime (spStartDate,col);
        }
        if (empRank != null)
        {
            //Set the time based property on the object.
            setTimeBasedFieldValue (37, empRank.cloneTimePeriod());

            //Set the flattened fields.
            setTimeBasedFieldValue (30, new Integer(empRank.getRank()));
            //Start Date and End Date
            setTimeBasedFieldValue (47, empRank.getStartTime());
            setTimeBasedFieldValue (48, empRank.getEndTime());
        }


        col = sort(getChildObjects(15));
        EmployeeQualityScore empQualityScore = (EmployeeQualityScore) getEffectiveAtTime (spStartDate,col);
        if (empQualityScore != null)
        {
            //Set the time based property on the object.
            setTimeBasedFieldValue (38, empQualityScore.cloneTimePeriod());

            //Set the flattened fields.
            setTimeBasedFieldValue (35, new Integer(empQualityScore.getQualityScore()));
            //Start Date and End Date
            setTimeBasedFieldValue (49, empQualityScore.getStartTime());
            setTimeBasedFieldValue (50, empQualityScore.getEndTime());
        }

    }
    
    /**
     * Copies the flattened effectivity fields back onto the time based
     * assignment objects before saving.
     */
    public void processEffectivityBeforeSave()
    {
        // Each group is written back only when its start-date field is set or multi-value: 43 for
        // organization, 53 for wage, 45 for proficiency, 47 for rank and 49 for quality score.
        // Inside a group, fields marked multi-value are left alone and the rest go to the matching
        // setter. Those setters use the getOrCreate helpers, and getFieldValue checks the detail
        // level, so the time-based bit is required.
        if (getFieldValue (43) != null ||
            isFieldMultiValue (43))
        {
            //process Organization
            if (!isFieldMultiValue(16))
                setOrganizationID(getFieldValueID (16));
            
            if (!isFieldMultiValue (43))
                setOrganziationDependFieldsStartDate((Date)getFieldValue (43));

            if (!isFieldMultiValue (44))
                setOrganziationDependFieldsEndDate((Date)getFieldValue (44));
            
            if (!isFieldMultiValue(14))
                setJobTitleID(getFieldValueID(14));
            
            if (!isFieldMultiValue(23))
                setTeamLeadID(getFieldValueID (23));
            
            if (!isFieldMultiValue(18))
                setSupervisorID(getFieldValueID(18));
        }

        if (getFieldValue (53) != null ||
            isFieldMultiValue (53))
        {
            if (!isFieldMultiValue(20))
                setWage (getFieldValueDouble(20));
            if (!isFieldMultiValue (53))
                setWageStartDate((Date)getFieldValue (53));

            if (!isFieldMultiValue (54))
                setWageEndDate((Date)getFieldValue (54));
        }

        if (getFieldValue (45) != null ||
            isFieldMultiValue (45))
        {
            if (!isFieldMultiValue(25))
                setProficiency (getFieldValueInt(25));
             if (!isFieldMultiValue (45))
                setProficiencyStartDate((Date)getFieldValue (45));
            if (!isFieldMultiValue (46))
                setProficiencyEndDate((Date)getFieldValue (46));
        }

        // Min/max is handled differently. With no start date in field 51 and no multi-value
        // marker, the employee's start and end time (fields 4 and 5) become the period, and the
        // min/max numbers are then written whatever the start date. Field 52 is applied
        // afterwards, so when it is not multi-value its value replaces the end time taken from
        // field 5.
        if (getFieldValue (51) != null)
        {
             if (!isFieldMultiValue (51))
                setMinMaxStartDate((Date)getFieldValue (51));
        }
        else
        if (!isFieldMultiValue (51))
        {
            setMinMaxStartDate((Date)getFieldValue (4));
            setMinMaxEndDate((Date)getFieldValue(5));
        }

        if (!isFieldMultiValue(27))
            setMinMinutes (getFieldValueInt(27));

        if (!isFieldMultiValue(28))
            setMaxMinutes (getFieldValueInt(28));

        if (!isFieldMultiValue(31))
            setMaxOTMinutesPerDay (getFieldValueInt(31));
        
        if (!isFieldMultiValue(32))
            setMaxOTMinutesPerWeek (getFieldValueInt(32));
        
        if (!isFieldMultiValue(33))
            setMaxVTOHoursPerDay(getFieldValueInt(33));

        if (!isFieldMultiValue(34))
            setMaxVTOHoursPerWeek(getFieldValueInt(34));

        if (!isFieldMultiValue (52))
            setMinMaxEndDate ((Date)getFieldValue(52));

        if (getFieldValue (47)!=null ||
            isFieldMultiValue (47))
        {
            if (!isFieldMultiValue(30))
                setRank (getFieldValueInt(30));
            if (!isFieldMultiValue(47))
                setRankStartDate((Date)getFieldValue (47));
            if (!isFieldMultiValue(48))
                setRankEndDate((Date)getFieldValue (48));
        }

        if (getFieldValue (49)!=null ||
            isFieldMultiValue (49))
        {
            if (!isFieldMultiValue(35))
                setQualityScore(getFieldValueInt(35));
            if (!isFieldMultiValue(49))
                setQualityScoreStartDate((Date)getFieldValue (49));
            if (!isFieldMultiValue(50))
                setQualityScoreEndDate((Date)getFieldValue (50));
        }
    }

    /**
     * Sorts in place in reverse natural order and returns the same collection; null or
     * single-element input is returned untouched. The collection must be an ArrayList or the casts
     * throw ClassCastException. A trial copy is sorted first, and the original is re-sorted only
     * when the copy differs, so a list already in order is not modified.
     */
    private Collection sort (Collection col)
    {
        if (col != null && col.size() > 1)
        {
            ArrayList testList =
                new ArrayList((ArrayList)col);

            Collections.sort(testList,Collections.reverseOrder());

            if (!testList.equals((ArrayList)col))
                Collections.sort((ArrayList)col,Collections.reverseOrder());
        }
        return col;
    }

    private Collection getOrganizationFieldsHistory()
    {
        // Builds one EmployeeOrganizationDependFields per work resource assignment (child type 2),
        // copying its ID, parent, organization, period and time zone. It then attaches the job
        // title, supervisor and team lead whose period matches that assignment exactly. Returns
        // null when there are no assignments; otherwise the list keeps the child order and the
        // caller sorts it.
        Collection orgCol = (Collection)getChildObjects(2);

        //No organization assignment available for the employee
        if ((orgCol == null) || (orgCol.isEmpty()))
        {
           return null; 
        }
        else
        {
            Collection tempList = null;
            Date timeSpot = null;

            //Following objects are used through the loop within the loop
            ArrayList orgFieldsHistroy =  new ArrayList(orgCol.size());
            EmployeeOrganizationDependFields fields = null;            
            WorkResourceAssignment orgAssignment = null;
            EmployeeJobTitle jobTitleAssignment = null;
            EmployeeSupervisor supervisorAssignment = null;
            EmployeeTeamLead teamLeadAssignment = null;

            Iterator i = orgCol.iterator();
            String timeZoneString = null;

            while(i.hasNext())
            {                
                orgAssignment = (WorkResourceAssignment) i.next();

                timeSpot = (Date)orgAssignment.getStartTime();
                fields = new EmployeeOrganizationDependFields();
                fields.setOrgAssisgnmentID(orgAssignment.getID());
                fields.setParentID(orgAssignment.getParentID());
                fields.setOrganizationID(orgAssignment.getOrganizationID());

                fields.setStartTime(orgAssignment.getStartTime());
                fields.setEndTime(orgAssignment.getEndTime());
                timeZoneString = orgAssignment.getTimeZone();
                // An empty or null zone string leaves the record's time zone unset, and
                // getTimeZone(Date) then falls back to the JVM default.
                if (timeZoneString != null && timeZoneString.length() > 0)
                {
                    fields.setTimeZone (TimeZone.getTimeZone(timeZoneString));
                }

                // A job title, supervisor or team lead whose period differs in any way from the
                // assignment's is not attached, and the matching ID stays unset on the record.
                tempList =  getChildObjects(4);
                jobTitleAssignment =
                    (EmployeeJobTitle)getEffectiveInTheExactRange(
                            tempList,
                            orgAssignment.getStartTime(),
                            orgAssignment.getEndTime());

                //Job title may not be available for an effective period.
                if (jobTitleAssignment != null)
                {
                   fields.setJobTitleAssisgnmentID(jobTitleAssignment.getID());
                   fields.setJobTitleID(jobTitleAssignment.getJobTitleID());
                }

                tempList =  getChildObjects(5);
                supervisorAssignment =
                    (EmployeeSupervisor)getEffectiveInTheExactRange(
                            tempList,
                            orgAssignment.getStartTime(),
                            orgAssignment.getEndTime());

                if (supervisorAssignment != null)
                {
                   fields.setSupervisorAssisgnmentID(supervisorAssignment.getID());
                   fields.setSupervisorID(supervisorAssignment.getSupervisorID());
                }


                tempList =  getChildObjects(10);
                teamLeadAssignment =
                    (EmployeeTeamLead)getEffectiveInTheExactRange(
                            tempList,
                            orgAssignment.getStartTime(),
                            orgAssignment.getEndTime());

                if (teamLeadAssignment != null)
                {
                   fields.setTeamLeadAssisgnmentID(teamLeadAssignment.getID());
                   fields.setTeamLeadID(teamLeadAssignment.getTeamLeadID());
                }

                orgFieldsHistroy.add(fields);

            }//End of while loop

            return orgFieldsHistroy;
        }            
    }

    /*
     * Get the WR time property whose period matches start:end exactly.
     */
    private Object getEffectiveInTheExactRange(Collection col, Date start, Date end)
    {
        // Returns the first item whose start equals start and whose end matches end under
        // ValueObjectUtil.isValueEqual. Each item's start time must be non-null.
        if (col == null || col.isEmpty())
            return null;

        WRTimeProperty field = null;
        
        Iterator i = col.iterator();
        while (i.hasNext())
        {
            field = (WRTimeProperty) i.next();

            if (field.getStartTime().equals(start) &&
                ValueObjectUtil.isValueEqual(field.getEndTime(),end))
            {
                return field;
            }
        }

        return null;

    }

    /*
     * Get the WR time property that is valid for the time.
     */
    private Object getEffectiveAtTime(Date timeSpot, Collection col)
    {
        // Expects an ArrayList ordered with the latest start first, as sort leaves it. Returns the
        // first item starting on or before timeSpot; if every item starts later, the last item is
        // returned rather than null. Example: items start on days 30, 10 and 1 in that order; day
        // 15 picks the day-10 item, and day 0 falls through to the day-1 item. Null or empty input
        // gives null.
        if (col == null || col.isEmpty())
            return null;

        ArrayList list = (ArrayList)col;
        
        WRTimeProperty firstAssignment =
            (WRTimeProperty) list.get(list.size()-1);
        
        WRTimeProperty field = null;
        
        Date start = null;
        Date end = null;
        
        Iterator i = col.iterator();
        while (i.hasNext())
        {
            field = (WRTimeProperty) i.next();
            start = field.getStartTime();

            // A start equal to timeSpot counts as in effect, so a record starting exactly at the
            // requested instant is chosen.
            if (start.before (timeSpot) || start.equals(timeSpot))
                 return field;
        }

        //Returns the oldest one.
        return firstAssignment;
    }

    /*
     * Get the WR time property that is valid during time start:end.
     */
    private Object getEffectiveDuringTime(Date spStartDate,Date spEndDate, Collection<WRTimeProperty> employeeOrganizationsCollection)
    {
        // Expects the same latest-first order. An item qualifies when it starts on or before the
        // period start, or after it but not after the period end, so the first item starting no
        // later than spEndDate wins. Example: items start on days 40 and 5 and the period is days
        // 20 to 45; the day-40 item is chosen even though the day-5 item was in effect at the
        // period start. If none qualifies, the last item is returned.
        WRTimeProperty employeeOrganization = null;

        if (employeeOrganizationsCollection == null || employeeOrganizationsCollection.isEmpty())
            return employeeOrganization;
        
        ArrayList list = (ArrayList)employeeOrganizationsCollection;

        WRTimeProperty firstEmployeeOrganization =
            (WRTimeProperty) list.get(list.size()-1);

        Date start = null;
        Iterator i = employeeOrganizationsCollection.iterator();
        while (i.hasNext())
        {
            employeeOrganization = (WRTimeProperty) i.next();
            start = employeeOrganization.getStartTime();

            if (start.before (spStartDate) || start.equals(spStartDate) ||
                    (start.after (spStartDate) && !start.after (spEndDate)))
                 return employeeOrganization;
        }

        //Returns the oldest one.
        return firstEmployeeOrganization;
    }


    /**
     * Converts the held user-defined values into WorkResourceUDA objects using the given
     * definition map and registers each as a new child of type 0. Nothing is added when the holder
     * is null or empty.
     */
    public void processUserDefinedBeforeUpdate (Map UDADefinitionMap)
    {
        // Adds the user defined values as child objects to be saved.
        if (m_employeeUD != null && !m_employeeUD.isEmpty())
        {
            Collection<WorkResourceUDA> udaList = m_employeeUD.convertToWorkResourceUDA (UDADefinitionMap);
            WorkResourceUDA uda = null;

            Iterator<WorkResourceUDA> i = udaList.iterator();
            while(i.hasNext())
            {
                uda = i.next();
                createChildObject (0, uda);
            }
        }
    }

    public void processUserDefinedBeforeCreate (Map UDADefinitionMap)
    {
        // Creating and updating share the same conversion.
        processUserDefinedBeforeUpdate (UDADefinitionMap);
    }


    /**
     * Get the GMT date of the field indexed by index, or null if not available.
     */
    private Date getEffectiveDateGMT (int iFieldIndex)
    {
        // Fields 4 and 5 come from the start-time and end-time getters and every other index from
        // the time-based array. A BbmDataNotAvailableException is swallowed and read as null, so
        // the convert methods treat that field as having no date.
        Date dtGMT = null;
        
        try
        {
            if (iFieldIndex == 4)
                dtGMT = getStartTime();
            else
            if (iFieldIndex == 5)
                dtGMT = getEndTime();
            else
                dtGMT = (Date) getTimeBasedFieldValue (iFieldIndex);
        }
        catch (BbmDataNotAvailableException ex)
        {
            //Do nothing.
        }
        return dtGMT;
    }

    /**
     * Set the GMT date of the field indexed by index.
     */
    private void setEffectiveDateGMT (int iFieldIndex, Date dtGMT)
    {
        // Routes 4 and 5 to the base-class start and end time and any other index to the
        // time-based array.
        if (iFieldIndex == 4)
        {
            setStartTime (dtGMT);
        }
        else
                if (iFieldIndex == 5)
        {
            setEndTime(dtGMT);
        }
        else
        {
            setTimeBasedFieldValue (iFieldIndex, dtGMT);
        }
    }

    /**
     * Get the local date of the field indexed by index.
     */
    public LocalDate getEffectiveDateLocal (int iFieldIndex)
    {
        // Missing keys and both markers read as null. NumberFactory.newInteger builds the key, and
        // Integer equality makes it match keys stored with new Integer in
        // convertEffectiveDateAfterLoad.
        Object objValue = m_mapEffectiveDates.get (NumberFactory.newInteger(iFieldIndex));

        if (objValue != null &&
            !(objValue instanceof NullObject) &&
            !(objValue instanceof MultiValueObject))
        {
            return (LocalDate) objValue;
        }
        else
        {
            return null;
        }
    }

    /**
     * Set the local date of the field indexed by index.
     */
   public void setEffectiveDateLocal (int iFieldIndex, LocalDate dtValue)
    {
        // Stores the value as given. A null value leaves a key that reads as null but is neither
        // the null marker nor the multi-value marker.
        m_mapEffectiveDates.put (NumberFactory.newInteger(iFieldIndex), dtValue);
    }

    /**
     * Whether the local date of the field indexed by index has been set to null.
     */
    private boolean isEffectiveDateLocalNull (int iFieldIndex)
    {
        // True only for the null marker. A missing key is reported as not null here, even though
        // getEffectiveDateLocal returns null for it.
        Object objValue = m_mapEffectiveDates.get (NumberFactory.newInteger(iFieldIndex));
        return (objValue != null && objValue instanceof NullObject);
    }

    /**
     * Sets the local date of the field indexed by index to null.
     */
    private void setEffectiveDateLocalNull (int iFieldIndex)
    {
        m_mapEffectiveDates.put (NumberFactory.newInteger(iFieldIndex), m_nullObject);
    }

    /**
     * Whether the local date of the field indexed by index is multiValue.
     */
    private boolean isEffectiveDateLocalMultiValue (int iFieldIndex)
    {
        Object objValue = m_mapEffectiveDates.get (NumberFactory.newInteger(iFieldIndex));
        return (objValue != null && objValue instanceof MultiValueObject);
    }

    /**
     * Sets the local date of the field indexed by index to multiValue.
     */
    private void setEffectiveDateLocalMultiValue (int iFieldIndex)
    {
        m_mapEffectiveDates.put (NumberFactory.newInteger(iFieldIndex), m_multiValueObject);
    }

    /**
     * Map field value from local date (date only) back to GMT time (full date and time).
     */
    private Date convertLocalToGMT (LocalDate dtLocal, TimeZone tz)
    {
        // Takes year, month and day from the local date and builds midnight of that day in tz,
        // with milliseconds cleared. Example: in a zone five hours behind UTC, the day becomes the
        // instant 05:00 UTC of the same calendar day.
        int iYear = dtLocal.get(Calendar.YEAR);
        int iMonth = dtLocal.get(Calendar.MONTH);
        int iDay = dtLocal.get(Calendar.DAY_OF_MONTH);

        Calendar cal = Calendar.getInstance (tz);
        cal.set (iYear, iMonth, iDay, 0, 0, 0);  //get the GMT time of 12:00AM in the localTimeZone.
        cal.set (Calendar.MILLISECOND, 0);  //To make sure the effective date doesn't have milliseconds.

        return cal.getTime();
    }    

    private void convertEffectiveDateAfterLoad (Collection colWRAssignments, int iFieldIndex)
    {
        // The reverse of convertLocalToGMT. The GMT instant is read in the start zone of the
        // related work resource assignment, or the JVM default if there is none, and only the
        // calendar date is kept, stored as a LocalDate at 00:00 under the same index. Example:
        // 03:00 UTC read in a zone five hours behind UTC falls on the previous day. A missing date
        // leaves the map unchanged.
        Date dt = getEffectiveDateGMT (iFieldIndex);
        if (dt == null)
            return;

        WorkResourceAssignment wka =
            WorkResourceAssignment.getRelatedWRAssignment(colWRAssignments, dt);

        TimeZone tz = (wka != null ? wka.getStartTimeZone() : TimeZone.getDefault());

        Calendar cal = Calendar.getInstance (tz);
        cal.setTime (dt);
        cal.set (Calendar.MILLISECOND, 0);

        int iYear = cal.get (Calendar.YEAR);
        int iMonth = cal.get (Calendar.MONTH);
        int iDay = cal.get (Calendar.DAY_OF_MONTH);

        m_mapEffectiveDates.put (new Integer(iFieldIndex),
                                 new LocalDate (iYear, iMonth, iDay, 0, 0));
    }

    /**
     * Converts the ten date fields that have a local form: time-based 13, 15, 17, 19, 21, 24, 26
     * and 29, and base fields 4 and 5.
     */
    public void convertEffectivityDateAfterLoad (Collection colWRAssignments)
    {
        /*
         * After all are done, the effective date is converted to date (hour 12:00am).
         */
        convertEffectiveDateAfterLoad (colWRAssignments, 15);
        convertEffectiveDateAfterLoad (colWRAssignments, 19);
        convertEffectiveDateAfterLoad (colWRAssignments, 21);
        convertEffectiveDateAfterLoad (colWRAssignments, 13);
        convertEffectiveDateAfterLoad (colWRAssignments, 17);

        convertEffectiveDateAfterLoad (colWRAssignments, 4);
        convertEffectiveDateAfterLoad (colWRAssignments, 5);
        convertEffectiveDateAfterLoad (colWRAssignments, 24);
        convertEffectiveDateAfterLoad (colWRAssignments, 26);
        convertEffectiveDateAfterLoad (colWRAssignments, 29); 
    } 

    /**
     * An existing GMT value wins and the local date is ignored. Only when the GMT field is empty
     * and a local date is present is midnight in tzOrganization written.
     */
    private void convertEffectiveDateBeforeCreate (
        TimeZone tzOrganization, int iFieldIndex)
    {
        //If date is already available, there is no need to do it.
        Date dt = getEffectiveDateGMT(iFieldIndex);
        if (dt != null)
            return;

        LocalDate dtLocal = getEffectiveDateLocal(iFieldIndex);
        if (dtLocal == null)
            return;

        dt = convertLocalToGMT(dtLocal, tzOrganization);
        setEffectiveDateGMT (iFieldIndex, dt);
    }

    /**
     * Same early exits as the create variant: an existing GMT value or a missing local date leaves
     * the field as it is.
     */
    private void convertEffectiveDateBeforeUpdate (
        Collection colWRAssignments, int iFieldIndex)
    {
        //If date is already available, there is no need to do it.
        Date dt = getEffectiveDateGMT(iFieldIndex);
        if (dt != null)
            return;

        LocalDate dtLocal = getEffectiveDateLocal(iFieldIndex);
        if (dtLocal == null)
            return;

        // The local date is rebuilt at 00:00 before the lookup, so the assignment is matched to
        // the start of that day. Its start zone is used, or the JVM default when none matches.
        dtLocal = new LocalDate (dtLocal.get(Calendar.YEAR), dtLocal.get(Calendar.MONTH), 
                                 dtLocal.get(Calendar.DAY_OF_MONTH), 0, 0);
         
        WorkResourceAssignment wa = WorkResourceAssignment.getRelatedWRAssignment(colWRAssignments, dtLocal);
        TimeZone tz = (wa == null ? TimeZone.getDefault() : wa.getStartTimeZone());
        dt = convertLocalToGMT(dtLocal, tz);
        setEffectiveDateGMT(iFieldIndex, dt);
    }

    public void convertEffectiveDateBeforeCreate (
        TimeZone tzOrganization)
    {
        // A null zone becomes the JVM default. The same ten fields as in the after-load conversion
        // are converted with that zone.
        TimeZone tz = (tzOrganization == null ? TimeZone.getDefault() : tzOrganization );

        /*
         * After all are done, the effective date is converted to date (hour 12:00am).
         */
        convertEffectiveDateBeforeCreate (
            tz , 15);
        convertEffectiveDateBeforeCreate (
            tz, 19);
        convertEffectiveDateBeforeCreate (
            tz, 21);
        convertEffectiveDateBeforeCreate (
            tz, 13);
        convertEffectiveDateBeforeCreate (
            tz, 17);

        convertEffectiveDateBeforeCreate (
            tz, 4);
        convertEffectiveDateBeforeCreate (
            tz, 5);
        convertEffectiveDateBeforeCreate (
            tz, 24);
        convertEffectiveDateBeforeCreate (
            tz, 26);
        convertEffectiveDateBeforeCreate (
            tz, 29);
    
    }   


    public void convertOrganizationDateBeforeUpdate (TimeZone tzOrganization)
    {
        // Converts only field 17, with the zone passed as given. The public before-update method
        // does not convert field 17, so this call handles it.
        convertEffectiveDateBeforeCreate (
            tzOrganization, 17);
    }


    private boolean isWageChangeBeforeOrg()
    {
        // Compares the local dates under keys 21 and 17 by epoch milliseconds; returns false when
        // either is missing.
        LocalDate dtWage = getEffectiveDateLocal (
            21);
        if (dtWage == null)
            return false;

        LocalDate dtOrg = getEffectiveDateLocal (
            17);
        if (dtOrg == null)
            return false;

        return dtWage.getTime().getTime() < dtOrg.getTime().getTime();
    }

    /**
     * Without an organization change, each date uses the zone of the assignment in effect on it.
     * With a change, the organization's zone is used, except that a wage change dated before the
     * organization change keeps the assignment zone. Start and end time then use the start zones
     * of the first and last entries in colWRAssignments, so the collection must hold at least one
     * element or it.next() throws NoSuchElementException.
     */
    public void convertEffectiveDateBeforeUpdate (
        Collection colWRAssignments, TimeZone tzOrganization, boolean bOrgChanged)
    {
        /*
         * After all are done, the effective date is converted to date (hour 12:00am).
         */
        if (!bOrgChanged)
        {
            convertEffectiveDateBeforeUpdate (
                colWRAssignments, 15);
            convertEffectiveDateBeforeUpdate (
                colWRAssignments, 19);
            convertEffectiveDateBeforeUpdate (
                colWRAssignments, 21);
            convertEffectiveDateBeforeUpdate (
                colWRAssignments, 13);
            convertEffectiveDateBeforeUpdate (
                colWRAssignments, 24);
            convertEffectiveDateBeforeUpdate (
                colWRAssignments, 26);
            convertEffectiveDateBeforeUpdate (
                colWRAssignments, 29);   
        }
        else
        {
            convertEffectiveDateBeforeCreate (
                tzOrganization, 15);
            convertEffectiveDateBeforeCreate (
                tzOrganization, 19);
            convertEffectiveDateBeforeCreate (
                tzOrganization, 13);
            convertEffectiveDateBeforeCreate (
                tzOrganization, 24);
            convertEffectiveDateBeforeCreate (
                tzOrganization, 26);
            convertEffectiveDateBeforeCreate (
                tzOrganization, 29);

            //The wage change may be before the org change.
            if (isWageChangeBeforeOrg())
            {
                convertEffectiveDateBeforeUpdate(
                    colWRAssignments, 21);
            }
            else
            {
                convertEffectiveDateBeforeCreate (
                    tzOrganization, 21);
            }
        }


        //Also, convert the start and end time with the first and last wr assignment.
        Iterator it = colWRAssignments.iterator();
        // With a single assignment, the first and last entries are the same object.
        WorkResourceAssignment waFirst = (WorkResourceAssignment) it.next();
        WorkResourceAssignment waLast = waFirst;
        while (it.hasNext())
        {
            waLast = (WorkResourceAssignment) it.next();
        }

        // Start and end time are converted only when their GMT value is still empty, as for the
        // other fields.
        convertEffectiveDateBeforeCreate (waFirst.getStartTimeZone(), 4);
        convertEffectiveDateBeforeCreate (waLast.getStartTimeZone(), 5);
    }

    public boolean hasEffectiveDates()
    {
        // True when any local date is stored, or any listed GMT date or time-based assignment slot
        // is non-null. The reads go through getStartTime, getEndTime and getTimeBasedFieldValue
        // and so are subject to the secure-field checks those apply.
        return !m_mapEffectiveDates.isEmpty() ||

                (getStartTime() != null) ||
                (getEndTime() != null) ||

                (getTimeBasedFieldValue (15) != null) ||
                (getTimeBasedFieldValue (19) != null) ||
                (getTimeBasedFieldValue (21) != null) ||
                (getTimeBasedFieldValue (13) != null) ||
                (getTimeBasedFieldValue (17) != null) ||

                (getTimeBasedFieldValue (24) != null) ||
                (getTimeBasedFieldValue (26) != null) ||
                (getTimeBasedFieldValue (29) != null) ||                
                
                (getTimeBasedFieldValue (41) != null) ||
                (getTimeBasedFieldValue (40) != null) ||
                (getTimeBasedFieldValue (39) != null) ||
                (getTimeBasedFieldValue (36) != null) ||
                
                (getTimeBasedFieldValue (37) != null) ||
                (getTimeBasedFieldValue (38) != null)

                ;
    }


    /**
     * Returns whether the specified field value is null.
     */
    public boolean isFieldNull(int fieldID)
    {
        
        // Routes by the same ranges as getFieldValue. Time-based IDs need the 0x0002 bit, a
        // missing Person counts as null, and unknown IDs above 88 report true. Local-date IDs test
        // only for the null marker, using the same key translation as the getters, for example 94
        // to key 19.
        if (fieldID <= 11)
        {
            return super.isFieldNull(fieldID);
        }
        else
        if (fieldID <= 56)
        {
            checkTimeBasedPropertyLoaded();
            return isTimeBasedFieldNull(fieldID);
        }
        else            
        if (fieldID <= 64)
        {
            if (m_personInner == null)
                return true;

            return m_personInner.isFieldNull(fieldID - 57 + 1);            
        }
        else
        if (fieldID <= 74)
        {
            return isUserDefinedNull(fieldID - 65);
        }
        else
        if (fieldID <= 88)
        {
            return isExtendedFieldNull(fieldID - 75);
        }
        else
        if (fieldID == 89)
        {
            return isEffectiveDateLocalNull (89);
        }
        else                
        if (fieldID == 90)
        {
            return isEffectiveDateLocalNull (90);
        }
        else
        if (fieldID == 91)
        {
            return isEffectiveDateLocalNull (91);
        }
        else                
        if (fieldID == 92)
        {
            return isEffectiveDateLocalNull (92);
        }
        else
        if (fieldID == 94)
        {
            return isEffectiveDateLocalNull (19);
        }
        else                
        if (fieldID == 95)
        {
            return isEffectiveDateLocalNull (15);
        }
        else                
        if (fieldID == 93)
        {
            return isEffectiveDateLocalNull (13);
        }
        else                
        if (fieldID == 96)
        {
            return isEffectiveDateLocalNull (96);
        }
        else                
        if (fieldID == 97)
        {
            return isEffectiveDateLocalNull (97);
        }
        else                
        if (fieldID == 98)
        {
            return isEffectiveDateLocalNull (98);
        }
        else                
        if (fieldID == 99)
        {
            return isEffectiveDateLocalNull (99);
        }
        else                
        if (fieldID == 103)
        {
            return isEffectiveDateLocalNull (103);
        }
        else                
        if (fieldID == 104)
        {
            return isEffectiveDateLocalNull (104);
        }
        else                
        if (fieldID == 100)
        {
            return isEffectiveDateLocalNull (24);
        }
        else                
        if (fieldID == 101)
        {
            return isEffectiveDateLocalNull (26);
        }
        else                
        if (fieldID == 102)
        {
            return isEffectiveDateLocalNull (29);
        }

        return true;
    }

    /**
     * Sets a field to null indexed by the field ID.
     */
    public void setFieldNull (int fieldID)
    {
        // Stores the null marker in whichever store owns the ID. For IDs 57 to 64 a Person is
        // created first, and IDs 65 to 74 need the user-defined bit. Unknown IDs above 88 are
        // ignored.
        if (fieldID <= 11)
        {
            super.setFieldNull (fieldID);
            return;
        }
        else
        if (fieldID <= 56)
        {
            setTimeBasedFieldNull(fieldID);
            return;
        }
        else            
        if (fieldID <= 64)
        {
            if (m_personInner == null)
                m_personInner = new Person();

            m_personInner.setFieldNull(fieldID - 57 + 1);
        }
        else
        if (fieldID <= 74)
        {
            setUserDefinedNull(fieldID - 65);
        }
        else
        if (fieldID <= 88)
        {
            setExtendedFieldNull(fieldID - 75);
        }
        else
        if (fieldID == 89)
        {
            setEffectiveDateLocalNull (89);
        }
        else                
        if (fieldID == 90)
        {
            setEffectiveDateLocalNull (90);
        }
        else
        if (fieldID == 91)
        {
            setEffectiveDateLocalNull (91);
        }
        else                
        if (fieldID == 92)
        {
            setEffectiveDateLocalNull (92);
        }
        else
        if (fieldID == 94)
        {
            setEffectiveDateLocalNull (19);
        }
        else                
        if (fieldID == 95)
        {
            setEffectiveDateLocalNull (15);
        }
        else                
        if (fieldID == 93)
        {
            setEffectiveDateLocalNull (13);
        }
        else                
        if (fieldID == 96)
        {
            setEffectiveDateLocalNull (96);
        }
        else                
        if (fieldID == 97)
        {
            setEffectiveDateLocalNull (97);
        }
        else                
        if (fieldID == 98)
        {
            setEffectiveDateLocalNull (98);
        }
        else                
        if (fieldID == 99)
        {
            setEffectiveDateLocalNull (99);
        }
        else                
        if (fieldID == 103)
        {
            setEffectiveDateLocalNull (103);
        }
        else                
        if (fieldID == 104)
        {
            setEffectiveDateLocalNull (104);
        }
        else                
        if (fieldID == 100)
        {
            setEffectiveDateLocalNull (24);
        }
        else                
        if (fieldID == 101)
        {
            setEffectiveDateLocalNull (26);
        }
        else                
        if (fieldID == 102)
        {
            setEffectiveDateLocalNull (29);
        }
    }
    
    /**
     * Returns whether the specified field value is multiValue.
     */
    public boolean isFieldMultiValue(int fieldID)
    {
        // Works like isFieldNull, except that IDs 89 and 90 test keys 4 and 5, matching
        // setFieldMultiValue. A missing Person and any unknown ID count as multi-value.
        if (fieldID <= 11)
        {
            return super.isFieldMultiValue(fieldID);
        }
        else
        if (fieldID <= 56)
        {
            checkTimeBasedPropertyLoaded();
            return isTimeBasedFieldMultiValue(fieldID);
        }
        else            
        if (fieldID <= 64)
        {
            if (m_personInner == null)
                return true;

            return m_personInner.isFieldMultiValue(fieldID - 57 + 1);
        }
        else
        if (fieldID <= 74)
        {
            return isUserDefinedMultiValue(fieldID - 65);
        }
        else
        if (fieldID <= 88)
        {
            return isExtendedFieldMultiValue(fieldID - 75);
        }
        else
        if (fieldID == 89)
        {
            return isEffectiveDateLocalMultiValue (4);
        }
        else                
        if (fieldID == 90)
        {
            return isEffectiveDateLocalMultiValue (5);
        }
        else
        if (fieldID == 91)
        {
            return isEffectiveDateLocalMultiValue (91);
        }
        else                
        if (fieldID == 92)
        {
            return isEffectiveDateLocalMultiValue (92);
        }
        else
        if (fieldID == 94)
        {
            return isEffectiveDateLocalMultiValue (19);
        }
        else                
        if (fieldID == 95)
        {
            return isEffectiveDateLocalMultiValue (15);
        }
        else                
        if (fieldID == 93)
        {
            return isEffectiveDateLocalMultiValue (13);
        }
        else                
        if (fieldID == 96)
        {
            return isEffectiveDateLocalMultiValue (96);
        }
        else                
        if (fieldID == 97)
        {
            return isEffectiveDateLocalMultiValue (97);
        }
        else                
        if (fieldID == 98)
        {
            return isEffectiveDateLocalMultiValue (98);
        }
        else                
        if (fieldID == 99)
        {
            return isEffectiveDateLocalMultiValue (99);
        }
        else                
        if (fieldID == 103)
        {
            return isEffectiveDateLocalMultiValue (103);
        }
        else                
        if (fieldID == 104)
        {
            return isEffectiveDateLocalMultiValue (104);
        }
        else                
        if (fieldID == 100)
        {
            return isEffectiveDateLocalMultiValue (24);
        }
        else                
        if (fieldID == 101)
        {
            return isEffectiveDateLocalMultiValue (26);
        }
        else                
        if (fieldID == 102)
        {
            return isEffectiveDateLocalMultiValue (29);
        }

        return true;
    }

    /**
     * Sets a field to multiValue indexed by the field ID.
     */
    public void setFieldMultiValue (int fieldID)
    {
        // Stores the shared multi-value marker. IDs 89 and 90 write keys 4 and 5; the other
        // local-date IDs use the same keys as setFieldNull.
        if (fieldID <= 11)
        {
            super.setFieldMultiValue (fieldID);
            return;
        }
        else
        if (fieldID <= 56)
        {
            setTimeBasedFieldMultiValue(fieldID);
            return;
        }
        else            
        if (fieldID <= 64)
        {
            if (m_personInner == null)
                m_personInner = new Person();

            m_personInner.setFieldMultiValue(fieldID - 57 + 1);
        }
        else
        if (fieldID <= 74)
        {
            setUserDefinedMultiValue(fieldID - 65);
        }
        else
        if (fieldID <= 88)
        {
            setExtendedFieldMultiValue(fieldID - 75);
        }
        else
        if (fieldID == 89)
        {
            setEffectiveDateLocalMultiValue (4);
        }
        else                
        if (fieldID == 90)
        {
            setEffectiveDateLocalMultiValue (5);
        }
        else
        if (fieldID == 91)
        {
            setEffectiveDateLocalMultiValue (91);
        }
        else                
        if (fieldID == 92)
        {
            setEffectiveDateLocalMultiValue (92);
        }
        else
        if (fieldID == 94)
        {
            setEffectiveDateLocalMultiValue (19);
        }
        else                
        if (fieldID == 95)
        {
            setEffectiveDateLocalMultiValue (15);
        }
        else                
        if (fieldID == 93)
        {
            setEffectiveDateLocalMultiValue (13);
        }
        else                
        if (fieldID == 96)
        {
            setEffectiveDateLocalMultiValue (96);
        }
        else                
        if (fieldID == 97)
        {
            setEffectiveDateLocalMultiValue (97);
        }
        else                
        if (fieldID == 98)
        {
            setEffectiveDateLocalMultiValue (98);
        }
        else                
        if (fieldID == 99)
        {
            setEffectiveDateLocalMultiValue (99);
        }
        else                
        if (fieldID == 103)
        {
            setEffectiveDateLocalMultiValue (103);
        }
        else                
        if (fieldID == 104)
        {
            setEffectiveDateLocalMultiValue (104);
        }
        else                
        if (fieldID == 100)
        {
            setEffectiveDateLocalMultiValue (24);
        }
        else                
        if (fieldID == 101)
        {
            setEffectiveDateLocalMultiValue (26);
        }
        else                
        if (fieldID == 102)
        {
            setEffectiveDateLocalMultiValue (29);
        }
    }

    //To have collection of WRTimeOff for Employee.
    Collection m_colMultiEditTimeOffs;

    /**
     * Returns the shared immutable Collections.EMPTY_LIST when none is set, so callers must not
     * add to the result in that case.
     */
    public Collection getMultiEditTimeOffs()
    {
        if(m_colMultiEditTimeOffs == null)
            return Collections.EMPTY_LIST;

        return m_colMultiEditTimeOffs;
    }

    public void setMultiEditTimeOffs(Collection colTimeOffs)
    {
        m_colMultiEditTimeOffs = colTimeOffs;
    }

    //To hold the read-only Other information about Address
     PersonAddress m_multiEditOfficeAddress;

    public PersonAddress getMultiEditOfficeAddress()
    {
        return m_multiEditOfficeAddress;
    }

    public void setMultiEditOfficeAddress(PersonAddress officeAddress)
    {
        m_multiEditOfficeAddress = officeAddress;
    }

    private HashMap m_multiEditIDAndTimeStamps = null;
    /**
     * Each ID is added with the placeholder timestamp unless it is already present. col must not
     * be null.
     */
    public void setMultiEditIDs(Collection col)
    {
        if (m_multiEditIDAndTimeStamps == null)
            m_multiEditIDAndTimeStamps = new HashMap();

        Iterator it = col.iterator();
        while (it.hasNext())
            addMultiEditIDs ((ID)it.next());
    }

    /**
     * A single space marks an ID that has no timestamp; a timestamp already stored for the ID is
     * kept.
     */
    public void addMultiEditIDs(ID id)
    {
        if (m_multiEditIDAndTimeStamps == null)
            m_multiEditIDAndTimeStamps = new HashMap();

        Object obj = m_multiEditIDAndTimeStamps.get (id);
        if (obj == null)
            m_multiEditIDAndTimeStamps.put (id, " ");
    }

    /**
     * Overwrites any timestamp already stored for the ID, placeholder or not.
     */
    public void addMultiEditIDAndTimeStamp(ID id, String strTimestamp)
    {
        if (m_multiEditIDAndTimeStamps == null)
            m_multiEditIDAndTimeStamps = new HashMap();

        m_multiEditIDAndTimeStamps.put (id, strTimestamp);
    }

    private Date m_dtViewDate;
    /**
     * A null view date is replaced by the current time.
     */
    public void setMultiEditViewDate(Date dtView)
    {
        if (dtView == null)
            m_dtViewDate = new Date();
        else
            m_dtViewDate = dtView;
    }

    public Date getMultiEditViewDate()
    {
        return m_dtViewDate;
    }
    
    public Collection getMultiEditIDs()
    {
        if (m_multiEditIDAndTimeStamps == null)
            return null;
    
        // Returns the HashMap's live key-set view, so removing an element from it removes the
        // entry from the map.
        return (Collection)m_multiEditIDAndTimeStamps.keySet();
    }

    public HashMap getMultiEditIDAndTimestamps()
    {
        return m_multiEditIDAndTimeStamps;
    }
    
    /**
     * Format: view date in epoch milliseconds (a blank when unset), the time-off year, then ID and
     * timestamp pairs, all comma separated and in HashMap iteration order. Example: view 500, year
     * -1 and one ID 12 with the placeholder timestamp give "500,-1,12, ". An empty or missing map
     * gives an empty string.
     */
    public String getMultiEditIDsInString()
    {
        if (m_multiEditIDAndTimeStamps == null  ||
            m_multiEditIDAndTimeStamps.isEmpty())
        {
            return "";
        }

        StringBuffer strValue = new StringBuffer();
        if (m_dtViewDate != null)
        {
            strValue.append (Long.toString(m_dtViewDate.getTime()))
                    .append (",");
        }
        else
            strValue.append (" ,");

        // The time-off year is always written, as -1 when it is unset.
        strValue.append(m_iTimeOffYear).append(",");

        Iterator it = m_multiEditIDAndTimeStamps.entrySet().iterator();
        Map.Entry entry;
        ID id;
        //Added the ID and the TimeStamp 
        while (it.hasNext())
        {
            entry = (Map.Entry) it.next();
            id = (ID) entry.getKey();
            strValue.append(id).append(",");
            strValue.append ((String)entry.getValue());

            if (it.hasNext())
                strValue.append(",");
        }
        return strValue.toString();
    }

    public void setMultiEditIDsInString(String strValue)
    {
        // Parses the layout getMultiEditIDsInString writes and always replaces the map.
        // StringTokenizer drops empty tokens, but the single-space placeholders are non-empty and
        // come back as a space; an ID with no following token gets the placeholder. A non-numeric
        // view or year token throws NumberFormatException.
        StringTokenizer stToken = new StringTokenizer (strValue, ",");

        m_multiEditIDAndTimeStamps = new HashMap();

        if (stToken.hasMoreTokens())
        {
            // The blank written when no view date is set reads back as no view date.
            String strView = stToken.nextToken().trim();
            m_dtViewDate = (strView.length() > 0 ? new Date (Long.parseLong(strView)) : null);
        }

        if (stToken.hasMoreTokens())
        {
            m_iTimeOffYear = Integer.parseInt(stToken.nextToken());
        }
        
        //Get the ID and the TimeStamp
        while (stToken.hasMoreTokens())
        {
             ID id = new ID(stToken.nextToken());
             String strTimestamp = (stToken.hasMoreTokens() ? stToken.nextToken() : " ");
             m_multiEditIDAndTimeStamps.put (id, strTimestamp);
        }
    }


    /**
     * -1 means no time-off year. getIDInString writes a fixed default year in that case, and
     * getMultiEditIDsInString writes -1.
     */
    private int m_iTimeOffYear = -1;

    /**
     * Will be called after load the employee, so the getEmployeeID is not null.
     */
    public void processTimeOffAfterLoad (int iYear)
    {
        // Needs both time-off detail bits, because it reads defaults and yearlies. Defaults are
        // indexed and yearlies grouped by field 2, and the union of those keys gives one
        // EmployeeTimeOff row per activity. Yearlies grouped by field 3 then add one row per
        // activity category. The rows are rebuilt from scratch on each call.
        m_iTimeOffYear = iYear;
        m_arrTimeOffs = new ArrayList();

        Collection colDefault = getTimeOffDefaults();
        Collection colYearly = getTimeOffYearlys();
        HashMap mapDefault =
            ValueObjectUtil.indexBy(colDefault, 2);
        HashMap mapYearlyAct =
            ValueObjectUtil.groupByField(2, colYearly);

        HashSet setActivityIDs = new HashSet(mapDefault.keySet());
        setActivityIDs.addAll(mapYearlyAct.keySet());
        //If only activity category is used for time off
        if(setActivityIDs.isEmpty()) {
            m_arrTimeOffs.addAll(convertTimeOffYearlyForActivityCat(colYearly, iYear));
            return;
        }
        Iterator it = setActivityIDs.iterator();
        ID idActivity;
        EmployeeTimeOff item;
        EmployeeTimeOffDefault itemDefault;
        Collection colYearlyTemp;
        int iYearTmp;

        while (it.hasNext())
        {
            idActivity = (ID) it.next();
            item = new EmployeeTimeOff();
            item.setActivityID (idActivity);
            item.setEmployeeID (getID());

            // The default supplies hours per day and per week, the activity name and the default
            // ID that processTimeOffBeforeSave uses to choose update over add.
            itemDefault = (EmployeeTimeOffDefault) mapDefault.get(idActivity);
            if (itemDefault != null)
            {
                item.setHoursPerDay (itemDefault.getHoursPerDay());
                item.setHoursPerWeek(itemDefault.getHoursPerWeek());
                item.setActivityName (itemDefault.getActivityName());
                item.setDefaultID (itemDefault.getID());
            }

            colYearlyTemp = (Collection) mapYearlyAct.get(idActivity);
            if (colYearlyTemp != null && !colYearlyTemp.isEmpty())
            {
                Iterator itYearly = colYearlyTemp.iterator();
                EmployeeTimeOffYearly itemYearly;

                while (itYearly.hasNext())
                {
                    itemYearly = (EmployeeTimeOffYearly) itYearly.next();
                    // A yearly record's activity name overrides the one taken from the default.
                    item.setActivityName(itemYearly.getActivityName());

                    iYearTmp = itemYearly.getCalendarYear();
                    // Yearly values land in slot year - iYear + 1, and only slots 0 to 4 are kept.
                    // For iYear Y, year Y-1 is slot 0, Y is slot 1 and Y+3 is slot 4, while Y+4
                    // would be slot 5 and is dropped. processTimeOffBeforeSave inverts this with
                    // year = getTimeOffYear() + i - 1.
                    iYearTmp = iYearTmp - iYear + 1;
                    if (iYearTmp >= 0 && iYearTmp < 5)
                    {
                        item.setHoursByYear (iYearTmp, itemYearly.getHoursPerYear());
                        item.setAccrualRateByYear (iYearTmp, itemYearly.getAccrualRateForYear());
                        item.setYearlyID (iYearTmp, itemYearly.getID());
                    }
                }
            }

            m_arrTimeOffs.add (item);
        }

        //Convert TimeOffs for Activity categories
        m_arrTimeOffs.addAll(convertTimeOffYearlyForActivityCat(colYearly, iYear));
    }

    /**
     * Groups the yearlies by field 3 and builds one row per key, filling the same five year slots
     * as processTimeOffAfterLoad. Returns the immutable empty list when there are no keys.
     */
    public Collection convertTimeOffYearlyForActivityCat(Collection colYearly, int iYear){
        
        Collection returnList = new ArrayList();
        HashMap mapYearlyActCat =
            ValueObjectUtil.groupByField(3, colYearly);

        HashSet setActCatIDs = new HashSet(mapYearlyActCat.keySet());
        setActCatIDs.addAll(mapYearlyActCat.keySet());
        if(setActCatIDs.isEmpty()) return Collections.EMPTY_LIST;
        
        Iterator it = setActCatIDs.iterator();
        ID idActCat;
        EmployeeTimeOff item;
        Collection colYearlyTemp;
        int iYearTmp;
        while (it.hasNext()){
            idActCat = (ID) it.next();
            item = new EmployeeTimeOff();
            item.setActivityCategoryID(idActCat);
            item.setEmployeeID (getID());
            colYearlyTemp = (Collection) mapYearlyActCat.get(idActCat);
            if (colYearlyTemp != null && !colYearlyTemp.isEmpty())
            {
                Iterator itYearly = colYearlyTemp.iterator();
                EmployeeTimeOffYearly itemYearly;

                while (itYearly.hasNext())
                {
                    itemYearly = (EmployeeTimeOffYearly) itYearly.next();
                    item.setActivityName(itemYearly.getActivityName());

                    iYearTmp = itemYearly.getCalendarYear();
                    iYearTmp = iYearTmp - iYear + 1;
                    if (iYearTmp >= 0 && iYearTmp < 5)
                    {
                        item.setHoursByYear (iYearTmp, itemYearly.getHoursPerYear());
                        item.setAccrualRateByYear (iYearTmp, itemYearly.getAccrualRateForYear());
                        item.setYearlyID (iYearTmp, itemYearly.getID());
                    }
                }
            }
            returnList.add(item);
        }
        return returnList;
    }

    public void processTimeOffBeforeSave()
    {
        // Turns each row back into default and yearly children. A default is written only for
        // activity rows (no category) where item field 8 or 9 is set: as an update when the row
        // carries a default ID, and as a new child otherwise.
        if (m_arrTimeOffs == null || m_arrTimeOffs.isEmpty())
            return;

        Iterator it = m_arrTimeOffs.iterator();

        EmployeeTimeOff item;
        ID idDefault, idYearly;
        EmployeeTimeOffDefault itemDefault;

        while (it.hasNext())
        {
            item = (EmployeeTimeOff) it.next();            
            itemDefault = new EmployeeTimeOffDefault();

            if(item.getActivityCategoryID() == null && (item.getFieldValue(8) != null ||
                item.getFieldValue(9) != null)){
                idDefault = item.getDefaultID();
                if(idDefault != null)
                    itemDefault.setID(idDefault);

                itemDefault.setActivityID (item.getActivityID());
                itemDefault.setHoursPerDay(item.getHoursPerDay());
                itemDefault.setHoursPerWeek(item.getHoursPerWeek());

                if(idDefault != null) updateTimeOffDefault(itemDefault);
                else addTimeOffDefault (itemDefault);
            }

            EmployeeTimeOffYearly itemYearlyTemp;
            // Each of the five slots that has hours or an accrual rate becomes a yearly child. An
            // existing yearly ID means an update; otherwise a new record is created with year
            // getTimeOffYear() + i - 1 and the row's activity and category IDs.
            for(int i = 0;i < 5; i++){
                if (item.getHoursByYearInObject(i) != null ||
                    item.getAccrualRateByYearInObject(i) != null)
                {
                    itemYearlyTemp = new EmployeeTimeOffYearly();
                    itemYearlyTemp.setHoursPerYear (item.getHoursByYear(i));
                    itemYearlyTemp.setAccrualRateForYear(item.getAccrualRateByYear(i));
                    idYearly = item.getYearlyID(i);

                    if (idYearly != null){
                        itemYearlyTemp.setID (idYearly);
                        updateTimeOffYearly (itemYearlyTemp);
                    }
                    else
                    {
                        itemYearlyTemp.setCalendarYear (getTimeOffYear() + i - 1);
                        itemYearlyTemp.setActivityID (item.getActivityID());
                        itemYearlyTemp.setActivityCategoryID (item.getActivityCategoryID());
                        addTimeOffYearly (itemYearlyTemp);
                    }
                }
            }
        }
    }

    public String getIDInString()
    {
        // Writes the view date in milliseconds (or -1), this object's ID (or -1) and the time-off
        // year, comma separated. setIDInString reads the same layout.
        StringBuffer strValue = new StringBuffer();

        if (m_dtViewDate != null)
        {
            strValue.append (Long.toString(m_dtViewDate.getTime()))
                    .append (",");
        }
        else
            strValue.append ("-1,");

        ID id=getID();
        strValue.append(id == null ?  "-1" : id.toString()).append(",");
        // An unset year (-1) is written as the fixed default year literal instead.
        strValue.append(m_iTimeOffYear == -1 ? "2003" : Integer.toString(m_iTimeOffYear));

        return strValue.toString();

    }

    /**
     * Returns the external employee ident of the first data source whose name matches ignoring
     * case. Returns null for a null or empty name or when nothing matches. Needs the data-source
     * bit.
     */
    public String getDataSourceIdent(String datasourceName) {
        if(datasourceName !=null && datasourceName.length()>0) {
            Collection coll=this.getDataSources();
         
            if(coll!=null && coll.size() >0 ) {
             
            Iterator iter=coll.iterator();
                while(iter.hasNext()) {  
                    EmployeeDataSource ds=(EmployeeDataSource)iter.next();
                    // Each scanned entry must have a non-null data-source name, or the call throws
                    // NullPointerException.
                    if(ds.getDataSourceName().equalsIgnoreCase(datasourceName)) {
                        return ds.getExternalEmpIdent();
                    }
                }
            }
            return null;
        }
        return null;

    }   

    public void setIDInString(String strValue)
    {
        String str;
        StringTokenizer stToken = new StringTokenizer (strValue, ",");

        // A view-date token of -1 means now, and an ID token of -1 leaves the current ID
        // unchanged. A missing year token leaves m_iTimeOffYear as it was.
        if (stToken.hasMoreTokens())
        {
            str = stToken.nextToken();
            if (str.equals("-1"))
                m_dtViewDate = new Date();
            else
                m_dtViewDate = new Date (Long.parseLong(str));
        }

        if (stToken.hasMoreTokens())
        {
            str = stToken.nextToken();
            if (!str.equals("-1"))
                setID(new ID(str));
        }

        if (stToken.hasMoreTokens())
        {
            m_iTimeOffYear = Integer.parseInt(stToken.nextToken());
        }
    }
    

    public int getTimeOffYear()
    {
        return m_iTimeOffYear;
    }    

    public void setTimeOffYear (int iYear)
    {
        m_iTimeOffYear = iYear;
    }

    public TimeZone getTimeZone(Date gmtDate)
    {
        // Needs the history detail. Picks the organization record in effect at gmtDate from the
        // stored history and returns its zone, or the JVM default when there is no record or it
        // has no zone.
        Collection orgHistory = getOrganizationDependFieldsHistroy();
        EmployeeOrganizationDependFields empOrg =
                (EmployeeOrganizationDependFields) getEffectiveAtTime(gmtDate,orgHistory);

        if (empOrg != null && empOrg.getTimeZone() != null)
            return empOrg.getTimeZone();
        else
            return TimeZone.getDefault();
    }

    public TimeZone getTimeZone(LocalDate localDate)
    {
        // Scans the history in stored order and returns the zone of the first record whose local
        // start is on or before localDate and whose local end, if any, is after it. Each bound is
        // read in that record's own zone, and the JVM default is returned when nothing matches.
        Collection<EmployeeOrganizationDependFields> orgHistory =
                getOrganizationDependFieldsHistroy();

        for (EmployeeOrganizationDependFields eodf : orgHistory)
        {
            LocalDate start = new LocalDate(eodf.getStartTime(),eodf.getTimeZone());
            LocalDate end = null;
            if(eodf.getEndTime() != null)
                end = new LocalDate(eodf.getEndTime(),eodf.getTimeZone());

            // A localDate equal to the start counts as inside the record; one equal to the end
            // does not.
            if(localDate.after(start) || localDate.equals(start))
            {
                if(end == null || localDate.before(end)) {
                    return eodf.getTimeZone();
                }
            }
        }

        return TimeZone.getDefault();
    }

    private Collection m_poolingRules = null;

    public void setPoolingRules(Collection rules)
    {
        m_poolingRules = rules;
    }
   
    
    private Date m_orgChangedDt = null;

    public void setOrgChangedDate(Date orgChangedDt)
    {
        m_orgChangedDt = orgChangedDt;
    }

    public Date getOrgChangedDate()
    {
        return m_orgChangedDt;
    }
    
    /**
     * Shared by all instances and filled once in the static block. A field may carry several
     * validators, kept in insertion order.
     */
    private static Map<String, List<IValidator>> validatorMap;
    private static Map<String, IVOErrorCode> validationErrorMap;

    static {
        validatorMap = new HashMap<String, List<IValidator>>();
        // Error keys join a field name and a generic ErrorCode with a colon, for example "email:"
        // plus ErrorCode.InvalidEmail, and map to the matching employee-specific code.
        validationErrorMap = new HashMap<String, IVOErrorCode>();

        // Seven fields get one validator each. supervisorName, teamLeadName and dataSources have
        // error mappings below but no validator registered here.
        addValidatorToMap("firstName", new FirstNameValidator());
        addValidatorToMap("middleInitial", new MiddleInitialValidator());
        addValidatorToMap("suffix", new SuffixValidator());
        addValidatorToMap("lastName", new LastNameValidator());
        addValidatorToMap("email", new EmailValidator());
        addValidatorToMap("organizationID", new NullValidator());
        addValidatorToMap("organizationName", new OrgNameValidator());

        validationErrorMap.put("firstName:" + ErrorCode.InvalidFirstName, EmployeeErrorCode.InvalidFirstName);
        validationErrorMap.put("middleInitial:" + ErrorCode.InvalidMiddleInitial, EmployeeErrorCode.InvalidMiddleInitial);
        validationErrorMap.put("suffix:" + ErrorCode.InvalidSuffix, EmployeeErrorCode.InvalidSuffix);
        validationErrorMap.put("lastName:" + ErrorCode.InvalidLastName, EmployeeErrorCode.InvalidLastName);
        validationErrorMap.put("organizationName:" + ErrorCode.InvalidOrgName, EmployeeErrorCode.InvalidOrgName);
        validationErrorMap.put("email:" + ErrorCode.InvalidEmail, EmployeeErrorCode.InvalidEmail);
        validationErrorMap.put("supervisorName:" + ErrorCode.MissingSupervisorName, EmployeeErrorCode.MissingSupervisorName);
        validationErrorMap.put("supervisorName:" + ErrorCode.MissingIsSupervisorFlag, EmployeeErrorCode.MissingIsSupervisorFlag);
        validationErrorMap.put("supervisorName:" + ErrorCode.SupervisorNotInEmployeeOrgHierarchy, EmployeeErrorCode.SupervisorNotInEmployeeOrgHierarchy);
        validationErrorMap.put("teamLeadName:" + ErrorCode.MissingTeamLeadName, EmployeeErrorCode.MissingTeamLeadName);
        validationErrorMap.put("teamLeadName:" + ErrorCode.MissingIsTeamLeadFlag, EmployeeErrorCode.MissingIsTeamLeadFlag);
        validationErrorMap.put("teamLeadName:" + ErrorCode.TeamLeadNotInEmployeeOrgHierarchy, EmployeeErrorCode.TeamLeadNotInEmployeeOrgHierarchy);
        validationErrorMap.put("dataSources:" + ErrorCode.InValidDataSource, EmployeeErrorCode.InValidDataSource);
        validationErrorMap.put("dataSources:" + ErrorCode.InValidExtension, EmployeeErrorCode.InValidExtension);
        validationErrorMap.put("dataSources:" + ErrorCode.DuplicateEmployeeId, EmployeeErrorCode.DuplicateEmployeeId);
        validationErrorMap.put("dataSources:" + ErrorCode.DuplicateExtensionId, EmployeeErrorCode.DuplicateExtensionId);
        validationErrorMap.put("dataSources:" + ErrorCode.BothEmpAndExt, EmployeeErrorCode.BothEmpAndExt);
        validationErrorMap.put("organizationID:" + ErrorCode.NilValue, EmployeeErrorCode.NullOrganization);
        validationErrorMap.put("firstName:" + ErrorCode.InvalidCharFirstName, EmployeeErrorCode.InvalidCharFirstName);
        validationErrorMap.put("organizationName:" + ErrorCode.InvalidCharOrgName, EmployeeErrorCode.InvalidCharOrgName );
        validationErrorMap.put("lastName:" + ErrorCode.InvalidCharLastName, EmployeeErrorCode.InvalidCharLastName);
        validationErrorMap.put("middleInitial:" + ErrorCode.InvalidCharMiddleInitial, EmployeeErrorCode.InvalidCharMiddleInitial);
        validationErrorMap.put("suffix:" + ErrorCode.InvalidCharSuffix, EmployeeErrorCode.InvalidCharSuffix);
        validationErrorMap.put("lastName:" + ErrorCode.TooLongLastName, EmployeeErrorCode.TooLongLastName);
        validationErrorMap.put("firstName:" + ErrorCode.TooLongFirstName, EmployeeErrorCode.TooLongFirstName);
    }

    /**
     * Add the validator for the given field name to map
     *
     * @param fieldName
     * @param validator
     */
    private static void addValidatorToMap(String fieldName, IValidator validator) {
        // Appends to any list already registered for the field rather than replacing it.
        List<IValidator> validatorList = validatorMap.get(fieldName);
        if (validatorList == null) {
            validatorList = new ArrayList<IValidator>();
        }
        validatorList.add(validator);

        validatorMap.put(fieldName, validatorList);
    }

    /**
     * Returns the Field Validators for EmployeeVO.
     *
     * @return field validators
     */
    @Override
    protected Map<String, List<IValidator>> getFieldValidators() {
        // Returns the static map itself, so every Employee reports the same validators.
        return validatorMap;
    }

    /**
     * This method is responsible to map the error code in
     * ValidationException to its corresponding error code in IVOErrorCode
     * implementer for respective VO
     *
     * @param fieldName
     * @param errorCode
     * @return IVOErrorCode
     */
    public IVOErrorCode mapErrorCode(String fieldName, ErrorCode errorCode) {
        // Builds the same field:code key as the static block. A pair not registered there returns
        // null.
        return validationErrorMap.get(fieldName + ":" + errorCode);
    }

    public String getEmail() {
        // Unlike getEmailAddress, this neither caches nor catches: it scans the Person's contacts
        // and returns the first email value, or null when there is none.
        Person p = this.getPerson();
        PersonContact emailContact;
        if (p != null) {
            Collection contacts = p.getPersonContacts();
            if (contacts != null && contacts.size() > 0) {
                Iterator iter = contacts.iterator();
                while (iter.hasNext()) {
                    emailContact = (PersonContact) iter.next();
                    if (emailContact != null && emailContact.getContactMethodID().equals(ContactMethod.ID_Email)) {
                        return emailContact.getValue();
                    }
                }
            }
        }

        return null;
    }

    public void setUserId(ID userId) {
        this.userId = userId;
    }

    @XmlElement
    public ID getUserId() {
        return userId;
    }

    /**
     * Bound to XML and held separately from getUltraOrganizationID, which derives its value from
     * the current organization instead.
     */
    @XmlElement
    private ID m_ultraOrgID = null;

    public ID getUltraOrgID() {
        return m_ultraOrgID;
    }
    
    public void setUltraOrgID(ID ultraOrgID) {
        m_ultraOrgID = ultraOrgID;
    }
}
