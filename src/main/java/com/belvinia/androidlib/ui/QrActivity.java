/*
 * Shows a QR code built from the intent's QrDataStr, with a title and optional OK and Cancel
 * buttons set from extras. It reports the user's choice through a ResultReceiver when the activity
 * is destroyed. OK, Cancel and a touch on the image each set resultCode and finish, and onDestroy
 * sends it unless the activity is only being recreated. Instances with a non-empty Source are kept
 * in a static map under that key until onDestroy.
 */
package com.belvinia.androidlib.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.HashMap;

import resources.R;

public class QrActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Shared by all instances. A second activity with the same Source replaces the first one's
     * entry, and whichever of them is destroyed first removes the key.
     */
    private static HashMap<String, QrActivity> activities = new HashMap<>();
    private Button okButton;
    private Button cancelButton;
    private String source;

    // 100 - результат ещё не выбран
    private int resultCode = 100;
    private final int qrSize = 500;

    public void onButtonCancelClick(View v) {
        resultCode = RESULT_CANCELED;
        finish();
    }

    public void onButtonOkClick(View v) {
        resultCode = RESULT_OK;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity closes without OK, Cancel or a touch, for example by the back key, the
        // receiver gets 100.
        resultCode = 100;

        setContentView(R.layout.activity_qr);

        final Intent aIntent = getIntent();

        String resStr = aIntent.getStringExtra("QrTitleStr");
        setTitle(resStr != null ? resStr : "");

        okButton = findViewById(R.id.button_ok);
        cancelButton = findViewById(R.id.button_cancel);
        resStr = aIntent.getStringExtra("ButtonOkTitle");
        if (resStr != null)
            okButton.setText(resStr);
        resStr = aIntent.getStringExtra("ButtonCancelTitle");
        if (resStr != null)
            cancelButton.setText(resStr);
        // Each button stays hidden unless its Visible extra is true.
        okButton.setVisibility(aIntent.getBooleanExtra("ButtonOkVisible", false) ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(aIntent.getBooleanExtra("ButtonCancelVisible", false) ? View.VISIBLE : View.GONE);
        source = aIntent.getStringExtra("Source");
        if (source == null)
            source = "";

        if (source.length() > 0)
            activities.put(source, this);

        ((ImageView) findViewById(R.id.qr_image)).setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch event on the image, even the first down event, cancels.
                resultCode = RESULT_CANCELED;
                finish();
                return true;
            }
        } );

        ImageView img = findViewById(R.id.qr_image);
        // Rendered at 500 by 500 pixels; when the bitmap is null, the image view keeps whatever
        // the layout gave it.
        Bitmap bitmap = QrBitmapGenerator.generateQrBitmap(aIntent.getStringExtra("QrDataStr"), qrSize, qrSize);
        if (bitmap != null)
            img.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The starter must supply a ResultReceiver under "QrActivityListener". A recreation after a
        // configuration change sends no result, as the QR stays on screen.
        ResultReceiver receiver = getIntent().getParcelableExtra( "QrActivityListener" );
        if (!isChangingConfigurations())
            receiver.send( resultCode, new Bundle() );
        // With an empty Source nothing was stored, so removing the empty key changes nothing.
        activities.remove(source);
    }
}
