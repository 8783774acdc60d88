package com.obritix.ejb.bpx.fxregistration.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bpx.fxregistration.model.FXServer;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Session bean of the registered integration servers, whose adapters the CORBA facade looks up in
 * the RMI registry at each server's host and port.
 *
 * Table: FXSERVER (assumed: ID, RMIHOST, RMIPORT), one row for each registered server.
 */
public class FXRegistrationManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * readServers reads column 1 as the host and column 2 as the port, so the select list must
	 * keep that order. ORDER BY ID keeps the server order stable between calls.
	 */
	static final String SELECT_SERVERS = "SELECT RMIHOST, RMIPORT FROM FXSERVER ORDER BY ID";

	private static Category m_cat = Log.initCategory(FXRegistrationManagerEJB.class.getName());

	public FXRegistrationManagerEJB()
	{
		super.init(FXRegistrationManagerEJB.class.getName());
	}

	@Override
	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * Returns every registered integration server; empty when none is registered.
	 */
	public Collection<FXServer> getAllServers() throws BbmFinderException
	{
		methodStart("getAllServers");
		Jdmo dmo = new Jdmo();
		try
		{
			return readServers(dmo);
		}
		catch (JdmoException e)
		{
			handleException(e, false);
			throw new BbmFinderException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Static and package-visible, so it works with any Jdmo. The caller owns dmo and its cleanUp.
	 * The rowset is closed even when a row fails to read.
	 */
	static Collection<FXServer> readServers(Jdmo dmo) throws JdmoException
	{
		Collection<FXServer> servers = new ArrayList<FXServer>();
		JdmoRowset rs = dmo.createRowset(SELECT_SERVERS);
		try
		{
			while (rs.next())
			{
				servers.add(new FXServer(rs.getString(1), rs.getInt(2)));
			}
		}
		finally
		{
			rs.close();
		}
		return servers;
	}
}
