/*
 * Holds per-session settings that steps share: whether what-if mode is on, which is false until
 * set, and the time zone, which is null until set.
 */
package com.calbeno.systemtest.utils.stepdefinitions;

import java.time.ZoneId;

public class SessionContext {

    private boolean whatIfModeEnabled;
    private ZoneId zoneId;

    public boolean isWhatIfModeEnabled() {
        return whatIfModeEnabled;
    }

    public void setWhatIfModeEnabled(boolean whatIfModeEnabled) {
        this.whatIfModeEnabled = whatIfModeEnabled;
    }

    public void setZoneId(ZoneId zoneId) {
        this.zoneId = zoneId;
    }

    public ZoneId getZoneId() {
        return zoneId;
    }
}
