/*
 * Static helpers around the Apache HttpClient. They set timeouts, pick a proxy from the active
 * mobile APN, and lazily create a shared thread-safe client. They also execute requests and open
 * response streams, rethrowing IOException unchecked. The downloaders call setClientTimeout and
 * applyProxy on a fresh DefaultHttpClient before each request; the ProxyResolver is built once
 * from the first context passed to applyProxy.
 */
package com.solvano.xiaoyou.download;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {

	public static void setClientTimeout(final HttpClient client,
			final int timeoutMs) {
		setParamsTimeout(client.getParams(), timeoutMs);
	}

	/**
	 * The same value bounds both connecting and each socket read, so a stalled transfer also fails
	 * after timeoutMs.
	 */
	public static void setParamsTimeout(final HttpParams params,
			final int timeoutMs) {
		HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
		HttpConnectionParams.setSoTimeout(params, timeoutMs);
	}

	public static void setProxy(final HttpClient client, final HttpHost host) {
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
	}

	/**
	 * Expired pooled connections are closed first. On IOException the request is aborted to
	 * release its connection, and the same exception is rethrown unchecked.
	 */
	public static final HttpResponse execute(HttpClient client,
			HttpUriRequest request) {
		try {
			ClientConnectionManager connManager = client
					.getConnectionManager();
			connManager.closeExpiredConnections();
			return client.execute(request);
		} catch (IOException ioe) {
			request.abort();
			throw HttpUtils.<RuntimeException>sneakyThrow(ioe);
		}
	}

	public static InputStream openContentStream(HttpResponse response) {
		try {
			StatusLine status = response.getStatusLine();
			Log.d("download",
					"The request http code is " + status.getStatusCode());
			// Only 200 is accepted, so a 206 is rejected too; any other body is consumed before
			// the RuntimeException carrying the code.
			if (status.getStatusCode() != 200) {
				response.getEntity().consumeContent();
				throw new RuntimeException("http status:" + status.getStatusCode());
			}

			InputStream content = response.getEntity().getContent();

			Header header = response.getFirstHeader("Content-Encoding");
			if (header != null && "gzip".equalsIgnoreCase(header.getValue())) {
				content = new GZIPInputStream(content);
			}
			return content;
		} catch (IOException ioe) {
			throw HttpUtils.<RuntimeException>sneakyThrow(ioe);
		}
	}

	private static HttpClient sharedClient = null;

	/**
	 * Synchronized so that concurrent first calls create one client; expired connections are
	 * pruned on every access.
	 */
	public static synchronized HttpClient getSharedClient() {
		if (sharedClient == null) {
			sharedClient = createClient();
		}
		sharedClient.getConnectionManager().closeExpiredConnections();
		return sharedClient;
	}

	private static ProxyResolver proxyResolver;

	public static void applyProxy(HttpClient client, Context context) {
		if (proxyResolver == null) {
			proxyResolver = new ProxyResolver(context);
		}
		proxyResolver.applyTo(client);
	}

	/**
	 * Builds a throwaway client only to borrow its default params and scheme registry, then wraps
	 * them in a ThreadSafeClientConnManager so the result can be shared across threads.
	 */
	public static HttpClient createClient() {
		HttpClient client = new DefaultHttpClient();
		final ClientConnectionManager mgr = client.getConnectionManager();
		HttpParams params = client.getParams();
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
				mgr.getSchemeRegistry()), params);
		return client;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// With T inferred as RuntimeException at the call sites, the compiler accepts this without
		// a throws clause; it never returns, and callers write throw before it only to satisfy
		// flow analysis.
		throw (T) thrown;
	}

	public static class ProxyResolver {

		private final ConnectivityManager connectivityManager;

		private final Context context;

		public ProxyResolver(Context context) {
			super();
			this.context = context;
			this.connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		/**
		 * Returns null, meaning a direct connection, when there is no active network, on
		 * non-mobile networks, or when the APN name is missing or matches no listed marker. Names
		 * containing the net markers also go direct, while the wap markers map to a fixed proxy
		 * host.
		 */
		@SuppressWarnings("deprecation")
		private HttpHost resolveProxy() {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info == null) {
				return null;
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				final String apnName = info.getExtraInfo();
				if (apnName == null) {
					return null;
				}
				String apn = apnName.toLowerCase();
				if (apn.contains("cmnet")) {
					return null;
				} else if (apn.contains("cmwap")) {
					return new HttpHost("10.0.0.172");
				} else if (apn.contains("3gnet")) {
					return null;
				} else if (apn.contains("3gwap")) {
					return new HttpHost("10.0.0.172");
				} else if (apn.contains("uninet")) {
					return null;
				} else if (apn.contains("uniwap")) {
					return new HttpHost("10.0.0.172");
				} else if (apn.contains("ctnet")) {
					return null;
				} else if (apn.contains("ctwap")) {
					return new HttpHost("10.0.0.200");
				} else if (apn.contains("#777")) {
					Cursor cr = null;
					try {
						cr = this.context.getContentResolver().query(
								Uri.parse("content://telephony/carriers/preferapn"),
										new String[] { "proxy", "port" }, null,
										null, null);
						if (cr.moveToFirst()) {
							String host = cr.getString(0);
							if (host.length() > 3) {
								int port = 0;
								try {
									port = Integer.parseInt(cr.getString(1));
								} catch (NumberFormatException e) {
								}
								return new HttpHost(host, port <= 0 ? 80 : port);
							} else {
								return null;
							}
						}
					} catch (Exception ex) {
					} finally {
						if (cr != null) {
							cr.close();
						}
					}
				}

			} else {
				return null;
			}

			return null;
		}

		/**
		 * The proxy is resolved on every call, so a network change between downloads takes effect.
		 */
		public void applyTo(HttpClient client) {
			HttpUtils.setProxy(client, resolveProxy());
		}

	}
}
