/*
 * Wraps the shop server's HTTP API behind one shared instance. Each fetch method builds its URL
 * with ApiUrls from the shop name and, where taken, the language code, GETs it and hands the body
 * to the matching ResponseParser method. The upload methods post a form to an ApiUrls endpoint and
 * return the reply text. Every call passes through get or post and then execute, which makes a new
 * DefaultHttpClient per request and shuts it down afterwards, so nothing is kept open between
 * calls. A non-200 status and any exception both end as null, and the fetch methods pass that null
 * on to their parser.
 */
package com.zenneria.util;

import android.content.Context;

import com.zenneria.model.ShopInfo;
import com.zenneria.zenneria.util.GlobalParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Talks to the shop's server. The fetch methods GET one kind of menu data for the signed-in shop
 * and return it parsed, or null when the request or the parse fails. The upload methods POST a
 * form and return the raw reply body, or null on failure. All of them block, so call them off the
 * main thread.
 */
public class ApiClient {
	/**
	 * Built by the first getInstance call and kept for the life of the process; getInstance is
	 * synchronized so two threads cannot each build one.
	 */
	private static ApiClient instance = null;
	/**
	 * Always the application context, so the cast to GlobalParam in getUser works and no Activity
	 * is held by the singleton.
	 */
	private Context context;

	private ApiClient(Context context) {
		this.context = context;
	}

	public static synchronized ApiClient getInstance(Context context) {
		if (instance == null)
			instance = new ApiClient(context.getApplicationContext());
		return instance;
	}

	/**
	 * The shop name given at sign-in, URL-encoded for the "user" query parameter.
	 */
	private String getUser() {
		try {
			// Encoding turns spaces and non-ASCII characters into escapes, e.g. the name "A B"
			// becomes "A+B", so the name fits in a query string.
			return URLEncoder.encode(((GlobalParam) context).getShopName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	public ArrayList fetchTables() {
		return ResponseParser.parseTables(get(ApiUrls.getTableUrl(getUser())));
	}

	public ArrayList fetchCategories(int lan) {
		return ResponseParser.parseCategories(get(ApiUrls.getCategoryUrl(lan, getUser())));
	}

	public ArrayList fetchDishes(int lan) {
		return ResponseParser.parseDishes(get(ApiUrls.getDishesUrl(lan, getUser())));
	}

	public ArrayList fetchDishAdditions(int lan) {
		return ResponseParser.parseDishAdditions(get(ApiUrls.getDishAdditionsUrl(lan, getUser())));
	}

	public ArrayList fetchRooms() {
		return ResponseParser.parseRooms(get(ApiUrls.getRoomUrl(getUser())));
	}

	public ArrayList fetchUsers() {
		return ResponseParser.parseUsers(get(ApiUrls.getUserUrl(getUser())));
	}

	public ArrayList fetchMenuTimes(int lan) {
		return ResponseParser.parseMenuTimes(get(ApiUrls.getMenuTimeUrl(lan, getUser())));
	}

	public ArrayList fetchPayments() {
		return ResponseParser.parsePayments(get(ApiUrls.getPaymentUrl(getUser())));
	}

	public ShopInfo fetchContact(int lan) {
		// The language code goes to the parser as well as into the URL.
		return ResponseParser.parseContact(get(ApiUrls.getContactUrl(lan, getUser())), lan);
	}

	public ArrayList fetchPrinters(int lan) {
		return ResponseParser.parsePrinters(get(ApiUrls.getPrinterUrl(lan, getUser())));
	}

	/**
	 * The shop's secret from get_hash: null on failure, "" when the server answers with a non-zero
	 * code.
	 */
	public String readSecret() {
		return ResponseParser.parseResultMessage(get(ApiUrls.getHashUrl(getUser())));
	}

	public String postEmail(List params) {
		return post(ApiUrls.getEmailInvoiceUrl(), params);
	}

	public String uploadOrders(List params) {
		return post(ApiUrls.getInsertOrderUrl(), params);
	}

	public String uploadOrderDetails(List params) {
		return post(ApiUrls.getInsertDetailUrl(), params);
	}

	public String uploadAttendance(List params) {
		return post(ApiUrls.getInsertJobsUrl(), params);
	}

	private String get(String url) {
		try {
			return execute(new HttpGet(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Sends params as a UTF-8 url-encoded form, as LoginActivity.login does.
	private String post(String url, List params) {
		try {
			HttpPost httppost = new HttpPost(url);
			// Encoding the form as UTF-8 keeps non-Latin text intact; the catch below also covers
			// the encoding exception this constructor can throw.
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return execute(httppost);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// The body of a 200 reply; null for any other status.
	private String execute(HttpUriRequest request) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(request);
			// Any other status, such as 404 or 500, gives null without reading the body.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			return null;
		} finally {
			// Runs on success, on a non-200 reply and on exception alike, and only after the body
			// has been read into a string.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
