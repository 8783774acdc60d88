package com.obritix.web.core.swing.form;

/**
 * A simple handler for Pagination Element Users. 
 */
public interface PaginationHandler 
{
    // Called when the displayed page or the page size changes:
    public void loadPaginatedObjects(int pageNumber, int pageSize);
}
