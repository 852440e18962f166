/*
 * Inflates a shared alert layout into this RelativeLayout and, once initData is called, fills in
 * its title, tip text and two button labels. Both constructors only inflate. The child views are
 * looked up and filled in initUI, so callers must call initData before touching firstButton or
 * closeButton, which stay null until then. The first button is shown or removed by a flag, while
 * the close button is always made visible.
 */
package com.zenredex.mojing.global.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.mojing.R;

public class AlertLayout extends RelativeLayout {

    private Context context;

    private String title = "提示";
    private String tip = "";
    private boolean showFirstButton = false;
    private String firstButtonTitle = "";
    private String closeButtonTitle = "关闭";

    /**
     * Public so the hosting screen can attach click listeners, but only after initData has
     * assigned them.
     */
    public RelativeLayout firstButton, closeButton;

    private TextView alertTitle, alertTip, firstButtonText, closeButtonText;

    public AlertLayout(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_global_alert, this);
    }

    public AlertLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_global_alert, this);
    }

    /**
     * Stores the five values and pushes them into the views right away. Calling it again finds the
     * views again and overwrites the texts and the first button's visibility.
     */
    public void initData(String title, String tip, boolean showFirstButton, String firstButtonTitle, String closeButtonTitle) {
        this.title = title;
        this.tip = tip;
        this.showFirstButton = showFirstButton;
        this.firstButtonTitle = firstButtonTitle;
        this.closeButtonTitle = closeButtonTitle;
        initUI();
    }

    private void initUI() {
        alertTitle = (TextView) findViewById(R.id.alertTitle);
        alertTitle.setText(title);
        alertTip = (TextView) findViewById(R.id.alertTip);
        alertTip.setText(tip);
        firstButton = (RelativeLayout) findViewById(R.id.firstButton);
        // GONE rather than INVISIBLE, so a hidden first button takes up no space in the layout.
        firstButton.setVisibility(showFirstButton ? View.VISIBLE : View.GONE);
        firstButtonText = (TextView) findViewById(R.id.firstButtonText);
        firstButtonText.setText(firstButtonTitle);
        closeButton = (RelativeLayout) findViewById(R.id.closeButton);
        closeButton.setVisibility(View.VISIBLE);
        closeButtonText = (TextView) findViewById(R.id.closeButtonText);
        closeButtonText.setText(closeButtonTitle);
    }
}
