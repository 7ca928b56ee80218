/*
 * Holds the desktop client's settings in a static string-keyed map, plus fixed length limits and
 * public flags, filled in two stages. Class loading seeds a default SERVER_URL, loads
 * ./params.properties, which may override it and also sets proxy system properties and logging
 * flags, and then stores endpoint URLs joined to the resulting SERVER_URL along with messages,
 * parameter names, request and response codes and HTML snippets. populateConstants, called later,
 * asks the server for a load-params response and merges its rows into this map, into a second map
 * handed to DatabaseConstants and into report and break lists given to ApplicationUtil. Callers
 * read entries through getStringValue and getIntValue, which cast the stored object to the type
 * they expect.
 */
package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.ocbc.common.dao.ResponseReportList;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.dao.ResponseSQLReport;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * Has only static members, so its state is shared by the whole JVM and is set up once, when the
 * class is first used.
 */
public abstract class ApplicationConstants {
	/**
	 * Fixed limits kept outside the map. The map's MAX_YEAR entry (9999) is a different value from
	 * this MAX_YEAR (4), and which one is read depends on whether the caller uses the field or
	 * getIntValue.
	 */
	public static final int MAX_USER_NAME = 20;
	public static final int MAX_USER_PASSWORD = 20;
	public static final int MAX_USER_EMAIL = 50;
	public static final int MAX_USER_PHONE = 20;
	public static final int MAX_CUSTOMER_REFERENCE = 20;
	public static final int MAX_USER_ACTUAL_NAME = 50;
	public static final int MAX_ACCOUNT = 20;
	public static final int MAX_DEPARTMENT = 50;
	public static final int MAX_EVENT_SOURCE = 20;
	public static final int MAX_YEAR = 4;
	public static final int MIN_PASSWORD_LENGTH = 5;
	/**
	 * A relative path, so it is resolved against the process's working directory, not against the
	 * jar's location.
	 */
	public static final String PARAM_FILE = "./params.properties";
	
	/**
	 * A raw map with mixed value types: Integer for the numeric codes and String for the rest.
	 * Every entry copied from the properties file is a String, so a file key that replaces a
	 * numeric entry makes getIntValue fail for that key.
	 */
	private static HashMap hmConstants = new HashMap();
	/**
	 * Filled only by DBCONST rows in populateConstants and passed whole to
	 * DatabaseConstants.setConstants. Nothing in this class reads it back.
	 */
	private static HashMap<String, String> hmDBConstants = new HashMap<String, String>();
	
	public static String JAR_FILE_NAME = "OCBCDesktopClient.jar";
	/**
	 * Read from the properties file by setApplicationParams. populateConstants uses it to decide
	 * whether a SERVER_URL sent by the server survives or is replaced by the local one.
	 */
	public static boolean OVERWRITE_SERVER_URL_FROM_DB = false;

	/**
	 * These flags are public and non-final so that setLoggingParams can set them by reflection
	 * from property keys with the same names. Each is passed to ApplicationUtil.log as its first
	 * argument.
	 */
	public static boolean LOG_CLASS_AU_URL = false;
	public static boolean LOG_CLASS_AU_URL_PARAMS = false;
	public static boolean LOG_CLASS_AU_SESSION = false;
	public static boolean LOG_CLASS_PD = false;
	public static boolean LOG_CLASS_PM = false;
	public static boolean LOG_CLASS_AC = false;
	public static boolean LOG_CLASS_TM = false;
	public static boolean LOG_CLASS_AU = false;
	public static boolean LOG_CLASS_OHNV = false;
	public static boolean LOG_SKIP_URL_MASKING = false;
	public static boolean IGNORE_SAVED_PREFS = false;
	
