package com.lanlevel.nxsignal.queue;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 큐는 작업을 실행할 시퀀스를 기반으로 작업을 추가하는 방법을 제공한다.
 * 직렬(SERIAL) DispatchQueue 객체에는 작업이 통과되는 FIFO(선입 선출) 대기열이 있습니다.
 *
 * This implementation periodically gets commands from QueueProcessor.
 * 이 구현은 주기적으로 QueueProcessor에서 명령을 받는다.
 */
public class DispatchQueue {
    /**
     * Log tag String
     */
    private static String TAG = "DispatchQueue";

    /**
     * Wraps the lock object
     */
    private Object _lock = new Object();

    /**
     * 개별 큐에 PAUSE된 상태가 있으므로 일시 중지된 동안 추가된 작업은 처리되지 않고 대기열에 남는다.
     *
     * Each individual queue has a PAUSED state; operations added while paused stay in the queue
     * until it is unpaused.
     *
     * The list is initially paused,
     * Each list processes blocks based on how it was configured
     */
    private boolean paused;

    /**
     * DispatchQueue 실행기에 의해 폴링되는 목록. 일련의 작업인 경우 작업은 목록의 선입 선출 범위에서 실행
     *
     * The list that is polled by the DispatchQueue executor. If the queue is in serial,
     * operations run in a FIFO scope on this list.
     */
    private final List<Runnable> queue;

    /**
     * Defines the processing strategy of this queue
     */
    private final DrainStrategy queueStrategy;

    /**
     * 이 대기열의 고유한 키.
     *
     * The unique key for this queue
     */
    private final String queueKey;

    /**
     * Flush interval in milliseconds to tell queue how often and run, if it is not run by any other methods yet
     */
    private Long flushInterval;


    /**
     * Retrieves the DispatchQueue by value
     *
     * @param queueKey Unique key for the queue
     * @param strategy The processing strategy
     * @return The DispatchQueue for the given key
     */
    public static DispatchQueue getQueueWithKey(String queueKey, DrainStrategy strategy){
        // A null flush interval means no timer is created and every add() starts processing right
        // away. If a queue with this key already exists, it is returned as is and this strategy is
        // ignored.
        return QueueProcessor.getQueueWithKey(queueKey, strategy, null);
    }

    /**
     * Creates a new DispatchQueue key or retrieves an existing one.
     *
     * @param queueKey Unique key for the queue
     * @param strategy The processing strategy
     * @param flushInterval Flush interval
     * @return The DispatchQueue for the given key
     */
   public static DispatchQueue getQueueWithKey(String queueKey, DrainStrategy strategy, Long flushInterval){
        return QueueProcessor.getQueueWithKey(queueKey, strategy, flushInterval);
    }


    /**
     * Creates a new DispatchQueue (see {@link DispatchQueue#getQueueWithKey getQueueWithKey} and
     * retrieval static methods for more information)
     *
     * @param queueKey Unique key for the queue
     * @param strategy The processing strategy
     */
    protected DispatchQueue(String queueKey, DrainStrategy strategy) {
        // With no flush interval, add() triggers processing on each call instead of waiting for a
        // timer.
        this(queueKey, strategy, null);
    }

    protected DispatchQueue(String queueKey, DrainStrategy strategy, Long flushInterval){
        this.queueStrategy = strategy;
        this.queueKey = queueKey;
        this.flushInterval = flushInterval;

        /**
         * 목록이 처음에 일시 중지됨
         *
         * The list is initially paused
        * */
        this.paused = true;

        /**
         * 직렬(Serial) 대기열에 작업이 있는 경우 공유 대기열이 필요하다
         *
         * We need a shared queue if the queue is operating in 'serial' mode
         */
        if (this.queueStrategy == DrainStrategy.SERIAL) {
            // The list is synchronized because add() runs on caller threads while popQueue()
            // removes items on pool threads. Only SERIAL queues get a list.
            queue = Collections.synchronizedList(new LinkedList<>());
        } else {
            // Without a list, add() only logs an error, isEmpty() is true, count() is 0 and
            // popQueue() returns null.
            queue = null;
        }
    }

