package com.calbeno.web.core.swing.view.table;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Implementation to read and write doubles from and to strings using the number format of a given locale.
 */
public class RegionalFormatSensitiveDoubleConverter implements IDataConverter<Double> {

  private NumberFormat nf = null;

  /**
   * A constructor for this class that receives a Locale parameter.
   * 
   * @param numberLocale
   *          the locale to use for creating this class
   */
  public RegionalFormatSensitiveDoubleConverter(final Locale numberLocale) {
    // The locale fixes the decimal and grouping separators used both when formatting and when
    // parsing.
    nf = NumberFormat.getInstance(numberLocale);
  }

  @Override
  public String getStringFromObject(final Double value) {

    if (value == null)
      return "";

    return nf.format(value);

  }

  @Override
  public Double getObjectFromString(final String stringValue) {

    try {
      // A ParseException yields null, but parse accepts a valid leading number and ignores
      // trailing text. A null input is not handled here.
      return nf.parse(stringValue).doubleValue();
    } catch (ParseException e) {
      return null;
    }

  }

}
