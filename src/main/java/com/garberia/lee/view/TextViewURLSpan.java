/*
 * Clickable span that styles its link text and, when tapped, starts WebViewActivity from the given
 * activity with the link in the "url" extra.
 */
package com.garberia.lee.view;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garberia.lee.base.BaseActivity;
import com.garberia.lee.ui.activity.WebViewActivity;

/**
 * A link in a text: a tap opens it in the app's web page screen. A special link is drawn without
 * underline.
 */
public class TextViewURLSpan extends ClickableSpan {

    private final BaseActivity activity;
    private final String url;
    private final boolean isSpecial;

    public TextViewURLSpan(BaseActivity activity, String url, boolean isSpecial) {
        this.activity = activity;
        this.url = url;
        this.isSpecial = isSpecial;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the link colour and the underline; for special links the underline is then
        // turned off.
        super.updateDrawState(ds);
        ds.setUnderlineText(!isSpecial);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url.startsWith("www.") ? "http://" + url : url);
        activity.startActivity(intent);
    }
}
