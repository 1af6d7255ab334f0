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

/**
 * Robocode robot whose per-turn loop chooses movement, radar, gun and firepower, using helper
 * objects built in the constructor.
 */
public final class Portia extends AdvancedRobot
{
    public final be     battle = new be(this);
    public r     radar = new r(this);
    public aw        velocity = new aw(this);
    public ah            gun = new ah(this);
    public q      energy;
    public u     bullets;
    private ak         surfer;
    public z      targeting;
    private bo     wallSmoothing;
    private br          dodger;
    private ad         ramming;
    private az         stopper;
    public at          enemy;
    public ax        tracker;
    public FireControl fireControl;
    public d         movement;
    public bf        scanner;
    public v            paint;
    public x           events;
    
    private boolean dodging;
    private static boolean firstRun = true;
    
    public Portia()
    {
        // The instance is created for its side effect only, so it is built before the other
        // helpers.
        new bi(this); // bi keeps a static reference to this robot
        energy        = new  q(this);
        bullets       = new  u(this);
        surfer        = new ak(this);
        targeting     = new  z(this);
        wallSmoothing = new bo(this);
        dodger        = new br(this);
        ramming       = new ad(this);
        stopper       = new az(this);
        enemy         = new at(this);
        tracker       = new ax(this);
        fireControl   = new FireControl(this);
        new f(this);
        movement      = new  d(this);
        scanner       = new bf(this);
        paint         = new  v(this);
        events        = new  x(this);
        dodging       = false;
    }
    
