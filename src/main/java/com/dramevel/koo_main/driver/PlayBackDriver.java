package com.dramevel.koo_main.driver;

import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.cache.CacheData;
import com.dramevel.koo_main.module.PlayBackDataVo;
import com.dramevel.koo_main.module.vod.ClearShapesVo;
import com.dramevel.koo_main.module.vod.LaserPenOperationVo;
import com.dramevel.koo_main.module.vod.MediaCutVo;
import com.dramevel.koo_main.module.vod.PlayStreamOperationVo;
import com.dramevel.koo_main.module.vod.ShapesChangeOperationVo;
import com.dramevel.koo_main.module.vod.ShowPageOperationVo;
import com.dramevel.koo_main.utils.CopyUtils;
import com.dramevel.koo_main.utils.data.PlayDataUtils;
import com.dramevel.koo_main.utils.xml.XMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives playback of recorded data. One timer advances videoCurrentTime one second per tick and
 * replays the records keyed by that second through the listener. A second timer marks the end of
 * the current media stream. Times are whole seconds; only timer delays are in milliseconds.
 */
public class PlayBackDriver{

    /**
     * Preload window in seconds: startPreLoadShape requests pages used from the current second to
     * ten seconds ahead, capped at totalTime.
     */
    public static final int RANGETIME = 10;

    public static final int checkseek_inStream_isCurStream = 0;  // 在流内拖到了本流
    public static final int checkseek_inStream_notCurStream = 1; // 在流内拖到了非当前流
    public static final int checkseek_outStream = 2;             // 在流外
    public static final int checkseek_hasStream = 3;             // 首次找到流
    public static final int checkseek_hasNoStream = 4;           // 在流外开找不到流了
    public static final int checkseek_NoStatus = 5;              // 顺时播放
    private int checkResult = checkseek_NoStatus;

    private Timer playBackTimer;
    private Timer currentVideoPlayEndFlag; // 当前视频结束标志位
    public boolean vodHasMedia = true;
    public boolean isSuportCut =true;
    private PlayStreamOperationVo currentVideoStreamOperationVo;
    private List<MediaCutVo> mediaCutVoList = null;
    private String endTime = null;
    private long totalTime;
    private long videoCurrentTime;
    private long videoDurTime = 0L;
    private OnPlayBackDriverListener mOnPlayBackDriverListener;
    /**
     * Static as well; setMinVideTime changes it for every instance.
     */
    public static int MinVideTime =4;
    public boolean isStop = false;
    /**
     * Static, so every instance shares this map; setShapePageIndexDict and release replace or
     * clear it for all of them.
     */
    private static Map<Object, Object> shapePageIndexDict = new HashMap<Object, Object>();
    private HashMap<String, String> curShapePageMap = new HashMap<String, String>();
    private HashMap<String, String> loadShapePageMap = new HashMap<String, String>();
    /**
     * Keyed by the second as a decimal string, e.g. "12".
     */
    private HashMap<String, ArrayList<PlayBackDataVo>> playBackDicData = new HashMap<>(); // 回放数据
    private HashMap<String, ArrayList<PlayBackDataVo>> lasePlayBackDicData = new HashMap<>(); // 回放最后一版数据
    private ArrayList<PlayBackDataVo>[] laseData = null;
    private ArrayList<PlayBackDataVo> lastLaseData = null;
    public float playSpeed = 1;

    public interface OnPlayBackDriverListener {
        void onPlayTime(String currentTime, String endTime, long playTime);
        void onStopPlay();
        void onStartMedia(String selectedMedia, long startTime, long totalPlayTime);
        void onStopMedia();
        void onPlayBackOver();
        void onLaserPen(Map<String, Object> params);

        void onClearShape(String pageID);
        void onClearAllDocShape();
        void onShapeUpdate(Map<String, Object> params, boolean isSeek);
        void onShapesRq(String pageId);
        void onShowPage(String pageID);
        void onMediaPlayType(boolean isAudio);
    }
    public void setOnPlayBackDriverListener(OnPlayBackDriverListener listener) {
        mOnPlayBackDriverListener = listener;
    }

    public void setVideoCurrentTime( long videoCurrentTime)
    {
        this.videoCurrentTime = videoCurrentTime;
    }

