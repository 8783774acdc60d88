/*
 * Runs against a live database. Two threads, each with its own Jdmo connection, reserve keys for
 * the same table name at the same time: 50 one at a time through the generator, then a block of 10
 * through DAOUtil.getNextKey. All keys go into one set, so any key handed out twice makes the set
 * smaller than expected. The After method deletes the table's counter row so every run starts
 * afresh.
 */
package com.obritix.common.jdmo;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.util.DAOUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;

/**
 * Keys reserved by the database's BP_NEXTKEY (wfm-schema.sql, in the database of wfm.properties),
 * called as JdmoPKGenerator and DAOUtil.getNextKey call it.
 */
public class JdmoPKGeneratorTest
{
	private static final String TABLE = "JDMOPKGENERATORTEST";

	@After
	public void dropKeys() throws Exception
	{
		Jdmo jdmo = new Jdmo(false);
		try {
			// This runs in After even when the test fails. Deleting the BPNEXTKEY row for TABLE
			// resets its counter.
			jdmo.executePCommand("DELETE FROM BPNEXTKEY WHERE TABLENAME = ?", new Object[] { TABLE });
		} finally {
			jdmo.cleanUp();
		}
	}

	@Test
	public void keysReservedAtOnceOnTwoConnectionsNeverRepeat() throws Exception
	{
		Callable<List<ID>> reserve = new Callable<List<ID>>() {
			public List<ID> call() throws Exception
			{
				List<ID> keys = new ArrayList<ID>();
				Jdmo jdmo = new Jdmo(false);
				try {
					for (int i = 0; i < 50; i++) {
						keys.add(JdmoPKGeneratorFactory.create(TABLE, false).generate(jdmo.getConnection(), TABLE));
					}
					// a block of keys through the stored procedure query of DAOUtil
					int first = DAOUtil.getNextKey(jdmo, TABLE, 10);
					for (int i = 0; i < 10; i++) {
						// getNextKey returns the first key of a block of 10, so the keys added run
						// from first to first + 9.
						keys.add(new ID(first + i));
					}
				} finally {
					jdmo.cleanUp();
				}
				return keys;
			}
		};
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			// The same Callable runs twice, once per pool thread, and invokeAll returns only after
			// both tasks have finished.
			List<Future<List<ID>>> results = pool.invokeAll(Collections.nCopies(2, reserve));
			Set<ID> keys = new HashSet<ID>();
			for (Future<List<ID>> result : results) {
				keys.addAll(result.get());
			}
			// 2 tasks × (50 + 10) keys = 120 keys, all distinct.
			assertEquals(120, keys.size());
		} finally {
			pool.shutdown();
		}
	}
}
