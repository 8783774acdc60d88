package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;

import java.util.Map;
import java.util.TimeZone;

/**
 * An alert about a work resource raised while checking rules or assignments.
 */
public interface Alert
{
    /**
     * @return the kind of alert
     */
    public int getType();

    /**
     * @return the work resource the alert is about
     */
    public ID getWorkResourceID();

    /**
     * @return the alert as a localized message, dates shown in tzView
     */
    public String getDisplayString(Localizer locale, TimeZone tzView);

    /**
     * Like getDisplayString, but an alert may take its message format from the vertical-specific
     * formats (which may be null) when it has one there.
     */
    public String getDisplayStringVerticalized(Localizer locale, TimeZone tzView, Map<String, String> verticalizedStringMap);
}
