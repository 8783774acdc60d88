package com.fenlevo.ejb.core.mediatypes.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.base.CoreUpdateException;
import com.fenlevo.ejb.core.mediatypes.model.MediaType;

import java.util.Collection;
import java.util.HashMap;

/**
 * <p>Title: MediaTypesManagerEJB.java</p>
 *
 * <p>Description: MediaTypesManagerEJB implementation: Handles actions related to
 * Media Type entity administration.</p>
 *
 */
public class MediaTypesManagerEJB extends SessionEJBBase {
	private static final long serialVersionUID = 1L;
	private static final Category LOG = Log.initCategory(MediaTypesManagerEJB.class.getName());

	@Override
	protected Category getCategory() {
		return LOG;
	}

	/**
	 * Retrieves a list of all available Media Types
	 *
	 * @exception CoreFinderException
	 */
	public Collection getAllMediaTypes() throws CoreFinderException {
		// Each call opens its own Jdmo and releases it in finally, so no connection outlives the
		// call.
		methodStart("getAllMediaTypes");
		Jdmo jdmo = null;
		try {
			jdmo = new Jdmo();
			MediaTypesDAO mediaDao = new MediaTypesDAO(jdmo);
			return mediaDao.getObjects();
		} catch (CoreFinderException e) {
			// The error is logged through handleException and then rethrown unchanged so the
			// caller still sees it.
			handleException(e, false);
			throw e;
		} finally {
			if (jdmo != null)
				jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Gets a Media Type based on its ID
	 *
	 * @param id
	 *            ID of the media
	 * @exception CoreFinderException
	 */
	public MediaType getMediaTypeByID(ID id) throws CoreFinderException {
		methodStart("getMediaTypeByID", id);
		Jdmo jdmo = null;
		try {
			jdmo = new Jdmo();
			MediaTypesDAO mediaDao = new MediaTypesDAO(jdmo);
			return mediaDao.getObjectByID(id);
		} catch (CoreFinderException e) {
			handleException(e, false);
			throw e;
		} finally {
			if (jdmo != null)
				jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Updates the Time Unit for the given collection of Media Types
	 *
	 * @param idTimeUnitMap
	 *            time units keyed by media SID
	 * @exception CoreUpdateException
	 */
	public void updateTimeUnitBySID(HashMap idTimeUnitMap) throws CoreUpdateException {
		methodStart("updateTimeUnitBySID", idTimeUnitMap);

		// A null or empty map returns before any connection is opened; methodFinish is skipped on
		// this path because it sits in the finally block below.
		if (idTimeUnitMap == null || idTimeUnitMap.isEmpty())
			return;

		Jdmo jdmo = null;
		try {
			jdmo = new Jdmo();
			MediaTypesDAO mediaDao = new MediaTypesDAO(jdmo);
			mediaDao.updateTimeUnitBYSID(idTimeUnitMap);
		} catch (CoreUpdateException e) {
			handleException(e, false);
			throw e;
		} finally {
			if (jdmo != null)
				jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Updates time units keyed by media id rather than SID; the same early return applies to a
	 * null or empty map.
	 */
	public void updateTimeUnit(HashMap idTimeUnitMap) throws CoreUpdateException {
		methodStart("updateTimeUnit", idTimeUnitMap);

		if (idTimeUnitMap == null || idTimeUnitMap.isEmpty())
			return;

		Jdmo jdmo = null;
		try {
			jdmo = new Jdmo();
			MediaTypesDAO mediaDao = new MediaTypesDAO(jdmo);
			mediaDao.updateTimeUnit(idTimeUnitMap);
		} catch (CoreUpdateException e) {
			handleException(e, false);
			throw e;
		} finally {
			if (jdmo != null)
				jdmo.cleanUp();
			methodFinish();
		}
	}
}
