package com.fenrimex.team.ybyh.utils.listener;

/**
 * The outcome of a share, with the channel (ShareManager.SHARE_*) it went to.
 */
public interface ShareBack {
    /**
     * Each code is the share channel, not a result code.
     */
    void shareSuccess(int code);

    void shareFailed(int code);

    void shareCancle(int code);
}
