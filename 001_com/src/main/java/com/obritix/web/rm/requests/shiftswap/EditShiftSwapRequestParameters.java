package com.obritix.web.rm.requests.shiftswap;

import com.obritix.common.datatypes.ID;

import java.util.Date;

/**
 * Helper class for the shift swap request created/edited form parameters.
 */
public class EditShiftSwapRequestParameters {

	/**
	 * Plain holder for the fields of the create/edit form; no validation is done here, and object
	 * fields stay null until set.
	 */
	private ID requestID;
	private Date expirationDate;
	private boolean isNegotiable;
	private String negotiationComment;
	private boolean isSubmitToMgr;
	private String comment;
	/**
	 * withdrawConfirmed and hasError are set by the form handling, not entered values, and default
	 * to false.
	 */
	private boolean withdrawConfirmed;
	private boolean hasError;

	/**
	 * @return the requestID
	 */
	public ID getRequestID() {
		return requestID;
	}
	/**
	 * @param requestID the requestID to set
	 */
	public void setRequestID(ID requestID) {
		this.requestID = requestID;
	}
	/**
	 * @return the expirationDate
	 */
	public Date getExpirationDate() {
		return expirationDate;
	}
	/**
	 * @param expirationDate the expirationDate to set
	 */
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	/**
	 * @return the isNegotiable
	 */
	public boolean isNegotiable() {
		return isNegotiable;
	}
	/**
	 * @param isNegotiable the isNegotiable to set
	 */
	public void setNegotiable(boolean isNegotiable) {
		this.isNegotiable = isNegotiable;
	}
	/**
	 * @return the negotiationComment
	 */
	public String getNegotiationComment() {
		return negotiationComment;
	}
	/**
	 * @param negotiationComment the negotiationComment to set
	 */
	public void setNegotiationComment(String negotiationComment) {
		this.negotiationComment = negotiationComment;
	}
	/**
	 * @return the isSubmitToMgr
	 */
	public boolean isSubmitToMgr() {
		return isSubmitToMgr;
	}
	/**
	 * @param isSubmitToMgr the isSubmitToMgr to set
	 */
	public void setSubmitToMgr(boolean isSubmitToMgr) {
		this.isSubmitToMgr = isSubmitToMgr;
	}
	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}
	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * @return the withdrawConfirmed
	 */
	public boolean isWithdrawConfirmed() {
		return withdrawConfirmed;
	}
	/**
	 * @param withdrawConfirmed the withdrawConfirmed to set
	 */
	public void setWithdrawConfirmed(boolean withdrawConfirmed) {
		this.withdrawConfirmed = withdrawConfirmed;
	}
	/**
	 * @return the hasError
	 */
	public boolean isHasError() {
		return hasError;
	}
	/**
	 * @param hasError the hasError to set
	 */
	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}
	
}
