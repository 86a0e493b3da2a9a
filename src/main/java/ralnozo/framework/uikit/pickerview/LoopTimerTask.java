/*
 * Drives a LoopView fling from a Timer. Each run moves totalScrollY by a hundredth of the
 * velocity, slows the velocity by 20 toward zero and sends message 1000 to the view's handler.
 * Once the speed is 20 or less, it cancels the timer and sends 2000 instead.
 */
package ralnozo.framework.uikit.pickerview;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask
{
    final float initialVelocity;
    final LoopView loopView;
    final Timer timer;
    float velocity;

    LoopTimerTask(LoopView loopview, float flingVelocity, Timer timer)
    {
        loopView = loopview;
        initialVelocity = flingVelocity;
        this.timer = timer;
        // sentinel: velocity not yet taken from the fling
        velocity = 2.147484E+009F;
    }

    public final void run()
    {
        if (velocity == 2.147484E+009F)
        {
            // The first run adopts the fling speed, capped at 2000 either way, so a fling of -3500
            // starts at -2000.
            if (Math.abs(initialVelocity) > 2000F)
            {
                if (initialVelocity > 0.0F)
                {
                    velocity = 2000F;
                } else
                {
                    velocity = -2000F;
                }
            } else
            {
                velocity = initialVelocity;
            }
        }
        if (Math.abs(velocity) >= 0.0D && Math.abs(velocity) <= 20D)
        {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else
        {
            // Example: velocity 2000 moves 20 pixels this run. The cast truncates, so speeds under
            // 100 move nothing.
            int i = (int)(velocity * 10F / 1000F);
            loopView.totalScrollY = loopView.totalScrollY - i;
            // A non-looping view is pinned at whichever bound it crosses, and the velocity is set
            // to 40 or -40. The decay below cuts that to 20 or -20 at once, so the next run ends
            // the fling.
            if (!loopView.isLoop)
            {
                if (loopView.totalScrollY <= (int)(-loopView.positon * (loopView.lineSpacing * loopView.textHeight))) {
                    velocity = 40F;
                    loopView.totalScrollY = (int)(-loopView.positon * (loopView.lineSpacing * loopView.textHeight));
                }
                else if (loopView.totalScrollY >= (int)((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacing * loopView.textHeight))) {
                    loopView.totalScrollY = (int)((loopView.arrayList.size() - 1 - loopView.positon) * (loopView.lineSpacing * loopView.textHeight));
                    velocity = -40F;
                }
            }
            if (velocity < 0.0F)
            {
                velocity = velocity + 20F;
            } else
            {
                velocity = velocity - 20F;
            }
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
