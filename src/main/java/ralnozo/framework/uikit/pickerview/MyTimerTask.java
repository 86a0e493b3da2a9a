/*
 * Scrolls a LoopView to targetItem from a Timer. The first run measures the pixel distance from
 * the selected item. Each run moves up to 10 pixels toward it, shortening the last step to land
 * exactly. Once less than one pixel remains, it cancels the timer and sends message 2000.
 */
package ralnozo.framework.uikit.pickerview;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {

    final int targetItem;
    final LoopView loopView;
    final Timer timer;
    float remainingOffset;
    float step;

    MyTimerTask(LoopView loopview, int targetItem, Timer timer) {
        loopView = loopview;
        this.targetItem = targetItem;
        this.timer = timer;
        // sentinel: remaining distance not yet computed
        remainingOffset = 2.147484E+009F;
        step = 0.0F;
    }

    public final void run() {
        // The first run computes the distance from the selected item to targetItem and points the step
        // toward it.
        if (remainingOffset == 2.147484E+009F) {
            remainingOffset = (targetItem - LoopView.getSelectItem(loopView)) * loopView.lineSpacing * loopView.textHeight;
            if (targetItem > LoopView.getSelectItem(loopView)) {
                step = -1000F;
            } else {
                step = 1000F;
            }
        }
        if (Math.abs(remainingOffset) < 1.0F) {
            timer.cancel();
            loopView.handler.sendEmptyMessage(2000);
        } else {
            // Example: 25 pixels to a later item gives step -1000 and i = -10. After two runs 5
            // pixels remain, so i becomes -5 and the offset reaches 0.
            int i = (int) (step * 10F / 1000F);
            if (Math.abs(remainingOffset) < Math.abs(i)) {
                i = (int) -remainingOffset;
            }
            loopView.totalScrollY = loopView.totalScrollY - i;
            remainingOffset = remainingOffset + i;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
