package com.obritix.ejb.rm.requests.commonrequestmanager.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A RequestCollection is a wrapper that functions as a normal list.
 * It adds a Map which maps Employee IDs to Names for display.
 * This list of IDs and this Map are typically used to get a
 * slice of the total data required. I.e. RequestAggregate.
 */
public class RequestCollection implements Serializable {

    /**
     * The list of requests contained in the collection.
     */
    protected List m_requests = null;

    /** 
     * The full list of request IDs found when running the query.
     * Specifically needed to run the method restrictRequestIDs
     * in the method update Request For Survey in
     * TimeOffEffortManagerBean.
    **/
    protected List m_ids = null;

    /**
     * The map of employee IDs to names required to display the collection
     * of requests.
     */
    protected Map m_nameMap = null;

    /**
     * Fixed serialVersionUID keeps serialized collections compatible across builds; change it only
     * for an incompatible change to the fields.
     */
    private static final long serialVersionUID = 7418492200566407143L;

    /**
     * Constructs a RequestCollection.
     * @param ids List of request ids found by the query.
     * @param requests List of requests in the collection to display.
     * Should show fewer requests than total ids found by search because only
     * return page desired.
     * @param nameMap Map of employee IDs to names required to display the
     * collection.
     */
    public RequestCollection(List ids, List requests, Map nameMap) {
        // All three arguments are required; empty collections stand for "nothing", so the getters
        // never return null.
        if (ids == null)
            throw new IllegalArgumentException("request id list cannot be null, use empty list if necessary");
        if (requests == null)
            throw new IllegalArgumentException("request list cannot be null, use empty list if necessary");
        if (nameMap == null)
            throw new IllegalArgumentException("nameMap cannot be null, use empty map if necessary");
        // The lists and the map are stored by reference, not copied, so later changes by the
        // caller show up here.
        m_ids = ids;
        m_requests = requests;
        m_nameMap = nameMap;
    }

    /**
     * Returns an iterator to the collection of requests.
     * @return The iterator.
     */
    public Iterator iterator() {
        // Iterates only the page of requests, not the full ID list.
        return m_requests.iterator();
    }

    /**
     * Returns the collection of requests. Does not copy the
     * collection.
     * @return List of requests.
     */
    public List getRequests() {
        // Callers that change this list change the collection's own contents.
        return m_requests;
    }

    /**
     * Is the collection empty?
     * @return True if the collection is empty.
     */
    public boolean isEmpty() {
        // Checks the page only; it can be empty while getIds() is not, for example when the page
        // starts past the end of the results.
        return m_requests.isEmpty();
    }

    /**
     * Put the given employee name into the map.
     * @param empID The ID of the employee.
     * @param name Name of the employee.
     */
    public void put(ID empID, EmployeeName name) {
        // Writes into the map passed to the constructor, so the caller's map changes too.
        m_nameMap.put(empID, name);
    }

    /**
     * Returns the employee name indicated by the given ID.
     * @param empID The ID to lookup.
     * @return The employee name.
     */
    public EmployeeName get(ID empID) {
        // Returns null when no name is mapped for the ID; the cast fails if a value of another
        // type was put into the map by some path other than put().
        return (EmployeeName)m_nameMap.get(empID);
    }

    /**
     * Returns the whole map that was set to this collection.
     * It would have usualtly been created from the createNameMapFromEmpIDs(...)
     * method in RequestManagerHelper.
     * @return Map of employee names found for each employee id.
     */
    public Map getNameMap() {
        return m_nameMap;
    }

    /**
     * Sometimes applications want the full list of requests
     * found when running the query.  Specifically need to run
     * the method restrictRequestIDs in some methods like
     * TimeOffEffortManagerBean->updateRequestForSurvey()
     * @return A list of request ids found that matched the query.
     * This will not be an ID for every request returned through getRequests()
     * because there is paging.  Rather these are the full list of requests
     * found when running the query in the first place.  Probably the most
     * useful when calling getRequests().isEmpty whereas getIDs().isEmpty()
     * might a quicker check.
     */
    public List getIds() {
        // Holds every matched ID across all pages, so its size can be larger than
        // getRequests().size(): 120 matches with 20 per page give 120 IDs but 20 requests.
        return m_ids;
    }
 }
