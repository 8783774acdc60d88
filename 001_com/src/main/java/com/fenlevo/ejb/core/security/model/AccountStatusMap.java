/*
 * Lists the status codes an account may move to from its current status, based on whether the
 * account is local and whether the realm is read-only.
 */
package com.fenlevo.ejb.core.security.model;

import java.io.Serializable;

public class AccountStatusMap implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private boolean lockoutPolicyEnabled = false;
	private boolean isReadonlyRealm = false;
	
	public AccountStatusMap(){}
	
	public AccountStatusMap(boolean lockout, boolean isReadonlyRealm){
		lockoutPolicyEnabled = lockout;
		this.isReadonlyRealm = isReadonlyRealm;
	}
	
	public short[] getNextStatus(short currStatus){
		return getNextStatus(currStatus, true);
	}
	
	/**
	 * A non-local account always gets {0, 3}. A local account in a read-only realm gets {0} from
	 * status 0, or {0, current} otherwise; status 4, for example, gives {0, 4}. In any other
	 * realm, statuses 0 to 5 give {0, 1, 2, 3}, and any other value returns null.
	 */
	public short[] getNextStatus(short currStatus, boolean isLocalAccount){		
		if (isLocalAccount){			
			if(isReadonlyRealm){
				if (currStatus == 0) 
					return  new short[]{0};
					else 
						return  new short[]{0, currStatus};
			}
			switch(currStatus){
			case 0:
			case 1:
			case 2:
				return new short[]{0, 1, 2, 3};
			case 3:
				return new short[]{0, 1, 2, 3};
			case 4:
				return new short[]{0, 1, 2, 3};
			case 5:
				return new short[]{0, 1, 2, 3};
			}
		}else{
			return new short[]{0, 3};
		}
		return null;
	}
}
