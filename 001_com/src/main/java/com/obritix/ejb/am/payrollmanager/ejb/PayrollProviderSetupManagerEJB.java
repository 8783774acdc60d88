/*
 * Reads and maintains payroll provider setups held across the DATASOURCE,
 * DATASOURCEPAYROLLPROVIDER, PAYROLLEARNINGTYPE and PAYROLLEXPORTCONFIG tables, and reads provider
 * config files through PayrollProviderConfigBuilder. Each public method brackets its work with
 * methodStart and methodFinish, opens its own Jdmo, and rethrows database errors as AmException,
 * or as a create or update duplicate-key exception where a duplicate key is caught. A payroll
 * provider data source reuses the ID of the DATASOURCE row it extends, so deleting, renaming and
 * filtering on ISDELETED all go through that shared ID. Setup replaces a provider's export config
 * rows in three steps on one Jdmo: update the version, delete the old rows, then batch-insert the
 * new ones. Reads of export config fall back to parsing the provider's config file when the table
 * holds no rows.
 */
package com.obritix.ejb.am.payrollmanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoDuplicateKeyException;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.common.logging.Priority;
import com.obritix.ejb.am.Log;
import com.obritix.ejb.am.base.AmCreateDuplicateKeyException;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.base.AmUpdateDuplicateKeyException;
import com.obritix.ejb.am.payrollmanager.model.DataSourcePayrollProvider;
import com.obritix.ejb.am.payrollmanager.model.PayrollEarningTypeMapping;
import com.obritix.ejb.am.payrollmanager.model.PayrollExportConfig;
import com.obritix.ejb.am.payrollmanager.model.PayrollProvider;
import com.obritix.ejb.am.payrollmanager.util.PayrollProviderConfigBuilder;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.datasource.ejb.DataSourceManager;
import com.obritix.ejb.bbm.datasource.model.DataSource;
import com.obritix.ejb.bbm.datasourcetype.model.DataSourceType;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Session bean with no instance state beyond what the base class keeps; each public method is
 * independent and cleans up its own Jdmo in a finally block.
 */
public class PayrollProviderSetupManagerEJB extends SessionEJBBase {
    public PayrollProviderSetupManagerEJB() {
        // Registers this class's name with the base session bean when the instance is constructed.
        super.init(PayrollProviderSetupManagerEJB.class.getName());
    }
    
    /**
     * Static, so every instance shares one logging category; getCategory hands it to the base
     * class.
     */
    private static Category m_cat = Log.initCategory(PayrollProviderSetupManagerEJB.class.getName());
    @Override
    protected Category getCategory() {
        return m_cat;
    }
    
