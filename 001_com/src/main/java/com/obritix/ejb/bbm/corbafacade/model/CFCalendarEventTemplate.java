/*
 * Copies calendar event templates between the schedule model's value objects and a serializable
 * form made of public fields. The field-copying convert overloads fill an instance the caller
 * supplies and carry attendees as child list 0 of the model object. Both finish with
 * CFValueObjectRoot.convert for the shared base fields. The one-argument overloads choose a
 * subclass converter from templateType.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplateAttendee;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplateImpl;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.RecurringEventTemplate;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class CFCalendarEventTemplate extends CFValueObjectRoot
                                     implements Serializable
{
  private static final long serialVersionUID = 1L;

  public ID id;

  public short templateType;
  public int duration;
  public short overlapType;
  public String description;
  public ID acticityId;
  public int eventType;
  public int precedence;
  public int countsMinsTowardsRules;
  public short timeOffRule;
  
  /**
   * These arrays have package access. attendees mirrors the model's current children. The added,
   * updated and deleted arrays are only read by the reverse conversion.
   */
  CFCalendarEventTemplateAttendee [] attendees;
  CFCalendarEventTemplateAttendee [] addedAttendees;
  CFCalendarEventTemplateAttendee [] updatedAttendees;
  CFCalendarEventTemplateAttendee [] deletedAttendees;

  /**
   * Fills the supplied cfVo rather than creating one, so a subclass instance can be passed in.
   * attendees is only assigned when list 0 has entries, so a null or empty list leaves the array
   * as it was.
   */
  public static CFCalendarEventTemplate convert(CalendarEventTemplateImpl vo, CFCalendarEventTemplate cfVo)
  {
    cfVo.id = vo.getID();
    cfVo.templateType = vo.getTemplateType();

    cfVo.overlapType = vo.getOverlapType();
    cfVo.description = vo.getDescription();
    cfVo.acticityId = vo.getActivityID();
    cfVo.eventType = vo.getEventType();
    cfVo.precedence = vo.getOverlayPrecedence();
    cfVo.countsMinsTowardsRules = vo.getCountsMinutesTowardsRules();
    cfVo.timeOffRule = vo.getTimeOffRule();
    
    // child list 0 holds the attendees
    Collection children = CFUtil.getChildrenList(vo, 0);
    if (children != null && !children.isEmpty()) {
      cfVo.attendees = new CFCalendarEventTemplateAttendee[children.size()];
      int i = 0;
      // The index follows iteration order, so three children land in slots 0, 1 and 2 in the order
      // the collection returns them.
      for (Iterator it = children.iterator(); it.hasNext();)
      {
        CalendarEventTemplateAttendee curVo = (CalendarEventTemplateAttendee)it.next();
        cfVo.attendees[i] = CFCalendarEventTemplateAttendee.convertFrom(curVo);
        i++;
      }
    }
    
    CFValueObjectRoot.convert(vo, cfVo);
    return cfVo;
  }

  /**
   * Each attendee array goes to its own child operation on list 0: attendees to fillChildObject,
   * added to createChildObject, updated to updateChildObject and deleted to deleteChildObject.
   * Null or empty arrays are skipped, and each element becomes a new model attendee first.
   */
  public static CalendarEventTemplate convert(CFCalendarEventTemplate cfVo, CalendarEventTemplateImpl vo)
  {
    vo.setID(cfVo.id);
    vo.setTemplateType(cfVo.templateType);

    vo.setOverlapType(cfVo.overlapType);
    vo.setDescription(cfVo.description);
    vo.setActivityID(cfVo.acticityId);
    vo.setEventType(cfVo.eventType);
    vo.setOverlayPrecedence(cfVo.precedence);
    vo.setCountsMinutesTowardsRules(cfVo.countsMinsTowardsRules);
    vo.setTimeOffRule(cfVo.timeOffRule);

    CFCalendarEventTemplateAttendee [] children = cfVo.attendees;
    if (children != null && children.length > 0) {
      for (int i=0; i<children.length; i++) {
        vo.fillChildObject(0, CFCalendarEventTemplateAttendee.convertTo(children[i]));
      }
    }
    children = cfVo.addedAttendees;
    if (children != null && children.length > 0) {
      for (int i=0; i<children.length; i++) {
        vo.createChildObject(0, CFCalendarEventTemplateAttendee.convertTo(children[i]));
      }
    }
    children = cfVo.updatedAttendees;
    if (children != null && children.length > 0) {
      for (int i=0; i<children.length; i++) {
        vo.updateChildObject(0, CFCalendarEventTemplateAttendee.convertTo(children[i]));
      }
    }
    children = cfVo.deletedAttendees;
    if (children != null && children.length > 0) {
      for (int i=0; i<children.length; i++) {
        vo.deleteChildObject(0, CFCalendarEventTemplateAttendee.convertTo(children[i]));
      }
    }
    CFValueObjectRoot.convert(cfVo, vo);

    return vo;
  }
  
  public static CalendarEventTemplate convert(CFCalendarEventTemplate vo){
    CalendarEventTemplate template = null;
    // Only types 2 and 3 are handled, and any other value returns null. The cast throws
    // ClassCastException if the object is not the matching subclass.
    switch(vo.templateType){
      case 2:
        template = CFFloatingEventTemplate.convert((CFFloatingEventTemplate)vo);
        break;
      case 3:
        template = CFRecurringEventTemplate.convert((CFRecurringEventTemplate)vo);
        break;
    }
    return template;
  }
  
  public static CFCalendarEventTemplate convert(CalendarEventTemplate vo){
    CFCalendarEventTemplate template = null;
    // This is the same dispatch on the model side, and other type values yield null.
    switch(vo.getTemplateType()){
      case 2:
        template = CFFloatingEventTemplate.convert((FloatingEventTemplate)vo);
        break;
      case 3:
        template = CFRecurringEventTemplate.convert((RecurringEventTemplate)vo);
        break;
    }
    return template;
  }
}
