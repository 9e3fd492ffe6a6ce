// Stand-in for the particle library's emitter (the library cannot be had here): a one-shot burst
// of ImageViews over the activity's content, moved by a ValueAnimator and removed at the end.
package com.effects.particles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleEmitter {
    /** Changes a particle view at a time (ms) of its life. */
    public interface Modifier {
        void apply(View particle, long millis);
    }

    private final Activity activity;
    private final int maxParticles, drawableId;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<Modifier> modifiers = new ArrayList<>();
    // Speeds in px per ms, acceleration in px per ms squared at an angle (0 = right, 90 = down).
    private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY, accelX, accelY;
    private int minRotation, maxRotation;
    private float rotationSpeed;
    private long fadeOut;

    public ParticleEmitter(Activity activity, int maxParticles, int drawableId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableId = drawableId;
        this.timeToLive = timeToLive;
    }

    public ParticleEmitter setSpeedRange(float minX, float maxX, float minY, float maxY) {
        minSpeedX = minX;
        maxSpeedX = maxX;
        minSpeedY = minY;
        maxSpeedY = maxY;
        return this;
    }

    public ParticleEmitter setAcceleration(float value, int angle) {
        accelX = (float) (value * Math.cos(Math.toRadians(angle)));
        accelY = (float) (value * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleEmitter setRotationRange(int min, int max) {
        minRotation = min;
        maxRotation = max;
        return this;
    }

    /** Degrees per second. */
    public ParticleEmitter setRotationSpeed(float degreesPerSecond) {
        rotationSpeed = degreesPerSecond;
        return this;
    }

    /** The particles fade out over the last millis of their life. */
    public ParticleEmitter setFadeOut(long millis) {
        fadeOut = millis;
        return this;
    }

    public ParticleEmitter addModifier(Modifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /**
     * In this stub each particle is its own ImageView, added to the content frame and removed when
     * the animator ends, whereas the library draws all of its particles on a single view of its
     * own.
     */
    public void oneShot(View emitter, int count) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        int[] at = new int[2], origin = new int[2];
        emitter.getLocationInWindow(at);
        content.getLocationInWindow(origin);
        final float centerX = at[0] - origin[0] + emitter.getWidth() / 2f;
        final float centerY = at[1] - origin[1] + emitter.getHeight() / 2f;
        final int n = Math.min(count, maxParticles);
        final ImageView[] views = new ImageView[n];
        final float[] speedX = new float[n], speedY = new float[n], rotation = new float[n];
        for (int i = 0; i < n; i++) {
            views[i] = new ImageView(activity);
            views[i].setImageResource(drawableId);
            content.addView(views[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            speedX[i] = minSpeedX + random.nextFloat() * (maxSpeedX - minSpeedX);
            speedY[i] = minSpeedY + random.nextFloat() * (maxSpeedY - minSpeedY);
            rotation[i] = minRotation + random.nextInt(maxRotation - minRotation + 1);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(timeToLive);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long t = animation.getCurrentPlayTime();
                for (int i = 0; i < n; i++) {
                    ImageView v = views[i];
                    v.setTranslationX(centerX - v.getDrawable().getIntrinsicWidth() / 2f + speedX[i] * t + accelX * t * t / 2);
                    v.setTranslationY(centerY - v.getDrawable().getIntrinsicHeight() / 2f + speedY[i] * t + accelY * t * t / 2);
                    v.setRotation(rotation[i] + rotationSpeed * t / 1000f);
                    v.setAlpha(1f);
                    for (Modifier modifier : modifiers) {
                        modifier.apply(v, t);
                    }
                    if (fadeOut > 0 && t > timeToLive - fadeOut) {
                        v.setAlpha(v.getAlpha() * (timeToLive - t) / fadeOut);
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (ImageView v : views) {
                    content.removeView(v);
                }
            }
        });
        animator.start();
    }
}
