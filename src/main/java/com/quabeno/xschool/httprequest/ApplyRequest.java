/*
 * Submits form data as a multipart POST: a JSON "data" part built from RequestParam plus,
 * optionally, two JPEG files, with the reply parsed into a plain RequestResult. It builds the HTTP
 * request itself instead of going through requestPost, but uses the same URL building, shared
 * session id and gzip response decoding as the base classes.
 */
package com.quabeno.xschool.httprequest;

import android.text.TextUtils;
import android.util.Log;

import com.quabeno.xschool.utils.GZipUtils;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

// 所有提交表单数据
public class ApplyRequest extends BaseXSRequest {

  /**
   * Serialized whole by Gson into the "data" part, with field names as the JSON keys.
   */
  public static class RequestParam{
        public  String messageCode;
      public String  name;
      public int   sex;
      public String    phone;
      public int age;
  }


    public ApplyRequest() {
        super("/user/enrollAllForTmp");
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Needs exactly two arguments, the RequestParam and a String array of image paths;
        // anything else returns null before any network work.
        if(params == null ||params.length != 2 )
            return null;

        ApplyRequest.RequestParam apply = (ApplyRequest.RequestParam) params[0];

        String[] imgPathArr = (String[]) params[1];
        RequestResult result = null;

        // Sets the https URL from the server host and this request's path; getUrl below depends on
        // it.
        buildRequestUrl();

        try {
            String url = getUrl();
            if(mHttpClient == null || url == null){
                return null;
            }

            Log.e("http request url", "http request url ===== " + url);

            HttpPost httpPost = new HttpPost(url);
            // STRICT mode with the platform default charset; the JSON part below sets UTF-8 on its
            // own.
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.defaultCharset());
            // The files go out only when both the first and second paths are non-empty; if either
            // is empty, neither file is sent and only the data part is posted.
            if(!TextUtils.isEmpty(imgPathArr[0]) && !TextUtils.isEmpty(imgPathArr[1])){
                multipartEntity.addPart("picOneCFile", new FileBody(new File(imgPathArr[0]), "image/jpeg"));
                multipartEntity.addPart("picLifeFile", new FileBody(new File(imgPathArr[1]), "image/jpeg"));
            }
            StringBody stringBody = new StringBody(gson.toJson(apply), "application/json", Charset.forName("UTF-8"));
            FormBodyPart formBodyPart = new FormBodyPart("data", stringBody);
            multipartEntity.addPart(formBodyPart);

            // Copies the entity's content type, including its multipart boundary, onto the
            // request.
            httpPost.setHeader(multipartEntity.getContentType());
            if(!TextUtils.isEmpty(sessionId))
                httpPost.addHeader("sessionid", sessionId);

            httpPost.setEntity(multipartEntity);

            HttpResponse httpResponse = mHttpClient.execute(httpPost);
            // Any status other than 200 leaves result null; unlike the base POST, no failure code
            // is recorded.
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                String body = null;

                // Stores the server's session id only when none is held yet, so later requests
                // send it.
                if(TextUtils.isEmpty(sessionId) && httpResponse.getFirstHeader("sessionid") != null){
                    sessionId = httpResponse.getFirstHeader("sessionid").getValue();
                }

                body = GZipUtils.getJsonStringFromGZIPHttpResponse(httpResponse);
                Log.e("http", "response body: " + body);
                // Parsed as a plain RequestResult, so only the common result fields come back.
                result = gson.fromJson(body, RequestResult.class);
            }else{
                // Read to its end, so the pooled connection is released.
                EntityUtils.consume(httpResponse.getEntity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
