/*
 * Hosts the navigation drawer whose menu is a WebView, and wires it to the host activity's
 * DrawerLayout and action bar. It hands itself to the host on attach and its WebView after the
 * view is made; the host must be ObneBex. setUp installs an ActionBarDrawerToggle whose callbacks
 * lock the drawer open on opening, add a listener that closes it on a content-area touch, and
 * restore the lock from setMenuLocked on closing. Sliding shifts the content frame instead of
 * dimming it.
 */
package obnebex.com;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obnebex.mobileRadar.R;

public class MenuFragment extends Fragment {
    
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private float lastTranslate = 0.0f;

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Set on the first drawer open of this instance, when it is also stored in the default shared
     * preferences.
     */
    private boolean mUserLearnedDrawer;

    private WebView mMenuWebView;

    private FrameLayout mContentLayout;
    private FrameLayout mFrameLayout;
    /**
     * Read when the drawer closes and while it slides, so a lock applies even before the posted
     * lock-mode change runs.
     */
    private boolean isLocked;

    public MenuFragment() {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        getActionBar().show();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mFrameLayout = (FrameLayout) inflater.inflate(R.layout.fragment_navigation_drawer,
                container, false);

        mMenuWebView = mFrameLayout.findViewById(R.id.menu_webview);

        if (getActivity() instanceof AppCompatActivity) {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                  actionBar.setTitle("");
                  actionBar.setDisplayHomeAsUpEnabled(true);
            }

        }

        return mFrameLayout;
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * False until setUp has run, because mDrawerLayout is null before then.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * on=true arms the close-on-touch listener when the drawer opens; on=false removes it and
     * resets isMenuClosing. Does nothing until setUp has found the content frame.
     */
    public void setListenerForContent(boolean on) {
        if (mContentLayout != null) {
            if (on) {
                // A touch on the content area closes the open menu
                mDrawerLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        if (inViewBounds(mContentLayout, x, y)) {
                            // One touch delivers DOWN, MOVE and UP events; the flag lets only the
                            // first of them call closeMenu.
                            if (!isMenuClosing) {
                                closeMenu();
                                isMenuClosing = true;
                            }
                        }
                        // Returning false leaves the event unconsumed, so normal touch handling
                        // still runs.
                        return false;
                    }
                });
            } else {
                mDrawerLayout.setOnTouchListener(null);
                isMenuClosing = false;
            }
        }
    }

    private boolean isMenuClosing = false;

    /**
     * Turns the view's local drawing rect into screen coordinates to match getRawX/Y. A 1080x1600
     * view at screen (0, 200) gives (0,200)-(1080,1800), so a touch at (500, 300) is inside and
     * (500, 100) is not.
     */
    private boolean inViewBounds(View view, int x, int y) {
        Rect outRect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    /**
     * Called from onViewCreated once drawer_layout is found; it fills the fields that the other
     * drawer methods check for null.
     */
    public void setUp(final int fragmentId, final DrawerLayout drawerLayout, final WebView menuWebView) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mContentLayout = drawerLayout.findViewById(R.id.content_frame);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);

        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    
                mDrawerLayout,
                R.drawable.ic_action_menu_android,             
                R.string.navigation_drawer_open,  
                R.string.navigation_drawer_close  
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive after the fragment is detached, when getActivity()
                // would return null.
                if (!isAdded()) {
                    return;
                }
                setListenerForContent(false);
                getActivity().supportInvalidateOptionsMenu();
                // Returns to the lock set through setMenuLocked: locked closed when isLocked,
                // otherwise swipeable.
                mDrawerLayout.setDrawerLockMode(isLocked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                setListenerForContent(true);

                if (!mUserLearnedDrawer) {

                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
                }
                getActivity().supportInvalidateOptionsMenu();

                // While open, swipes cannot close the drawer, but closeDrawer calls such as
                // closeMenu still do.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Unlocked, the content moves by frame width times offset: a 600 px frame at
                // slideOffset 0.5 shifts it 300 px. When locked, both the shift and the scrim
                // change are skipped.
                if (isLocked) {
                    return;
                }

                // Push the content aside along with the drawer, without dimming it
                mContentLayout.setTranslationX(mFrameLayout.getWidth() * slideOffset);
                mDrawerLayout.setScrimColor(Color.TRANSPARENT);
            }

            @Override
            public void onDrawerStateChanged(final int newState) {
                super.onDrawerStateChanged(newState);
            }
        };

        // Posted so the indicator syncs after the pending layout pass and matches the drawer's
        // restored open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Without this the toggle gets no drawer events and none of the callbacks above run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Posted to the WebView so it can be called from any thread; baseUrl lets relative links in
     * content resolve.
     */
    public void setContent(final String baseUrl, final String content) {
        if (mMenuWebView != null) {
            mMenuWebView.post(new Runnable() {
                @Override
                public void run() {
                    mMenuWebView.loadDataWithBaseURL(baseUrl, content, "text/html", "UTF-8", "");
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up in the activity; without a drawer layout setUp is skipped and the drawer
        // methods stay no-ops.
        DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            setUp(R.id.left_drawer, drawerLayout, mMenuWebView);
        }


        // Hands the menu WebView to the host, which must be ObneBex; any other activity type ends
        // in ClassCastException.
        try {
            ((ObneBex) getActivity()).onMenuViewCreated(mMenuWebView);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    public void toggle(final MenuItem item) {
        if (mDrawerLayout != null) {
            // Acts only when the toggle consumed the item, the home/drawer button, and then opens
            // or closes the drawer from its current state.
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                if (isDrawerOpen()) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        }
    }

    public void closeMenu() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    public void openMenu() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers the fragment with the host before any view exists, so a host that is not
        // ObneBex fails here first.
        try {
            ((ObneBex) activity).onMenuAttached(this);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    public void loadUrl(final String url) {
        // Skipped once the view or activity is gone; runOnUiThread plus post queue the load on the
        // UI thread from any caller.
        if (mMenuWebView != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMenuWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMenuWebView.loadUrl(url);
                        }
                    });
                }
            });
        }
    }

    /**
     * isLocked changes at once; the lock mode and the closing run later on the UI thread, and only
     * after setUp has run.
     */
    public void setMenuLocked(final boolean toLock) {
        isLocked = toLock;
        if (mDrawerLayout != null) {
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (toLock) {

                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        closeMenu();
                    } else {
                        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                    }
                }
            });
        }
    }
}
