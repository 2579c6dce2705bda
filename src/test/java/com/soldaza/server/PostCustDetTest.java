/*
 * Tests PostCustDet, an AsyncTask that posts an agent's JSON body to a URL and fills the static
 * custDetList from the collectBillResult array in the reply. The route set up in setUp builds that
 * reply from the server's stored customers, so the parsed entries can be compared with the stored
 * ones. Each test waits until the task has finished. The cases cover a normal reply, non-ASCII
 * text in the body, and a path with no route.
 */
package com.soldaza.server;

import android.os.AsyncTask;

import com.soldaza.AppTest;
import com.soldaza.Domain.CustDet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PostCustDetTest extends AppTest {

    @Before
    public void setUp() {
        // custDetList is static and outlives each test, so it is emptied before every run.
        PostCustDet.custDetList.clear();
        // No app screen calls PostCustDet, so the stub has no route for it: this one lists the
        // customers of the posted agent with what is due from each.
        StubServer.route("collectBillDetails", req -> {
            JSONArray out = new JSONArray();
            JSONArray customers = StubServer.db().getJSONArray("customers");
            for (int i = 0; i < customers.length(); i++) {
                JSONObject c = customers.getJSONObject(i);
                // Only customers of the posted agent are listed, so the reply length equals the
                // count from customersOf(AGENT_ID).
                if (c.getString("agentId").equals(req.getString("agentId"))) {
                    // The due amount is cast to int, which drops the fraction, so 315.8 would
                    // become 315. The city id is always 1.
                    out.put(new JSONObject().put("userId", c.getInt("customerId"))
                            .put("userName", c.getString("customerName")).put("userTypeId", 2)
                            .put("collectionDue", (int) c.getDouble("customerDueAmount"))
                            .put("areaId", c.getInt("area_id")).put("areaDesc", c.getString("area"))
                            .put("cityId", 1).put("cityDesc", c.getString("city")));
                }
            }
            return new JSONObject().put("collectBillResult", out).toString();
        });
    }

    /** Where the stub server listens (8089 unless that port was taken). */
    private static String base() {
        return System.getProperty("webservice.base");
    }

    private void run(String url) throws Exception {
        PostCustDet task = new PostCustDet(RuntimeEnvironment.getApplication(),
                new JSONObject().put("agentId", AGENT_ID));
        task.execute(url);
        // execute runs the task in the background. Waiting for FINISHED makes its list and any
        // toast visible to the assertions.
        await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void postsBodyAndFillsCustDetFromCollectBillResult() throws Exception {
        run(base() + "/api/collectBillDetails");
        JSONObject first = StubServer.db().getJSONArray("customers").getJSONObject(0);
        // The first parsed entry matches the first stored customer, field by field.
        CustDet det = PostCustDet.custDetList.get(0);
        assertEquals(first.getInt("customerId"), det.userId);
        assertEquals(first.getString("customerName"), det.userName);
        assertEquals((int) first.getDouble("customerDueAmount"), det.collectionDue);
        assertEquals(first.getString("area"), det.areaDesc);
        assertEquals("Mysuru", det.cityDesc);
        assertEquals(ServerRoutes.customersOf(AGENT_ID).length(), PostCustDet.custDetList.size());
    }

    @Test
    public void postsNonAsciiTextAsUtf8() throws Exception {
        String[] got = new String[1];
        // Replaces the route so that it records the areaDesc it received and answers with an empty
        // list.
        StubServer.route("collectBillDetails", req -> {
            got[0] = req.getString("areaDesc");
            return new JSONObject().put("collectBillResult", new JSONArray()).toString();
        });
        PostCustDet task = new PostCustDet(RuntimeEnvironment.getApplication(),
                new JSONObject().put("agentId", AGENT_ID).put("areaDesc", "Gāndhi Nagar"));
        task.execute(base() + "/api/collectBillDetails");
        await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // The accented letter arrives unchanged, so the posted body was encoded as UTF-8.
        assertEquals("Gāndhi Nagar", got[0]);
    }

    @Test
    public void otherStatusShowsRetryToast() throws Exception {
        // The stub has no route for this path, so the list stays empty and the task shows the
        // retry toast.
        run(base() + "/api/noSuchRoute");
        assertEquals(0, PostCustDet.custDetList.size());
        assertEquals("Slow Internet,Please try after some time", ShadowToast.getTextOfLatestToast());
    }
}
