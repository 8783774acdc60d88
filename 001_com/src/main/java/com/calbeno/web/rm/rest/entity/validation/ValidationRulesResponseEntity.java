/*
 * JAXB response body, rooted at an element named validation, holding the validation rule entities
 * returned for a request.
 */
package com.calbeno.web.rm.rest.entity.validation;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The response entity for validation rules requests
 */
@XmlRootElement(name = "validation")
public class ValidationRulesResponseEntity extends AbstractWFOEntity
{
    private final List<ValidationRuleEntity> rules = new ArrayList<ValidationRuleEntity>();

    /**
     * Returns the live list, so callers fill it in place rather than through a setter.
     */
    public List<ValidationRuleEntity> getRules()
    {
        return rules;
    }

}