    public long getVideoCurrentTime( )
    {
        return this.videoCurrentTime ;
    }

    public void setMinVideTime(int val){
        MinVideTime = val;
    }

    /**
     * Reallocates laseData with one slot per second, 0 to totalTime, dropping anything built
     * before.
     */
    public void setTotalTime(long time){
        this.totalTime = time;
        this.endTime = PlayDataUtils.getTimeByStartTimeAndSeconds(this.totalTime);
        laseData = new ArrayList[(int)(totalTime+1)];
        lastLaseData = null;
    }

    public void setShapePageIndexDict(Map<Object, Object> dict){
        shapePageIndexDict = dict;
        if(shapePageIndexDict == null)
            shapePageIndexDict = new HashMap<Object, Object>();
    }

    /**
     * Merges the answered shapes into the playback data and clears the page from the pending set.
     * Once none is pending, playback starts unless a timer runs or isStop is set.
     */
    public void onShapeRs(String pageId, ArrayList<Object> shapess){

        if(shapess != null){
            HashMap<String, ArrayList<PlayBackDataVo>> result = PlayDataUtils.formatPlayBackData(shapess, null);
            if(result != null){
                playBackDicData = PlayDataUtils.mergeMap(playBackDicData, result);
            }
        }
        if(curShapePageMap != null && curShapePageMap.containsKey(pageId) == true)
        {
            curShapePageMap.remove(pageId);
        }
        if(curShapePageMap == null || curShapePageMap.size() == 0){
            if(playBackTimer == null && isStop == false)
                startPlayData();
        }

    }

    /*
    解析回放数据并开始预加载
     */
    public void playBackInfo(ArrayList<Object> playInfo){

        // Order matters. The lase map is cleared before formatPlayBackData fills it, and
        // buildLaseData and formateOtherData read totalTime, so setTotalTime must come first.
        PlayBackPageTimeMap.initData();
        lasePlayBackDicData.clear();
        lastLaseData = null;
        playBackDicData = PlayDataUtils.formatPlayBackData(playInfo, lasePlayBackDicData);
        buildLaseData();
        PlayBackPageTimeMap.formateOtherData(this.totalTime);
        startPreLoadShape();
    }

    /**
     * Fills laseData so each second holds the most recent lase list at or before it. Example:
     * totalTime 10 with lists at seconds 3 and 7 leaves slots 1–2 null, 3–6 hold the list from 3,
     * and 7–10 hold the list from 7. Slot 0 is never filled, and a list keyed "0" is ignored.
     */
    private void buildLaseData(){
        if(lasePlayBackDicData.size() > 0 && this.totalTime > 0){
            if(laseData.length < (this.totalTime+1))
                laseData = new ArrayList[(int)(totalTime+1)];
            for (int i = 1; i <= this.totalTime; i++) {
                if(lasePlayBackDicData.get(String.valueOf(i)) != null){
                    lastLaseData = lasePlayBackDicData.get(String.valueOf(i));
                    laseData[i] = lasePlayBackDicData.get(String.valueOf(i));
                }else
                    laseData[i] = lastLaseData;
            }
        }
    }


    /*
  回放剪辑数据
   */
    public void playbackCutData(String cutInfo){
        mediaCutVoList = XMLUtils.resolveMediaCutInfo(cutInfo);
    }

    public void release()
    {
        stopSeekTime();
        if(loadShapePageMap != null)
            loadShapePageMap.clear();
        if(curShapePageMap != null)
            curShapePageMap.clear();
        if(shapePageIndexDict != null)
            shapePageIndexDict.clear();
    }



    //////////////////////////////////////////// 非时钟执行 /////////////////////////////////////////////

    private void startPlayData(){
        SeekPlay(videoCurrentTime);
    }

