/*
 * Static helpers that carry outbound call lists along with forecast profiles. Saving collects the
 * model's call lists for the week, prepares the profile time series through the inherited base
 * helpers, and sends both to the profile service. Relative profiles are saved without lists.
 * Applying a profile runs the inherited base routine and, for a modified profile, replaces the
 * week's call lists with the ones stored for it on the server.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.outbound;

import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfile;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileComponent;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;
import com.calbeno.web.fs.swing.optimization.ITimeIntervalSelectionProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ForecastQueueModelUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class OutboundMediaForecastQueueModelUtil extends
        ForecastQueueModelUtil {

    public static void saveOutboundForecastProfile(
            OutboundMediaForecastProfileService fps,
            IOutboundMediaForecastQueueModelInternal model,
            TimeIntervalAtTime spWeek, String name, String description,
            ProfileComponent.Type type) throws BbmException {
        // Call lists are gathered before the profile is prepared, and may be null for the
        // selected week.
        Collection<OutboundCallsList> outboundCallLists = model.getOutboundCalls(spWeek);
        
        // A null result for the week is treated as empty, so a week without call lists still
        // saves.
        Collection<ForecastProfileList> forecastProfileLists = new ArrayList<ForecastProfileList>();
        for (OutboundCallsList outboundList : outboundCallLists != null ? outboundCallLists : Collections.<OutboundCallsList>emptyList()) {
            forecastProfileLists.add(outboundList.getForecastProfileList());
        }

        // The profile is created and its time series are prepared only after the lists are
        // collected; prepForecastProfileForSave fills fp from the model for the selected week.
        ForecastProfile fp = createNewForecastProfileForSave(name, description);
        Collection<ProfileTimeSeries> ptsCol = prepForecastProfileForSave(fps, fp, model, spWeek, type);

        // Relative profiles are saved with an empty list collection, discarding the lists gathered
        // above.
        if (ProfileComponent.Type.Relative.equals(type)) {
            forecastProfileLists = Collections.emptyList();
        }
        fps.saveOutboundMediaForecastProfile(fp, ptsCol, forecastProfileLists, spWeek.getStartTime(), type);    
    }

    public static void applyOutboundForecastProfile(OutboundMediaForecastProfileService fps,
            Profile profile,
            ITimeIntervalSelectionProvider timeIntervalSelectionProvider,
            IOutboundMediaForecastQueueModelInternal model,
            Queue queue) throws BbmException {
        
        // The base profile is applied first, so a failure there throws before any call lists are
        // fetched or replaced.
        applyProfile(fps, profile, timeIntervalSelectionProvider, model);

        if (profile.isModified()) { //need to apply outboundcalls also...
            // Lists are fetched for the start of the currently selected interval, matching the
            // week key used when the profile was saved.
            Collection<ForecastProfileList> lists = fps.getForecastProfileListsForSavedProfile(profile.getForecastProfile(), timeIntervalSelectionProvider.getSelectedInterval().getStartTime());
            List<OutboundCallsList> outboundCalls = new ArrayList<OutboundCallsList>();
            for (ForecastProfileList list : lists) {
                // Every fetched list is attached to the single queue passed in.
                outboundCalls.add(createOutboundCallFromForecastProfileList(list, queue));
            }

            // The lists replace those held for the selected interval; an empty server result gives
            // an empty list, not a null one.
            model.setOutboundCallsForProfileWeek(timeIntervalSelectionProvider.getSelectedInterval(), outboundCalls);
        }
    }
    
    /**
     * Wraps a stored profile list as an outbound call list owned by the given queue.
     */
    public static OutboundCallsList createOutboundCallFromForecastProfileList(ForecastProfileList fpl, Queue queue) {
        return new OutboundCallsList(queue, fpl);
    }

}
