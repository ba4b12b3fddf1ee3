/*
 * Null-safe string helpers, where the blank test guards both inputs of the separator split.
 */
package com.ixtavio.ad.overseas.base.cmn.ext;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringTool
{
    public static final String DEFAULT_EMPTY_STRING = "";

    public static boolean isNullOrEmpty(String s)
    {
        // Whitespace-only input counts as empty because trim strips it before comparing.
        return s == null || DEFAULT_EMPTY_STRING.equals(s.trim());
    }

    public static List<String> parseBySeparator(String s, String separator)
    {
        // Null, not an empty list, is returned when either input is blank.
        List<String> ret = null;
        if(!isNullOrEmpty(s) && !isNullOrEmpty(separator))
        {
            ret = new ArrayList<String>();
            // Each separator character delimits and empty tokens are dropped, so "a,,b" with ","
            // gives [a, b].
            StringTokenizer sToken = new StringTokenizer(s, separator);
            while(sToken.hasMoreTokens())
            {
                ret.add(sToken.nextToken());
            }
        }
        return ret;
    }
}