    /*
    定位到指定时间播放
     */
    private void SeekPlay(long seek) {
        long newSeek = seek;
        // Seeks within MinVideTime of the end snap to totalTime. With totalTime 100 and
        // MinVideTime 4, 97 becomes 100 while 96 is kept. checkSeek reports hasNoStream for
        // totalTime, so the end branch below runs.
        if (seek > totalTime - MinVideTime) {
            newSeek = totalTime;
            if(mOnPlayBackDriverListener!= null)
                mOnPlayBackDriverListener.onPlayBackOver();
        }

        // Cancel both timers before checkSeek. checkSeek may start a stream, and an old stream-end
        // timer firing afterwards would skip past it.
        stopSeekTime();
        checkResult = checkSeek(newSeek);
        switch (checkResult)
        {
            case checkseek_inStream_notCurStream:
            case checkseek_inStream_isCurStream:
                videoCurrentTime = newSeek;
                break;
            case checkseek_hasStream: {
                // videoCurrentTime 已在 findRightSeekInfoMedia 中设置
                String time = PlayDataUtils.getTimeByStartTimeAndSeconds(videoCurrentTime);
                if(mOnPlayBackDriverListener!= null)
                    mOnPlayBackDriverListener.onPlayTime(time, endTime, videoCurrentTime);
                break;
            }
            // Reached when no media record exists at or after the seek. Playback jumps to the end
            // and the whole board is redrawn. A seek from 0 that lands here means the data holds
            // no media at all.
            default:
                videoCurrentTime = totalTime;
                String time = PlayDataUtils.getTimeByStartTimeAndSeconds(videoCurrentTime);
                if(mOnPlayBackDriverListener!= null)
                    mOnPlayBackDriverListener.onPlayTime(time, endTime, videoCurrentTime);
                ClearnTimerTask(playBackTimer);
                playBackTimer = null;
                stopTeacherVideo(false);
                if(mOnPlayBackDriverListener!= null)
                    mOnPlayBackDriverListener.onPlayBackOver();

                playWhiteBoard( totalTime, true);
                if (newSeek == 0 && videoCurrentTime == totalTime) {
                    vodHasMedia = false;
                }
                return;
        }

         if(isAvaiableTime(videoCurrentTime) == false)
         {
             PreSeekPlay(videoCurrentTime);
             return ;
         }

        playWhiteBoard(videoCurrentTime, true);
    }

    private void playWhiteBoard(long time, boolean isSeek){
        if(mOnPlayBackDriverListener!= null)
            mOnPlayBackDriverListener.onClearAllDocShape();
        // Clears all shapes, then replays every non-media record from second 0 through time
        // inclusive, so the cost grows with the seek position.
        for(long i = 0; i <= time; i ++)
        {
            ArrayList<PlayBackDataVo> array = playBackDicData.get(String.valueOf(i));
            if(array == null)
                continue;
            if(array == null || array.size() <= 0)
                continue;

            for (int k = 0; k < array.size(); k++) {
                PlayBackDataVo data = array.get(k);
                // 跳过音视频数据
                if(4 == data.getDataType() ||
                        3 == data.getDataType() ||
                        8 == data.getDataType()) {
                    continue;
                }
                executionOpertionByData(data, isSeek);
            }
        }
    }

    private int checkSeek(long seek) {
        if (seek == this.totalTime) {
            return checkseek_hasNoStream;
        }

        int checkResult = checkseek_NoStatus;

        checkResult = findLeftSeekInfoMedia(seek);
        switch (checkResult) {
            case checkseek_inStream_isCurStream:
            case checkseek_inStream_notCurStream:
                return checkResult;
            case checkseek_hasStream:
                checkResult = checkseek_hasStream;
                break;
        }

        if (checkResult == checkseek_outStream) {
            checkResult = findRightSeekInfoMedia(seek);
        }

        return checkResult;
    }

