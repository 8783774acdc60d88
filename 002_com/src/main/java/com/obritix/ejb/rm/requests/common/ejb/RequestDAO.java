package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAORoot;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.ejb.EmployeeDAO;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.param.RequestCountParam;
import com.obritix.ejb.rm.requests.common.model.Request;
import com.obritix.ejb.rm.requests.common.model.RequestAuditTrail;
import com.obritix.ejb.rm.requests.common.model.RequestFieldInfo;
import com.obritix.ejb.rm.util.DAOUtil;
import com.fenlevo.ejb.core.security.model.SuperUserFacade;
import com.fenlevo.ejb.core.security.model.User;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A DAO for Requests, their audit trails and parents.
 */
public class RequestDAO extends DAORoot {

    private static Category m_cat = Log.initCategory(RequestDAO.class.getName());

    private static final FieldInfo m_fieldInfo = new RequestFieldInfo();
    private static ResourceBundle m_rmEjbResBundleInAppDefLocale = null;

    private String m_requestType;
    private long m_detailLevel = 1L;
    private long m_savedDetailLevel;

    static {
        m_rmEjbResBundleInAppDefLocale = DefaultLocalizationManager.getDefaultInstance().getLocalizer()
                .getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
    }

    /**
     * Constructor with no additional parameters
     */
    public RequestDAO(String requestType, long detailLevel) {

        //Set the request type
        m_requestType = requestType;

        saveAndSetDetailLevel(detailLevel);
    }

    /**
     * Sets the local dmo. Otherwise
     * same as default constructor.
     */
    public RequestDAO(Jdmo dmo, String requestType, long detailLevel) {
        super(dmo);

        //Set the request type
        m_requestType = requestType;

        saveAndSetDetailLevel(detailLevel);
    }

    protected Category getCategory() {
        return m_cat;
    }

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    protected ValueObjectBase createValueObject() {
        return new Request(m_requestType, getDetailLevel());
    }

    //Determines by detail level whether to load any child objects (audit trail or parents)
    protected boolean needToLoadChildObjects() {
        long detailLevelToCheck = 33554434L;

        return (getDetailLevel() & detailLevelToCheck) != 0;
    }

    //Determines by detail level whether to load the given type of child objects
    protected boolean needToLoadChildObjects(int childType) {
        boolean needToLoad = false;

        switch (childType) {
            case 0:
                needToLoad = (getDetailLevel() & 2L) != 0;
                break;

            case 1:
                needToLoad = (getDetailLevel() & 0x2000000L) != 0;
                break;

            default:
                //Ignore
        }

        return needToLoad;
    }

    /**
     * Create the appropriate DAO based on the type of child object (iType) passed in.
     * If we handle the type of child requested, then instantiate that DAO and return it.
     * Otherwise return null.
     */
    protected DAOBase createChildDAO(int iType) {
        if (iType == 0) {
            return new RequestAuditTrailDAO(getDMO());
        } else if (iType == 1) {
            return new EmployeeDAO(getDMO());
        } else {
            return null;
        }
    }

    /**
	 * Creates Request together with a "created" audit trail entry.
	 * This method can throw checked exception to fit with rm access control area.
	 */
	public ID createRequest(Request request, String pAuditTrailNote, User createUser) throws Exception {
		try {
			Date dtNow = new Date();
            request.setLastModifiedAt(dtNow);
            request.setUpdateUser(createUser.getUserName());

            RequestAuditTrail raTrail = createAuditTrailObject(request.getRequestStatus(), dtNow,
                pAuditTrailNote, "CREATED", createUser.getID() );
            raTrail.setIsStatusChange(true);
            request.setAuditTrail(raTrail);

			ID requestID = super.createObject(request); //createRequest

			moveCreatedChildrenToPersisted(request);

			return requestID;
		} finally {
			request.clearCreatedChildObjectMap(0);
		}
	}

    /*
    *
    * Method to move any child values that have been set to persisted.
    *
    */
    private void moveCreatedChildrenToPersisted( Request request ){

        Collection createdChildren = request.getCreatedChildObjects(0);
        Iterator itr = createdChildren.iterator();
        while( itr.hasNext() ){
            request.fillChildObject( 0, (ValueObjectBase)itr.next() );
        }

        //Clear the created child map.
        request.clearCreatedChildObjectMap( 0 );
    }

    private long getDetailLevel() {
        return m_detailLevel;
    }

    private void saveAndSetDetailLevel(long detailLevel) {
        m_savedDetailLevel = m_detailLevel;
        m_detailLevel = detailLevel;
    }

    private void resetDetailLevel() {
        m_detailLevel = m_savedDetailLevel;
    }

    public Request getRequestByID(ID id, long detailLevel) throws BbmObjectNotFoundException, BbmFinderException {

        saveAndSetDetailLevel(detailLevel);

        return (Request) getObjectByID(id);
    }

    /**
     * @param ids <ID>
     * @return java.util.Collection<Request>
     */
    public Collection getRequestsByIDs(Collection ids, long detailLevel) throws BbmFinderException {

        saveAndSetDetailLevel(detailLevel);

        try {
            Collection coll = getObjectsByIDs(ids);
            return ((coll != null) ? coll : Collections.emptyList());
        } finally {
            resetDetailLevel();
        }

    }

    @Override
    public void deleteObjects(Collection colIDs) throws BbmRemoveException {
        super.deleteObjects(colIDs);
    }

