/*
 * Checks that BackgroundTask runs doInBackground on the executor from getExecutor, hands the
 * result to onPostExecute on the main looper, and refuses a second execute with an
 * IllegalStateException.
 */
package com.s.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    @Test
    public void runsOnItsExecutorAndHandsTheResultToTheMainLooperOnce() throws Exception {
        // One thread and an unbounded queue; shutting down and awaiting termination below ensures
        // the background work is done before the asserts.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        final Thread[] worker = new Thread[1];
        // One-element arrays let the anonymous task store values that the test reads afterwards.
        final String[] posted = new String[1];
        BackgroundTask<String, Void, String> task = new BackgroundTask<String, Void, String>() {
            @Override
            protected ThreadPoolExecutor getExecutor() {
                return executor;
            }

            @Override
            protected String doInBackground(String... params) {
                worker[0] = Thread.currentThread();
                return params[0] + "!";
            }

            @Override
            protected void onPostExecute(String result) {
                // Stores the result only when it is delivered on the main looper; otherwise it
                // stores a marker that fails the assert.
                posted[0] = Looper.myLooper() == Looper.getMainLooper() ? result : "off the main looper";
            }
        };
        task.execute("done");
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertTrue(worker[0] != Thread.currentThread());
        // Under Robolectric, the posted onPostExecute waits in the main looper's queue until
        // idle() runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("done!", posted[0]);
        try {
            // The same instance cannot run again, even after it has finished.
            task.execute("again");
            throw new AssertionError("a second execute ran");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("executed only once"));
        }
    }
}
