package com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 message digest, fed with update and finished with md5final.
 */
public class MD5 {

	private final MessageDigest m_digest;

	public MD5() {
		try {
			m_digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] input) {
		m_digest.update(input);
	}

	public void update(byte[] input, int offset, int length) {
		m_digest.update(input, offset, length);
	}

	/**
	 * Finishes the digest and writes its 16 bytes into digest; the object is reset for a new
	 * message.
	 */
	public void md5final(byte[] digest) {
		// digest() also resets the underlying digest for the next message.
		byte[] result = m_digest.digest();
		// The target must hold at least 16 bytes; only its first 16 are written.
		System.arraycopy(result, 0, digest, 0, result.length);
	}
}
