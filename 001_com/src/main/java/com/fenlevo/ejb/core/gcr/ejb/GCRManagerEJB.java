package com.fenlevo.ejb.core.gcr.ejb;

import com.fenlevo.ejb.core.gcr.model.GCREntry;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.Log;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * The GCRManager session bean: the component registry, the hooks (implementing classes) registered
 * under a type in GCRENTRY, in the regular or (env entry WIF) the what-if database. The callers
 * instantiate the hook of the first entry of the type they need (e.g. TIMEOFFHOURSMANAGER_BRIDGE,
 * SHIFT_SWAP_MANAGER); a type that nothing registers answers an empty collection.
 */
public class GCRManagerEJB extends SessionEJBBase implements SessionBean
{
	private static final long serialVersionUID = 1L;

	private static final String WHATIF_DATASOURCE = Jdmo.MAIN_DATASOURCE + "_wif";

	private static final String ENTRY_SELECT = "SELECT TYPE, HOOK FROM GCRENTRY WHERE TYPE=?";

	private static final Category m_cat = Log.initCategory(GCRManagerEJB.class.getName());

	/**
	 * Stays false unless the env entry WIF says otherwise, so without the entry the regular
	 * database is read.
	 */
	private boolean m_isWhatIf = false;

	public GCRManagerEJB()
	{
		super.init(GCRManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	public void onEjbCreate()
	{
		try {
			Context initialContext = new InitialContext();
			// A failed lookup goes to handleException below and leaves m_isWhatIf false.
			Boolean WIF = (Boolean) initialContext.lookup("java:comp/env/WIF");
			if (WIF != null) {
				m_isWhatIf = WIF.booleanValue();
			}
		} catch (Exception e) {
			handleException("onEjbCreate", e, false);
		}
	}

	private Jdmo getJdmo(boolean bTransactional)
	{
		return m_isWhatIf ? new Jdmo(WHATIF_DATASOURCE, bTransactional) : new Jdmo(bTransactional);
	}

	/**
	 * Returns the GCREntries registered under the type; empty when there is none.
	 */
	public Collection getGCREntryOfType(String type)
	{
		methodStart("getGCREntryOfType", type);
		// Non-transactional, since the registry is only read.
		Jdmo jdmo = getJdmo(false);
		try {
			JdmoQuery query = jdmo.createQuery(ENTRY_SELECT, JdmoQuery.TYPE_PREPARED);
			query.setParString(1, type);
			JdmoRowset rs = jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			Collection entries = new ArrayList();
			try {
				while (rs.next()) {
					// Every row of the type is returned. There is no ORDER BY, so which entry
					// comes first depends on the database.
					entries.add(new GCREntry(rs.getString(1), rs.getString(2)));
				}
			} finally {
				rs.close();
			}
			return entries;
		} catch (Exception e) {
			handleException("getGCREntryOfType", e, false);
			// EJBException is unchecked, so callers see no checked exception.
			throw new EJBException(e);
		} finally {
			// Runs on every path, after the rowset was closed.
			jdmo.cleanUp();
			methodFinish();
		}
	}
}
