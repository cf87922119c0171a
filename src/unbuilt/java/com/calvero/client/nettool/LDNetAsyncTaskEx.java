package com.calvero.client.nettool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Single-use background task. The work runs on the executor from getExecutor(), while results,
 * progress and cancellation are delivered on the main thread through the shared sHandler.
 */
public abstract class LDNetAsyncTaskEx<Params, Progress, Result> {
  public static final int MSG_POST_RESULT   = 1;
  public static final int MSG_POST_PROGRESS = 2;
  public static final int MSG_POST_CANCEL   = 3;
  public final WorkerTask<Params, Result> worker;

  /**
   * One handler serves all instances; each message carries its own task, so dispatch needs no
   * per-task state.
   */
  public final static InternalHandler sHandler = new InternalHandler(Looper.getMainLooper());

  public FutureTask<Result> future;

  public volatile Status status = Status.PENDING;

  /**
   * Indicates the current status of the task. Each status will be set only
   * once during the lifetime of a task.
   */
  public enum Status {
    /** Indicates that the task has not been executed yet. */
    PENDING,

    /** Indicates that the task is running. */
    RUNNING,

    /** Indicates that the task has finished. */
    FINISHED,
  }

  /** Creates a new asynchronous task. */
  public LDNetAsyncTaskEx() {
    // params is read only when the executor calls call(), so it must be assigned before the future
    // is submitted.
    worker = new WorkerTask<Params, Result>() {
      public Result call() throws Exception {
        return doInBackground2(params);
      }
    };

    initFuture();
  }

  public abstract ThreadPoolExecutor getExecutor();

  public void initFuture() {
    future = new FutureTask<Result>(worker) {
      // Runs on the executor thread once the future completes, whether normally, by exception or
      // by cancel.
      @Override
      public void done() {
        Result result = null;
        try {
          result = get();
        } catch (InterruptedException e) {
          Log.w(this.getClass().getSimpleName(), e);
        } catch (ExecutionException e) {
          throw new RuntimeException("An error occured while executing doInBackground()",
                  e.getCause());
        } catch (CancellationException e) {
          // The cancel branch of handleMessage never reads this null array.
          getHandler().obtainMessage(MSG_POST_CANCEL, new AsyncTaskResult(LDNetAsyncTaskEx.this, (Result[])null))
                  .sendToTarget();
          return;
        } catch (Throwable t) {
          throw new RuntimeException("An error occured while executing "
                  + "doInBackground()", t);
        }
        // The raw varargs call wraps result in a one-element array, which is why handleMessage
        // reads data[0].
        getHandler().obtainMessage(MSG_POST_RESULT, new AsyncTaskResult(LDNetAsyncTaskEx.this, result))
                .sendToTarget();
      }
    };
  }

  /**
   * Returns the current status of this task.
   *
   * @return The current status.
   */
  public final Status getStatus() {
    return status;
  }

  /**
   * Override this method to perform a computation on a background thread. The
   * specified parameters are the parameters passed to {@link #execute}.
   *
   * @param params
   *            The parameters of the task.
   *
   * @return A result, defined by the subclass of this task.
   *
   * @see #onPreExecute()
   * @see #onPostExecute
   * @see #publishProgress
   */
  public abstract Result doInBackground2(Params... params);

  /**
   * Runs on the calling thread of {@link #execute} before {@link #doInBackground2}.
   *
   * @see #onPostExecute
   * @see #doInBackground2
   */
  public void onPreExecute() {
  }

  /**
   * <p>
   * Runs on the UI thread after {@link #doInBackground2}. The specified result
   * is the value returned by {@link #doInBackground2}, or null if the task
   * has been cancelled.
   * </p>
   *
   * @param result
   *            The result of the operation computed by
   *            {@link #doInBackground2}.
   *
   * @see #onPreExecute
   * @see #doInBackground2
   * @see #cancel(boolean)
   * @see #isCancelled()
   */
  public void onPostExecute(Result result) {
  }

  /**
   * Runs on the UI thread after {@link #publishProgress} is invoked. The
   * specified values are the values passed to {@link #publishProgress}.
   *
   * @param values
   *            The values indicating progress.
   *
   * @see #publishProgress
   * @see #doInBackground2
   */
  public void onProgressUpdate(Progress... values) {
  }

