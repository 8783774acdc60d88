/*
 * Checks CCLEncryptionUtil.decrypt against values encrypted here with AES-GCM. Decryption fails
 * with IllegalStateException until the key is set as a Base64 system property, and then it returns
 * the plain text; a value with one flipped bit is refused. The key property is cleared after each
 * test, so no key carries over into the next one.
 */
package com.fenlevo.common.apps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;

public class CCLEncryptionUtilTest
{
	/**
	 * 16 ASCII bytes, which make an AES-128 key.
	 */
	private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

	@After
	public void clearKey()
	{
		System.clearProperty(CCLEncryptionUtil.KEY_PROPERTY);
	}

	/**
	 * Returns Base64 of a 12-byte nonce slot followed by the ciphertext, to which GCM appends its
	 * 128-bit tag; for "s3cret" that is 12 + 6 + 16 = 34 bytes.
	 */
	private static String encrypt(String plain) throws Exception
	{
		byte[] iv = new byte[12];
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, iv));
		byte[] ct = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		byte[] all = new byte[iv.length + ct.length];
		System.arraycopy(ct, 0, all, iv.length, ct.length);
		return Base64.getEncoder().encodeToString(all);
	}

	@Test
	public void decryptsWithTheConfiguredKeyAndRefusesWithoutOne() throws Exception
	{
		String stored = encrypt("s3cret");
		try {
			CCLEncryptionUtil.decrypt(stored);
			fail("decrypted without a key");
		} catch (IllegalStateException expected) {
		}
		System.setProperty(CCLEncryptionUtil.KEY_PROPERTY, Base64.getEncoder().encodeToString(KEY));
		assertEquals("s3cret", CCLEncryptionUtil.decrypt(stored));
	}

	@Test(expected = IllegalStateException.class)
	public void tamperedValueIsRefused() throws Exception
	{
		System.setProperty(CCLEncryptionUtil.KEY_PROPERTY, Base64.getEncoder().encodeToString(KEY));
		byte[] data = Base64.getDecoder().decode(encrypt("s3cret"));
		// The last byte belongs to the GCM tag, so flipping its low bit makes authentication fail.
		data[data.length - 1] ^= 1;
		CCLEncryptionUtil.decrypt(Base64.getEncoder().encodeToString(data));
	}
}
