/*
 * Cleans text by HTML-attribute escaping it and then deleting every match of a list of regular
 * expressions. The list is built once, when the class loads. It holds built-in patterns for script
 * tags and script URL schemes, plus non-blank lines read from a pattern file. That file is looked
 * for in the system config directory first, then on the system classpath. encodeURL shares the
 * same cleaning path.
 */
package com.fenlevo.web.uif.util;

import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.system.SystemProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class XSSPreventionUtil {
    private static final Category LOG = Log.initCategory(XSSPreventionUtil.class.getName());
    
    /**
     * Pattern file name, looked up in the config directory and then as a classpath resource.
     */
    private static String XSS_PATTERN_FILE_NAME = "xss-exclusion-regex.txt";
    
    /**
     * Built during static initialisation, so pattern file changes need a class reload.
     */
    private static List XSS_PATTERNS = loadXSSPatterns();
    
    private XSSPreventionUtil() { }
    
    public static String removeXSS(String text){
        String result = null;
        if (text != null && !StringUtil.isEmptyOrWhiteSpace(text)) {
            // Escaping runs first, so the patterns are matched against the escaped text.
            result = HtmlUtil.escapeAttributeValue(text);
            if (result != null && !StringUtil.isEmptyOrWhiteSpace(result)) {
                Iterator it = XSS_PATTERNS.iterator();
                while (it.hasNext()) {
                    String xssPattern = (String) it.next();
                    if (xssPattern != null && !StringUtil.isEmpty(xssPattern)) {
                        // Each entry is a regex for String.replaceAll and runs on the output of
                        // the previous one, so the order of patterns can change the result.
                        result = result.replaceAll(xssPattern, "");
                    }
                    // Stops as soon as nothing but whitespace remains; an emptied result is
                    // returned as "".
                    if (result == null || StringUtil.isEmptyOrWhiteSpace(result)) {
                        break;
                    }
                }
            }
            return result == null ? "" : result;
        }
        // Null, empty or whitespace-only input is returned unchanged without escaping.
        return text;
    }
    
    public static String encodeURL(String url){
        return removeXSS(url);
    }
    
    private static List loadXSSPatterns() {
        ArrayList patterns = new ArrayList();
        // These built-in patterns are always present, even when no pattern file is found or it
        // fails to load.
        patterns.add("<[sS][cC][rR][iI][pP][tT](.*)>?+");
        patterns.add("</[sS][cC][rR][iI][pP][tT](.*)>?+");
        patterns.add("[jJ][aA][vV][aA][sS][cC][rR][iI][pP][tT]:(.*)");
        patterns.add("[jJ][aA][vV][aA][sS][cC][rR][iI][pP][tT]:(.*)>");
        patterns.add("[vV][bB][sS][cC][rR][iI][pP][tT]:(.*)");
        patterns.add("[vV][bB][sS][cC][rR][iI][pP][tT]%3a(.*)");
        patterns.add("[jJ][aA][vV][aA][sS][cC][rR][iI][pP][tT]%3a(.*)");
        InputStream is = null;
        //load extra patterns
        try{
            String configDir = SystemProperties.getSystemConfigDir();
            try{
                File dir = new File(configDir);
                // A readable file in the config directory takes precedence over the classpath
                // copy.
                if(dir.exists() && dir.canRead()){
                    File file = new File(dir, XSS_PATTERN_FILE_NAME);
                    if(file.exists() && file.canRead()){
                        is = new FileInputStream(file);
                    } 
                }
            }catch(Exception e){
                LOG.info("Anti-XSS patterns not found in config dir.", e);
            }
            //Try to load xss exclusions from class path
            if(is==null){
                LOG.debug("To load Anti-XSS patterns from classpath.");
                is = ClassLoader.getSystemResourceAsStream(XSS_PATTERN_FILE_NAME);
            }
            if(is!=null){
                BufferedReader buf = new BufferedReader(new InputStreamReader(is));
                String line;
                line = buf.readLine();
                while(line!=null) 
                {
                    //trim line
                    line = line.trim();
                    // Lines are trimmed, and blank lines are skipped so they never become empty
                    // regexes.
                    if (!StringUtil.isEmptyOrWhiteSpace(line)) {
                        patterns.add(line);
                    }
                    line = buf.readLine();
                }
            } else {
                LOG.info("Anti-XSS patterns disabled. Could not read input file: " + XSS_PATTERN_FILE_NAME);
            }
        }catch(Exception e){
            // Any read failure is logged at info level, and the patterns collected so far are
            // kept.
            LOG.info("Anti-XSS patterns is not loaded. By default, it's not enabled.", e);            
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch(Throwable t) {
                    // ignore
                }
            }
        }
        return patterns;
    }
    
}
