package com.torroza.android.v2.provider;

import android.os.Message;

import com.torroza.android.v2.Task;

/**
 * Base Provider class is abstract class of all providers.
 *
 */
public abstract class BaseProvider {
	/** Flag to indicate the 3rd party SDK is initialized. */
	protected boolean isSdkInitialized = false;

	/**
	 * Fire ad received signal handled within the task.
	 * 
	 * @param task the task that needs to be handled.	
	 */
	public void fireAdReceived(Task task) {
		// A null task is ignored. Otherwise the task travels as the message object to its own
		// handler, which tells the events apart by the what code.
		if (task != null) {
			Message message = new Message();
			message.what = 100001;
			message.obj = task;
			task.handler.sendMessage(message);
		}
	}

	/**
	 * Fire ad failed signal handled within the task.
	 * The status is set to -1 if it is outside the range -3 to -1.
	 * 
	 * @param task the task that needs to be handled.	
	 */
	public void fireAdFailed(Task task) {
		if (task != null) {
			Message message = new Message();
			message.what = 100002;
			// Only -3, -2 and -1 pass through unchanged; any other status, e.g. 0 or -7, is
			// reported as -1.
			if ( -3 > task.status || task.status > -1 ) {
				task.status = -1;
			}
			message.obj = task;
			task.handler.sendMessage(message);
		}
	}

	/**
	 * Fire ad dismissed handled within the task.
	 * 
	 * @param task the task that needs to be handled.	
	 */
	public void fireAdDismissed(Task task) {
		if (task != null) {
			Message message = new Message();
			message.what = 100006;
			message.obj = task;
			task.handler.sendMessage(message);
		}
	}
}
