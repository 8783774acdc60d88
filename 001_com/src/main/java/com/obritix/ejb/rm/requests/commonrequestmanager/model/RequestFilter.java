/*
 * Keeps a named, user-owned set of request filter criteria as a map from the key constants below
 * to values, and checks each value against a fixed per-key rule before storing it. The rules in
 * _validationMap set each key's value class, element count, element class, allowed choices,
 * whether list elements must ascend, and the one comparison operation the key uses. A
 * FilterConfigVO is read into the map through processCondition, from a single Condition or an AND
 * Clause of Conditions. asFilterConfigVO builds that same shape back from the map. A value that
 * fails its rule throws IllegalArgumentException and is not stored.
 */
package com.obritix.ejb.rm.requests.commonrequestmanager.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.core.filterconfig.model.Clause;
import com.obritix.ejb.core.filterconfig.model.Condition;
import com.obritix.ejb.core.filterconfig.model.Filter;
import com.obritix.ejb.core.filterconfig.model.FilterConfigVO;
import com.obritix.ejb.core.filterconfig.model.Value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * some notes: a key is present in the map only if it has been explicitly set. <br>
 * any invalid value(s) will cause an exception to be thrown. */


public class RequestFilter implements Serializable
{

        /* manifest constants for the keys in the map */
    public static final String EMPLOYEE_KEY = "employee";
    public static final String ORGANIZATION_KEY = "org";
    public static final String SUPERVISOR_KEY = "supervisor";
    public static final String SENIORITY_KEY = "seniority";

    public static final String REQUEST_TYPE_KEY = "request-type";
    public static final String REQUEST_DATE_RANGE_KEY = "request_date_range";
    public static final String REQUEST_FLEX_MAKEUP_DATE_RANGE_KEY = "request_flex_makeup_date_range";
    public static final String SUBMITTED_KEY = "submitted";
    public static final String STATUS_KEY = "status";
    /**
     * EXPIRED_STATUS is not a key: it is one of the allowed STATUS_KEY values listed in the static
     * rule table.
     */
    public static final String EXPIRED_STATUS = "expired";

    public static final String TO_FULL_OR_PARTIAL_DAY_KEY = "to-full-or-partial-day";
    public static final String TO_FULL_DAY = "full-day";
    public static final String TO_PARTIAL_DAY = "partial-day";

    public static final String TO_NUMBER_OF_CHOICES_KEY = "to-number-of-choices";
    public static final String ALL_TO_CHOICES = "all-to-choices";
    public static final String FIRST_ONLY_TO_CHOICE = "first-only-to-choice";

    public static final String TO_ACTIVITY_ID_KEY = "to-activity-id";
    public static final String TOPOOL_KEY = "topool";
    public static final String TOBID_KEY = "tobid";

    public static final String SWAP_TYPE_KEY = "swap-type";
    public static final String SWAP_SKILLS_KEY = "swap-skills";

    public static final String BID_PREF_KEY = "big-pref";
    /**
     * -1 is accepted for BID_PREF_KEY together with 1 through 4; any other Integer fails that
     * key's choice check.
     */
    public static final int BID_PREF_VALUE_FIVEANDABOVE = -1;
    public static final String BID_DEADLINE_KEY = "bid-deadline";
    public static String BID_DEADLINE_OPERATOR_KEY = "bid-deadline-operator";
    public static final String BID_REQUESTED_DAY_KEY = "bid-requested-day";
    public static final String EMP_RANK_KEY = "bid-rank";
    public static final String EMP_RANK_OPERATOR_KEY = "bid-rank-operator";
    public static final String BID_POINTS_KEY = "bid-points";
    public static final String BID_POINTS_OPERATOR_KEY = "bid-points-operator";
    public static final String BID_BONUS_KEY = "bid-bonus";
    public static final String BID_BONUS_OPERATOR_KEY = "bid-bonus-operator";
    public static final String BID_SCORE_KEY = "bid-score";
    public static final String BID_SCORE_OPERATOR_KEY = "bid-score-operator";

    public static final String BIDREQ_DETAILLEVEL_KEY = "bidreq-detaillevel-key";

