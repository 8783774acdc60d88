/*
 * Checks that createFile writes a file given by a bare name, with no directory.
 */
package com.calbeno.systemtest.utils.file;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.junit.Test;

public class FileSystemDriverTest {

	@Test
	public void fileGivenByABareNameIsWritten() throws Exception {
		FileSystemDriver driver = new FileSystemDriver();
		try {
			// nanoTime keeps the name apart from files of earlier runs.
			File file = driver.createFile("FileSystemDriverTest-" + System.nanoTime() + ".txt", Collections.singletonList("x"));

			assertTrue(file.isFile());
		} finally {
			driver.cleanupResources();
		}
	}
}
