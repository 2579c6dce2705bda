/*
 * Checks TlvSocketClient.sendTlv against a local TCP peer whose address and port the client reads
 * from port.ini in external storage. In the first test, the peer runs on its own thread, records
 * bytes until two 0x7E marks have arrived, then answers with a frame surrounded by extra bytes.
 * The other two tests check that a port with no listener, or a missing port.ini, gives an empty
 * string.
 */
package com.soldaza.other;

import android.os.Environment;

import com.gardazo.ui.TlvSocketClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** TlvSocketClient.sendTlv against a TCP peer on this machine, at the address port.ini names. */
@RunWith(RobolectricTestRunner.class)
public class TlvSocketClientTest {

    /**
     * port.ini holds the host on its first line and the port on its second, followed by an empty
     * line.
     */
    private static void writePortIni(int port) throws Exception {
        FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "port.ini"));
        w.write("127.0.0.1\n" + port + "\n\n");
        w.close();
    }

    /** Sends the frame with 0x7E/0x7D escaped, and returns the peer's reply frame unescaped. */
    @Test
    public void sendsEscapedFrameAndReturnsUnescapedReply() throws Exception {
        // Port 0 lets the system pick a free port, which is then written to port.ini.
        final ServerSocket peer = new ServerSocket(0);
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Socket s = peer.accept();
                    InputStream in = s.getInputStream();
                    int b, marks = 0;
                    // Reading stops at the closing 0x7E, so the reply is sent only after the whole
                    // frame has arrived.
                    while (marks < 2 && (b = in.read()) != -1) {
                        received.write(b);
                        if (b == 0x7E) marks++;
                    }
                    // junk before the frame is dropped; 7D 5E and 7D 5D come back as 7E and 7D
                    s.getOutputStream().write(new byte[]{0x11, 0x7E, (byte) 0x8A, 0x02, 0x7D, 0x5E,
                            0x30, 0x7D, 0x5D, 0x7E, 0x22});
                    s.getOutputStream().flush();
                    s.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
        writePortIni(peer.getLocalPort());

        // Input 9F 02 7E 7D 01: the 7E becomes 7D 5E, the 7D becomes 7D 5D, and the frame is
        // wrapped in 7E marks, giving the nine bytes asserted below.
        String reply = TlvSocketClient.sendTlv("9F027E7D01");

        // The join waits at most five seconds, so a stuck peer cannot hang the test.
        t.join(5000);
        peer.close();
        assertArrayEquals(new byte[]{0x7E, (byte) 0x9F, 0x02, 0x7D, 0x5E, 0x7D, 0x5D, 0x01, 0x7E},
                received.toByteArray());
        // Only the bytes between the marks are kept, unescaped: 8A 02 7E 30 7D. The 0x11 before
        // the frame and the 0x22 after it are dropped.
        assertEquals("8A027E307D", reply);
    }

    @Test
    public void noPeerGivesEmptyReply() throws Exception {
        // Binding and then closing a socket yields a port with nothing listening.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        writePortIni(port);

        assertEquals("", TlvSocketClient.sendTlv("01"));
    }

    @Test
    public void noPortIniGivesEmptyReply() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "port.ini").delete();

        assertEquals("", TlvSocketClient.sendTlv("01"));
    }
}
