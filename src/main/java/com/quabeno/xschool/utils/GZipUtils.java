/*
 * Reads a whole HttpClient response body into memory and returns it as UTF-8 text, gunzipping it
 * first when it is compressed.
 */
package com.quabeno.xschool.utils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class GZipUtils {

    /**
     * The body as UTF-8 text, gunzipped when the reply is gzip; null when there is none.
     */
    public static String getJsonStringFromGZIPHttpResponse(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return null;
        }
        byte[] body = EntityUtils.toByteArray(entity);
        if (body == null || body.length == 0) {
            return null;
        }
        Header encoding = response.getFirstHeader("Content-Encoding");
        // Either a Content-Encoding that mentions gzip or a body that starts with the gzip header
        // bytes counts, so compressed bodies without the header are still handled.
        boolean gzip = (encoding != null && encoding.getValue().contains("gzip"))
                || (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b);
        if (gzip) {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            body = out.toByteArray();
        }
        // The charset is always UTF-8, whatever the response's Content-Type says.
        return new String(body, "UTF-8");
    }
}
