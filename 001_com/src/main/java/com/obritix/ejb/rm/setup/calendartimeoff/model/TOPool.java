/*
 * Wraps one TOPOOL record as a value object whose getters and setters read and write base-class
 * fields by the index constants of TOPoolFieldInfo. Three consecutive waitlist priority fields
 * hold sort settings as "first:second" strings. The paired priority accessors turn those strings
 * into Pair arrays and back. Pools sort by ascending integer ID.
 */
package com.obritix.ejb.rm.setup.calendartimeoff.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * Object representation for a TOPool record
 */
public final class TOPool extends ValueObjectBase implements Comparable
{
	/**
	 * One field info instance is shared by every pool and maps field indexes to columns of the
	 * TOPOOL table.
	 */
	private static FieldInfo m_fieldInfo = new TOPoolFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public String getModifiedBy()
	{
		return getFormattedFieldValue(TOPoolFieldInfo.TOPOOL_MODIFIEDBY);
	}

	public void setModifiedBy( String modifiedBy )
	{
		setFieldValue( TOPoolFieldInfo.TOPOOL_MODIFIEDBY, modifiedBy );
	}

	public ID getId()
	{
		return getFieldValueID( TOPoolFieldInfo.TOPOOL_ID );
	}

	public void setId( ID id )
	{
		setFieldValue( TOPoolFieldInfo.TOPOOL_ID, id );
	}

	public String getName()
	{
		return getFormattedFieldValue( TOPoolFieldInfo.TOPOOL_NAME );
	}

	public void setName( String name )
	{
		setFieldValue( TOPoolFieldInfo.TOPOOL_NAME, name );
	}

	public String getDescription()
	{
		return getFormattedFieldValue( TOPoolFieldInfo.TOPOOL_DESCRIPTION );
	}

	public void setDescription( String description )
	{
		setFieldValue( TOPoolFieldInfo.TOPOOL_DESCRIPTION, description );
	}

	public ID getOrganizationId()
	{
		return getFieldValueID( TOPoolFieldInfo.TOPOOL_ORGANIZATIONID );
	}

	public void setOrganizationId( ID organizationId )
	{
		setFieldValue( TOPoolFieldInfo.TOPOOL_ORGANIZATIONID, organizationId );
	}

	public boolean isWaitlistEnabled()
	{
		return getFieldValueBoolean( TOPoolFieldInfo.TOPOOL_ISWAITLIST );
	}

	public void setWaitlistEnabled( boolean isWaitlist )
	{
		setFieldValue( TOPoolFieldInfo.TOPOOL_ISWAITLIST, isWaitlist );
	}

	public boolean isIsWaitlistscan()
	{
		return getFieldValueBoolean( TOPoolFieldInfo.TOPOOL_ISWAITLISTSCAN );
	}

	public void setIsWaitlistscan( boolean isWaitlistscan )
	{
		setFieldValue( TOPoolFieldInfo.TOPOOL_ISWAITLISTSCAN, isWaitlistscan );
	}

	/**
	 * Reads up to three pairs from the slots starting at WLPRIORITYORDER1 and stops at the first
	 * null, empty or "NA" slot, leaving later array entries null. A pair whose first part repeats
	 * an earlier one ends the read: for stored "A:asc", "B:desc", "A:desc" the result is [A:asc,
	 * B:desc, null].
	 */
	public Pair[] getTOWaitlistPriortyOrderSettings()
	{
		Pair[] pairArray = new Pair[3];
		int offset = TOPoolFieldInfo.TOPOOL_WLPRIORITYORDER1;
		String sortCol0 = null;
		String sortCol1 = null;
		for( int i = 0; i < 3; i++ )
		{
			Object value = getFieldValue( offset + i );
			if( value == null || "".equals( value.toString() ) || value.equals( "NA" ) )
				break;

			// The stored text is split on the colon into the pair's first and second parts.
			StringTokenizer st = new StringTokenizer( value.toString(), ":" );
			Pair pair = new Pair( st.nextToken(), st.nextToken() );

			// cull out any pairs with duplicate first (sort) columns
			try
			{
				if( pair != null && pair.getFirst() != null ) 
				{
					if( ( sortCol0 != null && pair.getFirst().equals( sortCol0 ) ) ||
						( sortCol1 != null && pair.getFirst().equals( sortCol1 ) ) )
						return pairArray;

					if( i == 0 )
						sortCol0 = pair.getFirst().toString();

					if( i == 1 )
						sortCol1 = pair.getFirst().toString();
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}

			pairArray[i] = pair;
		}
		return pairArray;
	}

	/**
	 * Every slot is reset to "NA" first, so slots past the given pairs read as the end of the
	 * list; a null array leaves all three slots as "NA".
	 */
	public void setTOWaitlistPriortyOrderSettings(Pair[] pairArray )
	{
		int offset = TOPoolFieldInfo.TOPOOL_WLPRIORITYORDER1;
		for( int i = 0; i < 3; i++ )
		{
			setFieldValue( offset + i, "NA" );
		}
		for( int i = 0; pairArray != null && i < pairArray.length; i++ )
		{
			Pair valuePair = pairArray[i];
			setFieldValue( offset + i, valuePair.getFirst() + ":" + valuePair.getSecond() );
		}
	}

	public java.util.Date getLastModifiedAt()
	{
		return getFieldValueDate( TOPoolFieldInfo.TOPOOL_LASTMODIFIEDAT );
	}

	public void setLastModifiedAt( java.util.Date lastModifiedAt )
	{
		setFieldValue( TOPoolFieldInfo.TOPOOL_LASTMODIFIEDAT, lastModifiedAt );
	}

	/**
	 * Equal IDs compare as 0; otherwise the integer values of the IDs decide, so a pool with ID 5
	 * sorts before one with ID 9.
	 */
	public int compareTo(Object obj) 
	{
		TOPool item = (TOPool)obj;

		if (this.getID().equals(item.getID()))
		{
			return 0;
		}
		if (this.getID().toInt() > item.getID().toInt())
		{
			return 1;
		}
		return -1;
    }

}
