/*
 * Builds the request URLs for the HTTP API by appending an endpoint script name, and for lookups
 * the user and lan query parameters, to one shared base URL.
 */
package com.zenneria.util;

/**
 * Http API urls
 */
public final class ApiUrls {
	/**
	 * Read once at class load from the zenneria.api.url system property, falling back to the
	 * built-in default; every getter prepends it unchanged, so it must end with a slash.
	 */
	private static String baseUrl = System.getProperty("zenneria.api.url", "http://asia.api.menu-host.example/");

	public static String getEmailInvoiceUrl() {
		return baseUrl + "email_invoice.php/";
	}

	/**
	 * user and lan are appended verbatim with no URL-encoding, so user must already be query-safe;
	 * user "a1" and lan 1 yield base + "get_category.php?user=a1&lan=1".
	 */
	public static String getCategoryUrl(int lan, String user) {
		return baseUrl + "get_category.php?user=" + user + "&lan=" + lan;
	}

	public static String getTableUrl(String user) {
		return baseUrl + "get_table.php?user=" + user;
	}

	/**
	 * The insert endpoints take no query parameters, so the URL carries only the script name.
	 */
	public static String getInsertOrderUrl() {
		return baseUrl + "insert_order.php";
	}

	public static String getDishesUrl(int lan, String user) {
		return baseUrl + "get_dishes.php?user=" + user + "&lan=" + lan;
	}

	public static String getPaymentUrl(String user) {
		return baseUrl + "get_payment.php?user=" + user;
	}

	public static String getInsertDetailUrl() {
		return baseUrl + "insert_detail.php";
	}

	public static String getPrinterUrl(int lan, String user) {
		return baseUrl + "get_printer.php?user=" + user + "&lan=" + lan;
	}

	public static String getUserUrl(String user) {
		return baseUrl + "get_user.php?user=" + user;
	}

	public static String getTimeUrl() {
		return baseUrl + "get_time.php/";
	}

	public static String getDishAdditionsUrl(int lan, String user) {
		return baseUrl + "get_dishes_addit.php?user=" + user + "&lan=" + lan;
	}

	public static String getRoomUrl(String user) {
		return baseUrl + "get_room.php?user=" + user;
	}

	public static String getInsertJobsUrl() {
		return baseUrl + "insert_jobs.php";
	}

	public static String getContactUrl(int lan, String user) {
		return baseUrl + "get_contact.php?user=" + user + "&lan=" + lan;
	}

	public static String getHashUrl(String user) {
		return baseUrl + "get_hash.php?user=" + user;
	}

	public static String getMenuTimeUrl(int lan, String user) {
		return baseUrl + "get_menu_time.php?user=" + user + "&lan=" + lan;
	}
}
