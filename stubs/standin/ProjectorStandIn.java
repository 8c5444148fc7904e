package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for a projector (a device, not rebuilt here): a small program that listens on a loopback
 * TCP port and answers the projector's serial/TCP frame protocol from the state it holds, plus the
 * UDP discovery request. It is used by the runs and tests of the toolset; a serial run reaches it
 * through a pseudo-terminal linked by socat.
 * <p>
 * Start: {@code java stubs/standin/ProjectorStandIn.java [--port 4001] [--udp-port 40961]
 * [--address 1] [--type NAME] [--serial NUMBER] [--hostname NAME] [--mac 00:0d:0a:00:00:01]
 * [--session-key 16CHARS]}
 * <p>
 * Frames: {@code FE addr payload cs FF}, with 0x80/0xFE/0xFF escaped as 80 00/80 7E/80 7F and
 * cs = (addr + payload) mod 256. Every request to the stand-in's address is answered with ACK
 * ({@code 00 06}) or NACK ({@code 00 15}); reads then get an answer frame that echoes the request.
 * Frames to other addresses get no answer, as on a shared RS-232 line.
 */
public class ProjectorStandIn {

	/** The master key that the client uses to decrypt the session key (the client's placeholder). */
	private static final byte[] MASTER_KEY = "REPLACE_ME_KEY16".getBytes(StandardCharsets.US_ASCII);

	private final int address;
	private final String type;
	private final String serial;
	private final String hostname;
	private final String mac;
	private final byte[] sessionKey;
	/** Single settings (21 nn read / 20 nn write), by setting number. */
	private final Map<Integer, int[]> settings = new HashMap<Integer, int[]>();
	private boolean powerOn = false;
	private ServerSocket server;
	private DatagramSocket udp;

