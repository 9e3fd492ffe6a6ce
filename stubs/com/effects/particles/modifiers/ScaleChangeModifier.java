// Stand-in for the particle library's scale modifier: scale goes from one value to another
// between two times of the particle's life.
package com.effects.particles.modifiers;

import android.view.View;

import com.effects.particles.ParticleEmitter;

public class ScaleChangeModifier implements ParticleEmitter.Modifier {
    private final float from, to;
    private final long start, end;

    public ScaleChangeModifier(float from, float to, long start, long end) {
        this.from = from;
        this.to = to;
        this.start = start;
        this.end = end;
    }

    @Override
    public void apply(View particle, long millis) {
        float f = Math.max(0f, Math.min(1f, (millis - start) / (float) (end - start)));
        particle.setScaleX(from + (to - from) * f);
        particle.setScaleY(from + (to - from) * f);
    }
}
