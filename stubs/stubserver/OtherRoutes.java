package stubserver;

import org.json.JSONObject;

/**
 * Routes of the screens nothing else starts: the Aadhaar customer update
 * (app-server.example/WebService/updateCustomer.php).
 */
public class OtherRoutes {

    public static void register() {
        // {cust_num, agent_id, customer_name, customer_area, customer_address, vc_Number}
        // -> {"result":"SUCCESS"} after storing the edit, or {"result":"FAILURE"} when the agent or
        // the customer is unknown, the customer is not the agent's, or the area is not one of the
        // operator's.
        StubServer.route("updateCustomer.php", new StubServer.Route() {
            public String handle(JSONObject req) throws Exception {
                String agentId = req.optString("agent_id");
                JSONObject customer = ServerRoutes.customer(req.optString("cust_num"));
                JSONObject area = ServerRoutes.find("areas", "area_name", req.optString("customer_area"));
                if (ServerRoutes.agentById(agentId) == null
                        || customer == null || area == null
                        || !agentId.equals(customer.optString("agentId"))) {
                    return new JSONObject().put("result", "FAILURE").toString();
                }
                customer.put("customerName", req.optString("customer_name"));
                customer.put("area", area.optString("area_name"));
                customer.put("area_id", area.optString("id"));
                customer.put("address", req.optString("customer_address"));
                if (req.has("vc_Number")) customer.put("stb", req.optString("vc_Number"));
                return new JSONObject().put("result", "SUCCESS").toString();
            }
        });
    }
}
