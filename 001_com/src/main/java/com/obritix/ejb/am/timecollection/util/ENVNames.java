/*
 * Holds the data source name string as a shared constant.
 */
package com.obritix.ejb.am.timecollection.util;

public abstract class ENVNames
{
    public static final String DATASOURCE           = "TCDataSource";
}
