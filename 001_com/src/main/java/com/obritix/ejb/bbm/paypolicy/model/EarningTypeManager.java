/*
 * Static facade over the EarningTypeSync bean found under the JNDI name obritix/earningtype,
 * keeping a JVM-wide cache of EarningType objects keyed by ID. Each method looks up the home,
 * creates a bean, makes one call, and wraps naming, create, Jdmo and remote failures in the
 * matching Bbm exception. The two single-ID reads serve from the cache until an entry is ttl old,
 * then refetch and restamp it. Insert and update put the written object into the cache, remove
 * evicts it, and the collection and list reads bypass the cache entirely.
 */
package com.obritix.ejb.bbm.paypolicy.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoDuplicateKeyException;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.util.EJBHomeFactory;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.paypolicy.ejb.EarningTypeSync;
import com.obritix.ejb.bbm.paypolicy.ejb.EarningTypeSyncHome;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * Wrapper and caching layer for EarningTypeSync.
 *
 */
public class EarningTypeManager
{

  /**
   * Codes 0 through 4; this class only passes a sortColumn through to the bean, so what each code
   * means is decided there.
   */
  public static final int SORT_EARNINGTYPE_BY_NAME        = 0;
  public static final int SORT_EARNINGTYPE_BY_PAYUNIT     = 1;
  public static final int SORT_EARNINGTYPE_BY_OVERTIME    = 2;
  public static final int SORT_EARNINGTYPE_BY_OTMULTIPLIER = 3;
  public static final int SORT_EARNINGTYPE_BY_DESCRIPTION = 4;
  
  /**
   * Seven fixed IDs, consecutive from -11007 up to -11001.
   */
  public static final ID REGULAR = new ID(-11007);
  public static final ID OVERTIME1 = new ID(-11006);
  public static final ID OVERTIME2 = new ID(-11005);
  public static final ID SICK = new ID(-11004);
  public static final ID PTO = new ID(-11003);
  public static final ID HOLIDAY = new ID(-11002);
  public static final ID VACATION = new ID(-11001);
  
  /**
   * Shared by every caller in the JVM; the single-ID reads are synchronized on the class while
   * they check and refill it.
   */
  private static Hashtable earningTypeTable = new Hashtable(7);
  /**
   * 1000 * 60 * 30 = 1,800,000 ms; an entry stamped at time T is stale from T + 1,800,000 on,
   * since the check uses <=.
   */
  public static final long ttl = 1000L * 60L * 30L;    // 30 minutes

  /**
   * Returns the name of the cached or freshly fetched type, or Unknown when anything in the lookup
   * throws, including a null ID, which Hashtable.get rejects.
   */
  public static synchronized String getEarningTypeName(ID earningTypeID)
  {
    try {
      EarningType et = (EarningType) earningTypeTable.get(earningTypeID);
      // A missing entry, or one stamped 1,800,000 ms or more ago, is refetched; for example, an
      // entry stamped at 10,000 is still served at 1,809,999 and refetched at 1,810,000.
      if (et == null || (et.getCachedTime() + ttl <= System.currentTimeMillis()))
	  {
	    EarningTypeSyncHome eth = (EarningTypeSyncHome)
	        EJBHomeFactory.getFactory().lookUpHome("obritix/earningtype",
	        EarningTypeSyncHome.class);
	        
	    EarningTypeSync ets = eth.create();
	    et = ets.getEarningType(earningTypeID);
	    // Stamping before the put starts the 30-minute window at fetch time.
	    et.setCachedTime(System.currentTimeMillis());
	    earningTypeTable.put(earningTypeID, et);
	  }
      return et.getName();
    } catch (Exception e) {
	};
	return "Unknown";
  }

  /**
   * Same cache logic as getEarningTypeName, but checked failures surface as BbmFinderException
   * instead of a default name.
   */
  public static synchronized EarningType getEarningType(ID earningTypeID)
  throws BbmFinderException
  {
    try {
      EarningType et = (EarningType) earningTypeTable.get(earningTypeID);
      if (et == null || (et.getCachedTime() + ttl <= System.currentTimeMillis()))
	  {
	    EarningTypeSyncHome eth = (EarningTypeSyncHome)
	        EJBHomeFactory.getFactory().lookUpHome("obritix/earningtype",
	        EarningTypeSyncHome.class);
	        
	    EarningTypeSync ets = eth.create();
	    et = ets.getEarningType(earningTypeID);
	    et.setCachedTime(System.currentTimeMillis());
	    earningTypeTable.put(earningTypeID, et);
	  }
      return et;
    } catch (NamingException e) {
	    throw new BbmFinderException(e);
    } catch (CreateException e) {
        throw new BbmFinderException(e);
    } catch (JdmoException e) {
        throw new BbmFinderException(e);
    } catch (RemoteException e) {
        throw new BbmFinderException(e);
    }
  }

