package com.obritix.web.core.swing.eventtable.ui.eventcell.pattern;

import java.util.Hashtable;
import java.util.Map;

/**
 * This is a factory manager for EventCellPattern entries.  Every time
 * a new entry is defined, it is put into a local table so that equal
 * entries can be reused.
 */
public class EventCellPatternFactory
{
  /**
   * The location where EventCellPattern instances are
   * stored.
   */
  Map<EventCellPattern, EventCellPattern> m_patterns;

  /**
   * An instance used to look for existing entries in the hashtable, so
   * that new ones do not have to be created as often.
   */
  EventCellPattern m_lookupCellPattern;

  /**
   * An array that represents an out of bounds pattern.
   */
  int[] outOfBoundPatterns =
    {
      EventCellPattern.PATTERN_LEFT_HASH
    };


  /**
   * Constructor.  Create the hash table and the lookup instance.
   */
  public EventCellPatternFactory()
  {
        // The map is synchronized, but the shared lookup instance is not, so concurrent create
        // calls can interfere.
        m_patterns = new Hashtable<EventCellPattern, EventCellPattern>();

    //
    // Create an instance to be used to look for existing entries
    // in the hash map.
    //
    int[] patterns = 
    {
      EventCellPattern.PATTERN_NO_HASH
    };
    // Only a placeholder; its values are replaced before every lookup.
    m_lookupCellPattern = new EventCellPattern(patterns, 0);
  }

  /**
   * Empty the manager of any entries.
   */
  public void clean()
  {
    // Instances already handed out stay valid; they just stop being shared with later requests.
    m_patterns.clear();
  }

  /**
   * Create an EventCellPattern instance based on an array of
   * pattern keys.
   * @param  patterns      The array of integers that represent the wanted
   *                       pattern within each explicit level of a cell of
   *                       the event table.  The number of values
   *                       in this array should match the number of
   *                       levels allowed for the cell.
   *                       Defined pattern values include
   *                       EventCellPattern.PATTERN_LEFT_HASH,
   *                       EventCellPattern.PATTERN_RIGHT_HASH,
   *                       EventCellPattern.PATTERN_SQUARE_HASH,
   *                       EventCellPattern.PATTERN_DIAMOND_HASH.
   * @param  type          The type of the arrow to put on the
   *                       tip of the cell; 0 means no arrow.
   * @return  An existing instance of the EventCellPattern class that
   *          has the same pattern array and type, if available.
   *          If such a value is not available, create a new
   *          EventCellPattern instance and put it in the factory.
   */
  public EventCellPattern createEventCellPattern(int[] patterns, int type)
  {
    // stuff the lookup cell type with given values
    m_lookupCellPattern.stuffValues(patterns, type);
    // The reused lookup instance is mutated and then used as a key. It is never stored in the map,
    // so changing it later does not corrupt the table.
    EventCellPattern eventCellPattern = lookForEntry(m_lookupCellPattern);

    if (eventCellPattern == null)
    {
      //
      // No match was found, so create a new instance and stuff it
      // into the hash table.
      //
      eventCellPattern = new EventCellPattern(patterns, type);
      stuffEntry(eventCellPattern);
    }

    return eventCellPattern;

  }

  /**
   * Create an EventCellPattern instance based on a 0 logical region pattern.
   * @return  An existing instance of the EventCellPattern class that
   *          has the 0 logical region pattern, if available.
   *          If such a value is not available, create a new
   *          EventCellPattern instance and put it in the factory.
   */
  public EventCellPattern createEventCellPatternForOutOfBounds()
  {
    // stuff the lookup cell type with given values
    m_lookupCellPattern.stuffValues(outOfBoundPatterns, 0);
    // The lookup holds a single left-hatch region with no marking, so every out-of-bounds cell
    // shares one instance.
    EventCellPattern eventCellPattern = lookForEntry(m_lookupCellPattern);

    if (eventCellPattern == null)
    {
      //
      // No match was found, so create a new instance and stuff it
      // into the hash table.
      //
      eventCellPattern =
        new EventCellPattern(outOfBoundPatterns, 0);
      stuffEntry(eventCellPattern);
    }

    return eventCellPattern;

  }
    /**
     * Search for a match to an EventCellPattern instance inside the hash map
     * of event cell patterns.
     */
    private EventCellPattern lookForEntry(EventCellPattern tempData) {
        // Depends on EventCellPattern having equals and hashCode that agree.
        EventCellPattern returnData = m_patterns.get(tempData);

        return returnData;
    }

  /**
   * Insert an EventCellPattern into the hash map.  The instance is
   * used as both the key and the value.
   */
    private void stuffEntry(EventCellPattern tempData) {
        // Using the same object as key and value lets a lookup with an equal but different
        // instance return the shared one.
        m_patterns.put(tempData, tempData);
    }

}
