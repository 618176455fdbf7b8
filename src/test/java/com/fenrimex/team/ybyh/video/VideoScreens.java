package com.fenrimex.team.ybyh.video;

import android.content.Intent;
import android.view.ViewGroup;

import com.fenrimex.team.ybyh.R;
import com.fenrimex.team.ybyh.TestSupport;
import com.fenrimex.team.ybyh.ui.activity.video.VideoInfoActivity;
import com.fenrimex.team.ybyh.widge.videoview.SmallVideoJzvd;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Opens the course details as the app does and reads them; closes what a test opened. */
final class VideoScreens {
    /**
     * Static, so closeAll reaches every screen that any test opened.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private VideoScreens() {
    }

    /** The details of a course, once the course and its lessons have been shown. */
    static VideoInfoActivity open(String courseId) {
        // Every lesson is a 5-minute video to the media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        // The course id goes in the "video_id" extra.
        Intent intent = new Intent().putExtra("video_id", courseId);
        ActivityController<VideoInfoActivity> controller = Robolectric.buildActivity(VideoInfoActivity.class, intent).setup();
        opened.add(controller);
        VideoInfoActivity activity = controller.get();
        // Callers read the lesson count and the title right away, so this waits until both are
        // filled.
        TestSupport.waitUntil(() -> TestSupport.text(activity, R.id.tv_class_num).length() > 0 && TestSupport.text(activity, R.id.tv_course_title).length() > 0);
        return activity;
    }

    /** Ends the screens opened, and so their players (the player is one for the whole app). */
    static void closeAll() {
        // Runs each screen through pause, stop and destroy, as leaving it would, so its player
        // stops.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
    }

    /** The url of the lesson the player holds. */
    static String playing(VideoInfoActivity activity) {
        ViewGroup frame = activity.findViewById(R.id.video_fm);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof SmallVideoJzvd) {
                // String.valueOf turns a null url into the text "null".
                return String.valueOf(((SmallVideoJzvd) frame.getChildAt(i)).jzDataSource.getCurrentUrl());
            }
        }
        // Null when the frame holds no player view.
        return null;
    }
}
