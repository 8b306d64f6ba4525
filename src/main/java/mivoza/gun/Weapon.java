/*
 * Abstract weapon that counts hits for two robot states and a value d; NONE is a shared
 * NullWeapon.
 */
package mivoza.gun;

import mivoza.core.gun.weapons.NullWeapon;
import mivoza.core.robot.RobotState;

public abstract class Weapon {
    public static final Weapon NONE = new NullWeapon();

    public abstract int countHits(RobotState b, RobotState e, double d);

    public abstract int length();
}
