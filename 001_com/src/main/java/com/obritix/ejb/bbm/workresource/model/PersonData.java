/*
 * Carries one work resource's personal, employment and scheduling attributes as a field-indexed
 * value object, exposed through typed getters and setters that pass literal field indices to the
 * base class. Two values live outside that indexed storage: a collection of EmpTimeBank entries
 * and an integer type in which -1 marks a phantom employee. Names are rendered through a
 * Localizer, and static helpers substitute a localized unknown-name phrase when the person is
 * null. Externalization writes the base fields first and the type after them, and reads them back
 * in the same order.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.base.PersonName;
import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.DisplayableObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Date;

public class PersonData extends ValueObjectBase implements DisplayableObject, Externalizable, PersonName
{
    /**
     * One static PersonDataFieldInfo layout is shared by all instances and returned from
     * getFieldInfo for every indexed read and write.
     */
    private static FieldInfo m_fieldInfo = new PersonDataFieldInfo();

    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * Held only in memory: writeExternal does not emit it, so an instance rebuilt by readExternal
     * keeps the initial null.
     */
    private Collection<EmpTimeBank> m_timeBanks = null;
    /**
     * Stays 0 until setType is called; -1 marks a phantom employee, as isPhantom checks.
     */
    private int m_iType;

    /**
     * Externalizable needs this public no-argument constructor, because the instance is created
     * first and then filled by readExternal.
     */
    public PersonData()
    {
    }

    /**
     * The getter and setter of each attribute pass the same literal index, here 51; changing one
     * side alone makes them address different fields.
     */
    public ID getEmployeeDBID()
    {
        return getFieldValueID(51);
    }

    public void setEmployeeDBID(ID value)
    {
        setFieldValue(51, value);
    }

    public String getEmployeeNumber()
    {
        // String getters go through getFormattedFieldValue rather than returning the stored object
        // directly.
        return getFormattedFieldValue(0);
    }

    public void setEmployeeNumber(String value)
    {
        setFieldValue(0, value);
    }

    @Override
	public String getFirstName()
    {
        // First name, last name, middle initial and suffix use indices 1, 2, 3 and 4 and are
        // overrides of the implemented interfaces.
        return getFormattedFieldValue(1);
    }

    @Override
	public String getLastName()
    {
        return getFormattedFieldValue(2);
    }

    /**
     * Phonetic names sit at 5 and 6, after the suffix, not next to the plain name fields.
     */
    public String getPhoneticFirstName()
    {
        return getFormattedFieldValue(5);
    }

    public String getPhoneticLastName()
    {
        return getFormattedFieldValue(6);
    }

    @Override
	public String getMiddleInitial()
    {
        return getFormattedFieldValue(3);
    }

    @Override
	public String getSuffix()
    {
        return getFormattedFieldValue(4);
    }

    public void setFirstName(String strValue)
    {
        setFieldValue(1, strValue);
    }

    public void setLastName(String strValue)
    {
        setFieldValue(2, strValue);
    }

    public void setPhoneticFirstName(String strValue)
    {
        setFieldValue(5, strValue);
    }

    public void setPhoneticLastName(String strValue)
    {
        setFieldValue(6, strValue);
    }

    public void setMiddleInitial(String strValue)
    {
        setFieldValue(3, strValue);
    }

    public void setSuffix(String strValue)
    {
        setFieldValue(4, strValue);
    }

    public String getHomeAddress()
    {
        return getFormattedFieldValue(7);
    }

    public void setHomeAddress(String strValue)
    {
        setFieldValue(7, strValue);
    }

    public Date getBirthDate()
    {
        // The birth, end and start dates (indices 8, 13 and 34) are read through
        // getFieldValueDate.
        return getFieldValueDate(8);
    }

    public void setBirthDate(Date value)
    {
        setFieldValue(8, value);
    }

    public int getChatSessionCount()
    {
        return getFieldValueInt(9);
    }

    public void setChatSessionCount(int value)
    {
        setFieldValue(9, value);
    }

    public String getDataSourceIDs()
    {
        return getFormattedFieldValue(10);
    }

    public void setDataSourceIDs(String value)
    {
        setFieldValue(10, value);
    }

    public String getEmail()
    {
        return getFormattedFieldValue(11);
    }

    public void setEmail(String strValue)
    {
        setFieldValue(11, strValue);
    }

    /**
     * The type ID at 12 and its description at 52 are separate fields, so setting one does not
     * update the other.
     */
    public ID getEmployeeType()
    {
        return getFieldValueID(12);
    }

    public void setEmployeeType(ID value)
    {
        setFieldValue(12, value);
    }

    public String getEmployeeTypeDescription()
    {
        return getFormattedFieldValue(52);
    }

    public void setEmployeeTypeDescription(String value)
    {
        setFieldValue(52, value);
    }

    public Date getEndDate()
    {
        return getFieldValueDate(13);
    }

    public void setEndDate(Date value)
    {
        setFieldValue(13, value);
    }

    public String getHomePhone()
    {
        return getFormattedFieldValue(14);
    }

    public void setHomePhone(String strValue)
    {
        setFieldValue(14, strValue);
    }

    public boolean isSupervisor()
    {
        return getFieldValueBoolean(15);
    }

    /**
     * Takes a boxed Boolean while isSupervisor returns a primitive read through
     * getFieldValueBoolean; setIsTeamLead below works the same way.
     */
    public void setIsSupervisor(Boolean value)
    {
        setFieldValue(15, value);
    }

    public boolean isTeamLead()
    {
        return getFieldValueBoolean(16);
    }

    public void setIsTeamLead(Boolean value)
    {
        setFieldValue(16, value);
    }

    public String getJobTitle()
    {
        return getFormattedFieldValue(17);
    }

    public void setJobTitle(String strValue)
    {
        setFieldValue(17, strValue);
    }

    public double getDailyMaxOTHours()
    {
        return getFieldValueDouble(18);
    }

    public void setDailyMaxOTHours(double value)
    {
        setFieldValue(18, value);
    }

    public double getWeeklyMaxOTHours()
    {
        return getFieldValueDouble(19);
    }

    public void setWeeklyMaxOTHours(double value)
    {
        setFieldValue(19, value);
    }

    public double getDailyMaxVTOHours()
    {
        return getFieldValueDouble(20);
    }

    public void setDailyMaxVTOHours(double value)
    {
        setFieldValue(20, value);
    }

    public double getWeeklyMaxVTOHours()
    {
        return getFieldValueDouble(21);
    }

    public void setWeeklyMaxVTOHours(double value)
    {
        setFieldValue(21, value);
    }

    public double getMinHours()
    {
        return getFieldValueDouble(22);
    }

    public void setMinHours(double value)
    {
        setFieldValue(22, value);
    }

    public double getMaxHours()
    {
        return getFieldValueDouble(23);
    }

    public void setMaxHours(double value)
    {
        setFieldValue(23, value);
    }

    public String getCellPhone()
    {
        return getFormattedFieldValue(24);
    }

    public void setCellPhone(String strValue)
    {
        setFieldValue(24, strValue);
    }

    /**
     * The organization name at 25 and the organization ID at 53 are independent fields.
     */
    public String getOrganization()
    {
        return getFormattedFieldValue(25);
    }

    public void setOrganization(String strValue)
    {
        setFieldValue(25, strValue);
    }

    public ID getOrganizationID()
    {
        return getFieldValueID(53);
    }

    public void setOrganizationID(ID value)
    {
        setFieldValue(53, value);
    }

    public int getOTBeforeShift()
    {
        return getFieldValueInt(26);
    }

    public void setOTBeforeShift(int value)
    {
        setFieldValue(26, value);
    }

    public int getOTAfterShift()
    {
        return getFieldValueInt(27);
    }

    public void setOTAfterShift(int value)
    {
        setFieldValue(27, value);
    }

    public String getPopupAddress()
    {
        return getFormattedFieldValue(28);
    }

    public void setPopupAddress(String strValue)
    {
        setFieldValue(28, strValue);
    }

    public int getPreferredStart()
    {
        return getFieldValueInt(29);
    }

    public void setPreferredStart(int value)
    {
        setFieldValue(29, value);
    }

    public int getProficiency()
    {
        return getFieldValueInt(30);
    }

    public void setProficiency(int value)
    {
        setFieldValue(30, value);
    }

    public int getQualityScore()
    {
        return getFieldValueInt(31);
    }

    public void setQualityScore(int value)
    {
        setFieldValue(31, value);
    }

    public int getRank()
    {
        return getFieldValueInt(32);
    }

    public void setRank(int value)
    {
        setFieldValue(32, value);
    }

    public double getWeeklyScheduledHours()
    {
        return getFieldValueDouble(33);
    }

    public void setWeeklyScheduledHours(double value)
    {
        setFieldValue(33, value);
    }

    public Date getStartDate()
    {
        return getFieldValueDate(34);
    }

    public void setStartDate(Date value)
    {
        setFieldValue(34, value);
    }

    public String getSubCampaign()
    {
        return getFormattedFieldValue(35);
    }

    public void setSubCampaign(String strValue)
    {
        setFieldValue(35, strValue);
    }

    /**
     * The manager ID at 36 and the manager's name parts at 37 to 39 are stored separately, so
     * setting the ID does not fill in the name; the team lead fields at 41 to 44 follow the same
     * pattern.
     */
    public ID getManagerID()
    {
        return getFieldValueID(36);
    }

    public void setManagerID(ID value)
    {
        setFieldValue(36, value);
    }

    public String getManagerFirstName()
    {
        return getFormattedFieldValue(37);
    }

    public void setManagerFirstName(String value)
    {
        setFieldValue(37, value);
    }

    public String getManagerLastName()
    {
        return getFormattedFieldValue(38);
    }

    public void setManagerLastName(String value)
    {
        setFieldValue(38, value);
    }

    public String getManagerMiddleInitial()
    {
        return getFormattedFieldValue(39);
    }

    public void setManagerMiddleInitial(String value)
    {
        setFieldValue(39, value);
    }

    public String getSSN()
    {
        return getFormattedFieldValue(40);
    }

    public void setSSN(String strValue)
    {
        setFieldValue(40, strValue);
    }

    public ID getTeamLeadID()
    {
        return getFieldValueID(41);
    }

    public void setTeamLeadID(ID value)
    {
        setFieldValue(41, value);
    }

    public String getTeamLeadFirstName()
    {
        return getFormattedFieldValue(42);
    }

    public void setTeamLeadFirstName(String strValue)
    {
        setFieldValue(42, strValue);
    }

    public String getTeamLeadLastName()
    {
        return getFormattedFieldValue(43);
    }

    public void setTeamLeadLastName(String strValue)
    {
        setFieldValue(43, strValue);
    }

    public String getTeamLeadMiddleInitial()
    {
        return getFormattedFieldValue(44);
    }

    public void setTeamLeadMiddleInitial(String strValue)
    {
        setFieldValue(44, strValue);
    }

    /**
     * Returns the stored reference itself, which is null until setTimeBanks is called.
     */
    public Collection<EmpTimeBank> getTimeBanks()
    {
        return m_timeBanks;
    }

    public void setTimeBanks(Collection<EmpTimeBank> value)
    {
        m_timeBanks = value;
    }

    /**
     * The time bank name is an indexed field at 45 and is not derived from the m_timeBanks
     * collection.
     */
    public String getTimeBankName()
    {
        return getFormattedFieldValue(45);
    }

    public void setTimeBankName(String value)
    {
        setFieldValue(45, value);
    }

    public int getVTOAtBeginning()
    {
        return getFieldValueInt(46);
    }

    public void setVTOAtBeginning(int value)
    {
        setFieldValue(46, value);
    }

    public int getVTOAtEnd()
    {
        return getFieldValueInt(47);
    }

    public void setVTOAtEnd(int value)
    {
        setFieldValue(47, value);
    }

    public double getWage()
    {
        return getFieldValueDouble(48);
    }

    public void setWage(double value)
    {
        setFieldValue(48, value);
    }

    public String getWorkPhone()
    {
        return getFormattedFieldValue(49);
    }

    public void setWorkPhone(String strValue)
    {
        setFieldValue(49, strValue);
    }

    @Override
	public int getType()
    {
        // Read from m_iType, not from the indexed fields.
        return m_iType;
    }

    /**
     * Set the value object as a work resource or phantom employee.
     * 
     * @param iType the value object type
     * 
     * @see DisplayableObject
     */
    public void setType(int iType)
    {
        m_iType = iType;
    }

    /**
     * Verify if the value object is a phantom employee or not.
     * 
     * @return <code>true</code> if the object is a phantom employee, <code>false</code> otherwise.
     */
    public boolean isPhantom()
    {
        // For example, after setType(-1) this returns true, while on a fresh instance (type 0) or
        // after setType(0) it returns false.
        return getType() == -1;
    }

    @Override
	public String getDisplayName(Localizer localizer)
    {
        // The instance form needs a non-null localizer; the static overload below also covers a
        // null person.
        return localizer.formatFullName(this);
    }

    /**
     * A shortcut function to avoid checking for null everytime we want to show the name.
     * 
     * @param empName The PersonData to convert, which can be null
     * 
     * @param localizer A localizer.
     * 
     * @return the localized unknown name, if the input data is null. Otherwise, the full name for
     *         the PersonData.
     */
    public static String getDisplayName(PersonData empName, Localizer localizer)
    {
        // For a null person the unknown phrase is looked up on each call, without the cache that
        // the two-argument helper offers.
        return (empName == null) ? getDisplayUnknown(localizer) : localizer.formatFullName(empName);
    }

    /**
     * Returns a localized unknown string.
     * 
     * @param localizer The localizer to use to get the phrase.
     * 
     * @param strUnknown a string array that serves as a cache {@code String[1]}. If it's null,
     *            lookup table is used everytime. You can deposit null in the first element of the
     *            array to prepare it for caching.
     */
    public static String getDisplayUnknown(Localizer localizer, String[] strUnknown)
    {
        // Worked example: pass a new String[1]; the first call finds null, looks up the phrase and
        // stores it in element 0, and the second call returns the stored string without a lookup.
        // Passing null skips the cache and looks up every time, and a non-null array needs at
        // least one element.
        String rc = (strUnknown == null) ? null : strUnknown[0];
        if (rc == null)
        {
            rc = getDisplayUnknown(localizer);
            if (strUnknown != null)
                strUnknown[0] = rc;
        }
        return rc;
    }

    /**
     * Returns a unknown string to fill in name placeholders.
     */
    public static String getDisplayUnknown(Localizer localizer)
    {
        // Bundle name and key are fixed, and every unknown-name path ends in this lookup.
        return localizer.i18n("com.obritix.ejb.bbm.l10n.BbmEjbBundle",
                "UNKNOWN_WORKRESOURCE_NAME");
    }

    @Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // Base fields must be read before the type because writeExternal writes them in that
        // order; swapping either side misaligns the stream.
        ValueObjectUtil.defaultReadExternal(this, in);
        m_iType = in.readInt();
    }

    @Override
	public void writeExternal(ObjectOutput out) throws IOException
    {
        ValueObjectUtil.defaultWriteExternal(this, out);
        // The type is appended after the base fields, matching the read order in readExternal.
        out.writeInt(m_iType);
    }
}
