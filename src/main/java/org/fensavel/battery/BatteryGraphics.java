package org.fensavel.battery;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The static helpers never read the color, alpha and rotation fields; they work only on their
 * arguments.
 */
public class BatteryGraphics {
    public int color;
    public int alpha;
    public int rotation;

    public BatteryGraphics() {
    }

    /* Property color methods */
    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /* Property alpha methods */
    public int getAlpha() {
        return this.alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /* Property rotation methods */
    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * applies color effect on a drawable.
     *
     * @param srcImageDrawable  source image
     * @param filterColor       color to be applied
     * @param offsetTop         top offset for the effect to be applied
     * @param alpha             graphic alpha
     * @param removeColorChange when true the color filter is not applied
     * @return bitmap image with the new effect
     */
    public static Bitmap applyColorFilter(Drawable srcImageDrawable,
                                          int filterColor, float offsetTop, int alpha, boolean removeColorChange) {
        // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        Bitmap srcImage = ((BitmapDrawable) srcImageDrawable).getBitmap();
        Bitmap returningImage = Bitmap.createBitmap(srcImage.getWidth(),
                srcImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(returningImage);
        Paint paint = new Paint();
        // Multiplies each RGB channel of the source by the matching channel of filterColor and
        // adds 1 to blue. Source alpha is kept, so transparent pixels stay transparent.
        ColorFilter colorFilter = new LightingColorFilter(filterColor, 0x00000001);
        // Output and source have the same size, so CLAMP only matters if the rectangle ever
        // reaches past the source edges.
        paint.setShader(new BitmapShader(srcImage, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        if (!removeColorChange) {
            paint.setColorFilter(colorFilter);
        }
        // The paint alpha scales the shaded pixels, so 0xFF keeps them fully opaque.
        paint.setAlpha(alpha);
        // Only rows from offsetTop to the bottom are painted, and the rows above stay transparent.
        // With height 100 and offsetTop 40, rows 40 to 99 are drawn. An offsetTop at or past the
        // height gives a fully transparent bitmap.
        canvas.drawRect(0f, offsetTop, srcImage.getWidth(), srcImage.getHeight(), paint);
        return returningImage;
    }

    /**
     * applies color effect on a drawable.
     *
     * @param srcImageDrawable source image
     * @param filterColor      color to be applied
     * @param offsetTop        top offset for the effect to be applied
     * @param alpha            graphic alpha
     * @return bitmap image with the new effect
     */
    public static Bitmap applyColorFilter(Drawable srcImageDrawable, int filterColor,
                                          float offsetTop, int alpha) {
        return applyColorFilter(srcImageDrawable, filterColor, offsetTop, alpha, false);
    }

    /**
     * rotates a bitmap image clockwise.
     *
     * @param srcImageDrawable     source image
     * @param rotationNumClockwise number of degrees to apply clockwise
     * @param srcImageBitmap       bitmap image. when it is not available then send a
     *                             null value
     * @return bitmap rotated image
     */
    public static Bitmap rotateBitmap(Drawable srcImageDrawable,
                                      int rotationNumClockwise, Bitmap srcImageBitmap) {

        Bitmap returningValue;
        // The drawable wins when both are given. If both are null, getWidth below throws
        // NullPointerException.
        if (srcImageDrawable != null) {
            returningValue = ((BitmapDrawable) srcImageDrawable).getBitmap();
        } else {
            returningValue = srcImageBitmap;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotationNumClockwise);

        // Passing true smooths the result with filtering. A 90 degree turn swaps width and height,
        // and other angles enlarge the bounds to fit.
        return Bitmap.createBitmap(returningValue, 0, 0,
                returningValue.getWidth(), returningValue.getHeight(),
                matrix, true);
    }

    /**
     * rotates a bitmap image clockwise.
     *
     * @param srcImageBitmap       bitmap image
     * @param rotationNumClockwise number of degrees to apply clockwise
     * @return bitmap rotated image
     */
    public static Bitmap rotateBitmap(Bitmap srcImageBitmap,
                                      int rotationNumClockwise) {

        return rotateBitmap(null, rotationNumClockwise, srcImageBitmap);
    }

    /**
     * rotates a drawable image clockwise.
     *
     * @param srcImageDrawable     source image
     * @param rotationNumClockwise number of degrees to apply clockwise
     * @return bitmap rotated image
     */
    public static Bitmap rotateBitmap(Drawable srcImageDrawable,
                                      int rotationNumClockwise) {

        return rotateBitmap(srcImageDrawable, rotationNumClockwise, null);
    }

}
