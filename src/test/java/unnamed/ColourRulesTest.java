/*
 * Robolectric tests of the colour rules the hooks rely on, checked through their public results.
 * setUp resets TestHost before each test. The tests cover the StateColor subclasses,
 * dominant-colour sampling from bitmaps and drawables, the contrast and dimming rules, settings
 * loaded from the colourview preferences, filter paints, a state-list drawable, DirtyRect and
 * TintCanvas.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The colour rules under the hooks: state colours, sampling, contrast, paints and canvases. */
@RunWith(RobolectricTestRunner.class)
public class ColourRulesTest {
    /**
     * The Robolectric application, used for resources and shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * isAcceptable answers false for every value, and the two alpha flags go straight to
     * StateColor, so only their effect is under test.
     */
    static class PlainColour extends StateColor {
        PlainColour(boolean applyAlpha, boolean strictAlpha) {
            super(0, applyAlpha, strictAlpha);
        }

        protected boolean isAcceptable(Integer n) {
            return false;
        }
    }

    @Test
    public void stateColourAppliesOnceUntilChangedAndKeepsAlpha() {
        StateColor color = new ThemedStateColor(0);
        // A new ThemedStateColor reports black before any colour is applied.
        assertEquals(Color.BLACK, color.getColor());
        // setForced alone does not mark it changed; applyColor does, and keeps this colour's zero
        // alpha.
        color.setForced(true);
        assertFalse(color.isChanged());
        assertTrue(color.applyColor(0x00123456));
        assertEquals(0x00123456, color.getColor());
        assertTrue(color.isChanged());
        // After setNeedUpdate(false) the same colour is refused and the changed flag clears;
        // forcing again sets the flag only until the next setNeedUpdate(false).
        color.setNeedUpdate(false);
        assertFalse(color.applyColor(0x00123456));
        assertFalse(color.isChanged());
        color.setForced(true);
        assertTrue(color.isChanged());
        color.setNeedUpdate(false);
        assertFalse(color.isChanged());
        // resetColor returns to black.
        color.resetColor();
        assertEquals(Color.BLACK, color.getColor());

        // With strictAlpha and without applyAlpha, a zero alpha is raised to opaque: 0x00123456
        // becomes 0xFF123456.
        StateColor opaque = new PlainColour(false, true);
        opaque.applyColor(0x00123456);
        assertEquals(0xFF123456, opaque.getColor());
        // With applyAlpha but not strictAlpha the same colour also becomes opaque, while 0 stays
        // 0.
        StateColor lenient = new PlainColour(true, false);
        lenient.applyColor(0x00123456);
        assertEquals(0xFF123456, lenient.getColor());
        lenient.applyColor(0);
        assertEquals(0, lenient.getColor());
    }

    @Test
    public void customColoursRefuseApplyAndReplaceTheDefault() {
        ThemedStateColor themed = new ThemedStateColor(0);
        // An opaque setColor makes the colour custom and the new default, and a custom colour
        // refuses applyColor.
        assertTrue(themed.setColor(0xFF123456));
        assertTrue(themed.isCustom());
        assertEquals(0xFF123456, themed.getDefaultColor());
        assertFalse(themed.applyColor(0xFF654321));
        // For ThemedStateColor a half-transparent colour is not custom, so applyColor works again.
        themed.setColor(0x80123456);
        assertFalse(themed.isCustom());
        assertTrue(themed.applyColor(0xFF654321));

        // DefaultStateColor counts the same half-transparent colour as custom, but not -9079435.
        DefaultStateColor status = new DefaultStateColor(0);
        status.setColor(0x80123456);
        assertTrue(status.isCustom());
        status.setColor(-9079435);
        assertFalse(status.isCustom());

        // AnyStateColor starts at -1 (white) and refuses applyColor after setColor.
        AnyStateColor any = new AnyStateColor(0);
        assertEquals(-1, any.getColor());
        any.setColor(Color.BLACK);
        assertFalse(any.applyColor(Color.WHITE));
    }

