package com.obritix.ejb.bbm.vo;

import com.obritix.ejb.core.base.SupportMultiUserAccess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Root without a child tree, carrying the same version number and update user as ValueObjectRoot.
 */
@XmlAccessorType(XmlAccessType.NONE)
public abstract class ValueObjectSimpleRoot extends ValueObjectBase 
    implements SupportMultiUserAccess
{
    static final long serialVersionUID = -8133173896797797980L;

    /**
     * Opaque version string, passed through without any check.
     */
    private String m_strObjectVersionNumber;

    /**
     * Stored exactly as set, with no check.
     */
    private String m_strUpdateUser;

    /**
     * Get Object Version Number
     * 
     * 데이터의 버전번호 반환
     * 
     * @return 데이터 버전번호
     */
    public String getObjectVersionNumber()
    {
        return m_strObjectVersionNumber;
    }

    /**
     * Set Object Version Number
     * 
     * 데이터의 버전번호 설정
     * 
     * @param strValue
     *            설정할 버전번호
     */
    public void setObjectVersionNumber(String strValue)
    {
        m_strObjectVersionNumber = strValue;
    }

    /**
     * Get Update User
     * 
     * 갱신자 정보 반환
     * 
     * @return 갱신자 정보
     */
    public String getUpdateUser()
    {
        return m_strUpdateUser;
    }

    /**
     * Set Update User
     * 
     * 갱신자 정보 설정
     * 
     * @param strValue
     *            설정할 갱신자 정보
     */
    public void setUpdateUser(String strValue)
    {
        m_strUpdateUser = strValue;
    }
}
