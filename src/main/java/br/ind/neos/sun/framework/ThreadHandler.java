package br.ind.neos.sun.framework;

/**
 * Runs work off the calling (UI) thread and pauses without checked exceptions.
 */
public class ThreadHandler {

    private ThreadHandler() {}

    /**
     * Starts the work on a new background thread and returns at once; results must be posted
     * back to the main thread by the work itself.
     */
    public static void run(Runnable work) {
        // Every call starts a new, unpooled thread. Nothing limits how many run at once, and none
        // is joined.
        new Thread(work).start();
    }

    /**
     * An interruption ends the pause early and keeps the thread's interrupted flag set.
     */
    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the flag. Setting it again lets code further up
            // still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
