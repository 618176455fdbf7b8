/*
 * Pins the strings that Sha1Utils builds for signing, and the SHA-1 of one of them, using a fixed
 * create time so every output is constant.
 */
package com.fenrimex.team.ybyh.build;

import com.fenrimex.team.ybyh.utils.Sha1Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The signing that every request and answer of BstRequestClient carries. */
public class SigningTest {
    @Test
    public void requestSignIsTheSha1OfTheCreateTimeString() {
        String original = Sha1Utils.getOriginalParamString("1700000000");
        assertEquals("create_time=1700000000&token=abcde", original);
        // A SHA-1 digest as 40 lowercase hex characters, 160 bits.
        assertEquals("4d684da2f35dc30b30c7f2856a538e9bdaaa2b4b", Sha1Utils.encryptToSha1(original));
    }

    @Test
    public void answerSignPutsTheStatusFirst() {
        assertEquals("status=1&create_time=1700000000&token=abcde", Sha1Utils.getOriginalResultString("1", "1700000000"));
    }
}
