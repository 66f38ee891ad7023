/*
 * Wraps a libGDX particle effect so it can live in a scene2d stage: on each act the effect is
 * moved to the stage position of the actor's centre and advanced by the frame delta, and draw
 * renders it with the stage batch. setScale rescales the emitters' own value ranges in place
 * rather than the actor's scale. start and allowCompletion pass straight through to the effect.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class ParticleEffectActor extends Actor {

    ParticleEffect particleEffect;

    /**
     * Reused on every act to hold the centre point, so no vector is allocated per frame.
     */
    Vector2 acc = new Vector2();

    /**
     * Scratch holder for the value read just before each write in setScale; it carries no state
     * between calls.
     */
    float scaling;

    public ParticleEffectActor(ParticleEffect particleEffect) {
        this.particleEffect = particleEffect;
    }

    /**
     * Does not call the base method, so the actor's own scaleX/scaleY stay unchanged and only
     * emitter values change; because it multiplies the current values, calls compound (setScale(2)
     * twice gives four times the size).
     */
    @Override
    public void setScale(float scale) {
        Array<ParticleEmitter> emitters = particleEffect.getEmitters();
        Iterator<ParticleEmitter> i = emitters.iterator();

        while (i.hasNext()) {
            ParticleEmitter emitter = i.next();

            // set X Scale
            scaling = emitter.getXScale().getHighMax();
            // setHigh(value) sets both high min and high max to the scaled high max, so a high
            // range of 1..3 scaled by 2 becomes 6..6, not 2..6; the same holds for the low range
            // and for velocity.
            emitter.getXScale().setHigh(scaling * scale);

            scaling = emitter.getXScale().getLowMax();
            emitter.getXScale().setLow(scaling * scale);

            // set velocity
            scaling = emitter.getVelocity().getHighMax();
            emitter.getVelocity().setHigh(scaling * scale);

            scaling = emitter.getVelocity().getLowMax();
            emitter.getVelocity().setLow(scaling * scale);

            // set spawn height
            scaling = emitter.getSpawnHeight().getHighMax();
            // Spawn width and height scale all four bounds separately, so their ranges keep their
            // shape.
            emitter.getSpawnHeight().setHighMax(scaling * scale);

            scaling = emitter.getSpawnHeight().getLowMax();
            emitter.getSpawnHeight().setLowMax(scaling * scale);

            scaling = emitter.getSpawnHeight().getHighMin();
            emitter.getSpawnHeight().setHighMin(scaling * scale);

            scaling = emitter.getSpawnHeight().getLowMin();
            emitter.getSpawnHeight().setLowMin(scaling * scale);

            // set spawn width
            scaling = emitter.getSpawnWidth().getHighMax();
            emitter.getSpawnWidth().setHighMax(scaling * scale);

            scaling = emitter.getSpawnWidth().getLowMax();
            emitter.getSpawnWidth().setLowMax(scaling * scale);

            scaling = emitter.getSpawnWidth().getHighMin();
            emitter.getSpawnWidth().setHighMin(scaling * scale);

            scaling = emitter.getSpawnWidth().getLowMin();
            emitter.getSpawnWidth().setLowMin(scaling * scale);

            // set offsets
            scaling = emitter.getXOffsetValue().getLowMax();
            // Only the low ranges of the X and Y offsets are scaled; high ranges stay as loaded.
            emitter.getXOffsetValue().setLowMax(scaling * scale);

            scaling = emitter.getXOffsetValue().getLowMin();
            emitter.getXOffsetValue().setLowMin(scaling * scale);

            scaling = emitter.getYOffsetValue().getLowMax();
            emitter.getYOffsetValue().setLowMax(scaling * scale);

            scaling = emitter.getYOffsetValue().getLowMin();
            emitter.getYOffsetValue().setLowMin(scaling * scale);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // parentAlpha is not applied, so fading a parent group does not fade the particles.
        particleEffect.draw(batch);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // With no transformed parents, an actor at (5, 3) sized 2x2 puts the effect at (6, 4); a
        // zero-sized actor puts it at its bottom-left corner.
        acc.set(getWidth()/2,
                getHeight()/2);

        localToStageCoordinates(acc);

        particleEffect.setPosition(
                acc.x, acc.y);

        // Position is set before update, so particles spawned this frame start at the new centre.
        particleEffect.update(delta);
    }

    public void start() {
        particleEffect.start();
    }

    public void allowCompletion(){
        particleEffect.allowCompletion();
    }
}
