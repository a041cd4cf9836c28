/*
 * Wraps a classroom member so student lists can be sorted. It carries hand-up, award and member
 * fields alongside the info it sorts on. compareTo orders by online flag first, then by the
 * category of the nickname's first character, then by the name itself.
 */
package cn.galsalor.classinsdk.classroom.model

import cn.galsalor.protocol.model.CrMemberInfo
import java.text.Collator
import java.util.Locale

/**
 * 课堂用户信息实体类拓展
 * 主要用于学生排序
 * 排序规则:
 *    1. 先按在线状态排序。即在线状态优先，不在线随后.
 *    2. 同一组在线用户情况下，再按昵称首字符的类别排序. 即 其他字符、数字(1-9)、中文、字母；同类再按昵称排序
 */
class CrMerberEx(val info: CrMemberInfo) : Comparable<CrMerberEx> {

    var isHandUp = false

    var memberInfo: CrMemberInfo? = null

    var awardNum: Int = 0

    override fun compareTo(other: CrMerberEx): Int {
        // A higher online value sorts first.
        if (info.online > other.info.online) {
            return -1
        } else if (info.online < other.info.online) {
            return 1
        } else {
            var name1 = info.getNickName()
            var name2 = other.info.getNickName()
            val firstc = CharArray(2)
            // The first character is lower-cased, so upper-case letters also fall in the letter
            // category. The digit '0' is outside '1'..'9' and falls under other characters.
            firstc[0] = name1.toLowerCase()[0]
            firstc[1] = name2.toLowerCase()[0]
            val firsts = arrayOfNulls<String>(2)
            firsts[0] = name1.substring(0, 1)
            firsts[1] = name2.substring(0, 1)
            val keys = intArrayOf(1, 1)
            for (i in firstc.indices) {
                if (firsts[i]!!.matches("[\\u4e00-\\u9fbb]+".toRegex())) {
                    keys[i] = 3
                } else if (((firstc[i] >= 'a' && firstc[i] <= 'z'))) {
                    keys[i] = 4
                } else if (((firstc[i] >= '1' && firstc[i] <= '9'))) {
                    keys[i] = 2
                } else {
                    keys[i] = 1
                }
            }

            if (keys[0] == 3 && keys[1] == 3) {
                // Two Chinese names are ordered by a Chinese-locale Collator. Names in the same
                // non-Chinese category use String.compareTo, which is case-sensitive.
                return Collator.getInstance(Locale.CHINESE).compare(name1, name2)
            } else {
                return if (keys[0] == keys[1]) {
                    name1.compareTo(name2)
                } else {
                    // Different categories are ordered by the difference of their keys; for
                    // example, a digit (2) against a letter (4) gives -2.
                    keys[0] - keys[1]
                }
            }
        }
    }

}
