/*
 * Extends Swing's list data event with the set of project forecast fields a change touched and,
 * for removals, the time intervals taken out. The index constructor takes the event type, index
 * range and field set from the caller. The removal constructor fixes the type to CONTENTS_CHANGED
 * over indexes 0 to 0 and marks every field as changed. Getters hand out read-only views, and
 * isChanged tests one field against the stored set.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.ejb.bbm.time.TimeIntervalAtTime;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.swing.event.ListDataEvent;

public class ProjectForecastEditChangeEvent extends ListDataEvent
{
    private static final long serialVersionUID = 1L;

    private final Set<ProjectForecastEntryChangeEvent.ProjectForecastField> m_changedFields;
    /**
     * Set only by the removal constructor; the index constructor leaves it null.
     */
    private Collection<TimeIntervalAtTime> selectedTimeInterval;

    /**
     * Constructor
     * 
     * @param fields the set of fields to capture
     */
    public ProjectForecastEditChangeEvent(Object source, int type, int index0, int index1, Set<ProjectForecastEntryChangeEvent.ProjectForecastField> fields)
    {
        super(source, type, index0, index1);
        this.m_changedFields = fields;
    }

   
    public ProjectForecastEditChangeEvent(Object source, Collection<TimeIntervalAtTime> timeIntervalsRemoved)
    {
        super(source, ListDataEvent.CONTENTS_CHANGED, 0, 0);
        this.m_changedFields = ProjectForecastEntryChangeEvent.ALL_FIELDS;        
        this.selectedTimeInterval = timeIntervalsRemoved;
    }

    /**
     * @return the set of fields changed for this event
     */
    public Set<ProjectForecastEntryChangeEvent.ProjectForecastField> getChangedFields()
    {
        // A read-only view, not a copy, so later changes to the set passed in still show through.
        return Collections.unmodifiableSet(m_changedFields);
    }

    /**
     * @return the removed time intervals of this event
     */
    public Collection<TimeIntervalAtTime> getRemovedIntervals()
    {
        return Collections.unmodifiableCollection(selectedTimeInterval);
    }
    
    /**
     * @return true if this event has changed the specified field
     */
    public boolean isChanged(ProjectForecastEntryChangeEvent.ProjectForecastField field)
    {
        return m_changedFields.contains(field);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return "ProjectForecastEditChangeEvent[type=" + this.getType() +
                ", index0=" + this.getIndex0() +
                ", index1=" + this.getIndex1() +
                ", m_changedFields=" + m_changedFields +
                "]";
    }
}
