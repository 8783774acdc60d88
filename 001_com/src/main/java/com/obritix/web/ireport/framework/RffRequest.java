package com.obritix.web.ireport.framework;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to run a report: the ID of the report it belongs to and its parameters by name. The
 * parameter controls of the report selection pages read and set the parameters' values.
 */
public class RffRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String m_parentId;

    /**
     * Parameters keep the order they were added in and are looked up by name.
     */
    private final Map<String, RffParameter> m_parameters = new LinkedHashMap<String, RffParameter>();

    /**
     * @param parentId the ID of the report the request runs
     */
    public RffRequest(String parentId) {
        m_parentId = parentId;
    }

    public String getParentId() {
        return m_parentId;
    }

    public void addRffParameter(RffParameter parameter) {
        // A parameter with a name already held replaces the earlier one but keeps its place in the
        // order. A null parameter throws.
        m_parameters.put(parameter.getName(), parameter);
    }

    /**
     * @return the parameter of this name, or null when the report has none
     */
    public RffParameter getRffParameter(String name) {
        return m_parameters.get(name);
    }
}
