/*
 * Builds fixed-order "key=value" strings joined by "&" that always end with a constant token pair,
 * and turns a string into a lowercase hex SHA-1 digest. encryptToSha1 hashes the input and hands
 * the raw digest to encodeHex for text conversion. The two builders differ only in whether a
 * status pair comes first.
 */
package com.fenrimex.team.ybyh.utils;

import com.alibaba.fastjson.JSONException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Utils {

    public static String encryptToSha1(String str) {
        MessageDigest sha = null;
        byte[] byteArray = null;
        try {
            sha = MessageDigest.getInstance("SHA-1");
            // getBytes() uses the platform default charset, so non-ASCII input hashes differently
            // if that charset changes.
            sha.update(str.getBytes());
            byteArray = sha.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        return encodeHex(byteArray);
    }

    /**
     * Each byte is masked with 0xff to read it as 0–255. Values below 0x10 get a leading "0", so
     * every byte becomes exactly two characters. For example, byte 0x0a gives "0a" and byte -1
     * gives 255, which is "ff". A 20-byte SHA-1 digest therefore yields 40 characters.
     */
    private static String encodeHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer(bytes.length * 2);
        int i;
        for (i = 0; i < bytes.length; i++) {
            if (((int) bytes[i] & 0xff) < 0x10) {
                buffer.append("0");
            }
            buffer.append(Long.toString((int) bytes[i] & 0xff, 16));
        }
        return buffer.toString();
    }

    /**
     * 获取加密原始参数串
     */
    public static String getOriginalParamString(String create_time) {

        StringBuilder sbBuilder = new StringBuilder();
        try {
            // Gives "create_time=<create_time>&token=<constant>". Field order matters because any
            // hash of the string changes with order.
            sbBuilder.append("create_time").append("=").append(create_time)
                    .append("&").append("token").append("=").append("abcde");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sbBuilder.toString();
    }

    /**
     * 获取带状态的原始参数串
     */
    public static String getOriginalResultString(String status,String create_time) {

        StringBuilder sbBuilder = new StringBuilder();
        try {
            // Same layout as getOriginalParamString with the status pair placed first:
            // "status=<status>&create_time=<create_time>&token=<constant>".
            sbBuilder.append("status").append("=").append(status).append("&")
                    .append("create_time").append("=").append(create_time).append("&")
                    .append("token").append("=").append("abcde");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sbBuilder.toString();
    }
}
