/*
 * Stand-in for the bill server, which cannot be had here. It answers the client's requests over
 * HTTP POST with the serialized com.cs.ocbc.common.dao objects the client reads, from an
 * in-memory H2 database made at start from billserver.sql, and sends the bill and report files
 * in files/. It serves the header and ad images under <SERVER_URL>OCBCDesktopClient/images/. It
 * listens on the port of SERVER_URL in ./params.properties.
 */
package billserver;

import com.cs.ocbc.common.dao.ResponseAuthenticateUser;
import com.cs.ocbc.common.dao.ResponseBill;
import com.cs.ocbc.common.dao.ResponseBillList;
import com.cs.ocbc.common.dao.ResponseCustomer;
import com.cs.ocbc.common.dao.ResponseCustomerList;
import com.cs.ocbc.common.dao.ResponseDepartmentAccount;
import com.cs.ocbc.common.dao.ResponseDepartmentAccountList;
import com.cs.ocbc.common.dao.ResponseFile;
import com.cs.ocbc.common.dao.ResponseObject;
import com.cs.ocbc.common.dao.ResponseReport;
import com.cs.ocbc.common.dao.ResponseReportList;
import com.cs.ocbc.common.dao.ResponseReturn;
import com.cs.ocbc.common.dao.ResponseSQLReport;
import com.cs.ocbc.common.dao.ResponseSession;
import com.cs.ocbc.common.dao.ResponseString;
import com.cs.ocbc.common.dao.ResponseStringList;
import com.cs.ocbc.common.util.AdminCryptoEncrypt;
import com.cs.ocbc.common.util.ApplicationConstants;
import com.cs.ocbc.common.util.ApplicationUtil;
import com.cs.ocbc.common.util.DatabaseConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillServer {

    /** Answers one request of a live session, for the session's user. */
    private interface Handler {
        ResponseObject handle(Map<String, String> params, int userId) throws Exception;
    }

    private static final String TEMPLATE_VARIABLE = "SQL_TEMPLATE_VARIABLE_";

    private final Connection db;
    private final HttpServer http;
    private final Map<String, Integer> sessions = new ConcurrentHashMap<String, Integer>();
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final List<String> userColumns = new ArrayList<String>();
    private final String loadParamsPath = urlPath("URL_TYPE_LOAD_PARAMS");
    private final String loginPath = urlPath("URL_DESKTOP_CLIENT_LOGIN");
    private final String logoutPath = urlPath("URL_DESKTOP_CLIENT_LOGOUT");

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Bill server stand-in listening at " + ApplicationConstants.getStringValue("SERVER_URL"));
    }

    public static BillServer start() throws Exception {
        return new BillServer();
    }

    private BillServer() throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:billserver" + UUID.randomUUID() + ";MODE=Oracle", "sa", "");
        db.createStatement().execute("RUNSCRIPT FROM 'classpath:/billserver/billserver.sql'");
        for (String key : new String[]{"NAME", "ACTUAL_NAME", "EMAIL", "PHONE", "PASSWORD", "EXPIRY", "THEME", "PATH",
                "REPORT_PATH", "PREFS"}) {
            userColumns.add(ApplicationConstants.getStringValue("DB_TABLE_USER_" + key));
        }
        userColumns.add(ApplicationConstants.getStringValue("DB_TABLE_CLIENT_INFO"));
        register();
        http = HttpServer.create(new InetSocketAddress(new URL(ApplicationConstants.getStringValue("SERVER_URL")).getPort()), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() throws SQLException {
        http.stop(0);
        db.close();
    }

    private void on(String urlKey, Handler handler) throws IOException {
        handlers.put(urlPath(urlKey), handler);
    }

    private void register() throws IOException {
        on("URL_DESKTOP_CLIENT_CUSTOMER_LIST", this::customerList);
        on("URL_DESKTOP_CLIENT_DEPARTMENT_LIST", this::departmentList);
        on("URL_DESKTOP_CLIENT_ACCOUNT_LIST", this::accountList);
        on("URL_DESKTOP_CLIENT_DEPARTMENT_ACCOUNT", this::departmentAccount);
        on("URL_DESKTOP_CLIENT_BILL_LIST", this::billList);
        on("URL_DESKTOP_CLIENT_BILL_FILE", this::billFile);
        on("URL_DESKTOP_CLIENT_REPORT_FILE", this::reportFile);
        on("URL_ADMIN_REPORT_LIST", this::reportList);
        on("URL_DESKTOP_REPORT_SQL", this::sqlReport);
        on("URL_DESKTOP_USER_DETAILS", this::userDetails);
        on("URL_DESKTOP_CLIENT_DETAIL_UPDATE", this::detailUpdate);
        on("URL_DESKTOP_CLIENT_UN_PASSWORD_UPDATE", this::passwordUpdate);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String imagePrefix = "/" + ApplicationConstants.JAR_FILE_NAME.replace(".jar", "") + "/images/";
        try {
            if (path.startsWith(imagePrefix)) {
                sendImage(exchange, path.substring(imagePrefix.length()));
                return;
            }
            Map<String, String> params = readParams(exchange.getRequestBody());
            ResponseObject answer = answer(path, params);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, 0);
            if (answer != null) {
                ObjectOutputStream oos = new ObjectOutputStream(exchange.getResponseBody());
                oos.writeObject(answer);
                oos.flush();
            }
        } finally {
            exchange.close();
        }
    }

    private void sendImage(HttpExchange exchange, String name) throws IOException {
        InputStream in = name.contains("/") ? null : BillServer.class.getResourceAsStream("/images/" + name);
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] image = in.readAllBytes();
        exchange.sendResponseHeaders(200, image.length);
        exchange.getResponseBody().write(image);
    }

    /** The POST body as ApplicationUtil.generateURLParams writes it: URL-encoded key=value pairs joined by '&'. */
    private static Map<String, String> readParams(InputStream body) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private synchronized ResponseObject answer(String path, Map<String, String> params) {
        String sessionCode = params.get(ApplicationConstants.getStringValue("PARAM_SESSION_CODE"));
        try {
            if (path.equals(loadParamsPath)) {
                return query("SELECT name, type, string_value, integer_value FROM params ORDER BY id");
            }
            if (path.equals(loginPath)) {
                return login(params);
            }
            Handler handler = handlers.get(path);
            boolean logout = path.equals(logoutPath);
            if (handler == null && !logout) {
                return null;
            }
            Integer userId = sessionCode == null ? null : sessions.get(sessionCode);
            if (userId == null) {
                return new ResponseSession();
            }
            if (logout) {
                sessions.remove(sessionCode);
                return new ResponseReturn(DatabaseConstants.RETURN_CODE_SUCCESS);
            }
            ResponseObject answer = handler.handle(params, userId);
            answer.setSessionCode(sessionCode);
            return answer;
        } catch (Exception e) {
            e.printStackTrace();
            ResponseObject answer = new ResponseReturn(DatabaseConstants.RETURN_CODE_NOCODE);
            answer.setSessionCode(sessionCode);
            return answer;
        }
    }

    private static String urlPath(String urlKey) throws IOException {
        return new URL(ApplicationConstants.getStringValue(urlKey)).getPath();
    }

    private ResponseObject login(Map<String, String> p) throws SQLException {
        String uname = p.get(ApplicationConstants.getStringValue("PARAM_USER_NAME"));
        String upass = p.get(ApplicationConstants.getStringValue("PARAM_USER_PASSWORD"));
        List<String[]> rows = rows("SELECT user_id, password, user_type FROM users WHERE username = ?", uname);
        if (rows.isEmpty() || upass == null || !rows.get(0)[1].equals(AdminCryptoEncrypt.encrypt(upass))) {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_USER_UNAUTHENTICATED);
        }
        String[] user = rows.get(0);
        ResponseAuthenticateUser rau = new ResponseAuthenticateUser(DatabaseConstants.RETURN_CODE_USER_AUTHENTICATED,
                user[0], uname, user[2]);
        // only user types that may use the desktop client get a session
        if (ApplicationConstants.getStringValue("USER_TYPE_USER").equals(user[2])) {
            String code = UUID.randomUUID().toString();
            sessions.put(code, Integer.valueOf(user[0]));
            rau.setSessionCode(code);
        }
        return rau;
    }

    private boolean ownsCustomer(int userId, String custref) throws SQLException {
        return !rows("SELECT 1 FROM user_customer WHERE user_id = ? AND customer_ref = ?", userId, custref).isEmpty();
    }

    private static String param(Map<String, String> p, String key) {
        return p.get(ApplicationConstants.getStringValue(key));
    }

    private ResponseObject customerList(Map<String, String> p, int userId) throws SQLException {
        ResponseCustomerList rcl = new ResponseCustomerList();
        for (String[] row : rows("SELECT c.customer_ref, c.customer_name FROM customer c JOIN user_customer uc"
                + " ON uc.customer_ref = c.customer_ref WHERE uc.user_id = ? ORDER BY c.customer_ref", userId)) {
            rcl.addCustomer(new ResponseCustomer(row[0], row[1]));
        }
        return rcl.size() > 0 ? rcl : new ResponseReturn(DatabaseConstants.RETURN_CODE_NO_DATA);
    }

    private ResponseObject departmentList(Map<String, String> p, int userId) throws SQLException {
        String custref = param(p, "PARAM_CUSTOMER_REFERENCE");
        if (!ownsCustomer(userId, custref)) {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_USER_INVALID);
        }
        ResponseStringList rsl = new ResponseStringList();
        for (String[] row : rows("SELECT DISTINCT department_name FROM account WHERE customer_ref = ? ORDER BY department_name", custref)) {
            rsl.add(row[0]);
        }
        return rsl.size() > 0 ? rsl : new ResponseReturn(DatabaseConstants.RETURN_CODE_NO_DATA);
    }

    private ResponseObject accountList(Map<String, String> p, int userId) throws SQLException {
        String custref = param(p, "PARAM_CUSTOMER_REFERENCE");
        if (!ownsCustomer(userId, custref)) {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_USER_INVALID);
        }
        return departmentAccounts(rows("SELECT department_name, account_num FROM account WHERE customer_ref = ?"
                + " AND department_name = ? ORDER BY account_num", custref, param(p, "PARAM_CUSTOMER_DEPARTMENT")));
    }

    private static ResponseDepartmentAccountList departmentAccounts(List<String[]> rows) {
        ResponseDepartmentAccountList rdal = new ResponseDepartmentAccountList();
        for (String[] row : rows) {
            rdal.add(new ResponseDepartmentAccount(row[0], row[1]));
        }
        return rdal;
    }

    /** The accounts with a bill in the month that have the event source, or that are the account. */
    private ResponseObject departmentAccount(Map<String, String> p, int userId) throws SQLException {
        String custref = param(p, "PARAM_CUSTOMER_REFERENCE");
        String criteria = param(p, "PARAM_CRITERIA_NAME");
        String match;
        if (ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_EVENTSOURCE").equals(criteria)) {
            match = "a.account_num IN (SELECT account_num FROM event_source WHERE event_source = ?)";
        } else if (ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT").equals(criteria)) {
            match = "a.account_num = ?";
        } else {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_ERROR_CRITERIA1);
        }
        if (!ownsCustomer(userId, custref)) {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_USER_INVALID);
        }
        return departmentAccounts(rows("SELECT a.department_name, a.account_num FROM account a WHERE a.customer_ref = ? AND "
                + match + " AND EXISTS (SELECT 1 FROM billsummary b WHERE b.account_num = a.account_num"
                + " AND YEAR(b.bill_dtm) = ? AND MONTH(b.bill_dtm) = ?) ORDER BY a.department_name, a.account_num",
                custref, param(p, "PARAM_CRITERIA_VALUE"), number(param(p, "PARAM_USER_YEAR")),
                number(param(p, "PARAM_USER_MONTH"))));
    }

    private static int number(String value) {
        return Integer.parseInt(value.trim());
    }

    /** Bills of the month of a customer, a department ("customer-department") or an account. */
    private ResponseObject billList(Map<String, String> p, int userId) throws SQLException {
        String criteria = param(p, "PARAM_CRITERIA_NAME");
        String value = param(p, "PARAM_CRITERIA_VALUE");
        String match;
        Object[] args;
        if (ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER").equals(criteria)) {
            match = "a.customer_ref = ?";
            args = new Object[]{value};
        } else if (ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_CUSTOMER_DEPARTMENT").equals(criteria)) {
            int dash = value.indexOf('-');
            match = "a.customer_ref = ? AND a.department_name = ?";
            args = new Object[]{value.substring(0, dash), value.substring(dash + 1)};
        } else if (ApplicationConstants.getStringValue("BILL_LIST_CRITERIA_TYPE_ACCOUNT").equals(criteria)) {
            match = "a.account_num = ?";
            args = new Object[]{value};
        } else {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_ERROR_CRITERIA2);
        }
        Object[] all = new Object[args.length + 3];
        all[0] = userId;
        System.arraycopy(args, 0, all, 1, args.length);
        all[args.length + 1] = number(param(p, "PARAM_USER_YEAR"));
        all[args.length + 2] = number(param(p, "PARAM_USER_MONTH"));
        ResponseBillList rbl = new ResponseBillList();
        for (String[] row : rows("SELECT b.account_num, b.bill_seq, b.invoice_num FROM billsummary b"
                + " JOIN account a ON a.account_num = b.account_num JOIN user_customer uc ON uc.customer_ref = a.customer_ref"
                + " WHERE uc.user_id = ? AND " + match + " AND YEAR(b.bill_dtm) = ? AND MONTH(b.bill_dtm) = ?"
                + " ORDER BY b.account_num, b.bill_seq", all)) {
            rbl.add(new ResponseBill(row[0], row[1], row[2]));
        }
        return rbl;
    }

    private ResponseObject billFile(Map<String, String> p, int userId) throws Exception {
        boolean pdf = "PDF".equals(param(p, "PARAM_BILL_TYPE"));
        List<String[]> rows = rows("SELECT " + (pdf ? "b.pdf_file" : "b.dat_file") + " FROM billsummary b"
                + " JOIN account a ON a.account_num = b.account_num JOIN user_customer uc ON uc.customer_ref = a.customer_ref"
                + " WHERE uc.user_id = ? AND b.account_num = ? AND b.bill_seq = ?", userId,
                param(p, "PARAM_ACCOUNT_NUMBER"), number(param(p, "PARAM_BILL_SEQUENCE")));
        String content = rows.isEmpty() ? null : file(rows.get(0)[0]);
        if (content == null) {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_FILE_NOT_FOUND_FORMATTINGREQUEST);
        }
        ResponseFile rf = new ResponseFile();
        if (pdf) {
            rf.setPdfContent(content);
        } else {
            rf.setDatContent(content);
        }
        return rf;
    }

    /** The Base64 of a file in files/, or null. */
    private static String file(String name) throws IOException {
        InputStream in = name == null ? null : BillServer.class.getResourceAsStream("files/" + name);
        return in == null ? null : Base64.getEncoder().encodeToString(in.readAllBytes());
    }

    private ResponseObject reportFile(Map<String, String> p, int userId) throws Exception {
        String custref = param(p, "PARAM_CUSTOMER_REFERENCE");
        List<String[]> rows = rows("SELECT file_name FROM report_file WHERE report_id = ? AND customer_ref = ?"
                + " AND bill_year = ? AND bill_month = ?", number(param(p, "PARAM_REPORT_ID")), custref,
                number(param(p, "PARAM_USER_YEAR")), number(param(p, "PARAM_USER_MONTH")));
        if (!ownsCustomer(userId, custref) || rows.isEmpty()) {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_NO_DATA);
        }
        ResponseFile rf = new ResponseFile();
        rf.setCsvContent(file(rows.get(0)[0]));
        return rf;
    }

    private ResponseObject reportList(Map<String, String> p, int userId) throws SQLException {
        ResponseReportList rrl = new ResponseReportList();
        for (String[] row : rows("SELECT report_id, report_name, report_order FROM reports ORDER BY report_order")) {
            rrl.addReport(new ResponseReport(row[0], row[1], row[2]));
        }
        return rrl;
    }

    /**
     * Runs the SQL of the named CUSTOM parameter row, its template variables filled in from the
     * request by ApplicationUtil.populateSQL; the values may hold letters and digits only.
     */
    private ResponseObject sqlReport(Map<String, String> p, int userId) throws SQLException {
        List<String[]> rows = rows("SELECT string_value FROM params WHERE type = 'CUSTOM' AND name = ?",
                param(p, "PARAM_REPORT_NAME"));
        if (rows.isEmpty()) {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_NO_DATA);
        }
        if (!ownsCustomer(userId, p.get(TEMPLATE_VARIABLE + "CUSTOMER_REFERENCE"))) {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_USER_INVALID);
        }
        HashMap<String, String> values = new HashMap<String, String>();
        for (String key : p.keySet()) {
            if (key.startsWith(TEMPLATE_VARIABLE) && ApplicationConstants.getStringValue(key) != null) {
                if (!p.get(key).matches("[A-Za-z0-9]*")) {
                    return new ResponseReturn(DatabaseConstants.RETURN_CODE_VALUE_PARAM_BLANK);
                }
                values.put(ApplicationConstants.getStringValue(key), p.get(key));
            }
        }
        return query(ApplicationUtil.populateSQL(rows.get(0)[0], values));
    }

    private String userColumn(Map<String, String> p) {
        String column = param(p, "PARAM_COLUMN_NAME");
        if (!userColumns.contains(column)) {
            throw new IllegalArgumentException("Not a user column: " + column);
        }
        return column;
    }

    private ResponseObject userDetails(Map<String, String> p, int userId) throws SQLException {
        String column = userColumn(p);
        if (column.equals(ApplicationConstants.getStringValue("DB_TABLE_USER_PASSWORD"))) {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_NOCODE);
        }
        String value = rows("SELECT " + column + " FROM users WHERE user_id = ?", userId).get(0)[0];
        return new ResponseString(value == null ? "" : value);
    }

    private ResponseObject detailUpdate(Map<String, String> p, int userId) throws SQLException {
        update("UPDATE users SET " + userColumn(p) + " = ? WHERE user_id = ?", param(p, "PARAM_COLUMN_VALUE"), userId);
        return new ResponseReturn(DatabaseConstants.RETURN_CODE_SUCCESS);
    }

    /** Saves the digest of the new password once the old one is checked. */
    private ResponseObject passwordUpdate(Map<String, String> p, int userId) throws SQLException {
        String oldpass = param(p, "PARAM_USER_PASSWORD");
        String newpass = param(p, "PARAM_COLUMN_VALUE");
        List<String[]> rows = rows("SELECT password FROM users WHERE user_id = ? AND username = ?", userId,
                param(p, "PARAM_USER_NAME"));
        if (rows.isEmpty() || oldpass == null || !rows.get(0)[0].equals(AdminCryptoEncrypt.encrypt(oldpass))) {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_USER_UNAUTHENTICATED);
        }
        if (newpass == null || newpass.length() < ApplicationConstants.MIN_PASSWORD_LENGTH) {
            return new ResponseReturn(DatabaseConstants.RETURN_CODE_USER_PASSWORD_BLANK);
        }
        update("UPDATE users SET password = ? WHERE user_id = ?", AdminCryptoEncrypt.encrypt(newpass), userId);
        return new ResponseReturn(DatabaseConstants.RETURN_CODE_SUCCESS);
    }

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }

    private void update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) {
            ps.executeUpdate();
        }
    }

    private List<String[]> rows(String sql, Object... args) throws SQLException {
        List<String[]> rows = new ArrayList<String[]>();
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            int count = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] row = new String[count];
                for (int i = 0; i < count; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The query's columns and their values, column by column. */
    private ResponseSQLReport query(String sql) throws SQLException {
        ResponseSQLReport rsr = new ResponseSQLReport();
        try (PreparedStatement ps = prepare(sql); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                rsr.getColumnNames().add(md.getColumnLabel(i));
                rsr.getColumnValues().add(new ArrayList<String>());
            }
            while (rs.next()) {
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    rsr.getColumnValues().get(i - 1).add(rs.getString(i));
                }
            }
        }
        return rsr;
    }
}