  /**
   * Passes the whole collection to the bean in one call; nothing is read from or written to the
   * cache.
   */
  public static Collection getEarningType(Collection earningTypeCol)
  throws BbmFinderException
  {
    try {
        EarningTypeSyncHome eth = (EarningTypeSyncHome)
            EJBHomeFactory.getFactory().lookUpHome("obritix/earningtype",
            EarningTypeSyncHome.class);
            
        EarningTypeSync ets = eth.create();
        return ets.getEarningType(earningTypeCol);
    } catch (NamingException e) {
        throw new BbmFinderException(e);
    } catch (CreateException e) {
        throw new BbmFinderException(e);
    } catch (JdmoException e) {
        throw new BbmFinderException(e);
    } catch (RemoteException e) {
        throw new BbmFinderException(e);
    }
  }

  /**
   * Uncached; every call goes to the bean.
   */
  public static EarningType[] getAllEarningTypes()
  throws BbmFinderException
  {
    try {
        EarningTypeSyncHome eth = (EarningTypeSyncHome)
            EJBHomeFactory.getFactory().lookUpHome("obritix/earningtype",
            EarningTypeSyncHome.class);
            
        EarningTypeSync ets = eth.create();
        return ets.getAllEarningTypes();
    } catch (NamingException e) {
        throw new BbmFinderException(e);
    } catch (CreateException e) {
        throw new BbmFinderException(e);
    } catch (JdmoException e) {
        throw new BbmFinderException(e);
    } catch (RemoteException e) {
        throw new BbmFinderException(e);
    }
  }

  /**
   * Uncached; sortColumn and ascending go to the bean unchanged.
   */
  public static Collection getAllEarningTypes(int sortColumn, boolean ascending)
  throws BbmFinderException
  {
    try {
        EarningTypeSyncHome eth = (EarningTypeSyncHome)
            EJBHomeFactory.getFactory().lookUpHome("obritix/earningtype",
            EarningTypeSyncHome.class);            
        EarningTypeSync ets = eth.create();
        return ets.getAllEarningTypes(sortColumn, ascending);
    } catch (NamingException e) {
        throw new BbmFinderException(e);
    } catch (CreateException e) {
        throw new BbmFinderException(e);
    } catch (JdmoException e) {
        throw new BbmFinderException(e);
    } catch (RemoteException e) {
        throw new BbmFinderException(e);
    }
  }

  /**
   * The bean assigns the ID, which is written back into the caller's object; that object is then
   * cached under it, so later reads return the same instance until it expires.
   */
  public static void insertEarningType(EarningType et)
  throws BbmCreateException
  {
    try {
      EarningTypeSyncHome eth = (EarningTypeSyncHome)
          EJBHomeFactory.getFactory().lookUpHome("obritix/earningtype",
          EarningTypeSyncHome.class);
      EarningTypeSync ets = eth.create();
      ID newId = ets.insertEarningType(et);
      et.setID(newId);
      et.setCachedTime(System.currentTimeMillis());
      earningTypeTable.put(newId, et);
    } catch (NamingException e) {
        throw new BbmCreateException(e);
    } catch (CreateException e) {
        throw new BbmCreateException(e);
    } catch (JdmoDuplicateKeyException e) {
        // A duplicate key gets its own exception type, so callers can tell it apart from other
        // create failures.
        throw new BbmCreateDuplicateKeyException(e);
    } catch (JdmoException e) {
        throw new BbmCreateException(e);
    } catch (RemoteException e) {
        throw new BbmCreateException(e);
    }
  }

  public static void removeEarningType(ID Id)
  throws BbmRemoveException
  {
    try {
        EarningTypeSyncHome eth = (EarningTypeSyncHome)
            EJBHomeFactory.getFactory().lookUpHome("obritix/earningtype",
            EarningTypeSyncHome.class);
            
        EarningTypeSync ets = eth.create();
        ets.removeEarningType(Id);
        // Eviction happens only after the bean call returns; if the remove throws, the cached
        // entry stays.
        earningTypeTable.remove(Id);
    } catch (NamingException e) {
        throw new BbmRemoveException(e);
    } catch (CreateException e) {
        throw new BbmRemoveException(e);
    } catch (JdmoException e) {
        throw new BbmRemoveException(e);
    } catch (RemoteException e) {
        throw new BbmRemoveException(e);
    }
  }

  public static void updateEarningType(EarningType et)
  throws BbmUpdateException
  {
    try {
        EarningTypeSyncHome eth = (EarningTypeSyncHome)
            EJBHomeFactory.getFactory().lookUpHome("obritix/earningtype",
            EarningTypeSyncHome.class);
            
        EarningTypeSync ets = eth.create();
        // The cache is refreshed with the caller's object only after the bean accepts the update,
        // keyed by that object's own ID.
        ets.updateEarningType(et);
        et.setCachedTime(System.currentTimeMillis());
        earningTypeTable.put(et.getId(), et);
    } catch (NamingException e) {
        throw new BbmUpdateException(e);
    } catch (CreateException e) {
        throw new BbmUpdateException(e);
    } catch (JdmoDuplicateKeyException e) {
        // Duplicate keys on update map to BbmUpdateDuplicateKeyException, mirroring insert.
        throw new BbmUpdateDuplicateKeyException(e);
    } catch (JdmoException e) {
        throw new BbmUpdateException(e);
    } catch (RemoteException e) {
        throw new BbmUpdateException(e);
    }
  }
  
}
