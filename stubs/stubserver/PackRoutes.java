/*
 * Stand-in back-end endpoints for packs and channels (current packs, packs and channels on offer,
 * add / clear / renew packs, add channels, the box commands sent after them), the prepaid
 * collection, the prepaid expiry report and adding a customer (part of the stand-in for the app's
 * unreachable back-end servers; see StubServer). Replies are computed from StubServer.db().
 * The app puts its pack lists together as Gson objects inside org.json arrays, so each pack
 * arrives as a JSON text: packs() reads both that and plain objects.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import static stubserver.ServerRoutes.customer;
import static stubserver.ServerRoutes.find;
import static stubserver.ServerRoutes.obj;
import static stubserver.ServerRoutes.record;
import static stubserver.ServerRoutes.table;

public class PackRoutes {

    public static void register() {
        StubServer.route("getAgentPrivilages", PackRoutes::privileges);
        StubServer.route("rupayee_getCurrentSubscription_new", PackRoutes::currentSubscription);
        StubServer.route("getAreaListNew", PackRoutes::areasAndPacks);
        StubServer.route("getChannelList", PackRoutes::channels);
        StubServer.route("ManagePrepaidPackRequest", PackRoutes::addPacks);
        StubServer.route("mobile_delete_packs", PackRoutes::deletePacks);
        StubServer.route("mobile_PrePost_Renewal", PackRoutes::renew);
        StubServer.route("managePrepaidTranscation", PackRoutes::prepaidCollection);
        StubServer.route("mobile_manage_add_channel", PackRoutes::addChannels);
        StubServer.route("impact_SMS", PackRoutes::boxCommand);
        StubServer.route("impactSmsAddChannel", PackRoutes::boxCommand);
        StubServer.route("mobi_getPrepaidExpiryCont", PackRoutes::expiryCounts);
        StubServer.route("mobi_getPrepaidExpiryCustomer", PackRoutes::expiryCustomers);
        StubServer.route("getLastCustomerID", PackRoutes::lastCustomer);
        StubServer.route("rupayee_manageCustomer", PackRoutes::manageCustomer);
    }

    static String flag(String f) throws Exception {
        return obj("p_out_mssg_flg", f).toString();
    }

    static String date(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
    }

    static String monthFromNow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 1);
        return date(c.getTime());
    }

    static boolean operatorOk(String operatorId) {
        return StubServer.db().optJSONObject("operator").optString("operator_id").equals(operatorId);
    }

    /** Pack entries as sent: JSON texts or objects. */
    static List<JSONObject> packs(JSONArray arr) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            Object o = arr.get(i);
            out.add(o instanceof JSONObject ? (JSONObject) o : new JSONObject(o.toString()));
        }
        return out;
    }

    /** The customer's box whose key field holds value (case-insensitive), or null. */
    static JSONObject box(JSONObject cust, String key, String value) {
        JSONArray boxes = cust == null ? null : cust.optJSONArray("boxes");
        for (int i = 0; boxes != null && i < boxes.length(); i++) {
            JSONObject b = boxes.optJSONObject(i);
            if (b.optString(key).equalsIgnoreCase(String.valueOf(value).trim())) return b;
        }
        return null;
    }

    /** [customer, box] of the box with this STB_NUMBER, or null. */
    static JSONObject[] byStbNumber(int stbNumber) {
        JSONArray all = table("customers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = box(all.optJSONObject(i), "STB_NUMBER", String.valueOf(stbNumber));
            if (b != null) return new JSONObject[]{all.optJSONObject(i), b};
        }
        return null;
    }

    /** Puts the sent packs (offered in `offer`) on the box, each running for a month. */
    static boolean putPacks(JSONObject cust, JSONObject box, List<JSONObject> sent, String offer) throws Exception {
        if (sent.isEmpty()) return false;
        for (JSONObject p : sent) {
            if (find(offer, "subs_id", p.optString("pack_id")) == null) return false;
        }
        JSONArray packs = cust.getJSONArray("packs");
        for (JSONObject p : sent) {
            JSONObject o = find(offer, "subs_id", p.optString("pack_id"));
            for (int i = packs.length() - 1; i >= 0; i--) {
                JSONObject q = packs.getJSONObject(i);
                if (q.optString("pack_id").equals(o.optString("subs_id"))
                        && q.optString("stb_id").equals(box.optString("stb_id"))) packs.remove(i);
            }
            packs.put(obj("pack_id", o.optString("subs_id"), "pack_name", o.optString("subs_desc"),
                    "base_price", o.optString("subs_prc"), "total_tax", o.optString("tax_amnt"),
                    "total_amount", o.optString("subs_grnd_tot_prc"), "prod_id", o.optString("prod_id"),
                    "stb_id", box.optString("stb_id"), "end_date", monthFromNow()));
        }
        return true;
    }

    /** {agent_id} → Privileges of the agent ("" for an unknown agent). */
    static String privileges(JSONObject req) throws Exception {
        JSONObject agent = ServerRoutes.agentById(record(req).optString("agent_id"));
        return obj("Privileges", agent == null ? "" : agent.optString("Privileges")).toString();
    }

    /** {customer_number} → stb_details of the first box with the box count, and the packs of all boxes. */
    static String currentSubscription(JSONObject req) throws Exception {
        JSONObject c = customer(record(req).optString("customer_number"));
        JSONObject stb = obj("STB_COUNT", 0);
        JSONArray packs = new JSONArray();
        if (c != null && c.optJSONArray("boxes").length() > 0) {
            JSONObject b = c.getJSONArray("boxes").getJSONObject(0);
            stb = obj("STB_NUMBER", b.optInt("STB_NUMBER"), "SET_UP_BOX_NO", b.optString("stb_number"),
                    "VC_NUMBER", b.optString("vc_number"), "STB_COUNT", c.getJSONArray("boxes").length());
            packs = c.getJSONArray("packs");
        }
        return obj("stb_details", stb, "pack_details", packs).toString();
    }

    /** {operator_id, agent_id} → the operator's areas and packs on offer. */
    static String areasAndPacks(JSONObject req) throws Exception {
        boolean ok = operatorOk(record(req).optString("operator_id"));
        return obj("areaList", ok ? table("areas") : new JSONArray(),
                "packageList", ok ? table("packs") : new JSONArray()).toString();
    }

    /** {operator_id} → the operator's channels on offer. */
    static String channels(JSONObject req) throws Exception {
        boolean ok = operatorOk(record(req).optString("operator_id"));
        return obj("channel_list", ok ? table("channels") : new JSONArray()).toString();
    }

    /** ADDON request {packs, stb_id (box or VC number), customer_number, owner_id, ...} → S, or E. */
    static String addPacks(JSONObject req) throws Exception {
        JSONObject r = record(req);
        JSONObject c = customer(r.optString("customer_number"));
        JSONObject b = box(c, "stb_number", r.optString("stb_id"));
        if (b == null) b = box(c, "vc_number", r.optString("stb_id"));
        if (b == null || !operatorOk(r.optString("owner_id"))) return flag("E");
        return flag(putPacks(c, b, packs(r.optJSONArray("packs")), "packs") ? "S" : "E");
    }

    /** {stb_number, packs:[{pack_id}]} → S (packs taken off the box), W (none of them on it), E (no such box). */
    static String deletePacks(JSONObject req) throws Exception {
        JSONObject r = record(req);
        JSONObject[] cb = byStbNumber(r.optInt("stb_number"));
        if (cb == null) return flag("E");
        JSONArray packs = cb[0].getJSONArray("packs");
        int removed = 0;
        for (JSONObject p : packs(r.optJSONArray("packs"))) {
            for (int i = packs.length() - 1; i >= 0; i--) {
                JSONObject q = packs.getJSONObject(i);
                if (q.optString("pack_id").equals(p.optString("pack_id"))
                        && q.optString("stb_id").equals(cb[1].optString("stb_id"))) {
                    packs.remove(i);
                    removed++;
                }
            }
        }
        return flag(removed > 0 ? "S" : "W");
    }

    /**
     * Renewal {packs, operation_type "R", customer_number, stb_number, payment_amount, end_date, ...}:
     * the box's packs sent get the new end date and the amount is added to the customer's balance.
     */
    static String renew(JSONObject req) throws Exception {
        JSONObject r = record(req);
        JSONObject c = customer(r.optString("customer_number"));
        JSONObject[] cb = byStbNumber(r.optInt("stb_number"));
        List<JSONObject> sent = packs(r.optJSONArray("packs"));
        double amount = r.optDouble("payment_amount", 0);
        if (c == null || cb == null || cb[0] != c || sent.isEmpty() || !(amount > 0)
                || !"R".equals(r.optString("operation_type"))) return flag("E");
        JSONArray packs = c.getJSONArray("packs");
        List<JSONObject> renewed = new ArrayList<>();
        for (JSONObject p : sent) {
            JSONObject found = null;
            for (int i = 0; i < packs.length(); i++) {
                JSONObject q = packs.getJSONObject(i);
                if (q.optString("pack_id").equals(p.optString("pack_id"))
                        && q.optString("stb_id").equals(cb[1].optString("stb_id"))) found = q;
            }
            if (found == null) return flag("E");
            renewed.add(found);
        }
        String end = r.optString("end_date", monthFromNow());
        for (JSONObject q : renewed) q.put("end_date", end);
        c.put("totalBillAmount", Math.round((c.optDouble("totalBillAmount", 0) + amount) * 100) / 100.0);
        table("renewals").put(obj("customerId", c.optString("customerId"), "agentId", r.optString("agent_id"),
                "stb_number", r.optInt("stb_number"), "payment_amount", amount, "end_date", end,
                "collection_date", r.optString("collection_date")));
        return flag("S");
    }

    /**
     * Prepaid collection {customer_number, agent_id, amount_collected, balance_amount, tran_id, ...}:
     * joins the collection history and leaves the customer with the balance sent.
     */
    static String prepaidCollection(JSONObject req) throws Exception {
        JSONObject r = record(req);
        JSONObject c = customer(r.optString("customer_number"));
        double amount = r.optDouble("amount_collected", Double.NaN);
        String tran = r.optString("tran_id");
        if (c == null || !(amount > 0) || tran.isEmpty() || find("collections", "transactionId", tran) != null) {
            return flag("E");
        }
        String when = r.optString("collection_date", ServerRoutes.now());
        c.put("totalBillAmount", Math.round(r.optDouble("balance_amount", 0) * 100) / 100.0);
        c.put("collectionFlag", "N");
        c.put("lastCollectedAmount", amount);
        c.put("lastCollectedTime", when);
        table("collections").put(obj("transactionId", tran, "customerId", c.optString("customerId"),
                "customerName", c.optString("customerName"), "agentId", r.optString("agent_id"),
                "amountCollected", amount, "balanceAmount", c.optDouble("totalBillAmount"),
                "paymentMode", "CASH", "mobileNo", r.optString("mobile_number"), "collectionDate", when));
        return flag("S");
    }

    /** {packs, stb_number, customer_number, operator_id, ...} → the channels go on the box: S, or E. */
    static String addChannels(JSONObject req) throws Exception {
        JSONObject r = record(req);
        JSONObject[] cb = byStbNumber(r.optInt("stb_number"));
        if (cb == null || !cb[0].optString("customerId").equals(r.optString("customer_number"))
                || !operatorOk(r.optString("operator_id"))) return flag("E");
        return flag(putPacks(cb[0], cb[1], packs(r.optJSONArray("packs")), "channels") ? "S" : "E");
    }

    /** Box command (snapshot / bulkaddpackage) {stb, command, packageid} → message "processed", or the error. */
    static String boxCommand(JSONObject req) throws Exception {
        String stb = req.optString("stb");
        JSONArray all = table("customers");
        JSONObject b = null;
        for (int i = 0; b == null && i < all.length(); i++) b = box(all.optJSONObject(i), "stb_number", stb);
        if (b == null) return obj("message", "Invalid STB " + stb).toString();
        List<JSONObject> sent = packs(req.optJSONArray("packageid"));
        if (sent.isEmpty()) return obj("message", "No package").toString();
        JSONArray ids = new JSONArray();
        for (JSONObject p : sent) ids.put(p.optString("pack_id"));
        table("boxCommands").put(obj("stb", stb, "command", req.optString("command"), "packageid", ids));
        return obj("message", "processed").toString();
    }

    /** {agent_id} → per pack end date, the number of the agent's boxes with a pack ending then and the days from now. */
    static String expiryCounts(JSONObject req) throws Exception {
        JSONArray cs = ServerRoutes.customersOf(record(req).optString("agent_id"));
        TreeMap<String, java.util.Set<String>> byDate = new TreeMap<>();
        for (int i = 0; i < cs.length(); i++) {
            JSONArray packs = cs.getJSONObject(i).getJSONArray("packs");
            for (int k = 0; k < packs.length(); k++) {
                JSONObject p = packs.getJSONObject(k);
                if (p.optString("end_date").length() < 10) continue;
                String d = p.optString("end_date").substring(0, 10);
                if (!byDate.containsKey(d)) byDate.put(d, new java.util.HashSet<String>());
                byDate.get(d).add(p.optString("stb_id"));
            }
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date today = f.parse(f.format(new Date()));
        JSONArray out = new JSONArray();
        for (String d : byDate.keySet()) {
            long days = TimeUnit.MILLISECONDS.toDays(f.parse(d).getTime() - today.getTime());
            out.put(obj("total", String.valueOf(byDate.get(d).size()), "pack_expiry_date", d + " 00:00:00",
                    "daysFromNow", String.valueOf(days)));
        }
        return obj("ExpiryCount", out).toString();
    }

    /** {agent_id, date} → the agent's customers with a pack ending on that date. */
    static String expiryCustomers(JSONObject req) throws Exception {
        JSONObject r = record(req);
        JSONArray cs = ServerRoutes.customersOf(r.optString("agent_id"));
        JSONArray out = new JSONArray();
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            JSONArray packs = c.getJSONArray("packs");
            for (int k = 0; k < packs.length(); k++) {
                String end = packs.getJSONObject(k).optString("end_date");
                if (!r.optString("date").isEmpty() && end.startsWith(r.optString("date"))) {
                    out.put(obj("CUSTOMER_ID", c.optString("managedCustomerId"), "NAME", c.optString("customerName"),
                            "last_paid_amnt", ServerRoutes.money(c.optDouble("lastCollectedAmount", 0)),
                            "pack_expiry_date", end));
                    break;
                }
            }
        }
        return obj("ExpiryCustomer", out).toString();
    }

    /** {operator_id, area_id} → customer_id and NAME of the customer added last in the area ("" when none). */
    static String lastCustomer(JSONObject req) throws Exception {
        JSONObject r = record(req);
        JSONObject last = null;
        JSONArray all = table("customers");
        for (int i = 0; operatorOk(r.optString("operator_id")) && i < all.length(); i++) {
            if (all.getJSONObject(i).optString("area_id").equals(r.optString("area_id"))) last = all.getJSONObject(i);
        }
        return obj("customer_id", last == null ? "" : last.optString("managedCustomerId"),
                "NAME", last == null ? "" : last.optString("customerName")).toString();
    }

    /**
     * New customer {customer_details, subscription_details:[{stb_number, vc_number, subs_plan_id, ...}]}:
     * E when the customer id is taken or a needed field is missing, else the customer with the box
     * and the plan joins the data: S.
     */
    static String manageCustomer(JSONObject req) throws Exception {
        JSONObject r = record(req);
        JSONObject d = r.optJSONObject("customer_details");
        JSONArray subs = r.optJSONArray("subscription_details");
        JSONObject s = subs == null ? null : subs.optJSONObject(0);
        if (d == null || s == null || !operatorOk(d.optString("operator_id"))) return flag("E");
        String id = d.optString("customer_id").trim();
        JSONObject area = find("areas", "id", d.optString("area_id"));
        JSONObject plan = find("packs", "subs_id", s.optString("subs_plan_id"));
        JSONArray all = table("customers");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("managedCustomerId").equalsIgnoreCase(id)) return flag("E");
        }
        if (id.isEmpty() || d.optString("customer_name").trim().isEmpty() || area == null || plan == null
                || s.optString("stb_number").trim().isEmpty() || s.optString("vc_number").trim().isEmpty()) {
            return flag("E");
        }
        int num = 0, stbId = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            num = Math.max(num, c.optInt("customerId"));
            for (int k = 0; k < c.getJSONArray("boxes").length(); k++) {
                stbId = Math.max(stbId, c.getJSONArray("boxes").getJSONObject(k).optInt("STB_NUMBER"));
            }
        }
        String custNum = String.valueOf(num + 1), stb = String.valueOf(stbId + 1);
        double due = 0;
        try {
            due = Double.parseDouble(d.optString("previous_due").trim());
        } catch (NumberFormatException ignored) {
        }
        String bill = plan.optString("subs_grnd_tot_prc");
        JSONObject box = obj("stb_id", stb, "STB_NUMBER", stbId + 1, "stb_number", s.optString("stb_number").trim(),
                "vc_number", s.optString("vc_number").trim(), "stb_model", s.optString("stb_model_number"),
                "service_status", "Active", "disabled", "N", "operator_id", d.optString("operator_id"));
        JSONObject pack = obj("pack_id", plan.optString("subs_id"), "pack_name", plan.optString("subs_desc"),
                "base_price", plan.optString("subs_prc"), "total_tax", plan.optString("tax_amnt"),
                "total_amount", bill, "prod_id", plan.optString("prod_id"), "stb_id", stb, "end_date", monthFromNow());
        all.put(obj("customerId", custNum, "managedCustomerId", id, "customerName", d.optString("customer_name"),
                "aliasName", d.optString("alias_name"), "phone", d.optString("phone"), "address", d.optString("address"),
                "area", area.optString("area_name"), "area_id", area.optString("id"), "city", d.optString("city"),
                "agentId", d.optString("agent_id"), "status", "Active", "stb", s.optString("stb_number").trim(),
                "taxAmount", 0.0, "customerDueAmount", due, "currentMonthBillAmount", Double.parseDouble(bill),
                "totalBillAmount", Math.round((due + Double.parseDouble(bill)) * 100) / 100.0,
                "subscriptionDesc", plan.optString("subs_desc"), "collectionFlag", "Y", "syncFlag", "Y",
                "lastCollectedAmount", 0.0, "lastCollectedTime", "", "boxes", new JSONArray().put(box),
                "packs", new JSONArray().put(pack)));
        return flag("S");
    }
}
