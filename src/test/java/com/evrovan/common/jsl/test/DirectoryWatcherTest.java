/*
 * Checks DirectoryWatcher against real file changes. A watcher on a resource directory is started,
 * and a test file is then created, touched and deleted. A registered subscriber receives
 * PathEventPack objects and checks each one against the file system. A second test piles up more
 * events than the directory can hold and expects an OVERFLOW event. Subscribers may run off the
 * test thread, so results reach the test through thread-safe counters and lists.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.google.common.eventbus.Subscribe;
import com.google.common.io.Files;
import com.google.common.util.concurrent.Uninterruptibles;
import com.evrovan.common.jsl.io.DirectoryWatcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DirectoryWatcherTest {

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}
	
	static class MockSubscriber {
		// EventBus only logs what a subscriber throws, so the test thread compares these counts.
		final AtomicInteger received = new AtomicInteger(), passed = new AtomicInteger();

		@Subscribe
		public void onPathChanged(DirectoryWatcher.PathEventPack pack) {
			received.incrementAndGet();
			assertTrue(pack.isValid());
			
			String filePathString = "src/test/resources/cases/test.watcher";
			File testFile = new File(filePathString);
			Path filePath = Paths.get(filePathString).toAbsolutePath();		
			// getBaseDir must match the absolute form of the directory, although the watcher was
			// created from a relative path.
			assertEquals(filePath.getParent().toString(), pack.getBaseDir().toString());
			
			assertTrue(pack.getEvents().size() > 0);
	
			System.out.println(pack.toString());
			// Only the first event in each pack is checked against the file.
			DirectoryWatcher.PathEvent pe = (DirectoryWatcher.PathEvent) pack.getEvents().get(0);
			assertEquals(filePath.toAbsolutePath().toString(), pe.getTarget().toAbsolutePath().toString());
			
			// A delete must find the file gone and a create must find it present; any other type
			// gets only the path check.
			if (pe.getType() == DirectoryWatcher.PathEvent.Type.ENTRY_DELETE)
				assertFalse(testFile.exists());
			else if (pe.getType() == DirectoryWatcher.PathEvent.Type.ENTRY_CREATE)
				assertTrue(testFile.exists());
			passed.incrementAndGet();
		}
		
	}

	@Test
	public void test() {
		String filePathString = "src/test/resources/cases/test.watcher";
		File testFile = new File(filePathString);
		Path filePath = Paths.get(filePathString);
		
		DirectoryWatcher watcher = null; 
		// A file left from an earlier run is removed so that createNewFile makes a fresh file and
		// raises a create event.
		if (testFile.exists()) {
			testFile.delete();
		}
		
		try {
			watcher = DirectoryWatcher.create(filePath.getParent().toString());
			
			MockSubscriber subscriber = new MockSubscriber();
			watcher.register(subscriber);
			watcher.start();
			testFile.createNewFile();
			Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
			
			Files.touch(testFile);
			Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
			testFile.delete();
			
			// stop is repeated after each pause until the watcher reports that it has stopped
			// watching.
			while (watcher.isWatching()) {
				Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
				watcher.stop();
			}
			assertTrue(subscriber.passed.get() > 0);
			// Equal counts mean no delivered event failed the subscriber's checks.
			assertEquals(subscriber.received.get(), subscriber.passed.get());
		} catch (IOException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
	}

	@Test
	public void testOverflow() throws Exception {
		// Over 512 events waiting on one directory come as an overflow, which has no path.
		File dir = Files.createTempDir();
		DirectoryWatcher watcher = DirectoryWatcher.create(dir.getPath());
		// Copy-on-write because the subscriber may add from another thread while the test thread
		// reads the list at the end.
		final List<Object> types = new CopyOnWriteArrayList<Object>();
		watcher.register(new Object() {
			@Subscribe
			public void onPathChanged(DirectoryWatcher.PathEventPack pack) {
				for (DirectoryWatcher.PathEvent pe : pack.getEvents()) types.add(pe.getType());
			}
		});
		// The 600 files are made between create and start, so the test counts on their events
		// queuing on the registered directory before anything drains them.
		for (int i = 0; i < 600; i++) new File(dir, "f" + i).createNewFile();
		Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
		watcher.start();
		Uninterruptibles.sleepUninterruptibly(1, TimeUnit.SECONDS);
		watcher.stop();
		// Files go first, since File.delete does not remove a directory that still has entries.
		for (File f : dir.listFiles()) f.delete();
		dir.delete();
		assertTrue(types.contains(DirectoryWatcher.PathEvent.Type.OVERFLOW));
	}
}