    public static final String CS_ACTIVITYID_KEY = "CS_ACTIVITYID_KEY";
    public static final String CS_CAMPAIGNID_KEY = "CS_CAMPAIGNID_KEY";
    public static final String CS_SHIFTID_KEY = "CS_SHIFTID_KEY";
    public static final String CS_EXTID_KEY = "CS_EXTID_KEY";
    public static final String CS_SUBTYPE_KEY = "CS_SUBTYPE_KEY";
    public static final String CS_ISOT_KEY = "CS_ISOT_KEY";

    private ID m_userid = null;
    private String m_name = null;

    /**
     * Holds only keys that passed setKey, so every key here has an entry in _validationMap, which
     * asFilterConfigVO relies on when it looks up the operation.
     */
    private Map m_map = null; // a map of keys to their values;

    /**
     * Stays null until it is copied from a FilterConfigVO or set by setId; asFilterConfigVO passes
     * it through as is.
     */
    private ID m_id = null;

//
// compatible types for the given keys
//

    private static class TypeMapEntry
    {

        /**
         * _minElements, _maxElements, _elementType and _isSequence are checked only when the value
         * is a Collection; scalar values are checked by class and, if present, by
         * _allowableChoices.
         */
        Class _valueType = null;
        int _minElements = 0;
        int _maxElements = Integer.MAX_VALUE;
        Class _elementType = null;
        List _allowableChoices = null;
        boolean _isSequence = false;
        String _op = null;

        TypeMapEntry(Class scalarType)
        {
            // A plain scalar rule: operation EQ, any instance of the class, no choice list.
            this("EQ", scalarType, 1, 1, null, (Object[]) null, false);
        }

        TypeMapEntry(Class scalarType, Object[] scalarValueSet)
        {
            this("EQ", scalarType, 1, 1, null, scalarValueSet, false);
        }

        TypeMapEntry(String op, Class vectorType, int minElements, Class elementType)
        {
            this(op, vectorType, minElements, Integer.MAX_VALUE, elementType, (Object[]) null, false);
        }

        TypeMapEntry(String op, Class vectorType, int minElements, Class elementType, Object[] elementValueSet)
        {
            this(op, vectorType, minElements, Integer.MAX_VALUE, elementType, elementValueSet, false);
        }

        TypeMapEntry(String op, Class vectorType, int minElements, Class elementType, boolean seq)
        {
            this(op, vectorType, minElements, Integer.MAX_VALUE, elementType, (Object[]) null, seq);
        }

        TypeMapEntry(String op, Class vectorType, int minElements, int maxElements, Class elementType)
        {
            this(op, vectorType, minElements, maxElements, elementType, (Object[]) null, false);
        }

        TypeMapEntry(String op, Class vectorType, int minElements, int maxElements, Class elementType, boolean seq)
        {
            this(op, vectorType, minElements, maxElements, elementType, (Object[]) null, seq);
        }
        
        /**
         * Rejects a rule whose operation is not in Condition.ALLOWABLE_OPERATIONS, so every stored
         * rule carries an operation the filter model knows.
         */
        TypeMapEntry( String op, Class scalarOrVectorType, int minElements, int maxElements, Class vectorElementType, Object[] scalarValueSet, boolean seq) 
        {
            if ( scalarOrVectorType == null ) throw new IllegalArgumentException();
            if ( op == null ) throw new IllegalArgumentException();
            if ( !Condition.ALLOWABLE_OPERATIONS.contains(op)) throw new IllegalArgumentException();

            this._op = op;
        
            // For example, min 2 and max 2 is accepted for a fixed pair, but min 3 and max 2
            // throws; a negative max is caught because it is then below any valid min.
            if ( minElements < 0 || minElements > maxElements) throw new IllegalArgumentException();
           // maxElements cannot be <0. the < min check will catch this scenario.
        
            if ( Collection.class.isAssignableFrom( scalarOrVectorType ) && vectorElementType == null ) 
                throw new IllegalArgumentException();
            
            this._valueType = scalarOrVectorType;
            this._minElements = minElements;
            this._maxElements = maxElements;
            this._elementType = vectorElementType;
            // A null choice array leaves _allowableChoices null, which means any value of the
            // right class is accepted.
            if ( scalarValueSet != null )
                this._allowableChoices = Arrays.asList(scalarValueSet);
            this._isSequence = seq;
        }

