/*
 * Holds one organization filter row as a value object whose column values live in slots laid out
 * by OrganizationQMFilterFieldInfo, plus one extra mapped ID kept outside those slots. Setting the
 * data source ID also looks up and stores the matching mapped ID through MapUtil, so the two stay
 * in step only when that setter is used. With XmlAccessType.NONE only annotated members go into
 * the XML, which includes the mapped data source ID but not the data source ID getter.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class OrganizationQMFilter
  extends ValueObjectBase
  implements Serializable
{
  private static final long serialVersionUID = -5060512766202180433L;
  @XmlElement
  ID ultraDatasourceId;
  private static FieldInfo m_fieldInfo = new OrganizationQMFilterFieldInfo();

  protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }
  
  public ID getUltraDatasourceId() {
	return ultraDatasourceId;
}

public void setUltraDatasourceId(ID ultraDatasourceId) {
	this.ultraDatasourceId = ultraDatasourceId;
}

@XmlElement
  public ID getOrganizationID()
  {
    return getFieldValueID(OrganizationQMFilterFieldInfo.ORGANIZATION_ID);
  }
  
  public void setOrganizationID(ID value)
  {
    setFieldValue(OrganizationQMFilterFieldInfo.ORGANIZATION_ID, value);
  }
  
  public ID getDataSourceID()
  {
    return getFieldValueID(OrganizationQMFilterFieldInfo.DATASOURCE_ID);
  }
  
  public void setDataSourceID(ID value)
  {
	  // The mapping is done before the slot is written; calling setUltraDatasourceId directly
	  // leaves DATASOURCE_ID unchanged.
	  setUltraDatasourceId(MapUtil.getWfoToUltraID(MapUtil.ObjectType.DataSource, value));
	  setFieldValue(OrganizationQMFilterFieldInfo.DATASOURCE_ID, value);
  }
  
  @XmlElement
  public int getTypeIndex()
  {
    return getFieldValueInt(OrganizationQMFilterFieldInfo.TYPE_INDEX);
  }
  
  public void setTypeIndex(int value)
  {
    setFieldValue(OrganizationQMFilterFieldInfo.TYPE_INDEX, value);
  }

  @XmlElement
  public String getTypeString()
  {
    // Index-to-text conversion is delegated to EmployeeQMFilter, so organization and employee
    // filters share one conversion in both directions.
    return EmployeeQMFilter.convertTypeIndexToString( getTypeIndex() );
  }

  public void setTypeString( String value )
  {
    setTypeIndex( EmployeeQMFilter.convertTypeStringToIndex( value ));
  }
  
  public boolean isTypeCD()
  {
    // Any positive type index counts, so an index of 0 or a negative one gives false.
    return ( getTypeIndex() > 0 ) ;
  } 
  
  @XmlElement
  public int getCDID()
  {
    return getFieldValueInt(OrganizationQMFilterFieldInfo.CD_ID);
  }
  
  public void setCDID(int value)
  {
    setFieldValue(OrganizationQMFilterFieldInfo.CD_ID, value);
  }
  
  @XmlElement
  public String getFromValue()
  {
    return getFormattedFieldValue(OrganizationQMFilterFieldInfo.FROMVALUE);
  }
  
  public void setFromValue(String value)
  {
    setFieldValue(OrganizationQMFilterFieldInfo.FROMVALUE, value);
  }
  
  @XmlElement
  public String getToValue()
  {
    return getFormattedFieldValue(OrganizationQMFilterFieldInfo.TOVALUE);
  }
  
  public void setToValue(String value)
  {
    setFieldValue(OrganizationQMFilterFieldInfo.TOVALUE, value);
  }
}
