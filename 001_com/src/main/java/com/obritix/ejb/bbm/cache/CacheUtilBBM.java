package com.obritix.ejb.bbm.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.holiday.model.Holiday;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static access to the data of the BBM beans that request handling reads again and again. While
 * the thread-local cache is enabled for the thread (ThreadLocalForCacheManagerHelper) each answer
 * is kept for the next call with the same arguments; otherwise every call asks the bean.
 */
public class CacheUtilBBM extends CacheUtil {

    /**
     * The name of the cache of this class in the caches of a thread.
     */
    static final String CACHE_NAME = "CACHEBBM";

    /**
     * The answers of the calls of CacheUtilBBM, by method and arguments.
     */
    public static class CacheBBM extends Cache {

        public CacheBBM(CacheManager cacheMgr) {
            super(cacheMgr);
        }
    }

    /**
     * A call: the name of the method and its arguments.
     */
    static class CacheKeyCall extends Cache.CacheKey {

        /**
         * Must match the field names below exactly; CacheKey reads them by reflection.
         */
        private static final String[] FIELD_NAMES = { "m_strMethod", "m_args" };

        private final String m_strMethod;
        /**
         * Arrays.asList gives a List whose equals and hashCode go by element, so two calls with
         * equal arguments make equal keys; a Date argument compares by its time.
         */
        private final List<Object> m_args;

        CacheKeyCall(String strMethod, Object... args) {
            super(FIELD_NAMES);
            m_strMethod = strMethod;
            m_args = Arrays.asList(args);
        }
    }

    /**
     * What a call asks of the beans when its answer is not cached.
     */
    private interface Loader<V> {
        V load() throws BbmFinderException, BbmEJBCreateException, RemoteException;
    }

    private CacheUtilBBM() {
    }

