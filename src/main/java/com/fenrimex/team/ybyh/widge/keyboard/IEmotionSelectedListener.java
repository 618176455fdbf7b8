package com.fenrimex.team.ybyh.widge.keyboard;

/** Told what the user picks in an EmotionLayout. */
public interface IEmotionSelectedListener {

    /** An emoji was picked; key is its tag, e.g. "[微笑]", already put into the attached EditText. */
    void onEmojiSelected(String key);

    /** A sticker was picked (the panel offers emoji only, so it is not called for now). */
    void onStickerSelected(String categoryName, String stickerName, String stickerBitmapPath);
}
