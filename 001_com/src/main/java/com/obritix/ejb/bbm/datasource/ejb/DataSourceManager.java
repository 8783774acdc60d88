package com.obritix.ejb.bbm.datasource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.datasource.model.DataSource;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the DataSourceManager session bean.
 */
public interface DataSourceManager extends EJBObject
{
	/**
	 * Stores a new data source and returns its ID.
	 */
	public ID createDataSource(DataSource dataSource) throws BbmCreateException, RemoteException;

	/**
	 * Null when no undeleted data source has that ID.
	 */
	public DataSource getDataSourceByID(ID idDataSource) throws BbmFinderException, RemoteException;

	/**
	 * The data source of exactly that name; null when there is none.
	 */
	public DataSource getDataSourceByName(String strName) throws BbmFinderException, RemoteException;

	/**
	 * The data sources of the given data source type.
	 */
	public Collection getDataSourcesByType(ID idDataSourceType) throws BbmFinderException, RemoteException;

	/**
	 * The data sources that have no parent data source, by name.
	 */
	public Collection getParentDataSources() throws BbmFinderException, RemoteException;

	/**
	 * Data sources are marked ISDELETED rather than removed, and the finders no longer return
	 * them.
	 */
	public void deleteDataSources(Collection colDataSourceIDs) throws BbmRemoveException, RemoteException;
}
