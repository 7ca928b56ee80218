/*
 * Gathers static helpers for a Swing desktop client that talks to its server over HTTP. The
 * central path is getResponse. It pauses the SessionManager session timer and adds the session
 * code and client identity to the request. It then picks a server URL and response type from the
 * request type and posts the URL-encoded parameters built by generateURLParams. It reads back one
 * serialized object, which either updates the global session code or sends the user back to the
 * login screen. A static initializer sets the JVM-wide HTTPS socket factory and hostname verifier
 * before any connection opens. The rest are number, date and text conversions that fall back to
 * defaults instead of throwing, static holders for shared lists, and a stdout logger gated by
 * boolean flags.
 */
package com.cs.ocbc.common.util;

import com.cs.ocbc.common.dao.OCBCDesktopRequest;
import com.cs.ocbc.common.dao.OCBCDesktopResponse;
import com.cs.ocbc.common.dao.ResponseObject;
import com.cs.ocbc.common.dao.ResponseReportList;
import com.cs.ocbc.common.dao.ResponseSession;
import com.inventec.base64.Base64Coder;

import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.swing.text.JTextComponent;

/*
 * Class defines application specific utility methods
 */
public abstract class ApplicationUtil {
    /**
     * Used by getValidDate(String) and getValidDate(Date); the SHORT style follows the default
     * locale, so parsed text must be in that locale's short date form.
     */
    private static final DateFormat theDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    /**
     * One formatter serves every pattern: getValidDate(Date, String) and getValidDate(String,
     * String) each call applyPattern first, so the last pattern used stays on it and no caller may
     * rely on an earlier one.
     */
    private static final SimpleDateFormat theSimpleDateFormat = new SimpleDateFormat();

