/*
 * Callback that prepares something from a Robot in one initialize call.
 */
package mivoza.gun;

import mivoza.core.robot.Robot;

public interface Initializer {
    public void initialize(Robot r);
}
