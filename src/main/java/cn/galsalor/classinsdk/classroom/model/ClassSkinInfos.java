/*
 * Maps a classroom skin configuration onto nested plain objects shaped for Gson: the outer object
 * carries an id, an int upTime and a SkinInfo. SkinInfo branches into one nested static class per
 * named group, and each group holds either ImageInfo appearance data or boolean switches. Every
 * @SerializedName gives the exact, case-sensitive JSON key, so Java names can change while the key
 * strings must stay as written. A key missing from the JSON leaves its field at the Java default
 * of 0, false or null, so callers walking into a nested group must expect null. No class shares
 * state or needs its methods called in any particular order.
 */
package cn.galsalor.classinsdk.classroom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Pairs one classSkinId with the SkinInfo it describes, plus an int upTime whose unit the code
 * does not fix. No serialVersionUID is declared here or in any nested class, so Java serialization
 * derives one from each class's shape, and adding or renaming a field stops older serialized forms
 * from being read back.
 */
public class ClassSkinInfos implements Serializable {

    /**
     * Keys are matched exactly, and Gson ignores unknown keys by default, so a differently spelled
     * key leaves this at 0 rather than failing the parse.
     */
    @SerializedName("classSkinId")
    private int classSkinId;
    /**
     * Null when the JSON has no skinInfo key or sets it to null; every accessor chain that starts
     * here needs that check.
     */
    @SerializedName("skinInfo")
    private SkinInfo skinInfo;
    /**
     * Read as a Java int, so a JSON number outside int range or with a fractional part such as 1.5
     * makes the Gson parse fail instead of being truncated.
     */
    @SerializedName("upTime")
    private int upTime;


