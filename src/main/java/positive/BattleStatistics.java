/*
 * Keeps battle statistics in static fields shared by every caller. Robocode bullet events feed the
 * figures for this robot's shots and for hits it takes, and recordFiredBullet feeds shots the
 * enemy is seen to fire. reset must run before printStatistics because it stores the robot whose
 * output stream the report writes to. reset clears the per-round counters, while survival counts
 * and the round total run across the whole battle. The report shows enemy shooting figures only
 * when Battlefield.othersCount is 1, and a combined damage total otherwise.
 */
package positive;

import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;

public final class BattleStatistics {

    private static long hitCount;
    private static long bulletHitBullets;
    private static long missCount;
    private static long resolvedBullets;
    private static double damageDealt;
    private static double energyLost;
    private static long enemyShots;
    private static double enemyEnergyLost;
    private static long enemyHits;
    private static long damageTaken;
    private static long roundsSurvived = 0L;
    private static long deaths = 0L;
    private static long rounds = 0L;
    /**
     * Public and cleared by reset; no method in this class raises it.
     */
    public static long missedOpportunities = 0L;
    private static double enemyDamageTotal = 0.0;
    private static Portia robot;

    /**
     * Per-round counters are cleared, but roundsSurvived, deaths and rounds carry over; rounds
     * counts reset calls.
     */
    public static void reset(Portia robot) {
        BattleStatistics.robot = robot;
        hitCount = 0;
        bulletHitBullets = 0;
        missCount = 0;
        damageDealt = 0.0;
        resolvedBullets = 0;
        energyLost = 0.0;
        enemyShots = 0;
        enemyEnergyLost = 0.0;
        enemyHits = 0;
        damageTaken = 0;
        missedOpportunities = 0;
        enemyDamageTotal = 0.0;
        ++rounds;
    }

    public static void printStatistics() {
        // Bullets that hit another bullet are not counted here, so they stay out of the hit
        // percentage.
        int totalShots = (int) (hitCount + missCount);
        robot.out.println(new StringBuilder("My energy lost by shooting: ").append(energyLost).toString());
        robot.out.println(new StringBuilder("My damage done by shooting: ").append(damageDealt).toString());
        if (totalShots != 0) {
            // Integer percentage rounded down: 3 hits out of 8 shots gives 300 / 8 = 37%.
            robot.out.println(new StringBuilder("My hit percentage: ").append((int)(hitCount * 100L) / totalShots).append("% (").append(hitCount).append("/").append(totalShots).append(")").toString());
        } else {
            robot.out.println("My hit percentage: no bullets fired.");
        }
        robot.out.println(new StringBuilder("Shot opportunities missed: ").append(missedOpportunities).toString());
        if (Battlefield.othersCount == 1L) {
            robot.out.println(new StringBuilder("Enemy energy lost to shoot: ").append(enemyEnergyLost).toString());
            robot.out.println(new StringBuilder("Enemy damage dealt to me: ").append(damageTaken).toString());
            if (enemyShots != 0L) {
                robot.out.println(new StringBuilder("Enemy hit percentage: ").append((int)(enemyHits * 100L) / enemyShots).append("% (").append(enemyHits).append("/").append(enemyShots).append(")").toString());
            } else {
                robot.out.println("Enemy hit percentage: enemy shot no bullets");
            }
        } else {
            robot.out.println(new StringBuilder("Total damage dealt to me: ").append(enemyDamageTotal).toString());
        }
        robot.out.println(new StringBuilder("Survival percentage: ").append(roundsSurvived * 100L / rounds).append("% (").append(roundsSurvived).append("/").append(rounds).append(")").toString());
    }

    public static void recordFiredBullet(EnemyRecord record) {
        ++enemyShots;
        // The shot's power is what is added to the enemy's spent energy.
        enemyEnergyLost += record.power;
    }

    public static void onHitByBullet(HitByBulletEvent event) {
        ++enemyHits;
        enemyDamageTotal += MathUtils.damageFactor(event.getBullet().getPower());
        // damageTaken is a long, so the cast drops the fraction of each new running sum, while
        // enemyDamageTotal keeps it.
        damageTaken = (long) (damageTaken + MathUtils.damageFactor(event.getBullet().getPower()));
        // A hitting bullet gives its shooter back three times its power, so the enemy's net
        // spending falls by that amount.
        enemyEnergyLost -= event.getBullet().getPower() * 3.0;
    }

    public static void onBulletHit(BulletHitEvent event) {
        ++hitCount;
        damageDealt += MathUtils.damageFactor(event.getBullet().getPower());
        // Adds the power, then subtracts three times it, so a hit lowers energyLost by 2 * power;
        // a power-2 hit takes 4 off.
        energyLost = (energyLost += event.getBullet().getPower()) - event.getBullet().getPower() * 3.0;
        ++resolvedBullets;
    }

    /**
     * Counted as resolved but as neither hit nor miss, so it leaves the hit percentage unchanged.
     */
    public static void recordBulletHitBullet() {
        ++bulletHitBullets;
        ++resolvedBullets;
    }

    public static void onBulletMissed(BulletMissedEvent event) {
        ++missCount;
        energyLost += event.getBullet().getPower();
        ++resolvedBullets;
    }

    public static void recordSurvival() {
        ++roundsSurvived;
    }

    public static void recordDeath() {
        ++deaths;
    }
}
