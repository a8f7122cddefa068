/*
 * Reads the title, text and hint extras once in onCreate and puts them into a toolbar and one text
 * view; the toolbar's navigation button closes the screen.
 */
package com.jaltero.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.jaltero.newcore.R;

/**
 * Shows one text under a title, e.g. a task's guidance; with no text the hint is shown instead.
 * Extras: title, text, hint.
 */
public class CommonTextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_text);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String text = getIntent().getStringExtra("text");
        TextView textView = findViewById(R.id.text);
        // Text made only of spaces counts as empty, so "  " shows the hint; without a hint extra
        // the view stays empty.
        if (text == null || text.trim().isEmpty()) {
            textView.setText(getIntent().getStringExtra("hint"));
        } else {
            textView.setText(text);
        }
    }
}
