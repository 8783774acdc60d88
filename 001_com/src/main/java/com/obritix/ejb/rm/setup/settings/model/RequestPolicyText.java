package com.obritix.ejb.rm.setup.settings.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;

/**
 * A value object for one REQUESTPOLICYTEXT row. One organization and request type can have several
 * rows, told apart by fragment number.
 */
public class RequestPolicyText extends ValueObjectBase
{
	//vars
	private static FieldInfo m_fieldInfo = new RequestPolicyTextFieldInfo();
	private static Category m_cat = Log.initCategory(RequestPolicyText.class.getName());
	/**
	 * These indexes repeat the ones in RequestPolicyTextFieldInfo. Both sets must stay the same,
	 * or getters and setters will address the wrong column.
	 */
	public static final int REQUESTPOLICYTEXT_I_ORGANIZATIONID = 1;
	public static final int REQUESTPOLICYTEXT_S_REQUESTTYPE = 2;
	public static final int REQUESTPOLICYTEXT_N_FRAGMENTNUM = 3;
	public static final int REQUESTPOLICYTEXT_S_POLICYTEXT = 4;

	protected Category getCategory()
	{
		return m_cat;
	}

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	/**
	 * Gets value of ORGANIZATIONID field
	 *
	 * @return  organizationId or <code>null</code> if <code>ORGANIZATIONID</code> is <code>NULL</code> or otherwise ID without invalid ID. value
	 */
	public ID getOrganizationId()
	{
			return getFieldValueID(REQUESTPOLICYTEXT_I_ORGANIZATIONID);
	}

	 /**
	 * Gets value of REQUESTTYPE field
	 *
	 * @return  Request Type.
	 */
	public String getRequestType()
	{
			return getFormattedFieldValue(REQUESTPOLICYTEXT_S_REQUESTTYPE);
	}

	/**
	 * Gets value of FRAGMENTNUM field
	 *
	 * @return Fragment number of the policy text.
	 */
	public int getFragmentNum()
	{
			// Rows are presumably ordered by this number when the full policy text is joined back
			// together.
			return getFieldValueInt(REQUESTPOLICYTEXT_N_FRAGMENTNUM);
	}

	/**
	 * Gets value of POLICYTEXT field
	 *
	 * @return Text of the policy.
	 */
	public String getPolicyText()
	{
			return getFormattedFieldValue(REQUESTPOLICYTEXT_S_POLICYTEXT);
	}
     
	/**
	 * Sets value of ORGANIZATIONID field
	 *
	 * @param pID organizationId to set. Cannot be <code>null</code>.
	 */
	public void setOrganizationId(ID pID)
	{
			setFieldValue(REQUESTPOLICYTEXT_I_ORGANIZATIONID, pID);
	}

	/**
	 * Sets value of REQUESTTYPE field
	 *
	 * @param pRequestType to set.
	 */
	public void setRequestType(String pRequestType)
	{
			setFieldValue(REQUESTPOLICYTEXT_S_REQUESTTYPE, pRequestType);
	}

	 /**
	 * Sets value of FRAGMENTNUM field
	 *
	 * @param pFragmentNum to set.
	 */
	 
	public void setFragmentNum(int pFragmentNum)
	{
			setFieldValue(REQUESTPOLICYTEXT_N_FRAGMENTNUM, pFragmentNum);
	}

	/**
	 * Sets value of POLICYTEXT field
	 *
	 * @param pPolicyText  to set.
	 */	
	public void setPolicyText(String pPolicyText)
	{
			setFieldValue(REQUESTPOLICYTEXT_S_POLICYTEXT, pPolicyText);
	}
}
