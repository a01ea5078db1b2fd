/*
 * Phone-number format check.
 */
package com.landeza.baoxiao.home.utils;

/**
 * 常用正则校验
 */
public class CommonRegex {

    /**
     * 是否大陆手机号：11 位，1 开头，第二位 3-9
     */
    public static boolean matchCNMobileNumber(String number) {
        // The whole string must match: "13812345678" passes, "+8613812345678" fails.
        return number.matches("1[3-9]\\d{9}");
    }
}
