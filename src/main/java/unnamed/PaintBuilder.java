/*
 * Configures one anti-aliased Paint through chained calls. Each with method changes the same
 * public paint and returns this, so the paint reflects every call made.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Shader;

public final class PaintBuilder {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PaintBuilder() {
    }

    public final PaintBuilder withStrokeWidth(float width) {
        this.paint.setStrokeWidth(width);
        return this;
    }

    public final PaintBuilder withColor(int color) {
        this.paint.setColor(color);
        return this;
    }

    public final PaintBuilder withStyle(Paint.Style style) {
        this.paint.setStyle(style);
        return this;
    }

    public final PaintBuilder withShader(Shader shader) {
        this.paint.setShader(shader);
        return this;
    }
}
