/*
 * Background thread that calls postProgress, one frame per call, until it returns false.
 */
package com.lornenor.storyboard.selector;

final class SaveLoopThread extends Thread {
    private final SaveWorker worker;

    SaveLoopThread(SaveWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        while (worker.postProgress()) {
        }
    }
}
