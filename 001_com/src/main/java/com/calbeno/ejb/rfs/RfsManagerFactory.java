package com.calbeno.ejb.rfs;

import com.obritix.common.logging.Category;
import com.obritix.common.util.EJBHomeFactory;
import com.obritix.ejb.bbm.Log;
import com.calbeno.ejb.rfs.reports.ejb.RfsReportsManager;
import com.calbeno.ejb.rfs.reports.ejb.RfsReportsManagerHome;

/**
 * The factory class that provides access to the RFS managers. 
 */
public class RfsManagerFactory {
	
	private static Category LOG = Log.initCategory( RfsManagerFactory.class.getName() );

    /**
     * Obtains an RfsReportsManager instance.
     * @return RfsReportsManager
     * @throws RfsEJBCreateException
     */
    public static RfsReportsManager getRfsReportsManager() throws RfsEJBCreateException {
    	
    	// Any failure in the lookup, the cast or create() is logged and rethrown under one
    	// exception type, with the cause kept.
    	try {
    		final EJBHomeFactory factory = EJBHomeFactory.getFactory();
			// The home is looked up again on every call, and each call creates a new session bean
			// instance.
			final RfsReportsManagerHome mgrHome = (RfsReportsManagerHome)factory.lookUpHome(JNDINames.RFS_REPORTS_MGR_EJBHOME, RfsReportsManagerHome.class);
			return mgrHome.create();
    	} catch ( Exception e ) {
    		log( e );
    		throw new RfsEJBCreateException( "RfsReportsManager", e );
    	}
    }
    
    
	/**
	 * Log a message.
	 * 
	 * @param message
	 *            The message that needs to be logged
	 */
	private static void log(String message) {
		LOG.debug(message);
	}
	
	/**
	 * Log a throwable.
	 * 
	 * @param ex
	 *            The exception
	 */
	private static void log(Throwable ex) {
		LOG.error(ex);
	}
}
