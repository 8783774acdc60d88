package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.ejb.ShiftAssignmentDAO;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.requests.common.ejb.RmDAONode;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableShift;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableShiftFieldInfo;

/**
 *  BiddableShiftDAO is used to fetch BiddableShift objects in the database and create BiddableShift value objects.  
 *
 */
 
public class BiddableShiftDAO extends RmDAONode
{
    /**
     * One shared FieldInfo instance serves every BiddableShiftDAO, so it must hold no per-instance
     * state.
     */
    private static FieldInfo m_fieldInfo = new BiddableShiftFieldInfo ();     

	/////////////////////////////////////////////////////////////////////////////
	//
	// class initialization/destruction
	//
	/////////////////////////////////////////////////////////////////////////////
	private void initClass (long detailLevel)
	{
		// The detail level is saved before it is set, so callers that later reset it get the prior
		// value back.
		saveAndSetDetailLevel (detailLevel);
	}
	
	/**
	 * This ctor is to be used when class is instantiated by a dmo based application.
	 * 
	 * @param dmo     Associated dmo for database access
	 * @param detailLevel  The level details of Values Objects to be fetched with this associated call
	 */
	public BiddableShiftDAO (Jdmo dmo, long detailLevel)
	{
		super (dmo);
		initClass (detailLevel);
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
		// The value object takes the DAO's current detail level, so it must be created after the
		// level is set.
		return new BiddableShift (getDetailLevel());
	}
	
	/**
	 * Returns true if this DAO needs to load any child Value Objects
	 * as a result of the configured detail level
	 **/
	protected boolean needToLoadChildObjects()
	{
		long detailLevelsToCheck = 2113540L;

		// Child loading is driven by a bitmask: any bit of the mask present in the detail level is
		// enough to load children.
		return ((getDetailLevel() & detailLevelsToCheck) != 0);
	}
	
	/**
	 * Returns true if this DAO needs to load a child Value Object
	 * of a given childType as a result of the configured detail level
	 **/
	protected boolean needToLoadChildObjects(int childType)
	{
		switch (childType)
		{
			// Type 0 is the only child type this DAO knows, and it uses the same mask as the
			// no-argument check above.
			case 0 :
				long detailLevelsToCheck = 2113540L;

				return ((getDetailLevel() & detailLevelsToCheck) != 0);
				
			default :
				// Any other child type is a caller error rather than a silent no-op.
				throw new IllegalArgumentException ("childType = " + childType);
		}
	}
	/**
	 * Creates a (child) DAO class of a given childType
	 */
	protected DAOBase createChildDAO(int childType)
	{
		switch (childType)
		{
			case 0 :
				// The ShiftAssignmentDAO is given no detail level, only the shared dmo.
				return new ShiftAssignmentDAO (m_dmo);
				
			default :
				throw new IllegalArgumentException ("childType = " + childType);
		}
	}
}
