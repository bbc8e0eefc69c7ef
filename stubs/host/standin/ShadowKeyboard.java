/*
 * Stand-in for the native methods of com.misarel.safekb.api.Keyboard (from the missing native
 * library): a Robolectric shadow (registered in robolectric.properties). dispatchDraw draws the
 * children as a FrameLayout does; dispatchNativeKB puts the chosen keyboard into its frame, which
 * attaches it, and the keyboard then lays out its keys.
 */
package standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.misarel.safekb.api.Keyboard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(Keyboard.class)
public class ShadowKeyboard extends ShadowViewGroup {

    @RealObject
    private Keyboard realKeyboard;

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        reflector(ViewGroupReflector.class, realKeyboard).dispatchDraw(canvas);
    }

    /** Shows keyboards[type] (the first one for a type out of range) alone in the frame. */
    @Implementation
    protected void dispatchNativeKB(View[] keyboards, int frameId, int type) {
        ViewGroup frame = realKeyboard.findViewById(frameId);
        View keyboard = keyboards[type >= 0 && type < keyboards.length ? type : 0];
        if (frame.getChildCount() == 1 && frame.getChildAt(0) == keyboard) {
            return;
        }
        frame.removeAllViews();
        frame.addView(keyboard, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @ForType(ViewGroup.class)
    interface ViewGroupReflector {
        @Direct
        void dispatchDraw(Canvas canvas);
    }
}
