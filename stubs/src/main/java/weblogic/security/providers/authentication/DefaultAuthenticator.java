/*
 * Stand-in for the WebLogic server's default authentication provider (the realm's
 * DefaultAuthenticator and its user store), which is not served on Maven Central. The users of the
 * host's security realm are kept in the table DBREALMUSER (NAME, PASSWORD) of the program's main
 * database (the database of the program's settings, reached through Jdmo): the password is kept as a
 * salted PBKDF2 hash, "<iterations>:<salt>:<hash>" (PBKDF2WithHmacSHA256, Base64), the form
 * tools/db-setup.sh writes for the super user. The provider edits those users (UserEditorMBean,
 * UserPasswordEditorMBean) and checks their passwords (DefaultLoginModule, the login module of the
 * host's realm and of weblogic.security.services.Authentication).
 */
package weblogic.security.providers.authentication;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import weblogic.management.security.authentication.AuthenticationProviderMBean;
import weblogic.management.security.authentication.UserEditorMBean;
import weblogic.management.security.authentication.UserPasswordEditorMBean;

public class DefaultAuthenticator implements AuthenticationProviderMBean, UserEditorMBean, UserPasswordEditorMBean
{
	private static final String ALGORITHM = "PBKDF2WithHmacSHA256";
	private static final int ITERATIONS = 100000;
	private static final int SALT_BYTES = 16;
	private static final int HASH_BITS = 256;

	private static final SecureRandom RANDOM = new SecureRandom();

	public boolean userExists(String userName)
	{
		return getPasswordHash(userName) != null;
	}

	public void createUser(String userName, String password, String description)
	{
		if (userExists(userName)) {
			throw new IllegalArgumentException("The user " + userName + " exists already");
		}
		// The description is not stored in this stub; WebLogic's provider keeps it with the user.
		update("INSERT INTO DBREALMUSER (NAME, PASSWORD) VALUES (?, ?)", new Object[] { userName, hash(password) });
	}

	public void removeUser(String userName)
	{
		if (update("DELETE FROM DBREALMUSER WHERE NAME = ?", new Object[] { userName }) == 0) {
			throw new IllegalArgumentException("No user " + userName);
		}
	}

	public void resetUserPassword(String userName, String newPassword)
	{
		if (update("UPDATE DBREALMUSER SET PASSWORD = ? WHERE NAME = ?", new Object[] { hash(newPassword), userName }) == 0) {
			throw new IllegalArgumentException("No user " + userName);
		}
	}

	/**
	 * @return whether the user exists and the password is his
	 */
	public boolean checkPassword(String userName, char[] password)
	{
		String stored = getPasswordHash(userName);
		if (stored == null || password == null) {
			return false;
		}
		String[] parts = stored.split(":");
		byte[] expected = Base64.getDecoder().decode(parts[2]);
		byte[] actual = pbkdf2(password, Base64.getDecoder().decode(parts[1]), Integer.parseInt(parts[0]));
		return MessageDigest.isEqual(expected, actual);
	}

	private static String hash(String password)
	{
		// Only an empty password is refused here; WebLogic's provider by default asks for at least
		// eight characters.
		if (password == null || password.isEmpty()) {
			throw new IllegalArgumentException("A user needs a password");
		}
		byte[] salt = new byte[SALT_BYTES];
		RANDOM.nextBytes(salt);
		Base64.Encoder base64 = Base64.getEncoder();
		return ITERATIONS + ":" + base64.encodeToString(salt) + ":"
			+ base64.encodeToString(pbkdf2(password.toCharArray(), salt, ITERATIONS));
	}

	private static byte[] pbkdf2(char[] password, byte[] salt, int iterations)
	{
		try {
			return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password, salt, iterations, HASH_BITS))
				.getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String getPasswordHash(String userName)
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			JdmoQuery query = jdmo.createQuery("SELECT PASSWORD FROM DBREALMUSER WHERE NAME = ?", JdmoQuery.TYPE_PREPARED);
			query.setParString(1, userName);
			JdmoRowset rs = jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			try {
				return rs.next() ? rs.getString(1) : null;
			} finally {
				rs.close();
			}
		} catch (JdmoException e) {
			throw new IllegalStateException("Cannot read the users of the realm", e);
		} finally {
			jdmo.cleanUp();
		}
	}

	private static int update(String sql, Object[] params)
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			return jdmo.executePCommand(sql, params);
		} catch (JdmoException e) {
			throw new IllegalStateException("Cannot change the users of the realm", e);
		} finally {
			jdmo.cleanUp();
		}
	}
}
