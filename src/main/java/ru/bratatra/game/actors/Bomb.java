/*
 * A pooled bomb actor backed by a Box2D sensor body. The constructor sets up the sprite, adds the
 * actor to the stage and builds the body and fixture once. create() prepares an instance taken
 * from the pool by setting its collision filter, marking it alive and placing its body. reset()
 * deactivates the body and parks it off to the side. The body's user data is tagged ENEMY_BOMB and
 * points back to this actor, so code that reads the body's user data can reach the actor.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Pool;

import ru.bratatra.game.enums.UserDataType;
import ru.bratatra.game.screens.GameScreen;
import ru.bratatra.game.utils.GetTexture;
import ru.bratatra.game.utils.MyGame;
import ru.bratatra.game.utils.UserData;

public class Bomb extends Actor implements Pool.Poolable {
    public Body body;
    /**
     * Shared by the actor and its body. The alive field is set by create and cleared by reset.
     */
    public UserData userData = new UserData();
    GameScreen gameScreen;
    Sprite sprite;
    /**
     * The Box2D definitions are kept as fields. polygonShape is disposed at the end of createBody,
     * so it cannot be reused after construction.
     */
    BodyDef bodyDef = new BodyDef();
    PolygonShape polygonShape = new PolygonShape();
    FixtureDef fixtureDef = new FixtureDef();
    Filter filter = new Filter();
    Fixture fixture;

    public Bomb(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
        sprite = new Sprite(GetTexture.atlas_common.findRegion("bomb"));
        // Starts at x = -10, the same parking spot that reset uses.
        setPosition(-10, 0);
        // The actor is 3 × 1 in HEIGHT30 units, which matches the full size of the fixture box.
        setSize(MyGame.HEIGHT30 * 3, MyGame.HEIGHT30 * 1f);
        setName("bomb");
        setZIndex(1);
        // The screen's stage and world must already exist, because the constructor uses both.
        gameScreen.stage.addActor(this);
        createBody();
    }

    public  void createBody()
    {
        userData.actor = this;
        userData.userDataType = UserDataType.ENEMY_BOMB;
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // The body is created active at the origin and stays there until create or reset moves it.
        bodyDef.active = true;
        bodyDef.position.set(0, 0);
        body = gameScreen.world.createBody(bodyDef);
        // setAsBox takes half-extents, so 1.5 × 0.5 HEIGHT30 gives a full box of 3 × 1 HEIGHT30,
        // matching setSize.
        polygonShape.setAsBox(MyGame.HEIGHT30 * 1.5f, MyGame.HEIGHT30 * 0.5f);
        fixtureDef.shape = polygonShape;
        // As a sensor the fixture reports overlaps without pushing other bodies.
        fixtureDef.isSensor = true;
        fixture = body.createFixture(fixtureDef);
        body.setUserData(userData);
        polygonShape.dispose();
    }

    /**
     * musthehit becomes the category bits and cannothit the mask, with bit 1 always added. For
     * example, cannothit 4 gives mask 5 (binary 101).
     */
    public void create(float x, float y, short musthehit, short cannothit)
    {
        filter.categoryBits = musthehit;
        // bit 1 is always added to the mask
        filter.maskBits = (short) (cannothit | 1);
        fixture.setFilterData(filter);

        userData.alive = true;
        body.setActive(true);
        body.setTransform(x, y, 0);
    }

    @Override
    public void reset() {
        // The Pool calls this on free. Stopping the velocity means the next create starts from
        // rest.
        clearActions();
        userData.alive = false;
        body.setActive(false);
        body.setTransform(-10,0,0);
        body.setLinearVelocity(0,0);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Touch only hits inside the actor's local bounds, from 0 up to width and height.
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        // The tint alpha is scaled by the parent's alpha, so fades on groups reach the sprite.
        batch.setColor(color.r, color.g,
                color.b, color.a * parentAlpha);
        batch.draw(sprite, getX(),getY(),getOriginX(),getOriginY(),getWidth(),getHeight(),getScaleX(),getScaleY(),getRotation());

    }
}
