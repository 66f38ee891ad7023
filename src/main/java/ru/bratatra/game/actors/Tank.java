/*
 * Runs an enemy tank placed from a map rectangle, pairing a Spine skeleton for drawing and
 * animation with a Box2D body for collisions. The constructor loads the skeleton, loops the run
 * animation on track 0, finds the two shooting bones and then builds an inactive body sized from
 * the rectangle. hit() plays damage animations chosen by the hit counter, and at six or more it
 * calls death(), which queues the death animation, an explosion, a coin reward and removal from
 * the stage. shoot() adds an endless action that fires pooled tank bullets from the bones, and
 * act() moves the skeleton to the actor each frame.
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
import com.badlogic.gdx.physics.box2d.Fixture;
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

import java.util.Random;

import ru.bratatra.game.enums.UserDataType;
import ru.bratatra.game.screens.GameScreen;
import ru.bratatra.game.utils.GetTexture;
import ru.bratatra.game.utils.UserData;

public class Tank extends Actor{
    GameScreen gameScreen;
    Body body;
    BodyDef bodyDef = new BodyDef();
    PolygonShape polygonShape = new PolygonShape();
    FixtureDef fixtureDef = new FixtureDef();
    MapObject object;
    /**
     * Attached to the body in createBody, so anything reading the body's user data gets this tank,
     * its velocity, size and alive flag.
     */
    public UserData userData = new UserData();
    /**
     * isAlreadyDead stops hit() from reacting again; fire must be true for the shoot action to
     * spawn a bullet.
     */
    public boolean isAlreadyDead, fire;
    /**
     * hit() reads this to pick a damage animation for values 1 to 5 and to start death at 6 or
     * more; hit() itself does not change it.
     */
    public int hit = 0;
    float width, height;
    public float bulletEnemySpeed = 1.5f;
    Random random = new Random();

    SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer skeletonRenderer;
    public AnimationState state;
    /**
     * Bullets start at the shoot_from bone's world position and aim at shoot_to's; findBone gives
     * null if the skeleton lacks either bone, and shoot() would then fail.
     */
    public Bone shotToBone, shotFromBone;

    public Tank(GameScreen gameScreen, MapObject object){

        this.gameScreen = gameScreen;
        this.object = object;

        SkeletonJson skeletonJson = new SkeletonJson(GetTexture.atlas_tank);
        skeletonJson.setScale(0.00055f);
        skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("tank/tank1.json"));
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        skeleton = new Skeleton(skeletonData);
        // Overwritten on each act(), which sets the skeleton to the actor's position.
        skeleton.setPosition(100,100);
        skeleton.updateWorldTransform();

        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true);
        skeleton.setSkin("tank2");

        state = new AnimationState(animationStateData);
        state.setTimeScale(1);
        // Track 0 holds the looping run animation until death() replaces it with the death
        // animation.
        state.setAnimation(0, "run", true);
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton, true);

        for (Bone b : skeleton.getBones()){
        }
        shotToBone = skeleton.findBone("shoot_to");
        shotFromBone = skeleton.findBone("shoot_from");

        createBody();
    }

    public void createBody(){

        userData.userDataType = UserDataType.TANK;
        userData.actor = this;
        userData.velocity = new Vector2(-0.25f, 0);
        userData.alive = true;

        // The map object must be a RectangleMapObject, or this cast throws.
        Rectangle rect = ((RectangleMapObject) object).getRectangle();
        // Divides the size by 720 inside the map object's own rectangle, e.g. 144 by 72 becomes
        // 0.2 by 0.1.
        rect.setSize(rect.getWidth()/ 720, rect.getHeight()/720);
        userData.width = rect.getWidth();
        userData.height = rect.getHeight();
        this.setSize(rect.getWidth(), rect.getHeight());
        bodyDef.type = BodyDef.BodyType.DynamicBody; // body tur
        // Box2D places a body by its centre, so the corner is divided by 720 and half the scaled
        // size is added: x 720 with width 0.2 gives 1.1.
        bodyDef.position.set(rect.getX()/720 + rect.getWidth()/2, rect.getY()/720 + rect.getHeight()/2); // mass markazi belgilanadi

        body = gameScreen.world.createBody(bodyDef);
        // The half width is width/2.2, so the solid box is narrower than the rectangle: width 0.2
        // gives a box about 0.18 wide, at full height.
        polygonShape.setAsBox(rect.getWidth()/2.2f, rect.getHeight()/2); // o'lchami
        fixtureDef.shape = polygonShape; // fixture fixturedefga shape vazifasini yuklanadi
        fixtureDef.filter.categoryBits = (short) 64; // body maski 64 ID li maska
        fixtureDef.filter.maskBits = 1|2|128|2048; // ekolashatigan maskalari


        body.setUserData(userData);
        // createFixture copies the shape, so disposing it right after is allowed.
        body.createFixture(fixtureDef);
        polygonShape.dispose();



         //shoot listener uchun fixture
        PolygonShape p = new PolygonShape();
        FixtureDef f = new FixtureDef();
        // The sensor box is full width but half as tall and centred on the body; as a sensor it
        // reports contacts without pushing anything.
        p.setAsBox(rect.getWidth()/2, rect.getHeight()/4);
        f.shape = p;
        f.filter.categoryBits = (short) 16;
        f.filter.maskBits = 1|2|1024;
        f.isSensor = true;
        body.createFixture(f);
        p.dispose();

        // The body starts inactive, so it takes part in no collisions and the shoot action fires
        // nothing until it is activated.
        body.setActive(false);
    }

    public void hit(){
        if (!isAlreadyDead){
            // Each hit while alive replays the turret hit on track 2; track 3 gets hit1 to hit5 by
            // the counter, and a count of 0 plays only the turret hit.
            state.setAnimation(2, "hit_bashna", false);
            if (hit ==1){
                state.setAnimation(3, "hit1", false);
            } else if (hit ==2){
                state.setAnimation(3, "hit2", false);
            } else if (hit ==3){
                state.setAnimation(3, "hit3", false);
            } else if (hit ==4){
                state.setAnimation(3, "hit4", false);
            } else if (hit ==5){
                state.setAnimation(3, "hit5", false);
            } else if (hit >=6){
                isAlreadyDead = true;
                userData.velocity = new Vector2(0,0);
                // Clearing actions stops the endless shoot loop before death() queues its own
                // sequence.
                clearActions();
                death();
            }
        }
    }

    public void death(){
        isAlreadyDead = true;
        Action setAnimDeath = new Action() {
            @Override
            public boolean act(float delta) {
                state.setAnimation(0, "death", false);
                Filter filter = new Filter();
                // Once dead, the first fixture collides only with categories 1 and 2, since mask 3
                // sets just those two bits.
                filter.categoryBits = 18384;
                filter.maskBits = 3;
                Fixture fixture = body.getFixtureList().get(0);
                fixture.setFilterData(filter);
                Boom2 boom = new Boom2(gameScreen);
                // The explosion is centred on the actor.
                boom.setPosition(getX() + getWidth()/2, getY() + getHeight()/2);
                gameScreen.stage.addActor(boom);
                return true;
            }
        };
        Action coin = new Action() {
            @Override
            public boolean act(float delta) {
                userData.alive = false;
                gameScreen.coins += 2;
                gameScreen.labelCoins.setText(gameScreen.coins + " ");
                gameScreen.coinIcon.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f), Actions.scaleTo(0.8f, 0.8f, 0.1f)));
                if (!gameScreen.myGame.soundOff) gameScreen.myGame.coin.play();
                return true;
            }
        };
        // The delay equals the length of the death animation, so the coin reward and removal from
        // the stage come only after it has played.
        addAction(Actions.sequence(setAnimDeath, Actions.delay(skeleton.getData().findAnimation("death").getDuration()), coin, Actions.removeActor()));
    }

    public void shoot(){
        Action shot = new Action() {
            @Override
            public boolean act(float delta) {
                // Checked on each firing, so an inactive body or fire set to false skips that shot
                // but keeps the loop running.
                if (body.isActive()){
                    if (fire){
                        if (!gameScreen.myGame.soundOff) gameScreen.myGame.enemy_shot.play();
                        state.setAnimation(1, "shoot", false);
                            BulletTank bullet = gameScreen.bulletTankPool.obtain();
                            bullet.fire(shotFromBone.getWorldX(), shotFromBone.getWorldY(),
                                    shotToBone.getWorldX(), shotToBone.getWorldY(), bulletEnemySpeed, (short) 256,
                                    (short) 4, 2);
                            gameScreen.activeTankBullets.add(bullet);
                    }
                }
                return true;
            }
        };
        // Each cycle waits 1.0 s, then 0.5 s, then runs shot once, since repeat(1) runs its body
        // once; attempts therefore come at 1.5 s, 3.0 s, 4.5 s and so on.
        addAction(Actions.forever(Actions.sequence(Actions.delay(1.0f, Actions.repeat(1, Actions.sequence(Actions.delay(0.5f), shot))))));
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        // Accepts local points with 0 <= x < width and 0 <= y < height; when touchability counts,
        // an actor that is not enabled returns null.
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage batch must be a PolygonSpriteBatch, or this cast throws.
        skeletonRenderer.draw((PolygonSpriteBatch) batch , skeleton);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        // Animation time comes from the Gdx.graphics frame time, not from the delta argument.
        state.update(Gdx.graphics.getDeltaTime());
        state.apply(skeleton);
        // The skeleton root sits at the bottom centre of the actor; updating the world transform
        // here keeps the shooting bones' world positions current for shoot().
        skeleton.setPosition(getX()+getWidth()/2, getY());
        skeleton.updateWorldTransform();

        super.act(delta);
    }
}
