/*
 * Holds document constants computed at class load, a 16 dp padding in pixels and a player URL
 * built on the session home page. It also has a helper that reads the current time through
 * Greenwich-zone formatters.
 */
package cn.galsalor.classinsdk.classroom.document;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import cn.galsalor.classinsdk.ClassroomSession;
import cn.galsalor.classinsdk.classroom.util.DensityUtils;

public class DocumentUtils {
    /**
     * Needs the session app context at class load; requireNonNull throws if it is null, failing
     * class initialization.
     */
    public static int defaultPadding = DensityUtils.dp2px(Objects.requireNonNull(ClassroomSession.INSTANCE.getAppContext()), 16.0F);
    /**
     * Ends with the ln= query key, so callers append its value directly.
     */
    public static final String edpPlayerUrl = ClassroomSession.getHomePageUrl().concat("client/player/edp/edpplayer.html?ln=");
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat greenwichFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

    /**
     * 获取格林威治的时间戳
     *
     * @return 格林威治时间戳
     */
    static long getGreenwichTimeMillis() {
        // Formats now in Greenwich, then parses that text back in Greenwich. The
        // pattern includes the year, so the parsed time is the current one.
        TimeZone gtm = TimeZone.getTimeZone("Etc/Greenwich");
        // Both formatters are static and shared, so the zone is set again on each call before use.
        greenwichFormat.setTimeZone(gtm);
        parseFormat.setTimeZone(gtm);
        String gts = greenwichFormat.format(new Date());// "2020-03-09 08:36:32:636"
        Date parse = null;
        try {
            parse = parseFormat.parse(gts);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        assert parse != null;
        return parse.getTime();
    }
}