    @Test
    public void fallbackColourTakesTheReferColourOnlyOverTheBlackDefault() {
        // Without a custom colour the refer colour replaces the black default; a custom colour
        // then wins over it.
        ThemedStateColor themed = new ThemedStateColor(0);
        assertEquals(Color.BLACK, themed.getFallbackColor());
        themed.setReferColor(0xFF00FF00);
        assertEquals(0xFF00FF00, themed.getFallbackColor());
        themed.setColor(0xFF0000FF);
        assertEquals(0xFF0000FF, themed.getFallbackColor());

        // DefaultStateColor also takes the refer colour, while AnyStateColor keeps -1.
        DefaultStateColor status = new DefaultStateColor(0);
        status.setReferColor(0xFF00FF00);
        assertEquals(0xFF00FF00, status.getFallbackColor());
        AnyStateColor any = new AnyStateColor(0);
        any.setReferColor(0xFF00FF00);
        assertEquals(-1, any.getFallbackColor());
    }

    /**
     * A bitmap one pixel high, with one pixel per argument, left to right.
     */
    private static Bitmap row(int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < colors.length; x++) {
            bitmap.setPixel(x, 0, colors[x]);
        }
        return bitmap;
    }

    private static int sample(int... colors) {
        return ColourViewModule.sampleDominantColor(row(colors), 0, 9);
    }

    @Test
    public void dominantSampleTakesTheMajorityOrAverages() {
        int r = Color.RED, b = Color.BLUE, g = Color.GREEN;
        // A uniform row gives its colour, and a 5 to 4 split gives the majority.
        assertEquals(r, sample(r, r, r, r, r, r, r, r, r));
        assertEquals(r, sample(r, b, r, b, r, b, r, b, r));
        // With no majority the colours average channel by channel: (200,0,0) and (0,0,100) give
        // (100,0,50).
        assertEquals(Color.rgb(100, 0, 50), sample(Color.rgb(200, 0, 0), Color.rgb(0, 0, 100), Color.rgb(200, 0, 0), Color.rgb(0, 0, 100)));
        assertEquals(g, sample(g, r, g, b, g, r, g, b, g));
        int red = Color.rgb(200, 0, 0), green = Color.rgb(0, 150, 0), blue = Color.rgb(0, 0, 100);
        // Three colours three times each give red here, not an average.
        assertEquals(red, sample(red, green, blue, red, green, blue, red, green, blue));
        // An all-transparent row gives 0, and so does a row of five half-transparent blacks, two
        // reds and two zeros.
        assertEquals(0, sample(0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(0, sample(0x80000000, 0x80000000, 0x80000000, 0x80000000, 0x80000000, r, r, 0, 0));
    }

    @Test
    public void contrastColourThresholds() {
        // White gets -1 up to alpha 0xC7 and black from 0xC8; light grey and the brighter green
        // get black, while the slightly darker green and opaque blue get -1.
        assertEquals(-1, ColourViewModule.pickContrastColor(0xC7FFFFFF));
        assertEquals(Color.BLACK, ColourViewModule.pickContrastColor(0xC8FFFFFF));
        assertEquals(Color.BLACK, ColourViewModule.pickContrastColor(0xFFE0E0E0));
        assertEquals(Color.BLACK, ColourViewModule.pickContrastColor(0xFF00DA00));
        assertEquals(-1, ColourViewModule.pickContrastColor(0xFF00D800));
        assertEquals(-1, ColourViewModule.pickContrastColor(0xFF0000FF));

        // ColorPickerDialog's rule differs: blue at alpha 0x95 gets black, and opaque blue gets
        // -1.
        assertEquals(Color.BLACK, ColorPickerDialog.contrastColor(0x950000FF));
        assertEquals(Color.BLACK, ColorPickerDialog.contrastColor(0xFFE0E0E0));
        assertEquals(Color.BLACK, ColorPickerDialog.contrastColor(0xFF00FF00));
        assertEquals(-1, ColorPickerDialog.contrastColor(0xFF0000FF));
    }

    @Test
    public void dimmingAndInvisibleBlack() {
        // Factor 0 leaves a colour unchanged, 0 dimmed by 0.5 becomes 0x7F000000, and 0xFF00CC00
        // dimmed by 0.25 keeps its alpha while green 0xCC (204) becomes 0x99 (153).
        assertEquals(0x80123456, ColourViewModule.dimColor(0x80123456, 0f));
        assertEquals(0x7F000000, ColourViewModule.dimColor(0, 0.5f));
        assertEquals(0xFF009900, ColourViewModule.dimColor(0xFF00CC00, 0.25f));
        // Only partly transparent pure black counts; opaque black, 0 and a colour with a blue
        // value of 1 do not.
        assertTrue(ColourViewModule.isInvisibleBlack(0x80000000));
        assertFalse(ColourViewModule.isInvisibleBlack(Color.BLACK));
        assertFalse(ColourViewModule.isInvisibleBlack(0));
        assertFalse(ColourViewModule.isInvisibleBlack(0x80000001));
    }

    @Test
    public void dominantColourOfEachDrawableKind() {
        // A ColorDrawable gives its own colour.
        assertEquals(0xFF123456, (int) ColourViewModule.getDominantColor(new ColorDrawable(0xFF123456)));
        LockableColorDrawable locked = new LockableColorDrawable(0xFF123456);
        // getDominantColor still reports the constructor colour of a LockableColorDrawable after
        // setColor(RED).
        locked.setColor(Color.RED);
        assertEquals(0xFF123456, (int) ColourViewModule.getDominantColor(locked));
        // A bitmap whose only set pixel is the centre one still yields that pixel's colour.
        Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, Color.MAGENTA);
        assertEquals(Color.MAGENTA, (int) ColourViewModule.getDominantColor(new BitmapDrawable(context.getResources(), bitmap)));
        // This Android keeps a gradient's colours under another field name than the one looked up.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.RED, Color.GREEN});
        assertNull(ColourViewModule.getDominantColor(gradient));
        // A StateListDrawable is read through the drawable of its current state.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[0], new ColorDrawable(Color.CYAN));
        states.setState(new int[]{android.R.attr.state_enabled});
        assertEquals(Color.CYAN, (int) ColourViewModule.getDominantColor(states));
        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setColor(Color.YELLOW);
        assertEquals(Color.YELLOW, (int) ColourViewModule.getDominantColor(shape));
        // A shape painted with colour 0 gives null rather than 0.
        assertNull(ColourViewModule.getDominantColor(new ShapeDrawable(new RectShape()) {{ getPaint().setColor(0); }}));
    }

    @Test
    public void loadedSettingsConvertSecondsPercentAndGravity() {
        // Values stored in seconds and percent come back as milliseconds and a fraction (5 becomes
        // 5000, 35 becomes 0.35), the gravity string "2" becomes the int 2, and the unset icon
        // alpha defaults to 1.0.
        AppState.packageName = TestHost.MODULE;
        context.getSharedPreferences("colourview", Context.MODE_WORLD_READABLE).edit()
                .putInt("dynamicTimeOut", 5).putInt("darkNavBarBgFactor", 35).putString("toastGravity", "2").commit();
        ColourViewModule settings = ColourViewModule.getInstance(null);
        assertEquals(5000, settings.dynamicTimeOut);
        assertEquals(0.35f, settings.darkNavBarBgFactor, 1e-6f);
        assertEquals(2, settings.toastGravity);
        assertEquals(1.0f, settings.iconAlpha, 0f);
        // A gravity that is not a number makes loadPreferences throw NumberFormatException.
        context.getSharedPreferences("colourview", Context.MODE_WORLD_READABLE).edit().putString("toastGravity", "top").commit();
        try {
            settings.loadPreferences();
            throw new AssertionError("a gravity that isn't a number is not read");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void filterPaintModesFollowTheTint() {
        ColorFilterPaint paints = new ColorFilterPaint();
        // A translucent tint gives the tint paint SRC_ATOP and an opaque one MULTIPLY; the icon
        // paint gets a ColorMatrixColorFilter.
        paints.setTint(1f, 0f, 0x80FFFFFF);
        assertEquals(PorterDuff.Mode.SRC_ATOP, ((PorterDuffColorFilter) paints.tintPaint.getColorFilter()).getMode());
        assertTrue(paints.iconPaint.getColorFilter() instanceof ColorMatrixColorFilter);
        paints.setTint(1f, 0f, 0xFF336699);
        assertEquals(PorterDuff.Mode.MULTIPLY, ((PorterDuffColorFilter) paints.tintPaint.getColorFilter()).getMode());
        Object icon = paints.iconPaint.getColorFilter();
        // Repeating the same arguments keeps the same icon filter object; new arguments rebuild
        // it, and colour 0 leaves the tint paint with no filter.
        paints.setTintIfChanged(1f, 0f, 0xFF336699);
        assertSame(icon, paints.iconPaint.getColorFilter());
        paints.setTintIfChanged(0.5f, 0f, 0);
        assertNull(paints.tintPaint.getColorFilter());
        assertNotSame(icon, paints.iconPaint.getColorFilter());
    }

    private static int filterColor(ColorFilterStateDrawable drawable) {
        return ((PorterDuffColorFilter) drawable.getCurrent().getColorFilter()).getColor();
    }

    @Test
    public void stateDrawableTintsPressedFirstAndBlackForEveryOtherState() {
        // Built with a black tint of 0xFF112233 and colour 0xFFD3564B, pressed is tinted with the
        // colour and enabled with black.
        ColorFilterStateDrawable drawable = ColorFilterStateDrawable.builder().withBlackTint(0xFF112233)
                .withColor(0xFFD3564B).sortStates().createStateDrawable(new ColorDrawable(Color.WHITE));
        drawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
        assertEquals(0xFFD3564B, filterColor(drawable));
        drawable.setState(new int[]{android.R.attr.state_enabled});
        assertEquals(Color.BLACK, filterColor(drawable));
        // setLastColor changes the checked state's tint, while the enabled state stays black.
        drawable.setLastColor(0xFF00FF00);
        assertEquals(Color.BLACK, filterColor(drawable));
        drawable.setState(new int[]{android.R.attr.state_checked});
        assertEquals(0xFF00FF00, filterColor(drawable));
    }

    @Test
    public void dirtyRectIntersectsTouchingEdgesButNeverWhenEmpty() {
        DirtyRect strip = new DirtyRect(VerticalEdge.TOP);
        // After setBounds(5, 5, 100, 10) and offset(0, 20) the top is 20; a rect starting at y 30
        // intersects while one at 31 does not, and one starting at x 100 intersects, so touching
        // edges count.
        strip.setBounds(5, 5, 100, 10);
        strip.offset(0, 20);
        assertEquals(20, strip.top);
        assertTrue(strip.intersects(new Rect(0, 30, 100, 40)));
        assertFalse(strip.intersects(new Rect(0, 31, 100, 40)));
        assertTrue(strip.intersects(new Rect(100, 0, 120, 20)));
        // Zero width never intersects, even a rect that covers it.
        strip.setBounds(0, 0, 0, 10);
        assertFalse(strip.intersects(new Rect(0, 0, 100, 100)));
    }

    @Test
    public void tintCanvasSkipsScrimsOfBothOverloadsScrollsAndResets() {
        TintCanvas canvas = new TintCanvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), context);
        Paint scrim = new Paint();
        scrim.setColor(0x80000000);
        // A half-transparent black rect counts as a scrim: it is recorded but leaves the pixel at
        // 0, and the Rect overload does the same.
        canvas.drawRect(0f, 0f, 10f, 10f, scrim);
        assertTrue(canvas.isBlackRectDrawn());
        assertEquals(0, canvas.getBitmap().getPixel(5, 5));
        canvas.reset();
        assertFalse(canvas.isBlackRectDrawn());
        canvas.drawRect(new Rect(0, 0, 10, 10), scrim);
        assertTrue(canvas.isBlackRectDrawn());
        assertEquals(0, canvas.getBitmap().getPixel(5, 5));
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Any other colour is drawn normally.
        canvas.drawRect(new Rect(0, 0, 10, 10), red);
        assertEquals(Color.RED, canvas.getBitmap().getPixel(5, 5));

        // markStatusBarDrawn(false) neither sets the flag nor clears it once true; reset clears
        // it.
        canvas.markStatusBarDrawn(false);
        assertFalse(canvas.getStatusBarDrawn());
        canvas.markStatusBarDrawn(true);
        canvas.markStatusBarDrawn(false);
        assertTrue(canvas.getStatusBarDrawn());

        // reset also clears the bitmap's pixels.
        canvas.reset();
        assertFalse(canvas.getStatusBarDrawn());
        assertEquals(0, canvas.getBitmap().getPixel(5, 5));
        // After scrollTo(0, 40), drawing from y 40 to 42 lands in bitmap rows 0 and 1, so row 3
        // stays empty.
        canvas.scrollTo(0f, 40f);
        canvas.drawRect(0f, 40f, 10f, 42f, red);
        assertEquals(Color.RED, canvas.getBitmap().getPixel(5, 1));
        assertEquals(0, canvas.getBitmap().getPixel(5, 3));
    }
}
