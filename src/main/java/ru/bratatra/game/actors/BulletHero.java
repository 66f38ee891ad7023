/*
 * Pooled player projectile that can change its sprite, backed by a sensor body in a GameScreen or
 * MapScreen world. Construction puts the actor on that screen's stage and creates the body. fire
 * sets the filter, activates and aims the body, and queues an action that marks it dead after a
 * set time, and reset parks it inactive for reuse. switchBullet swaps only the drawn sprite and
 * leaves the body and its size alone. The userData object, linked to the body, carries the bullet
 * type and the alive flag for code that receives the body.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;

import ru.bratatra.game.enums.UserDataType;
import ru.bratatra.game.screens.GameScreen;
import ru.bratatra.game.screens.MapScreen;
import ru.bratatra.game.utils.GetTexture;
import ru.bratatra.game.utils.MyGame;
import ru.bratatra.game.utils.UserData;

public class BulletHero extends Actor implements Pool.Poolable {

    /**
     * This sprite is public and is replaced by switchBullet, and draw uses whichever sprite is
     * current.
     */
    public Sprite sprite;
    public UserData userData = new UserData();
    public Body body;
    GameScreen gameScreen;
    MapScreen mapScreen;
    BodyDef bodyDef = new BodyDef();
    Fixture fixture;
    PolygonShape polygonShape = new PolygonShape();
    FixtureDef fixtureDef = new FixtureDef();
    Filter filter = new Filter();

    public BulletHero(GameScreen gameScreen) {
        this.gameScreen = gameScreen;
        sprite = new Sprite(GetTexture.atlas_common.findRegion("bullet"));
        // x -10 matches the parked transform that reset gives the body.
        setPosition(-10, 0);
        setSize(MyGame.HEIGHT30 * 1f, MyGame.HEIGHT30 * 1f);
        setName("bullet");
        setZIndex(1);
        // Being on the stage means act runs for the bullet, so the delayed action that fire queues
        // can complete.
        gameScreen.stage.addActor(this);
        createBody(gameScreen);

    }

    public BulletHero(MapScreen mapScreen) {
        this.mapScreen = mapScreen;
        sprite = new Sprite(GetTexture.atlas_common.findRegion("bullet"));
        setPosition(-10, 0);
        setSize(MyGame.HEIGHT30 * 1f, MyGame.HEIGHT30 * 1f);
        setName("bullet");
        setZIndex(1);
        mapScreen.stage.addActor(this);
        createBody(mapScreen);

    }

    /**
     * Values 0 to 3 pick the regions "bullet", "bullet1", "bullet2" and "bullet3"; any other
     * number leaves the current sprite unchanged.
     */
    public void switchBullet(int number) {

        switch (number) {
            // Each case builds a new Sprite from the atlas region, so switching back to 0 restores
            // the default look.
            case 0: sprite = new Sprite(GetTexture.atlas_common.findRegion("bullet"));
                break;
            case 1: sprite = new Sprite(GetTexture.atlas_common.findRegion("bullet1"));
                break;
            case 2: sprite = new Sprite(GetTexture.atlas_common.findRegion("bullet2"));
                break;
            case 3: sprite = new Sprite(GetTexture.atlas_common.findRegion("bullet3"));
                break;
        }
    }

    public void createBody(GameScreen gameScreen) {

        userData.actor = this;
        userData.userDataType = UserDataType.BULLET;

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.active = true;
        bodyDef.position.set(0,0);
        body = gameScreen.world.createBody(bodyDef);

        // A half-extent of 0.5 × HEIGHT30 makes the box match the HEIGHT30 square that the actor
        // is drawn in.
        polygonShape.setAsBox(MyGame.HEIGHT30 * 0.5f, MyGame.HEIGHT30 * 0.5f);
        fixtureDef.shape = polygonShape;
        // As a sensor, the fixture only signals overlaps and never pushes or bounces off other
        // bodies.
        fixtureDef.isSensor = true;
        fixture = body.createFixture(fixtureDef);
        body.setUserData(userData);
        // Zero gravity scale keeps the launch velocity unchanged, so the path is a straight line.
        body.setGravityScale(0);
        polygonShape.dispose();

    }

    public void createBody(MapScreen mapScreen) {

        userData.actor = this;
        userData.userDataType = UserDataType.BULLET;

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.active = true;
        bodyDef.position.set(0,0);
        // The setup is the same as the GameScreen version, except that the body goes into the map
        // screen's world.
        body = mapScreen.world.createBody(bodyDef);

        polygonShape.setAsBox(MyGame.HEIGHT30 * 0.5f, MyGame.HEIGHT30 * 0.5f);
        fixtureDef.shape = polygonShape;
        fixtureDef.isSensor = true;
        fixture = body.createFixture(fixtureDef);
        body.setUserData(userData);
        body.setGravityScale(0);
        polygonShape.dispose();

    }

    public void fire(float x, float y, float targetX, float targetY, float velocity, short categoryBits, short maskBits, float time) {

        filter.categoryBits = categoryBits;
        // The caller's mask always gains bits 0x20 and 1; a mask of 0x02 becomes 0x23.
        filter.maskBits = (short) (maskBits | 0x20 | 1);
        fixture.setFilterData(filter);
        userData.alive = true;
        body.setActive(true);
        // The transform is set first so that the direction below is measured from (x, y).
        body.setTransform(x, y, 0);
        Vector2 direction = new Vector2(targetX, targetY);
        direction.sub(body.getPosition());
        // A target at the start point gives a zero vector, which nor leaves at zero, so the
        // velocity is zero.
        direction.nor();
        // From (1,1) toward (1,5) at velocity 8, the unit direction is (0,1) and the velocity is
        // (0,8).
        body.setLinearVelocity(direction.scl(velocity));

        Action delete = new Action() {
            @Override
            public boolean act(float delta) {
                // Only the flag changes; the body keeps flying until reset deactivates it.
                userData.alive = false;
                return true;
            }
        };
        // After time seconds of act updates, the delete action clears alive and finishes by
        // returning true.
        addAction(Actions.sequence(Actions.delay(time), delete));

    }

    @Override
    public void reset() {
        // Removing queued actions stops a leftover timer from an earlier fire from marking a
        // reused bullet as dead.
        clearActions();
        userData.alive = false;
        body.setActive(false);
        body.setTransform(-10, 0, 0);
        body.setLinearVelocity(0,0);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        // The hit area is the half-open local rectangle [0,width) × [0,height).
        return x >= 0 && x < this.getWidth() && y >= 0 && y < this.getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        // The batch color is the actor color, with its alpha multiplied by the parent alpha.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());


    }
}
