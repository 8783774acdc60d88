package com.calbeno.web.core.swing.view.table;

//TODO implement color chooser dialog and add to color cell renderer
public class ColorChooserDialog {

}
