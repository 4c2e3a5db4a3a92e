/*
 * Robolectric tests of the main menu, the first-start consent dialog, the about screen and
 * UserProtocolActivity. The static helpers start MainActivity with consent already stored and open
 * any menu screen the way a tap does, and the other screen tests reuse them. The consent checks
 * cover its title, the hidden permission rows, the links to both protocol texts, that agreeing is
 * remembered across starts, and that refusing finishes the activity.
 */
package org.vv.happyAnswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mirevik.protocal.UserAgreeFirstDialog;
import com.mirevik.protocal.UserProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app with the consent already given, as every start after the first. */
    static MainActivity startAgreed() {
        // commit() stores the flag synchronously, so onCreate reads true and shows no dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("agreed", true).commit();
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Taps a button of the main menu and starts the screen that it asked for. */
    static <T extends Activity> T open(int buttonId, Class<T> screen) {
        MainActivity main = startAgreed();
        main.findViewById(buttonId).performClick();
        // Robolectric records started intents instead of starting them; the next one is the one
        // the tap asked for.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Confirms that open() set the slide-in transition for this start.
        assertEquals(R.anim.view_move_left_show, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        // The screen is built from the recorded intent and taken through its lifecycle, so its
        // extras reach it as in the app.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static UserAgreeFirstDialog consentDialog(MainActivity main) {
        // The dialog is added by a fragment transaction that runs only when the main looper idles;
        // after dismissal the lookup gives null.
        shadowOf(Looper.getMainLooper()).idle();
        return (UserAgreeFirstDialog) main.getSupportFragmentManager().findFragmentByTag("agreement");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertOpensProtocol(Activity from, boolean isAgreement) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), intent.getComponent().getClassName());
        UserProtocolActivity protocol = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
        // One helper covers both texts, picking the expected title and content resources by the
        // flag.
        int title = isAgreement ? R.string.pro_user_agreement : R.string.pro_privacy_policy;
        int content = isAgreement ? R.string.pro_user_agreement_content : R.string.pro_privacy_policy_content;
        assertEquals(protocol.getString(title), text(protocol, R.id.tv_title));
        assertEquals(protocol.getString(content), text(protocol, R.id.tv_content));
    }

    @Test
    public void firstStartAsksForConsentOnce() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View view = consentDialog(main).getView();
        assertEquals("欢迎使用快乐答题", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.permission_camera).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.permission_record).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.permission_storage).getVisibility());
        assertEquals(main.getString(R.string.pro_no_permission_tip),
                ((TextView) view.findViewById(R.id.tv_permission_intro)).getText().toString());
        view.findViewById(R.id.tv_agreement).performClick();
        assertOpensProtocol(main, true);
        view.findViewById(R.id.tv_safe).performClick();
        assertOpensProtocol(main, false);

        view.findViewById(R.id.btn_agree).performClick();
        // Agreeing dismisses the dialog without finishing the screen.
        assertNull(consentDialog(main));
        assertFalse(main.isFinishing());
        // A second start reads the stored flag and shows no dialog.
        assertNull(consentDialog(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void refusingConsentClosesTheApp() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        consentDialog(main).getView().findViewById(R.id.btn_refuse).performClick();
        // Refusing finishes the activity itself.
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuStartsEveryScreen() {
        // Each call starts a fresh MainActivity, taps one button and checks the screen and its
        // transition.
        open(R.id.btn_catelog, CatelogActivity.class);
        open(R.id.btn_random, RandomActivity.class);
        open(R.id.btn_final, FinalActivity.class);
        open(R.id.btn_info, InfoMenuActivity.class);
    }

    @Test
    public void aboutShowsItsTextAndBothProtocols() {
        InfoMenuActivity info = open(R.id.btn_info, InfoMenuActivity.class);
        assertTrue(text(info, R.id.tv_info).contains("2.40"));
        // On the about screen the agree button opens the user agreement and the safe button the
        // privacy policy.
        info.findViewById(R.id.btn_agree).performClick();
        assertOpensProtocol(info, true);
        info.findViewById(R.id.btn_safe).performClick();
        assertOpensProtocol(info, false);
    }
}
