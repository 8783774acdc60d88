/*
 * An unchecked exception that carries backend schedule conflicts, together with the localizer and
 * time zone needed to turn them into text. The mapper reads its title, status and details to build
 * the error response.
 */
package com.calbeno.web.rest.wfm.resource.shiftassignment;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflict;

import java.util.Collection;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class EntityScheduleConflictException extends RuntimeException {
    private final Collection<BbmScheduleConflict> conflicts;
    private final TimeZone tz;
    private final Localizer localizer;

    public EntityScheduleConflictException(Localizer localizer,
                                           TimeZone tz,
                                           Collection<BbmScheduleConflict> conflicts) {
        this.localizer = localizer;
        this.conflicts = conflicts;
        this.tz = tz;
    }

    /**
     * One bundle key gives the title, so every conflict shares the same title.
     */
    String getTitle() {
        return localizer.i18n("com.calbeno.ejb.wfm.l10n.WfmCommonBundle", "SCHEDULE_CONFLICT_EXCEPTION");
    }

    /**
     * HTTP 409 Conflict, used as the response status.
     */
    int getHttpStatusCode() {
        return 409; // Conflict
    }

    /**
     * Produces one localized string per conflict, in the collection's order. An empty conflict
     * collection gives an empty list.
     */
    Collection<String> getDetails() {
        return conflicts.stream()
                .map(conflict -> conflict.getLocalizedMessage(localizer, tz))
                .collect(Collectors.toList());
    }
}
