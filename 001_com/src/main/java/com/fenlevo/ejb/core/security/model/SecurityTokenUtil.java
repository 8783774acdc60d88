package com.fenlevo.ejb.core.security.model;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class provides utility methods for <code>SecurityTokens</code>.
 * 
 */
public class SecurityTokenUtil 
{
	/**
	 * One shared instance that every caller uses. SecureRandom is thread-safe.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Removes all expired tokens from the specified Collection.
	 * 
	 * @param tokenCol  the collection of SecurityTokens
	 * @param curTime   the current time to compare the expirations with
	 * @return  true when tokens have been removed, false otherwise
	 */
	public static boolean cleanupExpiredTokens(final Collection tokenCol, final long curTime)
	{
		boolean changed = false;
		
		Iterator it = tokenCol.iterator();
		while (it.hasNext())
		{
			SecurityToken ut = ( SecurityToken) it.next();
			// A token whose expiration equals curTime is kept. Only strictly earlier times are
			// removed.
			if (ut.getExpiration() < curTime)
			{
				// The collection's iterator must support remove. Each element must be a
				// SecurityToken or the cast throws.
				it.remove();
				changed = true;
			}
		}
		
		return changed;
	}
	
    /**Creates a random string.
     * 
     * @param len The length of the string
     * 
     * @return The random string*/
    public static String createRandomString(final int len)
    {
        // A negative len throws NegativeArraySizeException, and zero gives an empty string.
        final char[] result = new char[len];
        int choice = 0;
        
        int tmpChar = 0;
        for (int i = 0; i < len; i++)
        {
            // The character class is chosen first with equal odds. This makes each digit (1/30)
            // more likely than each letter (1/78).
            choice = RANDOM.nextInt(3);
            switch (choice)
            {
                case 0:
                    tmpChar = '0' + RANDOM.nextInt(10);
                    break;
                    
                case 1:
                    tmpChar = 'a' + RANDOM.nextInt(26);
                    break;
                    
                case 2:
                    tmpChar = 'A' + RANDOM.nextInt(26);
                    break;
            }
            result[i] = (char) (tmpChar);
        }
        return new String(result);
    }
}
