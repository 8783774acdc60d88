/*
 * Forwards a skill-assignment request to the skill manager, choosing it by the request context's
 * what-if mode.
 */
package com.obritix.web.bbm.people.skill;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class PeopleSkillModelHandler extends ModelHandler
{

  /**
   * Callers here pass the same date as start and end, or null for both.
   */
  public static HashMap getSkillAssignments(RequestContext context, Collection empIDs, Date sDate, Date eDate) throws BbmException, RemoteException
  {
    return WfmManagerFactory.getSkillManager(context.isInWhatIfMode()).getSkillAssignments(empIDs, sDate, eDate);
  }

}
