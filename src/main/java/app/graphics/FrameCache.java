/*
 * Shared static drawing objects (one Paint, five RectFs and three Paths) reused across draws;
 * rect1 spans 0,0 to 84,37 and the rest start empty.
 */
package app.graphics;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class FrameCache
{
	public static final Paint paint = new Paint();	
	public static final RectF rect1 = new RectF(0f, 0f, 84f, 37f);
	public static final RectF rect2 = new RectF();
	public static final RectF rect3 = new RectF();
	public static final Path path1 = new Path();
	public static final RectF rect4 = new RectF();
	public static final Path path2 = new Path();
	public static final RectF rect5 = new RectF();
	public static final Path path3 = new Path();
}
