/*
 * A one-method callback, so a lambda can serve as the palette's finish listener.
 */
package fly.coloraxy.art.paint.pixel.modules.paint.widget.colorpick;

/**
 * Called once by the palette when no colour has an unpainted region left.
 */
@FunctionalInterface
public interface ColorPickFinishListener {
    void onFinish();
}
