/*
 * Loads a drawable from an ImageSource and wraps it in a DrawableResult, with memoizable taken
 * from the state the error callback fills in. Animatable drawables may be resized from the size
 * parameter and get the two optional transforms applied on the default dispatcher before wrapping.
 */
package unnamed

import android.graphics.drawable.Drawable
import kotlinx.coroutines.withContext

class DrawableFetcher(
    val source: ImageSource,
    val params: ParamMap,
    val crossFade: Boolean
) : Fetcher {
    override suspend fun load(): FetchResult {
        val state = InitState()
        val drawable = await(ErrorCallback(this, state, 2))
        return DrawableResult(
            drawable = applyTransformations(drawable).wrap(),
            memoizable = state.value
        )
    }

    suspend fun applyTransformations(drawable: Drawable): Drawable {
        // Drawables that are not animatable are returned unchanged, skipping resizing and
        // transforms.
        if (!drawable.isAnimatable()) return drawable

        // A size of -2 leaves the drawable at its current size.
        if ((params.get(DrawableKeys.size) as Number).toInt() != -2) {
            drawable.resize().setSize((params.get(DrawableKeys.size) as Number).toInt())
        }

        val transform = params.get(DrawableKeys.transform) as TransformFunction?
        val transform1 = params.get(DrawableKeys.transform1) as TransformFunction?
        if (transform == null && transform1 == null) {
            return WrappedDrawable(drawable, params.displayOption)
        }

        // Transforms run on the default dispatcher, and wrapping waits until they finish.
        withContext(DispatcherDefaults.default.dispatcher, MultiTaskLambda(drawable, transform, transform1))
        return WrappedDrawable(drawable, params.displayOption)
    }
}
