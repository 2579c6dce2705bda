/*
 * Reads framed replies from a card reader stream and turns each one into a map of tag values for a
 * registered listener. A frame is NAD, PCB and length bytes, then that many APDU bytes, then an
 * LRC byte. Frames with PCB 40 (unsolicited) or 00 (solicited) are decoded; any other frame's APDU
 * is held in pending and prepended to the next decoded frame. Each frame overwrites the shared
 * frame parts, fields and template. The listener must be registered before parse meets a valid
 * frame.
 */
package com.rennetix.reader.emv;

import com.rennetix.reader.emv.commands.OnResponseListener;
import com.rennetix.reader.emv.commands.UnSolicitedType;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
  * Defines a Response who parses the APDUs send by the card.
  * <P>
  * This parsing is done by reading <B>TLV's</B> (Tag-Length-Value)
  * </P>
 */
public final class Response
{
  private OnResponseListener listener;
  /**
   * Tag-to-value hex strings of the last decoded frame. It is null after a frame too short to hold
   * a template, and empty when the template is unknown.
   */
  private Map<String, String> fields;
  private BufferedInputStream input;
  private String[] hexTable;
  /**
   * unsolicited and solicited record the last peeked PCB. framed is true when either one is set,
   * and readFrame uses it to choose between decoding the APDU and keeping it in pending.
   */
  private boolean unsolicited;
  private boolean solicited;
  private boolean framed;

  private ResponsePoller poller;
  private ResponseTemplate template;

  /**
   * APDU hex of frames with an unrecognised PCB, kept until the next 40 or 00 frame prepends it
   * and clears it.
   */
  private String pending;

  private String templateTag;
  private String nad;
  private String pcb;
  private String apduLength;
  private String apduHex;
  private String data;
  private String lrc;
  private Timer timer;

  public Response(InputStream inputStream)
  {
    input = new BufferedInputStream(inputStream, 8192);
    initHexTable();

    pending = "";
    timer = new Timer();
    poller = new ResponsePoller(this);
    // The poller runs on the timer's thread, first after 100 ms and then every 100 ms, until
    // stopTimer cancels it.
    timer.scheduleAtFixedRate(poller, 100, 100);
  }

  /**
   * Checks that the string holds the length field plus that many bytes, at two hex digits per
   * byte. For example, "03ABCDEF" with lengthSize 2 gives 3 bytes and 2 + 6 = 8 characters, so the
   * result is true. The long shift keeps a large length from overflowing, and the sign check
   * rejects a parsed "-" prefix.
   */
  private static boolean hasTlvValue(String binaryString, int lengthSize)
  {
    if (lengthSize <= 0 || lengthSize > binaryString.length())
    {
      return false;
    }

    int value;
    try
    {
      value = Integer.parseInt(binaryString.substring(0, lengthSize), 16);
    } catch (NumberFormatException e)
    {
      return false;
    }

    long offset = lengthSize + ((long) value << 1);
    return value >= 0 && offset <= binaryString.length();
  }

  /**
   * For "03ABCDEF" with lengthSize 2 this returns "ABCDEF". It returns an empty string when
   * hasTlvValue fails.
   */
  private String readTlvValue(String binaryString, int lengthSize)
  {
    if (!hasTlvValue(binaryString, lengthSize))
    {
      return "";
    }

    int range = Integer.parseInt(binaryString.substring(0, lengthSize), 16) << 1;
    int offset = lengthSize + range;

    return binaryString.substring(lengthSize, offset);
  }

  /**
   * Masking with 0xFF maps negative bytes to indexes 128 to 255, so each byte yields two uppercase
   * hex digits.
   */
  private String toHex(byte[] values)
  {
    StringBuilder sb = new StringBuilder(values.length << 1);

    for (byte value : values)
    {
      sb.append(this.hexTable[(value & 0XFF)]);
    }

    return sb.toString();
  }

