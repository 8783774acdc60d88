package com.obritix.web.rm.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the lines of imported text files.
 */
public class ImportExportUtil {

    private static final char QUOTE = '"';

    private ImportExportUtil() {
    }

    /**
     * Splits one line into its fields. A field may be put in double quotes to hold the delimiter;
     * a doubled quote inside quotes stands for one quote. Empty fields are kept, so a field's
     * index is its column.
     */
    public static List<String> parseData(String line, String delimiter) {
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean inQuotes = false;
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (inQuotes) {
                if (c == QUOTE) {
                    // Inside quotes a doubled quote is one literal quote, and the extra i++ skips
                    // its second half. For example "a""b" gives a"b.
                    if (i + 1 < line.length() && line.charAt(i + 1) == QUOTE) {
                        field.append(QUOTE);
                        i++;
                    }
                    else {
                        inQuotes = false;
                    }
                }
                else {
                    field.append(c);
                }
                i++;
            }
            else if (c == QUOTE) {
                inQuotes = true;
                i++;
            }
            else if (line.startsWith(delimiter, i)) {
                fields.add(field.toString());
                field.setLength(0);
                i += delimiter.length();
            }
            else {
                field.append(c);
                i++;
            }
        }
        // The last field is always added. An empty line gives one empty field, and a trailing
        // delimiter gives an empty last field.
        fields.add(field.toString());
        return fields;
    }
}
