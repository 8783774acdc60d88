package com.calbeno.web.rest.wfm.filter;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.Optional;
import java.util.Set;

/**
 * A base class for date-based filters.
 *
 */
public abstract class DateFilterParamHandler extends FilterParamHandler {
		
	public static final String START_DATE_DEFAULT_FILTER_KEY = "startDate";
	public static final String END_DATE_DEFAULT_FILTER_KEY = "endDate";
	/**
	 * XXX takes an offset such as +02:00 or Z, so "2020-01-31T08:00:00.000+02:00" parses, but
	 * "+0200" does not.
	 */
	public static final DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
	
	/**
	 * Get the filter value as a Date.
	 * 
	 * @param params the filter values
	 * @return the parsed date, or empty if no value was supplied
	 */
    public static Optional<Date> getFilterValue(Set<String> params)  {
    	// An absent filter gives empty; how several values are handled is decided by
    	// getSingleFilterValue.
    	Optional<String> stringValue = FilterParamHandler.getSingleFilterValue(params);
        if (stringValue.isPresent()) {
            try {
    			// The zone is used only to reach an instant, so the Date keeps the moment but not
    			// the offset.
    			return Optional.of(Date.from(ZonedDateTime.parse(stringValue.get(), format).toInstant()));
    		} catch (DateTimeParseException e) {
    			// Only the text that failed is carried, as the message; the parse cause is not
    			// chained.
    			throw new RuntimeException(stringValue.get());
    		}
        } else {
        	return Optional.empty();
        }
    }
}
