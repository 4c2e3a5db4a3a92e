/*
 * Runs a timed quiz round: it loads the question list on a background thread while a start dialog
 * shows load progress, then asks randomly picked questions one at a time against a countdown.
 * Every step goes through one Handler on the main thread. The loader, the two-second delay thread
 * and the TimerTool listener only post message codes, and handleMessage does all view work. The
 * start button posts MSG_START_GAME, a right answer below five posts MSG_NEXT_SUBJECT after a
 * pause, and a timeout posts TIME_OUT. isEnd gates the answer listener, and pause is shared by the
 * pause button, onPause and MSG_NEXT_SUBJECT so that a paused clock is not restarted by the next
 * question.
 */
package org.vv.happyAnswer;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import org.vv.business.GDTInterstitialAD;
import org.vv.business.TimerTool;
import org.vv.business.XmlUtils;
import org.vv.vo.Study;

public class FinalActivity extends Activity {
    /**
     * Message codes handled by MyHandlerCallback: the first three drive the round, the
     * RANDOM_SUBJECT ones the loading phase and TIME_UPDATE the countdown display.
     */
    private final static int MSG_NEXT_SUBJECT = 0x1000;
    private final static int MSG_START_GAME = 0x1001;
    private final static int TIME_OUT = 0x1002;
    private final static int RANDOM_SUBJECT_START = 0x1003;

    private final static int RANDOM_SUBJECT_END = 0x1004;
    /**
     * arg1 carries the progress value reported to the XmlUtils callback.
     */
    private final static int RANDOM_SUBJECT_UPDATE = 0x1005;
    /**
     * arg1 carries the time value TimerTool passes to timePerTarget.
     */
    private final static int TIME_UPDATE = 0x1006;


    float density;
    XmlUtils xmlUtils;

    Button btnStart;
    Button btnBack;

    TextView tvTitle;
    TextView tvProgress;
    TextView tvAppTitle;
    TextView tvTime;

    ProgressBar pbTime;

