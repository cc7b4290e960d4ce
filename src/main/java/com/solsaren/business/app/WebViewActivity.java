package com.solsaren.business.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ApiClient;

import com.pksenterprises.partner.R;

/**
 * Shows the page given in the "url" extra (mapped like every API URL), titled by the "name" extra
 * when there is one.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Left package-visible; the tests read the last loaded URL through it.
     */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        ImageView backImage = findViewById(R.id.back_img);
        TextView titleView = findViewById(R.id.title);
        webView = findViewById(R.id.webview);

        String name = getIntent().getStringExtra("name");
        if (name != null) {
            titleView.setText(name);
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra the WebView stays blank.
        if (url != null) {
            webView.loadUrl(ApiClient.mapUrl(url));
        }
    }
}
