/*
 * An animated logo actor. It loads a Spine skeleton from logo/logo.json and loops its "logo"
 * animation at half speed where the actor stands. Each act advances and applies the animation,
 * then moves the skeleton to the actor's position, and draw renders that pose.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import ru.bratatra.game.utils.GetTexture;

public class Logo extends Actor {

    public Skeleton skeleton;
    public AnimationState state;
    SkeletonData skeletonData;
    SkeletonRenderer skeletonRenderer;

    public Logo() {


        SkeletonJson json = new SkeletonJson(GetTexture.atlas_logo);
        // All skeleton coordinates are multiplied by 0.002 as they are read, so 1000 units become
        // 2.
        json.setScale(0.002f);
        skeletonData = json.readSkeletonData(Gdx.files.internal("logo/logo.json"));
        AnimationStateData stateData = new AnimationStateData(skeletonData);

        skeleton = new Skeleton(skeletonData);
        // Placeholder position, replaced by the actor's position on the first act.
        skeleton.setPosition(-100, 100);
        skeleton.updateWorldTransform();


        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true);

        state = new AnimationState(stateData);
        // A time scale of 0.5 runs the animation at half speed, so a 2 s loop takes 4 s.
        state.setTimeScale(0.5f);
        state.setAnimation(0, "logo", true);

        SkeletonBounds sktBounds = new SkeletonBounds();
        sktBounds.update(skeleton, true);


    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < this.getWidth() && y >= 0 && y < this.getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float alpha) {

        // The cast requires the stage to draw with a PolygonSpriteBatch; any other Batch throws
        // ClassCastException.
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        super.draw(batch, alpha);
    }

    @Override
    public void act(float delta) {
        // The animation advances by the global frame time, not by the delta argument.
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);

        // The skeleton root follows the actor's position every frame.
        skeleton.setPosition(getX(), getY());
        skeleton.updateWorldTransform();
        super.act(delta);
    }
}
