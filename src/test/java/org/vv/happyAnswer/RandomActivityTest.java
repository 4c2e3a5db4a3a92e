/*
 * Robolectric tests of the random quiz. They cover the catalogue list with its select-all check
 * box, the enter button that is enabled only while a catalogue is checked, and the intent that
 * names the chosen files. The quiz built from that intent must show a loading dialog, draw its
 * questions only from the chosen files, and start no round when it is left during loading.
 */
package org.vv.happyAnswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.vv.business.XmlUtils;
import org.vv.vo.Study;

@RunWith(RobolectricTestRunner.class)
public class RandomActivityTest {

    @Test
    public void chosenCataloguesMakeTheQuiz() throws InterruptedException {
        RandomActivity random = MainActivityTest.open(R.id.btn_random, RandomActivity.class);
        ListView list = random.findViewById(R.id.lv_catelog);
        CheckBox all = random.findViewById(R.id.cb);
        // The list shows catalogue names in the order of the catalogue file.
        assertEquals("常识", list.getAdapter().getItem(0));
        assertEquals("历史", list.getAdapter().getItem(2));
        assertFalse(random.btnEnter.isEnabled());
        // A click toggles the row's check, so a second click on row 0 disables enter again.
        list.performItemClick(null, 0, 0);
        assertTrue(random.btnEnter.isEnabled());
        list.performItemClick(null, 0, 0);
        assertFalse(random.btnEnter.isEnabled());
        // Checking the box checks all three rows; unchecking it clears them and disables enter.
        all.setChecked(true);
        assertEquals(3, list.getCheckedItemCount());
        assertTrue(random.btnEnter.isEnabled());
        all.setChecked(false);
        assertFalse(random.btnEnter.isEnabled());

        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        random.btnEnter.performClick();
        Intent intent = shadowOf(random).getNextStartedActivity();
        assertEquals("随机答题", intent.getStringExtra("name"));
        assertTrue(intent.getBooleanExtra("random", false));
        // The chosen files are joined in list order, each followed by a comma, the last one
        // included.
        assertEquals("changshi.xml,lishi.xml,", intent.getStringExtra("fileName"));

        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        // Gives the worker time to read both files and post the result that hides the loading
        // dialog.
        ContentActivityTest.waitFor(1000);
        ProgressDialog progress = content.progressDialog;
        assertTrue(ShadowDialog.getShownDialogs().contains(progress));
        assertEquals(random.getString(R.string.progress_dialog_load_title), shadowOf(progress).getTitle());
        assertFalse(progress.isShowing());
        // Titles from dili.xml, which was not chosen; none may appear in the quiz.
        Set<String> left = new HashSet<String>();
        for (Study study : new XmlUtils(null).read("dili.xml")) {
            left.add(study.getTitle());
        }
        for (Study study : content.list) {
            assertFalse(study.getTitle(), left.contains(study.getTitle()));
        }
        ContentActivityTest.answer(content.findViewById(R.id.rdg_option), content.list.get(content.currentIndex), true);
        assertEquals("答对 1 道题，答错 0 道题", ContentActivityTest.score(content));
        // the next question comes from a worker thread; it must not reach the next test
        ContentActivityTest.waitFor(2200);
    }

    @Test
    public void leavingWhileQuestionsLoadStartsNoRound() throws InterruptedException {
        Intent intent = new Intent().putExtra("name", "随机答题").putExtra("random", true)
                .putExtra("fileName", "changshi.xml,lishi.xml,");
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        // The loading dialog is cancelled and the screen left before the worker posts its
        // questions.
        content.progressDialog.cancel();
        content.findViewById(R.id.btn_back).performClick();
        ContentActivityTest.waitFor(1000);
        // Enough looper time for a started round to run out and show its end dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue));
    }
}
