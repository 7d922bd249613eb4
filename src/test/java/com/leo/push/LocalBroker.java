package com.leo.push;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Test helper: a real MQTT broker, Debian's mosquitto (installed by .ci/run), run as a subprocess
 * on 127.0.0.1. shared() is one broker for the whole JVM (HostApplication points the app's broker
 * setting at it); start() gives a test its own.
 */
public final class LocalBroker {
	/**
	 * Read and set only inside the synchronized shared(), so concurrent first calls start a single
	 * broker.
	 */
	private static LocalBroker shared;

	public final int port;
	private final Process process;

	private LocalBroker(int port, Process process) {
		this.port = port;
		this.process = process;
	}

	public static synchronized LocalBroker shared() {
		if (shared == null) {
			shared = start();
			Runtime.getRuntime().addShutdownHook(new Thread(shared::stop));
		}
		return shared;
	}

	/** Starts a broker on a free port. */
	public static LocalBroker start() {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return start(port);
	}

	/** Starts a broker on the port and waits until it takes connections. */
	public static LocalBroker start(int port) {
		try {
			File config = File.createTempFile("mosquitto", ".conf");
			config.deleteOnExit();
			Files.write(config.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n").getBytes());
			// The absolute path is used when present; otherwise the name is looked up on PATH.
			String command = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
			Process process = new ProcessBuilder(command, "-c", config.getPath())
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// 100 tries, each up to 200 ms to connect plus 50 ms asleep, bound the wait to about
			// 25 seconds.
			for (int i = 0; i < 100; i++) {
				try (Socket socket = new Socket()) {
					socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
					return new LocalBroker(port, process);
				} catch (IOException e) {
					// A process that already exited fails at once with its exit code instead of
					// using up the remaining tries.
					if (!process.isAlive()) {
						throw new IllegalStateException("mosquitto exited with " + process.exitValue());
					}
					Thread.sleep(50);
				}
			}
			// Kills the process before giving up so it does not outlive the failure.
			process.destroy();
			throw new IllegalStateException("mosquitto did not listen on " + port);
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String url() {
		return "tcp://127.0.0.1:" + port;
	}

	/** Stops the broker; its clients lose their connection. */
	public void stop() {
		process.destroy();
		try {
			// Waiting for the exit lets a caller start a new broker on the same port right after,
			// as PushServiceTest does.
			process.waitFor();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
