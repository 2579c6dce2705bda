/*
 * Plain JUnit tests, run without Robolectric, of the card reader's command building and of
 * Response, which reads frames from an input stream by polling and hands each parsed frame to a
 * registered OnResponseListener. frame() builds the bytes a reader would send, and recorder()
 * turns each callback into a string that can be compared. responsesTo() feeds frames through a
 * stream that ends after them. Tests that need the stream kept open write into a pipe instead, and
 * poll the shared list until it fills or five seconds pass. Every test calls stopTimer() so
 * polling ends with it, and the lists are CopyOnWriteArrayList because the listener adds to them
 * while the test thread reads them.
 */
package com.rennetix;

import com.rennetix.lib.StartTransaction;
import com.rennetix.lib.TransactionType;
import com.rennetix.reader.emv.Response;
import com.rennetix.reader.emv.ResponseTemplate;
import com.rennetix.reader.emv.commands.OnResponseListener;
import com.rennetix.reader.emv.commands.SolicitedType;
import com.rennetix.reader.emv.commands.UnSolicitedType;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CardReaderProtocolTest {

    @Test
    public void startTransactionBuildsTheE0Template() {
        // The date field is today's date as yyMMdd, so the expected text is computed when the test
        // runs.
        String today = new SimpleDateFormat("yyMMdd").format(new Date());
        StartTransaction cmd = new StartTransaction("12.50", "00", "00");
        assertEquals(SolicitedType.START_TRANSACTION, cmd.getType());
        assertEquals("DED10000", cmd.a + cmd.b + cmd.c + cmd.d);
        // 9F02 amount (6 bytes), 9A date, 9F21 time, 9C processing code, DFA204.
        String tlv = cmd.e.substring(4);
        // The amount 12.50 is sent as twelve digits in cents, 000000001250.
        assertTrue(cmd.e, tlv.startsWith("9F0206000000001250" + "9A03" + today + "9F2103"));
        assertTrue(cmd.e, tlv.endsWith("9C0100" + "DFA2040101"));
        // The first four hex characters are E0 and the byte count of the rest; for example, 56 hex
        // characters after them are 28 bytes, giving E01C.
        assertEquals(String.format("E0%02X", tlv.length() / 2), cmd.e.substring(0, 4));
        // An unsupported processing code is sent as 00 and flagged with DFA203.
        String other = new StartTransaction("5", "31", "00").e;
        // An amount of 5 with no decimals becomes 000000000005, and the processing code 31 is sent
        // as 00 with DFA203 appended.
        assertTrue(other, other.contains("9F0206000000000005") && other.endsWith("DFA2030101" + "9C0100" + "DFA2040101"));
    }

    /**
     * Builds the hex text 01, then the PCB, then one byte for the APDU's byte length, then the
     * APDU. It parses each hex pair into a byte and appends the XOR of all of them as a check
     * byte. For E103C301019000 the length byte is 07, which gives 10 bytes plus the check byte, 11
     * in all.
     */
    private static byte[] frame(String pcb, String apdu) {
        String hex = "01" + pcb + String.format("%02X", apdu.length() / 2) + apdu;
        byte[] bytes = new byte[hex.length() / 2 + 1];
        byte lrc = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            lrc ^= bytes[i];
        }
        bytes[bytes.length - 1] = lrc;
        return bytes;
    }

    /** A listener that notes each response as "type fields". */
    private static OnResponseListener recorder(final List<String> got) {
        // Each callback becomes "type fields" using the Map's own toString, so field order is part
        // of every expected string.
        return new OnResponseListener() {
            @Override
            public void onUnsolicitedResponse(UnSolicitedType type, Map<String, String> fields) {
                got.add(type + " " + fields);
            }

            @Override
            public void onResponse(ResponseTemplate template, Map<String, String> fields) {
                got.add(template + " " + fields);
            }
        };
    }

    /** What the listener gets from frames the reader sent before its stream ended. */
    private static List<String> responsesTo(int expected, byte[]... frames) throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (byte[] f : frames) {
            sent.write(f);
        }
        List<String> got = new CopyOnWriteArrayList<String>();
        // The ByteArrayInputStream ends right after the given frames, so Response meets end of
        // stream once it has read them.
        Response response = new Response(new ByteArrayInputStream(sent.toByteArray()));
        response.registerResponseListener(recorder(got));
        long deadline = System.currentTimeMillis() + 5000;
        while (got.size() < expected && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // a few more polls, which find nothing more to read
        Thread.sleep(300);
        // The extra 300 ms lets any response produced after the expected ones be recorded, so a
        // caller's exact-list assertion also catches extras.
        response.stopTimer();
        return got;
    }

    @Test
    public void responseParsesFramesAndHandsThemToTheListener() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<String>();
        PipedOutputStream reader = new PipedOutputStream();
        Response response = new Response(new PipedInputStream(reader, 4096));
        response.registerResponseListener(recorder(got));
        // A card-status frame and a response frame arriving together.
        byte[] first = frame("40", "E6044802030090" + "00");
        byte[] second = frame("00", "E103C301019000");
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        // Both frames go into one write, so Response has to split them itself.
        reader.write(both);
        reader.flush();
        long deadline = System.currentTimeMillis() + 5000;
        while (got.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        response.stopTimer();
        assertEquals("CARD_STATUS {48=0300}", got.get(0));
        assertEquals("RESPONSE_DATA {C3=01}", got.get(1));
        // The size is checked last, to show that the joined frames produced no third response.
        assertEquals(2, got.size());
    }

    @Test
    public void frameArrivingInTwoPiecesIsReadWhole() throws Exception {
        List<String> got = new CopyOnWriteArrayList<String>();
        PipedOutputStream reader = new PipedOutputStream();
        Response response = new Response(new PipedInputStream(reader, 4096));
        response.registerResponseListener(recorder(got));
        byte[] frame = frame("00", "E103C301019000");
        // Only the first five bytes are written: the 01 marker, the PCB, the length byte and two
        // APDU bytes.
        reader.write(frame, 0, 5);
        reader.flush();
        // a poll runs meanwhile
        Thread.sleep(250);
        reader.write(frame, 5, frame.length - 5);
        reader.flush();
        long deadline = System.currentTimeMillis() + 5000;
        while (got.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        response.stopTimer();
        // Once the rest arrives, the whole frame gives exactly one response.
        assertEquals("[RESPONSE_DATA {C3=01}]", got.toString());
    }

    @Test
    public void endOfStreamGivesNoFurtherResponse() throws Exception {
        // One frame followed by the end of the stream gives one response and nothing more.
        assertEquals("[RESPONSE_DATA {C3=01}]", responsesTo(1, frame("00", "E103C301019000")).toString());
    }

    @Test
    public void fieldWithTwoByteLengthIsFollowedByTheNextField() throws Exception {
        // C3 has the length 82 0001, then C4 follows.
        List<String> got = responsesTo(1, frame("00", "E108" + "C3820001AB" + "C401CD" + "9000"));
        // E108 declares 8 bytes: C3 820001 AB takes 5 bytes and C4 01 CD takes 3, and both fields
        // are expected.
        assertEquals("[RESPONSE_DATA {C3=AB, C4=CD}]", got.toString());
    }

    @Test
    public void lengthByteThatIsAlsoATagIsNoField() throws Exception {
        // A 72-byte C3 field: its length byte 48 is also the tag of a card status.
        String value = "20".repeat(72);
        // 72 bytes of 20 make the length byte 48 hex, and E14A covers 74 bytes: the tag, the
        // length byte and the 72 value bytes.
        List<String> got = responsesTo(1, frame("00", "E14A" + "C348" + value + "9000"));
        assertEquals("[RESPONSE_DATA {C3=" + value + "}]", got.toString());
    }

    @Test
    public void unsolicitedStatusWordAloneKeepsPolling() throws Exception {
        List<String> got = responsesTo(2, frame("40", "9000"), frame("00", "E103C301019000"));
        // A PCB-40 frame carrying only the status word reaches the listener with a null type and
        // null fields, shown as "null null", and the next frame is still parsed.
        assertEquals("[null null, RESPONSE_DATA {C3=01}]", got.toString());
    }

    @Test
    public void transactionTypesLoadWithTheirColours() {
        // Looking up the code "8" returns the PREAUTH constant itself.
        assertSame(TransactionType.PREAUTH, TransactionType.getEnumForTransactionType("8"));
        assertEquals("PreAuth", TransactionType.PREAUTH.getName());
        assertEquals(0xFF99DAEC, TransactionType.PREAUTH.getColor());
    }
}
