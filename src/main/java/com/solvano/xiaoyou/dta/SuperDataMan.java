/*
 * Base for the data managers: it reads and writes string and long settings in the app's shared
 * preferences, and posts form requests to the server. A request goes from handle to handleRequest:
 * the payload object's fields become form pairs, the device and login parameters are added, the
 * POST is run by HttpTaskRunner, and the JSON reply is converted to a map by ReflectionUtils using
 * the payload's class before the module listener receives it. Both handle forms give the original
 * payload object back to the listener as the model, on success and on failure.
 */
package com.solvano.xiaoyou.dta;

import android.content.SharedPreferences;

import com.base.net.DeviceInfoCollector;
import com.base.net.RequestHandler;
import com.base.net.ResponseData;
import com.base.net.task.HttpTaskRunner;
import com.miratro.reader.XiaoYouApplication;
import com.solvano.xiaoyou.bean.helper.SettingsPrefs;
import com.solvano.xiaoyou.store.LoginUser;
import com.solvano.xiaoyou.utils.JsonUtils;
import com.solvano.xiaoyou.utils.LogUtils;
import com.solvano.xiaoyou.utils.NetworkUtil;
import com.solvano.xiaoyou.utils.ReflectionUtils;
import com.solvano.xiaoyou.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 数据管理数据层的基类
 * 
 */
public class SuperDataMan {
	
	public static void savePref(String key,String value){
		SharedPreferences.Editor editor = SettingsPrefs.getSettings(XiaoYouApplication.getInstance()).edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is stored before this returns.
		editor.commit();
	}
	
	public static String getPref(String key,String defaultValue){
		SharedPreferences pref = SettingsPrefs.getSettings(XiaoYouApplication.getInstance());
		return pref.getString(key, defaultValue);
	}
	
