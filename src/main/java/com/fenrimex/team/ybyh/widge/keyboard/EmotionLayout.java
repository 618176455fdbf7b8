/*
 * Emoji keyboard panel: a grid whose cells are the emoji tags in MoonUtils order plus one trailing
 * delete cell. A tap on an emoji writes its tag into the attached EditText over the current
 * selection, turns the inserted tag into an image span and then tells the listener. A tap on the
 * delete cell removes one character, or one whole known tag, before the cursor. attachEditText and
 * setEmotionSelectedListener may be called in any order or not at all, and a missing target is
 * just skipped.
 */
package com.fenrimex.team.ybyh.widge.keyboard;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.ybyh.R;

/**
 * The emoji panel: a grid of the emoji and a delete cell. A picked emoji's tag goes into the
 * attached EditText at the cursor (shown as its image) and to the IEmotionSelectedListener; delete
 * removes the tag or character before the cursor. The bar below holds the emoji tab and the add and
 * setting entries, which setEmotionAddVisiable / setEmotionSettingVisiable show or hide.
 */
public class EmotionLayout extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Inserted tags are drawn at 0.6 of the base emoji size, e.g. 32dp × 0.6 ≈ 19dp, so they fit a
     * line of typed text; 2 is the centre alignment by MoonUtils' own note.
     */
    private static final float EDIT_SCALE = 0.6f;
    private static final int EDIT_ALIGN = 2;

    private EditText mMessageEditText;
    private IEmotionSelectedListener mEmotionSelectedListener;
    private final View mAddView;
    private final View mSettingView;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The inflated layout must provide el_grid, el_add and el_setting, because the final
        // fields below are looked up right after inflating.
        inflate(context, R.layout.layout_emotion, this);
        GridView grid = findViewById(R.id.el_grid);
        grid.setAdapter(new EmojiAdapter());
        grid.setOnItemClickListener(this);
        mAddView = findViewById(R.id.el_add);
        mSettingView = findViewById(R.id.el_setting);
    }

    public void attachEditText(EditText messageEditText) {
        mMessageEditText = messageEditText;
    }

    public void setEmotionSelectedListener(IEmotionSelectedListener listener) {
        mEmotionSelectedListener = listener;
    }

    public void setEmotionAddVisiable(boolean visible) {
        mAddView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEmotionSettingVisiable(boolean visible) {
        mSettingView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The delete cell sits one past the last tag, so its position equals the tag count: 20
        // tags put it at position 20.
        if (position == MoonUtils.EMOJI_TAGS.length) {
            deleteBeforeCursor();
            return;
        }
        String tag = MoonUtils.EMOJI_TAGS[position];
        if (mMessageEditText != null) {
            Editable text = mMessageEditText.getText();
            // Selection values are clamped, so a missing cursor (-1) inserts at 0 and end is never
            // before start; any selected text is replaced by the tag.
            int start = Math.max(0, mMessageEditText.getSelectionStart());
            int end = Math.max(start, mMessageEditText.getSelectionEnd());
            text.replace(start, end, tag);
            // Only the just-inserted range is rescanned, so spans elsewhere in the text are left
            // as they are.
            MoonUtils.replaceEmoticons(getContext(), text, start, tag.length(), EDIT_SCALE, EDIT_ALIGN);
            // Puts the cursor right after the tag; e.g. start 5 and the 4-char tag "[微笑]" give 9.
            mMessageEditText.setSelection(start + tag.length());
        }
        // The listener is told even when no EditText is attached.
        if (mEmotionSelectedListener != null) {
            mEmotionSelectedListener.onEmojiSelected(tag);
        }
    }

    private void deleteBeforeCursor() {
        if (mMessageEditText == null) {
            return;
        }
        Editable text = mMessageEditText.getText();
        int cursor = mMessageEditText.getSelectionStart();
        // No cursor, or a cursor at 0, leaves nothing before it to delete.
        if (cursor <= 0) {
            return;
        }
        int from = cursor - 1;
        // A closing bracket may end a tag: the nearest '[' before it is found, and the whole tag
        // is removed only if the bracketed text is a known tag; e.g. "hi[酷]" with the cursor at 5
        // deletes from 2, leaving "hi".
        if (text.charAt(cursor - 1) == ']') {
            int open = text.toString().lastIndexOf('[', cursor - 1);
            if (open >= 0 && MoonUtils.indexOf(text.subSequence(open, cursor).toString()) >= 0) {
                from = open;
            }
        }
        // Otherwise from stays one before the cursor, so unknown bracket text loses only its ']'.
        text.delete(from, cursor);
    }

    private class EmojiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for delete, for which getItem returns null.
            return MoonUtils.EMOJI_TAGS.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < MoonUtils.EMOJI_TAGS.length ? MoonUtils.EMOJI_TAGS[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are built fresh on each call without reusing convertView: the delete cell is
            // text, and every other cell is its emoji image at scale 1.
            if (position == MoonUtils.EMOJI_TAGS.length) {
                TextView delete = new TextView(getContext());
                delete.setText(R.string.media_emoji_delete);
                delete.setGravity(Gravity.CENTER);
                delete.setLayoutParams(new AbsListLayoutParams(getContext()));
                return delete;
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageDrawable(MoonUtils.getEmotDrawable(getContext(), MoonUtils.EMOJI_TAGS[position], 1f));
            image.setLayoutParams(new AbsListLayoutParams(getContext()));
            return image;
        }
    }

    /** A grid cell 48dp high. */
    private static class AbsListLayoutParams extends AbsListView.LayoutParams {
        AbsListLayoutParams(Context context) {
            // 48dp is converted to pixels with the screen density; e.g. density 3 gives 144px.
            super(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(48 * context.getResources().getDisplayMetrics().density));
        }
    }
}
