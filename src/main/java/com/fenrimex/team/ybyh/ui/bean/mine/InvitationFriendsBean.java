/*
 * Groups invitation data: two strings plus a ShareDownloadBean and a ShareBean, each read and
 * written through plain accessors with no checks.
 */
package com.fenrimex.team.ybyh.ui.bean.mine;

import com.fenrimex.team.ybyh.ui.bean.ShareBean;
import com.fenrimex.team.ybyh.ui.bean.ShareDownloadBean;

//  邀请
public class InvitationFriendsBean {
    // 分享下载
    private String link,spread_code;
    /**
     * Kept apart from shareData; either may be null while the other is set, since nothing links
     * them.
     */
    private ShareDownloadBean downloadData;
    private ShareBean shareData;

    public ShareDownloadBean getDownloadData() {
        return downloadData;
    }

    public void setDownloadData(ShareDownloadBean downloadData) {
        this.downloadData = downloadData;
    }

    public ShareBean getShareData() {
        return shareData;
    }

    public void setShareData(ShareBean shareData) {
        this.shareData = shareData;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Returns spread_code as stored, which is null until setSpread_code runs.
     */
    public String getSpread_code() {
        return spread_code;
    }

    public void setSpread_code(String spread_code) {
        this.spread_code = spread_code;
    }
}
