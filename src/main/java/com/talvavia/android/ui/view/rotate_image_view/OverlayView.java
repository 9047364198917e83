/*
 * Lets the user drag out a crop rectangle over the image area given by setImageRect, dims
 * everything outside it and outlines it in white. The first touch inside the image rect anchors
 * one corner, later moves stretch the opposite corner (clamped to the image), and lifting the
 * finger fixes the rect and notifies the listener. After that, touches are ignored until reset()
 * is called. A demo animation can grow a help rect over the image, which is drawn in place of the
 * crop rect while it is non-empty. Any touch cancels that animation. Nothing responds until an
 * image rect is set, and the animation also needs a completed layout.
 */
package com.talvavia.android.ui.view.rotate_image_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class OverlayView extends View {

	/**
	 * 裁剪框部分
	 */
	//真实区域
	private final RectF mCropViewRect = new RectF();
	// 边框画笔
	private Paint mCropFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Once true, onTouchEvent ignores all input until reset() clears it.
	 */
	private boolean mCropViewRectDone = false;
	//是否是正方形
	private boolean mSquare;
	/**
	 * A value of -1 means there is no previous touch in the current gesture.
	 */
	private  float mPreviousTouchX = -1, mPreviousTouchY = -1;

	/**
	 * 自定义部分
	 */
	// 图片真实区域
	private RectF mImageRect;
	// 裁剪框选中了真实区域的监听
	private OnCropViewRectDoneListener mOnCropViewRectDoneListener;


	/**
	 * 帮助用户动画
	 */
	// 当前View的大小和中心点
	private int mThisWidth = -1, mThisHeight = -1;
	/**
	 * Content-area size and centre, set in onLayout; the -1 sizes stop startHelpAnimation from
	 * running before layout.
	 */
	private float mThisCenterX, mThisCenterY;
	// 外部阴影部分画笔颜色
	private int mDimmedColor;
	private Runnable mResetRunnable;
	/**
	 * When non-empty, this rect is drawn instead of the crop rect, and a touch cancels the
	 * animation instead of editing the crop rect.
	 */
	private RectF mHelpRect = new RectF();
	private HelpAnimationRunnable mHelpAnimationRunnable;
	private VectorDrawableCompat mCropIndicatorDrawable;


	public OverlayView(Context context) {
		this(context, null);
	}

	public OverlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Before API 18, hardware-accelerated canvases do not support clip ops other than
		// intersect, and onDraw clips with DIFFERENCE.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mDimmedColor = Color.parseColor("#8c000000");
		mCropFramePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
		mCropFramePaint.setColor(Color.WHITE);
		mCropFramePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			int l = getPaddingLeft();
			int t = getPaddingTop();
			int r = getWidth() - getPaddingRight();
			int b = getHeight() - getPaddingBottom();
			mThisWidth = r - l;
			mThisHeight = b - t;
			mThisCenterX = mThisWidth * 0.5f;
			mThisCenterY = mThisHeight * 0.5f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Clipping with DIFFERENCE dims only the area outside the chosen rect, leaving the rect
		// itself undimmed.
		final RectF rect = !mHelpRect.isEmpty() ? mHelpRect : mCropViewRect;
		canvas.save();
		canvas.clipRect(rect, Region.Op.DIFFERENCE);
		canvas.drawColor(mDimmedColor);
		canvas.restore();
		canvas.drawRect(rect, mCropFramePaint);
		if (!mHelpRect.isEmpty() && mCropIndicatorDrawable != null) {
			// The indicator's top-left corner sits on the help rect's bottom-right corner, so it
			// follows the growing edge.
			mCropIndicatorDrawable.setBounds((int) mHelpRect.right, (int) mHelpRect.bottom,
					(int) mHelpRect.right + mCropIndicatorDrawable.getIntrinsicWidth(),
					(int) mHelpRect.bottom + mCropIndicatorDrawable.getIntrinsicHeight());
			mCropIndicatorDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mCropViewRectDone) {
			float x = event.getX();
			float y = event.getY();
			// A touch during the help animation only stops it and records the position, so the
			// same touch cannot start a crop.
			if (!mHelpRect.isEmpty()) {
				cancelAnimation();
				postInvalidate();
				mPreviousTouchX = x;
				mPreviousTouchY = y;
			} else {
				final int action = event.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE: {
						// A rect with left and right both 0 counts as not started; after setEmpty
						// or reset this is always the case.
						if (mCropViewRect.left == 0 && mCropViewRect.right == 0) {
							//在mImageRect范围内进行裁剪框设置
							setCropViewRect(action, x, y);
						} else {
							updateCropViewRect(x, y);
						}
						mPreviousTouchX = x;
						mPreviousTouchY = y;
						break;
					}
					// While dragging, the anchored corner stays at left/top, so dragging up or
					// left leaves the rect inverted; the swaps below normalise it.
					case MotionEvent.ACTION_UP: {
						if (mCropViewRect.left > mCropViewRect.right) {
							float temp = mCropViewRect.left;
							mCropViewRect.left = mCropViewRect.right;
							mCropViewRect.right = temp;
						}

						if (mCropViewRect.top > mCropViewRect.bottom) {
							float temp = mCropViewRect.top;
							mCropViewRect.top = mCropViewRect.bottom;
							mCropViewRect.bottom = temp;
						}

						// A tap or a straight-line drag gives zero width or height, so the rect is
						// cleared and the user can try again.
						if (mCropViewRect.width() == 0 || mCropViewRect.height() == 0) {
							mCropViewRect.setEmpty();
							mCropViewRectDone = false;
						} else {
							mCropViewRectDone = true;
							// The listener receives the live internal rect, not a copy as
							// getCropViewRect returns.
							if (mOnCropViewRectDoneListener != null) mOnCropViewRectDoneListener.onCropViewRectDone(mCropViewRect);
						}
						mPreviousTouchX = -1f;
						mPreviousTouchY = -1f;
						break;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 用户拖动过程中更新裁剪框位置
	 *
	 * @param x
	 * @param y
	 */
	private void updateCropViewRect(float x, float y) {
		Pair<Float, Float> point = checkBorder(x, y);
		if (point == null) return;
		// The anchor stays at left/top and the clamped touch becomes the opposite corner.
		mCropViewRect.set(mCropViewRect.left, mCropViewRect.top, point.first, point.second);
		if (mSquare) {
			float width = mCropViewRect.width();
			float height = mCropViewRect.height();
			if (Math.abs(width) > Math.abs(height)) {
				// Square mode keeps the shorter side and points it in the drag direction. For
				// example, with the anchor at (0,0) and the touch at (80,-30), the rect becomes
				// 0,0 to 30,-30.
				mCropViewRect.set(mCropViewRect.left, mCropViewRect.top, mCropViewRect.left + Math.signum(width) * Math.abs(height), mCropViewRect.bottom);
			} else {
				mCropViewRect.set(mCropViewRect.left, mCropViewRect.top, mCropViewRect.right, mCropViewRect.top + Math.signum(height) * Math.abs(width));
			}
		}
		postInvalidate();
	}

	/**
	 * 如果当前超出图片范围，返回图片边界点
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	private Pair<Float, Float> checkBorder(float x, float y) {
		// Returns null when no image rect is set, and callers then do nothing; otherwise the point
		// is clamped onto the image rect.
		Pair<Float, Float> point = null;
		if (mImageRect != null) {
			if (x > mImageRect.right) {
				x = mImageRect.right;
			}
			if (x < mImageRect.left) {
				x = mImageRect.left;
			}
			if (y > mImageRect.bottom) {
				y = mImageRect.bottom;
			}
			if (y < mImageRect.top) {
				y = mImageRect.top;
			}
			point = new Pair<>(x, y);
		}
		return point;
	}

	/**
	 * 设置裁剪框位置
	 *
	 * @param action action
	 * @param x      x
	 * @param y      y
	 */
	private void setCropViewRect(int action, float x, float y) {
		//首先检测点是否在mImageRect.contains(x,y)范围内
		if (checkPoint(x, y)) {
			// The move branch handles a drag that starts outside the image. If the segment from
			// the previous touch crosses an edge, the rect is anchored at that crossing point
			// instead of the current touch.
			if (action == MotionEvent.ACTION_DOWN) {
				mCropViewRect.set(x, y, x, y);
			} else {
				// On the first move after a down outside the image, the previous touch holds the
				// recorded outside point.
				Pair<Float, Float> mPreviousTouch = new Pair<>(mPreviousTouchX, mPreviousTouchY);
				Pair<Float, Float> mCurrentTouch = new Pair<>(x, y);
				Pair<Float, Float> mA = new Pair<>(mImageRect.left, mImageRect.top);
				Pair<Float, Float> mB = new Pair<>(mImageRect.right, mImageRect.top);
				Pair<Float, Float> mC = new Pair<>(mImageRect.left, mImageRect.bottom);
				Pair<Float, Float> mD = new Pair<>(mImageRect.right, mImageRect.bottom);
				Pair<Float, Float> crossPoint;
				//处理四条边的交点，首先检测AB边
				if (isCross(mPreviousTouch, mCurrentTouch, mA, mB)) {
					crossPoint = getCrossPoint(mPreviousTouch, mCurrentTouch, mA, mB);
				} else if (isCross(mPreviousTouch, mCurrentTouch, mC, mD)) {//CD边
					crossPoint = getCrossPoint(mPreviousTouch, mCurrentTouch, mC, mD);
				} else if (isCross(mPreviousTouch, mCurrentTouch, mA, mC)) {//AC边
					crossPoint = getCrossPoint(mPreviousTouch, mCurrentTouch, mA, mC);
				} else if (isCross(mPreviousTouch, mCurrentTouch, mB, mD)) {//BD边
					crossPoint = getCrossPoint(mPreviousTouch, mCurrentTouch, mB, mD);
				} else {//在矩形内
					crossPoint = mCurrentTouch;
				}
				mCropViewRect.set(crossPoint.first, crossPoint.second, crossPoint.first, crossPoint.second);
			}
			postInvalidate();
		}
	}

	/**
	 * 检测当前触摸点是否在mImageRect范围内
	 *
	 * @param x 左起
	 * @param y 顶部
	 * @return true
	 */
	private boolean checkPoint(float x, float y) {
		return mImageRect != null && mImageRect.contains(x, y);
	}

	/**
	 * 设置图片真实区域
	 *
	 * @param rect 区域
	 */
	public void setImageRect(RectF rect) {
		mImageRect = rect;
	}

	/**
	 * 返回裁剪框真实区域
	 *
	 * @return 区域
	 */
	public RectF getCropViewRect() {
		return new RectF(mCropViewRect);
	}

	/**
	 * 设置裁剪框是否为正方形
	 *
	 * @param isSquare
	 */
	public void setSquare(boolean isSquare) {
		this.mSquare = isSquare;
	}

	/**
	 * 判断线段AB与CD是否相交
	 *
	 * @param a 线段AB起点
	 * @param b 线段AB终点
	 * @param c 线段CD起点
	 * @param d 线段CD终点
	 * @return true 交叉
	 */
	public boolean isCross(Pair<Float, Float> a, Pair<Float, Float> b, Pair<Float, Float> c, Pair<Float, Float> d) {
		// Each product is twice the signed area of a triangle, so its sign shows which side of one
		// segment an endpoint lies on. Both sign tests are strict, so touching endpoints and
		// collinear overlaps do not count as crossing.
		float abc = (a.first - c.first) * (b.second - c.second) - (a.second - c.second) * (b.first - c.first);
		float abd = (a.first - d.first) * (b.second - d.second) - (a.second - d.second) * (b.first - d.first);
		float cda = (c.first - a.first) * (d.second - a.second) - (c.second - a.second) * (d.first - a.first);
		// This derives the fourth area from the other three, saving one cross product.
		float cdb = cda + abc - abd;
		return (abc * abd < 0) && (cda * cdb < 0);
	}

	/**
	 * 判断两条线段的交叉点
	 *
	 * @param a
	 * @param b
	 * @param c
	 * @param d
	 * @return
	 */
	public Pair<Float, Float> getCrossPoint(Pair<Float, Float> a, Pair<Float, Float> b, Pair<Float, Float> c, Pair<Float, Float> d) {
		float abc = (a.first - c.first) * (b.second - c.second) - (a.second - c.second) * (b.first - c.first);
		float abd = (a.first - d.first) * (b.second - d.second) - (a.second - d.second) * (b.first - d.first);
		float cda = (c.first - a.first) * (d.second - a.second) - (c.second - a.second) * (d.first - a.first);
		float cdb = cda + abc - abd;
		//计算交点坐标
		float p = cda / (abd - abc);
		float x = a.first + (p * (b.first - a.first));
		float y = a.second + (p * (b.second - a.second));
		return new Pair<>(x, y);
	}

	/**
	 * Clears the finished rect and the done flag, so the next touch starts a new crop.
	 */
	public void reset() {
		mCropViewRectDone = false;
		mCropViewRect.setEmpty();
		invalidate();
	}

	public OnCropViewRectDoneListener getOnCropViewRectDoneListener() {
		return mOnCropViewRectDoneListener;
	}

	public void setOnCropViewRectDoneListener(OnCropViewRectDoneListener onCropViewRectDoneListener) {
		this.mOnCropViewRectDoneListener = onCropViewRectDoneListener;
	}

	/**
	 * This returns the live instance, which the animation mutates in place.
	 */
	public RectF getHelpRect() {
		return mHelpRect;
	}

	public void setHelpRect(RectF mHelpRect) {
		this.mHelpRect = mHelpRect;
	}

	/**
	 * 开始帮助动画
	 */
	public void startHelpAnimation() {
		cancelAnimation();
		if (mImageRect != null && mThisWidth != -1 && mThisHeight != -1) {
			// For example, a 1000×800 content area gives a 575×140 help rect, centred on the image
			// and clamped to it.
			float rectWidth = mThisWidth * 0.575f;
			float rectHeight = mThisHeight * 0.175f;
			mHelpRect.set(0, 0, rectWidth, rectHeight);
			mHelpRect.offset(mImageRect.centerX() - mHelpRect.centerX(),
					mImageRect.centerY() - mHelpRect.centerY());
			Pair<Float, Float> point = checkBorder(mHelpRect.left, mHelpRect.top);
			if (point == null) return;
			float toX = point.first;
			float toY = point.second;
			point = checkBorder(mHelpRect.right, mHelpRect.bottom);
			if (point == null) return;
			float toWidth = point.first - toX;
			float toHeight = point.second - toY;
			// The rect is emptied after its target has been measured, so the animation starts from
			// zero size and the crop rect shows until the first frame.
			mHelpRect.setEmpty();
			mHelpAnimationRunnable = new HelpAnimationRunnable(this, 1000, toX, toY, toWidth, toHeight);
			post(mHelpAnimationRunnable);
		}
	}

	private void cancelAnimation() {
		// The reset runnable is removed as well, so a pending clear from an earlier run cannot
		// empty a new animation's rect.
		removeCallbacks(mHelpAnimationRunnable);
		removeCallbacks(mResetRunnable);
		mHelpRect.setEmpty();
	}

	public void setCropIndicatorDrawable(VectorDrawableCompat indicatorDrawable) {
		this.mCropIndicatorDrawable = indicatorDrawable;
	}

	/**
	 * 自动帮助演示动画
	 */
	private class HelpAnimationRunnable implements Runnable {

		private final WeakReference<OverlayView> mReference;
		private final int mDuration;
		private final float mInitialX;
		private final float mInitialY;
		private final float mDeltaWidth;
		private final float mDeltaHeight;
		private final long mStartTime;

		public HelpAnimationRunnable(OverlayView view, int duration, float initialX, float initialY, float deltaWidth, float deltaHeight) {
			mReference = new WeakReference<>(view);
			mDuration = duration;
			mInitialX = initialX;
			mInitialY = initialY;
			mDeltaWidth = deltaWidth;
			mDeltaHeight = deltaHeight;
			mStartTime = System.currentTimeMillis();
		}

		@Override
		public void run() {
			OverlayView view = mReference.get();
			if (view == null) {
				return;
			}
			long now = System.currentTimeMillis();
			// Elapsed time is capped at the duration, so the last frame lands exactly at percent
			// 1. For example, 250 ms into 1000 ms gives 0.25 of the target width and height.
			float currentMs = Math.min(mDuration, now - mStartTime);
			float percent = currentMs / mDuration;
			if (currentMs < mDuration) {
				onUpdate(view, percent);
				// Frames repost themselves on the view's queue until the duration is reached.
				post(this);
			} else if (currentMs == mDuration) {
				onUpdate(view, percent);
			}
		}

		private void onUpdate(OverlayView view, float percent) {
			float currentWidth = mDeltaWidth * percent;
			float currentHeight = mDeltaHeight * percent;
			RectF rectF = view.getHelpRect();
			// The rect grows from the fixed top-left toward the clamped bottom-right corner.
			rectF.set(mInitialX, mInitialY, mInitialX + currentWidth, mInitialY + currentHeight);
			view.setHelpRect(rectF);
			OverlayView.this.invalidate();

			if (percent == 1) {
				// Two seconds after the final frame, the help rect is replaced with an empty one
				// so the crop rect is drawn again. The runnable is kept in mResetRunnable so
				// cancelAnimation can remove it.
				view.postDelayed(mResetRunnable = new Runnable() {
					@Override
					public void run() {
						if (view != null) {
							view.setHelpRect(new RectF());
							OverlayView.this.invalidate();
						}
					}
				}, 2000);
			}
		}
	}

	public interface OnCropViewRectDoneListener {

		void onCropViewRectDone(RectF cropViewRect);
	}
}
