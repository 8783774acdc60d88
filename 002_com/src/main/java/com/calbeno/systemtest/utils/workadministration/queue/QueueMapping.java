package com.calbeno.systemtest.utils.workadministration.queue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 *This class is used for parsing the data from map where
 *we have queue mapping Parent -> Children
 */
public class QueueMapping {

	private String parent;
	private String children;

	public String getParent(){
		return  parent;
	}

	/**
	 * Children are one comma-separated string; an empty string gives an empty list. Parts are not
	 * trimmed, so "a, b" yields " b". A null children value throws.
	 */
	public List<String> getChildren(){
		if(this.children.isEmpty()){
			return Collections.emptyList();
		}
		return Arrays.asList(this.children.split(","));
	}
}
