/*
 * Creates a fresh ActivityDAO with the no-argument constructor on each call.
 */
package com.obritix.ejb.bbm.activity.ejb;

public class ActivityDAOFactory
{
    public ActivityDAO createDAO()
    {
        return new ActivityDAO();
    }    
}
