package com.obritix.ejb.rm.requests.timeoff.withdraw.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationCache;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Value object for a time off withdrawal request.
 */
public class TOWithdraw
    extends com.obritix.ejb.bbm.vo.ValueObjectBase
    implements Validatable
{

    /**
     * One FieldInfo instance is shared by every TOWithdraw, since it holds only static field
     * metadata.
     */
    private static FieldInfo m_fieldInfo =
        new TOWithdrawFieldInfo();

	/**
	 * Created lazily on first read, so an object that is never validated carries no list.
	 */
	private Collection<ValidationResult> m_validationResults = null;

    /**
     * Implement this method to return a FieldInfo object.
     *
     * @return a FieldInfo object.
     */
    protected FieldInfo getFieldInfo()
    {

        return m_fieldInfo;

    }

    /**
     * Get the field value.
     *
     * @return field's value.
     */
    public ID getTORequestID()
    {
        // Returns the parent time off request's ID, which FieldInfo also reports as the parent ID
        // field.
        return getFieldValueID(TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_I_TIMEOFFREQUESTID);

    }

    /**
     * Get the field value.
     *
     * @return field's value.
     */
    public ID  getID()
        
    {
        return getFieldValueID(TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_I_ID);

    }

    /**
     * Set the field value.
     *
     * @param toWithdrawID field's value.
     */
    public void setID(ID toWithdrawID)
    {
        setFieldValue(TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_I_ID, toWithdrawID);

    }

    /**
     * Set the field value.
     *
     * @param toRequestID field's value.
     */
    public void setTORequestID(final ID toRequestID)
    {
        setFieldValue(TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_I_TIMEOFFREQUESTID, toRequestID);

    }

    /**
     * Set the field value.
     *
     * @param createdDate field's value.
     */
    public void setCreationDate(final java.util.Date createdDate)
    {
        setFieldValue(TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_D_CREATEDON, createdDate);

    }

    /**
     * Get the field value.
     *
     * @return field's value.
     */
    public java.util.Date getCreationDate()
    {
        return getFieldValueDate(TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_D_CREATEDON);

    }

    /**
     * Status is stored as a plain string; no set of allowed values is enforced here.
     */
    public void setRequestStatus(String status)
    {
        setFieldValue(TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_S_REQUESTSTATUS, status);
    }
    
    public String getRequestStatus()
    {
        // Reads the formatted value of the status field rather than the raw stored object.
        return getFormattedFieldValue(TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_S_REQUESTSTATUS);
    }

	/**
	 * Set the field value.
	 *
	 * @param modifiedDate field's value.
	 */
	public void setLastModifiedDate(final java.util.Date modifiedDate)
	{
		setFieldValue(
			TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_D_LASTMODIFIEDAT,
			modifiedDate);

	}

	/**
	 * Get the field value.
	 *
	 * @return field's value.
	 */
	public java.util.Date getLastModifiedDate()
	{
		return getFieldValueDate(
			TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_D_LASTMODIFIEDAT);

	}

	/**
	 * Set the field value.
	 *
	 * @param creatorID field's value.
	 */
	public void setCreatorID(final ID creatorID)
	{
		setFieldValue(
			TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_I_CREATORID,
			creatorID);

	}

	/**
	 * Get the field value.
	 *
	 * @return CreatorId field's value.
	 */
	public ID getCreatorID()
	{
		return getFieldValueID(
			TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_I_CREATORID);

	}

	/**
	 * Set the field value.
	 *
	 * @param modifierID field's value.
	 */
	public void setModifierID(final ID modifierID)
	{
		setFieldValue(
				TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_I_MODIFIEDBY,
				modifierID);

	}

	/**
	 * Get the field value.
	 *
	 * @return ModifiedBy field's value.
	 */
	public ID getModifierID()
	{
		return getFieldValueID(
				TOWithdrawFieldInfo.TIMEOFFWITHDRAWALREQUEST_I_MODIFIEDBY);

	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.common.validation.Validatable#getValidationResults(boolean)
	*/
	public Collection<ValidationResult> getValidationResults(boolean entireBranch){
		// Lazily creates the list so callers never receive null; entireBranch is ignored because
		// this object has no children.
		if (m_validationResults == null) {
			m_validationResults = new ArrayList<ValidationResult>();
		}
		
		return m_validationResults;
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.common.validation.Validatable#addValidationResult(com.obritix.ejb.rm.requests.common.validation.ValidationResult)
	 */
	public void addValidationResult(ValidationResult pValidationResult)
	{
		// Adding goes through the getter so the list exists before the first add.
		getValidationResults(true).add(pValidationResult);
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.common.validation.Validatable#clearValidationResults(boolean)
	 */
	public void clearValidationResults(boolean entireBranch)
	{
		// Clearing before any result was added is a no-op and does not allocate the list.
		if (m_validationResults != null) {
			m_validationResults.clear();
		}		
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.common.validation.Validatable#getValidationCache()
	 */
	public ValidationCache getValidationCache() {
		// Callers must not ask this object for a validation cache; doing so always throws.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.obritix.ejb.rm.requests.common.validation.Validatable#getValidationTimeRanges()
	 */
	public Collection getValidationTimeRanges()
	{
		// Always a one-element set; if no range was set it holds null.
		return Collections.singleton(getValidationTimeRange());
	}

	public TimeRange getValidationTimeRange() {
		return timeRange;
	}
	/**
	 * Package-visible and unset until setValidationTimeRange is called; validation rules must set
	 * it before reading it.
	 */
	TimeRange timeRange;

	/**
	 * Sets the validation time range from the given start and end dates.
	 */
	public void setValidationTimeRange(Date startDate, Date endDate) {
		// Replaces any earlier range each time it is called.
		timeRange = new TimeRange(startDate, endDate);
	}

}
