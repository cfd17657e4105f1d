/*
 * Holds the module's settings, read from the "colourview" XSharedPreferences of
 * AppState.packageName. getInstance creates the singleton and loads preferences on its first call.
 * When given a Context, it also registers a receiver once; that receiver posts refreshTask to the
 * main looper, which reloads preferences and notifies every ConfigListener added through
 * addListener. Static helpers derive contrast and dimmed colours and estimate the colour a
 * Drawable or a bitmap row shows by sampling pixels. Other helpers look up methods and fields by
 * reflection, make them accessible and return null when missing; all but findMethodSilently log
 * the failure.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;

import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ColourViewModule {
    private static ColourViewModule instance;
    /**
     * Bound to the main looper, so refreshTask (the reload plus the listener calls) runs on the
     * main thread whenever RefreshReceiver posts it.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    public float iconDark;
    /**
     * A runtime switch kept apart from the "enable" preference; isActive needs enable true and
     * this false.
     */
    public boolean isDisabled;
    private boolean enabled = true;
    private boolean fixContentRoot = true;
    private boolean fixNoLimitsLayout = true;
    /**
     * These factors come from integer percentage preferences through readFloatPref, e.g. a stored
     * 25 becomes 0.25.
     */
    public float darkStatusBarBgFactor = 0.0F;
    public float darkNavBarBgFactor = 0.0F;
    public float iconAlpha = 1.0F;
    public boolean colourStatusBarIcon = true;
    public boolean colourNavBarIcon = true;
    public boolean discreteNavBar = true;
    public boolean removeTranslucent = false;
    public boolean colourNavBar = true;
    public boolean colourStatusBar = true;
    public boolean dynamicColour = true;
    public boolean customToast = true;
    public boolean colourStatusBarOtherView = true;
    /**
     * Kept in milliseconds while the preference holds whole seconds, so 3000 is offered as a
     * default of 3 and a stored 5 becomes 5000.
     */
    public int dynamicTimeOut = 3000;
    public int customToastOffset = 0;
    public boolean isColourStatusBarCover = false;
    public boolean isColourNavBarCover = false;
    public boolean disableSystemUI = false;
    public boolean guardEnabled = true;
    public int statusBarCoverColor = Color.WHITE;
    public int navBarCoverColor = Color.WHITE;
    public int navGuardColor = 0;
    public int navGuardIconColor = 0;
    public int toastFailColor = -872415232;
    public int toastFailIconColor = Color.WHITE;
    public boolean animationTracking = true;
    /**
     * Replaced outright by the stored string set on each load, with the current set passed as the
     * default.
     */
    public Set blackList = new HashSet();
    /**
     * Holds ConfigListener objects; RefreshTask calls each one after a reload.
     */
    public Set listeners = new HashSet();
    private boolean loaded = false;
    private boolean guardBackground = true;
    public boolean ignoreScrollView = true;
    public int toastGravity = 1;
    public int toastIconSize = 32;
    public boolean autoImColor = true;
    public float customToastAlpha = 1.0F;
    public boolean colourEnabled = true;
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
    public int toastFontSize = 14;
    public boolean showToastIcon = true;
    /**
     * Set only after a successful registration and read under the registerReceiver lock.
     */
    private boolean receiverRegistered;
    Runnable refreshTask = new RefreshTask(this);

    private ColourViewModule() {
    }

    /**
     * The first call creates the instance and loads preferences. Every call that passes a Context
     * also tries to register the receiver, and registerReceiver makes that happen at most once
     * successfully.
     */
    public static ColourViewModule getInstance(Context context) {
        if (instance == null) {
            instance = new ColourViewModule();
            instance.loadPreferences();
        }

        // A null Context skips registration, so refresh broadcasts go unheard until a later call
        // passes one.
        if (context != null) {
            instance.registerReceiver(context);
        }

        return instance;
    }

    /**
     * Each read falls back to the field's current value, so a missing key keeps the earlier value
     * (the initializer default on the first load). This runs on the first getInstance and again
     * from refreshTask.
     */
    public final void loadPreferences() {
        XSharedPreferences preferences = new XSharedPreferences(AppState.packageName, "colourview");
        this.enabled = preferences.getBoolean("enable", this.enabled);
        this.fixContentRoot = preferences.getBoolean("fixContentRoot", this.fixContentRoot);
        this.fixNoLimitsLayout = preferences.getBoolean("fixNoLimitsLayout", this.fixNoLimitsLayout);
        this.colourStatusBarIcon = preferences.getBoolean("colourStatusBarIcon", this.colourStatusBarIcon);
        this.colourNavBarIcon = preferences.getBoolean("colourNavBarIcon", this.colourNavBarIcon);
        this.colourNavBar = preferences.getBoolean("colourNavBar", this.colourNavBar);
        this.colourStatusBar = preferences.getBoolean("colourStatusBar", this.colourStatusBar);
        this.dynamicColour = preferences.getBoolean("dynamicColour", this.dynamicColour);
        this.customToast = preferences.getBoolean("customToast", this.customToast);
        this.colourStatusBarOtherView = preferences.getBoolean("colourStatusBarOtherView", this.colourStatusBarOtherView);
        this.guardBackground = preferences.getBoolean("guardBackground", this.guardBackground);
        this.darkStatusBarBgFactor = readFloatPref(preferences, "darkStatusBarBgFactor", this.darkStatusBarBgFactor);
        this.darkNavBarBgFactor = readFloatPref(preferences, "darkNavBarBgFactor", this.darkNavBarBgFactor);
        this.iconAlpha = readFloatPref(preferences, "iconAlpha", this.iconAlpha);
        this.iconDark = readFloatPref(preferences, "iconDark", this.iconDark);
        // Example: with the field at 3000 the default offered is 3; a stored 7 gives 7000.
        this.dynamicTimeOut = preferences.getInt("dynamicTimeOut", this.dynamicTimeOut / 1000) * 1000;
        this.customToastOffset = preferences.getInt("customToastOffset", this.customToastOffset);
        this.customToastAlpha = readFloatPref(preferences, "customToastAlpha", this.customToastAlpha);
        this.guardBackground = preferences.getBoolean("guardBackground", this.guardBackground);
        this.ignoreScrollView = preferences.getBoolean("ignoreScrollView", this.ignoreScrollView);
        this.disableSystemUI = preferences.getBoolean("disableSystemUI", this.disableSystemUI);
        this.isColourStatusBarCover = preferences.getBoolean("isColourStatusBarCover", this.isColourStatusBarCover);
        this.statusBarCoverColor = preferences.getInt("statusBarCoverColor", this.statusBarCoverColor);
        this.isColourNavBarCover = preferences.getBoolean("isColourNavBarCover", this.isColourNavBarCover);
        this.navBarCoverColor = preferences.getInt("navBarCoverColor", this.navBarCoverColor);
        // The "customImWindow" key feeds guardEnabled.
        this.guardEnabled = preferences.getBoolean("customImWindow", this.guardEnabled);
        this.autoImColor = preferences.getBoolean("autoImColor", this.autoImColor);
        this.navGuardColor = preferences.getInt("navGuardColor", this.navGuardColor);
        this.toastFailColor = preferences.getInt("toastFailColor", this.toastFailColor);
        this.toastIconSize = preferences.getInt("toastIconSize", this.toastIconSize);
        this.toastFontSize = preferences.getInt("toastFontSize", this.toastFontSize);
        this.showToastIcon = preferences.getBoolean("showToastIcon", this.showToastIcon);
        this.blackList = preferences.getStringSet("blackList", this.blackList);
        this.removeTranslucent = preferences.getBoolean("removeTranslucent", this.removeTranslucent);
        this.discreteNavBar = preferences.getBoolean("discreteNavBar", this.discreteNavBar);
        this.animationTracking = preferences.getBoolean("animationTracking", this.animationTracking);
        // Stored as a string, so a non-numeric value makes Integer.valueOf throw and the two
        // derived colours below are not updated.
        this.toastGravity = Integer.valueOf(preferences.getString("toastGravity", Integer.toString(this.toastGravity)));
        // The icon colours depend on the backgrounds just loaded, so these lines must follow those
        // reads.
        this.navGuardIconColor = pickContrastColor(this.navGuardColor);
        this.toastFailIconColor = pickContrastColor(this.toastFailColor | -16777216);
    }

    /**
     * HashSet.add would keep an equal listener that is already stored; removing first makes the
     * new object take its place.
     */
    public final void addListener(ConfigListener listener) {
        this.listeners.remove(listener);
        this.listeners.add(listener);
    }

    public final boolean isActive() {
        return this.enabled && !this.isDisabled;
    }

    // Float preferences are stored as percentages
    private static float readFloatPref(XSharedPreferences preferences, String name, float def) {
        // The default is scaled up and truncated before the lookup, e.g. 0.333 is offered as 33,
        // and a stored 40 comes back as 0.4.
        return preferences.getInt(name, (int) (def * 100.0F)) / 100.0F;
    }

    /**
     * Returns black for light backgrounds and white otherwise. Alpha below 200
     * always gives white. Pale colours (saturation < 0.4, value > 0.8) count as light, as do
     * bright ones (value > 0.85) with hue between 45 and 170 degrees.
     */
    public static int pickContrastColor(int color) {
        int alpha = Color.alpha(color);
        if (alpha < 200) {
            return Color.WHITE;
        } else {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            // Example: opaque yellow (hue 60, saturation 1, value 1) fails the pale test but
            // passes the bright-hue test, giving black; opaque pure blue (hue 240) passes neither,
            // giving white.
            return (hsv[1] < 0.4 && hsv[2] > 0.8 || hsv[2] > 0.85 && hsv[0] > 45.0F && hsv[0] < 170.0F)
                    ? Color.BLACK : Color.WHITE;
        }
    }

    /**
     * Scales the HSV value by (1 - percentage), e.g. 0.2 turns value 1.0 into 0.8. A percentage of
     * 0 returns the input untouched. Color.HSVToColor returns an opaque colour, so input alpha is
     * not kept.
     */
    public static int dimColor(int color, float percentage) {
        if (percentage != 0.0F) {
            // The all-zero transparent colour has no hue to darken, so it becomes black with alpha
            // percentage * 255, e.g. 0.5 gives alpha 127.
            if (color == 0) {
                int value = (int) (percentage * 255.0F);
                return Color.argb(value, 0, 0, 0);
            }

            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] *= 1.0F - percentage;
            color = Color.HSVToColor(hsv);
        }

        return color;
    }

    public static PaintBuilder newBuilder() {
        return new PaintBuilder();
    }

    /**
     * Registers on the application context when there is one and falls back to the given context
     * when that is null. If getApplicationContext throws, the method returns without setting the
     * flag, so a later call retries.
     */
    private synchronized void registerReceiver(Context context) {
        if (!this.receiverRegistered) {
            ActionIntentFilter filter = new ActionIntentFilter();
            filter.addActionId(0);
            Context receiverContext;
            try {
                receiverContext = context.getApplicationContext();
                if (receiverContext == null) {
                    receiverContext = context;
                }
            } catch (Exception e) {
                return;
            }

            receiverContext.registerReceiver(this.refreshReceiver, filter);
            this.receiverRegistered = true;
        }
    }

    /**
     * Estimates one colour for row y from up to 9 evenly spaced samples. A single colour wins, and
     * so does any colour held by at least 5 samples. Two minority colours are averaged. Otherwise,
     * the method averages the samples whose strongest channel matches the strongest channel of the
     * row totals.
     */
    public static int sampleDominantColor(Bitmap bitmap, int y, int windowSize) {
        int width = bitmap.getWidth();
        // With width 100, samples is 9 and step is 11, so x runs 0, 11, ..., 88. A width below 9
        // samples every column.
        int samples = 9 > width ? width : 9;
        int[] colors = new int[samples];
        int step = width / samples;

        for (int pixel = 0; pixel < samples; pixel++) {
            int x = pixel * step;
            int color = bitmap.getPixel(x, y);
            // Colours that pass isInvisibleBlack are folded into 0, so they sort and count
            // together with fully transparent samples.
            if (isInvisibleBlack(color)) {
                color = 0;
            }

            colors[pixel] = color;
        }

        // Count runs of equal colours in the sorted samples
        int[] counts = new int[9];
        Arrays.sort(colors);
        // counts[k] is the length of the k-th run. Example: sorted samples A A B B B B B C C give
        // counts 2, 5, 2 and distinctColors 3.
        counts[0] = 1;
        int distinctColors = 1;
        int colorIndex = 0;

        for (int i = 1; i < colors.length; i++) {
            if (colors[i] != colors[i - 1]) {
                distinctColors++;
                colorIndex++;
            }

            counts[colorIndex]++;
        }

        if (distinctColors == 1) {
            return colors[0];
        } else if (distinctColors == 2) {
            int first = colors[0];
            // With all 9 samples, one of two colours always reaches 5, so one of these two returns
            // is taken.
            if (counts[0] >= 5) {
                return first;
            } else {
                int second = colors[colors.length - 1];
                if (counts[1] >= 5) {
                    return second;
                } else {
                    // Reached only when fewer than 9 samples were taken, e.g. width 6 split 3 and
                    // 3. Color.rgb makes the average opaque.
                    int sumRed = 0;
                    int sumGreen = 0;
                    int sumBlue = 0;

                    for (int color : new int[]{first, second}) {
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        sumRed += red;
                        sumGreen += green;
                        sumBlue += blue;
                    }

                    return Color.rgb(sumRed / 2, sumGreen / 2, sumBlue / 2);
                }
            }
        } else {
            int start = 0;

            // A colour covering the majority of samples wins
            for (int run = 0; run < distinctColors; run++) {
                if (counts[run] >= 5) {
                    return colors[start];
                }

                // start moves past each run, so colors[start] is that run's colour; e.g. counts 2,
                // 5 return colors[2].
                start += counts[run];
            }

            int count;
            int sumRed = 0;
            int sumGreen = 0;
            int sumBlue = 0;

            // Zero samples, whether transparent or folded, add nothing to the totals.
            for (int color : colors) {
                if (color != 0) {
                    sumRed += Color.red(color);
                    sumGreen += Color.green(color);
                    sumBlue += Color.blue(color);
                }
            }

            // Average only the samples in which the overall strongest channel dominates
            int maxChannel = Math.max(sumRed, Math.max(sumGreen, sumBlue));
            // Ties between channel totals favour red, then green, because the checks run in that
            // order. Example: equal numbers of (200,50,50), (180,60,40) and (30,30,200) make red
            // the largest total, and the first two average to (190,55,45).
            if (maxChannel == sumRed) {
                count = 0;
                sumRed = 0;
                sumGreen = 0;
                sumBlue = 0;

                for (int color : colors) {
                    if (color != 0) {
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        if (red == Math.max(red, Math.max(green, blue))) {
                            sumRed += red;
                            sumGreen += green;
                            sumBlue += blue;
                            count++;
                        }
                    }
                }

                if (count > 0) {
                    return Color.rgb(sumRed / count, sumGreen / count, sumBlue / count);
                }
            } else if (maxChannel == sumGreen) {
                count = 0;
                sumRed = 0;
                sumGreen = 0;
                sumBlue = 0;

                for (int color : colors) {
                    if (color != 0) {
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        if (green == Math.max(red, Math.max(green, blue))) {
                            sumRed += red;
                            sumGreen += green;
                            sumBlue += blue;
                            count++;
                        }
                    }
                }

                if (count > 0) {
                    return Color.rgb(sumRed / count, sumGreen / count, sumBlue / count);
                }
            } else if (maxChannel == sumBlue) {
                count = 0;
                sumRed = 0;
                sumGreen = 0;
                sumBlue = 0;

                for (int color : colors) {
                    if (color != 0) {
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        if (blue == Math.max(red, Math.max(green, blue))) {
                            sumRed += red;
                            sumGreen += green;
                            sumBlue += blue;
                            count++;
                        }
                    }
                }

                if (count > 0) {
                    return Color.rgb(sumRed / count, sumGreen / count, sumBlue / count);
                }
            }

            // Returned when no non-zero sample has the winning channel as its own largest, which
            // includes every sample being 0.
            return 0;
        }
    }

    /**
     * Does the same lookup as findMethod, but a missing method returns null with nothing logged.
     */
    public static Method findMethodSilently(Class clazz, String methodName, boolean silent, Class... params) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, params);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * getDeclaredMethod searches only the given class, so inherited methods are not found.
     * setAccessible lets private ones be invoked.
     */
    public static Method findMethod(Class clazz, String methodName, Class... params) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, params);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            XposedBridge.log(e);
            return null;
        }
    }

    /**
     * The name comes from ViewMethodNames by id; lookup and logging are as in findMethod.
     */
    public static Method findMethodById(Class clazz, int methodId, Class... params) {
        try {
            Method method = clazz.getDeclaredMethod(ViewMethodNames.getMethodName(methodId), params);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            XposedBridge.log(e);
            return null;
        }
    }

    /**
     * getMethod searches public methods, including inherited ones, unlike the declared-method
     * lookups above.
     */
    public static Method findPublicMethod(Class clazz, int methodId, Class... params) {
        try {
            Method method = clazz.getMethod(ViewMethodNames.getMethodName(methodId), params);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            XposedBridge.log(e);
            return null;
        }
    }

    /**
     * Maps the class id to a name through FrameworkClassNames and loads it with the given class
     * loader.
     */
    public static Class loadClass(int classId, ClassLoader cl) {
        return XposedHelpers.findClass(FrameworkClassNames.getClassName(classId), cl);
    }

    /**
     * Opaque and fully transparent colours are rejected before the colour bits are tested, so only
     * partly transparent ones can match.
     */
    public static boolean isInvisibleBlack(int color) {
        int alpha = Color.alpha(color);
        if (alpha == 255 || alpha == 0) {
            return false;
        } else {
            return (color & 16777215) == 0;
        }
    }

    /**
     * Any alpha below 255 counts, including fully transparent.
     */
    public static boolean isTranslucent(int color) {
        return Color.alpha(color) != 255;
    }

    /**
     * Returns null after logging when the class does not itself declare the field.
     */
    public static Field findField(Class clazz, String fieldName) {
        Field field = null;

        try {
            field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            XposedBridge.log(e);
        }

        return field;
    }

    /**
     * Descends through StateListDrawable into its current child until it reaches a type it can
     * read. ColorDrawable gives its colour; bitmap and nine-patch drawables give their centre
     * pixel; GradientDrawable gives the middle entry of its colour array. Any other drawable is
     * rendered into a pooled bitmap and sampled at its centre. A missing bitmap, an empty colour
     * array, a null child or a transparent render gives null.
     */
    public static Integer getDominantColor(Drawable drawable) {
        while (drawable != null) {
            if (drawable instanceof ColorDrawable) {
                return ((ColorDrawable) drawable).getColor();
            }

            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                }
            } else if (drawable instanceof NinePatchDrawable) {
                NinePatch ninePatch = DrawableReflect.getNinePatch((NinePatchDrawable) drawable);
                if (ninePatch != null) {
                    Bitmap bitmap = DrawableReflect.getBitmap(ninePatch);
                    if (bitmap != null) {
                        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    }
                }
            } else {
                if (drawable instanceof GradientDrawable) {
                    int[] colors = DrawableReflect.getGradientColors((GradientDrawable) drawable);
                    // Example: three colours give the second; two colours give index 1, also the
                    // second.
                    return colors != null && colors.length > 0 ? colors[colors.length / 2] : null;
                }

                if (drawable instanceof StateListDrawable) {
                    // Follow the drawable of the current state
                    drawable = drawable.getCurrent();
                } else {
                    // Render the drawable and sample its centre pixel
                    Rect bounds = drawable.getBounds();
                    if (bounds.isEmpty()) {
                        // setBounds fills the same rect and lets the drawable size what it draws.
                        drawable.setBounds(0, 0, 100, 100);
                    }

                    // An empty bounds rect now reads 100 by 100, so the pool is asked for a
                    // non-empty size.
                    BitmapPool bitmapPool = BitmapPool.obtain(bounds.width(), bounds.height());
                    Bitmap bitmap = bitmapPool.getBitmap();
                    // A pooled bitmap still holds the last drawing.
                    bitmap.eraseColor(0);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.draw(canvas);
                    // Samples the centre, e.g. (50, 50) for a 100 by 100 bitmap; a 0 result is
                    // treated as nothing drawn.
                    int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                    // Released before the result is returned, so the pooled bitmap is not held
                    // past this call.
                    bitmapPool.release();
                    if (pixel != 0) {
                        return pixel;
                    }
                    break;
                }
                // Re-examines the state's current drawable with the same checks.
                continue;
            }

            return null;
        }

        return null;
    }

    /**
     * Draws a 2 by 2 grid that alternates white and one other fixed colour. blockSize rounds half
     * the size, e.g. size 15 gives 8, so on odd sizes the second row and column overrun and Canvas
     * clips them.
     */
    public static Bitmap createCheckerboard(int size) {
        Paint paint = newBuilder().paint;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int blockSize = Math.round(size / 2.0F);

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                if ((i + j) % 2 == 0) {
                    paint.setColor(Color.WHITE);
                } else {
                    paint.setColor(-3092272);
                }

                canvas.drawRect(i * blockSize, j * blockSize, (i + 1) * blockSize, (j + 1) * blockSize, paint);
            }
        }

        return bitmap;
    }

    /**
     * Each colour channel becomes 255 * (1 - originalAlpha) minus a weighted sum of R, G and B,
     * clamped to 0..255, and output alpha is newAlpha times input alpha. With originalAlpha 0,
     * white maps to 0 and black to 255; with originalAlpha 1, every channel clamps to 0.
     */
    public static ColorMatrixColorFilter createGrayscaleFilter(float newAlpha, float originalAlpha) {
        float[] colorMatrix = new float[]{-0.213f, -0.715f, -0.072f, 0.0f, 255.0f * (1.0f - originalAlpha),
                -0.213f, -0.715f, -0.072f, 0.0f, 255.0f * (1.0f - originalAlpha),
                -0.213f, -0.715f, -0.072f, 0.0f, 255.0f * (1.0f - originalAlpha),
                0.0f, 0.0f, 0.0f, newAlpha, 0.0f};
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Tiles a 16-pixel checkerboard in both directions.
     */
    public static Shader createCheckerShader(int size) {
        Bitmap checkerboard = createCheckerboard(16);
        return new BitmapShader(checkerboard, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }
}
