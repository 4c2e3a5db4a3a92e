/*
 * Robolectric tests of the challenge mode. After the start dialog has loaded 20 questions and
 * Start is pressed, each question gets 20 seconds; five right answers in a row win, and one wrong
 * answer or a timeout loses. The end dialog's image shows the verdict, and tapping it closes the
 * screen.
 */
package org.vv.happyAnswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    /** Opens the challenge from the menu, waits for its questions and presses Start. */
    private static FinalActivity start() throws InterruptedException {
        FinalActivity challenge = MainActivityTest.open(R.id.btn_final, FinalActivity.class);
        // Taken before waiting, as the start dialog is shown while the questions are still
        // loading.
        Dialog startDialog = ShadowDialog.getLatestDialog();
        ContentActivityTest.waitFor(1000);
        assertEquals(20, challenge.list.size());
        assertEquals("Loading... 1", ((TextView) startDialog.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(View.VISIBLE, startDialog.findViewById(R.id.btn_start).getVisibility());
        startDialog.findViewById(R.id.btn_start).performClick();
        ContentActivityTest.idle();
        // Each question begins with 20 seconds on the label.
        assertEquals("20", challenge.tvTime.getText().toString());
        return challenge;
    }

    private static void answer(FinalActivity challenge, boolean right) {
        ContentActivityTest.answer(challenge.rdgOption, challenge.list.get(challenge.currentIndex), right);
    }

    private static void assertEndImage(FinalActivity challenge, int image) {
        ImageView verdict = ShadowDialog.getLatestDialog().findViewById(R.id.verifyGameBackground);
        assertEquals(image, shadowOf(verdict.getDrawable()).getCreatedFromResId());
        verdict.performClick();
        assertTrue(challenge.isFinishing());
    }

    @Test
    public void fiveRightAnswersWin() throws InterruptedException {
        FinalActivity challenge = start();
        for (int right = 1; right < 5; right++) {
            // Five seconds of looper time take the label from 20 to 15; after the answer and its
            // verdict it is back at 20 for the next question.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("15", challenge.tvTime.getText().toString());
            answer(challenge, true);
            // The rating bar counts the right answers so far, one star each.
            assertEquals(right, (int) challenge.ratingBar.getRating());
            ContentActivityTest.waitFor(2200);
            assertEquals("20", challenge.tvTime.getText().toString());
        }
        // The fifth right answer ends the game at once with the success image, with no verdict
        // wait before it.
        answer(challenge, true);
        assertEndImage(challenge, R.drawable.success);
    }

    @Test
    public void aWrongAnswerOrTheTimeLoses() throws InterruptedException {
        FinalActivity challenge = start();
        answer(challenge, false);
        assertEndImage(challenge, R.drawable.failure);

        // A second start runs on a fresh MainActivity and challenge screen.
        challenge = start();
        // Without an answer, 20 seconds empty the bar and lose the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(0, challenge.pbTime.getProgress());
        assertEndImage(challenge, R.drawable.failure);
    }
}
