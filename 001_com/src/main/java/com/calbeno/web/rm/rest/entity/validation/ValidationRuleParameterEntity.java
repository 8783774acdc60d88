package com.calbeno.web.rm.rest.entity.validation;

/**
 * One parameter of a validation rule: its key and its whole-number value (null when it has none).
 */
public class ValidationRuleParameterEntity
{
    private String  key;
    /**
     * Unboxing a null value to int throws NullPointerException, so callers must check for null
     * first.
     */
    private Integer value;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }

    public Integer getValue() { return value; }
    public void setValue(Integer value) { this.value = value; }
}
