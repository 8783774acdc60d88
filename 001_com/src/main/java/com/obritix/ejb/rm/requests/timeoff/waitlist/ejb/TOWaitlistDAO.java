package com.obritix.ejb.rm.requests.timeoff.waitlist.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.waitlist.model.TOWaitlist;
import com.obritix.ejb.rm.requests.timeoff.waitlist.model.TOWaitlistFieldInfo;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.RmDAOBase;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TOWaitlistDAO extends RmDAOBase<TOWaitlist>
{

    private static FieldInfo m_fieldInfo = new TOWaitlistFieldInfo();
    private static Category m_cat = Log.initCategory(TOWaitlistDAO.class.getName());

    public TOWaitlistDAO()
    {
    }

    public TOWaitlistDAO(Jdmo jdmo)
    {
        super(jdmo);
    }

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    protected Category getCategory()
    {
        return m_cat;
    }

    @Override
    protected TOWaitlist createValueObject()
    {
        return new TOWaitlist();
    }


    /**
     * This method returns the TOWaitlist record from DB for the TOWaitlist ID
     * passed as argument.
     * 
     * @param pTOWaitlistId
     * @return TOWaitlist
     * @throws BbmFinderException
     */
    public TOWaitlist getTOWaitlistRequestById(ID pTOWaitlistId) throws BbmFinderException
    {
        return getObjectByID(pTOWaitlistId);
    }
    
    /**    
     * This method returns the TOWaitlist record for TORequestId passed as argument
     * 
     * @param toRequestID
     * @return TOWaitlist
     * @throws BbmFinderException
     */
    public TOWaitlist getWaitlistByTimeOffRequestId(ID toRequestID) throws BbmFinderException
    {
        // If several rows share the request as parent, the last one iterated is returned; null
        // when none.
        TOWaitlist toWaitlist = null;
        
        Collection waitlistCol = this.getObjectsByParentID(toRequestID);
        if (waitlistCol != null)
        {
            Iterator iterator = waitlistCol.iterator();
            while(iterator.hasNext())
            {
                toWaitlist = (TOWaitlist) iterator.next();
            }
        }
        
        return toWaitlist;
    }
    
    
    /**
     * Creates a new TOWaitlist record in db
     * 
     * @param pTOWaitlist
     * @return ID : The ID of the created TOWaitlist record 
     */
    public ID createTOWaitlistRequest(TOWaitlist pTOWaitlist) throws RmException, BbmCreateException 
    {
       
        /* validation */      
        if (pTOWaitlist.getTORequestID() == null)
        {
            throw RequestUtil.createRmException("REQUEST_ID_NULL", m_cat);
        }        
        
        if (pTOWaitlist.getTOWaitlistCreationDate() == null)
        {
            throw RequestUtil.createRmException("TOWAITLIST_CREATION_DATE_NULL", m_cat);
        }
        
        if (pTOWaitlist.getTOWaitlistExpiryDate() == null)
        {
            throw RequestUtil.createRmException("TOWAITLIST_EXPIRY_DATE_NULL", m_cat);
        }      
        
        /*insertion of valid data*/
        return createObject(pTOWaitlist);
    }

    /**
     * Updates a TOWaitlist record in db      
     * 
     * @param pTOWaitlist : TOWaitlist to be updated 
     */
    public void updateTOWaitlistRequest(TOWaitlist pTOWaitlist) throws BbmUpdateException, MultiUserException 
    {
        updateObject(pTOWaitlist);
    }
  
    /**
     * Deletes a TOWaitlist record from db
     * 
     * @param pTOWaitlistID : The ID of the TOWaitlist record 
     */
    public void deleteTOWaitlistRequest(ID pTOWaitlistID) throws BbmRemoveException 
    {    
        deleteObject(pTOWaitlistID);        
    }
    
    /**
     * This method gets the waitlisted TOReqIDs that are past expiry date from the waitlist table
     * @return
     * @throws Exception
     */    
    public Collection getWaitlistedTORequestIdsThatArePastExpiryDate() throws Exception
    {
        StringBuffer query = new StringBuffer(256);
        query.append("SELECT A.ID FROM REQUEST A, ");
        query.append(getFieldInfo().getTableName()).append(" B "); 
        // Expiry uses <= against the current server time, so a request expiring exactly now is
        // included.
        query.append("WHERE A.ID= B.TIMEOFFREQUESTID and B.EXPIRYDATE<=? AND REQUESTSTATUS='");
        query.append("waitlist").append("'");
         
        // The single bind parameter is the date; the status literal is inlined in the SQL text.
        List toReqIDs = DAOUtil.getIDsUsingSQLQuery(getDMO(), query.toString(), new Object []{new Date()}, 
            new DAOUtil.ColumnMetaData[]{DAOUtil.ColumnMetaData.getColMetaDataForDate()});
        
        return toReqIDs;              
    }
    
    /**
     * This method gets all the waitlisted TOReqIDs from the waitlist table
     * @return
     * @throws Exception
     */    
    public Collection getAllWaitlistedTORequestIds() throws Exception
    {
        StringBuffer query = new StringBuffer(256);
        query.append("SELECT A.ID FROM REQUEST A, ");
        query.append(getFieldInfo().getTableName()).append(" B "); 
        // Here the status is bound as a string parameter rather than inlined.
        query.append("WHERE A.ID= B.TIMEOFFREQUESTID AND REQUESTSTATUS=?");
        
        List toReqIDs = DAOUtil.getIDsUsingSQLQuery(getDMO(), query.toString(), 
            new Object []{"waitlist"},
            new DAOUtil.ColumnMetaData[]{DAOUtil.ColumnMetaData.getColMetaDataForString()});
        
        return toReqIDs;  
    }    
}
