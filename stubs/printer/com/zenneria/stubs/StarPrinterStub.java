/*
 * A stand-in for a Star LAN receipt printer (a device), for runs and tests of the app only. It
 * listens on 127.0.0.1 like the printer's raw port 9100 and keeps the bytes of each connection
 * (one print job: Star Line or Raster mode commands, or BEL for the cash drawer) in a file of its
 * own, <outDir>/job-<n>.bin, numbered on from the highest number already there. A job file appears
 * under that name only once its connection has closed (it is written as job-<n>.bin.part first).
 * Nothing is put on paper and nothing is sent back. JDK only.
 * Standalone:  java stubs/printer/com/zenneria/stubs/StarPrinterStub.java [port [outDir]]
 *              (defaults 9100 and printer-jobs; each finished job is reported on stdout).
 * In-process:  StarPrinterStub.start(port, outDir) (port 0 = any free port), getPort(),
 *              awaitJobs(count, timeoutMillis), close().
 * Point a printer of the app at it with the port name TCP:127.0.0.1:<port>.
 */
package com.zenneria.stubs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StarPrinterStub implements Closeable {
	public static final int DEFAULT_PORT = 9100;
	/** A connection silent this long counts as finished, as if the app had closed it. */
	private static final int IDLE_TIMEOUT_MS = 30000;
	private static final Pattern JOB_NAME = Pattern.compile("job-(\\d+)\\.bin");

	private final ServerSocket server;
	private final Path outDir;
	private final AtomicInteger jobCount;
	/** Finished job files in the order their connections closed. */
	private final List<Path> finished = new ArrayList<>();
	private volatile boolean report;

	private StarPrinterStub(ServerSocket server, Path outDir, int lastJob) {
		this.server = server;
		this.outDir = outDir;
		this.jobCount = new AtomicInteger(lastJob);
	}

	/** Starts listening on 127.0.0.1:port (0 = any free port); jobs go to outDir. */
	public static StarPrinterStub start(int port, Path outDir) throws IOException {
		Files.createDirectories(outDir);
		int lastJob = 0;
		try (var files = Files.list(outDir)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Matcher m = JOB_NAME.matcher(file.getFileName().toString());
				if (m.matches()) {
					lastJob = Math.max(lastJob, Integer.parseInt(m.group(1)));
				}
			}
		}
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		StarPrinterStub stub = new StarPrinterStub(server, outDir, lastJob);
		Thread acceptor = new Thread(stub::acceptLoop, "StarPrinterStub-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		return stub;
	}

	/** The port the stand-in is bound to. */
	public int getPort() {
		return server.getLocalPort();
	}

	/** The directory the job files go to. */
	public Path getOutDir() {
		return outDir;
	}

	/** The job files finished so far, in the order their connections closed. */
	public List<Path> jobs() {
		synchronized (finished) {
			return new ArrayList<>(finished);
		}
	}

	/**
	 * Waits until at least count jobs have finished or the time is up, and returns the finished
	 * job files (fewer than count on a timeout).
	 */
	public List<Path> awaitJobs(int count, long timeoutMillis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeoutMillis;
		synchronized (finished) {
			long left;
			while (finished.size() < count && (left = deadline - System.currentTimeMillis()) > 0) {
				finished.wait(left);
			}
			return new ArrayList<>(finished);
		}
	}

	/** Stops listening; connections already open still finish their files. */
	@Override
	public void close() throws IOException {
		server.close();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			Socket socket;
			try {
				socket = server.accept();
			} catch (IOException e) {
				// closed
				return;
			}
			int n = jobCount.incrementAndGet();
			Thread reader = new Thread(() -> receive(socket, n), "StarPrinterStub-job-" + n);
			reader.setDaemon(true);
			reader.start();
		}
	}

	/** Copies everything the connection sends into job-n.bin. */
	private void receive(Socket socket, int n) {
		Path part = outDir.resolve("job-" + n + ".bin.part");
		Path job = outDir.resolve("job-" + n + ".bin");
		long size = 0;
		try (socket; InputStream in = socket.getInputStream(); OutputStream out = Files.newOutputStream(part)) {
			socket.setSoTimeout(IDLE_TIMEOUT_MS);
			byte[] buffer = new byte[8192];
			int read;
			try {
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					size += read;
				}
			} catch (SocketTimeoutException | SocketException e) {
				// idle or reset: keep what arrived
			}
		} catch (IOException e) {
			System.err.println("StarPrinterStub: job " + n + ": " + e);
		}
		try {
			Files.move(part, job, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			System.err.println("StarPrinterStub: job " + n + ": " + e);
			return;
		}
		if (report) {
			System.out.println(job + ": " + size + " bytes");
		}
		synchronized (finished) {
			finished.add(job);
			finished.notifyAll();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Path outDir = Paths.get(args.length > 1 ? args[1] : "printer-jobs");
		StarPrinterStub stub = start(port, outDir);
		stub.report = true;
		System.out.println("Star printer stand-in on 127.0.0.1:" + stub.getPort() + ", jobs in " + outDir.toAbsolutePath());
		// The acceptor is a daemon thread: keep the JVM alive until it is killed.
		Thread.currentThread().join();
	}
}
