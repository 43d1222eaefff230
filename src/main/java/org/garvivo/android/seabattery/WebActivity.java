/*
 * Takes the title and address from intent extras, sets the title, and loads the address into a
 * WebView built in code. JavaScript stays off, which is the WebView default.
 */
package org.garvivo.android.seabattery;

import android.os.Bundle;
import android.webkit.WebView;

/** Shows extra_url under the title extra_url_title. */
public class WebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("extra_url_title"));

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }
}
