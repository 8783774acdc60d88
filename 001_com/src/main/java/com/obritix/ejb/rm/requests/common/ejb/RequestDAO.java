/*
 * Reads, creates, updates and deletes requests of one request type, plus the audit trail entries
 * that go with them, and counts time-off requests per employee for a period. A detail-level bit
 * mask decides which child objects a load brings in: the audit trail as child type 0, the employee
 * as child type 1. createRequest and updateRequest fill in the timestamp, user and audit trail on
 * the request before storing it. They then move the request's newly created audit children into
 * its persisted set. The current and saved detail levels are instance state that the find and
 * constructor calls change in turn.
 */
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
import com.fenlevo.ejb.core.security.model.SuperUserFacade;
import com.fenlevo.ejb.core.security.model.User;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Root DAO for requests; every value object it creates carries this DAO's request type and its
 * detail level at that moment.
 */
public class RequestDAO extends DAORoot {

    // Log4J category used to log messages. Given here, so that we don't always
    // have to pass the class name to the logging macros.
    private static Category m_cat = Log.initCategory(RequestDAO.class.getName());

    // Static final FieldInfo object.
    private static final FieldInfo m_fieldInfo = new RequestFieldInfo();
    
    /**
     * Filled once by the static block below and shared by all instances when a default audit trail
     * note is needed.
     */
    private static ResourceBundle m_rmEjbResBundleInAppDefLocale = null;

    static {
    	// Loaded in the application's default locale when the class initializes; each user's
    	// localizer then takes its text from this bundle.
    	m_rmEjbResBundleInAppDefLocale =  DefaultLocalizationManager.getDefaultInstance().getLocalizer().getBundle("com.obritix.ejb.rm.l10n.RmEjbBundle");
    }
    
    // The type of request that this DAO is based on
    private String m_requestType;

    // Default value for all the request detail levels
    private long m_detailLevel = 1L;

    // Detail level saved by saveAndSetDetailLevel(long)
    private long m_savedDetailLevel;

    // Constructor taking the request type and detail level
    public RequestDAO(String requestType, long detailLevel) {
        // The saved level becomes the initial default of 1, so a later resetDetailLevel goes back
        // to 1. Example: new RequestDAO(t, 5) leaves current 5 and saved 1.
        m_requestType = requestType;
        saveAndSetDetailLevel(detailLevel);
    }

    // Constructor that takes a Jdmo object
    public RequestDAO(Jdmo dmo, String requestType, long detailLevel) {
        super(dmo);
        m_requestType = requestType;
        saveAndSetDetailLevel(detailLevel);
    }

    // @see com.obritix.ejb.bbm.dao.DAORoot#getCategory()
    protected Category getCategory() {
        return m_cat;
    }

    // @see com.obritix.ejb.bbm.dao.DAORoot#getFieldInfo()
    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    // Overrides the DAORoot version
    @Override
    protected ValueObjectBase createValueObject() {
        return new com.obritix.ejb.rm.requests.common.model.Request(
                        m_requestType, getDetailLevel());
    }

    /**
     * 33554434 is 2 | 0x2000000, the union of the two bits that the per-type overload tests, so
     * any child load at all is wanted if either bit is set.
     */
    protected boolean needToLoadChildObjects() {
        // audit trail detail level (2) or employee detail level (0x2000000)
        long detailLevelToCheck = 33554434L;

        return (getDetailLevel() & detailLevelToCheck) != 0L;
    }

    /**
     * Type 0 follows bit 2 and type 1 follows bit 0x2000000; any other type never loads. Example:
     * level 3 loads the audit trail but not the employee.
     */
    protected boolean needToLoadChildObjects(int childType) {
        boolean needToLoad = false;

        switch (childType) {
            case 0:
                needToLoad = (getDetailLevel() & 2L) != 0L;
                break;
            case 1:
                needToLoad = (getDetailLevel() & 0x2000000L) != 0L;
                break;
            default:
                break;
        }

        return needToLoad;
    }

