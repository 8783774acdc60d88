package com.calbeno.web.fs.swing.optimization.servicegoals.immediatemedia;

/**
 *  Constants for string keys for services registered in the service registry
 *  for this package.
 *  
 */
public class ImmediateMediaServiceKey
{
    // -------------------------------------------------------------------------
    //  Constants
    // -------------------------------------------------------------------------
    /**
     *  Key for Service Goals Model service.
     */
    static public final String ImmediateMediaServiceGoalsModelService =
        "ImmediateMediaServiceGoalsModelService";

}
// ImmediateMediaServiceKey
