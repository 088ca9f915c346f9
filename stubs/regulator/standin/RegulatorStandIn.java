package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * STAND-IN for the regulator unit (a device, not rebuilt here): a UDP server holding the unit's
 * 4096-byte memory map, which the app reads and writes by address. It does no regulation at all.
 * <p>
 * Datagram format (little endian):
 * <ul>
 * <li>read: 'R', address (2 bytes), length (2 bytes); answer: 0x06, then the length memory bytes</li>
 * <li>write: 'W', address (2 bytes), length (2 bytes), length data bytes; answer: 0x06</li>
 * <li>a malformed request, or one reaching outside the memory, is answered with the single byte 0x15</li>
 * </ul>
 * At start the MD5 digests of the user name and password are written at 0x180 and 0x190, where the
 * app reads the login hashes. Initial memory can be loaded from a raw file of up to 4096 bytes.
 * <p>
 * Run: {@code java stubs/regulator/standin/RegulatorStandIn.java [port] [user] [password] [memory file]}
 * (defaults: 5000, admin, admin); it listens on the loopback address.
 */
public final class RegulatorStandIn implements Closeable {

	public static final int MEMORY_SIZE = 4096;
	public static final int UID_HASH_ADDR = 0x180;
	public static final int PWD_HASH_ADDR = 0x190;

	private static final byte ACK = 0x06;
	private static final byte NAK = 0x15;
	private static final int HEADER_SIZE = 5;

	private final byte[] memory = new byte[MEMORY_SIZE];
	private final DatagramSocket socket;
	private final Thread thread;

	/** Binds to the loopback address; port 0 takes a free port. */
	public RegulatorStandIn(int port, String user, String password) throws SocketException {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		write(UID_HASH_ADDR, md5(user));
		write(PWD_HASH_ADDR, md5(password));
		thread = new Thread(this::serve, "RegulatorStandIn");
		thread.setDaemon(true);
	}

	public RegulatorStandIn start() {
		thread.start();
		return this;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public synchronized void write(int address, byte[] data) {
		System.arraycopy(data, 0, memory, address, data.length);
	}

	public synchronized byte[] read(int address, int length) {
		return Arrays.copyOfRange(memory, address, address + length);
	}

	@Override
	public void close() {
		socket.close();
	}

	private void serve() {
		byte[] buffer = new byte[MEMORY_SIZE + HEADER_SIZE + 1];
		while (!socket.isClosed()) {
			DatagramPacket in = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(in);
				byte[] answer = answer(Arrays.copyOf(in.getData(), in.getLength()));
				socket.send(new DatagramPacket(answer, answer.length, in.getSocketAddress()));
			} catch (IOException e) {
				// closed
			}
		}
	}

	private byte[] answer(byte[] request) {
		if (request.length < HEADER_SIZE) {
			return new byte[] { NAK };
		}
		int address = (request[1] & 0xFF) | (request[2] & 0xFF) << 8;
		int length = (request[3] & 0xFF) | (request[4] & 0xFF) << 8;
		if (length == 0 || address + length > MEMORY_SIZE) {
			return new byte[] { NAK };
		}
		if (request[0] == 'R' && request.length == HEADER_SIZE) {
			byte[] answer = new byte[1 + length];
			answer[0] = ACK;
			System.arraycopy(read(address, length), 0, answer, 1, length);
			return answer;
		}
		if (request[0] == 'W' && request.length == HEADER_SIZE + length) {
			write(address, Arrays.copyOfRange(request, HEADER_SIZE, request.length));
			return new byte[] { ACK };
		}
		return new byte[] { NAK };
	}

	private static byte[] md5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5000;
		String user = args.length > 1 ? args[1] : "admin";
		String password = args.length > 2 ? args[2] : "admin";
		RegulatorStandIn unit = new RegulatorStandIn(port, user, password);
		if (args.length > 3) {
			byte[] image = Files.readAllBytes(Paths.get(args[3]));
			unit.write(0, Arrays.copyOf(image, Math.min(image.length, MEMORY_SIZE)));
			// the login hashes stay those of the given user and password
			unit.write(UID_HASH_ADDR, md5(user));
			unit.write(PWD_HASH_ADDR, md5(password));
		}
		System.out.println("Regulator stand-in listening on 127.0.0.1:" + unit.getPort());
		unit.start().thread.join();
	}
}
