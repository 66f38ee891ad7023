/*
 * A one-shot explosion effect. Each instance loads the boom Spine skeleton, plays the "boom"
 * animation once, plays the boom sound unless sound is off, and removes itself from the stage when
 * the animation ends. The two constructors differ only in which screen supplies myGame. act
 * advances the animation and keeps the skeleton at the actor's bottom centre. draw renders it
 * through a SkeletonRenderer, which needs the batch to be a PolygonSpriteBatch.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import ru.bratatra.game.screens.GameScreen;
import ru.bratatra.game.screens.MapScreen;
import ru.bratatra.game.utils.GetTexture;

public class Boom extends Actor {
    public Body body;
    public AnimationState state;
    public Skeleton skeleton;
    SkeletonRenderer skeletonRenderer;
    SkeletonData skeletonData;
    MapScreen mapScreen;
    GameScreen gameScreen;

    public Boom(MapScreen mapScreen) {
        this.mapScreen = mapScreen;

        SkeletonJson json = new SkeletonJson(GetTexture.atlas_boom);
        // Scales the JSON coordinates down by a factor of 1000.
        json.setScale(.001f);
        skeletonData = json.readSkeletonData(Gdx.files.internal("boom/boom.json"));

        AnimationStateData animationStateData = new AnimationStateData(skeletonData);

        skeleton = new Skeleton(skeletonData);
        // Kept at (-100, 100) until the first act moves it under the actor.
        skeleton.setPosition(-100, 100);
        skeleton.updateWorldTransform();

        skeletonRenderer = new SkeletonRenderer();
        // The renderer treats the atlas colours as premultiplied by alpha.
        skeletonRenderer.setPremultipliedAlpha(true);

        state = new AnimationState(animationStateData);
        state.setTimeScale(1);
        // Uses track 0 with looping off, so the animation plays a single time.
        state.setAnimation(0, "boom", false);

        SkeletonBounds aabb = new SkeletonBounds();
        aabb.update(skeleton, true);

        // The delay equals the animation's length, so the actor leaves the stage as the animation
        // finishes. For example, a 0.8 s animation means removal after 0.8 s of act time.
        addAction(Actions.sequence(Actions.delay(skeleton.getData().findAnimation("boom").getDuration()), Actions.removeActor()));
        // The soundOff flag on the screen's game suppresses the sound.
        if(!mapScreen.myGame.soundOff) mapScreen.myGame.boom.play();
    }


    /**
     * Same setup as the MapScreen constructor, but myGame comes from a GameScreen.
     */
    public Boom(GameScreen gameScreen) {
        this.gameScreen = gameScreen;

        SkeletonJson json = new SkeletonJson(GetTexture.atlas_boom);
        json.setScale(.001f);
        skeletonData = json.readSkeletonData(Gdx.files.internal("boom/boom.json"));

        AnimationStateData animationStateData = new AnimationStateData(skeletonData);

        skeleton = new Skeleton(skeletonData);
        skeleton.setPosition(-100, 100);
        skeleton.updateWorldTransform();

        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true);

        state = new AnimationState(animationStateData);
        state.setTimeScale(1);
        state.setAnimation(0, "boom", false);

        SkeletonBounds aabb = new SkeletonBounds();
        aabb.update(skeleton, true);

        addAction(Actions.sequence(Actions.delay(skeleton.getData().findAnimation("boom").getDuration()), Actions.removeActor()));
        if(!gameScreen.myGame.soundOff) gameScreen.myGame.boom.play();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The cast throws ClassCastException if the stage's batch is not a PolygonSpriteBatch.
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        // The animation advances by the global frame time, while the actions below advance by
        // delta.
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);
        // The skeleton sits at the actor's horizontal centre and bottom. An actor at (2, 1) with
        // width 4 puts the skeleton at (4, 1).
        skeleton.setPosition(getX() + getWidth() / 2, getY());
        skeleton.updateWorldTransform();

        // Runs the delayed removal sequence.
        super.act(delta);
    }

}
