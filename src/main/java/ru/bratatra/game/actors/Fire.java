/*
 * Runs a particle effect loaded from "Particles.party" and shrinks its sizes, speeds and offsets
 * to 0.005 of their loaded values. act() keeps the effect centred on the actor in stage
 * coordinates and advances it. remove() frees the effect's resources, so an instance is not meant
 * to be shown again after removal.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Fire extends Actor {
    /**
     * Reused every frame to convert the actor's centre, so act() does not allocate a vector.
     */
    Vector2 acc = new Vector2();

    ParticleEffect particleEffect = new ParticleEffect();


    public Fire() {
        // Images named in the effect file are looked up in the internal assets root.
        particleEffect.load(Gdx.files.internal("Particles.party"), Gdx.files.internal(""));
        for (ParticleEmitter pe : particleEffect.getEmitters()) {
            // setHigh with one value sets both ends of the high range, so the range collapses to
            // its scaled maximum. Example: a high range of 100 to 200 becomes 1 to 1.
            pe.getXScale().setHigh(pe.getXScale().getHighMax() * 0.005f);
            pe.getXScale().setLow(pe.getXScale().getLowMax() * 0.005f);

            pe.getVelocity().setHigh(pe.getVelocity().getHighMax() * 0.005f);
            pe.getVelocity().setLow(pe.getVelocity().getLowMax() * 0.005f);

            pe.getSpawnHeight().setHighMax(pe.getSpawnHeight().getHighMax() * 0.005f);
            pe.getSpawnHeight().setHighMin(pe.getSpawnHeight().getHighMin() * 0.005f);

            pe.getSpawnHeight().setLowMax(pe.getSpawnHeight().getLowMax() * 0.005f);
            pe.getSpawnHeight().setLowMin(pe.getSpawnHeight().getLowMin() * 0.005f);

            pe.getSpawnWidth().setHighMax(pe.getSpawnWidth().getHighMax() * 0.005f);
            pe.getSpawnWidth().setHighMin(pe.getSpawnWidth().getHighMin() * 0.005f);

            pe.getSpawnWidth().setLowMax(pe.getSpawnWidth().getLowMax() * 0.005f);
            pe.getSpawnWidth().setLowMin(pe.getSpawnWidth().getLowMin() * 0.005f);

            // Only the low ranges of the offsets are scaled; their high ranges keep the loaded
            // values.
            pe.getXOffsetValue().setLowMax(pe.getXOffsetValue().getLowMax() * 0.005f);
            pe.getXOffsetValue().setLowMin(pe.getXOffsetValue().getLowMin() * 0.005f);

            pe.getYOffsetValue().setLowMax(pe.getYOffsetValue().getLowMax() * 0.005f);
            pe.getYOffsetValue().setLowMin(pe.getYOffsetValue().getLowMin() * 0.005f);

        }
        particleEffect.start();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Ignores parentAlpha and the actor colour; particles draw with the effect's own tints.
        particleEffect.draw(batch);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        acc.set(getWidth() / 2, getHeight() / 2);
        // The effect draws in stage space, so the actor's local centre is converted; this accounts
        // for any parent group transforms.
        localToStageCoordinates(acc);
        particleEffect.setPosition(acc.x, acc.y);
        particleEffect.update(delta);

    }

    @Override
    public boolean remove() {
        // Disposing before super.remove() frees the effect's textures; using this Fire after
        // removal would draw freed resources.
        particleEffect.dispose();
        return super.remove();
    }
}
