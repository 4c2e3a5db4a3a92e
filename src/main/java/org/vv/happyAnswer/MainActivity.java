/*
 * Wires the four main-menu buttons to their screens and shows the first-start consent dialog until
 * a flag in the "config" preferences is set. The dialog's listener stores that flag on agreement,
 * finishes the activity on refusal, and opens UserProtocolActivity for either text. Every menu
 * screen opens through open(), which adds the slide-left transition; the protocol screens open
 * without it.
 */
package org.vv.happyAnswer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mirevik.protocal.UserAgreeFirstDialog;
import com.mirevik.protocal.UserProtocolActivity;

/**
 * The start: the four entries of the main menu, and the consent dialog on the first start.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_catelog).setOnClickListener(view -> open(CatelogActivity.class));
        findViewById(R.id.btn_random).setOnClickListener(view -> open(RandomActivity.class));
        findViewById(R.id.btn_final).setOnClickListener(view -> open(FinalActivity.class));
        findViewById(R.id.btn_info).setOnClickListener(view -> open(InfoMenuActivity.class));

        SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
        // The flag defaults to false, so the dialog comes back on every start until agree() stores
        // true; refuse() stores nothing, so a refused start asks again next time.
        if (!preferences.getBoolean("agreed", false)) {
            // With these arguments the dialog, as MainActivityTest checks, hides its camera,
            // record and storage rows and shows the no-permission tip.
            UserAgreeFirstDialog dialog = UserAgreeFirstDialog.newInstance(getString(R.string.app_name), false, false, false);
            dialog.setListener(new UserAgreeFirstDialog.IListener() {
                @Override
                public void agree() {
                    // apply() writes to disk in the background, but the in-memory preferences read
                    // true at once, so a new MainActivity in the same process skips the dialog.
                    preferences.edit().putBoolean("agreed", true).apply();
                }

                @Override
                public void refuse() {
                    finish();
                }

                @Override
                public void showAgreement() {
                    showProtocol(true);
                }

                @Override
                public void showSafe() {
                    showProtocol(false);
                }
            });
            dialog.show(getSupportFragmentManager(), "agreement");
        }
    }

    private void open(Class<?> activity) {
        startActivity(new Intent(this, activity));
        // Called right after startActivity so it sets the transition of that start;
        // MainActivityTest checks the enter animation.
        overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
    }

    private void showProtocol(boolean isAgreement) {
        Intent intent = new Intent(this, UserProtocolActivity.class);
        intent.putExtra("isAgreement", isAgreement);
        startActivity(intent);
    }
}
