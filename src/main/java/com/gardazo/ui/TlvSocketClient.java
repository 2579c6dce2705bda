/*
 * Sends a hex-encoded payload as one framed message over TCP and returns the reply as hex. The
 * host and port come from the first two lines of port.ini in external storage. Outgoing bytes are
 * wrapped in 0x7E and escaped, and the reply is read up to a closing 0x7E, unescaped and converted
 * back to hex. An empty string comes back when the configuration or the connection fails.
 */
package com.gardazo.ui;

import android.os.Environment;

import com.gardazo.xpos.ByteUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;

public class TlvSocketClient {

	// 读取前三行配置：地址、端口等
	private static String[] readPortConfig(String fileName) {
		// Lines missing from a short or absent file stay null, and read errors are only printed,
		// so callers must check the entries themselves.
		String[] lines = new String[3];
		try {
		    File file = new File(Environment.getExternalStorageDirectory(), "/" + fileName);
			Logger.log("file path :" + file.getPath());
			FileInputStream fis = new FileInputStream(file);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			lines[0] = br.readLine();
			lines[1] = br.readLine();
			lines[2] = br.readLine();
			Logger.log(lines[0] + "," + lines[1] + "," + lines[2]);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lines;
	}

	public static String sendTlv(String tlv) {
		String rs = "";
		String[] config=TlvSocketClient.readPortConfig("port.ini");
		// Without the port line (no port.ini, or it could not be read) nothing is sent.
		if (config[1] == null) {
			return rs;
		}
		String address = config[0];
		// A non-numeric port line throws NumberFormatException, which nothing here catches.
		int port = Integer.valueOf(config[1]);
		// 0x7E delimits a frame, 0x7D marks an escaped byte
		int head= 0x7E,escape = 0x7D;
		int is_escape = 0;
		byte[] resp = new byte[1024];
		Socket socket;
		try {
			socket = new Socket();
			InetSocketAddress isa = new InetSocketAddress(address, port);
			// The connection attempt gives up after 5000 ms with an IOException, which leaves rs
			// empty.
			socket.connect(isa, 5000);
			InputStream is = socket.getInputStream();
			OutputStream os = socket.getOutputStream();
			byte[] paras = ByteUtil.hexToBytes(tlv);

			os.write(head);
			for(int i=0;i<paras.length;i++){
				// escape 0x7E/0x7D as 0x7D followed by 0x5E/0x5D
				if (paras[i]==head||paras[i]==escape) {
					Logger.log("----i = "+i);
					os.write(escape);
					// Keeps the low nibble and sets 0x50, so 0x7E becomes 0x5E and 0x7D becomes
					// 0x5D; paras is modified in place.
					paras[i] = (byte) (((paras[i]&0x0f)|0x50));
					
				}
				os.write(ByteUtil.encode(new byte[] { paras[i] }));
			}
			os.write(head);
			os.flush();
			int i = 0;
			boolean flag = true;
			boolean flag7e = false;
			Logger.log("write end ");
			// head is reused to hold each received byte, and the loop also ends at end of stream.
			while ((head = is.read()) != -1) {
				
				// the second unescaped 0x7E ends the frame
				if (head == 0x7e && is_escape == 0) {
					if (flag7e) {
						break;
					}
					// The first 0x7E discards anything received before it and restarts the frame
					// at index 0.
					i = 0;
					is_escape = 0;
					flag7e = true;
					continue;
				}

				if (head == 0x7d && is_escape == 0) {
					is_escape = 1;
					continue;
				}

				// restore the byte that followed 0x7D
				if (is_escape == 1) {
					is_escape = 0;
					// Reverses the sender's mapping, so 0x5E becomes 0x7E and 0x5D becomes 0x7D.
					head = (((head & 0x0f) | 0x70));
				}
				// Doubling the buffer lets replies longer than 1024 bytes fit.
				if (i >= resp.length) {
					resp = Arrays.copyOf(resp, resp.length * 2);
				}
				resp[i++] = (byte) head;
				if(!flag){
					break;
				}
				
			}
			os.close();
			is.close();
			socket.close();
			Logger.log("size = " + i);
			// Only the i bytes actually filled are converted to hex.
			byte[] arrs=new byte[i];
			System.arraycopy(resp, 0, arrs, 0, i);
			rs = ByteUtil.bytesToHex(arrs);
			Logger.log("rs:" + rs);
		} catch (UnknownHostException e) {
			Logger.log("client UnknownHostException");
			e.printStackTrace();
		} catch (IOException e) {
			Logger.log("client IOException");
			e.printStackTrace();
		}

		return rs;
	}

}
