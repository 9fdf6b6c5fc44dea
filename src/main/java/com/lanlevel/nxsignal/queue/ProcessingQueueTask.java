package com.lanlevel.nxsignal.queue;

import java.util.TimerTask;

/**
 * Runnable used for processing the queue. This class is for internal use
 */
class ProcessingQueueTask extends TimerTask {
    /**
     * The LOG tag
     */
    private static String TAG = "ProcessingQueueTask";
    /**
     * Queue key identifier
     */
    private final String queueKey;
    /**
     * This is true only for the repeating task scheduled by the flush-interval timer. Such tasks
     * are never put in processQueueTasks.
     */
    private final boolean isTimer;

    /**
     * Constructor
     *
     * @param queueKey The key associated with this queue to find it in the queues collection of the QueueProcessor
     * @param isTimer Whether this task is run by the flush interval timer
     */
    ProcessingQueueTask(final String queueKey, boolean isTimer) {
        this.queueKey = queueKey;
        this.isTimer = isTimer;
    }

    /*
     * Runs the task
     */
    @Override
    public void run() {
        QueueProcessor current = QueueProcessor.getInstance();
        // Tasks are only created for keys already stored in queues, so this lookup finds the
        // queue.
        DispatchQueue queueToProcess = current.queues.get(queueKey);

        // 1. 빈 큐가 처리되지 않도록 함;
        // 2. 큐가 일시 중지됨: parallel 또는 serial 모드 둘 다 처리하지 않음
        // 3. serial mode-여전히 타이머일 수 있음. 만약 그렇다면, serial을 결코 재귀 방식으로 실행하지 않도록 함

        //1. We ensure we don't process an empty queue;
        //2. Queue is paused: both parallel or serial mode are not processed
        //3. serial mode - but may still be a timer.
        // If so, ensure we never run serial in a re-cursive manner
        try {
            while (!queueToProcess.isPaused() && !queueToProcess.isEmpty()) {
                // Non-SERIAL items are handed to the pool and the loop moves on without waiting for
                // them.
                if(queueToProcess.getStrategy() != DrainStrategy.SERIAL) {
                    Runnable runnable = queueToProcess.popQueue();

                    if (runnable != null) {
                        current.process(runnable);
                    }
                }else {
                    //타이머는 직렬 처리를 타이머가 아닌 작업에 넘긴다
                    //A timer hands serial processing over to a non-timer task
                    if(this.isTimer) {
                        // The timer never runs SERIAL items on its own thread. It asks for a normal
                        // drain, which is skipped if one is already registered.
                        current.processQueue(queueKey);
                        break;
                    }

                    Runnable runnable = queueToProcess.popQueue();

                    // SERIAL items run inline on this one drain thread, so they finish in FIFO order,
                    // one at a time.
                    if (runnable != null)
                        runnable.run();
                }
            }
        } finally {
            // Timer tasks are never registered, so they must not drop the running task's entry
            if (!this.isTimer) {
                // Removing the key lets the next add(), flush() or unpause start a new drain. Also
                // after a block threw, or an add that came after the loop saw the list empty and
                // found this key still registered: such items start that new drain here.
                current.processQueueTasks.remove(queueKey);
                if (!queueToProcess.isEmpty()) current.processQueue(queueKey);
            }
        }
    }
}
