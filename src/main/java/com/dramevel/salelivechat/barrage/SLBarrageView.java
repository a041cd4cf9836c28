/*
 * Plays chat messages as single-line text scrolling right to left in horizontal lanes. addMessage
 * converts and queues a message, counts it as pending and schedules one displayNext through the
 * executor. displayNext takes one message, puts its TextView in the first free lane and slides it
 * from the screen width to minus its text width. When a slide ends, the lane is freed, the view
 * removed, the pending count lowered and the queue size reported to the listener, which schedules
 * the next display while messages remain. addMessage, displayNext, clearAll and the slide-end
 * callback all hold the view's monitor.
 */
package com.dramevel.salelivechat.barrage;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevel.chat.BarrageModule.ThreadUtils.BarrageExecutor;
import com.dramevel.chat.BarrageModule.ThreadUtils.BarragePriority;
import com.dramevel.chat.BarrageModule.ThreadUtils.BarrageTask;
import com.dramevel.chat.BarrageModule.queue.BarrageQueue;
import com.dramevel.chat.BarrageModule.util.ScreenUtils2;
import com.dramevel.chat.BarrageModule.util.TextMeasurer;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.util.ChatMessageFactory;
import com.dramevel.chat.modle.ChatMessageModle;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.salelivechat.barrage.anim.AnimationFactory;
import com.dramevel.salelivechat.util.EmojiSpanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 直播间弹幕 --- [播放器核心]
 */
public class SLBarrageView extends RelativeLayout {

	/**
	 * Used for every TextView created in displayNext and for reading the screen width.
	 */
	private Context context;

    // 弹幕队列
    private BarrageQueue messageQueue;
	// item的高度队列
	private List<Integer> laneTopMargins;
	// 每条泳道是否可用
	private Map<Integer, Boolean> laneFree;
	// 获取文本宽度
	private TextMeasurer textMeasurer;

	// 屏幕宽度
	private int screenWidth;

	// 弹幕行数
    public int laneCount = 4;
	// 字体大小
	private int textSize = 50;

	// 弹幕线程池
	private BarrageExecutor executor;

	// 最大等待弹幕数
	private int maxQueueSize = 150;

	/**
	 * Handler() binds to the looper of the thread constructing the view; displayNext posts addView
	 * through it so the view tree is changed on that thread.
	 */
	private Handler mainHandler = new Handler();
    /**
     * Rises by one for each scheduled displayNext and falls by one at each slide end. Once it is
     * above maxQueueSize (150), messages still enter the queue but schedule nothing, and the
     * queue-size listener picks them up later.
     */
    private int pendingCount = 0; // 当前等待的弹幕数量
    // 在线程中存储当前正在运行的动画对象，并存入队列
    private LinkedList<Animation> runningAnimations = new LinkedList<>();
    private Animation currentAnimation = null;

    /**
     * init installs the listener that keeps the queue draining after each slide ends;
     * setTextQueueSizeListener replaces it, and null stops slide ends from scheduling more
     * displays.
     */
    public QueueSizeListener queueSizeListener = null;

