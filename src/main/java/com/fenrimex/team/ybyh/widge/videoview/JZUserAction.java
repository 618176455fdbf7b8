package com.fenrimex.team.ybyh.widge.videoview;

/** Told about what the user does with a player (Jzvd.setJzUserAction). */
public interface JZUserAction {

    int ON_CLICK_START_ICON = 0;
    int ON_CLICK_PAUSE = 3;
    int ON_CLICK_RESUME = 4;
    int ON_AUTO_COMPLETE = 6;
    int ON_ENTER_FULLSCREEN = 7;
    int ON_QUIT_FULLSCREEN = 8;

    /**
     * type is one of the ON_ constants above; screen is SCREEN_NORMAL or SCREEN_FULLSCREEN of the
     * player.
     */
    void onEvent(int type, Object url, int screen);
}
