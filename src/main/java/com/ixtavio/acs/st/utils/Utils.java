package com.ixtavio.acs.st.utils;

public class Utils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
