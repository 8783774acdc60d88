/*
 * Converts time banks between the work-rules model and a serializable form with public fields,
 * including two child lists: target minutes in child list 0 and inter periods in child list 1.
 * Going to the facade, each child list is sorted by start date and converted element by element.
 * Coming back, the base arrays refill the child lists, and the added, updated and removed arrays
 * are then handed to the model's add, update and remove methods, target minutes first, then inter
 * periods. The forward conversion never sets the change arrays, and the bulk converters map
 * collections and arrays one element at a time.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.bbm.workrules.model.TimeBankInterPeriod;
import com.obritix.ejb.bbm.workrules.model.TimeBankTargetMinutes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CFTimeBank implements Serializable {
  private static final long serialVersionUID = 1L;
  public ID id;
  public String name;
  public String description;
  public Date startDate;
  public Date endDate;
  public int totalTargetMinutes;
  public ID organizationID;
  public boolean singleWeekTargets;
  public boolean isTotalMinutesLocked;
  /**
   * The forward conversion sets this in start-date order. It is null when the model returns no
   * list and zero-length when the list is empty.
   */
  public CFTimeBankTargetMinutes[] targetMinutes;
  /**
   * The added, updated and removed arrays are only read by the reverse conversion, and for
   * removals only each entry's id is used.
   */
  public CFTimeBankTargetMinutes[] addedTargetMinutes;
  public CFTimeBankTargetMinutes[] updatedTargetMinutes;
  public CFTimeBankTargetMinutes[] removedTargetMinutes;
  public CFTimeBankInterPeriod[] interPeriods;
  public CFTimeBankInterPeriod[] addedInterPeriods;
  public CFTimeBankInterPeriod[] updatedInterPeriods;
  public CFTimeBankInterPeriod[] removedInterPeriods;

  public static CFTimeBank convert(TimeBank from) {
    if (from == null)
      return null;

    CFTimeBank to = new CFTimeBank();

    to.id = from.getID();
    to.name = from.getName();
    to.description = from.getDescription();
    to.startDate = from.getStartDate();
    to.endDate = from.getEndDate();
    to.totalTargetMinutes = from.getTotalTargetMinutes();
    to.organizationID = from.getOrganizationID();
    to.singleWeekTargets = from.isSingleWeekTargets();
    to.isTotalMinutesLocked = from.getIsTotalMinutesLocked();

    // child list 1 holds the inter periods, child list 0 the target minutes
    Collection col = from.getChildObjects(1);
    // Unlike a null list, an empty one still produces a zero-length array.
    if (col != null) {
      // put the children obj in order of start Date:
      Collections.sort((List) col, new Comparator() {
        public int compare(Object o1, Object o2) {
          Date dt1 = ((TimeBankInterPeriod) o1).getStartDate();
          Date dt2 = ((TimeBankInterPeriod) o2).getStartDate();
          return dt1.compareTo(dt2);
        }
      });

      to.interPeriods = new CFTimeBankInterPeriod[col.size()];
      int ix = 0;
      for (Iterator iterator = col.iterator(); iterator.hasNext();) {
        to.interPeriods[ix] = CFTimeBankInterPeriod.convert((TimeBankInterPeriod) iterator.next());
        ix++;
      }
    }

    col = from.getChildObjects(0);
    if (col != null) {
      // put the children obj in order of start Date:
      Collections.sort((List) col, new Comparator() {
        public int compare(Object o1, Object o2) {
          Date dt1 = ((TimeBankTargetMinutes) o1).getStartDate();
          Date dt2 = ((TimeBankTargetMinutes) o2).getStartDate();
          return dt1.compareTo(dt2);
        }
      });

      to.targetMinutes = new CFTimeBankTargetMinutes[col.size()];
      int ix = 0;
      for (Iterator iterator = col.iterator(); iterator.hasNext();) {
        to.targetMinutes[ix] = CFTimeBankTargetMinutes.convert((TimeBankTargetMinutes) iterator.next());
        ix++;
      }
    }
    return to;
  }

  public static TimeBank convert(CFTimeBank from) {
    if (from == null)
      return null;

    TimeBank to = new TimeBank();
    to.setID(from.id);
    to.setName(from.name);
    to.setDescription(from.description);
    to.setStartDate(from.startDate);
    to.setEndDate(from.endDate);
    to.setTotalTargetMinutes(from.totalTargetMinutes);
    to.setOrganizationID(from.organizationID);
    // The single-week flag is handed over through isSingleWeekTargets, which takes it as an
    // argument here.
    to.isSingleWeekTargets(from.singleWeekTargets);
    to.setIsTotalMinutesLocked(from.isTotalMinutesLocked);

    int ix = 0;
    CFTimeBankTargetMinutes[] arrTargetMinutes = from.targetMinutes;
    if (arrTargetMinutes != null && arrTargetMinutes.length > 0) {
      for (ix = 0; ix < arrTargetMinutes.length; ix++) {
        to.fillChildObject(0, CFTimeBankTargetMinutes
            .convert(arrTargetMinutes[ix]));
      }
    }

    arrTargetMinutes = from.addedTargetMinutes;
    if (arrTargetMinutes != null && arrTargetMinutes.length > 0) {
      for (ix = 0; ix < arrTargetMinutes.length; ix++) {
        to.addTimeBankTargetMinutes(CFTimeBankTargetMinutes.convert(arrTargetMinutes[ix]));
      }
    }

    arrTargetMinutes = from.updatedTargetMinutes;
    if (arrTargetMinutes != null && arrTargetMinutes.length > 0) {
      for (ix = 0; ix < arrTargetMinutes.length; ix++) {
        to.updateTimeBankTargetMinutes(CFTimeBankTargetMinutes.convert(arrTargetMinutes[ix]));
      }
    }

    arrTargetMinutes = from.removedTargetMinutes;
    if (arrTargetMinutes != null && arrTargetMinutes.length > 0) {
      for (ix = 0; ix < arrTargetMinutes.length; ix++) {
        to.removeTimeBankTargetMinutes(arrTargetMinutes[ix].id);
      }
    }

    // Inter periods go to child list 1, matching the index the forward conversion reads them from.
    CFTimeBankInterPeriod[] arrInterPeriods = from.interPeriods;
    if (arrInterPeriods != null && arrInterPeriods.length > 0) {
      for (ix = 0; ix < arrInterPeriods.length; ix++) {
        to.fillChildObject(1, CFTimeBankInterPeriod
            .convert(arrInterPeriods[ix]));
      }
    }

    arrInterPeriods = from.addedInterPeriods;
    if (arrInterPeriods != null && arrInterPeriods.length > 0) {
      for (ix = 0; ix < arrInterPeriods.length; ix++) {
        to.addTimeBankInterPeriod(CFTimeBankInterPeriod.convert(arrInterPeriods[ix]));
      }
    }

    arrInterPeriods = from.updatedInterPeriods;
    if (arrInterPeriods != null && arrInterPeriods.length > 0) {
      for (ix = 0; ix < arrInterPeriods.length; ix++) {
        to.updateTimeBankInterPeriod(CFTimeBankInterPeriod.convert(arrInterPeriods[ix]));
      }
    }

    arrInterPeriods = from.removedInterPeriods;
    if (arrInterPeriods != null && arrInterPeriods.length > 0) {
      for (ix = 0; ix < arrInterPeriods.length; ix++) {
        to.removeTimeBankInterPeriod(arrInterPeriods[ix].id);
      }
    }

    return to;
  }

  /**
   * A null collection gives null; otherwise the result is an array of the same size in iteration
   * order, with each element cast to TimeBank. A null element becomes a null slot, since convert
   * returns null for it.
   */
  public static CFTimeBank[] convert(Collection from) {
    if (from == null)
      return null;

    CFTimeBank[] to = new CFTimeBank[from.size()];
    int ix = 0;
    for (Iterator iterator = from.iterator(); iterator.hasNext();) {
      to[ix] = CFTimeBank.convert((TimeBank) iterator.next());
      ix++;
    }
    return to;
  }

  /**
   * In the reverse bulk form, null array elements likewise come back as null entries in the list.
   */
  public static Collection convert(CFTimeBank[] from) {
    if (from == null)
      return null;

    Collection to = new ArrayList(from.length);
    for (int ix = 0; ix < from.length; ix++) {
      to.add(CFTimeBank.convert(from[ix]));
    }
    return to;
  }
}
