package com.fenlevo.web.uif.util;

/**
 * Enum for determining the type of object that is being
 * viewed in a different time zone.
 */
public enum TimeZoneOverrideType {
    /**
     * Indicates overriding organization-based times.
     */
    Organization,
    
    /**
     * Indicates overriding campaign-based times.
     */
    Campaign
}
