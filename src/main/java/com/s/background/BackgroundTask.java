/*
 * Runs doInBackground on a pool supplied by the subclass through a FutureTask, then posts the
 * result, progress or cancellation as messages to one static handler. That handler calls finish,
 * onProgressUpdate or onCancelled on its own thread. execute may be called only once: it moves
 * status from PENDING to RUNNING, calls onPreExecute on the caller's thread, stores the params in
 * the worker and then queues the future.
 */
package com.s.background;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 简易后台任务执行器，用法类似AsyncTask
 */
public abstract class BackgroundTask<Params, Progress, Result> {
	/**
	 * Shared by every task and built with no Looper, so it dispatches on the Looper of the thread
	 * that first loads this class.
	 */
	private static final MessageHandler handler = new MessageHandler();

	private volatile Status status = Status.PENDING;

	/**
	 * Reads params only when call runs, so execute must set them before the future is queued.
	 */
	private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
		@Override
		public Result call() throws Exception {
			return doInBackground(params);
		}
	};

	private final FutureTask<Result> future = new FutureTask<Result>(
			worker) {
		@Override
		protected void done() {
			// Runs on whichever thread completes or cancels the future.
			Result result = null;
			try {
				result = get();
			} catch (InterruptedException e) {
				Log.w(getClass().getSimpleName(), e);
			} catch (ExecutionException e) {
				// A failure in doInBackground is rethrown with its cause, so no message is sent
				// and no callback runs.
				throw new RuntimeException(
						"An error occured while executing doInBackground()",
						e.getCause());
			} catch (CancellationException e) {
				// A cancellation carries no data: the handler only calls onCancelled, and
				// onPostExecute is not reached.
				Message message =handler.obtainMessage(MessageHandler.MESSAGE_POST_CANCEL,
						new TaskResult<Result>(BackgroundTask.this, (Result[]) null));
				message.sendToTarget();
				return;
			} catch (Throwable t) {
				throw new RuntimeException(
						"An error occured while executing doInBackground()", t);
			}

			// The result is wrapped as a one-element array, and the handler reads it back as
			// data[0].
			Message message =handler.obtainMessage(MessageHandler.MESSAGE_POST_RESULT,
					new TaskResult<Result>(BackgroundTask.this, result));
			message.sendToTarget();
		}
	};

	/**
	 * If this returns null, execute queues nothing and returns null.
	 */
	protected abstract ThreadPoolExecutor getExecutor();

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return future.isCancelled();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	public final BackgroundTask<Params, Progress, Result> execute(
			Params... params) {
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task is already running.");

			case FINISHED:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)");
			}
		}

		// Set before onPreExecute, so a second execute call, even one made from inside
		// onPreExecute, throws.
		status = Status.RUNNING;

		onPreExecute();

		worker.params = params;
		ThreadPoolExecutor executor = getExecutor();
        if (executor != null) {
            executor.execute(future);
            return this;
        }
		return null;
	}

	/**
	 * Posts these values to the handler, which passes them to onProgressUpdate on its own thread.
	 */
	protected final void publishProgress(Progress... values) {
		Message message =handler.obtainMessage(MessageHandler.MESSAGE_POST_PROGRESS,
				new TaskResult<Progress>(BackgroundTask.this, values));
		message.sendToTarget();
	}

	protected void finish(Result result) {
        // onPostExecute receives null instead of the result when the future reports that it was
        // cancelled.
        onPostExecute(isCancelled() ? null : result);
        status = Status.FINISHED;
    }

	/**
	 * 保存当前task和数据的辅助类
	 * 
	 */
	@SuppressWarnings("rawtypes")
	private static class TaskResult<Data> {
		final BackgroundTask task;
		final Data[] data;

		/**
		 * data is varargs: a single result becomes a one-element array, while an explicit null
		 * array stays null.
		 */
		TaskResult(BackgroundTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	/**
	 * 将任务的结果、进度和取消分发给task的handler
	 */
	private static class MessageHandler extends Handler {
		static final int MESSAGE_POST_RESULT = 0x1;
		static final int MESSAGE_POST_PROGRESS = 0x2;
		static final int MESSAGE_POST_CANCEL = 0x3;

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every message sent here carries a TaskResult, and for progress the whole array is
			// passed through.
			TaskResult<Object> result = (TaskResult<Object>) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				result.task.finish(result.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				result.task.onProgressUpdate(result.data);
				break;
			case MESSAGE_POST_CANCEL:
				result.task.onCancelled();
				break;
			}
		}
	}

	/**
	 * This enum indicates the current status of the task.
	 * 
	 **/
	public static enum Status {

		/**
		 * Indicates that the task has not been executed yet.
		 */
		PENDING,

		/**
		 * Indicates that the task is running.
		 */
		RUNNING,

		/**
		 * Indicates that onPostExecute(Object) has finished.
		 */
		FINISHED,
	}

	private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
		Params[] params;
	}
}
