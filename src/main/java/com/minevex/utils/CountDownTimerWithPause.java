package com.minevex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main looper, like android.os.CountDownTimer, that can also be paused and
 * resumed. It ticks once at start and then every countDownInterval, and finishes at zero. A paused
 * timer keeps its remaining time and does not tick until resumed, even if cancelled meanwhile.
 * Cancelling a running timer, or finishing, stops it until started again.
 */
public abstract class CountDownTimerWithPause
{
	private final long millisInFuture;
	private final long countDownInterval;
	private long stopTimeInFuture;
	private long millisRemaining;
	private boolean running = false;
	private boolean paused = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable ticker = new Runnable()
	{
		@Override
		public void run()
		{
			// The time left is worked out from the clock at each tick, so late ticks do not add up
			// to drift.
			long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0)
			{
				running = false;
				onFinish();
			}
			else
			{
				onTick(millisLeft);
				// The last wait is cut to the time left. With 2500 ms left and a 1000 ms interval,
				// the ticks fall after 1000 and 1000 ms, and then 500 ms later onFinish runs.
				handler.postDelayed(this, Math.min(millisLeft, countDownInterval));
			}
		}
	};

	public CountDownTimerWithPause(long millisInFuture, long countDownInterval)
	{
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public void start()
	{
		// Always starts from the full time, even when paused.
		run(millisInFuture);
	}

	public void cancel()
	{
		handler.removeCallbacks(ticker);
		running = false;
	}

	public void pause()
	{
		if (running)
		{
			handler.removeCallbacks(ticker);
			// This can be zero or less if a due tick had not run yet. resume then finishes on its
			// first run.
			millisRemaining = stopTimeInFuture - SystemClock.elapsedRealtime();
			running = false;
			paused = true;
		}
	}

	public void resume()
	{
		// Does nothing unless pause() stopped a running timer.
		if (paused)
			run(millisRemaining);
	}

	// The first tick is posted, not called, as android.os.CountDownTimer does.
	private void run(long millis)
	{
		// Dropping a pending tick first keeps a second start from running two tick chains.
		handler.removeCallbacks(ticker);
		stopTimeInFuture = SystemClock.elapsedRealtime() + millis;
		running = true;
		paused = false;
		handler.post(ticker);
	}
}
