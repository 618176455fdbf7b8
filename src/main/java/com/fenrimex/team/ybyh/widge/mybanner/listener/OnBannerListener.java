package com.fenrimex.team.ybyh.widge.mybanner.listener;

/**
 * Told the index (into the images given to the banner) of a tapped page.
 */
public interface OnBannerListener {
    /**
     * position is the 0-based index into the list given to setImages.
     */
    void OnBannerClick(int position);
}
