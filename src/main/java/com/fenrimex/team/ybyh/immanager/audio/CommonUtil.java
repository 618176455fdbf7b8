package com.fenrimex.team.ybyh.immanager.audio;

import com.fenrimex.team.ybyh.ApplicationUtil;

import java.io.File;

/**
 * Where a voice message fetched from its URL is kept: the app's cache, under a name made from the
 * URL.
 */
public class CommonUtil {

    private CommonUtil() {

    }

    public static String getSavaAudioPath(String url) {
        File dir = new File(ApplicationUtil.getContext().getCacheDir(), "audio");
        dir.mkdirs();
        // The name is the part after the last '/'. The URL's hash, in hex, goes in front, so two
        // URLs ending in the same name get different files unless their hashes are equal.
        String name = url.substring(url.lastIndexOf('/') + 1);
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + name).getAbsolutePath();
    }

    /**
     * True when the voice message of this URL has been fetched already.
     */
    public static boolean audioFileIsExists(String url) {
        File file = new File(getSavaAudioPath(url));
        // An empty file counts as not yet fetched.
        return file.exists() && file.length() > 0;
    }
}
