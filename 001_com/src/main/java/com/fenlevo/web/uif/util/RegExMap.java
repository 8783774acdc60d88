/*
 * A HashMap in which String keys containing '*' are also compiled as regular expressions. A lookup
 * with no exact entry then falls back to the first pattern that matches the whole key. put, putAll
 * and the Map constructor register such keys in a side TreeMap, and remove and clear drop them
 * there, so the two maps stay in step. Patterns are tried in the TreeMap's natural key order.
 */
package com.fenlevo.web.uif.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class RegExMap extends HashMap
{
  //extra meta data to speed of regExpression if they are used.
  private Map m_wildcardMap = new TreeMap();
  
  public RegExMap()
  {
    super();
  }
  
  public RegExMap(int initialCapacity)
  {
    super(initialCapacity);
  }
  
  public RegExMap(int initialCapacity,
                  float loadFactor)
  {
    super(initialCapacity,loadFactor);
  }
  
  public RegExMap(Map m)
  {
    super(m);
    addWildcardValues(m.keySet());
  }
  
  private static boolean hasWildcardChar(Object key)
  {
    boolean result = false;

    if (key != null
        && key instanceof String)
    {
      // Only String keys can become patterns, and '*' acts as a regex quantifier, so "a.*" matches
      // "abc".
      result = key.toString().indexOf('*') >= 0;
    }
    return result;
  }  
  
  private void addWildcardValue(Object key)
  {
    if (RegExMap.hasWildcardChar(key)
        && !m_wildcardMap.containsKey(key))
    {
      // A key that is not a valid regex, such as "*.txt", throws PatternSyntaxException here
      // before anything is stored.
      Pattern pattern = Pattern.compile(key.toString());
      m_wildcardMap.put(key, pattern);
    }
  }  
  
  private void addWildcardValues(Collection  keys)
  {
    Iterator it = keys.iterator();
    
    while (it.hasNext())
    {
      addWildcardValue(it.next());
    }
  }  

  private Object getWildcardKey(Object key)
  {
    Object result = null;
    Iterator it = m_wildcardMap.entrySet().iterator();
    
    while (it.hasNext())
    {
      Map.Entry entry = (Map.Entry)it.next();
      Pattern pattern = (Pattern)entry.getValue();
      
      // matches() needs the whole key to match: "user.*" matches "user1" but not "xuser1".
      if (pattern.matcher(key.toString()).matches())
      {
        result = entry.getKey();
        break;
      }
    }
    
    return result;
  }  

  public boolean containsKey(Object key)
  {
    if (super.containsKey(key))
    {
      return true;
    }
    
    return (getWildcardKey(key) != null);
  }
  
  public Object get(Object key)
  {
    if (super.containsKey(key))
    {
      return super.get(key);
    }

    Object wKey = getWildcardKey(key);
    // If no pattern matched, wKey is null and this returns whatever is stored under the null key.
    return super.get(wKey);
  }    
  
  public Object put(Object key,
                    Object value)
  {
    addWildcardValue(key);
    return super.put(key, value);
  }
  
  public Object remove(Object key)
  {
      m_wildcardMap.remove(key);
      return super.remove(key);
  }  
  
  public void putAll(Map m)
  {
    addWildcardValues(m.keySet());
    super.putAll(m);
  }
  
  public void clear()
  {
    m_wildcardMap.clear();
    super.clear();
  }  
  
}
