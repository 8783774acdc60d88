package com.obritix.ejb.rm.requests.swap.posting.ejb;

import javax.ejb.EJBObject;

/**
 * The shift swap posting manager.
 *  
 */
public interface ShiftSwapPostingManager extends EJBObject,
		IShiftSwapPostingManager
		{
	
}
