/*
 * Converts between the string question codes and integer codes 134 to 137, and translates answers
 * between text and option numbers 1 to 4. It also maps a speed number to a level from 0 to 3 and
 * pulls fields out of a '|'-separated string whose parts look like "key_value". getQuestionType
 * and getQuestionStrType reverse each other for the four known codes, and getQuestionSelectNum and
 * getQuestionSelectStrNum do the same for answers.
 */
package com.dramevel.koo_main.utils.convert;

import android.content.Context;

/**
 * 转换工具
 */

public class ConvertUtil {
    /**
     * A null context yields an empty string instead of throwing.
     */
    public static String getStrByResId(Context context, int resId){
        if(context != null){
            return context.getString(resId);
        }
        return "";
    }

    /**
     * 问题类型字符串转类型值
     * "1"->134 "2"->135 "3"->137 "5"->136，其他为-1
     */
    public static int getQuestionType(String type){
        if("1".equals(type)){
            return 134;
        }else if("2".equals(type)){
            return 135;
        }else if("3".equals(type)){
            return 137;
        }else if("5".equals(type)){
            return 136;
        }
        return -1;
    }

    /**
     * 选项序号 1 2 3 4 其他为-1
     */
    public static int getQuestionSelectNum(String type,String answer){
        // Types "1" and "2" accept either a letter A to D or a digit 1 to 4, so "C" and "3" both
        // give 3; any other answer gives -1.
        if("1".equals(type) || "2".equals(type)){
            //A B C D
            if("A".equals(answer) || "1".equals(answer)){
                return 1;
            }else if("B".equals(answer) || "2".equals(answer)){
                return 2;
            }else if("C".equals(answer) || "3".equals(answer)){
                return 3;
            }else if("D".equals(answer) || "4".equals(answer)){
                return 4;
            }else {
                return -1;
            }
        }else if("3".equals(type) || "5".equals(type)){

            // For types "3" and "5", only "dui" or "dong" give 1; every other answer, null
            // included, gives 2.
            if("dui".equals(answer) || "dong".equals(answer)) {
                return 1;
            }else {
                return 2;
            }
        }
        return -1;
    }

    /**
     * The integer type picks the answer form: 134 gives letters, 135 gives the number as text (3
     * gives "3"), and 137 and 136 give their two words. An option with no match, or an unknown
     * type, gives an empty string.
     */
    public static String getQuestionSelectStrNum(int questionType,int selectType){
        if(questionType == 134){
            if(selectType == 1){
                return "A";
            }else if(selectType == 2){
                return "B";
            }else if(selectType == 3){
                return "C";
            }else if(selectType == 4){
                return "D";
            }
        }else if(questionType == 135){

            //提交的答案为1234...
            return "" + selectType;
        }else if(questionType == 137){
            if(selectType == 1){
                return "dui";
            }else if(selectType == 2){
                return "cuo";
            }
        }else if(questionType == 136){
            if(selectType == 1){
                return "dong";
            }else if(selectType == 2){
                return "budong";
            }
        }
        return "";
    }


    /**
     * A lower speed gives a higher level: 50 gives 3, 300 gives 2, 800 gives 1, and 1000 or more
     * gives 0. Each bound is exclusive, so exactly 100 gives 2.
     */
    public static int getSpeedLevel(double speeed) {
        if (speeed < 100) {
            return 3;
        } else if (speeed < 500) {
            return 2;
        } else if (speeed < 1000) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 从以|分隔的信息中取昵称，没有昵称时取用户名
     * @param warnInfo
     * @return
     */
    public static String getUserName(String warnInfo) {

        if (warnInfo != null && !warnInfo.equals("")) {
           // split takes a regex, so the pipe is escaped. For "username_u1|nickname2_n1" the
           // result is "n1"; without a nickname2 part it would fall back to "u1".
           String[] arr = warnInfo.split("\\|");

           String userName = findValByKey("nickname2",arr);
           if(userName==null){
               userName = findValByKey("username",arr);
           }

           return userName;
        }

        return null;
    }

    /**
     * 从以|分隔的信息中取市场类型，chuguo为1，其他为0
     * @param warnInfo
     * @return
     */
    public static int getMarketType(String warnInfo) {

        int marketType = 0;

        if (warnInfo != null && !warnInfo.equals("")) {
            String[] arr = warnInfo.split("\\|");

            // Only the exact value "chuguo" gives 1; a missing market part or any other value
            // gives 0.
            String marketInfo = findValByKey("market",arr);
            if(marketInfo ==null){
                return 0;
            }

            if(marketInfo.equals("chuguo")){
                marketType = 1;
            }
        }
        return marketType;
    }



    // 根据关键字 Key 找出value
    private  static String findValByKey(String key,String[] arr){

        // Empty and null parts are skipped, and the first part that starts with the key is used.
        // Its value is the part with "key_" removed, so "market_chuguo" gives "chuguo".
        for(String val:arr){
            if(val ==null || val.equals("")){
                continue;
            }
            if(!val.startsWith(key)){
                continue;
            }
            return val.replace(key+"_","");
        }
        return null;
    }


    /**
     * Prints null, since the input has no part starting with either key.
     */
    public static void main(String[] args) {
        String name = getUserName("13341");
        System.out.println(name);
    }


    /**
     * Unknown integer types default to "1" rather than to a sentinel value.
     */
    public static String getQuestionStrType(int type){

        if(type == 134){
            return "1";
        }else if(type == 135){
            return "2";
        }else if(type == 137){
            return "3";
        }else if(type == 136){
            return "5";
        }
        return "1";
    }

}
