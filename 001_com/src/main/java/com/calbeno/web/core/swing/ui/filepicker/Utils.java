package com.calbeno.web.core.swing.ui.filepicker;

import java.io.File;

/**
 * Helpers of the file picker.
 */
class Utils
{
	private Utils()
	{
	}

	/**
	 * The part of the path after its last separator of this platform (the whole path when it has
	 * none).
	 */
	static String getFileNameFromPath(String filePath)
	{
		// With no separator, lastIndexOf is -1 and the substring starts at 0. A path that ends in
		// a separator gives "".
		return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
	}
}