    /**
     * 이 대기열에 작업을 추가한다.
     *
     * Add operations to this queue.
     *
     * Only serial queues hold a list; for other queues only an error is logged.
     *
     * @param block The Run-Anywhere Runnable or block
     */
    public void add(Runnable block) {
        if (queue != null) {
            queue.add(block);
            //지정된 flush interval이 없는 대기열에서만 매 작업 처리를 호출한다.
            // Only call process on every operation for queues that do not have a flush interval specified.
            if (!hasFlushInterval()) {
                // Calling this on every add does not start duplicate drains. processQueue skips a
                // paused queue and a key that already has a running drain task, and the running
                // task keeps looping until the list is empty.
                QueueProcessor.getInstance().processQueue(queueKey);
            }
        } else {
            NxLogger.error(TAG, "[add] Queue %s was never created. Cannot add to.", queueKey);
        }
    }

    /**
     * 큐를 즉시 처리하도록 요청한다.
     *
     * Requests immediate processing of the queue.
     */
    public void flush(){
        QueueProcessor.getInstance().processQueue(queueKey);
    }

    /**
     * Returns the strategy of this queue
     *
     * @return The strategy of this queue
     */
    public DrainStrategy getStrategy() {
        return this.queueStrategy;
    }

    /**
     * 큐에서 개체를 팝하고 그것을 처리하는 데 호출한다.
     *
     * NOTE: 이 블록을 사용하여 검색한 다음 실행/런치해야 한다.
     *
     * Not thread-specific.
     * 쓰레드 고유(Not thread-specific)가 아닙니다.
     *
     * Called from the QueueProcessor to pop an object from the queue for processing
     * QueueProcessor에서 호출되어 개체를 큐에서 팝하여 처리합니다.
     *
     * NOTE: This block MUST be retrieved using this method, then executed / launched
     * @return Returns the runnable to be executed
     */
    protected Runnable popQueue() {
        //Poll the queue and touch it with syncronized keyword to ensure safety
        synchronized(_lock) {
            Runnable block = null;

            // The empty check and remove(0) run together under _lock, so clear() cannot empty the
            // list between them.
            if (queue != null && !queue.isEmpty())
                block = queue.remove(0);
             else if (queue != null && queue.isEmpty())
                NxLogger.error(TAG, "[popQueue] Tried to pop an empty queue.");

            // This is null when nothing was popped, and callers skip null blocks.
            return block;
        }
    }

    /**
     * DispatchQueue 개체가 비어 있으면 true를 반환합니다.
     *
     * Returns true if the DispatchQueue object is empty.
     *
     * @return true/false
     */
    public boolean isEmpty(){
        // A queue without a list reports empty, so a drain loop over it ends at once.
        return this.queue != null ? this.queue.isEmpty() : true;
    }

    /**
     * 이 대기열의 일시 중지 상태를 설정한다.
     *
     * Sets this queue's pause state
     *
     * @param pause Boolean indicator of the state to set the queue to
     */
    public void setPauseState(boolean pause){
        // Pausing does not interrupt a drain in progress. The loop only checks isPaused() before
        // each item, so the current item still finishes.
        this.paused = pause;

        //Unpausing
        if(!this.paused)
            QueueProcessor.getInstance().processQueue(this.queueKey);
    }


    /**
     * Gets this queue's pause state
     *
     * @return Boolean indicator of the state to set the queue to
     */
    public boolean isPaused(){
        return this.paused;
    }

    /**
     * 대기열 크기를 반환
     *
     * Returns the queue size
     *
     * @return The size of the queue as an integer
     */
    public int count(){
        return this.queue != null ? this.queue.size() : 0;
    }

    /**
     * 이 대기열에 이 대기열에 플러시 간격이 설정되어 있는지 여부를 나타내는 yes/no(예/아니요) 표시기를 반환합니다.
     *
     * Returns a yes/no indicator of whether or not this queue has a flush interval set for this queue or not.
     *
     * @return boolean indicating flush interval
     */
    public boolean hasFlushInterval() {
        // Zero and negative values count as no interval. For example, 0L gives no timer and
        // per-add processing.
        return this.flushInterval != null && this.flushInterval > 0;
    }

    /**
     * Returns the flush interval
     *
     * @return flush interval
     */
    public Long getFlushInterval() {
        return this.flushInterval;
    }

    /**
     * Returps the key of this DispatchQueue
     *
     * @return String
     */
    public String getQueueKey(){
        return this.queueKey;
    }

    /**
     * 모든 작업을 대기열에서 지운다.
     *
     * Clear all operations from the queue
     */
    public void clear() {
        synchronized(_lock) {
            if(this.queue != null){
                this.queue.clear();
            }
        }
    }
}
