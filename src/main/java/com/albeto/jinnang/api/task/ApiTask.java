/*
 * Runs one HTTP GET per execute call on a new background thread, checks the reply's "code" and
 * reports back on the main thread through the loader's onSuccess or onFailure. onStart runs first,
 * on the calling thread. The loader's own type argument, found by reflection, tells the parser
 * what to build from "data". setUrl must be called before execute, because the thread reads mUrl
 * when it runs.
 */
package com.albeto.jinnang.api.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.albeto.jinnang.R;
import com.albeto.jinnang.api.ApiResult;
import com.albeto.jinnang.model.Colors;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.brisatia.mobile.logging.Log;
import mobi.brisatia.mobile.parser.JsonParser;

/**
 * Runs one request off the main thread and hands the reply, parsed into the loader's own type
 * argument, back to the loader on the main thread.
 */
public class ApiTask {
	/**
	 * Only this server code counts as success; any other, including an empty one when "code" is
	 * absent, goes to onFailure with the server's own message.
	 */
	private static final String CODE_SUCCESS = "1";
	/**
	 * The two negative codes are produced locally, for a failed connection and for a reply that
	 * cannot be parsed.
	 */
	public static final String CODE_NETWORK_ERROR = "-1";
	public static final String CODE_PARSE_ERROR = "-2";

	private final Context mContext;
	private final String mTag;
	/**
	 * Every callback after onStart is posted through this handler, so loaders may touch views.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mUrl;

	private ApiTask(Context context, String tag) {
		// The application context outlives any screen, so a running request does not hold on to an
		// activity.
		mContext = context.getApplicationContext();
		mTag = tag;
	}

	public static ApiTask build(Context context, String tag) {
		return new ApiTask(context, tag);
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public <T> void execute(final OnDataLoader<T> loader) {
		loader.onStart();
		final Type type = dataType(loader);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(get(mUrl));
					final String code = json.optString("code");
					final String message = json.optString("message");
					if (!CODE_SUCCESS.equals(code)) {
						postFailure(loader, code, message);
						return;
					}
					Colors colors = null;
					// Colors are built only when the key exists, so getColors may return null.
					if (json.has("colors")) {
						colors = new Colors();
						colors.setColor(json.getString("colors"));
					}
					@SuppressWarnings("unchecked")
					final T data = (T) JsonParser.parse(json.opt("data"), type);
					// A missing totalPage reads as 0.
					final ApiResult<T> result = new ApiResult<T>(json.optInt("totalPage"), colors);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							loader.onSuccess(result, result.getTotalPage(), data);
						}
					});
				} catch (IOException e) {
					Log.d(mTag, mUrl, e);
					// Error statuses also land here, because HttpURLConnection throws from
					// getInputStream for codes of 400 and up.
					postFailure(loader, CODE_NETWORK_ERROR, mContext.getString(R.string.common_network_error));
				} catch (JSONException e) {
					Log.d(mTag, mUrl, e);
					postFailure(loader, CODE_PARSE_ERROR, mContext.getString(R.string.common_error));
				}
			}
		}).start();
	}

	private void postFailure(final OnDataLoader<?> loader, final String code, final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				loader.onFailure(code, message);
			}
		});
	}

	/**
	 * Works only for a class that names OnDataLoader<X> among its own interfaces, such as an
	 * anonymous new OnDataLoader<Object>() {...}, which yields Object. Interfaces inherited from a
	 * superclass are not searched and fall back to Object.class.
	 */
	private static Type dataType(OnDataLoader<?> loader) {
		for (Type type : loader.getClass().getGenericInterfaces()) {
			if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == OnDataLoader.class) {
				return ((ParameterizedType) type).getActualTypeArguments()[0];
			}
		}
		return Object.class;
	}

	private static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each time out after 10000 ms, raising an IOException that becomes
		// CODE_NETWORK_ERROR.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the whole body into memory 4096 bytes at a time, then decodes it as UTF-8.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
