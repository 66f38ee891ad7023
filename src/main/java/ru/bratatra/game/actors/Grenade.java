/*
 * Grenade ties a scene2d actor to a Box2D dynamic body and can be built for either a GameScreen or
 * a MapScreen; each constructor creates the body and adds the actor to that screen's stage. fire
 * wakes the body and launches it. Each boom variant queues a one-second delayed action that spawns
 * a Boom at the actor's position; the GameScreen variants also search a square around that point
 * for opposing bodies and damage them. reset, called by a Pool, returns the body to its parked,
 * inactive state for the next fire. The range queries read the gameScreen field and write the
 * shared hitBody field.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;

import ru.bratatra.game.enums.UserDataType;
import ru.bratatra.game.screens.GameScreen;
import ru.bratatra.game.screens.MapScreen;
import ru.bratatra.game.utils.GetTexture;
import ru.bratatra.game.utils.MyGame;
import ru.bratatra.game.utils.UserData;

public class Grenade extends Actor implements Pool.Poolable {
    GameScreen gameScreen;
    MapScreen mapScreen;
    /**
     * Attached to the body as its user data, so code that finds the body through physics can reach
     * this actor and see its type and alive flag.
     */
    public UserData userData;
    Sprite sprite;
    public Body body;
    Body hitBody = null;
    ArrayList<Body> hitBodiesArray = new ArrayList<Body>();
    BodyDef bodyDef;
    FixtureDef fixtureDef;
    PolygonShape polygonShape;
    Vector3 testPoint = new Vector3();

    public Grenade(final GameScreen gameScreen) {
        userData = new UserData();
        sprite = new Sprite(GetTexture.atlas_common.findRegion("grenade"));
        bodyDef = new BodyDef();
        polygonShape = new PolygonShape();
        fixtureDef = new FixtureDef();
        this.gameScreen = gameScreen;
        // The spawn point (-10, 0) is the same spot reset parks the body at.
        setPosition(-10, 0);
        setSize(MyGame.HEIGHT30 * 2.3f, MyGame.HEIGHT30 * 0.77f);
        setName("grenade");
        setZIndex(1);
        createBody(gameScreen);
        gameScreen.stage.addActor(this);
    }

    public Grenade(final MapScreen mapScreen) {
        userData = new UserData();
        bodyDef = new BodyDef();
        polygonShape = new PolygonShape();
        fixtureDef = new FixtureDef();
        sprite = new Sprite(GetTexture.atlas_common.findRegion("grenade"));
        this.mapScreen = mapScreen;
        setPosition(-10, 0);
        setSize(MyGame.HEIGHT30 * 2.3f, MyGame.HEIGHT30 * 0.77f);
        setName("grenade");
        setZIndex(1);
        createBody(mapScreen);
        mapScreen.stage.addActor(this);
    }

    /**
     * setAsBox takes half-extents, so 1.15 and 0.385 times HEIGHT30 give a 2.3 by 0.77 box that
     * matches the actor size set in the constructor.
     */
    public void createBody(GameScreen gameScreen) {
        this.userData.actor = this;
        this.userData.userDataType = UserDataType.GRENADE;
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.active = true;
        bodyDef.position.set(0, 0);
        body = gameScreen.world.createBody(bodyDef);
        polygonShape.setAsBox(MyGame.HEIGHT30 * 1.15f, MyGame.HEIGHT30 * 0.385f);
        fixtureDef.shape = polygonShape;
        fixtureDef.restitution = 0.25f;
        // In Box2D, category 8 with mask 3 means this fixture only collides with fixtures whose
        // category has bit 1 or bit 2 set and whose own mask includes 8.
        fixtureDef.filter.categoryBits = 8;
        fixtureDef.filter.maskBits = 3;
        body.createFixture(fixtureDef);
        body.setUserData(userData);
        // Box2D copies the shape into the fixture, so the native shape can be freed once the
        // fixture exists.
        polygonShape.dispose();
    }

    /**
     * Same setup as the GameScreen overload, except the body is created in the map screen's world.
     */
    public void createBody(MapScreen mapScreen) {
        this.userData.actor = this;
        this.userData.userDataType = UserDataType.GRENADE;
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.active = true;
        bodyDef.position.set(0, 0);
        body = mapScreen.world.createBody(bodyDef);
        polygonShape.setAsBox(MyGame.HEIGHT30 * 1.15f, MyGame.HEIGHT30 * 0.385f);
        fixtureDef.shape = polygonShape;
        fixtureDef.restitution = 0.25f;
        fixtureDef.filter.categoryBits = 8;
        fixtureDef.filter.maskBits = 3;
        body.createFixture(fixtureDef);
        body.setUserData(userData);
        polygonShape.dispose();
    }

    /**
     * Re-enables a body that reset deactivated, moves it to (x, y) and applies the impulse at the
     * world centre so the throw adds no torque; the fixed 2 rad/s spin is then set separately.
     */
    public void fire(float x, float y, float dirX, float dirY) {
        body.setActive(true);
        userData.alive = true;
        body.setTransform(x, y, 0);
        body.applyLinearImpulse(dirX, dirY, body.getWorldCenter().x, body.getWorldCenter().y, true);
        body.setAngularVelocity(2f);
    }

    /**
     * userDataType says who threw the grenade: HERO searches for enemies and tanks, ENEMY searches
     * for the hero, and any other value damages nothing.
     */
    public void boom(final UserDataType userDataType) {
        Action boom1 = new Action() {
            @Override
            public boolean act(float delta) {
                userData.alive = false;
                Boom boom = new Boom(gameScreen);
                boom.setPosition(getX(), getY());
                gameScreen.stage.addActor(boom);
                float normalWidth = MyGame.HEIGHT30 * 1f;
                float normalHeight = MyGame.HEIGHT30 * 1f;
                //Проверка на урон окружающим
                hitBodiesArray.clear();
                if (userDataType == UserDataType.HERO) {
                    // The search box is centred on the actor's (x, y) and reaches normalWidth and
                    // normalHeight each way. With HEIGHT30 at 10 and the actor at (50, 20), the
                    // box spans (40, 10) to (60, 30).
                    hitBodiesArray = getEnemyInRange(getX(), getY(), normalWidth, normalHeight);
                } else if (userDataType == UserDataType.ENEMY) {
                    hitBodiesArray = getHeroInRange(getX(), getY(), normalWidth, normalHeight);
                }
                if (hitBodiesArray.size() > 0) {
                    for (Body body : hitBodiesArray) {
                        if (body != null) {
                            UserData ud = (UserData) body.getUserData();
                            if (ud.getUserDataType() == UserDataType.ENEMY) {
                                Enemy enemy = (Enemy) ud.getActor();
                                // Three is added to the enemy's hit counter before hit() runs, so
                                // hit() sees the raised value. The hero branch below calls hit()
                                // with no such increment.
                                enemy.hit += 3;
                                enemy.hit();
                            } else if (ud.getUserDataType() == UserDataType.TANK) {
                                Tank tank = (Tank) ud.getActor();
                                tank.hit += 3;
                                tank.hit();
                            } else if (ud.getUserDataType() == UserDataType.HERO) {
                                gameScreen.hero.hit();
                            }
                        }
                    }
                }
                // Returning true finishes the action, so the sequence ends and the blast runs only
                // once per boom call.
                return true;
            }
        };
        // The one-second delay acts as the fuse; the blast happens only while the stage keeps
        // calling act on this actor.
        addAction(Actions.sequence(Actions.delay(1f), boom1));
    }

    /**
     * Map-screen blast: only the visual Boom is spawned and nothing is damaged.
     */
    public void boom(final MapScreen mapScreen) {
        Action boom1 = new Action() {
            @Override
            public boolean act(float delta) {
                userData.alive = false;
                Boom boom = new Boom(mapScreen);
                boom.setPosition(getX(), getY());
                mapScreen.stage.addActor(boom);
                return true;
            }
        };
        addAction(Actions.sequence(Actions.delay(1f), boom1));
    }

    /**
     * Same as the single-argument version, except the Boom and the hero hit use the passed screen.
     * The range queries still use the gameScreen field.
     */
    public void boom(final UserDataType userDataType, final GameScreen gameScreen) {
        Action boom1 = new Action() {
            @Override
            public boolean act(float delta) {
                userData.alive = false;
                Boom boom = new Boom(gameScreen);
                boom.setPosition(getX(), getY());
                gameScreen.stage.addActor(boom);
                float normalWidth = MyGame.HEIGHT30 * 1f;
                float normalHeight = MyGame.HEIGHT30 * 1f;
                //Проверка на урон окружающим
                hitBodiesArray.clear();
                if (userDataType == UserDataType.HERO) {
                    hitBodiesArray = getEnemyInRange(getX(), getY(), normalWidth, normalHeight);
                } else if (userDataType == UserDataType.ENEMY) {
                    hitBodiesArray = getHeroInRange(getX(), getY(), normalWidth, normalHeight);
                }
                if (hitBodiesArray.size() > 0) {
                    for (Body body : hitBodiesArray) {
                        if (body != null) {
                            UserData ud = (UserData) body.getUserData();
                            if (ud.getUserDataType() == UserDataType.ENEMY) {
                                Enemy enemy = (Enemy) ud.getActor();
                                enemy.hit += 3;
                                enemy.hit();
                            } else if (ud.getUserDataType() == UserDataType.TANK) {
                                Tank tank = (Tank) ud.getActor();
                                tank.hit += 3;
                                tank.hit();
                            } else if (ud.getUserDataType() == UserDataType.HERO) {
                                gameScreen.hero.hit();
                            }
                        }
                    }
                }
                return true;
            }
        };
        addAction(Actions.sequence(Actions.delay(1f), boom1));
    }

    public ArrayList<Body> getEnemyInRange(float x, float y, float normalWidth, float normalHeight) {
        final ArrayList<Body> enemyBodies = new ArrayList<Body>();
        // QueryAABB reports every fixture whose bounding box overlaps the rectangle, so a body
        // with several fixtures can be reported several times. The linear scan below keeps each
        // enemy or tank body in the list once.
        gameScreen.world.QueryAABB(new QueryCallback() {
            boolean alreadyInArray;

            @Override
            public boolean reportFixture(Fixture fixture) {
                alreadyInArray = false;
                hitBody = fixture.getBody();
                if (hitBody != null) {
                    // The cast expects every body in the world to carry a UserData.
                    UserData userData = (UserData) hitBody.getUserData();
                    if (userData.getUserDataType() == UserDataType.ENEMY || userData.getUserDataType() == UserDataType.TANK) {
                        for (Body body : enemyBodies) {
                            if (body == hitBody) alreadyInArray = true;
                        }
                        if (!alreadyInArray) enemyBodies.add(hitBody);
                    }
                }
                // Returning true tells Box2D to keep reporting fixtures until the whole box has
                // been searched.
                return true;
            }
        }, x - normalWidth, y - normalHeight, x + normalWidth, y + normalHeight);
        return enemyBodies;
    }

    /**
     * Unlike getEnemyInRange, nothing is deduplicated here: a hero body is added once for each of
     * its fixtures that is reported, and boom calls hit() once per entry.
     */
    public ArrayList<Body> getHeroInRange(float x, float y, float normalWidth, float normalHeight) {
        final ArrayList<Body> enemyBodies = new ArrayList<Body>();
        gameScreen.world.QueryAABB(new QueryCallback() {
            @Override
            public boolean reportFixture(Fixture fixture) {
                hitBody = fixture.getBody();
                if (hitBody != null) {
                    UserData userData = (UserData) hitBody.getUserData();
                    if (userData.getUserDataType() == UserDataType.HERO) {
                        enemyBodies.add(hitBody);
                    }
                }
                return true;
            }
        }, x - normalWidth, y - normalHeight, x + normalWidth, y + normalHeight);
        return enemyBodies;
    }

    @Override
    public void reset() {
        userData.alive = false;
        // Parks the body at (-10, 0), the spawn point used by the constructors, then stops all
        // motion. setActive(false) takes the body out of simulation and contact until fire
        // re-enables it.
        body.setTransform(new Vector2(-10, 0), 0);
        body.setLinearVelocity(0, 0);
        body.setActive(false);
        body.setAngularVelocity(0);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Coordinates are local to the actor. When touchable is requested, a non-touchable grenade
        // never reports a hit; otherwise any point inside 0 to width and 0 to height returns this.
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        // The actor's tint is multiplied by the parent alpha, so a fading parent fades the grenade
        // too.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The sprite is passed as a TextureRegion, so only the actor's size, origin, scale and
        // rotation apply. Its lower-left corner sits half a width right of the actor and half a
        // height below it: with width 23 and height 7.7 at (100, 50), it draws from (111.5,
        // 46.15).
        batch.draw(sprite, getX() + getWidth() / 2, getY() - getHeight() / 2, getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
