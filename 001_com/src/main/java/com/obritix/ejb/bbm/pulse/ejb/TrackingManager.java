/*
 * Remote EJB interface for tracking views, history tracking views, trending configs, trace cube
 * loads and pulse notes. Clients obtain it through TrackingManagerHome.create. Every method
 * declares RemoteException alongside a Bbm exception for its kind of operation: finder for reads,
 * create, update or remove for writes. Lookups are keyed by a view ID, a user ID or an SP ID.
 */
package com.obritix.ejb.bbm.pulse.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.pulse.model.HistoryTrackingView;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.ejb.EJBObject;

public interface TrackingManager extends EJBObject {

    public ID createTrackingView(TrackingView tv) throws BbmCreateException, RemoteException;

    /**
     * Returns a raw Collection, so the compiler does not check the element type; the same holds
     * for getInvisibleTrackingViews.
     */
    public Collection getTrackingViews(ID userID) throws BbmFinderException, RemoteException;

    public Collection getInvisibleTrackingViews(ID userID) throws BbmFinderException, RemoteException;

    public TrackingView getTrackingViewByID(ID id) throws BbmFinderException, RemoteException;

    public HistoryTrackingView getHistoryTrackingViewByID(ID id) throws BbmFinderException, RemoteException;

    /**
     * Looked up by the owning user's ID, unlike getHistoryTrackingViewByID, which takes the view's
     * own ID.
     */
    public HistoryTrackingView getHistoryTrackingViewByUserID(ID userID) throws BbmFinderException, RemoteException;

    public void updateTrackingView(TrackingView tv) throws BbmUpdateException, RemoteException;

    public void removeTrackingView(ID id) throws BbmRemoveException, RemoteException;

    /**
     * Finds the config by SP ID, while getTrendingConfig takes the config's own ID.
     */
    public TrendingConfig getTrendingConfigBySP(ID spID) throws BbmFinderException, RemoteException;

    public TrendingConfig getTrendingConfig(ID id) throws BbmFinderException, RemoteException;

    public void createTrendingConfig(TrendingConfig vo) throws BbmCreateException, RemoteException;

    public void updateTrendingConfig(TrendingConfig vo) throws BbmUpdateException, RemoteException;

    /**
     * Results are keyed by ID, each key mapping to an array of TraceCube for one SP over the start
     * and end dates, with tzid passed alongside.
     */
    public HashMap<ID, TraceCube[]> getTraceCubesByTrackingView(TrackingView tv, ID tzid, ID spID, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

    public HashMap<ID, TraceCube[]> getCombineTraceCubesByTrackingView(TrackingView tv, ID tzid, ID spID, Date startDate, Date endDate) throws BbmFinderException, RemoteException;
    /**
     * Same arguments as the combined load above, plus a latest flag.
     */
    public HashMap<ID, TraceCube[]> getCombineTraceCubesByTrackingView(TrackingView tv, ID tzid, ID spID, Date startDate, Date endDate, boolean latest) throws BbmFinderException, RemoteException;

    /**
     * Overload taking a collection of SP IDs instead of a single SP ID.
     */
    public HashMap<ID, TraceCube[]> getTraceCubesByTrackingView(TrackingView tv, ID tzid, Collection<ID> spIds, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

    /**
     * Takes a raw Collection of cube IDs and a lastRefresh date in addition to the range.
     */
    public HashMap<ID, TraceCube[]> getRefreshedTraceCubes(TrackingView tv, ID tzid, ID spID, Collection cubeIds, Date startDate, Date endDate, Date lastRefresh) throws BbmFinderException, RemoteException;

    public Collection<PulseNoteBO> getPulseNotes(Collection<ID> queueIds, Date startTime, Date endTime) throws BbmFinderException, RemoteException;

    /**
     * Accepts a raw Collection and declares the broader BbmException, unlike the typed add, update
     * and delete methods below.
     */
    public void savePulseNotes(Collection notes) throws BbmException, RemoteException;

    public void addPulseNotes(Collection<PulseNoteBO> pns) throws BbmCreateException, RemoteException;

    public void addPulseNote(PulseNoteBO pn) throws BbmCreateException, RemoteException;

    public void updatePulseNotes(Collection<PulseNoteBO> pns) throws BbmUpdateException, RemoteException;

    public void updatePulseNote(PulseNoteBO pn) throws BbmUpdateException, RemoteException;

    /**
     * The delete methods declare BbmUpdateException, not BbmRemoveException.
     */
    public void deletePulseNotes(Collection<PulseNoteBO> pns) throws BbmUpdateException, RemoteException;

    public void deletePulseNote(PulseNoteBO pn) throws BbmUpdateException, RemoteException;
}
