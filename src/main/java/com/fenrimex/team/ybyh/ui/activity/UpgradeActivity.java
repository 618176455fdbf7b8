/*
 * Shows an upgrade prompt filled from the Beta upgrade info, with the new-feature text and cancel
 * and confirm buttons. Confirm posts a DownloadAppBean on the default EventBus and closes, leaving
 * the download to whichever subscriber receives it. updateBtn maps the strategy task's status to
 * the confirm label or the progress bar; setup calls it once with hasFinished false, and being
 * public it can be called again as the status changes. When upgradeType is 2 the back key is
 * swallowed, so only the buttons leave the screen.
 */
package com.fenrimex.team.ybyh.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.ui.base.BaseActivity;
import com.fenrimex.team.ybyh.ui.event.DownloadAppBean;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadTask;

import org.greenrobot.eventbus.EventBus;

/*
 * 描述：更新提醒界面
 */
public class UpgradeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_update_info;
    private View tvCancel;
    private TextView tvConfirm;
    private ProgressBar pb_upload;
    private int updateType;


    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        // initView must come first, because updateBtn and getUpgradeData both write to the views
        // it looks up.
        initView();
        initListener();
        getUpgradeData();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        updateBtn(Beta.getStrategyTask(), false);
    }

    /**
     * 初始化view
     */
    private void initView() {
        tv_update_info = findViewById(R.id.tv_update_info);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        pb_upload = findViewById(R.id.pb_upload);
    }

    /**
     * 初始化数据
     */
    private void getUpgradeData() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // Kept so that onKeyDown can block the back key for type 2.
        updateType = upgradeInfo.upgradeType;
        tv_update_info.setText(upgradeInfo.newFeature);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:    //取消
                finish();
                break;
            case R.id.tv_confirm:   //更新
                // The screen closes right after posting; it does not wait for any download.
                EventBus.getDefault().post(new DownloadAppBean());
                finish();
                break;
        }
    }

    //按钮显示以及状态封装
    public void updateBtn(DownloadTask task, boolean hasFinished) {
        switch (task.getStatus()) {
            case DownloadTask.INIT:
                break;
            case DownloadTask.COMPLETE:
                tvConfirm.setText("安装");
                // With hasFinished false, as in the setup call, a completed task only relabels the
                // button to install; true also closes the screen.
                if (hasFinished) {
                    finish();
                }
                break;
            case DownloadTask.DOWNLOADING:
                // Saved length over total length, times 100, truncated. For example, 512 of 2048
                // gives 25. A total of 0 gives Infinity, which casts to Integer.MAX_VALUE and is
                // capped to 100, or NaN when saved is also 0, which casts to 0.
                int progress = (int) (((double) task.getSavedLength() / (double) task.getTotalLength()) * 100);
                // Values above 100 can arise when saved exceeds total, so they are clamped.
                if (progress < 100) {
                    pb_upload.setProgress(progress);
                } else {
                    pb_upload.setProgress(100);
                }
                break;
            case DownloadTask.PAUSED:
                tvConfirm.setText("继续下载");
                break;
            case DownloadTask.FAILED:
                //下载失败
                break;
            case DownloadTask.DELETED:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked only for upgradeType 2; other keys and other types fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && updateType == 2) {
            return true;//不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);//继续执行父类其他点击事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_upgrade;
    }

}
