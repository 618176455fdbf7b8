package com.fenrimex.team.ybyh.widge.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji tags ("[微笑]") in text and their images. The images are plain placeholders: a coloured
 * circle with the tag's first character.
 */
public class MoonUtils {

    /** The known tags, in the order the emoji panel shows them. */
    static final String[] EMOJI_TAGS = {"[微笑]", "[撇嘴]", "[色]", "[发呆]", "[得意]", "[流泪]", "[害羞]",
            "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]",
            "[抓狂]", "[吐]", "[偷笑]"};
    /**
     * Tag i gets colour i % 5, so the sixth tag (index 5) repeats the first colour.
     */
    private static final int[] COLORS = {0xFFFFC429, 0xFFFF8A65, 0xFF4FC3F7, 0xFF81C784, 0xFFBA68C8};
    /**
     * Matches a bracket with 1 to 4 characters inside and no nested bracket. E.g. "[微笑]" matches
     * but "[]" does not. Unknown tags that match get no image.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");
    /** Size in dp of an emoji image at scale 1. */
    private static final float BASE_SIZE_DP = 32f;

    /**
     * The text with each known tag shown as its emoji image, scaled by scale and aligned in the
     * line by align (an ImageSpan alignment: 0 bottom, 1 baseline, 2 centre).
     */
    public static SpannableString makeSpannableStringTags(Context context, String value, float scale, int align) {
        // Null gives an empty string.
        SpannableString ss = new SpannableString(value == null ? "" : value);
        replaceEmoticons(context, ss, 0, ss.length(), scale, align);
        return ss;
    }

    /** Shows the known tags in text[start, start + count) as emoji images. */
    static void replaceEmoticons(Context context, Spannable text, int start, int count, float scale, int align) {
        // The matcher runs on the slice, so its offsets are shifted by start before the span is
        // set.
        Matcher matcher = TAG_PATTERN.matcher(text.subSequence(start, start + count));
        while (matcher.find()) {
            Drawable drawable = getEmotDrawable(context, matcher.group(), scale);
            if (drawable != null) {
                // Exclusive on both ends, so text typed right before or after the tag is not drawn
                // as part of the image.
                text.setSpan(new ImageSpan(drawable, align), start + matcher.start(), start + matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * The position of tag in EMOJI_TAGS, or -1 when it is not one of them.
     */
    static int indexOf(String tag) {
        for (int i = 0; i < EMOJI_TAGS.length; i++) {
            if (EMOJI_TAGS[i].equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    /** The image of tag at the given scale, or null when the tag is not an emoji. */
    static Drawable getEmotDrawable(Context context, String tag, float scale) {
        int index = indexOf(tag);
        if (index < 0) {
            return null;
        }
        // The character after "[" is drawn, and every known tag has one.
        Drawable drawable = new EmojiDrawable(tag.substring(1, 2), COLORS[index % COLORS.length]);
        // 32dp × density × scale, so at density 2 and scale 1 the image is 64 px.
        int size = Math.round(BASE_SIZE_DP * context.getResources().getDisplayMetrics().density * scale);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /** A placeholder emoji: a coloured circle with one character on it. */
    private static class EmojiDrawable extends Drawable {
        private final String text;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(String text, int color) {
            this.text = text;
            circlePaint.setColor(color);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float radius = Math.min(b.width(), b.height()) / 2f;
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, circlePaint);
            // Text size equals the radius, so the character takes about half the circle.
            textPaint.setTextSize(radius);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative and descent positive, so moving the baseline down by half their
            // sum centres the glyph vertically.
            canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (fm.ascent + fm.descent) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // Only the circle takes the filter, and the character stays white.
            circlePaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the circle are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
