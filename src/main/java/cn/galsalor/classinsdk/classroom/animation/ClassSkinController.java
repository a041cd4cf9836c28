/*
 * Loads a class's skin and applies it to the title bar, seat area, default and outer backgrounds,
 * and a separate switchable background layer. loadSkin requests a skin update on an IO thread.
 * requestSkinInfo then either reuses a cached skin with the same id and update time or fetches the
 * full skin, and applySkinResponse applies and caches it on the main thread. A zero skin id or a
 * cache reuse ends the chain by throwing EOException, which the error handler swallows.
 * skinApplied then decides whether setSkinTint may recolour the title and seats. The switchable
 * layer is toggled by URL or restored from encoded theme bytes, and changes are reported through
 * SkinListener.
 */
package cn.galsalor.classinsdk.classroom.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.galsalor.classinsdk.classroom.ClassRoomActivity;
import cn.galsalor.classinsdk.classroom.api.ClassroomRepository;
import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse;
import cn.galsalor.classinsdk.classroom.httpservice.response.EOException;
import cn.galsalor.classinsdk.classroom.model.ClassSkinInfos;
import cn.galsalor.classinsdk.classroom.model.ThemeInfo;
import cn.galsalor.classinsdk.classroom.util.BitmapUtil;
import cn.galsalor.classinsdk.classroom.util.JsonUtil;
import cn.galsalor.classinsdk.classroom.util.StringBytes;
import cn.galsalor.classinsdk.ClassroomSession;
import cn.galsalor.classinsdk.loader.ClassInMediaLoader;
import cn.galsalor.classinsdk.config.ConfigStore;

import com.growingio.android.sdk.autoburry.VdsAgent;

import io.reactivex.disposables.Disposable;

/**
 * 班级皮肤控制器
 */
public class ClassSkinController extends AwardManagerBase {
    /**
     * Set true in requestSkinInfo on the IO thread once a non-zero skin id arrives. It becomes
     * false when the fetched skin has no info or when a non-EOException error ends loading. While
     * it is true, setSkinTint does nothing.
     */
    boolean skinApplied = false;
    private long classId;
    private long schoolId;
    Disposable disposable;


    /**
     * 基础皮肤加载设置
     */
    private View seatLayout;
    private RelativeLayout outBackgroundLayout;
    private RelativeLayout titleLayout;
    private FrameLayout defaultLayout;

    /**
     * 班级皮肤背景控制器
     */
    FrameLayout backgroundLayout;

    /**
     * 设置开关相关
     */
    private boolean commentVisible = true;

    /**
     * Only stores references; nothing is loaded until loadSkin is called.
     */
    public ClassSkinController(Context context, long classId, long schoolId, FrameLayout defaultBackLayout, RelativeLayout titleLayout, RelativeLayout outBackgroundLayout, View seatLayout, FrameLayout backgroundLayout) {
        this.context = context;
        this.classId = classId;
        this.schoolId = schoolId;
        this.defaultLayout = defaultBackLayout;
        this.titleLayout = titleLayout;
        this.outBackgroundLayout = outBackgroundLayout;
        this.seatLayout = seatLayout;
        this.backgroundLayout = backgroundLayout;
    }

    public boolean isSkinApplied() {
        return skinApplied;
    }

    public boolean isCommentVisible() {
        return commentVisible;
    }

