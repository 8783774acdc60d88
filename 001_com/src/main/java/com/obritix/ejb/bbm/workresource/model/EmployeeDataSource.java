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
public class EmployeeDataSource extends ValueObjectBase {

    private static final long serialVersionUID = 1L;

    /**
     * One field-layout descriptor is shared by all instances; field indices below refer to
     * EmployeeDataSourceFieldInfo.
     */
    private static FieldInfo m_fieldInfo = new EmployeeDataSourceFieldInfo();
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    /**
     * Free-form name/value properties kept beside the indexed fields; values are expected to be
     * Strings (see getProperty).
     */
    private HashMap m_properties = new HashMap();
    private boolean removeDuplicateIds = false;
  
    private String[] bpxIDs = null;
    private ID ultraDSID = null;
    private ID ultraEMPID = null;

    /**
     * Organization ID; not an actual database field.
     */
    private transient ID m_organizationID;
   
   /**
    * Security mask: null means no restriction. Once set, it cannot be replaced.
    */
   private HashMap m_mapMask = null;
    /**
     * Only the first non-null mask takes effect; later calls are ignored. Passing null leaves the
     * object unrestricted and still open to a later mask.
     */
    public void setSecureMask(HashMap mapMask)
    {
        if(m_mapMask != null)
            return;
        m_mapMask = mapMask;
    }

    /**
     * With no mask every field is viewable. With a mask, a field that has no entry is hidden, so a
     * mask must list every field it allows.
     */
    public boolean isFieldViewable(int iField) {
        if(m_mapMask == null)
            return true;
        // Assumes mask values are SecureFieldRight; any other type throws ClassCastException.
        Object item = m_mapMask.get(new SecureFieldKey(5, iField));
        if(item == null)
            return false;
        else
            return ((SecureFieldRight)item).isViewable();
    }

    /**
     * Guards getters of protected fields; throws SecureFieldError carrying the display name
     * instead of returning a value.
     */
    private void checkViewableField(int iFieldID, String strFieldName)
    {
        if(!isFieldViewable(iFieldID))
            throw new SecureFieldError(strFieldName);
        else
            return;
    }
     
    /**
     * Default constructor
     */
    public EmployeeDataSource() {
        super();
    }
    
