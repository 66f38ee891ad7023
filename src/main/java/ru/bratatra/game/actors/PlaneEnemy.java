/*
 * A kinematic sensor plane enemy: a Spine skeleton, animated and positioned from this actor, plus
 * a Box2D body built from a rectangle on the tile map. The constructor loads the skeleton and
 * starts three looping animation tracks, then createBody creates the body and leaves it inactive.
 * shoot queues timed bomb drops through scene2d actions that only fire while the body is active,
 * and hit() counts damage on animation track 4 until the sixth hit kills the plane and awards
 * coins. act advances the animation, pins the skeleton to the actor's bottom centre and then runs
 * queued actions.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import ru.bratatra.game.enums.UserDataType;
import ru.bratatra.game.screens.GameScreen;
import ru.bratatra.game.utils.GetTexture;
import ru.bratatra.game.utils.UserData;

public class PlaneEnemy extends Actor {

    /**
     * True from the moment shoot is called until its full action sequence has finished.
     */
    public float bulletEnemySpeed = 1;
    public boolean bombing = false;

    BodyDef bodyDef = new BodyDef();
    PolygonShape polygonShape = new PolygonShape();
    FixtureDef fixtureDef = new FixtureDef();
    UserData userData = new UserData();

    public Body body;

    public boolean flying = false;

    //для флипов в спайне
    public Bone shotFromBone;
    public Bone shotToBone;
    Bone shotBone;
    Bone gunBone;

    //здоровье
    public int hit = 0;
    public boolean isAlreadyDead;

    GameScreen gameScreen;
    MapObject object;

    float angle;

    private float stateTime;

    SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer skeletonRenderer;
    public AnimationState state;

    int countShots;
    float delay;

    float width, height;

    public PlaneEnemy(GameScreen gameScreen, MapObject object) {
        this.gameScreen = gameScreen;
        this.object = object;
        stateTime = 0;

        // Skeleton coordinates are multiplied by 0.00075 on load so the model matches the small
        // world units used by the body.
        SkeletonJson json = new SkeletonJson(GetTexture.atlas_plane_enemy); // This loads skeleton JSON data, which is stateless.
        json.setScale(0.00075f);
        skeletonData = json.readSkeletonData(Gdx.files.internal("planeEnemy/planeEnemy.json"));

        // Define mixing between animations.
        AnimationStateData stateData = new AnimationStateData(skeletonData);

        skeleton = new Skeleton(skeletonData);
        // Placeholder position; the first act moves the skeleton to the actor.
        skeleton.setPosition(100, 100);
        skeleton.updateWorldTransform(); // Required to have world transforms made available.

        // Create renderer and prepare vertices and vertex arrays.
        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true); // PMA results in correct blending without outlines.

        // Queue animations.
        state = new AnimationState(stateData);
        state.setTimeScale(1);

        // Tracks 0 to 2 loop for the plane's whole life; track 4 is kept free for the one-shot hit
        // animations set in hit().
        state.setAnimation(0, "flight", true);
        state.setAnimation(1, "rotate", true);
        state.setAnimation(2, "eyes_and_cup", true);

        // Prepare a SkeletonBounds object for hit detection.
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton, true);

        for (Bone bone: skeleton.getBones()
             ) {

        }

        countShots = 0;
        delay = 0.3f;

        createBody();
    }

    public void createBody() {
        userData.userDataType = UserDataType.ENEMY_PLANE;
        userData.actor = this;
        // Initial drift to the left, stored in the user data for code that reads it from the body.
        userData.velocity = new Vector2(-0.9f, 0f);//инициальная отрисовка
        userData.alive = true;//пока не убит

        Rectangle rectangle = ((RectangleMapObject) object).getRectangle();

        // This shrinks the map object's own rectangle in place; only the size is converted here,
        // so x and y are still in map pixels and are divided by 720 separately below.
        rectangle.setSize(rectangle.getWidth() / 720f, rectangle.getHeight() / 720f);

        bodyDef.type = BodyDef.BodyType.KinematicBody;
        // Box2D positions a body by its centre: a rectangle at x=1440 with a width of 360 pixels
        // gives width 0.5 and centre x = 2 + 0.25 = 2.25.
        bodyDef.position.set(rectangle.getX() / 720f + rectangle.getWidth() / 2, rectangle.getY() / 720f + rectangle.getHeight() / 2);

        body = gameScreen.world.createBody(bodyDef);
        // Half-width is width/2.2, so the hitbox is slightly narrower than the actor: a width of
        // 0.5 gives a half-extent of about 0.227 instead of 0.25.
        polygonShape.setAsBox(rectangle.getWidth() / 2.2f, rectangle.getHeight() / 2f);
        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = 64;
        // Box2D reports a contact only if each fixture's mask shares a bit with the other's
        // category, so this sensor only sees fixtures whose category includes bit 1 or bit 128.
        fixtureDef.filter.maskBits = 129;
        fixtureDef.isSensor = true;

        userData.width = rectangle.getWidth();
        userData.height = rectangle.getHeight();

        this.setSize(rectangle.getWidth(), rectangle.getHeight());

        body.setUserData(userData);

        body.createFixture(fixtureDef);
        polygonShape.dispose();
        // The body starts inactive, so it has no contacts until other code activates it, and the
        // bomb action below drops nothing until then.
        body.setActive(false);
    }

    public void shoot() {
        // Timeline: three drops 0.3 s apart (at 0.3, 0.6 and 0.9 s), then a 2 s pause, then
        // bombing is cleared, about 2.9 s in total.
        bombing = true;
        Action shotBomb = new Action() {
            @Override
            public boolean act(float delta) {
                // If the body is inactive when a drop comes due, that drop is skipped but the
                // sequence still counts it and moves on.
                if (PlaneEnemy.this.body.isActive()) {
                    Bomb bomb = gameScreen.bombPool.obtain();
                    // The bomb starts at the actor's centre, using actor coordinates rather than
                    // body coordinates.
                    bomb.create(getX() + getWidth() / 2, getY() + getHeight() / 2,
                            (short) 512, (short) 4);
                    gameScreen.activeBombs.add(bomb);
                }
                return true;
            }
        };

        Action bombingIsTrue = new Action() {
            @Override
            public boolean act(float delta) {
                bombing = false;
                return true;
            }
        };

        this.addAction(Actions.sequence(Actions.repeat(3, Actions.sequence(Actions.delay(0.3f), shotBomb)),
                Actions.delay(2f), bombingIsTrue));
    }

    public void hit(){
        // Hits 1 to 5 each play a one-shot damage animation on track 4, replacing the one before.
        if (!isAlreadyDead) {
            hit++;
            if (hit == 1) {
                state.setAnimation(4, "hit1", false);
            } else if (hit == 2) {
                state.setAnimation(4, "hit2", false);
            } else if (hit == 3) {
                state.setAnimation(4, "hit3", false);
            } else if (hit == 4) {
                state.setAnimation(4, "hit4", false);
            } else if (hit == 5) {
                state.setAnimation(4, "hit5", false);
            } else if (hit == 6) { //убит
                isAlreadyDead = true;
                state.setAnimation(4, "hit_and_death", false);
                // A straight downward velocity replaces the leftward drift once the plane is dead.
                userData.velocity = new Vector2(0, -1f);

                // Each kill adds 3 coins, updates the label and gives the coin icon a quick
                // grow-and-shrink pulse of 0.1 s each way.
                gameScreen.coins = gameScreen.coins + 3;
                gameScreen.labelCoins.setText(gameScreen.coins + " ");
                gameScreen.coinIcon.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f),
                        Actions.scaleTo(0.9f, 0.9f, 0.1f)));

                if (!gameScreen.myGame.soundOff) {
                    gameScreen.myGame.coin.play();
                }
            }
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Picking uses the actor's rectangle in local coordinates, half-open on the right and top,
        // not the skeleton's shape.
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < this.getWidth() && y >= 0 && y < this.getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage batch must be a PolygonSpriteBatch, or this cast fails at draw time.
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        // Animation time comes from the global frame delta rather than the delta passed in, so it
        // ignores any time scaling applied to act.
        state.update(Gdx.graphics.getDeltaTime()); // Update the animation time.
        state.apply(skeleton); // Poses skeleton using current animations. This sets the bones' local SRT.
        // The skeleton root is placed at the bottom centre of the actor, then world transforms are
        // rebuilt after apply so drawing uses this frame's pose.
        skeleton.setPosition(this.getX()+this.getWidth()/2, this.getY());//центруем

        skeleton.updateWorldTransform(); // Uses the bones' local SRT to compute their world SRT.

        // Called last, so actions queued by shoot run after the skeleton has been posed.
        super.act(delta);
    }
}
