/*
 * Holds one contact entry of a person as a field-indexed value object whose columns are laid out
 * by PersonContactFieldInfo, and gates reads through an optional security mask. Once setSecureMask
 * installs a map, each masked getter calls checkViewableField, which looks up a SecureFieldKey for
 * the field and throws SecureFieldError with the field's display label when the right is absent or
 * not viewable. Setters and the contact location accessors skip the mask, so values can be filled
 * in before or after the mask is set.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.SecureFieldError;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.HashMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public final class PersonContact extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * One static layout instance is shared by every PersonContact, and getFieldInfo hands it to
	 * the base class for all indexed reads and writes.
	 */
	private static FieldInfo m_fieldInfo = new PersonContactFieldInfo();

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/**
	 * Security mask mapping SecureFieldKey to SecureFieldRight; null means every field is
	 * readable.
	 */
	private HashMap m_mapMask = null;

	public void setSecureMask(HashMap mapMask)
	{
		// Only the first non-null mask sticks: once one is set, later calls, including ones
		// passing null, are ignored.
		if (m_mapMask != null)
			return;
		m_mapMask = mapMask;
	}

	public boolean isFieldViewable(int iField)
	{
		if (m_mapMask == null)
			return true;

		// the contact method shares the security right of the contact value
		if (iField == PersonContactFieldInfo.PERSONCONTACT_CONTACTMETHODID)
			iField = PersonContactFieldInfo.PERSONCONTACT_VALUE;

		// The key pairs a fixed 4 with the field index; a contact method ID check, after the remap
		// above, looks up the key (4, 6) because VALUE is 6.
		Object item = m_mapMask.get(new SecureFieldKey(4, iField));
		// A field with no entry in the mask counts as hidden, so a partial mask makes every
		// unlisted getter throw.
		if (item == null)
			return false;

		return ((SecureFieldRight) item).isViewable();
	}

	private void checkViewableField(int iFieldID, String strFieldName)
	{
		// Same remap as in isFieldViewable, so the contact method is always judged by the contact
		// value's right on either path.
		if (iFieldID == PersonContactFieldInfo.PERSONCONTACT_CONTACTMETHODID)
			iFieldID = PersonContactFieldInfo.PERSONCONTACT_VALUE;

		if (!isFieldViewable(iFieldID))
			throw new SecureFieldError(strFieldName);
	}

	@XmlElement
	public ID getContactMethodID()
	{
		checkViewableField(PersonContactFieldInfo.PERSONCONTACT_CONTACTMETHODID, "Contact Type");
		return (ID) getFieldValue(PersonContactFieldInfo.PERSONCONTACT_CONTACTMETHODID);
	}
	
	@XmlElement
	public String getContactMethodName()
	{
		// The method name is checked under its own index 10, not remapped, so it needs its own
		// mask entry even though it shares the "Contact Type" label with the method ID.
		checkViewableField(PersonContactFieldInfo.PERSONCONTACT_CONTACTMETHODNAME, "Contact Type");
		return getFormattedFieldValue(PersonContactFieldInfo.PERSONCONTACT_CONTACTMETHODNAME);
	}

	public int getPriority()
	{
		checkViewableField(PersonContactFieldInfo.PERSONCONTACT_PRIORITY, "Priority");
		return getFieldValueInt(PersonContactFieldInfo.PERSONCONTACT_PRIORITY);
	}

	public int getStartDayOffset()
	{
		checkViewableField(PersonContactFieldInfo.PERSONCONTACT_STARTDAYOFFSET, "Time Period");
		return getFieldValueInt(PersonContactFieldInfo.PERSONCONTACT_STARTDAYOFFSET);
	}

	public int getEndDayOffset()
	{
		checkViewableField(PersonContactFieldInfo.PERSONCONTACT_ENDDAYOFFSET, "Time Period");
		return getFieldValueInt(PersonContactFieldInfo.PERSONCONTACT_ENDDAYOFFSET);
	}

	@XmlElement
	public String getValue()
	{
		checkViewableField(PersonContactFieldInfo.PERSONCONTACT_VALUE, "Contact Value");
		return getFormattedFieldValue(PersonContactFieldInfo.PERSONCONTACT_VALUE);
	}

	public boolean isActive()
	{
		checkViewableField(PersonContactFieldInfo.PERSONCONTACT_ISACTIVE, "Is Contact Active");
		return getFieldValueBoolean(PersonContactFieldInfo.PERSONCONTACT_ISACTIVE);
	}

	public String getDescription()
	{
		checkViewableField(PersonContactFieldInfo.PERSONCONTACT_DESCRIPTION, "Contact Description");
		return getFormattedFieldValue(PersonContactFieldInfo.PERSONCONTACT_DESCRIPTION);
	}

	public void setContactMethodID(ID id)
	{
		setFieldValue(PersonContactFieldInfo.PERSONCONTACT_CONTACTMETHODID, id);
	}

	public void setPriority(int iPriority)
	{
		setFieldValue(PersonContactFieldInfo.PERSONCONTACT_PRIORITY, iPriority);
	}

	public void setContactMethodName(String strName)
	{
		setFieldValue(PersonContactFieldInfo.PERSONCONTACT_CONTACTMETHODNAME, strName);
	}

	public void setStartDayOffset(int iStart)
	{
		setFieldValue(PersonContactFieldInfo.PERSONCONTACT_STARTDAYOFFSET, iStart);
	}

	public void setEndDayOffset(int iEnd)
	{
		setFieldValue(PersonContactFieldInfo.PERSONCONTACT_ENDDAYOFFSET, iEnd);
	}

	public void setValue(String strValue)
	{
		setFieldValue(PersonContactFieldInfo.PERSONCONTACT_VALUE, strValue);
	}

	public void setIsActive(boolean bIsActive)
	{
		setFieldValue(PersonContactFieldInfo.PERSONCONTACT_ISACTIVE, bIsActive);
	}

	public void setDescription(String strValue)
	{
		setFieldValue(PersonContactFieldInfo.PERSONCONTACT_DESCRIPTION, strValue);
	}

	/**
	 * Not gated by the mask; returns null when the location field is unset.
	 */
	public ID getContactLocationID()
	{
		Object contactLocationId = getFieldValue(PersonContactFieldInfo.PERSONCONTACT_CONTACTLOCATIONID);
		if (contactLocationId != null)
		{
			return (ID) contactLocationId;
		}
		return null;
	}

	public void setContactLocationID(ID id)
	{
		setFieldValue(PersonContactFieldInfo.PERSONCONTACT_CONTACTLOCATIONID, id);
	}
}
