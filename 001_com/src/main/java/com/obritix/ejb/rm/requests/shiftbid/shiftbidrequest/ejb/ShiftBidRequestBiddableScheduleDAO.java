package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.requests.common.ejb.RmDAONode;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequestBiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.ShiftBidRequestBiddableScheduleFieldInfo;

/**
 *  ShiftBidRequestBiddableScheduleDAO is used to fetch ShiftBidRequestBiddableSchedule objects in the database 
 *	and create ShiftBidRequestBiddableSchedule value objects.
 *
 */
 
public class ShiftBidRequestBiddableScheduleDAO extends RmDAONode
{
	/**
	 * Each instance keeps its own FieldInfo because the field layout depends on which parent
	 * created it.
	 */
	private ShiftBidRequestBiddableScheduleFieldInfo m_fieldInfo = null;

    // class of the parent DAO that instantiated this DAO
    private Class m_parentDAOClass;

	// flags that are internally computed from the provided detail levels to determine which child objects need to be fetched
	private boolean m_flagNeedToLoadShiftBidRequestChild  = false;
	private boolean m_flagNeedToLoadBiddableScheduleChild = false;
	
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// class initialization/destruction
	//
	/////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Constructs this DAO generically based on the parent DAO.
	 * 
	 * @param     dmo		Associated dmo for database access	 
	 * @param     parentDAOClass	Class of the DAO that will call this DAO
	 * @param     detailLevel			The level details of Values Objects to be fetched with this associated call
	 * @throws    IllegalArgumentException if this DAO is being called by an unexpected parent class type
	 */
	public ShiftBidRequestBiddableScheduleDAO (Jdmo dmo, Class parentDAOClass, long detailLevel)
	{
		super (dmo);
		
        // save the parent class type to determine type of relationship
        m_parentDAOClass = parentDAOClass;

		// The detail level must be set before the flags below are computed, since both read it.
		saveAndSetDetailLevel (detailLevel);
		
		// determine which child objects need to be fetched
		m_flagNeedToLoadShiftBidRequestChild  = needToLoadShiftBidRequestChild();
		// The flags depend only on the parent class and detail level, so they are fixed once
		// construction ends.
		m_flagNeedToLoadBiddableScheduleChild = needToLoadBiddableScheduleChild();

        // set up the field info according to the parent type
        if ( isParentBiddableScheduleDAO() ) // parent-child
        {
	        // Parent type 2 is chosen when the parent is a BiddableSchedule DAO and type 1 when it
	        // is a ShiftBidRequest DAO.
	        this.m_fieldInfo = ShiftBidRequestBiddableScheduleFieldInfo.getFieldInfoForParentType (2);
        }
        else if ( isParentShiftBidRequestDAO() ) // parent-child
        {
	        this.m_fieldInfo = ShiftBidRequestBiddableScheduleFieldInfo.getFieldInfoForParentType (1);
        }
        else // unexpected parent type
        {
            // Construction fails for any other parent, so an instance always has a non-null
            // FieldInfo.
            throw new IllegalArgumentException ("parentDAO = " + parentDAOClass.getName() + "; detailLevel = " + detailLevel);
        }
        // The chosen FieldInfo is also handed to the base class so it and getFieldInfo agree.
        setFieldInfo (m_fieldInfo);
	}
	/////////////////////////////////////////////////////////////////////////////
	//
	// private helper methods
	//
	/////////////////////////////////////////////////////////////////////////////
	
	// Determines if child-ShiftBidRequest object needs to be loaded as well
	private boolean needToLoadShiftBidRequestChild ()
	{								
		long detailLevelsToCheck = 576L;
		// The ShiftBidRequest child is loaded only when coming down from a BiddableSchedule, so
		// the walk never goes back up to the parent.
		return (isParentBiddableScheduleDAO() && ((getDetailLevel() & detailLevelsToCheck) != 0));
	}
	// determines if the parent DAO that instantiated this one is the BiddableSchedule DAO
	private boolean isParentBiddableScheduleDAO()
	{		
		// The parent is matched by a case-insensitive substring of its class name, so any class
		// whose name contains this text counts.
		return (m_parentDAOClass.getName().toLowerCase().indexOf("biddablescheduledao") >= 0);
	}
	// Determines if child-BiddableSchedule object needs to be loaded as well
	private boolean needToLoadBiddableScheduleChild ()
	{								
		long detailLevelsToCheck = 2114820L;
		// The assignment inside the return also writes the field, so the constructor's own
		// assignment stores the same value.
		return (this.m_flagNeedToLoadBiddableScheduleChild = isParentShiftBidRequestDAO() && ((getDetailLevel() & detailLevelsToCheck) != 0));
	}	
	// determines if the parent DAO that instantiated this one is the ShiftBidRequest DAO
	private boolean isParentShiftBidRequestDAO()
	{		
		// Matching is by substring, so a name containing both texts would count as both parents;
		// the BiddableSchedule check runs first in the constructor.
		return (m_parentDAOClass.getName().toLowerCase().indexOf("shiftbidrequestdao") >= 0);
	}
	
	/**
	 * Returns the FieldInfo object associated with this Value Object.
	 * 
	 * @return The FieldInfo object describing some static properties about this Value Object
	 */
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//
	// abstract methods from base class
	//
	/////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs the Value Object associated with this DAO class
	 * 
	 * @return A newly constructed Value Object
	 */
	protected ValueObjectBase createValueObject()
	{
		// The value object receives the parent class name so it can tell which side of the link it
		// belongs to.
		return new ShiftBidRequestBiddableSchedule(m_parentDAOClass.getName(), this.getDetailLevel());
	}
	
	/**
	 * Returns true if this DAO needs to load any child Value Objects
	 * as a result of the configured detail level
	 **/
	protected boolean needToLoadChildObjects()
	{
		return (m_flagNeedToLoadBiddableScheduleChild || m_flagNeedToLoadShiftBidRequestChild);
	}
	
	/**
	 * Returns true if this DAO needs to load a child Value Object
	 * of a given childType as a result of the configured detail level
	 **/
	protected boolean needToLoadChildObjects(int childType)
	{
		switch (childType)
		{
			case 0 :
				// Child type 0 is the BiddableSchedule and type 1 the ShiftBidRequest;
				// createChildDAO uses the same numbering.
				return m_flagNeedToLoadBiddableScheduleChild;
			case 1 :
				return m_flagNeedToLoadShiftBidRequestChild;
			default :
				throw new IllegalArgumentException ("childType = " + childType);
		}
	}
	
	// Creates a (child) DAO class of a given childType
	protected DAOBase createChildDAO(int childType)
	{
		if (childType == 0)
		{
			// Children receive this DAO's detail level, so the mask bits keep applying further
			// down the tree.
			return new BiddableScheduleDAO(m_dmo, getDetailLevel());
		}
		else if (childType == 1)
		{
			return new ShiftBidRequestDAO (m_dmo, getDetailLevel());
		}	
		else
		{
			throw new IllegalArgumentException ("childType = " + childType);
		}
	}
        
}
