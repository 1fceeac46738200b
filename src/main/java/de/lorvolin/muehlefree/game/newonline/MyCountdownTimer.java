/*
 * Runs a two-phase countdown for one move: a move phase of Settings.SECONDS_FOR_MOVE seconds, then
 * a timeout phase of the same length. Each second the remaining whole seconds go to the time view.
 * In the timeout phase the timeout text also goes to the status view and the tick listener is
 * called. The _isTimeout flag decides which phase onTick and onFinish handle, and startTimer
 * always resets it to the move phase.
 */
package de.lorvolin.muehlefree.game.newonline;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import de.lorvolin.muehlefree.Settings;

public class MyCountdownTimer extends CountDownTimer {

    /**
     * Length of each phase in milliseconds; both phases use it because onFinish restarts this same
     * timer.
     */
    private final static int TIME = Settings.SECONDS_FOR_MOVE* 1000;
    private final static int INTERVAL = 1000;
    /**
     * Static, so the timeout text and the phase flag are shared by every instance of this timer.
     */
    private static String _timeout;
    private static boolean _isTimeout = false;
    private static String debugTag = "MyCountDownTimer";
    private TextView _tvTime;
    private TextView _tvStatus;

    private onCountdownFinished _countdownFinished;
    private onTimeoutFinished _timeoutFinished;
    private onTimeoutTick _timeoutTick;


    public MyCountdownTimer(TextView tvTime, TextView tvStatus, String timeout) {
        super(TIME, INTERVAL);
        _tvTime = tvTime;
        _timeout = timeout;
        _tvStatus = tvStatus;
    }

    public void setOnCountdownFinishedListener(onCountdownFinished countdownFinished) {
        this._countdownFinished = countdownFinished;
    }

    public void setOnTimeoutFinished(onTimeoutFinished timeoutFinished) {
        this._timeoutFinished = timeoutFinished;
    }

    public void setOnTimeoutTick(onTimeoutTick timeoutTick) {
        this._timeoutTick = timeoutTick;
    }


    public void startTimer() {
        _isTimeout = false;
        start();
    }

    public void stopTimer() {
        cancel();
        _tvTime.setText("");
    }

    @Override
    public void onFinish() {
        Log.e(debugTag, "TIMER FINISHED");
        if (!_isTimeout) {
            _isTimeout = true;
            if (_countdownFinished != null) {
                _countdownFinished.countDownFinished();
            }
            start();
        }
        else {
            if ( _timeoutFinished != null) {
                _timeoutFinished.timeoutfinished();
            }
            _isTimeout = false;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (_isTimeout) {
            if ( _timeoutTick != null ) {
                _timeoutTick.timeoutTick();
            }
            _tvStatus.setText(_timeout);
            // Integer division truncates, so 4500 ms left shows as (4).
            _tvTime.setText("(" + millisUntilFinished / 1000 + ")");
        }
        else {
            _tvTime.setText("(" + millisUntilFinished / 1000 + ")");
        }
    }



    // ___interfaces

    public interface onCountdownFinished {
        void countDownFinished();
    }

    public interface onTimeoutTick {
        void timeoutTick();
    }

    public interface onTimeoutFinished {
        void timeoutfinished();
    }
}
