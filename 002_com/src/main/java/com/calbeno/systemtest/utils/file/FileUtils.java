/*
 * Writes the given text into a new file in the temp directory, named with the given prefix and the
 * .txt suffix, and marks it for deletion when the JVM exits.
 */
package com.calbeno.systemtest.utils.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class FileUtils {
	public static File createTempTxtFile(String fileContent) throws IOException {
		
		return createTestTxtFile(fileContent, "temp");
	}
	
	public static File createTestTxtFile(String fileContent, String name) throws IOException {
		File file = File.createTempFile(name, ".txt");
		file.deleteOnExit();
		
		try (PrintWriter writer = new PrintWriter (new FileWriter(file))) {
			writer.write(fileContent);
		}
		
		return file;	
	}

}
