/*
 * Declares the remote EJB home through which clients obtain a SkillManager by calling create.
 */
package com.obritix.ejb.bbm.skill.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote Home interface for SkillBlock
 */

public interface SkillManagerEJBHome extends EJBHome {
	public SkillManager create() throws RemoteException, CreateException;
}
