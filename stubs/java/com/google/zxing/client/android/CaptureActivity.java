/*
 * Stand-in for ZXing's com.google.zxing.client.android.CaptureActivity (the camera QR scanner).
 * There is no camera here: the screen shows a text field that stands in for what the camera reads.
 * OK finishes with RESULT_OK and the String extra "scan_result" (the field's text);
 * Back finishes with RESULT_CANCELED (the Activity default).
 * Views are built in code: the field has id android.R.id.edit, the OK button android.R.id.button1.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    private EditText scanText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);

        TextView hint = new TextView(this);
        hint.setText("扫描内容");
        root.addView(hint);

        scanText = new EditText(this);
        scanText.setId(android.R.id.edit);
        scanText.setSingleLine(true);
        root.addView(scanText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button okButton = new Button(this);
        okButton.setId(android.R.id.button1);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("scan_result", scanText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(okButton);

        setContentView(root);
    }
}
