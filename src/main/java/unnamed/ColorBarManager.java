/*
 * Keeps one shared controller that decides which color the navigation bar gets and broadcasts it.
 * The first getInstance call builds it and subscribes it to ColourViewModule changes. Calls that
 * pass a context try to register broadcast receivers on the application context, and this succeeds
 * only once. ImeStateReceiver flips imeVisible and runs notifyTask, which calls updateColor and
 * then every ColorListener. In IME mode, NavIconColorReceiver stores lastColor and can resend it
 * while pendingShow is set.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public final class ColorBarManager implements ConfigListener {
    public boolean imeVisible;
    Context context;
    Set listeners;
    int lastColor;
    Runnable notifyTask;
    private final ColorMode mode;
    private ColourViewModule settings;
    private boolean registered;
    /**
     * The mode passed on the first getInstance call is kept, and later calls cannot change it.
     */
    private static ColorBarManager instance;
    boolean active;
    boolean pendingShow;

    private ColorBarManager(Context context, ColorMode mode) {
        this.listeners = new HashSet();
        this.lastColor = -1;
        this.notifyTask = new ColorUpdateRunnable(this);

        this.mode = mode;
        this.settings = ColourViewModule.getInstance(context);
        this.settings.addListener(this);
    }

    /**
     * Only the first call creates the instance, but every call with a non-null context tries
     * register again.
     */
    public static ColorBarManager getInstance(Context context, ColorMode mode) {
        if (instance == null) {
            instance = new ColorBarManager(context, mode);
        }
        if (context != null) {
            instance.register(context);
        }
        return instance;
    }

    /**
     * Sets registered only on success. If getApplicationContext throws, it returns early, so a
     * later getInstance retries; a null application context falls back to the given one.
     */
    private synchronized void register(Context context) {
        if (!this.registered) {
            Context applicationContext;
            try {
                applicationContext = context.getApplicationContext();
            } catch (Exception exception) {

                return;
            }
            if (applicationContext != null) {
                context = applicationContext;
            }
            this.context = context;
            // ImeStateReceiver checks actions against EncodedStrings entries 2 and 1, the same
            // numbers added here.
            ActionIntentFilter actionIntentFilter = new ActionIntentFilter();
            actionIntentFilter.addActionId(2);
            actionIntentFilter.addActionId(1);
            this.context.registerReceiver(new ImeStateReceiver(this), actionIntentFilter);
            // Only IME mode receives icon color updates and asks for the current color with an
            // ordered broadcast, whose final receiver is CurrentColorReceiver.
            if (this.mode == ColorMode.IME) {
                actionIntentFilter = new ActionIntentFilter();
                actionIntentFilter.addActionId(8);
                this.context.registerReceiver(new NavIconColorReceiver(this), actionIntentFilter);
                Intent actionIntent = new ActionIntent(7);
                this.context.sendOrderedBroadcast(actionIntent, null, new CurrentColorReceiver(this), null, -1, null, null);
            }
            this.registered = true;
        }
    }

    /**
     * Acts only when active and settings.isActive() are both true. With the IME visible it clears
     * pendingShow and sends the guard icon color only if the guard is on and autoImColor is off.
     * With it hidden it sends lastColor, or -1 when colourNavBar is off, and sets pendingShow.
     */
    public final void updateColor() {
        if (this.active && this.settings.isActive()) {
            if (this.imeVisible) {
                this.pendingShow = false;
                if (this.settings.guardEnabled && !this.settings.autoImColor) {
                    broadcastColor(Integer.valueOf(this.settings.navGuardIconColor));
                }
            } else {
                if (this.settings.colourNavBar) {
                    broadcastColor(Integer.valueOf(this.lastColor));
                } else {
                    broadcastColor(Integer.valueOf(-1));
                }
                this.pendingShow = true;
            }
        }
    }

    /**
     * A null color is ignored; context must already be set by register for the broadcast to be
     * sent.
     */
    public final void broadcastColor(Integer color) {
        if (color != null) {
            Intent actionIntent = new ActionIntent(6);
            actionIntent.putExtra("newColor", (int) color);
            this.context.sendBroadcast(actionIntent);
        }
    }

    @Override
    public final void onConfigChanged(ColourViewModule colorSettings) {
        this.updateColor();
    }

    /**
     * Removing first keeps one entry per equal listener; the HashSet fixes no call order.
     */
    public final void addListener(ColorListener colorListener) {
        this.listeners.remove(colorListener);
        this.listeners.add(colorListener);
    }
}
