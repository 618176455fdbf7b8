/*
 * setData fills the code text and a QR bitmap; show sizes the window to 80% of the screen width.
 * Tapping save draws the poster view into a JPEG in the media directory. A tap on close or save
 * dismisses the dialog, and save writes its file first. Saving needs the poster to be laid out,
 * because it draws at the view's current size.
 */
package com.fenrimex.team.ybyh.widge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.utils.ToastUtil;
import com.king.zxing.util.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The invitation poster: the user's invitation code and a QR code of the invitation link, which
 * can be saved to the gallery.
 */
public class InvitationPostDialog implements View.OnClickListener {
    private final Context mContext;
    private final Dialog mDialog;
    private final View ll_post;
    private final ImageView iv_poster;
    private final TextView tv_code;

    public InvitationPostDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_invitation_post, null);
        mDialog.setContentView(view);
        ll_post = view.findViewById(R.id.ll_post);
        iv_poster = view.findViewById(R.id.iv_poster);
        tv_code = view.findViewById(R.id.tv_code);
        view.findViewById(R.id.fl_close).setOnClickListener(this);
        view.findViewById(R.id.tv_save).setOnClickListener(this);
    }

    /**
     * Fills the poster with the invitation code and the QR code of the link.
     */
    public void setData(String code, String link) {
        // A null code adds nothing after the prefix string.
        tv_code.setText(mContext.getString(R.string.shared_invitation_code) + (code == null ? "" : code));
        // The QR code is 200 dp in pixels; for example 400 px at density 2.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                mContext.getResources().getDisplayMetrics());
        // With an empty link, whatever image was there before stays.
        if (!TextUtils.isEmpty(link)) {
            iv_poster.setImageBitmap(CodeUtils.createQRCode(link, size, null));
        }
    }

    /**
     * True while the poster has not been filled by setData yet.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(tv_code.getText().toString());
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            // Removes the decor view's default padding so that the whole window width goes to the
            // content.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // For example, a screen 1080 px wide gives an 864 px wide window.
            lp.width = (int) (dm.widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_save) {
            savePoster();
        }
        // Both buttons close the dialog; savePoster has already run synchronously by this point.
        mDialog.dismiss();
    }

    private void savePoster() {
        // A view that has not been laid out has zero size, and createBitmap would throw on it, so
        // the save is refused with a toast.
        if (ll_post.getWidth() == 0 || ll_post.getHeight() == 0) {
            ToastUtil.showShortToast("保存失败");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(ll_post.getWidth(), ll_post.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first so that transparent parts come out white, since JPEG has no
        // alpha.
        canvas.drawColor(Color.WHITE);
        ll_post.draw(canvas);
        // Entries of getExternalMediaDirs can be null when that storage is unavailable; the app's
        // private files directory is used then.
        File[] dirs = mContext.getExternalMediaDirs();
        File dir = new File(dirs.length > 0 && dirs[0] != null ? dirs[0] : mContext.getFilesDir(), "bstimg");
        // The mkdirs result is ignored; a failure here shows up as the exception when the file is
        // opened below.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            ToastUtil.showShortToast("保存失败");
            return;
        }
        // Asks the media scanner to index the new file so that gallery apps list it.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtil.showShortToast("已保存到本地相册");
    }
}