        /** return true if the object conforms to this type requirement */
        boolean testObject(Serializable obj)
        {
            boolean result = true;
            // isInstance is false for null, so a null value never passes any rule.
            if (!_valueType.isInstance(obj)) return false;
            if (obj instanceof Collection)
            {
                Collection coll = (Collection) obj;
                // For a date range rule (min 2, max 2), a list of one or three Dates is rejected
                // here before its elements are looked at.
                if (coll.size() < _minElements || coll.size() > _maxElements) return false;

                Comparable prior = null;
                for (Iterator it = coll.iterator(); it.hasNext();)
                {
                    Object o = it.next();
                    if (!_elementType.isInstance(o)) return false;
                    // Each element is compared with the one before it, so equal neighbours pass
                    // but a later element that sorts before an earlier one fails. For example,
                    // [Mar 3, Mar 1] is rejected and [Mar 1, Mar 1] is accepted.
                    if (_isSequence)
                    {
                        if (prior != null)
                        {
                            if (prior.compareTo(o) > 0) return false;
                        }
                        prior = (Comparable) o;
                    }

                }

                // The choice check runs only after every element has passed its class and order
                // checks, and it needs every element to be in the list.
                if (_allowableChoices != null && !_allowableChoices.containsAll(coll)) return false;
            } else
            {
                // Membership uses equals, so for BID_PREF_KEY the Integer 5 is rejected while 1 or
                // -1 is accepted.
                if (_allowableChoices != null && !_allowableChoices.contains(obj)) return false;
            }

            return result;
        }

        public String getOperation()
        {
            return _op;
        }
    }

