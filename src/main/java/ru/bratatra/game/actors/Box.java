/*
 * Builds a crate actor that plays a looping Spine skeleton animation and owns a matching dynamic
 * Box2D body in the screen's world. The constructor loads the skeleton, starts the "flight"
 * animation and then calls createBody, so gameScreen.world must already exist when a Box is made.
 * On each frame, act advances the animation and moves the skeleton to the actor's position, and
 * draw renders that pose, so act has to run before draw for the pose to be current. The body
 * starts inactive and stays out of the simulation until other code activates it.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Actor;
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

public class Box extends Actor {

    Rectangle rect;
    Sprite sprite;
    public Body body;
    public AnimationState state;
    public Skeleton skeleton;

    GameScreen gameScreen;

    SkeletonData skeletonData;
    SkeletonRenderer skeletonRenderer;

    UserData userData = new UserData();
    BodyDef bodyDef = new BodyDef();
    PolygonShape polygonShape = new PolygonShape();
    public FixtureDef fixtureDef = new FixtureDef();

    public Box(GameScreen gameScreen) {
        this.gameScreen = gameScreen;

        SkeletonJson json = new SkeletonJson(GetTexture.atlas_box);
        // Every coordinate read from the JSON is multiplied by this factor, so an attachment 300
        // units wide ends up about 0.195 wide, close to the 0.2 actor size.
        json.setScale(.00065f); // Load skeleton data (.json file) from Spine.

        skeletonData = json.readSkeletonData(Gdx.files.internal("box/box.json"));

        AnimationStateData stateData = new AnimationStateData(skeletonData); //create object for animation state control

        skeleton = new Skeleton(skeletonData); //creating new skeleton to draw and transform
        // This position only holds until the first act call, which moves the skeleton to the
        // actor's coordinates.
        skeleton.setPosition(100, 100);
        skeleton.updateWorldTransform();

        skeletonRenderer = new SkeletonRenderer();
        // With this set, the renderer blends as for premultiplied alpha, so the atlas textures
        // must store colors already multiplied by alpha.
        skeletonRenderer.setPremultipliedAlpha(true);

        state = new AnimationState(stateData);
        state.setTimeScale(1f);
        // Track 0 with loop true: the flight animation restarts at its end and never finishes on
        // its own.
        state.setAnimation(0, "flight", true);
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton, true);

        for (Bone bone : skeleton.getBones()) {
        }

        createBody();
        setSize(0.2f, 0.2f);



    }

    public void createBody() {
        rect = new Rectangle();
        rect.setSize(0.2f, 0.2f);

        userData.userDataType = UserDataType.BOX;
        userData.width = rect.getWidth();
        userData.height = rect.getHeight();

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        userData.alive = true;
        userData.actor = this;
        // rect sits at (0,0), so this gives (0/720 + 0.1, 0/720 + 0.1) = (0.1, 0.1), placing the
        // body center half the 0.2 size in from the corner.
        bodyDef.position.set(rect.getX() / 720f + rect.getWidth() / 2, rect.getY() / 720f + rect.getHeight() / 2);
        body = gameScreen.world.createBody(bodyDef);

        polygonShape.setAsBox(rect.getWidth() / 2, rect.getHeight() / 2);

        fixtureDef.shape = polygonShape;
        fixtureDef.filter.categoryBits = 0x23E8;
        // The mask is 0x0007. A contact happens only when this mask overlaps the other fixture's
        // category and that fixture's mask overlaps this category.
        fixtureDef.filter.maskBits = 0x0002
                | 0x0001
                | 0x0004;

        // An inactive body takes no part in stepping or contacts until setActive(true) is called
        // on it.
        body.setActive(false);

        // The crate falls at 7% of the world's gravity.
        body.setGravityScale(0.07f);
        userData.actor = this;
        // The user data carries the BOX type and a link back to this actor, so code that gets the
        // body from a contact can reach the actor.
        body.setUserData(userData);
        body.createFixture(fixtureDef);
        // Box2D builds the fixture from its own copy of the shape, so the shape can be freed once
        // createFixture has returned.
        polygonShape.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The cast requires the stage to draw with a PolygonSpriteBatch; any other Batch throws
        // ClassCastException here.
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton); //рисуем наш арматурный рисунок на сцене
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {

            // Animation time advances by the last frame's duration from Gdx.graphics.
            state.update(Gdx.graphics.getDeltaTime()); // Update the animation time.
            state.apply(skeleton); // Poses skeleton using current animations. This sets the bones' local SRT.
            // The skeleton root goes to the actor's horizontal center and bottom edge; with x 1.0
            // and width 0.2 the root lands at x 1.1.
            skeleton.setPosition(getX() + getWidth() / 2, getY());
            skeleton.updateWorldTransform(); // Uses the bones' local SRT to compute their world SRT.
            super.act(delta);
         }
}
