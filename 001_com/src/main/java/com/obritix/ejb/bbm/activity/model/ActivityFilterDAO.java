/*
 * FilterDAO bound to a given filter; createFilterDAO wraps another filter in a new instance, and
 * no filter processing is added here.
 */
package com.obritix.ejb.bbm.activity.model;

import com.obritix.ejb.bbm.Filter.Filter;
import com.obritix.ejb.bbm.Filter.FilterDAO;

public class ActivityFilterDAO extends FilterDAO{
    
    public ActivityFilterDAO(Filter objActivityFilter) {
        super(objActivityFilter);
    }

    public FilterDAO createFilterDAO(Filter objFilter) {
        return (new ActivityFilterDAO(objFilter));
    }

}