    /**
     * A key with no entry here is refused by both setKey and processCondition, so this table is
     * the full set of keys a filter can hold.
     */
    private static Map _validationMap = new HashMap();
    static
    {
        _validationMap.put(CS_ACTIVITYID_KEY, new TypeMapEntry(ID.class));
        _validationMap.put(CS_CAMPAIGNID_KEY, new TypeMapEntry(ID.class));
        _validationMap.put(CS_SHIFTID_KEY, new TypeMapEntry(ID.class));
        _validationMap.put(CS_EXTID_KEY, new TypeMapEntry(ID.class));
        _validationMap.put(CS_SUBTYPE_KEY, new TypeMapEntry(String.class, new Object[]
                {
                    "CS_SUBTYPE_NEW_SHIFT", "CS_SUBTYPE_SHIFT_CHANGE"
                }));
        _validationMap.put(CS_ISOT_KEY, new TypeMapEntry(String.class, new Object[]
                {
                    "1", "0"
                }));
        _validationMap.put(EMPLOYEE_KEY, new TypeMapEntry(ID.class));


        // IN rules take any Collection of at least one ID, with no upper bound and no ordering
        // required.
        _validationMap.put(ORGANIZATION_KEY, new TypeMapEntry("IN", Collection.class, 1, ID.class));
        _validationMap.put(TOPOOL_KEY, new TypeMapEntry(ID.class));
        _validationMap.put(TOBID_KEY, new TypeMapEntry(ID.class));
        _validationMap.put(SUPERVISOR_KEY, new TypeMapEntry("IN", Collection.class, 1, ID.class));
        // IN_RANGE rules need a List of exactly two Dates with the first not after the second.
        _validationMap.put(SENIORITY_KEY, new TypeMapEntry("IN_RANGE", List.class, 2, 2, Date.class, true));
        _validationMap.put(REQUEST_TYPE_KEY, new TypeMapEntry(String.class, new Object[]
                {
                    "time-off", "flex-time", "shift-swap", "shift-bid", "cust-shift", "all"
                }));
        _validationMap.put(REQUEST_DATE_RANGE_KEY, new TypeMapEntry("IN_RANGE", List.class, 2, 2, Date.class, true));
        _validationMap.put(REQUEST_FLEX_MAKEUP_DATE_RANGE_KEY, new TypeMapEntry("IN_RANGE", List.class, 2, 2, Date.class, true));
        _validationMap.put(SUBMITTED_KEY, new TypeMapEntry("IN_RANGE", List.class, 2, 2, Date.class, true));


        _validationMap.put(STATUS_KEY, new TypeMapEntry(
                       String.class, new Object[]
                {
                    "pending", "approved", "denied", "escalated", EXPIRED_STATUS,
                    "tentative", "withdrawn", "invalid", "waitlist", "withdraw-request",
                    "withdraw-reject", "withdraw-accept",
                    "ALL_PENDING_STATES"

                }));
        _validationMap.put(TO_FULL_OR_PARTIAL_DAY_KEY, new TypeMapEntry(String.class, new Object[]
                {
                    TO_FULL_DAY, TO_PARTIAL_DAY
                }));
        _validationMap.put(TO_NUMBER_OF_CHOICES_KEY, new TypeMapEntry(String.class, new Object[]
                {
                    ALL_TO_CHOICES, FIRST_ONLY_TO_CHOICE
                }));
        _validationMap.put(TO_ACTIVITY_ID_KEY, new TypeMapEntry(ID.class));
        _validationMap.put(SWAP_TYPE_KEY, new TypeMapEntry(String.class, new Object[]
                {
                    "one-way", "two-way"
                }));
        _validationMap.put(SWAP_SKILLS_KEY, new TypeMapEntry("IN", Collection.class, 1, ID.class));
        // The Integer array is passed where an Object array is expected, so the choice list holds
        // these five Integer values.
        _validationMap.put(BID_PREF_KEY, new TypeMapEntry(Integer.class, new Integer[]
                {
                    new Integer(1), new Integer(2), new Integer(3), new Integer(4), new Integer(BID_PREF_VALUE_FIVEANDABOVE)
                }));

        _validationMap.put(BID_DEADLINE_KEY, new TypeMapEntry(Date.class));
        _validationMap.put(BID_DEADLINE_OPERATOR_KEY, new TypeMapEntry(String.class, new Object[]
                {
                    "EQ", "LT", "GT"
                }));

        // Only the seven Calendar day-of-week constants are accepted as the requested day.
        _validationMap.put(BID_REQUESTED_DAY_KEY, new TypeMapEntry(Integer.class, new Integer[]
                {
                    new Integer(Calendar.SUNDAY), new Integer(Calendar.MONDAY), new Integer(Calendar.TUESDAY), new Integer(Calendar.WEDNESDAY), new Integer(Calendar.THURSDAY), new Integer(Calendar.FRIDAY), new Integer(Calendar.SATURDAY)
                }));
        // The class must match exactly, so an Integer value for this key fails, because Integer is
        // not an instance of Long.
        _validationMap.put(BIDREQ_DETAILLEVEL_KEY, new TypeMapEntry(Long.class));
        _validationMap.put(EMP_RANK_KEY, new TypeMapEntry(Integer.class));
        _validationMap.put(EMP_RANK_OPERATOR_KEY, new TypeMapEntry(String.class, new Object[]
                {
                    "EQ", "LT", "GT"
                }));

        _validationMap.put(BID_POINTS_KEY, new TypeMapEntry(Integer.class));
        _validationMap.put(BID_POINTS_OPERATOR_KEY, new TypeMapEntry(String.class, new Object[]
                {
                    "EQ", "LT", "GT"
                }));

        _validationMap.put(BID_BONUS_KEY, new TypeMapEntry(Integer.class));
        _validationMap.put(BID_BONUS_OPERATOR_KEY, new TypeMapEntry(String.class, new Object[]
                {
                    "EQ", "LT", "GT"
                }));

        _validationMap.put(BID_SCORE_KEY, new TypeMapEntry(Integer.class));
        _validationMap.put(BID_SCORE_OPERATOR_KEY, new TypeMapEntry(String.class, new Object[]
                {
                    "EQ", "LT", "GT"
                }));

    }
    private static final long serialVersionUID = -3459036454570567467L;

