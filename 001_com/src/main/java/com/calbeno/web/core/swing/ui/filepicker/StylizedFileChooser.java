/*
 * JFileChooser that uses a BPFileChooserUI, linked to the given FormManager, in place of the
 * look-and-feel UI. It also makes itself a focus cycle root, so focus traversal cycles among the
 * chooser's own components.
 */
package com.calbeno.web.core.swing.ui.filepicker;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.plaf.BPFileChooserUI;

import java.io.File;

import javax.swing.JFileChooser;

public class StylizedFileChooser extends JFileChooser
{
	private static final long	serialVersionUID	= 1L;

	public StylizedFileChooser(File directory, FormManager formManager)
	{
		super(directory);
		BPFileChooserUI myFileChooserUI = new BPFileChooserUI(this);
		myFileChooserUI.setFormManager(formManager);
		this.setUI(myFileChooserUI);
		this.setFocusCycleRoot(true);
	}
}