    /**
     * Get the data source ID
     * 
     * @return                  Data source ID
     */
    @XmlElement
    public ID getDataSourceID() {
        // The check runs before the read, so a hidden field is never returned.
        checkViewableField(EmployeeDataSourceFieldInfo.EMPDATASOURCE_DATASOURCEID, "Data Source");
        return (ID)getFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_DATASOURCEID);
    }

    /**
     * Get the organization ID
     * 
     * @return                  Organization ID
     */
    public ID getOrganizationID() {
        return m_organizationID;
    }
    
    @XmlElement
    public ID getUltraDataSourceID() {
        return ultraDSID;
    }

    public void setUltraDataSourceID(ID value) {
        this.ultraDSID = value;
    }

    @XmlElement
    public ID getUltraEmployeeID() {
        return ultraEMPID;
    }


    public void setUltraEmployeeID(ID value) {
        this.ultraEMPID = value;
    }
         
    /**
     * Get the External Employee ID
     * 
     * @return                  External Employee ID
     */
    @XmlElement
    public String getExternalEmpIdent() {
        // Shown to users under the label "Agent ID".
        checkViewableField(EmployeeDataSourceFieldInfo.EMPDATASOURCE_EXTERNALEMPIDENT, "Agent ID");
        return getFormattedFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_EXTERNALEMPIDENT);
    }
    
    /**
     * Get the list of BPX IDs
     * @return array of BPX IDs
     */
    @XmlElement
    public String[] getBPXIDs() {
        return this.bpxIDs;
    }

    /**
     * Get the name of the data source
     * 
     * @return                  Name of data source
     */
    public String getDataSourceName() {
        checkViewableField(EmployeeDataSourceFieldInfo.EMPDATASOURCE_DATASOURCENAME, "Data Source");
        return getFormattedFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_DATASOURCENAME);
    }
    
    /**
     * User name is not stored; always returns an empty string.
     * 
     * @return                  Empty string
     */
    public String getUserName() {
          return "";
    }

   
    /**
     * Password is not stored; always returns an empty string.
     * 
     * @return                  Empty string
     */
    public String getPassword() {
          return "";
    }

    /**
     * Get current device identifier (phone number, IP address, etc)
     * 
     * @return                  Device identifier
     */
    @XmlElement
    public String getDeviceIdent(){
        // Unlike the other field getters, this one has no viewability check.
        return getFormattedFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_EXTENSIONNAME);
    }
    
    /**
     * Get the ID of the data source type
     * 
     * @return                  ID of the data source type
     */
    
    @XmlElement
    public ID getDataSourceTypeID() {
        // Wraps the raw stored value in a new ID, so a non-ID stored value is converted rather
        // than cast. Null stays null.
        checkViewableField(EmployeeDataSourceFieldInfo.EMPDATASOURCE_DATASOURCETYPEID, "Data Source Type Id");
        Object idObj = getFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_DATASOURCETYPEID);
        ID id = null;
        if(idObj!=null)
         id = new ID(idObj);
        return id;
    }
    

    /**
     * Same result as getDataSourceTypeID but skips the viewability check, so it never throws
     * SecureFieldError. It reads the field twice.
     */
    public ID getDataSourceTypeIDInternal() {
    	if(getFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_DATASOURCETYPEID)!=null)
    	return new ID(getFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_DATASOURCETYPEID));
    	else
    		return null;
    }

    /**
     * Get the unique ID of the employee
     * 
     * @return                  Unique ID of employee
     */
    @XmlElement
    public ID getEmployeeID() {
        
            return (ID)getFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_EMPLOYEEID);
     
    }
    public void setEmployeeID(ID id) {
        setFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_EMPLOYEEID, id);
    }
 
    /**
     * Set data source ID
     * 
     * @param id                Data source ID
     */
    public void setDataSourceID(ID id) {
        setFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_DATASOURCEID, id);
    }
    
    /**
     * Set the organization ID
     * 
     * @param id            Organization ID
     */
    public void setOrganizationID(ID id) {
        // m_organizationID is transient and is not a field-info column, so it is not persisted and
        // is lost on Java serialization.
        m_organizationID = id;
    }
    
    /**
     * Set external employee ID
     * 
     * @param strValue      External employee ID
     */
    public void setExternalEmpIdent(String strValue) {
        setFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_EXTERNALEMPIDENT, strValue);
    }
    
    /**
     * Set the list of BPX IDs
     * @param value array of BPX IDs
     */
    public void setBPXIDs(String[] value) {
        this.bpxIDs = value;
    }
    /**
     * Set the name of the data source
     * 
     * @param strValue          Name of the data source
     */
    public void setDataSourceName(String strValue) {
        setFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_DATASOURCENAME, strValue);
    }

    /**
     * User name is not stored; this does nothing.
     * 
     * @param strValue          User name of user employee
     */
    public void setUserName(String strValue) {
    	//Do Nothing
    }
     
    /**
     * Password is not stored; this does nothing.
     * 
     * @param strValue          Password of the employee
     */
    public void setPassword(String strValue) {
    	//Do Nothing
    }
    
    /**
     * Set current device identifier for device (phone number, IP address, etc.)
     * 
     * @param strValue              Device identifier
     */
    public void setDeviceIdent(String strValue) {
        setFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_EXTENSIONNAME, strValue);
    }
    
    /**
     * Set ID of the data source type
     * 
     * @param id                    ID of the data source type
     */
    public void setDataSourceTypeID(ID id) {
        setFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_DATASOURCETYPEID, id);
    }
    
    /**
     * Returns the live map, not a copy; changes made by callers affect this object.
     */
    public HashMap getProperties()
    {
        return m_properties;
    }

    /**
     * Returns null both when the name is absent and when it maps to null. A non-String value
     * throws ClassCastException.
     */
    public String getProperty(String name)
    {
        if (m_properties.containsKey(name))
        {
            return (String)m_properties.get(name);
        }
        else
        {
            return null;
        }
    }

    public void setProperty(String name, String value)
    {
        m_properties.put(name, value);
    }

    /**
     * Replaces the map reference. Passing null makes later getProperty/setProperty calls throw
     * NullPointerException.
     */
    public void setProperties(HashMap props)
    {
        m_properties = props;
    }
    public void setExtensionDataPortID(ID extensionId)
    {
        setFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_EXTENSIONDATAPORTID, extensionId);
    }

    /**
     * A stored value of any type other than ID throws ClassCastException here.
     */
    public ID getExtensionDataPortID()
    {
        Object idObject = getFieldValue(EmployeeDataSourceFieldInfo.EMPDATASOURCE_EXTENSIONDATAPORTID);
        if (idObject != null)
        {
            return (ID)idObject;
        }
        else
        {
            return null;
        }
    }
    
    public void setRemoveDuplicateIds(boolean removeDuplicateIds) {
        this.removeDuplicateIds = removeDuplicateIds;
    }

    public boolean isRemoveDuplicateIds() {
        return removeDuplicateIds;
    }

    /**
     * Copies removeDuplicateIds explicitly after super.clone().
     */
    public Object clone() throws CloneNotSupportedException {
        EmployeeDataSource empDS = (EmployeeDataSource) super.clone();
        empDS.removeDuplicateIds = this.removeDuplicateIds;
        return empDS;
    }
}
