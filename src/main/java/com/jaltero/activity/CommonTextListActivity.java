/*
 * Reads the title and the textList extra in onCreate, then adds one text_line_item row per string
 * to the container in list order; the toolbar's navigation button closes the screen.
 */
package com.jaltero.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.newcore.R;

import java.util.List;

/**
 * Shows a list of texts one per line under a title, e.g. the QC items a record failed.
 * Extras: title, textList.
 */
public class CommonTextListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_text_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<String> texts = getIntent().getStringArrayListExtra("textList");
        LinearLayout container = findViewById(R.id.text_container);
        // Without a textList extra the list is null and the screen shows only its title.
        if (texts != null) {
            for (String text : texts) {
                // Inflating with the container as parent but not attaching gives the row the
                // container's layout params before addView; the row layout's root must be a
                // TextView for the cast.
                TextView line = (TextView) LayoutInflater.from(this).inflate(R.layout.text_line_item, container, false);
                line.setText(text);
                container.addView(line);
            }
        }
    }
}
