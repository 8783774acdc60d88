/*
 * Interprets request filter parameters that must include a start date, an end date and either an
 * employee ID list or an employee filter name. The constructor validates the parameter map and
 * then resolves the employee IDs once, caching them for getEmployeeIds. The IDs come from the
 * explicit list if it is non-empty, or else from the EmployeeFilter service for the named filter.
 * Dates are parsed again from the stored map on each call, each parameter through the static
 * getFilterValue of its matching handler class.
 */
package com.calbeno.web.rest.wfm.resource;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.employeefilter.ejb.EmployeeFilter;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.workresource.ejb.EmployeeFilterUtil;
import com.google.common.collect.Sets;
import com.calbeno.web.rest.wfm.filter.DateFilterParamHandler;
import com.calbeno.web.rest.wfm.filter.EmployeeFilterNameFilterParamHandler;
import com.calbeno.web.rest.wfm.filter.EmployeeIdsFilterParamHandler;
import com.calbeno.web.rest.wfm.filter.FilterParamHandler;
import com.calbeno.web.rest.wfm.filter.RequiredFilterNotPresentException;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class DateAndEmployeeIdComboFilterParamHandler extends FilterParamHandler {

    /**
     * Raw request parameters keyed by name; every getter reads from this map.
     */
    private final Map<String, Set<String>> filterParams;

    private final EmployeeFilter ef;

    private final User user;

    private final Collection<ID> employeeIds;

    public DateAndEmployeeIdComboFilterParamHandler(final EmployeeFilter ef, final User user, final Map<String, Set<String>> filterParams,
            final Set<String> requiredFilterParamNames, final String resourceName) throws BbmFinderException, RemoteException {
        // Fields are assigned first because validation reads filterParams and the ID lookup needs
        // ef and user; validating before loading means missing parameters fail before any remote
        // call.
        this.filterParams = filterParams;
        this.ef = ef;
        this.user = user;
        validateFilterParams(requiredFilterParamNames, resourceName);
        employeeIds = loadEmployeeIds();
    }

    public Collection<ID> getEmployeeIds() {
        return employeeIds;
    }

    /**
     * Explicit IDs win only when non-empty. Example: employeeIds present but empty with no
     * employeeFilterName passes validation and yields an empty list; if a filter name is also
     * given, the filter decides.
     */
    private Collection<ID> loadEmployeeIds() throws BbmFinderException, RemoteException {
        final Optional<Collection<ID>> empIds = getEmployeeIdsParamValue();
        if (empIds.isPresent() && !empIds.get().isEmpty()) {
            return empIds.get();
        } else {
            final Optional<String> efName = getEmployeeFilterNameParamValue();
            if (efName.isPresent()) {
                // Both branches pass the same fixed arguments; the all-filter case builds a Filter
                // from the user's ID instead of looking the name up for the user.
                if (EmployeeFilterUtil.isAllFilter(efName.get())) {
                    final Filter filter = EmployeeFilterUtil.createAllFilter(user.getID(), efName.get());
                    return ef.getEmployeeIDs(filter, 2, true, 0, Integer.MAX_VALUE);
                } else {
                    return ef.getEmployeeIDs(user, efName.get(), 2, true, 0, Integer.MAX_VALUE);
                }
            } else {
                return Collections.emptyList();
            }
        }

    }

    /**
     * Returns null rather than an empty Optional when absent, which validation relies on, so after
     * construction this is non-null.
     */
    public Date getStartDate() {
        final Optional<Date> startDate = DateFilterParamHandler.getFilterValue(filterParams.get("startDate"));
        if (startDate.isPresent()) {
            return startDate.get();
        } else {
            return null;
        }
    }

    public Date getEndDate() {
        final Optional<Date> endDate = DateFilterParamHandler.getFilterValue(filterParams.get("endDate"));
        if (endDate.isPresent()) {
            return endDate.get();
        } else {
            return null;
        }
    }

    public Optional<Collection<ID>> getEmployeeIdsParamValue() {
        return EmployeeIdsFilterParamHandler.getFilterValue(filterParams.get("employeeIds"));
    }

    public Optional<String> getEmployeeFilterNameParamValue() {
        return EmployeeFilterNameFilterParamHandler.getFilterValue(filterParams.get("employeeFilterName"));
    }

    private void validateFilterParams(final Set<String> requiredFilterParamNames, final String resourceName) {
        // && binds tighter than ||, so this throws when both employee parameters are absent or
        // when either date is missing.
        if (!getEmployeeFilterNameParamValue().isPresent() && !getEmployeeIdsParamValue().isPresent() || getStartDate() == null ||
                getEndDate() == null) {
            throw new RequiredFilterNotPresentException(resourceName,
                    Sets.newHashSet("startDate", "endDate", "(employeeIds OR employeeFilterName)"),
                    requiredFilterParamNames);
        }
    }
}
