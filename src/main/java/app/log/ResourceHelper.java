/*
 * Resolves resource ids by name in the context's own package and restores strings by alternating
 * XOR masks.
 */
package app.log;

import android.content.Context;

/**
 * 리소스 유틸.
 */
public class ResourceHelper {
    public static int getIdentifier(Context context, String name, String defType) {
        int nResult = 0;

        try {
            // If the lookup throws, 0 is returned, the same value getIdentifier gives for a name
            // it cannot find.
            nResult = context.getResources().getIdentifier(name, defType, context.getPackageName());
        } catch(Exception e) {
            Logger.printStackTrace(e);
        }

        return nResult;
    }

    // 뒤에서부터 두 글자씩 각각 0x24, 0x13으로 XOR 하여 복원
    public static String decode(String s) {
        char[] chars = new char[s.length()];
        // For an odd length the first char also gets 0x24: length 3 gives index 2 ^0x24, 1 ^0x13,
        // 0 ^0x24, after which j is -1 and the loop breaks.
        for(int i = chars.length-1; i >= 0;) {
            int j = i - 1;
            chars[i] = (char)(s.charAt(i) ^ 0x24);
            if(j >= 0) {
                i = j - 1;
                chars[j] = (char)(s.charAt(j) ^ 0x13);
            } else {
                break;
            }
        }

        return new String(chars);
    }
}
