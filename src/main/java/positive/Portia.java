/*
 * Drives one Robocode robot: run sets up shared static helpers for the round, then loops once per
 * tick until death or a finished win. Each tick it refreshes its own status, works out reachable
 * velocity and turn bounds, updates enemy, radar, danger and wave data, then picks movement (melee
 * path choice, surfing or steering) and a gun (melee guns, disabled-target gun or the duel gun
 * with its firepower rules), and finally issues turn and move commands and calls execute. Event
 * handlers adjust energy estimates, drop shadow bullets, feed statistics and learn per enemy
 * whether its shots are aimed head-on; that flag becomes a data file marker when the battle ends.
 * Many helpers reach this robot through static owner fields, so those are set in the constructor
 * and in run before anything uses them.
 */
package positive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import robocode.AdvancedRobot;
import robocode.BattleEndedEvent;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobocodeFileOutputStream;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.WinEvent;

public final class Portia extends AdvancedRobot
{
    public final SelfStatus     status = new SelfStatus(this);
    public DirectionFlipper     driver = new DirectionFlipper(this);
    public ClampedVelocity        velocity = new ClampedVelocity(this);
    public AngleBounds            turns = new AngleBounds(this);
    public WaveSurfer2      waveDetector;
    public VirtualBulletTracker     bullets;
    public Steering         movement;
    public Aimer      radar;
    private TargetManager     meleeMovement;
    public FireControl2          disabledGun;
    private GunAimer         situationGun;
    private GunController         patternGun;
    public EnemyTracker          target;
    public SegmentSimulator        paths;
    public FireControl fireControl;
    public WaveSurfer         surfer;
    public ShotDetector        shotDetector;
    public BulletShadowIndex            bulletIndex;
    public FirePowerLog           firePowerLog;
    public WaveStats waveStats;
    /**
     * How far in from the walls a robot's centre stays.
     */
    public double wallMargin = 18.0;
    
    /**
     * Kept between ticks so that once dodging starts it can persist; it is chosen only in
     * one-on-one and decides between the surfer and the steering mover.
     */
    private boolean dodging;
    /**
     * Static, so it outlives this instance; the statistics load and report happen once, on the
     * first run call.
     */
    private static boolean firstRun = true;
    
    public Portia()
    {
        // The static reference is set first, before the other helpers are built.
        FireControl.owner = this; // FireControl keeps a static reference to this robot
        waveDetector  = new  WaveSurfer2(this);
        bullets       = new  VirtualBulletTracker(this);
        movement      = new Steering(this);
        radar         = new  Aimer(this);
        meleeMovement = new TargetManager(this);
        disabledGun   = new FireControl2(this);
        situationGun  = new GunAimer(this);
        patternGun    = new GunController(this);
        target        = new EnemyTracker(this);
        paths         = new SegmentSimulator(this);
        fireControl   = new FireControl(this);
        waveStats     = new WaveStats(this);
        surfer        = new  WaveSurfer(this);
        shotDetector  = new ShotDetector(this);
        bulletIndex   = new  BulletShadowIndex(this);
        firePowerLog  = new  FirePowerLog(this);
        dodging       = false;
    }
    