    public int getClassSkinId() {
        return classSkinId;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this object and
     * in any later serialization of it.
     */
    public SkinInfo getSkinInfo() {
        return skinInfo;
    }

    public int getUpTime() {
        return upTime;
    }

    public void setClassSkinId(int classSkinId) {
        this.classSkinId = classSkinId;
    }

    /**
     * Replaces the whole nested tree at once without copying, so the caller's object becomes
     * shared with this one.
     */
    public void setSkinInfo(SkinInfo skinInfo) {
        this.skinInfo = skinInfo;
    }

    public void setUpTime(int upTime) {
        this.upTime = upTime;
    }

    /**
     * Holds four ImageInfo slots (title, background, seat, outBackground) and nine feature groups,
     * each its own nested class so the JSON nests them one level further down.
     */
    public static class SkinInfo implements Serializable{

        /**
         * The four ImageInfo fields share one type, so each of these keys expects an object with
         * alpha, name, img and color; a JSON string or array at these keys makes the parse fail.
         */
        @SerializedName("title")
        private ImageInfo title;
        @SerializedName("background")
        private ImageInfo background;
        @SerializedName("seat")
        private ImageInfo seat;
        @SerializedName("outBackground")
        private ImageInfo outBackground;
        @SerializedName("headimageToolbar")
        private HeadimageToolbar headimageToolbar;
        @SerializedName("clouddisk")
        private Clouddisk clouddisk;
        /**
         * The JSON key is handsupWindow while the type is HandsUpWindow; only the annotation value
         * counts for matching, and the same holds for blackboard and BlackBoard below.
         */
        @SerializedName("handsupWindow")
        private HandsUpWindow handsupWindow;
        @SerializedName("commentWindow")
        private CommentWindow commentWindow;
        @SerializedName("boardToolbar")
        private BoardToolbar boardToolbar;
        @SerializedName("classroomWindow")
        private ClassroomWindow classroomWindow;
        @SerializedName("blackboard")
        private BlackBoard blackboard;
        @SerializedName("recordCountdown")
        private RecordCountdown recordCountdown;
        @SerializedName("chatWindow")
        private ChatWindow chatWindow;

        public ImageInfo getTitle() {
            return title;
        }

        public ImageInfo getBackground() {
            return background;
        }

        public ImageInfo getSeat() {
            return seat;
        }

        public ImageInfo getOutBackground() {
            return outBackground;
        }

        public void setTitle(ImageInfo title) {
            this.title = title;
        }

        public void setBackground(ImageInfo background) {
            this.background = background;
        }

        public void setSeat(ImageInfo seat) {
            this.seat = seat;
        }

        public void setOutBackground(ImageInfo outBackground) {
            this.outBackground = outBackground;
        }

        /**
         * Each getter below returns the nested object as stored, or null if the JSON lacked that
         * group.
         */
        public HeadimageToolbar getHeadimageToolbar() {
            return headimageToolbar;
        }

        public Clouddisk getClouddisk() {
            return clouddisk;
        }

        public HandsUpWindow getHandsupWindow() {
            return handsupWindow;
        }

        public CommentWindow getCommentWindow() {
            return commentWindow;
        }

        public BoardToolbar getBoardToolbar() {
            return boardToolbar;
        }

        public ClassroomWindow getClassroomWindow() {
            return classroomWindow;
        }

        public BlackBoard getBlackboard() {
            return blackboard;
        }

        public RecordCountdown getRecordCountdown() {
            return recordCountdown;
        }

        public ChatWindow getChatWindow() {
            return chatWindow;
        }

        /**
         * Each setter below stores the reference without copying; passing null drops that group
         * from output when serialized with Gson's default settings, which skip null fields.
         */
        public void setHeadimageToolbar(HeadimageToolbar headimageToolbar) {
            this.headimageToolbar = headimageToolbar;
        }

        public void setClouddisk(Clouddisk clouddisk) {
            this.clouddisk = clouddisk;
        }

        public void setHandsupWindow(HandsUpWindow handsupWindow) {
            this.handsupWindow = handsupWindow;
        }

        public void setCommentWindow(CommentWindow commentWindow) {
            this.commentWindow = commentWindow;
        }

        public void setBoardToolbar(BoardToolbar boardToolbar) {
            this.boardToolbar = boardToolbar;
        }

        public void setClassroomWindow(ClassroomWindow classroomWindow) {
            this.classroomWindow = classroomWindow;
        }

        public void setBlackboard(BlackBoard blackboard) {
            this.blackboard = blackboard;
        }

        public void setRecordCountdown(RecordCountdown recordCountdown) {
            this.recordCountdown = recordCountdown;
        }

        public void setChatWindow(ChatWindow chatWindow) {
            this.chatWindow = chatWindow;
        }

        /**
         * Its keys start with a capital letter, and the fields copy that spelling; the int and
         * both booleans read as 0 and false when absent.
         */
        public static class ChatWindow implements Serializable{

            /**
             * The code fixes no unit or meaning for this int and keeps it as parsed; 0 also
             * results from a missing key, so the two cases cannot be told apart here.
             */
            @SerializedName("MinTimespan")
            private int MinTimespan;
            @SerializedName("EnableSnapshot")
            private boolean EnableSnapshot;
            @SerializedName("QuestionVisible")
            private boolean QuestionVisible;

            public int getMinTimespan() {
                return MinTimespan;
            }

            public boolean isEnableSnapshot() {
                return EnableSnapshot;
            }

            public boolean isQuestionVisible() {
                return QuestionVisible;
            }

            /**
             * The parameter is lowercase while the field is capitalized, so the bare assignment
             * reaches the field without this.; renaming either one to match the other would turn
             * this into a self-assignment of the parameter.
             */
            public void setMinTimespan(int minTimespan) {
                MinTimespan = minTimespan;
            }

            public void setEnableSnapshot(boolean enableSnapshot) {
                EnableSnapshot = enableSnapshot;
            }

            public void setQuestionVisible(boolean questionVisible) {
                QuestionVisible = questionVisible;
            }
        }
        /**
         * Wraps one int, so the recordCountdown key carries an object such as {"duration": 30},
         * after which getDuration() returns 30.
         */
        public static class RecordCountdown implements Serializable{
            @SerializedName("duration")
            private int duration;

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }
        }
        /**
         * One boolean behind the blackboard key; it reads false when its key is absent, while an
         * absent blackboard object leaves getBlackboard() returning null instead.
         */
        public static class BlackBoard implements Serializable{
            @SerializedName("limitStudentsScroll")
            private boolean limitStudentsScroll;

            public boolean isLimitStudentsScroll() {
                return limitStudentsScroll;
            }

            public void setLimitStudentsScroll(boolean limitStudentsScroll) {
                this.limitStudentsScroll = limitStudentsScroll;
            }
        }
        /**
         * Only a student sub-object is mapped; any other key inside classroomWindow is ignored
         * under Gson's default settings.
         */
        public static class ClassroomWindow implements Serializable{
            @SerializedName("student")
            private StudentBeanX student;

            public StudentBeanX getStudent() {
                return student;
            }

            public void setStudent(StudentBeanX student) {
                this.student = student;
            }

            /**
             * Named StudentBeanX, so it stays separate from the two classes named Student further
             * down, which belong to BoardToolbar and HeadimageToolbar.
             */
            public static class StudentBeanX implements Serializable{

                /**
                 * Both flags default to false, so a student object with no keys reads as both off.
                 */
                @SerializedName("FrontLock")
                private boolean FrontLock;
                @SerializedName("ScreenMark")
                private boolean ScreenMark;

                public boolean isFrontLock() {
                    return FrontLock;
                }

                public boolean isScreenMark() {
                    return ScreenMark;
                }

                public void setFrontLock(boolean frontLock) {
                    FrontLock = frontLock;
                }

                public void setScreenMark(boolean screenMark) {
                    ScreenMark = screenMark;
                }
            }
        }
        /**
         * Splits its switches by role: student holds one flag, teacher holds a flag plus the
         * MiniTools group, and either side is null if its key is absent.
         */
        public static class BoardToolbar implements Serializable{

            @SerializedName("student")
            private Student student;
            @SerializedName("teacher")
            private Teacher teacher;

            public Student getStudent() {
                return student;
            }

            public Teacher getTeacher() {
                return teacher;
            }

            public void setStudent(Student student) {
                this.student = student;
            }

            public void setTeacher(Teacher teacher) {
                this.teacher = teacher;
            }

            /**
             * Inside BoardToolbar the simple name Student means this class, not
             * HeadimageToolbar.Student; the two have different fields, so outside code must say
             * which outer class it means.
             */
            public static class Student implements Serializable{

                @SerializedName("Roster")
                private boolean Roster;

                public boolean isRoster() {
                    return Roster;
                }

                public void setRoster(boolean roster) {
                    Roster = roster;
                }
            }

            /**
             * Adds one more level: MiniToolbox is a single switch, and MiniTools is an object, so
             * a tool flag sits at a path such as skinInfo.boardToolbar.teacher.MiniTools.Clock.
             */
            public static class Teacher implements Serializable{

                @SerializedName("MiniToolbox")
                private boolean MiniToolbox;
                /**
                 * The field shares its name with its type; where Java could read MiniTools as
                 * either a variable or a type it takes the variable, so the getter and setter
                 * bodies refer to this field.
                 */
                @SerializedName("MiniTools")
                private MiniTools MiniTools;
                public MiniTools getMiniTools() {
                    return MiniTools;
                }

                public boolean isMiniToolbox() {
                    return MiniToolbox;
                }

                public void setMiniToolbox(boolean miniToolbox) {
                    MiniToolbox = miniToolbox;
                }

                public void setMiniTools(MiniTools miniTools) {
                    MiniTools = miniTools;
                }

                /**
                 * Fifteen independent booleans, one per JSON key; none depends on another, and
                 * each stays false unless the payload sets it to true.
                 */
                public static class MiniTools implements Serializable{

                    /**
                     * Keys are capitalized and case-sensitive: "Clock": true makes isClock()
                     * return true, while "clock": true is ignored and leaves it false.
                     */
                    @SerializedName("SmallBlackboard")
                    private boolean SmallBlackboard;
                    @SerializedName("Clock")
                    private boolean Clock;
                    @SerializedName("Dice")
                    private boolean Dice;
                    @SerializedName("Marker")
                    private boolean Marker;
                    @SerializedName("AnswerDevice")
                    private boolean AnswerDevice;
                    @SerializedName("Responder")
                    private boolean Responder;
                    @SerializedName("ScreenShare")
                    private boolean ScreenShare;
                    @SerializedName("WebShare")
                    private boolean WebShare;
                    @SerializedName("VncShow")
                    private boolean VncShow;
                    @SerializedName("LoadImage")
                    private boolean LoadImage;
                    @SerializedName("LoadBoardFile")
                    private boolean LoadBoardFile;
                    @SerializedName("DesktopShare")
                    private boolean DesktopShare;
                    @SerializedName("TextCollaboration")
                    private boolean TextCollaboration;
                    @SerializedName("SaveBoardFile")
                    private boolean SaveBoardFile;
                    @SerializedName("RewardRankingList")
                    private boolean RewardRankingList;

                    public boolean isSmallBlackboard() {
                        return SmallBlackboard;
                    }

                    public boolean isClock() {
                        return Clock;
                    }

                    public boolean isDice() {
                        return Dice;
                    }

                    public boolean isMarker() {
                        return Marker;
                    }

                    public boolean isAnswerDevice() {
                        return AnswerDevice;
                    }

                    public boolean isResponder() {
                        return Responder;
                    }

                    public boolean isScreenShare() {
                        return ScreenShare;
                    }

                    public boolean isWebShare() {
                        return WebShare;
                    }

                    public boolean isVncShow() {
                        return VncShow;
                    }

                    public boolean isLoadImage() {
                        return LoadImage;
                    }

                    public boolean isLoadBoardFile() {
                        return LoadBoardFile;
                    }

                    public boolean isDesktopShare() {
                        return DesktopShare;
                    }

                    public boolean isTextCollaboration() {
                        return TextCollaboration;
                    }

                    public boolean isSaveBoardFile() {
                        return SaveBoardFile;
                    }

                    public boolean isRewardRankingList() {
                        return RewardRankingList;
                    }

                    /**
                     * As in ChatWindow, these setters depend on the lowercase parameter differing
                     * from the capitalized field.
                     */
                    public void setSmallBlackboard(boolean smallBlackboard) {
                        SmallBlackboard = smallBlackboard;
                    }

                    public void setClock(boolean clock) {
                        Clock = clock;
                    }

                    public void setDice(boolean dice) {
                        Dice = dice;
                    }

                    public void setMarker(boolean marker) {
                        Marker = marker;
                    }

                    public void setAnswerDevice(boolean answerDevice) {
                        AnswerDevice = answerDevice;
                    }

                    public void setResponder(boolean responder) {
                        Responder = responder;
                    }

                    public void setScreenShare(boolean screenShare) {
                        ScreenShare = screenShare;
                    }

                    public void setWebShare(boolean webShare) {
                        WebShare = webShare;
                    }

                    public void setVncShow(boolean vncShow) {
                        VncShow = vncShow;
                    }

                    public void setLoadImage(boolean loadImage) {
                        LoadImage = loadImage;
                    }

                    public void setLoadBoardFile(boolean loadBoardFile) {
                        LoadBoardFile = loadBoardFile;
                    }

                    public void setDesktopShare(boolean desktopShare) {
                        DesktopShare = desktopShare;
                    }

                    public void setTextCollaboration(boolean textCollaboration) {
                        TextCollaboration = textCollaboration;
                    }

                    public void setSaveBoardFile(boolean saveBoardFile) {
                        SaveBoardFile = saveBoardFile;
                    }

                    public void setRewardRankingList(boolean rewardRankingList) {
                        RewardRankingList = rewardRankingList;
                    }
                }
            }
        }
        /**
         * One capitalized boolean key, CommentVisible, read as false when missing.
         */
        public static class CommentWindow implements Serializable{

            @SerializedName("CommentVisible")
            private boolean CommentVisible;

            public boolean isCommentVisible() {
                return CommentVisible;
            }

            public void setCommentVisible(boolean commentVisible) {
                CommentVisible = commentVisible;
            }
        }
        /**
         * Unlike most groups, its single key visible is lowercase, so the setter needs this.
         * because the parameter has the same name as the field.
         */
        public static class HandsUpWindow implements Serializable{
            @SerializedName("visible")
            private boolean visible;

            public boolean isVisible() {
                return visible;
            }

            public void setVisible(boolean visible) {
                this.visible = visible;
            }
        }
        /**
         * Mixes a String and a boolean; teacherDefaultTab is stored as given with no check against
         * allowed values, and is null when absent.
         */
        public static class Clouddisk implements Serializable{

            @SerializedName("teacherDefaultTab")
            private String teacherDefaultTab;
            @SerializedName("limitStudentsCloseCourseWare")
            private boolean limitStudentsCloseCourseWare;

            public String getTeacherDefaultTab() {
                return teacherDefaultTab;
            }

            public boolean isLimitStudentsCloseCourseWare() {
                return limitStudentsCloseCourseWare;
            }

            public void setTeacherDefaultTab(String teacherDefaultTab) {
                this.teacherDefaultTab = teacherDefaultTab;
            }

            public void setLimitStudentsCloseCourseWare(boolean limitStudentsCloseCourseWare) {
                this.limitStudentsCloseCourseWare = limitStudentsCloseCourseWare;
            }
        }
        /**
         * Like BoardToolbar it splits into student and teacher objects, but through its own
         * Student and Teacher classes, which hold different flags.
         */
        public static class HeadimageToolbar implements Serializable{

            @SerializedName("student")
            private Student student;
            @SerializedName("teacher")
            private Teacher teacher;

            public Student getStudent() {
                return student;
            }

            public Teacher getTeacher() {
                return teacher;
            }

            public void setStudent(Student student) {
                this.student = student;
            }

            public void setTeacher(Teacher teacher) {
                this.teacher = teacher;
            }

            /**
             * Mixes key cases: Stage and Mute are capitalized while reward and authority are
             * lowercase, and the JSON must use exactly these spellings.
             */
            public static class Student implements Serializable{

                @SerializedName("Stage")
                private boolean Stage;
                @SerializedName("reward")
                private boolean reward;
                @SerializedName("Mute")
                private boolean Mute;
                @SerializedName("authority")
                private boolean authority;

                public boolean isStage() {
                    return Stage;
                }

                public boolean isReward() {
                    return reward;
                }

                public boolean isMute() {
                    return Mute;
                }

                public boolean isAuthority() {
                    return authority;
                }

                public void setStage(boolean stage) {
                    Stage = stage;
                }

                /**
                 * reward is lowercase, so the parameter shadows the field and this. is required;
                 * without it the field would never change.
                 */
                public void setReward(boolean reward) {
                    this.reward = reward;
                }

                public void setMute(boolean mute) {
                    Mute = mute;
                }

                public void setAuthority(boolean authority) {
                    this.authority = authority;
                }
            }

            /**
             * Six capitalized booleans, all false by default, so an empty teacher object reads as
             * every action off.
             */
            public static class Teacher implements Serializable{

                @SerializedName("ReplaceAll")
                private boolean ReplaceAll;
                @SerializedName("DownStageAll")
                private boolean DownStageAll;
                @SerializedName("RewardAll")
                private boolean RewardAll;
                @SerializedName("MuteAll")
                private boolean MuteAll;
                @SerializedName("ResetAll")
                private boolean ResetAll;
                @SerializedName("AuthorityAll")
                private boolean AuthorityAll;

                public boolean isReplaceAll() {
                    return ReplaceAll;
                }

                public boolean isDownStageAll() {
                    return DownStageAll;
                }

                public boolean isRewardAll() {
                    return RewardAll;
                }

                public boolean isMuteAll() {
                    return MuteAll;
                }

                public boolean isResetAll() {
                    return ResetAll;
                }

                public boolean isAuthorityAll() {
                    return AuthorityAll;
                }

                public void setReplaceAll(boolean replaceAll) {
                    ReplaceAll = replaceAll;
                }

                public void setDownStageAll(boolean downStageAll) {
                    DownStageAll = downStageAll;
                }

                public void setRewardAll(boolean rewardAll) {
                    RewardAll = rewardAll;
                }

                public void setMuteAll(boolean muteAll) {
                    MuteAll = muteAll;
                }

                public void setResetAll(boolean resetAll) {
                    ResetAll = resetAll;
                }

                public void setAuthorityAll(boolean authorityAll) {
                    AuthorityAll = authorityAll;
                }
            }
        }
        /**
         * Appearance record shared by all four image slots in SkinInfo; alpha is a float, and the
         * other three are Strings kept exactly as parsed.
         */
        public static class ImageInfo implements Serializable{
            /**
             * Becomes 0.0f when missing, and the code substitutes no other default; {"alpha": 0.5}
             * gives getAlpha() 0.5f.
             */
            @SerializedName("alpha")
            private float alpha;
            @SerializedName("name")
            private String name;
            @SerializedName("img")
            private String img;
            /**
             * Kept as text; nothing here checks or converts its format, so each consumer decides
             * how to read it.
             */
            @SerializedName("color")
            private String color;

            public float getAlpha() {
                return alpha;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getColor() {
                return color;
            }

            public void setAlpha(float alpha) {
                this.alpha = alpha;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setColor(String color) {
                this.color = color;
            }
        }
    }
}
