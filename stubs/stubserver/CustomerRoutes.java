/*
 * Stand-in for the back-end endpoints of the customer screens: operator details, the two SMS
 * gateways (sms.example's mobiezySmsNew and stbno), the area and box list of a customer, and the
 * customer update (updateCustomerProfile). The older WebService/updateCustomer.php, which
 * UpdateCustomerActivity's dialog posts to as well, is OtherRoutes'.
 * Replies are computed from StubServer.db(); SMS requests are recorded in db "messages".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerRoutes {

    public static void register() {
        StubServer.route("rupayee_getOperatorDetails", CustomerRoutes::operatorDetails);
        StubServer.route("mobiezySmsNew", CustomerRoutes::transactionSms);
        StubServer.route("stbno", CustomerRoutes::payStb);
        StubServer.route("getAreAandStb", CustomerRoutes::areasAndBoxes);
        StubServer.route("updateCustomerProfile", CustomerRoutes::updateProfile);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** {records:[{agent_id}]} → the agent's operator settings, or a message for an unknown agent. */
    static String operatorDetails(JSONObject req) throws Exception {
        if (ServerRoutes.agentById(ServerRoutes.record(req).optString("agent_id")) == null) {
            return ServerRoutes.obj("message", "User Not Registered").toString();
        }
        JSONObject op = StubServer.db().getJSONObject("operator");
        return ServerRoutes.obj("Operator_id", op.optString("operator_id"),
                "Operator_Name", op.optString("operatorName"),
                "Operator_Bill_Type", op.optString("Operator_Bill_Type"),
                "SMS_ENABLE_FLAG", op.optString("SMS_ENABLE_FLAG"),
                "sms_server_url", op.optString("sms_server_url"),
                "sms_user_id", op.optString("sms_user_id"),
                "sms_password", op.optString("sms_password")).toString();
    }

    /**
     * Receipt SMS: {cust_details:[{tran_amount, due_amnt, NAME, mobile_number, company_name}],
     * gateway_details:[{gateway, username, password, sender}], ...} → response "success" when the
     * amount, a 10-digit number and the gateway login are there, else "failure" with a message.
     */
    static String transactionSms(JSONObject req) throws Exception {
        JSONArray cd = req.optJSONArray("cust_details");
        JSONArray gd = req.optJSONArray("gateway_details");
        JSONObject c = cd == null ? null : cd.optJSONObject(0);
        JSONObject g = gd == null ? null : gd.optJSONObject(0);
        String error = null;
        if (c == null || empty(c.optString("tran_amount"))) error = "Amount missing";
        else if (!ServerRoutes.isPhone(c.optString("mobile_number"))) error = "Invalid mobile number";
        else if (g == null || empty(g.optString("username")) || empty(g.optString("password"))
                || empty(g.optString("sender"))) error = "Gateway login missing";
        if (error != null) return ServerRoutes.obj("response", "failure", "message", error).toString();
        String text = "Dear " + c.optString("NAME") + ", Received Rs." + c.optString("tran_amount")
                + ", Current Balance is Rs." + c.optString("due_amnt") + " Thanks, " + c.optString("company_name");
        ServerRoutes.table("messages").put(ServerRoutes.obj("gateway", "mobiezySmsNew",
                "to", c.optString("mobile_number").trim(), "sender", g.optString("sender"),
                "text", text, "date", ServerRoutes.now()));
        return ServerRoutes.obj("response", "success").toString();
    }

    /** Box command SMS: {username, password, stb, command "paystb"} → message "processed", else the error. */
    static String payStb(JSONObject req) throws Exception {
        String error = null;
        if (empty(req.optString("username")) || empty(req.optString("password"))) error = "Authentication failed";
        else if (empty(req.optString("stb"))) error = "STB number missing";
        else if (!"paystb".equals(req.optString("command"))) error = "Unknown command";
        if (error != null) return ServerRoutes.obj("message", error).toString();
        ServerRoutes.table("messages").put(ServerRoutes.obj("gateway", "stbno",
                "stb", req.optString("stb").trim(), "command", req.optString("command"),
                "date", ServerRoutes.now()));
        return ServerRoutes.obj("message", "processed").toString();
    }

    /**
     * {vendorID, custNum} → {records:{areaList:[{areaName}], stbList:[the customer's boxes]}}; the
     * area list also at the top level, where the older screens read it. Unknown agent: a message.
     */
    static String areasAndBoxes(JSONObject req) throws Exception {
        if (ServerRoutes.agentById(req.optString("vendorID").trim()) == null) {
            return ServerRoutes.obj("message", "User Not Registered").toString();
        }
        JSONArray areas = new JSONArray();
        JSONArray all = ServerRoutes.table("areas");
        for (int i = 0; i < all.length(); i++) {
            areas.put(ServerRoutes.obj("areaName", all.getJSONObject(i).optString("area_name")));
        }
        JSONArray boxes = new JSONArray();
        JSONObject c = ServerRoutes.customer(req.optString("custNum"));
        JSONArray own = c == null ? null : c.optJSONArray("boxes");
        for (int i = 0; own != null && i < own.length(); i++) {
            JSONObject b = own.getJSONObject(i);
            boxes.put(ServerRoutes.obj("stb_id", b.optString("stb_id"), "stb_number", b.optString("stb_number"),
                    "vc_number", b.optString("vc_number"), "service_status", b.optString("service_status"),
                    "disabled", b.optString("disabled"), "operator_id", b.optString("operator_id"),
                    "stb_model", b.optString("stb_model")));
        }
        return ServerRoutes.obj("records", ServerRoutes.obj("areaList", areas, "stbList", boxes),
                "areaList", areas).toString();
    }

    /**
     * UpdateCustomerActivityTemp: {cust_num, agent_id, customer_name, aliasName, customer_area,
     * customer_address, customer_phone_number, stb_details:[{stb_id, stb_number, vc_number, ...}]}
     * → result SUCCESS (customer and boxes changed) or FAILURE.
     */
    static String updateProfile(JSONObject req) throws Exception {
        JSONObject c = ServerRoutes.customer(req.optString("cust_num"));
        String name = req.optString("customer_name").trim();
        String address = req.optString("customer_address").trim();
        String phone = req.optString("customer_phone_number").trim();
        JSONObject area = ServerRoutes.find("areas", "area_name", req.optString("customer_area").trim());
        if (c == null || ServerRoutes.agentById(req.optString("agent_id").trim()) == null || area == null
                || name.isEmpty() || address.isEmpty() || !phone.isEmpty() && !ServerRoutes.isPhone(phone)) {
            return ServerRoutes.obj("result", "FAILURE").toString();
        }
        c.put("customerName", name);
        c.put("area", area.optString("area_name"));
        c.put("area_id", area.optString("id"));
        c.put("address", address);
        c.put("aliasName", req.optString("aliasName").trim());
        if (!phone.isEmpty()) c.put("phone", phone);
        JSONArray sent = req.optJSONArray("stb_details");
        JSONArray own = c.optJSONArray("boxes");
        for (int i = 0; sent != null && own != null && i < sent.length(); i++) {
            JSONObject s = sent.optJSONObject(i);
            for (int j = 0; s != null && j < own.length(); j++) {
                JSONObject b = own.getJSONObject(j);
                if (!b.optString("stb_id").equals(s.optString("stb_id"))) continue;
                if (!s.optString("stb_number").trim().isEmpty()) b.put("stb_number", s.optString("stb_number").trim());
                if (!s.optString("vc_number").trim().isEmpty()) b.put("vc_number", s.optString("vc_number").trim());
            }
        }
        if (own != null && own.length() > 0) c.put("stb", own.getJSONObject(0).optString("stb_number"));
        return ServerRoutes.obj("result", "SUCCESS").toString();
    }
}
