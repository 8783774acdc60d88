/*
 * Competency is a value object that keeps its data in the field slots inherited from
 * ValueObjectBase, reaching each slot by an index constant from CompetencyFieldInfo. A single
 * static CompetencyFieldInfo gives the base class the table name, the column names and the column
 * codes. Every getter and setter here therefore depends on those index constants matching the
 * positions of the array built in CompetencyFieldInfo.
 */
package com.obritix.ejb.bbm.skill.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class Competency extends ValueObjectBase {
    private static final long serialVersionUID = 1L;

    /**
     * Shared by all Competency instances; getFieldInfo hands this one descriptor to the base class
     * for every slot lookup.
     */
    private  static FieldInfo m_fieldInfo = new CompetencyFieldInfo();

    /**
     * @see com.obritix.ejb.bbm.vo.ValueObjectBase#getFieldInfo()
     */
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * Text fields are read through getFormattedFieldValue, dates through getFieldValueDate and the
     * deleted flag through getFieldValueBoolean, each keyed by the matching CompetencyFieldInfo
     * index.
     */
    public String getExternalIdent() {return(getFormattedFieldValue(CompetencyFieldInfo.COMPETENCY_EXTERNALIDENT));}

    public String getName() {return(getFormattedFieldValue(CompetencyFieldInfo.COMPETENCY_NAME));}

    public String getDescription() {return(getFormattedFieldValue(CompetencyFieldInfo.COMPETENCY_DESCRIPTION));}

    public Date getCreationTime() {return(getFieldValueDate(CompetencyFieldInfo.COMPETENCY_CREATIONTIME));}

    public Date getModificationTime() {return(getFieldValueDate(CompetencyFieldInfo.COMPETENCY_MODIFICATIONTIME));}

    public boolean getIsDeleted() {return(getFieldValueBoolean(CompetencyFieldInfo.COMPETENCY_ISDELETED));}



    public void setExternalIdent(String strValue)
    {
        setFieldValue(CompetencyFieldInfo.COMPETENCY_EXTERNALIDENT,strValue);
    }

    public void setName(String strValue)
    {
        setFieldValue(CompetencyFieldInfo.COMPETENCY_NAME,strValue);
    }

    public void setDescription(String strValue)
    {
        setFieldValue(CompetencyFieldInfo.COMPETENCY_DESCRIPTION,strValue);
    }

    public void setCreationTime(java.util.Date date)
    {
        setFieldValue(CompetencyFieldInfo.COMPETENCY_CREATIONTIME,date);
    }

    public void setModificationTime(java.util.Date date)
    {
        setFieldValue(CompetencyFieldInfo.COMPETENCY_MODIFICATIONTIME,date);
    }

    public void setIsDeleted(boolean value)
    {
        setFieldValue(CompetencyFieldInfo.COMPETENCY_ISDELETED, value);
    }

    /**
     * Builds a bracketed summary of the ident, name, description and deleted flag; the creation
     * and modification times are not printed.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append(" External Ident=");
        buf.append(getExternalIdent());
        buf.append(" Name=");
        buf.append(getName());
        buf.append(" Description=");
        buf.append(getDescription());
        buf.append(" Deleted=");
        buf.append(getIsDeleted());
        buf.append("]");
        return buf.toString();
    }


}
