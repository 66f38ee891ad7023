/*
 * Creates a static Box2D sensor from a rectangle map object and draws the atlas region "ez" over
 * it. The rectangle is divided by 720, and the actor takes the same scaled size, so sprite and
 * sensor cover the same area. The body's user data is tagged PLATFORM and carries the size, so
 * contact code can read the dimensions.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import ru.bratatra.game.enums.UserDataType;
import ru.bratatra.game.screens.GameScreen;
import ru.bratatra.game.utils.GetTexture;
import ru.bratatra.game.utils.UserData;

public class Ez extends Actor {

    UserData userData = new UserData();
    BodyDef bodyDef = new BodyDef();
    PolygonShape polygonShape = new PolygonShape();
    FixtureDef fixtureDef = new FixtureDef();
    Body body;
    GameScreen gameScreen;
    MapObject object;
    /**
     * Set by createBody(); the constructor reads it right after, so createBody must run first.
     */
    Rectangle rect;
    Sprite sprite;

    public Ez(GameScreen gameScreen, MapObject object) {
        this.gameScreen = gameScreen;
        this.object = object;

        sprite = new Sprite(GetTexture.atlas_common.findRegion("ez"));

        createBody();

        setSize(rect.getWidth(), rect.getHeight());
    }

    public void createBody() {

        // This is the map object's own rectangle; the setSize below changes it in place, so each
        // map object must be built into only one Ez.
        rect = ((RectangleMapObject) object).getRectangle();

        rect.setSize(rect.getWidth() / 720f, rect.getHeight() / 720f);

        userData.userDataType = UserDataType.PLATFORM;
        // Stored after scaling, so a 1440 by 360 map rectangle records width 2.0 and height 0.5.
        userData.width = rect.getWidth();
        userData.height = rect.getHeight();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set((rect.getX() / 720f) + rect.getWidth() / 2, (rect.getY() / 720f) + rect.getHeight() / 2);
        body = gameScreen.world.createBody(bodyDef);

        polygonShape.setAsBox(rect.getWidth() / 2, rect.getHeight() / 2);

        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 404;
        // As a sensor it reports overlaps but does not block bodies, with category 32 and mask
        // 404.
        fixtureDef.isSensor = true;

        userData.actor = this;

        body.setUserData(userData);
        body.createFixture(fixtureDef);
        // The fixture holds its own copy of the shape, so freeing it here does not affect the
        // body.
        polygonShape.dispose();


    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        // The actor tint is multiplied by the parent's alpha so fades on parent groups carry
        // through to the sprite.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

    }

}
