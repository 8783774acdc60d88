package com.obritix.web.rm.util;

import com.google.gson.Gson;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Type;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class JsonHelper {
    private JsonHelper() {
    }
    
    /**
     * Get a Json parsed object from HTTP request. 
     * 
     * @param <T>
     * @param context
     * @param cls
     * @return
     * @throws IOException
     */
    public static <T> T getJsonObject(RequestContext context, Class<T> cls) throws IOException {
        // This reads the whole request body, so a second call on the same request has nothing left
        // to read. An empty body makes Gson return null.
        String jsonData = getRequestAsString(context);
        Gson gson = new Gson();
        return gson.fromJson(jsonData, cls);
    }

    
    /**
     * Get a Json parsed object from HTTP request. 
     * 
     * @param <T>
     * @param context
     * @param type
     * @return
     * @throws IOException
     */
    public static <T> T getJsonObject(RequestContext context, Type type) throws IOException {
        String jsonData = getRequestAsString(context);
        Gson gson = new Gson();
        // The cast is unchecked, so a mismatch with T only fails where the caller uses the result.
        return (T) gson.fromJson(jsonData, type);
    }

    /**
     * Write an object as Json to the response stream.
     * 
     * @param context
     * @param src
     * @throws IOException
     */
    public static void putJsonObject(RequestContext context, Object src) throws IOException {
        Gson gson = new Gson();
        String json = gson.toJson(src);
        HttpServletResponse response = context.getResponse();
        // Only the body is written; content type and encoding are left to the caller.
        response.getWriter().write(json);
    }
    
    private static String getRequestAsString(RequestContext context) throws IOException {
        BufferedReader reader = null;
        try {
            HttpServletRequest request = context.getRequest();
            reader = request.getReader();
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                // Every line, including the last, gets "\n", so line endings become "\n" and a
                // trailing newline is added. This does not affect JSON parsing.
                sb.append(line + "\n");
                line = reader.readLine();
            }
            return sb.toString();
        } finally {
            // The reader is closed even when reading fails.
            if (reader != null) {
                reader.close();
            }
        }
    }
}
