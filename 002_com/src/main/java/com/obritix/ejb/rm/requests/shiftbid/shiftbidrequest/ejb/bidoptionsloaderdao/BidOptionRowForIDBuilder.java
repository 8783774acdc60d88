/*
 * Builds the root query for bid option rows of an explicit set of biddable schedule IDs, reusing
 * the bidder stored procedure. The child-row queries are inherited from SchedulesForIDBuilder.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.JdmoPreparedStatementBuilder;

import java.util.Collection;

class BidOptionRowForIDBuilder extends SchedulesForIDBuilder {

    ID auctionID; // can be null
    ID bidderID; // can be null

    public BidOptionRowForIDBuilder(ID auctionID, ID bidderID, Collection<ID> ids) {
        super(ids);
        this.auctionID = auctionID;
        this.bidderID = bidderID;
    }

    /**
     * Auction and bidder may be null, so both go through nullable. The employee-type flag is
     * always a null bit, and the inherited schedule ID collection is passed as a fifth argument.
     */
    @Override
    public JdmoPreparedStatementBuilder biddableRootObjectBuilder() {
        JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
        builder.add("RM_GetBidOptionsbyBidder", // SPROCName
                JdmoPreparedStatement.nullable(auctionID), // AuctionID
                JdmoPreparedStatement.nullable(bidderID), // ShiftBidderID
                JdmoPreparedStatement.NullBit, // IsByEmployeeID
                biddableScheduleIds);
        return builder;
    }

}
