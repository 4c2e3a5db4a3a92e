/*
 * Shows an information screen whose text comes from the raw about resource, with two buttons that
 * open UserProtocolActivity, passing isAgreement as true for one and false for the other.
 */
package org.vv.happyAnswer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirevik.protocal.UserProtocolActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class InfoMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_menu);

        TextView textView = findViewById(R.id.tv_info);
        textView.setText(readAbout(R.raw.about));
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InfoMenuActivity.this, UserProtocolActivity.class);
                intent.putExtra("isAgreement", true);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_safe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InfoMenuActivity.this, UserProtocolActivity.class);
                intent.putExtra("isAgreement", false);
                startActivity(intent);
            }
        });


    }

    /**
     * Reads the raw resource as UTF-8 line by line and appends the system line separator after
     * each line, because readLine strips line endings, so the result ends with a separator. On an
     * IOException it returns the text read so far, possibly empty. The reader is closed in finally
     * whether or not reading failed.
     */
    private String readAbout(int resId) {
        StringBuilder sb = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(resId), "utf-8"));
            String line = "";

            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append(System.getProperty("line.separator"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

}