	public static void savePref(String key,Long value){
		SharedPreferences.Editor editor = SettingsPrefs.getSettings(XiaoYouApplication.getInstance()).edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static Long getPref(String key,Long defaultValue){
		SharedPreferences pref = SettingsPrefs.getSettings(XiaoYouApplication.getInstance());
		// defaultValue is unboxed, so it must be non-null.
		return pref.getLong(key, defaultValue);
	}
	
	public String fullRequestParams() {
		String xcode = LoginUser.getInstance().getXcode();
		XiaoYouApplication app = XiaoYouApplication.getInstance();
		DeviceInfoCollector collector = DeviceInfoCollector.getInstance(app);
		String imei = collector.getImei();
		Long luid = LoginUser.getUserId();
		String aid = collector.getAid();

		// Produces imei=...&luid=...&aid=...&code=...& with each value URL-encoded and a trailing
		// ampersand, ready for more parameters.
		StringBuilder uri = new StringBuilder("");
		// UTF-8 is always supported by Java, so the catch does not fire in practice; if it did,
		// the parameters after the failing one would be skipped.
		try {
			uri.append("imei=").append(URLEncoder.encode(imei, "utf-8"))
					.append("&");
			// A null user id is concatenated as the text null.
			uri.append("luid=").append(URLEncoder.encode(luid + "", "utf-8"))
					.append("&");
			uri.append("aid=").append(URLEncoder.encode(aid, "utf-8"))
					.append("&");
			uri.append("code=").append(URLEncoder.encode(xcode, "utf-8"))
					.append("&");
		} catch (UnsupportedEncodingException uee) {
			// nothing to do.
		}
		return uri.toString();
	}
	
	public void fullRequestParams(List params) {
		String xcode = LoginUser.getInstance().getXcode();
		XiaoYouApplication app = XiaoYouApplication.getInstance();
		DeviceInfoCollector collector = DeviceInfoCollector.getInstance(app);
		String imei = collector.getImei();
		Long luid = LoginUser.getUserId();
		String aid = collector.getAid();

		try {
			// Values are URL-encoded here before being added to the caller's list.
			params.add(new BasicNameValuePair("imei",            URLEncoder.encode(imei, "utf-8")));
			params.add(new BasicNameValuePair("luid",            URLEncoder.encode(luid + "", "utf-8")));
			params.add(new BasicNameValuePair("aid",             URLEncoder.encode(aid, "utf-8")));
			params.add(new BasicNameValuePair("code",            URLEncoder.encode(xcode, "utf-8")));
		} catch (UnsupportedEncodingException uee) {
			// nothing to do.
		}
	}

	protected void handle(String url, final Object data, final HttpModuleHandleListener l) {
		handleRequest(url, data,new HttpHandleListener() {
			@Override
			public void onFail(String url, String msg) {
				// Failures hand back the request object, so listeners can tell which request
				// failed.
				l.onFail(data, msg);
			}
			
			@Override
			public void onComplete(String url, ResponseData resp, JSONObject json) {
				// data must be non-null: its class guides the JSON-to-map conversion.
				Map map = ReflectionUtils.jsonToMap(data.getClass(), json);
				l.onComplete(data, map);
			}
		});
	}
	
	protected void handle(String module, String viewid,final Object data,final HttpModuleHandleListener l) {
		handleRequest(module, viewid,data,new HttpHandleListener() {
			@Override
			public void onFail(String url, String msg) {
				l.onFail(data, msg);
			}
			
			@Override
			public void onComplete(String url, ResponseData resp, JSONObject json) {
				Map map = ReflectionUtils.jsonToMap(data.getClass(), json);
				l.onComplete(data, map);
			}
		});
	}
	
	protected void handleRequest(String url,final Object data,final HttpHandleListener l){
		// Without a network, a toast is shown and onFail runs at once on the calling thread with
		// empty URL and message, and no request is made.
		if(!NetworkUtil.isNetworkConnected(XiaoYouApplication.getInstance())){
			ToastUtils.show("连不上网络咯!");
			l.onFail("", "");
			return ;
		}
		url = url + "&";
		LogUtils.debug("request url:" + url);
		// Payload fields and the four device parameters share one list and travel as the form
		// body, not the query string.
		List params = ReflectionUtils.objectToNameValuePairs(data);
		this.fullRequestParams(params);
		
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpTaskRunner.execute(new RequestHandler(new RequestHandler.OnCompleteListener() {
				@Override
				public void onComplete(String name, ResponseData response) {
					// A null response becomes a failure with the message data is null; otherwise
					// the reply is converted to JSON for the listener.
					if (response == null) {
						l.onFail(name, "data is null");
					} else {
						l.onComplete(name, response, JsonUtils.toJsonObject(response));
					}
				}
			}), new HttpUriRequest[]{httpPost});
		} catch (Exception e) {
			// Exceptions while building or submitting the POST are logged and reported through
			// onFail with the URL and message.
			LogUtils.debug("fail to fetch data: ", e);
			l.onFail(url,e.getMessage());
		}
	}
	
	protected void handleRequest(String module,String viewid,final Object data,final HttpHandleListener l){
		if(!NetworkUtil.isNetworkConnected(XiaoYouApplication.getInstance())){
			ToastUtils.show("连不上网络咯!");
			l.onFail("", "");
			return ;
		}
		// The module form builds module and viewid into the query string; the rest matches the URL
		// variant.
		String url = "http://k.appserver.example/ireader/module.s?module="+module +"&viewid="+viewid+"&";
		LogUtils.debug("request url:" + url);
		List params = ReflectionUtils.objectToNameValuePairs(data);
		this.fullRequestParams(params);
		
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpTaskRunner.execute(new RequestHandler(new RequestHandler.OnCompleteListener() {
				@Override
				public void onComplete(String name, ResponseData response) {
					if (response == null) {
						l.onFail(name, "data is null");
					} else {
						l.onComplete(name, response, JsonUtils.toJsonObject(response));
					}
				}
			}), new HttpUriRequest[]{httpPost});
		} catch (Exception e) {
			LogUtils.debug("fail to fetch data: ", e);
			l.onFail(url,e.getMessage());
		}
	}
}