	public ProjectorStandIn(int address, String type, String serial, String hostname, String mac, String sessionKey) {
		this.address = address;
		this.type = type;
		this.serial = serial;
		this.hostname = hostname;
		this.mac = mac;
		this.sessionKey = sessionKey.getBytes(StandardCharsets.US_ASCII);
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opt = new HashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			opt.put(args[i], args[i + 1]);
		}
		ProjectorStandIn p = new ProjectorStandIn(Integer.parseInt(opt.getOrDefault("--address", "1")),
				opt.getOrDefault("--type", "STANDIN"), opt.getOrDefault("--serial", "1000001"),
				opt.getOrDefault("--hostname", "standin"), opt.getOrDefault("--mac", "00:0d:0a:00:00:01"),
				opt.getOrDefault("--session-key", "standin-session!"));
		int port = p.start(Integer.parseInt(opt.getOrDefault("--port", "4001")),
				Integer.parseInt(opt.getOrDefault("--udp-port", "40961")));
		System.out.println("Projector stand-in listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	/**
	 * Listens on TCP {@code port} (0 picks a free one) and, when {@code udpPort} is not negative, on
	 * that UDP port for discovery. Returns the TCP port.
	 */
	public synchronized int start(int port, int udpPort) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::acceptLoop, "standin-tcp");
		t.setDaemon(true);
		t.start();
		if (udpPort >= 0) {
			udp = new DatagramSocket(udpPort, InetAddress.getLoopbackAddress());
			Thread u = new Thread(this::discoveryLoop, "standin-udp");
			u.setDaemon(true);
			u.start();
		}
		return server.getLocalPort();
	}

	public int getUdpPort() {
		return udp.getLocalPort();
	}

	/**
	 * Stops listening and answering, as a projector that is switched off: open connections stay
	 * open but get no answer.
	 */
	public synchronized void stop() throws IOException {
		server.close();
		if (udp != null) {
			udp.close();
		}
	}

	public synchronized int[] getSetting(int number) {
		return settings.get(number);
	}

	public synchronized boolean isPowerOn() {
		return powerOn;
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "standin-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket socket = s; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
			ByteArrayOutputStream frame = null;
			int b;
			while ((b = in.read()) >= 0) {
				if (b == 0xFE) {
					frame = new ByteArrayOutputStream();
				} else if (b == 0xFF && frame != null) {
					int[] raw = unescape(frame.toByteArray());
					frame = null;
					if (raw.length >= 2 && raw[0] == address && !server.isClosed()) {
						int[] payload = new int[raw.length - 2];
						System.arraycopy(raw, 1, payload, 0, payload.length);
						for (int[] reply : handle(payload)) {
							out.write(toFrame(reply));
						}
						out.flush();
					}
				} else if (frame != null) {
					frame.write(b);
				}
			}
		} catch (IOException e) {
			// the client went away or the stand-in stopped
		}
	}

	/** Answers one request: the ACK or NACK payload, then the answer payload of a read. */
	synchronized int[][] handle(int[] p) {
		int[] ack = { 0x00, 0x06 };
		int[] nack = { 0x00, 0x15 };
		if (p.length == 0) {
			return new int[][] { nack };
		}
		switch (p[0]) {
		case 0x20: // write a single setting: 20 nn value...
			if (p.length < 3) {
				return new int[][] { nack };
			}
			settings.put(p[1], slice(p, 2, p.length));
			return new int[][] { ack };
		case 0x21: // read a single setting: 21 nn
			if (p.length < 2 || !settings.containsKey(p[1])) {
				return new int[][] { nack };
			}
			return new int[][] { ack, concat(slice(p, 0, 2), settings.get(p[1])) };
		case 0x65:
			powerOn = true;
			return new int[][] { ack };
		case 0x66:
			powerOn = false;
			return new int[][] { ack };
		case 0x67: // status: bit 0x01 on
			return new int[][] { ack, concat(slice(p, 0, p.length), new int[] { powerOn ? 0x01 : 0x00 }) };
		case 0x61: // serial number, Pascal string
			return new int[][] { ack, concat(new int[] { 0x61 }, pascal(serial)) };
		case 0x6B: // projector type, Pascal string
			return new int[][] { ack, concat(new int[] { 0x6B }, pascal(type)) };
		case 0x77: // session key, encrypted with the master key
			if (p.length == 2 && p[1] == 0x06) {
				return new int[][] { ack, concat(new int[] { 0x77, 0x06 }, toInts(aes(Cipher.ENCRYPT_MODE, MASTER_KEY, sessionKey))) };
			}
			return new int[][] { nack };
		case 0xF8:
			return handleSecure(p);
		default:
			return new int[][] { nack };
		}
	}

	/**
	 * A secure request: {@code F8 AES(sessionKey, [len 4 bytes][cmd][crc hi lo][00...])}. The inner
	 * command is handled as a plain one; an ACK is answered encrypted, and the data of a read come
	 * back as {@code F8 AES(sessionKey, block of the answer data)}.
	 */
	private int[][] handleSecure(int[] p) {
		byte[] plain = aes(Cipher.DECRYPT_MODE, sessionKey, toBytes(slice(p, 1, p.length)));
		int len = ((plain[0] & 0xFF) << 24) | ((plain[1] & 0xFF) << 16) | ((plain[2] & 0xFF) << 8) | (plain[3] & 0xFF);
		if (len <= 0 || len > plain.length - 6) {
			return new int[][] { { 0x00, 0x15 } };
		}
		int[] inner = toInts(java.util.Arrays.copyOfRange(plain, 4, 4 + len));
		int[][] replies = handle(inner);
		if (replies[0][1] != 0x06) {
			return replies;
		}
		byte[] ackBlock = java.util.Arrays.copyOf(block(new int[] { 0x00, 0x06 }), 32);
		int[] encryptedAck = concat(new int[] { 0xF8 }, toInts(aes(Cipher.ENCRYPT_MODE, sessionKey, ackBlock)));
		if (replies.length == 1) {
			return new int[][] { encryptedAck };
		}
		int[] data = slice(replies[1], inner.length, replies[1].length);
		return new int[][] { encryptedAck, concat(new int[] { 0xF8 }, toInts(aes(Cipher.ENCRYPT_MODE, sessionKey, block(data)))) };
	}

	/** The secure block: 4-byte big-endian length, the bytes, their CRC-16, zero padding to 64 or 128. */
	static byte[] block(int[] bytes) {
		byte[] b = new byte[bytes.length + 6 > 64 ? 128 : 64];
		int n = bytes.length;
		b[0] = (byte) (n >>> 24);
		b[1] = (byte) (n >>> 16);
		b[2] = (byte) (n >>> 8);
		b[3] = (byte) n;
		for (int i = 0; i < n; i++) {
			b[4 + i] = (byte) bytes[i];
		}
		int crc = crc16(toBytes(bytes));
		b[4 + n] = (byte) (crc >>> 8);
		b[5 + n] = (byte) crc;
		return b;
	}

	/** CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF, MSB first), as the client computes it. */
	static int crc16(byte[] bytes) {
		int crc = 0xFFFF;
		for (byte value : bytes) {
			crc ^= (value & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}

	private static byte[] aes(int mode, byte[] key, byte[] data) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
			c.init(mode, new SecretKeySpec(key, "AES"));
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void discoveryLoop() {
		byte[] buf = new byte[16];
		while (!udp.isClosed()) {
			try {
				DatagramPacket req = new DatagramPacket(buf, buf.length);
				udp.receive(req);
				if (req.getLength() == 1 && buf[0] == 0x3F) {
					byte[] reply = ("hostname=" + hostname + ";ip-address=127.0.0.1;type=" + type + ";mac-address=" + mac
							+ ";sernr=" + serial + ";").getBytes(StandardCharsets.US_ASCII);
					udp.send(new DatagramPacket(reply, reply.length, req.getAddress(), req.getPort()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	/** {@code FE esc(addr) esc(payload) esc(cs) FF}, cs over the unescaped address and payload. */
	private byte[] toFrame(int[] payload) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xFE);
		int cs = address;
		escape(out, address);
		for (int b : payload) {
			cs += b;
			escape(out, b);
		}
		escape(out, cs % 256);
		out.write(0xFF);
		return out.toByteArray();
	}

	private static void escape(ByteArrayOutputStream out, int b) {
		if (b == 0x80 || b == 0xFE || b == 0xFF) {
			out.write(0x80);
			out.write(b == 0x80 ? 0x00 : b == 0xFE ? 0x7E : 0x7F);
		} else {
			out.write(b);
		}
	}

	private static int[] unescape(byte[] raw) {
		int[] res = new int[raw.length];
		int n = 0;
		for (int i = 0; i < raw.length; i++) {
			int b = raw[i] & 0xFF;
			if (b == 0x80 && i + 1 < raw.length) {
				int c = raw[++i] & 0xFF;
				b = c == 0x7E ? 0xFE : c == 0x7F ? 0xFF : 0x80;
			}
			res[n++] = b;
		}
		return java.util.Arrays.copyOf(res, n);
	}

	private static int[] pascal(String s) {
		int[] r = new int[s.length() + 1];
		r[0] = s.length();
		for (int i = 0; i < s.length(); i++) {
			r[i + 1] = s.charAt(i);
		}
		return r;
	}

	private static int[] slice(int[] a, int from, int to) {
		return java.util.Arrays.copyOfRange(a, from, to);
	}

	private static int[] concat(int[] a, int[] b) {
		int[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static byte[] toBytes(int[] a) {
		byte[] r = new byte[a.length];
		for (int i = 0; i < a.length; i++) {
			r[i] = (byte) a[i];
		}
		return r;
	}

	private static int[] toInts(byte[] a) {
		int[] r = new int[a.length];
		for (int i = 0; i < a.length; i++) {
			r[i] = a[i] & 0xFF;
		}
		return r;
	}
}
