/*
 * Session bean whose four public methods have the same signatures as the ShiftBidFacade remote
 * interface. The constructor registers the class name with the SessionEJBBase base through init.
 * getCategory gives the base the static logging category built from that same name. The manager
 * and factory fields start as null.
 */
package com.obritix.ejb.rm.shiftbidfacade.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.ShiftBidAuctionManager;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.ShiftBidAuction;

import java.rmi.RemoteException;
import java.util.Collection;

public class ShiftBidFacadeEJB extends SessionEJBBase
{
	public ShiftBidFacadeEJB()
	{
		// init receives the fully qualified class name, the same string used to build m_cat below.
		super.init(ShiftBidFacadeEJB.class.getName());
	}

    // fields
    private static Category m_cat = Log.initCategory(ShiftBidFacadeEJB.class.getName());
	private ShiftBidAuctionManager m_ShiftBidAuctionManager = null;
	private RmManagerFactory m_factory = null;

    // overrides

    protected Category getCategory(){ return m_cat; }
    /**
     * Empty creation hook: no setup runs when the bean is created.
     */
    public void onEjbCreate(){}

    // public methods
    public ID createShiftBidAuction(ShiftBidAuction shiftbidauction) throws BbmCreateException, RemoteException {return null;}
    public void deleteShiftBidAuctions( Collection ids ) throws BbmRemoveException, RemoteException {}
	public ShiftBidAuction findShiftBidAuctionById(ID shiftbidauctionId) throws BbmFinderException, RemoteException {return null;}
	public void updateShiftBidAuction(ShiftBidAuction objValue) throws MultiUserException, BbmUpdateException, RemoteException {}
	
}
