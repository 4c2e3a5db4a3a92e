/*
 * Robolectric tests of the catalogue grid and the quiz screen. They drive ContentActivity through
 * its radio options, verdict dialogs, time bar and end dialog, advancing the main looper's clock
 * to run the countdown and sleeping in real time so worker threads can post their results. The
 * static helpers are shared with the other screen tests.
 */
package org.vv.happyAnswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.vv.vo.Study;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    /**
     * Runs every task already due on the main looper without moving its clock, so timed ticks stay
     * pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a worker thread finish, then runs what it posted to the main thread. */
    static void waitFor(long millis) throws InterruptedException {
        // The workers are real threads, so only a real sleep lets them finish; the sleep does not
        // move the looper clock.
        Thread.sleep(millis);
        idle();
    }

    static String score(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_score)).getText().toString();
    }

    /** Taps the right option, or a wrong one, of the question shown. */
    static void answer(RadioGroup options, Study question, boolean right) {
        // Index of the right answer among the options, matched by text.
        int answer = Arrays.asList(question.getOptions()).indexOf(question.getAnswer());
        // (answer + 1) % 4 takes the next option and wraps from the last to the first, so with
        // four options it never hits the right one; a right answer at index 3 taps index 0.
        options.getChildAt(right ? answer : (answer + 1) % 4).performClick();
    }

    @Test
    public void gridShowsEveryCatalogueImageAndOpensItsQuiz() throws InterruptedException {
        CatelogActivity catelog = MainActivityTest.open(R.id.btn_catelog, CatelogActivity.class);
        GridView grid = catelog.findViewById(R.id.gv_catelog);
        assertEquals(3, grid.getAdapter().getCount());
        // Gives the image-loading threads time to finish and their callbacks time to run before
        // the grid cells are checked.
        waitFor(1000);
        for (String image : new String[] {"changshi.png", "dili.png", "lishi.png"}) {
            ImageView cell = grid.findViewWithTag(image);
            // the catalogue images are 180 px wide, the logo that shows until they come 96 px
            assertEquals(image, 180, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());
        }
        // Position 1 is the second catalogue, whose name and file the intent must carry.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(catelog).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("地理", intent.getStringExtra("name"));
        assertEquals("dili.xml", intent.getStringExtra("fileName"));
        catelog.findViewById(R.id.btn_back).performClick();
        assertTrue(catelog.isFinishing());
    }

    @Test
    public void quizScoresAnswersAndRunsTheRound() throws InterruptedException {
        Intent intent = new Intent().putExtra("name", "常识").putExtra("fileName", "changshi.xml");
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        RadioGroup options = content.findViewById(R.id.rdg_option);
        ProgressBar bar = content.findViewById(R.id.pb_time);
        assertEquals("常识", ((TextView) content.findViewById(R.id.tv_app_title)).getText().toString());
        // The bar starts full at 120: five seconds of looper time later take it to 115, and 115
        // more take it to 0.
        assertEquals(120, bar.getProgress());

        answer(options, content.list.get(content.currentIndex), true);
        assertEquals("答对 1 道题，答错 0 道题", score(content));
        Dialog verify = ShadowDialog.getLatestDialog();
        // A right answer leaves the verdict's result line hidden; a wrong one fills it with the
        // right answer.
        assertEquals(View.GONE, verify.findViewById(R.id.tv_result).getVisibility());
        // 2.2 s is enough for the verdict to close and the next question to be shown.
        waitFor(2200);
        assertFalse(verify.isShowing());

        Study question = content.list.get(content.currentIndex);
        assertEquals(question.getTitle(), ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        answer(options, question, false);
        assertEquals("答对 1 道题，答错 1 道题", score(content));
        TextView result = ShadowDialog.getLatestDialog().findViewById(R.id.tv_result);
        assertEquals("正确答案：" + question.getAnswer(), result.getText().toString());
        waitFor(2200);

        // The earlier waits were real sleeps, so the bar is still at 120 here; five seconds of
        // looper time run five ticks, leaving 115.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(115, bar.getProgress());
        // While paused no tick runs, so ten seconds leave the bar at 115; the second tap resumes
        // the count.
        content.findViewById(R.id.pause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(115, bar.getProgress());
        content.findViewById(R.id.pause).performClick();
        // The remaining 115 seconds empty the bar and bring the end dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(115));
        assertEquals(0, bar.getProgress());

        Dialog end = ShadowDialog.getLatestDialog();
        assertNotNull(end.findViewById(R.id.btn_continue));
        // Continue starts a new round: both counts go back to 0 and the bar back to 120.
        end.findViewById(R.id.btn_continue).performClick();
        idle();
        assertEquals("答对 0 道题，答错 0 道题", score(content));
        assertEquals(120, bar.getProgress());
        // Letting that round run out brings the end dialog again, whose back button closes the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_back).performClick();
        assertTrue(content.isFinishing());
    }

    @Test
    public void closingDuringTheVerdictStartsNoTimer() throws InterruptedException {
        Intent intent = new Intent().putExtra("name", "常识").putExtra("fileName", "changshi.xml");
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        answer(content.findViewById(R.id.rdg_option), content.list.get(content.currentIndex), true);
        // Back is tapped while the verdict is still up, before the next question is posted.
        content.findViewById(R.id.btn_back).performClick();
        waitFor(2200);
        // A started timer would end its round within these 120 seconds and show a dialog with a
        // continue button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        // no end dialog on the closed screen
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue));
    }
}
