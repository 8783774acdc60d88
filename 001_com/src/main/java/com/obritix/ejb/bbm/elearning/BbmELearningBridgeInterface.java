package com.obritix.ejb.bbm.elearning;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.elearning.model.LearningAssignmentInt;
import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Bridge to the e-learning system: the class registered in the GCR under BBM_ELEARNING_BRIDGE
 * implements it and is built with its no-argument constructor.
 */
public interface BbmELearningBridgeInterface
{
	/**
	 * The learning assignments (LearningAssignmentInt) of the work resources between the dates.
	 */
	public Collection getLearningAssignmentsForWorkResource(Collection workResourceIDs, Date startDate, Date endDate)
		throws BbmException, RemoteException;

	/**
	 * As getLearningAssignmentsForWorkResource, with the attributes scheduling needs filled in.
	 */
	public Collection getLearningAssignmentsForWorkResourceWithFSAttributes(Collection workResourceIDs, Date startDate, Date endDate)
		throws BbmException, RemoteException;

	/**
	 * The floating event template IDs of the lessons, for the work resources.
	 */
	public HashMap getFloatingEventIDsForLesson(Collection workResourceIDs, Collection lessonIDs)
		throws BbmException, RemoteException;

	/**
	 * A new, empty learning assignment of the bridged system.
	 */
	public LearningAssignmentInt createLearningAssignment();

	/**
	 * Saves the learning assignment with the floating event templates it is scheduled with.
	 */
	public void saveLearningAssignment(LearningAssignmentInt assignment, Collection floatingEventTemplateIDs)
		throws MultiUserException, BbmException, RemoteException;
}
