/*
 * Base screen whose onCreate runs a fixed order: inflate the subclass layout from getLayoutRes,
 * find an optional title view, wire an optional back area to onBackPressed, then call initView
 * before initData. Helpers set the title, show toasts and post work to the UI thread.
 */
package com.bralalio.netdisk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 一个简单的基类，显示标题，标题的返回按钮
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 子类重写此方法，返回子类的布局
     */
    protected View createContentLayout() {
        return LayoutInflater.from(this).inflate(getLayoutRes(), null);
    }

    public abstract int getLayoutRes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentLayout());
        titleText = findViewById(R.id.tv_title);


        RelativeLayout reLayout = findViewById(R.id.relayout_back);
        if (null != reLayout) {
            reLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        initView();
        initData();
    }

    protected void runOnUI(Runnable runnable) {
        // Work that arrives after finish or destroy is dropped, so a late callback does not update
        // a closing screen.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        runOnUiThread(runnable);
    }


    public abstract void initView();

    public abstract void initData();

    protected void setTitle(String string) {
        // Null or empty text, or a layout without the title view, leaves the title unchanged.
        if (titleText != null && !TextUtils.isEmpty(string)) {
            titleText.setText(string);
        }
    }

    protected void toastMsg(String msg) {
        runOnUI(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show());
    }
}
