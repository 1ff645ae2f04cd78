package com.sybetec.paiqian.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sybetec.paiqian.client.R;

/**
 * Shows KEY_LOAD_URL under a title bar with KEY_TITLE; the back button shows only when
 * KEY_SHOW_BACK is true and closes the activity.
 */
public class WebFragment extends BaseFragment {
    private WebView vWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web, container, false);
        // Arguments are required, because without them the reads below throw NullPointerException.
        Bundle args = getArguments();
        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(args.getString("KEY_TITLE"));
        View vBack = findViewById(R.id.vBack);
        // getBoolean defaults to false, so a missing KEY_SHOW_BACK hides the button.
        vBack.setVisibility(args.getBoolean("KEY_SHOW_BACK") ? View.VISIBLE : View.GONE);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes the whole activity, not just one step of the page's history.
                getActivity().finish();
            }
        });
        vWebView = findViewById(R.id.vWebView);
        // Links open inside the page, so that back can walk its history.
        vWebView.setWebViewClient(new WebViewClient());
        vWebView.loadUrl(args.getString("KEY_LOAD_URL"));
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // True tells the caller the press was used by the page history. False lets the activity
        // handle back, so the second press in MainActivityTest finishes it.
        if (vWebView.canGoBack()) {
            vWebView.goBack();
            return true;
        }
        return false;
    }
}
