/*
 * Wraps one process-wide FinalHttp client for GET, POST, multipart POST, download and DELETE
 * calls, and reports asynchronous results to a per-instance OnHttpRequestListener. The first
 * constructor call configures the shared client (cookie store, timeout, redirect limits, version
 * and client headers), and every later instance reuses it. Each request URL passes through
 * toServer before it is sent, while the unrewritten URL is the one that gets logged and handed
 * back to the listener through MyAjaxCallBack. A DELETE with a body is sent by an AsyncTask that
 * builds its own HttpClient and reports through the same callback type.
 */
package com.ralrelin.studyah.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrelin.studyah.MyAppcation;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpRequest {
    /**
     * Static, so the configuration done by the first constructor applies to every instance, and
     * cookies in its store are shared by all requests sent through it.
     */
    private static FinalHttp finalHttp;
    private static final String LOG_CAT = HttpRequest.class.getSimpleName();

    /**
     * Each key/value pair becomes "key=value&"; the params builders cut the trailing ampersand
     * after the last pair.
     */
    private static final String paramsFormat = "%1$s=%2$s&";

    /**
     * Read when a response arrives, not when the request is sent, so a listener set after the call
     * still receives that call's result.
     */
    private OnHttpRequestListener mListener;
    /**
     * Assigned only by the constructor that creates the shared client; instances built later leave
     * it null.
     */
    private DefaultHttpClient httpClient;
    
    public interface OnHttpRequestListener {
        public void onSuccess(String url, String response);
        public void onFailure(String url, int errorCode, String msg);
    }
    
    /**
     * Keeps the URL as the caller gave it, before toServer, so listener callbacks can tell which
     * request finished; it logs each outcome before forwarding it.
     */
    private class MyAjaxCallBack extends AjaxCallBack<String> {

        private String myUrl;
        
        public MyAjaxCallBack(String url) {
            myUrl = url;
        }
        
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            
            super.onFailure(t, errorNo, strMsg);
            // The DELETE task calls onFailure with a null throwable, hence the null check.
            Log.e(LOG_CAT, t != null ? t.toString() : "throwable is null");
            Log.e(LOG_CAT, "errorNo:" + errorNo + ", errorMsg:" + strMsg);
            Log.e(LOG_CAT, "Request URL:" + myUrl);
            
            if (mListener != null) {
                mListener.onFailure(myUrl, errorNo, strMsg);
            }
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            
            Log.d(LOG_CAT, "Response data:" + result);
            
            if (mListener != null) {
                mListener.onSuccess(myUrl, result);
            }
        }
    }

    public HttpRequest() {
        // Only the first instance configures the shared client; later constructions skip this
        // whole block.
        if (finalHttp == null) {
            finalHttp = new FinalHttp();
            finalHttp.configCookieStore(new BasicCookieStore());
            finalHttp.configTimeout(5000);
            
            httpClient = (DefaultHttpClient)finalHttp.getHttpClient();
            
            // At most three redirects are followed, and a redirect may revisit a URL already seen
            // in the chain.
            httpClient.getParams().setParameter(ClientPNames.MAX_REDIRECTS, 3);
            httpClient.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

            // The APP_VERSION header carries the package versionCode; if the package lookup
            // throws, the trace is printed and requests go out without that header, while
            // APP_CLIENT below is still added.
            try {
                PackageInfo pi = MyAppcation.getAppContext().getPackageManager().getPackageInfo(
                        MyAppcation.getAppContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                
                finalHttp.addHeader("APP_VERSION", "" + pi.versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            finalHttp.addHeader("APP_CLIENT", "ANDROID");

        }
    }

    /**
     * The server setting, system property "studyah.server" (for example http://127.0.0.1:8080),
     * takes the place of the scheme and host the code names. Unset, the URL is kept as it is.
     */
    public static String toServer(String url) {
        String server = System.getProperty("studyah.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    public void setOnHttpRequestListener(OnHttpRequestListener listener) {
        mListener = listener;
    }

    /**
     * Keys come out in ascending TreeMap order and values are inserted as they are, without
     * encoding; a null value prints as "null". Example: {a=1, b=2} builds "a=1&b=2&" and dropping
     * the last character gives "a=1&b=2". The map must hold at least one entry, because an empty
     * builder makes the substring end index -1 and it throws.
     */
    public String getParamsString(TreeMap<String, String> data) {
        StringBuilder paramsData = new StringBuilder();
        for (String key : data.keySet()) {
            paramsData.append(String.format(paramsFormat, key, data.get(key)));
        }
        return paramsData.substring(0, paramsData.length() - 1);
    }
    
    /**
     * Same as getParamsString, but each pair is inserted at the front, so keys end up in
     * descending order. Example: {a=1, b=2} builds "a=1&", then "b=2&a=1&", and returns "b=2&a=1".
     */
    public String getParamsStringDesc(TreeMap<String, String> data) {
        StringBuilder paramsData = new StringBuilder();
        for (String key : data.keySet()) {
            paramsData.insert(0, String.format(paramsFormat, key, data.get(key)));
        }
        return paramsData.substring(0, paramsData.length() - 1);
    }

    public void get(String fullUrl) {
        get(fullUrl, null);
    }

    /**
     * With data, FinalHttp turns the map into a query string; without it the URL is sent
     * unchanged. The callback is keyed on the built URL before server rewriting.
     */
    public void get(String fullUrl, Map<String, String> data) {
        String buildUrl = fullUrl;
        
        if (data != null) {
            AjaxParams params = new AjaxParams(data);
            buildUrl = FinalHttp.getUrlWithQueryString(fullUrl, params);
        }
        
        Log.d(LOG_CAT, "Get Url:" + buildUrl);
        finalHttp.get(toServer(buildUrl), new MyAjaxCallBack(buildUrl));
    }

    public Object getSync(String fullUrl) {
        return getSync(fullUrl, null);
    }

    /**
     * Blocking form of get: it returns whatever FinalHttp.getSync yields on the calling thread,
     * and no listener is involved.
     */
    public Object getSync(String fullUrl, Map<String, String> data) {
        String buildUrl = fullUrl;
        
        if (data != null) {
            AjaxParams params = new AjaxParams(data);
            buildUrl = FinalHttp.getUrlWithQueryString(fullUrl, params);
        }
        
        Log.d(LOG_CAT, "Get Sync Url:" + buildUrl);
        return finalHttp.getSync(toServer(buildUrl));
    }

    /**
     * Sends data as a form body; success and failure reach the listener under fullUrl.
     */
    public void post(String fullUrl, Map<String, String> data) {
        AjaxParams params = new AjaxParams(data);
        Log.d(LOG_CAT, "Post Url:" + fullUrl + ", params:" + params.toString());
        finalHttp.post(toServer(fullUrl), params, new MyAjaxCallBack(fullUrl));
    }

    /**
     * Blocking POST whose result object comes straight from FinalHttp.postSync.
     */
    public Object postSync(String fullUrl, Map<String, String> data) {
        AjaxParams params = new AjaxParams(data);
        Log.d(LOG_CAT, "Post Url:" + fullUrl + ", params:" + params.toString());
        return finalHttp.postSync(toServer(fullUrl), params);
    }

    public void postDataWithParams(String fullUrl, AjaxParams params) {
        Util.logD(LOG_CAT, "params:" + (params == null ? "null" : params.getParamString()));
        // The entity is taken from params directly, so params must not be null even though the log
        // line allows it; the content type is fixed to multipart/form-data.
        finalHttp.post(toServer(fullUrl), params.getEntity(), "multipart/form-data", new MyAjaxCallBack(fullUrl));
    }
    
    public void postDataWithHttpEntity(String fullUrl, HttpEntity entity) {
        Util.logD(LOG_CAT, "params:" + (entity == null ? "null" : entity.toString()));
        // Sends a caller-built entity under a fixed multipart/form-data content type.
        finalHttp.post(toServer(fullUrl), entity, "multipart/form-data", new MyAjaxCallBack(fullUrl));
    }

    public void download(String fullUrl, String savePath) {
        Log.d(LOG_CAT, "download Url:" + fullUrl + "save to path:" + savePath);
        // No callback is passed, so the listener hears nothing about completion or failure of the
        // download.
        finalHttp.download(toServer(fullUrl), savePath, null);
    }

    public void delete(String fullUrl) {
        delete(fullUrl, null);
    }

    /**
     * Without data, the shared FinalHttp client sends a plain DELETE; with data, a background task
     * sends it with a form-encoded body. The task's client is a new DefaultHttpClient, so it does
     * not share the cookie store, headers, timeout or redirect settings set up in the constructor.
     */
    public void delete(String fullUrl, Map<String, String> data) {
        if (data == null) {
            finalHttp.delete(toServer(fullUrl), new MyAjaxCallBack(fullUrl));
        } else {
            HttpDeleteAsyncTask deleteTask = new HttpDeleteAsyncTask(fullUrl, data);
            deleteTask.execute(0);
        }
    }

    /**
     * Results cross threads through the ret and resultStr fields: doInBackground writes them and
     * returns null, and onPostExecute reads them on the main thread.
     */
    private class HttpDeleteAsyncTask extends AsyncTask<Integer, Integer, String[]> {

        private String url;

        private Map<String, String> data = new HashMap<String, String>();
        private boolean ret = false;
        private String resultStr = null;
        
        MyAjaxCallBack ajaxCallBack;

        public HttpDeleteAsyncTask(String url, Map<String, String> data) {
            this.url = url;
            this.data = data;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Built on the thread that started the task, before the background work begins.
            ajaxCallBack = new MyAjaxCallBack(url);
        }

        @Override
        protected String[] doInBackground(Integer... param) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                Set<String> keys = data.keySet();
                for (String key : keys) {
                    params.add(new BasicNameValuePair(key, data.get(key)));
                }
                DefaultHttpClient httpClient = new DefaultHttpClient();
                MyHttpDelete httpDelete = new MyHttpDelete(toServer(url));
                // The pairs are form-encoded into the DELETE body, which MyHttpDelete can carry
                // because it extends the entity-enclosing base.
                httpDelete.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpDelete);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // Only status 200 counts as success; any other status, including other 2xx codes,
                // reports the reason phrase as the failure message.
                if (statusCode == HttpStatus.SC_OK) {
                    ret = true;
                    resultStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Log.d(LOG_CAT, "Response: " + resultStr);
                } else {
                    resultStr = httpResponse.getStatusLine().getReasonPhrase();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                // Each caught exception becomes its class name as the message, and ret stays
                // false, so onPostExecute reports failure.
                resultStr = "ClientProtocolException";
            } catch (IOException e) {
                e.printStackTrace();
                resultStr = "IOException";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            
            if (ret) {
                ajaxCallBack.onSuccess(resultStr);
            } else {
                // Failures from this path always carry error number 1 and no throwable.
                ajaxCallBack.onFailure(null, 1, resultStr);
            }
        }

        /**
         * A DELETE request with a settable entity, which lets form parameters travel in the body.
         */
        private class MyHttpDelete extends HttpEntityEnclosingRequestBase {
            public final static String METHOD_NAME = "DELETE";

            @Override
            public String getMethod() {
                return METHOD_NAME;
            }

            public MyHttpDelete(String uri) {
                super();
                setURI(URI.create(uri));
            }
        }
    }
}
