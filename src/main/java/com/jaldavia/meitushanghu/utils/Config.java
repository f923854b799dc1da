/*
 * Fixed page URLs, each HOST plus a file name; other classes compare loaded URLs against these
 * with exact string equality.
 */
package com.jaldavia.meitushanghu.utils;

public class Config {
	// 服务器地址（本机）
	public static final String HOST = "http://127.0.0.1:8080/";
	/**
	 * E.g. ORDER_URL is HOST followed by order.html; the same page with a query string appended
	 * would no longer equal it in UrlBz.
	 */
	public static final String ORDER_URL = HOST + "order.html";
	public static final String RESERVATION_URL = HOST + "reservation.html";
	public static final String CUSTOM_URL = HOST + "custom.html";
	public static final String PERSON_URL = HOST + "person.html";
	public static final String INDENT_URL = HOST + "indent.html";
	public static final String BEAUTY_INDENT_URL = HOST + "beauty_indent.html";
	public static final String TRANSACTION_URL = HOST + "transaction.html";
	public static final String AFFIRM_URL = HOST + "affirm.html";
	public static final String OVERDUE_URL = HOST + "overdue.html";
	public static final String LOGOFF_URL = HOST + "logoff.html";
}
