/*
 * Keeps an in-memory list of one employee's work-pattern assignments, reshapes it as patterns are
 * added or unassigned, and hands out the assignments touching a requested period inside an
 * employee work rule. Adding or unassigning first cuts the new period out of every listed
 * assignment with the same pattern ID, trimming, splitting or dropping them; adding then appends
 * the new assignment. Nothing here talks to the server.
 */
package com.calbeno.systemtest.utils.user.employees.workrules;

import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.WRTimeProperty;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.calbeno.systemtest.utils.PeriodsRelation;

import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.validation.constraints.NotNull;

public class WorkRuleResources {
    private final Employee employee;
    /**
     * Replaced by a new list on each add or unassign, though the assignment objects inside may be
     * changed in place by trimming.
     */
    private List<WorkResourceWorkPattern> workPatternResources = new LinkedList<>();

    public WorkRuleResources(Employee employee) {
        this.employee = employee;
    }

    public EmpWorkRule getWorkRuleForPeriod(@NotNull Date startOfPeriod, @NotNull Date endOfPeriod) {
        // Only the work patterns of the built rule are replaced.
        EmpWorkRule workRule = new EmpWorkRuleBuilder(employee).getEmpWorkRule();
        List<WorkResourceWorkPattern> workRuleWorkPatterns = getWorkResourceWorkPatternsInPeriod(startOfPeriod, endOfPeriod);
        workRule.setEmpWorkPatterns(workRuleWorkPatterns);
        return workRule;
    }

    public WorkRuleResources unassignWorkResourceWorkPattern(ShiftPattern workPattern, Date startDate, Date endDate) {
        // This assignment, with preference 0, only marks the period to cut and is never stored.
        WorkResourceWorkPattern workPatternResource = WorkResourceWorkPatternFactory.createWorkPatternResources(employee.getID(), workPattern, startDate, endDate, 0);
        // Only assignments with the same pattern ID are cut; those of other patterns stay
        // untouched.
        workPatternResources = modifyResources(workPatternResources, workPatternResource, this::createWorkPatternResources,
                Optional.of((Predicate<WorkResourceWorkPattern>) wpr -> wpr.getWorkPattern().getID().equals(workPatternResource.getWorkPattern().getID())));
        return this;
    }

    public WorkRuleResources addWorkResourceWorkPattern(@NotNull WorkResourceWorkPattern workPatternResource) {
        workPatternResources = modifyResources(workPatternResources, workPatternResource, this::createWorkPatternResources,
                Optional.of((Predicate<WorkResourceWorkPattern>) wpr -> wpr.getWorkPattern().getID().equals(workPatternResource.getWorkPattern().getID())));
        // Appended after the cut, so it ends up last, after both untouched and reshaped
        // assignments.
        workPatternResources.add(workPatternResource);
        return this;
    }

    public Employee getEmployee() {
        return employee;
    }

    // Cuts the period of the new resource out of the matching resources and keeps the others unchanged.
    private <T extends WRTimeProperty> List<T> modifyResources(List<T> resourceList, T newResource, TriFunction<T, Date, Date, T> resourceCreator, Optional<Predicate<T>> filter) {
        // An empty filter selects every resource; the selected ones are sorted by start time
        // before cutting.
        List<T> filteredRecords = resourceList.stream().filter(filter.orElse(t -> true))
                .sorted(Comparator.comparing(WRTimeProperty::getStartTime))
                .collect(Collectors.toList());
        List<T> modifiedFilteredList = filteredRecords.stream().collect(new WorkResourceCollector<>(newResource, resourceCreator));
        // Removal uses equals, so any record equal to a selected one is taken out as well.
        List<T> resourceListWithoutFilteredRecords = resourceList.stream().filter(t -> !filteredRecords.contains(t)).collect(Collectors.toList());
        // Result order: unselected records in their old order, then the reshaped ones sorted by
        // start time.
        return Stream.concat(resourceListWithoutFilteredRecords.stream(), modifiedFilteredList.stream()).collect(Collectors.toList());
    }

    private WorkResourceWorkPattern createWorkPatternResources(WorkResourceWorkPattern wpr, Date startDate, Date endDate) {
        return WorkResourceWorkPatternFactory.createWorkPatternResources(wpr.getWorkResourceID(), wpr.getWorkPattern(), startDate, endDate, wpr.getPreference());
    }

    private List<WorkResourceWorkPattern> getWorkResourceWorkPatternsInPeriod(@NotNull Date startPeriod, Date endPeriod) {
        return workPatternResources.stream().filter(wpResource -> isResourceInPeriodRange(startPeriod, endPeriod, wpResource))
                .collect(Collectors.toList());
    }

