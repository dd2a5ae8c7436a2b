// Stand-in for ExplosionField (tyrantgit.explosionfield): a see-through view laid over an
// activity's content. explode(view) hides the view and breaks its picture into coloured particles
// that fly apart, fall and fade out over a second.
package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExplosionField extends View {

    private static final long DURATION = 1000;
    private static final int CELLS = 15;

    private final List<Particle> particles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    public ExplosionField(Context context) {
        super(context);
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        int[] viewLocation = new int[2];
        int[] fieldLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(fieldLocation);
        float left = viewLocation[0] - fieldLocation[0];
        float top = viewLocation[1] - fieldLocation[1];

        // One particle per cell of the picture, in the cell's colour, thrown away from the centre.
        final List<Particle> explosion = new ArrayList<>();
        float cell = Math.max(width, height) / (float) CELLS;
        for (float y = cell / 2; y < height; y += cell) {
            for (float x = cell / 2; x < width; x += cell) {
                int color = picture.getPixel((int) x, (int) y);
                if (Color.alpha(color) == 0) {
                    continue;
                }
                Particle p = new Particle();
                p.color = color;
                p.x = left + x;
                p.y = top + y;
                p.radius = cell / 2;
                p.vx = (x - width / 2f) * (1 + random.nextFloat()) + (random.nextFloat() - 0.5f) * cell * 4;
                p.vy = (y - height / 2f) * (1 + random.nextFloat()) - random.nextFloat() * height;
                explosion.add(p);
            }
        }
        picture.recycle();
        particles.addAll(explosion);

        // The view shrinks and fades straight away in this stub; the library's ExplosionField
        // shakes the view briefly before it vanishes.
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(150).start();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                for (Particle p : explosion) {
                    p.progress = progress;
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                particles.removeAll(explosion);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fall = getHeight() / 2f;
        for (Particle p : particles) {
            float t = p.progress;
            paint.setColor(p.color);
            paint.setAlpha((int) (Color.alpha(p.color) * (1 - t)));
            canvas.drawCircle(p.x + p.vx * t, p.y + p.vy * t + fall * t * t, p.radius * (1 - t * 0.5f), paint);
        }
    }

    private static class Particle {
        int color;
        float x, y, vx, vy, radius, progress;
    }
}
