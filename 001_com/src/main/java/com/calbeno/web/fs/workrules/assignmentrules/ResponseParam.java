package com.calbeno.web.fs.workrules.assignmentrules;

import java.util.List;

/**
 * One value of an answer, with its type and the constraints on it. The value changes as the user
 * edits the answer, so a parameter is compared by identity: pages key their input components by
 * the parameter object.
 */
public class ResponseParam {

    private ResponseParamType m_type;
    private List<? extends ResponseParamConstraint> m_constraints;
    private Object m_value;

    public ResponseParam(ResponseParamType type, List<? extends ResponseParamConstraint> constraints, Object value) {
        m_type = type;
        m_constraints = constraints;
        m_value = value;
    }

    public ResponseParamType getType() {
        return m_type;
    }

    public List<? extends ResponseParamConstraint> getConstraints() {
        return m_constraints;
    }

    public Object getValue() {
        return m_value;
    }

    /**
     * Changing the value changes what ResponseImpl.equals sees but not ResponseImpl.hashCode,
     * which leaves parameters out.
     */
    public void setValue(Object value) {
        m_value = value;
    }
}