  /**
   * Precomputes the uppercase two-digit string for each byte value; for example, 171 gives "AB".
   */
  private void initHexTable()
  {
    this.hexTable = new String[256];

    for (int i = 0; i < 256; i++)
    {
      StringBuilder sb = new StringBuilder(2);
      byte value = (byte) i;

      char highDigit = Character.toUpperCase(Character.forDigit((value >> 4) & 0x0F, 16));
      sb.append(highDigit);

      char lowDigit = Character.toUpperCase(Character.forDigit(value & 0x0F, 16));
      sb.append(lowDigit);
      this.hexTable[i] = sb.toString();
    }
  }

  /**
   * Takes the first listed tag that the data begins with, stores that tag's value, and recurses on
   * the rest. Parsing stops quietly when tags is null, the data is empty, no tag matches, or a
   * value runs past the end. Fields stored so far are kept, and a repeated tag overwrites the
   * earlier value.
   */
  private void parseFields(Map<String, String> map, String[] tags, String data)
  {
    if (tags != null && data.length() > 0)
    {
      for (String tag : tags)
      {
        if (data.startsWith(tag))
        {
          Object[] args = readTlvHeader(data.substring(tag.length()));

          int lengthSize = ((Integer)args[0]).intValue();
          data = (String)args[1];

          if (!hasTlvValue(data, lengthSize))
          {
            return;
          }

          String tempValue = readTlvValue(data, lengthSize);

          map.put(tag, tempValue);

          parseFields(map, tags, data.substring(lengthSize + tempValue.length()));
          break;
        }
      }
    }
  }

  /**
   * Reads one frame's parts, then either decodes the frame or appends it to pending, and returns
   * whether its LRC matches.
   */
  private boolean readFrame(BufferedInputStream buffer)
  {
    try {
      byte[] nadBytes = new byte[1];
      buffer.read(nadBytes, 0, nadBytes.length);
      nad = toHex(nadBytes);

      byte[] pcbBytes = new byte[1];
      buffer.read(pcbBytes, 0, pcbBytes.length);
      pcb = toHex(pcbBytes);

      byte[] apduLengthBytes = new byte[1];
      buffer.read(apduLengthBytes, 0, apduLengthBytes.length);
      apduLength = toHex(apduLengthBytes);

      // apduLength must already be read, since the APDU size is parsed from it. One byte caps it
      // at 255. A frame may arrive in pieces, so reading goes on until the APDU is whole or the
      // stream ends.
      byte[] apduBytes = new byte[getReponseAPDULength()];
      int read = 0, n;
      while (read < apduBytes.length && (n = buffer.read(apduBytes, read, apduBytes.length - read)) > 0)
        read += n;
      apduHex = toHex(apduBytes);

      byte[] lrcBytes = new byte[1];
      buffer.read(lrcBytes, 0, lrcBytes.length);
      lrc = toHex(lrcBytes);
    } catch (IOException e1) {
      e1.printStackTrace();
    }

    String tempApduHex = apduHex;

    if (framed)
    {
      String tempTLV = pending + tempApduHex;
      pending = "";

      // The last four hex digits are SW1 and SW2, which getSW1 and getSW2 read separately, so they
      // are cut off before TLV parsing.
      data = tempTLV.length() < 4 ? "" : tempTLV.substring(0, tempTLV.length() - 4);

      if (data.length() < 4)
      {
        templateTag = "";
        if (fields != null)
        {
          fields.clear();
          fields = null;
        }
      } else
      {
        // Example: "E103C001019000" is cut to "E103C00101". This gives template "E1", and header
        // "03" gives lengthSize 2. RESPONSE_DATA then selects its tags, and parseFields stores C0
        // → "01".
        templateTag = data.substring(0, 2);
        data = data.substring(2);

        Object[] args = readTlvHeader(this.data);

        int lengthSize = ((Integer)args[0]).intValue();
        data = (String)args[1];

        fields = new HashMap<String, String>();

        if (data.length() > 0)
        {
          String unparsedData = data;
          String[] tags = null;

          // getEnumForTemplate never returns null, so the switch always runs. An unknown tag
          // leaves tags null and fields empty.
          template = ResponseTemplate.getEnumForTemplate(templateTag);

          switch (template)
          {
            case RESPONSE_DATA:
              tags = getResponseDataTags();
              break;
            case ONLINE_AUTHORISATION_REQUIRED:
              tags = getOnlineTags();
              break;
            case TRANSACTION_DECLINED:
              tags = getDecisionTags();
              break;
            case TERMINAL_STATUS_CHANGED:
              tags = getResponseDataTags();
              break;
            case TRANSACTION_APPROVED:
              tags = new String[] { "82", "50", "5F20", "5F24", "5F25", "5F28", "5F30", "5F34", "82", "84", "95", "9A", "9C", "9F02", "9F03", "9F06", "9F09", "9F10", "9F11", "9F12", "9F1A", "9F1C", "9F1E", "9F26", "9F27", "9F33", "9F34", "9F35", "9F36", "9F37", "9F41", "DFAE02", "DFAE03", "DFAE57", "DFAE5A" };
              break;
            case DECISION_REQUIRED:
              tags = getDecisionTags();
              break;
            case FILE_CONTROL:
              tags = new String[] { "80", "81", "82", "83", "84", "85", "86", "87" };
              break;
            case P2PE_DATA:
              tags = getOnlineTags();
              break;
            default:
              System.out.println("XXXXXX Unknown template tag: " + templateTag);
              System.out.println("XXXXXX Unknown data field: " + data);
          }

          parseFields(fields, tags, readTlvValue(unparsedData, lengthSize));
        }
      }
    }
    else
    {
      pending += tempApduHex;
    }

    // The LRC is checked after decoding, so a frame that fails the check has already replaced
    // fields and template.
    return isCheckedLRC();
  }

