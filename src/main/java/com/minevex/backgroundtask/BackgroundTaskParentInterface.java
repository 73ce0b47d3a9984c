package com.minevex.backgroundtask;

/**
 * The work a BackgroundTask runs: preExecuteTask and postExecuteTask on the UI thread,
 * doMainTask off it.
 */
public interface BackgroundTaskParentInterface {
	/**
	 * Each Args wraps one object. doMainTask gets them in the order passed to startBackgroundTask.
	 */
	public static class Args {
		Object object;

		public Args(Object o) {
			object = o;
		}

		public Object getObject() {
			return object;
		}
	}

	public static class Result {
		Object object;

		public Result(Object o) {
			object = o;
		}
	}

	public static class Progress {
	}

	void preExecuteTask();

	Result doMainTask(Args[] args);

	/**
	 * BackgroundTask never calls this.
	 */
	void updateProgress(Progress[] progress);

	void postExecuteTask(Result result);
}
