package com.minevex.backgroundtask;

import android.os.Handler;
import android.os.Looper;

import com.minevex.backgroundtask.BackgroundTaskParentInterface.Args;
import com.minevex.backgroundtask.BackgroundTaskParentInterface.Result;

/**
 * Runs a BackgroundTaskParentInterface: the pre step at once on the calling (UI) thread, the main
 * step on a new thread, and the post step, with the main step's result, on the UI thread.
 */
public class BackgroundTask {

	public static BackgroundTask startBackgroundTask(final BackgroundTaskParentInterface parent, final Args... args) {
		// The handler is bound to the main looper, so postExecuteTask reaches the UI thread
		// whatever thread calls this. preExecuteTask runs on the caller.
		final Handler handler = new Handler(Looper.getMainLooper());
		parent.preExecuteTask();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If doMainTask throws, the thread ends and postExecuteTask never runs.
				final Result result = parent.doMainTask(args);
				handler.post(new Runnable() {
					@Override
					public void run() {
						parent.postExecuteTask(result);
					}
				});
			}
		}).start();
		// The returned object holds no reference to the thread, so the task cannot be stopped
		// through it.
		return new BackgroundTask();
	}
}
