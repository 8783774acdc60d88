/*
 * Creates ProfileComponent instances for tests: the relative variant gets its offset set through
 * ProfileComponentUtil, and the absolute variant is a freshly constructed component with nothing
 * set.
 */
package com.calbeno.systemtest.utils.forecast;

import com.calbeno.ejb.bbm.forecast.ProfileComponentUtil;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;

public class ProfileComponentFactory {
    public static ProfileComponent createWeeklyRelativeProfileComponent(int relativeOffset) {
        ProfileComponent pc = new ProfileComponent();
        ProfileComponentUtil.setRelativeOffset(pc, relativeOffset);
        return pc;
    }

    public static ProfileComponent createWeeklyAbsoluteProfileComponent() {
        return new ProfileComponent();
    }
}
