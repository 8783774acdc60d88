/*
 * Reads and inserts per-activity property rows. A not-found failure on a single-ID lookup becomes
 * a placeholder whose activity ID is built from DUMMY_ID, the same value getDontExistID() builds.
 * Inserts are positional SQL built from the shared field description and executed on the DAO's
 * Jdmo. The last statement built stays readable through getInsertSQLString.
 */
package com.obritix.ejb.bbm.activity.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.activity.model.ActivityPropertiesFieldInfo;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

import java.util.Collection;
import java.util.Collections;

public class ActivityPropertiesDAO extends DAOBase<ActivityProperties> {
    private static Category log = Log.initCategory(ActivityPropertiesDAO.class.getName());
    private static final String eMessage = "Activity Property not found.  Returning Dummy object. ";
    /**
     * Sentinel value used both for the placeholder from findActivityProperties and by
     * getDontExistID, so the two are built from the same number.
     */
    static final int DUMMY_ID=-10000;

    /**
     * Per-instance record of the last insert statement built. It is null until
     * insertActivityProperties runs, and it is set before execution, so it holds the statement
     * even when execution fails.
     */
    String sqlStr = null;

    private static FieldInfo m_fieldInfo = new ActivityPropertiesFieldInfo();

    /**
     * @return FieldInfo object which gives the necessary info to
     * construct the object.
     */
    public FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public ActivityPropertiesDAO() {
    }

    public ActivityPropertiesDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ActivityProperties createValueObject() {
        return new ActivityProperties();
    }

    public ID getDontExistID() {
        return new ID(DUMMY_ID);
    }


    public String getInsertSQLString() {
        return sqlStr;
    }

    /**
     * Finds the properties of an activity.
     *
     * @param id
     * @return the properties, or a dummy object with DUMMY_ID when none are found
     * @throws BbmFinderException
     */
    protected ActivityProperties findActivityProperties(ID id) throws BbmFinderException {
        ActivityProperties activityProperties;
        try {
            activityProperties = (ActivityProperties) getObjectByID(id);
        }  catch (BbmObjectNotFoundException ex){
            activityProperties = new ActivityProperties();
            activityProperties.setActivityId(new ID(DUMMY_ID));      
            activityProperties.setUseDailyTOPool(false);
            activityProperties.setUseIntervalTOPool(false);
            log.warn(eMessage + ex.getMessage());
        }catch (BbmFinderException ex) {
            throw new BbmFinderException(ex);
        }
        return activityProperties;
    }

    protected Collection<ActivityProperties> findActivitiesProperties(Collection ids) throws BbmFinderException {
        try {
            // Null or empty input returns the immutable empty list without querying.
            if(null==ids || ids.isEmpty())
                return Collections.emptyList();

            StringBuilder strWhere = new StringBuilder(150);

            strWhere.append("A.ID in ").append(m_dmo.createInClause(ids));

            return getObjects(strWhere.toString());

        } catch (JdmoException ex) {
            throw new BbmFinderException(ex);
        }
    }

    protected void insertActivityProperties(ActivityProperties activityProperties) throws BbmCreateException {
        try {
            sqlStr = createInsertQuery(activityProperties);
            m_dmo.executeCommand(sqlStr);
        } catch (JdmoException ex) {
            throw new BbmCreateException(ex);
        }
    }

    /**
     * Builds the insert statement for the given activity properties.
     *
     * @param activityProperties
     * @return the insert statement
     */
    private String createInsertQuery(ActivityProperties activityProperties) {
        StringBuilder sqlInsertStr = new StringBuilder();
        // Positional insert with no column list: the order of the getFieldInfo() entries must
        // match the table's column order. Each entry's index is also the index passed to the
        // getFieldValue accessors.
        sqlInsertStr.append(String.format("insert into %s values(",m_fieldInfo.getTableName()));
        FieldInfoEntry[] arrFieldInfo = m_fieldInfo.getFieldInfo();

        for(int idx = 0; idx < arrFieldInfo.length; idx ++){
            // Get fieldinfo entry
            FieldInfoEntry fieldInfoEntry = arrFieldInfo[idx];

            if(idx>0)
                sqlInsertStr.append(",");

            // Field types: 0 boolean, 1 short, 2 int, 3 long, 4 float, 5 double, 13 ID, others text
            switch(fieldInfoEntry.getFieldType()){
                case 1: sqlInsertStr.append(activityProperties.getFieldValueShort(idx));break;
                case 2:sqlInsertStr.append(activityProperties.getFieldValueInt(idx));break;
                case 13:sqlInsertStr.append(activityProperties.getFieldValueID(idx));break;
                case 4:sqlInsertStr.append(activityProperties.getFieldValueFloat(idx));break;
                case 5:sqlInsertStr.append(activityProperties.getFieldValueDouble(idx));break;
                case 3:sqlInsertStr.append(activityProperties.getFieldValueLong(idx));break;
                case 0:sqlInsertStr.append(activityProperties.getFieldValueBoolean(idx) ? 1 : 0);break;
                default:
                    // Any type code not listed falls here and must hold a String, or the cast
                    // throws ClassCastException. A null value is written as the SQL keyword null,
                    // unquoted.
                    String textValue = (String)activityProperties.getFieldValue(idx);
                    // Quotes are doubled so text values cannot break out of the literal
                    sqlInsertStr.append(textValue == null ? "null" : "'" + JdmoUtil.formatDBString(textValue) + "'");break;
            }
        }
        sqlInsertStr.append(")");
        return sqlInsertStr.toString();
    }
}