    /**
     * Returns a Collection of PayrollProvider objects.
     * 
     * @return a Collection of PayrollProvider objects
     */
    public Collection getAllPayrollProviders() throws AmException {
        methodStart("getAllPayrollProviders");
        Jdmo jdmo = null;
        JdmoRowset rs = null;
        HashMap map = new HashMap();
        try {
            jdmo = new Jdmo();
            // The outer join keeps providers that have no DATASOURCEPAYROLLPROVIDER row; for them
            // B.ID comes back null. getOuterJoin supplies the join operator for the database in
            // use.
            String pStmt = 
            "select A.ID, A.NAME, CONFIGFILENAME, FORMATTERFILENAME, A.DESCRIPTION, B.ID " +
            "from PAYROLLPROVIDER A, DATASOURCEPAYROLLPROVIDER B " +
            "where B.PAYROLLPROVIDERID " + jdmo.getOuterJoin() + " A.ID";
            JdmoQuery jQuery1 = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
            rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            while (rs.next()) {
                ID id = rs.getID(1);
                // A provider linked to several data sources comes back once per link, so only its
                // first row builds an object. Example: provider 7 with two links gives two rows,
                // one PayrollProvider, and isConfigured true; a provider with no links gives one
                // row with a null B.ID and isConfigured false.
                if (map.get(id) == null) {
                    PayrollProvider pp = new PayrollProvider(id, rs.getString(2), rs.getString("CONFIGFILENAME"), rs.getString("FORMATTERFILENAME"), rs.getString(5));
                    pp.setIsConfigured(rs.getID(6) != null);
                    map.put(id, pp);
                }
            }
            
            // With no rows the result is the shared immutable empty list, so callers must not add
            // to it; otherwise the order follows HashMap iteration, not the query.
            if (map.isEmpty()) {
                return Collections.emptyList();
            } else {
                return (new ArrayList(map.values()));
            }
        } catch (JdmoException e) {
            // Logged first, then wrapped so callers only ever see AmException.
            handleException(e, false);
            throw new AmException(e);
        } finally {
            // A failure while closing is swallowed so cleanUp and methodFinish still run.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (jdmo != null) {
                jdmo.cleanUp();
            }
            this.methodFinish();
        }
    }
    
    /**
     * Returns the version of given Pay Roll Provider Config file.
     * 
     * @param ppID ID of PayrollProvider
     * @return String of version number
     * @throws AmException
     */
    public String getConfigVersionByPayrollProviderID(ID ppID) throws AmException {
        methodStart("getConfigLocationByPayrollProviderID", ppID);
        Jdmo jdmo = null;
        JdmoRowset rs = null;
        try {
            jdmo = new Jdmo();
            String pStmt = "select CONFIGFILENAME from PAYROLLPROVIDER where ID=?";
            JdmoQuery jQuery1 = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
            jQuery1.setParID(1, ppID);
            rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            if (rs.next()) {
                // The version is read from the config file named on the provider row. No row for
                // ppID gives null. Because the catch below takes any Exception, a file read error
                // also reaches the caller as AmException.
                return PayrollProviderConfigBuilder.getVersion(rs.getString("CONFIGFILENAME"));
            } else {
                return null;
            }
        } catch (Exception e) {
            handleException(e, false);
            throw new AmException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (jdmo != null) {
                jdmo.cleanUp();
            }
            this.methodFinish();
        }
    }
    
    /**
     * Returns a Collection of PayrollProviderDataSource
     * 
     * @return a <code>Collection</code> of PayrollProviderDataSource objects
     * 
     */
    public Collection findAllPayrollProviderDataSources() throws AmException {
        methodStart("findAllPayrollProviderDataSources");
        Jdmo jdmo = null;
        JdmoRowset rs = null;
        // Capacity 5 is only a sizing hint; the list grows with the rows.
        Collection col = new ArrayList(5);
        try {
            jdmo = new Jdmo();
            // The inner joins return only links whose data source is not flagged deleted and whose
            // provider exists. Both DATASOURCE and PAYROLLPROVIDER have a NAME column, so the loop
            // reads them by position: column 2 is the data source name and column 4 the provider
            // name.
            String pStmt = "select a.ID, b.NAME, b.DESCRIPTION, c.NAME, DATASOURCEID, PAYROLLPROVIDERID, EXPORTDESTINATION, CONFIGFILEVERSION from DATASOURCEPAYROLLPROVIDER a, DATASOURCE b, PAYROLLPROVIDER c where a.DATASOURCEID = b.ID and b.ISDELETED = 0 and a.PAYROLLPROVIDERID = c.ID";
            JdmoQuery jQuery1 = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
            rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            while (rs.next()) {
                ID dsppID = rs.getID("ID");
                DataSourcePayrollProvider dspp = new DataSourcePayrollProvider(dsppID, rs.getID("DATASOURCEID"), rs.getID("PAYROLLPROVIDERID"), rs.getString("EXPORTDESTINATION"), rs.getString("CONFIGFILEVERSION"));
                dspp.setDataSourceName(rs.getString(2));
                dspp.setPayrollProviderName(rs.getString(4));
                dspp.setDescription(rs.getString("DESCRIPTION"));

                col.add(dspp);
            }
            // Every link is collected before this query runs. The query is prepared once and rerun
            // for each link with a new parameter; columns 1 and 2 are both NAME, so they are read
            // by position.
            String pStmt2 = "select a.NAME, b.NAME, a.ID, EARNINGTYPEID from PAYROLLEARNINGTYPE a, EARNINGTYPE b where a.DATASOURCEPAYROLLPROVIDERID=? and a.EARNINGTYPEID=b.ID";
            JdmoQuery jQuery2 = jdmo.createQuery(pStmt2, JdmoQuery.TYPE_PREPARED);
            for (Iterator it = col.iterator(); it.hasNext();) {
                DataSourcePayrollProvider dspp = (DataSourcePayrollProvider)it.next();
                ID dsppID = dspp.getID();
                jQuery2.setParID(1, dsppID);
                JdmoRowset rs2 = jdmo.createRowset(jQuery2, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                ArrayList mapping = new ArrayList();
                while (rs2.next()) {
                    PayrollEarningTypeMapping petm = new PayrollEarningTypeMapping(rs2.getID("ID"), dsppID, rs2.getID("EARNINGTYPEID"), rs2.getString(2), rs2.getString(1));
                    mapping.add(petm);
                }
                // A link with no earning types keeps its mapping unset rather than getting an
                // empty list.
                if (!mapping.isEmpty()) {
                    dspp.setMapping(mapping);
                }
                // This calls the public getPayrollExportConfig, which opens its own Jdmo and, when
                // the table has no rows, parses the config file. Every listed link therefore gets
                // a config, even one that was never set up.
                dspp.setConfig(getPayrollExportConfig(dsppID));
            }
            return col;
        } catch (JdmoException e) {
            handleException(e, false);
            throw new AmException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (jdmo != null) {
                jdmo.cleanUp();
            }
            this.methodFinish();
        }
    }
    
    /**
     * Returns a Map of DataSourcePayrollProvider ID, keyed by [DATASOURCE]NAME
     * 
     * @return a <code>HashMap</code> of DataSourcePayrollProvider ID
     * 
     */
    public HashMap getAllPayrollProviderDataSources() throws AmException {
        methodStart("getAllPayrollProviderDataSources");
        Jdmo jdmo = null;
        JdmoRowset rs = null;
        HashMap map = new HashMap();
        try {
            jdmo = new Jdmo();
            // The data source type filter is bound as a fixed int. The map goes from data source
            // name to link ID; when two rows share a name, the later row overwrites the earlier
            // one.
            String pStmt = "select B.ID, A.NAME from DATASOURCE A, DATASOURCEPAYROLLPROVIDER B where A.DATASOURCETYPEID =? and A.ID = B.DATASOURCEID and A.ISDELETED=0";
            JdmoQuery jQuery1 = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
            jQuery1.setParInt(1, -27001);
            rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            while (rs.next()) {
                map.put(rs.getString(2), rs.getID(1));
            }
            return map;
        } catch (JdmoException e) {
            handleException(e, false);
            throw new AmException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (jdmo != null) {
                jdmo.cleanUp();
            }
            this.methodFinish();
        }
    }
    
    /**
     * Returns a DataSourcePayrollProvider indentified by dsppID. Including the 
     * DataSourcePayrollProvider object's PayrollEarningMapping objects.
     * 
     * @return a <code>DataSourcePayrollProvider</code> object
     * 
     */
    public DataSourcePayrollProvider getPayrollProviderDataSourceByID(ID dsppID) throws AmException {
        
        methodStart("getPayrollProviderDataSourceByID", dsppID);
        Jdmo jdmo = null;
        JdmoRowset rs = null;
        try {
            jdmo = new Jdmo();

            //Obtain PayrollProviderDataSource object from the db
            String pStmt = "select c.NAME, DATASOURCEID, PAYROLLPROVIDERID, EXPORTDESTINATION, CONFIGFILEVERSION, b.NAME, b.DESCRIPTION from DATASOURCEPAYROLLPROVIDER a, DATASOURCE b, PAYROLLPROVIDER c where a.DATASOURCEID = b.ID and b.ISDELETED = 0 and a.PAYROLLPROVIDERID = c.ID and a.ID = ?";
            JdmoQuery jQuery1 = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
            jQuery1.setParID(1, dsppID);
            rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            DataSourcePayrollProvider dspp = null;
            if (rs.next()) {
                // The caller's dsppID is used as the object's ID because the query does not select
                // a.ID.
                dspp = new DataSourcePayrollProvider(dsppID, rs.getID("DATASOURCEID"), rs.getID("PAYROLLPROVIDERID"), rs.getString("EXPORTDESTINATION"), rs.getString("CONFIGFILEVERSION"));
                dspp.setDataSourceName(rs.getString(6));
                dspp.setPayrollProviderName(rs.getString(1));
                dspp.setDescription(rs.getString("DESCRIPTION"));
            }
            if (dspp != null) {
                //Obtain a PayrollEarningTypeMapping collection under PayrollProviderDataSource object
                pStmt = "select a.NAME, b.NAME, a.ID, EARNINGTYPEID from PAYROLLEARNINGTYPE a, EARNINGTYPE b where a.DATASOURCEPAYROLLPROVIDERID=? and a.EARNINGTYPEID=b.ID";
                // This runs only when the link was found; as in the list method, the two NAME
                // columns are read by position.
                jQuery1 = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
                jQuery1.setParID(1, dsppID);
                rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                ArrayList mapping = new ArrayList();
                while (rs.next()) {
                    PayrollEarningTypeMapping petm = new PayrollEarningTypeMapping(rs.getID("ID"), dsppID, 
                                                                                   rs.getID("EARNINGTYPEID"), rs.getString(2), rs.getString(1));
                    mapping.add(petm);
                }
                // As in findAllPayrollProviderDataSources, an empty result leaves the mapping
                // unset.
                if (!mapping.isEmpty()) {
                    dspp.setMapping(mapping);
                }
            }
            return dspp;
        } catch (JdmoException e) {
            handleException(e, false);
            throw new AmException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (jdmo != null) {
                jdmo.cleanUp();
            }
            this.methodFinish();
        }
    }
    
    /**
     * Updates the name, description of DATASOURCE table, DATASOURCEPAYROLLPROVIDER 
     * and PAYROLLEARNINGTYPE tables.
     * 
     * @param dspp DataSourcePayrollProvider object
     * @param payrollEarningTypeMapping a <code>Collection</code> of 
     *        PayrollEarningTypeMapping objects
     */
    public void updatePayrollProviderDataSource(DataSourcePayrollProvider dspp, 
                                            Collection payrollEarningTypeMapping) throws AmException {
        methodStart("updatePayrollProviderDataSource", dspp, payrollEarningTypeMapping);
        // One Jdmo carries all the updates, deletes and the queued inserts of this call.
        Jdmo jdmo = new Jdmo();
        try {
            //UPDATE DataSourcePayrollProvider basic info
            ID psID = dspp.getID();

            // The DATASOURCE row is addressed by getDataSourceID, while the
            // DATASOURCEPAYROLLPROVIDER row below is addressed by getID.
            String pStmt = "update DATASOURCE set NAME=?, DESCRIPTION=? where ID = ?";
            Object[] param = new Object[3];
            param[0] = dspp.getDataSourceName();
            if (dspp.getDescription() != null) {
                param[1] = dspp.getDescription();
            } else {
                // A null description is bound as a VARCHAR-typed null, so the column is set to SQL
                // NULL with an explicit type.
                param[1] = new JdmoParam(null, Types.VARCHAR);
            }
            param[2] = dspp.getDataSourceID();
            // executePCommand runs the statement at once, unlike addBatchInsert, which only queues
            // a row until executeBatch.
            jdmo.executePCommand(pStmt, param); //execute immediate

            // When config is attached, the version of its first element replaces whatever version
            // dspp carried. A non-null but empty collection makes next() throw
            // NoSuchElementException, which is not among the caught types.
            Collection payrollProviderConfig = dspp.getConfig();
            if (payrollProviderConfig != null) {
                dspp.setVersion(((PayrollExportConfig)payrollProviderConfig.iterator().next()).getVersion());
            }
            
            pStmt = "update DATASOURCEPAYROLLPROVIDER set PAYROLLPROVIDERID=?, EXPORTDESTINATION=?, CONFIGFILEVERSION=? where ID=?";
            param = new Object[4];
            param[0] = dspp.getPayrollProviderID();
            if (dspp.getExportDestination() != null) {
                param[1] = dspp.getExportDestination();
            } else {
                param[1] = new JdmoParam(null, Types.VARCHAR);
            }

            if (dspp.getVersion() != null) {
                param[2] = dspp.getVersion();
            } else {
                param[2] = new JdmoParam(null, Types.VARCHAR);
            }
            param[3] = psID;
            jdmo.executePCommand(pStmt, param);
            
            //UPDATE PAYROLLEARNINGTYPE mapping batch info
            if (payrollEarningTypeMapping != null && !payrollEarningTypeMapping.isEmpty()) {
                if (psID != null) {
                    // The same map serves every insert and is cleared after each queued row, so
                    // one mapping's columns never carry into the next.
                    HashMap map = new HashMap(3);
                    for (Iterator it = payrollEarningTypeMapping.iterator(); it.hasNext();) {
                        PayrollEarningTypeMapping petm = (PayrollEarningTypeMapping)it.next();
                        if (petm.getID() == null) { //insert row for a new mapping
                            map.put("NAME", petm.getPayrollEarningType());
                            map.put("DATASOURCEPAYROLLPROVIDERID", psID);
                            map.put("EARNINGTYPEID", petm.getEarningTypeID());
                            jdmo.addBatchInsert("PAYROLLEARNINGTYPE", map);
                            map.clear();
                        } else { //update existing payroll earning type
                            if (petm.getPayrollEarningType() != null) {
                                pStmt = "update PAYROLLEARNINGTYPE set NAME=? where ID=?";
                                param = new Object[2];
                                param[0] = petm.getPayrollEarningType();
                                param[1] = petm.getID();
                                jdmo.executePCommand(pStmt, param);
                            } else {
                                //Unlink PayrollExportConfig rows and delete the payroll earning type if its name is null
                                String pStmt2 = "update PAYROLLEXPORTCONFIG set PAYROLLEARNINGTYPEID=null, SEQUENCENUM=0, ISEXPORTED=0 where PAYROLLEARNINGTYPEID=?";
                                Object[] param2 = new Object[1];
                                param2[0] = petm.getID();
                                jdmo.executePCommand(pStmt2, param2);
                                
                                pStmt2 = "delete PAYROLLEARNINGTYPE where ID=?";
                                jdmo.executePCommand(pStmt2, param2);
                            }
                        }
                    }
                    // Queued inserts run only here, after all renames and deletes in the loop have
                    // already executed; a null psID skips the whole mapping step.
                    jdmo.executeBatch();
                }
            } //end of if payrollEarningTypeMapping is not null
            
        } catch (JdmoDuplicateKeyException e) {
            // Duplicate keys are logged at INFO and surfaced as AmUpdateDuplicateKeyException, so
            // callers can tell a name clash from other database failures.
            handleException(Priority.INFO, e);
            throw new AmUpdateDuplicateKeyException(e);
        } catch (JdmoException e) {
            handleException(e);
            throw new AmException(e);
        } finally {
            if (jdmo != null) {
                jdmo.cleanUp();
            }
            this.methodFinish();
        }
    }
    
    /**
     * Creates a new PayrollProviderDataSource with PayrollEarningTypeMapping 
     * objects
     * 
     * @param dspp a <code>DataSourcePayrollProvider</code> object
     * @param payrollEarningTypeMapping a <code>Collection</code> of 
     *        PayrollEarningTypeMapping objects
     * @return a <code>ID</code>
     * 
     */
    public ID createPayrollProvider(DataSourcePayrollProvider dspp, 
                                           Collection payrollEarningTypeMapping) throws AmException {
        methodStart("createPayrollProvider", dspp, payrollEarningTypeMapping);
        Jdmo jdmo = null;
        JdmoRowset rs = null;
        try {
            //First of all create DataSource object, since it is base class for DSPP
            DataSource ds = new DataSource();
            ds.setName(dspp.getDataSourceName());
            ds.setDescription(dspp.getDescription());
            ds.setTimeZone(TimeZone.getDefault());
            ds.setDataSourceTypeID(DataSourceType.ID_PAYROLLPROVIDER);
            DataSourceManager dsm = BbmManagerFactory.getDataSourceManager();
            ID dsID = dsm.createDataSource(ds);

            
            //Then set the rest of required info for DSPP
            jdmo = new Jdmo();
            // A single map is reused for every insert and cleared before each row.
            HashMap map = new HashMap();
            //Create DataSourcePayrollProvider row
            map.clear();
            //Reuses the DataSource ID since this is part of inheritance
            map.put("ID", dsID);
            map.put("DATASOURCEID", dsID);
            map.put("PAYROLLPROVIDERID", dspp.getPayrollProviderID());
            if (dspp.getExportDestination() != null) {
                // EXPORTDESTINATION and CONFIGFILEVERSION are left out of the insert when null.
                map.put("EXPORTDESTINATION", dspp.getExportDestination());
            }

            Collection payrollProviderConfig = dspp.getConfig();
            if (payrollProviderConfig != null) {
                // As in the update method, the first config element's version wins, and a non-null
                // empty collection throws.
                dspp.setVersion(((PayrollExportConfig)payrollProviderConfig.iterator().next()).getVersion());
            }

            if (dspp.getVersion() != null) {
                map.put("CONFIGFILEVERSION", dspp.getVersion());
            }
            // The ID returned by addBatchInsert is the method's result. The batch runs immediately
            // so this row exists before the earning type rows are inserted.
            ID dsppID = jdmo.addBatchInsert("DATASOURCEPAYROLLPROVIDER", map);
            jdmo.executeBatch();
            
            //Create PayrollEarningTypeMapping rows after the DataSourcePayrollProvider row exists
            if (payrollEarningTypeMapping != null && payrollEarningTypeMapping.size() != 0) {
                for (Iterator it = payrollEarningTypeMapping.iterator(); it.hasNext();) {
                    map.clear();
                    PayrollEarningTypeMapping petm = (PayrollEarningTypeMapping)it.next();
                    map.put("EARNINGTYPEID", petm.getEarningTypeID());
                    // Earning types are linked through dsID, which is the same value that was
                    // given to the new row's ID column above.
                    map.put("DATASOURCEPAYROLLPROVIDERID", dsID);
                    map.put("NAME", petm.getPayrollEarningType());
                    // The map is cleared at the top of each pass, so each earning type row is
                    // built fresh.
                    jdmo.addBatchInsert("PAYROLLEARNINGTYPE", map);
                }
                jdmo.executeBatch();
            }
            return dsppID;
        } catch (JdmoDuplicateKeyException e) {
            handleException(Priority.INFO, e);
            throw new AmCreateDuplicateKeyException(e);
        } catch (JdmoException e) {
            handleException(e);
            throw new AmException(e);
        } catch (Exception e) {
            handleException(e);
            throw new AmException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (jdmo != null) {
                jdmo.cleanUp();
            }
            this.methodFinish();
        }
    }
    
    /**
     * Setup Payroll Provider by creating given Payroll Export Config objects
     * to PAYROLLEXPORTCONFIG table, along with payroll provider config file's
     * version string update in DATASOURCEPAYROLLPROVIDER table.
     * 
     * @throws AmException if DataSourcePayrollProvider object is not found
     */
    public void setupPayrollProvider(ID dsppID, String version, Collection payrollProviderConfig)
        throws AmException {
        methodStart("setupPayrollProvider", dsppID, version, payrollProviderConfig);

        // A null ID or an empty config returns without changing anything and without an error.
        if (dsppID == null || payrollProviderConfig == null || payrollProviderConfig.size() == 0) {
            return;
        }
        
        // The one Jdmo is passed to all three helpers. The order matters: the version update
        // proves the row exists, the delete clears the old rows, and the insert adds the new ones,
        // so running setup again replaces the rows instead of adding duplicates.
        Jdmo jdmo = new Jdmo();
        try {
            //1. Update the config version of the PayrollProviderDataSource; no row means it does not exist
            if( 0 == updateDataSourcePayrollProviderVersion(dsppID, version, jdmo) ) {
                // executePCommand reported zero updated rows, meaning no DATASOURCEPAYROLLPROVIDER
                // row has this ID.
                throw new AmException("DataSourcePayrollProvider not exist");
            }
            
            //2. if exits, remove all PayrollExportConfig rows using PayrollProviderDataSourceID
            removePayrollExportConfig(dsppID, jdmo);
            
            //3.  Create new PayrollExportConfig rows
            createPayrollExportConfig(dsppID, payrollProviderConfig, jdmo);
        } catch (JdmoDuplicateKeyException e) {
            // A duplicate key during the insert step is reported as AmCreateDuplicateKeyException.
            handleException(Priority.INFO, e);
            throw new AmCreateDuplicateKeyException(e);
        } catch (JdmoException e) {
            handleException(e);
            throw new AmException(e);
        } finally {
            if (jdmo != null) {
                jdmo.cleanUp();
            }
            this.methodFinish();
        }
    }
    
    /**
     * Takes the link ID and version from the first element only, then inserts every element under
     * that first element's link ID, whatever link ID the others carry. If the first element's link
     * ID is null, nothing is changed and no error is raised.
     */
    public void setupPayrollProvider(Collection payrollProviderConfig) throws AmException {
        methodStart("setupPayrollProvider", payrollProviderConfig);
        
        if (payrollProviderConfig == null || payrollProviderConfig.size() == 0) {
            return;
        }
        Iterator it = payrollProviderConfig.iterator(); //Get the first PayrollExportConfig to obtain PayrollProviderDataSourceID
        // A non-empty collection is guaranteed by the check above, so next() always returns an
        // element.
        PayrollExportConfig pec = (PayrollExportConfig)it.next();
        Jdmo jdmo = new Jdmo();
        try {
            //1. Update the config version of the PayrollProviderDataSource; no row means it does not exist
            if (pec.getPayrollProviderDataSourceID() != null) {
                if( 0 == updateDataSourcePayrollProviderVersion(pec.getPayrollProviderDataSourceID(), pec.getVersion(), jdmo) ) {
                    throw new AmException("DataSourcePayrollProvider not exist");
                }
                //2. if exits, remove all PayrollExportConfig rows using PayrollProviderDataSourceID
                removePayrollExportConfig(pec.getPayrollProviderDataSourceID(), jdmo);
                
                //3.  Create new PayrollExportConfig rows
                createPayrollExportConfig(pec.getPayrollProviderDataSourceID(), payrollProviderConfig, jdmo);
            }
        } catch (JdmoDuplicateKeyException e) {
            handleException(Priority.INFO, e);
            throw new AmCreateDuplicateKeyException(e);
        } catch (JdmoException e) {
            handleException(e);
            throw new AmException(e);
        } finally {
            if (jdmo != null) {
                jdmo.cleanUp();
            }
            this.methodFinish();
        }
    }
    
    /**
     * Queues one PAYROLLEXPORTCONFIG insert per element, then runs them together in a single
     * executeBatch. It throws JdmoException to the public setup methods, which wrap it.
     */
    private void createPayrollExportConfig(ID dsppID, Collection payrollProviderConfig, Jdmo jdmo) 
        throws JdmoException {
        //Create new PayrollExportConfig rows
        HashMap map = new HashMap(10);
        for (Iterator it = payrollProviderConfig.iterator(); it.hasNext();) {
            PayrollExportConfig pec = (PayrollExportConfig)it.next();
            map.clear();
            map.put("DATASOURCEPAYROLLPROVIDERID", dsppID);
            
            // Optional columns are simply left out of the insert when their value is absent.
            if (pec.getPayrollEarningTypeID() != null) {
                map.put("PAYROLLEARNINGTYPEID", pec.getPayrollEarningTypeID());
            }
                
            map.put("FIELDNAME", pec.getFieldName());
            // The field type is boxed as a Short for the column map.
            map.put("FIELDTYPE", new Short(pec.getFieldType()));
            if (pec.getDisplayName() != null) {
                map.put("DISPLAYNAME", pec.getDisplayName());
            }
            // A sequence of 0 counts as unset, so SEQUENCENUM is left out of the insert.
            if (pec.getSequence() != 0) {
                map.put("SEQUENCENUM", new Integer(pec.getSequence()));
            }
            if (pec.getValue() != null) {
                map.put("FIELDVALUE", pec.getValue());
            }
            
            // The three flags are converted through JdmoParam.getObject rather than put in as Java
            // booleans.
            map.put("ISMANDATORY", JdmoParam.getObject(pec.isMandatory()));
            map.put("ISEXPORTED", JdmoParam.getObject(pec.isExported()));
            map.put("ISPEREXPORT", JdmoParam.getObject(pec.isPerExport()));
            jdmo.addBatchInsert("PAYROLLEXPORTCONFIG", map);
        }
        jdmo.executeBatch();
    }
    
    /**
     * Removes payroll provider data source object by flagging its DATASOURCE
     * row as deleted.
     */
    public void removePayrollProviderDataSource(ID dsppID) throws AmException {
        // Soft delete: the DATASOURCE row whose ID equals dsppID is flagged ISDELETED = 1. This
        // relies on the link sharing its data source's ID, as createPayrollProvider sets it up.
        // The link, earning type and export config rows stay in place, but the lookups here that
        // filter ISDELETED = 0 no longer return the link.
        methodStart("removePayrollProviderDataSource", dsppID);

        Jdmo jdmo = new Jdmo();

        String pStmt = "update DATASOURCE set ISDELETED=1 where ID=?";
        Object[] param = new Object[1];
        param[0] = dsppID;
        try {
            jdmo.executePCommand(pStmt, param);
        } catch (JdmoException e) {
            handleException(e);
            throw new AmException(e);
        } finally {
            if (jdmo != null) {
                jdmo.cleanUp();
            }
            this.methodFinish();
        }
    }
    
    private void removePayrollExportConfig(ID dsppID, Jdmo jdmo) 
        throws JdmoException {
        // Deletes every export config row of the link; none existing is not an error.
        String pStmt = "delete PAYROLLEXPORTCONFIG where DATASOURCEPAYROLLPROVIDERID = ?";
        Object[] param = new Object[1];
        param[0] = dsppID;
        jdmo.executePCommand(pStmt, param);
    }
    
    /**
     * Returns the updated row count from executePCommand; 0 tells the setup methods that the link
     * does not exist. A null version sets the column to a typed SQL NULL.
     */
    private int updateDataSourcePayrollProviderVersion(ID dsppID, String version, Jdmo jdmo) throws JdmoException {
        String pStmt = "update DATASOURCEPAYROLLPROVIDER set CONFIGFILEVERSION = ? where ID = ?";
        Object[] param = new Object[2];
        if (version != null) {
            param[0] = version;
        } else {
            param[0] = new JdmoParam(null, Types.VARCHAR);
        }
        param[1] = dsppID;
        return jdmo.executePCommand(pStmt, param);
    }

    /**
     * Returns the version string of payroll provider config file from the
     * file
     * 
     * @param location String of payroll provider file location
     * @return String of version
     * @throws AmException
     */
    public String getPayrollExportConfigVersionFromXML(String location) throws AmException {
        // Reads the version straight from the file at location, without touching the database.
        methodStart("getPayrollExportConfigVersionFromXML", location);
        try {
            return PayrollProviderConfigBuilder.getVersion(location);
        } catch (IOException e) {
            Object[] param = new Object[1];
            param[0] = location;
            // File errors are logged under a message key with the location as its parameter before
            // being wrapped.
            handleException("PAYROLLMANAGER_FILE_ERROR", param, e, false);
            throw new AmException(e);
        } catch (Exception e) {
            handleException(e, false);
            throw new AmException(e);
        } finally {
            this.methodFinish();
        }
    }
    
    /**
     * Returns a List of PayrollExportConfig objects from PAYROLLEXPORTCONFIG table,
     * or parsed from the config file if the table has no rows for it.
     * 
     * Sorted by SEQUENCENUM and FIELDNAME from db table.
     * 
     * @param dsppID ID of DataSourcePayrollProvider
     * 
     * @return List of PayrollExportConfig objects
     */
    public List getPayrollExportConfig(ID dsppID) throws AmException {
        methodStart("getPayrollExportConfig", dsppID);
        JdmoRowset rs = null;
        Jdmo jdmo = new Jdmo();
        try {
            // The join to DATASOURCEPAYROLLPROVIDER adds the link's CONFIGFILEVERSION to every
            // row. Sorting by SEQUENCENUM then FIELDNAME fixes the order in which duplicate field
            // names get numbered.
            String pStmt = "select A.ID, FIELDNAME, FIELDTYPE, DISPLAYNAME, SEQUENCENUM, ISMANDATORY, " +
                "ISEXPORTED, ISPEREXPORT, FIELDVALUE, PAYROLLEARNINGTYPEID, CONFIGFILEVERSION from " +
                "PAYROLLEXPORTCONFIG A, DATASOURCEPAYROLLPROVIDER B where DATASOURCEPAYROLLPROVIDERID = ? "+
                "and B.ID = DATASOURCEPAYROLLPROVIDERID order by SEQUENCENUM, FIELDNAME asc";
            JdmoQuery jQuery1 = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
            jQuery1.setParID(1, dsppID);
            rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            List config = new ArrayList();
            
            //PayrollExportConfig uniqueNum counter per field name
            HashMap map = new HashMap();
            while (rs.next()) {
                String fName = rs.getString("FIELDNAME");
                PayrollExportConfig pec = new PayrollExportConfig(rs.getID(1),
                                                                    dsppID,
                                                                    rs.getID("PAYROLLEARNINGTYPEID"),
                                                                    fName,
                                                                    rs.getShort("FIELDTYPE"),
                                                                    rs.getString("FIELDVALUE"),
                                                                    rs.getString("DISPLAYNAME"),
                                                                    rs.getInt("SEQUENCENUM"),
                                                                    rs.getBoolean("ISMANDATORY"),
                                                                    rs.getBoolean("ISEXPORTED"),
                                                                    rs.getBoolean("ISPEREXPORT"));
                                                                    
                // The first row with a given field name gets 0, and each later row with that name
                // gets one more. Example: rows in order A, B, A, A get uniqueNum 0, 0, 1 and 2.
                Integer counter = (Integer) map.get(fName);
                int counterNum = (counter == null) ? 0 : counter.intValue();
                if (counter == null) {
                    map.put(fName, new Integer(counterNum));
                } else {
                    counterNum++;
                    map.put(fName, new Integer(counterNum));
                }
                pec.setVersion(rs.getString("CONFIGFILEVERSION"));
                pec.setUniqueNum(counterNum);
                
                config.add(pec);
            }
            // A link that was never set up still returns the fields parsed from its provider's
            // config file.
            if (config.isEmpty()) { //If no rows returned from db, get config object from XML file.
                return getPayrollExportConfigFromXML(dsppID);
            }
            return config;
        } catch (JdmoException e) {
            handleException(e, false);
            throw new AmException(e);
        } catch (Exception e) {
            handleException(e, false);
            throw new AmException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (jdmo != null) {
                jdmo.cleanUp();
            }
            this.methodFinish();
        }
    }

    /**
     * Returns a List of PayrollExportConfig objects parsed from the config file
     * of the given DSPP ID, with dsppID embedded in PayrollExportConfig objects.
     * 
     * @param dsppID a <code>ID</code> of PayrollProviderDataSource
     * 
     * @return a <code>List</code> of PayrollExportConfig objects
     * @throws AmException
     */
    public List getPayrollExportConfigFromXML(ID dsppID) throws AmException {
        methodStart("getPayrollExportConfigFromXML", dsppID);
        String location = null;
        try {
            // The location is null when there is no such link or its provider has no file name,
            // and then the result is an empty list.
            location = getConfigLocation(dsppID);
            if (location != null) {
                return PayrollProviderConfigBuilder.parse(location, dsppID);
            } else {
                return new ArrayList(1);
            }
        } catch (IOException e) {
            Object[] param = new Object[1];
            param[0] = location;
            // As in getPayrollExportConfigVersionFromXML, a file error is logged with the location
            // before being wrapped.
            handleException("PAYROLLMANAGER_FILE_ERROR", param, e, false);
            throw new AmException(e);
        } catch (Exception e) {
            handleException(e, false);
            throw new AmException(e);
        } finally {
            this.methodFinish();
        }
    }
    
    /**
     * Helper with its own Jdmo and no methodStart. Its JdmoException goes to
     * getPayrollExportConfigFromXML, which wraps it.
     */
    private String getConfigLocation(ID dsppID) throws JdmoException {
        JdmoRowset rs = null;
        Jdmo jdmo = new Jdmo();
        try {
            // The join goes from the link to its provider to find the provider's config file name.
            String pStmt = "select CONFIGFILENAME from PAYROLLPROVIDER A, DATASOURCEPAYROLLPROVIDER B where B.PAYROLLPROVIDERID = A.ID and B.ID = ?";
            JdmoQuery jQuery1 = jdmo.createQuery(pStmt, JdmoQuery.TYPE_PREPARED);
            jQuery1.setParID(1, dsppID);
            rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            if (rs.next()) {
                return rs.getString("CONFIGFILENAME");
            }
            return null;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            jdmo.cleanUp();
        }
    }
}
