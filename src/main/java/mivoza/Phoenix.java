/*
 * A stationary robot that keeps its radar on the scanned enemy and aims through one static gun
 * tree. Each scan rebuilds both robots' states, breaks the waves that have reached the enemy and
 * teaches the selector, the weighted gun and the blended gun from them. It then fires when ready,
 * queues a new wave and turns the gun to the selector's angle. Each fired bullet is tied to the
 * gun that was current, and that bullet's hit or miss event credits that gun.
 */
package mivoza;

import mivoza.core.robot.Robot;
import mivoza.core.robot.RobotState;
import mivoza.core.stats.MathUtil;
import mivoza.core.stats.Wave;
import mivoza.drawing.Shape;
import mivoza.gun.BlendedGun;
import mivoza.gun.Gun;
import mivoza.gun.GunSelector;
import mivoza.gun.Initializer;
import mivoza.gun.StatsGun;
import mivoza.gun.WeightedGun;
import mivoza.stats.Point;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The robot that Robocode loads. It stands still, keeps its radar on one enemy and fires the gun
 * tree at it. What the guns learn lives in static fields for the whole battle.
 */
public class Phoenix extends Robot {
    static final int RADIUS = 15;
    static final double POWER = 2;

    static final StatsGun coarseGun = new StatsGun(new StatsGun.Settings(RADIUS, 1f, 1, 1));
    static final BlendedGun blendedGun = new BlendedGun(
            new StatsGun(new StatsGun.Settings(RADIUS, 0.9f, 3, 3)),
            new StatsGun(new StatsGun.Settings(RADIUS, 1f, 3, 2)), 0.5f);
    static final WeightedGun weightedGun = new WeightedGun(RADIUS);
    static final GunSelector gun;

    static {
        // Every gun shares RADIUS, which the weighted and blended guns insist on. The selector
        // chooses between the single-segment gun and the weighted gun.
        weightedGun.addGun(new StatsGun(new StatsGun.Settings(RADIUS, 1f, 5, 3)), 0.5f, 1, 2);
        weightedGun.addGun(blendedGun, 0.5f, 1, 2);
        weightedGun.setCached(true);
        gun = new GunSelector(new Gun[] { coarseGun, weightedGun }, 20);
    }

    static final List<Shape> shapes = new ArrayList<Shape>();

    final List<Wave> waves = new ArrayList<Wave>();
    /**
     * An entry is removed by the bullet's hit, miss or collision event.
     */
    final Map<Bullet, Gun> bullets = new HashMap<Bullet, Gun>();
    RobotState me, enemy;

    public Phoenix() {
        // Robot.run calls this at the start of each round, so the selector is set up with that
        // round's robot.
        addInitializer(new Initializer() {
            public void initialize(Robot r) {
                gun.setup(r);
            }
        });
    }

    public static void info(String s) {
        System.out.println(s);
    }

    public static void error(String s) {
        System.out.println("ERROR: " + s);
    }

    public static void drawLine(Point from, Point to, Color color) {
        shapes.add(new Shape.LineShape(from, to, color));
    }

    public static void drawText(String text, double x, double y, Color color) {
        shapes.add(new Shape.TextShape(text, x, y, color));
    }

    @Override
    public void run() {
        // This must come first, so the field size is known before any scan uses it.
        super.run();
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);
        while (true) {
            if (getRadarTurnRemainingRadians() == 0) {
                setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
            }
            execute();
        }
    }

    @Override
    public void onScannedRobot(ScannedRobotEvent e) {
        double bearing = getHeadingRadians() + e.getBearingRadians();
        me = new RobotState(getX(), getY(), getHeadingRadians(), getVelocity());
        Point at = me.project(bearing, e.getDistance());
        enemy = new RobotState(at.x, at.y, e.getHeadingRadians(), e.getVelocity());
        // Turning twice the offset carries the radar past the enemy, which keeps the enemy inside
        // the next tick's sweep.
        setTurnRadarRightRadians(2 * MathUtil.relativeAngle(getRadarHeadingRadians(), bearing));

        // A wave breaks once its bullet would have covered the source's distance to where the
        // enemy is now. At power 2 (speed 14) and 420 away, that is 30 ticks after firing.
        for (Iterator<Wave> i = waves.iterator(); i.hasNext();) {
            Wave w = i.next();
            if ((getTime() - w.time) * MathUtil.bulletSpeed(w.power) >= w.source.distance(enemy)) {
                gun.update(w, enemy);
                weightedGun.punish(w, enemy);
                blendedGun.adapt(w, enemy);
                i.remove();
            }
        }

        // The gun fires only when it is cool and last tick's turn is done to within 0.01 rad. The
        // new aim is set afterwards, so the bullet leaves along the previous aim.
        Bullet bullet = null;
        if (getGunHeat() == 0 && Math.abs(getGunTurnRemainingRadians()) < 0.01) {
            bullet = setFireBullet(POWER);
        }
        if (bullet != null) {
            bullets.put(bullet, gun.getCurrent());
        }
        // Every scan queues a wave; only a wave with a fired bullet is a REAL_WAVE.
        waves.add(new Wave(me, enemy, POWER, getTime(), bullet != null ? Wave.Type.REAL_WAVE : Wave.Type.SUB_WAVE));

        setTurnGunRightRadians(MathUtil.relativeAngle(getGunHeadingRadians(), gun.utility(me, enemy, POWER)));
    }

    @Override
    public void onBulletHit(BulletHitEvent e) {
        bullets.remove(e.getBullet()).addHit();
        gun.addHit();
    }

    @Override
    public void onBulletMissed(BulletMissedEvent e) {
        bullets.remove(e.getBullet()).addShot();
    }

    @Override
    public void onBulletHitBullet(BulletHitBulletEvent e) {
        bullets.remove(e.getBullet()).addShot();
    }

    @Override
    public void onRoundEnded(RoundEndedEvent e) {
        gun.printStats();
        info(blendedGun.describe());
    }

    @Override
    public void onPaint(Graphics2D g) {
        if (me != null) {
            weightedGun.draw(me, enemy, POWER);
        }
        for (Shape shape : shapes) {
            shape.draw(g);
        }
        // Clearing here means each queued shape is drawn once.
        shapes.clear();
    }
}