  /**
   * <p>
   * Runs on the UI thread after the task has been cancelled.
   * </p>
   *
   */
  public void onCancelled() {
  }

  /**
   * Returns <tt>true</tt> if this task was cancelled before it completed
   * normally.
   *
   * @return <tt>true</tt> if task was cancelled before it completed
   *
   * @see #cancel(boolean)
   */
  public final boolean isCancelled() {
    return future.isCancelled();
  }

  /**
   * <p>
   * Attempts to cancel execution of this task. Once this method returns, a call to
   * {@link #isCancelled()} will always return true if the task was cancelled
   * successfully.
   * </p>
   *
   * @param mayInterruptIfRunning
   *            <tt>true</tt> if the thread executing this task should be
   *            interrupted; otherwise, in-progress tasks are allowed to
   *            complete.
   *
   * @return <tt>false</tt> if the task could not be cancelled, typically
   *         because it has already completed normally;
   *         <tt>true</tt> otherwise
   *
   * @see #isCancelled()
   * @see #onCancelled()
   */
  public final boolean cancel(boolean mayInterruptIfRunning) {
    return future.cancel(mayInterruptIfRunning);
  }

  /**
   * Executes the task with the given parameters on the executor returned by
   * {@link #getExecutor()}.
   */
  public final LDNetAsyncTaskEx<Params, Progress, Result> execute(Params... params) {
    // Only PENDING may move on to RUNNING, so a second execute always throws.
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

    // Set before onPreExecute, so a nested execute from that hook is rejected too.
    status = Status.RUNNING;

    onPreExecute();

    // Must come before exec.execute(future); see the worker built in the constructor.
    worker.params = params;
    ThreadPoolExecutor exec = getExecutor();
    if (exec != null) {
      exec.execute(future);
      return this;
    }
    // With no executor the task never runs, and status stays RUNNING, so it cannot be executed
    // again.
    return null;
  }

  /**
   * Passes the result to {@link #onPostExecute}, or null if the task was
   * cancelled, and marks the task as finished.
   *
   * @param result
   *            The result
   *
   * @see #onPostExecute
   * @see #doInBackground2
   */
  public void finish(Result result) {
    // Covers a cancel that lands after the result was posted but before the main thread handled
    // it.
    if (isCancelled()) result = null;
    onPostExecute(result);
    status = Status.FINISHED;
  }


  /**
   * This method can be invoked from {@link #doInBackground2} to
   * publish updates on the UI thread while the background computation is
   * still running. Each call to this method will trigger the execution of
   * {@link #onProgressUpdate} on the UI thread.
   *
   * @param values
   *            The progress values to update the UI with.
   *
   * @see #onProgressUpdate
   * @see #doInBackground2
   */
  public final void publishProgress(Progress... values) {
    // May be called from any thread; each call posts exactly one message to the main thread.
    getHandler().obtainMessage(MSG_POST_PROGRESS,
            new AsyncTaskResult(this, values)).sendToTarget();
  }

  public static class AsyncTaskResult<Data> {
    public final LDNetAsyncTaskEx task;
    public final Data[]     data;

    public AsyncTaskResult(LDNetAsyncTaskEx task, Data... data) {
      this.task = task;
      this.data = data;
    }
  }

  public static abstract class WorkerTask<Params, Result> implements Callable<Result> {
    public Params[] params;
  }

  public static InternalHandler getHandler() {
    return sHandler;
  }

  public static class InternalHandler extends Handler {
    public InternalHandler(Looper looper) {
      super(looper);
    }

    @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
    @Override
    public void handleMessage(Message msg) {
      AsyncTaskResult result = (AsyncTaskResult) msg.obj;
      switch (msg.what) {
        case MSG_POST_RESULT:
          // Only first data is valid
          result.task.finish(result.data[0]);
          break;
        case MSG_POST_PROGRESS:
          result.task.onProgressUpdate(result.data);
          break;
        case MSG_POST_CANCEL:
          result.task.onCancelled();
      }
    }
  }

}