    private boolean isResourceInPeriodRange(@NotNull Date startPeriod, Date endPeriod, WorkResourceWorkPattern wpResource) {
        Date wprStartDate = wpResource.getStartTime();
        // A missing end on either side becomes the largest representable date, so open-ended
        // assignments and searches have no upper limit.
        Date wprEndDate = wpResource.getEndTime() == null ? new Date(Long.MAX_VALUE) : wpResource.getEndTime();
        Date lookForEndDate = endPeriod == null ? new Date(Long.MAX_VALUE) : endPeriod;
        PeriodsRelation.PeriodsRelationType periodsRelationType = new PeriodsRelation(wprStartDate, wprEndDate, startPeriod, lookForEndDate).getPeriodsRelationType();
        // Every relation type except these three counts as in range.
        return !periodsRelationType.equals(PeriodsRelation.PeriodsRelationType.EXTERNAL_AFTER)
                && !periodsRelationType.equals(PeriodsRelation.PeriodsRelationType.EXTERNAL_BEFORE)
                && !periodsRelationType.equals(PeriodsRelation.PeriodsRelationType.OVERLAP_START_EQUAL);
    }

    /**
     * Three-argument function used to rebuild a resource for a new start and end, since
     * java.util.function stops at two arguments.
     */
    @FunctionalInterface
    private interface TriFunction<T, U, S, R> {
        R apply(T t, U u, S s);
    }

    /**
     * Collector that cuts newResource's period out of each incoming resource and returns the
     * survivors re-sorted by start time.
     */
    private class WorkResourceCollector<T extends WRTimeProperty> implements Collector<T, List<T>, List<T>> {

        private final T newResource;
        private final TriFunction<T, Date, Date, T> resourceCreator;

        private WorkResourceCollector(T newResource, TriFunction<T, Date, Date, T> resourceCreator) {
            this.newResource = newResource;
            this.resourceCreator = resourceCreator;
        }

        @Override
        public Supplier<List<T>> supplier() {
            return LinkedList::new;
        }

        @Override
        public BiConsumer<List<T>, T> accumulator() {
            // Drops, trims or splits each resource depending on how the new resource's period relates to it.
            return (list, resource) -> {
                Date wprStartDate = resource.getStartTime();
                Date wprEndDate = resource.getEndTime() == null ? new Date(Long.MAX_VALUE) : resource.getEndTime();
                Date newWprStartDate = newResource.getStartTime();
                Date newWprEndDate = newResource.getEndTime() == null ? new Date(Long.MAX_VALUE) : newResource.getEndTime();
                // Unlike isResourceInPeriodRange, the new resource's period is passed first and
                // the existing one second, so the relation is read from the new resource's side.
                PeriodsRelation.PeriodsRelationType periodsRelationType = new PeriodsRelation(newWprStartDate, newWprEndDate, wprStartDate, wprEndDate).getPeriodsRelationType();
                switch (periodsRelationType) {
                    case EQUAL:
                    case INCLUSIVE:
                    case INCLUSIVE_START:
                    case INCLUSIVE_END: {
                        // These relations add nothing, so the resource is dropped from the result.
                        break;
                    }
                    case OVERLAP_START:
                    case INTERNAL_START_EQUAL: {
                        // Trims in place: the same object still held by the caller's original list
                        // now starts where the new period ends.
                        resource.setStartTime(newResource.getEndTime());
                        list.add(resource);
                        break;
                    }
                    case OVERLAP_END:
                    case INTERNAL_END_EQUAL: {
                        // Trims in place so the resource now ends where the new period starts.
                        resource.setEndTime(newResource.getStartTime());
                        list.add(resource);
                        break;
                    }
                    case INTERNAL: {
                        // Splits into two fresh copies that keep pattern and preference: a
                        // resource on days 1 to 30 cut by a new period on days 10 to 20 yields
                        // days 1 to 10 and days 20 to 30.
                        list.add(resourceCreator.apply(resource, resource.getStartTime(), newResource.getStartTime()));
                        list.add(resourceCreator.apply(resource, newResource.getEndTime(), resource.getEndTime()));
                        break;
                    }
                    default:
                        // Any other relation keeps the resource unchanged.
                        list.add(resource);
                        break;
                }
            };
        }

        @Override
        public BinaryOperator<List<T>> combiner() {
            return (left, right) -> Stream.concat(left.stream(), right.stream()).collect(Collectors.toList());
        }

        @Override
        public Function<List<T>, List<T>> finisher() {
            // Re-sorting puts the two halves of a split back in start order.
            return list -> list.stream().sorted(Comparator.comparing(WRTimeProperty::getStartTime)).collect(Collectors.toList());
        }

        @Override
        public Set<Characteristics> characteristics() {
            return EnumSet.of(Characteristics.CONCURRENT);
        }
    }
}
