/*
 * Builds a readable form of a work rule from its XML template, either as a structured list of
 * sentence pieces for editing (parseSentence) or as an HTML-marked sentence (displaySentence).
 * Both parse the template with a Xerces DOM parser, take an optional leading clause-choice
 * parameter, then walk the DOM depth-first. During the walk, each Selector text node in the chosen
 * clause consumes the rule's next parameter in order. A ClauseCounter passed through the recursion
 * tracks which Clause element the walk is inside. Other helpers collect the distinct IDs a set of
 * rules refers to and build SelectorElement option lists for week days, parts of day, activities
 * and template-listed elements.
 */
package com.obritix.ejb.bbm.workrules.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.paypolicy.model.EarningType;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DisplayUtil
{

	/**
	 * Slot 0 is empty so week-day values 1 to 7 index the array directly; getWeekDayCollection and
	 * displayParameter both rely on this.
	 */
	public static String[] asWeekDays = { "", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
	/**
	 * Each entry starts with a space because displaySentence appends it right after the period
	 * length, e.g. length 2 with period type 1 gives "2 WorkWeek".
	 */
	public static String[] asPeriods = { " WorkDay", " WorkWeek", " Month" };
	/**
	 * Indexed 0 to 4 by a part-of-day int value; the leading spaces carry into both displayed text
	 * and option names.
	 */
	public static String[] asPartsOfDay = { " Anytime", " Morning", " Afternoon", " Evening", " Night" };

	/**
	 * Collects every activity ID held by a type 4 parameter across all rules. The HashMap keys
	 * remove duplicates and the values are unused, so the result follows HashMap order, not input
	 * order.
	 */
	public static Collection getActivityIDsForWorkRules( Collection pWorkRules ) throws WorkRuleException
	{
		HashMap hActivityIDs = new HashMap();

		Iterator w = pWorkRules.iterator();

		while ( w.hasNext() )
		{
			WorkRule pWorkRule = (WorkRule) w.next();

			Iterator i = pWorkRule.getWorkRuleParameters().iterator();

			while ( i.hasNext() )
			{
				WorkRuleParameter pWorkRuleParameter = (WorkRuleParameter) i.next();

				if ( pWorkRuleParameter.getType() == 4 )
					hActivityIDs.put( pWorkRuleParameter.getActivityIDValue(), null );
			}
		}

		return new ArrayList( hActivityIDs.keySet() );
	}

	/**
	 * Same as getActivityIDsForWorkRules, but for the shift ID value of type 9 parameters.
	 */
	public static Collection getShiftIDsForWorkRules( Collection pWorkRules ) throws WorkRuleException
	{
		HashMap hShiftIDs = new HashMap();

		Iterator w = pWorkRules.iterator();

		while ( w.hasNext() )
		{
			WorkRule pWorkRule = (WorkRule) w.next();

			Iterator i = pWorkRule.getWorkRuleParameters().iterator();

			while ( i.hasNext() )
			{
				WorkRuleParameter pWorkRuleParameter = (WorkRuleParameter) i.next();

				if ( pWorkRuleParameter.getType() == 9 )
					hShiftIDs.put( pWorkRuleParameter.getShiftIDValue(), null );
			}
		}

		return new ArrayList( hShiftIDs.keySet() );
	}

	/**
	 * Gathers each rule's earning type ID once, skipping rules with none; displaySentence looks
	 * these IDs up in its earning-type map.
	 */
	public static Collection getEarningTypeIDsForWorkRules( Collection pWorkRules )
	{
		HashMap hEarningTypeIDs = new HashMap();

		Iterator w = pWorkRules.iterator();

		while ( w.hasNext() )
		{
			WorkRule pWorkRule = (WorkRule) w.next();

			if ( pWorkRule.getEarningType() != null )
				hEarningTypeIDs.put( pWorkRule.getEarningType(), null );
		}

		return new ArrayList( hEarningTypeIDs.keySet() );
	}

	/**
	 * A null pWorkRule is allowed here: the iterator then stays null and every selector becomes an
	 * empty placeholder from addSelector. With a rule, its parameters fill the selectors of the
	 * active clause in document order.
	 */
	public static Collection parseSentence( WorkRule pWorkRule, WorkRuleTemplate pWorkRuleTemplate, HashMap hActivities, HashMap hShifts, Localizer locale ) throws WorkRuleException
	{
		LinkedList llParsedSentence = new LinkedList();

		try
		{
			String sXMLString = pWorkRuleTemplate.getXMLText();

			DOMParser pDomParser = new DOMParser();

			// Do not resolve external entities or DTDs in template XML
			pDomParser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			pDomParser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			pDomParser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );

			InputSource isInputSource = new InputSource( new StringReader( sXMLString ) );
			
			pDomParser.parse( isInputSource ); 			

			Iterator i = null;

			int nActiveClause = 1;

			if ( pWorkRule != null )
			{
				// Get the first parameter and look for a Clause Select				
				i = pWorkRule.getWorkRuleParameters().iterator();
				
				if( i.hasNext() )
				{
					WorkRuleParameter pParam = (WorkRuleParameter)i.next();
					
					// A leading type 3 parameter names the active clause and is consumed, so the
					// remaining parameters line up with the selectors.
					if( pParam.getType() == 3 )
					{
						nActiveClause = pParam.getClauseValue();
					}
					else
					{
						// The first parameter was an ordinary value, so a fresh iterator puts it
						// back in front of the first selector.
						i = pWorkRule.getWorkRuleParameters().iterator();
					}
				}				
			}

			// A new ClauseCounter per call restarts clause numbering for this template.
			traverseParseWorkRule( pDomParser.getDocument(), i, hActivities, hShifts, new ClauseCounter(), nActiveClause, llParsedSentence );
			
			return transformClauses( llParsedSentence );
		}
		catch(IOException e)
		{
			// IO and SAX failures both become the same WorkRuleException, without the cause
			// attached.
			throw new WorkRuleException( "could not parse sentence" );
		}
		catch(SAXException e)
		{
			throw new WorkRuleException( "could not parse sentence" );		
		}
	}

	/**
	 * Splits a flat piece list at ClauseSeperator markers. For example, [a, S, b, c, S, d] becomes
	 * one ClauseCollection holding [a], [b, c] and [d], with the selected clause taken from the
	 * last marker.
	 */
	public static Collection transformClauses( Collection llParsedSentence )
	{
		int nSeperators = 0;
		
		int nActiveClause = 1;

		Iterator w = llParsedSentence.iterator();

		while( w.hasNext() )
		{
			Object o = w.next();

			if ( o instanceof ClauseSeperator )
			{
				nSeperators++;

				nActiveClause = ((ClauseSeperator)o).m_nActiveClause;
			}
		}

		// With no markers the flat list comes back unchanged, so callers must handle both result
		// shapes.
		if ( nSeperators == 0 )
			return llParsedSentence;

		ClauseCollection cClauses = new ClauseCollection();

		cClauses.nSelectedClause = nActiveClause;

		int nClauses = nSeperators + 1;

		Iterator w1 = llParsedSentence.iterator();

		// w1 is shared by all passes, so each inner loop resumes just after the marker where the
		// previous one stopped, and the marker itself is dropped.
		for(int i=0;i<nClauses;i++)
		{
			ArrayList aObjects = new ArrayList();

			cClauses.cClauses.add( aObjects );

			while( w1.hasNext() )
			{
				Object o = w1.next();

				if ( o instanceof ClauseSeperator )
					break;

				aObjects.add( o );
			}
		}

		ArrayList aReturn = new ArrayList();

		aReturn.add( cClauses );

		return aReturn;
	}

	/**
	 * Unlike parseSentence, pWorkRule must be non-null because its parameters are read directly.
	 * The sentence gets bold values, then an optional period, pay part, start date and optional
	 * end date.
	 */
	public static String displaySentence( WorkRule pWorkRule, WorkRuleTemplate pWorkRuleTemplate, HashMap hActivities, HashMap hEarningTypes, HashMap hShifts, Localizer locale ) throws WorkRuleException
	{
		StringBuffer sParsedString = new StringBuffer( 200 );

		try
		{
			String sXMLString = pWorkRuleTemplate.getXMLText();

			DOMParser pDomParser = new DOMParser();

			// Do not resolve external entities or DTDs in template XML
			pDomParser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			pDomParser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			pDomParser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );

			InputSource isInputSource = new InputSource( new StringReader( sXMLString ) );
			
			pDomParser.parse( isInputSource ); 

			int nActiveClause = 1;
			
			// Get the first parameter and look for a Clause Select
			Iterator i = pWorkRule.getWorkRuleParameters().iterator();
			
			if( i.hasNext() )
			{
				WorkRuleParameter pParam = (WorkRuleParameter)i.next();
				
				if( pParam.getType() == 3 )
				{
					nActiveClause = pParam.getClauseValue();
				}
				else
				{
					i = pWorkRule.getWorkRuleParameters().iterator();
				}
			}

			traverseDisplayWorkRule( pDomParser.getDocument(), i, hActivities, hShifts, new ClauseCounter(), nActiveClause, sParsedString, locale );

			// A period type of -1 means no period; any other value indexes asPeriods, so it must
			// be 0 to 2, e.g. length 1 and type 0 append " each <b>1 WorkDay</b>".
			if ( pWorkRule.getPeriodType() != -1 )
			{
				sParsedString.append(" each ");
				sParsedString.append("<b>");
				sParsedString.append(pWorkRule.getPeriodLength() );
				sParsedString.append( DisplayUtil.asPeriods[pWorkRule.getPeriodType()] );
				sParsedString.append("</b>");
			}

			if ( pWorkRuleTemplate.getIsPayRule() )
			{
				sParsedString.append(" are paid ");
				sParsedString.append("<b>");

				// The pay amount is written only when positive. The earning type name comes from
				// hEarningTypes, which must hold the rule's earning type ID.
				if ( pWorkRule.getPayModification() > 0.0 )				
					sParsedString.append( pWorkRule.getPayModification() + " " );

				if ( pWorkRule.getEarningType() != null )				
					sParsedString.append( ((EarningType)hEarningTypes.get( pWorkRule.getEarningType() )).getName() );
					
				sParsedString.append("</b>");					
			}

			sParsedString.append(", starting on ");
			sParsedString.append("<b>");
			sParsedString.append(locale.formatDate(pWorkRule.getStartDate(), "MEDIUM_DATE_FORMAT"));
			sParsedString.append("</b>");
			
			// A null end date leaves the rule open-ended and drops the "ending on" phrase.
			if ( pWorkRule.getEndDate() != null )
			{
				sParsedString.append(" and ending on ");
				sParsedString.append("<b>");
				sParsedString.append(locale.formatDate(pWorkRule.getEndDate(), "MEDIUM_DATE_FORMAT"));
				sParsedString.append("</b>");				
			}
			
			sParsedString.append(".");

		}
		catch(IOException e)
		{
			throw new WorkRuleException( "could not parse sentence" );
		}
		catch(SAXException e)
		{
			throw new WorkRuleException( "could not parse sentence" );		
		}

		return sParsedString.toString();
	}
	

	/**
	 * Pre-order walk that adds strings for Text content and values or option lists for Selectors.
	 * Every Clause after the first adds a separator before its children are visited, so the
	 * separators fall between clause contents.
	 */
	private static void traverseParseWorkRule( Node node, Iterator w, HashMap hActivities, HashMap hShifts, ClauseCounter N, int nActiveClause, Collection cParsedRule ) throws WorkRuleException
	{
		int type = node.getNodeType();

		if ( node.getNodeName().equals("Clause") )
		{	
			(N.n)++;

			if ( N.n > 1 )
			{
				cParsedRule.add( new ClauseSeperator( nActiveClause ) );
			}
		}

		if ( type == Node.TEXT_NODE )
		{
			String sParent = node.getParentNode().getNodeName();
			
			if ( sParent.equals("Text") )
			{
				cParsedRule.add( node.getNodeValue() );
			}
			else if ( sParent.equals("Selector") )
			{
				// Selectors outside the active clause, or any selector when there is no rule, get
				// a default built from the selector kind named in the text.
				if ( w == null || N.n != nActiveClause )
				{
					addSelector( node.getParentNode(), node.getNodeValue(), hActivities, hShifts, cParsedRule );
				}
				else if ( w.hasNext() )
				{
					WorkRuleParameter pWorkRuleParameter = (WorkRuleParameter)w.next();
		
					addParameter( node.getParentNode(), pWorkRuleParameter, hActivities, hShifts, cParsedRule );
				}
				else
				{
					// More selectors in the active clause than remaining parameters makes the rule
					// invalid.
					throw new WorkRuleException( "Invalid Rule" );
				}
			}		
		}

		NodeList children = node.getChildNodes();
		
		if ( children != null )
		{
			for( int i=0;i<children.getLength();i++)
			{
				traverseParseWorkRule( children.item(i), w, hActivities, hShifts, N, nActiveClause, cParsedRule );
			}
		}
	}

	/**
	 * Only text inside the active clause is written. Selectors in other clauses are skipped
	 * entirely, so parameters are consumed only by the active clause. The count is raised before
	 * the check, so a Clause node and its descendants are judged by its own number.
	 */
	private static void traverseDisplayWorkRule( Node node, Iterator w, HashMap hActivities, HashMap hShifts, ClauseCounter N, int nActiveClause, StringBuffer sParsedString, Localizer locale ) throws WorkRuleException
	{
		int type = node.getNodeType();

		if ( node.getNodeName().equals("Clause") )
		{
			(N.n)++;
		}

		if ( N.n == nActiveClause )
		{
			if ( type == Node.TEXT_NODE )
			{
				String sParent = node.getParentNode().getNodeName();
				
				if ( sParent.equals("Text") )
				{
					sParsedString.append( node.getNodeValue() );
				}
				else if ( sParent.equals("Selector") )
				{
					// Each selector consumes exactly one parameter and wraps its text in bold
					// tags; running out of parameters throws.
					if ( w.hasNext() )
					{
						sParsedString.append("<b>");

						WorkRuleParameter pWorkRuleParameter = (WorkRuleParameter)w.next();
			
						sParsedString.append( displayParameter( node.getParentNode(), pWorkRuleParameter, hActivities, hShifts, locale ) );
						
						sParsedString.append("</b>");
					}
					else
					{
						throw new WorkRuleException( "Invalid Rule" );
					}
				}		
			}
		}

		NodeList children = node.getChildNodes();
		
		if ( children != null )
		{
			for( int i=0;i<children.getLength();i++)
			{
				traverseDisplayWorkRule( children.item(i), w, hActivities, hShifts, N, nActiveClause, sParsedString, locale );
			}
		}
	}

	/**
	 * Turns one parameter into display text by type. Activities are named via hActivities, week
	 * days and parts of day via the arrays, and a type 7 value picks the element at that 1-based
	 * position among the Selector's children, or "" if none matches. Types not listed throw.
	 */
	private static String displayParameter( Node node, WorkRuleParameter pWorkRuleParameter, HashMap hActivities, HashMap hShifts, Localizer locale ) throws WorkRuleException
	{
		switch( pWorkRuleParameter.getType() )
		{
			case 0 :
			{
				return Integer.toString(pWorkRuleParameter.getIntValue());
			}

			case 1 :
			{
				return Double.toString(pWorkRuleParameter.getDoubleValue());
			}

			case 2 :
			{
				return pWorkRuleParameter.getTimeValue().toString( "TIME_FORMAT");
			}

			case 4 :
			{
				return ((Activity)hActivities.get( pWorkRuleParameter.getActivityIDValue() )).getName();
			}

			case 6 :
			{
				return asWeekDays[pWorkRuleParameter.getWeekDayValue()];
			}

			case 7 :
			{
				Collection cSelectorElements = getElements( node.getChildNodes(), pWorkRuleParameter.getIntValue() );				

				Iterator i = cSelectorElements.iterator();

				while(i.hasNext())
				{
					SelectorElement pElement = (SelectorElement) i.next();

					if ( pElement.getSelected() )
						return pElement.getName();
				}

				return "";
			}

			case 8 :
			{
				return asPartsOfDay[pWorkRuleParameter.getIntValue()];
			}			
		}

		throw new WorkRuleException( "Unknown Parameter Type" );		
	}
	
	/**
	 * Editing counterpart of displayParameter: it adds the parameter's value as an object, or as
	 * an option list with that value marked selected.
	 */
	private static void addParameter( Node node, WorkRuleParameter pWorkRuleParameter, HashMap hActivities, HashMap hShifts, Collection cParsedRule ) throws WorkRuleException
	{
		switch( pWorkRuleParameter.getType() )
		{
			case 0 :
			{
				cParsedRule.add( new Integer( pWorkRuleParameter.getIntValue() ) );
				
				return;
			}

			case 1 :
			{
				cParsedRule.add( new Double( pWorkRuleParameter.getDoubleValue() ) );
				
				return;
			}

			case 2 :
			{
				cParsedRule.add( pWorkRuleParameter.getTimeValue() );
				
				return;
			}

			case 4 :
			{
				cParsedRule.add( getActivityCollection( hActivities, pWorkRuleParameter.getActivityIDValue() ) );
				
				return;
			}

			case 6 :
			{
				cParsedRule.add( getWeekDayCollection( pWorkRuleParameter.getWeekDayValue() ) );
				
				return;
			}

			case 7 :
			{
				cParsedRule.add( getElements( node.getChildNodes(), pWorkRuleParameter.getIntValue() ) );				

				return;
			}

			case 8 :
			{
				cParsedRule.add( getPartOfDayCollection( pWorkRuleParameter.getIntValue() ) );				

				return;
			}
		}

		throw new WorkRuleException( "Unknown Parameter Type" );		
	}

	/**
	 * sSelector is the Selector's text from the template. Numbers default to zero and time to a
	 * TimeOfDay built from 0; lists get nothing selected, because -1 and a null ID match no
	 * option. Any other name throws.
	 */
	private static void addSelector( Node node, String sSelector, HashMap hActivities, HashMap hShifts, Collection cParsedRule ) throws WorkRuleException
	{
		if ( sSelector.equals( "int" ) )
		{
			cParsedRule.add( new Integer( 0 ) );
			
			return;
		}
		
		if ( sSelector.equals( "double" ) )
		{
			cParsedRule.add( new Double( 0 ) );
			
			return;
		}
		
		if ( sSelector.equals( "weekday" ) )
		{
			cParsedRule.add( getWeekDayCollection( -1 ) );
			
			return;
		}
		
		if ( sSelector.equals( "partofday" ) )
		{
			cParsedRule.add( getPartOfDayCollection( -1 ) );
			
			return;
		}
		
		if ( sSelector.equals( "time" ) )
		{
			cParsedRule.add( new TimeOfDay( 0 ) );
			
			return;
		}

		if ( sSelector.equals( "activity" ) )
		{
			cParsedRule.add( getActivityCollection( hActivities, null ) );
			
			return;
		}

		if ( sSelector.equals( "element" ) )
		{
			cParsedRule.add( getElements( node.getChildNodes(), -1 ) );
			
			return;
		}

		throw new WorkRuleException( "Unknown Parameter Type" );		
	}


	/**
	 * Seven options Sunday to Saturday with IDs 1 to 7; only the one equal to nSelectedWeekDay is
	 * selected, so -1 or 0 selects none. Tag 6 matches the week-day parameter type.
	 */
	public static Collection getWeekDayCollection( int nSelectedWeekDay )
	{
		LinkedList llWeekDays = new LinkedList();

		for(int i=1;i<=7;i++)
		{
			boolean bSelected = i == nSelectedWeekDay;

			SelectorElement pElement = new SelectorElement( new ID( i ), asWeekDays[i], bSelected, 6 );			

			llWeekDays.add(pElement);
		}

		return llWeekDays;
	}

	/**
	 * Five options with IDs 0 to 4, tagged 8; -1 selects none.
	 */
	public static Collection getPartOfDayCollection( int nSelectedPartOfDay )
	{
		LinkedList llPartDays = new LinkedList();

		for(int i=0;i<5;i++)
		{
			boolean bSelected = i == nSelectedPartOfDay;

			SelectorElement pElement = new SelectorElement( new ID( i ), asPartsOfDay[i], bSelected, 8 );			

			llPartDays.add(pElement);
		}

		return llPartDays;
	}

	/**
	 * One option per activity in the map's value order; selection compares IDs with equals, and a
	 * null ID selects none.
	 */
	public static Collection getActivityCollection( HashMap hActivities, ID idSelectedActivity )
	{
		LinkedList llActivities = new LinkedList();

		Iterator w = hActivities.values().iterator();

		while(w.hasNext())
		{
			Activity pActivity = (Activity) w.next();

			boolean bSelected = idSelectedActivity != null && pActivity.getID().equals( idSelectedActivity );

			SelectorElement pElement = new SelectorElement( pActivity.getID(), pActivity.getName(), bSelected, 4 );			

			llActivities.add(pElement);
		}

		return llActivities;
	}

	/**
	 * Text nodes, such as whitespace between tags, are skipped and the remaining children are
	 * numbered from 1 to match nSelected. Each ID is the raw child index, so for children [text,
	 * A, text, B], A gets ID 1 and B gets ID 3. Each counted child must have a first child whose
	 * value is the option name.
	 */
	public static Collection getElements( NodeList children, int nSelected )
	{
		LinkedList llElements = new LinkedList();		

		int nCurrentNode = 1;

		if ( children != null )
		{
			for( int i=0;i<children.getLength();i++)
			{
				if ( children.item(i).getNodeType() == Node.TEXT_NODE )
					continue;

				boolean bSelected = nCurrentNode == nSelected;

				nCurrentNode++;

				SelectorElement pElement = new SelectorElement( new ID( i ), children.item(i).getFirstChild().getNodeValue(), bSelected, 7 );

				llElements.add(pElement);
			}
		}

		return llElements;
	}

}
