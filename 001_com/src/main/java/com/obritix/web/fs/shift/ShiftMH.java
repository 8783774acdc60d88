/*
 * Fetches one shift assignment by ID from the schedule access manager that WfmManagerFactory
 * supplies, passing RemoteException and BbmException to the caller such as ShiftDetailsPopupPM.
 */
package com.obritix.web.fs.shift;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.rmi.RemoteException;

public class ShiftMH {

      public static ShiftAssignment getShiftAssignment(ID saID)
          throws RemoteException, BbmException {

          ScheduleAccessManager saManager =
                  WfmManagerFactory.getScheduleAccessManager();
          return saManager.getShiftAssignmentByID(saID);
    }
}
