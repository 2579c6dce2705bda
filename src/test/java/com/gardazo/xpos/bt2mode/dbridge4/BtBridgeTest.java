/*
 * Drives ConnectionManager over a Robolectric shadow BluetoothSocket, whose input feeder and
 * output sink play the reader's side. Each test connects the manager to the socket and exchanges
 * data. Then the reader sends a last chunk and goes quiet, so the connection thread ends before
 * the next test.
 */
package com.gardazo.xpos.bt2mode.dbridge4;

import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.soldaza.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The card reader's Bluetooth link: ConnectionManager and its ConnectedThread over a shadow socket. */
@RunWith(RobolectricTestRunner.class)
public class BtBridgeTest extends AppTest {

    private final BtDevice reader = new BtDevice("Reader", "00:11:22:33:44:66");
    private BluetoothSocket socket;
    private ConnectionManager manager;

    @Before
    public void setUp() {
        socket = Shadow.newInstanceOf(BluetoothSocket.class);
        // Messages from the link are handled on the main looper.
        manager = new ConnectionManager(new BtBridge.MessageHandler(Looper.getMainLooper()));
    }

    /**
     * The reader sends the bytes and goes quiet: once its sending thread has ended, the link's next
     * read fails, which ends the connection; waits for its thread to end.
     */
    private void readerSendsAndLeaves(final byte[] data) throws Exception {
        Thread t = new Thread(() -> {
            try {
                shadowOf(socket).getInputStreamFeeder().write(data);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        t.join();
        // Waits until the manager marks the reader disconnected, then up to five seconds for each
        // ConnectedThread still alive, so no link thread outlives the test.
        await(() -> !reader.isConnected());
        for (Thread c : Thread.getAllStackTraces().keySet()) {
            if (c instanceof ConnectedThread) c.join(5000);
        }
    }

    @Test
    public void writeLongerThan1024BytesReachesTheReaderWhole() throws Exception {
        manager.onConnected(socket, reader);
        final byte[] sent = new byte[2000];
        // Values run from 1 to 251 and repeat, so no byte is zero, and a lost or shifted chunk
        // past the 1024-byte mark changes the content.
        for (int i = 0; i < sent.length; i++) sent[i] = (byte) (i % 251 + 1);
        Thread writer = new Thread(() -> manager.write(reader, sent, sent.length));
        writer.start();
        byte[] got = new byte[sent.length];
        // readFully blocks until all 2000 bytes arrive, so the write runs on its own thread in
        // case it blocks until the bytes are read.
        new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(got);
        writer.join();
        assertArrayEquals(sent, got);
        readerSendsAndLeaves(new byte[]{0x06});
    }

    @Test
    public void listenerAddedAfterConnectingGetsTheData() throws Exception {
        manager.onConnected(socket, reader);
        final List<String> got = new CopyOnWriteArrayList<String>();
        // The receiver is registered after onConnected and must still get the bytes read later;
        // ISO-8859-1 turns each byte into one character.
        manager.addReceiver((device, data, length) -> got.add(new String(data, 0, length, StandardCharsets.ISO_8859_1)));
        readerSendsAndLeaves("CARD".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("[CARD]", got.toString());
    }
}
