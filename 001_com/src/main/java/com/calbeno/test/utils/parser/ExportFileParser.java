/*
 * Reads a delimited export, either from an HtmlUnit page response or from a local file, into a
 * typed FileResult. Subclasses supply a fresh result object and the stream parsing; the public
 * methods only choose the input stream. Only the file path records the source File on the result.
 */
package com.calbeno.test.utils.parser;

import com.gargoylesoftware.htmlunit.Page;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ExportFileParser<T extends FileResult> {

	/**
	 * Parses the response body stream; the result's file stays unset.
	 */
	public T parseFile(Page p, String delimiter) throws IOException {
		return parseFile(p.getWebResponse().getContentAsStream(), delimiter, getFileResult());
	}
	
	public T parseFile(File f, String delimiter) throws IOException {
		T fileResult = getFileResult();
		fileResult.setFile(f);
		return parseFile(new FileInputStream(f), delimiter, fileResult);
	}
	
	protected abstract T parseFile(InputStream in, String delimiter, T fileResult) throws IOException;
	
	protected abstract T getFileResult();
}
