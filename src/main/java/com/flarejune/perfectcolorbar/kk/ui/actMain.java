package com.flarejune.perfectcolorbar.kk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.flarejune.perfectcolorbar.kk.R;

import unnamed.BlacklistFragment;
import unnamed.ColourSettingsFragment;
import unnamed.ExitRunnable;
import unnamed.FragmentItem;
import unnamed.FragmentStackActivity;

/**
 * The settings app's launcher activity: the settings screen, from which the blacklist is pushed.
 */
public class actMain extends FragmentStackActivity {
    private static actMain current;

    /**
     * True once the last started settings activity has finished, so the process may end.
     */
    public static boolean shouldExit() {
        return current == null || current.isFinishing();
    }

    @Override
    public FragmentItem[] buildFragmentItems() {
        return new FragmentItem[]{
                new FragmentItem(this, ColourSettingsFragment.class, R.string.app_name),
                new FragmentItem(this, BlacklistFragment.class, R.string.blackListTitle)};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setContentView(R.layout.actmain);
        if (savedInstanceState == null) {
            showFragment(ColourSettingsFragment.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the settings ends the process, so the next start reads the files afresh.
        if (isFinishing()) {
            new Handler(Looper.getMainLooper()).post(new ExitRunnable(this));
        }
    }
}