    static {
        // Use the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key and trust managers make init fall back to the installed defaults; the
            // SecureRandom supplies randomness for handshakes.
            sc.init(null, null, new SecureRandom());
            // These setters are JVM-wide, so every HttpsURLConnection opened afterwards, including
            // those in getResponse, uses this factory and OCBCHostnameVerifier; running in the
            // static initializer makes this happen on first use of the class.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new OCBCHostnameVerifier());
        } catch (Exception e) {
            // On failure the JVM defaults stay in place and class loading still succeeds.
            e.printStackTrace();
        }
    }
    /**
     * Static so one screen can set the list and another read it; getDatBreaks returns this same
     * reference, and it is null until setDatBreaks runs.
     */
    private static ArrayList<String> alDatBreaks;

    public static ArrayList<String> getDatBreaks() {
        return alDatBreaks;
    }

    public static void setDatBreaks(ArrayList<String> aAlDatBreaks) {
        alDatBreaks = aAlDatBreaks;
    }

    /**
     * Replaces every occurrence of each key with its value, in HashMap iteration order. Keys and
     * values must be Strings or the casts throw ClassCastException, and a null value throws
     * NullPointerException. Example: "name = ':N'" with ":N" -> "O'Hara" gives "name = 'O''Hara'".
     * A key that is part of another key may replace text inside it first, depending on that order.
     */
    public static String populateSQL(String sql, HashMap hm) {
        Iterator itr = hm.keySet().iterator();
        while (itr.hasNext()) {
            String key = (String) itr.next();
            String val = (String) hm.get(key);
            // The values stand inside quoted SQL literals: quotes are doubled, the rest is literal.
            sql = sql.replace(key, val.replace("'", "''"));
        }

        return sql;
    }
    /**
     * Static holder for the report list shared across screens; null until setDynamicReportList
     * runs.
     */
    private static ResponseReportList dynamicReportList;

    public static ResponseReportList getDynamicReportList() {
        return dynamicReportList;
    }

    public static void setDynamicReportList(ResponseReportList rrl) {
        dynamicReportList = rrl;
    }
    /**
     * Sent as the client-version parameter on every request made through getResponse.
     */
    private static final String CLIENT_VERSION = "3.0";
    /**
     * Public and mutable: getResponse reads it on each call, so a change applies to every later
     * request.
     */
    public static String CLIENT_TYPE = "CLIENT";

    /**
     * Method makes a HTTP request to the server with the parameters specified
     * in the RequestObject and returns the ResponseObject from the server
     */
    public static OCBCDesktopResponse getResponse(OCBCDesktopRequest ocbcdRequest) {
        // Passes check as true, so a session reply from the server forces the login screen.
        return getResponse(ocbcdRequest, true);
    }

    /**
     * With check false, a ResponseSession reply neither stops threads nor shows the login screen
     * and falls through to the later branches.
     */
    public static OCBCDesktopResponse getResponse(OCBCDesktopRequest ocbcdRequest, boolean check) {
        // Paused for the whole round trip; it restarts at the end only if a session code is set by
        // then.
        SessionManager.getAuthenticationManager().stopSessionTimer();
        ObjectInputStream ois = null;
        OCBCDesktopResponse ocbcdResponse = new OCBCDesktopResponse();

        // Logs the code about to be sent, only when the session log flag is on.
        log(ApplicationConstants.LOG_CLASS_AU_SESSION, "ApplicationUtil=> getResponse(...)=> Adding GLOBAL SESSION CODE: "
                + SessionManager.getSessionCode());

        // addParam runs on the caller's request object, so these three parameters remain in it
        // after the call.
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_SESSION_CODE"),
                SessionManager.getSessionCode());
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CLIENT_VERSION"),
                CLIENT_VERSION);
        ocbcdRequest.addParam(ApplicationConstants.getStringValue("PARAM_CLIENT_TYPE"),
                CLIENT_TYPE);

        String url = null;
        // Each branch pairs one configured URL with the response type the caller will see; an
        // unmatched type leaves url null and the response type unset.
        int ocbcdRequestType = ocbcdRequest.getType();

        if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_BILL_FILE")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_BILL_FILE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_CLIENT_BILL_FILE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_BILL_LIST")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_BILL_LIST");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_CLIENT_BILL_LIST"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_ACCOUNT_LIST")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_ACCOUNT_LIST");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_CLIENT_ACCOUNT_LIST"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_LIST")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_DEPARTMENT_LIST");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_CLIENT_DEPARTMENT_LIST"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_REPORT_FILE")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_REPORT_FILE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_CLIENT_REPORT_FILE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_USER_DETAILS")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_USER_DETAILS");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_USER_DETAILS"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_CUSTOMER_LIST")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_CUSTOMER_LIST");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_CLIENT_CUSTOMER_LIST"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_LOGIN")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_LOGIN");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_CLIENT_LOGIN"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_REPORT_SQL")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_REPORT_SQL");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_REPORT_SQL"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_REPORT_SQL")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_ADMIN_REPORT_SQL");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_REPORT_SQL"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_DETAIL_UPDATE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_CLIENT_DETAIL_UPDATE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_LOGOUT")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_LOGOUT");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_REPORT_SQL"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_LOGOUT")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_ADMIN_LOGOUT");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_REPORT_SQL"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_UN_DETAIL_UPDATE")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_UN_DETAIL_UPDATE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_CLIENT_UN_DETAIL_UPDATE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_UN_PASSWORD_UPDATE")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_UN_PASSWORD_UPDATE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_CLIENT_UN_PASSWORD_UPDATE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_USER_SEARCH")) {
            url = ApplicationConstants.getStringValue("URL_ADMIN_USER_SEARCH");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_USER_SEARCH"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_CUSTOMER_LIST")) {
            url = ApplicationConstants.getStringValue("URL_ADMIN_CUSTOMER_LIST");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_CUSTOMER_LIST"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_CUSTOMER_CREATE")) {
            url = ApplicationConstants.getStringValue("URL_ADMIN_CUSTOMER_CREATE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_CUSTOMER_CREATE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_CUSTOMER_DELETE")) {
            url = ApplicationConstants.getStringValue("URL_ADMIN_CUSTOMER_DELETE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_CUSTOMER_DELETE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_USER_CREATE")) {
            url = ApplicationConstants.getStringValue("URL_ADMIN_USER_CREATE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_USER_CREATE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_USER_DELETE")) {
            url = ApplicationConstants.getStringValue("URL_ADMIN_USER_DELETE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_USER_DELETE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_USER_UPDATE")) {
            url = ApplicationConstants.getStringValue("URL_ADMIN_USER_UPDATE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_USER_UPDATE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_COMMON_REPORT_LIST")) {
            url = ApplicationConstants.getStringValue("URL_ADMIN_REPORT_LIST");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_COMMON_REPORT_LIST"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_REPORT_UPDATE")) {
            url = ApplicationConstants.getStringValue("URL_ADMIN_REPORT_UPDATE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_REPORT_UPDATE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_REPORT_CREATE")) {
            url = ApplicationConstants.getStringValue("URL_ADMIN_REPORT_CREATE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_REPORT_CREATE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_REPORT_DELETE")) {
            url = ApplicationConstants.getStringValue("URL_ADMIN_REPORT_DELETE");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_REPORT_DELETE"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_ADMIN_LOGIN")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_ADMIN_LOGIN");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_ADMIN_LOGIN"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_LOAD_PARAMS")) {
            url = ApplicationConstants.getStringValue("URL_TYPE_LOAD_PARAMS");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_LOAD_PARAMS"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_CLIENT_CUSTOMER_DEPARTMENT_ACCOUNT")) {
            url = ApplicationConstants.getStringValue("URL_DESKTOP_CLIENT_CUSTOMER_DEPARTMENT_ACCOUNT");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_CLIENT_CUSTOMER_DEPARTMENT_ACCOUNT"));
        } else if (ocbcdRequestType == ApplicationConstants.getIntValue("REQUEST_TYPE_DESKTOP_UN_ADMIN_CUSTOMER_LIST")) {
            url = ApplicationConstants.getStringValue("URL_ADMIN_UN_CUSTOMER_LIST");
            ocbcdResponse.setType(ApplicationConstants.getIntValue("RESPONSE_TYPE_DESKTOP_UN_ADMIN_CUSTOMER_LIST"));
        }

        try {
            URLConnection uc;

            // Built before connecting so its byte length can go into Content-Length.
            String urlParams = generateURLParams(ocbcdRequest.getParams());

            // The URL is logged masked and the parameters unmasked, each under its own flag.
            log(ApplicationConstants.LOG_CLASS_AU_URL, "ApplicationUtil=> URL: " + maskURL(url));
            log(ApplicationConstants.LOG_CLASS_AU_URL_PARAMS, "ApplicationUtil=> Params: " + urlParams);

            uc = (new URL(url)).openConnection();

            // Both branches set POST; a connection of any other kind keeps its default method.
            if (uc instanceof HttpsURLConnection) {
                ((HttpsURLConnection) uc).setRequestMethod("POST");
            } else if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).setRequestMethod("POST");
            }

            uc.setAllowUserInteraction(true);
            uc.setDoInput(true);
            // setDoOutput must be on before getOutputStream, or that call throws.
            uc.setDoOutput(true);

            uc.setAllowUserInteraction(true);
            uc.setDoInput(true);
            uc.setDoOutput(true);

            uc.setRequestProperty("charset", "utf-8");
            // After URL encoding every character of urlParams is ASCII, so the default-charset
            // byte count matches what the writer sends; "a=x+y" gives 5.
            uc.setRequestProperty("Content-Length",
                    "" + Integer.toString(urlParams.getBytes().length));
            uc.setUseCaches(false);

            // The body is written and closed before getInputStream, which is where the reply is
            // read.
            OutputStreamWriter osw = new OutputStreamWriter(uc.getOutputStream());
            osw.write(urlParams);
            osw.flush();
            osw.close();

            // The reply must be a Java serialization stream; any other body makes this constructor
            // throw an IOException, caught below.
            ois = new ObjectInputStream(new BufferedInputStream(uc.getInputStream()));

            Object objResponse = ois.readObject();

            // Session reply: background threads stop and the login screen opens, and no response
            // object is set on ocbcdResponse.
            if (objResponse instanceof ResponseSession && check) {
                SessionManager.getAuthenticationManager().stopThreads(true);
                SessionManager.getAuthenticationManager().showLogin(true);
            } else if (objResponse instanceof ResponseObject) {
                log(ApplicationConstants.LOG_CLASS_AU_SESSION, "ApplicationUtil=> getResponse(...)=> Setting GLOBAL SESSION CODE: "
                        + ((ResponseObject) objResponse).getSessionCode());
                // The server's code replaces the global session code on every normal reply, so the
                // next request sends it.
                SessionManager.setSessionCode(((ResponseObject) objResponse).getSessionCode());
                ocbcdResponse.setResponseObject((ResponseObject) objResponse);
            } else {
                // Reached for a null reply or any other class; ocbcdResponse is returned without
                // an object.
                log(ApplicationConstants.LOG_CLASS_AU, "ApplicationUtil=> getResponse(...)=> Some other ResponseObject found");
            }
        } catch (MalformedURLException malformedURLException) {
            // Each failure is only printed; the caller still gets ocbcdResponse with its type,
            // when matched, but no response object.
            malformedURLException.printStackTrace();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        } catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.printStackTrace();
        } finally {
            try {
                // ois is still null when the failure came before the reply stream was opened.
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // No timer runs without a session: the answers to a logout and to a failed login carry none.
        if (SessionManager.getSessionCode() != null) {
            SessionManager.getAuthenticationManager().startSessionTimer();
        }
        return ocbcdResponse;
    }

    public static String maskURL(String url) {
        // Null, or the skip flag set, returns the URL unchanged.
        if (url == null || ApplicationConstants.LOG_SKIP_URL_MASKING) {
            return url;

        } else {
            int fIndex = url.indexOf("/", url.indexOf("/", url.indexOf("/") + 1) + 1);
            int sIndex = url.lastIndexOf(".do");
            String strRet = url.substring(0, fIndex + 1);
            // The end index is one before ".do", so the character just before ".do" is not part of
            // subStr.
            String subStr = url.substring(fIndex + 1, sIndex - 1);

            // Lower-case letters are dropped; slashes, digits and capitals are kept.
            for (int i = 0; i < subStr.length(); i++) {
                if (!Character.isLowerCase(subStr.charAt(i))) {
                    strRet += subStr.charAt(i);
                }
            }

            strRet += url.substring(sIndex, url.length());

            return strRet;
        }
    }

    /**
     * Applies the pattern to the shared formatter, then formats; the pattern stays set for later
     * calls.
     */
    public static String getValidDate(Date date, String pattern) {
        theSimpleDateFormat.applyPattern(pattern);
        return theSimpleDateFormat.format(date);
    }

    /**
     * Anything Double.parseDouble accepts counts, including "NaN", "Infinity" and "1e3"; null
     * throws NullPointerException inside the try and gives false.
     */
    public static boolean isValidDouble(String num) {
        try {
            Double.parseDouble(num);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Method validates whether the input String is a valid number
     *
     * @param num - A String containing the number
     * @return true if the input String is a valid number
     */
    public static boolean isValidNumber(String num) {
        // Accepts any optionally signed value in the long range; "1.0", " 5" and values past
        // 9223372036854775807 give false.
        try {
            Long.parseLong(num);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Method validates whether the input String is a +ve valid number
     *
     * @param num - A String containing the number
     * @return true if the input String is a valid +ve number
     */
    public static boolean isValidPositiveNumber(String num) {
        // Null is rejected before parsing. "0" and "-4" give false, and "2147483648" overflows
        // int, throws and also gives false.
        if (num == null) {
            return false;
        }

        try {
            int inum = Integer.parseInt(num);

            if (inum <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Method returns the number represented by the String
     *
     * @param num - A String containing the number
     * @return a number represented by the String
     */
    public static double getDouble(String num) {
        // Null or bad input returns 0, so a caller cannot tell "0" from invalid text;
        // isValidDouble tells them apart.
        try {
            return Double.parseDouble(num);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Method returns the number represented by the String
     *
     * @param num - A String containing the number
     * @return a number represented by the String
     */
    public static long getNumber(String num) {
        // As with getDouble, 0 covers both "0" and invalid or out-of-range text; isValidNumber
        // tells them apart.
        try {
            return Long.parseLong(num);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Method returns the integer value of an Object
     *
     * @param 1) obj - Object to be converted
     *
     * @param 2) defValue - default value to be returned
     *
     * @return the inetger value of the parameter
     */
    public static int getInteger(Object obj, int defVal) {
        try {
            if (obj == null) {
                return defVal;
            }
            // Parses the object's toString, so Integer 7 gives 7, while Double 7.0 gives "7.0",
            // which fails and returns defVal.
            return Integer.parseInt(obj.toString());
        } catch (Exception exception) {
            return defVal;
        }
    }

    /**
     * Method returns the integer value of an Object
     *
     * @param 1) obj - Object to be converted
     *
     * @return the inetger value of the parameter
     */
    public static int getInteger(Object obj) {
        return getInteger(obj, 0);
    }

    /**
     * Method returns the boolean value of an Object
     *
     * @param 1) obj - Object to be converted
     *
     * @param 2) defValue - default value to be returned
     *
     * @return the boolean value of the parameter
     */
    public static boolean getBoolean(Object obj, boolean defVal) {
        try {
            if (obj == null) {
                return defVal;
            }
            // Boolean.parseBoolean never throws: "TRUE" gives true, but any other text, such as
            // "yes", gives false rather than defVal; defVal answers only null.
            return Boolean.parseBoolean(obj.toString());
        } catch (Exception exception) {
            return defVal;
        }
    }

    /**
     * Method returns the boolean value of an Object
     *
     * @param 1) obj - Object to be converted
     *
     * @return the boolean value of the parameter
     */
    public static boolean getBoolean(Object obj) {
        return getBoolean(obj, false);
    }

    /**
     * Method validates whether the String is a valid year or not
     *
     * @param year - String representing the year
     * @return true if the - String is a valid year
     */
    public static boolean isValidYear(String year) {
        try {
            int iyear = Integer.parseInt(year);
            // Both bounds are inclusive and are read from ApplicationConstants on each call;
            // non-numeric text gives false.
            if (iyear < ApplicationConstants.getIntValue("MIN_YEAR") || iyear > ApplicationConstants.getIntValue("MAX_YEAR")) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Method generates the parameter part of an URL
     *
     * @param params - HashMap representing the params
     * @return URL parameter as a String
     */
    private static String generateURLParams(HashMap params) {
        Object key = null;
        Object val = null;
        StringBuilder sb = new StringBuilder();
        boolean first = true;

        // Entries with a null key or value are skipped, and pair order follows HashMap iteration.
        // Both parts are form-encoded as UTF-8, so "q" -> "a b&c" gives "q=a+b%26c".
        for (Iterator itr = params.keySet().iterator(); itr.hasNext();) {
            key = itr.next();

            if (key == null) {
                continue;
            }

            val = params.get(key);

            if (val == null) {
                continue;
            }

            // first decides whether an '&' precedes the pair, so no leading separator appears even
            // when earlier entries were skipped.
            if (first) {
                sb.append(URLEncoder.encode(key.toString(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(val.toString(), StandardCharsets.UTF_8));
                first = false;
            } else {
                sb.append("&" + URLEncoder.encode(key.toString(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(val.toString(), StandardCharsets.UTF_8));
            }
        }

        return sb.toString();
    }

    /**
     * Method appends the parameters to an URL
     *
     * @param url - the base URL
     * @param params - HashMap representing the params
     * @return the URL with its parameters as a String
     */
    private static String generateURL(String url, HashMap params) {
        Object key = null;
        Object val = null;
        boolean first = true;

        for (Iterator itr = params.keySet().iterator(); itr.hasNext();) {
            key = itr.next();

            if (key == null) {
                continue;
            }

            val = params.get(key);

            if (val == null) {
                continue;
            }

            if (first) {
                url += "?" + key.toString().replaceAll(" ", "%20") + "=" + val.toString().replaceAll(" ", "%20");
                first = false;
            } else {
                url += "&" + key.toString().replaceAll(" ", "%20") + "=" + val.toString().replaceAll(" ", "%20");
            }
        }

        return url;
    }

    /**
     * Method converts a date String into a Date object
     *
     * @param date - String containing the date
     * @return Date object representing the date
     */
    public static Date getValidDate(String date) {
        try {
            // Parses in the default locale's short style; any parse failure gives null.
            return theDateFormat.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Method converts a date String into a Date object
     *
     * @param date - String containing the date
     * @return Date object representing the date
     */
    public static Date getValidDate(String date, String pattern) {
        try {
            // The pattern is applied to the shared formatter before parsing, so it also becomes
            // the pattern for the next call that uses it.
            theSimpleDateFormat.applyPattern(pattern);
            return theSimpleDateFormat.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Method returns a date String in the short format of the default locale
     *
     * @param d - Date object that represents the date
     *
     * @return - A String representing the date in the short format of the default locale
     */
    public static String getValidDate(Date d) {
        try {
            // Any failure while formatting returns an empty string instead of throwing.
            return theDateFormat.format(d);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserType(String firstchar) {
        // The super-admin name is tested first, so if both names start with firstchar it wins;
        // when neither does, the plain user type is returned.
        if (ApplicationConstants.getStringValue("USER_TYPE_SUPER_ADMIN").startsWith(firstchar)) {
            return ApplicationConstants.getStringValue("USER_TYPE_SUPER_ADMIN");
        } else if (ApplicationConstants.getStringValue("USER_TYPE_ADMIN").startsWith(firstchar)) {
            return ApplicationConstants.getStringValue("USER_TYPE_ADMIN");
        } else {
            return ApplicationConstants.getStringValue("USER_TYPE_USER");
        }
    }

    public static String initAppPath(Class appClass, String jarname) {
        log(ApplicationConstants.LOG_CLASS_AU, "ApplicationUtil=> initAppPath(" + appClass + ", " + jarname + ")");

        URL urlJar = ClassLoader.getSystemResource(appClass.getName() + ".class");

        // When the system class loader finds no such resource, the path falls back to a server
        // location.
        if (urlJar == null) {
            // Server URL plus the jar name without its last four characters, so "client.jar" adds
            // "client".
            return ApplicationConstants.getStringValue("SERVER_URL") + jarname.substring(0, jarname.length() - 4);
        }

        String urlStr = urlJar.toString();

        int from = 0, to = 0;

        String APPTYPE = "IDE";

        // A class inside a jar resolves to a "jar:file" URL; anything else is handled as a class
        // folder.
        if (urlStr.startsWith("jar:file")) {
            APPTYPE = "JAR";
        }

        if (APPTYPE.equals("IDE")) {
            // Folder case: drop the leading "file:/" and cut at the last slash, leaving the folder
            // that holds the class file.
            from = "file:/".length();
            to = urlStr.lastIndexOf("/");
        } else {
            from = 0;
            // Jar case: keep the URL from its start up to the slash before SimpleName.class, so
            // "jar:file:/p/app.jar!/Main.class" gives "jar:file:/p/app.jar!".
            to = urlStr.lastIndexOf("/" + appClass.getSimpleName() + ".class");
        }

        // Encoded spaces become spaces again; no other escapes are decoded.
        return urlStr.substring(from, to).replaceAll("%20", " ");
    }

    public static void printBytes(byte[] barr) {
        for (int i = 0; i < barr.length; i++) {
            // Each byte becomes one char with no charset decoding; negative bytes sign-extend, so
            // -1 prints as U+FFFF.
            System.out.print(Character.toString((char) barr[i]));
        }
    }

    public static void validateMaxLength(JTextComponent jtc, int maxlen, KeyEvent ke) {
        // With maxlen 5 and text "abcde" the length check passes and the key event is consumed.
        if (jtc.getText().length() >= maxlen) {
            ke.consume();
        }
    }

    public static String getExceptionStackTrace(Exception e) {
        StringBuffer sbuf = new StringBuffer();
        StackTraceElement[] ste = e.getStackTrace();
        StackTraceElement steTmp = null;

        sbuf.append("Exception: " + e.toString() + "\n");

        // One header line from toString, then one line per frame as "[File.java: 42] pkg.Cls -
        // method"; an unknown file name prints as null and an unknown line as a negative number.
        for (int i = 0; i < ste.length; i++) {
            steTmp = ste[i];
            sbuf.append("[" + steTmp.getFileName() + ": " + steTmp.getLineNumber()
                    + "] " + steTmp.getClassName() + " - " + steTmp.getMethodName()
                    + "\n");
        }

        return sbuf.toString();
    }

    public static void log(boolean condition, String msg) {
        // Calls in this class pass one of the ApplicationConstants LOG_CLASS flags, so each log
        // class can be switched on or off separately.
        if (condition) {
            System.out.println(msg);
        }
    }

    public static String decode64String(String str) {
        try {
            // Any exception from the decoder yields an empty string, so a failure looks the same
            // as an empty result.
            return Base64Coder.decodeString(str);
        } catch (Exception ex) {
            return "";
        }
    }
}
