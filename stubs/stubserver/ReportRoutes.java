/*
 * Stand-in back-end endpoints for the reports and complaints (part of the stand-in for the app's
 * unreachable back-end servers; see StubServer): the collection report (getCollection), a
 * customer's bill history (getCustBillHistroy), complaint registration (manageRupayeeComplaints),
 * the agent's assigned complaints (getassignedComplaints) and the complaint status update
 * (updateComplaint). Collections live in db "collections" (seed history plus what upSync stored),
 * complaints in db "complaints". Replies are computed from StubServer.db() and the request.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ReportRoutes {

    public static void register() {
        StubServer.route("getCollection", ReportRoutes::collection);
        StubServer.route("getCustBillHistroy", ReportRoutes::custBillHistory);
        StubServer.route("manageRupayeeComplaints", ReportRoutes::registerComplaints);
        StubServer.route("getassignedComplaints", ReportRoutes::assignedComplaints);
        StubServer.route("updateComplaint", ReportRoutes::updateComplaint);
    }

    /** "yyyy-M-d" or "yyyy-MM-dd[ time]" → yyyy*10000+M*100+d (day 31 of a short month still compares right); -1 if unreadable. */
    static int day(String s) {
        if (s == null) return -1;
        String[] p = s.trim().split("[ T]")[0].split("-");
        if (p.length != 3) return -1;
        try {
            return Integer.parseInt(p[0]) * 10000 + Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Collections newest first. */
    static List<JSONObject> collectionsWhere(String agentId, String customerId, int from, int to) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = ServerRoutes.table("collections");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            if (c == null) continue;
            if (agentId != null && !agentId.equals(c.optString("agentId"))) continue;
            if (customerId != null && !customerId.equals(c.optString("customerId"))) continue;
            int d = day(c.optString("collectionDate"));
            if (d < from || d > to) continue;
            out.add(c);
        }
        Collections.sort(out, (a, b) -> b.optString("collectionDate").compareTo(a.optString("collectionDate")));
        return out;
    }

    static String dateTime(JSONObject c) {
        String d = c.optString("collectionDate");
        return d.length() > 19 ? d.substring(0, 19) : d;
    }

    /**
     * Daily/monthly report: {agentId, fromDate, toDate} with "yyyy-M-d" dates, or "N" for today
     * (unreadable dates: this month) → dayReportList of the agent's collections in that range (a
     * master agent sees every agent's), or message "User Not Registered" for an unknown agent.
     */
    static String collection(JSONObject req) throws Exception {
        JSONObject agent = ServerRoutes.agentById(req.optString("agentId"));
        if (agent == null) return ServerRoutes.obj("message", "User Not Registered").toString();
        int from = day(req.optString("fromDate")), to = day(req.optString("toDate"));
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
        if ("N".equalsIgnoreCase(req.optString("fromDate")) || "N".equalsIgnoreCase(req.optString("toDate"))) {
            from = to = today;
        } else if (from < 0 || to < 0) {
            from = today - today % 100 + 1;
            to = from + 30;
        }
        boolean master = "Y".equalsIgnoreCase(agent.optString("masterAgent"));
        JSONArray list = new JSONArray();
        for (JSONObject c : collectionsWhere(master ? null : agent.optString("agentId"), null, from, to)) {
            JSONObject by = ServerRoutes.agentById(c.optString("agentId"));
            list.put(ServerRoutes.obj("customerId", c.optString("customerId"),
                    "customerName", c.optString("customerName"),
                    "amountCollected", ServerRoutes.money(c.optDouble("amountCollected", 0)),
                    "transactionId", c.optString("transactionId"),
                    "collectionTime", dateTime(c),
                    "agentName", by == null ? c.optString("agentId") : by.optString("agentname"),
                    "balanceAmount", ServerRoutes.money(c.optDouble("balanceAmount", 0))));
        }
        return ServerRoutes.obj("dayReportList", list).toString();
    }

    /** The customer by customerId or managed (business) id. */
    static JSONObject customerByAnyId(String id) {
        JSONObject c = ServerRoutes.customer(id);
        return c != null ? c : ServerRoutes.find("customers", "managedCustomerId", id);
    }

    /**
     * Customer history: {custBusinessID, vendorID} → cust_tran_details (empty when the customer has
     * no collections), or message "No Records Found" for an unknown customer, "User Not
     * Registered" for an unknown agent.
     */
    static String custBillHistory(JSONObject req) throws Exception {
        if (ServerRoutes.agentById(req.optString("vendorID")) == null) {
            return ServerRoutes.obj("message", "User Not Registered").toString();
        }
        JSONObject cust = customerByAnyId(req.optString("custBusinessID").trim());
        if (cust == null) return ServerRoutes.obj("message", "No Records Found").toString();
        JSONArray list = new JSONArray();
        for (JSONObject c : collectionsWhere(null, cust.optString("customerId"), 0, Integer.MAX_VALUE)) {
            list.put(ServerRoutes.obj("customerId", cust.optString("customerId"),
                    "customerName", cust.optString("customerName"),
                    "collectedAmount", ServerRoutes.money(c.optDouble("amountCollected", 0)),
                    "tran_ID", c.optString("transactionId"),
                    "collectionDate", dateTime(c),
                    "balanceAmount", ServerRoutes.money(c.optDouble("balanceAmount", 0)),
                    "modeOfPayment", c.optString("paymentMode")));
        }
        return ServerRoutes.obj("cust_tran_details", list).toString();
    }

    /**
     * Complaint registration: {complaintsList:[{mcomp_id, mcust_id, mcmp_Type, mcmp_detail,
     * magent_id, mcomp_date, mcust_phone}]} → result SUCCESS after storing each new complaint as
     * OPEN and assigned to the registering agent (a complaint id sent again is kept once), or
     * FAILURE when the list is empty or names an unknown customer or agent.
     */
    static String registerComplaints(JSONObject req) throws Exception {
        JSONArray list = req.optJSONArray("complaintsList");
        if (list == null || list.length() == 0) return ServerRoutes.obj("result", "FAILURE").toString();
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.optJSONObject(i);
            if (m == null || m.optString("mcomp_id").isEmpty() || m.optString("mcmp_Type").isEmpty()
                    || customerByAnyId(m.optString("mcust_id")) == null
                    || ServerRoutes.agentById(m.optString("magent_id")) == null) {
                return ServerRoutes.obj("result", "FAILURE").toString();
            }
        }
        JSONArray complaints = ServerRoutes.table("complaints");
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.getJSONObject(i);
            if (ServerRoutes.find("complaints", "COMP_ID", m.optString("mcomp_id")) != null) continue;
            JSONObject c = customerByAnyId(m.optString("mcust_id"));
            String phone = m.optString("mcust_phone").trim();
            complaints.put(ServerRoutes.obj("COMP_ID", m.optString("mcomp_id"),
                    "CUST_NUM", c.optString("customerId"),
                    "CUSTOMER_ID", c.optString("managedCustomerId"),
                    "NAME", c.optString("customerName"),
                    "AREA", c.optString("area"),
                    "ADDRESS", c.optString("address"),
                    "CITY", c.optString("city"),
                    "PHONE", phone.isEmpty() ? c.optString("phone") : phone,
                    "CMP_TYPE", m.optString("mcmp_Type"),
                    "CMP_DETAIL", m.optString("mcmp_detail"),
                    "COMP_DATE", m.optString("mcomp_date", ServerRoutes.now()),
                    "CREATED_DATE", ServerRoutes.now(),
                    "AGENT_ID", m.optString("magent_id"),
                    "COMP_STATUS", "OPEN",
                    "Closure_date", "",
                    "REMARKS", ""));
        }
        return ServerRoutes.obj("result", "SUCCESS").toString();
    }

    /** {agent_id} → complaints assigned to the agent (any status), or message "User Not Registered". */
    static String assignedComplaints(JSONObject req) throws Exception {
        String agentId = req.optString("agent_id");
        if (ServerRoutes.agentById(agentId) == null) {
            return ServerRoutes.obj("message", "User Not Registered").toString();
        }
        JSONArray out = new JSONArray();
        JSONArray all = ServerRoutes.table("complaints");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            if (c != null && agentId.equals(c.optString("AGENT_ID"))) out.put(c);
        }
        return ServerRoutes.obj("complaints", out).toString();
    }

    /**
     * Status update: {mcomp_id, mcmp_Type (the new status), mcmp_detail (remarks), magent_id,
     * mcomp_date, mcust_phone} → status SUCCESS after setting COMP_STATUS and REMARKS (and the
     * closure date when CLOSED), or FAILURE for an unknown complaint or agent or a missing status.
     */
    static String updateComplaint(JSONObject req) throws Exception {
        JSONObject c = ServerRoutes.find("complaints", "COMP_ID", req.optString("mcomp_id"));
        String status = req.optString("mcmp_Type").trim();
        if (c == null || status.isEmpty() || ServerRoutes.agentById(req.optString("magent_id")) == null) {
            return ServerRoutes.obj("status", "FAILURE").toString();
        }
        c.put("COMP_STATUS", status);
        c.put("REMARKS", req.optString("mcmp_detail"));
        c.put("Closure_date", "CLOSED".equalsIgnoreCase(status) ? req.optString("mcomp_date", ServerRoutes.now()) : "");
        return ServerRoutes.obj("status", "SUCCESS").toString();
    }
}
