package com.obritix.common.base;

/**
 * <p>
 * Description: An interface to defined a PersonName.
 * </p>
 *
 */
public interface PersonName
{

	/**
	 * Returns the first name of this PersonName.
	 *
	 * @return first name.
	 */
	public String getFirstName();

	/**
	 * Returns the last name of this PersonName.
	 *
	 * @return last name.
	 */
	public String getLastName();

	/**
	 * Returns the middle initial of this PersonName.
	 *
	 * @return middle initial.
	 */
	public String getMiddleInitial();

	/**
	 * Returns the suffixName of this PersonName.
	 *
	 * @return suffixName.
	 */
	public String getSuffix();
}
