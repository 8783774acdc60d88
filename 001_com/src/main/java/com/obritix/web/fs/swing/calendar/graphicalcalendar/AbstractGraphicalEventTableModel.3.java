package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.activity.model.EventUtils;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.web.core.swing.eventtable.EventPlacementObj;
import com.obritix.web.core.swing.eventtable.RowIndexIDMapping;
import com.obritix.web.core.swing.eventtable.SelectionMap;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell;
import com.obritix.web.core.swing.eventtable.ui.row.EventRowData;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.ui.eventcell.SafeEventCellBorderFactory;
import com.obritix.web.fs.swing.calendar.ui.eventcell.SafeEventCellPatternFactory;
import com.obritix.web.fs.swing.calendar.ui.eventcell.SafeEventCellTooltipFactory;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Table model that paints layered events into per-interval arrays of borders, patterns and
 * tooltips, one slot per placement; subclasses map row IDs to work resources and supply the row
 * data.
 */
public abstract class AbstractGraphicalEventTableModel
    <TRowId> 
    extends GraphicalEventTableModel 
    implements RowIndexIDMapping<TRowId>,
    EventsChangeListener,
    EmployeeSelectionManager
{
    protected final CalendarViewCache m_cache;
    protected final FormManager m_formManager;
    
    protected SelectionMap<TRowId> m_selectedEventMap;
    private int m_dragAmountStart = 0;
    private int m_dragAmountEnd = 0;
    
    protected final SafeEventCellBorderFactory m_cellBorderFactory;
    protected final SafeEventCellPatternFactory m_cellPatternFactory;
    protected final SafeEventCellTooltipFactory m_cellTooltipFactory;

    protected String getTooltip(LayeredEventPlacementObj epo)
    {
        Event event = epo.getEventObj();
        return getTooltip(event, event.getStartTime(), event.getDuration(), event.getActivityID());
    }

    /** gets the tooltip for the specified parameters */
    @Override
    public String getTooltip(Event event, Date startDate, int durationMinutes, ID activityID)
    {        
        return TempUtils.getTooltip(m_formManager, m_cache, event, startDate, durationMinutes, activityID);
    }
    
    
    /**
     * True only for calendar event assignments the work resource does not attend; any other event
     * type gives false.
     */
    private boolean isEventUnattendedCalendarEvent(Event event, ID workResourceID)
    {
        if(event instanceof CalendarEventAssignment)
        {
            CalendarEventAssignment calEvent = (CalendarEventAssignment) event;
            return !calEvent.isWorkResourceAttending(workResourceID);
        }
        
        return false;
    }
    
    /**
     * Returns the activity of the overtime extension before the shift, or null when the shift has
     * none. An explicit activity on the shift comes first, then the extension looked up in the
     * cache by its ID.
     */
    private ID getShiftOTBeforeActivityID(ShiftAssignment shift)
    {
        ID activityID = null;
        
        if (shift.getExtensionBefore() > 0) 
        {
            activityID = shift.getOTExtensionBeforeActivityID();
            if (activityID == null) 
            {
                // Assumes the cache holds this extension whenever the extension length is
                // positive; a missing entry throws a NullPointerException.
                ShiftOTExtension ote = (ShiftOTExtension) m_cache.getShiftOTExtensions().get(shift.getOTExtensionBeforeID());
                activityID = ote.getActivityID();
            }
        }
        else if (shift.getOTExtensionBeforeID() != null)
        {
            ShiftOTExtension ote = m_cache.getShiftOTExtension(shift.getOTExtensionBeforeID());
            activityID = ote.getActivityID();
        }
        
        return activityID;
    }
    
    /**
     * Same as the before-case, but the length check is skipped for overtime shifts, which then go
     * straight to the cache lookup when they have an after-extension ID.
     */
    private ID getShiftOTAfterActivityID(ShiftAssignment shift)
    {
        ID activityID = null;
        
        if (!EventUtils.isOTShift(shift) && shift.getExtensionAfter() > 0)
        {
            activityID = shift.getOTExtensionAfterActivityID();
            if (activityID == null) 
            {
                ShiftOTExtension ote = (ShiftOTExtension) m_cache.getShiftOTExtensions().get(shift.getOTExtensionAfterID());
                activityID = ote.getActivityID();
            }
        } 
        else if (shift.getOTExtensionAfterID() != null)
        {
            ShiftOTExtension ote = (ShiftOTExtension) m_cache.getShiftOTExtensions().get(shift.getOTExtensionAfterID());
            activityID = ote.getActivityID();
        }
        
        return activityID;
    }
    
    protected void placeEventBorders
    (
        TRowId rowID, 
        LayeredEventPlacementObj epo, 
        int startInterval,
        int endInterval,
        int edgeBorder,
        int[][] horizontalBorders, 
        int[][] leftVertBorders, 
        int[][] rightVertBorders, 
        int[][] patterns, 
        String[][] tooltips
    )
    {
        Event event = epo.getEventObj();
        
        // Fake overtime events are never painted, so they leave no border, pattern or tooltip.
        if (m_cache.isFakeOTEvent(event)) 
        {
            return;
        }
        
        
        boolean isShiftAssignment = event instanceof ShiftAssignment;
        // A tooltip already set on the placement wins over the one built from the event.
        String tooltip = (epo.getToolTip() == null ? getTooltip(epo) : epo.getToolTip());

        int patternType = getPatternType(getWorkResourceID(rowID), event, isShiftAssignment);
        
        
        int nextEPOPlacementIndex = epo.getPlacementIndex();
        int nextEPONumPlacements = epo.getNumPlacements();
        
        
        int eventStartInterval = epo.getStartInterval();
        /* End interval is exclusive */
        int eventEndInterval = epo.getEndInterval();

        // Empty or inverted placements paint nothing, which also keeps the loop below from running
        // backwards.
        if (eventStartInterval >= eventEndInterval) return;

        // Start one interval before the event so the cell to its left gets a right border; the
        // window is clamped to the requested range, and the end interval is exclusive.
        int startIndex = Math.max(eventStartInterval - 1, startInterval);
        int endIndex = Math.min(eventEndInterval, endInterval);

        for (int nextInterval = startIndex; nextInterval < endIndex; nextInterval++)
        {
            // The cell just before the event only receives a right vertical border and none of the
            // fill, pattern or tooltip.
            if(nextInterval == eventStartInterval - 1)
            {
                fillVertBordersForEvent(isShiftAssignment, rightVertBorders, nextInterval, nextEPONumPlacements, nextEPOPlacementIndex, edgeBorder);
            }
            else
            {
                // Swap events get no horizontal borders.
                if (!epo.isSwapEvent()) 
                {
                    fillHorizBordersForEvent(isShiftAssignment, horizontalBorders, nextInterval, nextEPONumPlacements, nextEPOPlacementIndex, edgeBorder);
                }

                // A shift event assignment with a single placement is painted as its shift:
                // reset the last pattern slot, set the tooltip there and treat it as a shift from here on
                boolean isShiftEventPaitedAsShift = (event instanceof ShiftEventAssignment) && (epo.getNumPlacements() == 1);
                if (isShiftEventPaitedAsShift) 
                {
                    if (patterns[nextInterval] != null)
                    {
                        // -2 is the default pattern value passed by fillPatternForEvent, so the
                        // shift fill below replaces this slot with the event's pattern.
                        patterns[nextInterval][patterns[nextInterval].length - 1] = -2;
                    }
                    
                    if (tooltips[nextInterval] != null)
                    {
                        tooltips[nextInterval][tooltips[nextInterval].length - 1] = tooltip;
                    }
                    
                    // From this interval on the event is treated as a shift, so the pattern and
                    // vertical borders below fill every slot instead of one placement index.
                    isShiftAssignment = true;
                }
                else
                {
                    fillTooltipForEvent(isShiftAssignment, tooltips, nextInterval, nextEPONumPlacements, nextEPOPlacementIndex, tooltip);
                }

                fillPatternForEvent(isShiftAssignment, patterns, nextInterval, nextEPONumPlacements, nextEPOPlacementIndex, patternType);

                // Only the last covered interval gets the edge border on its left side; interior
                // intervals use border type 2.
                if (nextInterval == eventEndInterval - 1)
                {
                    fillVertBordersForEvent(isShiftAssignment, leftVertBorders, nextInterval, nextEPONumPlacements, nextEPOPlacementIndex, edgeBorder);
                } 
                else
                {
                    // Interior cells keep border type 2 between adjacent intervals of the same
                    // event.
                    fillVertBordersForEvent(isShiftAssignment, leftVertBorders, nextInterval, nextEPONumPlacements, nextEPOPlacementIndex, 2);
                }
            }
        }

    }
    protected void fillVertBordersForEvent(boolean isShiftAssignment, 
        int[][] vertBorders, int nextInterval, int nextEPONumPlacements, 
        int nextEPOPlacementIndex, int borderType)
    {
        fillBorders(isShiftAssignment, vertBorders, nextInterval, nextEPONumPlacements, 
            nextEPOPlacementIndex, borderType, 0, true);
    }
    
    /**
     * Writes patternType into the slot for placementIndex at this interval. A shift overwrites
     * every slot still holding defaultPatternType, or creates a single-slot array. Any other event
     * first grows the array to numPlacements. A single old value is copied into every slot; for
     * example [5] with 3 placements becomes [5,5,5].
     */
    protected void fillPatterns
    (
        boolean isShiftAssignment, 
        int[][] patterns, 
        int nextInterval, 
        int numPlacements,
        int placementIndex, 
        int patternType, 
        int defaultPatternType
    )
    {
        //If it's a shift, fill all pattern indexes with the right information, instead 
        //of just filling a certain index
        if (isShiftAssignment) 
        {
            // A shift painted into an empty cell owns the whole cell, so one slot is enough.
            if (patterns[nextInterval] == null)
            {
                //If it's null, then fill it with one pattern
                patterns[nextInterval] = new int[1];
                Arrays.fill(patterns[nextInterval], patternType);
            }
            else
            {
                //Otherwise, fill the pattern into all default indeces
                int rightLength = patterns[nextInterval].length;
                for (int j = 0; j < rightLength; j++)
                {
                    if (patterns[nextInterval][j] == defaultPatternType) patterns[nextInterval][j] = patternType;
                }
            }
        } 
        else 
        {
            if (patterns[nextInterval] == null || patterns[nextInterval].length == 0)
            {
                //If the array is null or empty, then fill it with the default pattern and make it the right length
                patterns[nextInterval] = new int[numPlacements];
                Arrays.fill(patterns[nextInterval], defaultPatternType);
            }
            else
            {
                // If the array is not null, then make sure it's long enough
                int rightLength = patterns[nextInterval].length;
                if (rightLength < numPlacements)
                {
                    int[] oldPatterns = patterns[nextInterval];
                    patterns[nextInterval] = new int[numPlacements];
                    if (rightLength == 1)
                    {
                        Arrays.fill(patterns[nextInterval], oldPatterns[0]);
                    } 
                    else 
                    {
                        //This shouldn't happen
                        System.out.println("In AbstractGraphicalGroupEventTableModel:fillPatterns - did not expect to execute this line.");
                        System.arraycopy(oldPatterns, 0, patterns[nextInterval], 0, rightLength);
                    }
                }
            }
            
            // An index past the array, such as a placementIndex at least numPlacements, is logged
            // and skipped so one bad placement does not stop painting the row.
            try 
            {
                patterns[nextInterval][placementIndex] = patternType;
            } 
            catch (Exception e) 
            {
                LogUtil.logWithThread("Exception caught!  Type: " + e.getClass() + ", message: " + e.getMessage());
                LogUtil.logWithThread("nextInterval=" + nextInterval + ", placementIndex=" + placementIndex);
                logException(e);
            }
        }
    }
    
    /**
     * @param isShiftAssignment 
     *             Boolean stating if the assignment is a shift assignment.  If it is, then the tooltip
     *             should be duplicated across all indeces of tooltips
     * @param tooltips
     *             Array of tooltips for multi event rows
     * @param nextInterval
     *             Index of the current interval in row data
     * @param numPlacements
     *             Number of total event placements for the row
     * @param placementIndex
     *             Index of this particular placement
     * @param tooltip
     *             Actual tooltip string we are setting
     * @param defaultTooltip 
     *             The tooltip that marks an unfilled index
     */
    private void fillTooltips
    (
        boolean isShiftAssignment, 
        String[][] tooltips, 
        int nextInterval, 
        int numPlacements,
        int placementIndex, 
        String tooltip, 
        String defaultTooltip
    )
    {
        //If it's a shift, fill all tooltip indexes with the right information, instead 
        //of just filling a certain index
        if (isShiftAssignment) {
            if (tooltips[nextInterval] == null)
            {
                //If it's null, then fill it with one tooltip
                tooltips[nextInterval] = new String[1];
                Arrays.fill(tooltips[nextInterval], tooltip);
            }
            else
            {
                //Otherwise, fill the tooltip into all empty indeces
                int rightLength = tooltips[nextInterval].length;
                for (int j = 0; j < rightLength; j++)
                {
                    // Reference comparison is intended here: the default passed by
                    // fillTooltipForEvent is null, so only unfilled slots are replaced.
                    if (tooltips[nextInterval][j] == defaultTooltip) tooltips[nextInterval][j] = tooltip;
                }
            }
        } 
        else 
        {
            if (tooltips[nextInterval] == null || tooltips[nextInterval].length == 0) 
            {
                //If the array is null or empty, then fill it with the default tooltip and make it the right length
                tooltips[nextInterval] = new String[numPlacements];
                Arrays.fill(tooltips[nextInterval], defaultTooltip);
            } 
            else 
            {
                // If the array is not null, then make sure it's long enough
                int rightLength = tooltips[nextInterval].length;
                if (rightLength < numPlacements) 
                {
                    String[] oldPatterns = tooltips[nextInterval];
                    tooltips[nextInterval] = new String[numPlacements];
                    if (rightLength == 1)
                    {
                        Arrays.fill(tooltips[nextInterval], oldPatterns[0]);
                    } 
                    else 
                    {
                        //This shouldn't happen
                        System.out.println("In AbstractGraphicalGroupEventTableModel:fillTooltips - did not expect to execute this line.");
                        System.arraycopy(oldPatterns, 0, tooltips[nextInterval], 0, rightLength);
                    }
                }
            }
            
            try 
            {
                // Unlike borders, a tooltip always overwrites the slot, so the last event painted
                // into a placement wins.
                tooltips[nextInterval][placementIndex] = tooltip;
            } 
            catch (Exception e)
            {
                LogUtil.logWithThread("Exception caught!  Type: " + e.getClass() + ", message: " + e.getMessage());
                LogUtil.logWithThread("nextInterval=" + nextInterval + ", placementIndex=" + placementIndex);
                logException(e);
            }
        }
    }
    
    /**
     * @param isShiftAssignment 
     *             Boolean stating if the assignment is a shift assignment.  If it is, then the border
     *             should be duplicated across all indeces of borders
     * @param borders
     *             Array of borders for multi event rows
     * @param nextInterval
     *             Index of the current interval in row data
     * @param numPlacements
     *             Number of total event placements for the row
     * @param placementIndex
     *             Index of this particular placement
     * @param borderType 
     *             The actual border we are setting
     * @param defaultBorderType 
     *             The default border of the grid
     * @param onResizeCopyAll
     *             If the borders are resized, then copy all borders if this is true.  Otherwise
     *             just copy the last index's border.
     */
    private void fillBorders
    (
        boolean isShiftAssignment, 
        int[][] borders, 
        int nextInterval, 
        int numPlacements,
        int placementIndex, 
        int borderType, 
        int defaultBorderType, 
        boolean onResizeCopyAll
    )
    {
        //If it's a shift, fill all border indexes with the right information, instead 
        // of just filling a certain index
        if (isShiftAssignment) 
        {
            if (borders[nextInterval] == null)
            {
                //If it's null, then fill it with one border
                borders[nextInterval] = new int[1];
                borders[nextInterval][0] = borderType;
            }
            else
            {
                int rightLength = borders[nextInterval].length;
                if (onResizeCopyAll) 
                {
                    //Raise every weaker border to this one
                    for (int j = 0; j < rightLength; j++)
                    {
                        if (borders[nextInterval][j] < borderType) borders[nextInterval][j] = borderType;
                    }
                } 
                else 
                {
                    //Otherwise, just raise the last index's border
                    if (borders[nextInterval][rightLength - 1] < borderType) 
                    {
                        borders[nextInterval][rightLength - 1] = borderType;
                    }
                }
            }
        } 
        else 
        {
            if (borders[nextInterval] == null || borders[nextInterval].length == 0)
            {
                //If the array is null or empty, then fill it with the default border and make it the right length
                borders[nextInterval] = new int[numPlacements];
                Arrays.fill(borders[nextInterval], defaultBorderType);
            } 
            else 
            {
                // If the array is not null, then make sure it's long enough
                int rightLength = borders[nextInterval].length;
                if (rightLength < numPlacements) 
                {
                    int[] oldBorders = borders[nextInterval];
                    // A zero placement count with a non-empty old array would make the index below
                    // -1 and throw.
                    if (numPlacements == 0) System.out.println("What happened 2?");
                    borders[nextInterval] = new int[numPlacements];
                    if (onResizeCopyAll) 
                    {
                        if (rightLength == 1)
                        {
                            Arrays.fill(borders[nextInterval], oldBorders[0]);
                        } 
                        else 
                        {
                            //This shouldn't happen
                            System.out.println("In AbstractGraphicalGroupEventTableModel:" 
                                + "fillBorders - did not expect to execute this line.");
                            System.arraycopy(oldBorders, 0, borders[nextInterval], 0, rightLength);
                        }
                    } 
                    else 
                    {
                        //Only the old last index's border is kept, moved to the new last index;
                        // all other indexes start with the default border.
                        Arrays.fill(borders[nextInterval], defaultBorderType);
                        // When not copying all, only the old last slot's border moves to the new
                        // last slot. For example [0,3] grown to 4 becomes [0,0,0,3] before this
                        // placement is raised.
                        borders[nextInterval][numPlacements - 1] = oldBorders[rightLength - 1];
                    }
                }
            }
            
            try 
            {
                // Raise this placement's border only if it is weaker; an out-of-range index is
                // logged and the row continues.
                if (borders[nextInterval][placementIndex] < borderType) 
                {
                    borders[nextInterval][placementIndex] = borderType;
                }
            } 
            catch (Exception e) 
            {
                LogUtil.logWithThread("Exception caught!  Type: " + e.getClass() + ", message: " + e.getMessage());
                LogUtil.logWithThread("nextInterval=" + nextInterval + ", placementIndex=" + placementIndex);
                logException(e);
            }
        }
    }

    /**
     * -2 marks a pattern slot not yet filled by an event.
     */
    private void fillPatternForEvent(boolean isShiftAssignment, int[][] patterns, int nextInterval,
            int nextEPONumPlacements, int nextEPOPlacementIndex, int patternType) {

        fillPatterns(isShiftAssignment, patterns, nextInterval, nextEPONumPlacements,
                nextEPOPlacementIndex, patternType, -2);
    }

    /**
     * null marks a tooltip slot not yet filled, which fillTooltips checks by reference.
     */
    private void fillTooltipForEvent(boolean isShiftAssignment, String[][] tooltips, int nextInterval,
            int nextEPONumPlacements, int nextEPOPlacementIndex, String tooltip) {

        fillTooltips(isShiftAssignment, tooltips, nextInterval, nextEPONumPlacements,
                nextEPOPlacementIndex, tooltip, null);
    }

    protected void fillHorizBordersForEvent(boolean isShiftAssignment,
            int[][] horizBorders, int nextInterval, int nextEPONumPlacements, 
            int nextEPOPlacementIndex, int borderType) {
        fillHorizBordersForEvent(isShiftAssignment, horizBorders, nextInterval, nextEPONumPlacements, 
            nextEPOPlacementIndex, borderType, true);
    }
    
    /**
     * With fillUp, the border is also raised on the previous placement's slot so the line between
     * two stacked placements is drawn on both sides.
     */
    private void fillHorizBordersForEvent(boolean isShiftAssignment,
            int[][] horizBorders, int nextInterval, int nextEPONumPlacements, 
            int nextEPOPlacementIndex, int borderType, boolean fillUp) {
        // Horizontal borders resize keeping only the last slot, unlike vertical borders, which
        // copy all.
        fillBorders(isShiftAssignment, horizBorders, nextInterval, nextEPONumPlacements, 
            nextEPOPlacementIndex, borderType, 0, false);
        if(fillUp && nextEPOPlacementIndex > 0) 
        {
            fillBorders(isShiftAssignment, horizBorders, nextInterval, nextEPONumPlacements, 
                nextEPOPlacementIndex - 1, borderType, 0, false);
        }
    }
    
    /**
     * Turns the per-interval arrays into cell borders, patterns and tooltips on the row; a null
     * border array means no event covers the cell, so only grid lines are drawn.
     */
    private void createEventCellBorders
    (
        EventRowData<TRowId> rowData, 
        int startInterval,
        int endInterval,
        int[][] horizontalBorders, 
        int[][] rightVertBorders,  
        int[][] leftVertBorders, 
        int[][] patterns,
        String[][] tooltips
    )
    {
        for (int nextInterval = startInterval; nextInterval < endInterval; nextInterval++)
        {
            if (horizontalBorders[nextInterval] == null) 
            {
                rowData.setCellBorder
                (
                    nextInterval, 
                    m_cellBorderFactory.createEmptyEventCellBorder
                    (
                        isMajorGrid(rowData, nextInterval),
                        isMinorGrid(rowData, nextInterval)
                    )
                );
            }
            else
            {
                rowData.setCellBorder
                (
                    nextInterval, 
                    m_cellBorderFactory.createEventCellBorderBasic
                    (
                        horizontalBorders[nextInterval], 
                        leftVertBorders[nextInterval], 
                        rightVertBorders[nextInterval]
                    )
                );
            }
            
            if (patterns[nextInterval] == null) 
            {
                rowData.setCellPattern(nextInterval, null);
            }
            else
            {
                EventCell cellContents = rowData.getCellContents(nextInterval);
                // An interval without cell contents uses cell type 0 for its pattern.
                int type = (cellContents == null) ? 0 : cellContents.getType();
                
                rowData.setCellPattern
                (
                    nextInterval, 
                    m_cellPatternFactory.createEventCellPattern(patterns[nextInterval], type)
                );
            }
            
            if (tooltips[nextInterval] == null) 
            {
                rowData.setCellTooltip(nextInterval, null);
            }
            else
            {
                rowData.setCellTooltip
                (
                    nextInterval, 
                    m_cellTooltipFactory.createEventCellVerticalTooltip(tooltips[nextInterval])
                );
            }
        }        
    }
    
    /**
     * Draws selection borders for selected events of this row and of the next row, since the next
     * row's selection also affects the cells painted here.
     */
    private void createSelectedCellBorders
    (    
        EventRowData<TRowId> rowData,
        int startInterval,
        int endInterval,
        TRowId nextRowID
    )
    {
        TRowId currentRowID = rowData.getID();
        
        List<EventPlacementObj> currentRowSelectedEPOs = m_selectedEventMap.getEPOsForRow(currentRowID);
        
        if (currentRowSelectedEPOs != null) {
            for (int i = 0; i < currentRowSelectedEPOs.size(); i++) {
                LayeredEventPlacementObj nextSelectedEPO = (LayeredEventPlacementObj) currentRowSelectedEPOs.get(i);
                
                createSelectedCellBorders(currentRowID, nextSelectedEPO, m_dragAmountStart, m_dragAmountEnd, startInterval, endInterval, rowData, nextRowID);
                
                if (nextSelectedEPO.getEventObj() instanceof ShiftAssignment) {
                    ShiftAssignment saData = (ShiftAssignment) nextSelectedEPO.getEventObj();
                    
                    Iterator<ShiftEventAssignment> itSEAs = saData.getChildren().iterator();
                    // Child events of a selected shift move only when both ends are dragged by the
                    // same amount; for example start 2 and end 2 moves them by 2, while a resize
                    // such as start 0 and end 3 leaves them in place.
                    int dragAmountStart = (m_dragAmountStart == m_dragAmountEnd) ? m_dragAmountStart : 0;
                    int dragAmountEnd = dragAmountStart;
                    
                    while (itSEAs.hasNext()) {
                        
                        ShiftEventAssignment nextSEA = itSEAs.next();
                        
                        LayeredEventPlacementObj nextSEAEPO = lookupEPO(currentRowID, 
                                    nextSEA);
                        
                        // Children with no placement in this row are skipped.
                        if (nextSEAEPO == null) continue;
                        
                        createSelectedCellBorders(currentRowID, nextSEAEPO, dragAmountStart, dragAmountEnd, startInterval, endInterval, rowData, nextRowID);
                    }
                }
            }
        }
        
        // The last row has no next row, so nothing more is drawn.
        List<EventPlacementObj> nextRowSelectedEPOs = (nextRowID == null) ? null : m_selectedEventMap.getEPOsForRow(nextRowID);
        
        if (nextRowSelectedEPOs != null) {
            for (int i = 0; i < nextRowSelectedEPOs.size(); i++) {
                LayeredEventPlacementObj nextSelectedEPO = (LayeredEventPlacementObj) nextRowSelectedEPOs.get(i);
                
                createSelectedCellBorders(nextRowID, nextSelectedEPO, m_dragAmountStart, m_dragAmountEnd, startInterval, endInterval, rowData, nextRowID);
                
                if (nextSelectedEPO.getEventObj() instanceof ShiftAssignment) {
                    ShiftAssignment saData = (ShiftAssignment) nextSelectedEPO.getEventObj();
                    
                    Iterator<ShiftEventAssignment> itSEAs = saData.getChildren().iterator();
                    int dragAmountStart = (m_dragAmountStart == m_dragAmountEnd) ? m_dragAmountStart : 0;
                    int dragAmountEnd = dragAmountStart;
                    
                    while (itSEAs.hasNext()) {
                        
                        ShiftEventAssignment nextSEA = itSEAs.next();
                        
                        LayeredEventPlacementObj nextSEAEPO = lookupEPO(nextRowID, 
                                    nextSEA);
                        
                        if (nextSEAEPO == null) continue;
                        
                        createSelectedCellBorders(nextRowID, nextSEAEPO, dragAmountStart, dragAmountEnd, startInterval, endInterval, rowData, nextRowID);
                    }
                }
            }
        }
        
    }
}
