/*
 * Packages a shift-bid request with its auction and a list of activities, under the JAXB root
 * element shiftBidRequest.
 */
package com.calbeno.web.rm.rest.entity.shiftbidding;

import com.calbeno.web.rest.entity.AbstractWFOEntity;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "shiftBidRequest")
public class ShiftBidRequestResponseEntity extends AbstractWFOEntity {

	/**
	 * Created in the constructor and filled through the getter.
	 */
	private final List<ActivityEntity> activies;
	/**
	 * auction and request have no default and stay null until their setters are called.
	 */
	private AuctionEntity auction;
	private ShiftBidRequestEntity request;

	public ShiftBidRequestResponseEntity() {
		activies = new ArrayList<ActivityEntity>();
	}

	public List<ActivityEntity> getActivies() {
		return activies;
	}

	public AuctionEntity getAuction() {
		return auction;
	}

	public void setAuction(AuctionEntity auction) {
		this.auction = auction;
	}

	public ShiftBidRequestEntity getRequest() {
		return request;
	}

	public void setRequest(ShiftBidRequestEntity request) {
		this.request = request;
	}
}
