/*
 * Declares a class with no members of its own.
 */
package com.obritix.ejb.bbm.workload.ejb;

public class QueueFilter
{

}
