/*
 * Pins down each rule with hand-checked numbers: bearings clockwise from north, bullet power
 * conversions, velocity steps, the path table chains, the k-d tree split, the sliding minimum, a
 * replay walk, and the turn and velocity clamps. No test here runs a battle; each builds the
 * objects it needs directly.
 */
package positive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The rules the jobs rest on: headings and bullet physics, the path table, the situation tree,
 * the sliding window, the replay walk and the turn and velocity limits.
 */
public class RulesTest {
    @Test
    public void anglesFollowRobocodeHeadings() {
        Vector2 o = new Vector2(100, 100);
        // Straight up (+y) is bearing 0 and +x is 90, so bearings run clockwise from north.
        assertEquals(0.0, MathUtils.absoluteBearing(o, new Vector2(100, 200)), 1e-9);
        assertEquals(90.0, MathUtils.absoluteBearing(o, new Vector2(200, 100)), 1e-9);
        // angleDiff gives the signed shortest turn, so going from 10 to 350 is -20, not +340.
        assertEquals(-20.0, MathUtils.angleDiff(10, 350), 1e-9);
        // The two Mod forms measure the two ways round for the same pair: 340 one way and 20 the
        // other.
        assertEquals(340.0, MathUtils.angleBetweenMod(10, 30), 1e-9);
        assertEquals(20.0, MathUtils.angleBetweenModReverse(10, 30), 1e-9);
        Vector2 p = MathUtils.project(o, 50, 135);
        assertEquals(50.0, MathUtils.distance(o, p), 1e-9);
        assertEquals(135.0, MathUtils.absoluteBearing(o, p), 1e-9);
    }

    @Test
    public void bulletPowerDamageAndVelocity() {
        // Damage is 4 per power plus 2 per power above 1, so 3 gives 12+4=16 and 0.5 gives 2.
        assertEquals(16.0, MathUtils.damageFactor(3), 1e-9);
        assertEquals(2.0, MathUtils.damageFactor(0.5), 1e-9);
        // Each conversion must undo its partner at every power step from 0.1 to 3.0.
        for (double power = 0.1; power <= 3.0; power += 0.1) {
            assertEquals(power, MathUtils.energyFactor(MathUtils.damageFactor(power)), 1e-9);
            assertEquals(power, MathUtils.bulletSpeedToPower(MathUtils.powerToBulletSpeed(power)), 1e-9);
        }
        // Accelerating adds 1 per tick and braking removes 2: 3 toward 8 gives 4, 3 toward -8
        // gives 1, 0 toward -8 gives -1, and -8 toward 8 gives -6.
        assertEquals(4.0, MathUtils.nextVelocity(3, 8), 0);
        assertEquals(1.0, MathUtils.nextVelocity(3, -8), 0);
        assertEquals(-1.0, MathUtils.nextVelocity(0, -8), 0);
        assertEquals(-6.0, MathUtils.nextVelocity(-8, 8), 0);
    }

    @Test
    public void pathTableStepsAreReachableAndEndInALoop() {
        SegmentTable.init();
        // For every start velocity from -8 to 8, each entry's chain is walked 40 steps; each step
        // may change speed by at most 2, must stay within 8, and may turn at most 10 degrees.
        for (int bin = -8; bin <= 8; bin++) {
            ArrayList entries = SegmentTable.binsFor(bin);
            assertTrue(!entries.isEmpty());
            for (Object o : entries) {
                ScanInfo step = (ScanInfo) o;
                double v = bin;
                // The 40 steps only complete if next() never yields null, and that is how the test
                // shows each chain ends in a loop.
                for (int i = 0; i < 40; i++) {
                    assertTrue(v + " to " + step.velocity, Math.abs(step.velocity - v) <= 2 && Math.abs(step.velocity) <= 8);
                    assertTrue(Math.abs(step.turnRate) <= 10);
                    v = step.velocity;
                    step = step.next();
                }
            }
        }
    }

