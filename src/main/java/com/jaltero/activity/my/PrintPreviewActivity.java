package com.jaltero.activity.my;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.print.PrintHelper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaltero.bean.Item;
import com.jaltero.newcore.R;

/**
 * Label preview of a scanned product: name, code, attribute values and quantity beside the QR code
 * of the label (codeType and codeId). 打印 hands the label to the system print service.
 */
public class PrintPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_preview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Item item = getIntent().getParcelableExtra("productItem");
        ((TextView) findViewById(R.id.print_name)).setText(item == null ? "" : item.getName());
        ((TextView) findViewById(R.id.print_code)).setText(item == null ? "" : item.getCode());
        ((TextView) findViewById(R.id.print_attrs)).setText(getIntent().getStringExtra("attrs"));
        String quantity = getIntent().getStringExtra("quantity");
        ((TextView) findViewById(R.id.print_quantity)).setText(quantity == null ? "" : "数量：" + quantity);
        final String content = getIntent().getStringExtra("codeType") + ":" + getIntent().getStringExtra("codeId");
        ((ImageView) findViewById(R.id.print_qr)).setImageBitmap(qrCode(content, 240));
        findViewById(R.id.print_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View label = findViewById(R.id.print_label);
                Bitmap bitmap = Bitmap.createBitmap(Math.max(label.getWidth(), 1), Math.max(label.getHeight(), 1), Bitmap.Config.ARGB_8888);
                label.draw(new android.graphics.Canvas(bitmap));
                new PrintHelper(PrintPreviewActivity.this).printBitmap(content, bitmap);
            }
        });
    }

    private static Bitmap qrCode(String content, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            bitmap.eraseColor(Color.WHITE);
        }
        return bitmap;
    }
}
