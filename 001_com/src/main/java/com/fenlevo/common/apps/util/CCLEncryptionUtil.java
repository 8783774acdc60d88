package com.fenlevo.common.apps.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the secrets (e.g. passwords of other systems) that the program keeps encrypted in its
 * configuration. A secret is stored as Base64 text of a 12 byte initialisation vector followed by
 * the AES/GCM cipher text of its UTF-8 bytes. The AES key is the Base64 text of the system property
 * {@link #KEY_PROPERTY}, set on the server's command line.
 */
public class CCLEncryptionUtil
{
	/** System property holding the Base64 text of the AES key (16, 24 or 32 bytes). */
	public static final String KEY_PROPERTY = "ccl.encryption.key";

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private CCLEncryptionUtil()
	{
	}

	/**
	 * The plain text of the encrypted secret; null gives null.
	 *
	 * @throws IllegalStateException when no key is set or the text can not be decrypted with it
	 */
	public static String decrypt(String encrypted)
	{
		if (encrypted == null) {
			return null;
		}
		// Read on every call, so a changed property applies to the next decryption without a
		// restart.
		String key = System.getProperty(KEY_PROPERTY);
		if (key == null || key.trim().length() == 0) {
			throw new IllegalStateException("No encryption key: system property " + KEY_PROPERTY + " is not set");
		}
		try {
			// Text that is not Base64 throws IllegalArgumentException, which the catch below turns
			// into an IllegalStateException.
			byte[] data = Base64.getDecoder().decode(encrypted.trim());
			// At least one byte must follow the 12 byte IV, so the IV copy and the cipher text
			// range below are never empty.
			if (data.length <= IV_LENGTH) {
				throw new IllegalStateException("Encrypted value is too short");
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// A key that does not decode to 16, 24 or 32 bytes fails at init with a
			// GeneralSecurityException.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key.trim()), "AES"),
				new GCMParameterSpec(TAG_BITS, Arrays.copyOfRange(data, 0, IV_LENGTH)));
			// doFinal also checks the 128 bit GCM tag. A wrong key or altered text fails here
			// rather than giving wrong plain text.
			byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new IllegalStateException("Unable to decrypt the value", e);
		}
	}
}
