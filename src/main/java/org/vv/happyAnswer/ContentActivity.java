/*
 * Runs a timed quiz round: questions come from one XML file read directly, or from several
 * comma-separated files read on a background thread, and are shown one at a time as radio options.
 * Every screen change goes through one Handler whose callback switches on message codes for
 * loading progress, round start, next question and timeout. An answer pauses the TimerTool
 * singleton and shows a verdict dialog, and a helper thread posts the next question two seconds
 * later. The timer listener moves the progress bar and posts the timeout, which ends the round
 * with a continue-or-leave dialog.
 */
package org.vv.happyAnswer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import org.vv.business.GDTInterstitialAD;
import org.vv.business.GDTNativeExpress;
import org.vv.business.TimerTool;
import org.vv.business.XmlUtils;
import org.vv.vo.Study;

public class ContentActivity extends Activity {

    //下一题
    private static final int MSG_NEXT_SUBJECT = 0x1000;
    //开始游戏
    private static final int MSG_START_GAME = 0x1001;
    //超时
    private static final int TIME_OUT = 0x1002;
    //准备
    private static final int RANDOM_SUBJECT_START = 0x1003;
    //准备完成
    private static final int RANDOM_SUBJECT_END = 0x1004;
    /**
     * Carries the loader's progress in arg1, which the handler writes into the progress dialog.
     */
    private static final int RANDOM_SUBJECT_UPDATE = 0x1005;
    TextView tvTitle;
    ProgressBar pbTime;
    Button btnBack;
    TextView tvAppTitle;
    RadioGroup rdgOption;
    TextView tvScore;
    /**
     * Position in list of the question on screen; next() sets it and the answer listener reads it
     * back.
     */
    int currentIndex = 0;
    List<Study> list;
    int rightCount;
    int wrongCount;
    /**
     * Passed to the timer as its total and used as the bar's max and starting value, so the bar
     * starts full and follows what timePerTarget reports.
     */
    int totalTime = 120;
    /**
     * Starts true, so taps before the first MSG_START_GAME, such as during loading, are ignored;
     * TIME_OUT sets it true again.
     */
    boolean isEnd = true;
    float density;
    AlertDialog verifyDialog;
    Handler handler = new Handler(new MyHandlerCallback());
    XmlUtils xmlUtils;
    ProgressDialog progressDialog;
    /**
     * Kept in step with the pause icon; MSG_NEXT_SUBJECT reads it to decide whether to restart the
     * timer.
     */
    private boolean pause = false;
    private ImageView ivPause;
    private RadioGroup.OnCheckedChangeListener rdgExamOptionEvent = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (isEnd) {
                return;
            }
            TimerTool.getInstance().pauseTime();
            Study question = list.get(currentIndex);
            // checkedId doubles as the option index because next() gives each radio the id of its
            // position, so options[checkedId] is the chosen text.
            String s = question.getOptions()[checkedId];
            boolean equals = s.equals(question.getAnswer());
            if (equals) {
                rightCount++;
                System.out.println(s);
            } else {
                wrongCount++;
                System.out.println("正确答案：" + question.getAnswer());
            }
            tvScore.setText("答对 " + rightCount + " 道题，答错 " + wrongCount + " 道题");
            // The dialog is kept in a field so MSG_NEXT_SUBJECT can dismiss it when the delay
            // ends.
            verifyDialog = new AlertDialog.Builder(ContentActivity.this, R.style.MyDialog).create();
            verifyDialog.show();
            verifyDialog.setCancelable(false);
            verifyDialog.setCanceledOnTouchOutside(false);
            Window window = verifyDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            //这句设置要在show()之后才起作用
            window.setContentView(R.layout.study_verify_dialog);
            ImageView ivVerify = window.findViewById(R.id.verifyGameBackground);
            TextView tvResult = window.findViewById(R.id.tv_result);
            if (equals) {
                tvResult.setVisibility(View.GONE);
                ivVerify.setImageResource(R.drawable.good_or_tick);
            } else {
                tvResult.setVisibility(View.VISIBLE);
                tvResult.setText("正确答案：" + question.getAnswer());
                ivVerify.setImageResource(R.drawable.error);
            }
            // The two-second wait runs off the main thread; the posted message then runs next()
            // back on the main thread through the handler.
            new Thread(() -> {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(MSG_NEXT_SUBJECT);
            }).start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        ivPause = findViewById(R.id.pause);
        // Toggles between running and paused; pausing also opens an interstitial ad.
        ivPause.setOnClickListener(view -> {
            if (pause) {
                pause = false;
                ivPause.setImageResource(android.R.drawable.ic_media_pause);
                TimerTool.getInstance().startTime();
            } else {
                ivPause.setImageResource(android.R.drawable.ic_media_play);
                pause = true;
                TimerTool.getInstance().pauseTime();
                new GDTInterstitialAD(ContentActivity.this, 1);
            }
        });

