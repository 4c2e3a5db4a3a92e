/*
 * Lets the player pick one or more catalogs from XmlUtils.load() in a multiple-choice list, then
 * starts ContentActivity in random mode over them. The enter button stays disabled until at least
 * one row is checked. Row clicks rescan the checked positions, and the select-all box checks or
 * clears every row and sets the button directly. Enter joins the chosen catalogs' file names into
 * one comma-separated string.
 */
package org.vv.happyAnswer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.List;

import org.vv.business.GDTBanner;
import org.vv.business.XmlUtils;
import org.vv.vo.Catelog;

public class RandomActivity extends Activity {

    Button btnBack;
    Button btnEnter;
    CheckBox cb;
    ListView lvCatelog;
    List<Catelog> list;
    XmlUtils xmlUtils;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random);

        // No progress callback is passed; load() below runs synchronously on the main thread.
        xmlUtils = new XmlUtils(null);

        btnBack = findViewById(R.id.btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                RandomActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            }
        });
        cb = findViewById(R.id.cb);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Rows checked through setItemChecked do not fire the item click listener, so the
                // button is enabled or disabled here. With an empty list the button is left as it
                // was.
                if (isChecked) {
                    for (int i = 0; i < list.size(); i++) {
                        lvCatelog.setItemChecked(i, true);
                        btnEnter.setEnabled(true);
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        lvCatelog.setItemChecked(i, false);
                        btnEnter.setEnabled(false);
                    }
                }
            }
        });

        btnEnter = findViewById(R.id.btn_enter);
        btnEnter.setEnabled(false);
        lvCatelog = findViewById(R.id.lv_catelog);

        lvCatelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Scans positions 0..size-1 and enables the button at the first checked row; if
                // none is checked it is disabled. Positions never set read as false from
                // SparseBooleanArray.
                SparseBooleanArray checkedItemPositions = lvCatelog.getCheckedItemPositions();
                for (int i = 0; i < list.size(); i++) {
                    if (checkedItemPositions.get(i)) {
                        btnEnter.setEnabled(true);
                        return;
                    }
                }
                btnEnter.setEnabled(false);
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray checkedItemPositions = lvCatelog.getCheckedItemPositions();
                StringBuffer stringBuffer = new StringBuffer();
                // Example: with rows 0 and 2 checked and file names a and c, the result is a,c,
                // with a trailing comma.
                for (int i = 0; i < list.size(); i++) {

                    Catelog catelog = list.get(i);
                    if (checkedItemPositions.get(i)) {
                        stringBuffer.append(catelog.getFileName()).append(",");
                    }
                }

                Intent intent = new Intent(RandomActivity.this, ContentActivity.class);
                intent.putExtra("name", "随机答题");
                intent.putExtra("random", true);
                intent.putExtra("fileName", stringBuffer.toString());
                startActivity(intent);
            }
        });


        list = xmlUtils.load();

        // Row labels are the catalog names in list order, so a row position is also the list index
        // the enter button uses.
        String[] catelogName = new String[list.size()];
        for (int i = 0; i < catelogName.length; i++) {
            catelogName[i] = list.get(i).getName();
        }

        ArrayAdapter catelogAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, catelogName);


        lvCatelog.setAdapter(catelogAdapter);

        // Multiple choice mode makes getCheckedItemPositions track each row; the multiple_choice
        // row layout draws the check marks.
        lvCatelog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);//CHOICE_MODE_SINGLE单选样式，SINGLE，NONE，MULTIPLE
        new GDTBanner(this);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Behaves like the back button, closing with the slide-right animation. Only the first key
        // event counts, and returning true skips the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            RandomActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
