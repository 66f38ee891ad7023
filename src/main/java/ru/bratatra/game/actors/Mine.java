/*
 * A mine placed on the map. It turns a rectangle map object into a static Box2D sensor in
 * gameScreen's world and shows a looping "flash" Spine animation over it. The constructor loads
 * the skeleton and then calls createBody. createBody converts the rectangle to world units,
 * creates the body and stores the converted rectangle, which sizes the actor. UserData on the body
 * marks it as a mine and links back to this actor, so code that reads the body can reach it.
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
import ru.bratatra.game.utils.GetTexture;
import ru.bratatra.game.utils.UserData;

public class Mine extends Actor {

    MapObject object;
    Rectangle rect;

    GameScreen gameScreen;

    UserData userData = new UserData();

    public Body body;
    BodyDef bodyDef = new BodyDef();
    PolygonShape polygonShape = new PolygonShape();
    public FixtureDef fixtureDef = new FixtureDef();

    public Skeleton skeleton;
    public AnimationState state;
    SkeletonData skeletonData;
    SkeletonRenderer skeletonRenderer;

    public Mine(GameScreen gameScreen, MapObject object) {

        this.gameScreen = gameScreen;
        this.object = object;

        SkeletonJson json = new SkeletonJson(GetTexture.atlas_mine);
        // Coordinates are multiplied by 0.0005 as read, so 1000 skeleton units become 0.5.
        json.setScale(0.0005f);
        skeletonData = json.readSkeletonData(Gdx.files.internal("mine/mine.json"));
        AnimationStateData stateData = new AnimationStateData(skeletonData);

        skeleton = new Skeleton(skeletonData);
        skeleton.setPosition(-100, 100);
        skeleton.updateWorldTransform();

        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true);

        state = new AnimationState(stateData);
        state.setTimeScale(1);
        state.setAnimation(0, "flash", true);

        SkeletonBounds sktBounds = new SkeletonBounds();
        sktBounds.update(skeleton, true);

        // createBody must run before setSize, because createBody assigns rect and converts it to
        // world units.
        createBody();
        setSize(rect.getWidth(), rect.getHeight());

    }

    /**
     * object must be a RectangleMapObject, since any other type fails the cast, and
     * gameScreen.world must already exist.
     */
    public void createBody() {

        // map pixels to world units
        rect = ((RectangleMapObject) object).getRectangle();
        // Only the size is converted here, so a 72 by 36 rectangle becomes 0.1 by 0.05. x and y
        // stay in pixels and are divided below.
        rect.setSize(rect.getWidth() / 720f, rect.getHeight() / 720f);

        userData.userDataType = UserDataType.MINE;
        userData.width = rect.getWidth();
        userData.height = rect.getHeight();
        userData.alive = true;

        bodyDef.type = BodyDef.BodyType.StaticBody;
        // A Box2D body is positioned by its center, so the pixel corner is divided by 720 and half
        // the converted size is added. For example, x 720 with width 0.1 gives 1.05.
        bodyDef.position.set(rect.getX() / 720f + rect.getWidth() / 2, rect.getY() / 720f + rect.getHeight() / 2);
        body = gameScreen.world.createBody(bodyDef);

        polygonShape.setAsBox(rect.getWidth() / 2, rect.getHeight() / 2);
        fixtureDef.shape = polygonShape;
        // Box2D pairs two fixtures only when each mask includes the other's category. This mine
        // therefore meets only fixtures in category 4 that also accept 4096, and as a sensor it
        // reports overlap without pushing anything.
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 4;
        fixtureDef.isSensor = true;
        // The back-reference in userData lets code that gets this body from the world find the
        // Mine actor.
        userData.actor = this;
        body.setUserData(userData);
        body.createFixture(fixtureDef);
        // createFixture copies the shape, so it can be freed now. This also means createBody
        // cannot run a second time on the same instance.
        polygonShape.dispose();

    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < this.getWidth() && y >= 0 && y < this.getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float alpha) {

        // The cast requires a PolygonSpriteBatch on the stage.
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        super.draw(batch, alpha);
    }

    @Override
    public void act(float delta) {
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);

        // The skeleton root sits at the actor's bottom-center, and the actor is as wide as the
        // sensor.
        skeleton.setPosition(getX() + getWidth() / 2f, getY());
        skeleton.updateWorldTransform();
        super.act(delta);
    }
}
