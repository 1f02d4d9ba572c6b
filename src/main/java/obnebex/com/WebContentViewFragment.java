/*
 * Holds the one web view that shows the content page and hands it to the ObneBex activity, which
 * then feeds it pages through setContent and loadUrl. The activity hears of the fragment on attach
 * and of the web view once the view exists. Until onCreateView has run, both loaders drop their
 * request without doing anything.
 */
package obnebex.com;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obnebex.mobileRadar.R;

public class WebContentViewFragment extends Fragment {

    private WebView mContentWebView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mContentWebView = (WebView) inflater.inflate(R.layout.fragment_metal_radar, container, false);
        return mContentWebView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ObneBex) getActivity()).onContentViewCreated(mContentWebView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((ObneBex) activity).onContentAttached(this);
    }

    public void setContent(final String baseUrl, final String content) {
        if (mContentWebView != null) {
            // Posting onto the web view's own queue runs the load on the main thread, whichever
            // thread calls setContent.
            mContentWebView.post(new Runnable() {
                @Override
                public void run() {
                    mContentWebView.loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", "");
                }
            });
        }
    }

    public void loadUrl(final String url) {
        // This check also needs the activity, because the load is run through runOnUiThread rather
        // than through the view.
        if (mContentWebView != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContentWebView.loadUrl(url);
                }
            });
        }
    }
}