    // Child type 0 is the audit trail, child type 1 the employee.
    protected DAOBase createChildDAO(int iType) {
        if(iType == 0){
            return new RequestAuditTrailDAO(getDMO());
        }else if(iType == 1){
        	return (DAOBase) new EmployeeDAO(getDMO());	
        }
        // Any child type other than 0 or 1 gets no DAO.
        return null;
    }    

    
    /**
     * Creates the request together with a "CREATED" audit trail entry.
     */
    public ID createRequest(Request request, String pAuditTrailNote, User createUser) throws Exception {
        try {
            Date dtNow = new Date();
            
            request.setLastModifiedAt(dtNow);
            request.setUpdateUser(createUser.getUserName());
            
            // An empty note is replaced by the localized "CREATED" text. A new request always
            // counts as a status change.
            RequestAuditTrail raTrail = createAuditTrailObject(request.getRequestStatus(), dtNow,pAuditTrailNote,"CREATED",createUser.getID());

            raTrail.setIsStatusChange(true);

            request.setAuditTrail(raTrail);

            // The children are moved only after the insert returns. If it throws, the finally
            // block still empties the created-child map for type 0, so the audit entry is not left
            // pending on the request.
            ID requestID = super.createObject(request);
            moveCreatedChildrenToPersisted(request);
            return requestID; // return the id of the new record
        } finally{
            request.clearCreatedChildObjectMap(0);
        }        
    }

    private void moveCreatedChildrenToPersisted(Request request) {
        // Each child the request recorded as created under type 0 goes through fillChildObject,
        // then the created map is emptied, so a later store does not see the same entries again.
        Collection createdChildren = request.getCreatedChildObjects(0);
        Iterator itr = createdChildren.iterator();
        while (itr.hasNext()) {
            request.fillChildObject(0,(ValueObjectBase) itr.next());
        }
        request.clearCreatedChildObjectMap(0);
    }
    
    private long getDetailLevel() {
        return m_detailLevel;
    }

    private void saveAndSetDetailLevel(long detailLevel) {
        // Only one level is remembered, so nested save calls overwrite the saved value rather than
        // stacking it.
        m_savedDetailLevel = m_detailLevel;
        m_detailLevel = detailLevel;
    }

    private void resetDetailLevel() {
        m_detailLevel = m_savedDetailLevel;
    }

    /**
     * Sets the level for this lookup and, unlike getRequestsByIDs, leaves it in place after the
     * call.
     */
    public Request getRequestByID(ID id, long detailLevel)
        throws BbmObjectNotFoundException, BbmFinderException {
        saveAndSetDetailLevel(detailLevel);

        return (Request) getObjectByID(id);
    }

