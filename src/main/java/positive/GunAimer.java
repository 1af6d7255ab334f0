/*
 * Aims the gun each tick by predicting where the tracked enemies may be and turning toward the
 * direction most predictions agree on. For each recent enemy it finds the 12 most similar past
 * situations in that enemy's k-d tree and predicts an intercept for each one. Each intercept is
 * scored higher when it is nearer. The chosen point is the one whose escape-angle window collects
 * the largest total score across all enemies. The power and angle picked on one call are used on a
 * later call, which fires only once the gun has turned to that angle and is ready.
 */
package positive;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Lines up the gun on the point where most predicted positions gather.
 */
public final class GunAimer {
    /**
     * Enemy and state pairs searched this tick; kept unchanged while the gun is within 3 ticks of
     * firing.
     */
    private ArrayList<EnemyStatePair> candidates = new ArrayList<>();

    /**
     * Angle at which we last wanted to fire.
     */
    private double lastTargetAngle = Double.NaN;

    /**
     * Bullet power planned by the last aim call and fired on the next call once the gun is ready.
     */
    private double plannedPower;
    /**
     * Point fired at; used only to draw the trail when a shot goes out.
     */
    private Vector2 aimPoint;
    /**
     * Enemy of the last solution; once it is no longer recent, the candidate list is rebuilt.
     */
    private Enemy aimTarget;

    private Portia robot;

    public GunAimer(Portia robot) {
        this.robot = robot;
    }

    /**
     * True when at least one enemy that has not fired since the current tick is
     * tracked and every such enemy has a model with enough samples.
     */
    public final boolean allTargetsLocked() {
        boolean result = false;

        for (Enemy e : (ArrayList<Enemy>) EnemyRegistry.enemies) {
            if (e.isRecent && e.lastFireTime < robot.status.time) {
                if (e.situations.lastState == null) {
                    return false;
                }

                int samples = e.situations.history.size;
                // At time 0 the bar is higher: 40 samples instead of 12.
                if (samples < 12 || (samples < 40 && robot.status.time == 0)) {
                    return false;
                }

                result = true;
            }
        }

        return result;
    }

