/*
 * Maps one template attendee between the model and the serializable form, copying its ID,
 * work-resource ID and parent ID.
 */
package com.obritix.ejb.bbm.corbafacade.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplateAttendee;

import java.io.Serializable;

class CFCalendarEventTemplateAttendee implements Serializable
{
   private static final long serialVersionUID = 1L;
   
   public ID id;
   public ID workResourceId;
   public ID templateId;
   
   /**
    * Each call returns a new object, and the model's parent ID is stored as templateId. convertTo
    * reverses the mapping into a freshly constructed attendee.
    */
   public static CFCalendarEventTemplateAttendee convertFrom(CalendarEventTemplateAttendee from)
   {
     CFCalendarEventTemplateAttendee cfVo = new CFCalendarEventTemplateAttendee();
     cfVo.id = from.getID();
     cfVo.workResourceId       = from.getWorkResourceID();
     cfVo.templateId           = from.getParentID();
     
     return cfVo;
   }
   
   public static CalendarEventTemplateAttendee convertTo(CFCalendarEventTemplateAttendee from)
   {
     CalendarEventTemplateAttendee vo = new CalendarEventTemplateAttendee();
     vo.setID(from.id);
     vo.setWorkResourceID(from.workResourceId);
     vo.setParentID(from.templateId);
     
     return vo;
   }
}
