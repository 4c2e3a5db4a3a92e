package org.vv.business;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's one countdown. It ticks once a second on the main looper, telling the listener the
 * seconds left, and calls timeout() once when they reach 0.
 */
public class TimerTool {

	private static TimerTool instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private TimeListener timeListener;
	private int secondsLeft;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			secondsLeft--;
			if (timeListener != null) {
				timeListener.timePerTarget(secondsLeft);
			}
			if (secondsLeft <= 0) {
				if (timeListener != null) {
					timeListener.timeout();
				}
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static synchronized TimerTool getInstance() {
		if (instance == null) {
			instance = new TimerTool();
		}
		return instance;
	}

	public void setTotalTime(int seconds) {
		secondsLeft = seconds;
	}

	public void setTimeListener(TimeListener timeListener) {
		this.timeListener = timeListener;
	}

	public void startTime() {
		// Removing the pending tick first keeps a second call from starting a second count.
		handler.removeCallbacks(tick);
		if (secondsLeft > 0) {
			handler.postDelayed(tick, 1000);
		}
	}

	public void pauseTime() {
		handler.removeCallbacks(tick);
	}

	public interface TimeListener {
		void timeout();

		void timePerTarget(int second);
	}
}
