package com.obritix.web.fs.swing.calendar.commands.changeevents;

import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;

import java.util.Date;

/**
 * A class that holds information about an Event that changed.  It uses an
 * attribute (m_type) to determine the type of change made.
 */
public class EventChange {
    public static final int EVENT_MOVED = 0; // the event was moved in time
    public static final int EVENT_START_CHANGED = 1; // the event's start time was changed
    public static final int EVENT_END_CHANGED = 2; // the event's end time was changed
    public static final int EVENT_DELETED = 3; // the event was deleted
    public static final int EVENT_CREATED = 4; // the event was created
    public static final int EVENT_LOCK_TOGGLED = 5; // the event was locked or unlocked
    public static final int TEMPLATE_CREATED = 6; // a template was created
    public static final int TEMPLATE_DELETED = 7; // a template was deleted
    public static final int TEMPLATE_UPDATED = 8; // a template was updated

    // the event that was changed
    protected Event m_event;
    // the template that was changed
    protected CalendarEventTemplate m_template;
    // how it was changed
    protected int m_type;
    // the original start and end time
    protected Date m_origStart, m_origEnd;
    // the new start and end time
    protected Date m_newStart, m_newEnd;

    /**
     * Creates a new EventChange whose new times equal the original times.
     *
     * @param event     the event that changed
     * @param type      one of the EVENT_* static members of this class
     * @param origStart the original start time
     * @param origEnd   the original end time
     */
    public EventChange(Event event, int type, Date origStart, Date origEnd) {
        // Passes the original times again as the new times, so for a lock toggle or delete
        // getNewStart and getNewEnd equal getOrigStart and getOrigEnd rather than being null.
        this(event, type, origStart, origEnd, origStart, origEnd);
    }

    /**
     * Creates a new EventChange.
     *
     * @param event the event that changed
     * @param type  one of the EVENT_* static members of this class
     */
    public EventChange(Event event, int type, Date origStart, Date origEnd, Date newStart, Date newEnd) {
        // No field is checked or copied; the Date objects are stored as passed, so later changes
        // to them show through the getters.
        m_event = event;
        m_type = type;
        m_origStart = origStart;
        m_origEnd = origEnd;
        m_newStart = newStart;
        m_newEnd = newEnd;
    }

    /**
     * This constructor should be used when a template was created, deleted or updated.
     *
     * @param template The template that changed.
     * @param type     How the template changed; one of the TEMPLATE_* static members of this class
     */
    public EventChange(CalendarEventTemplate template, int type) {
        // Only the template and type are set here; getEvent and all four time getters return null
        // for changes built with this constructor.
        m_template = template;
        m_type = type;
    }

    /**
     * Gets the event that was changed.
     *
     * @return the event that was changed
     */
    public Event getEvent() {
        return m_event;
    }

    /**
     * Gets the template that was changed.
     *
     * @return the template that was changed
     */
    public CalendarEventTemplate getTemplate() {
        return m_template;
    }

    /**
     * Gets the way the event changed.
     *
     * @return the way the event changed.
     */
    public int getType() {
        // One of the EVENT_* or TEMPLATE_* constants; the constructors do not check the value, so
        // any int can come back.
        return m_type;
    }

    /**
     * Gets the new end time of the event.
     *
     * @return the new end time of the event
     */
    public Date getNewEnd() {
        return m_newEnd;
    }

    /**
     * Gets the new start time of the event.
     *
     * @return the new start time of the event
     */
    public Date getNewStart() {
        return m_newStart;
    }

    /**
     * Gets the original end time of the event.
     *
     * @return the original end time of the event
     */
    public Date getOrigEnd() {
        return m_origEnd;
    }

    /**
     * Gets the original start time of the event.
     *
     * @return the original start time of the event
     */
    public Date getOrigStart() {
        return m_origStart;
    }

}
