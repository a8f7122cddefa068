package com.jaltero.activity.customer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltero.bean.AttachInfo;
import com.jaltero.ncui.photoView.PhotosGalleryActivity;
import com.jaltero.ncui.photoView.entitity.ImageItem;
import com.jaltero.newcore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of a record by name; a tap opens them in the gallery at that one.
 * Extra: attachFiles (a list of AttachInfo).
 */
public class ShowAttachInfoActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_attach_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<AttachInfo> files = (List<AttachInfo>) getIntent().getSerializableExtra("attachFiles");
        final ArrayList<ImageItem> images = new ArrayList<>();
        if (files != null) {
            for (AttachInfo file : files) {
                images.add(new ImageItem(file.getType(), file.getName(), file.getUrl()));
            }
        }
        LinearLayout container = findViewById(R.id.attach_container);
        findViewById(R.id.empty_text).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < images.size(); i++) {
            TextView line = (TextView) LayoutInflater.from(this).inflate(R.layout.text_line_item, container, false);
            line.setText(images.get(i).getName());
            final int index = i;
            line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(PhotosGalleryActivity.Companion.newIntent(ShowAttachInfoActivity.this, images, index));
                }
            });
            container.addView(line);
        }
    }
}