    /**
     * Returns the cached answer of the call, loading and keeping it when there is none; loads it
     * only when the cache is not enabled for this thread.
     */
    @SuppressWarnings("unchecked")
    private static <V> V getCached(CacheKeyCall key, Loader<V> loader) throws BbmFinderException, BbmEJBCreateException, RemoteException {
        Cache cache;
        try {
            // These reflective exceptions only arise when CacheBBM cannot be built, so they become
            // unchecked.
            cache = checkIfThreadLocalCacheEnabledAndInstCacheIfNecess(CacheBBM.class, CACHE_NAME);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
        if (cache == null) {
            // Cache off: every call goes to the bean and nothing is kept.
            return loader.load();
        }
        // containsKey rather than a null check on get, so a null answer is cached too and not
        // loaded again.
        if (cache.containsKey(key)) {
            return (V) cache.get(key);
        }
        // An exception from the loader leaves no entry, so the next call tries again.
        V value = loader.load();
        cache.put(key, value);
        return value;
    }

    /**
     * The employee as of the date with the details of the detail level.
     */
    public static Employee getEmployeeByID(final ID empID, final Date asOfDate, final long lDetailLevel)
            throws BbmFinderException, BbmEJBCreateException, RemoteException {
        // The detail level is part of the key: the same employee at another level is a separate
        // entry.
        return getCached(new CacheKeyCall("getEmployeeByID", empID, asOfDate, Long.valueOf(lDetailLevel)), new Loader<Employee>() {
            public Employee load() throws BbmFinderException, BbmEJBCreateException, RemoteException {
                return BbmManagerFactory.getWorkResourceManager().getEmployeeByID(empID, asOfDate, lDetailLevel);
            }
        });
    }

    public static Organization getOrganizationByID(final ID orgID) throws BbmFinderException, BbmEJBCreateException, RemoteException {
        return getCached(new CacheKeyCall("getOrganizationByID", orgID), new Loader<Organization>() {
            public Organization load() throws BbmFinderException, BbmEJBCreateException, RemoteException {
                return BbmManagerFactory.getWorkResourceManager().getOrganizationByID(orgID);
            }
        });
    }

    /**
     * The hours of operation assignments of the organization overlapping the period.
     */
    public static Collection<OrganizationHOO> getOrganizationHOO(final ID orgID, final Date dtStart, final Date dtEnd)
            throws BbmFinderException, BbmEJBCreateException, RemoteException {
        return getCached(new CacheKeyCall("getOrganizationHOO", orgID, dtStart, dtEnd), new Loader<Collection<OrganizationHOO>>() {
            public Collection<OrganizationHOO> load() throws BbmFinderException, BbmEJBCreateException, RemoteException {
                return BbmManagerFactory.getWorkResourceManager().getOrganizationHOOAssignments(orgID, dtStart, dtEnd);
            }
        });
    }

    /**
     * The ancestors of the organization, from its parent up to the root, in a new list; read on
     * the Jdmo, or on one of its own when dmo is null.
     */
    public static List<ID> getParentOrgIDs(final ID orgID, final Jdmo dmo) throws JdmoException {
        List<ID> parents;
        try {
            parents = getCached(new CacheKeyCall("getParentOrgIDs", orgID), new Loader<List<ID>>() {
                public List<ID> load() throws BbmFinderException, BbmEJBCreateException, RemoteException {
                    try {
                        // The dmo is used only when the answer is not cached yet; a cached list
                        // was read on whatever Jdmo the first call had.
                        return readParentOrgIDs(orgID, dmo);
                    } catch (JdmoException e) {
                        // Wrapped to pass through Loader, whose load cannot throw JdmoException;
                        // unwrapped again below.
                        throw new BbmFinderException(e);
                    }
                }
            });
        } catch (BbmFinderException e) {
            // Gives back the JdmoException thrown by readParentOrgIDs as it was.
            if (e.getCause() instanceof JdmoException) {
                throw (JdmoException) e.getCause();
            }
            throw new JdmoException(e.getMessage(), e);
        } catch (BbmEJBCreateException e) {
            throw new JdmoException(e.getMessage(), e);
        } catch (RemoteException e) {
            throw new JdmoException(e.getMessage(), e);
        }
        // A copy, so a caller changing the list does not change the cached one.
        return new ArrayList<ID>(parents);
    }

    /**
     * Follows ORGANIZATION.PARENTID from the organization up to the root.
     */
    static List<ID> readParentOrgIDs(ID orgID, Jdmo dmo) throws JdmoException {
        Jdmo jdmo = dmo == null ? new Jdmo() : dmo;
        try {
            List<ID> parents = new ArrayList<ID>();
            // Guards against a cycle in PARENTID: an organization met again ends the walk instead
            // of looping.
            Set<ID> seen = new HashSet<ID>();
            seen.add(orgID);
            ID current = orgID;
            while (current != null) {
                JdmoQuery query = jdmo.createQuery("SELECT PARENTID FROM ORGANIZATION WHERE ID = ?", JdmoQuery.TYPE_PREPARED);
                query.setParID(1, current);
                JdmoRowset rs = jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                try {
                    current = rs.next() ? rs.getID(1) : null;
                } finally {
                    // Closed in finally so each step's rowset is released even when reading fails.
                    rs.close();
                }
                // Stops at a missing or null parent or one seen before; the organization itself is
                // never in the list.
                if (current == null || !seen.add(current)) {
                    break;
                }
                parents.add(current);
            }
            return parents;
        } finally {
            // Only a Jdmo made here is cleaned up; the caller's stays open.
            if (dmo == null) {
                jdmo.cleanUp();
            }
        }
    }

    /**
     * The work resource (organization) assignments of the employee with their time zones.
     */
    public static Collection<WorkResourceAssignment> getWorkResourceAssnWithTZForWRID(final ID empID)
            throws BbmFinderException, BbmEJBCreateException, RemoteException {
        return getCached(new CacheKeyCall("getWorkResourceAssnWithTZForWRID", empID), new Loader<Collection<WorkResourceAssignment>>() {
            public Collection<WorkResourceAssignment> load() throws BbmFinderException, BbmEJBCreateException, RemoteException {
                return BbmManagerFactory.getWorkResourceManager().getWRAssignmentsWithTimeZone(empID);
            }
        });
    }

    /**
     * The holidays of the organization from dateStart to dateEnd; empty when it has none.
     */
    public static Collection<Holiday> getHolidaysForOrg(final ID orgID, final LocalDate dateStart, final LocalDate dateEnd)
            throws BbmFinderException, BbmEJBCreateException, RemoteException {
        return getCached(new CacheKeyCall("getHolidaysForOrg", orgID, dateStart, dateEnd), new Loader<Collection<Holiday>>() {
            public Collection<Holiday> load() throws BbmFinderException, BbmEJBCreateException, RemoteException {
                Map<ID, Collection<Holiday>> holidays = BbmManagerFactory.getHolidayManager().getHolidays(Collections.singletonList(orgID),
                        dateStart, dateEnd);
                // A missing map and a missing entry for the organization both become an empty
                // list, so the answer is never null.
                Collection<Holiday> result = holidays == null ? null : holidays.get(orgID);
                return result == null ? new ArrayList<Holiday>() : result;
            }
        });
    }
}
