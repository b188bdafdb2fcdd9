/*
 * Sends a multipart POST of form fields, plus an optional file under the part name "file", using
 * Apache HttpClient. The reply body is read back as one string. A new client is created on each
 * call, with its timeout set through HttpUtils. Any failure, checked or unchecked, reaches the
 * caller as it was thrown.
 */
package com.solvano.xiaoyou.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

import com.solvano.xiaoyou.download.HttpUtils;

public class HttpUploader {

	/**
	 * Posts the non-blank params and the file as a multipart request.
	 * Returns the response body on status 200 or 206, else null.
	 */
	public static String postMultipart(String target, Map params, File file) {
		try {
			HttpPost httpPost = new HttpPost(target);
			MultipartEntity entity = new MultipartEntity();
			if (params != null && !params.isEmpty()) {
				for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					// Keys and values are cast to String, so other types throw ClassCastException.
					// Null values and whitespace-only values are left out of the request.
					if (e.getValue() != null && ((String) e.getValue()).trim().length() > 0) {
						StringBody msg = new StringBody((String) e.getValue());
						entity.addPart((String) e.getKey(), msg);
					}
				}
			}

			// A null or missing file is skipped, so the request can carry fields only.
			if (file != null && file.exists()) {
				FileBody imgBody = new FileBody(file);
				entity.addPart("file", imgBody);
			}
			httpPost.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpUtils.setClientTimeout(httpClient, 100000);
			
			HttpResponse httpRsp = httpClient.execute(httpPost);
			int status = httpRsp.getStatusLine().getStatusCode();
			String result = null;
			StringBuffer buffer = new StringBuffer();
			// Any other status, including other 2xx codes, gives null rather than an exception.
			if (status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT) {
				HttpEntity httpEntity = httpRsp.getEntity();
				if (httpEntity != null) {
					InputStream instream = httpEntity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(instream));
					String line = null;
					// readLine strips line terminators, so a multi-line body comes back joined
					// with no breaks between lines. Decoding uses the platform default charset.
					while ((line = reader.readLine()) != null) {
						buffer.append(line);
					}
			
				}
				httpPost.abort();
				result = buffer.toString();
			}
			return result;
		} catch (Throwable t) {
			// sneakyThrow is declared to return RuntimeException only so that this throw statement
			// compiles. It never returns.
			throw sneakyThrow(t);
		}

	}

	// Rethrows any throwable unchecked, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