    @Override
    public void deleteObjects(String strSQL) throws BbmRemoveException {
        //delete the large strings of the audit trail entries of the requests first
        RequestAuditTrailDAO auditTrailDao = new RequestAuditTrailDAO(m_dmo);
        auditTrailDao.deleteLargeStrings(strSQL);

        super.deleteObjects(strSQL);
    }

    /*
    *
    * Saves the Request to the database, adding an "updated" audit trail entry if none is set
    *
    */

    protected void updateRequest(Request request, String comment, User updateUser) throws Exception {
        if (request == null) {
            throw new BbmUpdateException(new NullPointerException());
        }

        try {
            //get request before update to compare status change
            Request oldRequest = (Request) getObjectByID(request.getID());

            if (request.getEmployeeID() == null) {
                request.setEmployeeID(oldRequest.getEmployeeID());
            }

            if (updateUser == null) {
                updateUser = new SuperUserFacade();
            }

            //set lastmodifiedTimeStamp to time now
            Date dtNow = new Date();
            request.setLastModifiedAt(dtNow);

            request.setUpdateUser(updateUser.getUserName());

            if (!request.isAuditTrailSet()) {
                RequestAuditTrail raTrail = createAuditTrailObject(request.getRequestStatus(), dtNow, comment, "UPDATED", updateUser.getID());
                //if status changed set isStatusChanged flag to true
                if (!oldRequest.getRequestStatus().equals(request.getRequestStatus())) {
                    raTrail.setIsStatusChange(true);
                }
                request.setAuditTrail(raTrail);
            }

            updateObject(request);

            moveCreatedChildrenToPersisted(request);
        } finally {
            request.clearCreatedChildObjectMap(0);
        }
    }

    /**
	 * Method to create audit trail object based on audit trail note given.
	 * If note is empty use the localized default note given by defaultCommentKey.
	 */
	public static RequestAuditTrail createAuditTrailObject(String status,  Date dtNow, String auditTrailNote, String defaultCommentKey, ID userID) throws Exception {
		if( StringUtil.isEmpty(auditTrailNote) ){
			// If note is empty, construct a default note from the default comment key
		    Localizer localizer = DefaultLocalizationManager.getLocalizer(userID);
		    auditTrailNote = localizer.i18n( m_rmEjbResBundleInAppDefLocale, defaultCommentKey );
		}

		return new RequestAuditTrail( userID, status, dtNow, auditTrailNote );
	}

    public void setDetailLevel(long detailLevel) {
        m_detailLevel = detailLevel;
    }

    public Map<ID, Integer /*count*/> getNumberOfRequestPerPeriod(RequestCountParam countParam) throws JdmoException {

        Map<ID, Integer> map = new HashMap<ID, Integer>();

        StringBuilder sql = new StringBuilder();
        sql.append("select R.EMPLOYEEID, count(*) NUM from REQUEST R")
                .append(" join TIMEOFFREQUEST TOR on TOR.ID = R.ID")
                .append(" join TIMEOFFREQUESTCHOICE TOC on TOC.TIMEOFFREQUESTID = TOR.ID")
                .append(" where R.REQUESTSTATUS in ('")
                .append(StringUtil.join( countParam.getStatuses(), "\u0000" ).replace("'", "''").replace("\u0000", "','"))
                .append("')")
                .append(" and R.EMPLOYEEID in ")
                .append(m_dmo.createInClause(countParam.getEmployeeIDs()));

        if("flex-time".equalsIgnoreCase(countParam.getRequestType()))
        {
            sql.append(" and R.REQUESTTYPE = '").append("time-off").append("' ");
            sql.append("and TOR.FLEXTYPE = 1");
        }
        else
        {
            sql.append(" and R.REQUESTTYPE = '")
                    .append(String.valueOf(countParam.getRequestType()).replace("'", "''")).append("'");
            sql.append(" and TOR.FLEXTYPE = 0");
        }
        sql.append(" and TOC.STARTTIME >= ?")
                .append(" and TOC.STARTTIME < ?")
                .append(" group by R.EMPLOYEEID");

        JdmoQuery jQuery = m_dmo.createQuery(sql.toString(), JdmoQuery.TYPE_PREPARED);
        jQuery.setParTimestamp(1, new Timestamp(countParam.getTimeRange().getStartDate().getTime()));
        jQuery.setParTimestamp(2, new Timestamp(countParam.getTimeRange().getEndDate().getTime()));
        JdmoRowset rs = m_dmo.createRowset(jQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

        while (rs.next()) {
            ID empID = rs.getID("EMPLOYEEID");
            Integer count = rs.getInt("NUM");
            map.put(empID, count);
        }
        return map;
    }

    public Map<ID, String> getRequestTypesForIds(Collection<ID> givenIDs) throws Exception
    {
        String query = "SELECT A.ID, RTYPE = CASE WHEN tor.FLEXTYPE =  1 THEN 'flex-time' ELSE A.REQUESTTYPE END FROM REQUEST A" +
                " LEFT JOIN TIMEOFFREQUEST tor " +
                "ON tor.ID = A.ID " +
                "WHERE A.ID IN "+ m_dmo.createInClause(givenIDs);

        DAOUtil.ColumnMetaData[] reqIDReqTypeColMetaData = { new DAOUtil.ColumnMetaData(1, 1), new DAOUtil.ColumnMetaData(2, 2) };
        return DAOUtil.getFromSQLQueryColMap( m_dmo, query, reqIDReqTypeColMetaData, givenIDs.size() );
    }

}
