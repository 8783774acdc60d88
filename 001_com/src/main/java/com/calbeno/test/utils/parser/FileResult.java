/*
 * Holds the outcome of parsing an export file: the header row, the parsed row objects, an
 * empty-file flag and the source file. Header lookups are 1-based. Rows are found by the name that
 * TestExt provides.
 */
package com.calbeno.test.utils.parser;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

public class FileResult<T extends TestExt> {

	List<String> headers;
	List<T> objects;
	private boolean fileEmpty;
	private File file;
	
	public boolean isFileEmpty() {
		return fileEmpty;
	}

	public void setFileEmpty(boolean fileEmpty) {
		this.fileEmpty = fileEmpty;
	}

	public void setHeaders(List<String> headers) {
		this.headers = headers;
		
	}

	public List<String> getHeaders() {
		return headers;
	}
	
	// 1-based position, or -1 when the header is missing
	public int getHeaderPosition(String name) {
		int index = headers.indexOf(name);
		return index == -1? index: index + 1;
	}
	
	/**
	 * Takes the 1-based position used by getHeaderPosition, so position 1 reads headers.get(0); 0
	 * or a position beyond the header count throws IndexOutOfBoundsException.
	 */
	public String getHeaderNameByPosition(int position) {
		return headers.get(position-1);
	}

	public List<T> getObjects() {
		return objects;
	}

	public void setObjects(List<T> objects) {
		this.objects = objects;
		
	}
	
	/**
	 * Exact, case-sensitive match; returns the first matching row, or null when none matches.
	 */
	public T getByName(String skillName) {
		return getObjects().stream()
				.filter(s -> s.getName().equals(skillName))
				.findFirst().orElse(null);
	}

	/**
	 * Substring match, e.g. "Java" matches "Java Basics" and "Core Java"; returns every match in
	 * order, or an empty list.
	 */
	public List<T> getByNameLike(String skillName) {
		return getObjects().stream()
				.filter(s -> s.getName().contains(skillName))
				.collect(Collectors.toList());
	}

	public void setFile(File file) {
		this.file = file;
		
	}

	public File getFile() {
		return this.file;
	}
}
