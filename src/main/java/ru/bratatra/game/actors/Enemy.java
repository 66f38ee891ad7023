/*
 * An enemy actor that pairs a Spine skeleton animation with a Box2D body built from a map
 * rectangle. The constructor loads the skeleton, takes its walking speed and skin from counters
 * kept on GameScreen and advances them, then creates the body in an inactive state. takeGun or
 * takeGrenade attaches a weapon, while shoot or troughtGrenade schedules repeating actions that
 * fire only while the body is active and fire is true. Repeated hit() calls escalate through two
 * hit animations to death(), which awards a coin and removes the actor once the death animation
 * has played.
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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

public class Enemy extends Actor{
    public Body body;
    public boolean fire;
    /**
     * Read by hit(): values 1 and 2 play hit animations, and anything above 2 starts death.
     */
    public int hit = 0;
    public float bulletEnemySpeed = 1.2f;

    /**
     * The polygonShape is disposed at the end of createBody, so createBody can run only once per
     * enemy.
     */
    BodyDef bodyDef = new BodyDef();
    PolygonShape polygonShape = new PolygonShape();
    FixtureDef fixtureDef = new FixtureDef();
    UserData userData = new UserData();
    public boolean startShoot;
    Random random = new Random();
    GameScreen gameScreen;
    MapObject object;
    float width, height;
    private float stateTime;
    SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer skeletonRenderer;
    public AnimationState state;
    public Bone gunBone;
    int countShots;
    float delay;
    /**
     * isAlreadyDead stops hit() from starting death() a second time.
     */
    public boolean isGrenader, isShooter, isAlreadyDead;

    public boolean alreadyDead;
    Bone shotBone;
    public Bone shotToBone, shotFromBone;

    public Enemy(final GameScreen gameScreen, MapObject object, float width, float height) {
        this.gameScreen = gameScreen;

        this.object = object;
        this.width = width;
        this.height = height;

        stateTime = 0;

        SkeletonJson json = new SkeletonJson(GetTexture.atlas_enemy);
        // Scales skeleton units down to Box2D world units.
        json.setScale(0.0006f);

        skeletonData = json.readSkeletonData(Gdx.files.internal("enemy/enemy.json"));
        final AnimationStateData data = new AnimationStateData(skeletonData);

        skeleton = new Skeleton(skeletonData);
        skeleton.setSkin("eggplant");
        skeleton.setPosition(100, 100);

        skeleton.updateWorldTransform();

        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true);

        state = new AnimationState(data);
        state.setTimeScale(1f);
        // Tracks run in parallel: 0 walks and 3 animates the eyes, while shoot, grenade and death
        // play on track 1 and hits on track 4, so they layer over the walk.
        state.setAnimation(0, "run", true);
        state.setAnimation(3, "eyes", true);
        for (Bone b : skeleton.getBones()) {
        }
        gunBone = skeleton.findBone("gun");

        // alternate the walking speed between consecutive enemies
        if (gameScreen.speedEnemy == -0.3f)
            gameScreen.speedEnemy = -0.2f;

        else
            gameScreen.speedEnemy = -0.3f;

        // cycle through the enemy skins
        switch (gameScreen.switchEnemy) {

            // Each new enemy takes the next of seven skins and wraps from 6 back to 0. If
            // switchEnemy is outside 0..6, no case matches, so the skin stays eggplant and the
            // counter never moves.
            case 0:
                skeleton.setSkin("eggplant");
                gameScreen.switchEnemy = 1;
                break;

            case 1:
                skeleton.setSkin("carrot");
                gameScreen.switchEnemy = 2;
                break;

            case 2:
                skeleton.setSkin("tomato");
                gameScreen.switchEnemy = 3;
                break;

            case 3:
                skeleton.setSkin("peas");
                gameScreen.switchEnemy = 4;
                break;

            case 4:
                skeleton.setSkin("pineapple");
                gameScreen.switchEnemy = 5;
                break;

            case 5:
                skeleton.setSkin("banan");
                gameScreen.switchEnemy = 6;
                break;

            case 6:
                skeleton.setSkin("cucumber");
                gameScreen.switchEnemy = 0;
                break;
        }

        countShots = 0;
        delay = 0.3f;
        alreadyDead = false;

        // These bones give the bullet's start point and aim point in world coordinates.
        shotToBone = skeleton.findBone("shoot_to");
        shotFromBone = skeleton.findBone("shoot_from");

        createBody();
    }

    public void takeGun(){
        skeleton.setAttachment("gun", "gun");
        isShooter = true;
    }

    public void takeGrenade(){
        skeleton.setAttachment("gun", "grenade");
        isGrenader = true;
    }

    /**
     * Map rectangles are in pixels and are divided by 720 to get meters. For example, a 72x144
     * rectangle at (720,1440) becomes 0.1x0.2, with its center at (1.05,2.1) and box half-extents
     * of 0.05 and 0.1.
     */
    public void createBody() {
        userData.actor = this;
        userData.userDataType = UserDataType.ENEMY;
        userData.velocity = new Vector2(gameScreen.speedEnemy, 0);
        userData.alive = true;

        Rectangle rectangle;
        rectangle = ((RectangleMapObject) object).getRectangle();
        // Resizes the rectangle returned by the map object in place, so a second call would shrink
        // it again.
        rectangle.setSize(rectangle.getWidth()/720, rectangle.getHeight()/720);

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(rectangle.getX()/720 + rectangle.getWidth()/2,
                rectangle.getY()/720 + rectangle.getHeight()/2);

        body = gameScreen.world.createBody(bodyDef);
        // The body starts inactive, and every weapon action checks isActive, so nothing is fired
        // until the body is activated.
        body.setActive(false);
        polygonShape.setAsBox(rectangle.getWidth()/2, rectangle.getHeight()/2);

        fixtureDef.shape = polygonShape;
        // Category bit 64; the mask 2179 is 2048+128+2+1.
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 2179;
        body.setUserData(userData);
        body.createFixture(fixtureDef);
        polygonShape.dispose();

        //create sensor fixture
        PolygonShape polygonShape1 = new PolygonShape();
        FixtureDef fixtureDef1 = new FixtureDef();
        // The half-extents make the sensor twice the body's width and half its height, with mask
        // 1027 = 1024+2+1.
        polygonShape1.setAsBox(rectangle.getWidth(), rectangle.getHeight()/4);
        fixtureDef1.shape = polygonShape1;
        fixtureDef1.filter.categoryBits = 16;
        fixtureDef1.filter.maskBits = 1027;

        fixtureDef1.isSensor = true;
        body.createFixture(fixtureDef1);
        polygonShape1.dispose();
    }

    /**
     * Each cycle waits 2 seconds, starts the grenade animation, waits half of its length and then
     * throws, so the release matches the middle of the animation.
     */
    public void troughtGrenade(){
        final Action stageAction = new Action() {
            @Override
            public boolean act(float delta) {
                if (body.isActive()) {
                    if (fire)
                        state.setAnimation(1, "grenade", false);
                }
                // Returning true ends the action at once, so the sequence moves on to the delay.
                return true;
            }
        };

        Action shootAnim = new Action() {
            @Override
            public boolean act(float delta) {
                if (body.isActive()) {
                    if (fire) {
                        float velocity;
                        // A flipped skeleton throws to the right with a positive speed, otherwise
                        // to the left; the speed is picked at random between 2 and 1.5.
                        if (skeleton.getFlipX())
                            velocity = random.nextBoolean() ? 2f : 1.5f;
                        else
                            velocity = random.nextBoolean() ? -2f : -1.5f;
                        if (!gameScreen.myGame.soundOff)
                            gameScreen.myGame.grenade_sound.play();

                        Grenade a = gameScreen.grenadePool.obtain();
                        // Launched from the actor's center with an upward speed of 2.5.
                        a.fire(getX() + getWidth() / 2, getY() + getHeight()/2, velocity, 2.5f);
                        a.boom(UserDataType.ENEMY);
                        gameScreen.activeGrenades.add(a);
                    }
                }
                return true;
            }
        };

        // play the throw animation, wait half of it, then release the grenade
        Action enemyGrenade = Actions.repeat(1,
                                Actions.sequence(stageAction, Actions.delay(skeleton.getData().findAnimation("grenade").getDuration() / 2f), shootAnim));

        addAction(Actions.forever(Actions.sequence(Actions.delay(2, enemyGrenade))));
    }

    public void shoot(){

        // The action plays the animation and fires in one step, so the bullet leaves on the first
        // frame of the shoot animation.
        final Action stageAction = new Action() {
            @Override
            public boolean act(float delta) {
                if (body.isActive()) {
                    if (fire) {
                        state.setAnimation(1, "shoot", false);

                        if (!gameScreen.myGame.soundOff)
                            gameScreen.myGame.enemy_shot.play();


                        Bullet b = gameScreen.bulletPool.obtain();

                        // The bullet is aimed along the line from the shoot_from bone to the
                        // shoot_to bone, as posed in the current frame.
                        b.fire(shotFromBone.getWorldX(), shotFromBone.getWorldY(),
                                shotToBone.getWorldX(), shotToBone.getWorldY(),
                                bulletEnemySpeed, (short) 256, (short) 4, 2);

                        gameScreen.activeBullets.add(b);
                    }
                }
                return true;
            }
        };

       // One shot every 2.5 seconds (2 plus 0.5). The timer keeps running while fire is false or
       // the body is inactive, and those cycles simply skip the shot.
       addAction(Actions.forever(Actions.sequence(Actions.delay(2, Actions.repeat(1,
                Actions.sequence(Actions.delay(0.5f), stageAction))))));

    }

    /**
     * Plays no animation and no sound for hit values of 0 or below.
     */
    public void hit(){
        if (hit == 1){
            state.setAnimation(4,"hit1",false);
            if (!gameScreen.myGame.soundOff)
                gameScreen.myGame.enemy_sound.play();
            }
        else if (hit == 2){
            state.setAnimation(4,"hit2",false);
            if (!gameScreen.myGame.soundOff)
                gameScreen.myGame.enemy_sound.play();
        } else if (hit > 2 && !isAlreadyDead) {
            death();
            if (!gameScreen.myGame.soundOff)
                gameScreen.myGame.enemy_sound.play();
        }

    }

    public void death() {
        isAlreadyDead = true;

        // Cancels the forever-looping shoot or grenade cycle so the dead enemy stops attacking.
        this.clearActions();

        Action playDeath = new Action() {
            @Override
            public boolean act(float delta) {
                state.setAnimation(1,"death",false);
                Filter filter = new Filter();
                // Only the fixture at index 0 receives this filter. Its mask 3 limits it to the
                // bits 1 and 2.
                filter.categoryBits = 18384;
                filter.maskBits = 3;
                body.getFixtureList().get(0).setFilterData(filter);
                // Runs once per death because isAlreadyDead blocks a second death() call.
                gameScreen.coins++;
                gameScreen.labelCoins.setText(gameScreen.coins + " ");

                gameScreen.coinIcon.addAction(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.1f),Actions.scaleTo(0.8f,0.8f,0.1f)));
                if (!gameScreen.myGame.soundOff)
                    gameScreen.myGame.coin.play();
                return true;
            }
        };
        Action userDataNullAction = new Action() {
            @Override
            public boolean act(float delta) {
                userData.alive = false;
               return true;
            }
        };



        // Rewards the player at once, then waits the full death animation before marking userData
        // not alive and removing the actor from the stage.
        Action stageAction = Actions.sequence(playDeath,Actions.delay(skeleton.getData().findAnimation("death").getDuration()), userDataNullAction, Actions.removeActor());
        addAction(stageAction);
    }

    /**
     * Hit-tests against the actor's own bounds in local coordinates. When touchable is true, it
     * ignores the actor unless its touchable setting is enabled.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if(touchable && this.getTouchable() != Touchable.enabled)
            return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The stage's batch must be a PolygonSpriteBatch, or this cast throws ClassCastException.
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    @Override
    public void act(float delta) {
        // Advances the animation by the real frame time, not by the delta passed in, so scaling
        // the stage's delta does not change the animation speed.
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);

        // Anchors the skeleton at the actor's bottom center.
        skeleton.setPosition(getX() + getWidth() / 2, getY());
        skeleton.updateWorldTransform();
        // Actions run after the skeleton is updated, so the bone positions read by shoot reflect
        // this frame's pose.
        super.act(delta);
    }
}
