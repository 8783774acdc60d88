package com.calbeno.web.fs.workrules.assignmentrules;

/**
 * A restriction on the values a response parameter may take.
 */
public interface ResponseParamConstraint {
}