	/**
	 * Both constructors keep the context and run init.
	 */
	public SLBarrageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SLBarrageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        this.context = context;
		init();
	}

	/**
	 * The lists and the measurer are created before resetLanes, which fills the lane lists using
	 * the measurer.
	 */
	private void init() {
	    // 透明化
		setBackgroundColor(Color.TRANSPARENT);
		laneTopMargins = new ArrayList<>();
		laneFree = new HashMap<>();

		// 创建弹幕线程池
		executor = new BarrageExecutor(5, true);
		textMeasurer = new TextMeasurer();

		// 优先级弹幕队列
		messageQueue = new BarrageQueue();
		resetLanes();

		// 弹幕回调
		setTextQueueSizeListener(new QueueSizeListener() {

			@Override
			public void onQueueSizeChanged(int textQueueSize) {
				// An empty queue ends the chain: nothing more is scheduled until addMessage adds a
				// message.
				if (textQueueSize <= 0) {
					return;
				}
				// 判断当前等待的弹幕数量是否超过了我们规定的最大值
				if (pendingCount > maxQueueSize) {
					return;
				}
				// Same cap as in addMessage, so one slide end schedules at most one display.
				pendingCount++;
				scheduleDisplay();
			}
		});
	}

	/***
	 * 添加弹幕信息到弹幕队列
	 *
	 * @param newMsg 信息
	 */
	public synchronized void addMessage(ChatWebModle newMsg, String type) {
		// 1.转成模型
		ChatMessageModle msg = ChatMessageFactory.getInstance().createMessage(newMsg, false, false);
		// Messages the factory cannot convert are dropped before touching the queue or the pending
		// count.
		if (msg == null) {
			return;
		}

		// 2.进入弹幕队列
		if (type.equals(ChatConstants.PRIORITY_BARRAGE_TYPE)) {
			// The priority type goes to the head, so the next displayNext shows it ahead of older
			// messages; type must not be null since equals is called on it.
			messageQueue.enqueueFirst(msg);
		} else {
			messageQueue.enqueue(msg);
		}

		// 限制等待的弹幕数量
		if (pendingCount > maxQueueSize) {
			return;
		}
		// Each accepted message schedules one displayNext, which shows the current queue head, not
		// necessarily this message.
		pendingCount++;
		scheduleDisplay();
	}

	// 通知等待的弹幕内容进行显示
	private void scheduleDisplay() {
		// displayNext runs as a HIGH-priority task on the executor; a task that finds the queue
		// empty does nothing.
		BarrageTask task =
				new BarrageTask(BarragePriority.HIGH, new Runnable() {
					@Override
					public void run() {
						displayNext();
					}
				});
		executor.execute(task);
	}

	/**
	 * 设置弹幕行数
	 *
	 * @param laneCount
	 */
	public void setLaneCount(int laneCount) {
		// Rebuilding the lanes also marks every lane free, including lanes whose slides are still
		// running.
		this.laneCount = laneCount;
		resetLanes();
	}

	// 重置弹幕行
	private void resetLanes() {
		laneTopMargins.clear();
		laneFree.clear();
		int base = textMeasurer.measureBase(textSize);
		for (int y = 0; y < laneCount; y++) {
			// Lane y sits at base × (0.25 + 1.5y); if measureBase returns 60, four lanes get top
			// margins 15, 105, 195 and 285. Lanes use the text size current at this reset, so
			// setBarrageTextSize alone does not move them.
			laneTopMargins.add((int) (base * (0.25 + y * 1.5)));
			laneFree.put(y, true);
		}
	}

	/**
	 * 清空弹幕相关内容
	 */
	public synchronized void clearAll() {
		// Drops queued messages, cancels running slides, removes every child view and frees every
		// lane.
		messageQueue.clear();
		// 清空所有的动画
		if (runningAnimations.size() > 0) {
			for (int i = 0; i < runningAnimations.size(); i++) {
				if (runningAnimations.get(i) != null) {
					runningAnimations.get(i).cancel();
				}
			}
			runningAnimations.clear();
		}
		// 清空所有的子View
		removeAllViews();
		// 重置当前行
		for (int i = 0; i < laneFree.size(); i++) {
			// Keys run from 0 to laneFree.size() - 1, as resetLanes creates them.
			laneFree.put(i, true);
		}
	}

	/**
	 * 设置弹幕文字大小
	 *
	 * @param size 整数，单位 PX
	 */
	public void setBarrageTextSize(String size) {
		// Integer.valueOf throws NumberFormatException on text that is not a whole number; the
		// value is used in pixels for measuring and for setTextSize.
		this.textSize = Integer.valueOf(size);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// screenWidth is the slide's start offset and is refreshed on each measure; it stays 0
		// until the first measure.
		screenWidth = ScreenUtils2.getScreenWidth(context);
	}

	/**
	 * 逐个查找可用的轨道 -很重要
	 */
	private void displayNext() {
		// Polling the queue and claiming a lane happen under the same monitor as addMessage and
		// the slide-end callback, so two tasks cannot take the same message.
		synchronized (this) {
	        // 初始化定义
			int topMargin = 0;
			if (!messageQueue.isEmpty()) {
                // peek then poll removes the head; this runs only after isEmpty returned false.
                ChatMessageModle message = (ChatMessageModle)messageQueue.peek();
                messageQueue.poll();

				final TextView mText = new TextView(context);
				mText.setSingleLine(true);

                StringBuffer msgBuffer = new StringBuffer();
                // All fragments of all groups are joined into one string, which EmojiSpanner turns
                // into a spannable at textSize for the single-line view.
                for (int i = 0; i < message.getMsgList().size(); i++) {
					List<String> item = message.getMsgList().get(i);
					for (int j = 0; j < item.size(); j++) {
					    msgBuffer.append(item.get(j));
					}
				}
				SpannableStringBuilder spannableString =
						EmojiSpanner.toSpannable(context, msgBuffer.toString(), textSize, true);
				mText.setText(spannableString);

				// 根据不同角色进行不同的弹幕样式设置
				if (message.getType() != 1 && message.getType() != 2) {
                    mText.setTextColor(Color.parseColor(""));
                } else {
                    mText.setTextColor(Color.parseColor(""));
                }
				int color = Color.parseColor("");
				mText.setShadowLayer(3, 1.8f, 1.8f, color);

				// 获取文字的宽度
				int textWidth = (int) (textMeasurer.measureText(spannableString.toString(), textSize));
                // 判断是否有空余行
				for (int i = 0; i < laneFree.size(); i++) {
				    // Lanes are tried in index order and the first free one is taken; its index
				    // goes into the view's tag so the slide end can free it. With four lanes,
				    // messages take lanes 0, 1, 2 and 3, and taking lane 3 marks all four free
				    // again, so the fifth message goes to lane 0 even if earlier slides are still
				    // running.
				    if (laneFree.get(i)) {
                        topMargin = laneTopMargins.get(i);// 获取高度
                        mText.setTag(i);
                        laneFree.put(i, false); // 当前行有内容了
                        if (i == laneTopMargins.size() - 1) {
                            for (int j = 0; j < laneFree.size(); j++) {
                                // 如果当前遍历到数组最后一位了，就说明需要重置行数
                                // 把所有弹幕行重新置为true
                                laneFree.put(j, true);
                            }
                        }
                        break;
                    }
				}

				// The view is top-aligned at the lane's margin. The text width measured above is
				// the slide's end offset, so the text fully leaves the left edge before the slide
				// ends.
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.topMargin = topMargin;
				mText.setLayoutParams(params);

				// 设置文字大小
                mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

				// 创建一个滑动动画
                currentAnimation = AnimationFactory.createSlideAnimation(getContext(), screenWidth, -textWidth);
                // Each slide end removes the oldest entry of this list; the list lets clearAll
                // cancel slides that are still running.
                runningAnimations.addLast(currentAnimation);
				currentAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Runs the lane release and the queue check under the view's monitor, like
						// displayNext.
						synchronized (SLBarrageView.this) {
							// 动画结束时，释放该轨道
							laneFree.put((Integer) mText.getTag(), true);
							removeView(mText);
							// 去除旧的动画
							if (!runningAnimations.isEmpty()) {
								runningAnimations.removeFirst();
							}

							// Matches the increment made when this display was scheduled.
							pendingCount--; // 需要等待的文字数减一个 显示完了

							if (queueSizeListener != null) {
								// Passing the remaining queue size lets the listener decide
								// whether to schedule the next display.
								queueSizeListener.onQueueSizeChanged(messageQueue.size());
							}
						}
					}
				});
				// The slide starts on the TextView before the view is attached; the view is added
				// through mainHandler because this code runs inside an executor task.
				mText.startAnimation(currentAnimation);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						addView(mText);
					}
				});
			}
		}
	}

	/**
	 * ************************************************************************************** 队列内容回调接口
	 */
	public void setTextQueueSizeListener(QueueSizeListener queueSizeListener) {
		this.queueSizeListener = queueSizeListener;
	}

	/**
	 * 弹幕队列的回调
	 *
	 */
	public interface QueueSizeListener {
		void onQueueSizeChanged(int textQueueSize);
	}
}
