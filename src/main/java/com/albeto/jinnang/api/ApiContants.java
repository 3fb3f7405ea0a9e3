/*
 * Pairs an action name from the API_ constants with a query string from the matching builder
 * method, and getActionUrl joins them behind the server address; callers combine the two
 * themselves, as in getActionUrl(API_REG_LOGIN, regLogin(name, pwd)). Each call to instance
 * creates a new object and reads the meta-data again, so callers share no state.
 */
package com.albeto.jinnang.api;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the server's request URLs; the server address is the manifest meta-data "api_server".
 */
public class ApiContants {
	public static final String API_FORECAST_RATALOG = "forecast_ratalog";
	public static final String API_FORECAST_NEW = "forecast_new";
	public static final String API_REG_LOGIN = "reg_login";
	public static final String API_REG_LOGINTHREE = "reg_login_three";
	public static final String API_REG_ADDTHREELOGIN = "reg_add_three_login";
	public static final String API_REG_SENDCODE = "reg_send_code";
	public static final String API_REG_ADDMOBILE = "reg_add_mobile";
	public static final String API_REG_UPDATEPWD = "reg_update_pwd";
	public static final String API_REG_SHOWMESSAGE = "reg_show_message";
	public static final String API_REG_DELETEMESSAGE = "reg_delete_message";
	public static final String API_REG_CHANGEMESSAGE = "reg_change_message";
	public static final String API_ADD_QUESTION = "add_question";

	private String server;

	/**
	 * A missing package name becomes an unchecked IllegalStateException, so callers need no try
	 * block.
	 */
	private ApiContants(Context context) {
		try {
			server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("api_server");
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static ApiContants instance(Context context) {
		return new ApiContants(context);
	}

	/**
	 * Plain concatenation with nothing inserted between server and action, e.g. action "reg_login"
	 * and params "username=a&password=b" give server + "reg_login?username=a&password=b".
	 */
	public String getActionUrl(String action, String params) {
		return server + action + "?" + params;
	}

	public String forecastRatalog() {
		// This action takes no parameters, so its URL ends in a bare "?".
		return "";
	}

	public String forecastNew(String type, String skipcount) {
		return params("type", type, "skipcount", skipcount);
	}

	public String regLogin(String username, String password) {
		return params("username", username, "password", password);
	}

	public String regLoginThree(String uid, String platform) {
		return params("uid", uid, "platform", platform);
	}

	public String regAddThreeLogin(String username, String uid, String platform, String password) {
		return params("username", username, "uid", uid, "platform", platform, "password", password);
	}

	public String regSendCode(String mobile, String type) {
		return params("mobile", mobile, "type", type);
	}

	public String regAddMobile(String mobile, String password, String code) {
		return params("mobile", mobile, "password", password, "code", code);
	}

	public String regUpdatePwd(String mobile, String password, String code) {
		return params("mobile", mobile, "password", password, "code", code);
	}

	public String regShowMessage(String page, String pagesize, String userid, String pkid) {
		return params("page", page, "pagesize", pagesize, "userid", userid, "pkid", pkid);
	}

	public String regDeleteMessage(String userid, String pkidlist) {
		return params("userid", userid, "pkidlist", pkidlist);
	}

	public String regChangeMessage(String userid, String pkid) {
		return params("userid", userid, "pkid", pkid);
	}

	public String addQuestion(String userid, String content) {
		return params("userid", userid, "content", content);
	}

	/**
	 * Takes names and values in alternating order, so the array length must be even or pairs[i +
	 * 1] throws. Only values are URL-encoded, as UTF-8, and a null value is sent as empty, e.g.
	 * ("type", null, "skipcount", "2") gives "type=&skipcount=2".
	 */
	private static String params(String... pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				// The '&' goes before every pair except the first, so no separator trails.
				if (i > 0) {
					sb.append('&');
				}
				sb.append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this catch is not reached in practice.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
