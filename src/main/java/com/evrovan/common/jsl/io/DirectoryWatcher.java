/*
 * Watches a directory tree with a java.nio WatchService and posts batches of changes to Guava
 * EventBus subscribers. The constructor walks the tree once and registers each directory present
 * then for create, delete and modify events, so directories made later are not watched. start runs
 * the polling task on a one-thread executor. For each signalled key it builds a PathEventPack of
 * absolute paths, resets the key and posts the pack. stop ends the loop by clearing the task's
 * flag and closing the service.
 */
package com.evrovan.common.jsl.io;

import com.google.common.eventbus.EventBus;
import com.evrovan.common.jsl.cast.StringCast;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * Description:Monitor a directory, including the subdirectories existing when the watcher is created.
 * When a file is added, removed or changed capture events and publish them.
 * An EventBus is used to publish events, so event listeners should be registered before calling start.
 * 
 * ThreadSafe:NO（不是线程安全的！）
 * </pre>
 */
public class DirectoryWatcher {

    // ------ variable
    protected final int watchInterval;
    protected final TimeUnit watchIntervalUnit;
    protected final Path watchDir;

    /**
     * Shared by PathVisitor, which registers directories on it, and WatchTask, which polls it. It
     * is closed by stop or when the constructor's walk fails.
     */
    private final WatchService watchService;
    private final WatchTask watchTask;
    private final EventBus eventBus;
    /**
     * With a single thread, packs are posted in poll order. A plain EventBus calls subscribers on
     * the posting thread, so a slow subscriber delays the next poll.
     */
    private final ExecutorService watchExecutor = Executors.newFixedThreadPool(1);
    /**
     * Volatile so isWatching called from another thread sees the value set in start.
     */
    private volatile boolean started;

    public static class PathEvent {

        public enum Type {
            ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY, OVERFLOW;
        }

        private final Path target;
        private final Type type;

        private PathEvent(final Path target, final WatchEvent.Kind<?> type) {
            this.target = target;
            // Every kind other than these three, including StandardWatchEventKinds.OVERFLOW, maps
            // to Type.OVERFLOW.
            if (type.equals(StandardWatchEventKinds.ENTRY_CREATE)) {
                this.type = Type.ENTRY_CREATE;
            } else if (type.equals(StandardWatchEventKinds.ENTRY_DELETE)) {
                this.type = Type.ENTRY_DELETE;
            } else if (type.equals(StandardWatchEventKinds.ENTRY_MODIFY)) {
                this.type = Type.ENTRY_MODIFY;
            } else {
                this.type = Type.OVERFLOW;
            }
        }

        public Path getTarget() {
            return target;
        }

        public Type getType() {
            return type;
        }

        @Override
        public String toString() {
            return new StringBuilder(type.toString()).append(" event of ").append(target.toString()).toString();
        }
    }

    public static class PathEventPack {

        /**
         * Filled only by WatchTask before the pack is posted. Subscribers get a read-only view
         * through getEvents.
         */
        private final List<PathEvent> events = new ArrayList<PathEvent>();
        private final Path baseDir;
        /**
         * Holds watchKey.isValid() at poll time. False means the key was cancelled, for example
         * because the directory was deleted or the service closed, and that directory reports
         * nothing further.
         */
        private final boolean valid;

        private PathEventPack(final boolean valid, final Path baseDir) {
            this.valid = valid;
            this.baseDir = baseDir;
        }

        public boolean isValid() {
            return valid;
        }

        public Path getBaseDir() {
            return baseDir;
        }

        public List<PathEvent> getEvents() {
            return Collections.unmodifiableList(events);
        }

        private void add(final PathEvent event) {
            events.add(event);
        }