    /**
     * Starts with an empty map, so no key is set until setKey is called.
     */
    public RequestFilter(ID ownerUserID, String name)
    {
        this.m_name = name;
        this.m_userid = ownerUserID;
        this.m_map = new HashMap();
    }

    /**
     * A VO with no filter gives an empty filter that keeps the VO's id, name and owner.
     */
    public RequestFilter(FilterConfigVO vo)
    {

        this(vo.getUserid(), vo.getName());
        m_id = vo.getID();

        Filter fltr = vo.getFilter();
        if (fltr != null)
        {
            if (fltr instanceof Condition)
            {
                processCondition((Condition) fltr);
            } else if (fltr instanceof Clause)
            {
                Clause c = (Clause) fltr;
                // Only an AND clause is accepted. Each child is cast to Condition, so a nested
                // Clause or other Filter fails at the cast instead of being read.
                if (!c.getOperation().equals("AND")) throw new IllegalArgumentException();
                for (Iterator it = c.getFilters().iterator(); it.hasNext();)
                {
                    Condition cd = (Condition) it.next();
                    processCondition(cd);
                }
            } else
            {
                throw new IllegalArgumentException(fltr.toString());
            }
        }
    }

    /**
     * Checks run in order: at least one value, a non-null key, a known key, and the key's own
     * operation. Only then is the value built and passed to setKey.
     */
    private void processCondition(Condition cond)
    {
        String key = cond.getProperty();
        String op = cond.getOperation();

        // The values are copied into a new list, so the code below reads its own list rather than
        // the Condition's collection.
        List values = new ArrayList(cond.getValues());
        if (values.size() < 1) throw new IllegalArgumentException();
        if (key == null) throw new IllegalArgumentException();
        TypeMapEntry tme = (TypeMapEntry) _validationMap.get(key);  // fetch type info
        if (tme == null) throw new IllegalArgumentException(key);
        // The Condition must use the same operation the rule holds. For example, ORGANIZATION_KEY
        // needs IN, and STATUS_KEY needs EQ.
        if (!tme.getOperation().equals(op)) throw new IllegalArgumentException(op);
        // SCALER_OPS is declared further down but is a static field, so it is initialized before
        // any instance runs this code.
        if (SCALER_OPS.contains(op))
        {
            // A scalar operation with two or more values throws rather than keeping only the
            // first.
            if (values.size() != 1) throw new IllegalArgumentException(values.toString());
            Value val = (Value) values.get(0);
            setKey(key, tme, val.getValue());
        } else
        {
            // For IN and IN_RANGE every Value is unwrapped into one ArrayList. For example, two
            // Date values for REQUEST_DATE_RANGE_KEY become a two-element List that the range rule
            // then checks.
            List operands = new ArrayList();

            for (Iterator it = values.iterator(); it.hasNext();)
            {
                operands.add(((Value) it.next()).getValue());
            }

            // An ArrayList passes both the Collection and the List class checks, so this works for
            // IN and IN_RANGE rules alike.
            setKey(key, tme, (Serializable) operands);
        }

    }

    /**
     * Applies the same rule checks as the constructor path, but with no operation to compare,
     * since the rule supplies the operation on output.
     */
    public void setKey(String key, Serializable value)
    {

        if (key == null) throw new IllegalArgumentException();
        TypeMapEntry tme = (TypeMapEntry) _validationMap.get(key);
        if (tme == null) throw new IllegalArgumentException(key);
        setKey(key, tme, value);
    }

    private void setKey(String key, TypeMapEntry tme, Serializable value)
    {

        // A rejected value throws before the put, so any value already stored for the key stays in
        // place.
        if (!tme.testObject(value)) throw new IllegalArgumentException(value.toString());
        // Setting a key again replaces its earlier value.
        m_map.put(key, value);
    }

    public Serializable getValueForKey(String key)
    {
        // Returns the stored object itself, or null when the key is not set.
        return (Serializable) m_map.get(key);
    }

