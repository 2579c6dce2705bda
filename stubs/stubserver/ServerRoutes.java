/*
 * Stand-in back-end endpoints for registration, agent verification, login, operator billing,
 * customer down/up sync and the dashboard figures (part of the stand-in for the app's
 * unreachable back-end servers; see StubServer). Replies are computed from StubServer.db().
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ServerRoutes {

    static final String BASE = "https://api-main.example/production/";

    public static void register() {
        StubServer.route("manage_verify_agent", ServerRoutes::verifyAgent);
        StubServer.route("rupayee_sendAgentUninstallReminder", ServerRoutes::uninstallReminder);
        StubServer.route("rupayee_userRegisterSms", ServerRoutes::demoRequest);
        StubServer.route("validateUSer", ServerRoutes::validateUser);
        StubServer.route("postValidation", ServerRoutes::postValidation);
        StubServer.route("getLogin", ServerRoutes::login);
        StubServer.route("mcOwnerBalance", ServerRoutes::ownerBalance);
        StubServer.route("customerDownSync", ServerRoutes::downSync);
        StubServer.route("upSync", ServerRoutes::upSync);
        StubServer.route("rupayee_getDashboardStats", ServerRoutes::dashboard);
    }

    // ---- shared look-ups (other route classes may use them) ----

    public static JSONObject find(String table, String key, String value) {
        if (value == null) return null;
        JSONArray rows = StubServer.db().optJSONArray(table);
        if (rows == null) return null;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && value.trim().equals(row.optString(key))) return row;
        }
        return null;
    }

    public static JSONObject agentById(String agentId) {
        return find("agents", "agentId", agentId);
    }

    public static JSONObject agentByLogin(String loginId) {
        return find("agents", "agentLoginId", loginId);
    }

    public static JSONObject agentByNumber(String number) {
        return find("agents", "agentNumber", number);
    }

    /** The first of the request's "records", or the request itself when it has none. */
    static JSONObject record(JSONObject req) {
        JSONArray recs = req.optJSONArray("records");
        JSONObject r = recs == null ? null : recs.optJSONObject(0);
        return r == null ? req : r;
    }

    public static JSONObject customer(String customerId) {
        return find("customers", "customerId", customerId);
    }

    /** The customers the agent collects from. */
    public static JSONArray customersOf(String agentId) {
        JSONArray out = new JSONArray();
        JSONArray all = StubServer.db().optJSONArray("customers");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            if (c != null && c.optString("agentId").equals(agentId)) out.put(c);
        }
        return out;
    }

    public static JSONArray table(String name) {
        JSONArray t = StubServer.db().optJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            try {
                StubServer.db().put(name, t);
            } catch (Exception ignored) {
            }
        }
        return t;
    }

    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    public static boolean isPhone(String s) {
        return s != null && s.trim().matches("\\d{10}");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** The message the login-type endpoints answer for bad credentials, or null when they are good. */
    static String credentialError(JSONObject agent, String password) {
        if (agent == null) return "User Not Registered";
        if (!agent.optString("agentPassword").equals(password)) return "Password is invalid";
        return null;
    }

    // ---- registration / verification ----

    /** AuthActivity: {phoneNumber, userName, password, deviceId, actType "V", ...} → p_out_mssg_flg S / I / E. */
    static String verifyAgent(JSONObject req) throws Exception {
        String phone = req.optString("phoneNumber").trim();
        if (!isPhone(phone)) {
            return obj("p_out_mssg_flg", "E", "p_out_mssg", "Invalid phone number").toString();
        }
        JSONObject agent = agentByNumber(phone);
        if (agent == null
                || !agent.optString("agentLoginId").equals(req.optString("userName").trim())
                || !agent.optString("agentPassword").equals(req.optString("password"))) {
            return obj("p_out_mssg_flg", "I", "p_out_mssg", "User Not Registered").toString();
        }
        String device = req.optString("deviceId");
        if (!device.isEmpty()) agent.put("deviceId", device); // the verified device is bound to the agent
        table("verifiedAgents").put(obj("agentId", agent.optString("agentId"), "phoneNumber", phone,
                "deviceId", device, "verifiedOn", now()));
        return obj("p_out_mssg_flg", "S", "p_out_mssg", "Agent Verified", "agentId", agent.optString("agentId")).toString();
    }

    /** {"records":[{"agent_number"}]} → response SUCCESS when the number is an agent's. */
    static String uninstallReminder(JSONObject req) throws Exception {
        String number = record(req).optString("agent_number");
        if (agentByNumber(number) == null) return obj("response", "FAILURE").toString();
        table("uninstallReminders").put(obj("agent_number", number, "sentOn", now()));
        return obj("response", "SUCCESS").toString();
    }

    /** RegisterForDemo: {customer_name, company_name, phone, state, city, remarks} → response SUCCESS / FAILURE. */
    static String demoRequest(JSONObject req) throws Exception {
        if (req.optString("customer_name").trim().isEmpty() || !isPhone(req.optString("phone"))) {
            return obj("response", "FAILURE").toString();
        }
        JSONObject r = new JSONObject(req.toString());
        r.put("requestedOn", now());
        table("demoRequests").put(r);
        return obj("response", "SUCCESS").toString();
    }

    /**
     * validateUSer: actType "V" (AuthActivityUpdate) → SUCCESS for an agent's phone, REGISTERED for a
     * phone only signed up, FAILURE otherwise; actType "R" (RegisterUserActivity) stores the sign-up
     * → REGISTERED, or FAILURE when a field is missing or the phone is already known.
     */
    static String validateUser(JSONObject req) throws Exception {
        String phone = req.optString("phoneNumber").trim();
        boolean known = find("registrations", "phoneNumber", phone) != null;
        if ("R".equalsIgnoreCase(req.optString("actType"))) {
            if (!isPhone(phone) || req.optString("custName").trim().isEmpty()
                    || agentByNumber(phone) != null || known) {
                return obj("status", "FAILURE").toString();
            }
            JSONObject r = new JSONObject(req.toString());
            r.remove("password");
            r.put("registeredOn", now());
            table("registrations").put(r);
            return obj("status", "REGISTERED").toString();
        }
        if (agentByNumber(phone) != null) return obj("status", "SUCCESS").toString();
        return obj("status", known ? "REGISTERED" : "FAILURE").toString();
    }

    /** After OTP: {phoneNumber, deviceId, userName, password} → SUCCESS with the server URLs, or FAILURE. */
    static String postValidation(JSONObject req) throws Exception {
        JSONObject agent = agentByNumber(req.optString("phoneNumber").trim());
        if (agent == null) return obj("status", "FAILURE").toString();
        String device = req.optString("deviceId");
        if (!device.isEmpty()) agent.put("deviceId", device);
        return obj("status", "SUCCESS",
                "loginURL", BASE + "getLogin",
                "upSync", BASE + "upSync",
                "downSync", BASE + "customerDownSync",
                "dailyReport", BASE + "getCollection",
                "monthlyReport", BASE + "getCollection",
                "custReport", "https://api-history.example/Production/getCustBillHistroy",
                "compRegister", BASE + "manageRupayeeComplaints",
                "compAssign", BASE + "getassignedComplaints",
                "updatecomp", "https://complaints-api.example/production/updateComplaint").toString();
    }

    // ---- login and billing ----

    /** HomeActivity: {userName, password, deviceId, appVersion} → message error, or validationResponse + loginResult. */
    static String login(JSONObject req) throws Exception {
        JSONObject agent = agentByLogin(req.optString("userName").trim());
        String err = credentialError(agent, req.optString("password"));
        if (err == null && !agent.optString("deviceId").equals(req.optString("deviceId"))) {
            err = "Device Id and Agent Id Not Matched";
        }
        if (err != null) return obj("message", err).toString();

        JSONObject op = StubServer.db().getJSONObject("operator");
        double collected = 0, due = 0;
        int cleared = 0, notCleared = 0;
        JSONArray cs = customersOf(agent.optString("agentId"));
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            double bal = c.optDouble("totalBillAmount", 0);
            if ("N".equalsIgnoreCase(c.optString("collectionFlag"))) collected += c.optDouble("lastCollectedAmount", 0);
            if (bal > 0) {
                due += bal;
                notCleared++;
            } else {
                cleared++;
            }
        }
        JSONObject p = new JSONObject();
        p.put("agentId", agent.optString("agentId"));
        p.put("agentLoginId", agent.optString("agentLoginId"));
        p.put("agentPassword", agent.optString("agentPassword"));
        p.put("deviceId", agent.optString("deviceId"));
        p.put("totalamountCollected", collected);
        p.put("totalamountDue", due);
        p.put("billClearedCount", (double) cleared);
        p.put("billNotClearedCount", (double) notCleared);
        p.put("offlineLimit", agent.optInt("offlineLimit"));
        p.put("operatorName", op.optString("operatorName"));
        p.put("agentname", agent.optString("agentname"));
        p.put("agentNumber", agent.optString("agentNumber"));
        p.put("operatorCity", op.optString("operatorCity"));
        p.put("operatorNumber", op.optString("operatorNumber"));
        p.put("operatorState", op.optString("operatorState"));
        p.put("operatorPincode", op.optString("operatorPincode"));
        p.put("operatorAddress", op.optString("operatorAddress"));
        p.put("masterAgent", agent.optString("masterAgent"));
        p.put("appVersion", agent.optString("appVersion"));
        return obj("validationResponse", "valid_User", "loginResult", new JSONArray().put(p)).toString();
    }

    /**
     * Operator billing (HomeActivity's payment check): {Agent_id} → OperatorBalInfo. The operator's
     * subscription is unpaid: this always answers "InActive". Only test code may route it otherwise.
     */
    static String ownerBalance(JSONObject req) throws Exception {
        if (agentById(req.optString("Agent_id")) == null) return obj("message", "User Not Registered").toString();
        JSONObject op = StubServer.db().getJSONObject("operator");
        return obj("OperatorBalInfo", obj(
                "customer_name", op.optString("operatorName"),
                "bcy_balance", op.optString("bcy_balance"),
                "Operator_Status", "InActive")).toString();
    }

    // ---- sync ----

    /** SyncActivity / FirstSyncActivity: {userName, password, agentId, deviceId} → message error or customerDetailsList. */
    static String downSync(JSONObject req) throws Exception {
        JSONObject agent = agentByLogin(req.optString("userName").trim());
        String err = credentialError(agent, req.optString("password"));
        if (err != null) return obj("message", err).toString();
        JSONArray list = new JSONArray();
        JSONArray cs = customersOf(agent.optString("agentId"));
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            JSONObject o = new JSONObject();
            for (String k : new String[]{"customerId", "managedCustomerId", "customerName", "aliasName", "stb",
                    "address", "area", "city", "phone", "subscriptionDesc", "collectionFlag", "syncFlag",
                    "lastCollectedTime", "status"}) {
                o.put(k, c.optString(k));
            }
            for (String k : new String[]{"taxAmount", "customerDueAmount", "currentMonthBillAmount",
                    "totalBillAmount", "lastCollectedAmount"}) {
                o.put(k, c.optDouble(k, 0));
            }
            list.put(o);
        }
        return obj("customerDetailsList", list).toString();
    }

    /**
     * {deviceVerify:{userName,password,agentId,deviceId}, collectBillList:[{customerId, transactionId,
     * amountCollected, mobileNo, paymentMode, collectionDate, ...}]} → result SUCCESS / FAILURE.
     * Each new collection lowers the customer's balance, marks it collected and joins the history.
     */
    static String upSync(JSONObject req) throws Exception {
        JSONObject dv = req.optJSONObject("deviceVerify");
        JSONObject agent = dv == null ? null : agentByLogin(dv.optString("userName").trim());
        JSONArray list = req.optJSONArray("collectBillList");
        if (credentialError(agent, dv == null ? null : dv.optString("password")) != null || list == null) {
            return obj("result", "FAILURE").toString();
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.optJSONObject(i);
            if (t == null || customer(t.optString("customerId")) == null
                    || Double.isNaN(t.optDouble("amountCollected"))) {
                return obj("result", "FAILURE").toString();
            }
        }
        JSONArray history = table("collections");
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.getJSONObject(i);
            if (find("collections", "transactionId", t.optString("transactionId")) != null) continue; // sent before
            JSONObject c = customer(t.optString("customerId"));
            double amount = t.optDouble("amountCollected");
            double balance = c.optDouble("totalBillAmount", 0) - amount;
            String date = t.optString("collectionDate", now());
            c.put("totalBillAmount", Math.round(balance * 100) / 100.0);
            c.put("collectionFlag", "N");
            c.put("lastCollectedAmount", amount);
            c.put("lastCollectedTime", date.length() > 19 ? date.substring(0, 19) : date);
            history.put(obj("transactionId", t.optString("transactionId"),
                    "customerId", c.optString("customerId"),
                    "customerName", c.optString("customerName"),
                    "agentId", t.optString("agentId", agent.optString("agentId")),
                    "amountCollected", amount,
                    "balanceAmount", c.optDouble("totalBillAmount"),
                    "paymentMode", t.optString("paymentMode"),
                    "mobileNo", t.optString("mobileNo"),
                    "smsFlag", t.optString("smsFlag"),
                    "collectionDate", date));
        }
        return obj("result", "SUCCESS").toString();
    }

    /**
     * DashBoardFragment: {agent_id} → counts and amounts (as text) over the agent's active customers:
     * pending = any balance left (as PendingCollectionList); partial = collected with a balance
     * left; collected = collected with nothing left (as FullAmtCollectionList); excess ("access") =
     * balance below zero.
     */
    static String dashboard(JSONObject req) throws Exception {
        JSONArray cs = customersOf(req.optString("agent_id"));
        int total = 0, pending = 0, partial = 0, full = 0, excess = 0;
        double pendingAmt = 0, partialAmt = 0, fullAmt = 0, excessAmt = 0, totalAmt = 0;
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            if (!"Active".equalsIgnoreCase(c.optString("status"))) continue;
            total++;
            double bal = c.optDouble("totalBillAmount", 0);
            boolean collected = "N".equalsIgnoreCase(c.optString("collectionFlag"));
            totalAmt += c.optDouble("customerDueAmount", 0) + c.optDouble("currentMonthBillAmount", 0);
            if (bal < 0) {
                excess++;
                excessAmt += -bal;
            }
            if (bal > 0) {
                pending++;
                pendingAmt += bal;
            }
            if (collected && bal > 0) {
                partial++;
                partialAmt += bal;
            } else if (collected) {
                full++;
                fullAmt += c.optDouble("lastCollectedAmount", 0);
            }
        }
        return obj("totalCount", String.valueOf(total),
                "collectedCount", String.valueOf(full),
                "partialCount", String.valueOf(partial),
                "pendingCount", String.valueOf(pending),
                "accessCount", String.valueOf(excess),
                "collectedAmount", money(fullAmt),
                "pendingAmount", money(pendingAmt),
                "partialAmount", money(partialAmt),
                "accessAmount", money(excessAmt),
                "totalAmount", money(totalAmt)).toString();
    }
}