    @Test
    public void treeSplitsAndKeepsBoundsAndValues() {
        KdNode root = new KdNode(4);
        WaveNode[] nodes = new WaveNode[20];
        for (int i = 0; i < 20; i++) {
            nodes[i] = new WaveNode(new Vector2(i, 0), 0);
            double[] point = {i, i % 3};
            root.add(point, nodes[i]);
            // Each point must map to its own node right after it is inserted.
            assertTrue(root.values.get(point) == nodes[i]);
        }
        assertEquals(20, root.size);
        // After 20 adds the root has split: its points list is gone and its two children hold
        // every entry between them.
        assertEquals(null, root.points);
        assertEquals(root.left.size + root.right.size, root.size);
        assertEquals(19.0, root.maxBounds[0], 0);
        assertEquals(0.0, root.minBounds[0], 0);
        // Every point on the left lies at or below splitValue and every point on the right lies
        // above it.
        assertTrue(root.left.maxBounds[root.splitDimension] <= root.splitValue);
        assertTrue(root.right.minBounds[root.splitDimension] > root.splitValue);
    }

    @Test
    public void windowKeepsTheSmallestOfItsLastValues() {
        // The window keeps the last 3 values: after 5, 2, 7, 9 and 8 it holds 7, 9 and 8, so 2 has
        // dropped out and the minimum is 7.
        WallSmoother2 window = new WallSmoother2(3);
        window.push(5);
        assertEquals(5.0, window.minimum(), 0);
        window.push(2);
        window.push(7);
        assertEquals(2.0, window.minimum(), 0);
        window.push(9);
        window.push(8);
        assertEquals(7.0, window.minimum(), 0);
    }

    @Test
    public void replayWalkPastAShortChainEndsAtItsLastPoint() {
        // Recorded heading 0 from (100, 100); replayed from (400, 300) heading 90.
        WaveNode root = new WaveNode(new Vector2(100, 100), 0);
        WaveNode node = root;
        for (int i = 1; i <= 3; i++) {
            node = node.next = new WaveNode(new Vector2(100, 100 + 10 * i), 0);
        }
        // The chain climbs 10 per step northward, 30 in all. Replayed at heading 90 it runs east,
        // so walking past its end stops 30 east of the start, at (430, 300).
        InterceptFinder finder = new InterceptFinder(new Vector2(400, 300), 90, 100, null);
        Vector2 point = finder.predictIntercept(root, new Vector2(400, 300), 11, 151);
        assertEquals(430.0, point.x, 1e-9);
        assertEquals(300.0, point.y, 1e-9);
    }

    @Test
    public void turnAndVelocityLimits() {
        AngleBounds bounds = new AngleBounds(null);
        bounds.bodyMax = 10;
        bounds.bodyMin = -10;
        bounds.gunMax = 30;
        bounds.gunMin = -30;
        bounds.radarMax = 75;
        bounds.radarMin = -75;
        // The expected results: the body stays limited to 10, gunMax stays 30, and gunMin and
        // radarMin both rise by 20, to -10 and -55.
        bounds.setBodyTurn(25);
        assertEquals(10.0, bounds.bodyMax, 0);
        assertEquals(30.0, bounds.gunMax, 0);
        assertEquals(-10.0, bounds.gunMin, 0);
        assertEquals(-55.0, bounds.radarMin, 0);

        ClampedVelocity velocity = new ClampedVelocity(null);
        velocity.max = 6;
        velocity.min = 3;
        // A request of 8, above max 6, is clamped to 6.
        velocity.setVelocity(8);
        assertEquals(6.0, velocity.getVelocity(), 0);
        // Once getVelocity() has been read, a further set must throw a RuntimeException that
        // carries a message.
        try {
            velocity.setVelocity(0);
            fail("a velocity set after it was read");
        } catch (RuntimeException expected) {
            assertNotNull(expected.getMessage());
        }
    }
}
