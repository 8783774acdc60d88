package com.obritix.web.am.adherence.quickview;

import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.rtaamanager.model.AdheranceStatusData;
import com.obritix.web.core.base.ModelHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Model handler that creates an AdheranceStatusData
 */
public class QuickViewModelHandler extends ModelHandler {

    /**
     * Model handler that creates an AdheranceStatusData
     * @param theContext The current Request Context
     * @param selectedIDs The Collection of employees to return adherence data for
     * @param pushedIDs The subset of pushed Employee ids to return adherence data for
     * @param sortColumn The column that will drive the sort
     * @param sortAscending true if sort order is ascending, false if descending
     * @param startIndex The index of the first item to return
     * @param numItems The number of items to return
     */
    public static AdheranceStatusData getAdherenceStatusData(RequestContext theContext, Collection selectedIDs,
                Collection pushedIDs, int sortColumn, boolean sortAscending, int startIndex, int numItems)
                throws BbmEJBCreateException, BbmFinderException, RemoteException {
        // The manager is chosen by what-if mode, and results are computed in the viewer's time
        // zone, so the same IDs can give different data per request context.
        return BbmManagerFactory.getRTAAManager(theContext.isInWhatIfMode()).getAdheranceStatusData(
                selectedIDs, pushedIDs, sortColumn, sortAscending, startIndex, numItems,
                theContext.getViewingTimeZone());
    }
}
