package com.obritix.ejb.rm.util;

import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;

/**
 * Link for the Size Filter nodes for the filter.
 */
public class SizeFilterLink extends RmFilterChain
{
    private static final long serialVersionUID = 1L;
	
    private static final int ANY = 0;
    private static final int MIN = 1;
    private static final int MAX = 2;
    private static final int RANGE = 3;

    private int lengthType=-1;
    private int minLength;
    private int maxLength;
	private String m_ColName;
	private int m_colPos = -1;


   /**
    * Sets the min range for the size filter.
    *  @param val The min value to set it to.
    */
    public void setMin(int val){  lengthType=MIN ;minLength=val;    }


   /**
    * Sets the max range for the size filter.
    *  @param val The max value to set it to.
    */
    public void setMax(int val){  lengthType=MAX ;maxLength=val;    }



   /**
    * Sets the min and max range for the size filter.
    *  @param min The min value to set it to.
    *  @param max The max value to set it to.
    */
    public void setRange(int min, int max){  lengthType=RANGE ; minLength=min;    maxLength=max;   }


  /**
    * Sets the exact value for the size filter.
    *  @param val The value to match.
    */
    public void setEqual(int val){  lengthType=ANY ;minLength=val;  }


	/**
	 * Set the name of the column that is used to test value.
	 *
	 * @param name Name of the column in result set.
	 */
	public void setColumnName(String name)
	{
		m_ColName = name;
	}

	/**
	 * Set the position of the column in the result output, which starts with 0.
	 * @param pos position of the column in the result output
	 */
	public void setColumnPosition(int pos)
	{
		m_colPos = pos;
	}

	/**
     * Tests whether the given length satisfies this size filter.
     * @param len The length to be tested.
     * @return Whether the length is valid.
     */
	public boolean isValidSize(int len)
    {
        // A filter that was never configured has lengthType -1 and rejects every length.
        switch (lengthType)
        {
            case ANY:
				{
					// The ANY constant acts as an exact match against the value set by setEqual.
					if (len == minLength)
						return true;
				} break;

            case MIN:
				{
					if (len >= minLength)
						return true;
				} break;

            case MAX:
				{
					if (len <= maxLength)
						return true;
				} break;

            case RANGE:
				{
					// Both bounds are inclusive. For example, a range of 4 to 8 accepts 4 and 8.
					if (len >= minLength && len <= maxLength)
						return true;
				} break;

            default:
				{
					// no tests to pass, so we'll consider this a fail for all tests
				} break;

        }
        return false;
    }

    /**
     * This method receives the schedule and decides of it meets this Size Filter's criteria.
     * It always returns true.
     * @param vo The schedule to be tested.
     * @return Whether or not it was valid.
     */
	@Override
	protected boolean isScheduleValid(BiddableSchedule vo)
    {

        // The size link holds only bounds, and other links call isValidSize directly, so this
        // never filters.
        return true;
	}
}
