// Stand-in for afinal's AjaxParams (net.tsz.afinal.http): request parameters, sent as a URL-encoded form,
// or as multipart/form-data once a file stream has been put.
package net.tsz.afinal.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Both parameter maps here are LinkedHashMaps, so getParamString, toString and the form or
 * multipart body list parameters in the order they were put; afinal's AjaxParams keeps them in
 * ConcurrentHashMaps, whose iteration order is not insertion order.
 */
public class AjaxParams {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, Object[]> fileParams = new LinkedHashMap<String, Object[]>();

    public AjaxParams() {
    }

    public AjaxParams(Map<String, String> source) {
        for (Map.Entry<String, String> entry : source.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, InputStream stream, String fileName, String contentType) {
        if (key != null && stream != null) {
            fileParams.put(key, new Object[]{stream, fileName, contentType});
        }
    }

    public String getParamString() {
        return URLEncodedUtils.format(pairs(), UTF_8);
    }

    public HttpEntity getEntity() {
        if (fileParams.isEmpty()) {
            return new UrlEncodedFormEntity(pairs(), UTF_8);
        }
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(UTF_8);
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.create("text/plain", UTF_8));
        }
        for (Map.Entry<String, Object[]> entry : fileParams.entrySet()) {
            Object[] file = entry.getValue();
            String type = file[2] != null ? (String) file[2] : "application/octet-stream";
            builder.addBinaryBody(entry.getKey(), (InputStream) file[0], ContentType.create(type), (String) file[1]);
        }
        return builder.build();
    }

    private List<NameValuePair> pairs() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getParamString());
        for (String key : fileParams.keySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(key).append("=FILE");
        }
        return sb.toString();
    }
}
