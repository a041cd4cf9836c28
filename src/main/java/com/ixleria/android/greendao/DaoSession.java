/*
 * Builds one greenDAO session: for each of forty-two entity types it takes that entity's DaoConfig
 * from the map passed in, clones it, gives the clone an identity scope of the requested type,
 * builds the entity's DAO from the clone and this session, and registers the DAO under the entity
 * class. Callers then reach a DAO through a typed getter or, through the base AbstractDaoSession,
 * by entity class. The cloned configs are the state this session shares with its DAOs, so
 * clearIdentityScopes empties the same caches the DAOs read and fill. All setup happens in the
 * constructor, and every field is final, so nothing is swapped afterwards.
 */
package com.ixleria.android.greendao;

import com.ixleria.android.course.live.model.LiveBean;
import com.ixleria.android.im.download.TaskEntity;
import com.ixleria.android.im.uikit.business.recent.model.CustomNotify;
import com.ixleria.android.model.ChuGuoPathProcess;
import com.ixleria.android.model.CourseJsonContent;
import com.ixleria.android.model.JsonContent;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.LastLearningCGBJ;
import com.ixleria.android.model.LiveParamsRequestParams;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.model.User;
import com.ixleria.android.model.entry.CGBJHomeDBCacheData;
import com.ixleria.android.model.entry.CGBJModule;
import com.ixleria.android.model.entry.CGBJNode;
import com.ixleria.android.model.entry.CGXBCourseCacheData;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.model.entry.CourseList;
import com.ixleria.android.model.entry.DailyLearnCourse;
import com.ixleria.android.model.entry.DailyLearnStatus;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.model.entry.HunPaiLive;
import com.ixleria.android.model.entry.KaoYanNode2018;
import com.ixleria.android.model.entry.IxleriaCourse;
import com.ixleria.android.model.entry.IxleriaNode;
import com.ixleria.android.model.entry.IxleriaVideoPlayRecord;
import com.ixleria.android.model.entry.LiveCourse;
import com.ixleria.android.model.entry.LiveParams;
import com.ixleria.android.model.entry.NearestLive;
import com.ixleria.android.model.entry.PlayRecord;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.model.entry.RecordScreenShotFile;
import com.ixleria.android.model.entry.RecordScreenShotFolder;
import com.ixleria.android.model.entry.SubjectProduct;
import com.ixleria.android.model.entry.UserIdCacheData;
import com.ixleria.android.model.entry.VideoProcess;
import com.ixleria.android.model.entry.VipCoachCourse;
import com.ixleria.android.model.entry.WeeklyCourseData;
import com.ixleria.android.model.entry.XuanXiuModel;
import com.ixleria.android.model.entry.ZTCHomeDBCacheData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends AbstractDaoSession, whose registry maps an entity class to its DAO; the constructor
 * fills that registry so generic base-class calls such as insert, update or load on an entity
 * object find the right DAO from the object's class.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per entity type, each a private clone of the matching map entry; it carries the
     * table metadata and, after initIdentityScope, this session's entity cache for that type. They
     * are kept as fields, not only inside the DAOs, so that clearIdentityScopes can reach every
     * cache.
     */
    private final DaoConfig liveBeanDaoConfig;
    private final DaoConfig courseJsonContentDaoConfig;
    private final DaoConfig lastLearningDaoConfig;
    private final DaoConfig ixleriaNodeDaoConfig;
    private final DaoConfig dailyLearnCourseDaoConfig;
    private final DaoConfig xuanXiuModelDaoConfig;
    private final DaoConfig chuGuoNodeDaoConfig;
    private final DaoConfig subjectProductDaoConfig;
    private final DaoConfig kaoYanNode2018DaoConfig;
    private final DaoConfig zTCHomeDBCacheDataDaoConfig;
    private final DaoConfig recordScreenShotFileDaoConfig;
    private final DaoConfig userIdCacheDataDaoConfig;
    private final DaoConfig cGBJHomeDBCacheDataDaoConfig;
    private final DaoConfig ixleriaVideoPlayRecordDaoConfig;
    private final DaoConfig cGBJNodeDaoConfig;
    private final DaoConfig videoProcessDaoConfig;
    private final DaoConfig chuGuoModuleDaoConfig;
    private final DaoConfig dailyLearnStatusDaoConfig;
    private final DaoConfig weeklyCourseDataDaoConfig;
    private final DaoConfig courseListDaoConfig;
    private final DaoConfig cGXBCourseCacheDataDaoConfig;
    private final DaoConfig generalCourseDaoConfig;
    private final DaoConfig ixleriaCourseDaoConfig;
    private final DaoConfig cGBJModuleDaoConfig;
    private final DaoConfig liveParamsDaoConfig;
    private final DaoConfig hunPaiLiveDaoConfig;
    private final DaoConfig vipCoachCourseDaoConfig;
    private final DaoConfig playRecordDaoConfig;
    private final DaoConfig generalNodeDaoConfig;
    private final DaoConfig liveCourseDaoConfig;
    private final DaoConfig productListDaoConfig;
    private final DaoConfig nearestLiveDaoConfig;
    private final DaoConfig recordScreenShotFolderDaoConfig;
    private final DaoConfig chuGuoPathProcessDaoConfig;
    private final DaoConfig studyRecordLiveDaoConfig;
    private final DaoConfig studyRecordDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig lastLearningCGBJDaoConfig;
    private final DaoConfig liveParamsRequestParamsDaoConfig;
    private final DaoConfig jsonContentDaoConfig;
    private final DaoConfig customNotifyDaoConfig;
    private final DaoConfig taskEntityDaoConfig;

    /**
     * DAOs built once in the constructor, one per entity and each bound to this session; because
     * they are final, a getter returns the same instance for the session's whole life, so any
     * state a DAO keeps is shared by every caller of that getter.
     */
    private final LiveBeanDao liveBeanDao;
    private final CourseJsonContentDao courseJsonContentDao;
    private final LastLearningDao lastLearningDao;
    private final IxleriaNodeDao ixleriaNodeDao;
    private final DailyLearnCourseDao dailyLearnCourseDao;
    private final XuanXiuModelDao xuanXiuModelDao;
    private final ChuGuoNodeDao chuGuoNodeDao;
    private final SubjectProductDao subjectProductDao;
    private final KaoYanNode2018Dao kaoYanNode2018Dao;
    private final ZTCHomeDBCacheDataDao zTCHomeDBCacheDataDao;
    private final RecordScreenShotFileDao recordScreenShotFileDao;
    private final UserIdCacheDataDao userIdCacheDataDao;
    private final CGBJHomeDBCacheDataDao cGBJHomeDBCacheDataDao;
    private final IxleriaVideoPlayRecordDao ixleriaVideoPlayRecordDao;
    private final CGBJNodeDao cGBJNodeDao;
    private final VideoProcessDao videoProcessDao;
    private final ChuGuoModuleDao chuGuoModuleDao;
    private final DailyLearnStatusDao dailyLearnStatusDao;
    private final WeeklyCourseDataDao weeklyCourseDataDao;
    private final CourseListDao courseListDao;
    private final CGXBCourseCacheDataDao cGXBCourseCacheDataDao;
    private final GeneralCourseDao generalCourseDao;
    private final IxleriaCourseDao ixleriaCourseDao;
    private final CGBJModuleDao cGBJModuleDao;
    private final LiveParamsDao liveParamsDao;
    private final HunPaiLiveDao hunPaiLiveDao;
    private final VipCoachCourseDao vipCoachCourseDao;
    private final PlayRecordDao playRecordDao;
    private final GeneralNodeDao generalNodeDao;
    private final LiveCourseDao liveCourseDao;
    private final ProductListDao productListDao;
    private final NearestLiveDao nearestLiveDao;
    private final RecordScreenShotFolderDao recordScreenShotFolderDao;
    private final ChuGuoPathProcessDao chuGuoPathProcessDao;
    private final StudyRecord_LiveDao studyRecordLiveDao;
    private final StudyRecordDao studyRecordDao;
    private final UserDao userDao;
    private final LastLearningCGBJDao lastLearningCGBJDao;
    private final LiveParamsRequestParamsDao liveParamsRequestParamsDao;
    private final JsonContentDao jsonContentDao;
    private final CustomNotifyDao customNotifyDao;
    private final TaskEntityDao taskEntityDao;

    /**
     * The map must hold a config under every DAO class used below; a missing key makes get return
     * null and the clone call then throws NullPointerException, so the session is never built. The
     * same type is applied to all forty-two configs, so caching cannot differ per entity within
     * one session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Must be the first statement, as Java requires; the base session keeps db for its own
        // helpers such as runInTx, which wrap work across these DAOs in one transaction.
        super(db);

        // Cloning matters: the map's configs may serve every session made from the same map, so
        // setting a scope on the original would let sessions share one entity cache; on a clone, a
        // Session-type scope caches entities for this session alone, while IdentityScopeType.None
        // leaves the config without a cache, so each load builds a new object.
        liveBeanDaoConfig = daoConfigMap.get(LiveBeanDao.class).clone();
        // initIdentityScope chooses the cache class from the config's key type: greenDAO uses a
        // long-keyed scope when the primary key is numeric and an object-keyed scope otherwise, so
        // lookups by key hit the cache without conversion.
        liveBeanDaoConfig.initIdentityScope(type);

        courseJsonContentDaoConfig = daoConfigMap.get(CourseJsonContentDao.class).clone();
        courseJsonContentDaoConfig.initIdentityScope(type);

        lastLearningDaoConfig = daoConfigMap.get(LastLearningDao.class).clone();
        lastLearningDaoConfig.initIdentityScope(type);

        ixleriaNodeDaoConfig = daoConfigMap.get(IxleriaNodeDao.class).clone();
        ixleriaNodeDaoConfig.initIdentityScope(type);

        dailyLearnCourseDaoConfig = daoConfigMap.get(DailyLearnCourseDao.class).clone();
        dailyLearnCourseDaoConfig.initIdentityScope(type);

        xuanXiuModelDaoConfig = daoConfigMap.get(XuanXiuModelDao.class).clone();
        xuanXiuModelDaoConfig.initIdentityScope(type);

        chuGuoNodeDaoConfig = daoConfigMap.get(ChuGuoNodeDao.class).clone();
        chuGuoNodeDaoConfig.initIdentityScope(type);

        subjectProductDaoConfig = daoConfigMap.get(SubjectProductDao.class).clone();
        subjectProductDaoConfig.initIdentityScope(type);

        kaoYanNode2018DaoConfig = daoConfigMap.get(KaoYanNode2018Dao.class).clone();
        kaoYanNode2018DaoConfig.initIdentityScope(type);

        zTCHomeDBCacheDataDaoConfig = daoConfigMap.get(ZTCHomeDBCacheDataDao.class).clone();
        zTCHomeDBCacheDataDaoConfig.initIdentityScope(type);

        recordScreenShotFileDaoConfig = daoConfigMap.get(RecordScreenShotFileDao.class).clone();
        recordScreenShotFileDaoConfig.initIdentityScope(type);

        userIdCacheDataDaoConfig = daoConfigMap.get(UserIdCacheDataDao.class).clone();
        userIdCacheDataDaoConfig.initIdentityScope(type);

        cGBJHomeDBCacheDataDaoConfig = daoConfigMap.get(CGBJHomeDBCacheDataDao.class).clone();
        cGBJHomeDBCacheDataDaoConfig.initIdentityScope(type);

        ixleriaVideoPlayRecordDaoConfig = daoConfigMap.get(IxleriaVideoPlayRecordDao.class).clone();
        ixleriaVideoPlayRecordDaoConfig.initIdentityScope(type);

        cGBJNodeDaoConfig = daoConfigMap.get(CGBJNodeDao.class).clone();
        cGBJNodeDaoConfig.initIdentityScope(type);

        videoProcessDaoConfig = daoConfigMap.get(VideoProcessDao.class).clone();
        videoProcessDaoConfig.initIdentityScope(type);

        chuGuoModuleDaoConfig = daoConfigMap.get(ChuGuoModuleDao.class).clone();
        chuGuoModuleDaoConfig.initIdentityScope(type);

        dailyLearnStatusDaoConfig = daoConfigMap.get(DailyLearnStatusDao.class).clone();
        dailyLearnStatusDaoConfig.initIdentityScope(type);

        weeklyCourseDataDaoConfig = daoConfigMap.get(WeeklyCourseDataDao.class).clone();
        weeklyCourseDataDaoConfig.initIdentityScope(type);

        courseListDaoConfig = daoConfigMap.get(CourseListDao.class).clone();
        courseListDaoConfig.initIdentityScope(type);

        cGXBCourseCacheDataDaoConfig = daoConfigMap.get(CGXBCourseCacheDataDao.class).clone();
        cGXBCourseCacheDataDaoConfig.initIdentityScope(type);

        generalCourseDaoConfig = daoConfigMap.get(GeneralCourseDao.class).clone();
        generalCourseDaoConfig.initIdentityScope(type);

        ixleriaCourseDaoConfig = daoConfigMap.get(IxleriaCourseDao.class).clone();
        ixleriaCourseDaoConfig.initIdentityScope(type);

        cGBJModuleDaoConfig = daoConfigMap.get(CGBJModuleDao.class).clone();
        cGBJModuleDaoConfig.initIdentityScope(type);

        liveParamsDaoConfig = daoConfigMap.get(LiveParamsDao.class).clone();
        liveParamsDaoConfig.initIdentityScope(type);

        hunPaiLiveDaoConfig = daoConfigMap.get(HunPaiLiveDao.class).clone();
        hunPaiLiveDaoConfig.initIdentityScope(type);

        vipCoachCourseDaoConfig = daoConfigMap.get(VipCoachCourseDao.class).clone();
        vipCoachCourseDaoConfig.initIdentityScope(type);

        playRecordDaoConfig = daoConfigMap.get(PlayRecordDao.class).clone();
        playRecordDaoConfig.initIdentityScope(type);

        generalNodeDaoConfig = daoConfigMap.get(GeneralNodeDao.class).clone();
        generalNodeDaoConfig.initIdentityScope(type);

        liveCourseDaoConfig = daoConfigMap.get(LiveCourseDao.class).clone();
        liveCourseDaoConfig.initIdentityScope(type);

        productListDaoConfig = daoConfigMap.get(ProductListDao.class).clone();
        productListDaoConfig.initIdentityScope(type);

        nearestLiveDaoConfig = daoConfigMap.get(NearestLiveDao.class).clone();
        nearestLiveDaoConfig.initIdentityScope(type);

        recordScreenShotFolderDaoConfig = daoConfigMap.get(RecordScreenShotFolderDao.class).clone();
        recordScreenShotFolderDaoConfig.initIdentityScope(type);

        chuGuoPathProcessDaoConfig = daoConfigMap.get(ChuGuoPathProcessDao.class).clone();
        chuGuoPathProcessDaoConfig.initIdentityScope(type);

        // The entity class is StudyRecord_Live and its DAO StudyRecord_LiveDao, while the config
        // field, DAO field and getter drop the underscore; a text search by one spelling will miss
        // the other.
        studyRecordLiveDaoConfig = daoConfigMap.get(StudyRecord_LiveDao.class).clone();
        studyRecordLiveDaoConfig.initIdentityScope(type);

        studyRecordDaoConfig = daoConfigMap.get(StudyRecordDao.class).clone();
        studyRecordDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        lastLearningCGBJDaoConfig = daoConfigMap.get(LastLearningCGBJDao.class).clone();
        lastLearningCGBJDaoConfig.initIdentityScope(type);

        liveParamsRequestParamsDaoConfig = daoConfigMap.get(LiveParamsRequestParamsDao.class).clone();
        liveParamsRequestParamsDaoConfig.initIdentityScope(type);

        jsonContentDaoConfig = daoConfigMap.get(JsonContentDao.class).clone();
        jsonContentDaoConfig.initIdentityScope(type);

        customNotifyDaoConfig = daoConfigMap.get(CustomNotifyDao.class).clone();
        customNotifyDaoConfig.initIdentityScope(type);

        // Each clone-and-init pair above is independent, so their order among themselves does not
        // matter; what matters is that all of them finish before any DAO is constructed below.
        taskEntityDaoConfig = daoConfigMap.get(TaskEntityDao.class).clone();
        taskEntityDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope, because a greenDAO DAO reads its
        // config's identity scope once, in its constructor, and keeps that reference; building one
        // above its scope setup would leave that DAO with no cache even under a Session-type
        // scope, and clearing the config later would not reach it.
        liveBeanDao = new LiveBeanDao(liveBeanDaoConfig, this);
        courseJsonContentDao = new CourseJsonContentDao(courseJsonContentDaoConfig, this);
        lastLearningDao = new LastLearningDao(lastLearningDaoConfig, this);
        ixleriaNodeDao = new IxleriaNodeDao(ixleriaNodeDaoConfig, this);
        dailyLearnCourseDao = new DailyLearnCourseDao(dailyLearnCourseDaoConfig, this);
        xuanXiuModelDao = new XuanXiuModelDao(xuanXiuModelDaoConfig, this);
        chuGuoNodeDao = new ChuGuoNodeDao(chuGuoNodeDaoConfig, this);
        subjectProductDao = new SubjectProductDao(subjectProductDaoConfig, this);
        kaoYanNode2018Dao = new KaoYanNode2018Dao(kaoYanNode2018DaoConfig, this);
        zTCHomeDBCacheDataDao = new ZTCHomeDBCacheDataDao(zTCHomeDBCacheDataDaoConfig, this);
        recordScreenShotFileDao = new RecordScreenShotFileDao(recordScreenShotFileDaoConfig, this);
        userIdCacheDataDao = new UserIdCacheDataDao(userIdCacheDataDaoConfig, this);
        cGBJHomeDBCacheDataDao = new CGBJHomeDBCacheDataDao(cGBJHomeDBCacheDataDaoConfig, this);
        ixleriaVideoPlayRecordDao = new IxleriaVideoPlayRecordDao(ixleriaVideoPlayRecordDaoConfig, this);
        cGBJNodeDao = new CGBJNodeDao(cGBJNodeDaoConfig, this);
        videoProcessDao = new VideoProcessDao(videoProcessDaoConfig, this);
        chuGuoModuleDao = new ChuGuoModuleDao(chuGuoModuleDaoConfig, this);
        dailyLearnStatusDao = new DailyLearnStatusDao(dailyLearnStatusDaoConfig, this);
        weeklyCourseDataDao = new WeeklyCourseDataDao(weeklyCourseDataDaoConfig, this);
        courseListDao = new CourseListDao(courseListDaoConfig, this);
        cGXBCourseCacheDataDao = new CGXBCourseCacheDataDao(cGXBCourseCacheDataDaoConfig, this);
        generalCourseDao = new GeneralCourseDao(generalCourseDaoConfig, this);
        ixleriaCourseDao = new IxleriaCourseDao(ixleriaCourseDaoConfig, this);
        cGBJModuleDao = new CGBJModuleDao(cGBJModuleDaoConfig, this);
        liveParamsDao = new LiveParamsDao(liveParamsDaoConfig, this);
        hunPaiLiveDao = new HunPaiLiveDao(hunPaiLiveDaoConfig, this);
        vipCoachCourseDao = new VipCoachCourseDao(vipCoachCourseDaoConfig, this);
        playRecordDao = new PlayRecordDao(playRecordDaoConfig, this);
        generalNodeDao = new GeneralNodeDao(generalNodeDaoConfig, this);
        liveCourseDao = new LiveCourseDao(liveCourseDaoConfig, this);
        productListDao = new ProductListDao(productListDaoConfig, this);
        nearestLiveDao = new NearestLiveDao(nearestLiveDaoConfig, this);
        recordScreenShotFolderDao = new RecordScreenShotFolderDao(recordScreenShotFolderDaoConfig, this);
        chuGuoPathProcessDao = new ChuGuoPathProcessDao(chuGuoPathProcessDaoConfig, this);
        // Passes studyRecordLiveDaoConfig, the clone made for StudyRecord_LiveDao.class; pairing a
        // DAO with another entity's config would map its rows onto the wrong table metadata.
        studyRecordLiveDao = new StudyRecord_LiveDao(studyRecordLiveDaoConfig, this);
        studyRecordDao = new StudyRecordDao(studyRecordDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        lastLearningCGBJDao = new LastLearningCGBJDao(lastLearningCGBJDaoConfig, this);
        liveParamsRequestParamsDao = new LiveParamsRequestParamsDao(liveParamsRequestParamsDaoConfig, this);
        jsonContentDao = new JsonContentDao(jsonContentDaoConfig, this);
        customNotifyDao = new CustomNotifyDao(customNotifyDaoConfig, this);
        // If any DAO constructor throws, the whole constructor fails and no session object is
        // returned, since Java gives no partially built instance to the caller.
        taskEntityDao = new TaskEntityDao(taskEntityDaoConfig, this);

        // Registration must follow construction, since registerDao stores the DAO reference it is
        // given at that moment. The key must be the entity class the DAO stores, because
        // base-class operations choose the DAO from an entity object's getClass(); for example,
        // insert(user) with a User object finds userDao through the User.class entry below.
        registerDao(LiveBean.class, liveBeanDao);
        registerDao(CourseJsonContent.class, courseJsonContentDao);
        registerDao(LastLearning.class, lastLearningDao);
        registerDao(IxleriaNode.class, ixleriaNodeDao);
        registerDao(DailyLearnCourse.class, dailyLearnCourseDao);
        registerDao(XuanXiuModel.class, xuanXiuModelDao);
        registerDao(ChuGuoNode.class, chuGuoNodeDao);
        registerDao(SubjectProduct.class, subjectProductDao);
        registerDao(KaoYanNode2018.class, kaoYanNode2018Dao);
        registerDao(ZTCHomeDBCacheData.class, zTCHomeDBCacheDataDao);
        registerDao(RecordScreenShotFile.class, recordScreenShotFileDao);
        registerDao(UserIdCacheData.class, userIdCacheDataDao);
        registerDao(CGBJHomeDBCacheData.class, cGBJHomeDBCacheDataDao);
        registerDao(IxleriaVideoPlayRecord.class, ixleriaVideoPlayRecordDao);
        // CGBJNodeDao, like CGBJModuleDao and CustomNotifyDao further down, has no typed getter in
        // this class, so outside code reaches it through this registration, for example with the
        // base session's getDao(CGBJNode.class), or indirectly through generic calls on CGBJNode
        // objects.
        registerDao(CGBJNode.class, cGBJNodeDao);
        registerDao(VideoProcess.class, videoProcessDao);
        registerDao(ChuGuoModule.class, chuGuoModuleDao);
        registerDao(DailyLearnStatus.class, dailyLearnStatusDao);
        registerDao(WeeklyCourseData.class, weeklyCourseDataDao);
        registerDao(CourseList.class, courseListDao);
        registerDao(CGXBCourseCacheData.class, cGXBCourseCacheDataDao);
        registerDao(GeneralCourse.class, generalCourseDao);
        registerDao(IxleriaCourse.class, ixleriaCourseDao);
        registerDao(CGBJModule.class, cGBJModuleDao);
        registerDao(LiveParams.class, liveParamsDao);
        registerDao(HunPaiLive.class, hunPaiLiveDao);
        registerDao(VipCoachCourse.class, vipCoachCourseDao);
        registerDao(PlayRecord.class, playRecordDao);
        registerDao(GeneralNode.class, generalNodeDao);
        registerDao(LiveCourse.class, liveCourseDao);
        registerDao(ProductList.class, productListDao);
        registerDao(NearestLive.class, nearestLiveDao);
        registerDao(RecordScreenShotFolder.class, recordScreenShotFolderDao);
        registerDao(ChuGuoPathProcess.class, chuGuoPathProcessDao);
        // Keyed by StudyRecord_Live.class, the underscored entity name, which is what generic
        // calls on such objects resolve against.
        registerDao(StudyRecord_Live.class, studyRecordLiveDao);
        registerDao(StudyRecord.class, studyRecordDao);
        registerDao(User.class, userDao);
        registerDao(LastLearningCGBJ.class, lastLearningCGBJDao);
        registerDao(LiveParamsRequestParams.class, liveParamsRequestParamsDao);
        registerDao(JsonContent.class, jsonContentDao);
        registerDao(CustomNotify.class, customNotifyDao);
        registerDao(TaskEntity.class, taskEntityDao);
    }

    /**
     * Empties the entity cache held by each of the forty-two configs, so the next load or query
     * through any DAO here reads rows from the database instead of returning cached objects.
     * Objects callers already hold keep their values; after clearing, loading the same key yields
     * a new instance, so two references to one row may no longer be identical. Configs set up with
     * IdentityScopeType.None have no cache, and the call changes nothing for them. The session and
     * its DAOs stay usable afterwards.
     */
    public void clearIdentityScopes() {
        liveBeanDaoConfig.clearIdentityScope();
        courseJsonContentDaoConfig.clearIdentityScope();
        lastLearningDaoConfig.clearIdentityScope();
        ixleriaNodeDaoConfig.clearIdentityScope();
        dailyLearnCourseDaoConfig.clearIdentityScope();
        xuanXiuModelDaoConfig.clearIdentityScope();
        chuGuoNodeDaoConfig.clearIdentityScope();
        subjectProductDaoConfig.clearIdentityScope();
        kaoYanNode2018DaoConfig.clearIdentityScope();
        zTCHomeDBCacheDataDaoConfig.clearIdentityScope();
        recordScreenShotFileDaoConfig.clearIdentityScope();
        userIdCacheDataDaoConfig.clearIdentityScope();
        cGBJHomeDBCacheDataDaoConfig.clearIdentityScope();
        ixleriaVideoPlayRecordDaoConfig.clearIdentityScope();
        cGBJNodeDaoConfig.clearIdentityScope();
        videoProcessDaoConfig.clearIdentityScope();
        chuGuoModuleDaoConfig.clearIdentityScope();
        dailyLearnStatusDaoConfig.clearIdentityScope();
        weeklyCourseDataDaoConfig.clearIdentityScope();
        courseListDaoConfig.clearIdentityScope();
        cGXBCourseCacheDataDaoConfig.clearIdentityScope();
        generalCourseDaoConfig.clearIdentityScope();
        ixleriaCourseDaoConfig.clearIdentityScope();
        cGBJModuleDaoConfig.clearIdentityScope();
        liveParamsDaoConfig.clearIdentityScope();
        hunPaiLiveDaoConfig.clearIdentityScope();
        vipCoachCourseDaoConfig.clearIdentityScope();
        playRecordDaoConfig.clearIdentityScope();
        generalNodeDaoConfig.clearIdentityScope();
        liveCourseDaoConfig.clearIdentityScope();
        productListDaoConfig.clearIdentityScope();
        nearestLiveDaoConfig.clearIdentityScope();
        recordScreenShotFolderDaoConfig.clearIdentityScope();
        chuGuoPathProcessDaoConfig.clearIdentityScope();
        studyRecordLiveDaoConfig.clearIdentityScope();
        studyRecordDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        lastLearningCGBJDaoConfig.clearIdentityScope();
        liveParamsRequestParamsDaoConfig.clearIdentityScope();
        jsonContentDaoConfig.clearIdentityScope();
        customNotifyDaoConfig.clearIdentityScope();
        taskEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Typed accessors follow; each returns the final DAO made in the constructor, so repeated
     * calls give the same object and no null check is needed once the session exists. Going
     * through these accessors keeps work on this session's caches, which clearIdentityScopes also
     * governs.
     */
    public LiveBeanDao getLiveBeanDao() {
        return liveBeanDao;
    }

    public CourseJsonContentDao getCourseJsonContentDao() {
        return courseJsonContentDao;
    }

    public LastLearningDao getLastLearningDao() {
        return lastLearningDao;
    }

    public IxleriaNodeDao getIxleriaNodeDao() {
        return ixleriaNodeDao;
    }

    public DailyLearnCourseDao getDailyLearnCourseDao() {
        return dailyLearnCourseDao;
    }

    public XuanXiuModelDao getXuanXiuModelDao() {
        return xuanXiuModelDao;
    }

    public ChuGuoNodeDao getChuGuoNodeDao() {
        return chuGuoNodeDao;
    }

    public SubjectProductDao getSubjectProductDao() {
        return subjectProductDao;
    }

    public KaoYanNode2018Dao getKaoYanNode2018Dao() {
        return kaoYanNode2018Dao;
    }

    public ZTCHomeDBCacheDataDao getZTCHomeDBCacheDataDao() {
        return zTCHomeDBCacheDataDao;
    }

    public RecordScreenShotFileDao getRecordScreenShotFileDao() {
        return recordScreenShotFileDao;
    }

    public UserIdCacheDataDao getUserIdCacheDataDao() {
        return userIdCacheDataDao;
    }

    public CGBJHomeDBCacheDataDao getCGBJHomeDBCacheDataDao() {
        return cGBJHomeDBCacheDataDao;
    }

    public IxleriaVideoPlayRecordDao getIxleriaVideoPlayRecordDao() {
        return ixleriaVideoPlayRecordDao;
    }

    public VideoProcessDao getVideoProcessDao() {
        return videoProcessDao;
    }

    public ChuGuoModuleDao getChuGuoModuleDao() {
        return chuGuoModuleDao;
    }

    public DailyLearnStatusDao getDailyLearnStatusDao() {
        return dailyLearnStatusDao;
    }

    public WeeklyCourseDataDao getWeeklyCourseDataDao() {
        return weeklyCourseDataDao;
    }

    public CourseListDao getCourseListDao() {
        return courseListDao;
    }

    public CGXBCourseCacheDataDao getCGXBCourseCacheDataDao() {
        return cGXBCourseCacheDataDao;
    }

    public GeneralCourseDao getGeneralCourseDao() {
        return generalCourseDao;
    }

    public IxleriaCourseDao getIxleriaCourseDao() {
        return ixleriaCourseDao;
    }

    public LiveParamsDao getLiveParamsDao() {
        return liveParamsDao;
    }

    public HunPaiLiveDao getHunPaiLiveDao() {
        return hunPaiLiveDao;
    }

    public VipCoachCourseDao getVipCoachCourseDao() {
        return vipCoachCourseDao;
    }

    public PlayRecordDao getPlayRecordDao() {
        return playRecordDao;
    }

    public GeneralNodeDao getGeneralNodeDao() {
        return generalNodeDao;
    }

    public LiveCourseDao getLiveCourseDao() {
        return liveCourseDao;
    }

    public ProductListDao getProductListDao() {
        return productListDao;
    }

    public NearestLiveDao getNearestLiveDao() {
        return nearestLiveDao;
    }

    public RecordScreenShotFolderDao getRecordScreenShotFolderDao() {
        return recordScreenShotFolderDao;
    }

    public ChuGuoPathProcessDao getChuGuoPathProcessDao() {
        return chuGuoPathProcessDao;
    }

    /**
     * The accessor name drops the underscore, but it returns the StudyRecord_LiveDao registered
     * under StudyRecord_Live.class.
     */
    public StudyRecord_LiveDao getStudyRecordLiveDao() {
        return studyRecordLiveDao;
    }

    public StudyRecordDao getStudyRecordDao() {
        return studyRecordDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    /**
     * LastLearning and LastLearningCGBJ are separate entity classes, each with its own DAO, config
     * and cache; a generic call picks between them only by the object's class.
     */
    public LastLearningCGBJDao getLastLearningCGBJDao() {
        return lastLearningCGBJDao;
    }

    /**
     * LiveParamsRequestParamsDao is a separate DAO from the one returned by getLiveParamsDao,
     * registered under its own entity class and cleared independently by clearIdentityScopes.
     */
    public LiveParamsRequestParamsDao getLiveParamsRequestParamsDao() {
        return liveParamsRequestParamsDao;
    }

    /**
     * JsonContentDao and CourseJsonContentDao are distinct DAOs registered under different entity
     * classes, so a generic call on a JsonContent object never resolves to the course variant, or
     * the reverse.
     */
    public JsonContentDao getJsonContentDao() {
        return jsonContentDao;
    }

    /**
     * TaskEntity comes from the download package rather than the model packages, yet its config is
     * cloned, scoped, registered and cleared exactly like the course entities, so
     * clearIdentityScopes also drops its cached objects.
     */
    public TaskEntityDao getTaskEntityDao() {
        return taskEntityDao;
    }

}
