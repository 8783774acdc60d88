/*
 * Token data that carries a user's ID, name, password, language and expiry between processes
 * through its own Externalizable format. The timed constructor sets the expiry from the current
 * clock, and other fields can be changed later through setters. readExternal must read fields in
 * exactly the order writeExternal writes them.
 */
package com.fenlevo.ejb.core.security.model;

import com.obritix.common.datatypes.ID;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class TokenInfo implements Externalizable {

	
	private final static long serialVersionUID = 1L;

	private String userName;

	private String passWord;

	private ID id;

	private Long expiration;

	private Long timeOutMs;

	private String language;

	/**
	 * Externalizable needs this public no-arg constructor to rebuild the object before
	 * readExternal runs.
	 */
	public TokenInfo() {
	}

	/**
	 * The user must not be null. Expiry is the current time plus the timeout, so a timeout of
	 * 1800000 ms at time T gives T + 1800000.
	 */
	public TokenInfo(User user, String passWord, long timeOutMs) {
		this.timeOutMs = timeOutMs;
		this.expiration = System.currentTimeMillis() + timeOutMs;
		this.userName = user.getUserName();
		this.setPassWord(passWord);
		this.id = user.getID();
	}

	public ID getId() {
		return id;
	}

	public void setId(ID id) {
		this.id = id;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long getExpiration() {
		return expiration;
	}

	public void setExpiration(Long expiration) {
		this.expiration = expiration;
	}

	public Long getTimeOutMs() {
		return timeOutMs;
	}

	public void setTimeOutMs(Long timeOutMs) {
		this.timeOutMs = timeOutMs;
	}

	/**
	 * The password and language are left out of this text.
	 */
	public String toString() {
		return "Id:" + id + " userName: " + userName + " expiration: " + expiration + " timeout: " + timeOutMs;
	}

	/**
	 * Order is id, userName, expiration, timeOutMs, passWord, language; changing it on one side
	 * only breaks reading streams from the other.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		id = (ID) in.readObject();
		userName = (String) in.readObject();
		expiration = (Long) in.readObject();
		timeOutMs = (Long) in.readObject();
		passWord = (String) in.readObject();
		language = (String) in.readObject();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(id);
		out.writeObject(userName);
		out.writeObject(expiration);
		out.writeObject(timeOutMs);
		out.writeObject(passWord);
		out.writeObject(language);
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getPassWord() {
		return passWord;
	}
}
