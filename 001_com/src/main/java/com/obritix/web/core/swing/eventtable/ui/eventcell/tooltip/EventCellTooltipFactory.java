package com.obritix.web.core.swing.eventtable.ui.eventcell.tooltip;

import java.util.Hashtable;

/**
 * This is a factory for EventCellTooltip instances.  Every time
 * a new vertical entry is defined, it is put into a local table so
 * that equal entries can be reused, which saves memory storage.
 *
 * <p><b>See the top level EventCellTooltip for details</b>
 */
public class EventCellTooltipFactory
{

  /**
   * The location where EventCellTooltip instances are
   * stored.
   */
  Hashtable m_tooltips;

  /**
   * An instance used to look for existing entries in the hashtable, so
   * that new ones do not have to be created as often.
   */
  EventCellVerticalTooltip m_lookupVerticalTooltip;

  /**
   * Constructor.  Create the hash table and the lookup instance.
   */
  public EventCellTooltipFactory()
  {
    // A raw table; the casts in lookForEntry rely on only tooltips being put in it.
    m_tooltips = new Hashtable();

    String[] tooltips = 
    {
      null
    };
    // The one-entry array is a placeholder; the lookup is restuffed before every search.
    m_lookupVerticalTooltip = new EventCellVerticalTooltip(tooltips);
  }

  /**
   * Empty the manager of any entries.
   */
  public void clean()
  {
    m_tooltips.clear();
  }

  /**
   * Create an EventCellTooltip instance based on an array of
   * string values.
   * @param  tooltips      The array of strings that represent the tooltip
   *                       within each explicit level of a cell of
   *                       the event table.  The number of values
   *                       in this array should match the number of
   *                       levels allowed for the cell.
   * @return  An existing instance of the EventCellVerticalTooltip class that
   *          has the same tooltip array, if available.
   *          If such a value is not available, create a new
   *          EventCellVerticalTooltip instance pass the tooltip array to it,
   *          and and put it in the factory.
   */
  public EventCellTooltip
    createEventCellVerticalTooltip(String[] tooltips)
  {
    // stuff the lookup with given values
    m_lookupVerticalTooltip.stuffValues(tooltips);
    // Equality also needs the vertical class, so only vertical tooltips match entries stored here.
    EventCellTooltip eventCellTooltip = lookForEntry(m_lookupVerticalTooltip);

    if (eventCellTooltip == null)
    {
      //
      // No match was found, so create a new instance and stuff it
      // into the hash table.
      //
      eventCellTooltip = new EventCellVerticalTooltip(tooltips);
      stuffEntry(eventCellTooltip);
    }

    return eventCellTooltip;
  }

  /**
   * Create an EventCellTooltip instance based on an array of
   * string values.
   * @param  tooltips      The array of strings that represent the tooltip
   *                       within each explicit level of a cell of
   *                       the event table.  The number of values
   *                       in this array should match the number of
   *                       levels allowed for the cell.
   * @return  A new EventCellHorizontalTooltip instance with the args given.
   *
   *          Currently we are not storing and looking up values
   *          for EventCellHorizontalTooltip so a new instance will
   *          be always be created
   *
   */
  public EventCellTooltip
    createEventCellHoriztonalTooltip(String[] tooltips)
  {
    // Horizontal tooltips skip the table, so equal ones are never shared.
    return new EventCellHorizontalTooltip(tooltips);
  }

    /**
     * Search for a match to an EventCellTooltip instance inside the hash map
     * of EventCellTooltips.
     */
    private EventCellTooltip lookForEntry(EventCellTooltip tempData) {

        Object obj = m_tooltips.get(tempData);
        return (EventCellTooltip)obj;

    }

  /**
   * Insert an EventCellTooltip into the hash map.  The instance is
   * used as both the key and the value.
   */
    private void stuffEntry(EventCellTooltip tempData) {
        m_tooltips.put(tempData, tempData);
    }
}
