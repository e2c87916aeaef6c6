/*
 * Shows where downloads are stored and lets the user change that folder or toggle the
 * useDefaultPath flag, both kept through SpUtils. The path text is read back from storage on start
 * and again whenever PathSelectPop reports a confirmed change.
 */
package com.bralalio.netdisk.setting;

import static com.bralalio.netdisk.Constant.basePath;
import static com.bralalio.netdisk.Constant.defaultPath;
import static com.bralalio.netdisk.Constant.pathKey;
import static com.bralalio.netdisk.Constant.useDefaultPath;

import android.widget.CheckBox;
import android.widget.TextView;

import com.bralalio.base.utils.SpUtils;
import com.bralalio.netdisk.BaseActivity;
import com.bralalio.netdisk.R;

/**
 * Shows the download folder, changes it with PathSelectPop and sets whether downloads start
 * without asking for a folder.
 */
public class PathSettingActivity extends BaseActivity {
    TextView tvPath;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_path_setting;
    }

    @Override
    public void initView() {
        setTitle("存储路径");
        tvPath = findViewById(R.id.tv_path);
        findViewById(R.id.btn_change).setOnClickListener(view -> {
            // Each tap creates a fresh popup, which opens at the folder stored at that moment.
            PathSelectPop pathSelectPop = new PathSelectPop(this);
            pathSelectPop.show(tvPath);
            pathSelectPop.setListener(this::showPath);
        });
        CheckBox checkBox = findViewById(R.id.checkbox_default_path);
        // Stored as a Boolean that defaults to false, so the box stays unchecked until the user
        // ticks it.
        checkBox.setChecked((Boolean) SpUtils.get(this, useDefaultPath, false));
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> SpUtils.put(this, useDefaultPath, b));
    }

    @Override
    public void initData() {
        showPath();
    }

    void showPath() {
        // Reads storage rather than the popup, so the text shows what was saved; defaultPath is
        // used when nothing is stored.
        tvPath.setText(((String) SpUtils.get(this, pathKey, defaultPath)).replace(basePath, "内部存储"));
    }
}
