package com.lanlevel.nxsignal.queue;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Internal processor manager for run-anywhere queues
 */
class QueueProcessor {
    private static String TAG = "QueueProcessor";

    //The single shared instance
    private static QueueProcessor sharedInstance = null;

    /**
     * Threads are created on demand, so items from non-SERIAL queues submitted here can run at the
     * same time.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    Map<String, DispatchQueue> queues = Collections.synchronizedMap(new HashMap<String, DispatchQueue>());
    /**
     * This holds at most one non-timer drain task per key. The task removes its own entry when its
     * loop ends.
     */
    Map<String, ProcessingQueueTask> processQueueTasks = Collections.synchronizedMap(new HashMap<String, ProcessingQueueTask>());
    /**
     * One timer thread runs the flush tasks of all queues with an interval.
     */
    private Timer scheduledTimer = new Timer();

    /**
     * 싱글톤 인스턴스 반환
     *
     * Returns the singleton instance
     *
     * @return The singleton instance of the processor
     */
    protected static synchronized QueueProcessor getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new QueueProcessor();
        }

        return sharedInstance;
    }

    /**
     * 제공된 고유 키의 대기열을 가져오거나 생성
     *
     * Retrieves or creates a queue for the given unique key
     *
     * @param queueKey Unique string key for this queue
     * @param strategy Processing strategy. See {@link DrainStrategy DrainStrategy}
     * @param flushInterval Flush interval long value
     * @return The queue for the given queue key
     */
    static DispatchQueue getQueueWithKey(String queueKey, DrainStrategy strategy, Long flushInterval) {
        return QueueProcessor.getQueueWithKey(QueueProcessor.getInstance(),
                queueKey,
                strategy,
                flushInterval);
    }

    /**
     * 제공된 고유 키의 대기열을 가져오거나 생성
     *
     * Retrieves or creates a queue for the given unique key
     *
     * @param queueProcessor The queue processor
     * @param queueKey Unique string key for this queue
     * @param strategy Processing strategy. See {@link DrainStrategy DrainStrategy}
     * @param flushInterval Flush interval long value
     * @return The queue for the given queue key
     */
    private synchronized static DispatchQueue getQueueWithKey(QueueProcessor queueProcessor, String queueKey, DrainStrategy strategy, Long flushInterval) {
        // Lookup and creation happen under the class lock, so concurrent callers with the same key
        // get one instance. The first caller's strategy and interval are kept.
        DispatchQueue queue = queueProcessor.queues.get(queueKey);
        if (queue == null) {
            NxLogger.verbose(TAG, "[getQueueWithKey] Creating new queue %s", queueKey);
            queue = new DispatchQueue(queueKey, strategy, flushInterval);
            queueProcessor.queues.put(queueKey, queue);

            if (queue.hasFlushInterval()) {
                ProcessingQueueTask queueTask = new ProcessingQueueTask(queueKey, true);
                NxLogger.verbose(TAG, "[getQueueWithKey] Queue %s has a flush interval of %d milliseconds", queueKey, queue.getFlushInterval());
                // The first run has no delay, then it repeats at a fixed rate. For example, 5000
                // runs every 5 seconds. The task is never cancelled here.
                getInstance().scheduledTimer.scheduleAtFixedRate(queueTask, 0, queue.getFlushInterval());
            }
        }

        return queue;
    }

    /**
     * Constructor
     */
    private QueueProcessor() { }

    /**
     * Executes the given task in the threadpool
     *
     * @param task  The task to execute
     */
    final void process(Runnable task){
        threadPool.execute(task);
    }

    /**
     * The method called to process the queue as a whole
     *
     * @param queueKey Queue key to process
     */
    protected synchronized void processQueue(String queueKey) {
        DispatchQueue queue = queues.get(queueKey);
        // Nothing happens for an unknown key, a paused queue, or a key whose drain is already
        // registered.
        if (queue != null && !queue.isPaused() && !processQueueTasks.containsKey(queueKey)) {
            ProcessingQueueTask drainTask = new ProcessingQueueTask(queueKey, false);
            // The entry is registered before submission, so calls made while the drain runs see it
            // and return.
            processQueueTasks.put(queueKey, drainTask);
            process(drainTask);
        }
    }
}
