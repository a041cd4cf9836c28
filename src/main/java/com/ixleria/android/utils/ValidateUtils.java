/*
 * Input checks for form fields, plus masking of a phone number for display. Each isValid method
 * returns false for null or empty input before applying its length and character rules. Only
 * alphanumericPattern is compiled once and shared; the other patterns are compiled on every call.
 */
package com.ixleria.android.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证工具类
 */
public class ValidateUtils {

    private static Pattern alphanumericPattern = Pattern
            .compile("^[0-9a-zA-Z]+$");

    /**
     * 验证昵称是否合法
     *
     * @param nickname
     * @return
     */
    public static boolean isValidNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return false;
        }
        if (nickname.length() > 16 || nickname.length() < 2) {
            return false;
        }
        // Allows ASCII letters and digits, the CJK range above, underscore and hyphen.
        return Pattern.matches("^[0-9a-zA-Z\\u4e00-\\u9fa5_-]*$", nickname);
    }

    /**
     * 验证手机号码是否合法
     *
     * @param mobiles
     * @return
     */
    public static boolean isValidPhone(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // Only a leading "1" and a length of exactly 11 are checked.
        if (!mobiles.startsWith("1") || mobiles.length() != 11) {
            return false;
        }
        return true;
    }

    /**
     * 验证邮箱是否合法
     *
     * @param email
     * @return
     */

    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // Because the pattern is anchored at both ends, find() has to match the whole address.
        // Each domain label is letters or digits, optionally joined by one hyphen, and the last
        // label is two or more letters; for example, "a.b@mail-x.com" passes.
        String valideEmail = "^([a-zA-Z0-9_\\-\\.]+)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern p = Pattern.compile(valideEmail);
        Matcher matcher = p.matcher(email);
        return matcher.find();
    }

    /**
     * 验证密码长度
     *
     * @param password
     * @return
     */
    public static boolean isValidPasswordLength(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (password.length() < 6 || password.length() > 16) {
            return false;
        }
        return true;
    }

    public static boolean isValidCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // The anchored pattern makes every character an ASCII letter or digit; the length is then
        // limited to 4 to 6.
        Matcher m = alphanumericPattern.matcher(code);
        if (!m.find()) {
            return false;
        }
        // 验证长度
        if (4 > code.length() || code.length() > 6) {
            return false;
        }
        return true;
    }

    public static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String pattern = "(([\u4e00-\u9fa5]{2,12})|([a-zA-Z]{3,20}))";
        return Pattern.matches(pattern, name);
    }

    public static String maskMiddle(String phoneNum) {
        try {
            StringBuffer sb = new StringBuffer(phoneNum);
            // Replaces indices 3 to 6 with four asterisks, so "12345678901" becomes "123****8901".
            // Input of 3 to 6 characters loses everything from index 3, so "12345" becomes
            // "123****"; shorter or null input throws and is returned unchanged.
            sb = sb.replace(3, 7, "****");
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNum;
    }
}
