/*
 * Uploads profile changes as a multipart POST. One part named data holds the RequestParam as JSON,
 * and a part named headPicFile holds the image file when a path is given. Unlike the other
 * requests, this one builds the HTTP call itself, using the client, URL and sessionId held by the
 * base class. The reply is read through the GZip helper and parsed into a UserInfo. A missing
 * client or URL, a status other than 200, or any exception yields null.
 */
package com.quabeno.xschool.httprequest;

import android.text.TextUtils;
import android.util.Log;

import com.quabeno.xschool.model.UserInfo;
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

public class EditUserInfoRequest extends BaseXSRequest {

    public EditUserInfoRequest(){
        super(REQUEST_URL);
    }

    @Override
    protected Object doInBackground(Object... params) {
        UserInfoResult result = null;
        // Expects exactly two arguments: the RequestParam and an image path string. The path may
        // be null or empty, and then no picture part is sent.
        if(params != null && params.length == 2) {
            RequestParam param = (RequestParam)params[0];
            String imgPath = (String)params[1];
            buildRequestUrl();
            try
            {
                String url = getUrl();
                if (mHttpClient == null || url == null) {
                    return result;
                }
                Log.e("http request url", "http request url ===== " + url);
                HttpPost httpPost = new HttpPost(url);
                // The entity uses STRICT mode with the platform default charset. The JSON part
                // below sets UTF-8 itself, so non-ASCII nicknames and addresses in it are encoded
                // as UTF-8.
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.STRICT, null,
                        Charset.defaultCharset());
                if(!TextUtils.isEmpty(imgPath)) {
                    FileBody file = new FileBody(new File(imgPath), "image/jpg");
                    multipartEntity.addPart("headPicFile", file);
                }
                StringBody sb = new StringBody(gson.toJson(param),
                        "application/json", Charset.forName("UTF-8"));
                FormBodyPart fbp = new FormBodyPart("data", sb);
                multipartEntity.addPart(fbp);
                // The entity's content type carries the multipart boundary, so the header has to
                // come from the entity rather than being written by hand.
                httpPost.setHeader(multipartEntity.getContentType());
                if (!TextUtils.isEmpty(sessionId)) {
                    httpPost.addHeader("sessionid", sessionId);
                }
                httpPost.setEntity(multipartEntity);
                HttpResponse response = mHttpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                    // Only the first session id is kept. Once one is held, later replies do not
                    // replace it.
                    if (TextUtils.isEmpty(sessionId) && response.getFirstHeader("sessionid") != null) {
                        sessionId = response.getFirstHeader("sessionid").getValue();
                    }
                    String body = GZipUtils.getJsonStringFromGZIPHttpResponse(response);
                    Log.e("http", "response body: " + body);
                    result = gson.fromJson(body, UserInfoResult.class);
                } else {
                    // Read to its end, so the pooled connection is released.
                    EntityUtils.consume(response.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static class UserInfoResult extends RequestResult {
        public UserInfo result;
    }

    public static class RequestParam {
        public String headPicUrl;
        public String sex;
        public String address;
        public String nickname;
    }

    private static final String REQUEST_URL = "/user/editUserInfo";
}