  /**
   * Returns the size of the length field in hex digits, along with the string positioned at that
   * field. A first byte of 128 or less is itself the length, with size 2. A larger first byte uses
   * its low seven bits to count the length bytes that follow: "8201F4…" drops "82", gives size 4,
   * and reads a length of 0x01F4 = 500 bytes.
   */
  private static Object[] readTlvHeader(String value)
  {
    if (value.length() < 2)
    {
      return new Object[] { 0, value };
    }

    int temp = Integer.parseInt(value.substring(0, 2), 16);
    int lengthSize = 2;

    if (temp > 128) {
      value = value.substring(2);
      lengthSize = (temp & 0x7F) << 1;
    }

    return new Object[] { lengthSize, value };
  }

  /**
   * XORs every byte of an even-length hex string, using '0'/'1' strings bit by bit, and returns
   * the result as two uppercase digits. For example, NAD 01, PCB 00, length 02 and APDU 9000 give
   * 01^00^02^90^00 = 93.
   */
  private String computeLrc(String data)
  {
    data = data.toUpperCase(Locale.getDefault());
    String hexDigits = "0123456789ABCDEF";

    String[] array = new String[data.length() / 2];

    for (int i = 0; i < data.length(); i += 2) {
      int j = hexDigits.indexOf(data.charAt(i));
      int k = hexDigits.indexOf(data.charAt(i + 1));
      String bin1 = Integer.toBinaryString(j);
      bin1 = padLeft(bin1, 4);
      String bin2 = Integer.toBinaryString(k);
      bin2 = padLeft(bin2, 4);
      array[i / 2] = (bin1 + bin2);
    }

    String bits = "00000000";

    for (String s : array)
    {
      StringBuilder sb = new StringBuilder(8);

      for (int i = 0; i < 8; i++) {
        int x = bits.charAt(i) ^ s.charAt(i);
        sb.append(x);
      }

      bits = sb.toString();
    }

    String h1 = bits.substring(0, 4);
    String h2 = bits.substring(4);

    int highNibble = Integer.parseInt(h1, 2);
    int lowNibble = Integer.parseInt(h2, 2);
    // Each nibble is 0 to 15, so toHexString gives one digit and the result is always two
    // characters.
    String hex1 = Integer.toHexString(highNibble);
    String hex2 = Integer.toHexString(lowNibble);
    String hex = hex1.toUpperCase(Locale.getDefault())
      + hex2.toUpperCase(Locale.getDefault());

    return hex;
  }

