/*
 * Maps a schema version number to the Migration that AppDatabaseHelper.onUpgrade runs when passing
 * that version. The shared instance is built by the nested holder class the first time getInstance
 * is called, and the map is filled once in the constructor.
 */
package com.ixleria.android.database.migration;

import java.util.HashMap;

public class MigrationRegistry {

    /**
     * migrations is already a HashMap here, because field initializers run before the constructor
     * body even though the field is declared below.
     */
    public MigrationRegistry() {
        registerMigrations();
    }

    public static class InstanceHolder {
        private static final MigrationRegistry instance = new MigrationRegistry();
    }

    public static MigrationRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Keys jump from 24 to 421. onUpgrade looks up every version in between, gets null, and does
     * nothing for those steps.
     */
    private HashMap<Integer, Migration> migrations = new HashMap<>();

    private void registerMigrations() {
        migrations.put(14, new CoreTablesMigration());
        migrations.put(15, new GeneralNodeMigration());
        migrations.put(16, new LastLearningMigration());
        migrations.put(17, new VideoProcessMigration());
        migrations.put(18, new CourseLiveSchemaMigration());
        migrations.put(19, new ProductListMigration());
        migrations.put(20, new CustomNotifyMigration());
        migrations.put(21, new UserBindingMigration());
        migrations.put(22, new UserLearningSummaryMigration());
        migrations.put(23, new LiveParamsMigration());
        migrations.put(24, new LiveBeanAttachmentMigration());
        // Later keys are not consecutive, for example 421 then 430, so each gap is another range
        // of versions with no step.
        migrations.put(421, new LivePlayTimeMigration());
        migrations.put(430, new ChuGuoCourseMigration());
        migrations.put(431, new HunPaiLiveMigration());
        migrations.put(432, new UserProtocolMigration());
        migrations.put(440, new CouponMigration());
        migrations.put(444, new CalendarMonthMigration());
        migrations.put(450, new SubjectHaveToMigration());
        migrations.put(451, new ProductListMigration2());
        migrations.put(452, new ChuGuoMigration());
        migrations.put(460, new VipCoachCourseMigration());
        migrations.put(463, new LiveParamsMigration2());
        migrations.put(468, new VideoProcessMigration2());
        migrations.put(470, new CourseCacheDataMigration());
        migrations.put(472, new WeeklyCourseMigration());
        migrations.put(478, new RecordScreenShotMigration());
        migrations.put(487, new DailyLearnMigration());
    }

    /**
     * Returns the map itself, not a copy, so changes made through it affect later lookups.
     */
    public HashMap<Integer, Migration> getMigrations() {
        return migrations;
    }
}
