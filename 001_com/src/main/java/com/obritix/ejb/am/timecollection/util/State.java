package com.obritix.ejb.am.timecollection.util;

import java.io.Serializable;

/**
 * Class that saves current time collection state, ie started or not.
 */
public class State implements Serializable
{
    // Key in session via which state stored.
    public static final String SESSIONNAME = "am.tc.state";
    /**
     * -1 in both fields means no state has been set yet, as the default constructor leaves it.
     */
    private int agentState = -1;
    private int curTimeEntryEventId = -1;
    /**
     * Create default instance.
     */
    public State()
    {
    }

    /**
     * C'tor accepting state and id of time entry event.
     *  
     */
    public State(int st, int id)
    {
        // The state and the event id are stored as given, with no range checks.
        agentState  = st;
        curTimeEntryEventId = id;
    }
    
    /**
     * @return Returns the agentState.
     */
    public int getAgentState()
    {
        return agentState;
    }
    
    /**
     * @param state
     *            The agentState to set.
     */
    public void setAgentState(int state)
    {
        agentState = state;
    }
    
    /**
     * @return Returns the curTimeEntryEventId.
     */
    public int getCurTimeEntryEventId()
    {
        return curTimeEntryEventId;
    }
    
    /**
     * @param id
     *            The curTimeEntryEventId to set.
     */
    public void setCurTimeEntryEventId(int id)
    {
        curTimeEntryEventId = id;
    }
    
    /**
     * Return string representation of this instance's state.
     */
    public String toString()
    {
        return "agentState: " + agentState + ", curTimeEntryEventId: " + curTimeEntryEventId;
    }
}
