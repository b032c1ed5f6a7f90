package br.ind.neos.sun.devices;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Threads of the device layer. run hands the action to a pool and returns at once; the action
 * receives null. The pool grows on demand, because a handler may wait for a reply that only
 * another handler delivers (the download loops of the Ensaio classes do that).
 */
public class ThreadHandler {

    /**
     * Daemon threads do not keep the process alive. The cached pool creates threads as needed and
     * drops idle ones.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool(acao -> {
        Thread thread = new Thread(acao, "devices-ThreadHandler");
        thread.setDaemon(true);
        return thread;
    });

    public static void run(Consumer<Object> acao) {
        pool.execute(() -> acao.accept(null));
    }

    /**
     * An interruption ends the wait early and keeps the thread's interrupted flag.
     */
    public static void sleep(int milissegundos) {
        try {
            Thread.sleep(milissegundos);
        } catch (InterruptedException e) {
            // The flag is restored, so callers can still see that an interruption happened.
            Thread.currentThread().interrupt();
        }
    }
}
