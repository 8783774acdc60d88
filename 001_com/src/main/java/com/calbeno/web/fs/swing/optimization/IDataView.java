/*
 * Contract for a view that is built on demand and later disposed.
 */
package com.calbeno.web.fs.swing.optimization;

public interface IDataView {

  void createView();
  void dispose();

}