    /**
     * 按课堂号加载对应的班级皮肤设置
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void loadSkin() {
        //获取皮肤信息
        disposable = ClassroomRepository.getInstance().fetchSkinUpdate(classId, schoolId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(result -> requestSkinInfo(result))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<BaseResponse>) result -> applySkinResponse(result),
                        (io.reactivex.functions.Consumer<Throwable>) throwable -> {
                            // An EOException comes from a zero id or a cached apply, so
                            // skinApplied keeps the value requestSkinInfo gave it.
                            if (!(throwable instanceof EOException)) {
                                skinApplied = false;
                            }
                            ignoreError(throwable);
                        });
    }

    /**
     * Runs on the IO thread inside flatMap. For errno 1 it checks the skin id and the cache. Any
     * other errno skips both checks and fetches using the id from the response data, which must
     * still be a ClassSkinInfos.
     */
    private org.reactivestreams.Publisher requestSkinInfo(BaseResponse result) throws Exception {
        if (result.getErrorInfo().getErrno()==1) {
            ClassSkinInfos classSkinInfo = (ClassSkinInfos) result.getData();
            // A zero id counts as no skin: skinApplied is left unchanged and the error handler
            // ignores the throw.
            if (classSkinInfo.getClassSkinId() == 0) {
                //传递异常，停止接下来的操作
                throw new EOException(result.getErrorInfo().getErrno());
            } else {
                skinApplied = true;
            }
            //读取本地缓存，动态设置皮肤
            String cacheResult = ConfigStore.getSkinCache(context, classSkinInfo.getClassSkinId());
            ClassSkinInfos classSkinInfoOld = null;
            if (!TextUtils.isEmpty(cacheResult)) {
                try {
                    classSkinInfoOld = JsonUtil.fromJson(cacheResult, ClassSkinInfos.class);
                } catch (Exception e) {
                    //缓存解析失败时视为无缓存
                }
            }

            if (classSkinInfoOld != null) {
                // Reuse needs both the id and the update time to match, so a skin uploaded again
                // with a new time is downloaded afresh. A cached entry without skin info also
                // falls through to the download.
                if (classSkinInfoOld.getClassSkinId() == classSkinInfo.getClassSkinId() && classSkinInfoOld.getUpTime() == classSkinInfo.getUpTime()) {
                    //皮肤包与本地相同，直接应用
                    ClassSkinInfos.SkinInfo skinInfo = classSkinInfoOld.getSkinInfo();
                    if (skinInfo != null) {
                        // applySkin runs here on the IO thread, so the listener callbacks fire off
                        // the main thread, while the images are still posted to the view.
                        applySkin(skinInfo);
                        //抛出异常以停止后面操作
                        throw new EOException(result.getErrorInfo().getErrno());
                    }
                }
            }
            //下载皮肤信息
            return ClassroomRepository.getInstance().fetchSkin(classId, classSkinInfo.getClassSkinId());
        }

        return ClassroomRepository.getInstance().fetchSkin(classId, ((ClassSkinInfos) result.getData()).getClassSkinId());
    }

    /**
     * Runs on the main thread with the fetched skin. Only errno 1 is handled; other responses
     * leave skinApplied unchanged. The response data is cached only after the skin has been
     * applied.
     */
    private void applySkinResponse(BaseResponse result) throws Exception {
        if (result.getErrorInfo().getErrno()==1) {
            ClassSkinInfos.SkinInfo skinInfo = ((ClassSkinInfos) result.getData()).getSkinInfo();
            if (skinInfo != null) {
                applySkin(skinInfo);
                //保存新皮肤版本信息至本地
                ConfigStore.putSkinCache(context, ((ClassSkinInfos) result.getData()).getClassSkinId(),
                        JsonUtil.toJson(result.getData()));
            }else {
                // An empty skin clears the flag, so setSkinTint goes back to recolouring the title
                // and seats.
                skinApplied=false;
            }
        }
    }

    /**
     * Posting through defaultLayout runs applyImage on that view's UI thread, whichever thread
     * applySkin was called on.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void postImage(String part, ClassSkinInfos.SkinInfo.ImageInfo imageInfo) {
        defaultLayout.post(() -> applyImage(part, imageInfo));
    }

    /**
     * 切换皮肤背景：与当前背景相同则隐藏，否则下载并显示，只适用于班级皮肤背景
     *
     * @param resultData 背景图片地址
     */
    public void toggleBackground(String resultData) {
        if (backgroundLayout.getTag() == null) {
            return;
        }
        // A tag equal to the URL means this image is already shown, so the layer is hidden and its
        // tag set to "0". The listener then gets an empty array, the same input that makes
        // applyThemeBytes hide the layer. Any other URL is downloaded, and SkinImageCallback shows
        // it.
        if (backgroundLayout.getTag().equals(resultData)) {
            //表示当前皮肤背景与点击的皮肤背景相同，执行隐藏操作
            backgroundLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(backgroundLayout, View.GONE);
            backgroundLayout.setTag("0");
            byte[] data = new byte[0];
            setSkinTint(false);
            if (listener != null) {
                //回传处理数据
                listener.onThemeBytes(data);
            }
        } else {
            //表示当前显示皮肤与点击后皮肤不同，显示点击皮肤
            ClassInMediaLoader.getInstance()
                    .downloadImage(context, resultData, new SkinImageCallback(ClassSkinController.this, resultData));
        }
    }


