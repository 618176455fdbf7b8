/*
 * Wraps only the share data of one course video, read through getShareData.
 */
package com.fenrimex.team.ybyh.ui.bean.video;

import com.fenrimex.team.ybyh.ui.bean.ShareBean;

/**
 * 单个课程视频的分享信息（/course/singleVideo）
 */
public class SingleVideoBean {

    private ShareBean shareData;

    public ShareBean getShareData() {
        return shareData;
    }
}
