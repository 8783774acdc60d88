/*
 * Holds one saved queue attribute filter. Its name, public flag, user ID and root-queues-only flag
 * are read and written through the inherited indexed accessors, keyed by
 * QueueAttributeFilterFieldInfo constants. The selected organizations, media and boolean, date,
 * drop-down, text and numeric values sit in plain collection fields outside that column table.
 * Every instance shares one static field-info object. Each collection starts null and changes only
 * when its setter replaces it whole.
 */
package com.obritix.ejb.bbm.workload.model.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Collection;

public class QueueAttributeFilter extends ValueObjectBase
{
    public static final ID BLANK_ID = new ID(0);
    public static final ID DELETED_ID = new ID(-1);

	public QueueAttributeFilter() {
		super();
	}
	
	private static final long serialVersionUID = 1L;
	
	// static field info object, shared by all instances
	private static FieldInfo m_fieldInfo = new QueueAttributeFilterFieldInfo();
	
	/**
	 * Selected organizations, kept as the caller's collection reference. The field is null until
	 * setSelectedOrganization is called, and it is read back through getSelectedOrgs.
	 */
	@SuppressWarnings("FieldMayBeFinal")
	private Collection<QueueAttributeFilterSelectedOrganization> orgSelection = null;

	/**
	 * Selected media entries, stored by reference in the same way and null until setSelectedMedia
	 * is called.
	 */
	@SuppressWarnings("FieldMayBeFinal")
	private Collection<QueueAttributeFilterMedia> mediaValues = null;

	// Getters and setters for these collections

	public Collection<QueueAttributeFilterSelectedBooleanValue> getBooleanValues() {
		// Returns the stored collection itself, or null when none was set, so callers must check
		// for null before iterating.
		return booleanValues;
	}

	public void setBooleanValues(Collection<QueueAttributeFilterSelectedBooleanValue> booleanValues) {
		// Replaces the whole collection without copying it: passing null clears the selection, and
		// later changes to the caller's collection show through this filter.
		this.booleanValues = booleanValues;
	}

	@SuppressWarnings("FieldMayBeFinal")
	private Collection<QueueAttributeFilterSelectedBooleanValue> booleanValues = null;

	public Collection<QueueAttributeFilterSelectedDateValue> getDateValues() {
		return dateValues;
	}

	public void setDateValues(Collection<QueueAttributeFilterSelectedDateValue> dateValues) {
		this.dateValues = dateValues;
	}

	public Collection<QueueAttributeFilterSelectedDropDownValue> getDropDownValues() {
		return dropDownValues;
	}

	public void setDropDownValues(Collection<QueueAttributeFilterSelectedDropDownValue> dropDownValues) {
		this.dropDownValues = dropDownValues;
	}

	public Collection<QueueAttributeFilterSelectedTextValue> getTextValues() {
		return textValues;
	}

	public void setTextValues(Collection<QueueAttributeFilterSelectedTextValue> textValues) {
		this.textValues = textValues;
	}

	public Collection<QueueAttributeFilterSelectedNumericValue> getNumericValues() {
		return numericValues;
	}

	public void setNumericValues(Collection<QueueAttributeFilterSelectedNumericValue> numericValues) {
		this.numericValues = numericValues;
	}

	/**
	 * The date, drop-down, text and numeric selections follow the same pattern as the fields
	 * above: plain fields, null by default, and not part of the field-info column table.
	 */
	@SuppressWarnings("FieldMayBeFinal")
	private Collection<QueueAttributeFilterSelectedDateValue> dateValues = null;

	@SuppressWarnings("FieldMayBeFinal")
	private Collection<QueueAttributeFilterSelectedDropDownValue> dropDownValues = null;

	@SuppressWarnings("FieldMayBeFinal")
    private Collection<QueueAttributeFilterSelectedTextValue> textValues = null;

	@SuppressWarnings("FieldMayBeFinal")
    private Collection<QueueAttributeFilterSelectedNumericValue> numericValues = null;

	public void setSelectedOrganization(Collection<QueueAttributeFilterSelectedOrganization> orgs)
	{
		this.orgSelection = orgs;
	}
	
	public Collection<QueueAttributeFilterSelectedOrganization> getSelectedOrgs()
	{
		return this.orgSelection;
	}

	public Collection<QueueAttributeFilterMedia> getSelectedMedia()
	{
		return this.mediaValues;
	}

	public void setSelectedMedia(Collection<QueueAttributeFilterMedia> values)
	{
		this.mediaValues = values;
	}

	@Override
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	public String getName()
	{
		// The cast throws ClassCastException if the NAME slot (index 1) holds anything other than
		// a String or null.
		return (String)getFieldValue(QueueAttributeFilterFieldInfo.QAF_NAME);
	}
	public void setName(String s)
	{
		setFieldValue(QueueAttributeFilterFieldInfo.QAF_NAME, s);
	}
	
	public boolean getIsPublic()
	{
		return getFieldValueBoolean(QueueAttributeFilterFieldInfo.QAF_ISPUBLIC);
	}
	public void setIsPublic(boolean b)
	{
		setFieldValue(QueueAttributeFilterFieldInfo.QAF_ISPUBLIC, b);
	}
	
	public void setUserID(ID id)
	{
		// Index 3 is also what QueueAttributeFilterFieldInfo reports as the parent ID field, so
		// this user ID serves as the filter's parent key.
		setFieldValue(QueueAttributeFilterFieldInfo.QAF_USERID, id);
	}
	public ID getUserID()
	{
		return getFieldValueID(QueueAttributeFilterFieldInfo.QAF_USERID);
	}
	
	public boolean isShowRootQueuesOnly()
	{
		return getFieldValueBoolean(QueueAttributeFilterFieldInfo.QAF_SHOWROOTQUEUESONLY);
	}
	
	public void setIsShowRootQueuesOnly(boolean b)
	{
		setFieldValue(QueueAttributeFilterFieldInfo.QAF_SHOWROOTQUEUESONLY, b);
	}

}