  /**
   * Left-pads with zeros to four characters, so "101" becomes "0101".
   */
  private static String padLeft(String inputString, int length)
  {
    while (inputString.length() < 4)
    {
      inputString = "0" + inputString;
    }

    return inputString;
  }

  /**
   * Peeks at the second byte, the PCB. 40 is unsolicited and 00 is solicited. Any other frame is
   * consumed and the next one is tried recursively. Nothing is read while no byte is waiting.
   */
  private boolean readNextFrame(BufferedInputStream buffer) {
    boolean result = false;

    try {
      int availableSize = buffer.available();

      if (availableSize > 0) {
        // mark and reset rewind past the NAD and PCB just peeked at, so readFrame still starts at
        // the NAD.
        buffer.mark(2);
        buffer.read();
        byte[] values = new byte[1];
        buffer.read(values, 0, values.length);
        buffer.reset();

        String pcbHex = toHex(values);

        this.unsolicited = pcbHex.equals("40");
        this.solicited = pcbHex.equals("00");

        this.framed = ((this.unsolicited) || (this.solicited));

        if (this.framed) {
          result = readFrame(buffer);
        } else {
          System.out.println("parsing again....");
          readFrame(buffer);
          result = readNextFrame(buffer);
        }
      }
    } 
    catch (IOException ioException)
    {
      ioException.printStackTrace();
    }

    return result;
  }

  private static String[] getResponseDataTags() {
    return new String[] { "C0", "C2", "C3", "C4", "C5", "DF0D", "DF7F", "ED", "EF", "DFA101", "DFA102", "DFA203", "DFA204", "DFA205", "DFA206", "DFA207", "DFA208", "DFA209", "DFA301", "DFA302", "DFA303", "DFA304", "DF28", "DFAE01", "DFAE02", "DFAE03", "DFAE04", "DFAE05", "DFAE57", "DFAE5A", "DFAE22", "9F1E", "48", "63", "5F21", "5F22", "5F23" };
  }

  private static String[] getDecisionTags()
  {
    return new String[] { "9F01", "9F40", "81", "9F02", "9F04", "9F03", "9F3A", "9F26", "9F42", "9F44", "9F05", "5F25", "5F24", "94", "4F", "9F06", "82", "50", "9F12", "5A", "5F34", "87", "9F3B", "9F43", "61", "9F36", "9F07", "9F08", "9F09", "89", "8A", "5F54", "8C", "8D", "5F20", "9F0B", "8E", "9F34", "8F", "9F22", "83", "9F27", "9F45", "84", "9D", "73", "9F49", "70", "BF0C", "A5", "6F", "9F4C", "9F2D", "9F2E", "9F2F", "9F46", "9F47", "9F48", "9F1E", "5F53", "9F0D", "9F0E", "9F0F", "9F10", "91", "9F11", "5F28", "5F55", "5F56", "42", "90", "9F32", "92", "86", "9F18", "71", "72", "5F50", "5F2D", "9F13", "9F4D", "9F4F", "9F14", "9F15", "9F16", "9F4E", "9F17", "9F39", "9F38", "80", "77", "5F30", "88", "9F4B", "93", "9F4A", "9F33", "9F1A", "9F1B", "9F1C", "9F1D", "9F35", "95", "9F1F", "9F20", "57", "98", "97", "5F2A", "5F36", "9A", "99", "9F3C", "9F3D", "9F41", "9B", "9F21", "9C", "9F37", "9F23" };
  }

