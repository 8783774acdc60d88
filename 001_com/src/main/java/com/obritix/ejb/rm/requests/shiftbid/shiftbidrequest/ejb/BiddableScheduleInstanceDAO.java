package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectNode;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.RmDAORoot;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleInstance;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleInstanceFieldInfo;
import com.obritix.ejb.rm.util.DAOUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class  BiddableScheduleInstanceDAO
    extends RmDAORoot
{
    //------------------------------------------------------------
    // Constants
    //------------------------------------------------------------
    private static Category m_cat = Log.initCategory(BiddableScheduleDAO.class.getName());
    private static FieldInfo m_fieldInfo = new BiddableScheduleInstanceFieldInfo();
    /**
     * MessageFormat template: {0} gets the auction ID and {1} a ready-made IN list, both inserted
     * as text.
     */
    private static String m_queryForGetBidSchedIDsForPhanIDsTmpl
        = "SELECT " + BiddableScheduleInstanceFieldInfo.COLNAME_BIDDABLESCHEDULEID +
          " FROM " + BiddableScheduleInstanceDAO.m_fieldInfo.getTableName() +
          " WHERE " + BiddableScheduleInstanceFieldInfo.COLNAME_SHIFTBIDAUCTIONID + " = {0}" +
          " AND " + BiddableScheduleInstanceFieldInfo.COLNAME_PHANTOMWORKRESOURCEID + " IN {1}";
    /**
     * Parameterised with a single bind value, the auction ID.
     */
    private final String m_queryForGetPhanIDsForAuction
        = "SELECT " + BiddableScheduleInstanceFieldInfo.COLNAME_PHANTOMWORKRESOURCEID +
          " FROM " + BiddableScheduleInstanceDAO.m_fieldInfo.getTableName() +
          " WHERE " + BiddableScheduleInstanceFieldInfo.COLNAME_SHIFTBIDAUCTIONID + " = ?";

    //------------------------------------------------------------
    // Constructors and Initializers
    //------------------------------------------------------------
    /**
     * @param detailLevel
     */
    private void initClass(long detailLevel)
    {
        saveAndSetDetailLevel(detailLevel);
    }

    /**
     * Creates a new default BiddableScheduleInstanceDAO.
     * @param detailLevel
     *
     */
    public BiddableScheduleInstanceDAO(long detailLevel)
    {
        initClass(detailLevel);
    }

    /**
     * Creates a new default BiddableScheduleInstanceDAO.
     * @param dmo JDMO
     *
     */
    public BiddableScheduleInstanceDAO(Jdmo dmo)
    {
        super(dmo);
    }

    /**
     * Creates a new default BiddableScheduleInstanceDAO.
     * @param dmo
     * @param detailLevel
     *
     */
    public BiddableScheduleInstanceDAO(Jdmo dmo, long detailLevel)
    {
        super(dmo);
        initClass(detailLevel);
    }

    //------------------------------------------------------------
    // Overridden methods
    //------------------------------------------------------------
    /**
     * @return the field info
     */
    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }

    /**
     * @return the value object
     */
    @Override
    protected com.obritix.ejb.bbm.vo.ValueObjectBase createValueObject()
    {
        return new BiddableScheduleInstance(getDetailLevel());
    }

    /**
     * @return whether any child objects need to be loaded
     */
    protected boolean needToLoadChildObjects()
    {
        long detailLevelsToCheck = 3162116L;
        return ((getDetailLevel() & detailLevelsToCheck) != 0);
    }

    /**
     * @param iType The child type
     *
     * @return whether child objects of the given type need to be loaded
     */
    protected boolean needToLoadChildObjects(int iType)
    {
        switch (iType)
        {
            case 0:
                long detailLevelsToCheck = 2113540L;
               // Type 0 loads BiddableShift children; type 1 loads phantoms when bit 0x100000 is
               // set; other types throw.
               return ((getDetailLevel() & detailLevelsToCheck) != 0);
              case 1:
                return ((getDetailLevel() & 0x100000L) != 0);

              default:
                throw new IllegalArgumentException("iType = " + iType);
        }
    }

    /**
     * @param iType The child type
     *
     * @return <i>DAOBase</i><br>
     */
    @Override
    protected DAOBase createChildDAO(int iType)
    {
        if (iType == 0)
            return new BiddableShiftDAO(m_dmo, getDetailLevel());
        else
           throw new IllegalArgumentException("iType = " + iType);
    }

    /**
     * Bulk variant: the map keys are phantom employee IDs, and each value is the collection of
     * instances that share that phantom, so one lookup serves all of them.
     */
    @Override
    public void loadChildObjectsByType(int iType, Map phanEmpIDToBidSchedInstsMap)
        throws BbmFinderException
    {
        try {
            if (iType == 1) {
                long detailLevel = getDetailLevel();
                // Without bit 0x100000 no phantoms are fetched.
                if ((detailLevel & 0x100000L) == 0)
                    return;

                ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
                //load child objects e.g. phantom objects using given keys (phantom emp IDs)
                List phanEmpIDs = new ArrayList(phanEmpIDToBidSchedInstsMap.keySet());
                Collection phantoms = sam.getPhantomsByIDs(phanEmpIDs);

                // match the phantoms to the BiddableScheduleInstances by Phan Emp ID
                Iterator phanIter = phantoms.iterator();
                while (phanIter.hasNext()) {
                    Phantom phantom = (Phantom) phanIter.next();
                    // get the list of BiddableScheduleInstances using this phantom
                    Collection parentBidSchedInsts = (Collection) phanEmpIDToBidSchedInstsMap.get(phantom.getID());

                    // set the phantom into the biddable schedule instance(s)
                    Iterator parentBidSchedInstsIter = parentBidSchedInsts.iterator();
                    while (parentBidSchedInstsIter.hasNext()) {
                        BiddableScheduleInstance parentBidSchedInst = (BiddableScheduleInstance) parentBidSchedInstsIter.next();
                        parentBidSchedInst.fillChildObject(1, phantom);
                    }
                }

            } else {
                super.loadChildObjectsByType(iType, phanEmpIDToBidSchedInstsMap);
            }

        } catch (Exception e) {
            // Any failure, including a cast or a null, is passed to the request utility together
            // with this class's category.
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        }
    }

    /**
     * Loads the children of the given type into the parent object.
     *
     * @param iType The child type
     * @param objParentBase The base of the parent object
     *
     * @exception BbmFinderException cannot find object
     */
    @Override
    public void loadChildObjectsByType(int iType, ValueObjectBase objParentBase)
        throws BbmFinderException
    {
        ValueObjectNode objParent = (ValueObjectNode) objParentBase;
        try {
            if (iType == 1) {
                long detailLevel = getDetailLevel();
                if ((detailLevel & 0x100000L) == 0)
                    return;

                ScheduleAccessManager sam = WfmManagerFactory.getScheduleAccessManager();
                // The phantom ID is read from the parent's child-field column for this type; the
                // first phantom returned is used, so an empty result fails on next().
                Collection phantoms = sam.getPhantomsByIDs(Collections.singleton(objParent.getFieldValue(getFieldInfo().getChildFieldIndex(iType))));

                Phantom phantom = (Phantom) phantoms.iterator().next();
                objParent.fillChildObject(1, phantom);

            } else {
                super.loadChildObjectsByType(iType, objParent);
            }

        } catch (Exception e) {
            throw RequestUtil.createBbmFinderExceptionWrapper(e, m_cat);
        }
    }


    /**
     * gets all the phanIDs associated with biddable schedule instances associated with given auction
     * @param auctionID
     * @return collection of phanIDs
     * @throws JdmoException
     */
    public Collection getPhantomIDsForAuction(ID auctionID)
        throws JdmoException
    {
        return (List) DAOUtil.getIDsUsingSQLQuery(getDMO(),
                                                m_queryForGetPhanIDsForAuction,
                                                new Object[]{auctionID},
                                                new DAOUtil.ColumnMetaData[]{DAOUtil.ColumnMetaData.getColMetaDataForID()});
    }

    /**
     * gets biddableSchedIDs from BiddableScheduleInstance rows assoc with given auctionID and phanIDs
     * @param auctionID
     * @param phanIDs
     * @return collection of biddableSchedIDs associated with the given phanIDs and auction
     * @throws Exception
     */
    public Collection getBiddableScheduleIDsForPhantoms(ID auctionID, Collection phanIDs) throws Exception
    {
        String phanIDsInStr = getDMO().createInClause(phanIDs);
        // Both values are formatted as plain text; MessageFormat may apply locale formatting to
        // numeric arguments, so the auction ID's string form matters.
        String query = MessageFormat.format(m_queryForGetBidSchedIDsForPhanIDsTmpl, new Object[]{auctionID, phanIDsInStr});
        return DAOUtil.getIDsUsingSQLQuery(getDMO(), query);
    }
}
