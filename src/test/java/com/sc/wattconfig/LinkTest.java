/*
 * Checks the link end to end under Robolectric. Each test either starts a RegulatorStandIn through
 * AppRunner, seeds its memory, points profile 0 at it and launches the app, or drives a
 * CommManager of its own over loopback UDP. CommManager posts every listener call to the main
 * thread. Assertions therefore wait through AppRunner.waitFor, which keeps idling the main looper
 * while it polls the condition. Two tests place their own socket in front of CommManager to shape
 * the timing: one relays and holds back an answer, the other never answers. tearDown closes the
 * activity and the unit after each test.
 */
package com.sc.wattconfig;

import static com.sc.wattconfig.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.wattconfig.comm.CommManager;
import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.util.Listener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import standin.RegulatorStandIn;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {
	private final AppRunner app = new AppRunner();

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Seeds the memory before launch, so the first reads already find the values the assertions
	 * expect. AppRunner.le turns 1234, 0, 0, 215 into sixteen little-endian bytes, four per value,
	 * starting at 64.
	 */
	private Activity connect() throws Exception {
		app.startUnit();
		app.unit.write(368, "Garage".getBytes());
		app.unit.write(64, AppRunner.le(1234, 0, 0, 215));
		app.unit.write(0x808, AppRunner.le(250, 7));
		AppRunner.setAddress(0, "127.0.0.1", app.unit.getPort());
		return app.launch();
	}

	@Test
	public void connectReadsEveryViewOnceAndStatusIsOk() throws Exception {
		Activity a = connect();
		// Waiting on the name gives the connect reads time to arrive; the other views are then
		// expected to be filled by the same pass.
		assertTrue(AppRunner.waitFor(() -> text(a, R.id.textOverviewConfigObjectName).equals("Garage"), 5000));
		assertEquals("12.34 kW", text(a, R.id.textOverviewL1));
		assertEquals("21.5 °C", text(a, R.id.textOverviewTemp));
		// writable views are read by the forced update on connect
		assertEquals("250", text(a, R.id.editInputsRatio1));

		String ok = "OK (IP: 127.0.0.1, port: " + app.unit.getPort() + ")";
		// The status text carries the address and the port, so the expected string is built from
		// the port the unit reports.
		assertTrue(AppRunner.waitFor(() -> text(a, R.id.textStatus).equals(ok), 3000));
		ImageView icon = a.findViewById(R.id.iconConnection);
		assertEquals(R.drawable.status_connected, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void statusShowsErrorWhileUnitIsSilentAndOkAfterRestart() throws Exception {
		Activity a = connect();
		int port = app.unit.getPort();
		assertTrue(AppRunner.waitFor(() -> text(a, R.id.textStatus).startsWith("OK"), 5000));
		// Once the unit is closed, requests go unanswered and each one runs into CommManager's 300
		// ms answer wait.
		app.unit.close();
		assertTrue(AppRunner.waitFor(() -> text(a, R.id.textStatus).startsWith("Communication error"), 8000));
		ImageView icon = a.findViewById(R.id.iconConnection);
		assertEquals(R.drawable.status_disconnected, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// A new unit on the same port lets the profile stay as it is, so only the answers have to
		// come back.
		app.unit = new RegulatorStandIn(port, AppRunner.USER, AppRunner.PASSWORD).start();
		assertTrue(AppRunner.waitFor(() -> text(a, R.id.textStatus).startsWith("OK"), 30000));
	}

	@Test
	public void statusShowsNoConnectionWithoutANetwork() throws Exception {
		Activity a = connect();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow ConnectivityManager loses its active network while the unit itself still
		// answers.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(AppRunner.waitFor(() -> text(a, R.id.textStatus).equals("No connection"), 3000));
	}

	@Test
	public void statusShowsWritingWhileAWriteSessionWaits() throws Exception {
		Activity a = connect();
		assertTrue(AppRunner.waitFor(() -> text(a, R.id.textStatus).startsWith("OK"), 5000));
		CommManager comm = WATTConfigApplication.getCommManager();
		// With the worker stopped, beginWriteSession only queues the session and sets the write
		// flag, so the status can be seen while the session waits.
		comm.stop();
		AtomicInteger finished = new AtomicInteger();
		comm.beginWriteSession(Arrays.asList(new Request(0x808, AppRunner.le(300))), ok -> finished.incrementAndGet());
		assertTrue(AppRunner.waitFor(() -> text(a, R.id.textStatus).startsWith("Writing (IP: 127.0.0.1"), 3000));
		// The restarted worker runs the queued session. Its finished listener and the clearing of
		// isInWriteSession both run in one posted task on the main thread.
		comm.start();
		assertTrue(AppRunner.waitFor(() -> finished.get() == 1 && text(a, R.id.textStatus).startsWith("OK"), 3000));
		assertFalse(comm.isInWriteSession());
	}

	@Test
	public void pollingRereadsLiveValuesAndLoadRereadsWritableOnes() throws Exception {
		Activity a = connect();
		assertTrue(AppRunner.waitFor(() -> text(a, R.id.textOverviewL1).equals("12.34 kW"), 5000));
		// le(-500) stores the two's-complement bytes of -500, which the overview is expected to
		// show as -5.00 kW.
		app.unit.write(64, AppRunner.le(-500));
		app.unit.write(0x808, AppRunner.le(400));
		assertTrue(AppRunner.waitFor(() -> text(a, R.id.textOverviewL1).equals("-5.00 kW"), 5000));
		// polling leaves the writable views alone
		assertEquals("250", text(a, R.id.editInputsRatio1));

		// 400 was written to 0x808 above, but polling left the field at 250; only Load is expected
		// to bring it in.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menuLoad));
		assertTrue(AppRunner.waitFor(() -> text(a, R.id.editInputsRatio1).equals("400"), 5000));
	}

	@Test
	public void loadPickedWhileAPollWaitsForItsAnswerRereadsTheOutputSetup() throws Exception {
		app.startUnit();
		app.unit.write(0x258, "Heater".getBytes());
		// a relay in front of the unit that holds back one answer to the poll of Triac 1's test flag
		DatagramSocket relay = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		// armed lets the relay hold back just one answer, because getAndSet(false) disarms it on
		// the first match.
		AtomicBoolean armed = new AtomicBoolean();
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		// The relay forwards each datagram to the unit and sends the answer back to the original
		// sender, one exchange at a time.
		Thread relayThread = new Thread(() -> {
			try (DatagramSocket toUnit = new DatagramSocket()) {
				while (true) {
					DatagramPacket in = new DatagramPacket(new byte[5000], 5000);
					relay.receive(in);
					toUnit.send(new DatagramPacket(in.getData(), in.getLength(), InetAddress.getLoopbackAddress(), app.unit.getPort()));
					DatagramPacket answer = new DatagramPacket(new byte[5000], 5000);
					toUnit.receive(answer);
					byte[] r = in.getData();
					// A five-byte datagram is a read header: 'R', then the address bytes 0x03 and
					// 0x02, which give 0x0203 in little-endian order.
					if (in.getLength() == 5 && r[0] == 'R' && r[1] == 0x03 && r[2] == 0x02 && armed.getAndSet(false)) {
						held.countDown();
						// The hold lasts at most 200 ms, below CommManager's 300 ms answer wait,
						// so the held answer is still accepted even if release is never counted
						// down.
						release.await(200, TimeUnit.MILLISECONDS);
					}
					answer.setSocketAddress(in.getSocketAddress());
					relay.send(answer);
				}
			} catch (Exception e) {
				// closed
			}
		});
		relayThread.setDaemon(true);
		relayThread.start();
		AppRunner.setAddress(0, "127.0.0.1", relay.getLocalPort());
		Activity a = app.launch();
		TextView label = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("Triac1").getView()
				.findViewById(R.id.editSetOutLabel);
		assertTrue(AppRunner.waitFor(() -> label.getText().toString().equals("Heater"), 5000));

		armed.set(true);
		assertTrue(AppRunner.waitFor(() -> held.getCount() == 0, 5000));
		// The new label goes into memory while the poll's answer is held, so only a read sent
		// after Load can find it.
		app.unit.write(0x258, "Kettle".getBytes());
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menuLoad));
		// Idling the looper before release makes Load run while the poll is still waiting for its
		// answer.
		shadowOf(a.getMainLooper()).idle();
		release.countDown();
		assertTrue(AppRunner.waitFor(() -> label.getText().toString().equals("Kettle"), 3000));
		relay.close();
	}

	@Test
	public void silentUnitTimesOutAndRepeatedPollingDoesNotPileUp() throws Exception {
		// This socket receives but never answers; the counter thread records every datagram that
		// reaches it.
		DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		List<DatagramPacket> received = Collections.synchronizedList(new ArrayList<>());
		Thread counter = new Thread(() -> {
			try {
				while (true) {
					DatagramPacket p = new DatagramPacket(new byte[64], 64);
					silent.receive(p);
					received.add(p);
				}
			} catch (Exception e) {
				// closed
			}
		});
		counter.start();
		CommManager comm = new CommManager();
		comm.configure(InetAddress.getLoopbackAddress(), silent.getLocalPort());
		comm.start();
		List<Boolean> results = new ArrayList<>();
		Listener<Boolean> finished = results::add;
		Request request = new Request(64, 4);
		// All 50 calls pass the same finished listener, so pendingReads accepts only the first and
		// the other 49 return at once.
		for (int i = 0; i < 50; i++) {
			comm.beginReadSession(Arrays.asList(request), finished, null);
		}
		assertTrue(AppRunner.waitFor(() -> !results.isEmpty(), 3000));
		// The extra 700 ms would give a second session time to send its datagram, had one been
		// queued.
		AppRunner.run(700);
		comm.stop();
		silent.close();
		// One session sent one datagram. That read timed out after 300 ms, so allAcknowledged
		// ended false.
		assertEquals(Arrays.asList(false), results);
		assertEquals(1, received.size());
		assertEquals(Request.Result.TIMEOUT, request.getResult());
		assertEquals(Request.Result.TIMEOUT, comm.getLastRequestResult());
	}

	@Test
	public void requestOutsideTheMemoryIsRefused() throws Exception {
		app.startUnit();
		CommManager comm = new CommManager();
		comm.configure(InetAddress.getLoopbackAddress(), app.unit.getPort());
		comm.start();
		List<Boolean> results = new ArrayList<>();
		List<Request> returned = new ArrayList<>();
		// 4080 + 16 ends exactly at 4096, the memory's size. 4090 + 16 = 4106 goes past it, so the
		// unit answers that request with STATUS_NAK.
		Request inside = new Request(4080, 16);
		Request outside = new Request(4090, 16);
		comm.beginReadSession(Arrays.asList(inside, outside), results::add, returned::add);
		assertTrue(AppRunner.waitFor(() -> !results.isEmpty(), 3000));
		comm.stop();
		assertEquals(Arrays.asList(false), results);
		// Both requests are returned in order, although the second fails, because runSession does
		// not stop at a failed request.
		assertEquals(Arrays.asList(inside, outside), returned);
		assertEquals(Request.Result.ACK, inside.getResult());
		// 17 bytes: the status byte plus the 16 memory bytes.
		assertEquals(17, inside.getResponseData().length);
		assertEquals(Request.Result.NACK, outside.getResult());
		// lastRequestResult follows the last request sent, which here is the refused one.
		assertEquals(Request.Result.NACK, comm.getLastRequestResult());
	}
}