        // ------ toString
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(100);
            sb.append("valid:" + valid + ";").append("basedir:" + baseDir + ";").append("events:[").append(StringCast.join(events, ",")).append("]");
            return sb.toString();
        }
    }

    private class PathVisitor extends SimpleFileVisitor<Path> {

        @Override
        public FileVisitResult preVisitDirectory(final Path path, final BasicFileAttributes attrs) throws IOException {
            // preVisitDirectory runs for the root and every subdirectory, giving each directory
            // its own key while files are not registered. A registration failure, or an unreadable
            // directory reported through SimpleFileVisitor's default visitFileFailed, aborts the
            // walk and reaches the constructor.
            path.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
            return FileVisitResult.CONTINUE;
        }
    }

    private class WatchTask implements Runnable {

        private volatile boolean keepWatching = true;

        public void stop() {
            keepWatching = false;
        }

        @Override
        public void run() {
            while (keepWatching) {
                WatchKey watchKey = null;
                try {
                    // The timed poll makes the loop re-check keepWatching at least once per
                    // interval. stop() closes the service, which ends a poll at once.
                    watchKey = watchService.poll(watchInterval, watchIntervalUnit);
                } catch (ClosedWatchServiceException e) {
                    break;
                } catch (InterruptedException e) {
                    // Interrupts are only printed and the loop goes on. shutdown() does not
                    // interrupt, so only keepWatching or the closed service ends the loop.
                    e.printStackTrace();
                }
                // watchKey stays null when the poll timed out or was interrupted, and the loop
                // then simply polls again.
                if (watchKey != null) {
                    // pollEvents drains the events queued for this key. Events that arrive while
                    // the pack is built remain queued, and reset then signals the key again.
                    List<WatchEvent<?>> events = watchKey.pollEvents();
                    Path watched = (Path) watchKey.watchable();
                    // watchable is the path as it was registered, which is relative when watchDir
                    // was. Resolving it against the working directory makes both baseDir and every
                    // target absolute.
                    watched = watched.toAbsolutePath();
                    final PathEventPack pack = new PathEventPack(watchKey.isValid(), watched);
                    for (final WatchEvent<?> event : events) {
                        // Event contexts are names relative to the watched directory, so they are
                        // resolved against it to get full paths. An overflow has no context and
                        // targets the directory itself.
                        final Path target = event.context() == null ? watched : watched.resolve((Path) event.context());
                        pack.add(new PathEvent(target.toAbsolutePath(), event.kind()));
                    }
                    // Without reset the key would never be signalled again and this directory
                    // would stop reporting events. Resetting before posting also lets new events
                    // queue while subscribers run.
                    watchKey.reset();
                    eventBus.post(pack);
                }
            }
        }
    }

    // ------ instance
    public static DirectoryWatcher create(final String watchDir) throws IOException {
        return create(watchDir, 1, TimeUnit.SECONDS);
    }

    public static DirectoryWatcher create(final Path watchDir) throws IOException {
        return create(watchDir, 1, TimeUnit.SECONDS);
    }

    public static DirectoryWatcher create(final String watchDir, final int watchInterval, final TimeUnit watchIntervalUnit) throws IOException {
        return new DirectoryWatcher(Paths.get(watchDir), watchInterval, watchIntervalUnit);
    }

    public static DirectoryWatcher create(final Path watchDir, final int watchInterval, final TimeUnit watchIntervalUnit) throws IOException {
        return new DirectoryWatcher(watchDir, watchInterval, watchIntervalUnit);
    }

    // ------ constructor 
    protected DirectoryWatcher(final String watchDir, final int watchInterval, final TimeUnit watchIntervalUnit) throws IOException {
        this(Paths.get(watchDir), watchInterval, watchIntervalUnit);
    }

    protected DirectoryWatcher(final Path watchDir, final int watchInterval, final TimeUnit watchIntervalUnit) throws IOException {
        this.eventBus = new EventBus();
        this.watchDir = watchDir;
        this.watchInterval = watchInterval;
        this.watchIntervalUnit = watchIntervalUnit;
        this.watchService = FileSystems.getDefault().newWatchService();
        try {
            // Symbolic links are not followed by this form of walkFileTree. On failure the service
            // is closed before rethrowing, so the failed watcher keeps no open service.
            Files.walkFileTree(this.watchDir, new PathVisitor());
        } catch (IOException e) {
            watchService.close();
            throw e;
        }
        this.watchTask = new WatchTask();
    }

    // ------- method(API)

    public void start() throws IOException {
        // After stop, the shut-down executor rejects this with RejectedExecutionException. A
        // second call before stop queues another task that only runs once the first ends.
        watchExecutor.execute(watchTask);
        started = true;
    }

    public boolean isWatching() {
        // False before start(). This stays true after stop() until the single thread ends.
        return started && !watchExecutor.isTerminated();
    }

    public void stop() {
        // Closing the service makes a pending poll throw ClosedWatchServiceException, so the loop
        // exits at once instead of waiting out the interval. The flag covers the case where the
        // task is between polls.
        watchTask.stop();
        watchExecutor.shutdown();
        try {
            watchService.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void register(final Object subscriber) {
        // Subscribers receive each posted PathEventPack through Guava's @Subscribe methods, and
        // any registered after start miss packs posted earlier.
        eventBus.register(subscriber);
    }

}
