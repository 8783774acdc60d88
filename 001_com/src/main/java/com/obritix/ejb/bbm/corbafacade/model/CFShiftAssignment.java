/*
 * Converts shift assignments between the schedule model and a serializable form with public
 * fields, along with their shift event assignments through CFShiftEventAssignment. Going to the
 * facade, events in child list 0 land in shiftEvents. Coming back, shiftEvents refill child list
 * 0, and the added, updated and removed arrays are then passed to the model's add, update and
 * remove methods in that order. The forward conversion never fills the three change arrays, so
 * they carry data only when the caller of the reverse conversion sets them.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class CFShiftAssignment implements Serializable {
  private static final long serialVersionUID = 1L;
  public ID id;
  public Date startTime;
  public int duration;
  public boolean isLocked;
  public String description;
  public ID activityID;
  public ID shiftID;
  /**
   * A single ID, while the model holds a collection of work resource IDs.
   */
  public ID workResourceID;
  public ID campaignID;
  public int precedence;
  public ID workPatternID;
  public int extensionBefore;
  public int extensionAfter;
  public ID otExtensionBeforeID;
  public ID otExtensionAfterID;
  public ID otExtensionBeforeActivityID;
  public ID otExtensionAfterActivityID;
  /**
   * The forward conversion leaves this null when the model has no child events, rather than making
   * a zero-length array.
   */
  public CFShiftEventAssignment[] shiftEvents;
  public CFShiftEventAssignment[] addedShiftEvents;
  public CFShiftEventAssignment[] updatedShiftEvents;
  public CFShiftEventAssignment[] removedShiftEvents;

  /**
   * Scalar values and IDs copy one to one, with the model's overlay precedence stored as
   * precedence.
   */
  public static CFShiftAssignment convert(ShiftAssignment sa) {
    CFShiftAssignment cfSA = new CFShiftAssignment();
    cfSA.id = sa.getID();
    cfSA.startTime = sa.getStartTime();
    cfSA.duration = sa.getDuration();
    cfSA.isLocked = sa.isLocked();
    cfSA.description = sa.getDescription();
    cfSA.activityID = sa.getActivityID();
    cfSA.shiftID = sa.getShiftID();
    // Only the first work resource ID in iteration order is kept, and an empty collection makes
    // next() throw NoSuchElementException. With two resources, the reverse conversion restores
    // just one.
    cfSA.workResourceID = sa.getWorkResourceIDs().iterator().next();
    cfSA.campaignID = sa.getCampaignID();
    cfSA.precedence = sa.getOverlayPrecedence();
    cfSA.workPatternID = sa.getWorkPatternID();
    cfSA.extensionBefore = sa.getExtensionBefore();
    cfSA.extensionAfter = sa.getExtensionAfter();
    cfSA.otExtensionBeforeID = sa.getOTExtensionBeforeID();
    cfSA.otExtensionAfterID = sa.getOTExtensionAfterID();
    cfSA.otExtensionBeforeActivityID = sa.getOTExtensionBeforeActivityID();
    cfSA.otExtensionAfterActivityID = sa.getOTExtensionAfterActivityID();

    // The list is read through CFUtil with index 0, and each element must be a
    // ShiftEventAssignment or the cast fails.
    Collection shiftEvents = CFUtil.getChildrenList(sa, 0);
    if (shiftEvents != null && !shiftEvents.isEmpty()) {
      int ix = 0;
      cfSA.shiftEvents = new CFShiftEventAssignment[shiftEvents.size()];
      for (Iterator iterator = shiftEvents.iterator(); iterator.hasNext();) {
        cfSA.shiftEvents[ix] = CFShiftEventAssignment
            .convert((ShiftEventAssignment) iterator.next());
        ix++;
      }
    }

    return cfSA;
  }

  /**
   * Turns an array into a list of model objects in the same order; a null array gives null.
   */
  public static Collection convert(CFShiftAssignment[] from) {
    if (from == null)
      return null;

    Collection to = new ArrayList(from.length);
    for (int ix = 0; ix < from.length; ix++) {
      to.add(CFShiftAssignment.convert(from[ix]));
    }
    return to;
  }

  public static ShiftAssignment convert(CFShiftAssignment cfSA) {
    ShiftAssignment sa = new ShiftAssignment();
    sa.setID(cfSA.id);
    sa.setStartTime(cfSA.startTime);
    sa.setDuration(cfSA.duration);
    sa.setLocked(cfSA.isLocked);
    sa.setDescription(cfSA.description);
    sa.setActivityID(cfSA.activityID);
    sa.setShiftID(cfSA.shiftID);
    sa.addWorkResourceID(cfSA.workResourceID);
    sa.setCampaignID(cfSA.campaignID);
    sa.setOverlayPrecedence(cfSA.precedence);
    sa.setWorkPatternID(cfSA.workPatternID);
    sa.setExtensionBefore(cfSA.extensionBefore);
    sa.setExtensionAfter(cfSA.extensionAfter);
    sa.setOTExtensionBeforeID(cfSA.otExtensionBeforeID);
    sa.setOTExtensionAfterID(cfSA.otExtensionAfterID);
    sa.setOTExtensionBeforeActivityID(cfSA.otExtensionBeforeActivityID);
    sa.setOTExtensionAfterActivityID(cfSA.otExtensionAfterActivityID);

    int ix = 0;
    CFShiftEventAssignment[] children = cfSA.shiftEvents;
    if (children != null && children.length > 0) {
      for (ix = 0; ix < children.length; ix++) {
        sa.fillChildObject(0, CFShiftEventAssignment
            .convert(children[ix]));
      }
    }

    children = cfSA.addedShiftEvents;
    if (children != null && children.length > 0) {
      for (ix = 0; ix < children.length; ix++) {
        sa.addShiftEventAssignment(CFShiftEventAssignment.convert(children[ix]));
      }
    }

    children = cfSA.updatedShiftEvents;
    if (children != null && children.length > 0) {
      for (ix = 0; ix < children.length; ix++) {
        sa.updateShiftEventAssignment(CFShiftEventAssignment.convert(children[ix]));
      }
    }

    children = cfSA.removedShiftEvents;
    if (children != null && children.length > 0) {
      for (ix = 0; ix < children.length; ix++) {
        // Only the ID of each removed event is used; its other fields are ignored.
        sa.removeShiftEventAssignment(children[ix].id);
      }
    }

    return sa;
  }
}
