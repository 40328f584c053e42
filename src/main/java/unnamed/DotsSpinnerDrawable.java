/*
 * Loading spinner of twelve capsule shapes set in a ring with rising alpha, turned in 30 degree
 * steps. The animator feeds onAnimationUpdate, which snaps its value to a multiple of 30 and
 * invalidates, and draw rotates the canvas by that angle. start and stop attach and detach this
 * drawable as the update listener.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

/**
 * 多个小圆点的转圈
 */
public class DotsSpinnerDrawable extends BaseLoadingDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    public ValueAnimator        animator;              //动画
    public int                  lastWidth       = 0;   //上次宽
    public int                  lastHeight      = 0;   //上次高
    public Path                 circlePath;         //单个图形的路径
    public int                  rotationAngle   = 0;   //旋转角度

    public DotsSpinnerDrawable() {
        circlePath = new Path();
        // 30 to 3600 over 10 seconds is ten turns, one per second, in 120 snapped steps.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000);
        animator.setInterpolator(null);                          //改为线性插值器
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        //获取绘制区域的宽高
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        //每个图形以中心点半径向外扩散
        float radius = Math.max(1, width / 22f);              //最小半径为1

        //跟上次更新时的宽高不同才需要重置
        if (lastWidth != width || lastHeight != height) {
            circlePath.reset();
            //两端为圆、中间为矩形的图形
            circlePath.addCircle(width - radius, height / 2f, radius, Path.Direction.CW);
            circlePath.addRect(width - 5 * radius, height / 2f - radius, width - radius, height / 2f + radius, Path.Direction.CW);
            circlePath.addCircle(width - 5 * radius, height / 2f, radius, Path.Direction.CW);
            lastWidth = width;
            lastHeight = height;
        }

        // save and restore keep this frame's cumulative rotations from carrying over to later
        // drawing on the canvas.
        canvas.save();
        canvas.rotate(rotationAngle, width / 2f, height / 2f);

        for (int i = 0; i < 12; i++) {

            // 每次旋转30度绘制一个图形，透明度逐个递增
            paint.setAlpha((i + 5) * 17);
            canvas.rotate(30, width / 2f, height / 2f);
            canvas.drawPath(circlePath, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatValue = (int) animation.getAnimatedValue();
        // Integer division rounds down to a whole step: value 95 gives 3, so 90 degrees.
        int temp = animatValue / 30;
        rotationAngle = temp * 30;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
