/*
 * Drives one boss enemy: a Spine skeleton drawn over a Box2D body built from a rectangle map
 * object, scaled down by 720. The body starts inactive, and both attack loops (shoot and
 * troughtGrenade) stay idle until the body is active and fire is true. Each frame, act advances
 * the animation, moves the skeleton to the actor and refreshes bone world positions before actions
 * run, so bullets use current bone coordinates. Damage goes through hit(), which reads the
 * external hit counter and calls death() past 30. death() clears the attack loops, pays out coins,
 * unlocks the finish portal and removes the actor after the death animation.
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
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Random;

import ru.bratatra.game.enums.UserDataType;
import ru.bratatra.game.screens.GameScreen;
import ru.bratatra.game.utils.GetTexture;
import ru.bratatra.game.utils.UserData;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class EnemyBoss extends Actor {

    /**
     * Set only by death(); makes later hit() calls do nothing.
     */
    public boolean isAlreadyDead;
    Body body;
    /**
     * fire gates both attack loops: while false, the forever actions keep cycling but neither
     * animate nor spawn anything.
     */
    public boolean fire, startShoot;
    /**
     * Damage counter read by hit(); nothing in this class increments it.
     */
    public int hit = 0;
    public float bulletEnemySpeed = 1.5f;
    BodyDef bodyDef = new BodyDef();
    PolygonShape polygonShape = new PolygonShape();
    FixtureDef fixtureDef = new FixtureDef();
    UserData userData = new UserData();
    Random random = new Random();
    GameScreen gameScreen;
    MapObject object;
    float width, height;
    SkeletonRenderer skeletonRenderer;
    public AnimationState state;
    SkeletonData skeletonData;
    public Skeleton skeleton;
    public Bone shotFromBone;
    public Bone gunBone, shotToBone;
    Bone shotBone;
    private float stateTime;
    public boolean isGrenader, alreadyDead;
    public boolean isShooter;
    int countShots;
    float delay;


    public EnemyBoss(GameScreen gameScreen, MapObject object, float width, float height) {
        this.gameScreen = gameScreen;
        this.object = object;
        this.width = width;
        this.height = height;
        stateTime = 0;
        SkeletonJson skeletonJson = new SkeletonJson(GetTexture.atlas_enemy);
        // Skeleton data is scaled by 0.0018 at load time, so bone world positions come out in the
        // same small units as the physics world.
        skeletonJson.setScale(0.0018f);
        skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("enemy/enemy.json"));
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        skeleton = new Skeleton(skeletonData);
        skeleton.setSkin("eggplant");
        // Placeholder position; act() overwrites it every frame from the actor's bounds.
        skeleton.setPosition(100, 100);
        skeleton.updateWorldTransform();
        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true);
        state = new AnimationState(stateData);
        state.setTimeScale(1f);
        // Track 0 loops the run cycle and track 3 the eyes; other tracks are layered over them: 1
        // for shoot, grenade and death, 4 and 5 for hit reactions.
        state.setAnimation(0, "run", true);
        state.setAnimation(3, "eyes", true);


        for (Bone bone : skeleton.getBones()) {
        }

        gunBone = skeleton.findBone("gun");
        countShots = 0;
        delay = 0.3f;
        alreadyDead = false;

        // shoot() aims along these two bones: bullets start at shoot_from and head toward
        // shoot_to.
        shotToBone = skeleton.findBone("shoot_to");
        shotFromBone = skeleton.findBone("shoot_from");

        // alternate the enemy speed each time a boss is created
        if (gameScreen.speedEnemy == -0.35f) {
            gameScreen.speedEnemy = -0.2f;
        } else gameScreen.speedEnemy = -0.35f;

        // The body needs gameScreen.world and object, which are set above.
        createBody();
        isShooter = true;
    }

    /**
     * Picks skin, cap and gun by level in a six-entry cycle: eggplant, carrot, tomato, pineapple,
     * peas, banan. Level 7 repeats level 1 and 13 repeats it again, up to 18. Any other level,
     * including 0 or a negative one, falls to the tomato set. Attachments are set after the skin
     * so they replace the skin's defaults.
     */
    public void switchBoss(int level) {
        switch (level) {
            case 1:
                skeleton.setSkin("eggplant");
                skeleton.setAttachment("cap", "cap7");
                skeleton.setAttachment("gun", "gun7");
                break;
            case 2:
                skeleton.setSkin("carrot");
                skeleton.setAttachment("cap", "cap1");
                skeleton.setAttachment("gun", "gun8");
                break;
            case 3:
                skeleton.setSkin("tomato");
                skeleton.setAttachment("cap", "cap6");
                skeleton.setAttachment("gun", "gun6");
                break;
            case 4:
                skeleton.setSkin("pineapple");
                skeleton.setAttachment("cap", "cap2");
                skeleton.setAttachment("gun", "gun4");
                break;
            case 5:
                skeleton.setSkin("peas");
                skeleton.setAttachment("cap", "cap5");
                skeleton.setAttachment("gun", "gun1");
                break;
            case 6:
                skeleton.setSkin("banan");
                skeleton.setAttachment("cap", "cap8");
                skeleton.setAttachment("gun", "gun5");
                break;
            case 7:
                skeleton.setSkin("eggplant");
                skeleton.setAttachment("cap", "cap7");
                skeleton.setAttachment("gun", "gun7");
                break;
            case 8:
                skeleton.setSkin("carrot");
                skeleton.setAttachment("cap", "cap1");
                skeleton.setAttachment("gun", "gun8");
                break;
            case 9:
                skeleton.setSkin("tomato");
                skeleton.setAttachment("cap", "cap6");
                skeleton.setAttachment("gun", "gun6");
                break;
            case 10:
                skeleton.setSkin("pineapple");
                skeleton.setAttachment("cap", "cap2");
                skeleton.setAttachment("gun", "gun4");
                break;
            case 11:
                skeleton.setSkin("peas");
                skeleton.setAttachment("cap", "cap5");
                skeleton.setAttachment("gun", "gun1");
                break;
            case 12:
                skeleton.setSkin("banan");
                skeleton.setAttachment("cap", "cap8");
                skeleton.setAttachment("gun", "gun5");
                break;
            case 13:
                skeleton.setSkin("eggplant");
                skeleton.setAttachment("cap", "cap7");
                skeleton.setAttachment("gun", "gun7");
                break;
            case 14:
                skeleton.setSkin("carrot");
                skeleton.setAttachment("cap", "cap1");
                skeleton.setAttachment("gun", "gun8");
                break;
            case 15:
                skeleton.setSkin("tomato");
                skeleton.setAttachment("cap", "cap6");
                skeleton.setAttachment("gun", "gun6");
                break;
            case 16:
                skeleton.setSkin("pineapple");
                skeleton.setAttachment("cap", "cap2");
                skeleton.setAttachment("gun", "gun4");
                break;
            case 17:
                skeleton.setSkin("peas");
                skeleton.setAttachment("cap", "cap5");
                skeleton.setAttachment("gun", "gun1");
                break;
            case 18:
                skeleton.setSkin("banan");
                skeleton.setAttachment("cap", "cap8");
                skeleton.setAttachment("gun", "gun5");
                break;

            default:
                skeleton.setSkin("tomato");
                skeleton.setAttachment("cap", "cap6");
                skeleton.setAttachment("gun", "gun6");
                break;
        }
    }



    public void createBody() {
        userData.actor = this;
        userData.userDataType = UserDataType.ENEMY_BOSS;
        userData.velocity = new Vector2(0.15f, 0);
        userData.alive = true;
        // getRectangle gives the map object's own Rectangle, so the setSize below rescales it in
        // place; building a second body from the same object would divide by 720 again.
        Rectangle rect = ((RectangleMapObject) object).getRectangle();

        // Example: a 360 by 720 rectangle becomes 0.5 by 1.0 world units.
        rect.setSize(rect.getWidth() / 720f, rect.getHeight() / 720f);

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Box2D positions a body by its centre. x and y are scaled here, and the half-size is
        // added from the already-scaled width and height. A rectangle at x 720 and 0.5 wide gives
        // a centre x of 1.25.
        bodyDef.position.set((rect.getX() / 720f) + rect.getWidth() / 2, (rect.getY() / 720f) + rect.getHeight() / 2);
        body = gameScreen.world.createBody(bodyDef);
        // Kept inactive until other code activates it; the attack actions check isActive() before
        // doing anything.
        body.setActive(false);
        polygonShape.setAsBox(rect.getWidth() / 2, rect.getHeight() / 2);
        fixtureDef.shape = polygonShape;
        // Solid fixture: category and mask bits decide which other fixture categories it collides
        // with.
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 2179;
        body.setUserData(userData);
        body.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the shape can be freed right after
        // createFixture.
        polygonShape.dispose();

        // additional sensor fixture
        PolygonShape shape = new PolygonShape();
        FixtureDef fd = new FixtureDef();
        // Half-extents of width/1.8 and height/2.2 make the sensor wider and shorter than the
        // body: for a 1.0 by 1.0 body, about 1.11 by 0.91.
        shape.setAsBox(rect.getWidth() / 1.8f, rect.getHeight() / 2.2f);
        fd.shape = shape;
        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 1031;
        // A sensor reports contacts without a physical response, under its own category and mask.
        fd.isSensor = true;
        body.createFixture(fd);
        shape.dispose();
    }


    /**
     * Adds an endless loop. Each pass waits 2 s, starts the grenade animation, waits half that
     * animation's length, then launches a grenade. That is one throw every 2 s plus half the
     * animation. Both inner actions return true, so each finishes on its first act. The active and
     * fire check runs separately in each, so the animation can play without a throw if fire
     * changes in between.
     */
    public void troughtGrenade(){
        Action addBullet = new Action(){
            @Override
            public boolean act(float delta) {
                if (body.isActive() && fire) {
                    state.setAnimation(1, "grenade", false);
                }
                return true;
            }
        };

        Action throughGrenade = new Action() {
            @Override
            public boolean act(float delta) {
                if (body.isActive() && fire) {

                    float v = 2.5f;

                    float xSpeed = 0;

                    // With a flipped skeleton the grenade goes right (+2 or +1.5), otherwise left.
                    // The speed is picked at random each throw, with a fixed upward 2.5.
                    if (skeleton.getFlipX()) {
                        xSpeed =  random.nextBoolean() ? 2f : 1.5f;
                    } else {
                        xSpeed = random.nextBoolean() ? -2f : -1.5f;
                    }

                    if (!gameScreen.myGame.soundOff) gameScreen.myGame.grenade_sound.play();
                    // Grenades come from a shared pool and are tracked in activeGrenades; they are
                    // launched from the actor's centre.
                    Grenade grenade = gameScreen.grenadePool.obtain();
                    grenade.fire(getX() + getWidth() / 2, getY() + getHeight() / 2, xSpeed, v);
                    grenade.boom(UserDataType.ENEMY);
                    gameScreen.activeGrenades.add(grenade);
                }
                return true;
            }
        };
        addAction(forever(sequence(delay(2,repeat(1,sequence(addBullet, delay(skeleton.getData().findAnimation("grenade").getDuration()/2), throughGrenade))))));
    }

    /**
     * Adds an endless loop that waits 1 s, then 0.5 s, then fires, so one shot about every 1.5 s
     * while the body is active and fire is true. The bone positions read here are fresh because
     * act() updates the world transform before running actions.
     */
    public void shoot() {
        Action throughBullet = new Action() {
            @Override
            public boolean act(float delta) {
                if (body.isActive() && fire) {

                    state.setAnimation(1, "shoot", false);
                    if (!gameScreen.myGame.soundOff) gameScreen.myGame.enemy_shot.play();

                    BulletTank bullet = gameScreen.bulletTankPool.obtain();
                    // The bullet travels from shoot_from toward shoot_to at bulletEnemySpeed. The
                    // two short values and the 3 are handed to BulletTank.fire unchanged.
                    bullet.fire(shotFromBone.getWorldX(), shotFromBone.getWorldY(), shotToBone.getWorldX(), shotToBone.getWorldY(), bulletEnemySpeed, (short) 256, (short) 4, 3);


                    gameScreen.activeTankBullets.add(bullet);
                }
                return true;
            }
        };
        addAction(forever(sequence(delay(1,repeat(1,sequence(delay(0.5f), throughBullet))))));
    }




    /**
     * Damage reaction; every call plays the sound and the track 5 flash. The thresholds use exact
     * equality, so hit1 plays only when the counter is exactly 10 during a call, and hit2 only at
     * exactly 20. Death starts once the counter exceeds 30, i.e. at 31 or more.
     */
    public void hit() {

        if (!isAlreadyDead) {

            if (!gameScreen.myGame.soundOff) gameScreen.myGame.enemy_sound.play();

            state.setAnimation(5, "hit_without_health", false);

            if (hit == 10) {
                state.setAnimation(4, "hit1", false);
            } else if (hit == 20) {

                state.setAnimation(4, "hit2", false);
            } else if (hit > 30) {
                death();

            }
        }
    }

    /**
     * clearActions stops both attack loops before the death sequence is added. The isAlreadyDead
     * flag keeps hit() from starting death twice.
     */
    public void death() {
        isAlreadyDead = true;
        clearActions();

        Action death = new Action() {
            @Override
            public boolean act(float delta) {
                state.setAnimation(1, "death", false);

                Filter filter = new Filter();
                filter.categoryBits = 18384;
                filter.maskBits = 3;
                // Only fixture 0, the solid box, gets the new filter; the sensor fixture keeps its
                // original bits.
                body.getFixtureList().get(0).setFilterData(filter);
                gameScreen.coins += 10;
                gameScreen.labelCoins.setText(gameScreen.coins + " ");
                // The coin icon pulses to 1.2 and then to 0.8, 0.1 s each.
                gameScreen.coinIcon.addAction(sequence(scaleTo(1.2f ,1.2f, 0.1f),scaleTo(0.8f, 0.8f, 0.1f)));
                if (!gameScreen.myGame.soundOff) gameScreen.myGame.coin.play();

                // Killing the boss unlocks the finish portal and hides its lock attachment.
                gameScreen.portalFinish.isLocked = false;
                gameScreen.portalFinish.skeleton.setAttachment("lock",null);
                return true;
            }
        };
        Action setDead = new Action() {
            @Override
            public boolean act(float delta) {
                userData.alive = false;
                return true;
            }
        };

        // Order matters. The payout runs once on the next act, then the full death animation
        // plays. Only after that is alive cleared on the user data and the actor removed from the
        // stage.
        addAction(sequence(death, delay(skeleton.getData().findAnimation("death").getDuration()), setDead, removeActor()));


    }


    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The cast requires the stage's batch to be a PolygonSpriteBatch; any other Batch throws
        // ClassCastException.
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);

    }

    @Override
    public void act(float delta) {
        // Animation time comes from Gdx.graphics.getDeltaTime() rather than the delta argument.
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);
        // The skeleton root sits at the horizontal centre and bottom edge of the actor's bounds.
        skeleton.setPosition(getX() + getWidth() / 2, getY());
        skeleton.updateWorldTransform();
        // Actions run after the world transform update, so shoot() and troughtGrenade() read this
        // frame's bone positions.
        super.act(delta);
    }
}
