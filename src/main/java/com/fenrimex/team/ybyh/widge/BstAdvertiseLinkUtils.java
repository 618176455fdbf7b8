/*
 * Routes a tap on an advertisement to its target: a VIEW intent for a link, or one of three detail
 * screens opened with the item's id. The singleton keeps no state, so each call depends only on
 * its arguments.
 */
package com.fenrimex.team.ybyh.widge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenrimex.team.ybyh.ui.activity.offline.OfflineInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.student.StudentVideoInfoActivity;
import com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity;
import com.fenrimex.team.ybyh.utils.ToastUtil;

/**
 * Follows the link of an advertisement (a home banner). type: 1 a web page at url, 2 a video
 * course, 3 an offline course, 4 a student post (related_id names the item); any other type
 * links nowhere.
 */
public class BstAdvertiseLinkUtils {
    private static final int TYPE_URL = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_OFFLINE = 3;
    private static final int TYPE_STUDENT = 4;

    private static BstAdvertiseLinkUtils instance;

    private BstAdvertiseLinkUtils() {
    }

    public static BstAdvertiseLinkUtils getInstance() {
        if (instance == null) {
            instance = new BstAdvertiseLinkUtils();
        }
        return instance;
    }

    /**
     * relatedId is passed on as a decimal string, for example 42 becomes "42". url is read only
     * for type 1, and relatedId only for types 2 to 4. Any other type matches no case and does
     * nothing.
     */
    public void skipAdvertise(Context context, int type, int relatedId, String url) {
        switch (type) {
            case TYPE_URL:
                // A null or empty url makes the tap do nothing and show no message.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets the activity start even when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showShortToast("无法打开链接");
                }
                break;
            case TYPE_VIDEO:
                VideoInfoActivity.getInstance(context, relatedId + "");
                break;
            case TYPE_OFFLINE:
                OfflineInfoActivity.getInstance(context, relatedId + "");
                break;
            case TYPE_STUDENT:
                StudentVideoInfoActivity.getInstance(context, relatedId + "");
                break;
        }
    }
}
