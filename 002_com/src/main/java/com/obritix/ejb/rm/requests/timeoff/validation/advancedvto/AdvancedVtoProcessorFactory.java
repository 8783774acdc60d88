package com.obritix.ejb.rm.requests.timeoff.validation.advancedvto;

import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.validation.AvaliableHoursValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.AvoidCalendarEventsValidationRule;
import com.obritix.ejb.rm.requests.timeoff.validation.ComplyMinRequiredPayPeriodHoursRuleTimeOff;
import com.obritix.ejb.rm.util.Factory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Returns the set of processors that will process a request 
 * based on the rules setup for it
 *
 */
public class AdvancedVtoProcessorFactory 
{
    /** the list or processors, in the required order */
    static final List<Pair<String, Factory<AdvancedVtoProcessor>>> NAME_TO_FACTORY = initializeValidatorNames();
    
    /**
     * private constructor, this class only has static members.
     */
    private AdvancedVtoProcessorFactory()
    {
    }
    
    /**
     * returns a list that is sorted in order that processors should be processed.
     * @return the processor list, never null.
     */
    static List<Pair<String, Factory<AdvancedVtoProcessor>>> initializeValidatorNames()
    {        
        // Capacity 5 is only a sizing hint; three pairs are added below.
        List<Pair<String, Factory<AdvancedVtoProcessor>>> result = new ArrayList<Pair<String, Factory<AdvancedVtoProcessor>>>(5);
        
        // The order of these adds is the order processors run in getProcessorList, so calendar
        // events are removed before pool minutes are spent and pay period compliance runs last.
        result.add(getAvoidCalenderEvents());
        result.add(getTimeoffPoolHasAvailableHours());
        result.add(getRequiredPayPeriodCompliance());        
        // Wrapped as unmodifiable because NAME_TO_FACTORY is shared static state read by every
        // request.
        return Collections.unmodifiableList(result);
    }
    
    static Pair<String, Factory<AdvancedVtoProcessor>> getAvoidCalenderEvents()
    {
        return getPair(AvoidCalendarEventsValidationRule.class,
                new Factory<AdvancedVtoProcessor>(){
                    public AdvancedVtoProcessor create()
                    {
                        return new AvoidCalendarEventsProcessor();
                    }});
    }

    static Pair<String, Factory<AdvancedVtoProcessor>> getTimeoffPoolHasAvailableHours()
    {
        return getPair(AvaliableHoursValidationRule.class,
                new Factory<AdvancedVtoProcessor>(){
                    public AdvancedVtoProcessor create()
                    {
                        return new AvailableHoursProcessor();
                    }});
    }
    
    static Pair<String, Factory<AdvancedVtoProcessor>> getRequiredPayPeriodCompliance()
    {
        return getPair(ComplyMinRequiredPayPeriodHoursRuleTimeOff.class,
                new Factory<AdvancedVtoProcessor>(){
                    public AdvancedVtoProcessor create()
                    {
                        return new RequiredPayPeriodHoursProcessor();
                    }});        
    }
    
    /**
     * associate a validation rule class name with a corresponding processor.
     * @param validationClass the class.
     * @param fact the corresponding factory to create the processor.
     * @return the pair, never null.
     */
    static Pair<String, Factory<AdvancedVtoProcessor>> getPair(Class<?> validationClass,
            Factory<AdvancedVtoProcessor> fact)
    {
        // The key is the fully qualified class name of the validation rule, which must match the
        // strings returned by the request's validation cache for the processor to be selected.
        return new Pair<String, Factory<AdvancedVtoProcessor>>(
                validationClass.getName(),
                fact);
    }
    
    /**
     * returns the list of processors for a request.
     * @param toRequest the request to process.
     * @return a non null list of the processors.  may be empty.
     */
    static public List<AdvancedVtoProcessor> getProcessorList(TORequest toRequest)
    {
        // Any failure reading the validation cache surfaces as a runtime exception, not as an
        // empty list.
        Collection<String> validators = getValidators(toRequest);

        // load all the enabled validation rules into a new Set, then we will check this set
        // to see if each class name is present.  If not, we will skip that class.
        Set<String> enabledRules = new HashSet<String>(validators);
        // No enabled rules means no processors; an empty immutable list is returned rather than a
        // new one.
        if (enabledRules.isEmpty())
            return Collections.emptyList();

        List<AdvancedVtoProcessor> result = new ArrayList<AdvancedVtoProcessor>();
        // Iterate the fixed ordered list, not the enabled set, so the result keeps the required
        // processing order whatever order the cache returns.
        for (Pair<String, Factory<AdvancedVtoProcessor>> nameFactory: NAME_TO_FACTORY)
        {
            String name = nameFactory.getFirst();

            if (enabledRules.contains(name))
            {
                // A fresh processor is created per request because processors such as
                // AvailableHoursProcessorBase keep per-call state in the loader field.
                result.add(nameFactory.getSecond().create());
            }
        }

        return result;
    }
    
    static Collection<String> getValidators(TORequest toRequest)
    {
        try
        {
            return toRequest.getValidationCache().getValidators();
        }
        catch (Exception e)
        {
           // Wraps checked exceptions so callers of getProcessorList need no throws clause.
           throw RmRuntimeException.toRuntimeException(e);
        }
    }
}