    AlertDialog verifyDialog;
    /**
     * Countdown length handed to TimerTool and also used as the progress bar's maximum and
     * starting value.
     */
    int totalTime = 20;
    /**
     * True while the player has paused the clock; MSG_NEXT_SUBJECT reads it to decide whether to
     * restart the timer.
     */
    private boolean pause = false;
    /**
     * Starts true so option taps are ignored until MSG_START_GAME clears it; TIME_OUT sets it
     * again.
     */
    boolean isEnd = true;
    /**
     * Index into list of the question on screen; the answer listener reads it and next() replaces
     * it.
     */
    int currentIndex = 0;
    /**
     * Built while the activity is constructed on the main thread, so its callback runs there
     * whichever thread posts.
     */
    Handler handler = new Handler(new MyHandlerCallback()); //必须的，如果是多个线程，传递数据
    int rightCount;
    int wrongCount;
    /**
     * Assigned by the loader thread in onCreate; it is read only after RANDOM_SUBJECT_END has
     * revealed the start button and a round begins.
     */
    List<Study> list;
    RatingBar ratingBar;
    private ImageView ivPause;
    RadioGroup rdgOption;
    /**
     * One more than the number of catalogs from load(); the loading text is this value minus the
     * reported progress.
     */
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);


        // The callback only posts RANDOM_SUBJECT_UPDATE with the progress in arg1, so the progress
        // TextView is changed in handleMessage on the main thread whichever thread reports.
        xmlUtils = new XmlUtils(progress -> {
            Message msg = handler.obtainMessage();
            msg.arg1 = progress;
            msg.what = RANDOM_SUBJECT_UPDATE;
            handler.sendMessage(msg);
        });

        ivPause = findViewById(R.id.pause);

        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing stops TimerTool, shows the play icon and constructs a GDTInterstitialAD;
                // resuming restarts the timer and shows the pause icon.
                if (pause) {
                    pause = false;
                    ivPause.setImageResource(android.R.drawable.ic_media_pause);
                    TimerTool.getInstance().startTime();
                } else {
                    ivPause.setImageResource(android.R.drawable.ic_media_play);
                    pause = true;
                    TimerTool.getInstance().pauseTime();
                    new GDTInterstitialAD(FinalActivity.this, 1);
                }
            }
        });

        ratingBar = findViewById(R.id.ratingBar);


        tvAppTitle = findViewById(R.id.tv_app_title);
        tvAppTitle.setText(R.string.final_activity_title);

        tvTime = findViewById(R.id.tv_time);
        tvTime.setText(totalTime + "");

        btnBack = findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                FinalActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);

            }
        });

        // Screen density that dip2px uses for the option button padding.
        density = getResources().getDisplayMetrics().density;

        pbTime = findViewById(R.id.pb_time);


        tvTitle = findViewById(R.id.tv_title);
        rdgOption = findViewById(R.id.rdg_option);

        // Each check fires this listener with the button's id, and next() makes that id equal to
        // the option's index.
        rdgOption.setOnCheckedChangeListener(rdgExamOptionEvent);

        // Queued before the loader thread starts, so showStartAlert creates btnStart and
        // tvProgress before any RANDOM_SUBJECT_UPDATE or RANDOM_SUBJECT_END message uses them.
        handler.sendEmptyMessage(RANDOM_SUBJECT_START);
        // Example: ten catalogs give a count of 11, so a reported progress of 3 shows Loading...
        // 8.
        count = xmlUtils.load().size() + 1;

        // readFinal runs off the main thread, and END is sent only after list is assigned. The
        // start button appears only when END arrives.
        new Thread(() -> {
            list = xmlUtils.readFinal();
            handler.sendEmptyMessage(RANDOM_SUBJECT_END);
        }).start();

    }


    private RadioGroup.OnCheckedChangeListener rdgExamOptionEvent = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Ignores checks outside a running round, for example after TIME_OUT.
            if (isEnd) return;
            // The clock stays stopped while the verdict dialog is up; MSG_NEXT_SUBJECT restarts
            // it.
            TimerTool.getInstance().pauseTime();
            Study study = list.get(currentIndex);
            // checkedId works as an index only because next() gives each RadioButton its position
            // as its id; ids outside 0..n-1 would index past the array.
            String option = study.getOptions()[checkedId];
            boolean isRight = false;
            // The chosen option's text must equal the stored answer string exactly.
            if (option.equals(study.getAnswer())) {
                isRight = true;
                rightCount++;
                System.out.println(option);

            } else {
                wrongCount++;
            }


            // show() comes before setContentView because AlertDialog installs its own content when
            // first shown, and the custom layout then replaces it. The dialog cannot be cancelled,
            // so on a win or a wrong answer the image tap is the only way out.
            verifyDialog = new AlertDialog.Builder(FinalActivity.this, R.style.MyDialog).create();
            verifyDialog.show();
            verifyDialog.setCancelable(false);
            verifyDialog.setCanceledOnTouchOutside(false);
            Window window = verifyDialog.getWindow();
            window.setContentView(R.layout.study_verify_dialog);
            ImageView ivVerify = window.findViewById(R.id.verifyGameBackground);

            TextView tvResult = window.findViewById(R.id.tv_result);

            tvResult.setVisibility(View.GONE);

            if (isRight) {
                // The rating shows the number of right answers so far.
                ratingBar.setRating(rightCount);
                // Five right answers end the round: the success image closes the screen on tap,
                // and no next question is scheduled.
                if (rightCount >= 5) {
                    ivVerify.setImageResource(R.drawable.success);
                    ivVerify.setOnClickListener(view -> finish());
                    return;

                } else {
                    ivVerify.setImageResource(R.drawable.good_or_tick);

                }
                // The thread sleeps two seconds so the tick stays visible, then MSG_NEXT_SUBJECT
                // dismisses it and shows another question.
                new Thread(() -> {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(MSG_NEXT_SUBJECT);
                }).start();

            } else {
                // A single wrong answer ends the round; tapping the image closes the screen.
                ivVerify.setImageResource(R.drawable.failure);
                ivVerify.setOnClickListener(view -> finish());

            }
        }
    };


    private void next() {

        // The generator is seeded from the clock on each call, and nothing records earlier picks,
        // so the same question can come up again.
        Random random = new Random(System.currentTimeMillis());

        // nextInt(size) gives 0..size-1; an empty list would throw here.
        currentIndex = random.nextInt(list.size());
        tvTitle.setText(list.get(currentIndex).getTitle());
        String[] options = list.get(currentIndex).getOptions();

        // The old buttons are removed so their ids do not clash with the new 0..n-1 ids.
        rdgOption.removeAllViews();
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            RadioButton rdb = new RadioButton(FinalActivity.this);
            rdb.setTextColor(0xff663300);
            rdb.setText(option);
            // Example at density 1.5: 44dp gives 66px of left padding, and 8dp gives 13px at the
            // top and bottom.
            rdb.setPadding(dip2px(44), dip2px(8), 0, dip2px(8));
            rdb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            rdb.setId(i);//很关键，一定要加
            rdgOption.addView(rdb);
        }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 8dp at density 1.5 is 12.5,
     * which becomes 13.
     */
    public int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 13px at density 1.5 is 8.67, and adding 0.5 then
     * truncating gives 9.
     */
    public int px2dip(float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }


    /**
     * Continue closes the dialog and posts MSG_START_GAME, which resets the counts and begins a
     * new round; the back button finishes the screen.
     */
    private void showEndDialog(String msg) {
        AlertDialog endDialog = new AlertDialog.Builder(FinalActivity.this, R.style.MyDialog).create();
        endDialog.show();
        endDialog.setCancelable(false);
        endDialog.setCanceledOnTouchOutside(false);
        Window window = endDialog.getWindow();
        window.setContentView(R.layout.study_end_dialog);
        ImageButton btnContinue = window.findViewById(R.id.btn_continue);

        btnContinue.setOnClickListener(view -> {
            endDialog.cancel();
            handler.sendEmptyMessage(MSG_START_GAME);

        });

        ImageButton btnBack = window.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Posts instead of calling, so the round starts on the handler's next turn, after the start
     * dialog's click handler has returned.
     */
    private void startGame() {
        handler.sendEmptyMessage(MSG_START_GAME);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Only a running round is paused. Setting pause keeps MSG_NEXT_SUBJECT from restarting the
        // clock, and the play icon leaves the player to resume it by hand.
        if (!isEnd) {
            TimerTool.getInstance().pauseTime();
            pause = true;
            ivPause.setImageResource(android.R.drawable.ic_media_play);
            new GDTInterstitialAD(this, 1);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is a singleton; its listener would otherwise keep this screen alive.
        TimerTool.getInstance().setTimeListener(null);
    }

    /**
     * Single dispatcher for every message code; timer, loader and delay events reach the views
     * only through this method.
     */
    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // What the delay and loader threads post after the screen is closed is dropped.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case MSG_NEXT_SUBJECT:

                    // verifyDialog is null until the first verdict, and it is dismissed only while
                    // it is still showing.
                    if (null != verifyDialog && verifyDialog.isShowing()) {
                        verifyDialog.dismiss();
                    }
                    // The clock is stopped and given totalTime again, and the bar and label are
                    // reset to it, before the next question appears.
                    TimerTool.getInstance().pauseTime();
                    TimerTool.getInstance().setTotalTime(totalTime);

                    pbTime.setMax(totalTime);
                    pbTime.setProgress(totalTime);

                    tvTime.setText(totalTime + "");

                    // The listener is installed again for each question; both callbacks only post,
                    // so the bar and label change in handleMessage.
                    TimerTool.getInstance().setTimeListener(new TimerTool.TimeListener() {
                        @Override
                        public void timeout() {
                            handler.sendEmptyMessage(TIME_OUT);
                        }

                        @Override
                        public void timePerTarget(int time) {
                            Message msg = handler.obtainMessage();
                            msg.what = TIME_UPDATE;
                            msg.arg1 = time;
                            handler.sendMessage(msg);

                        }
                    });
                    // A screen left during the verdict stays paused until the player resumes it.
                    if (!pause) {
                        TimerTool.getInstance().startTime();
                    }

                    next();

                    break;
                case MSG_START_GAME:
                    // Clearing isEnd enables the answer listener; the counts restart from zero for
                    // each round.
                    isEnd = false;


                    rightCount = 0;
                    wrongCount = 0;
                    // next() runs before the timer starts, so the first question is on screen when
                    // counting begins.
                    next();
                    TimerTool.getInstance().setTotalTime(totalTime);
                    pbTime.setMax(totalTime);
                    pbTime.setProgress(totalTime);
                    tvTime.setText(totalTime + "");

                    TimerTool.getInstance().setTimeListener(new TimerTool.TimeListener() {
                        @Override
                        public void timeout() {
                            handler.sendEmptyMessage(TIME_OUT);
                        }

                        @Override
                        public void timePerTarget(int time) {
                            Message msg = handler.obtainMessage();
                            msg.what = TIME_UPDATE;
                            msg.arg1 = time;
                            handler.sendMessage(msg);

                        }
                    });
                    // Unlike MSG_NEXT_SUBJECT, this starts the clock whatever pause holds and then
                    // clears it, so a new round always begins running.
                    TimerTool.getInstance().startTime();
                    pause = false;
                    ivPause.setImageResource(android.R.drawable.ic_media_pause);

                    break;
                case TIME_OUT:
                    // Setting isEnd makes later option taps be ignored; the failure image's only
                    // action closes the screen.
                    isEnd = true;
                    verifyDialog = new AlertDialog.Builder(FinalActivity.this, R.style.MyDialog).create();
                    verifyDialog.show();
                    verifyDialog.setCancelable(false);
                    verifyDialog.setCanceledOnTouchOutside(false);
                    Window window = verifyDialog.getWindow();
                    window.setContentView(R.layout.study_verify_dialog);
                    ImageView ivFail = window.findViewById(R.id.verifyGameBackground);
                    ivFail.setImageResource(R.drawable.failure);
                    ivFail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();

                        }
                    });
                    break;
                case RANDOM_SUBJECT_START:
                    showStartAlert();
                    break;

                case RANDOM_SUBJECT_END:
                    // The start button is revealed only once list is loaded, so next() never runs
                    // on a null list.
                    btnStart.setVisibility(View.VISIBLE);
                    tvProgress.setVisibility(View.GONE);
                    break;
                case RANDOM_SUBJECT_UPDATE:
                    tvProgress.setText("Loading... " + (count - msg.arg1));
                    break;

                case TIME_UPDATE:
                    int time = msg.arg1;
                    // arg1 is the time TimerTool reported; with a maximum of 20, a value of 5
                    // shows the bar a quarter full.
                    pbTime.setProgress(time);

                    tvTime.setText(time + "");

                    break;
            }

            return true;
        }
    }


    /**
     * Builds the start dialog, which cannot be cancelled, and keeps its start button and progress
     * text in fields for the RANDOM_SUBJECT handlers. The button stays hidden until loading ends.
     */
    private void showStartAlert() {

        AlertDialog dialog = new AlertDialog.Builder(FinalActivity.this, R.style.MyDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.final_start_dialog);
        btnStart = window.findViewById(R.id.btn_start);
        btnStart.setVisibility(View.GONE);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                startGame();

            }
        });
        tvProgress = window.findViewById(R.id.tv_progress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press without key repeat closes the screen with the slide-right animation.
        // Returning true skips the default back handling; held-key repeats fall through to it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            FinalActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
