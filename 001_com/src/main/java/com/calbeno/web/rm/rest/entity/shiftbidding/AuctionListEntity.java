/*
 * Serializes a plain list of AuctionEntity objects under the JAXB root element auctions.
 */
package com.calbeno.web.rm.rest.entity.shiftbidding;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "auctions")
public class AuctionListEntity extends ArrayList<AuctionEntity> {
}