    /**
     * Walks back from seek. The first second holding a media record decides, and only its first
     * media record is checked. The range is open at both ends: with start 10, begin 2 and total
     * 30, seeks 13 to 41 start that stream at seek, while 12 or 42 give outStream.
     */
    private int findLeftSeekInfoMedia(long seek) {
        long time = seek;
        while (time >= 0) {
            ArrayList<PlayBackDataVo> array =  playBackDicData.get(String.valueOf(time));
            if(array == null)
            {
                time = time -1;
                continue;
            }
            if(array == null || array.size() <= 0) {
                time = time -1;
                continue;
            }

            for (int i = 0; i < array.size(); i++) {
                PlayBackDataVo data = array.get(i);
                if (8 == data.getDataType() ||
                        4 == data.getDataType() ||
                        3 == data.getDataType()) {
                    PlayStreamOperationVo streamVo =
                            (PlayStreamOperationVo)data.getDataObj();
                    // These fields must be integer strings here; a decimal value throws
                    // NumberFormatException out of the seek.
                    long streamStartTime = Integer.parseInt(streamVo.getStreamStartTime());

                    long streamTotalTime =
                            Integer.parseInt(streamVo.getPlayTotalTime());
                    if ((seek < (streamStartTime + Integer.parseInt(streamVo.getPlayBeginTime())) + streamTotalTime)
                            && seek > streamStartTime + Integer.parseInt(streamVo.getPlayBeginTime())) {
                        long firstSeekVideoStartTime = streamStartTime;
                        long firstSeekVideoBeginTime = Long.parseLong(streamVo.getPlayBeginTime());
                        videoCurrentTime = seek;
                        stopTeacherVideo(false);
                        executionOpertionByData(data, false);
                        return checkseek_inStream_notCurStream;
                    }
                    return checkseek_outStream;
                }

            }
            time -= 1;
        }
        return checkseek_outStream;
    }

    /**
     * The first media record at or after seek is started with videoCurrentTime on its own second.
     * Time then moves one second on, so the timer starts after it. hasStream is returned even when
     * the user type or length keeps executionOpertionByData from starting the record.
     */
    private int findRightSeekInfoMedia(long seek) {
        while (seek <= totalTime) {
            ArrayList<PlayBackDataVo> array =  playBackDicData.get(String.valueOf(seek));
            if(array == null)
            {
                seek = seek + 1;
                continue;
            }
            if(array == null || array.size() <= 0) {
                seek = seek + 1;
                continue;
            }

            for (int i = 0; i < array.size(); i++) {
                PlayBackDataVo data = array.get(i);
                if (8 == data.getDataType() ||
                        4 == data.getDataType() ||
                        3 == data.getDataType()) {
                        videoCurrentTime = seek;
                        stopTeacherVideo(false);
                        executionOpertionByData(data, false);
                        videoCurrentTime = seek + 1;
                        return checkseek_hasStream;
                }
            }

            seek = seek + 1;
        }

        return checkseek_hasNoStream;
    }

    /**
     * Moves the seek past any cut, snaps to the end when within MinVideTime of it, and stores the
     * progress in the cache even when no data is loaded yet. Otherwise the timers stop and pages
     * are preloaded; playback resumes from startPreLoadShape or onShapeRs.
     */
    public void PreSeekPlay(long seek) {
        long availableTime = getAvailableTime(seek);
        long newSeek = availableTime;
        boolean isEnd = false;
        if (availableTime >= totalTime - MinVideTime) {
            newSeek = totalTime;
            isEnd = true;
        }
        videoCurrentTime = newSeek > totalTime?totalTime:newSeek;
        CacheData.getInstance().addProgressCacheData(videoCurrentTime);
        if(playBackDicData.size() == 0)
            return;

        stopSeekTime();
        String timeCalibration = isEnd == true?"1":"0";
        if(mOnPlayBackDriverListener!= null)
            mOnPlayBackDriverListener.onStopPlay();

        if(isEnd == false)
            startPreLoadShape();
        else{
            String time = PlayDataUtils.getTimeByStartTimeAndSeconds(videoCurrentTime);
            Object[] args = { time, endTime, this.totalTime };
            if(mOnPlayBackDriverListener!= null){
                mOnPlayBackDriverListener.onPlayTime(time, endTime, this.totalTime);
                mOnPlayBackDriverListener.onPlayBackOver();
            }
        }
    }

    /**
     * Cut ranges are open at both ends: with a cut from 20 to 30, seconds 21 to 29 are skipped,
     * while 20 and 30 still play. Cuts count only when isSuportCut is true and the list is
     * non-empty.
     */
    private boolean isAvaiableTime(long time)
    {
        if(isSuportCut == true && mediaCutVoList != null && mediaCutVoList.size() != 0){
            for (MediaCutVo vo : mediaCutVoList) {
                if(vo == null)
                    continue;
                if(time < vo.getEndTime() && time > vo.getStartTime())
                    return false;
            }
            return true;
        }

        return true;
    }

