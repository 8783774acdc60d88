package com.calbeno.ejb.wfm;

/**
 * Data access for the pooling rules assigned to employees.
 */
public interface IEmpPoolingRuleDAO {
}
