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

/**
 * This is a simple object persistence class for {@link ActivityProperties} objects.
 * It creates the SQL necessary for JDMO to retrieve and insert data.
 */
public class ActivityPropertiesDAO extends DAOBase<ActivityProperties> {
	/**
	 * Shared logger for all instances. It is used to warn when a dummy properties object is
	 * returned.
	 */
	private static Category log = Log.initCategory(ActivityPropertiesDAO.class.getName());

	private static final String eMessage = "Activity Property not found.  Returning Dummy object. ";
	/**
	 * Marker ID given to properties objects that were not found in the database.
	 * findActivityProperties and getDontExistID must keep using this same value so callers can
	 * recognise the placeholder.
	 */
	static final int DUMMY_ID = -10000;
	//Used to store the SQL string created by the last insert
	String sqlStr = null;

	//Table info object
	private static FieldInfo m_fieldInfo = new ActivityPropertiesFieldInfo();

	/**
	 * Returns the table info object.
	 */
	public FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Simple constructor
	 */
	public ActivityPropertiesDAO() {
		super();
	}

	/**
	 * Simple constructor
	 * @param dmo An active JDMO object that can interface with the database
	 */
	public ActivityPropertiesDAO(Jdmo dmo) {
		super(dmo);
	}

	/**
	 * Creates a return object.  Required
	 * @return A new instance of the object
	 */
	@Override
	protected ActivityProperties createValueObject() {
		return new ActivityProperties();
	}


	/**
	 * Returns the ID used for objects that do not exist in the database.
	 */

	public ID getDontExistID() {
		// A new ID object is built on each call; compare it by value, not by reference.
		return new ID(DUMMY_ID);
	}

	public String getInsertSQLString() {
		return sqlStr;
	}

	/**
	 * This is an Activity Properties specific implementation of the DAO interface's finder
	 * method.
	 * @param id The ID we want to retrieve for
	 */
	protected ActivityProperties findActivityProperties(ID id) throws
			BbmFinderException {
		ActivityProperties activityProperties;
		try {
			// A missing row is not an error here. It is replaced with a placeholder whose flags
			// are all false and whose time-off flex is 0, so callers always get an object back.
			activityProperties = getObjectByID(id);
		} catch (BbmObjectNotFoundException e) {
			//Return a dummy object.   No properties found.
			activityProperties = new ActivityProperties();
			activityProperties.setActivityId(new ID(DUMMY_ID));
			activityProperties.setUseDailyTOPool(false);
			activityProperties.setUseIntervalTOPool(false);
			activityProperties.setTimeoffWithFlex(0);
			activityProperties.setUseAdvancedVTOOptions(false);
			activityProperties.setUseRequiredPayPeriodHours(false);
			log.warn(ActivityPropertiesDAO.eMessage + e.getMessage());
		} catch (BbmFinderException e) {
			// Other finder failures are wrapped and rethrown, so only a not-found result is turned
			// into the placeholder.
			throw new BbmFinderException(e);
		}
		return activityProperties;
	}

	/*
	 * This is an Activity Property specific implementation of the DAO interface's finder
	 * method.
	 * @param ids The activity IDs we want to retrieve for
	 */
	protected Collection<ActivityProperties> findActivitiesProperties(Collection<ID> ids) throws BbmFinderException {
		try {
			// A null or empty ID list returns an empty list without querying, which also avoids
			// building an empty IN clause.
			if (ids != null && !ids.isEmpty()) {
				StringBuilder strWhere = new StringBuilder(150);
				strWhere.append("A.ID in ").append(m_dmo.createInClause(ids));
				return getObjects(strWhere.toString());
			}
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		}

		return Collections.emptyList();
	}


	/**
	 * This is an specific implementation of the DAO interface's
	 * insert to insert the object to the DB.
	 * @param activityProperties The ActivityProperties to insert
	 * @throws BbmCreateException If the insert command fails
	 */

	protected void insertActivityProperties(ActivityProperties activityProperties) throws
			BbmCreateException {
		try {
			// The SQL is saved before it runs, so getInsertSQLString still returns the attempted
			// statement after a failed execute.
			sqlStr = createInsertQuery(activityProperties);
			m_dmo.executeCommand(sqlStr);
		}
		catch(JdmoException e) {
			throw new BbmCreateException(e);
		}
	}

	/*
	 * Creates the proper SQL Insert statement to insert the passed in object to the
	 * database. The table and fieldInfo should correspond to the object type.
	 * @param activityProperties Object to insert into the DB
	 * @return SQL Insert String used to insert the object into the DB
	 */

	private String createInsertQuery(ActivityProperties activityProperties) {
		StringBuilder sqlInsertStr = new StringBuilder();
		// Column names are not listed, so the values must follow the table's column order exactly
		// as the field info array gives it.
		sqlInsertStr.append(String.format("insert into %s values(", m_fieldInfo.getTableName()));
        // loop thru field list
        FieldInfoEntry[] arrFieldInfo = m_fieldInfo.getFieldInfo();
        for (int idx = 0; idx < arrFieldInfo.length; idx++) {
        	FieldInfoEntry fieldInfoEntry = arrFieldInfo[idx];
        	// Puts a comma before every value except the first. For example, three fields come out
        	// as "insert into T values(a,b,c)".
        	if (idx>0) {
        		sqlInsertStr.append(",");
        	}
        	// Only the field types shown are written unquoted. Any other type code goes to the
        	// string branch and is cast to String, so a non-String value there throws
        	// ClassCastException.
        	switch (fieldInfoEntry.getFieldType()) {
        		case 0:
        			// Booleans are written as 1 or 0 rather than true or false.
        			sqlInsertStr.append(activityProperties.getFieldValueBoolean(idx)?1:0);
        			break;
        		case 1:
        			sqlInsertStr.append(activityProperties.getFieldValueShort(idx));
        			break;
				case 2:
        			sqlInsertStr.append(activityProperties.getFieldValueInt(idx));
        			break;
        		case 3:
        			sqlInsertStr.append(activityProperties.getFieldValueLong(idx));
        			break;
        		case 4:
        			sqlInsertStr.append(activityProperties.getFieldValueFloat(idx));
        			break;
        		case 5:
        			sqlInsertStr.append(activityProperties.getFieldValueDouble(idx));
        			break;
        		case 13:
        			sqlInsertStr.append(activityProperties.getFieldValueID(idx));
        			break;
        		 default:
        		 	// quote the value as an SQL string literal, escaping embedded quotes; a null string
        		 	// is written as SQL NULL
        		 	String stringValue = (String)activityProperties.getFieldValue(idx);
        		 	sqlInsertStr.append(stringValue == null ? "null" : "'" + JdmoUtil.formatDBString(stringValue) + "'");
        		 	break;
        	}
        }
        sqlInsertStr.append(")");

        return sqlInsertStr.toString();

	}

}
