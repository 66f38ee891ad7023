/*
 * A portal: a looping Spine animation drawn at the actor plus a static sensor body built from a
 * map rectangle. It can be created for either the game screen or the map screen, and its body goes
 * into that screen's physics world. The only reference kept is to the screen passed in; the other
 * screen field stays null. Each constructor must load the animation and then build the body before
 * sizing the actor, because the size comes from the rectangle that createBody converts.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import ru.bratatra.game.enums.UserDataType;
import ru.bratatra.game.screens.GameScreen;
import ru.bratatra.game.screens.MapScreen;
import ru.bratatra.game.utils.GetTexture;
import ru.bratatra.game.utils.UserData;

public class Portal extends Actor {

    public Body body;

    Rectangle rect;

    public Skeleton skeleton;
    SkeletonData skeletonData;
    SkeletonRenderer skeletonRenderer;
    public AnimationState state;

    /**
     * Public state starting locked at level 1; this class never changes either value.
     */
    public boolean isLocked = true;
    public int level = 1;

    GameScreen gameScreen;
    MapScreen mapScreen;

    UserData userData = new UserData();
    BodyDef bodyDef = new BodyDef();
    PolygonShape polygonShape = new PolygonShape();
    /**
     * Public, unlike the other plane classes, so callers can read or change the filter; edits
     * affect only fixtures created afterwards.
     */
    public FixtureDef fixtureDef = new FixtureDef();

    MapObject object;

    public Portal(GameScreen gameScreen, MapObject object) {

        this.gameScreen = gameScreen;
        this.object = object;
        createAnimation();
        createBody(gameScreen.world);
        // rect is assigned in createBody, so this must come after it or the call fails on null.
        setSize(rect.getWidth(), rect.getHeight());
    }

    public Portal(MapScreen mapScreen, MapObject object) {

        this.mapScreen = mapScreen;
        this.object = object;
        createAnimation();
        createBody(mapScreen.world);
        setSize(rect.getWidth(), rect.getHeight());
    }

    public void createAnimation() {
        SkeletonJson json = new SkeletonJson(GetTexture.atlas_portal); // This loads skeleton JSON data, which is stateless.
        // The portal skeleton loads at a scale of 0.001, larger than the planes' 0.00075.
        json.setScale(0.001f);
        skeletonData = json.readSkeletonData(Gdx.files.internal("portal/portal.json"));

        // Define mixing between animations.
        AnimationStateData stateData = new AnimationStateData(skeletonData);

        skeleton = new Skeleton(skeletonData);
        // Placeholder position, replaced by the first act.
        skeleton.setPosition(-100, 100);
        skeleton.updateWorldTransform(); // Required to have world transforms made available.

        // Create renderer and prepare vertices and vertex arrays.
        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true); // PMA results in correct blending without outlines.

        // Queue animations.
        state = new AnimationState(stateData);
        state.setTimeScale(1);

        // A single looping track; nothing in this class switches animations.
        state.setAnimation(0, "portal1", true);

        // Prepare a SkeletonBounds object for hit detection.
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton, true);

    }

    public void createBody(World world) {

        rect = ((RectangleMapObject) object).getRectangle();

        // The rectangle belongs to the map object and is resized in place; x and y stay in pixels
        // and are divided by 720 below.
        rect.setSize(rect.getWidth() / 720f, rect.getHeight() / 720f);
        userData.userDataType = UserDataType.PORTAL;
        userData.width = rect.getWidth();
        userData.height = rect.getHeight();
        userData.alive = true;

        bodyDef.type = BodyDef.BodyType.StaticBody;
        // A rectangle at x=720 with a width of 720 pixels gives width 1 and body centre x = 1 +
        // 0.5 = 1.5.
        bodyDef.position.set(rect.getX() / 720f + rect.getWidth() / 2, rect.getY() / 720f + rect.getHeight() / 2);

        body = world.createBody(bodyDef);
        // Unlike the planes, the sensor uses the full width, with half-extents of exactly half the
        // size.
        polygonShape.setAsBox(rect.getWidth() / 2f, rect.getHeight() / 2f);
        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = 9192;
        // The mask shares only bit 4, so the portal reports contacts only with fixtures whose
        // category includes that bit.
        fixtureDef.filter.maskBits = 4;
        fixtureDef.isSensor = true;

        userData.actor = this;

        body.setUserData(userData);

        body.createFixture(fixtureDef);
        // The shape is disposed once its fixture exists; each Portal creates its own shape, so
        // this is done once per instance.
        polygonShape.dispose();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Picking tests the actor's local rectangle, half-open on the right and top.
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < this.getWidth() && y >= 0 && y < this.getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Requires the stage to draw with a PolygonSpriteBatch.
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        // Uses the global frame delta, so the loop speed ignores the delta given to act.
        state.update(Gdx.graphics.getDeltaTime()); // Update the animation time.
        state.apply(skeleton); // Poses skeleton using current animations. This sets the bones' local SRT.
        // The skeleton root sits at the actor's bottom centre, and world transforms are rebuilt
        // before drawing.
        skeleton.setPosition(this.getX() + this.getWidth() / 2, this.getY());//центруем

        skeleton.updateWorldTransform(); // Uses the bones' local SRT to compute their world SRT.

        super.act(delta);
    }
}
