/*
 * A plain holder for one stored password entry: its record ID, the owning user's ID, the password
 * string as given and a timestamp. It does no hashing or checking of its own.
 */
package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;

import java.sql.Timestamp;

public class PasswordRecord {

	private ID recordID;
	private ID userID;
	private String password;
	private Timestamp timestamp;
	
	public PasswordRecord(ID id, ID userID, String password, Timestamp timestamp) {
		super();
		this.recordID = id;
		this.userID = userID;
		this.password = password;
		this.timestamp = timestamp;
	}

	public ID getID() {
		return recordID;
	}
	public void setID(ID id) {
		this.recordID = id;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public Timestamp getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public ID getUserID() {
		return userID;
	}

	public void setUserID(ID userID) {
		this.userID = userID;
	}
}