  private static String[] getOnlineTags()
  {
    return new String[] { "82", "4F", "DF28", "DFAE57", "DFAE5A", "DFAE02", "DFAE03", "DFAE04", "DFAE05", "50", "57", "5A", "5F20", "5F24", "5F28", "5F2A", "5F30", "5F34", "84", "95", "9A", "9B", "9C", "9F02", "9F03", "9F06", "9F09", "9F10", "9F11", "9F12", "9F1A", "9F1C", "9F1E", "9F21", "9F26", "9F27", "9F33", "9F34", "9F35", "9F36", "9F37", "9F41", "9F53" };
  }

  public final String getDataField()
  {
    return this.data;
  }

  public final String getLRC()
  {
    return this.lrc;
  }

  public final String getNAD()
  {
    return this.nad;
  }

  public final String getPCB()
  {
    return this.pcb;
  }

  /**
   * Valid only after a frame has been read. Before that, apduLength is null and parseInt throws.
   */
  public final int getReponseAPDULength()
  {
    return Integer.parseInt(this.apduLength, 16);
  }

  /**
   * The status words are the last two APDU bytes. A length of 05 gives 10 hex digits, with SW1 at
   * positions 6–8 and SW2 at 8–10.
   */
  public final String getSW1()
  {
    int length = getReponseAPDULength() << 1;
    return this.apduHex.substring(length - 4, length - 2);
  }

  public final String getSW2()
  {
    int length = getReponseAPDULength() << 1;
    return this.apduHex.substring(length - 2, length);
  }

  public final String getTemplateTag()
  {
    return this.templateTag;
  }

  /**
   * Checked in this order, so a frame holding both 48 and DFA205 reports CARD_STATUS. Returns null
   * if none of these tags is present, or if the frame was too short to hold any fields.
   */
  public final UnSolicitedType getUnSolicitedType()
  {
    UnSolicitedType unSolicitedType = null;

    if (fields == null)
      return null;

    if (fields.containsKey("48"))
      unSolicitedType = UnSolicitedType.CARD_STATUS;
    else if (fields.containsKey("DFA205"))
      unSolicitedType = UnSolicitedType.KEYBOARD_STATUS;
    else if (fields.containsKey("DFA101"))
      unSolicitedType = UnSolicitedType.PIN_ENTRY_STATUS;
    else if ((fields.containsKey("C3")) || (fields.containsKey("C4")))
      unSolicitedType = UnSolicitedType.DEVICE_STATUS;
    else if (fields.containsKey("DFA209")) {
      unSolicitedType = UnSolicitedType.BATTERY_STATUS;
    }

    return unSolicitedType;
  }

  /**
   * Recomputes the LRC over the last frame's NAD, PCB, length and APDU, and compares it with the
   * received byte.
   */
  public final boolean isCheckedLRC() {
    String comString = (getNAD() + getPCB() + this.apduLength + this.apduHex);

    String responseHex = computeLrc(comString);
    return responseHex.equals(getLRC());
  }

  public final boolean isSuccessfulResponse() {
    boolean sw1 = getSW1().equals("90");
    boolean sw2 = getSW2().equals("00");

    return (sw1) && (sw2);
  }

  public final boolean isUnSolicitedResponse() {
    return getPCB().equals("40");
  }

  /**
   * Handles at most one decodable frame per call and notifies the listener only when that frame's
   * LRC matched. Unsolicited frames report their type, solicited frames report their template, and
   * both pass the fields.
   */
  public final void parse() {
    BufferedInputStream buffer = input;

    boolean framed = readNextFrame(buffer);

    if (framed)
      if (this.unsolicited)
        listener.onUnsolicitedResponse(getUnSolicitedType(), fields);
      else
        listener.onResponse(template, fields);
  }

  public final void registerResponseListener(OnResponseListener listener)
  {
    this.listener = listener;
  }

  /**
   * A second call does nothing, because poller is then null.
   */
  public final void stopTimer()
  {
    if (this.poller != null) {
      this.poller.cancel();
      this.poller = null;
      this.timer = null;
    }
  }
}
