/*
 * Converts recurring event templates between the schedule model and a serializable form that
 * extends the calendar event template form. The shared calendar fields go through
 * CFCalendarEventTemplate.convert against the model's aggregated template. This class then copies
 * the recurrence fields and converts each exception with CFRecurringEventException. Exceptions sit
 * in child list 0 of the model and in the exceptions collection here.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplateImpl;
import com.obritix.ejb.bbm.schedule.model.RecurringEventException;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public class CFRecurringEventTemplate extends CFCalendarEventTemplate {
  public CFRecurringEventTemplate() {
    super();
  }

  private static final long serialVersionUID = 1L;
  public short recurrenceType;
  public int periodicityInterval;
  public int dayStartOffSet;
  public Date startDate;
  public Date endDate;
  public String weekdayMask;
  public String timeZone;

  /**
   * Holds CFRecurringEventException objects, and is left null rather than empty when the model has
   * no exceptions.
   */
  Collection exceptions;

  public static CFRecurringEventTemplate convert(RecurringEventTemplate from) {
    CFRecurringEventTemplate to = new CFRecurringEventTemplate();
    // The base conversion fills the instance passed in and its result is cast back, so it must
    // return a CFRecurringEventTemplate. id is assigned afterwards, so the recurring template's
    // own ID replaces anything the base step wrote there.
    to = (CFRecurringEventTemplate) CFCalendarEventTemplate.convert(from.getAggregatedTemplate(), to);

    to.id = from.getID();
    to.recurrenceType = from.getRecurrenceType();
    to.periodicityInterval = from.getPeriodicityInterval();
    to.dayStartOffSet = from.getDayStartOffset();
    to.startDate = from.getRecurringStartDate();
    to.endDate = from.getRecurringEndDate();
    // field 6 holds the weekday mask
    to.weekdayMask = from.getFormattedFieldValue(6);
    to.timeZone = from.getTimeZone().getID();

    Collection exceptions = CFUtil.getChildrenList(from, 0);
    if (exceptions != null && !exceptions.isEmpty()) {
      to.exceptions = new ArrayList();
      for (Iterator iterator = exceptions.iterator(); iterator.hasNext();) {
        to.exceptions.add(CFRecurringEventException.convertFrom((RecurringEventException)iterator.next()));
      }
    }

    return to;
  }

  public static CFRecurringEventTemplate[] convert(Collection from) {
    if (from == null)
      return null;

    CFRecurringEventTemplate[] to = new CFRecurringEventTemplate[from.size()];
    int ix = 0;
    for (Iterator iterator = from.iterator(); iterator.hasNext();) {
      to[ix] = CFRecurringEventTemplate.convert((RecurringEventTemplate) iterator.next());
      ix++;
    }
    return to;
  }

  public static RecurringEventTemplate convert(CFRecurringEventTemplate from) {
    RecurringEventTemplate to = new RecurringEventTemplate();
    to.setAggregatedTemplate((CalendarEventTemplateImpl) CFCalendarEventTemplate.convert(from,
        to.getAggregatedTemplate()));

    to.setID(from.id);
    to.setRecurrenceType(from.recurrenceType);
    to.setPeriodicityInterval(from.periodicityInterval);
    to.setDayStartOffset(from.dayStartOffSet);
    to.setRecurringStartDate(from.startDate);
    to.setRecurringEndDate(from.endDate);
    // Writes the mask back into field 6, the same field the forward conversion reads it from.
    to.setFieldValue(6, from.weekdayMask);
    // TimeZone.getTimeZone returns the GMT zone for an ID it does not recognise, so an unknown
    // string does not fail here but yields GMT.
    to.setTimeZone(TimeZone.getTimeZone(from.timeZone));

    Collection children = from.exceptions;
    if (children != null && children.size() > 0) {
      for (Iterator iterator = children.iterator(); iterator.hasNext();) {
        to.fillChildObject(0, CFRecurringEventException
            .convertTo((CFRecurringEventException) iterator.next()));
      }
    }
    return to;
  }

}
