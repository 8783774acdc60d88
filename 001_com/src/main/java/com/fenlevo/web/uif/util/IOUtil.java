package com.fenlevo.web.uif.util;

import com.fenlevo.web.uif.system.RequestContext;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import org.apache.commons.fileupload.FileItem;

public class IOUtil extends IOBasicUtil {
    private IOUtil() {}
    
    /**
     * Reads a String from a text file.
     * @param fileItem FileItem object
     * @param defaultBufferLen for default buffer length
     * @param context RequestContext object
     * @return String notNull 
     * @throws IOException on error
     */
    public static String readStringFromTextFile(FileItem fileItem, int defaultBufferLen, RequestContext context)
        throws IOException
    {
        InputStream input = fileItem.getInputStream();
        return readString(input, defaultBufferLen, Charset.forName(context.getCharSet()));
    }
    
    /**
     * Checks whether the content of the file can be decoded with the given charset.
     * @param fileItem the uploaded file
     * @param charset the charset to check
     * @return false if decoding fails, true otherwise (also for empty content)
     * @throws Exception on error
     */
    public static boolean detectCharset(FileItem fileItem, Charset charset) throws Exception {
        boolean isCharSet = true;
        // The whole upload is held in memory here; null or empty content counts as decodable.
        byte buffer[] = fileItem.get();
        if (buffer != null && buffer.length > 0) {
            // A new decoder's default action is REPORT, so malformed or unmappable input throws
            // CharacterCodingException and does not get replaced.
            CharsetDecoder decoder = charset.newDecoder();
            decoder.reset();
            try {
            	decoder.decode(ByteBuffer.wrap(buffer));
            } catch (CharacterCodingException e) {
                isCharSet = false;
            }
        }
        return isCharSet;
    }
}
