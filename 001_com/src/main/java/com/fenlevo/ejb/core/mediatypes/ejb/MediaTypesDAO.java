/*
 * Reads and updates rows of the media table through a Jdmo that the caller supplies and later
 * cleans up. Reads turn each row into a MediaType built from its id, sid, name and timeunit
 * columns. Updates issue one statement per map entry, matched by either id or sid. Every failure
 * is wrapped in CoreFinderException or CoreUpdateException.
 */
package com.fenlevo.ejb.core.mediatypes.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.fenlevo.ejb.core.base.CoreFinderException;
import com.fenlevo.ejb.core.base.CoreUpdateException;
import com.fenlevo.ejb.core.mediatypes.model.MediaType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediaTypesDAO
{
    /**
     * The caller owns this connection: the manager EJB creates it and calls cleanUp in its finally
     * block.
     */
    private Jdmo m_dmo;

    public MediaTypesDAO(Jdmo dmo)
    {
        m_dmo = dmo;
    }

    public Collection getObjects() throws CoreFinderException
    {
        ArrayList list = new ArrayList();

        try {

            JdmoRowset rs = m_dmo.createRowset("select id, sid, name, timeunit from media");

            while (rs.next()) {

                // The id is read as a String and the sid as an ID, in the order the MediaType
                // constructor takes them.
                MediaType media = new MediaType(rs.getString(1), rs.getID(2), rs.getString(3), rs.getInt(4));
                list.add(media);

            }

            // If the table is empty, this returns an empty list; any exception part way through
            // drops the list and is rethrown as CoreFinderException.
            return list;
        } catch (Exception ex) {
            throw new CoreFinderException(ex);
        }
    }

    public MediaType getObjectByID(ID id) throws CoreFinderException
    {
        try {

            JdmoRowset rs = m_dmo.createRowset("select id, sid, name, timeunit from media where id = "
                + JdmoUtil.asSqlLiteral(id));

            // Gives null when no row matches, and uses only the first row if several match.
            if (!rs.next())
                return null;

            return new MediaType(rs.getString(1), rs.getID(2), rs.getString(3), rs.getInt(4));
        } catch (Exception ex) {
            throw new CoreFinderException(ex);
        }
    }

    public void updateTimeUnit(HashMap idTimeUnitMap) throws CoreUpdateException
    {
        try {

            Map.Entry entry = null;
            Iterator i = idTimeUnitMap.entrySet().iterator();

            while (i.hasNext()) {

                entry = (Map.Entry) i.next();
                // One update runs per entry, in HashMap iteration order; if one fails, the
                // remaining entries are skipped, while earlier statements have already been
                // issued.
                m_dmo.execute("update media set timeunit = "
                        + JdmoUtil.asSqlLiteral(entry.getValue())
                        + " where id = " + JdmoUtil.asSqlLiteral(entry.getKey()));

            }

        } catch (Exception ex) {
            throw new CoreUpdateException(ex);
        }
    }

    public void updateTimeUnitBYSID(HashMap idTimeUnitMap) throws CoreUpdateException
    {
        try {

            Map.Entry entry = null;
            Iterator i = idTimeUnitMap.entrySet().iterator();

            while (i.hasNext()) {

                entry = (Map.Entry) i.next();
                // Works like updateTimeUnit, but matches on the sid column; an empty map runs no
                // statements.
                m_dmo.execute("update media set timeunit = "
                        + JdmoUtil.asSqlLiteral(entry.getValue())
                        + " where sid = " + JdmoUtil.asSqlLiteral(entry.getKey()));

            }

        } catch (Exception ex) {
            throw new CoreUpdateException(ex);
        }
    }
}