    /**
     * Setup runs once per round before the loop; each pass of the loop is one tick and ends with
     * execute, and the loop is left only through the break on death or a finished win.
     */
    public final void run()
    {
        ////////////// get an early start //////////////
        setColors(new Color(0x33,0x66,0x66), new Color(0x00,0x33,0x00),
                  new Color(0xCC,0xFF,0xCC), Color.WHITE, Color.LIGHT_GRAY);
        // Battlefield is initialised first because later setup reads Battlefield.othersCount,
        // gunCoolingRate and center.
        Battlefield.init(this);
        BattleStatistics.reset(this);
        DecayTable.initTable();
        SegmentTable.init();
        Cooldown.init(this);
        EnemyRecord2.owner = this;
        
        ////////////// begin initialization ////////////////
        this.status.history = new HashMap<>();
        this.status.hitRobot = false;
        this.status.roundId = this.status.robot.getRoundNum();
        this.status.update();
        // With both flags set, gun turns do not follow body turns and radar turns do not follow
        // gun turns, so each of the three can be aimed on its own.
        this.turns.robot.setAdjustGunForRobotTurn(true);
        this.turns.robot.setAdjustRadarForGunTurn(true);
        this.waveDetector.pendingDelta = 0;
        this.waveDetector.lastEnergy = 0;
        this.waveDetector.lastPosition = new Vector2(0,0);
        // Robocode guns start a round at heat 3.0; one cooling step is added on top of that.
        this.waveDetector.gunHeat = 3.0 + Battlefield.gunCoolingRate;
        
        // melee path choice
        // Danger grid setup and per-turn update run only when othersCount is greater than 1.
        if (Battlefield.othersCount > 1)
            meleeMovement.grid.init(meleeMovement.robot);
        
        // The sweep direction comes from the sign of the angle between the current radar heading
        // and the bearing to the field centre.
        this.radar.clockwise = (MathUtils.angleDiff(Aimer.owner.status.radarHeading, MathUtils.absoluteBearing(Aimer.owner.status.position, Battlefield.center)) > 0);
        
        // the duel gun
        // The duel gun is kept only while othersCount is 1; otherwise it is dropped so the
        // checks on null below rebuild it later.
        if (Battlefield.othersCount == 1)
        {
            // duelGun is static, so the same gun object carries over into later rounds; only init
            // is repeated each round.
            if (fireControl.duelGun == null)
                fireControl.duelGun = new DuelGun();
            
            fireControl.duelGun.init(fireControl.robot);
        }
        else
            fireControl.duelGun = null;
        
        Simulations.init(this);
        // Trails are reset each round, and Trails.owner must be set before Trails.add is called
        // because add reads owner.status.time.
        Trails.items = new ArrayList();
        Trails.owner = this;
        Lists.init();
        EnemyRegistry.init(this);
        
        if (firstRun)
        {
            firstRun = false;
            Statistics.load(this);
            out.println(Statistics.getReport());
        }
        
        ////////////// main loop //////////////
        do
        {
            // Refreshed at the top of each tick so every later step reads this tick's values.
            this.status.update();
            
            // Leave the loop after death, or after a win when no waves are left, and stop all
            // turning and motion first.
            if (this.status.dead || (this.status.won && this.waveDetector.noWaves))
            {
                // round is over: stop everything
                this.setTurnRight(0);
                this.setTurnGunRight(0);
                this.setTurnRadarRight(0);
                this.setStop(true);
                break;
            }
                
            // The flipper sets the travel direction from its reversed flag before the velocity
            // range is worked out.
            if (driver.reversed)
                driver.setRetreat();
            else
                driver.setAdvance();
            
            // calculate velocity ranges
            // Reachable velocity range for the next tick, with acceleration 1 and deceleration 2,
            // capped at 8. For example, at velocity 5 the range is 3 to 6; at velocity 0 it is -1
            // to 1.
            velocity.current = ClampedVelocity.robot.getVelocity();
            velocity.read = false;
            if (velocity.current > 0)
            {
                velocity.max = velocity.current+1;
                if (velocity.max > 8)
                    velocity.max = 8;

                velocity.min = velocity.current-2;
                if (velocity.min < -1)
                    velocity.min = -1;
            }
            else
            {
                // Moving backwards or standing still: for example at -3 the range is -4 to -1, and
                // at -8 it is -8 to -6.
                velocity.min = velocity.current-1;
                if (velocity.min < -8)
                    velocity.min = -8;

                velocity.max = velocity.current+2;
                if (velocity.max > 1)
                    velocity.max = 1;
            }
            
                
            // The gun range adds 20 and the radar a further 45, Robocode's per-tick turn limits;
            // for example a bodyMax of 10 gives a gunMax of 30 and a radarMax of 75, and each
            // minimum is the negated maximum.
            turns.bodyMax = MathUtils.maxTurnRate(turns.robot.getVelocity());
            turns.gunMax = turns.bodyMax + 20.0;
            turns.radarMax = turns.gunMax + 45.0;
            turns.bodyMin = -turns.bodyMax;
            turns.gunMin = -turns.gunMax;
            turns.radarMin = -turns.radarMax;
            
            // Whole ticks until the gun is cool: heat 1.0 at rate 0.1 gives 10, heat 0.05 gives 1,
            // and a cold gun gives 0.
            FireControl.ticksUntilFire = (long) Math.ceil(FireControl.owner.getGunHeat() / Battlefield.gunCoolingRate);
            
            this.bullets.updateShadows();

            // Any runtime exception in the tick work is counted in Statistics together with the
            // round and then rethrown, so the failure still reaches Robocode.
            try
            {
                
                // Enemy data is refreshed first in the tick, ahead of the radar, danger grid, shot
                // detection and wave steps.
                Cooldown.update();
                EnemyRegistry.update();
                this.target.update();
                this.bulletIndex.cleanup();
                
                this.radar.update();
                if (Battlefield.othersCount > 1)
                    meleeMovement.grid.updateDanger();
                
                this.shotDetector.update();
                this.waveDetector.updateWaves();
                
                // default firepower & the duel gun
                // The duel gun is created lazily here as well, because it may have been set to
                // null in setup.
                if (fireControl.robot.status.enemyCount == 1)
                {
                    if (fireControl.duelGun == null)
                    {
                        fireControl.duelGun = new DuelGun();
                        fireControl.duelGun.init(fireControl.robot);
                    }

                    fireControl.duelGun.update();

                    if (fireControl.robot.target.validTick && !fireControl.targetMoved)
                        fireControl.targetMoved = (Math.abs(fireControl.robot.target.current.velocity) > 0.5);
                }
                // Saved before fireAmount is recomputed below, so a shot fired this tick uses the
                // power the gun was aimed for on the previous tick.
                fireControl.lastFireAmount = fireControl.fireAmount;
                
                if (this.status.enemyCount == 1)
                {
                    if (this.target.consecutive)
                    {
                        // This local shadows the field; its result is copied into the field once
                        // the checks are done.
                        boolean dodging;
            
                        // Dodging mode is chosen only in one-on-one with an enemy scanned on
                        // consecutive ticks. Low own energy and a weak enemy follow noWaves, and
                        // once dodging it stays on while the enemy is below 0.6.
                        if (this.status.energy <= 0.1 && this.target.current.energy <= 0.6)
                            dodging = this.waveDetector.noWaves;
                        else if (this.waveDetector.noWaves && this.target.current.energy < 0.03)
                            dodging = true;
                        else if (this.dodging && this.target.current.energy < 0.6)
                            dodging = true;
                        else
                            dodging = false;
                        
                        // For example, with own energy 20 and an enemy at 0.4 already being
                        // dodged, dodging stays on; if the enemy rises to 0.7 it turns off.
                        this.dodging = dodging;
                    }
                }
                
                // Movement is the melee path choice with several opponents; in one-on-one it is the
                // default mover or the surfer, depending on dodging.
                if (this.status.enemyCount > 1)
                    this.meleeMovement.choosePath();
                else if (!this.dodging)
                    this.surfer.surf();
                else
                    this.movement.steer();

                // In melee the situation gun aims when all targets are locked, otherwise the
                // pattern gun aims. In one-on-one the gun is held still once the round is over,
                // and a disabled target goes to the disabled-target gun.
                if (this.status.enemyCount > 1)
                {
                    if (this.situationGun.allTargetsLocked())
                        this.situationGun.aim();
                    else
                        this.patternGun.aim();
                }
                else if (this.status.roundOver)
                    this.turns.setGunTurn(0.0);
                else if (this.target.disabled)
                {
                    this.disabledGun.aimAndFire();
                }
                else
                {
                    
                    //-------------- compute optimal firepower --------------------------------
                    if (fireControl.robot.target.validTick)
                    {
                        double energy      = fireControl.robot.status.energy;
                        double enemyEnergy = fireControl.robot.target.current.energy;
                        double distance    = fireControl.robot.target.distance;

                        // A planned power larger than the remaining energy becomes 0, so the
                        // checks against 0.1 below skip the shot.
                        if (fireControl.fireAmount > energy)
                            fireControl.fireAmount = 0;
                        
                        // With gun heat of 2 or more ticks nothing fires; with 1 tick left nothing
                        // fires yet. At 0 it fires only when the aim heading matches.
                        if (FireControl.ticksUntilFire > 1)
                        {
                            // too hot - don't fire
                        }
                        else if (FireControl.ticksUntilFire == 1)
                        {
                            if (fireControl.fireAmount >= 0.1)
                            {
                            }
                        }
                        else if (MathUtils.approxEquals(fireControl.robot.status.gunHeading, fireControl.aimHeading))
                        {
                            // Fires lastFireAmount, the power the duel gun was aimed with on the
                            // previous tick, once the gun is cold and on the stored heading.
                            if (fireControl.fireAmount >= 0.1)
                            {
                                // fire!
                                fireControl.robot.bullets.fireShadow(fireControl.lastFireAmount);
                            }
                        }
                        else
                        {
                            // A cold gun that is off the aim heading while a shot was planned
                            // counts as a missed opportunity.
                            if (fireControl.fireAmount >= 0.1)
                                BattleStatistics.missedOpportunities++;
                        }

                        // determine firepower based on distance
                        double fireAmount = Math.min(3.0, energy - 0.01001);

                        // Against a weak enemy with no waves in flight, a shot beyond 250 is
                        // capped so that energy stays above the enemy's plus 0.1. For example,
                        // energy 1.0, enemy 0.5 and distance 300 cap the shot at 0.4.
                        if (enemyEnergy < 2.0 && fireControl.robot.waveDetector.noWaves && energy > enemyEnergy + 0.1)
                        {
                            if (distance > 250)
                                fireAmount = Math.min(fireAmount, energy - (enemyEnergy + 0.1));
                        }

                        // newFire is MathUtils.energyFactor applied to the enemy's energy less a
                        // small offset; several branches below use it as an upper bound.
                        double newFire = MathUtils.energyFactor(enemyEnergy - 0.009999999999994);

                        // Long-range shots are capped at 0.5 until duelGun.hits reaches 3, unless
                        // targetMoved is set.
                        if (!fireControl.targetMoved && distance > 300.0 && FireControl.duelGun.hits < 3)
                            fireAmount = Math.min(fireAmount, 0.5);
                        else if (!fireControl.robot.waveDetector.noWaves)
                        {
                            double distanceFire;
                            if (distance < 200)
                                distanceFire = Math.min(3.0, fireAmount);
                            else if (FireControl.duelGun.hits < 5 && FireControl.duelGun.misses > 1 && distance > 400)
                                distanceFire = Math.min(fireAmount, 0.5);
                            else if (distance < 525)
                                distanceFire = Math.min(2.0, fireAmount);
                            else if (distance < 700)
                                distanceFire = Math.min(1.0, fireAmount);
                            else
                                distanceFire = Math.min(0.25, fireAmount);

                            fireAmount = Math.min(newFire, distanceFire);

                            // Beyond 300, low energy tightens the cap further: energy 0.5 gives
                            // 0.1 and energy 1.5 gives 0.25, while energy of 0.2 or below and
                            // energy of 2.0 or above leave the cap as it is.
                            if (distance > 300)
                            {
                                if (energy > 0.2)
                                {
                                    if (energy < 0.8)
                                        fireAmount = Math.min(0.1, fireAmount);
                                    else if (energy < 2.0)
                                        fireAmount = Math.min(0.25, fireAmount);
                                }
                            }
                        }
                        else
                        {
                            if (enemyEnergy < 2.0 && enemyEnergy >= 1.0)
                            {
                                if (energy > 16.0)
                                    fireAmount = 3.0;
                                else
                                    fireAmount = Math.min(fireAmount, newFire);
                            }
                            else if (enemyEnergy < 1.0)
                            {
                                if (energy > 12.0)
                                    fireAmount = 3.0;
                                else
                                    fireAmount = Math.min(fireAmount, newFire);
                            }
                            else if (distance < 200)
                                fireAmount = Math.min(fireAmount, newFire);
                            else
                                fireAmount = Math.min(newFire, Math.min(fireAmount, 1.25));
                        }

                        fireControl.fireAmount = fireAmount;

                        // More than 21 ticks after lastWaveTime, distant shots are cancelled:
                        // beyond 340 against an enemy at 0.8 energy or less, and beyond 600
                        // otherwise.
                        if (fireControl.robot.status.time - fireControl.robot.waveDetector.lastWaveTime > 21)
                        {
                            if (fireControl.robot.target.current.energy <= 0.8)
                            {
                                if (fireControl.robot.target.distance > 340)
                                    fireControl.fireAmount = 0.0;
                            }
                            else if (fireControl.robot.target.distance > 600)
                                fireControl.fireAmount = 0.0;
                        }
                        
                        // The aim uses at least 0.1 even when fireAmount is 0; such a shot is then
                        // not fired, because the fire checks above require 0.1.
                        double firePower = fireControl.fireAmount;
                        
                        if (firePower <= 0)
                            firePower = 0.1;

                        // The duel gun receives the ticks until firing, at least 1.
                        FireControl.duelGun.aim(firePower, Math.max(FireControl.ticksUntilFire, 1));

                        // Stored so that next tick's approxEquals check can compare the gun
                        // heading with this target heading.
                        fireControl.aimHeading = FireControl.duelGun.heading();
                        fireControl.robot.turns.setGunHeading(fireControl.aimHeading);
                    }
                }
                
                // The radar turns last, after the movement and gun choices of this tick.
                this.radar.turn();
            }
            catch (RuntimeException e)
            {
                Statistics.countException();
                Statistics.countRound(getOthers());
                throw(e);
            }
            
            
            // The body, gun and radar turns are issued from the max fields of turns, as the steps
            // above left them.
            turns.robot.setTurnRight(turns.bodyMax);
            turns.robot.setTurnGunRight(turns.gunMax);
            turns.robot.setTurnRadarRight(turns.radarMax);
                
            double moveAmount = this.velocity.getVelocity();

            // When the wanted velocity has the opposite sign to the current one, the robot moves
            // exactly moveAmount at full speed limit. Otherwise it heads an endless distance in
            // the wanted direction and its speed is set through the maximum velocity; for example,
            // current 5 and wanted 3 give setAhead of infinity with max velocity 3.
            if (velocity.current < 0 && moveAmount > 0.0)
            {
                ClampedVelocity.robot.setMaxVelocity(8.0);
                ClampedVelocity.robot.setAhead(moveAmount);
            }
            else if (velocity.current > 0 && moveAmount < 0.0)
            {
                ClampedVelocity.robot.setMaxVelocity(8.0);
                ClampedVelocity.robot.setAhead(moveAmount);
            }
            else if (moveAmount >= 0.0)
            {
                ClampedVelocity.robot.setAhead(Double.POSITIVE_INFINITY);
                ClampedVelocity.robot.setMaxVelocity(moveAmount);
            }
            else if (moveAmount < 0.0)
            {
                ClampedVelocity.robot.setAhead(Double.NEGATIVE_INFINITY);
                ClampedVelocity.robot.setMaxVelocity(-moveAmount);
            }
            
            // onHitRobot sets this flag while Robocode delivers events inside execute, so it stays
            // true for one pass of the loop.
            this.status.hitRobot = false; // turn cleanup
            this.execute();
        } while (true);
    }
    
