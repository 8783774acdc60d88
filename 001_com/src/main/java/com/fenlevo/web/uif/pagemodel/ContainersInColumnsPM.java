package com.fenlevo.web.uif.pagemodel;

import java.util.Collection;

/**
 * A page model whose content is a row of containers, rendered one per column.
 */
public interface ContainersInColumnsPM
{
	/**
	 * @return the containers of the page, in the order of their columns
	 */
	public Collection getContainers();
}
