// Stand-in for afinal's FinalHttp (net.tsz.afinal): HTTP on Apache HttpClient 4.5. Asynchronous calls run on
// background threads and report to their AjaxCallBack on the main thread; every request carries the
// configured headers and cookie store.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FinalHttp");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final DefaultHttpClient httpClient;

    public FinalHttp() {
        // Plain http only: under Robolectric the framework's own org.apache.http.conn.ssl classes shadow
        // HttpClient's, so the default https scheme cannot be used there.
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager(schemes);
        manager.setDefaultMaxPerRoute(10);
        // This stub adds no gzip request header, does no gzip decompression and sets up no retry
        // handler, unlike afinal's FinalHttp, which asks for gzip bodies and retries failed
        // requests.
        httpClient = new DefaultHttpClient(manager, new BasicHttpParams());
    }

    public void configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    public void configTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public static String getUrlWithQueryString(String url, AjaxParams params) {
        if (params != null) {
            String query = params.getParamString();
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return url;
    }

    public void get(String url, AjaxCallBack<? extends Object> callBack) {
        sendAsync(new HttpGet(url), null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        HttpPost post = new HttpPost(url);
        if (params != null) {
            post.setEntity(params.getEntity());
        }
        sendAsync(post, null, callBack);
    }

    /** The entity's own Content-Type (a multipart boundary) is kept; contentType only fills a missing one. */
    public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        if (contentType != null && (entity == null || entity.getContentType() == null)) {
            post.setHeader("Content-Type", contentType);
        }
        sendAsync(post, null, callBack);
    }

    public void delete(String url, AjaxCallBack<? extends Object> callBack) {
        sendAsync(new HttpDelete(url), null, callBack);
    }

    /** Saves the body to target; a callback, if given, receives the File. */
    public void download(String url, String target, AjaxCallBack<File> callBack) {
        sendAsync(new HttpGet(url), new File(target), callBack);
    }

    /** Returns the body, or null on failure. */
    public Object getSync(String url) {
        try {
            return execute(new HttpGet(url), null);
        } catch (IOException e) {
            return null;
        }
    }

    public Object postSync(String url, AjaxParams params) {
        HttpPost post = new HttpPost(url);
        if (params != null) {
            post.setEntity(params.getEntity());
        }
        try {
            return execute(post, null);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Only onSuccess or onFailure is called here; afinal's FinalHttp also calls the callback's
     * onStart before sending and onLoading while the body arrives.
     */
    private void sendAsync(final HttpUriRequest request, final File target,
                           final AjaxCallBack<? extends Object> callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Throwable error = null;
                int errorNo = 0;
                try {
                    result = execute(request, target);
                } catch (StatusException e) {
                    error = e;
                    errorNo = e.status;
                } catch (Throwable e) {
                    error = e;
                }
                if (callBack != null) {
                    deliver(callBack, result, error, errorNo);
                }
            }
        });
    }

    private <T> void deliver(final AjaxCallBack<T> callBack, final Object result, final Throwable error,
                             final int errorNo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (error == null) {
                    callBack.onSuccess((T) result);
                } else {
                    callBack.onFailure(error, errorNo, error.getMessage());
                }
            }
        });
    }

    /** Runs the request; returns the body as a String, or the target File once written. */
    private Object execute(HttpUriRequest request, File target) throws IOException {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        HttpResponse response = httpClient.execute(request);
        HttpEntity entity = response.getEntity();
        int status = response.getStatusLine().getStatusCode();
        if (status < 200 || status >= 300) {
            EntityUtils.consumeQuietly(entity);
            throw new StatusException(status, response.getStatusLine().getReasonPhrase());
        }
        if (target == null) {
            return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
        }
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            if (entity != null) {
                entity.writeTo(out);
            }
        } finally {
            out.close();
        }
        return target;
    }

    private static class StatusException extends IOException {
        final int status;

        StatusException(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }
}