    /**
     * Scans are handled by EnemyRegistry; a runtime exception is counted and rethrown, as in the
     * main loop.
     */
    public final void onScannedRobot(ScannedRobotEvent e)
    {
        try
        {
            EnemyRegistry.onScannedRobot(e);
        }
        catch (RuntimeException thr)
        {
            Statistics.countException();
            Statistics.countRound(getOthers());
            throw(thr);
        }
    }

    public final void onBulletHit(BulletHitEvent event)
    {
        if (this.waveDetector.hasTarget)
        {
            Bullet bullet = event.getBullet();
            // The enemy's energy estimate loses the bullet damage; this runs only when hasTarget is
            // set.
            this.waveDetector.pendingDelta -= MathUtils.damageFactor(bullet.getPower());
        }

        // The shadow bullet matching this real bullet is found, the tracker is refreshed and the
        // shadow is removed; the same steps run on bullet-hit-bullet and on a miss.
        MathUtils record = this.bullets.findShadow(event.getBullet());
        if (record != null)
        {
            VirtualBulletTracker.refreshRobot();
            this.bullets.shadowBullets.remove(record);
        }
        BattleStatistics.onBulletHit(event);
        EnemyRegistry.onBulletHit(event);

        // The expected energy of the enemy that was hit drops by the bullet damage. Any exception,
        // such as a name missing from byName, is ignored and only skips this update.
        if (this.shotDetector.tracking)
        {
            try
            {
                WaveParams info = ((Enemy) EnemyRegistry.byName.get(event.getName())).expected;
                long time = event.getTime();
                double power = event.getBullet().getPower();
                double enemyEnergy = event.getEnergy();

                info.energy -= MathUtils.damageFactor(power);
                // When the event energy agrees with the estimate, the time of that agreement is
                // stored in info.matchTime.
                if (enemyEnergy == info.energy)
                    info.matchTime = time;
            }
            catch (Exception ex)
            {
            }
        }
    }

