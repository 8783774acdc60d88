package com.obritix.web.rm.auction.filter;

import com.obritix.common.datatypes.ID;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Filter for Bid Options, backed by a {@link Map}.
 */
public class BidOptionsFilter {

  /**
   * Sentinels returned by the typed getters when a key is absent or holds another type.
   */
  public static final int UNDEFINED_INT = -1;
  public static final float UNDEFINED_FLOAT = -1f;
  public static final String UNDEFINED_STR = "UNDEFINED";

  /**
   * Template name
   */
  public static final String TEMPLATE_NAME = "templateName";

  /**
   * Comparison
   */
  public static final int EQUAL = 0;
  /**
   * Comparison modes; BETWEEN presumably uses both a lower and an upper bound.
   */
  public static final int MIN = 1;
  public static final int MAX = 2;
  public static final int BETWEEN = 3;

  /**
   * PaidLength or actual length
   */
  public static final int LENGTH_USE_ACTUAL = 0;
  public static final int LENGTH_USE_PAID_TIME = 1;

  /**
   * Skills match type
   */
  public static final int SKILLS_MATCH_EXACT = 0;
  public static final int SKILLS_MATCH_AT_LEAST = 1;
  public static final int SKILLS_MATCH_AT_MOST = 2;

  /**
   * Keys and values are untyped, so callers must read back each key with the getter matching the
   * type that was stored.
   */
  Map<Object, Object> map = new HashMap<Object, Object>(40);

  /**
   * Seeds defaults: every "MatchAll" flag false, both length settings use the actual length, and
   * skills match "at least".
   */
  public BidOptionsFilter() {
    this.map.put("shiftIdMatchAll", Boolean.FALSE);
    // Stored as Integer so that getInt returns it; a value stored as another number type would
    // read back as UNDEFINED_INT.
    this.map.put("shiftLengthUse", new Integer(LENGTH_USE_ACTUAL));
    this.map.put("shiftLengthMatchAll", Boolean.FALSE);
    this.map.put("shiftStartMatchAll", Boolean.FALSE);
    this.map.put("shiftEndMatchAll", Boolean.FALSE);

    this.map.put("scheduleLengthUse", new Integer(LENGTH_USE_ACTUAL));

    this.map.put("activity1IdMatchAll", Boolean.FALSE);
    this.map.put("activity1LengthMatchAll", Boolean.FALSE);
    this.map.put("activity1StartMatchAll", Boolean.FALSE);

    this.map.put("activity2IdMatchAll", Boolean.FALSE);
    this.map.put("activity2LengthMatchAll", Boolean.FALSE);
    this.map.put("activity2StartMatchAll", Boolean.FALSE);

    this.map.put("skillsMatchType", new Integer(SKILLS_MATCH_AT_LEAST));
  }

  public Object get(Object key) {
    return this.map.get(key);
  }

  public Object put(Object key, Object val) {
    return this.map.put(key, val);
  }

  public Object remove(Object key) {
    return this.map.remove(key);
  }

  /**
   * This method looks up the object mapping for given key and if it is of type
   * Integer it returns int value of Integer. Else, it returns UNDEFINED_INT (-1).
   *
   * @param key the requested key.
   * @return (<code>int</code>)returns a data integer member mapped with the given key or
   * <code>UNDEFINED_INT</code>(-1).
   */
  public int getInt(Object key) {
    Object obj = this.map.get(key);
    if (obj instanceof Integer) {
      return ((Integer) obj).intValue();
    }

    return UNDEFINED_INT;
  }

  public float getFloat(Object key) {
    Object obj = this.map.get(key);
    // Only a Float matches here; a Double or Integer under this key yields UNDEFINED_FLOAT (-1).
    if (obj instanceof Float) {
      return ((Float) obj).floatValue();
    }

    return UNDEFINED_FLOAT;
  }

  public ID getID(Object key) {
    Object obj = this.map.get(key);
    if (obj instanceof ID) {
      return (ID) obj;
    }

    return null;
  }

  /**
   * This method looks up the object mapping for given key and if it is of type
   * ID it returns String value of ID. Else, it returns UNDEFINED_STR ("UNDEFINED").
   *
   * @param key the requested key.
   * @return (<code>String</code>)returns a data String member mapped with the given key or
   * <code>UNDEFINED_STR</code>("UNDEFINED").
   */
  public String getIDString(Object key) {
    Object obj = this.map.get(key);
    if (obj instanceof ID) {
      // The ID is rendered through its int value, e.g. an ID of 42 gives "42".
      return Integer.toString(((ID) obj).toInt());
    }

    return UNDEFINED_STR;
  }

  public boolean getBool(Object key) {
    Object obj = this.map.get(key);
    if (obj instanceof Boolean) {
      return ((Boolean) obj).booleanValue();
    }

    // A missing or non-Boolean value reads as false, the same as an explicit FALSE.
    return false;
  }

  /**
   * This method looks up the object mapping for given key and if it is of type
   * String it returns String value of String. Else, it returns UNDEFINED_STR
   * ("UNDEFINED").
   *
   * @param key the requested key.
   * @return (<code>String</code>)returns a data String member mapped with the given key or
   * <code>UNDEFINED_STR</code>("UNDEFINED").
   */
  public String getString(Object key) {
    Object obj = this.map.get(key);
    if (obj instanceof String) {
      return (String) obj;
    }

    return UNDEFINED_STR;
  }

  public boolean containsKey(Object key) {
    return this.map.containsKey(key);
  }

  /**
   * Returns null rather than an empty collection when the key is absent or holds a non-Collection
   * value.
   */
  public Collection getList(Object key) {
    Object obj = this.map.get(key);
    if (obj instanceof Collection) {
      return (Collection) obj;
    }

    return null;
  }
}
