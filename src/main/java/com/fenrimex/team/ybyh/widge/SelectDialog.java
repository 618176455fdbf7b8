/*
 * A Dialog subclass that lists the names in a ListView. A tap on an item goes to the listener and
 * then closes the sheet. show places the window through CommonDialog.layoutAtBottom. dismiss skips
 * closing while the Activity is finishing.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.CommonDialog;

import java.util.List;

/**
 * A bottom sheet listing choices; tapping one tells the listener and closes the sheet.
 */
public class SelectDialog extends Dialog {
    private final Activity mActivity;
    private final SelectDialogListener mListener;
    private final List<String> mNames;

    /**
     * Receives the ListView's raw callback arguments; position indexes the names list passed to
     * the constructor.
     */
    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        mActivity = activity;
        mListener = listener;
        mNames = names;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_select, null);
        setContentView(view);
        ListView listView = view.findViewById(R.id.lv_select);
        // Each entry's text goes into tv_name of item_select_dialog.
        listView.setAdapter(new ArrayAdapter<>(activity, R.layout.item_select_dialog, R.id.tv_name, mNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A null listener is allowed; the tap then only closes the sheet.
                if (mListener != null) {
                    mListener.onItemClick(parent, v, position, id);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        CommonDialog.layoutAtBottom(getWindow(), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        // Both the item tap and the cancel tap go through this override, so neither closes the
        // sheet on a finishing Activity.
        if (!mActivity.isFinishing()) {
            super.dismiss();
        }
    }
}
