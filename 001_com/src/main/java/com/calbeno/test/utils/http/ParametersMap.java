/*
 * String map of form parameters whose put overloads turn Integer, ID, ID-list and Boolean values
 * into strings, with helpers that add the name__input, name__edited and name__hidden keys for one
 * field.
 */
package com.calbeno.test.utils.http;

import com.obritix.common.datatypes.ID;
import com.gargoylesoftware.htmlunit.util.NameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class ParametersMap extends HashMap<String, String> {

    public String put(String key, Integer value) {
	return super.put(key, value.toString());
    }

    public String put(String key, ID value) {
	return super.put(key, value.toString());
    }

    public String put(String key, List<ID> value) {
	// A null list is stored as an empty string; otherwise IDs are joined with commas, so IDs whose
	// toString gives "7" and "9" become "7,9". The other typed overloads call toString and throw
	// on null.
	if (value == null) {
	    return super.put(key, "");
	}
	return super.put(key, value.stream()
		.map(id -> id.toString())
		.collect(Collectors.joining(",")));
    }

    public String put(String key, Boolean value) {
	return super.put(key, value.toString());
    }

    public void putForCheckBoxPC(String inputName, boolean value) {

	// An unchecked box gets no __input key, while __edited and __hidden are always stored as
	// "true" through the Boolean overload.
	if(value) {
	    put(inputName + "__input", "checked");
	}

	put(inputName + "__edited", true);
	put(inputName + "__hidden", true);
    }

    public void putInputValue(String key, String value, boolean edited, boolean hidden) throws Exception {

	if (null != value) {
	    put(key.concat("__input"), value);
	}

	put(key.concat("__edited"), edited);
	// When hidden is false, the __hidden key is left out rather than stored as "false".
	if (hidden) {
	    put(key.concat("__hidden"), hidden);
	}
    }

    public List<NameValuePair> toWebRequestParameters() {
	List<NameValuePair> requestParameters = keySet().stream()
		.map(key -> new NameValuePair(key, get(key)))
		.collect(Collectors.toList());

	return requestParameters;
    }
}
