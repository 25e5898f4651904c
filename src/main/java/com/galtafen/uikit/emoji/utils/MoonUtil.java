/*
 * Maps bracketed text keys to emoji and marks keys inside edited text so they draw as emoji while
 * the text itself keeps the keys. EMOTICONS is the single table: emojiOf scans it to resolve a
 * key, replaceEmoticons finds key-shaped runs with KEY and asks emojiOf for each, and EmojiSpan
 * does the drawing. Callers pass the range that just changed, so only that part is rescanned.
 */
package com.galtafen.uikit.emoji.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji text keys such as "[微笑]" and the emoji each stands for. Text keeps the keys; on screen
 * each known key is drawn as its emoji.
 */
public class MoonUtil {

    /**
     * Key, emoji; in the picker's order.
     */
    public static final String[][] EMOTICONS = {
            {"[微笑]", "\uD83D\uDE0A"}, {"[大笑]", "\uD83D\uDE04"}, {"[偷笑]", "\uD83D\uDE0F"}, {"[可爱]", "\uD83D\uDE0B"},
            {"[色]", "\uD83D\uDE0D"}, {"[亲亲]", "\uD83D\uDE18"}, {"[害羞]", "\u263A\uFE0F"}, {"[调皮]", "\uD83D\uDE1C"},
            {"[酷]", "\uD83D\uDE0E"}, {"[惊讶]", "\uD83D\uDE2E"}, {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"},
            {"[发怒]", "\uD83D\uDE20"}, {"[睡]", "\uD83D\uDE34"}, {"[思考]", "\uD83E\uDD14"}, {"[再见]", "\uD83D\uDC4B"},
            {"[强]", "\uD83D\uDC4D"}, {"[OK]", "\uD83D\uDC4C"}, {"[鼓掌]", "\uD83D\uDC4F"}, {"[爱心]", "\u2764\uFE0F"},
            {"[玫瑰]", "\uD83C\uDF39"}, {"[礼物]", "\uD83C\uDF81"}, {"[太阳]", "\u2600\uFE0F"}, {"[月亮]", "\uD83C\uDF19"}
    };

    /**
     * Matches one to four non-bracket characters between brackets, so "[微笑]" matches, while in
     * "[[a]" only the inner "[a]" matches.
     */
    private static final Pattern KEY = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");

    /**
     * The emoji a key stands for, or null for an unknown key.
     */
    public static String emojiOf(String key) {
        // Linear scan over the table; a key listed twice resolves to its first entry.
        for (String[] emoticon : EMOTICONS) {
            if (emoticon[0].equals(key)) {
                return emoticon[1];
            }
        }
        return null;
    }

    /**
     * Marks every known key lying inside [start, start + count) to be drawn as its emoji.
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
        // An out-of-range window is ignored: start 2 with count 5 on text of length 6 gives 7 > 6,
        // so nothing is marked.
        if (editable == null || count <= 0 || start < 0 || start + count > editable.length()) {
            return;
        }
        // Matching runs on the sub-range, so match offsets are relative to start, and a key
        // straddling either edge of the window is not found.
        Matcher matcher = KEY.matcher(editable.subSequence(start, start + count));
        while (matcher.find()) {
            String emoji = emojiOf(matcher.group());
            // Bracketed text that is not in the table, such as "[abc]", stays plain text.
            if (emoji != null) {
                // Offsets are shifted back to the whole text: a key at 0..4 in a window starting
                // at 3 is spanned over 3..7. EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
                // out of the span.
                editable.setSpan(new EmojiSpan(emoji), start + matcher.start(), start + matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Draws an emoji in place of the key text it covers.
     */
    private static class EmojiSpan extends ReplacementSpan {
        private final String mEmoji;

        EmojiSpan(String emoji) {
            mEmoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Filling fm with the paint's own metrics keeps the line height that of normal text.
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // The width is the emoji's measured width, not the width of the key text it hides.
            return Math.round(paint.measureText(mEmoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // y is the baseline, so the emoji sits on the same baseline as the surrounding text.
            canvas.drawText(mEmoji, x, y, paint);
        }
    }
}
