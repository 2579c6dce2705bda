/*
 * Robolectric test of how ResponseHandler dispatches raw server replies to a Controller. A
 * Controller subclass records each callback as a string, and a small subclass exposes the
 * protected handleResponse so the test can feed replies directly. One sign-in handler gets, in
 * turn, a success reply, a "declined" marker, a blank, an HTML body and a session-expired reply,
 * and the record is checked by index after each. A handshake handler then checks the handshake
 * path. Robolectric supplies the application context whose "payment" shared preferences the
 * session-expired branch clears.
 */
package com.rennetix;

import android.content.Context;

import com.rennetix.lib.ConnectionManager;
import com.rennetix.lib.Controller;
import com.rennetix.lib.ResponseHandler;
import com.rennetix.lib.ResponseType;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {
    /** Records what the handler hands the controller. */
    static class RecordingController extends Controller {
        /**
         * Entries are kept in call order, and the test reads them by index, so each reply is
         * expected to add its entry at that position.
         */
        final List<String> calls = new ArrayList<String>();

        RecordingController(Context context) {
            super(context);
        }

        @Override
        public void handleResponse(ResponseType type) {
            calls.add("response " + type);
        }

        @Override
        public void handleDecrypt(JSONObject reply, ConnectionManager.PostType type, ResponseType responseType) {
            calls.add("decrypt " + type + " " + responseType + " " + reply.optString("result"));
        }

        @Override
        public void handleHandShakeResponse(JSONObject reply, ConnectionManager.PostType type, ResponseType responseType) {
            calls.add("handshake " + responseType);
        }

        @Override
        public void setObjectOfResultData(boolean ok, String code, String reason, String id, String amount, JSONObject data) {
            calls.add("result " + ok + " " + code + " " + reason);
        }
    }

    static class Handler extends ResponseHandler {
        Handler(ConnectionManager cm) {
            super(cm);
        }

        /**
         * Exposes the protected handleResponse so the test can pass in raw reply text and get back
         * what it returns.
         */
        String handle(String reply) throws JSONException {
            return handleResponse(reply);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dispatchesServerRepliesThroughTheController() throws Exception {
        RecordingController controller = new RecordingController(context);
        Handler signIn = new Handler(new ConnectionManager(controller, ConnectionManager.PostType.SIGN_IN));

        // The reply is returned as JSON and passed to handleDecrypt with the type SIGN_IN and the
        // response type SUCCESS.
        String json = signIn.handle("{\"result\":\"SUCCESS\",\"sessionId\":\"S1\",\"userId\":\"U1\",\"message\":\"Card declined\"}");
        assertEquals("SUCCESS", new JSONObject(json).getString("result"));
        assertEquals("decrypt SIGN_IN SUCCESS SUCCESS", controller.calls.get(0));

        // "declined" reports the message of the reply the sign-in stored.
        signIn.handle("declined");
        // The reason joins the fixed declined text and the stored message, separated by a newline.
        assertEquals("result false MD23 Transaction Declined\nCard declined", controller.calls.get(1));

        // A blank reply returns null; it and the HTML body each add one ERROR response call, at
        // indexes 2 and 3.
        assertNull(signIn.handle("  "));
        signIn.handle("<html>gateway down</html>");
        assertEquals("response ERROR", controller.calls.get(2));
        assertEquals("response ERROR", controller.calls.get(3));

        // A session-expired reply wipes the stored payment settings.
        context.getSharedPreferences("payment", Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        signIn.handle("{\"result\":\"SI\"}");
        assertEquals("decrypt SIGN_IN SI SI", controller.calls.get(4));
        assertTrue(context.getSharedPreferences("payment", Context.MODE_PRIVATE).getAll().isEmpty());

        Handler handShake = new Handler(new ConnectionManager(controller, ConnectionManager.PostType.HAND_SHAKE));
        // On a HAND_SHAKE handler this reply goes to handleHandShakeResponse as SUCCESS, although
        // its result field reads OK.
        handShake.handle("{\"DES3Key\":\"K\",\"deviceId\":\"D\",\"result\":\"OK\"}");
        assertEquals("handshake SUCCESS", controller.calls.get(5));
    }
}
