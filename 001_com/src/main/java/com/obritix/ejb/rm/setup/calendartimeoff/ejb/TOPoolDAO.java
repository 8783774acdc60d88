package com.obritix.ejb.rm.setup.calendartimeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPoolFieldInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * DAO for all time off Pool-related objects.
 */
public final 
class TOPoolDAO extends DAOBase
{
    /**
     * Default constructor.
     */
    public TOPoolDAO() {}

    /**
     * Constructor using the given Jdmo instance.
     * @param dmo - Jdmo instance (can be transactional)
     * @see DAOBase#DAOBase(Jdmo)
     */
    public TOPoolDAO(final Jdmo dmo)
    {
        super( dmo );
    }

    /**
     * Field info for the TOPool.
     */
    private static FieldInfo m_fieldInfo = new TOPoolFieldInfo();

    /**
     * Get the FieldInfo object for the TOPool.
     * @see DAOBase#getFieldInfo()
     */
    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * Instantiate a ValueObejct for the TOPool.
     * @see DAOBase#createValueObject()
     */
    @Override
    protected ValueObjectBase createValueObject()
    {
        return new TOPool();
    }

    /**
     * Retrieve TO Pool Name
     * @param idTOPool TO Pool ID
     * @return TO Pool as string
     * @throws com.obritix.ejb.bbm.base.BbmObjectNotFoundException
     * @throws com.obritix.ejb.bbm.base.BbmFinderException
     */
    public String getTOPoolName(final ID idTOPool)
        throws BbmObjectNotFoundException,
               BbmFinderException
    {
        // The ID is inlined as a literal. Any failure, including a SQL error, surfaces as a
        // BbmFinderException.
        String strSQL = "SELECT NAME from TOPOOL where ID = " + JdmoUtil.asSqlLiteral( idTOPool );

        try
        {
            JdmoRowset rs = m_dmo.createRowset( strSQL );

            // Found the object?
            if (rs.next())
            {
                return rs.getString( 1 );
            }
        }
        catch (Exception e)
        {
            throw new BbmFinderException( e );
        }

        // Nope. Throw a BbmObjectNotFoundException.
        throw new BbmObjectNotFoundException();
    }

    /**
     * Retrieve all TO pools for the given IDs.
     * As a precondition all given IDs exist as objects in the DB. If the call
     * finds n IDs, but only n - x of them (x > 0) can be assigned to objects
     * in our DB, this would indicate a sevre data inconsistency in the DB.
     *
     * @param colIDs - A collection of TOPoolIDs.
     * @return - A list of TOPoolVO's.
     * @throws com.obritix.ejb.bbm.base.BbmFinderException
     */
    public Collection getTOPoolsByIDs(final Collection  colIDs)
        throws BbmFinderException
    {
        // The caller must pass a non-empty collection. Otherwise the IN clause may be invalid SQL,
        // depending on createInClause.
        StringBuilder strWhere = new StringBuilder( "A.ID IN " );

        try
        {
            strWhere.append( m_dmo.createInClause( colIDs ) );
        }
        catch (Exception e)
        {
            throw new BbmFinderException( e );
        }
        
        return this.getObjects(strWhere.toString());
    }

    /**
     * Retrieve the TOPool IDs for the given TOPool names.
     * @param setTOPoolNames - TOPool names to search for.
     * @return - HashMap<ID, String> with key = TOPool ID, value = TOPool name.
     * @throws com.obritix.ejb.bbm.base.BbmFinderException
     */
    public HashMap getTOPoolIDsByNames(final HashSet setTOPoolNames)
        throws BbmFinderException
    {
        return DAOUtil.getObjectIDsByNames( setTOPoolNames,
                                            "NAME",
                                            "TOPOOL",
                                            m_dmo );
    }