    /**
     * 应用班级皮肤（给对应控件设置颜色或加载背景图片）
     *
     * @param part 班级皮肤背景标识
     * @param imageInfo 班级皮肤背景详细信息
     */
    private void applyImage(String part, ClassSkinInfos.SkinInfo.ImageInfo imageInfo) {
        // Any part other than title, seat or outBackground, such as "background", falls back to
        // defaultLayout. A null imageInfo leaves the view untouched.
        View view = defaultLayout;
        if (part.equals("title")) {
            view = titleLayout;
        } else if (part.equals("seat")) {
            view = seatLayout;
        } else if (part.equals("outBackground")) {
            view = outBackgroundLayout;
        }
        if (imageInfo == null)
            return;
        //存在信息
        view.setAlpha(imageInfo.getAlpha());
        // An image name takes priority over the colour. With no image, an unparseable colour keeps
        // the current background, but the alpha above is still applied.
        if (StringBytes.isEmpty(imageInfo.getImg())) {
            //无图片信息使用纯色
            if (!TextUtils.isEmpty(imageInfo.getColor())) {
                try {
                    view.setBackgroundColor(Color.parseColor(imageInfo.getColor()));
                } catch (IllegalArgumentException e) {
                    //颜色格式无法解析时保持原背景
                }
            }
        } else {
            // Images are downloaded only when the context is a ClassRoomActivity that is neither
            // finishing nor destroyed; for any other context the image is skipped.
            if (context instanceof ClassRoomActivity) {
                //当前为教室界面，下载图片作为背景
                ClassRoomActivity classRoomActivity = (ClassRoomActivity) context;
                if (classRoomActivity.isFinishing() || classRoomActivity.isDestroyed()) {
                    return;
                } else {
                    // The image name is appended to the session home page URL after a slash, and
                    // ViewImageCallback receives the view to fill.
                    ClassInMediaLoader.getInstance()
                            .downloadImage(context, ClassroomSession.INSTANCE.getHomePageUrl() + "/" + imageInfo.getImg(),
                                    new ViewImageCallback(ClassSkinController.this, classRoomActivity, view));
                }

            }
        }
    }


    /**
     * 接口部分（对外回调）
     */
    public interface SkinListener {
        void onRosterChanged(boolean roster);

        void onBoardState(int minTimespan);

        void onVisibilityChanged(boolean enableSnapshot);

        /**
         * Receives encoded ThemeInfo bytes after a background download, or an empty array when the
         * background is hidden.
         */
        void onThemeBytes(byte[] data);

    }

    /**
     * 接口部分
     */
    SkinListener listener;


    public void setListener(SkinListener listener) {
        this.listener = listener;
    }

    /**
     * 未应用班级皮肤时，设置标题栏与座位区的背景色
     */
    public void setSkinTint(boolean skin) {
        // A class skin owns these colours, so the tint applies only while skinApplied is false.
        // Callers pass true when the switchable layer is shown and false when it is hidden.
        if (!skinApplied) {
            if (skin) {
                titleLayout.setBackgroundColor(Color.parseColor("#cc21222b"));
                seatLayout.setBackgroundColor(Color.parseColor("#dd213037"));
            } else {
                titleLayout.setBackgroundColor(Color.parseColor("#2e3037"));
                seatLayout.setBackgroundColor(Color.parseColor("#21222b"));
            }
        }
    }

    /**
     * 应用皮肤设置（根据皮肤信息配置相关设置及加载图片背景）
     * @param skinInfo 皮肤包解析信息
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void applySkin(ClassSkinInfos.SkinInfo skinInfo) {
        // Each optional section is applied only when present, and missing sections keep their
        // current values. Listener calls are skipped when no listener is set.
        if (skinInfo.getCommentWindow() != null) {
            commentVisible = skinInfo.getCommentWindow().isCommentVisible();
        }
        if (skinInfo.getChatWindow() != null) {
            if (listener != null) {
                listener.onBoardState(skinInfo.getChatWindow().getMinTimespan());
                //教室快照功能是否开启
                listener.onVisibilityChanged(skinInfo.getChatWindow().isEnableSnapshot());
            }
        }
        if (skinInfo.getBoardToolbar() != null && skinInfo.getBoardToolbar().getStudent() != null) {
            if (listener != null) {
                listener.onRosterChanged(skinInfo.getBoardToolbar().getStudent().isRoster());
            }
        }
        //按位置给相关控件应用皮肤
        postImage("title", skinInfo.getTitle());
        postImage("seat", skinInfo.getSeat());
        postImage("background", skinInfo.getBackground());
        postImage("outBackground", skinInfo.getOutBackground());
    }

    /**
     * 应用主题字节数组
     *
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void applyThemeBytes(byte[] data) {
        // Null or empty input hides the switchable layer. Otherwise the bytes are decoded as a
        // ThemeInfo, the format SkinImageCallback encodes, and its image becomes the layer's
        // background.
        if (data == null || data.length <= 0) {
            setSkinTint(false);
            backgroundLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(backgroundLayout, View.GONE);
            return;
        }
        ThemeInfo themeInfo = new ThemeInfo();
        themeInfo.decode(data);
        Bitmap bitmap = BitmapUtil.fromBytes(themeInfo.getBgImageData());
        backgroundLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(backgroundLayout, View.VISIBLE);
        backgroundLayout.setBackground(new BitmapDrawable(bitmap));
        setSkinTint(true);

    }

    /**
     * Has an empty body, so load errors end silently.
     */
    private static void ignoreError(Throwable throwable) throws Exception {

    }


}
