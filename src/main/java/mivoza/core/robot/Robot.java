/*
 * Base for robots that need setup at the start of each round. run records the field size in
 * Point's statics, then calls every added Initializer in the order it was added.
 */
package mivoza.core.robot;

import mivoza.gun.Initializer;
import mivoza.stats.Point;
import robocode.AdvancedRobot;

import java.util.ArrayList;
import java.util.List;

/**
 * The robot base: at the start of every round it records the battlefield's size, then calls the
 * Initializers added to it.
 */
public abstract class Robot extends AdvancedRobot {
    private final List<Initializer> initializers = new ArrayList<Initializer>();

    /**
     * Initializers must be added before run, as Phoenix does in its constructor.
     */
    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    @Override
    public void run() {
        Point.fieldWidth = getBattleFieldWidth();
        Point.fieldHeight = getBattleFieldHeight();
        for (Initializer initializer : initializers) {
            initializer.initialize(this);
        }
    }
}
