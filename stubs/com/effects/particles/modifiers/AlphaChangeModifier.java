// Stand-in for the particle library's alpha modifier: alpha (0-255) goes from one value to
// another between two times of the particle's life.
package com.effects.particles.modifiers;

import android.view.View;

import com.effects.particles.ParticleEmitter;

public class AlphaChangeModifier implements ParticleEmitter.Modifier {
    private final int from, to;
    private final long start, end;

    public AlphaChangeModifier(int from, int to, long start, long end) {
        this.from = from;
        this.to = to;
        this.start = start;
        this.end = end;
    }

    @Override
    public void apply(View particle, long millis) {
        float f = Math.max(0f, Math.min(1f, (millis - start) / (float) (end - start)));
        particle.setAlpha((from + (to - from) * f) / 255f);
    }
}
