package com.fenrimex.team.ybyh.widge.sidebar.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers only; FORMAT is set up once in the static block and not changed after that.
 */
public class PinyinUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    /** Characters whose first reading is not the one they have in place names (重庆, 厦门, 蚌埠). */
    private static final Map<Character, String> PLACE_READINGS = new HashMap<>();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Overrides are checked before pinyin4j, so they apply to every occurrence of the
        // character, not only in these names.
        PLACE_READINGS.put('重', "CHONG");
        PLACE_READINGS.put('厦', "XIA");
        PLACE_READINGS.put('蚌', "BENG");
    }

    /**
     * The text in upper-case pinyin without tones ("杭州市" -> "HANGZHOUSHI"); other characters are
     * kept (letters upper-cased). A character with several readings takes its place-name one.
     */
    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (PLACE_READINGS.containsKey(c)) {
                sb.append(PLACE_READINGS.get(c));
                continue;
            }
            String[] readings = null;
            try {
                // Gives every reading of a Chinese character, of which the first is kept, and null
                // for other characters.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On failure readings stays null and the character is kept upper-cased, like a
                // non-Chinese one.
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}