    public final void run()
    {
        ////////////// get an early start //////////////
        setColors(new Color(0x33,0x66,0x66), new Color(0x00,0x33,0x00),
                  new Color(0xCC,0xFF,0xCC), Color.WHITE, Color.LIGHT_GRAY);
        bt.a(this);
        av.a(this);
        am.a();
        w.a();
        h.a(this);
        t.e = this;
        
        ////////////// begin initialization ////////////////
        this.battle.o = new HashMap<>();
        this.battle.j = false;
        this.battle.n = this.battle.a.getRoundNum();
        this.battle.a();
        this.gun.a.setAdjustGunForRobotTurn(true);
        this.gun.a.setAdjustRadarForGunTurn(true);
        this.energy.e_2 = 0;
        this.energy.c = 0;
        this.energy.d = new ag(0,0);
        this.energy.g = 3.0 + bt.j;
        
        // wall smoothing class
        bo wallSmoothing = this.wallSmoothing;
        // Wall smoothing setup and per-turn update run only when bt.n is greater than 1.
        if (bt.n > 1)
            wallSmoothing.b.a(wallSmoothing.a);
        
        this.targeting.b = (e.a(z.a.a.f, e.c(z.a.a.b, bt.k)) > 0);
        
        // fire control statistics
        FireControl fireControl = this.fireControl;
        // Statistics are kept only while bt.n is 1; otherwise they are dropped so the checks on
        // null below rebuild them later.
        if (bt.n == 1)
        {
            if (fireControl.stats == null)
                fireControl.stats = new bb();
            
            fireControl.stats.a(fireControl.robot);
        }
        else
            fireControl.stats = null;
        
        m.a(this);
        Trails.items = new ArrayList();
        Trails.owner = this;
        new ArrayList();
        new ArrayList();
        Lists.init();
        bh.a(this);
        
        // firstRun is static, so this block runs once per robot class load, not once per round.
        if (firstRun)
        {
            firstRun = false;
            ai.a(this);
            out.println(ai.d());
        }
        
        ////////////// main loop //////////////
        do
        {
            this.battle.a();
            
            // Leave the loop after death, or after a win when energy.f is set, and stop all
            // turning and motion first.
            if (this.battle.m || (this.battle.k && this.energy.f))
            {
                // round is over: stop everything
                this.setTurnRight(0);
                this.setTurnGunRight(0);
                this.setTurnRadarRight(0);
                this.setStop(true);
                break;
            }
                
            r radarDir = this.radar;
            if (radarDir.c)
                radarDir.a();
            else
                radarDir.b();
            
            // calculate velocity ranges
            aw velocity = this.velocity;
            // Reachable velocity range for the next tick, with acceleration 1 and deceleration 2,
            // capped at 8. For example, at velocity 5 the range is 3 to 6; at velocity 0 it is -1
            // to 1.
            velocity.b = aw.a.getVelocity();
            velocity.e = false;
            if (velocity.b > 0)
            {
                velocity.c = velocity.b+1;
                if (velocity.c > 8)
                    velocity.c = 8;

                velocity.d = velocity.b-2;
                if (velocity.d < -1)
                    velocity.d = -1;
            }
            else
            {
                velocity.d = velocity.b-1;
                if (velocity.d < -8)
                    velocity.d = -8;

                velocity.c = velocity.b+2;
                if (velocity.c > 1)
                    velocity.c = 1;
            }
            
            ah gun = this.gun;
                
            // Gun and radar turns are laid out as offsets from the body turn: gun 20 degrees past
            // it, radar 45 past the gun, and each negated as the opposite extreme.
            gun.b = e.m(gun.a.getVelocity());
            gun.d = gun.b + 20.0;
            gun.f = gun.d + 45.0;
            gun.c = -gun.b;
            gun.e_2 = -gun.d;
            gun.g = -gun.f;
            
            // Ticks until the gun can fire. For example, gun heat 0.3 with a cooling rate of 0.1
            // gives 3.
            bi.b = (long) Math.ceil(bi.a.getGunHeat() / bt.j);
            
            this.bullets.a();

            try
            {
                Portia dis = this;
                
                h.a();
                bh.a();
                dis.enemy.a();
                dis.paint.a();
                
                dis.targeting.a();
                wallSmoothing = dis.wallSmoothing;
                if (bt.n > 1)
                    wallSmoothing.b.a();
                
                dis.scanner.a();
                dis.energy.a();
                
                // default firepower & statistics
                fireControl = dis.fireControl;
                // Statistics are created lazily here as well, because they may have been set to
                // null in setup.
                if (fireControl.robot.battle.i == 1)
                {
                    if (fireControl.stats == null)
                    {
                        fireControl.stats = new bb();
                        fireControl.stats.a(fireControl.robot);
                    }

                    fireControl.stats.a();

                    if (fireControl.robot.enemy.f && !fireControl.reversed)
                        fireControl.reversed = (Math.abs(fireControl.robot.enemy.c.d) > 0.5);
                }
                fireControl.last = fireControl.fireAmount;
                
                if (dis.battle.i == 1)
                {
                    if (dis.enemy.a)
                    {
                        boolean dodging;
            
                        // Dodging mode is chosen only in one-on-one with a scanned enemy. Low own
                        // energy and a weak enemy follow energy.f, and once dodging it stays on
                        // while the enemy is below 0.6.
                        if (dis.battle.c <= 0.1 && dis.enemy.c.e <= 0.6)
                            dodging = dis.energy.f;
                        else if (dis.energy.f && dis.enemy.c.e < 0.03)
                            dodging = true;
                        else if (dis.dodging && dis.enemy.c.e < 0.6)
                            dodging = true;
                        else
                            dodging = false;
                        
                        dis.dodging = dodging;
                    }
                }
                
                // Movement is wall smoothing with several opponents; in one-on-one it is the
                // default mover or the surfer, depending on dodging.
                if (dis.battle.i > 1)
                    dis.wallSmoothing.a();
                else if (!dis.dodging)
                    dis.movement.a();
                else
                    dis.surfer.a();

                if (dis.battle.i > 1)
                {
                    if (dis.ramming.a())
                        dis.ramming.b();
                    else
                        dis.stopper.a();
                }
                else if (dis.battle.l)
                    dis.gun.b(0.0);
                else if (dis.enemy.j)
                {
                    dis.dodger.a();
                }
                else
                {
                    fireControl = dis.fireControl;
                    
                    //-------------- compute optimal firepower --------------------------------
                    if (fireControl.robot.enemy.f)
                    {
                        double energy      = fireControl.robot.battle.c;
                        double enemyEnergy = fireControl.robot.enemy.c.e;
                        double distance    = fireControl.robot.enemy.g;

                        // A stored power above the current energy is reset to 0 so it is never
                        // fired.
                        if (fireControl.fireAmount > energy)
                            fireControl.fireAmount = 0;
                        
                        // With gun heat of 2 or more ticks nothing fires; with 1 tick left nothing
                        // fires yet. At 0 it fires only when the aim point matches.
                        if (bi.b > 1)
                        {
                            // too hot - don't fire
                        }
                        else if (bi.b == 1)
                        {
                            if (fireControl.fireAmount >= 0.1)
                            {
                            }
                        }
                        else if (e.f(fireControl.robot.battle.e_2, fireControl.aimPoint))
                        {
                            if (fireControl.fireAmount >= 0.1)
                            {
                                // fire!
                                fireControl.robot.bullets.a(fireControl.last);
                            }
                        }
                        else
                        {
                            if (fireControl.fireAmount >= 0.1)
                                av.a++;
                        }

                        // determine firepower based on distance
                        double fireAmount = Math.min(3.0, energy - 0.01001);

                        // When ahead on energy against a weak enemy far away, do not spend below
                        // the enemy's energy plus 0.1.
                        if (enemyEnergy < 2.0 && fireControl.robot.energy.f && energy > enemyEnergy + 0.1)
                        {
                            if (distance > 250)
                                fireAmount = Math.min(fireAmount, energy - (enemyEnergy + 0.1));
                        }

                        // newFire is the power needed to finish the enemy, slightly under its
                        // energy.
                        double newFire = e.h(enemyEnergy - 0.009999999999994);

                        // Long-range shots are capped at 0.5 until stats.a reaches 3, unless
                        // reversed is set.
                        if (!fireControl.reversed && distance > 300.0 && FireControl.stats.a < 3)
                            fireAmount = Math.min(fireAmount, 0.5);
                        else if (!fireControl.robot.energy.f)
                        {
                            double distanceFire;
                            if (distance < 200)
                                distanceFire = Math.min(3.0, fireAmount);
                            else if (FireControl.stats.a < 5 && FireControl.stats.b > 1 && distance > 400)
                                distanceFire = Math.min(fireAmount, 0.5);
                            else if (distance < 525)
                                distanceFire = Math.min(2.0, fireAmount);
                            else if (distance < 700)
                                distanceFire = Math.min(1.0, fireAmount);
                            else
                                distanceFire = Math.min(0.25, fireAmount);

                            fireAmount = Math.min(newFire, distanceFire);

                            // Beyond 300 at low energy, power is squeezed down to 0.1 or 0.25 to
                            // save energy.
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
                            if (enemyEnergy < 2.0)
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

                        // After more than 21 ticks by this measure, far shots are withheld. The
                        // distance limit is 340 against a near-dead enemy and 600 otherwise.
                        if (fireControl.robot.battle.h - fireControl.robot.energy.i > 21)
                        {
                            if (fireControl.robot.enemy.c.e <= 0.8)
                            {
                                if (fireControl.robot.enemy.g > 340)
                                    fireControl.fireAmount = 0.0;
                            }
                            else if (fireControl.robot.enemy.g > 600)
                                fireControl.fireAmount = 0.0;
                        }
                        
                        double firePower = fireControl.fireAmount;
                        
                        // Aiming always uses at least 0.1 power, even when no shot is planned.
                        if (firePower <= 0)
                            firePower = 0.1;

                        // Statistics receive the ticks until firing, at least 1.
                        FireControl.stats.a(firePower, (long) Math.max(bi.b, 1));

                        fireControl.aimPoint = FireControl.stats.b();
                        fireControl.robot.gun.d(fireControl.aimPoint);
                    }
                }
                
                dis.targeting.b();
            }
            catch (RuntimeException e)
            {
                // On failure, state is reported and the exception is thrown again so it is not
                // hidden.
                ai.c();
                ai.a(getOthers());
                throw(e);
            }
            
            gun = this.gun;
            
            gun.a.setTurnRight(gun.b);
            gun.a.setTurnGunRight(gun.d);
            gun.a.setTurnRadarRight(gun.f);
                
            double moveAmount = this.velocity.a();

            velocity = this.velocity;
            // When the wanted direction is opposite the current motion, move by the given distance
            // at full speed. Otherwise drive forever and use the amount as the speed cap, negated
            // when moving backwards.
            if (velocity.b < 0 && moveAmount > 0.0)
            {
                aw.a.setMaxVelocity(8.0);
                aw.a.setAhead(moveAmount);
            }
            else if (velocity.b > 0 && moveAmount < 0.0)
            {
                aw.a.setMaxVelocity(8.0);
                aw.a.setAhead(moveAmount);
            }
            else if (moveAmount >= 0.0)
            {
                aw.a.setAhead(Double.POSITIVE_INFINITY);
                aw.a.setMaxVelocity(moveAmount);
            }
            else if (moveAmount < 0.0)
            {
                aw.a.setAhead(Double.NEGATIVE_INFINITY);
                aw.a.setMaxVelocity(-moveAmount);
            }
            
            // Reset each turn before execute ends the turn.
            this.battle.j = false; // turn cleanup
            this.execute();
        } while (true);
    }
    
    public final void onScannedRobot(ScannedRobotEvent e)
    {
        try
        {
            bh.a(e);
        }
        catch (RuntimeException thr)
        {
            ai.c();
            ai.a(getOthers());
            throw(thr);
        }
    }

    public final void onBulletHit(BulletHitEvent event)
    {
        if (this.energy.a)
        {
            Bullet bullet = event.getBullet();
            // The enemy's energy estimate loses the bullet damage; this runs only when energy.a is
            // set.
            this.energy.e_2 -= e.g(bullet.getPower());
        }

        // Finished bullets leave the tracked list whenever they hit, miss or collide.
        e record = this.bullets.a(event.getBullet());
        if (record != null)
        {
            u.b();
            this.bullets.a.remove(record);
        }
        av.a(event);
        bh.a(event);

        if (this.scanner.b)
        {
            try
            {
                bx info = ((i) bh.b.get(event.getName())).l;
                long time = event.getTime();
                double power = event.getBullet().getPower();
                double enemyEnergy = event.getEnergy();

                info.c -= e.g(power);
                // When the event energy agrees with the estimate, the time of that agreement is
                // stored in info.d.
                if (enemyEnergy == info.c)
                    info.d = time;
            }
            catch (Exception ex)
            {
            }
        }
    }

    public final void onHitByBullet(HitByBulletEvent event)
    {
        if (this.energy.a)
        {
            Bullet bullet = event.getBullet();
            // A bullet hit gives the shooter back 3 times the power, and the estimate is raised by
            // that amount.
            this.energy.e_2 += bullet.getPower() * 3.0;
            this.energy.a(bullet);
        }
        av.a(event);
        if (q.a) q.b = false;

        if (this.scanner.b)
        {
            try
            {
                i shooter = (i) bh.b.get(event.getName());
                bx info = shooter.l;
                info.c += event.getPower() * 3.0;

                t waves = shooter.w_2;
                long time = event.getTime();
                double heading = event.getBullet().getHeading();
                double power = event.getBullet().getPower();
                waves.g++;

                // find the wave matching this bullet's power and travelled distance
                int size = waves.d.size();
                Wave match = null;
                for (int idx = 0; idx < size; idx++)
                {
                    Wave wave = (Wave) waves.d.get(idx);
                    c seen;
                    if (e.f(e.i(wave.speed), power)
                            && (seen = (c) t.e.battle.o.get(new Long(time))) != null
                            && !(Math.abs(wave.speed * (time - wave.time) - e.a(wave.origin, seen.b)) > 60.0))
                    {
                        match = wave;
                        break;
                    }
                }

                c fired;
                // The enemy position one tick before the wave time serves as the aim target.
                if (match != null && (fired = (c) t.e.battle.o.get(new Long(match.time - 1L))) != null)
                {
                    ag origin = match.origin;
                    double distance = e.a(fired.b, origin);
                    double tolerance = e.c(8.0 / match.speed);

                    int count = bh.a.size();
                    for (int idx = 0; idx < count; idx++)
                    {
                        i other = (i) bh.a.get(idx);
                        ag position;
                        // another robot could have fired this bullet
                        if (other.d && other != waves.a && (position = other.a(match.time)) != null
                                && !(e.b(e.c(match.origin, position), heading) > tolerance)
                                && e.a(match.origin, position) - 30.0 < distance)
                            return;
                    }

                    // A bullet heading more than about 40 units wide off the direct line counts as
                    // an aimed miss of head-on. waves.f stays true while ceil(c/15) exceeds the
                    // number of misses.
                    double offset = e.b(e.c(origin, fired.b), heading);
                    double width = e.c(40.0 / distance);
                    waves.c++;

                    if (offset > width)
                    {
                        waves.b++;
                        if (waves.b > 1)
                            waves.f = Math.ceil(waves.c / 15.0) > waves.b;
                        return;
                    }

                    if (waves.c > 6)
                        waves.f = Math.ceil(waves.c / 15.0) > waves.b;
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    public final void onBulletHitBullet(BulletHitBulletEvent event)
    {
        if (this.energy.a)
            this.energy.a(event.getHitBullet());

        e record = this.bullets.a(event.getBullet());
        if (record != null)
        {
            u.b();
            this.bullets.a.remove(record);
        }
        av.b();
        if (q.a)
            q.b = false;
    }

    public final void onBulletMissed(BulletMissedEvent event)
    {
        e record = this.bullets.a(event.getBullet());
        if (record != null)
        {
            u.b();
            this.bullets.a.remove(record);
        }
        av.a(event);
    }

    public final void onHitRobot(HitRobotEvent e)
    {
        // Ramming damage is 0.6 to each robot, so the estimate is lowered.
        this.battle.a();

        if (this.energy.a)
            this.energy.e_2 -= 0.6;
    }

    public final void onHitWall(HitWallEvent e)
    {
    } // do nothing

    public final void onWin(WinEvent e)
    {
        // Round-end handling runs only once.
        if (this.battle.l)
            return; // we've already called this

        this.battle.k = true;
        av.c();

        a();
    }

    public final void onDeath(DeathEvent e)
    {
        if (this.battle.l)
            return; // we've already called this

        this.battle.m = true;
        av.d();

        a();
    }

    private void a()
    {
        ai.a(getOthers());
        av.a();
        this.battle.l = true;
        this.battle.b();

        for (int idx = 0; idx < bh.a.size(); idx++)
        {
            i enemy = (i) bh.a.get(idx);
            ap history = enemy.q;
            double index = enemy.o;

            // At the first round end the ring is filled with the current value. history.b is its
            // size before that, and then becomes the write index.
            if (history.a == null)
            {
                history.a = new double[history.b];
                
                for (int b = 0; b < history.b; b++)
                    history.a[b] = index;

                history.b = 0;
            }
            else
            {
                int b = history.b;
                history.a[history.b] = index;
                history.b++;

                if (history.b >= history.a.length)
                    history.b = 0;

                // walk backwards around the ring, lowering larger values
                while (true)
                {
                    if (--b < 0)
                        b = history.a.length - 1;

                    if (history.a[b] > index)
                        history.a[b] = index;
                    else
                        break;
                }
            }
        }
    }

    public final void onBattleEnded(BattleEndedEvent e)
    {
        ai.a();
        ai.b(this);

        for (int idx = 0; idx < bh.a.size(); idx++)
        {
            i enemy = (i) bh.a.get(idx);
            t wm = enemy.w_2;

            // Only opponents with more than 6 counted shots update the data file. The file exists
            // as a marker when f is set and is deleted otherwise.
            if (wm.c <= 6)
                continue;

            try
            {
                if (wm.f)
                {
                    new DataOutputStream(
                        new RobocodeFileOutputStream(
                            t.e.getDataFile(wm.a.a + ".ho")
                        )
                    ).close();
                }
                else
                    t.e.getDataFile(wm.a.a + ".ho").delete();
            }
            catch (Exception ex)
            {
                // do nothing
            }
        }
    }

    public final void onRobotDeath(RobotDeathEvent e)
    {
        bh.a(e);
        m.b();
    }

    public final void onSkippedTurn(SkippedTurnEvent e)
    {
        ai.b();
    }
    
    public final void onPaint(Graphics2D g2D)
    {
        // our trails
        
        if (Trails.items.size() != 0)
        {
            // Only the oldest trail expires each paint, once the time passes its wall-exit time e.
            ao trail = (ao)Trails.items.get(0);

            if (Trails.owner.getTime() > trail.e)
                Trails.items.remove(0);

            int now = (int)Trails.owner.getTime();

            for (int i = 0; i < Trails.items.size(); i++)
            {
                ao t = (ao) Trails.items.get(i);
                g2D.setColor(t.h);

                long deltaTime = Trails.owner.getTime() - t.d;
                long finalAge = t.f;
                // Tick distance between now and the predicted arrival. The line is drawn only
                // before arrival; the square fades with that distance, clamped to the alpha table.
                int age = (int)(finalAge - now);

                double a = t.a.a + deltaTime * t.c.a;
                double b = t.a.b + deltaTime * t.c.b;

                if (age > 0)
                    g2D.drawLine((int)a, (int)b, (int)t.b.a, (int)t.b.b);

                int[] aTrailTable = {160,144,96,85,80,70,68,66,53};

                if (age < 0)
                    age = -age;

                if (age >= aTrailTable.length)
                    age = aTrailTable.length - 1;

                // render the square in the target location
                Color c = t.h;
                g2D.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), aTrailTable[age]));
                g2D.fillRect((int)t.b.a - 10, (int)t.b.b - 10, 20, 20);
            }
        }

        this.paint.a(g2D);
        bo wallSmoothing = this.wallSmoothing;
        if (wallSmoothing.b != null && wallSmoothing.a.battle.i > 1)
            wallSmoothing.b.a(g2D);
    }
}