    /**
     * Moves time to one past the end of a cut containing it, e.g. 25 in 20–30 becomes 31. Each cut
     * is checked once in list order, so a time moved into a cut listed earlier is not moved again.
     */
    private long getAvailableTime(long time)
    {
        if(isSuportCut == true && mediaCutVoList != null && mediaCutVoList.size() != 0){
            for (MediaCutVo vo : mediaCutVoList) {
                if(vo == null)
                    continue;
                if(time < vo.getEndTime() && time > vo.getStartTime())
                    time = vo.getEndTime()+1;
            }
        }
        return time;
    }

    private boolean isPlaying(){
        if(playBackTimer != null)
            return  true;
        return false;
    }

    private  void startPreLoadShape(){
        long start = videoCurrentTime;
        long end = RANGETIME+videoCurrentTime;
        if(end > totalTime){
            end = totalTime;
        }

        if(isPlaying() == true){
            // While playing, requested pages are not added to curShapePageMap, so the running
            // timer never waits for them.
            HashMap<String, String> newMap =
                    PlayDataUtils.getNeedLoadshapePageIdByRangeTime(loadShapePageMap, playBackDicData,
                            shapePageIndexDict, start, end);
            PlayDataUtils.mergeLoadShapeMap(loadShapePageMap, newMap);
            if(newMap != null && !newMap.isEmpty()){
                Set set = newMap.keySet();
                for (Iterator it = set.iterator(); it.hasNext();) {
                    String pageId = (String) it.next();
                    getShapeByPage(pageId);
                }
            }
        }else{
            // When stopped, this set becomes the pending pages. onShapeRs removes each answered
            // page and starts playback only once the set is empty, so a page that never answers
            // keeps playback from starting.
            curShapePageMap = PlayDataUtils.getNeedLoadshapePageIdByRangeTime(loadShapePageMap, playBackDicData,
                    shapePageIndexDict, start, end);
            PlayDataUtils.mergeLoadShapeMap(loadShapePageMap, curShapePageMap);
            // Iterate a copy, because a listener that answers onShapesRq synchronously reaches
            // onShapeRs, which removes from curShapePageMap during this loop.
            HashMap<String, String> newMap = CopyUtils.copy(curShapePageMap);
            if(newMap != null && !newMap.isEmpty()){
                Set set = newMap.keySet();
                for (Iterator it = set.iterator(); it.hasNext();) {
                    String pageId = (String) it.next();
                    getShapeByPage(pageId);
                }
            }
            else if(playBackTimer == null){
                startPlayData();
            }

        }
    }

    /**
     * Each page is requested at most once. Its entry is removed after the request, so later calls
     * do nothing until the dict is set again.
     */
    public void getShapeByPage(String pageId){

        if(shapePageIndexDict != null && shapePageIndexDict.containsKey(pageId)
                && shapePageIndexDict.get(pageId) != null){
            if(mOnPlayBackDriverListener!= null)
                mOnPlayBackDriverListener.onShapesRq(pageId);
            shapePageIndexDict.remove(pageId);
        }
    }
    /**
     * 取消定时器
     */
    public void ClearnTimerTask(Timer timer)
    {
        if (null != timer)
        {
            timer.cancel();
        }
    }
    /**
     * Timer.cancel does not stop a task already running, so a tick in progress can still finish
     * after this returns.
     */
    public void stopSeekTime()
    {
        ClearnTimerTask(playBackTimer);
        playBackTimer = null;
        ClearnTimerTask(currentVideoPlayEndFlag);
        currentVideoPlayEndFlag = null;
        checkResult = checkseek_NoStatus;
    }

    //////////////////////////////////////////////////  时钟执行 ////////////////////////////////////////

    public void beginBackPlayWB()
    {
        ClearnTimerTask(playBackTimer);
        playBackTimer = null;
        startPlayBackTime(videoCurrentTime);
        startVideoTime();
    }

