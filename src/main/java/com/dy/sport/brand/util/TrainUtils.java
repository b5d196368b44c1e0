/*
 * Turns a zero-based set index into its Chinese label for display: 0 gives "第一组", up to 9 giving
 * "第十组".
 */
package com.dy.sport.brand.util;

import android.text.TextUtils;

public class TrainUtils {
    public static String getCurrentGroupText(int group) {
        String groupStr = "";
        switch (group) {
            case 0:
                groupStr = "第一组";
                break;
            case 1:
                groupStr = "第二组";
                break;
            case 2:
                groupStr = "第三组";
                break;
            case 3:
                groupStr = "第四组";
                break;
            case 4:
                groupStr = "第五组";
                break;
            case 5:
                groupStr = "第六组";
                break;
            case 6:
                groupStr = "第七组";
                break;
            case 7:
                groupStr = "第八组";
                break;
            case 8:
                groupStr = "第九组";
                break;
            case 9:
                groupStr = "第十组";
                break;
            default:
                break;
        }
        // Indexes outside 0–9 fall back to a numeric label built from group + 1: 10 gives "第11组"
        // and -1 gives "第0组".
        if (TextUtils.isEmpty( groupStr)){
            groupStr  =  ("第" + (group+1) + "组");
        }
        return groupStr;
    }
}
