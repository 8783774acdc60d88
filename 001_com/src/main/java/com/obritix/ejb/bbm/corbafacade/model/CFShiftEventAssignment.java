/*
 * Converts a single shift event assignment between the schedule model and a serializable form with
 * public fields, and CFShiftAssignment calls it for each event in both directions. Both directions
 * copy the same eleven values, so a round trip keeps them all. The parent shift assignment and
 * work resource IDs go through numbered generic fields instead of named accessors.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;

import java.io.Serializable;
import java.util.Date;

public class CFShiftEventAssignment implements Serializable {
  private static final long serialVersionUID = 1L;
  public ID id;
  public Date startTime;
  public int duration;
  public boolean isLocked;
  public boolean isPaid;
  public ID activityID;
  public ID shiftEventID;
  public ID shiftAssignmentID;
  public ID workResourceID;
  public int precedence;
  public short overTimeGapType;
  
  public static CFShiftEventAssignment convert(ShiftEventAssignment sea) {
    CFShiftEventAssignment cfSea = new CFShiftEventAssignment();
    cfSea.id = sea.getID();
    cfSea.startTime = sea.getStartTime();
    cfSea.duration = sea.getDuration();
    cfSea.isLocked = sea.isLocked();
    // The model's getPaid maps onto isPaid here, and setPaid reads it on the way back.
    cfSea.isPaid = sea.getPaid();
    cfSea.activityID = sea.getActivityID();
    cfSea.shiftEventID = sea.getShiftEventID();
    // field 7 is the parent shift assignment, field 8 the work resource
    cfSea.shiftAssignmentID = sea.getFieldValueID(7);
    cfSea.workResourceID = sea.getFieldValueID(8);
    cfSea.precedence = sea.getOverlayPrecedence();
    cfSea.overTimeGapType = sea.getOverTimeGapType();
    
    return cfSea;              
  }
  
  public static ShiftEventAssignment convert(CFShiftEventAssignment cfSea) {
    ShiftEventAssignment sea = new ShiftEventAssignment();
    sea.setID(cfSea.id);
    sea.setStartTime(cfSea.startTime);
    sea.setDuration(cfSea.duration);
    sea.setLocked(cfSea.isLocked);
    sea.setPaid(cfSea.isPaid);
    sea.setActivityID(cfSea.activityID);
    sea.setShiftEventID(cfSea.shiftEventID);
    // Writes back to fields 7 and 8 with the generic setter, matching the getFieldValueID reads in
    // the forward conversion.
    sea.setFieldValue(7, cfSea.shiftAssignmentID);
    sea.setFieldValue(8, cfSea.workResourceID);
    sea.setOverlayPrecedence(cfSea.precedence);
    sea.setOverTimeGapType(cfSea.overTimeGapType);
    
    return sea;
  }
}