    private void startVideoTime()
    {
        if(currentVideoStreamOperationVo == null)
            return;
        float  time = 0L;
        videoDurTime = (Integer.parseInt(currentVideoStreamOperationVo.getStreamStartTime()) +
                Integer.parseInt(currentVideoStreamOperationVo.getPlayTotalTime()) -
                Integer.parseInt(currentVideoStreamOperationVo.getPlayBeginTime())-videoCurrentTime)* 1000L;
        if(videoDurTime <= 0)
            return;

        ClearnTimerTask(currentVideoPlayEndFlag);
        currentVideoPlayEndFlag = null;
        currentVideoPlayEndFlag = new Timer();
        // The delay is divided by playSpeed because Timer runs in wall-clock time: 30 s left at
        // 1.5× fires after 20000 ms.
        time = videoDurTime;
        int timet = (int)(time/playSpeed);
        currentVideoPlayEndFlag.schedule(new currentVideoPlayEndFun(), timet);
        videoDurTime = 0L;
    }

    /**
     * 当前视频播放完成执行器
     */
    public class currentVideoPlayEndFun extends TimerTask
    {
        @Override
        public void run()
        {
            stopCurAndSeekNext();
        }
    }

    private void playTeacherVideo(PlayStreamOperationVo streamOperationVo,
                                  Long needSeek,Boolean isAudio) {
        if(mOnPlayBackDriverListener!= null)
            mOnPlayBackDriverListener.onMediaPlayType(isAudio);

        try {
            currentVideoStreamOperationVo = streamOperationVo;
            // The media name is the text before the first dot, e.g. "lesson.mp4" gives "lesson".
            String selectedMedia = String.valueOf(streamOperationVo.getStreamName().split("\\.")[0]);
            String selectedOperator = String.valueOf(streamOperationVo.getUserName());
            String operatorID = "";

            if (currentVideoStreamOperationVo == null)
                return;
            int startPoint = Integer.parseInt(currentVideoStreamOperationVo.getStreamStartTime()) +
                    Integer.parseInt(currentVideoStreamOperationVo.getPlayBeginTime());
            // Seconds already into the stream: with start 10, begin 2 and current 15, serverPoint
            // is 3 and startPoint 12.
            int serverPoint =(int)(videoCurrentTime-
                    (Integer.parseInt(currentVideoStreamOperationVo.getStreamStartTime()) +
                            Integer.parseInt(currentVideoStreamOperationVo.getPlayBeginTime())));

            Object[] args = {selectedMedia,selectedOperator,operatorID,1,1,1,1,1,serverPoint, startPoint};

            if(mOnPlayBackDriverListener!= null)
                mOnPlayBackDriverListener.onStartMedia(selectedMedia,serverPoint, startPoint);

            ClearnTimerTask(currentVideoPlayEndFlag);
            currentVideoPlayEndFlag = null;
            videoDurTime = (Integer.parseInt(currentVideoStreamOperationVo.getStreamStartTime()) +
                    Integer.parseInt(currentVideoStreamOperationVo.getPlayTotalTime()) -
                    Integer.parseInt(currentVideoStreamOperationVo.getPlayBeginTime())-videoCurrentTime)* 1000L;
            KLog.debug("playTeacherVideo "+videoDurTime+
                    "  startTime:"+ streamOperationVo.getStreamStartTime()+"  totalTime:"+
                    streamOperationVo.getPlayTotalTime() +" beginTime:"+ streamOperationVo.getPlayBeginTime()+"  curTime:"+videoCurrentTime, KLog.LogLevel.HIGH_LOG);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void stopTeacherVideo(Boolean isStopTimer) {
        if(mOnPlayBackDriverListener!= null)
            mOnPlayBackDriverListener.onStopMedia();
    }

    /**
     * Clearing the current stream first keeps startVideoTime from rearming its end timer.
     */
    public void stopCurAndSeekNext(){
        currentVideoStreamOperationVo = null;
        stopTeacherVideo(false);
        stopSeekTime();
        if(videoCurrentTime > totalTime - MinVideTime){
            videoCurrentTime = totalTime;
            String time = PlayDataUtils.getTimeByStartTimeAndSeconds(videoCurrentTime);
            if(mOnPlayBackDriverListener!= null)
            {
                mOnPlayBackDriverListener.onPlayTime(time, endTime, this.totalTime);
                mOnPlayBackDriverListener.onPlayBackOver();
            }

            return;
        }
        // Moves to the second of the next media record, or leaves time unchanged when none
        // remains, then seeks one second past it. A next record at 55 gives PreSeekPlay(56).
        seekNextVideoOrAudioPlay();
        videoCurrentTime = videoCurrentTime +1;
        PreSeekPlay(videoCurrentTime);
    }

    private void seekNextVideoOrAudioPlay(){
        long time = videoCurrentTime;
        // Scans up to totalTime - 1, so a record at totalTime is not found.
        for(int i = (int)time; i < totalTime; i++)
        {
            ArrayList<PlayBackDataVo> array =  playBackDicData.get(String.valueOf(i));
            if(array == null)
                continue;
            if(array == null || array.size() <= 0)
                continue;

            for (int k = 0; k < array.size(); k++) {
                PlayBackDataVo data = array.get(k);
                if(3 == data.getDataType() ||
                        4 == data.getDataType() ||
                        8 == data.getDataType()){
                    videoCurrentTime = i;
                    return;
                }
            }
        }

    }

    private void startPlayBackTime(final long beginTime){
        videoCurrentTime = beginTime;
        ClearnTimerTask(playBackTimer);
        playBackTimer = null;
        playBackTimer = new Timer();
        double speed = playSpeed;
        // 间隔随播放速度变化，如 1.25 倍速时为 800 毫秒
        double timeInterval =  1 / speed * 1000;
        // The first tick comes after one interval, not at once. A negative playSpeed makes
        // Timer.schedule throw IllegalArgumentException.
        playBackTimer.schedule(new playBackTimerFun(), (int)timeInterval, (int)timeInterval);
    }

    /**
     * One tick plays one second. A second inside a cut jumps to the next media. Otherwise that
     * second's records and its last lase record run, time advances, and pages for the next
     * RANGETIME seconds are requested. Past totalTime the timer stops and playback is reported
     * over. This runs on the Timer thread, so listener callbacks arrive there.
     */
    public class playBackTimerFun extends TimerTask {
        @Override
        public void run() {
            while(true){
                if(videoCurrentTime <= totalTime)
                {
                    boolean isAvi = isAvaiableTime(videoCurrentTime);
                    if(isAvi == false){
                        stopCurAndSeekNext();
                        return;
                    }
                    else
                    {
                        playBackData(videoCurrentTime);
                        playBackLaseData(videoCurrentTime);
                        videoCurrentTime = videoCurrentTime + 1;
                        startPreLoadShape();
                        break;
                    }
                } else {
                    ClearnTimerTask(playBackTimer);
                    playBackTimer = null;
                    stopTeacherVideo(false);
                    if(mOnPlayBackDriverListener!= null)
                        mOnPlayBackDriverListener.onPlayBackOver();

                    break;
                }
            }
        }
    }



    /**
     * Keeps videoCurrentTime and the current stream, so resumeTime restarts from the same second
     * and rearms the stream-end timer for the time left.
     */
    public  void pauseTime(){
        ClearnTimerTask(playBackTimer);
        ClearnTimerTask(currentVideoPlayEndFlag);
        playBackTimer = null;
        currentVideoPlayEndFlag = null;

    }

    /**
     * Also true before playback starts and after it ends, since only the tick timer is checked.
     */
    public boolean isPauseTime(){

        return playBackTimer == null;
    }

    public  void resumeTime(){
        beginBackPlayWB();
    }
    private  void  playBackData(long time)
    {
        String currenttime = PlayDataUtils.getTimeByStartTimeAndSeconds(time);
        if(mOnPlayBackDriverListener!= null)
            mOnPlayBackDriverListener.onPlayTime(currenttime, endTime,videoCurrentTime);
        if(playBackDicData == null){

            return;
        }

        // Runs every record of the second with isSeek false, media included, so stream records
        // start their media here.
        ArrayList<PlayBackDataVo> array =  playBackDicData.get(String.valueOf(time));
        if(array != null && array.size() > 0)
        {
            for (int i = 0; i < array.size(); i++) {
                PlayBackDataVo data = array.get(i);
                executionOpertionByData(data, false);
            }
        }

    }

    private void  playBackLaseData(long time)
    {
        if(lasePlayBackDicData == null){
            return;
        }
        ArrayList<PlayBackDataVo> array =  lasePlayBackDicData.get(String.valueOf(time));

        if(array != null && array.size() > 0)
        {
            // Only the last record of the second is applied.
            PlayBackDataVo data = array.get(array.size()-1);
            executionOpertionByData(data, false);
        }
    }

    /**
     * For seconds 1 to length - 1, applies the last record of the carried-forward list and returns
     * whether one ran. Second 0 or an out-of-range time returns false.
     */
    public boolean isHasLaseData(long time){
        if(laseData == null){
            return false;
        }
        ArrayList<PlayBackDataVo> array = null;
        if(laseData.length > time  && time > 0)
         array =  laseData[(int)time];
        if(array != null && array.size() > 0)
        {
            PlayBackDataVo data = array.get(array.size()-1);
            executionOpertionByData(data, false);
            return true;
        }
        return false;
    }

    private void executionOpertionByData(PlayBackDataVo data, Boolean isSeek){

        // Type codes: 1 page, 2 shapes, 5 laser pen, 9 clear, and 3/4/8 media, with 8 played as
        // audio. Other codes are ignored. Media start only outside seeks, for user type 1 and a
        // positive total time.
        switch (data.getDataType()) {
            case 1: // 翻页
                ShowPageOperationVo pageVo = (ShowPageOperationVo) data.getDataObj();
                String pageID = pageVo.getPageID();
                String currPageID = PlayBackPageTimeMap.getPageId(String.valueOf(videoCurrentTime));
                // During a seek replay, page changes other than the page mapped to the current
                // second are dropped, so only the final page is shown.
                if(isSeek == true && currPageID!=null && !pageID.equals(currPageID))
                    return;
                if(mOnPlayBackDriverListener!= null)
                    mOnPlayBackDriverListener.onShowPage(pageID);

                // A live page change rebuilds the board from 0 up to now as a seek.
                if (!isSeek) {
                    playWhiteBoard(videoCurrentTime, true);
                }

                break;
            case 9: // 擦除
                ClearShapesVo clearShapeVo = (ClearShapesVo) data.getDataObj();

                // The clear object must be a Map with a String under "PageID"; anything else
                // throws.
                String pageIDC = ((String)((Map)clearShapeVo.getClearShpaesObj()).get("PageID")).toString();

                if(mOnPlayBackDriverListener!= null)
                    mOnPlayBackDriverListener.onClearShape(pageIDC);

                break;
            case 5: // 激光笔
                LaserPenOperationVo laserPenVo = (LaserPenOperationVo) data.getDataObj();
                Object[] argLas = { null, laserPenVo.getLaserPenInfo() };
                if(mOnPlayBackDriverListener!= null)
                    mOnPlayBackDriverListener.onLaserPen((Map)laserPenVo.getLaserPenInfo());

                break;
            case 2: // 图形变化
                ShapesChangeOperationVo shapesChangeVo = (ShapesChangeOperationVo) data.getDataObj();
                if(mOnPlayBackDriverListener!= null)
                    mOnPlayBackDriverListener.onShapeUpdate((Map)shapesChangeVo.getShapesObj(), isSeek);

                break;
            case 3:
                if (!isSeek) {
                    PlayStreamOperationVo streamVideoVo =
                            (PlayStreamOperationVo) data.getDataObj();
                    if (streamVideoVo.getUserType() == 1 && Double.parseDouble(streamVideoVo.getPlayTotalTime()) > 0) {
                        playTeacherVideo(streamVideoVo, Long.parseLong(streamVideoVo.getPlayBeginTime()),false);
                    }
                }
                break;
            case 4:
                if (!isSeek) {
                    PlayStreamOperationVo streamVo =
                            (PlayStreamOperationVo) data.getDataObj();
                    if (streamVo.getUserType() == 1 && Double.parseDouble(streamVo.getPlayTotalTime()) > 0) {
                        playTeacherVideo(streamVo, Long.parseLong(streamVo.getPlayBeginTime()),false);
                    }
                }
                break;
            case 8: {
                if (!isSeek) {
                    PlayStreamOperationVo streamObjectVo =
                            (PlayStreamOperationVo) data.getDataObj();
                    if (streamObjectVo.getUserType() == 1 && Float.parseFloat(streamObjectVo.getPlayTotalTime()) > 0) {
                        playTeacherVideo(streamObjectVo, Long.parseLong(streamObjectVo.getPlayBeginTime()),true);
                    }
                }

                break;
            }
        }
    }
}