    public Collection getRequestsByIDs(Collection ids, long detailLevel)
        throws BbmFinderException {
        // Example: the current level is 5 and the call asks for 2. The lookup runs at 2, and the
        // finally block puts 5 back, even when the finder throws.
        saveAndSetDetailLevel(detailLevel);

        try {
            Collection coll = getObjectsByIDs(ids);

            // A null result becomes an empty list, so callers can always iterate the result.
            return coll != null ? coll : Collections.emptyList();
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
        RequestAuditTrailDAO auditTrailDao =
            new RequestAuditTrailDAO(m_dmo);
        // Runs first, while the request rows still exist and the same SQL can still match them.
        auditTrailDao.deleteLargeStrings(strSQL);
        super.deleteObjects(strSQL);
    }

    /**
     * Updates the request with audit trail processing.
     * 
     * @param request
     * @param comment
     * @param updateUser
     * @throws Exception
     */
    protected void updateRequest(Request request, String comment, User updateUser) throws Exception {
        if (request == null) {
            throw new BbmUpdateException(new NullPointerException());
        }

        try{
            // The stored version supplies a missing employee ID and the previous status that the
            // status-change check compares against.
            Request oldRequest = (Request) getObjectByID(request.getID());
            
            if(request.getEmployeeID() == null){
            	request.setEmployeeID(oldRequest.getEmployeeID());
            }
            
            if(updateUser==null){
            	// With no user given, the update is recorded as made by the super user.
            	updateUser = new SuperUserFacade();
            }
            
            
            Date dtNow = new Date();
            request.setLastModifiedAt(dtNow);
            request.setUpdateUser(updateUser.getUserName());

            // Check whether caller has set up the Audit Trail in the request object 
            if (!request.isAuditTrailSet()) {
                RequestAuditTrail raTrail = createAuditTrailObject(request.getRequestStatus(), dtNow,comment,"UPDATED",updateUser.getID());
                
                // The entry is flagged only when the stored status differs from the new one.
                if (! oldRequest.getRequestStatus().equals(request.getRequestStatus())){
                    raTrail.setIsStatusChange(true);
                }
                request.setAuditTrail(raTrail);
            }

            updateObject(request);
            moveCreatedChildrenToPersisted(request);
        }finally{
            request.clearCreatedChildObjectMap(0);
        }
    }

	/**
	 * Shared by create and update. defaultCommentKey is the bundle key used only when the note is
	 * empty; the key's text is looked up with the localizer for userID.
	 */
	public static RequestAuditTrail createAuditTrailObject(String status, Date dtNow, String auditTrailNote, String defaultCommentKey, ID userID) throws Exception {
        // If no notes for AuditTrail, set up the comment from template string based of the action 'create' or 'update' 
        if(StringUtil.isEmpty(auditTrailNote)){
        	Localizer localizer = DefaultLocalizationManager.getLocalizer(userID);
        	auditTrailNote = localizer.i18n(m_rmEjbResBundleInAppDefLocale, defaultCommentKey);
        }
        
        
        return new RequestAuditTrail(userID, status, dtNow, auditTrailNote);
	}

	
	/**
	 * Unlike saveAndSetDetailLevel this does not touch the saved level, so a later
	 * resetDetailLevel returns to whatever was saved before.
	 */
	public void setDetailLevel(long detailLevel){
		m_detailLevel = detailLevel;
	}


    
    
    
    /**
     * query compute the number of requests per period.
     */
    public Map<ID, Integer> getNumberOfRequestPerPeriod(RequestCountParam countParam)  throws JdmoException{
    	Map<ID, Integer> map = new HashMap<ID, Integer>();
        StringBuilder sql = new StringBuilder();
        // count(*) counts joined choice rows, so one request with two choices starting in the
        // range adds 2 to its employee's count.
        sql.append("select R.EMPLOYEEID, count(*) NUM from REQUEST R")
                .append(" join TIMEOFFREQUEST TOR on TOR.ID = R.ID")
                .append(" join TIMEOFFREQUESTCHOICE TOC on TOC.TIMEOFFREQUESTID = TOR.ID")
                .append(" where R.REQUESTSTATUS in ('");
        // statuses are string literals; embedded quotes are doubled
        String statusSeparator = "";
        for (Object status : countParam.getStatuses()) {
            // Example: the statuses APPROVED and O'X give ('APPROVED','O''X'). An empty status
            // list leaves ('').
            sql.append(statusSeparator).append(String.valueOf(status).replace("'", "''"));
            statusSeparator = "','";
        }
        sql.append("')")
                .append(" and R.EMPLOYEEID in ").append(m_dmo.createInClause(countParam.getEmployeeIDs()))
                ;

        // "flex-time" is stored as REQUESTTYPE time-off with TOR.FLEXTYPE 1. Every other type is
        // matched by its own name, with TOR.FLEXTYPE 0.
        if ("flex-time".equalsIgnoreCase(countParam.getRequestType())){
        	sql.append(" and R.REQUESTTYPE = '").append("time-off").append("' and TOR.FLEXTYPE = 1");
        }else{
        	// request type is a string literal; embedded quotes are doubled
        	sql.append(" and R.REQUESTTYPE = '").append(String.valueOf(countParam.getRequestType()).replace("'", "''"))
			   .append("' and TOR.FLEXTYPE = 0");
        }
        
        sql.append(" and TOC.STARTTIME >= ?")
           .append(" and TOC.STARTTIME < ?")
           .append(" group by R.EMPLOYEEID");
                
        JdmoQuery jQuery = m_dmo.createQuery(sql.toString(), 2);
		// The start bound is inclusive and the end bound is exclusive, so back-to-back periods do
		// not count a start time twice.
		jQuery.setParTimestamp(1, new Timestamp(countParam.getTimeRange().getStartDate().getTime()));
		jQuery.setParTimestamp(2, new Timestamp(countParam.getTimeRange().getEndDate().getTime()));

		JdmoRowset rs = m_dmo.createRowset(jQuery, 1003, 1007);
		// There is one row per employee because of the group by. Employees with no matching
		// requests get no map entry at all rather than a 0.
		while(rs.next()){
			ID empID = rs.getID("EMPLOYEEID");
			Integer count = rs.getInt("NUM");
			map.put(empID, count);
		}
		return map;
    }
}