	static {
		// Order matters here. The default SERVER_URL is stored before loadFromPropertiesFile so
		// the file can replace it, and the endpoint URLs below are joined only after that. For the
		// same reason, a file key that matches any entry stored below, such as a MESSAGE_ text, is
		// overwritten again by the hard-coded value.
		hmConstants.put("SERVER_URL", "https://billing.example/");
		loadFromPropertiesFile();
		// Plain string concatenation, so SERVER_URL is expected to end with "/". A SERVER_URL
		// without the slash would run straight into "BillXpressWebServer/...".
		hmConstants.put("URL_TYPE_LOAD_PARAMS", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopLoadParams.do");
		hmConstants.put("RESPONSE_TYPE_DEFAULT", 300);
		hmConstants.put("PARAM_SESSION_CODE", "SESSION_CODE");
		hmConstants.put("PARAM_CLIENT_VERSION", "CLIENT_VERSION");
		hmConstants.put("PARAM_CLIENT_TYPE", "CLIENT_TYPE");
		// Stored as an autoboxed Integer, so populateConstants can read it with getIntValue when
		// it builds its request.
		hmConstants.put("REQUEST_TYPE_LOAD_PARAMS", 226);
		hmConstants.put("RESPONSE_TYPE_LOAD_PARAMS", 326);
		// These URLs are fixed at class load. updateServerUrls only rewrites text that contains
		// the <%SERVER_URL%> placeholder, so these entries keep the host in force at this point
		// unless a server row replaces the key itself.
		hmConstants.put("URL_DESKTOP_CLIENT_LOGIN", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopClientLogin.do");
		hmConstants.put("URL_DESKTOP_CLIENT_CUSTOMER_LIST", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopClientCustomerList.do");
		hmConstants.put("URL_DESKTOP_CLIENT_DEPARTMENT_LIST", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopClientDepartmentList.do");
		hmConstants.put("URL_DESKTOP_CLIENT_ACCOUNT_LIST", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopClientAccountList.do");
		hmConstants.put("URL_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopClientDepartmentAccount.do");
		hmConstants.put("URL_DESKTOP_CLIENT_BILL_LIST", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopClientBillList.do");
		hmConstants.put("URL_DESKTOP_CLIENT_BILL_FILE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopClientBillFile.do");
		hmConstants.put("URL_DESKTOP_CLIENT_REPORT_FILE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopClientReportFile.do");
		
		hmConstants.put("URL_DESKTOP_USER_DETAILS", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopUserDetails.do");
		hmConstants.put("URL_DESKTOP_CLIENT_DETAIL_UPDATE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopUserDetailUpdate.do");
		hmConstants.put("URL_DESKTOP_CLIENT_UN_DETAIL_UPDATE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopUserUNDetailUpdate.do");
		hmConstants.put("URL_DESKTOP_CLIENT_UN_PASSWORD_UPDATE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopUserUNPasswordUpdate.do");
		
		// The client and admin logout keys point to the same endpoint. The two cases are told
		// apart only by their request codes, 298 and 299.
		hmConstants.put("URL_DESKTOP_CLIENT_LOGOUT", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopUserLogout.do");
		hmConstants.put("URL_DESKTOP_ADMIN_LOGOUT", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopUserLogout.do");
		
		hmConstants.put("URL_ADMIN_USER_SEARCH", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminUserSearch.do");
		hmConstants.put("URL_ADMIN_USER_UPDATE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminUserUpdate.do");
		hmConstants.put("URL_ADMIN_USER_CREATE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminUserCreate.do");
		hmConstants.put("URL_ADMIN_USER_DELETE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminUserDelete.do");
		
		hmConstants.put("URL_ADMIN_CUSTOMER_LIST", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminCustomerList.do");
		hmConstants.put("URL_ADMIN_UN_CUSTOMER_LIST", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminUNCustomerList.do");
		hmConstants.put("URL_ADMIN_CUSTOMER_CREATE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminCustomerMap.do");
		hmConstants.put("URL_ADMIN_CUSTOMER_DELETE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminCustomerDelete.do");
		hmConstants.put("URL_ADMIN_REPORT_CREATE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminReportCreate.do");
		hmConstants.put("URL_ADMIN_REPORT_LIST", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminReportList.do");
		hmConstants.put("URL_ADMIN_REPORT_UPDATE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminReportUpdate.do");
		hmConstants.put("URL_ADMIN_REPORT_DELETE", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminReportDelete.do");
		
		hmConstants.put("URL_DESKTOP_ADMIN_LOGIN", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminLogin.do");
		hmConstants.put("URL_DESKTOP_REPORT_SQL", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopSQLReport.do");
		hmConstants.put("URL_DESKTOP_ADMIN_REPORT_SQL", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopAdminSQLReport.do");
		hmConstants.put("URL_DESKTOP_CLIENT_CUSTOMER_DEPARTMENT_ACCOUNT", hmConstants.get("SERVER_URL")+"BillXpressWebServer/DesktopClientCustomerDepartmentAccount.do");
		
		// User-facing texts, read with getStringValue. A STRING row with the same name from the
		// server replaces the text.
		hmConstants.put("MESSAGE_ERROR_PARAMS_INVALID", "Invalid parameters supplied");
		hmConstants.put("MESSAGE_ERROR_LOGIN_USERNAME_INVALID", "Please enter a valid user name");
		hmConstants.put("MESSAGE_ERROR_LOGIN_PASSWORD_INVALID", "Please enter a valid password");
		hmConstants.put("MESSAGE_ERROR_LOGIN_INCORRECT", "Please check your user name or password");
		hmConstants.put("MESSAGE_ERROR_OLD_PASSWORD_INVALID", "Please enter a valid old password");
		hmConstants.put("MESSAGE_ERROR_NEW_PASSWORD_INVALID", "Please enter a valid new password");
		hmConstants.put("MESSAGE_ERROR_CONFIRM_PASSWORD_INVALID", "Please enter a valid confirm password");
		hmConstants.put("MESSAGE_ERROR_NEW_CONFIRM_PASSWORD_DIFFERENT", "Please enter same values for both new and confirm passwords");
		hmConstants.put("MESSAGE_ERROR_NAME_INVALID", "Please enter a valid name");
		hmConstants.put("MESSAGE_ERROR_EMAIL_INVALID", "Please enter a valid email");
		hmConstants.put("MESSAGE_ERROR_MOBILE_INVALID", "Please enter a valid mobile");
		hmConstants.put("MESSAGE_ERROR_YEAR_INVALID", "Please enter a valid year");
		hmConstants.put("MESSAGE_ERROR_REPORT_NAME_REQUIRED", "Report name is required");
		hmConstants.put("MESSAGE_ERROR_REPORT_NOT_FOUND", "Couldnot find an appropriate report");
		hmConstants.put("MESSAGE_ERROR_USER_NOT_FOUND", "Sorry, user not found");
		hmConstants.put("MESSAGE_ERROR_SUPERUSER_CANNOTEIDT", "You cannot edit super user details here");
		hmConstants.put("MESSAGE_ERROR_WEBSERVICE", "There was an error executing");
		hmConstants.put("MESSAGE_ERROR_USER_EXIST", "This user name already exists");
		hmConstants.put("MESSAGE_ERROR_USER_ID_INVALID", "Invalid User Id");
		hmConstants.put("MESSAGE_ERROR_REPORT_NAME_INVALID", "Please enter a valid report name");
		hmConstants.put("MESSAGE_ERROR_REPORT_SELECTION_INVALID", "Please select a report");
		hmConstants.put("MESSAGE_ERROR_CUSTOMER_REFERENCE_SELECTION_INVALID", "Please select a customer reference");
		hmConstants.put("MESSAGE_ERROR_CUSTOMER_REFERENCE_INVALID", "Please enter correct customer reference");
		hmConstants.put("MESSAGE_ERROR_USER_TYPE_CANNOT_LOGIN", "You cannot login into this interface, with your username and password");
		hmConstants.put("MESSAGE_ERROR_USER_TYPE_CANNOT_VIEW", "You cannot view super admin details");
		hmConstants.put("MESSAGE_ERROR_INVALID_ENTRY", "Please enter a valid value and try again");
		hmConstants.put("MESSAGE_ERROR_PATH_INVALID", "Please enter a valid path");
		hmConstants.put("MESSAGE_ERROR_PATH_CREATION_FAILED", "Unable to create path");
		hmConstants.put("MESSAGE_ERROR_BILL_SELECTION_INVALID", "Please select your bills for download");
		hmConstants.put("MESSAGE_ERROR_PASSWORD_INVALID", "Your password didnot match");
		hmConstants.put("MESSAGE_ERROR_BILL_NO_FILE_TYPE_SELECTED", "Please select a file type");
		hmConstants.put("MESSAGE_ERROR_NO_PERMISSION", "You dont have permission to do this operation");
		hmConstants.put("MESSAGE_ERROR_SESSION_EXPIRED", "Your session has expired");
		hmConstants.put("MESSAGE_ERROR_FILE_DATA_NULL", "File data is null");
		hmConstants.put("MESSAGE_ERROR_BILL_LIST", "Please list bills first");
		hmConstants.put("MESSAGE_ERROR_UPDATING", "Errors Found while updating");
		hmConstants.put("MESSAGE_ERROR_EXCEL", "Errors Found in the excel file supplied");
		hmConstants.put("MESSAGE_ERROR_EXCEL_OPENING", "Error opening Excel file - check if its not being open already");
		hmConstants.put("MESSAGE_EXCEL_UPLOAD_SUCCESS", "Successful - Please check excel file for detailed status");

		hmConstants.put("MESSAGE_INPUT_USER_NAME", "Please enter user name");
		hmConstants.put("MESSAGE_CONFIRM_DELETE", "Are you sure, you want to delete?");
		hmConstants.put("MESSAGE_CONFIRM_PASSWORD_RESET", "Are you sure, you want to reset password?");
		hmConstants.put("MESSAGE_PASSWORD_UPDATE_SUCCESS", "Your password updated successfully");
		
		hmConstants.put("MESSAGE_DATA_NOT_FOUND", "No Data Found");
		hmConstants.put("MESSAGE_SUCCESS", "Operation completed successfully");

		hmConstants.put("TITLE_CONFIRM", "Please Confirm");
		
		// These map a logical key to the parameter name sent on the wire. PARAM_ADMIN_REPORT_ID
		// and PARAM_REPORT_ID both give "REPORT_ID", as do the two report-name keys, so each pair
		// addresses a single request parameter.
		hmConstants.put("PARAM_USER_NAME", "USER_NAME");
		hmConstants.put("PARAM_USER_ID", "USER_ID");
		hmConstants.put("PARAM_USER_ACTUAL_NAME", "USER_ACTUAL_NAME");
		hmConstants.put("PARAM_USER_EMAIL", "USER_EMAIL");
		hmConstants.put("PARAM_USER_PHONE", "USER_PHONE");
		hmConstants.put("PARAM_USER_TYPE", "USER_TYPE");
		hmConstants.put("PARAM_USER_EXPIRY_MODE", "USER_EXPIRY_MODE");
		hmConstants.put("PARAM_USER_EXPIRES_ON", "USER_EXPIRES_ON");
		hmConstants.put("PARAM_USER_PASSWORD", "USER_PASSWORD");
		hmConstants.put("PARAM_USER_NEW_PASSWORD", "USER_NEW_PASSWORD");
		hmConstants.put("PARAM_USER_YEAR", "USER_YEAR");
		hmConstants.put("PARAM_USER_MONTH", "USER_MONTH");
		hmConstants.put("PARAM_CUSTOMER_REFERENCE", "CUSTOMER_REF");
		hmConstants.put("PARAM_CUSTOMER_DEPARTMENT", "CUSTOMER_DEPARTMENT");
		hmConstants.put("PARAM_ADMIN_REPORT_NAME", "REPORT_NAME");
		hmConstants.put("PARAM_ADMIN_REPORT_ORDER", "REPORT_ORDER");
		hmConstants.put("PARAM_ADMIN_REPORT_ID", "REPORT_ID");
		hmConstants.put("PARAM_CRITERIA_NAME", "CRITERIA");
		hmConstants.put("PARAM_CRITERIA_VALUE", "CRITERIA_VAL");
		hmConstants.put("PARAM_BILL_SEQUENCE", "BILL_SEQUENCE");
		hmConstants.put("PARAM_ACCOUNT_NUMBER", "ACCOUNT_NUMBER");
		hmConstants.put("PARAM_BILL_TYPE", "BILL_TYPE");
		hmConstants.put("PARAM_CUSTOM_SQL", "CUSTOM_SQL");
		hmConstants.put("PARAM_COLUMN_NAME", "COLUMN_NAME");
		hmConstants.put("PARAM_COLUMN_VALUE", "COLUMN_VALUE");
		hmConstants.put("PARAM_BILL_TREE_NODE", "BILL_TREE_NODE");
		hmConstants.put("PARAM_FUNCTION_NAME", "FUNCTION_NAME");
		hmConstants.put("PARAM_REPORT_ID", "REPORT_ID");
		hmConstants.put("PARAM_REPORT_NAME", "REPORT_NAME");
		hmConstants.put("PARAM_SESSION_CODE", "SESSION_CODE");
		hmConstants.put("PARAM_FILE_NAME", "FILE_NAME");
		hmConstants.put("PARAM_FILE_LIST", "FILE_LIST");
		hmConstants.put("PARAM_OVERWRITE_FILE", "OVERWRITE_FILE");
		hmConstants.put("PARAM_FILE_PATH", "FILE_PATH");
		
		hmConstants.put("USER_TYPE_SUPER_ADMIN", "SUPER_ADMIN");
		hmConstants.put("USER_TYPE_ADMIN", "ADMIN");
		hmConstants.put("USER_TYPE_USER", "USER");

		// Column names for user fields. Theme, paths, prefs and client info are kept in generic
		// attribute columns, so changing a mapping moves where that value is read and written.
		hmConstants.put("DB_TABLE_USER_NAME", "username");
		hmConstants.put("DB_TABLE_USER_ACTUAL_NAME", "name");
		hmConstants.put("DB_TABLE_USER_EMAIL", "email");
		hmConstants.put("DB_TABLE_USER_PHONE", "phone");
		hmConstants.put("DB_TABLE_USER_PASSWORD", "password");
		hmConstants.put("DB_TABLE_USER_EXPIRY", "end_date");
		// Concatenation gives the single value "1-UndefinedDept".
		hmConstants.put("DB_TABLE_CUSTOMER_DEPARTMENT_UNDEFINED", "1-"+"UndefinedDept");
		hmConstants.put("DB_TABLE_USER_THEME", "attribute1");
		hmConstants.put("DB_TABLE_USER_PATH", "attribute2");
		hmConstants.put("DB_TABLE_USER_REPORT_PATH", "attribute3");
		hmConstants.put("DB_TABLE_USER_PREFS", "attribute4");
		hmConstants.put("DB_TABLE_CLIENT_INFO", "attribute5");

		// The template matches TO_CHAR(bill_dtm,'yyyymm') against the year followed directly by
		// the two-digit month. The month therefore has to be filled in zero-padded through the
		// <%MONTH_TWOSPACE%> marker; the <%MONTH%> marker would not match a one-digit month.
		hmConstants.put("DYNAMIC_REPORT_SQL_1","SELECT a.account_name, a.account_num, bs.invoice_num, bs.bill_dtm, bs.BALANCE_OUT_MNY/1000 Balance, pm.payment_method_name FROM account a, billsummary bs, accountdetails ad, paymentmethod pm WHERE ad.payment_method_id = pm.payment_method_id AND ad.end_dat IS NULL AND a.account_num = ad.account_num AND a.account_num = bs.account_num AND TO_CHAR(bs.bill_dtm,'yyyymm') = '<%YEAR%><%MONTH_TWOSPACE%>' AND a.customer_ref = '<%CUST_REF%>'");
		hmConstants.put("SQL_TEMPLATE_VARIABLE_CUSTOMER_REFERENCE","<%CUST_REF%>");
		hmConstants.put("SQL_TEMPLATE_VARIABLE_YEAR","<%YEAR%>");
		hmConstants.put("SQL_TEMPLATE_VARIABLE_MONTH","<%MONTH%>");
		hmConstants.put("SQL_TEMPLATE_VARIABLE_MONTH_TWOSPACE","<%MONTH_TWOSPACE%>");
		hmConstants.put("SQL_TEMPLATE_VARIABLE_YEAR_TWOSPACE","<%YEAR_TWOSPACE%>");
		
		// Taken from the running platform, so it is "\\" on Windows and "/" elsewhere.
		hmConstants.put("FILE_SEPERATOR", File.separator);
		hmConstants.put("MONITOR_TITLE_BILL_DOWNLOAD", "Downloading Bills");
		
		hmConstants.put("BILL_LIST_CRITERIA_TYPE_CUSTOMER", "CUSTOMER");
		hmConstants.put("BILL_LIST_CRITERIA_TYPE_EVENTSOURCE", "EVENTSOURCE");
		hmConstants.put("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT", "CUSTOMER-DEPARTMENT");
		hmConstants.put("BILL_LIST_CRITERIA_TYPE_ACCOUNT", "ACCOUNT");
		// Stored as Integers, so they are read with getIntValue, unlike the int field MAX_YEAR
		// declared above.
		hmConstants.put("MIN_YEAR", 1990);
		hmConstants.put("MAX_YEAR", 9999);
		
		hmConstants.put("EXPIRY_MODE_NEVER", 1);
		hmConstants.put("EXPIRY_MODE_ON", 2);
		// This copies the Integer that EXPIRY_MODE_NEVER holds at this moment (1). Storing a new
		// EXPIRY_MODE_NEVER later does not change the default.
		hmConstants.put("DEFAULT_EXPIRY_MODE", hmConstants.get("EXPIRY_MODE_NEVER"));
		hmConstants.put("DEFAULT_PASSWORD_LENGTH", 9);
		// A sentinel of -1 that cannot collide with a valid positive user id.
		hmConstants.put("INVALID_USER_ID", -1);
		
		// Most response codes are their request code plus 100, for example client login 201 to 301
		// and load params 226 to 326. The exceptions are listed further down.
		hmConstants.put("REQUEST_TYPE_DEFAULT", 200);
		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_LOGIN", 201);
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_LOGIN", 202);
		hmConstants.put("REQUEST_TYPE_CUSTOMER_LISTING", 204);
		
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_USER_SEARCH", 205);
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_USER_UPDATE", 206);
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_USER_CREATE", 207);
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_USER_DELETE", 208);
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_CUSTOMER_LIST", 209);
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_CUSTOMER_CREATE", 210);
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_CUSTOMER_DELETE", 211);
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_REPORT_CREATE", 212);
		hmConstants.put("REQUEST_TYPE_DESKTOP_COMMON_REPORT_LIST", 213);
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_REPORT_UPDATE", 214);
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_REPORT_DELETE", 215);

		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_CUSTOMER_LIST", 216);
		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_LIST", 217);
		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_ACCOUNT_LIST", 218);
		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_BILL_LIST", 219);
		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_BILL_FILE", 220);
		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE", 221);
		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT", 222);
		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_REPORT_FILE", 223);
		hmConstants.put("REQUEST_TYPE_DESKTOP_USER_DETAILS", 224);
		hmConstants.put("REQUEST_TYPE_DESKTOP_REPORT_SQL", 225);
		// Admin report SQL falls outside the 2xx block: request 400 pairs with response 401.
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_REPORT_SQL", 400);
		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_CUSTOMER_DEPARTMENT_ACCOUNT", 227);
		hmConstants.put("REQUEST_TYPE_DESKTOP_UN_ADMIN_CUSTOMER_LIST", 228);
		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_UN_DETAIL_UPDATE", 229);
		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_UN_PASSWORD_UPDATE", 230);
		
		
		// The logout codes break the plus-100 rule. Client logout is request 298 with response
		// 399, and admin logout is request 299 with response 398.
		hmConstants.put("REQUEST_TYPE_DESKTOP_CLIENT_LOGOUT", 298);
		hmConstants.put("REQUEST_TYPE_DESKTOP_ADMIN_LOGOUT", 299);
		
		hmConstants.put("RESPONSE_TYPE_DEFAULT", 300);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_LOGIN", 301);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_LOGIN", 302);
		hmConstants.put("RESPONSE_TYPE_CUSTOMER_LISTING", 304);
		
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_USER_SEARCH", 305);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_USER_UPDATE", 306);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_USER_CREATE", 307);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_USER_DELETE", 308);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_CUSTOMER_LIST", 309);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_CUSTOMER_CREATE", 310);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_CUSTOMER_DELETE", 311);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_REPORT_CREATE", 312);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_COMMON_REPORT_LIST", 313);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_REPORT_UPDATE", 314);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_REPORT_DELETE", 315);

		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_CUSTOMER_LIST", 316);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_DEPARTMENT_LIST", 317);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_ACCOUNT_LIST", 318);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_BILL_LIST", 319);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_BILL_FILE", 320);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE", 321);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT", 322);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_REPORT_FILE", 323);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_USER_DETAILS", 324);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_REPORT_SQL", 325);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_REPORT_SQL", 401);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_CUSTOMER_DEPARTMENT_ACCOUNT", 327);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_UN_ADMIN_CUSTOMER_LIST", 328);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_UN_DETAIL_UPDATE", 329);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_UN_PASSWORD_UPDATE", 330);
		
		hmConstants.put("RESPONSE_TYPE_DESKTOP_ADMIN_LOGOUT", 398);
		hmConstants.put("RESPONSE_TYPE_DESKTOP_CLIENT_LOGOUT", 399);
		
		hmConstants.put("BREADK1", "|Phone or Service No ");
		
		// These values begin with "<html>", so a component that accepts HTML text renders them as
		// markup. The IMAGEPATH text in the img src is stored unchanged by this class.
		hmConstants.put("DESKTOP_CLIENT_MAINSCREEN_HEADER", "<html>"+" <table>"+" <td><img src='IMAGEPATH/qtel_logo_trans.gif' /></td> <td>Online Corporate Bill Copy</td> </table> </html>");
		hmConstants.put("DESKTOP_CLIENT_LOGIN_HEADER", "<html>"+" \t<font color='rgb(255, 255, 102)' family='Helvetica,Arial,sans-serif' weight='bold' size='3'> \t\tEnter your username, password <br /> \t\tand press login \t</font> </html>");
		hmConstants.put("DESKTOP_ADMIN_MAINSCREEN_HEADER", "<html>"+" <table>"+" <td><img src='IMAGEPATH/qtel_logo_trans.gif' /></td> <td>Online Corporate Bill Copy</td> </table> </html>");
		hmConstants.put("DESKTOP_ADMIN_LOGIN_HEADER", "<html>"+" <img src='IMAGEPATH/qtel_logo_trans.gif' /> <br /> \t<font color='rgb(204, 153, 51)' family='Helvetica,Arial,sans-serif' size='3'> \t\tEnter your username, password <br /> \t and press login \t</font> </html>");
		
		hmConstants.put("DESKTOP_CLIENT_AD", "<html><table>"+ "   <tr>"+ "     <td style='vertical-align: top;'>"+ "     <p><b><font style='font-size: 9pt; font-family: &quot;Helvetica&quot;,&quot;sans-serif&quot;; color: rgb(7, 41, 104);'>BusinessServices</font></b></p>"+ "     <p class='MsoNormal'><font style='font-size: 9pt; line-height: 115%; font-family: &quot;Helvetica&quot;,&quot;sans-serif&quot; olor: rgb(7, 41, 104);'>Forall your different business needs</font></p>"+ "     </td>"+ "     <td><a ref='http://www.telco.example/ProdsServices.do?prodtype=2'><img alt='Telco Business' src='business_en.jpg' style='border: 0px solid ; width: 75px; height: 133px;'></a></td>"+ "   </tr>"+ "   <tr>"+ "     <td>"+ "     </td>"+ "     <td><a href='http://www.telco.example/CustomerCare.do'><img alt='Customer Service' src='https://ads.telco.example/OCBCAds/customer_service.jpg' style='border: 0px solid ; width: 190px; height: 55px;'></a><br>"+ "     </td>"+ "   </tr>"+ "</table></html>"); 
		// Empty by default. After the server rows are merged, populateConstants copies
		// DESKTOP_CLIENT_AD into it unless a row has given it text.
		hmConstants.put("DESKTOP_CLIENT_REPORT_AD", "");
		hmConstants.put("DESKTOP_CLIENT_SESSION_TIME", 30*60*1000);	// 30 minutes in milliseconds
		hmConstants.put("DESKTOP_ADMIN_SESSION_TIME", 30*60*1000);	// 30 minutes in milliseconds
		// A bare Integer of 3, read with getIntValue.
		hmConstants.put("DESKTOP_CLIENT_LOGIN_ATTEMPTS", 3);
		hmConstants.put("DESKTOP_CLIENT_POPUP_AD_WIDTH", 70);	
		hmConstants.put("DESKTOP_CLIENT_POPUP_AD_HEIGHT", 70);
		hmConstants.put("DESKTOP_CLIENT_POPUP_AD_TITLE", "BillXpress Admin Message");
		// The Integer 10000, read with getIntValue.
		hmConstants.put("EXCEL_MAX_ROWS", 10000);

		// SQL dynamic report template placeholders
		hmConstants.put("SQL_TEMPLATE_REPORT_FORMAT", "<%REPORT_FORMAT%>");
		hmConstants.put("SQL_TEMPLATE_REPORT_YEARMONTH", "<%REPORT_YEARMONTH%>");
		hmConstants.put("SQL_TEMPLATE_REPORT_USERNAME", "<%REPORT_USERNAME%>");
		hmConstants.put("SQL_TEMPLATE_REPORT_DEPARTMENT", "<%REPORT_DEPARTMENT%>");
		hmConstants.put("SQL_TEMPLATE_REPORT_EVENT_SOURCE", "<%REPORT_EVENT_SOURCE%>");
		hmConstants.put("SQL_TEMPLATE_REPORT_CUSTOMER_REFERENCE", "<%REPORT_CUSTOMER_REFERENCE%>");
		hmConstants.put("SQL_TEMPLATE_REPORT_ACCOUNT_NUMBER", "<%REPORT_ACCOUNT_NUMBER%>");
	}
	
	/**
	 * Called from the static initializer, so any exception here is caught and printed and class
	 * loading goes on with the built-in defaults. A missing or unreadable file makes the
	 * constructor or load throw before any setter runs. An exception inside setProxyParams also
	 * skips setLoggingParams.
	 */
	private static void loadFromPropertiesFile() {
		Properties prop = new Properties();
		// try-with-resources closes the stream whether or not loading succeeds.
		try(FileInputStream fis = new FileInputStream(PARAM_FILE)) {
			if(fis != null) {
				prop.load(fis);
			}
			// Copies every key to the map as its String value, including proxy and LOG keys,
			// before the specific setters interpret them.
			for(String key : prop.stringPropertyNames()) {
				hmConstants.put(key, prop.get(key));
			}
			// setApplicationParams runs before setLoggingParams, so if it logs an error,
			// LOG_CLASS_AC still holds its default (false) at that point.
			setApplicationParams(prop);
			setProxyParams(prop);
			setLoggingParams(prop);
		} catch(Exception e) {
			System.out.println("ApplicationConstants => loadFromPropertiesFile() => " + e.getMessage());
		}
	}
	
	/**
	 * Each getProperty falls back to the flag's current value, so a missing key leaves the
	 * default. Boolean.parseBoolean returns true only for "true" in any letter case, so a value
	 * such as "yes" or "1" gives false.
	 */
	private static void setApplicationParams(Properties prop) {
		try {
			OVERWRITE_SERVER_URL_FROM_DB = Boolean.parseBoolean(prop.getProperty("OVERWRITE_SERVER_URL_FROM_DB", Boolean.toString(OVERWRITE_SERVER_URL_FROM_DB)));
			IGNORE_SAVED_PREFS = Boolean.parseBoolean(prop.getProperty("IGNORE_SAVED_PREFS", Boolean.toString(IGNORE_SAVED_PREFS)));
		} catch(Exception e) {
			ApplicationUtil.log(ApplicationConstants.LOG_CLASS_AC, e.getMessage());
		}
	}
	
	// Sets the public LOG* flags of this class from matching property keys
	private static void setLoggingParams(Properties prop) {
		// Each key starting with "LOG" is looked up as a public field of exactly that name.
		// "LOG_CLASS_PM=TRUE" sets LOG_CLASS_PM to true, while a key such as "LOGGING" matches no
		// field and its NoSuchFieldException is silently dropped. Values that are not "true" set
		// the flag to false rather than leaving it unchanged.
		prop.forEach((key, value) -> {
			String strKey = (String)key;
			if(strKey.startsWith("LOG")) {
				try {
					// getField finds only public fields, and setBoolean with a null receiver
					// targets a static field. Both work here because every LOG* field is public,
					// static, non-final and boolean.
					Field field = ApplicationConstants.class.getField(strKey);
					if(field != null) {
						field.setBoolean(null, Boolean.parseBoolean((String)value));
					}
				} catch(Exception e) {
				}
			}
		});
	}
	
	
	/**
	 * Builds a set of JVM system properties from PROXY_* keys and applies them all at the end.
	 * Authentication counts as needed whenever PROXY_USERNAME has non-blank text. For example,
	 * PROXY_TYPE=HTTP with host and port but no user sets only http.proxyHost and http.proxyPort,
	 * which cover http connections but not https ones.
	 */
	private static void setProxyParams(Properties prop) {
		String proxyType = prop.getProperty("PROXY_TYPE", "");
		String proxyHost = prop.getProperty("PROXY_HOST", "");
		String proxyPort = prop.getProperty("PROXY_PORT", "");
		// Defaults to "5" and is used only in the SOCKS branch.
		String proxyVersion = prop.getProperty("SOCKS_VERSION", "5");
		String proxyUserName = prop.getProperty("PROXY_USERNAME", "");
		String proxyPassword = prop.getProperty("PROXY_PASSWORD", "");
		boolean proxyAuthenticationRequired = false;
		HashMap<String, String> hmProps = new HashMap<String, String>();
		if(proxyUserName.trim().length() > 0) {
			proxyAuthenticationRequired = true;
		}
		// The switch is case-sensitive and proxyType is never null because of the "" default. Any
		// other value, such as "http" or an empty type, falls to default and sets no proxy
		// property.
		switch (proxyType) {
			case "SYSTEM":
				hmProps.put("java.net.useSystemProxies", "true");
				break;
			case "HTTP":
				hmProps.put("http.proxyHost", proxyHost);
				hmProps.put("http.proxyPort", proxyPort);
				if(proxyAuthenticationRequired) {
					hmProps.put("http.proxyUser", proxyUserName);
					hmProps.put("http.proxyPassword", proxyPassword);
				}
				break;
			case "HTTPS":
				hmProps.put("https.proxyHost", proxyHost);
				hmProps.put("https.proxyPort", proxyPort);
				if(proxyAuthenticationRequired) {
					hmProps.put("https.proxyUser", proxyUserName);
					hmProps.put("https.proxyPassword", proxyPassword);
				}
				break;
			case "SOCKS":
				hmProps.put("socksProxyHost", proxyHost);
				hmProps.put("socksProxyPort", proxyPort);
				hmProps.put("socksProxyVersion", proxyVersion);
				if(proxyAuthenticationRequired) {
					hmProps.put("java.net.socks.username", proxyUserName);
					hmProps.put("java.net.socks.password", proxyPassword);
				}
				break;
			default:
				break;
		}
		// The Authenticator is JVM-wide and is installed whenever a user name is set, even when
		// PROXY_TYPE sets no proxy. It answers only a proxy's authentication requests with these
		// credentials.
		if(proxyAuthenticationRequired) {
			Authenticator.setDefault(new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					if(getRequestorType() != RequestorType.PROXY) {
						return null;
					}
					return new PasswordAuthentication(proxyUserName, proxyPassword.toCharArray());
		        }
		    });
		}
		// This runs on every path, including when hmProps is empty. With HTTP, HTTPS or SOCKS
		// chosen but no host given, the host property is set to an empty string.
		setSystemProperties(hmProps);
	}

	/**
	 * System properties are JVM-wide, so later connections in the same process see them. Every
	 * value comes from getProperty with a non-null default, so setProperty is never handed a null.
	 */
	private static void setSystemProperties(HashMap<String, String> hmProps) {
		hmProps.keySet().stream().forEach(key -> {
			System.setProperty(key, hmProps.get(key));
		});
	}
	
	/**
	 * Sends a request that carries only the type REQUEST_TYPE_LOAD_PARAMS through
	 * ApplicationUtil.getResponse and merges the returned rows. The static initializer has already
	 * run by the time this is called, so SERVER_URL and the request code are in place.
	 */
	public static void populateConstants() {
		String tmpServerURL = "";
		// Taken before any row can replace SERVER_URL, so the local value can be put back
		// afterwards.
		Object objSU = hmConstants.get("SERVER_URL");
		if(objSU != null) {
			tmpServerURL = objSU.toString();
		}
		
		OCBCDesktopRequest ocbcdRequest = new OCBCDesktopRequest();
		ocbcdRequest.setType(ApplicationConstants.getIntValue("REQUEST_TYPE_LOAD_PARAMS"));
		OCBCDesktopResponse ocbcdResponse = ApplicationUtil.getResponse(ocbcdRequest);
		Object obj = ocbcdResponse.getResponseObject();
		// Only a ResponseSQLReport is merged. Any other response leaves both maps, the report list
		// and the breaks unchanged.
		if(obj instanceof ResponseSQLReport) {
			ResponseSQLReport rsr = (ResponseSQLReport)obj;
			// Columns are matched by name prefix, and the last match wins. A column that is not
			// found keeps index 0, so reads meant for it fall back to the first column.
			int namecol = 0, typecol = 0, stringvalcol = 0, intvalcol = 0;
			ArrayList<String> alColumnNames = rsr.getColumnNames();
			int colCount = alColumnNames.size();
			for(int i=0;i<colCount;i++) {
				if(alColumnNames.get(i).startsWith("NAME")) {
					namecol = i;
				} else if(alColumnNames.get(i).startsWith("TYPE")) {
					typecol = i;
				} else if(alColumnNames.get(i).startsWith("STRING_VALUE")) {
					stringvalcol = i;
				} else if(alColumnNames.get(i).startsWith("INTEGER_VALUE")) {
					intvalcol = i;
				}
			}
			ResponseReportList rrl = new ResponseReportList();
			ArrayList<String> alDatBreaks = new ArrayList<String>();
			// The values are column-major, with one list per column holding that column's rows.
			// With columns [NAME, TYPE, STRING_VALUE, INTEGER_VALUE], the type of row i is
			// alColumnValues.get(1).get(i), and the row count comes from the NAME column's list.
			ArrayList<ArrayList<String>> alColumnValues = rsr.getColumnValues();
			int rowCount = alColumnValues.get(namecol).size();
			for(int i=0;i<rowCount;i++) {
				ApplicationUtil.log(ApplicationConstants.LOG_CLASS_AC, "ApplicationConstants=> populateConstants=> Name: " + alColumnValues.get(namecol).get(i) + ", Type: " + alColumnValues.get(typecol).get(i) + ", String: " + alColumnValues.get(stringvalcol).get(i) + ", Int: " + alColumnValues.get(intvalcol).get(i));
				// Rows are dispatched by TYPE prefix, with STRING tested first. STRING and INTEGER
				// rows update hmConstants, CUSTOM and DATBREAK rows store their INTEGER_VALUE text
				// and feed a list, DBCONST rows go to hmDBConstants only, and any other type is
				// ignored. A null cell in the TYPE column throws from startsWith, and this method
				// does not catch it.
				if(alColumnValues.get(typecol).get(i).startsWith("STRING")) {
					String str = alColumnValues.get(stringvalcol).get(i);
					// A null STRING_VALUE is stored as "", so getStringValue never returns null
					// for a key that a STRING row has set.
					hmConstants.put(alColumnValues.get(namecol).get(i), str == null?"":str);
				} else if(alColumnValues.get(typecol).get(i).startsWith("INTEGER")) {
					// The value is cast to int and autoboxed to Integer, which keeps the key
					// readable with getIntValue.
					hmConstants.put(alColumnValues.get(namecol).get(i), (int)ApplicationUtil.getNumber(alColumnValues.get(intvalcol).get(i)));
				} else if(alColumnValues.get(typecol).get(i).startsWith("CUSTOM")) {
					String str = alColumnValues.get(intvalcol).get(i);
					hmConstants.put(alColumnValues.get(namecol).get(i), str == null?"":str);
					// Each CUSTOM row becomes a dynamic report whose SQL is the row's
					// STRING_VALUE. Reports are added to the list in row order.
					ResponseReport rr = new ResponseReport(alColumnValues.get(intvalcol).get(i), alColumnValues.get(namecol).get(i), "0");
					rr.setDynamicSQL(alColumnValues.get(stringvalcol).get(i));
					rr.setDynamicReport(true);
					rrl.addReport(rr);
				} else if(alColumnValues.get(typecol).get(i).startsWith("DATBREAK")) {
					String str = alColumnValues.get(intvalcol).get(i);
					hmConstants.put(alColumnValues.get(namecol).get(i), str == null?"":str);
					// The STRING_VALUE of each DATBREAK row is collected in row order for
					// ApplicationUtil.setDatBreaks.
					alDatBreaks.add(alColumnValues.get(stringvalcol).get(i));
				} else if(alColumnValues.get(typecol).get(i).startsWith("DBCONST")) {
					String str = alColumnValues.get(stringvalcol).get(i);
					hmDBConstants.put(alColumnValues.get(namecol).get(i), str == null?"":str);
				}
			}
			// With the flag false, a SERVER_URL sent by the server is discarded and the snapshot
			// is put back. With it true, the server's value stays, or the local one if no row set
			// it.
			if(!ApplicationConstants.OVERWRITE_SERVER_URL_FROM_DB) {
				ApplicationUtil.log(ApplicationConstants.LOG_CLASS_AC, "Skipping SERVER_URL from DB: "+hmConstants.get("SERVER_URL")+" with "+tmpServerURL);
				hmConstants.put("SERVER_URL", tmpServerURL);
			} else {
				ApplicationUtil.log(ApplicationConstants.LOG_CLASS_AC, "Overwriting SERVER_URL: "+tmpServerURL+" from DB: "+hmConstants.get("SERVER_URL"));
			}
			// This runs after the SERVER_URL decision, so <%SERVER_URL%> placeholders in
			// row-supplied strings receive the final URL.
			updateServerUrls();
			String reportAds = hmConstants.get("DESKTOP_CLIENT_REPORT_AD")+"";
			if(reportAds == null || reportAds.trim().length() == 0) {
				hmConstants.put("DESKTOP_CLIENT_REPORT_AD", hmConstants.get("DESKTOP_CLIENT_AD"));
			}
			// These hand-offs happen only on the ResponseSQLReport path, so with any other
			// response ApplicationUtil and DatabaseConstants receive nothing.
			ApplicationUtil.setDynamicReportList(rrl);
			ApplicationUtil.setDatBreaks(alDatBreaks);
			DatabaseConstants.setConstants(hmDBConstants);
		} else if(obj instanceof ResponseReturn) {
			
		}
	}
	
	/**
	 * Returns null for a missing key and throws ClassCastException for an Integer entry, such as
	 * "MIN_YEAR".
	 */
	public static String getStringValue(String key) {
		return (String)hmConstants.get(key);
	}

	/**
	 * getIntValue("REQUEST_TYPE_LOAD_PARAMS") returns 226. A missing key fails with
	 * NullPointerException on unboxing, and a String entry, such as one copied from the properties
	 * file or set by a STRING or CUSTOM row, fails with ClassCastException.
	 */
	public static int getIntValue(String key) {
		return ((Integer)hmConstants.get(key)).intValue();
	}

	// Replaces the <%SERVER_URL%> placeholder in every string constant
	private static void updateServerUrls() {
		String serverurl = (String)hmConstants.get("SERVER_URL");
		if(serverurl != null) {
			// Storing a value for a key that is already present is not a structural change to a
			// HashMap, so rewriting values while iterating over keySet does not throw
			// ConcurrentModificationException.
			Iterator itr = hmConstants.keySet().iterator();
			while(itr.hasNext()) {
				String key = (String)itr.next();
				Object obj = hmConstants.get(key);
				if(obj instanceof String) {
					// replaceAll treats serverurl as a regex replacement string. A "$" or "\" in
					// SERVER_URL would be read as a group reference or an escape rather than
					// copied, so SERVER_URL must not contain them.
					hmConstants.put(key, ((String)obj).replaceAll("<%SERVER_URL%>", serverurl));
				}
			}
		}
	}
	
}
