/*
 * Optionally adds a prefix of eight random UUID characters and an underscore to generated names.
 * The prefix is used only when the useGuid system property reads as true.
 */
package com.calbeno.test.utils;

import java.util.UUID;

public class GuidUtils {
    public static boolean useGuidsForGeneratedData() {
        // parseBoolean gives false for null or for anything other than true in any letter case.
        return Boolean.parseBoolean(System.getProperty("useGuid"));
    }

    public static String generateGuidPrefix() {
        // The first eight characters of a random UUID are hex digits, so a prefix looks like
        // 1a2b3c4d_. Each call draws a new one.
        return UUID.randomUUID().toString().substring(0, 8) + "_";
    }

    public static String createGuidName(String name) {
        if (useGuidsForGeneratedData())
            return generateGuidPrefix() + name;
        return name;
    }
}
