package com.obritix.common.jdmo;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the primary key generators of the tables.
 */
public class JdmoPKGeneratorFactory
{
	/**
	 * Keys a shared generator reserves at a time.
	 */
	private static final int BLOCK_SIZE = 20;

	private static final Map<String, JdmoPKGenerator> sm_shared = new HashMap<String, JdmoPKGenerator>();

	private JdmoPKGeneratorFactory()
	{
	}

	/**
	 * The key generator of the table: with bShared the one generator kept for the table, which
	 * reserves keys in blocks; otherwise a new generator that reserves one key per call.
	 */
	public static JdmoPKGenerator create(String tableName, boolean bShared)
	{
		if (!bShared) {
			// It reserves one key per call, so dropping the generator loses no reserved keys.
			return new JdmoPKGenerator(1);
		}
		synchronized (sm_shared) {
			// Upper-cased so that "Orders" and "ORDERS" share one generator instead of each
			// holding its own block.
			String key = tableName.toUpperCase();
			JdmoPKGenerator generator = sm_shared.get(key);
			if (generator == null) {
				generator = new JdmoPKGenerator(BLOCK_SIZE);
				sm_shared.put(key, generator);
			}
			return generator;
		}
	}
}