    public final void aim() {
        // Before the recent-time threshold, nothing is aimed or fired.
        if (robot.status.time < Battlefield.recentTimeThreshold) {
            return;
        }

        final long gunDelta = FireControl.ticksUntilFire;

        // Fires the power planned on an earlier call once the gun is ready, provided that power is
        // above 0.1 and below current energy.
        if (gunDelta == 0 && plannedPower > 0.1 && plannedPower < robot.status.energy) {
            // The shot goes out only if the gun has reached the angle set last call; otherwise the
            // chance is counted as missed.
            if (MathUtils.approxEquals(lastTargetAngle, robot.status.gunHeading)) {
                if (robot.bullets.fireShadow(plannedPower) != null && aimPoint != null) {
                    Trails.add(robot.status.position, aimPoint, plannedPower, Color.GREEN);
                }
            } else {
                BattleStatistics.missedOpportunities++;
            }
        }

        // Predictions start from the next position, from where the bullet will be fired.
        Vector2 source = robot.status.nextPosition();

        // Rebuild when empty, when the gun is more than 3 ticks from ready, or when the last
        // target is no longer recent; near firing, the list stays as it is.
        if (candidates.size() == 0 || gunDelta > 3 || (aimTarget != null && !aimTarget.isRecent)) {
            candidates.clear();
            for (Enemy e : (ArrayList<Enemy>) EnemyRegistry.enemies) {
                if (e.isRecent) {
                    candidates.add(new EnemyStatePair(e, e.situations.lastState));
                }
            }
        }

        // Capped at 3 and kept 0.11 below energy, so a full shot cannot use all the energy.
        double power = MathUtils.minValue(robot.status.energy - 0.11, 3);

        // Early on (fewer than 7 deaths) and under 133 energy, power is held to 2 unless the last
        // target is nearer than 140.
        if (robot.status.deaths < 7 && robot.status.energy < 133 && (aimTarget == null || !(aimTarget.distance < 140))) {
            power = MathUtils.minValue(power, 2.0);
        }

        final double bulletSpeed = MathUtils.powerToBulletSpeed(power);

        // The earliest firing tick is at least one tick ahead, even when the gun is ready now.
        long time = robot.status.time + MathUtils.atLeastOne(gunDelta);

        int count = candidates.size();
        // Twelve slots per candidate, one per neighbour. A slot left unfilled keeps score 0 and
        // bearing 0, so it is skipped later and adds nothing to any sum.
        double[][] absoluteBearings = new double[count][12];
        Vector2[][] points = new Vector2[count][12];
        double[][] scores = new double[count][12];
        double[][] distances = new double[count][12];
        WaveNode[][] segments = new WaveNode[count][12];

        for (int i = 0; i < count; i++) {
            EnemyStatePair pair = candidates.get(i);
            KdNode root = pair.enemy.situations.history;
            double[] query = pair.state.features;
            KdNode node = root;
            // Node status holds the traversal state and is kept between searches; the root is
            // reset here and each child is reset as it is entered.
            root.status = VisitState.NONE;
            // Squared distance of the farthest kept point, or infinity until the heap is full, so
            // no branch is pruned before then.
            double worst = Double.POSITIVE_INFINITY;
            NeighborHeap heap = new NeighborHeap();

            // walk the tree without recursion, keeping the nearest points in a bounded max-heap
            do {
                if (node.status == VisitState.ALLVISITED) {
                    node = node.parent;
                } else {
                    if (node.status == VisitState.NONE && node.points != null) {
                        for (int p = 0; p < node.size; p++) {
                            double[] point = node.points[p];
                            double dist = 0.0;
                            for (int k = 0; k < point.length; k++) {
                                // Squared distance with each dimension scaled by the tree's weight
                                // for that dimension.
                                double diff = (point[k] - query[k]) * root.weights[k];
                                dist += diff * diff;
                            }

                            // A point is admitted while the heap has room or when it is nearer
                            // than the current farthest point, which sits at index 0.
                            if (heap.size != heap.capacity || !(dist >= heap.keys[0])) {
                                // The heap briefly holds capacity + 1 items before the farthest
                                // one is dropped, so its arrays must have room for that.
                                heap.items[heap.size] = point;
                                heap.keys[heap.size] = dist;
                                heap.size++;

                                // Sift up so that the largest key stays at the root (max-heap on
                                // distance).
                                int child = heap.size - 1;
                                int parent = (child - 1) / 2;
                                for (; child != 0 && heap.keys[child] > heap.keys[parent]; child = parent, parent = (parent - 1) / 2) {
                                    Object item = heap.items[parent];
                                    double key = heap.keys[parent];
                                    heap.items[parent] = heap.items[child];
                                    heap.keys[parent] = heap.keys[child];
                                    heap.items[child] = item;
                                    heap.keys[child] = key;
                                }

                                // Overflow: the farthest point at the root is replaced by the last
                                // item, which is then sifted down. With capacity 12, a nearer 13th
                                // point pushes out the current farthest.
                                if (heap.size > heap.capacity) {
                                    heap.size--;
                                    heap.items[0] = heap.items[heap.size];
                                    heap.keys[0] = heap.keys[heap.size];
                                    int pos = 0;
                                    // Children of pos are at 2*pos+1 and 2*pos+2. The larger child
                                    // is swapped up while it exceeds the parent.
                                    for (int next = 1; next < heap.size; next = (next << 1) + 1) {
                                        if (next + 1 < heap.size && heap.keys[next] < heap.keys[next + 1]) {
                                            next++;
                                        }
                                        if (!(heap.keys[pos] < heap.keys[next])) {
                                            break;
                                        }
                                        Object item = heap.items[pos];
                                        double key = heap.keys[pos];
                                        heap.items[pos] = heap.items[next];
                                        heap.keys[pos] = heap.keys[next];
                                        heap.items[next] = item;
                                        heap.keys[next] = key;
                                        pos = next;
                                    }
                                }
                            }
                        }

                        worst = heap.size < heap.capacity ? Double.POSITIVE_INFINITY : heap.keys[0];
                        // After a leaf, the walk climbs to the parent. A root that is itself a
                        // leaf ends the search at once.
                        if (node.parent != null) {
                            node = node.parent;
                            continue;
                        }
                        break;
                    }

                    KdNode next = null;
                    // On the first visit the walk descends to the side holding the query. On the
                    // second it takes the other side and marks the node fully visited.
                    if (node.status == VisitState.NONE) {
                        if (query[node.splitDimension] > node.splitValue) {
                            next = node.right;
                            node.status = VisitState.RIGHTVISITED;
                        } else {
                            next = node.left;
                            node.status = VisitState.LEFTVISITED;
                        }
                    } else if (node.status == VisitState.LEFTVISITED) {
                        next = node.right;
                        node.status = VisitState.ALLVISITED;
                    } else if (node.status == VisitState.RIGHTVISITED) {
                        next = node.left;
                        node.status = VisitState.ALLVISITED;
                    }

                    if (node.status == VisitState.ALLVISITED) {
                        // An empty second branch is skipped. The node is now fully visited, so the
                        // next pass climbs to its parent.
                        if (next.size == 0) {
                            continue;
                        }

                        // skip the second branch when its bounding box lies beyond the worst kept point
                        double boxDist = 0.0;
                        for (int k = 0; k < query.length; k++) {
                            if (query[k] > next.maxBounds[k]) {
                                double diff = (query[k] - next.maxBounds[k]) * root.weights[k];
                                boxDist += diff * diff;
                            } else if (query[k] < next.minBounds[k]) {
                                double diff = (query[k] - next.minBounds[k]) * root.weights[k];
                                boxDist += diff * diff;
                            }
                        }
                        // Pruned when even the nearest edge of the branch's bounding box is
                        // farther than the worst point kept.
                        if (boxDist > worst) {
                            continue;
                        }
                    }

                    node = next;
                    next.status = VisitState.NONE;
                }
            } while (node.parent != null || node.status != VisitState.ALLVISITED);

            List<ObjectHolder> list = new ArrayList<>(12);
            Object[] items = heap.items;
            for (int n = 0; n < heap.size; n++) {
                // Looks up the value stored for each neighbour's feature array.
                list.add(new ObjectHolder(root.values.get(items[n])));
            }

            for (int j = 0; j < 12; j++) {
                WaveNode segment = (WaveNode) list.get(j).value;

                Vector2 point = pair.state.predictIntercept(segment, source, bulletSpeed, time);
                // Intercepts outside the field are dropped, leaving that slot's score at 0.
                if (point.x < Battlefield.minX || point.x > Battlefield.maxX || point.y < Battlefield.minY || point.y > Battlefield.maxY) {
                    continue;
                }

                segments[i][j] = segment;
                points[i][j] = point;
                absoluteBearings[i][j] = MathUtils.absoluteBearing(source, point);
                distances[i][j] = MathUtils.distance(source, point);
                // Nearer intercepts score higher: one at distance 400 scores 800.
                scores[i][j] = 1200 - distances[i][j];
            }
        }

        // Double.MIN_VALUE is the smallest positive double, so a point is chosen only when its
        // window total is positive.
        double varmax = Double.MIN_VALUE;
        Vector2 vmax = null;
        Enemy emax = null;
        WaveNode smax = null;

        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 12; j++) {
                if (scores[i][j] == 0) {
                    continue;
                }

                double maxEscapeAngle = EscapeAngles.maxAngle(distances[i][j]);
                double angle = absoluteBearings[i][j];
                double sum = 0;

                // Sums the scores of all intercepts, for every enemy and including the point
                // itself, that lie within the escape angle of this bearing. For example, 800 plus
                // neighbours of 700 and 600 totals 2100.
                for (int ia = 0; ia < count; ia++) {
                    for (int ja = 0; ja < 12; ja++) {
                        double thisAngle = absoluteBearings[ia][ja];
                        if (MathUtils.absAngleDiff(angle, thisAngle) <= maxEscapeAngle) {
                            sum += scores[ia][ja];
                        }
                    }
                }

                // Strict comparison: on a tie the first point found is kept.
                if (sum > varmax) {
                    varmax = sum;
                    vmax = points[i][j];
                    emax = candidates.get(i).enemy;
                    smax = segments[i][j];
                }
            }
        }

        // No predicted point lies inside the field, so there is nothing to aim at this tick.
        if (emax == null) {
            return;
        }

        final FireSolution solution = new FireSolution(emax, vmax, smax);
        aimPoint = solution.point;

        if (solution.enemy.energy < 10 && solution.enemy.distance > 300) {  // a weak enemy far away...
            // Power now comes from the enemy's energy, and the point is predicted again because
            // a new bullet speed moves the intercept.
            power = MathUtils.energyFactor(solution.enemy.energy + 0.4);
            aimPoint = solution.enemy.situations.lastState.predictIntercept(solution.segment, source, MathUtils.powerToBulletSpeed(power), time);
        } else if (MathUtils.distanceSq(source, solution.point) > 490000) {  // point too far away
            power = 1;
            aimPoint = solution.enemy.situations.lastState.predictIntercept(solution.segment, source, MathUtils.powerToBulletSpeed(power), time);
        }

        // Target and power are kept for the next call: the target decides whether candidates are
        // rebuilt, and the power is what gets fired.
        aimTarget = solution.enemy;
        plannedPower = power;

        double absBearing = MathUtils.absoluteBearing(source, aimPoint);
        lastTargetAngle = WallSmoother.smoothWall(source, absBearing);

        // The smoothed angle is stored so the next call can check whether the gun has reached it
        // before firing.
        robot.turns.setGunHeading(lastTargetAngle);
    }
}
