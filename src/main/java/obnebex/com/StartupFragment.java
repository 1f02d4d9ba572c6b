/*
 * Shows the loading screen with two retry buttons: one calls the activity's refresh and appears on
 * network failures, the other calls update and appears when the version check failed. The activity
 * picks which button is visible through setFailed, setInitFailed and setRefreshing, and is told
 * once the buttons are wired so it can start loading.
 */
package obnebex.com;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnebex.mobileRadar.R;

public class StartupFragment extends Fragment {

    private FrameLayout refreshButton;
    private FrameLayout initButton;

    public static StartupFragment newInstance() {
        return new StartupFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshButton = view.findViewById(R.id.loading_failed);
        initButton = view.findViewById(R.id.init_failed);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while offline does nothing and leaves the button visible; when connected,
                // the button hides while loading is retried.
                if (((ObneBex) getActivity()).hasConnection()) {
                    ((ObneBex) getActivity()).refresh();
                    refreshButton.setVisibility(View.GONE);
                }

            }
        });

        initButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ObneBex) getActivity()).update();
                initButton.setVisibility(View.GONE);
            }
        });
        ((ObneBex) getActivity()).onStartUpFragmentCreated();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_startup, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * Does nothing before onViewCreated has found the buttons; the change is posted to the view's
     * queue, so callers on other threads can use it.
     */
    public void setFailed() {
        if (initButton != null && refreshButton != null) {
            initButton.post(new Runnable() {
                @Override
                public void run() {
                    refreshButton.setVisibility(View.VISIBLE);
                    initButton.setVisibility(View.GONE);

                }
            });
        }
    }

    public void setInitFailed() {
        if (initButton != null && refreshButton != null) {
            initButton.post(new Runnable() {
                @Override
                public void run() {
                    initButton.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Hides both buttons while a refresh runs.
     */
    public void setRefreshing() {
        if (initButton != null && refreshButton != null) {
            initButton.post(new Runnable() {
                @Override
                public void run() {
                    initButton.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.GONE);

                }
            });
        }
    }
}
