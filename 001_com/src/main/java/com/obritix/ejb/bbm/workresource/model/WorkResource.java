/*
 * Minimal contract for an object identified by a readable, settable ID.
 */
package com.obritix.ejb.bbm.workresource.model;

public interface WorkResource
{
   public com.obritix.common.datatypes.ID getID();

   public void setID(com.obritix.common.datatypes.ID value);
}
