/*
 * Base for fragments. It inflates getLayoutId, records the host activity as mContext, runs the
 * subclass init, then creates a KProgressHUD. showProgress shows that HUD with a label and also
 * posts a dismissal that runs 15 seconds later.
 */
package com.fenrimex.team.ybyh.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenrimex.team.ybyh.utils.progressutil.KProgressHUD;

public abstract class BaseFragment extends Fragment {
    public Context mContext;
    private Handler handler = new Handler();

    private KProgressHUD hud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // mContext stays null until the view is created, which is why the HUD is created only
        // after this point.
        mContext = this.getActivity();
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before initProgress, so a showProgress call from init creates the HUD itself.
        init(view);
        initProgress();
    }


    public abstract int getLayoutId();
    public abstract void init(View view);

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void initProgress() {
        if (hud == null) {
            hud = KProgressHUD.create(mContext);
        }
    }

    public void showProgress() {
        if (hud == null) {
            hud = KProgressHUD.create(mContext);
        }
        // Only a hidden HUD is shown and scheduled, so repeated calls do not stack timers.
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setLabel("正在加载...").show();

            scheduleDismiss();
        }
    }

    public void showProgress(String msg) {
        if (hud == null) {
            hud = KProgressHUD.create(mContext);
        }
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f)
                    .setLabel(msg).show();

            scheduleDismiss();
        }
    }

    public void closeProgress() {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }

    // 15 秒后自动关闭加载弹窗
    private void scheduleDismiss() {
        // The Handler belongs to the thread that built the fragment, so the dismissal runs there
        // after 15000 ms; closeProgress does not cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 15000);
    }

}
