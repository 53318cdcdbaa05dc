package kpp057.PMA4Apps;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of intent extra "URL"; extra "TITLE", when given, becomes the title.
 */
public class WebViewPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_page);

        String title = getIntent().getStringExtra("TITLE");
        if (title != null)
            setTitle(title);

        WebView webView = (WebView) findViewById(R.id.webView);
        // links open inside this page instead of an outside browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
