package ralnozo.framework.uikit.alert;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class dialog {
    /**
     * The HUD is cancellable by the user, spins indeterminately and dims the background by half.
     * It is returned so the caller can dismiss it when loading ends.
     */
    public static KProgressHUD ShowLoading(Context ctx) {
        return KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    /**
     * Same HUD as ShowLoading, but with a caller-supplied label.
     */
    public static KProgressHUD Show(Context ctx,String Text) {
        return KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(Text)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