        progressDialog = new ProgressDialog(ContentActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(R.string.progress_dialog_load_title);
        // Progress is posted as a message rather than applied here, since reading may happen on
        // the loader thread.
        xmlUtils = new XmlUtils((progress) -> {
            Message message = handler.obtainMessage();
            message.arg1 = progress;
            message.what = RANDOM_SUBJECT_UPDATE;
            handler.sendMessage(message);
        });
        Intent intent = getIntent();
        boolean random = intent.getBooleanExtra("random", false);
        String name = intent.getStringExtra("name");
        String fileName = intent.getStringExtra("fileName");

        tvAppTitle = findViewById(R.id.tv_app_title);
        tvAppTitle.setText(name);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener((view) -> {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
        });
        density = getResources().getDisplayMetrics().density;
        pbTime = findViewById(R.id.pb_time);
        tvScore = findViewById(R.id.tv_score);
        tvTitle = findViewById(R.id.tv_title);
        rdgOption = findViewById(R.id.rdg_option);

        tvScore.setText("答对 " + rightCount + " 道题，答错 " + wrongCount + " 道题");

        rdgOption.setOnCheckedChangeListener(rdgExamOptionEvent);

        // In random mode fileName lists several files, e.g. "a.xml,b.xml,c.xml" sets the dialog
        // max to 3, and each progress value from XmlUtils becomes the bar position.
        if (random) {
            handler.sendEmptyMessage(RANDOM_SUBJECT_START);
            int length = fileName.split(",").length;
            progressDialog.setProgress(0);
            progressDialog.setMax(length);
            new Thread(() -> {
                // RANDOM_SUBJECT_END is sent only after list is assigned, so the round never
                // starts with an unset list.
                list = xmlUtils.read(fileName.split(","));
                handler.sendEmptyMessage(RANDOM_SUBJECT_END);
            }).start();
        } else {
            // A single file is read on the main thread; the start message is queued, so the first
            // question appears after onCreate returns.
            list = xmlUtils.read(fileName);
            handler.sendEmptyMessage(MSG_START_GAME);
        }
        FrameLayout frameLayout = findViewById(R.id.ad_container);
        new GDTNativeExpress().refreshAd(this, frameLayout);
    }

    private void next() {
        // Picks at random with replacement, so questions can repeat; the list must be non-empty
        // because Random.nextInt rejects a bound of zero.
        currentIndex = new Random().nextInt(list.size());
        tvTitle.setText(list.get(currentIndex).getTitle());
        String[] options = list.get(currentIndex).getOptions();
        // Old radios are removed before the new set is added, so the group only holds the current
        // question's options.
        rdgOption.removeAllViews();
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            RadioButton radio = new RadioButton(this);
            radio.setTextColor(0xff663300);
            radio.setText(option);
            radio.setPadding(dip2px(44), dip2px(8), 0, dip2px(8));
            radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            radio.setId(i);
            rdgOption.addView(radio);
        }
    }

    /**
     * Rounds by adding 0.5 before truncating: at density 2.0, 44 dp gives 88.5, stored as 88.
     */
    public int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 88 px at density 2.0 gives 44.5, stored as 44.
     */
    public int px2dip(float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * Continue posts MSG_START_GAME, which zeroes the counts and restarts the timer; back closes
     * the screen.
     */
    private void showEndDialog(String message) {
        AlertDialog dlg = new AlertDialog.Builder(this, R.style.MyDialog).create();
        dlg.show();
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        window.setContentView(R.layout.study_end_dialog);
        ImageButton btnContinue = window.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
                handler.sendEmptyMessage(MSG_START_GAME);
            }
        });
        ImageButton btnBack = window.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentActivity.this.finish();
            }
        });
    }

    /**
     * Posts instead of running the start code directly, so the round begins on a later turn of the
     * handler.
     */
    private void startGame() {
        handler.sendEmptyMessage(MSG_START_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a running round is paused; setting pause keeps MSG_NEXT_SUBJECT from restarting the
        // timer, and onResume leaves it to the player's tap.
        if (!isEnd) {
            TimerTool.getInstance().pauseTime();
            pause = true;
            ivPause.setImageResource(android.R.drawable.ic_media_play);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first key event, so a held back key does not repeat the finish call.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // What the delay and loader threads post after the screen is closed is dropped.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case MSG_NEXT_SUBJECT:
                    // The null check covers a first call before any answer has created the dialog.
                    if (verifyDialog != null && verifyDialog.isShowing()) {
                        verifyDialog.dismiss();
                    }
                    next();
                    // A screen left during the verdict stays paused until the player resumes it.
                    if (!pause) {
                        TimerTool.getInstance().startTime();
                    }
                    break;
                case MSG_START_GAME:
                    isEnd = false;
                    rightCount = 0;
                    wrongCount = 0;
                    tvScore.setText("答对 " + rightCount + " 道题，答错 " + wrongCount + " 道题");
                    next();
                    // The total is set before startTime so each round counts down from the full
                    // value.
                    TimerTool.getInstance().setTotalTime(totalTime);
                    pbTime.setMax(totalTime);
                    pbTime.setProgress(totalTime);
                    // A fresh listener is installed each round; the singleton timer keeps only the
                    // latest one, until onDestroy drops it.
                    TimerTool.getInstance().setTimeListener(new TimerTool.TimeListener() {
                        @Override
                        public void timeout() {
                            handler.sendEmptyMessage(TIME_OUT);
                        }

                        @Override
                        public void timePerTarget(int second) {
                            System.out.println(second);
                            // Called from the timer with the value to show; the bar was given
                            // totalTime as its max at round start.
                            pbTime.setProgress(second);
                        }
                    });
                    TimerTool.getInstance().startTime();
                    pause = false;
                    ivPause.setImageResource(android.R.drawable.ic_media_pause);
                    break;
                case TIME_OUT:
                    // Blocks further answers until continue starts a new round.
                    isEnd = true;
                    showEndDialog("答对 " + rightCount + " 道，答错 " + wrongCount + " 道");
                    break;
                case RANDOM_SUBJECT_START:
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                case RANDOM_SUBJECT_END:
                    // Start is queued, so the dialog is dismissed before the first question of the
                    // round appears.
                    startGame();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case RANDOM_SUBJECT_UPDATE:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.setProgress(msg.arg1);
                    }
                    break;
            }
            return true;
        }
    }
}
