package com.obritix.ejb.rm.setup.settings.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.Log;

/**
 * A value object for one row of the ORGANIZATIONCONFIG table, holding a named property and its
 * value as a string for one organization.
 */
public class OrganizationConfig extends ValueObjectBase
{

	//vars
	private static FieldInfo m_fieldInfo = new OrganizationConfigFieldInfo();
	private static Category m_cat = Log.initCategory(OrganizationConfig.class.getName());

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
		return getFieldValueID(OrganizationConfigFieldInfo.ORGANIZATIONCONFIG_I_ORGANIZATIONID);
	}

    /**
     * Gets value of PROPERTYNAME field
     *
     * @return  (String) propertyName
     */
	public String getPropertyName()
	{
		return getFormattedFieldValue(OrganizationConfigFieldInfo.ORGANIZATIONCONFIG_S_PROPERTYNAME);
	}

    /**
     * Gets value of PROPERTYVALUE field
     *
     * @return  (String) propertyValue
     */
	public String getStringValue()
	{
		return getFormattedFieldValue(OrganizationConfigFieldInfo.ORGANIZATIONCONFIG_S_PROPERTYVALUE);
	}
       	
    /**
     * The stored string is parsed as a decimal int, so "42" gives 42. An empty, null or
     * non-numeric value is logged with the raw text and the NumberFormatException is rethrown to
     * the caller.
     */
    public int getIntValue() throws Exception
    {
    	try
    	{
    		return Integer.parseInt(getStringValue());
    	}
    	catch (NumberFormatException e)
    	{
    		m_cat.error(getStringValue(),e);
    		throw e;
    	}
    }
    
    /**
     * Only the text "true", ignoring case, gives true. Anything else, including null or "yes",
     * gives false without any error.
     */
    public boolean getBooleanValue()
    {
    	return new Boolean(getStringValue()).booleanValue();
    }
    
    /**
     * Sets value of ORGANIZATIONID field
     *
     * @param id organizationId to set. Cannot be <code>null</code>.
     */
	public void setOrganizationId(ID id)
	{
		setFieldValue(OrganizationConfigFieldInfo.ORGANIZATIONCONFIG_I_ORGANIZATIONID, id);
	}

    /**
     * Sets value of PROPERTYNAME field
     *
     * @param pPropertName  to set. Can be <code>null</code>.
     */
	public void setPropertyName(String pPropertName)
	{
		setFieldValue(OrganizationConfigFieldInfo.ORGANIZATIONCONFIG_S_PROPERTYNAME, pPropertName);
	}

    /**
     * Sets value of PROPERTYVALUE field
     *
     * @param pPropertyValue  to set. Can be <code>null</code>.
     */
	public void setStringValue(String pPropertyValue)
	{
		setFieldValue(OrganizationConfigFieldInfo.ORGANIZATIONCONFIG_S_PROPERTYVALUE, pPropertyValue);
	}
    
    /**
     * The int is stored as its decimal text, so 7 becomes "7", which getIntValue reads back
     * unchanged.
     */
    public void setIntValue(int nValue) throws Exception
    {
    	setStringValue(Integer.toString(nValue));
    }
    
    /**
     * This stores "true" or "false", the only texts that getBooleanValue maps back to the same
     * value.
     */
    public void setBooleanValue(boolean bValue)
    {
    	setStringValue(new Boolean(bValue).toString());
    }
}