    /**
     * Retrieve all TOPools for the given organization. This can
     * include all parent organizations.
     * @param orgID - OrganizationID
     * @param inclParentOrgs - Include parent organizations.
     * @return - Collection of TOPools for the given organization.
     * @throws java.lang.Exception
     */
    public Collection getTOPoolsForOrg(
        final ID orgID,
        final boolean inclParentOrgs)
        throws Exception
    {
        // When inclParentOrgs is set, orgID is added only if the parent lookup did not already
        // return it, so it appears once.
        ArrayList orgIDs = new ArrayList();

        if (inclParentOrgs)
        {
            // Get all Parent orgs.
            orgIDs.addAll( BbmManagerFactory.getWorkResourceManager().getOrganizationsParentsByIDs( Collections.singletonList(orgID)) );
        }

        // Add the org itself.
        if (orgIDs != null && !orgIDs.contains(orgID))
        {
            orgIDs.add( orgID );
        }

        // Create where clause.
        StringBuilder strWhere = (new StringBuilder( "A.ORGANIZATIONID IN ")).append( m_dmo.createInClause( orgIDs ) );

        // Go and get the objects.
        return this.getObjects(strWhere.toString());
    }
    
    /**
     * Retrieves ID's of the Organization Under TOPool, according to current Company Structure
     * @param pTOPoolID TOPoolID to get orgUnder
     * @return IDs of organiatons
     * @throws java.lang.Exception
     */
    public Collection getOrgIDsUnderTOPool( final ID pTOPoolID) throws Exception
    {
    	// The result includes the pool's own organization as well as all of its child
    	// organizations.
    	TOPool toPool = (TOPool)this.getObjectByID(pTOPoolID);
    	HashSet orgIDs = new HashSet();
    	orgIDs.add(toPool.getOrganizationId());
    	orgIDs.addAll(BbmManagerFactory.getWorkResourceManager().getOrganizationsChildrenByIDs(orgIDs));
    	return orgIDs;    	
    }
    
    /**
     * Returns all the TO Pools that could be available to possible resourceIDs
     * @param orgIDs  - Collection of Organization IDs
     * @return All TO Pools that correspond to given Organisations and their paremt Organisations
     * @throws java.lang.Exception
     */
    public Collection getTOPoolsForOrgIDs( final Collection orgIDs ) throws Exception
    {
    	HashSet orgIDSet = new HashSet();
    	orgIDSet.addAll(orgIDs);
    	
        // Add the parents of all the organizations.
    	orgIDSet.addAll(BbmManagerFactory.getWorkResourceManager().getOrganizationsParentsByIDs(orgIDSet));
        
        // Create where clause.
        StringBuilder strWhere = (new StringBuilder( "A.ORGANIZATIONID IN ")).append( m_dmo.createInClause( orgIDSet ) );
        
        // Go and get the objects.
        return this.getObjects(strWhere.toString());
    }

	/**
	 * Gets list of all TOPool IDs where ISWAITLIST flag and ISWAITLISTSCAN are set to true
	 * @return the pool IDs
	 * @throws Exception 
	 */
	public Collection getTOPoolIDsWithWaitListScanEnabled() throws Exception
	{
		String strSql = "Select ID from TOPOOL where ISWAITLIST=1 and ISWAITLISTSCAN=1";

		ArrayList arrItems = new ArrayList();
		try
		{
			JdmoRowset rs = m_dmo.createRowset(strSql);

			// m_lRecords caps how many IDs are returned. The loop stops either when that count
			// reaches zero or when the rows run out.
			long lCount = m_lRecords;

			while (true)
			{
				// A count of zero at the start returns an empty list even when rows exist.
				if (rs.next() == false || (lCount == 0))
				{
					break;
				}

				arrItems.add(rs.getID(1));
				lCount--;
			}

			return arrItems;
		}
		catch (Exception e)
		{
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Gets list of all TOPools
	 * 
	 * @return the pools
	 * @throws Exception
	 */
	public Collection getAllTOPools() throws Exception
	{
		// An empty where clause selects every pool.
		return this.getObjects("");	
	} 
	
}
