/*
 * A centered dialog showing a title and a QR code built from a string. setData fills both and,
 * after 200 ms, snapshots the ll_post view into a bitmap. It then binds two save actions, a long
 * press on the poster and a tap on tv_save. Each writes that bitmap as a JPEG under the app's
 * external media folder and asks the media scanner to index it. The saved image is the one
 * captured at snapshot time, so later changes to the view are not in it.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.team.ybyh.ApplicationUtil;
import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.imagepicker.util.Utils;
import com.king.zxing.util.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;

public class StoreCodeDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog dialog;

    private View mView;
    private View ll_post;
    private ImageView iv_code;
    /**
     * Config for snapshot bitmaps. ARGB_8888 keeps an alpha channel, so the transparent erase
     * before drawing has effect.
     */
    private Bitmap.Config bitmap_quality = Bitmap.Config.ARGB_8888;
    /**
     * While false, getMagicDrawingCache redraws on every call, even when the cached bitmap is
     * marked clean.
     */
    private boolean quick_cache = false;
    private TextView tv_save, tv_store_title;

    public StoreCodeDialog(Context context) {
        this.mContext = context;
        initView();
    }


    /**
     * Builds the views only once. The context must be an Activity for the inflater cast.
     */
    private void initView() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_store_code, null);
            dialog.setContentView(mView);
            ll_post = mView.findViewById(R.id.ll_post);
            tv_save = mView.findViewById(R.id.tv_save);
            iv_code = mView.findViewById(R.id.iv_poster);
            mView.findViewById(R.id.fl_close).setOnClickListener(this);
            tv_store_title = mView.findViewById(R.id.tv_store_title);
        }
    }

    public void show() {
        initView();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            // 屏幕宽度
            final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            final int screenWidth = metrics.widthPixels;
            // On a 1080 px wide screen, the dialog is 864 px wide, and its height follows the
            // content.
            lp.width = (int) (screenWidth * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled here. The save actions are bound in setEvent.
        switch (view.getId()) {
            case R.id.fl_close:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }

    /**
     * A null bitmap gives a failure toast and no file. The folder is the first external media dir
     * when storage is mounted; otherwise it is a fixed path built from the package name. File
     * names come from the current time in milliseconds.
     */
    private void savaIvToXc(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        String sdRootPath = "";
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            sdRootPath = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();
        } else {
            sdRootPath = "/mnt/sdcard/Android/media/" + ApplicationUtil.getContext().getPackageName();
        }
        File file = new File(sdRootPath + "/bstimg/");
        if (!file.exists()) {
            // mkdir creates only the last path level, so the parent folder has to exist already.
            file.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File mFile = new File(file, fileName);
        // Any I/O exception is printed and not rethrown, so execution still reaches the broadcast
        // below.
        try {
            if (!mFile.exists()) {
                mFile.createNewFile();
            }
            FileOutputStream isStream = new FileOutputStream(mFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, isStream);
            isStream.flush();
            isStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri = Uri.fromFile(mFile);
        // The file URI is broadcast with ACTION_MEDIA_SCANNER_SCAN_FILE so the gallery indexes the
        // new image.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(mContext, "已保存到本地相册", Toast.LENGTH_LONG).show();
    }

    public void setData(String titleString, String codeString) {
        tv_store_title.setText(titleString);
        // The QR side is 300 dp converted to pixels. The 200 ms delay lets the new text and image
        // lay out before the snapshot. Each call binds fresh listeners holding the new bitmap.
        iv_code.setImageBitmap(CodeUtils.createQRCode(codeString, Utils.dp2px(mContext, 300f), null));
        ll_post.postDelayed(new Runnable() {
            @Override
            public void run() {
                setEvent(getMagicDrawingCache(ll_post));
            }
        }, 200);
    }

    /**
     * Both listeners save the same captured bitmap and then dismiss. The long-press listener
     * returns false, so it does not consume the event.
     */
    private void setEvent(Bitmap bitmap) {
        ll_post.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                savaIvToXc(bitmap);
                if (dialog != null) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savaIvToXc(bitmap);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    //缓存制定的view控件
    @SuppressWarnings("deprecation")
    public Bitmap getMagicDrawingCache(View view) {
        // The bitmap and its dirty flag live as view tags under cacheBitmapKey and
        // cacheBitmapDirtyKey. Repeated calls on the same view therefore reuse one bitmap while
        // the view's size is unchanged.
        Bitmap viewBitmap = (Bitmap) view.getTag(R.id.cacheBitmapKey);
        Boolean drawingCacheDirty = (Boolean) view.getTag(R.id.cacheBitmapDirtyKey);
        // A view with zero size has not been laid out yet. It is measured with UNSPECIFIED specs
        // and laid out at its wanted size, so the bitmap is not 0 by 0.
        if (view.getWidth() + view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = view.getWidth();
        int height = view.getHeight();

        // When the size changes, the old bitmap is recycled and a new one is created and stored;
        // the new one counts as dirty.
        if (viewBitmap == null || viewBitmap.getWidth() != width || viewBitmap.getHeight() != height) {
            if (viewBitmap != null && !viewBitmap.isRecycled()) {
                viewBitmap.recycle();
            }

            viewBitmap = Bitmap.createBitmap(width, height, bitmap_quality);
            view.setTag(R.id.cacheBitmapKey, viewBitmap);
            drawingCacheDirty = true;
        }

        // Because quick_cache is false, this branch always runs. It clears the bitmap to
        // transparent, draws the view into it and marks the cache clean.
        if (drawingCacheDirty || !quick_cache) {
            viewBitmap.eraseColor(mContext.getResources().getColor(android.R.color.transparent));
            Canvas mCanvas = new Canvas(viewBitmap);
            view.draw(mCanvas);
            view.setTag(R.id.cacheBitmapDirtyKey, false);

        }
        return viewBitmap;
    }

    public boolean isEmpty() {
        // True while the title is empty, which is the case before setData is given a non-empty
        // title.
        return TextUtils.isEmpty(tv_store_title.getText().toString());
    }
}
