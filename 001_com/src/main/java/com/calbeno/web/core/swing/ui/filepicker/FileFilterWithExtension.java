/*
 * Base for chooser file filters that also report an extension through getExtension.
 */
package com.calbeno.web.core.swing.ui.filepicker;

import javax.swing.filechooser.FileFilter;

public abstract class FileFilterWithExtension extends FileFilter
{
	protected abstract String getExtension();
	
	
}
