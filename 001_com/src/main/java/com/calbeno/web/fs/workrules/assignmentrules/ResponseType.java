package com.calbeno.web.fs.workrules.assignmentrules;

import java.util.List;

/**
 * A kind of answer to a wizard question; it tells which parameters an answer of this kind takes.
 */
public interface ResponseType {
    /**
     * An empty list means an answer of this kind takes no parameters, as with NoEndDate or
     * FairNumber.
     */
    public List<ResponseParamType> getParamTypes();
}
