/*
 * A Weapon that always counts zero hits and has zero length.
 */
package mivoza.core.gun.weapons;

import mivoza.core.robot.RobotState;
import mivoza.gun.Weapon;

/**
 * No weapon.
 */
public class NullWeapon extends Weapon {
    @Override
    public int countHits(RobotState b, RobotState e, double d) {
        return 0;
    }

    @Override
    public int length() {
        return 0;
    }
}
