package com.fenlevo.web.uif.pagemodel;

import java.util.Collection;

/**
 * A page model whose content is a column of containers, rendered one per row.
 */
public interface ContainersInRowsPM
{
	/**
	 * @return the containers of the page, in the order of their rows
	 */
	public Collection getContainers();
}
