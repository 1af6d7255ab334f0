/*
 * Chooses an enemy to shoot at, sets bullet power and turns the gun toward a predicted meeting
 * point, all in one call to aim per tick. The shot itself is fired at the start of the next call,
 * using the power and heading saved in bulletPower and lastAimHeading, and only once the gun has
 * reached that heading. Target choice scores every recent enemy and keeps the current one unless
 * another beats it by a margin that narrows as firing nears. Aim is coarse while the gun is more
 * than 4 ticks from ready and comes from a movement simulation once firing is close.
 */
package positive;

import java.awt.Color;

public final class GunController {

    private Portia robot;
    private Enemy target;
    private Vector2 lastAim;
    private double lastAimHeading = Double.NaN;
    private double bulletPower = 0.0;

    public GunController(Portia robot) {
        this.robot = robot;
    }

    /**
     * Fires first using bulletPower and lastAimHeading from the previous call, then picks target,
     * power and aim for the next shot; swapping the order would fire on an aim the gun has not
     * turned to.
     */
    public final void aim() {
        // Before Battlefield.recentTimeThreshold neither firing nor aiming happens.
        if (robot.status.time < Battlefield.recentTimeThreshold) {
            return;
        }
        long fireTicks = FireControl.ticksUntilFire;

        // fire when the gun is ready and lined up with the last aim
        if (target != null && target.isRecent && fireTicks == 0L) {
            if (bulletPower > 0.0) {
                // fireShadow is called only once the gun heading approximately matches the saved
                // aim; a non-null result paints a trail from this robot to the saved aim point.
                if (MathUtils.approxEquals(lastAimHeading, robot.status.gunHeading) && robot.bullets.fireShadow(bulletPower) != null) {
                    if (lastAim != null) {
                        Trails.add(robot.status.position, lastAim, bulletPower, Color.BLUE);
                    }
                }
            }
        }

        // The current target is dropped when no longer isRecent, or when distance exceeds 160
        // and lastFireTime is not before now.
        if (target != null && (!target.isRecent || target.distance > 160.0 && target.lastFireTime >= robot.status.time)) {
            target = null;
        }

        // currentTargetScore stays 0 when the current target is not eligible this tick, so any
        // positive best score beats it.
        double currentTargetScore = 0.0;
        // bestScore starts at 0, so only enemies scoring above 0 can become bestTarget.
        double bestScore = 0.0;
        Enemy bestTarget = null;

        for (int i = 0; i < EnemyRegistry.enemies.size(); ++i) {
            Enemy enemy = (Enemy) EnemyRegistry.enemies.get(i);
            // Eligible enemies are isRecent with lastFireTime before now; slow ones are skipped
            // during the first 100 ticks.
            if (enemy.isRecent && enemy.lastFireTime < robot.status.time &&
                    (robot.status.time >= 100L || !enemy.isSlow)) {
                double score;

                // Base score (1 - distance/1200)^2: 0 gives 1.0, 600 gives 0.25, 1200 gives 0,
                // and it rises again beyond 1200.
                score = Math.pow(1.0 - enemy.distance / 1200.0, 2.0);
                if (enemy == target && enemy.isSlow) {
                    score += 0.09;
                }
                // Extra for an enemy closer than 80 by WallMath.wrappedDistance.
                if (WallMath.wrappedDistance(robot.status.position, enemy.position) < 80.0) {
                    score += 0.08;
                }
                if (enemy.motion.predictable) {
                    score += 0.08;
                }

                // Close enemies driving toward this robot gain 0.04 per unit of approach speed: at
                // -8 along the line of sight, 0.32 is added.
                if (enemy.distance < 180.0) {
                    double awayVelocity = enemy.velocity * MathUtils.cosDeg(enemy.heading - enemy.bearing);
                    if (awayVelocity < -1.0) {
                        score += -awayVelocity * 0.04;
                    }
                }

                // Extra for a nearby enemy within 200 of its nearest corner, since 40000 is 200
                // squared.
                if (enemy.distance < 250.0 &&
                        MathUtils.distanceSq(enemy.position, WallMath.nearestCorner(enemy.position)) < 40000.0) {
                    score += 0.07;
                }

                if (enemy == target) {
                    currentTargetScore = score;
                }

                if (score > bestScore) {
                    bestScore = score;
                    bestTarget = enemy;
                }
            }
        }

        double gunTicks = FireControl.ticksUntilFire;
        // With more than 9 ticks to fire, a rival must beat the current score by over 5%; with
        // more than 3 ticks, the current score must fall below 60% of the best; within 3 ticks the
        // target changes only if none is held. Example: current 0.5 and best 0.55 at 10 ticks
        // gives 0.5225 > 0.5, so the target switches.
        if (target == null ||
                (gunTicks > 9.0 && bestScore * 0.95 > currentTargetScore) ||
                (gunTicks > 3.0 && bestScore * 0.6 > currentTargetScore)) {
            target = bestTarget;
        }
        // No enemy is eligible or scores above zero, so there is nothing to aim at this tick.
        if (target == null) {
            return;
        }

        double lateralVelocity = target.velocity * MathUtils.sinDeg(target.heading - target.bearing);
        double power;
        // power is in damage units until converted below; slow targets get a tier by distance,
        // others target.energy less a tiny amount, plus 4 under 180, at least 0.4.
        if (robot.status.energy >= 0.111) {
            if (target.isSlow) {
                if (target.distance < 120.0) {
                    power = 16.0;
                } else if (target.distance < 160.0) {
                    power = 10.0;
                } else if (target.distance < 200.0) {
                    power = 4.0;
                } else {
                    power = 0.4;
                }
            } else {
                // Example: enemy energy 10 at distance 150 gives 10 - 0.00999... + 4 = 13.99,
                // above the 0.4 floor.
                double d = target.energy - 0.009999999999994;
                if (target.distance < 180.0) {
                    d += 4.0;
                }
                power = Math.max(0.4, d);
            }

            // Caps the planned damage at what energy less 0.011 can pay for, keeping that sliver
            // in reserve.
            double maxAffordable = MathUtils.damageFactor(robot.status.energy - 0.011);
            if (power > maxAffordable) {
                power = maxAffordable;
            }
        } else {
            power = 0.0;
        }

        // Anything under 0.4 damage means no shot; otherwise at most 16 damage is turned back into
        // bullet power.
        if (power >= 0.4) {
            power = MathUtils.energyFactor(Math.min(16.0, power));
        } else {
            power = 0.0;
        }

        long arrivalTick;
        // Aim is taken from this robot's next position, not the current one.
        Vector2 myPosition = robot.status.nextPosition();

        // The first tick the bullet could leave, at least one tick ahead.
        arrivalTick = robot.status.time + MathUtils.atLeastOne(fireTicks);
        Vector2 aimPoint;
        // Predictable targets are capped at 1.5 only when distance exceeds 640 and energy is
        // under 50; others, after tick 80 or with fewer than 7 enemies, face caps of 2.0 and 0.25.
        if (target.motion.predictable) {
            if (target.distance > 640.0 && target.energy < 50.0) {
                power = Math.min(1.5, power);
            }
        } else if (robot.status.time > 80L || robot.status.enemyCount < 7L) {
            if (target.distance > 118.0 || lateralVelocity > 0.01 && target.distance > 86.0) {
                power = Math.min(2.0, power);
            }
            // Besides the long-range, low-energy case, energy of 2 or less alone also triggers the
            // 0.25 cap, provided the target has over 2 energy and is beyond 170.
            if (target.distance > 650.0 && robot.status.energy < 60.0 && robot.status.enemyCount < 4L || robot.status.energy <= 2.0) {
                if (target.energy > 2.0 && target.distance > 170.0) {
                    power = Math.min(0.25, power);
                }
            }
        }

        // Powers of 2.0 or more are nudged down by 1e-07, so a 2.0 cap becomes 1.9999999.
        if (power >= 2.0) {
            power -= 1e-07;
        }

        bulletPower = power;
        // A zero power still yields a bullet speed for prediction, from the 0.1 floor.
        double bulletSpeed = MathUtils.powerToBulletSpeed(Math.max(0.1, bulletPower));

        aiming:
        {
            // More than 4 ticks from firing, the gun just points at the last seen position.
            if (fireTicks > 4L) {
                aimPoint = target.lastPosition;
            } else {
                MotionHistory history = target.motion;
                // Simulated positions count only from the earliest firing tick onward.
                int startTime = (int) arrivalTick;
                if (history.previous != null) {
                    // The oscillation model applies when lastChangeTime is within 17 ticks and
                    // either lastReversalTime is -1000 or the last reversal came within 70 ticks.
                    if (history.currentTime - history.lastChangeTime <= 17L
                            && (history.lastReversalTime == -1000L || history.currentTime - history.lastReversalTime <= 70L)) {
                        // replay the target's back-and-forth rhythm
                        double turnPerTick = MathUtils.angleDiff(history.previous.heading, history.current.heading)
                                / (history.currentTime - history.previousTime);
                        long sinceReversal = history.currentTime - history.lastReversalTime;
                        long reversalPeriod = (long) history.reversalInterval.average();
                        // A period already overrun or above 160 becomes 10000, so no timed
                        // reversal happens before 10000 simulated ticks.
                        if (sinceReversal > reversalPeriod || reversalPeriod > 160L) {
                            reversalPeriod = 10000L;
                        }
                        double speed = 8.0;
                        // Full speed 8 is assumed unless the two readings show the same velocity.
                        if (MathUtils.approxEquals(history.current.velocity, history.previous.velocity)) {
                            speed = Math.abs(history.current.velocity);
                        }
                        // Forward above 7, backward below -7, otherwise forward unless velocity
                        // fell: 5 after 3 is forward, 5 after 6 is backward.
                        boolean forward = history.current.velocity > 7.0
                                || !(history.current.velocity < -7.0 || history.current.velocity < history.previous.velocity);
                        double reach = 16.0;
                        double velocity = history.current.velocity;
                        double heading = history.current.heading;
                        Vector2 position = history.current.position;
                        double probe = history.owner.wallMargin + 12.0;
                        long time = history.currentTime;
                        while (true) {
                            if (++sinceReversal >= reversalPeriod) {
                                sinceReversal = 0L;
                                forward = !forward;
                                turnPerTick = -turnPerTick;
                            } else {
                                Vector2 ahead;
                                if (forward) {
                                    ahead = MathUtils.project(position, probe, heading);
                                } else {
                                    ahead = MathUtils.project(position, -probe, heading);
                                }
                                // When a probe point wallMargin + 12 ahead in the driving
                                // direction falls outside fieldBounds, direction and turn reverse
                                // and the reversal count restarts.
                                if (!BoundsUtils.isInside(ahead, Battlefield.fieldBounds)) {
                                    sinceReversal = 0L;
                                    forward = !forward;
                                    turnPerTick = -turnPerTick;
                                }
                            }
                            double maxTurn = MathUtils.maxTurnRate(velocity);
                            double turn;
                            if (turnPerTick > 0.0) {
                                turn = Math.min(turnPerTick, maxTurn);
                            } else {
                                turn = Math.max(turnPerTick, -maxTurn);
                            }
                            if (forward) {
                                velocity = MathUtils.nextVelocity(velocity, speed);
                            } else {
                                velocity = MathUtils.nextVelocity(velocity, -speed);
                            }
                            heading = MathUtils.normalizeAngle(heading + turn);
                            position = MathUtils.project(position, velocity, heading);
                            if (time >= startTime) {
                                // reach starts at 16 and grows by bulletSpeed each tick from
                                // startTime; the first simulated position inside it is the meeting
                                // point, so bulletSpeed 14 gives 30, 44, 58 and so on.
                                reach += bulletSpeed;
                                if (MathUtils.distanceSq(myPosition, position) < reach * reach) {
                                    // Kept wallMargin + 16 from the walls.
                                    aimPoint = WallMath.clampWithMargin(position, history.owner.wallMargin + 18.0 - 2.0);
                                    break aiming;
                                }
                            }
                            time += 1L;
                        }
                    }
                    // keep the current turn rate and speed, reversing at walls
                    double speed = Math.abs(history.current.velocity);
                    // Turn per tick is averaged over the gap between readings, so 12 degrees over
                    // 3 ticks gives 4. This model starts from the current speed with its sign and
                    // flips both direction and turn whenever the probe leaves the field.
                    double turnPerTick = MathUtils.angleDiff(history.previous.heading, history.current.heading)
                            / (history.currentTime - history.previousTime);
                    double targetVelocity = speed;
                    if (history.current.velocity < 0.0) {
                        targetVelocity = -speed;
                    }
                    double reach = 16.0;
                    double heading = history.current.heading;
                    double velocity = targetVelocity;
                    Vector2 position = history.current.position;
                    double probe = history.owner.wallMargin + 12.0;
                    long time = history.currentTime;
                    while (true) {
                        Vector2 ahead;
                        if (targetVelocity > 0.0) {
                            ahead = MathUtils.project(position, probe, heading);
                        } else {
                            ahead = MathUtils.project(position, -probe, heading);
                        }
                        if (!BoundsUtils.isInside(ahead, Battlefield.fieldBounds)) {
                            targetVelocity = -targetVelocity;
                            turnPerTick = -turnPerTick;
                        }
                        double maxTurn = MathUtils.maxTurnRate(velocity);
                        double turn;
                        if (turnPerTick > 0.0) {
                            turn = Math.min(turnPerTick, maxTurn);
                        } else {
                            turn = Math.max(turnPerTick, -maxTurn);
                        }
                        heading = MathUtils.normalizeAngle(heading + turn);
                        velocity = MathUtils.nextVelocity(velocity, targetVelocity);
                        position = MathUtils.project(position, velocity, heading);
                        if (time >= startTime) {
                            reach += bulletSpeed;
                            if (MathUtils.distanceSq(myPosition, position) < reach * reach) {
                                // Unlike the oscillation model, this point is not clamped away
                                // from the walls.
                                aimPoint = position;
                                break aiming;
                            }
                        }
                        time += 1L;
                    }
                }
                // Reached only without a previous reading, since both models leave the block
                // through break.
                aimPoint = history.current.position;
            }
        }

        lastAim = aimPoint;
        // The saved heading is what the next call compares the gun against before firing.
        lastAimHeading = MathUtils.absoluteBearing(myPosition, lastAim);
        // WallSmoother may replace the bearing with a limit angle when myPosition lies near a
        // wall.
        lastAimHeading = WallSmoother.smoothWall(myPosition, lastAimHeading);
        robot.turns.setGunHeading(lastAimHeading);
    }
}
