/*
 * Hosts a two-tab screen that swaps between a finished-downloads list and an in-progress downloads
 * list inside one container, with a back arrow that closes it. Clicks on the two tab labels go to
 * showDownloadedfg or showDownloadingfg, each of which flips the two indicator views, calls
 * switchFragment and then commits the transaction it returns. switchFragment keeps currentFragment
 * as shared state: it adds the target once, hides whichever fragment is current and shows the
 * target, so fragments are hidden rather than destroyed and keep their views between switches.
 */
package com.bralalio.netdisk.downloadinfo;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bralalio.netdisk.BaseActivity;
import com.bralalio.netdisk.R;

public class DownloadActivity extends BaseActivity {
    Fragment currentFragment;
    TextView tvDownloaded;
    TextView tvDownloading;
    ImageView imBack;
    View indicatorDled;
    View indicatorDling;
    /**
     * Both fragments are created once per activity, or taken back after a recreation, and reused
     * on every switch.
     */
    DownloadedFragment downloadedFragment = new DownloadedFragment();
    DownloadingFragment downloadingFragment = new DownloadingFragment();


    /**
     * Builds but does not commit the transaction; both callers commit it. A fragment that is
     * already added is only shown again, so repeated switches never add a second copy to
     * fragment_content.
     */
    private FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (targetFragment != null && !targetFragment.isAdded()) {
            ft.add(R.id.fragment_content, targetFragment);
        }
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        if (targetFragment != null) {
            ft.show(targetFragment);
        }
        currentFragment = targetFragment;
        return ft;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_download;
    }

    @Override
    public void initData() {
        imBack = findViewById(R.id.iv_back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDownloaded = findViewById(R.id.tv_downloaded);
        tvDownloading = findViewById(R.id.tv_downloading);
        tvDownloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadedfg();
            }
        });
        tvDownloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadingfg();
            }
        });
        indicatorDling = findViewById(R.id.view_dling);
        indicatorDled = findViewById(R.id.view_dled);
        // A recreated activity gets its fragments back from the manager: use those, not new ones.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadedFragment) {
                downloadedFragment = (DownloadedFragment) fragment;
            } else if (fragment instanceof DownloadingFragment) {
                downloadingFragment = (DownloadingFragment) fragment;
            }
            // After the loop, currentFragment is the last visible fragment found, so the next
            // switch hides it.
            if (!fragment.isHidden()) {
                currentFragment = fragment;
            }
        }
        // Always opens on the in-progress tab, also after a recreation.
        showDownloadingfg();
    }

    @Override
    public void initView() {
        // Keeps the display awake while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle("下载列表");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showDownloadedfg() {
        indicatorDling.setVisibility(View.INVISIBLE);
        indicatorDled.setVisibility(View.VISIBLE);
        FragmentTransaction ft = switchFragment(downloadedFragment);
        // commitAllowingStateLoss lets a tab click commit even after state has been saved, at the
        // cost of that switch not being restored.
        ft.commitAllowingStateLoss();
    }

    public void showDownloadingfg() {
        indicatorDling.setVisibility(View.VISIBLE);
        indicatorDled.setVisibility(View.INVISIBLE);
        FragmentTransaction ft = switchFragment(downloadingFragment);
        ft.commitAllowingStateLoss();
    }
}