    public final void onHitByBullet(HitByBulletEvent event)
    {
        if (this.waveDetector.hasTarget)
        {
            Bullet bullet = event.getBullet();
            // In Robocode a shooter regains three times the bullet power when it hits, so the
            // enemy energy estimate rises by that amount.
            this.waveDetector.pendingDelta += bullet.getPower() * 3.0;
            this.waveDetector.checkBulletHit(bullet);
        }
        BattleStatistics.onHitByBullet(event);
        // Being hit clears firedOnce on the disabled-target gun while it is enabled.
        if (disabledGun.enabled) disabledGun.firedOnce = false;

        // While tracking, each hit is used to learn whether this shooter aims head-on, and to
        // raise its expected energy by three times the power.
        if (this.shotDetector.tracking)
        {
            try
            {
                Enemy shooter = (Enemy) EnemyRegistry.byName.get(event.getName());
                WaveParams info = shooter.expected;
                info.energy += event.getPower() * 3.0;

                EnemyRecord2 shots = shooter.shots;
                long time = event.getTime();
                double heading = event.getBullet().getHeading();
                double power = event.getBullet().getPower();
                shots.shotCount++;

                // find the wave matching this bullet's power and travelled distance
                int size = shots.history.size();
                Wave match = null;
                for (int idx = 0; idx < size; idx++)
                {
                    Wave wave = (Wave) shots.history.get(idx);
                    RobotStatus seen;
                    if (MathUtils.approxEquals(MathUtils.bulletSpeedToPower(wave.speed), power)
                            && (seen = EnemyRecord2.owner.status.history.get(time)) != null
                            && !(Math.abs(wave.speed * (time - wave.time) - MathUtils.distance(wave.origin, seen.position)) > 60.0))
                    {
                        match = wave;
                        break;
                    }
                }

                RobotStatus fired;
                // Our position one tick before the wave time serves as the aim target.
                if (match != null && (fired = EnemyRecord2.owner.status.history.get(match.time - 1L)) != null)
                {
                    Vector2 origin = match.origin;
                    double distance = MathUtils.distance(fired.position, origin);
                    // The angular tolerance is asin of 8 divided by the bullet speed; for example,
                    // speed 16 gives 30 degrees.
                    double tolerance = MathUtils.asinDeg(8.0 / match.speed);

                    int count = EnemyRegistry.enemies.size();
                    // If any other scanned enemy lies inside that tolerance and is not farther
                    // than our distance plus 30, the handler returns without counting this hit.
                    for (int idx = 0; idx < count; idx++)
                    {
                        Enemy other = (Enemy) EnemyRegistry.enemies.get(idx);
                        Vector2 position;
                        // another live robot stood on the bullet's line, nearer than us plus 30,
                        // so the bullet may have been aimed at it
                        if (other.isScanned && other != shots.enemy && (position = other.positionAt(match.time)) != null
                                && !(MathUtils.absAngleDiff(MathUtils.absoluteBearing(match.origin, position), heading) > tolerance)
                                && MathUtils.distance(match.origin, position) - 30.0 < distance)
                            return;
                    }

                    // A bullet heading more than about 40 units wide off the direct line counts as
                    // an aimed miss of head-on. headOn stays true while ceil(matchedHits/15)
                    // exceeds offLineHits.
                    double offset = MathUtils.absAngleDiff(MathUtils.absoluteBearing(origin, fired.position), heading);
                    // The half-width allowed for a head-on shot narrows with distance; for
                    // example, 400 away gives about 5.7 degrees.
                    double width = MathUtils.asinDeg(40.0 / distance);
                    shots.matchedHits++;

                    // For example, with 31 matched hits and 2 off the line, ceil(31/15) is 3,
                    // which exceeds 2, so headOn stays true; with 30 matched hits it becomes
                    // false.
                    if (offset > width)
                    {
                        shots.offLineHits++;
                        if (shots.offLineHits > 1)
                            shots.headOn = Math.ceil(shots.matchedHits / 15.0) > shots.offLineHits;
                        return;
                    }

                    // A hit on the direct line updates headOn only after more than 6 matched hits;
                    // for example, 7 matched and none off the line gives 1 > 0, so headOn is true.
                    if (shots.matchedHits > 6)
                        shots.headOn = Math.ceil(shots.matchedHits / 15.0) > shots.offLineHits;
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * The enemy bullet that was struck goes to the wave detector, our own bullet loses its shadow,
     * and the disabled-target gun's firedOnce is cleared.
     */
    public final void onBulletHitBullet(BulletHitBulletEvent event)
    {
        if (this.waveDetector.hasTarget)
            this.waveDetector.checkBulletHit(event.getHitBullet());

        MathUtils record = this.bullets.findShadow(event.getBullet());
        if (record != null)
        {
            VirtualBulletTracker.refreshRobot();
            this.bullets.shadowBullets.remove(record);
        }
        BattleStatistics.recordBulletHitBullet();
        if (disabledGun.enabled)
            disabledGun.firedOnce = false;
    }

    public final void onBulletMissed(BulletMissedEvent event)
    {
        MathUtils record = this.bullets.findShadow(event.getBullet());
        if (record != null)
        {
            VirtualBulletTracker.refreshRobot();
            this.bullets.shadowBullets.remove(record);
        }
        BattleStatistics.onBulletMissed(event);
    }

    /**
     * Status is refreshed before the flag is set. A Robocode collision deals 0.6 damage, which is
     * taken off the enemy energy estimate.
     */
    public final void onHitRobot(HitRobotEvent e)
    {
        this.status.update();
        this.status.hitRobot = true;

        if (this.waveDetector.hasTarget)
            this.waveDetector.pendingDelta -= 0.6;
    }

    public final void onHitWall(HitWallEvent e)
    {
    } // do nothing

    /**
     * The roundOver guard lets endRound run only once per round, whichever of win or death arrives
     * first.
     */
    public final void onWin(WinEvent e)
    {
        if (this.status.roundOver)
            return; // we've already called this

        this.status.won = true;
        BattleStatistics.recordSurvival();

        endRound();
    }

    public final void onDeath(DeathEvent e)
    {
        if (this.status.roundOver)
            return; // we've already called this

        this.status.dead = true;
        BattleStatistics.recordDeath();

        endRound();
    }

    /**
     * Counts the round, prints the statistics, marks the round as over and stores each enemy's
     * damage for this round in its history ring.
     */
    private void endRound()
    {
        Statistics.countRound(getOthers());
        BattleStatistics.printStatistics();
        this.status.roundOver = true;
        this.status.update();

        for (int idx = 0; idx < EnemyRegistry.enemies.size(); idx++)
        {
            Enemy enemy = (Enemy) EnemyRegistry.enemies.get(idx);
            // The ring keeps the smallest damage of the last rounds.
            enemy.damageHistory.push(enemy.roundDamage);
        }
    }

    /**
     * The statistics are saved first; then each enemy's head-on result is stored as a data file
     * named after the enemy with the ".ho" suffix.
     */
    public final void onBattleEnded(BattleEndedEvent e)
    {
        Statistics.countMatch();
        Statistics.save(this);

        for (int idx = 0; idx < EnemyRegistry.enemies.size(); idx++)
        {
            Enemy enemy = (Enemy) EnemyRegistry.enemies.get(idx);
            EnemyRecord2 shots = enemy.shots;

            // Only opponents with more than 6 matched hits update the data file. The file exists
            // as a marker when headOn is set and is deleted otherwise.
            if (shots.matchedHits <= 6)
                continue;

            try
            {
                if (shots.headOn)
                {
                    // An empty file is written and closed; only whether the file exists carries
                    // the result.
                    new DataOutputStream(
                        new RobocodeFileOutputStream(
                            EnemyRecord2.owner.getDataFile(shots.enemy.name + ".ho")
                        )
                    ).close();
                }
                else
                    EnemyRecord2.owner.getDataFile(shots.enemy.name + ".ho").delete();
            }
            catch (Exception ex)
            {
                // do nothing
            }
        }
    }

    /**
     * The registry drops the dead robot and the simulations are told that a robot died.
     */
    public final void onRobotDeath(RobotDeathEvent e)
    {
        EnemyRegistry.onRobotDeath(e);
        Simulations.robotDied();
    }

    public final void onSkippedTurn(SkippedTurnEvent e)
    {
        Statistics.countSkip();
    }
    
    /**
     * Paints the predicted bullet trails, then the bullet shadow index, and in melee the danger
     * grid targets when the grid exists.
     */
    public final void onPaint(Graphics2D g2D)
    {
        // our trails
        
        if (Trails.items.size() != 0)
        {
            // Only the oldest trail expires each paint, once the time passes its wall-exit time.
            TargetState trail = (TargetState)Trails.items.get(0);

            if (Trails.owner.getTime() > trail.expiryTime)
                Trails.items.remove(0);

            // now is the current time as an int; it is compared with each trail's arrival time to
            // get the age.
            int now = (int)Trails.owner.getTime();

            for (int i = 0; i < Trails.items.size(); i++)
            {
                TargetState t = (TargetState) Trails.items.get(i);
                g2D.setColor(t.color);

                // The moving end of each trail lies deltaTime steps from its origin, and the line
                // to the target is drawn only while arrival is still ahead, that is while age is
                // above 0.
                long deltaTime = Trails.owner.getTime() - t.time;
                int age = (int)(t.arrivalTime - now);

                double x = t.origin.x + deltaTime * t.step.x;
                double y = t.origin.y + deltaTime * t.step.y;

                if (age > 0)
                    g2D.drawLine((int)x, (int)y, (int)t.target.x, (int)t.target.y);

                int[] alphas = {160,144,96,85,80,70,68,66,53};

                // Both pending and arrived trails pick a transparency from the table by the
                // absolute age, clamped to its last index; for example, age -3 uses index 3 and
                // age 20 uses index 8.
                if (age < 0)
                    age = -age;

                if (age >= alphas.length)
                    age = alphas.length - 1;

                // render the square in the target location
                Color c = t.color;
                g2D.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alphas[age]));
                // A 20 by 20 square is drawn centred on the target point.
                g2D.fillRect((int)t.target.x - 10, (int)t.target.y - 10, 20, 20);
            }
        }

        this.bulletIndex.paint(g2D);
        if (meleeMovement.grid != null && meleeMovement.robot.status.enemyCount > 1)
            meleeMovement.grid.drawTargets(g2D);
    }
}
