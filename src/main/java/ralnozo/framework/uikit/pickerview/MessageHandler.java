/*
 * Maps message codes to LoopView actions: 1000 redraws, 2000 ends the scroll and 3000 notifies the
 * selected item. Every message also reaches the base Handler.
 */
package ralnozo.framework.uikit.pickerview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{

    final LoopView loopView;

    MessageHandler(LoopView loopview)
    {
        loopView = loopview;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if (message.what == 1000)
        {
            loopView.invalidate();
        }
        if (message.what == 2000)
        {
            LoopView.onScrollEnd(loopView);
        } else
        if (message.what == 3000)
        {
            loopView.notifyItemSelected();
        }
        super.handleMessage(message);
    }
}
