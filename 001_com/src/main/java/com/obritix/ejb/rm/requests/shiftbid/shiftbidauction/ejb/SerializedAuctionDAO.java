/*
 * Loads and stores SerializedAuction rows through the RmDAONode base, which this class supplies
 * with field metadata, a value-object factory and a child DAO for the auction's shift bidders.
 * Each query builds a WHERE fragment from the SerializedAuctionFieldInfo column constants and
 * passes it to getObjects, while create and update go straight to the base methods.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.requests.common.ejb.RmDAONode;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuction;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.model.SerializedAuctionFieldInfo;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.ShiftBidderDAO;

import java.util.Collection;
import java.util.Date;

public class SerializedAuctionDAO extends RmDAONode {

    /**
     * One static FieldInfo is shared by every instance and is what getFieldInfo returns.
     */
    private static final FieldInfo fi = new SerializedAuctionFieldInfo();

    protected FieldInfo getFieldInfo() {
        return fi;
    }

    protected ValueObjectBase createValueObject() {
        return new SerializedAuction();
    }

    /**
     * Only child type 0 is accepted, giving a ShiftBidderDAO on this DAO's DMO with the constant
     * 1L; any other type throws IllegalArgumentException with the type in the message.
     */
    protected DAOBase createChildDAO(int cType) {
        switch (cType) {
            // shift bidders of the serialized auction
            case 0:
                return new ShiftBidderDAO(getDMO(), 1L);
            default:
                throw new IllegalArgumentException("iType = " + cType);
        }
    }

    /**
     * The comparison is strict, so a deadline equal to now is not returned; only rows with
     * ISENABLED = 1 are included.
     */
    public Collection getSerializedAuctionsPastDeadline(Date now) throws Exception {
        String whereClause = SerializedAuctionFieldInfo.COLNAME_CURRENTBIDDERDEADLINE + " < \'"
                            + JdmoUtil.formatDBString(now) + "\' "
                            + "AND ISENABLED = 1 ";
        return getObjects(whereClause);
    }

    /**
     * An empty result gives null; the assert, active only when assertions are enabled, enforces
     * that no more than one row exists per auction ID.
     */
    public SerializedAuction getSerializedAuctionForAuctionID(ID auctionID) throws Exception {
        Collection aucSers = getObjects(SerializedAuctionFieldInfo.COLNAME_AUCTIONID + '=' + auctionID);
        assert aucSers.size() <= 1 : "aucSers.size() <= 1: " + aucSers.size();
        return (SerializedAuction) (aucSers.isEmpty() ? null : aucSers.iterator().next());
    }

    public void updateSerializedAuction(SerializedAuction aucSer) throws Exception {
        updateObject(aucSer);
    }

    public ID createSerializedAuction(SerializedAuction aucSer) throws Exception {
        return createObject(aucSer);
    }
}
