/* Stand-in for the base-net library's HttpTaskRunner: runs requests off the main thread with Apache HttpClient and
 * hands each answer (the body, or null on failure or a non-2xx status) to the handler on the main thread.
 * Plain http only: HttpClients.createDefault() sets up SSLConnectionSocketFactory, which fails against the older
 * org.apache.http.conn.ssl classes that android-all carries (NoSuchFieldError INSTANCE). */
package com.base.net.task;

import android.os.Handler;
import android.os.Looper;

import com.base.net.RequestHandler;
import com.base.net.ResponseData;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class HttpTaskRunner {

    private HttpTaskRunner() {
    }

    public static void execute(final RequestHandler handler, final HttpUriRequest[] requests) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (HttpUriRequest request : requests) {
                    final String name = String.valueOf(request.getURI());
                    final ResponseData response = fetch(request);
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onComplete(name, response);
                        }
                    });
                }
            }
        }, "HttpTaskRunner").start();
    }

    private static ResponseData fetch(HttpUriRequest request) {
        BasicHttpClientConnectionManager connections = new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        CloseableHttpClient client = HttpClients.custom().setConnectionManager(connections).build();
        try {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            return status >= 200 && status < 300 ? new ResponseData(body) : null;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                client.close();
            } catch (Exception ignored) {
                // nothing to do.
            }
        }
    }
}