    /**
     * @return the IDs of the organizations selected in the filter, or null when none are set
     */
    @SuppressWarnings("unchecked")
    public Collection<ID> getSelectedOrganizationIDs()
    {
        return (Collection<ID>) getValueForKey(ORGANIZATION_KEY);
    }

    /**
     * @return the Integer value of the key, or null when it is not set
     */
    public Integer getIntegerValue(String key)
    {
        return (Integer) getValueForKey(key);
    }

    /**
     * The ID value of the key; for a key holding a collection of IDs, its first ID.
     *
     * @return the ID, or null when the key is not set or holds no ID
     */
    public ID getIDValue(String key)
    {
        // When the key holds a collection, the first element in its iteration order is returned.
        // For a list read from a FilterConfigVO, that is the first Value of the Condition.
        Object value = getValueForKey(key);
        if (value instanceof Collection)
        {
            Iterator it = ((Collection) value).iterator();
            return it.hasNext() ? (ID) it.next() : null;
        }
        return (ID) value;
    }

    public void removeKey(String key)
    {
        // After removal the key counts as not set again, so isKeySet returns false and
        // asFilterConfigVO leaves out its condition.
        m_map.remove(key);
    }

    public boolean isKeySet(String key)
    {
        return m_map.containsKey(key);
    }

    /**
     * Written into every VO built by asFilterConfigVO as its component class.
     */
    public static final String REQUEST_FILTER_COMPONENT_CLASS = RequestFilter.class.getName();

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        this.m_name = name;
    }

    public ID getUserid()
    {
        return m_userid;
    }

    public void setUserid(ID userid)
    {
        this.m_userid = userid;
    }

    /**
     * Builds one Condition per stored key, using the operation from that key's rule and one Value
     * per element for a collection. That is the form processCondition reads, so a filter can be
     * written out and read back. Conditions follow HashMap iteration order, which has no fixed
     * sequence.
     */
    public FilterConfigVO asFilterConfigVO()
    {
        FilterConfigVO result = new FilterConfigVO(m_userid,REQUEST_FILTER_COMPONENT_CLASS);
        result.setName(m_name);
        result.setID(m_id);

        List conds = new ArrayList();
        for (Iterator it = m_map.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();

            Condition c = new Condition(key, ((TypeMapEntry) _validationMap.get(key)).getOperation());
            Serializable o = (Serializable) entry.getValue();
            // A collection of three organization IDs becomes one IN Condition with three Values; a
            // scalar becomes a single Value.
            if (o instanceof Collection) // condition implied
            {
                for (Iterator iit = ((Collection) o).iterator(); iit.hasNext();)
                {
                    c.addValue(new Value((Serializable) iit.next()));
                }
            } else // scaler
            {
                c.addValue(new Value(o));
            }

            conds.add(c);
        }
        // With no keys set, no filter is placed on the VO, matching the constructor's handling of
        // a null filter.
        if (conds.size() == 0) // no filters, return empty filterconfig vo
        {
        } else if (conds.size() == 1)
        {
            result.setFilter((Filter) conds.get(0));
        } else  // multiple conditions, set an AND clause
        {
            // Two or more conditions are wrapped in an AND clause, the only clause operation the
            // constructor accepts.
            Clause fltr = new Clause("AND");
            fltr.setFilters(conds);
            result.setFilter(fltr);
        }
        return result;
    }

    /**
     * Operations listed here carry exactly one value in processCondition. Any operation not
     * listed, such as IN or IN_RANGE, is treated as multi-valued.
     */
    private static String[] _scalerOps =
    {
        "EQ",
        "GT",
        "GE",
        "LT",
        "LE",
        "NE",
	  	"CONTAINS",
	  	"NOT_CONTAINS"

    };
    public static final Collection SCALER_OPS = Arrays.asList(_scalerOps);

    /** @return the Id of the RequestFilter. */
    public ID getId()
    {
        return m_id;
    }

    /** Sets the RequestFilter id. */
    public void setId(ID id)
    {
        // The id set here is the one written by asFilterConfigVO.
        m_id = id;
    }

}
